/*
 * Builds each endpoint address by appending a fixed path to BASE_URL. The addresses are getters,
 * so they are recomputed on every read, and a changed BASE_URL reaches every later request.
 * BASE_URL must end in a slash because no path starts with one. A base ending in "/" followed by
 * "api/login" yields exactly one slash between them.
 */
package com.quarorix.recovery.constant

/**
 * Every backend address the app calls. BASE_URL is the one setting: by default this machine's
 * loopback and the port of the backend stand-in in stubs/server; tests and the start point it at
 * the server they run.
 */
object ApiConfig {
    var BASE_URL = "http://127.0.0.1:8866/"

    val getProtocol get() = BASE_URL + "api/protocol"
    val requestLoginValidation get() = BASE_URL + "api/login"
    val requestValidation get() = BASE_URL + "api/sms/code"
    val userOpen get() = BASE_URL + "api/user/open"
    val requestUserDetail get() = BASE_URL + "api/user/detail"
    val requestUser get() = BASE_URL + "api/user/info"
    val requestUserEdit get() = BASE_URL + "api/user/edit"
    val bindPhone get() = BASE_URL + "api/user/bindPhone"
    val requestLogout get() = BASE_URL + "api/user/logout"
    val requestVipList get() = BASE_URL + "api/vip/list"
    val alipay get() = BASE_URL + "api/pay/alipay"
    val wxpay get() = BASE_URL + "api/pay/wxpay"
    val payTradeQuery get() = BASE_URL + "api/pay/query"
    val engineerList get() = BASE_URL + "api/engineer/list"
    val engineerIndex get() = BASE_URL + "api/engineer/help"
    val downloadList get() = BASE_URL + "api/download/list"
    val downloadDel get() = BASE_URL + "api/download/del"
    val feedback get() = BASE_URL + "api/feedback"
}
