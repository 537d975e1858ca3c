/*
 * Plays one video and lists related ones. onCreate decodes the VMvideos passed in the "key" extra,
 * binds the views in declare, starts the VideoView on the video path, writes the video into the
 * continue-watching list and then asks the service for related videos. Every step after decoding
 * reads model, so model must be set first. The favourite and like taps reuse record with other
 * Utils writers. The related request fills dataList in place behind RelatedAdapter. Leaving the
 * screen calls utils.setHome and stops playback.
 */
package com.evmetix.onlinefree.hdmovies.Activity

import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import com.evmetix.onlinefree.hdmovies.Adapter.RelatedAdapter
import com.evmetix.onlinefree.hdmovies.Helper.AsyncHttpRequest
import com.evmetix.onlinefree.hdmovies.Helper.Support
import com.evmetix.onlinefree.hdmovies.Model.VMvideos
import com.evmetix.onlinefree.hdmovies.Parser.JsonVideo
import com.evmetix.onlinefree.hdmovies.R
import com.evmetix.onlinefree.hdmovies.Utils.Utils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

import cz.msebera.android.httpclient.Header

import org.json.JSONObject

/**
 * Plays the video handed over as Gson JSON under "key", and lists the related videos of its genre.
 */
class VideoPlayActivity : AppCompatActivity() {

    /**
     * All of these are lateinit: utils and model are set in onCreate, the views in declare, and
     * the list and adapter in init, so reading any of them before its call has run throws.
     */
    lateinit var utils: Utils
    lateinit var model: VMvideos
    lateinit var videoView: VideoView
    lateinit var recyclerView: RecyclerView
    lateinit var dataList: ArrayList<VMvideos>
    lateinit var adapter: RelatedAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)
        setSupportActionBar(findViewById(R.id.row_toolbar))
        utils = Utils(this)
        utils.setSystemBarColors()

        // Gson maps the JSON onto VMvideos by field name; the title, the playback path, the list
        // writers and the request parameters below all read this object.
        model = Gson().fromJson(intent.getStringExtra("key"), VMvideos::class.java)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = model.names

        // declare must run before play and init, which read videoView and recyclerView; those stay
        // uninitialised until declare runs.
        declare()
        play()
        // Opening the player records the video as watched.
        record(utils::addToContWatch)
        init()
    }

    fun declare() {
        videoView = findViewById(R.id.video_play_video_view)
        recyclerView = findViewById(R.id.video_play_recycler_related)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()

        // Each tap writes the whole video again; RulesTest shows each list table storing a
        // repeated video only once.
        findViewById<TextView>(R.id.video_play_tv_favourite).setOnClickListener { v ->
            v.startAnimation(utils.animation)
            record(utils::addToWatchlist)
        }
        findViewById<TextView>(R.id.video_play_tv_like).setOnClickListener { v ->
            v.startAnimation(utils.animation)
            record(utils::addToLike)
        }
    }

    /**
     * Hands every field of the video, in VMvideos order, to one of the Utils list writers.
     */
    fun record(add: (String, String, String, String, String, String, String, String, String, String, String) -> Unit) {
        // Every parameter is a String, so a swapped pair would still compile; this order must
        // match the writers' parameter order or the fields land in the wrong columns.
        add(model.ids, model.names, model.videoID, model.images, model.menuID, model.submenuID,
                model.typeID, model.likes, model.views, model.typeName, model.menuName)
    }

    fun play() {
        // videoID holds the video's path, as JsonVideo and JsonSlider fill it.
        val controller = MediaController(this)
        controller.setAnchorView(videoView)
        videoView.setMediaController(controller)
        // The path string is parsed unchanged; PlayerTest sees the service address followed by
        // videos/130.mp4 here.
        videoView.setVideoURI(Uri.parse(model.videoID))
        videoView.start()
    }

    fun init() {
        // The list and adapter are created before the network check, so without a network no
        // request is made and the related list simply stays empty.
        dataList = ArrayList()
        adapter = RelatedAdapter(this, dataList)
        recyclerView.adapter = adapter
        if (utils.isNetworkAvailable()) {
            val params = RequestParams()
            // Sends the menu id and this video's own id as the two form fields of the related
            // request.
            params.put("app_menu_id", model.menuID)
            params.put("app_video_id", model.ids)
            AsyncHttpRequest.newRequest().post(Support.serverUrl + Support.relatedUrl, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
                    try {
                        val result = String(responseBody!!)
                        // Only an scode of "200" adds rows; any other code leaves the list empty.
                        if (JSONObject(result).getString("scode").equals("200")) {
                            val jsonVideo = JsonVideo(result)
                            jsonVideo.parseJSON()
                            // Row i takes the i-th entry of each list JsonVideo fills, so every
                            // list is indexed by the positions of ids.
                            for (i in jsonVideo.ids.indices) {
                                dataList.add(VMvideos(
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
                                        jsonVideo.menuName[i]))
                            }
                            adapter.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                    }
                }

                // A failed request changes nothing, and the related list stays empty.
                override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
                }
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Up finishes the screen, and the item is still passed on to super.
        if (item!!.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        utils.setHome()
        videoView.stopPlayback()
        super.onDestroy()
    }
}
