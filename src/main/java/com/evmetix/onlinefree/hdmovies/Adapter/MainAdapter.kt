/*
 * Builds the home screen as a list of rows, each drawn as one of four sections: a picture slider,
 * a genre grid, a popular grid and a horizontal trending strip. Because getItemViewType returns
 * the position, onCreateViewHolder uses dataList[position] to pick each row's layout and holder
 * class. Every bind posts a fresh request through AsyncHttpRequest and fills the holder's list
 * from the JSON answer, then hands that list to a nested adapter. Only the slider reports
 * failures, through onError, whose retry button calls MainActivity.mainActivity.init(). The genre
 * row keeps its list in a companion object shared by every GenreHolder.
 */
package com.evmetix.onlinefree.hdmovies.Adapter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.CardView
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.evmetix.onlinefree.hdmovies.Activity.BrowseActivity
import com.evmetix.onlinefree.hdmovies.Helper.AsyncHttpRequest
import com.evmetix.onlinefree.hdmovies.Helper.Support
import com.evmetix.onlinefree.hdmovies.MainActivity
import com.evmetix.onlinefree.hdmovies.Model.VMcategory
import com.evmetix.onlinefree.hdmovies.Model.VMvideos
import com.evmetix.onlinefree.hdmovies.Parser.JsonSlider
import com.evmetix.onlinefree.hdmovies.Parser.JsonVideo
import com.evmetix.onlinefree.hdmovies.R
import com.evmetix.onlinefree.hdmovies.Utils.Constant
import com.evmetix.onlinefree.hdmovies.Utils.Utils
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.rd.PageIndicatorView

import cz.msebera.android.httpclient.Header

import org.json.JSONObject

/**
 * Each entry of dataList is a row code rather than display data. 0 is the slider, 1 is genres, 2
 * is popular, and any other value is trending, so [0, 1, 2, 3] gives those four rows in that
 * order.
 */
