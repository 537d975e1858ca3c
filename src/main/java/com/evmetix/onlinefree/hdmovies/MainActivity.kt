/*
 * Runs the home screen: a navigation drawer, a search action and a single-column list filled
 * through MainAdapter. onCreate sets up the toolbar and drawer and builds the list view. Then
 * disclaimer() reads a flag from the db_setting table and either shows an acceptance dialog or
 * goes straight to init(). init() gives the list a fresh adapter, and setData() fills it only when
 * the network is available; otherwise a retry dialog loops back to init(). Drawer items start
 * other screens or Utils actions, and the companion keeps a static handle to the instance.
 */
package com.evmetix.onlinefree.hdmovies

import android.app.Dialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.widget.TextView

import com.evmetix.onlinefree.hdmovies.Activity.BrowseActivity
import com.evmetix.onlinefree.hdmovies.Activity.DisclaimerActivity
import com.evmetix.onlinefree.hdmovies.Activity.FavouriteActivity
import com.evmetix.onlinefree.hdmovies.Activity.PolicyActivity
import com.evmetix.onlinefree.hdmovies.Adapter.MainAdapter
import com.evmetix.onlinefree.hdmovies.Helper.AdManager
import com.evmetix.onlinefree.hdmovies.Helper.Support
import com.evmetix.onlinefree.hdmovies.Utils.Constant
import com.evmetix.onlinefree.hdmovies.Utils.Utils
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Row keys handed to MainAdapter; every init() call replaces this list.
     */
    lateinit var dataList: ArrayList<Int>
    lateinit var navigationView: RecyclerView
    lateinit var adapter: MainAdapter
    /**
     * Set by the first back press while the drawer is closed; while it is true, back goes to the
     * default handling.
     */
    var isBack: Boolean = false

    lateinit var utils: Utils
    lateinit var recyclerView: RecyclerView
    lateinit var mLayoutManager: GridLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Publishes this instance through the companion before any later step can read it.
        mainActivity = this
        // Created before declare(), which needs it for dpToPx.
        utils = Utils(this)
        utils.setSystemBarColors()
        AudienceNetworkAds.initialize(this)
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID")
        val toggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawer_layout), toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        // declare() must run before disclaimer(), because init() assigns the adapter to the
        // lateinit recyclerView.
        declare()
        disclaimer()
        AdManager.loadAd(this)
    }

    fun declare() {
        recyclerView = findViewById(R.id.main_recycler)
        // A span count of 1 gives a single column; the decoration uses the same count and 5dp
        // converted to pixels.
        mLayoutManager = GridLayoutManager(this, 1)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.addItemDecoration(Utils.GridSpacingItemDecoration(1, utils.dpToPx(5), false))
        recyclerView.itemAnimator = DefaultItemAnimator()

    }

    fun disclaimer() {
        // Fills the shared Constant.cr cursor; the first column of the first row holds the
        // disclaimer flag, and '0' means it has not been accepted.
        Constant.cr = Constant.db.rawQuery("select * from db_setting", null)
        if (Constant.cr.count >= 1) {
            Constant.cr.moveToFirst()
            if (Constant.cr.getString(0) == "0") {
                onDisclaimer()
            } else {
                init()
            }
        } else {
            // With no row yet, this seeds one with '0' so later launches find the flag, then asks
            // for acceptance.
            Constant.db.execSQL("insert into db_setting(i_disc)values('0')")
            onDisclaimer()
        }
        // The dialog does not block, so the cursor is closed right after the decision, before the
        // user answers.
        Constant.cr.close()
    }

    fun init() {
        // A new list and adapter on every call, so a retry starts from an empty list instead of
        // appending to the old one.
        dataList = ArrayList()
        adapter = MainAdapter(this, dataList)
        recyclerView.adapter = adapter
        setData()
    }

    fun setData() {
        if (utils.isNetworkAvailable()) {
            // Adds keys 0 until Constant.mainHolder; with mainHolder 3 the list becomes [0, 1, 2],
            // followed by one full refresh.
            for (key in 0 until Constant.mainHolder) {
                dataList.add(key)
            }
            adapter.notifyDataSetChanged()
        } else {
            // When offline, the list stays empty and the user is asked to retry or leave.
            onNetwork()
        }
    }

    fun onNetwork() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_network)
        val tv_cancel = dialog.findViewById<TextView>(R.id.network_layout_tv_cancel)
        val tv_retry = dialog.findViewById<TextView>(R.id.network_layout_tv_retry)
        tv_cancel.setOnClickListener {
            dialog.cancel()
            finish()
        }
        tv_retry.setOnClickListener {
            // Retry reruns init(), which checks the network again and shows a fresh dialog if the
            // device is still offline.
            init()
            dialog.cancel()
        }
        dialog.show()
    }

    fun onDisclaimer() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_disclaimer)

        val tv_cancel = dialog.findViewById<TextView>(R.id.disclaimer_dialog_tv_cancel)
        val tv_agree = dialog.findViewById<TextView>(R.id.disclaimer_dialog_tv_agree)

        val tv_policy = dialog.findViewById<TextView>(R.id.disclaimer_dialog_tv_policy)
        // Opens the policy screen over the dialog without dismissing it.
        tv_policy.setOnClickListener {
            tv_policy.startAnimation(utils.animation)
            val intent = Intent(this@MainActivity, PolicyActivity::class.java)
            startActivity(intent)
        }
        tv_cancel.setOnClickListener {
            dialog.cancel()
            finish()
        }
        tv_agree.setOnClickListener {
            // Stores acceptance so that disclaimer() goes straight to init() on later launches.
            Constant.db.execSQL("update db_setting set i_disc='1'")
            init()
            dialog.cancel()
        }
        dialog.show()
    }

    override fun onBackPressed() {
        // An open drawer takes the press; only a closed drawer leads on to the exit check.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(
            GravityCompat.START
        )
        else {
            if (isBack) super.onBackPressed()
            else {
                isBack = true
                utils.showToast("Press back again to exit.")
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)

        // Associate searchable configuration with the SearchView
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        // Links the SearchView to the searchable configuration declared for this activity's
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        return true
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_popular -> {
                val intent = Intent(this@MainActivity, BrowseActivity::class.java)
                val bundle = Bundle()
                // Popular and trending both open BrowseActivity and differ only in the endpoint
                // path and the names extra in the bundle.
                bundle.putString("api", Support.serverUrl + Support.randomPageUrl)
                bundle.putString("names", Constant.popular)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.nav_trending -> {
                val intent = Intent(this@MainActivity, BrowseActivity::class.java)
                val bundle = Bundle()
                bundle.putString("api", Support.serverUrl + Support.trendingUrl)
                bundle.putString("names", Constant.trending)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.nav_favourite -> {
                val intent = Intent(this@MainActivity, FavouriteActivity::class.java)
                startActivity(intent)
            }
            R.id.nav_policy -> {
                val intent = Intent(this@MainActivity, PolicyActivity::class.java)
                startActivity(intent)
            }
            R.id.nav_disclaimer -> {
                val intent = Intent(this@MainActivity, DisclaimerActivity::class.java)
                startActivity(intent)
            }
            R.id.nav_contact -> utils.contactApplication()
            R.id.nav_share -> utils.shareApplication()
            R.id.nav_rate -> utils.rateApplication()
        }
        // Every item, matched or not, closes the drawer and reports the selection as handled.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    companion object {
        /**
         * Reading this before onCreate runs throws UninitializedPropertyAccessException.
         */
        lateinit var mainActivity: MainActivity
    }
}
