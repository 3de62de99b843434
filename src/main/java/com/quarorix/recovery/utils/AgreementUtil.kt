package com.quarorix.recovery.utils

import android.content.Context

/** The agreement pages shipped in src/main/assets. */
object AgreementUtil {
    fun getVipAgreement(context: Context) = "file:///android_asset/vip_agreement.html"

    fun getVipExchangeCode(context: Context) = "file:///android_asset/exchange_code.html"
}
