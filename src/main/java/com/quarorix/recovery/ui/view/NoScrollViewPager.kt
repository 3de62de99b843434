/*
 * Stops swipes by refusing touch handling when noScroll is on. Returning false from
 * onInterceptTouchEvent leaves touches to the child pages, and super is then skipped entirely.
 */
package com.quarorix.recovery.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager that setNoScroll(true) stops from swiping; setting the page still works. */
class NoScrollViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var noScroll = false

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }

    override fun onTouchEvent(ev: MotionEvent) = !noScroll && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent) = !noScroll && super.onInterceptTouchEvent(ev)
}
