/*
 * Reads the screen size in pixels and turns dp into pixels rounded to nearest: 10 dp at density
 * 2.75 gives 28.
 */
package com.quarorix.recovery.advertisement

import android.content.Context

object UIUtils {
    fun getScreenWidthInPx(context: Context) = context.resources.displayMetrics.widthPixels

    fun getScreenHeightInPx(context: Context) = context.resources.displayMetrics.heightPixels

    fun dp2px(context: Context, dp: Int) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
