/*
 * Shows a fixed disclaimer screen with an up-arrow toolbar titled "Disclaimer", and loads a banner
 * ad into the layout's ad container when the screen is created. The banner is released when the
 * screen is destroyed.
 */
package com.evmetix.onlinefree.hdmovies.Activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.LinearLayout
import com.evmetix.onlinefree.hdmovies.R
import com.evmetix.onlinefree.hdmovies.Utils.Utils
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

class DisclaimerActivity : AppCompatActivity() {

    lateinit var utils: Utils
    lateinit var adLayout: LinearLayout
    lateinit var adView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disclaimer)
        setSupportActionBar(findViewById(R.id.row_toolbar))
        utils = Utils(this)
        utils.setSystemBarColors()
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Disclaimer"
        adView = AdView(this, getString(R.string.banner_placement_id), AdSize.BANNER_HEIGHT_50)
        val layout = findViewById<LinearLayout>(R.id.ad_layout_disclaimer)
        layout.addView(adView)
        adView.loadAd()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Tapping the toolbar's up arrow closes this screen. The superclass handler still runs for
        // every item.
        if (item!!.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The helper's setHome() runs first. Then the banner's resources are freed, and only after
        // that does the superclass finish destroying the activity.
        utils.setHome()
        if (adView != null) {
            adView.destroy()
        }
        super.onDestroy()
    }
}
