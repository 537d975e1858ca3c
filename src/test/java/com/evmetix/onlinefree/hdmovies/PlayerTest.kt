/*
 * Tests the player's entry points and behaviour. Taps on every home section and on a genre list
 * must start VideoPlayActivity with the right item in its "key" JSON. The player must play the
 * path, record the video, keep favourites and likes and list related videos. FavouriteActivity is
 * checked empty and then with two added videos.
 */
package com.evmetix.onlinefree.hdmovies

import android.app.Activity
import android.content.Intent
import android.support.design.widget.NavigationView
import android.support.v7.app.ActionBar
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.VideoView
import com.evmetix.onlinefree.hdmovies.Activity.FavouriteActivity
import com.evmetix.onlinefree.hdmovies.Activity.VideoListActivity
import com.evmetix.onlinefree.hdmovies.Activity.VideoPlayActivity
import com.evmetix.onlinefree.hdmovies.Adapter.MainAdapter
import com.evmetix.onlinefree.hdmovies.Adapter.VideoAdapter
import com.evmetix.onlinefree.hdmovies.Model.VMvideos
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    private fun item(list: RecyclerView, position: Int): View {
        // Waits until the RecyclerView has bound a holder for the position, then returns its item
        // view for tapping.
        App.idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the view and returns the player's Intent that the tap started. */
    private fun tap(from: Activity, view: View): Intent {
        view.performClick()
        val intent = shadowOf(from).nextStartedActivity
        // Every tap under test must start the player, and this is checked before the intent is
        // used.
        assertEquals(VideoPlayActivity::class.java.name, intent.component!!.className)
        return intent
    }

    /**
     * Decodes the extra the way VideoPlayActivity does and keeps only the title.
     */
    private fun name(intent: Intent) = Gson().fromJson(intent.getStringExtra("key"), VMvideos::class.java).names

    private fun popular(main: MainActivity) = (App.section(main, 2) as MainAdapter.PopularHolder).recyclerView

    @Test
    fun tapsOnTheHomeAndOnAListOpenThePlayerWithTheItem() {
        val main = App.loadedHome()
        val slider = (App.section(main, 0) as MainAdapter.SliderHolder).viewPager
        // The slider's pages exist as children only after the pager lays them out.
        App.idleUntil { slider.childCount > 0 }
        assertEquals("Iron Harbor", name(tap(main, slider.getChildAt(0))))
        assertEquals("Second Chances", name(tap(main, item(popular(main), 0))))
        val trending = (App.section(main, 3) as MainAdapter.TrendingHolder).recyclerView
        assertEquals("Rogue Signal", name(tap(main, item(trending, 1))))

        // Genre tile 3 opens that genre's list, whose second item is The Ninth Guest.
        item((App.section(main, 1) as MainAdapter.GenreHolder).recyclerView, 3).performClick()
        val list = App.open(VideoListActivity::class.java, shadowOf(main).nextStartedActivity)
        App.idleUntil { list.recyclerView.adapter?.itemCount == 7 }
        assertEquals("The Ninth Guest", name(tap(list, item(list.recyclerView, 1))))
    }

    @Test
    fun thePlayerPlaysTheVideoRecordsItListsRelatedVideosAndKeepsFavouritesAndLikes() {
        val main = App.loadedHome()
        val player = App.open(VideoPlayActivity::class.java, tap(main, item(popular(main), 0)))
        assertEquals("Second Chances", player.supportActionBar!!.title)
        // The up arrow shows because onCreate enables home as up.
        assertTrue(player.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        val video = player.findViewById<VideoView>(R.id.video_play_video_view)
        assertEquals(App.serverUrl + "videos/130.mp4", shadowOf(video).videoURIString)
        // Opening alone writes the video into db_watch, before any tap.
        assertEquals(listOf("130"), App.ids("db_watch"))

        player.findViewById<View>(R.id.video_play_tv_favourite).performClick()
        player.findViewById<View>(R.id.video_play_tv_like).performClick()
        // Each button wrote its own table once.
        assertEquals(listOf("130"), App.ids("db_list"))
        assertEquals(listOf("130"), App.ids("db_like"))

        val related = player.findViewById<RecyclerView>(R.id.video_play_recycler_related)
        App.idleUntil { related.adapter!!.itemCount == 7 }
        assertEquals("Fields of Amber", name(tap(player, item(related, 0))))
        // Tapping a related video starts a new player and finishes this one.
        assertTrue(player.isFinishing)
    }

    @Test
    fun favouritesListTheAddedVideosNewestFirstAndOtherwiseTheErrorView() {
        val main = App.loadedHome()
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        menu.performIdentifierAction(R.id.nav_favourite, 0)
        val empty = App.open(FavouriteActivity::class.java, shadowOf(main).nextStartedActivity)
        // With no favourites, the error view shows and the list is hidden.
        App.idleUntil { empty.errorView.visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.recyclerView.visibility)

        for (position in 0..1) {
            // Each pass opens the player for popular item 0 or 1 and taps favourite, adding Second
            // Chances and then Rogue Signal.
            val player = App.open(VideoPlayActivity::class.java, tap(main, item(popular(main), position)))
            player.findViewById<View>(R.id.video_play_tv_favourite).performClick()
        }
        menu.performIdentifierAction(R.id.nav_favourite, 0)
        val favourites = App.open(FavouriteActivity::class.java, shadowOf(main).nextStartedActivity)
        App.idleUntil { favourites.recyclerView.adapter?.itemCount == 2 }
        // Newest first: the video added last leads the list.
        assertEquals(listOf("Rogue Signal", "Second Chances"), (favourites.recyclerView.adapter as VideoAdapter).dataList.map { it.names })
        assertEquals(View.GONE, favourites.errorView.visibility)
    }
}
