/*
 * Login reply: code, msg, and data with status, accessToken and appUserInfo.
 */
package com.quarorix.recovery.bean

class LoginResponse(val code: Int, val msg: String, val data: DataBean) {
    class DataBean(val status: Int, val accessToken: String, val appUserInfo: AppUserInfo)

    class AppUserInfo(val hxUsername: String, val hxPassword: String)
}
