/*
 * Lets a row be dragged sideways to reveal its menu while vertical drags still scroll the list.
 * onInterceptTouchEvent records each down and claims the gesture once it turns horizontal.
 * onTouchEvent then drags that row with scrollTo and, on release, snaps it fully open or shut.
 * openRow holds the one row left open.
 */
package com.quarorix.recovery.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A RecyclerView whose row, swiped left, slides open to show its last child, the menu laid out
 * past the row's right edge.
 */
class SlideRecyclerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var touchRow: View? = null
    private var openRow: View? = null
    private var sliding = false
    private var downX = 0f
    private var downY = 0f
    private var startScroll = 0

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                sliding = false
                touchRow = findChildViewUnder(e.x, e.y)
                // Touching another row, or empty space where touchRow is null, shuts the open menu
                // first.
                if (openRow != touchRow) closeMenu()
                startScroll = touchRow?.scrollX ?: 0
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(e.x - downX)
                // The gesture is claimed only when horizontal travel passes the slop and outweighs
                // vertical travel; after that, the rest of the gesture goes to onTouchEvent.
                if (touchRow != null && dx > touchSlop && dx > abs(e.y - downY)) {
                    sliding = true
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val row = touchRow
        if (!sliding || row == null) return super.onTouchEvent(e)
        // The row must be a ViewGroup whose last child is the menu; that child's width bounds the
        // drag.
        val menuWidth = (row as ViewGroup).getChildAt(row.childCount - 1).width
        when (e.action) {
            // For example, with a menu of 200, startScroll 0 and the finger moving from x 500 to
            // 380, scrollX becomes 120; a drag to the right clamps at 0.
            MotionEvent.ACTION_MOVE -> row.scrollTo((startScroll + downX - e.x).toInt().coerceIn(0, menuWidth), 0)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The row snaps open only past half the menu: with a menu of 200, scrollX 120
                // opens and 100 closes.
                val open = row.scrollX > menuWidth / 2
                row.scrollTo(if (open) menuWidth else 0, 0)
                openRow = if (open) row else null
                sliding = false
            }
        }
        return true
    }

    fun closeMenu() {
        openRow?.scrollTo(0, 0)
        openRow = null
    }
}
