/*
 * Stand-in for the ad network's client, which cannot be had here: it never fills. A load calls the
 * listener's onError later on the main looper, and no ad is ever loaded or shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoFill.answer(this, listener);
    }

    public void destroy() {
        listener = null;
    }
}
