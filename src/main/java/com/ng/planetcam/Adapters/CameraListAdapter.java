/*
 * Drives a RecyclerView from one mixed list, where each NativeAd entry becomes an ad cell and
 * every other entry is cast to Cam and shown as a live MJPEG preview. Both cell kinds get the same
 * fixed size, computed in onCreateViewHolder from half the parent's measured width at a 4:3 ratio.
 * Taps on a camera cell map the holder's current adapter position back into the shared list and
 * pass the Cam to the listener. Preview playback follows the cell: it starts when the cell is
 * attached to the window and pauses when it is detached or recycled. The setters only swap state,
 * so rows change only when the caller notifies the adapter.
 */
package com.ng.planetcam.Adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ng.planetcam.Holder.CustomNativeAdViewHolder;
import com.ng.planetcam.Objects.Cam;
import com.ng.planetcam.R;
import com.ng.planetcam.View.MjpegView.MjpegViewNew;

import java.util.ArrayList;

public class CameraListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final private static String TAG = "CameraListHolder";
    /**
     * Any item that is not a NativeAd gets the camera type, so the list may hold only NativeAd and
     * Cam objects; anything else fails the Cam casts in binding and in the click handlers.
     */
    private static final int CAMERA_VIEW_TYPE = 0;
    private static final int ADMOB_NATIVE_TYPE = 1;

    /**
     * The caller's list reference is stored, not copied, so later changes to that list show up
     * here once the adapter is notified.
     */
    private ArrayList<Object> arrayCameraListAndNative;
    /**
     * Read only in onBindViewHolder, so a change shows on rows only after they are bound again.
     */
    private boolean isBookmark = false;
    private Context mContext;
    /**
     * Copied into each preview's DELAY field on every camera bind.
     */
    private int PREVIEW_DELAY = 100;

    public interface CameraListAdapterListener {
        void onPoubelleClick(View view, Cam cam);

        void onCameraClick(View view, Cam cam);
    }

    private CameraListAdapterListener cameraListAdapterListener;

    public CameraListAdapter(ArrayList<Object> arrayCameraList, Context mContext, CameraListAdapterListener cameraListAdapterListener) {
        this.arrayCameraListAndNative = arrayCameraList;
        this.mContext = mContext;
        this.cameraListAdapterListener = cameraListAdapterListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are looked up live, so this must agree with the list at the moment
        // RecyclerView asks.
        if (arrayCameraListAndNative.get(position) instanceof NativeAd) {
            return ADMOB_NATIVE_TYPE;
        } else {
            return CAMERA_VIEW_TYPE;
        }
    }

    /**
     * Does not rebind visible rows; the caller must notify the adapter for the trash icon to
     * appear or hide.
     */
    public void setIsBookmark(boolean isBookmark) {
        this.isBookmark = isBookmark;
    }

    public void setArrayCameraList(ArrayList<Object> arrayCameraListAndNative) {
        this.arrayCameraListAndNative = arrayCameraListAndNative;
    }

    @Override
    public int getItemCount() {
        return arrayCameraListAndNative.size();
    }

    public class CameraListHolder extends RecyclerView.ViewHolder {
        MjpegViewNew row_mjpeg;
        RelativeLayout row_relativelayout;
        ImageView row_imagePoubelle;

        public CameraListHolder(View view) {
            super(view);
            row_relativelayout = view.findViewById(R.id.row_relativelayout);
            row_mjpeg = view.findViewById(R.id.row_mjpegview);
            row_mjpeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() returns NO_POSITION (-1) while an update is pending;
                    // such a tap is let go.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The item is read at tap time rather than stored at bind time, so the Cam
                    // still matches the row after items above it move.
                    Object object = arrayCameraListAndNative.get(getAdapterPosition());
                    // A NativeAd at this position is ignored, so only camera rows reach the
                    // listener.
                    if (object instanceof NativeAd) {
                    } else {
                        Cam cam = (Cam) object;
                        cameraListAdapterListener.onCameraClick(view, cam);
                    }
                }
            });
            row_imagePoubelle = view.findViewById(R.id.row_poubelle);
            row_imagePoubelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Object object = arrayCameraListAndNative.get(getAdapterPosition());
                    if (object instanceof NativeAd) {

                    } else {
                        Cam cam = (Cam) object;
                        cameraListAdapterListener.onPoubelleClick(view, cam);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Worked example: a parent measured at 1080 px gives itemSize 540 and imageHeight 540 /
        // 1.333… = 405, so every cell is 540 x 405. Two columns are assumed no matter how many
        // spans the layout manager uses.
        float screenWidth = parent.getMeasuredWidth();
        int spanCount = 2;
        // The cast truncates before the division result is widened back, so a width of 1081 also
        // gives 540.
        double itemSize = (int) (screenWidth / spanCount);
        int gridMargin = 0;
        double imageWidth = itemSize - gridMargin;
        double cardViewPadding = 0;
        double cardViewMargin = 0;
        double gridPadding = 0;
        double imageHeight = imageWidth /1.3333333333333333;//(16/12);

        int columnWidth = (int)(imageWidth - gridPadding - cardViewPadding - cardViewMargin);
        int rowHeight = (int)(imageHeight - gridPadding - cardViewPadding - cardViewMargin);

        // Every view type except the ad type gets the camera layout.
        if (viewType != ADMOB_NATIVE_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_listcamera, parent, false);
            RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(columnWidth, rowHeight);
            view.setLayoutParams(layoutParams);
            return new CameraListHolder(view);
        }
        View nativeAdViewSquare = LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_native_square, parent, false);
        RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(columnWidth, rowHeight);
        nativeAdViewSquare.setLayoutParams(layoutParams);
        // The ad cell gets the same size as a camera cell, so both kinds line up in the grid.
        return new CustomNativeAdViewHolder(nativeAdViewSquare);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != ADMOB_NATIVE_TYPE) {
            CameraListHolder viewHolder = (CameraListHolder) holder;
            final Cam cam = (Cam) arrayCameraListAndNative.get(position);

            // Visibility is set both ways on every bind because holders are reused and may still
            // carry the last row's state.
            if (!isBookmark) {
                viewHolder.row_imagePoubelle.setVisibility(View.GONE);
            } else {
                viewHolder.row_imagePoubelle.setVisibility(View.VISIBLE);
            }

            // Each bind resets the preview to its loading picture, then records the row index and
            // hands it the Cam to show.
            viewHolder.row_mjpeg.setLoadingPicture();
            viewHolder.row_mjpeg.rowIndex = position;
            viewHolder.row_mjpeg.checkForInitCamera(cam);
            viewHolder.row_mjpeg.DELAY = PREVIEW_DELAY;
        } else {
            populateNativeAdView((NativeAd) arrayCameraListAndNative.get(position), ((CustomNativeAdViewHolder) holder).getAdView());
        }
    }

    /**
     * Fills the ad view from the NativeAd, then attaches the ad to the view with setNativeAd.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Some assets are guaranteed to be in every NativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        // A missing icon is hidden with INVISIBLE rather than GONE, so it keeps its space and the
        // ad layout does not shift.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Playback is tied to visibility: it starts when a camera cell enters the window, and the
        // two callbacks below pause it.
        if (holder instanceof CameraListHolder) {
            ((CameraListHolder) holder).row_mjpeg.playMJPEG();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof CameraListHolder) {
            ((CameraListHolder) holder).row_mjpeg.pauseMJPEG();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Pausing on recycle as well stops the stream before the holder is bound to another
        // camera.
        if (holder instanceof CameraListHolder) {
            ((CameraListHolder) holder).row_mjpeg.pauseMJPEG();
        }
    }

    /**
     * True when the context's current configuration orientation is portrait.
     */
    private boolean isPortrait(){
        return (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Returning true tells RecyclerView to recycle the holder even though its view reported
     * transient state.
     */
    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        /* Note
         If true, it is possible that new views will be created instead of reusing existing ones
         and so onCreateViewHolder(ViewGroup, int) will be called more than usual.
         */
        return true;
    }
}
