/*
 * Shows the saved favourite movies as a two-column grid read from the shared database. onCreate
 * prepares the views through declare() and starts a banner load. When the load succeeds or fails,
 * the listener calls init(), which builds a new adapter and has callApi() fill it from the shared
 * Constant.db and Constant.cr. callApi() then swaps the loading spinner for either the list or the
 * error view.
 */
package com.evmetix.onlinefree.hdmovies.Activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.evmetix.onlinefree.hdmovies.Adapter.VideoAdapter
import com.evmetix.onlinefree.hdmovies.Model.VMvideos
import com.evmetix.onlinefree.hdmovies.R
import com.evmetix.onlinefree.hdmovies.Utils.Constant
import com.evmetix.onlinefree.hdmovies.Utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import java.util.ArrayList

class FavouriteActivity : AppCompatActivity() {
 lateinit var utils: Utils

    lateinit var adLayout: LinearLayout
    lateinit var adView: AdView
    /**
     * Makes utils.displayAd() run only on the first init() call, even if the ad listener fires
     * again.
     */
    var isAd = true

    lateinit var recyclerView: RecyclerView
    lateinit var loading: ProgressBar
    lateinit var errorView: LinearLayout
    lateinit var layoutManager: GridLayoutManager
    lateinit var dataList: ArrayList<VMvideos>
    lateinit var adapter: VideoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite)

        setSupportActionBar(findViewById(R.id.row_toolbar))
        utils = Utils(this)
        utils.setSystemBarColors()

        supportActionBar!!.title = "Favourite Movies List"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // This must run before the ad listener can call init(), because init() needs recyclerView,
        // and callApi() needs loading and errorView.
        declare()

        adView = AdView(this, getString(R.string.banner_placement_id), AdSize.BANNER_HEIGHT_50)
        adLayout = findViewById(R.id.ad_layout_favourite)
        adLayout.addView(adView)
        // Both a load error and a successful load call init(), so the list is filled only once the
        // banner request settles, whatever its outcome.
        adView.setAdListener(object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                init()
            }

            override fun onAdLoaded(ad: Ad) {
                init()
            }

            override fun onAdClicked(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {

            }

        })
        adView.loadAd()

    }

    fun declare() {
        recyclerView = findViewById(R.id.watchlist_recycler)
        loading = findViewById(R.id.watchlist_process_loading)
        errorView = findViewById(R.id.watchlist_layout_error)

        // The grid has two columns, and the spacing decoration is given the same span count of 2
        // and an 8dp gap converted to pixels.
        layoutManager = GridLayoutManager(this, 2)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(Utils.GridSpacingItemDecoration(2, utils.dpToPx(8), true))
        recyclerView.itemAnimator = DefaultItemAnimator()

        utils.hideVisibility(errorView)
        // The screen starts in the loading state until callApi() decides between the list and the
        // error view.
        utils.showVisibility(loading)
    }

    fun init() {
        // Each call creates a fresh list and adapter, so a repeated init() replaces the shown
        // items instead of appending duplicates.
        dataList = ArrayList()
        adapter = VideoAdapter(this, dataList)
        recyclerView.adapter = adapter

        callApi()

        if (isAd) {
            isAd = false
            utils.displayAd()
        }
    }

    fun callApi() {
        // Reads every saved row into the shared cursor, newest id first. Constant.db must already
        // be open.
        Constant.cr = Constant.db.rawQuery("select * from db_list order by id desc", null)
        // When there are zero rows, the error view is shown as the empty state instead of the
        // list.
        if (Constant.cr.count >= 1) {

            utils.showVisibility(recyclerView)
            utils.hideVisibility(loading)
            utils.hideVisibility(errorView)
            Constant.cr.moveToFirst()

            // For each row, columns 1 through 11 map in order to the eleven VMvideos constructor
            // arguments. Column 0 is not read.
            for (i in 0 until Constant.cr.count) {
                val m = VMvideos(
                    Constant.cr.getString(1),
                    Constant.cr.getString(2),
                    Constant.cr.getString(3),
                    Constant.cr.getString(4),
                    Constant.cr.getString(5),
                    Constant.cr.getString(6),
                    Constant.cr.getString(7),
                    Constant.cr.getString(8),
                    Constant.cr.getString(9),
                    Constant.cr.getString(10),
                    Constant.cr.getString(11)
                )
                dataList.add(m)
                Constant.cr.moveToNext()
            }
            adapter.notifyDataSetChanged()
        } else {
            utils.hideVisibility(recyclerView)
            utils.hideVisibility(loading)
            utils.showVisibility(errorView)
        }
        // The cursor is closed on both branches, so Constant.cr must be queried again before any
        // later use.
        Constant.cr.close()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        utils.setHome()
        if (adView != null) {
            adView.destroy()
        }
        super.onDestroy()
    }
}
