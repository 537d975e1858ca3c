/*
 * Pages VMvideos through a ViewPager, one thumbnail page per item inflated from item_list_slider.
 * instantiateItem adds the inflated root to the container and returns that same view as the page
 * key. isViewFromObject and destroyItem cast that key back to LinearLayout. Tapping a page builds
 * a VideoPlayActivity intent carrying the model as JSON and hands it to Utils.displayAdWithBundle,
 * without finishing the host activity.
 */
package com.evmetix.onlinefree.hdmovies.Adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.evmetix.onlinefree.hdmovies.Activity.VideoPlayActivity
import com.evmetix.onlinefree.hdmovies.Model.VMvideos
import com.evmetix.onlinefree.hdmovies.R
import com.evmetix.onlinefree.hdmovies.Utils.Utils
import com.bumptech.glide.Glide
import com.google.gson.Gson

class SliderAdapter(context: Context, dataList: List<VMvideos>) :
    PagerAdapter() {

    internal var context: Context = context
    internal var dataList: List<VMvideos> = dataList
    internal var utils: Utils

    internal var layoutInflater: LayoutInflater

    init {
        utils = Utils(this.context as Activity)
        // The inflater is fetched once here and reused for every page.
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }



    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflating with attachToRoot false means the view is added only once, by the explicit
        // addView call below.
        val view: View = layoutInflater.inflate(R.layout.item_list_slider, container, false)

        val thumbnail = view.findViewById<ImageView>(R.id.item_list_slider_img_thumbnail)
        val layout = view.findViewById<LinearLayout>(R.id.item_list_slider_layout_top)

        val model: VMvideos = dataList.get(position)

        Glide.with(context)
            .load(model.images)
            .error(R.drawable.ic_placeholder)
            .into(thumbnail)

        layout.setOnClickListener {
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("key", Gson().toJson(model))
            utils.displayAdWithBundle(intent)
        }

        (container).addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The key is the page view itself, so this is an identity check, and the cast requires the
        // layout's root to be a LinearLayout.
        return view == `object` as LinearLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container).removeView(`object` as LinearLayout)
    }

    override fun getCount(): Int {
        return dataList.size
    }
}
