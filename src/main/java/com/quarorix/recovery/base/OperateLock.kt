/*
 * Drops repeated taps. With the default 1000 ms, taps on one view at t, t+400 and t+1000 pass,
 * fail and pass. A rejected tap does not move the clock, and a tap on another view resets the
 * comparison.
 */
package com.quarorix.recovery.base

import android.os.SystemClock
import android.view.View

/** Lets a tap through unless it repeats a tap on the same view within the interval. */
class OperateLock(private val interval: Long = 1000) {
    private var lastView: View? = null
    private var lastTime = 0L

    fun doing(view: View): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (view == lastView && now - lastTime < interval) return false
        lastView = view
        lastTime = now
        return true
    }
}
