/*
 * Robolectric tests of BrowseActivity, VideoListActivity and SearchResultActivity against the stub
 * catalogue. They cover first pages, paging at the end of a list, the stop past the last page,
 * genre chips and search results. They also cover the retry and cancel paths when the network or
 * the service is gone. Outages come from clearing the active network info or from pointing
 * hdmovies.serverUrl at a dead address, and every wait goes through App.idleUntil.
 */
package com.evmetix.onlinefree.hdmovies

import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.evmetix.onlinefree.hdmovies.Activity.BrowseActivity
import com.evmetix.onlinefree.hdmovies.Activity.SearchResultActivity
import com.evmetix.onlinefree.hdmovies.Activity.VideoListActivity
import com.evmetix.onlinefree.hdmovies.Adapter.MainAdapter
import com.evmetix.onlinefree.hdmovies.Adapter.VideoAdapter
import com.facebook.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ListTest {

    /**
     * Reads the adapter's dataList, so it sees loaded items whether or not their views are laid
     * out.
     */
    private fun titles(list: RecyclerView) = (list.adapter as VideoAdapter).dataList.map { it.names }

    /** Taps the home's Comedy tile and returns the Intent that it started. */
    private fun comedy(main: MainActivity): Intent {
        (App.section(main, 1) as MainAdapter.GenreHolder).recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Position 1 of the genre row is Comedy in the catalogue's genre order.
        return shadowOf(main).nextStartedActivity
    }

    /** The banner reports once more, as a refreshed one does. */
    private fun bannerReportsAgain(banner: AdView) {
        // Used before asserting an unchanged item count, which checks that an ad callback does not
        // reload the list.
        banner.loadAd()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for the list to hold the count, then scrolls to its end as a user does. */
    private fun scrollToEndOnceLoaded(list: RecyclerView, count: Int) {
        App.idleUntil { list.adapter?.itemCount == count }
        list.scrollToPosition(count - 1)
    }

    @Test
    fun popularListsItsFirstPageThenTheNextAtTheEndAndItsGenreChipsOpenAGenre() {
        val main = App.loadedHome()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_popular, 0)
        val browse = App.open(BrowseActivity::class.java, shadowOf(main).nextStartedActivity)
        assertEquals("Popular Movies", browse.supportActionBar!!.title)
        // The first page holds 20; scrolling to its end loads one more page of 10.
        scrollToEndOnceLoaded(browse.recyclerView, 20)
        App.idleUntil { browse.recyclerView.adapter!!.itemCount == 30 }
        // Thirty distinct titles show the second page is not a repeat of the first.
        assertEquals(30, titles(browse.recyclerView).toSet().size)
        bannerReportsAgain(browse.adView)
        assertEquals(30, browse.recyclerView.adapter!!.itemCount)
        assertEquals(1, browse.recyclerViewCategory.itemDecorationCount)

        val chips = browse.recyclerViewCategory
        App.idleUntil { chips.findViewHolderForAdapterPosition(2) != null }
        // Chip 2 carries genre id "3" and name "Drama" into the extras of the VideoListActivity it
        // starts.
        chips.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val genre = shadowOf(browse).nextStartedActivity
        assertEquals(VideoListActivity::class.java.name, genre.component!!.className)
        assertEquals("3", genre.getStringExtra("ids"))
        assertEquals("Drama", genre.getStringExtra("names"))
    }

    @Test
    fun aGenreTileListsThatGenreAloneAndPagingStopsPastItsLastPage() {
        val main = App.loadedHome()
        val list = App.open(VideoListActivity::class.java, comedy(main))
        assertEquals("Comedy", list.supportActionBar!!.title)
        scrollToEndOnceLoaded(list.recyclerView, 7)
        assertEquals(listOf("My Robot Roommate", "Pizza Wars", "The Neighbour Next Door", "Lost in Lisbon",
                "Office Pranksters", "Uncle Barney's Farm", "The Wedding Mix-Up"), titles(list.recyclerView))
        // Asking past the last page ends with currentPage at 2 and the load-more view hidden.
        App.idleUntil { list.currentPage == 2 && list.loadMore.visibility == View.GONE }
        bannerReportsAgain(list.adView)
        // Scrolling to both ends again must not ask for a third page: the page stays 2 and the
        // count stays 7.
        for (position in listOf(0, 6)) {
            list.recyclerView.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertEquals(2, list.currentPage)
        assertEquals(7, list.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun aNextPageAskedForWithoutNetworkPagesAgainAfterRetry() {
        val main = App.loadedHome()
        val list = App.open(VideoListActivity::class.java, comedy(main))
        val manager = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        // The network is cleared after the screen opened, so the first page still loads and only
        // the next-page request finds no network.
        shadowOf(manager).setActiveNetworkInfo(null)
        scrollToEndOnceLoaded(list.recyclerView, 7)
        App.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.network_layout_tv_retry) != null }
        shadowOf(manager).setActiveNetworkInfo(network)
        retry()
        // After Retry the test scrolls to the end again and waits for page 2.
        scrollToEndOnceLoaded(list.recyclerView, 7)
        App.idleUntil { list.currentPage == 2 }
    }

    @Test
    fun withoutNetworkAListAsksToRetryAndCancelClosesIt() {
        val main = App.home()
        // With no network before Trending opens, the list's first request shows the offline
        // dialog, whose Cancel finishes the screen.
        shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_trending, 0)
        val browse = App.open(BrowseActivity::class.java, shadowOf(main).nextStartedActivity)
        App.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.network_layout_tv_cancel) != null }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.network_layout_tv_cancel).performClick()
        assertTrue(browse.isFinishing)
    }

    /**
     * The default loads a fresh home on each call, while passing main reuses a running one.
     */
    private fun search(query: String, main: MainActivity = App.loadedHome()): SearchResultActivity {
        val intent = Intent(Intent.ACTION_SEARCH).setClass(main, SearchResultActivity::class.java)
        return App.open(SearchResultActivity::class.java, intent.putExtra(SearchManager.QUERY, query))
    }

    /** Opens a screen while the service is down and waits for it to ask to retry; then the service is back. */
    private fun <T> whileTheServiceIsDown(open: () -> T): T {
        // The previous latest dialog is kept so a new one is told apart by identity, since an
        // older retry dialog may still be the latest.
        val before = ShadowDialog.getLatestDialog()
        System.setProperty("hdmovies.serverUrl", "http://127.0.0.1:1/")
        val screen = open()
        App.idleUntil { ShadowDialog.getLatestDialog().let { it !== before && it.findViewById<View>(R.id.network_layout_tv_retry) != null } }
        // Restored only once the new dialog is up, so the failure is seen first and Retry then
        // reaches the stub.
        System.setProperty("hdmovies.serverUrl", App.serverUrl)
        return screen
    }

    private fun retry() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.network_layout_tv_retry).performClick()

    @Test
    fun aFailedRequestAsksToRetryAndRetryLoadsTheList() {
        val main = App.loadedHome()
        // Trending is only opened while the service is down, to show that its failure asks to
        // retry; it is not retried.
        whileTheServiceIsDown {
            main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_trending, 0)
            App.open(BrowseActivity::class.java, shadowOf(main).nextStartedActivity)
        }
        // The Comedy tap is made while the service is up, so only the list screen's own request
        // meets the outage.
        val genre = comedy(main)
        val list = whileTheServiceIsDown { App.open(VideoListActivity::class.java, genre) }
        retry()
        App.idleUntil { list.recyclerView.adapter!!.itemCount == 7 }
        val search = whileTheServiceIsDown { search("HARBOR", main) }
        retry()
        App.idleUntil { search.recyclerView.adapter!!.itemCount == 2 }
    }

    @Test
    fun aSearchListsTheMatchingVideos() {
        val search = search("HARBOR")
        // The upper-case query still yields the two Harbor titles, in the order asserted below.
        App.idleUntil { search.recyclerView.adapter?.itemCount == 2 }
        assertEquals(listOf("Harbor Lights", "Iron Harbor"), titles(search.recyclerView))
        bannerReportsAgain(search.adView)
        assertEquals(2, search.recyclerView.adapter!!.itemCount)
        assertEquals(1, search.recyclerViewCategory.itemDecorationCount)
    }

    @Test
    fun aSearchWithNoMatchSaysNotFoundAndItsButtonClosesTheScreen() {
        val search = search("zzz")
        // A query with no match ends in an AlertDialog whose message contains "Not Found".
        App.idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("Not Found"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The looper is drained so the work posted by the click has run before isFinishing is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(search.isFinishing)
    }
}
