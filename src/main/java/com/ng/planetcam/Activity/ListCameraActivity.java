/*
 * Shows a two-column grid of live camera feeds mixed with native ads, next to a navigation drawer
 * that filters or re-sorts the cameras. When the shared camera list finishes updating, onCreate's
 * callback stores the cameras in arrayOnlyCamToDisplay, builds the grid and builds the drawer.
 * Every filter or sort choice replaces arrayOnlyCamToDisplay and calls insertAdsInMenuItems. That
 * method rebuilds arrayCamAndNativeAds, but only after the AdLoader has finished every request.
 * Pausing and resuming the activity pauses and restarts the MJPEG players in the grid rows
 * currently attached to the RecyclerView.
 */
package com.ng.planetcam.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.ng.planetcam.Adapters.CameraListAdapter;
import com.ng.planetcam.Adapters.NavigationAdapter;
import com.ng.planetcam.Classes.Db;
import com.ng.planetcam.Classes.OnCameraListSingletonListener;
import com.ng.planetcam.Constants;
import com.ng.planetcam.Objects.Cam;
import com.ng.planetcam.Objects.Country;
import com.ng.planetcam.Objects.MenuObj;
import com.ng.planetcam.Objects.Region;
import com.ng.planetcam.R;
import com.ng.planetcam.Singleton.CamerasList;
import com.ng.planetcam.View.MjpegView.MjpegViewNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("Registered")
public class ListCameraActivity extends AppCompatActivity implements Constants {

    private static final String TAG = "ListCameraActivity";

    /* Number of native ads requested */
    public static final int NUMBER_OF_ADS = 5;
    /**
     * The AdLoader used to load ads.
     */
    private AdLoader adLoader;
    /**
     * List of native ads that have been successfully loaded.
     */
    private List<NativeAd> arrayNativeAds = new ArrayList<>();

    /**
     * Flat data source for the drawer, mixing String section headers, MenuObj, Country and Region
     * items; the drawer listener casts items by adapter position, so the order set in
     * refreshNavigationDatasource must be kept.
     */
    ArrayList<Object> arrayCountryRegionAndMenuItem;
    
    RecyclerView recyclerView;
    CameraListAdapter cameraListAdapter;
    
    RecyclerView recyclerViewNavigation;
    private NavigationAdapter navigationAdapter;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Cameras for the current filter or sort, without ads; this may be the singleton's own list or
     * a country's or region's list, not a copy.
     */
    ArrayList<Cam> arrayOnlyCamToDisplay;

    /**
     * What the grid adapter actually displays: the cameras of arrayOnlyCamToDisplay, with NativeAd
     * objects inserted between them.
     */
    ArrayList<Object> arrayCamAndNativeAds;

    // A handler to the main thread
    Handler mainHandler = new Handler();

    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database is created before any view or data loading.
        Db.createDB(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_listcamera);

        // Must run after setContentView, because it looks up the drawer views and the action bar
        // from the inflated layout.
        setupNavigationDrawer();

        arrayOnlyCamToDisplay = new ArrayList<>();

        arrayCamAndNativeAds = new ArrayList<>();

        /*********************** Display the Recycler View of every Cam *****************************/
        CameraListAdapter.CameraListAdapterListener cameraListAdapterListener = new CameraListAdapter.CameraListAdapterListener() {
            @Override
            public void onCameraClick(View view, Cam model) {
                Intent intent = new Intent(ListCameraActivity.this, FullScreenActivity.class);
                intent.putExtra("kCamFullScreen", model);
                startActivity(intent);
            }

            @Override
            public void onPoubelleClick(View view, Cam model) {

            }
        };
        // The adapter starts with the empty list; insertAdsInMenuItems later swaps in a new list
        // through setArrayCameraList.
        cameraListAdapter = new CameraListAdapter(arrayCamAndNativeAds, ListCameraActivity.this, cameraListAdapterListener);
        cameraListAdapter.setIsBookmark(false);
        recyclerView = findViewById(R.id.recycler_view);
        // Two columns, scrolling vertically.
        GridLayoutManager Glm = new GridLayoutManager(ListCameraActivity.this, 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(Glm);
        recyclerView.setAdapter(cameraListAdapter);


        // Initialise the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Load the native ads.
        loadNativeAds();

        /************************ Init Banner View **************************/

        // Gets the ad view defined in the layout.
        mAdView = findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);


