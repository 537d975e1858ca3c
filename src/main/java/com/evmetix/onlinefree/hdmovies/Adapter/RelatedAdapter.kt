/*
 * Shows VMvideos as rows inflated from item_list_home1, each with a title and a Glide thumbnail.
 * Tapping a row serializes its model to JSON and wraps it in an intent for VideoPlayActivity. The
 * intent is passed to Utils.displayAdWithBundle, and then the hosting activity is finished. The
 * same context feeds Utils, Glide and the intent, so it must be an Activity.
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

class RelatedAdapter(context: Context, dataList: List<VMvideos>) :
    RecyclerView.Adapter<RelatedAdapter.MyViewHolder>() {

    var context: Context = context
    var dataList: List<VMvideos> = dataList
    var utils: Utils

    init {
        // The cast throws ClassCastException at construction when the context is not an Activity.
        utils = Utils(this.context as Activity)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_list_home1, viewGroup, false)
        return MyViewHolder(view)
    }


    override fun onBindViewHolder(viewHolder: MyViewHolder, i: Int) {
        val model: VMvideos = dataList.get(i)

        viewHolder.title.text = model.names

        Glide.with(context)
            .load(model.images)
            .error(R.drawable.ic_placeholder)
            .into(viewHolder.thumbnail)

        viewHolder.topLayout.setOnClickListener {
            val intent: Intent = Intent(context, VideoPlayActivity::class.java)
            // The whole model travels as one JSON string under the extra name "key".
            intent.putExtra("key", Gson().toJson(model))

            // The activity is finished right after the intent is handed off, so this screen is
            // removed from the back stack.
            utils.displayAdWithBundle(intent)

            (context as Activity).finish()
        }

    }

    /**
     * Each position becomes its own view type, so a holder is recycled only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.item_list_home1_tv_title)
        var thumbnail: ImageView =
            view.findViewById(R.id.item_list_home1_img_thumbnail)
        var topLayout: LinearLayout =
            view.findViewById(R.id.item_list_home1_layout_top)
    }

}
