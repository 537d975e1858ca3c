package com.evmetix.onlinefree.hdmovies

import android.os.Looper
import android.widget.TextView
import com.evmetix.onlinefree.hdmovies.Activity.PolicyActivity
import com.evmetix.onlinefree.hdmovies.Activity.SplashActivity
import com.evmetix.onlinefree.hdmovies.Utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashCreatesTheDatabaseAndOpensMainAfterItsDelay() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val tables = Constant.db.rawQuery("select name from sqlite_master where type='table' and name like 'db_%'", null)
        assertEquals(5, tables.count)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun agreeingToTheDisclaimerIsStoredAndALaterLaunchSkipsIt() {
        App.start()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.disclaimer_dialog_tv_agree).performClick()
        assertFalse(dialog.isShowing)
        val setting = Constant.db.rawQuery("select i_disc from db_setting", null)
        setting.moveToFirst()
        assertEquals("1", setting.getString(0))

        App.start()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.findViewById<TextView>(R.id.disclaimer_dialog_tv_agree) != null })
    }

    @Test
    fun theDisclaimerLinksToThePolicyAndCancelClosesTheApp() {
        val main = App.start()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.disclaimer_dialog_tv_policy).performClick()
        assertEquals(PolicyActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        dialog.findViewById<TextView>(R.id.disclaimer_dialog_tv_cancel).performClick()
        assertTrue(main.isFinishing)
    }
}
