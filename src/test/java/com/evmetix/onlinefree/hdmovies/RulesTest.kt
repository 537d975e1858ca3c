/*
 * Checks two Utils rules: each list table keeps a video only once and drops its oldest rows past a
 * limit, and displayAd opens AdActivity according to a call counter.
 */
package com.evmetix.onlinefree.hdmovies

import com.evmetix.onlinefree.hdmovies.Helper.AdActivity
import com.evmetix.onlinefree.hdmovies.Utils.Constant
import com.evmetix.onlinefree.hdmovies.Utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun eachListTableKeepsAVideoOnceAndDropsTheOldestPastItsLimit() {
        val utils = Utils(App.start())
        val writers = mapOf("db_list" to utils::addToWatchlist, "db_watch" to utils::addToContWatch, "db_like" to utils::addToLike)
        for ((table, add) in writers) {
            // Ids 1 to 42, then 42 again: the table ends with 2 to 42, so 41 rows are kept, the
            // oldest is dropped and the repeat is not stored twice.
            for (id in listOf(1..42, 42..42).flatten()) {
                add("$id", "Video $id", "path", "image", "1", "0", "1", "5", "9", "Hollywood", "Action")
            }
            assertEquals(table, (2..42).map { "$it" }, App.ids(table))
            // Each writer leaves the shared cursor closed.
            assertTrue(table, Constant.cr.isClosed)
        }
    }

    @Test
    fun displayAdOpensTheAdScreenOnTheFirstCallThenByItsCounter() {
        val main = App.start()
        val utils = Utils(main)
        val shown = (1..6).map {
            utils.displayAd()
            shadowOf(main).nextStartedActivity?.component?.className == AdActivity::class.java.name
        }
        // Calls 1 and 2 show the ad, then every other call does.
        assertEquals(listOf(true, true, false, true, false, true), shown)
        assertTrue(Constant.cr.isClosed)
    }
}
