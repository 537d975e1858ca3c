/*
 * Shows a two-column grid of videos matching a search query from the launching intent, and fetches
 * more pages from the server as the user scrolls to the bottom. onCreate builds the views in
 * declare() and requests a banner ad. The banner's first loaded or error callback calls init() and
 * initCategory(), so loading the content waits on the ad. init() resets the list and page, fetches
 * page one through callApi(), and attaches the scroll listener, which asks for each next page and
 * holds isLoading until the answer clears it. Failures lead to a retry dialog, and a search with
 * no results leads to a not-found dialog.
 */
package com.evmetix.onlinefree.hdmovies.Activity

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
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

class SearchResultActivity : AppCompatActivity() {
    lateinit var recyclerView: RecyclerView
    lateinit var utils: Utils
    lateinit var dataList: ArrayList<VMvideos>
    lateinit var layoutManager: GridLayoutManager
    lateinit var loading: ProgressBar
    lateinit var loadMore: ProgressBar
    lateinit var extras: Bundle
    /**
     * True while a paged request is outstanding, so the scroll listener cannot ask for another
     * page until then.
     */
    var isLoading = false
    lateinit var adapter: VideoAdapter
    var searchText = ""

    /**
     * 1-based page number sent as "page". numRecord is sent as "perpage" on every request.
     */
    var currentPage = 1
    var numRecord = 20

    lateinit var recyclerViewCategory: RecyclerView
    lateinit var adapterCategory: VideoCategoryAdapter


