package com.evmetix.onlinefree.hdmovies

import android.support.design.widget.NavigationView
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import com.evmetix.onlinefree.hdmovies.Activity.PolicyActivity
import org.junit.Assert.assertEquals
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
}
