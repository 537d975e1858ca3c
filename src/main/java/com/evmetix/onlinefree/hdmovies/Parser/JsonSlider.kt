/*
 * Turns the "slider_video" array of a JSON object into eleven parallel string lists. Entry i in
 * every list comes from the same array element. Build it with the raw text and call parseJSON,
 * then read the lists, which stay empty until then. The name, type-name and menu-name fields go
 * through Html.fromHtml, so markup and entities become plain text.
 */
package com.evmetix.onlinefree.hdmovies.Parser

import android.text.Html

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonSlider(val json: String) {

    /**
     * All eleven lists grow together, one add per element, and stay equal in length only while
     * each element has every key.
     */
    val ids = ArrayList<String>()
    val names = ArrayList<String>()
    val images = ArrayList<String>()
    val menuID = ArrayList<String>()
    val submenuID = ArrayList<String>()
    val typeID = ArrayList<String>()
    val likes = ArrayList<String>()
    val views = ArrayList<String>()
    val typeName = ArrayList<String>()
    val menuName = ArrayList<String>()
    val videoID = ArrayList<String>()

    val JSON_ARRAY = "slider_video"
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
     * It is set only inside parseJSON, so reading it before a parse gets past the first lookup
     * throws UninitializedPropertyAccessException.
     */
    lateinit var jsonArray: JSONArray
    /**
     * Appends without clearing, so a second call adds every entry again.
     */
    fun parseJSON() {
        try {
            val jsonObject = JSONObject(json)
            jsonArray = jsonObject.getJSONArray(JSON_ARRAY)

            for (i in 0 until jsonArray.length()) {
                val jo = jsonArray.getJSONObject(i)

                // getString throws when a key is missing, which stops the loop part-way through an
                // element, so earlier lists end up one entry longer than later ones.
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
        } catch (e: JSONException) {
            // Only JSONException is caught, and it is only printed. Results appended before the
            // failure are kept.
            e.printStackTrace()
        }
    }

}
