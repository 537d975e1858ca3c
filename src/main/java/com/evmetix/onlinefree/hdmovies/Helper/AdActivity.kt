package com.evmetix.onlinefree.hdmovies.Helper

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity

import com.evmetix.onlinefree.hdmovies.R
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class AdActivity : AppCompatActivity() {

    lateinit var interstitialAd: InterstitialAd
    lateinit var timer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_ad)
        // A touch outside the window does not close this screen, and back is ignored, so only the
        // ad callbacks finish it.
        this.setFinishOnTouchOutside(false)

        // Loading starts only after 2000 ms; onTick does nothing, so the 1000 ms interval has no
        // effect.
        timer = object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                displayAd()
            }
        }.start()
    }

    fun displayAd() {

        interstitialAd = InterstitialAd(this, this.getString(R.string.interstitial_placement_id))

        // Set listeners for the Interstitial Ad
        val interstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {
                // Interstitial ad displayed callback
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                // Interstitial dismissed callback
                finish()
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                // Ad error callback
                finish()
            }

            // The screen stays under the shown ad until its dismissal or error calls finish(); it
            // finishes at once only when the ad cannot be shown, so each ad outcome closes it.
            override fun onAdLoaded(ad: Ad?) {
                if (!interstitialAd.show()) finish()
            }

            override fun onAdClicked(ad: Ad?) {
                // Ad clicked callback
            }

            override fun onLoggingImpression(ad: Ad?) {
                // Ad impression logged callback
            }
        }
        interstitialAd.setAdListener(interstitialAdListener)

        interstitialAd.loadAd()

    }

    override fun onDestroy() {
        // interstitialAd is assigned only when the timer ends; if the screen is destroyed within
        // the first 2 s it is unset, and this check avoids UninitializedPropertyAccessException.
        // The timer is cancelled, so no ad is loaded for a screen that is gone.
        timer.cancel()
        if (this::interstitialAd.isInitialized) {
            interstitialAd.destroy()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back is disabled while the ad screen is shown
    }


}
