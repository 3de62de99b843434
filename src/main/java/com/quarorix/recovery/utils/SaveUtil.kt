/*
 * Reads and writes app state in one private SharedPreferences file named "save", reached through
 * BaseApplication.mContext on every access. Writes use apply, so reads see new values at once
 * while the disk write runs in the background.
 */
package com.quarorix.recovery.utils

import android.content.Context
import com.quarorix.recovery.base.BaseApplication

/**
 * The values the app keeps, in SharedPreferences so they outlive a restart. The screens read them
 * both as properties and through get/set calls.
 */
object SaveUtil {
    /**
     * Fetched on each access; the platform caches the instance per name.
     */
    private val sp get() = BaseApplication.mContext.getSharedPreferences("save", Context.MODE_PRIVATE)

    /**
     * Storing null removes the key, so it reads back as null.
     */
    var token: String?
        get() = sp.getString("token", null)
        set(value) = sp.edit().putString("token", value).apply()
    var userProUrl: String?
        get() = sp.getString("userProUrl", null)
        set(value) = sp.edit().putString("userProUrl", value).apply()
    var privateUrl: String?
        get() = sp.getString("privateUrl", null)
        set(value) = sp.edit().putString("privateUrl", value).apply()

    /** True until the user accepts the agreement dialog. */
    var `private`: Boolean
        get() = sp.getBoolean("private", true)
        set(value) = sp.edit().putBoolean("private", value).apply()
    var pay: String?
        get() = sp.getString("pay", null)
        set(value) = sp.edit().putString("pay", value).apply()
    var ad: String?
        get() = sp.getString("ad", null)
        set(value) = sp.edit().putString("ad", value).apply()
    var member: Boolean
        get() = sp.getBoolean("member", false)
        set(value) = sp.edit().putBoolean("member", value).apply()

    /**
     * JvmName avoids a clash with the getter that the token property already compiles to.
     */
    @JvmName("readToken") fun getToken() = token
    @JvmName("writeToken") fun setToken(value: String?) { token = value }
    @JvmName("readUserProUrl") fun getUserProUrl() = userProUrl
    @JvmName("readPrivateUrl") fun getPrivateUrl() = privateUrl
    @JvmName("readPay") fun getPay() = pay
    @JvmName("readMember") fun getMember() = member
    /**
     * Nothing here writes examine, and a missing key reads as false.
     */
    fun getExamine() = sp.getBoolean("examine", false)
}
