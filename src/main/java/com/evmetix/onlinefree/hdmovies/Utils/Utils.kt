/*
 * Bundles helpers that all work through one Activity: window and intent shortcuts, pixel and
 * visibility math, and a local SQLite store for three video lists plus an ad counter.
 * createDatabase puts the open database into the shared Constant.db, and the list and ad-counter
 * methods read it through the shared Constant.cr cursor field, so createDatabase has to run before
 * them. The three add methods skip duplicate v_id values and keep each table bounded by deleting
 * its smallest id before inserting. Two gates pace interstitial ads: displayAd keeps its counter
 * in db_f_ad, while displayAdWithBundle keeps Constant.count in memory and delays navigation until
 * the ad closes.
 */
package com.evmetix.onlinefree.hdmovies.Utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import com.evmetix.onlinefree.hdmovies.Helper.AdActivity
import com.evmetix.onlinefree.hdmovies.Helper.AdManager
import com.evmetix.onlinefree.hdmovies.R
import com.evmetix.onlinefree.hdmovies.Widget.CustomToast
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener

class Utils {
    /**
     * Supplies the context, resources, window, system services and package name that every helper
     * here uses.
     */
    val activity: Activity

    constructor(activity: Activity) {
        this.activity = activity
    }

    fun setSystemBarColors() {
        // statusBarColor and navigationBarColor exist only from API 21, so older devices keep
        // their default bars; the flag lets the window draw the bar backgrounds in the given
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(activity, R.color.colorPrimary)
            window.navigationBarColor = ContextCompat.getColor(activity, R.color.colorPrimary)
        }
    }

    fun shareApplication() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Online Free HD Movies \n" + appLink)
        // The chooser lets the user pick the sharing app each time; the shared text ends with the
        // store link from appLink.
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"))
    }

    fun rateApplication() {
        try {
            // Uses the market: scheme; any exception, for example when no installed app handles
            // that scheme, is swallowed, so the call then does nothing.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: Exception) {
        }

    }

    fun contactApplication() {
        val email = Intent(Intent.ACTION_SENDTO)
        email.type = "text/plain"
        email.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        email.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name))
        email.data = Uri.parse("mailto:" + activity.resources.getString(R.string.contact_email))
        activity.startActivity(email)
    }

    /**
     * Rebuilt from the package name on every read, so it always matches the running app's id.
     */
    val appLink: String
        get() = "https://play.google.com/store/apps/details?id=" + activity.packageName

    fun showVisibility(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hideVisibility(view: View) {
        view.visibility = View.GONE
    }

    fun dpToPx(dp: Int): Int {
        val r = activity.resources
        // applyDimension multiplies dp by the display density and the result is rounded to the
        // nearest pixel; for example 8 dp at density 2.0 gives 16 px, and 3 dp at density 1.5
        // gives 4.5, rounded to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics).toDouble()).toInt()
    }

    /**
     * Must run before any method that uses Constant.db, which is lateinit. "if not exists"
     * lets it run on every start without losing data. The three list tables share one column
     * layout, so their inserts match.
     */
    fun createDatabase() {
        Constant.db = activity.openOrCreateDatabase("af_online_hd_movies", Context.MODE_PRIVATE, null)
        Constant.db.execSQL("create table if not exists db_watch(id INTEGER PRIMARY KEY AUTOINCREMENT,v_id text,v_name text," +
                "v_video_id text,v_image text,menu_id text,submenu_id text,type_id text,likes text,views text,v_type_name text,menu_name text)")

        Constant.db.execSQL("create table if not exists db_list(id INTEGER PRIMARY KEY AUTOINCREMENT,v_id text,v_name text," +
                "v_video_id text,v_image text,menu_id text,submenu_id text,type_id text,likes text,views text,v_type_name text,menu_name text)")

        Constant.db.execSQL("create table if not exists db_like(id INTEGER PRIMARY KEY AUTOINCREMENT,v_id text,v_name text," +
                "v_video_id text,v_image text,menu_id text,submenu_id text,type_id text,likes text,views text,v_type_name text,menu_name text)")

        // db_setting and db_f_ad have one column each; displayAd uses db_f_ad as a single counter
        // row stored as text.
        Constant.db.execSQL("create table if not exists db_setting(i_disc text)")
        Constant.db.execSQL("create table if not exists db_f_ad(ad_limit text)")
    }

    /**
     * Inserts a title into db_list unless a row with the same v_id exists; a duplicate leaves the
     * table unchanged, so the old row keeps its place. Apostrophes are removed from names and
     * replaced by spaces in typeName and menuName before storing.
     */
    fun addToWatchlist(ids: String, names: String, videoID: String, images: String, menuID: String, submenuID: String, typeID: String, likes: String, views: String, typeName: String, menuName: String) {
        Constant.cr = Constant.db.rawQuery("select * from db_list where v_id=?", arrayOf(ids))
        if (Constant.cr.count == 0) {
            Constant.cr.close()
            Constant.cr = Constant.db.rawQuery("select * from db_list", null)
            // Eviction starts only when the table already holds more than listLimit rows, and then
            // one row, the one with the smallest autoincrement id, is deleted per insert; with
            // listLimit 10 the table grows to 11 rows and then stays at 11.
            if (Constant.cr.count > Constant.listLimit) {
                val cursor = Constant.db.rawQuery("select min(id) from db_list", null)
                cursor.moveToFirst()

                Constant.db.execSQL("delete from db_list where id=" + cursor.getString(0))
                cursor.close()

                Constant.db.execSQL("insert into db_list(v_id,v_name,v_video_id,v_image,menu_id,submenu_id,type_id,likes,views,v_type_name,menu_name)" +
                        "values(?,?,?,?,?,?,?,?,?,?,?)",
                        arrayOf<Any>(ids, names.replace("'".toRegex(), ""), videoID, images, menuID, submenuID,
                                typeID, likes, views, typeName.replace("'".toRegex(), " "), menuName.replace("'".toRegex(), " ")))

            } else {
                Constant.db.execSQL("insert into db_list(v_id,v_name,v_video_id,v_image,menu_id,submenu_id,type_id,likes,views,v_type_name,menu_name)" +
                        "values(?,?,?,?,?,?,?,?,?,?,?)",
                        arrayOf<Any>(ids, names.replace("'".toRegex(), ""), videoID, images, menuID, submenuID,
                                typeID, likes, views, typeName.replace("'".toRegex(), " "), menuName.replace("'".toRegex(), " ")))

            }
        }
        // Closes whichever cursor Constant.cr holds now: the v_id lookup if a duplicate was found,
        // otherwise the full-table query.
        Constant.cr.close()

    }

    /**
     * Same duplicate check, eviction and text handling as addToWatchlist, applied to db_watch and
     * bounded by contWatchLimit.
     */
    fun addToContWatch(ids: String, names: String, videoID: String, images: String, menuID: String, submenuID: String, typeID: String, likes: String, views: String, typeName: String, menuName: String) {
        Constant.cr = Constant.db.rawQuery("select * from db_watch where v_id=?", arrayOf(ids))
        if (Constant.cr.count == 0) {
            Constant.cr.close()
            Constant.cr = Constant.db.rawQuery("select * from db_watch", null)
            if (Constant.cr.count > Constant.contWatchLimit) {
                val cursor = Constant.db.rawQuery("select min(id) from db_watch", null)
                cursor.moveToFirst()

                Constant.db.execSQL("delete from db_watch where id=" + cursor.getString(0))
                cursor.close()

                Constant.db.execSQL("insert into db_watch(v_id,v_name,v_video_id,v_image,menu_id,submenu_id,type_id,likes,views,v_type_name,menu_name)" +
                        "values(?,?,?,?,?,?,?,?,?,?,?)",
                        arrayOf<Any>(ids, names.replace("'".toRegex(), ""), videoID, images, menuID, submenuID,
                                typeID, likes, views, typeName.replace("'".toRegex(), " "), menuName.replace("'".toRegex(), " ")))

            } else {
                Constant.db.execSQL("insert into db_watch(v_id,v_name,v_video_id,v_image,menu_id,submenu_id,type_id,likes,views,v_type_name,menu_name)" +
                        "values(?,?,?,?,?,?,?,?,?,?,?)",
                        arrayOf<Any>(ids, names.replace("'".toRegex(), ""), videoID, images, menuID, submenuID,
                                typeID, likes, views, typeName.replace("'".toRegex(), " "), menuName.replace("'".toRegex(), " ")))

            }
        }
        Constant.cr.close()
    }

    /**
     * Same duplicate check, eviction and text handling as addToWatchlist, applied to db_like and
     * bounded by likeLimit.
     */
    fun addToLike(ids: String, names: String, videoID: String, images: String, menuID: String, submenuID: String, typeID: String, likes: String, views: String, typeName: String, menuName: String) {
        Constant.cr = Constant.db.rawQuery("select * from db_like where v_id=?", arrayOf(ids))
        if (Constant.cr.count == 0) {
            Constant.cr.close()
            Constant.cr = Constant.db.rawQuery("select * from db_like", null)
            if (Constant.cr.count > Constant.likeLimit) {
                val cursor = Constant.db.rawQuery("select min(id) from db_like", null)
                cursor.moveToFirst()

                Constant.db.execSQL("delete from db_like where id=" + cursor.getString(0))
                cursor.close()
                Constant.db.execSQL("insert into db_like(v_id,v_name,v_video_id,v_image,menu_id,submenu_id,type_id,likes,views,v_type_name,menu_name)" +
                        "values(?,?,?,?,?,?,?,?,?,?,?)",
                        arrayOf<Any>(ids, names.replace("'".toRegex(), ""), videoID, images, menuID, submenuID,
                                typeID, likes, views, typeName.replace("'".toRegex(), " "), menuName.replace("'".toRegex(), " ")))

            } else {

                Constant.db.execSQL("insert into db_like(v_id,v_name,v_video_id,v_image,menu_id,submenu_id,type_id,likes,views,v_type_name,menu_name)" +
                        "values(?,?,?,?,?,?,?,?,?,?,?)",
                        arrayOf<Any>(ids, names.replace("'".toRegex(), ""), videoID, images, menuID, submenuID,
                                typeID, likes, views, typeName.replace("'".toRegex(), " "), menuName.replace("'".toRegex(), " ")))

            }
        }
        Constant.cr.close()
    }

    fun isNetworkAvailable(): Boolean {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network, which yields false rather
        // than an exception.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Each read loads a fresh fade-in Animation, so callers never share one animation instance.
     */
    val animation: Animation
        get() = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in)

    fun setHome() {
    }

    /**
     * Splits a fixed spacing between neighbouring cells of a grid with spanCount columns so that
     * every gap between two items adds up to spacing; includeEdge chooses whether the outer left,
     * right and top borders also get spacing.
     */
    class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View,
                                    parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view) // item position
            val column = position % spanCount // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left 30, 20, 10 and
                // right 10, 20, 30, so each inner gap is 10+20 or 20+10 = 30 and both outer edges
                // are 30.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount

                // Only items in the first row get top space here; every item gets bottom space, so
                // rows stay spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing
                }
                outRect.bottom = spacing // item bottom
            } else {
                // With spanCount 3 and spacing 30, columns get left 0, 10, 20 and right 20, 10, 0:
                // outer edges stay flush and inner gaps still add up to 30.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                // Rows after the first get top space instead of bottom space, so no space appears
                // above the first row or below the last.
                if (position >= spanCount) {
                    outRect.top = spacing // item top
                }
            }
        }
    }

    /**
     * Treats a view as visible only if it is non-null, shown with all its ancestors, and its
     * on-screen rectangle overlaps the display bounds.
     */
    fun isVisible(view: View?): Boolean {
        if (view == null)
            return false

        if (!view.isShown)
            return false

        val actualPosition = Rect()
        view.getGlobalVisibleRect(actualPosition)
        val screen = Rect(0, 0, screenWidth, screenHeight)
        // intersect shrinks actualPosition to the overlap and returns whether any overlap exists.
        return actualPosition.intersect(screen)
    }

    /**
     * Reads the default display's metrics on every access, so the value follows rotation.
     */
    val screenWidth: Int
        get() {
            val displayMetrics = DisplayMetrics()
            val windowManager = activity.windowManager
            windowManager.defaultDisplay
                    .getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }

    val screenHeight: Int
        get() {
            val displayMetrics = DisplayMetrics()
            val windowManager = activity.windowManager
            windowManager.defaultDisplay
                    .getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

    fun setImageTintColor(view: ImageView, color: Int) {
        view.setColorFilter(ContextCompat.getColor(activity, color))
    }

    fun hideKeyBoard(v: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Needs a view that is attached to a window, since the keyboard is hidden for that view's
        // window token.
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    fun showToast(msg: String) {
        val toast = CustomToast(activity)
        toast.setCustomView(msg)
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Shows an interstitial through AdActivity every time the stored counter reaches adLimit. The
     * first call with no row inserts adLimit and shows an ad, so the second call also shows one
     * and resets the counter to 0; with adLimit 3, the calls after that go 0 to 1, 1 to 2, 2 to 3,
     * and the sixth call shows the next ad.
     */
    fun displayAd() {
        Constant.cr = Constant.db.rawQuery("select * from db_f_ad", null)
        if (Constant.cr.count >= 1) {
            Constant.cr.moveToFirst()
            val limit = Integer.parseInt(Constant.cr.getString(0))
            if (limit == Constant.adLimit) {
                Constant.db.execSQL("update db_f_ad set ad_limit='0'")
                viewAd()
            } else {
                Constant.db.execSQL("update db_f_ad set ad_limit='" + (limit + 1) + "'")
            }
        } else {
            Constant.db.execSQL("insert into db_f_ad(ad_limit)values('" + Constant.adLimit + "')")
            viewAd()
        }
        Constant.cr.close()
    }

    /**
     * Starts AdActivity directly, without looking at either ad counter.
     */
    fun viewAd() {
        val intent = Intent(activity, AdActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * Opens intent either at once or after a loaded interstitial closes. The ad is offered only
     * when Constant.count equals Constant.limit.
     */
    fun displayAdWithBundle(intent: Intent) {
        if (Constant.count == Constant.limit) {
            if (AdManager.interstitialAd.isAdLoaded) {
                // The counter restarts at 1, not 0; with limit 3, two plain navigations then
                // happen before the next ad.
                Constant.count = 1
                AdManager.showAd()
                AdManager.interstitialAd
                        .setAdListener(object : InterstitialAdListener {
                            override fun onError(ad: Ad?, adError: AdError?) {
                                AdManager.loadAd(activity)
                                activity.startActivity(intent)
                            }

                            override fun onAdLoaded(ad: Ad?) {

                            }

                            override fun onAdClicked(ad: Ad?) {

                            }

                            override fun onLoggingImpression(ad: Ad?) {

                            }

                            override fun onInterstitialDisplayed(ad: Ad?) {

                            }

                            override fun onInterstitialDismissed(ad: Ad?) {
                                AdManager.loadAd(activity)
                                activity.startActivity(intent)
                            }

                        })
            } else {
                // When no ad is loaded the counter is left at the limit, so the next call checks
                // for a loaded ad again before counting further.
                activity.startActivity(intent)
            }
        } else {
            Constant.count = Constant.count + 1
            activity.startActivity(intent)
        }
    }
}
