/*
 * Shows a full-screen splash screen, then moves on to MainActivity. utils.createDatabase runs
 * synchronously in onCreate before the delayed switch is scheduled, so it finishes before the
 * timer starts.
 */
package com.evmetix.onlinefree.hdmovies.Activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager

import com.evmetix.onlinefree.hdmovies.MainActivity
import com.evmetix.onlinefree.hdmovies.R
import com.evmetix.onlinefree.hdmovies.Utils.Utils

class SplashActivity : AppCompatActivity() {
    lateinit var utils : Utils
    val SPLASH_DELAY = 1500L
    /**
     * A Handler built without arguments uses the looper of the thread that creates the activity,
     * so the posted Runnable runs on the main thread.
     */
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        utils = Utils(this)
        utils.createDatabase()
        declare()
    }

    fun declare(){
        gotoMainActivity()
    }

    fun gotoMainActivity(){
        // After SPLASH_DELAY (1500 ms) MainActivity starts. finish() removes the splash screen, so
        // Back does not return to it. Leaving the splash before then cancels it (see onDestroy).
        handler.postDelayed(object : Runnable {
            override fun run() {
                startActivity(Intent(this@SplashActivity,MainActivity::class.java))
                finish()
            }

        },SPLASH_DELAY)
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed start of MainActivity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
