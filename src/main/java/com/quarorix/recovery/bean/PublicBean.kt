package com.quarorix.recovery.bean

/** A row with an icon (drawable id) and a label. */
class PublicBean(val id: Int, val content: String, val remark: String = "")
