/*
 * Stand-in for the Google Mobile Ads banner (an ad service, not rebuilt here): a plain view,
 * inflated from the layout, that serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing in this stub, unlike the real banner, which requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
