/*
 * A reply type that holds nothing but a numeric code field.
 */
package com.quarorix.recovery.bean

class UserEdit(val code: Int)
