/*
 * Robolectric tests of the home screen against the stub catalogue. They cover the four sections
 * and their titles, rebinding, the failure and offline retries, the drawer's destinations and the
 * back-press sequence. Each test starts from App.home or App.loadedHome, so the disclaimer is
 * already agreed and, for the latter, every section has loaded.
 */
package com.evmetix.onlinefree.hdmovies

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.evmetix.onlinefree.hdmovies.Activity.BrowseActivity
import com.evmetix.onlinefree.hdmovies.Activity.DisclaimerActivity
import com.evmetix.onlinefree.hdmovies.Activity.FavouriteActivity
import com.evmetix.onlinefree.hdmovies.Activity.PolicyActivity
import com.evmetix.onlinefree.hdmovies.Adapter.MainAdapter
import com.evmetix.onlinefree.hdmovies.Utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Test
    fun theHomeFillsItsFourSectionsFromTheService() {
        val main = App.loadedHome()
        // Section 0 is the slider: five titles, one pager page per title, and a visible page
        // indicator.
        val slider = App.section(main, 0) as MainAdapter.SliderHolder
        assertEquals(listOf("Iron Harbor", "Whispers in the Attic", "Harbor Lights", "Pizza Wars", "Rogue Signal"), App.titles(slider))
        assertEquals(5, slider.viewPager.adapter!!.count)
        assertEquals(View.VISIBLE, slider.indicator.visibility)
        // Sections 1 to 3 are genres, popular and trending; trending is checked only for its count
        // of ten and its first title.
        assertEquals(listOf("Action", "Comedy", "Drama", "Horror"), App.titles(App.section(main, 1)))
        assertEquals(listOf("Second Chances", "Rogue Signal", "Candle in the Dark", "Fields of Amber"), App.titles(App.section(main, 2)))
        val trending = App.titles(App.section(main, 3))
        assertEquals(10, trending.size)
        assertEquals("Second Chances", trending[0])
    }

    @Test
    fun aSectionBoundAgainShowsItsItemsAndSpacingOnce() {
        val main = App.loadedHome()
        for (position in 1 until Constant.mainHolder) {
            val section = App.section(main, position)
            val titles = App.titles(section)
            // Rebinding the same holder makes the section load its list again. The observer
            // registered next still catches the answer, because the answer only lands when the
            // looper is pumped.
            main.adapter.bindViewHolder(section, position)
            val list = when (section) {
                is MainAdapter.GenreHolder -> section.recyclerView
                is MainAdapter.PopularHolder -> section.recyclerView
                else -> (section as MainAdapter.TrendingHolder).recyclerView
            }
            var answered = false
            list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    answered = true
                }
            })
            // onChanged marks the reload's notifyDataSetChanged, so the assertions below see the
            // reloaded data.
            App.idleUntil { answered }
            // Same titles and a single decoration mean a second bind neither appends items nor
            // stacks another ItemDecoration.
            assertEquals(titles, App.titles(section))
            assertEquals(1, list.itemDecorationCount)
        }
    }

    @Test
    fun aFailedSliderShowsTheErrorDialogAndRetryReloadsTheHome() {
        // Nothing is expected to listen on port 1 of the loopback address, so the slider request
        // fails and the error dialog appears.
        val main = App.home("http://127.0.0.1:1/")
        App.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.error_dialog_tv_retry) != null }
        // The address is switched back before Retry, so the reload reaches the stub.
        System.setProperty("hdmovies.serverUrl", App.serverUrl)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.error_dialog_tv_retry).performClick()
        assertEquals(5, App.titles(App.section(main, 0)).size)
    }

    @Test
    fun withoutNetworkTheHomeAsksToRetry() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The real network info is kept so it can be restored before Retry.
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(null)
        val main = App.home()
        val dialog = ShadowDialog.getLatestDialog()
        // No wait is needed, because the offline dialog is already showing when home returns.
        assertTrue(dialog.isShowing)
        connectivity.setActiveNetworkInfo(network)
        dialog.findViewById<TextView>(R.id.network_layout_tv_retry).performClick()
        // With the network back, Retry dismisses the dialog and the genre section loads its four
        // titles.
        assertFalse(dialog.isShowing)
        assertEquals(4, App.titles(App.section(main, 1)).size)
    }

    @Test
    fun eachDrawerItemStartsItsScreenOrIntent() {
        val main = App.home()
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // nextStartedActivity pops Robolectric's queue of started intents, so each pick returns
        // only the intent of that item.
        fun pick(id: Int): Intent {
            menu.performIdentifierAction(id, 0)
            return shadowOf(main).nextStartedActivity
        }
        // Popular is checked only by its api extra, the service address plus the popular-page
        // endpoint.
        assertEquals(App.serverUrl + "fetch_video_random_page.php", pick(R.id.nav_popular).getStringExtra("api"))
        val trending = pick(R.id.nav_trending)
        assertEquals(BrowseActivity::class.java.name, trending.component!!.className)
        assertEquals(App.serverUrl + "fetch_video_trending.php", trending.getStringExtra("api"))
        assertEquals(FavouriteActivity::class.java.name, pick(R.id.nav_favourite).component!!.className)
        assertEquals(PolicyActivity::class.java.name, pick(R.id.nav_policy).component!!.className)
        assertEquals(DisclaimerActivity::class.java.name, pick(R.id.nav_disclaimer).component!!.className)
        assertEquals("mailto:contact@example.com", pick(R.id.nav_contact).dataString)
        val share = pick(R.id.nav_share)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(Intent.ACTION_SEND, (share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
        assertEquals("market://details?id=com.evmetix.onlinefree.hdmovies", pick(R.id.nav_rate).dataString)
    }

    @Test
    fun backClosesTheDrawerThenAsksOnceBeforeExiting() {
        val main = App.home()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened without animation so the first back press finds the drawer open at once.
        drawer.openDrawer(GravityCompat.START, false)
        main.onBackPressed()
        // Closing is animated, so the clock is advanced a second, a scroll step is forced and the
        // looper is drained before the drawer reads as closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        drawer.computeScroll() // the drawer's slide moves on at each drawing pass
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(0, ShadowToast.shownToastCount())
        main.onBackPressed()
        // The second press warns through CustomToast, whose message sits in
        // toast_custom_tv_message, and keeps the screen open.
        assertEquals("Press back again to exit.", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_custom_tv_message).text)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        // The third press in a row finishes the activity.
        assertTrue(main.isFinishing)
    }
}
