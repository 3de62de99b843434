/*
 * Reply with a code and data holding isPay and status as strings.
 */
package com.quarorix.recovery.bean

class UserOpen(val code: Int, val data: DataBean) {
    class DataBean(val isPay: String, val status: String)
}
