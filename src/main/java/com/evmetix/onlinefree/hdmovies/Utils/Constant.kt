/*
 * Holds app-wide labels, limits and scale factors, plus mutable shared state (lists, a counter, a
 * cursor and a database handle) in one object that any caller can read or change.
 */
package com.evmetix.onlinefree.hdmovies.Utils

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

object Constant {
    val appId: String = "5"
    val postFix: String = " Movies"
    val postFix2: String = " Scene"
    val searchCons: String = "Search Result"
    val trending: String = "Trending Movies"
    val recent: String = "Recently Added"
    val popular: String = "Popular Movies"
    val watchlist: String = "db_list"
    val contwatch: String = "db_watch"
    val like: String = "db_like"
    val listLimit: Int = 40
    val contWatchLimit: Int = 40
    val likeLimit: Int = 40
    val ids: ArrayList<Int> = arrayListOf()
    val images: ArrayList<Int> = arrayListOf()
    val names: ArrayList<String> = arrayListOf()
    val BIG_SCALE = 1.0f
    val SMALL_SCALE = 0.9f
    /**
     * Evaluates to about 0.1f, the gap between full and reduced scale.
     */
    val DIFF_SCALE = BIG_SCALE - SMALL_SCALE
    val mainHolder: Int = 4
    val topArrow = 12
    val minimumContWatch : Int = 4
    var count : Int = 2
    /**
     * Reading cr or db before it is assigned throws UninitializedPropertyAccessException, so
     * callers must set them first.
     */
    lateinit var cr : Cursor
    lateinit var db : SQLiteDatabase

    val limit: Int = 2
    val adLimit: Int = 1

}
