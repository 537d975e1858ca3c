package com.evmetix.onlinefree.hdmovies

import android.support.design.widget.NavigationView
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evmetix.onlinefree.hdmovies.Activity.BrowseActivity
import com.evmetix.onlinefree.hdmovies.Activity.DisclaimerActivity
import com.evmetix.onlinefree.hdmovies.Activity.PolicyActivity
import com.evmetix.onlinefree.hdmovies.Helper.AdActivity
import com.facebook.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreenTest {

    private fun <T : android.app.Activity> fromDrawer(id: Int, type: Class<T>): T {
        val main = App.home()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        return App.open(type, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun thePolicyScreenShowsThePolicyWithTappableLinks() {
        val policy = fromDrawer(R.id.nav_policy, PolicyActivity::class.java)
        App.idleUntil { policy.loading.visibility == View.GONE }
        val text = policy.textView.text as Spanned
        assertTrue(text.contains("keeps your favourites, likes and watched videos on your device only."))
        assertEquals("mailto:contact@example.com", text.getSpans(0, text.length, URLSpan::class.java).single().url)
        assertTrue(policy.textView.movementMethod is LinkMovementMethod)
    }

    @Test
    fun theDisclaimerScreenShowsItsTextAndPlacesTheBanner() {
        val disclaimer = fromDrawer(R.id.nav_disclaimer, DisclaimerActivity::class.java)
        assertEquals("Disclaimer", disclaimer.supportActionBar!!.title)
        val banner = disclaimer.findViewById<LinearLayout>(R.id.ad_layout_disclaimer)
        assertTrue(banner.getChildAt(0) is AdView)
        val text = (banner.parent as ViewGroup).getChildAt(1) as TextView
        assertEquals(disclaimer.getString(R.string.disclaimer_text), text.text.toString())
    }

    @Test
    fun aListLoadsOnTheBannersNoFillAndItsAdScreenClosesWhenTheInterstitialFails() {
        val browse = fromDrawer(R.id.nav_trending, BrowseActivity::class.java)
        App.idleUntil { browse.recyclerView.adapter?.itemCount == 20 }
        val ad = App.open(AdActivity::class.java, shadowOf(browse).nextStartedActivity)
        assertFalse(ad.isFinishing)
        App.idleUntil { ad.isFinishing }
    }
}
