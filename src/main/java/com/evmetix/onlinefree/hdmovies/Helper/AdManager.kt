/*
 * Holds one shared interstitial ad. loadAd replaces it and starts loading; showAd shows it only
 * once loaded. Calling showAd before any loadAd throws UninitializedPropertyAccessException.
 */
package com.evmetix.onlinefree.hdmovies.Helper

import android.app.Activity

import com.evmetix.onlinefree.hdmovies.R
import com.facebook.ads.InterstitialAd

object AdManager {

    lateinit var interstitialAd: InterstitialAd

    fun loadAd(activity: Activity) {

        interstitialAd = InterstitialAd(activity, activity.getString(R.string.interstitial_placement_id))
        interstitialAd.loadAd()
    }

    fun showAd() {
        if (interstitialAd.isAdLoaded) {
            interstitialAd.show()
        }
    }
}
