/*
 * Guards TTAdSdk.init behind a flag: only the first init call reaches the SDK, and later calls
 * return at once.
 */
package com.quarorix.recovery.cjs

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdSdk

/** Initialises the ad SDK once per process. */
object TTAdManagerHolder {
    private var initialized = false

    fun init(context: Context) {
        if (initialized) return
        TTAdSdk.init(context)
        initialized = true
    }
}
