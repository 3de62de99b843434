/*
 * Opens the given URL with an ACTION_VIEW intent; ActivityNotFoundException propagates when
 * nothing can handle it.
 */
package com.quarorix.recovery.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

object PaymentUtil {
    /** Hands the order's WeChat pay address to the system; the screen queries the order on resume. */
    fun pay(activity: Activity, url: String, type: Int) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
