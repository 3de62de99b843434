/*
 * A code and msg reply. EditAlertDialog shows msg and counts down on 200.
 */
package com.quarorix.recovery.bean

class ValidationResponse(val code: Int, val msg: String)
