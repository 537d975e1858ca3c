/*
 * Binds a list of VMvideos into RecyclerView rows that show a title and a thumbnail. Glide loads
 * each thumbnail from the model's images URL. Tapping a row puts the whole model, serialized by
 * Gson, into an intent for VideoPlayActivity. That intent is not started here but passed to
 * utils.displayAdWithBundle. The constructor casts the context to Activity, so a non-Activity
 * context throws ClassCastException.
 */
package com.evmetix.onlinefree.hdmovies.Adapter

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

import android.app.Activity

class PopularAdapter(context: Context, dataList:List<VMvideos>) :RecyclerView.Adapter<PopularAdapter.MyViewHolder>() {
    var context: Context = context
    var dataList = dataList
    var utils = Utils(context as Activity)


    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_list_popular, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = dataList.get(position)
        holder.title.text = model.names

        // Glide ties the load to the context's lifecycle and cancels any earlier request aimed at
        // the same ImageView, so a recycled row does not show a late thumbnail from its previous
        // position.
        Glide.with(context).load(model.images).into(holder.thumbnail)

        holder.topLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, VideoPlayActivity::class.java)
                // Gson serializes every field of the model into one JSON string stored under the
                // extra "key", so the receiver gets the full video record rather than separate
                // extras.
                intent.putExtra("key",Gson().toJson(model))
                // The intent is handed to utils.displayAdWithBundle instead of calling
                // context.startActivity here.
                utils.displayAdWithBundle(intent)

            }

        })

    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * The holder looks up the title, thumbnail and clickable container once, so binding only sets
     * data and a listener.
     */
    class MyViewHolder(view : View) : RecyclerView.ViewHolder(view)
    {
        var title = view.findViewById<TextView>(R.id.item_list_popular_tv_title)
        var thumbnail = view.findViewById<ImageView>(R.id.item_list_popular_img_thumbnail)
        var topLayout = view.findViewById<LinearLayout>(R.id.item_list_popular_layout_top)
    }

}
