/*
 * Scans the chosen source's folders for image files and shows them in a three-column grid whose
 * adapter keeps the selection. Subclasses can override the title, suffixes, folder map, layout,
 * preview and export; VideoActivity does this to reuse the same flow for videos. These are read in
 * the lifecycle hooks after construction, so the overrides take effect.
 */
package com.quarorix.recovery.ui.activity.file

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.bean.FileInfo
import com.quarorix.recovery.ui.adapter.ImgAdapter
import com.quarorix.recovery.utils.FileUtil
import com.quarorix.recovery.utils.click
import com.quarorix.recovery.utils.toast

/**
 * Finds the images of one source ("file": qqimg, wximg, img or allimg) on storage in a grid; a tap
 * selects, a long press previews, and export hands the selected files to PhotoCopyActivity.
 */
open class PhotoActivity : BaseActivity() {
    /**
     * Read from the "file" extra in initData, before initView and start use it.
     */
    protected var kind: String? = null
    private val imgAdapter = ImgAdapter()
    open val title = "照片恢复"
    open val suffixes = listOf(".jpg", ".jpeg", ".bmp", ".gif", ".png", ".icon", ".emf", ".tif", ".wmf")

    /** Each source's folders on external storage; "" is all of it. */
    open val folders = mapOf(
        "qqimg" to listOf("/Tencent/QQ_Images", "/Android/data/com.tencent.mobileqq"),
        "wximg" to listOf("/Tencent/MicroMsg", "/Android/data/com.tencent.mm"),
        "img" to listOf("/DCIM")
    )

    override fun layoutId() = R.layout.activity_photo_copy

    override fun initData() {
        kind = intent.getStringExtra("file")
    }

    override fun initView() {
        setTop(title)
        findViewById<RecyclerView>(R.id.imgList).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.imgList).adapter = imgAdapter
        // Shows the selection marks, which ImgAdapter hides by default.
        imgAdapter.setBoolean(true)
        imgAdapter.setLongItemClickListener(object : ImgAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) = preview(item)
        })
        findViewById<Button>(R.id.downloadBt).text = "导出"
        findViewById<Button>(R.id.downloadBt).click {
            // imgAdapter.list is the adapter's selection, not its rows.
            if (imgAdapter.list.isEmpty()) toast("请选择文件") else export(Gson().toJson(imgAdapter.list))
        }
    }

    override fun start() {
        // A kind without an entry, such as "allimg", is not in the map and gets [""] instead.
        FileUtil.scan(this, folders[kind] ?: listOf(""), suffixes) {
            imgAdapter.setEmptyView(TextView(this).apply { text = "没有找到文件" })
            imgAdapter.setList(it)
        }
    }

    open fun preview(item: FileInfo) {
        startActivity(Intent(this, PhotoShowActivity::class.java).putExtra("file", Gson().toJson(item)))
    }

    open fun export(files: String) {
        // The selection goes as JSON under "file", and the source goes under "map".
        startActivity(Intent(this, PhotoCopyActivity::class.java).putExtra("file", files).putExtra("map", kind))
    }
}
