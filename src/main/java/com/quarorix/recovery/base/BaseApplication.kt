/*
 * Keeps the application context in mContext, which can be read only after onCreate, and
 * initialises PhotoPick at start-up.
 */
package com.quarorix.recovery.base

import android.app.Application
import android.content.Context
import com.rain.crow.PhotoPick

class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        mContext = this
        PhotoPick.init(this)
    }

    companion object {
        lateinit var mContext: Context
    }
}
