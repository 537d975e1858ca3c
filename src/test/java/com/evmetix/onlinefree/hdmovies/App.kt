/*
 * Shared test driver. It starts the stub web service once and points the app at it through the
 * hdmovies.serverUrl system property. It then walks the launch path from SplashActivity through
 * the disclaimer to a loaded home. The helpers build on each other in that order, start, then
 * home, then loadedHome. Every wait runs through idleUntil, which pumps the main looper while
 * network answers arrive.
 */
package com.evmetix.onlinefree.hdmovies

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.evmetix.onlinefree.hdmovies.Activity.SplashActivity
import com.evmetix.onlinefree.hdmovies.Adapter.MainAdapter
import com.evmetix.onlinefree.hdmovies.Utils.Constant
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import webservice.WebService
import java.time.Duration

/** Drives the app as a user does, from its launcher screen. */
object App {

    /** The stub web service, started once on a free port. */
    val serverUrl: String by lazy { WebService(WebService.CATALOGUE).start(0) }

    /** Launches SplashActivity against the server, lets its delay pass and opens the screen it starts. */
    fun start(server: String = serverUrl): MainActivity {
        // Set before any screen is built, so the first requests already use this address.
        System.setProperty("hdmovies.serverUrl", server)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advancing the looper clock by exactly the splash delay runs the delayed start of the
        // next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.SPLASH_DELAY))
        return open(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
    }

    /** Starts the app and agrees to the disclaimer. */
    fun home(server: String = serverUrl): MainActivity {
        val main = start(server)
        // Assumes the disclaimer is the latest dialog right after start.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.disclaimer_dialog_tv_agree).performClick()
        return main
    }

    /** Opens the home and scrolls through its sections until each has loaded. */
    fun loadedHome(): MainActivity {
        val main = home()
        for (position in 0 until Constant.mainHolder) section(main, position)
        return main
    }

    fun section(main: MainActivity, position: Int): RecyclerView.ViewHolder {
        // Scrolling first makes the RecyclerView bind the holder; until then
        // findViewHolderForAdapterPosition returns null.
        main.recyclerView.scrollToPosition(position)
        // A section counts as loaded once it is bound and shows at least one title, so a section
        // that stays empty times out.
        idleUntil { main.recyclerView.findViewHolderForAdapterPosition(position).let { it != null && titles(it).isNotEmpty() } }
        return main.recyclerView.findViewHolderForAdapterPosition(position)!!
    }

    /** The titles a home section shows. */
    fun titles(section: RecyclerView.ViewHolder): List<String> = when (section) {
        is MainAdapter.SliderHolder -> section.mList.map { it.names }
        is MainAdapter.GenreHolder -> MainAdapter.GenreHolder.mList.map { it.names }
        is MainAdapter.PopularHolder -> section.mList.map { it.names }
        else -> (section as MainAdapter.TrendingHolder).mList.map { it.names }
    }

    /** The video ids a list table holds, oldest first. */
    fun ids(table: String) = Constant.db.rawQuery("select v_id from $table order by id", null).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component!!.className)
        // setup runs the full create, start and resume sequence, so the screen's onCreate work has
        // happened on return.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper until the condition holds, as answers from the network land on it. */
    fun idleUntil(condition: () -> Boolean) {
        // A ten-second wall-clock limit; past it, check throws IllegalStateException with "timed
        // out".
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The sleep lets the HTTP threads make progress; idleFor then advances the main looper
            // by 20 ms and runs whatever they posted.
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }
}
