/*
 * Base span whose onClick stays abstract for subclasses; updateDrawState runs whenever the span is
 * drawn.
 */
package com.quarorix.recovery.utils

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import androidx.core.content.ContextCompat
import com.quarorix.recovery.R

/** An agreement link: the app's colour, no underline. */
abstract class MyClickText(private val context: Context) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        // The colour is resolved through context each time the span draws.
        ds.color = ContextCompat.getColor(context, R.color.app_colors)
        ds.isUnderlineText = false
    }
}
