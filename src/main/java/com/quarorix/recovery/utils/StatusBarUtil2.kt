/*
 * with wraps an activity, and init recolours its status bar; below API 23, init does nothing.
 */
package com.quarorix.recovery.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View

/** Gives the screen a white status bar with dark icons. */
class StatusBarUtil2 private constructor(private val activity: Activity) {
    fun init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.window.statusBarColor = Color.WHITE
            // The assignment replaces any other system UI flags already set on the decor view.
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    companion object {
        fun with(activity: Activity) = StatusBarUtil2(activity)
    }
}
