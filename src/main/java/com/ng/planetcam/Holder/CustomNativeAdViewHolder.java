package com.ng.planetcam.Holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.ng.planetcam.R;

/**
 * Binds one native ad row; the item layout must contain ad_view, and the asset views are looked up
 * inside it.
 */
public class CustomNativeAdViewHolder extends RecyclerView.ViewHolder
{
    private NativeAdView adView;


    /**
     * Returns the view the adapter fills with a loaded native ad.
     */
    public NativeAdView getAdView() {
        return adView;
    }

    public CustomNativeAdViewHolder(View view){
        super(view);

        adView = view.findViewById(R.id.ad_view);

        // The MediaView will display a video asset if one is present in the ad, and the
        // first image asset otherwise.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

    }

}
