/*
 * Shows a two-column grid of videos, fetched page by page from the URL in the "api" extra and
 * titled with the "names" extra, above a horizontal strip of genres from
 * MainAdapter.GenreHolder.mList. onCreate reads the extras and wires the views in declare(). It
 * then waits for the banner's first load or error before calling init() and initCategory(). init()
 * resets the list and requests page 1, and the scroll listener requests each further page, guarded
 * by isLoading. Every "200" reply appends parsed rows and refreshes the adapter. A failed or
 * unreadable reply, or no network, opens a dialog whose Retry calls init() again.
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

class BrowseActivity : AppCompatActivity() {

    lateinit var utils: Utils
    lateinit var extras: Bundle
    var api: String = ""
    var names: String = ""
    lateinit var recyclerView: RecyclerView
    lateinit var recyclerViewCategory: RecyclerView
    lateinit var loading: ProgressBar
    lateinit var loadMore: ProgressBar
    lateinit var layoutManager: GridLayoutManager
    /**
     * Page last requested: init() resets it to 1, and the scroll listener adds one before each
     * further request.
     */
    var currentPage: Int = 1
    /**
     * Sent as "perpage" on every request, so each page asks for 20 rows.
     */
    var numRecord: Int = 20
    /**
     * Assigned only in init(); the ad listener reads whether it is initialized to tell if the
     * first load has already started.
     */
    lateinit var dataList: ArrayList<VMvideos>
    lateinit var adapter: VideoAdapter
    lateinit var adapterCategory: VideoCategoryAdapter
    /**
     * Becomes true once a scroll-triggered request is sent, and blocks further page requests until
     * it is cleared.
     */
    var isLoading: Boolean = false
    var isDiff: Boolean = true

    /**
     * Lets utils.displayAd() run on the first "200" reply only; later pages skip it.
     */
    var isAd: Boolean = true

    lateinit var adView: AdView
    lateinit var adLayout: LinearLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_list)

        setSupportActionBar(findViewById(R.id.row_toolbar))
        utils = Utils(this)
        utils.setSystemBarColors()
        // The activity throws here if it is started without extras.
        extras = intent.extras!!
        getExtrasData()

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = names

        // Must run before the ad listener can fire, because init() and initCategory() use the
        // views and layout managers found here.
        declare()

        // Instantiate an AdView view
        adView = AdView(this, getString(R.string.banner_placement_id), AdSize.BANNER_HEIGHT_50)

        // Find the Ad Container
        adLayout = findViewById(R.id.ad_layout_video_list)

        // Add the ad view to your activity layout
        adLayout.addView(adView)

        // The video list is loaded once the ad has either loaded or failed, on its first report
        // only: a refreshed banner reports again, and the list and its paging stay as they are.
        adView.setAdListener(object : AdListener{
            override fun onError(ad: Ad?, adError: AdError?) {
                // The bound-reference isInitialized check is false until init() has run, so only
                // the first ad report starts loading.
                if (!this@BrowseActivity::dataList.isInitialized) {
                    init()
                    initCategory()
                }
            }

            override fun onAdLoaded(ad: Ad?) {
                if (!this@BrowseActivity::dataList.isInitialized) {
                    init()
                    initCategory()
                }
            }

            override fun onAdClicked(ad: Ad?) {

            }

            override fun onLoggingImpression(ad: Ad?) {

            }

        })
        // Request an ad
        adView.loadAd()
    }

    fun declare()
    {
        recyclerView = findViewById(R.id.video_list_recycler)
        recyclerViewCategory = findViewById(R.id.video_list_recycler_category)
        loading = findViewById(R.id.video_list_process_loading)
        loadMore = findViewById(R.id.video_list_process_load_more)
        utils.hideVisibility(loadMore)
        // Two spans, matching the span count of 2 given to the spacing decoration below.
        layoutManager = GridLayoutManager(this, 2)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(Utils.GridSpacingItemDecoration(2, utils.dpToPx(8), true))
        recyclerView.itemAnimator = DefaultItemAnimator()

        var llm = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewCategory.layoutManager = llm

    }

    /**
     * Starts from page 1 with a fresh list and adapter, paging unlocked, so Retry rebuilds the
     * list instead of appending. Each call also adds another scroll listener.
     */
    fun init()
    {
        dataList = ArrayList()
        currentPage = 1
        isLoading = false
        adapter = VideoAdapter(this, dataList)
        recyclerView.adapter = adapter
        callApi(currentPage, numRecord, false)
        initScrollListener()
    }

    fun initCategory()
    {
        // With no genres the strip gets no adapter and stays empty. Otherwise the decoration's
        // span count equals the genre count; for example, 6 genres give 6 spans with 5dp spacing.
        if(MainAdapter.GenreHolder.mList.size >= 1)
        {
            recyclerViewCategory.addItemDecoration(Utils.GridSpacingItemDecoration(MainAdapter.GenreHolder.mList.size, utils.dpToPx(5), false))
            recyclerViewCategory.itemAnimator = DefaultItemAnimator()
            adapterCategory = VideoCategoryAdapter(this, MainAdapter.GenreHolder.mList)
            recyclerViewCategory.adapter = adapterCategory
        }

    }

    fun initScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                var manager = recyclerView.layoutManager as GridLayoutManager
                // isLoading is cleared by a paged response with scode "200" or by init(); until
                // then, reaching the end requests nothing more.
                if (!isLoading) {
                    // Fires when the last row is fully visible. For example, after page 1 has
                    // loaded 20 rows, item 19 showing requests page 2.
                    if (manager != null && manager.findLastCompletelyVisibleItemPosition() == dataList.size - 1) {
                        utils.showVisibility(loadMore)
                        currentPage += 1
                        callApi(currentPage, numRecord, true)
                        // Raised after callApi returns; the reply handler runs later. If onNetwork
                        // ran instead, only Retry, through init(), lowers it.
                        isLoading = true
                    }
                }
            }
        })
    }


    /**
     * POSTs page and perpage to the URL from the "api" extra. Without a network it shows the retry
     * dialog instead, and so does a failed request or an answer that cannot be read.
     */
    fun callApi(page: Int, perpage: Int, isLoad: Boolean)
    {
        if (utils.isNetworkAvailable()) {

            var params = RequestParams()
            params.put("page", page)
            params.put("perpage", perpage)

            AsyncHttpRequest.newRequest().post(api, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?) {
                    try {
                        // A null body throws here and is caught below, which opens the retry
                        // dialog.
                        var response = String(responseBody!!)
                        var obj = JSONObject(response)
                        // A missing "scode" throws and leads to the dialog. Any value other than
                        // "200" adds nothing, and isLoading stays raised, so paging stops.
                        if (obj.getString("scode").equals("200")) {
                            if(isAd)
                            {
                                isAd = false
                                utils.displayAd()
                            }
                            utils.showVisibility(recyclerView)
                            utils.hideVisibility(loading)
                            utils.hideVisibility(loadMore)
                            var parser = JsonVideo(response)
                            parser.parseJSON()

                            // The parser's lists are read in parallel by index, with the count
                            // taken from ids. A shorter list throws, and the catch opens the
                            // dialog.
                            val count = parser.ids.size
                            for (i in 0 until count) {
                                dataList.add(VMvideos(
                                    parser.ids.get(i), parser.names.get(i), parser.videoID.get(i), parser.images.get(i),
                                    parser.menuID.get(i), parser.submenuID.get(i), parser.typeID.get(i), parser.likes.get(i),
                                    parser.views.get(i), parser.typeName.get(i), parser.menuName.get(i)
                                ))
                            }
                            // Refreshes the whole grid, including rows appended from later pages.
                            adapter.notifyDataSetChanged()
                            // Only load-more replies lower the flag; for page 1, init() has
                            // already lowered it.
                            if (isLoad) {
                                isLoading = false
                            }
                        }
                        else
                        {
                            // When rows are already shown, only the load-more spinner is hidden.
                            // With an empty list, the loading spinner stays visible.
                            if(dataList.size >= 1)
                            {
                                utils.hideVisibility(loadMore)
                            }
                        }
                    }
                    catch (e: Exception)
                    {
                        onNetwork()
                    }
                }

                override fun onFailure(statusCode: Int, headers: Array<Header>?, errorResponse: ByteArray?, e: Throwable?) {
                    onNetwork()
                }
            })
        } else {
            onNetwork()
        }
    }

    fun getExtrasData() {
        api = extras.getString("api")
        names = extras.getString("names")
    }

    fun onNetwork()
    {
        // Not cancelable, so the user must choose. A new dialog is built on every call, so
        // repeated failures can stack dialogs.
        var dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_network)
        val btnCancel = dialog.findViewById<TextView>(R.id.network_layout_tv_cancel)
        val btnRetry = dialog.findViewById<TextView>(R.id.network_layout_tv_retry)
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.cancel()
                // Cancel closes the activity, not just the dialog.
                this@BrowseActivity.finish()

            }
        })
        btnRetry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Restarts from page 1 with a new list instead of repeating the failed page
                // request.
                init()
                dialog.cancel()
            }
        })

        dialog.show()
    }

    override fun onDestroy() {
        utils.setHome()

        if (adView != null) {
            adView.destroy()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Up finishes the activity, and the result still comes from the superclass.
        if(item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
