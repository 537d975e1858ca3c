package com.evmetix.onlinefree.hdmovies

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.evmetix.onlinefree.hdmovies.Activity.SplashActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Drives the app as a user does, from its launcher screen. */
object App {

    /** Launches SplashActivity, lets its delay pass and opens the screen it starts. */
    fun start(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        return open(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
    }

    /** Starts the app and agrees to the disclaimer. */
    fun home(): MainActivity {
        val main = start()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.disclaimer_dialog_tv_agree).performClick()
        return main
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper until the condition holds, as answers from the network land on it. */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
