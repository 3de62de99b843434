/*
 * Reads the build flavor from the generated BuildConfig, and the app's displayed label through the
 * package manager.
 */
package com.quarorix.recovery.utils

import android.content.Context
import com.quarorix.recovery.BuildConfig

object APKVersionCodeUtils {
    /** The build's flavor, the channel the server is told; set once in pom.xml (app.flavor). */
    fun getFlavor(): String = BuildConfig.FLAVOR

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()
}
