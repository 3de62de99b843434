/*
 * A dialog fragment that inflates a two-button layout and forwards each tap to a listener set by
 * the caller.
 */
package com.quarorix.recovery.ui.view.window

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.quarorix.recovery.R
import com.quarorix.recovery.utils.click

/** Asks whether to bind a phone number before paying; its two buttons report to the listener. */
class TipWindow3 : DialogFragment() {
    /**
     * Stays null until setOnWindowClickListener runs, and taps then do nothing. The fragment never
     * dismisses itself; the listener receives it and can do so.
     */
    private var listener: OnWindowClickListener? = null

    interface OnWindowClickListener {
        fun onCancel(tipWindow3: TipWindow3?)
        fun onSure(tipWindow3: TipWindow3?)
    }

    fun setOnWindowClickListener(listener: OnWindowClickListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_tip_window, container, false)
        view.findViewById<View>(R.id.tvCancel).click { listener?.onCancel(this) }
        view.findViewById<View>(R.id.tvConfirm).click { listener?.onSure(this) }
        return view
    }
}
