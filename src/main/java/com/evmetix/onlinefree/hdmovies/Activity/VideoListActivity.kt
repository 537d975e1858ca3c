/*
 * Shows a paged two-column grid of videos for one menu id, taken from the launching intent, above
 * a horizontal strip of genres read from MainAdapter.GenreHolder.mList. onCreate reads the extras,
 * binds views and layout managers in declare(), and then loads a banner; the banner's first
 * callback runs init() and initCategory(). init() resets dataList, the adapter and the paging
 * state and fetches page 1. Reaching the bottom of the grid fetches the next page through
 * callApi() with isLoad true, and each 200 reply is appended to the shared dataList. Any failed or
 * unparsable reply opens a dialog: Retry reruns init() and Cancel closes the screen.
 */
package com.evmetix.onlinefree.hdmovies.Activity

import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.evmetix.onlinefree.hdmovies.Adapter.MainAdapter
import com.evmetix.onlinefree.hdmovies.Adapter.VideoAdapter
import com.evmetix.onlinefree.hdmovies.Adapter.VideoCategoryAdapter
import com.evmetix.onlinefree.hdmovies.Helper.AsyncHttpRequest
import com.evmetix.onlinefree.hdmovies.Helper.Support
import com.evmetix.onlinefree.hdmovies.Model.VMvideos
import com.evmetix.onlinefree.hdmovies.Parser.JsonVideo
import com.evmetix.onlinefree.hdmovies.R
import com.evmetix.onlinefree.hdmovies.Utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import cz.msebera.android.httpclient.Header

import org.json.JSONObject

class VideoListActivity : AppCompatActivity() {

    /**
     * Filled from the "ids" and "names" extras: ids is sent as app_menu_id with every request, and
     * names becomes the toolbar title.
     */
    var ids=""
    var names=""
    /**
     * Pages are 1-based, and numRecord is sent as perpage. For example, after two bottom-of-list
     * loads the request carries page=3 and perpage=20.
     */
    var currentPage = 1
    var numRecord=20

