/*
 * Collects a view, size, dismiss listener and animation in a builder; create() then builds the
 * PopupWindow once and wraps it. The window is focusable and has a white background, and its size
 * defaults to wrap content.
 */
package com.quarorix.recovery.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/** A PopupWindow built in one chain; showAtLocation returns it for a later dissmiss(). */
class CustomPopWindow private constructor(private val popupWindow: PopupWindow) {
    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int): CustomPopWindow {
        popupWindow.showAtLocation(parent, gravity, x, y)
        return this
    }

    fun dissmiss() {
        popupWindow.dismiss()
    }

    class PopupWindowBuilder(context: Context) {
        private var view: View? = null
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var onDismissListener: PopupWindow.OnDismissListener? = null
        /**
         * A value of -1 means no style was set, and the window keeps its default animation.
         */
        private var animationStyle = -1

        fun setView(view: View) = apply { this.view = view }

        fun size(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        fun setOnDissmissListener(listener: PopupWindow.OnDismissListener) = apply { onDismissListener = listener }

        fun setAnimationStyle(style: Int) = apply { animationStyle = style }

        fun create(): CustomPopWindow {
            // The true makes the window focusable, so it takes input focus while shown.
            val window = PopupWindow(view, width, height, true)
            window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            window.setOnDismissListener(onDismissListener)
            if (animationStyle != -1) window.animationStyle = animationStyle
            return CustomPopWindow(window)
        }
    }
}
