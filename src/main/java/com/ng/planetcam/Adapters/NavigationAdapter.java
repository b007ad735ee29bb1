/*
 * Builds the navigation menu from one mixed list, where each item's class picks its row: String is
 * a header, and Country, Region and MenuObj each get their own layout. getItemViewType sets the
 * type, onCreateViewHolder inflates the matching layout, and the holder finds only that layout's
 * views and wires their clicks. Clicks pass the current adapter position, not the item, so the
 * listener must read the item from the same list. The Country, Region and most MenuObj labels
 * include a camera count in parentheses.
 */
package com.ng.planetcam.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ng.planetcam.Objects.Country;
import com.ng.planetcam.Objects.MenuObj;
import com.ng.planetcam.Objects.Region;
import com.ng.planetcam.R;
import com.ng.planetcam.Singleton.CamerasList;

import java.util.ArrayList;

/**
 * Adapter to display the items of the navigation menu
 */

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NavigationHolder> {

    /**
     * These codes tie getItemViewType, onCreateViewHolder, the holder constructor and
     * onBindViewHolder together; they must stay distinct.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_COUNTRY = 1;
    public static final int ITEM_TYPE_REGION = 2;
    public static final int ITEM_TYPE_MENUOBJ = 3;

    final private static String TAG = "NavigationAdapter";

    /**
     * Holds only String, Country, Region or MenuObj items, the classes that map to a view type.
     */
    private ArrayList<Object> arrayMenu;
    private Context mContext;

    public interface NavigationAdapterListener {
        void countryViewNameOnClick(View view, int position);
        void countryViewButtonOnClick(View view, int position);
        void regionViewNameOnClick(View view, int position);
        void menuobjViewNameOnClick(View view, int position);
    }
    private NavigationAdapterListener navigationAdapterListener;

    /**
     * Swaps the list without notifying, so the caller must notify the adapter before the rows
     * change.
     */
    public void setArrayNavigation(ArrayList<Object> arrayMenu) {
        this.arrayMenu = arrayMenu;
    }

    public NavigationAdapter(ArrayList<Object> arrayMenu, Context mContext, NavigationAdapterListener navigationAdapterListener) {
        this.arrayMenu = arrayMenu;
        this.mContext = mContext;
        this.navigationAdapterListener = navigationAdapterListener;
    }

    @Override
    public int getItemCount() {
        return arrayMenu.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's class is tested in a fixed order, and the first match sets the row type.
        if (arrayMenu.get(position) instanceof String) {
            return ITEM_TYPE_HEADER;
        }
        if (arrayMenu.get(position) instanceof Country) {
            return ITEM_TYPE_COUNTRY;
        }
        if (arrayMenu.get(position) instanceof Region) {
            return ITEM_TYPE_REGION;
        }
        if (arrayMenu.get(position) instanceof MenuObj) {
            return ITEM_TYPE_MENUOBJ;
        }
        return -1;
    }

    public class NavigationHolder extends RecyclerView.ViewHolder {
        TextView row_nav_header;
        TextView row_nav_menuitem;
        TextView row_nav_countryname;
        TextView row_nav_countrybutton;
        TextView row_nav_regionname;

        /**
         * Only the views of the given type are looked up; the others stay null, so binding must
         * touch only the fields for that type.
         */
        public NavigationHolder(View view, int viewType) {
            super(view);

            // A country row has two targets, the name and a button, and each reports to a separate
            // listener method.
            if (viewType == ITEM_TYPE_COUNTRY) {
                row_nav_countryname = view.findViewById(R.id.row_nav_countryname);
                row_nav_countrybutton = view.findViewById(R.id.row_nav_countrybutton);
                row_nav_countryname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The adapter position is NO_POSITION (-1) while an update is pending;
                        // such a tap is let go.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // The position is read at click time, so it matches the list even after
                        // items have moved since binding.
                        navigationAdapterListener.countryViewNameOnClick(view, getAdapterPosition());
                    }
                });
                row_nav_countrybutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        navigationAdapterListener.countryViewButtonOnClick(view, getAdapterPosition());
                    }
                });
            } else if (viewType == ITEM_TYPE_REGION) {
                row_nav_regionname = view.findViewById(R.id.row_nav_regionname);
                row_nav_regionname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        navigationAdapterListener.regionViewNameOnClick(view, getAdapterPosition());
                    }
                });
            } else if (viewType == ITEM_TYPE_MENUOBJ) {
                row_nav_menuitem = view.findViewById(R.id.row_nav_menuitem);
                row_nav_menuitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        navigationAdapterListener.menuobjViewNameOnClick(view, getAdapterPosition());
                    }
                });
            } else if (viewType == ITEM_TYPE_HEADER) {
                // Header rows get no click listener.
                row_nav_header = view.findViewById(R.id.row_nav_header);
            }


        }
    }

    @Override
    public NavigationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout follows the view type, so each holder's findViewById calls match the views
        // that were inflated.
        View view = null;
        if (viewType == ITEM_TYPE_COUNTRY) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nav_country, parent, false);
        } else if (viewType == ITEM_TYPE_REGION) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nav_region, parent, false);
        } else if (viewType == ITEM_TYPE_MENUOBJ) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nav_menuitem, parent, false);
        }  else if (viewType == ITEM_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nav_header, parent, false);
        }

        return new NavigationAdapter.NavigationHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(NavigationHolder holder, int position) {
        // The type is recomputed from the item so that the cast below matches the fields the
        // holder filled.
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_COUNTRY) {
            Country country = (Country) arrayMenu.get(position);
            // Shows the name with its camera count, for example "Name (12)" for a country whose
            // camera list holds 12 entries.
            holder.row_nav_countryname.setText(country.countryName + " (" + country.countryArrayCamForThisCountry.size() + ")");
        } else if (viewType == ITEM_TYPE_REGION) {
            Region region = (Region) arrayMenu.get(position);
            holder.row_nav_regionname.setText(region.regionName + " (" + region.regionArrayCamForThisRegion.size() + ")");
        } else if (viewType == ITEM_TYPE_MENUOBJ) {
            MenuObj menuObj = (MenuObj) arrayMenu.get(position);
            // The menu entries at positions 1 and 2 show their title alone, and every other menu
            // entry adds the size of the CamerasList singleton's arrayCams. The rule depends on
            // position, so reordering the menu list changes which entries get a count.
            if (position == 1 || position == 2) {
                holder.row_nav_menuitem.setText(menuObj.title);
            } else {
                holder.row_nav_menuitem.setText(menuObj.title + " (" +  CamerasList.getInstance().arrayCams.size() + ")");
            }
        } else if (viewType == ITEM_TYPE_HEADER) {
            // Header rows hold the String itself, which is shown unchanged.
            String header = (String) arrayMenu.get(position);
            holder.row_nav_header.setText(header);
        }
    }

}
