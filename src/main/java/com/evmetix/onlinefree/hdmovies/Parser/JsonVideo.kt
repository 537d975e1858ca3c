/*
 * Reads the "app_video" array of a JSON object into eleven parallel string lists, where index i in
 * each list belongs to the same video. Construct it with the raw text, call parseJSON, then read
 * the lists. Name fields pass through Html.fromHtml, so tags and entities become plain text.
 */
package com.evmetix.onlinefree.hdmovies.Parser

import android.text.Html

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class JsonVideo(val json: String) {

    /**
     * Each element appends once to every list, keeping indexes aligned unless a key is missing.
     */
    val ids = ArrayList<String>()
    val names = ArrayList<String>()
    val videoID = ArrayList<String>()
    val images = ArrayList<String>()
    val menuID = ArrayList<String>()
    val submenuID = ArrayList<String>()
    val typeID = ArrayList<String>()
    val likes = ArrayList<String>()
    val views = ArrayList<String>()
    val typeName = ArrayList<String>()
    val menuName = ArrayList<String>()

    val JSON_ARRAY = "app_video"
    val VIDEO_ID = "app_video_id"
    val VIDEO_NAME = "app_video_name"
    val VIDEO_PATH = "app_video_path"
    val VIDEO_IMAGE = "app_video_image_path"
    val MENU_ID = "app_menu_id"
    val SUB_MENU_ID = "app_sub_menu_id"
    val TYPE_ID = "app_movietype_id"
    val VIDEO_LIKE = "app_video_like"
    val VIDEO_VIEW = "app_video_view"
    val TYPE_NAME = "app_movietype_name"
    val MENU_NAME = "app_menu_name"

    /**
     * Lists are never cleared, so repeated calls append duplicate entries.
     */
    fun parseJSON() {
        try {
            // Any exception, such as malformed text or a missing array, is swallowed silently, and
            // the lists are left empty or partly filled.
            val jsonArray: JSONArray = JSONObject(json).getJSONArray(JSON_ARRAY)

            for (i in 0 until jsonArray.length()) {
                val jo = jsonArray.getJSONObject(i)

                // A missing key throws here and ends parsing mid-element, so the lists filled
                // before it hold one more entry than the rest.
                ids.add(jo.getString(VIDEO_ID))
                names.add(Html.fromHtml(jo.getString(VIDEO_NAME)).toString())
                videoID.add(jo.getString(VIDEO_PATH))
                images.add(jo.getString(VIDEO_IMAGE))
                menuID.add(jo.getString(MENU_ID))
                submenuID.add(jo.getString(SUB_MENU_ID))
                typeID.add(jo.getString(TYPE_ID))
                likes.add(jo.getString(VIDEO_LIKE))
                views.add(jo.getString(VIDEO_VIEW))
                typeName.add(Html.fromHtml(jo.getString(TYPE_NAME)).toString())
                menuName.add(Html.fromHtml(jo.getString(MENU_NAME)).toString())

            }
        } catch (e: Exception) {
        }

    }
}
