/*
 * Lists VMvideos in a RecyclerView of item_list_video rows, each with a title and a Glide
 * thumbnail that falls back to ic_placeholder. It takes an Activity directly, so no cast is
 * needed. A tap starts VideoPlayActivity itself, with the model as JSON under "key", rather than
 * going through Utils.displayAdWithBundle.
 */
package com.evmetix.onlinefree.hdmovies.Adapter

import android.app.Activity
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

import java.util.ArrayList

class VideoAdapter(activity: Activity, dataList: ArrayList<VMvideos>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var activity: Activity = activity
    var dataList: ArrayList<VMvideos> = dataList
    var bool: Boolean = true
    /**
     * This initializer runs after activity is assigned above, because Kotlin property initializers
     * run in declaration order.
     */
    var utils: Utils = Utils(this.activity)

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(activity).inflate(R.layout.item_list_video, viewGroup, false)
        return VideoHolder(v)

    }

    /**
     * Resolves the three row views once per inflated item, so binding only has to set their
     * values.
     */
    class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView
        var topLayout: LinearLayout
        var thumbnail: ImageView

        init {
            title = view.findViewById(R.id.item_list_video_tv_title)
            topLayout = view.findViewById(R.id.item_list_video_layout_top)
            thumbnail = view.findViewById(R.id.item_list_video_img_thumbnail)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // onCreateViewHolder only ever creates VideoHolder, so this branch handles every bound
        // row.
        when (viewHolder) {
            is VideoHolder -> {

                val model: VMvideos = dataList.get(i)

                viewHolder.title.text = model.names

                Glide.with(activity)
                    .load(model.images)
                    .error(R.drawable.ic_placeholder)
                    .into(viewHolder.thumbnail)

                viewHolder.topLayout.setOnClickListener {
                    val intent = Intent(activity, VideoPlayActivity::class.java)
                    intent.putExtra("key", Gson().toJson(model))
                    activity.startActivity(intent)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (dataList == null) {
            0
        } else {
            dataList.size
        }

    }

    /**
     * Each position is its own view type, but onCreateViewHolder ignores it and always inflates
     * the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
