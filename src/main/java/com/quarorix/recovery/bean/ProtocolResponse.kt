/*
 * Reply with code, msg and two page addresses, userProUrl and privacyProUrl.
 */
package com.quarorix.recovery.bean

class ProtocolResponse(val code: Int, val msg: String, val data: DataBean) {
    class DataBean(val userProUrl: String, val privacyProUrl: String)
}
