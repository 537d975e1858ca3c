/*
 * Gives a Toast a custom view: setCustomView inflates the message layout and installs it as the
 * view, after which the caller shows it like any other Toast.
 */
package com.evmetix.onlinefree.hdmovies.Widget

import android.app.Activity
import android.widget.TextView
import android.widget.Toast

import com.evmetix.onlinefree.hdmovies.R

/**
 * A Toast whose view is the app's own toast_custom layout, showing the message given to
 * setCustomView.
 */
class CustomToast(val activity: Activity) : Toast(activity) {

    fun setCustomView(msg: String) {
        val layout = activity.layoutInflater.inflate(R.layout.toast_custom, null)
        layout.findViewById<TextView>(R.id.toast_custom_tv_message).text = msg
        view = layout
    }
}
