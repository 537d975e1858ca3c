package com.evmetix.onlinefree.hdmovies

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command of the README, not a test (surefire leaves it out of `mvn test`): starts the
 * stub web service, launches the app under Robolectric, lets the splash pass, agrees to the
 * disclaimer, waits for the home's four sections and prints what they show.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun run() {
        val main = App.loadedHome()
        println("Web service (stub): " + App.serverUrl)
        listOf("Slider", "Genres", "Popular", "Trending").forEachIndexed { position, section ->
            println(section + ": " + App.titles(App.section(main, position)).joinToString(", "))
        }
    }
}
