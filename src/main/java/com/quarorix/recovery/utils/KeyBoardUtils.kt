/*
 * Tells whether the IME is visible from the decor view's root insets; a detached view has none,
 * which gives false.
 */
package com.quarorix.recovery.utils

import android.app.Activity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object KeyBoardUtils {
    fun isSoftInputShow(activity: Activity): Boolean {
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView) ?: return false
        return insets.isVisible(WindowInsetsCompat.Type.ime())
    }
}
