// Stand-in for the Alipay SDK (com.alipay.sdk.app), a billing service that can't be had here:
// every order is answered unpaid.
package com.alipay.sdk.app

import android.app.Activity

/**
 * Unlike the real SDK, this never opens a payment page, and orderInfo and showLoading are ignored.
 */
class PayTask(private val activity: Activity) {
    /** The pay flow's result: resultStatus "9000" would mean paid; this answers "6001", not paid. */
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "6001", "memo" to "支付未完成", "result" to "")
}
