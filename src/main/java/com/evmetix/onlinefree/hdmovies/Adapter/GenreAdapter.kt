/*
 * Binds a list of VMcategory genres into RecyclerView rows. Each row shows the genre name on a
 * background color taken from the model. Tapping a row plays utils.animation on it and opens
 * VideoListActivity. The constructor casts the context to Activity, so passing a non-Activity
 * context throws ClassCastException.
 */
package com.evmetix.onlinefree.hdmovies.Adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.evmetix.onlinefree.hdmovies.Activity.VideoListActivity
import com.evmetix.onlinefree.hdmovies.Model.VMcategory
import com.evmetix.onlinefree.hdmovies.R
import com.evmetix.onlinefree.hdmovies.Utils.Utils

class GenreAdapter(context: Context, dataList:List<VMcategory>) :RecyclerView.Adapter<GenreAdapter.MyViewHolder>() {
    var context: Context = context
    var dataList = dataList
    var utils = Utils(context as Activity)


    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_list_genre, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = dataList.get(position)
        holder.title.text = model.names
        // Color.parseColor accepts strings such as "#FF5722" or "#80FF5722". Any other format
        // throws IllegalArgumentException during binding.
        holder.topLayout.setBackgroundColor(Color.parseColor(model.colors))
        // The listener is replaced on every bind and captures this position's model, so a recycled
        // holder opens the genre it currently shows.
        holder.topLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                v!!.startAnimation(utils.animation)
                val intent = Intent(context, VideoListActivity::class.java)
                val bundle = Bundle()
                // VideoListActivity receives the genre only through these two string extras, the
                // id and the display name.
                bundle.putString("ids", model.ids)
                bundle.putString("names", model.names)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }

        })

    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * The two views are looked up once when the holder is created and then reused on every bind.
     */
    class MyViewHolder(view : View) : RecyclerView.ViewHolder(view)
    {
        var title = view.findViewById<TextView>(R.id.item_list_genre_tv_title)
        var topLayout = view.findViewById<LinearLayout>(R.id.item_list_genre_layout_top)
    }

}