    lateinit var extras: Bundle
    lateinit var utils : Utils
    /**
     * Makes utils.displayAd() run only on the first 200 reply in this activity's life; init() does
     * not reset it, so a Retry does not show it again.
     */
    var isAd = true
    lateinit var recyclerView : RecyclerView
    lateinit var recyclerViewCategory : RecyclerView
    lateinit var loading : ProgressBar
    lateinit var loadMore : ProgressBar
    lateinit var layoutManager : GridLayoutManager
    lateinit var dataList : ArrayList<VMvideos>
    lateinit var adapter : VideoAdapter
    lateinit var adapterCategory : VideoCategoryAdapter
    /**
     * True while a scroll-triggered page request is outstanding; the scroll listener checks it
     * before asking for another page.
     */
    var isLoading = false
    //ad
    lateinit var  adView : AdView
    lateinit var adLayout : LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_list)
        setSupportActionBar(findViewById(R.id.row_toolbar))
        utils = Utils(this)
        utils.setSystemBarColors()

        // The extras must be read before the toolbar title is set, because the title comes from
        // names.
        extras = intent.extras!!
        getExtrasData()
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = names

        declare()

        // The banner is built in code and placed in its container; declare() has already run, so
        // the list views exist before any ad callback calls init().
        adView = AdView(this,getString(R.string.banner_placement_id),AdSize.BANNER_HEIGHT_50)
        adLayout = findViewById(R.id.ad_layout_video_list)
        adLayout.addView(adView)
        // Both the error and the loaded callback start the list and category setup, so content
        // appears whether or not the banner fills. Nothing is requested until one of these fires,
        // and only the first does it: a refreshed banner reports again and the list stays.
        adView.setAdListener(object : AdListener{
            override fun onError(ad: Ad?, adError: AdError?) {
                if (!this@VideoListActivity::dataList.isInitialized) {
                    init()
                    initCategory()
                }
            }
            override fun onAdLoaded(ad: Ad?) {
                if (!this@VideoListActivity::dataList.isInitialized) {
                    init()
                    initCategory()
                }
            }
            override fun onAdClicked(ad: Ad?) {
            }
            override fun onLoggingImpression(ad: Ad?) {
            }

        })
        adView.loadAd()
    }

    /**
     * Binds the views and layout managers once. The grid's spacing decoration is added here and
     * not in init(), because init() runs again on Retry and each addItemDecoration call adds
     * another gap.
     */
    fun declare(){
        recyclerView = findViewById(R.id.video_list_recycler)
        recyclerViewCategory = findViewById(R.id.video_list_recycler_category)
        loading = findViewById(R.id.video_list_process_loading)
        loadMore = findViewById(R.id.video_list_process_load_more)

        // The bottom spinner stays hidden until the user scrolls to the last item.
        utils.hideVisibility(loadMore)


        layoutManager = GridLayoutManager(this,2)
        recyclerView.layoutManager=layoutManager
        val spaceInPixels = utils.dpToPx(8)
        recyclerView.addItemDecoration(Utils.GridSpacingItemDecoration(2,spaceInPixels,true))
        recyclerView.itemAnimator = DefaultItemAnimator()

        val layoutManagerCat = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false)
        recyclerViewCategory.layoutManager=layoutManagerCat


    }

    fun init(){
        dataList = ArrayList()
        // Starts over from page 1 with a fresh list and adapter, paging unlocked. The Retry button
        // in the network dialog relies on this to reload from the beginning.
        currentPage=1
        isLoading = false
        adapter = VideoAdapter(this,dataList)
        recyclerView.adapter = adapter
        callApi(currentPage,numRecord,false)
        initScrollListener()
    }

    fun initCategory(){

        // The genre strip is built only when the genre list has at least one entry, and the
        // decoration's column count equals the number of genres.
        if (MainAdapter.GenreHolder.mList.size>= 1)
        {
            val spaceInPixels = utils.dpToPx(5)
            recyclerViewCategory.addItemDecoration(Utils.GridSpacingItemDecoration(MainAdapter.GenreHolder.mList.size,spaceInPixels,false))
            recyclerViewCategory.itemAnimator = DefaultItemAnimator()
            adapterCategory = VideoCategoryAdapter(this, MainAdapter.GenreHolder.mList)
            recyclerViewCategory.adapter = adapterCategory

        }
    }

    fun initScrollListener(){
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // This runs on every scroll step. A page is requested only when the last fully
                // visible position is the final index of dataList; for example, with 20 items,
                // position 19 becoming fully visible asks for page 2.
                val manager = recyclerView.layoutManager as GridLayoutManager
                if (!isLoading && manager != null &&
                        manager.findLastCompletelyVisibleItemPosition() == dataList.size - 1) {

                    //bottom of list!
                    utils.showVisibility(loadMore)

                    currentPage = currentPage + 1
                    callApi(currentPage,numRecord,true)
                    // Set right after the asynchronous call starts, so further scroll events do
                    // not request the same page again. It is cleared by a 200 reply to a
                    // load-more request, or by init(). Until then no further page is requested.
                    isLoading = true
                }
            }
        })
    }

    /**
     * Checks connectivity first and shows the retry dialog straight away when offline. Otherwise
     * it posts page, perpage and app_menu_id to Support.serverUrl + Support.videoUrl. isLoad tells
     * whether the reply should clear isLoading.
     */
    fun callApi(page: Int, perpage: Int,isLoad : Boolean){
        if (utils.isNetworkAvailable()){
            val params = RequestParams()
            params.put("page",page)
            params.put("perpage",perpage)
            params.put("app_menu_id",ids)

            AsyncHttpRequest.newRequest().post(Support.serverUrl+Support.videoUrl,params,object : AsyncHttpResponseHandler(){
                override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {

                    try {
                        // A null body, invalid JSON, a missing "scode" or a parse error all throw
                        // here or below, and the catch shows the retry dialog.
                        val res = String(responseBody!!)
                        val jsonObj = JSONObject(res)
                        val scode = jsonObj.getString("scode")
                        // scode is compared as a string, so only the text "200" counts as success.
                        if (scode.equals("200")){

                            if (isAd){
                                isAd = false
                                utils.displayAd()
                            }
                            // On success the grid is shown and both spinners are hidden, whether
                            // this was the first page or a later one.
                            utils.showVisibility(recyclerView)
                            utils.hideVisibility(loading)
                            utils.hideVisibility(loadMore)

                            val jsonVideos = JsonVideo(res)
                            jsonVideos.parseJSON()

                            // JsonVideo holds parallel lists. Each index of ids becomes one
                            // VMvideos built from the same index of the other lists, so those
                            // lists must be at least as long as ids. An empty ids list adds
                            // nothing, but the adapter is still refreshed.
                            for (i : Int in 0 .. jsonVideos.ids.size-1){
                                dataList.add(VMvideos(jsonVideos.ids[i],jsonVideos.names[i],jsonVideos.videoID[i],jsonVideos.images[i],
                                        jsonVideos.menuID[i],jsonVideos.submenuID[i],jsonVideos.typeID[i],jsonVideos.likes[i],
                                        jsonVideos.views[i],jsonVideos.typeName[i],jsonVideos.menuName[i]))

                            }
                            // Refreshes the whole adapter rather than only the appended range.
                            adapter.notifyDataSetChanged()

                            if (isLoad){
                                isLoading = false
                            }
                        }else{
                            // For a non-200 reply, the bottom spinner is hidden only when the list
                            // already holds items; the first-load spinner is left as it is.
                            if (dataList.size >= 1)
                                utils.hideVisibility(loadMore)
                        }

                    }catch (e : Exception){
                        onNetwork()
                    }

                }

                // A failed request offers the same retry dialog as no network.
                override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
                    onNetwork()
                }

            })
        }else{
            onNetwork()
        }
    }

    fun getExtrasData(){
        ids = extras.getString("ids")
        names = extras.getString("names")
    }

    /**
     * Each call builds and shows a new dialog. It cannot be dismissed by back or an outside tap,
     * so only the two buttons close it.
     */
    fun onNetwork(){
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_network)

        val tvCancel = dialog.findViewById<TextView>(R.id.network_layout_tv_cancel)
        val tvRetry = dialog.findViewById<TextView>(R.id.network_layout_tv_retry)

        tvCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.cancel()
                this@VideoListActivity.finish()
            }

        })

        tvRetry.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Restarts from page 1 with an empty list and a new adapter before closing the
                // dialog.
                init()
                dialog.cancel()
            }

        })

        dialog.show()
    }

    override fun onDestroy() {
        // utils.setHome() runs before the banner is destroyed and before the superclass teardown.
        utils.setHome()

        if (adView!=null){
            adView.destroy()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow finishes the activity; every item is still passed on to the
        // superclass.
        when(item!!.itemId){
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