        /***************** Get the list of Cam to display from the singleton *******************/
        CamerasList.getInstance().initCamerasList(new OnCameraListSingletonListener() {
            @Override
            public void cameraListHasBeginToUpdate() {}

            @Override
            public void cameraListHasFinishToUpdate() {
                // Takes the singleton's list as it stands, so the first screen shows every camera.
                // If ads are still loading, the next call returns early and the last ad callback
                // fills the grid.
                arrayOnlyCamToDisplay = CamerasList.getInstance().arrayCams;

                insertAdsInMenuItems();

                // Associate data with navigation list view
                refreshNavigationDatasource();
            }

            @Override
            public void onError(String error) {}
        });

    }

    private void loadNativeAds() {

        // The ad unit string is passed through as is.
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        arrayNativeAds.add(nativeAd);
                        // Once every ad request has finished, rebuild the list.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Log the early failure.
                        Log.e(TAG, "The previous native ad failed to load. Attempting to"
                                + " load another.");

                        // Once every ad request has finished, rebuild the list.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).withNativeAdOptions(
                new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build()).build();

        // Asks for five ads in a single call; arrayNativeAds grows by one for each ad that loads.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    // Display a native ad after the first 3 cameras, then after every 11 cameras
    private void insertAdsInMenuItems() {

        Log.d(TAG, "-> Admobnative insertAdsInMenuItems");

        // Each call before loading ends would be thrown away, so it returns; the final ad callback
        // rebuilds the grid with the current cameras.
        if (adLoader.isLoading()) {
            // The AdLoader is still loading ads.
            // Expect more adLoaded or onAdFailedToLoad callbacks.
            return;
        }

        // A fresh list each time, so the adapter's previous list is not changed while it may still
        // be displayed.
        arrayCamAndNativeAds = new ArrayList<Object>();

        // If the array native ads is empty, set the datasource of the list
        if (arrayNativeAds.size() <= 0) {

            // There is no ad and no cam: display an empty list
            if (arrayOnlyCamToDisplay.size() <= 0) {
                cameraListAdapter.setArrayCameraList(arrayCamAndNativeAds);
                notifyCameraListAdapterChangedOnMaindThread();
                return;
            } else {
                // Here is no Ads but there is camera
                arrayCamAndNativeAds = new ArrayList<>(arrayOnlyCamToDisplay);
                cameraListAdapter.setArrayCameraList(arrayCamAndNativeAds);
                notifyCameraListAdapterChangedOnMaindThread();
                return;
            }
        }


        Random random = new Random();
        // j counts up once per camera and an ad goes in whenever it reaches 0. Starting at -3 puts
        // the first ad before the fourth camera. Resetting to -11, then adding 1, leaves 11
        // cameras before the next ad. Example with 15 cameras: cam0..cam2, ad, cam3..cam13, ad,
        // cam14, for 17 items.
        int j = -3;

        for (int i = 0; i < arrayOnlyCamToDisplay.size(); i++) {
            if (j == 0) {
                // Any loaded ad can be picked for any slot, so one ad object may appear more than
                // once in the grid.
                int randomIndexInArrayAds = random.nextInt(arrayNativeAds.size());
                arrayCamAndNativeAds.add(arrayNativeAds.get(randomIndexInArrayAds));
                j = -11;
                // The camera that fell on the ad slot is still added, right after the ad, so no
                // camera is skipped.
                arrayCamAndNativeAds.add(arrayOnlyCamToDisplay.get(i));
            } else {
                arrayCamAndNativeAds.add(arrayOnlyCamToDisplay.get(i));
            }
            j = j + 1;
        }

        cameraListAdapter.setArrayCameraList(arrayCamAndNativeAds);
        notifyCameraListAdapterChangedOnMaindThread();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {
        // Before the camera list has arrived there are no camera rows to restart.
        if (arrayOnlyCamToDisplay != null && arrayOnlyCamToDisplay.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resumeEveryCam();
                }
            });
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the streams of the visible rows before the activity loses focus.
        stopEveryCam();
        super.onPause();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Each loaded native ad and the banner are destroyed with the activity.
        for (NativeAd nativeAd : arrayNativeAds) {
            nativeAd.destroy();
        }
        mAdView.destroy();
        super.onDestroy();
    }

    private void notifyCameraListAdapterChangedOnMaindThread() {
        // runOnUiThread runs at once when already on the UI thread and otherwise posts to it. This
        // way the notify works whichever thread the ad or camera-list callback comes from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraListAdapter.notifyDataSetChanged();
            }
        });
    }

    // called when user hit a item of the menu (for the menu bar)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle presses on the action bar items
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_map:
                Intent intent = new Intent(ListCameraActivity.this, MapActivity.class);
                startActivity(intent);
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /*********************** Navigationdrawer ********************/
    @SuppressLint("ResourceType")
    private void setupNavigationDrawer() {

        // The Country (part of the navigation) referencing an ArrayList<Cam>
        // And the Region belonging to every country referencing an ArrayList<Cam>

        // array to fill the navigation list

        arrayCountryRegionAndMenuItem = new ArrayList<Object>();

        // The callbacks read the field arrayCountryRegionAndMenuItem when clicked, not when
        // created. They therefore see the newest list that refreshNavigationDatasource assigned.
        NavigationAdapter.NavigationAdapterListener navigationAdapterListener = new NavigationAdapter.NavigationAdapterListener() {
            @Override
            public void countryViewNameOnClick(View view, int adapterPosition) {
                // Get the Country

                Country countrySelected = (Country) arrayCountryRegionAndMenuItem.get(adapterPosition);

                setTitle(countrySelected.countryName);

                // Filters the grid to this country's cameras; insertAdsInMenuItems then adds the
                // ads and refreshes the adapter.
                arrayOnlyCamToDisplay = countrySelected.countryArrayCamForThisCountry;

                insertAdsInMenuItems();


                mDrawerLayout.closeDrawers();
            }

            @Override
            public void countryViewButtonOnClick(View view, int adapterPosition) {
                Country countrySelected = (Country) arrayCountryRegionAndMenuItem.get(adapterPosition);

                // Expanding or collapsing only flips the flag; the rebuild below adds or removes
                // the country's Region rows just after it.
                countrySelected.isExpanded = !countrySelected.isExpanded;

                refreshNavigationDatasource();
            }

            @Override
            public void regionViewNameOnClick(View view, int adapterPosition) {
                // Get the Region

                Region regionSelected = (Region) arrayCountryRegionAndMenuItem.get(adapterPosition);

                setTitle(regionSelected.regionName);

                arrayOnlyCamToDisplay = regionSelected.regionArrayCamForThisRegion;

                insertAdsInMenuItems();

                mDrawerLayout.closeDrawers();
            }

            @Override
            public void menuobjViewNameOnClick(View view, int adapterPosition) {
                // Get the MenuObj
                MenuObj menuObj = (MenuObj) arrayCountryRegionAndMenuItem.get(adapterPosition);

                // Matches the fixed order in refreshNavigationDatasource: 0 "Menu" header, 1
                // Bookmark, 2 Map, 3 "Cameras sorted" header, 4 Latest, 5 Alphabetically. Any
                // other position does nothing but close the drawer.
                switch (adapterPosition) {
                    case 1:
                        Intent intent = new Intent(ListCameraActivity.this, BookmarkActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(ListCameraActivity.this, MapActivity.class);
                        startActivity(intent);
                        break;

                    case 4:
                        setTitle(menuObj.title);

                        // Sorts the shared singleton list in place, so the grid shows every camera
                        // again, now by latest, in place of any country or region filter.
                        CamerasList.getInstance().orderCamByLatest();

                        arrayOnlyCamToDisplay = CamerasList.getInstance().arrayCams;

                        insertAdsInMenuItems();

                        // Goes back to the first item so the new order is seen from its start.
                        recyclerView.scrollToPosition(0);
                        break;

                    case 5:
                        setTitle(menuObj.title);

                        CamerasList.getInstance().orderCamByName();

                        arrayOnlyCamToDisplay = CamerasList.getInstance().arrayCams;

                        insertAdsInMenuItems();

                        recyclerView.scrollToPosition(0);

                        break;

                }

                mDrawerLayout.closeDrawers();
            }
        };
        // The adapter receives the empty list here; refreshNavigationDatasource replaces it later
        // through setArrayNavigation.
        navigationAdapter = new NavigationAdapter(arrayCountryRegionAndMenuItem, ListCameraActivity.this, navigationAdapterListener);
        recyclerViewNavigation = findViewById(R.id.navList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ListCameraActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerViewNavigation.setLayoutManager(layoutManager);
        recyclerViewNavigation.setAdapter(navigationAdapter);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // getSupportActionBar assumes the theme gives the activity an action bar; the home button
        // shows the drawer icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                R.string.drawer_open,
                R.string.drawer_close) {

            // Called when a drawer has settled in a completely closed state
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Shows the current activity title, which the country, region and sort handlers
                // set with setTitle.
                getSupportActionBar().setTitle(getTitle());
                // Asks for the options menu to be built again with onCreateOptionsMenu.
                invalidateOptionsMenu();
            }

            // Called when a drawer has settled in a completely open state
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(getTitle());
                invalidateOptionsMenu();
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);

        // Sends drawer open and close events to the toggle, so the icon animates and the overrides
        // above run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    private void refreshNavigationDatasource() {

        // Rebuilt from scratch on each call, so the order of countries and the expanded regions
        // always follows the singleton and each flag's current state.
        arrayCountryRegionAndMenuItem = new ArrayList<>();

        arrayCountryRegionAndMenuItem.add("Menu");
        MenuObj seeMyBookmark = new MenuObj();
        seeMyBookmark.title = "Bookmark";
        arrayCountryRegionAndMenuItem.add(seeMyBookmark);
        MenuObj seeMap = new MenuObj();
        seeMap.title = "Map";
        arrayCountryRegionAndMenuItem.add(seeMap);

        arrayCountryRegionAndMenuItem.add("Cameras sorted");
        MenuObj sortByLates = new MenuObj();
        sortByLates.title = "Latest";
        arrayCountryRegionAndMenuItem.add(sortByLates);
        MenuObj sortByName = new MenuObj();
        sortByName.title = "Alphabetically";
        arrayCountryRegionAndMenuItem.add(sortByName);

        arrayCountryRegionAndMenuItem.add("Country");

        // Example: if country A is expanded with two regions and country B is collapsed, A sits at
        // 7, its regions at 8 and 9, and B at 10.
        for (Country c : CamerasList.getInstance().arrayCountrys) {

            // Add the country, and its regions when expanded
            arrayCountryRegionAndMenuItem.add(c);

            if (c.isExpanded) {
                for (Region r : c.countryArrayRegionForThisCountry) {
                    arrayCountryRegionAndMenuItem.add(r);
                }
            }
        }
        // The adapter gets the new list before the UI-thread notify, so the redraw uses the
        // current items.
        navigationAdapter.setArrayNavigation(arrayCountryRegionAndMenuItem);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navigationAdapter.notifyDataSetChanged();
            }
        });
    }

    /*************************** managing the MJPEG Player *******************************/
    private void stopEveryCam()
    {
        // Only rows attached to the RecyclerView are children, so rows scrolled off-screen or
        // recycled are not reached here.
        for (int i = 0; i < recyclerView.getChildCount(); i++)
        {
            View view = recyclerView.getChildAt(i);
            MjpegViewNew mjpegViewNew = view.findViewById(R.id.row_mjpegview);

            // findViewById returns null for rows without an MJPEG view, so those rows are skipped.
            if (mjpegViewNew != null)
            {
                mjpegViewNew.pauseMJPEG();
            }
        }
    }

    private void resumeEveryCam()
    {
        for (int i = 0; i < recyclerView.getChildCount(); i++)
        {
            View view = recyclerView.getChildAt(i);
            MjpegViewNew mjpegViewNew = view.findViewById(R.id.row_mjpegview);

            if (mjpegViewNew != null)
            {
                // Restarts the stream of each attached camera row; rows bound later are not
                // touched here.
                mjpegViewNew.playMJPEG();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        // Adds the main menu items, which include menu_map handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
}
