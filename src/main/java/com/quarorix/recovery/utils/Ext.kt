/*
 * Small helpers for click listeners, short toasts and empty-text checks.
 */
package com.quarorix.recovery.utils

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

/** A null view does nothing. */
fun View?.click(action: (View) -> Unit) {
    this?.setOnClickListener { action(it) }
}

fun toast(context: Context?, msg: String?) {
    context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
}

fun toast(fragment: Fragment, msg: String?) = toast(fragment.context, msg)

/**
 * Renamed because this function and toast(Context, String) would share one JVM signature.
 */
@JvmName("toastHere")
fun Context.toast(msg: String?) = toast(this, msg)

/**
 * Whitespace-only text still counts as present.
 */
fun isNotNull(text: String?) = !text.isNullOrEmpty()
