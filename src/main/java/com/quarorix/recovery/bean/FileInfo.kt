package com.quarorix.recovery.bean

/** time is "yyyy-MM-dd HH:mm". */
data class FileInfo(val fileName: String, val filePath: String, val fileSize: Long, val time: String)
