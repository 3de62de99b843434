/*
 * A download list reply: a status and items with id, title and url.
 */
package com.quarorix.recovery.bean

class DownloadListBean(val status: Int, val data: List<DataBean>) {
    class DataBean(val id: Int, val title: String, val url: String)
}