    lateinit var adView: AdView
    lateinit var adLayout: LinearLayout
    /**
     * Cleared on the first response with scode "200", so utils.displayAd() runs once per activity
     * and later pages do not trigger it.
     */
    var isAd = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_list)

        setSupportActionBar(findViewById(R.id.row_toolbar))

        utils = Utils(this)
        utils.setSystemBarColors()

        // The !! throws if the activity is started without any extras, although the query itself
        // is read from the intent in getExtrasData().
        extras = intent.extras!!

        getExtrasData()

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Search Result"
        // Views are looked up before loadAd() below, so they exist by the time either ad callback
        // calls init().
        declare()


        adView = AdView(this, resources.getString(R.string.banner_placement_id), AdSize.BANNER_HEIGHT_50)
        adLayout = findViewById(R.id.ad_layout_video_list)
        adLayout.addView(adView)
        adView.setAdListener(object : AdListener {
            override fun onAdClicked(ad: Ad?) {

            }

            override fun onLoggingImpression(ad: Ad?) {

            }

            // The list and genre row load only after the banner reports back, either loaded or
            // failed, so content never appears before one of these callbacks runs. Only the first
            // report loads them; a refreshed banner reports again and the results stay.
            override fun onAdLoaded(ad: Ad?) {
                // dataList is assigned only in init(), so its initialized state marks whether the
                // content has been loaded yet.
                if (!this@SearchResultActivity::dataList.isInitialized) {
                    init()
                    initCategory()
                }
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                // load the content even when the banner fails
                if (!this@SearchResultActivity::dataList.isInitialized) {
                    init()
                    initCategory()
                }
            }

        })
        // Request an ad
        adView.loadAd()
    }

    fun declare() {
        recyclerView = findViewById(R.id.video_list_recycler)
        recyclerViewCategory = findViewById(R.id.video_list_recycler_category)
        loading = findViewById(R.id.video_list_process_loading)
        loadMore = findViewById(R.id.video_list_process_load_more)
        utils.hideVisibility(loadMore)

        // Two columns; spanCount below must match so the spacing decoration lines up with the
        // grid.
        layoutManager = GridLayoutManager(this@SearchResultActivity, 2)
        recyclerView.layoutManager = layoutManager

        val spanCount = 2
        val spacing = 8
        val includeEdge = true
        // Puts 8 dp, converted to pixels, between cells; includeEdge also pads the outer edges of
        // the grid.
        recyclerView.addItemDecoration(Utils.GridSpacingItemDecoration(spanCount, utils.dpToPx(spacing), includeEdge))
        recyclerView.itemAnimator = DefaultItemAnimator()


        // The genre row scrolls horizontally above the result grid.
        val lmCategory = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewCategory.layoutManager = lmCategory
    }

    fun init() {
        dataList = ArrayList()

        // A fresh list, page 1 and paging unlocked mean a retry from the network dialog reloads
        // from the start rather than appending.
        currentPage = 1
        isLoading = false
        adapter = VideoAdapter(this@SearchResultActivity, dataList)
        recyclerView.adapter = adapter

        callApi(currentPage, numRecord, false)

        initScrollListener()
    }


    fun initCategory() {
        // The genres come from the shared list in MainAdapter.GenreHolder. When it is empty, the
        // row gets no adapter and shows nothing.
        if (MainAdapter.GenreHolder.mList.size >= 1) {

            // One span per genre, so with 6 genres the decoration spaces 6 columns in a single
            // row, with no outer padding.
            val spanCount = MainAdapter.GenreHolder.mList.size
            val spacing = 5
            val includeEdge = false

            recyclerViewCategory.addItemDecoration(Utils.GridSpacingItemDecoration(spanCount, utils.dpToPx(spacing), includeEdge))
            recyclerViewCategory.itemAnimator = DefaultItemAnimator()

            adapterCategory = VideoCategoryAdapter(this@SearchResultActivity, MainAdapter.GenreHolder.mList)
            recyclerViewCategory.adapter = adapterCategory
        }
    }

    fun initScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val manager = recyclerView.layoutManager as GridLayoutManager
                if (!isLoading) {
                    // Paging fires when the last item is fully on screen. For example, with 20
                    // items loaded, position 19 becoming fully visible requests page 2.
                    if (manager != null && manager.findLastCompletelyVisibleItemPosition() == dataList.size - 1) {
                        //bottom of list!
                        utils.showVisibility(loadMore)
                        // The counter advances before the request, so the next trigger asks for
                        // the following page.
                        currentPage++
                        callApi(currentPage, numRecord, true)
                        // This is set right after the request is sent, so later scroll events
                        // cannot request the same page again. It is cleared when a paged request
                        // returns scode "200", and by init(). Any other answer leaves further
                        // paging stopped.
                        isLoading = true
                    }
                }
            }
        })
    }

    /**
     * Posts page, perpage and the search text to the search endpoint. isLoad is true only for
     * scroll-triggered pages, which must clear isLoading when they succeed.
     */
    fun callApi(page: Int, perpage: Int, isLoad: Boolean) {
        if (utils.isNetworkAvailable()) {

            val params = RequestParams()
            params.put("page", page)
            params.put("perpage", perpage)
            params.put("search_text", searchText)

            AsyncHttpRequest.newRequest().post(Support.serverUrl + Support.searchUrl, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?) {
                    try {
                        // A null body throws here, and a missing "scode" key or malformed JSON
                        // throws below. The catch handles all of these.
                        val response = String(responseBody!!)
                        val jsonObject = JSONObject(response)
                        val scode = jsonObject.getString("scode")

                        if (scode == "200") {
                            // show ad
                            if (isAd) {
                                isAd = false
                                utils.displayAd()
                            }

                            // Every successful page shows the grid and hides both the first-load
                            // and load-more spinners.
                            utils.showVisibility(recyclerView)
                            utils.hideVisibility(loading)
                            utils.hideVisibility(loadMore)

                            val video = JsonVideo(response)
                            video.parseJSON()
                            // The parsed fields are parallel lists indexed by ids. Each must be at
                            // least as long as ids, or the catch below drops the whole page and
                            // offers the retry dialog.
                            for (i in 0..video.ids.size - 1) {
                                val mvideos = VMvideos(video.ids.get(i),
                                        video.names.get(i),
                                        video.videoID.get(i),
                                        video.images.get(i),
                                        video.menuID.get(i),
                                        video.submenuID.get(i),
                                        video.typeID.get(i),
                                        video.likes.get(i),
                                        video.views.get(i),
                                        video.typeName.get(i),
                                        video.menuName.get(i)
                                )
                                dataList.add(mvideos)
                            }
                            // Redraws the whole grid after appending the new page.
                            adapter.notifyDataSetChanged()
                            // Only paged requests clear the flag. init() already set it to false
                            // for the first page.
                            if (isLoad) {
                                isLoading = false
                            }
                        } else {
                            // A non-200 answer after results are shown is taken as the end of the
                            // results. With nothing shown, the query matched nothing.
                            if (dataList.size >= 1) {
                                utils.hideVisibility(loadMore)
                            } else {
                                onSearch()
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception while parsing or building the page leads to the retry
                        // dialog instead of a partial list.
                        onNetwork()
                    }
                }

                // A failed request offers the same retry dialog as no network.
                override fun onFailure(statusCode: Int, headers: Array<Header>?, errorResponse: ByteArray?, e: Throwable?) {
                    onNetwork()
                }
            })
        } else {
            // Without connectivity no request is sent, and the retry dialog appears at once.
            onNetwork()
        }
    }

    fun getExtrasData() {
        // searchText is sent as "search_text" on every page and quoted in the not-found dialog.
        searchText = intent.getStringExtra("query")
    }

    fun onNetwork() {
        val dialog = Dialog(this@SearchResultActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so the user must choose Cancel, which closes the activity, or Retry,
        // which reloads from page 1.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_network)

        val tvCancel = dialog.findViewById<TextView>(R.id.network_layout_tv_cancel)
        val tvRetry = dialog.findViewById<TextView>(R.id.network_layout_tv_retry)

        tvCancel.setOnClickListener {
            dialog.cancel()
            finish()
        }

        tvRetry.setOnClickListener {
            // init() replaces the list and the adapter before the dialog closes, so earlier
            // results are dropped.
            init()
            dialog.cancel()
        }

        dialog.show()
    }

    fun onSearch() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Search Result")
        // For the query cats this reads: Search Result ("cats") Not Found.
        builder.setMessage("Search Result (" + "\"" + searchText + "\"" + ") Not Found")
                .setPositiveButton("Try Again", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // Despite its label, the button closes the activity and returns to the
                    // previous screen.
                    finish()
                })
        builder.show()
    }

    override fun onDestroy() {
        // The banner is destroyed before super.onDestroy() so it is released with the activity.
        utils.setHome()
        if (adView != null) {
            adView.destroy()
        }
        super.onDestroy()

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                // The up arrow closes the screen. The call then falls through to the superclass,
                // whose result is returned.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
