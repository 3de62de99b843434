/*
 * Reuses PhotoActivity's scan, grid and selection for video files. It changes only the title,
 * suffixes, folders and layout, and what a long press and export start.
 */
package com.quarorix.recovery.ui.activity.file

import android.content.Intent
import com.quarorix.recovery.R
import com.quarorix.recovery.bean.FileInfo
import com.quarorix.recovery.ui.activity.PlayVideoActivity

/**
 * PhotoActivity for videos ("file": wxVideo, qqVideo, ddVideo or video): a long press plays, and
 * export hands the selected files to VideoCopyActivity.
 */
class VideoActivity : PhotoActivity() {
    override val title = "视频恢复"
    override val suffixes = listOf(".mp4", ".wmv", ".avi", ".mov", ".flv", ".mkv", ".m4v")
    /**
     * There is no entry for "video", so that kind falls back to the "" folder.
     */
    override val folders = mapOf(
        "wxVideo" to listOf("/Tencent/MicroMsg", "/Android/data/com.tencent.mm"),
        "qqVideo" to listOf("/Tencent/QQfile_recv", "/Android/data/com.tencent.mobileqq"),
        "ddVideo" to listOf("/DingTalk", "/Android/data/com.alibaba.android.rimet")
    )

    override fun layoutId() = R.layout.activity_video_copy

    override fun preview(item: FileInfo) {
        startActivity(Intent(this, PlayVideoActivity::class.java).putExtra("url", item.filePath))
    }

    override fun export(files: String) {
        // Only the file list is passed; no "map" extra is added here.
        startActivity(Intent(this, VideoCopyActivity::class.java).putExtra("file", files))
    }
}
