/*
 * Shows VMcategory entries as cards, each titled with its names and tinted by the color parsed
 * from its colors string. Tapping a card plays utils.animation on it and opens VideoListActivity
 * with that entry's ids and names as extras. The constructor's context must be an Activity,
 * because Utils is built from it, and it also starts the next screen.
 */
package com.evmetix.onlinefree.hdmovies.Adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evmetix.onlinefree.hdmovies.Activity.VideoListActivity
import com.evmetix.onlinefree.hdmovies.Model.VMcategory
import com.evmetix.onlinefree.hdmovies.R
import com.evmetix.onlinefree.hdmovies.Utils.Utils

class VideoCategoryAdapter(var context: Context, var dataList: List<VMcategory>) :
    RecyclerView.Adapter<VideoCategoryAdapter.MyViewHolder>() {
    var utils: Utils

    init {
        // The cast throws ClassCastException if the adapter gets a Context that is not an
        // Activity, such as the application context.
        utils = Utils(context as Activity)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so RecyclerView never reuses a holder across rows;
        // onCreateViewHolder ignores the type and inflates the same layout.
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoCategoryAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_video_category, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoCategoryAdapter.MyViewHolder, position: Int) {
        val model = dataList[position]
        holder.title.text = model.names
        // parseColor throws IllegalArgumentException unless colors is a form it accepts, such as
        // "#FF5722".
        holder.topLayout.setCardBackgroundColor(Color.parseColor(model.colors))

        holder.topLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                view!!.startAnimation(utils.animation)
                val intent = Intent(context, VideoListActivity::class.java)
                val bundle = Bundle()
                bundle.putString("ids", model.ids)
                bundle.putString("names", model.names)
                intent.putExtras(bundle)
                context.startActivity(intent)

            }
        })
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var title: TextView = view.findViewById(R.id.item_list_video_category_tv_title)
        var topLayout: CardView = view.findViewById(R.id.item_list_video_category_layout_top)

    }

}