class MainAdapter(val activity: Activity, val dataList: List<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared by every row for the network check, dp conversion, showing the indicator and the
     * click animation on the view-all buttons.
     */
    val utils: Utils = Utils(activity)
    var bool = true

    /**
     * One row per code, so an empty dataList shows nothing and sends no requests.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * viewType is the position (see getItemViewType), so dataList[viewType] is always in range.
     * For example, with dataList = [2, 0], position 0 inflates item_popular and position 1
     * inflates item_slider. A code of 7 falls to the last branch and gives a trending row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (dataList[viewType] == 0) {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_slider, parent, false)
            viewHolder = SliderHolder(view)
        } else if (dataList[viewType] == 1) {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_genre, parent, false)
            viewHolder = GenreHolder(view)
        } else if (dataList[viewType] == 2) {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_popular, parent, false)
            viewHolder = PopularHolder(view)
        } else {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_trending, parent, false)
            viewHolder = TrendingHolder(view)
        }
        return viewHolder
    }

    /**
     * No answer is cached, so every bind, including a rebind after scrolling back, sends that
     * row's request again. When utils.isNetworkAvailable() is false, no request is sent and no
     * dialog is shown, so the row keeps whatever its list held.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SliderHolder) {
            // A new empty list on every bind. holder.adapter is only assigned after a successful
            // answer, so until then the pager keeps any adapter set by an earlier bind.
            holder.mList = ArrayList()
            if (utils.isNetworkAvailable()) {
                val params = RequestParams()
                AsyncHttpRequest.newRequest().post(Support.serverUrl + Support.sliderUrl, params, object : AsyncHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
                        try {
                            // A null body makes the !! throw, and the catch below turns that into
                            // the error dialog.
                            val result = String(responseBody!!)
                            val jsonObject = JSONObject(result)
                            // scode is compared as a string. A missing key makes getString throw,
                            // which also reaches onError.
                            if (jsonObject.getString("scode").equals("200")) {
                                val jsonSlider = JsonSlider(result)
                                jsonSlider.parseJSON()
                                // The parser's arrays are read in parallel by the index of ids.
                                // Any array shorter than ids throws, and the catch sends this row
                                // to onError.
                                for (i in jsonSlider.ids.indices) {
                                    val video = VMvideos(
                                            jsonSlider.ids[i],
                                            jsonSlider.names[i],
                                            jsonSlider.videoID[i],
                                            jsonSlider.images[i],
                                            jsonSlider.menuID[i],
                                            jsonSlider.submenuID[i],
                                            jsonSlider.typeID[i],
                                            jsonSlider.likes[i],
                                            jsonSlider.views[i],
                                            jsonSlider.typeName[i],
                                            jsonSlider.menuName[i])
                                    holder.mList.add(video)
                                }
                                // A new SliderAdapter wraps the list filled just above, so each
                                // successful answer replaces the pager's pages completely.
                                holder.adapter = SliderAdapter(activity, holder.mList)
                                holder.viewPager.adapter = holder.adapter
                                // The indicator is made visible and attached only after the pager
                                // holds the adapter with the parsed slides.
                                utils.showVisibility(holder.indicator)
                                holder.indicator.setViewPager(holder.viewPager)
                            } else {
                                // The slider is the only row whose non-200 answers and failures
                                // open the error dialog. The other three rows ignore them.
                                onError()
                            }
                        } catch (e: Exception) {
                            onError()
                        }

                    }

                    // Network or HTTP failure of the slider request blocks the screen with the
                    // same dialog.
                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
                        onError()
                    }
                })
            }
        } else if (holder is GenreHolder) {
            // Three columns with 1 dp spacing, added on the first bind only.
            val layoutManager = GridLayoutManager(activity, 3)
            // The layout manager is replaced on every bind. The decoration on the next line is
            // guarded by its count, so the spacing is not stacked.
            holder.recyclerView.layoutManager = layoutManager
            if (holder.recyclerView.itemDecorationCount == 0) holder.recyclerView.addItemDecoration(Utils.GridSpacingItemDecoration(3, utils.dpToPx(1), false))
            holder.recyclerView.itemAnimator = DefaultItemAnimator()
            // GenreHolder.mList lives in the companion object, so every GenreHolder shares it.
            // Each GenreHolder construction assigns a new empty list, so the adapter here wraps
            // whichever list was created most recently.
            holder.adapter = GenreAdapter(activity, GenreHolder.mList)
            holder.recyclerView.adapter = holder.adapter
            if (utils.isNetworkAvailable()) {
                val params = RequestParams()
                // The menu request carries no parameters.
                AsyncHttpRequest.newRequest().post(Support.serverUrl + Support.menuUrl, params, object : AsyncHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
                        try {
                            val result = String(responseBody!!)
                            val jsonObject = JSONObject(result)
                            if (jsonObject.getString("scode").equals("200")) {
                                // Each element of all_menu must have all six keys read below. A
                                // missing key throws, and the catch then skips
                                // notifyDataSetChanged.
                                val jsonArray = jsonObject.getJSONArray("all_menu")
                                GenreHolder.mList.clear()
                                for (i in 0 until jsonArray.length()) {
                                    val objects = jsonArray.getJSONObject(i)
                                    val category = VMcategory(
                                            objects.getString("app_menu_id"),
                                            objects.getString("app_menu_name"),
                                            objects.getString("app_menu_color"),
                                            objects.getString("app_menu_image"),
                                            objects.getString("total_video"),
                                            objects.getString("app_menu_tag"))
                                    // The shared list is emptied above, so a rebind's answer
                                    // replaces its rows. Parse and network failures leave it as it
                                    // was and show no dialog.
                                    GenreHolder.mList.add(category)
                                }
                                // Only runs after the whole array has been copied, so the grid
                                // redraws once per answer.
                                holder.adapter.notifyDataSetChanged()
                            }
                        } catch (e: Exception) {
                        }

                    }

                    // Failures are ignored and the grid keeps its current entries.
                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {

                    }
                })
            }
        } else if (holder is PopularHolder) {
            // Two columns with 5 dp spacing, added on the first bind only.
            val layoutManager = GridLayoutManager(activity, 2)
            holder.recyclerView.layoutManager = layoutManager
            if (holder.recyclerView.itemDecorationCount == 0) holder.recyclerView.addItemDecoration(Utils.GridSpacingItemDecoration(2, utils.dpToPx(5), false))
            holder.recyclerView.itemAnimator = DefaultItemAnimator()
            // The list comes from the holder's init; each answer empties it before adding, so a
            // rebind does not repeat the videos.
            holder.adapter = PopularAdapter(activity, holder.mList)
            holder.recyclerView.adapter = holder.adapter
            if (utils.isNetworkAvailable()) {
                val params = RequestParams()
                // Sends video=4. The trending row posts video=10 to the same customVideoUrl.
                params.put("video", "4")
                AsyncHttpRequest.newRequest().post(Support.serverUrl + Support.customVideoUrl, params, object : AsyncHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
                        try {
                            val result = String(responseBody!!)
                            val jsonObject = JSONObject(result)
                            if (jsonObject.getString("scode").equals("200")) {
                                val jsonVideo = JsonVideo(result)
                                jsonVideo.parseJSON()
                                // The list is cleared only after parseJSON returns, so a parse
                                // that throws leaves the previous videos on screen.
                                holder.mList.clear()
                                for (i in jsonVideo.ids.indices) {
                                    val video = VMvideos(
                                            jsonVideo.ids[i],
                                            jsonVideo.names[i],
                                            jsonVideo.videoID[i],
                                            jsonVideo.images[i],
                                            jsonVideo.menuID[i],
                                            jsonVideo.submenuID[i],
                                            jsonVideo.typeID[i],
                                            jsonVideo.likes[i],
                                            jsonVideo.views[i],
                                            jsonVideo.typeName[i],
                                            jsonVideo.menuName[i])
                                    holder.mList.add(video)
                                }
                                // Redraws the grid with the new list. The adapter was given this
                                // same list object above, so clearing and adding in place is
                                // enough.
                                holder.adapter.notifyDataSetChanged()
                            }
                        } catch (e: Exception) {
                        }

                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {

                    }
                })
            }
            // Set again on each bind, which replaces the previous listener. BrowseActivity
            // receives the endpoint in "api" and the title in "names".
            holder.viewAll.setOnClickListener(View.OnClickListener { v ->
                v!!.startAnimation(utils.animation)
                val intent = Intent(activity, BrowseActivity::class.java)
                val bundle = Bundle()
                // View-all opens randomPageUrl, not the customVideoUrl used to fill this row.
                bundle.putString("api", Support.serverUrl + Support.randomPageUrl)
                bundle.putString("names", Constant.popular)
                intent.putExtras(bundle)
                activity.startActivity(intent)
            })
        } else if (holder is TrendingHolder) {
            // The strip scrolls sideways and has no spacing decoration until the first successful
            // answer adds one inside the callback.
            val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            holder.recyclerView.layoutManager = layoutManager
            holder.adapter = TrendingAdapter(activity, holder.mList)
            holder.recyclerView.adapter = holder.adapter
            if (utils.isNetworkAvailable()) {
                val params = RequestParams()
                // Sends video=10 to the endpoint the popular row uses with 4.
                params.put("video", "10")
                AsyncHttpRequest.newRequest().post(Support.serverUrl + Support.customVideoUrl, params, object : AsyncHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
                        try {
                            val result = String(responseBody!!)
                            val jsonObject = JSONObject(result)
                            if (jsonObject.getString("scode").equals("200")) {
                                val jsonVideo = JsonVideo(result)
                                jsonVideo.parseJSON()
                                // As in the popular row, clearing follows a successful parse, so a
                                // failed parse keeps the old strip.
                                holder.mList.clear()
                                for (i in jsonVideo.ids.indices) {
                                    val video = VMvideos(
                                            jsonVideo.ids[i],
                                            jsonVideo.names[i],
                                            jsonVideo.videoID[i],
                                            jsonVideo.images[i],
                                            jsonVideo.menuID[i],
                                            jsonVideo.submenuID[i],
                                            jsonVideo.typeID[i],
                                            jsonVideo.likes[i],
                                            jsonVideo.views[i],
                                            jsonVideo.typeName[i],
                                            jsonVideo.menuName[i])
                                    holder.mList.add(video)
                                }
                                // The span count equals the number of loaded items, so the spacing
                                // treats them as one row. For example, 10 videos give a span count
                                // of 10. Only the first answer adds it.
                                if (holder.recyclerView.itemDecorationCount == 0) holder.recyclerView.addItemDecoration(Utils.GridSpacingItemDecoration(holder.mList.size, utils.dpToPx(5), false))
                                // Set on each successful answer. This repeats the assignment but
                                // changes nothing in what is shown.
                                holder.recyclerView.itemAnimator = DefaultItemAnimator()
                                holder.adapter.notifyDataSetChanged()
                            }
                        } catch (e: Exception) {
                        }

                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {

                    }
                })
            }

            // Same pattern as the popular row, but it sends trendingUrl and the trending title to
            // BrowseActivity.
            holder.viewAll.setOnClickListener(View.OnClickListener { v ->
                v!!.startAnimation(utils.animation)
                val intent = Intent(activity, BrowseActivity::class.java)
                val bundle = Bundle()
                bundle.putString("api", Support.serverUrl + Support.trendingUrl)
                bundle.putString("names", Constant.trending)
                intent.putExtras(bundle)
                activity.startActivity(intent)
            })
        }
    }

    /**
     * Returning the position gives every row its own view type, so a holder is never reused for a
     * row of another kind. onCreateViewHolder also relies on this to index dataList.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Builds a new dialog on each call, so several slider failures in a row stack several dialogs.
     * It is not cancelable, so back or an outside touch cannot close it, and only its two buttons
     * dismiss it.
     */
    fun onError() {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_error)
        val cancel = dialog.findViewById<TextView>(R.id.error_dialog_tv_cancel)
        val retry = dialog.findViewById<TextView>(R.id.error_dialog_tv_retry)
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.cancel()
                // Cancel closes the dialog and finishes the hosting activity.
                activity.finish()
            }
        })
        retry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.cancel()
                // Retry calls init() on the static MainActivity.mainActivity, not on this
                // adapter's activity field, so that reference must be set before any error can
                // occur.
                MainActivity.mainActivity.init()
            }
        })
        dialog.show()
    }


    /**
     * mList and adapter are lateinit and are only filled during onBindViewHolder, and adapter only
     * after a successful answer. Reading adapter before then throws.
     */
    class SliderHolder(view: View) : RecyclerView.ViewHolder(view) {
        var viewPager: ViewPager
        var indicator: PageIndicatorView
        lateinit var mList: ArrayList<VMvideos>
        lateinit var adapter: SliderAdapter

        init {
            viewPager = view.findViewById(R.id.item_slider_view_pager)
            indicator = view.findViewById(R.id.item_slider_indicator)
        }
    }

    /**
     * Unlike the other holders, this one keeps its category list in the companion object, so the
     * list outlives any single holder.
     */
    class GenreHolder(view: View) : RecyclerView.ViewHolder(view) {
        var recyclerView: RecyclerView
        lateinit var adapter: GenreAdapter

        init {
            recyclerView = view.findViewById(R.id.item_genre_recycler)
            // Each construction replaces the shared list with a new empty one. An adapter that was
            // built on the old list keeps pointing at it.
            mList = ArrayList()
        }

        companion object {
            lateinit var mList: ArrayList<VMcategory>
        }
    }

    /**
     * Each PopularHolder owns its own list, created at construction, and rebinds reuse it.
     */
    class PopularHolder(view: View) : RecyclerView.ViewHolder(view) {
        var recyclerView: RecyclerView
        var mList: ArrayList<VMvideos>
        lateinit var adapter: PopularAdapter
        var viewAll: CardView

        init {
            mList = ArrayList()
            recyclerView = view.findViewById(R.id.item_popular_recycler)
            viewAll = view.findViewById(R.id.item_popular_card_viewall)

        }
    }

    /**
     * Like PopularHolder, each holder has its own list, but its view-all control is a TextView
     * instead of a CardView.
     */
    class TrendingHolder(view: View) : RecyclerView.ViewHolder(view) {
        var recyclerView: RecyclerView
        var mList: ArrayList<VMvideos>
        lateinit var adapter: TrendingAdapter
        var viewAll: TextView

        init {
            mList = ArrayList()
            recyclerView = view.findViewById(R.id.item_trending_recycler)
            viewAll = view.findViewById(R.id.item_trending_tv_viewall)

        }
    }
}
