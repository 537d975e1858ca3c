/*
 * Shows VMvideos as rows inflated from item_list_trending, each with a title and a Glide
 * thumbnail. Tapping a row serializes the model to JSON under the extra "key" in a
 * VideoPlayActivity intent. That intent goes to Utils.displayAdWithBundle, and the current
 * activity stays open. The context serves Utils, Glide and the intent, so it must be an Activity.
 */
package com.evmetix.onlinefree.hdmovies.Adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evmetix.onlinefree.hdmovies.Activity.VideoPlayActivity
import com.evmetix.onlinefree.hdmovies.Model.VMvideos
import com.evmetix.onlinefree.hdmovies.R
import com.evmetix.onlinefree.hdmovies.Utils.Utils
import com.bumptech.glide.Glide
import com.google.gson.Gson

class TrendingAdapter(context: Context, dataList: List<VMvideos>) :
    RecyclerView.Adapter<TrendingAdapter.MyViewHolder>() {

    var context: Context = context
    var dataList: List<VMvideos> = dataList
    var utils: Utils

    init {
        // Throws ClassCastException at construction when the context is not an Activity.
        utils = Utils(this.context as Activity)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_list_trending, viewGroup, false)
        return MyViewHolder(view)
    }


    override fun onBindViewHolder(viewHolder: MyViewHolder, i: Int) {
        val model: VMvideos = dataList.get(i)

        viewHolder.title.text = model.names

        // No error drawable is set here, unlike in the other adapters, so a failed load does not
        // fall back to ic_placeholder.
        Glide.with(context)
            .load(model.images)
            .into(viewHolder.thumbnail)

        viewHolder.topLayout.setOnClickListener {
            val intent: Intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("key", Gson().toJson(model))
            utils.displayAdWithBundle(intent)
        }

    }

    /**
     * Returning the position gives every row a distinct view type, so holders are reused only for
     * the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.item_list_trending_tv_title)
        var thumbnail: ImageView =
            view.findViewById(R.id.item_list_trending_img_thumbnail)
        var topLayout: LinearLayout =
            view.findViewById(R.id.item_list_trending_layout_top)
    }

}
