/*
 * Adds a full-size view whose background repeats a text across the screen at an angle.
 * showWatermarkView adds the view last in the content frame, so it draws above the layout.
 * WaterMarkDrawable sizes its text from the density and tiles it each time it is drawn.
 */
package com.quarorix.recovery.ui.view

import android.app.Activity
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

/** Lays text over the screen's content as a faint, tilted, repeated watermark. */
object WaterMarkUtil {
    fun showWatermarkView(activity: Activity, text: String) {
        val view = View(activity)
        // The text size is 16 per density unit, for example 32 px at density 2.
        view.background = WaterMarkDrawable(text, activity.resources.displayMetrics.density)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(
            view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    class WaterMarkDrawable(val text: String, density: Float) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x40808080
            textSize = 16 * density
        }

        override fun draw(canvas: Canvas) {
            val w = bounds.width().toFloat()
            val h = bounds.height().toFloat()
            // The horizontal step is the text's width plus four text sizes; rows are six text
            // sizes apart.
            val stepX = paint.measureText(text) + paint.textSize * 4
            canvas.save()
            // The grid spans three times the bounds each way, so the rotated rows still reach
            // every corner.
            canvas.rotate(-30f, w / 2, h / 2)
            var y = -h
            while (y < 2 * h) {
                var x = -w
                while (x < 2 * w) {
                    canvas.drawText(text, x, y, paint)
                    x += stepX
                }
                y += paint.textSize * 6
            }
            canvas.restore()
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
