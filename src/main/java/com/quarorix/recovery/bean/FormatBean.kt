/*
 * A named choice paired with a flag saying whether it is checked.
 */
package com.quarorix.recovery.bean

class FormatBean(val name: String, val isCheck: Boolean)
