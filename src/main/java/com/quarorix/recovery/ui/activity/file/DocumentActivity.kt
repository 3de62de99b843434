/*
 * Scans storage for one document kind and lists the hits. The screen keeps its own selection list,
 * which export serialises with Gson and passes on with the kind. The kind only picks the suffixes,
 * because the scan is always given the single folder "".
 */
package com.quarorix.recovery.ui.activity.file

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.bean.FileInfo
import com.quarorix.recovery.ui.adapter.ZipShowAdapter
import com.quarorix.recovery.utils.FileUtil
import com.quarorix.recovery.utils.click
import com.quarorix.recovery.utils.toast

/**
 * Finds the documents of one kind ("file": word, ppt or pdf) on storage; a tap selects a row, a
 * long press opens it, and export hands the selected files to DocumentCopyActivity.
 */
class DocumentActivity : BaseActivity() {
    private var kind: String? = null
    private val mAdapter = ZipShowAdapter()
    private val selected = ArrayList<FileInfo>()
    /**
     * Maps the "file" extra to the suffixes to scan. An unknown or missing kind gets an empty
     * list.
     */
    private val suffixes = mapOf("word" to listOf(".doc", ".docx"), "ppt" to listOf(".ppt", ".pptx"), "pdf" to listOf(".pdf"))

    override fun layoutId() = R.layout.activity_video_copy

    override fun initData() {
        kind = intent.getStringExtra("file")
    }

    override fun initView() {
        setTop(kind?.uppercase() + "文档")
        findViewById<RecyclerView>(R.id.imgList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.imgList).adapter = mAdapter
        mAdapter.setOnLayoutListener(object : ZipShowAdapter.OnLayoutListener {
            override fun onItemClick(pos: Int, view: View, item: FileInfo) {
                // Toggles the row. For a selected row, remove succeeds, so the row turns off and
                // add is skipped. Otherwise remove fails and add puts the item in, turning the row
                // on. FileInfo is a data class, so an equal item matches.
                view.isSelected = !selected.remove(item) && selected.add(item)
            }
        })
        mAdapter.setLongItemClickListener(object : ZipShowAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) {
                FileUtil.openFileByPath(this@DocumentActivity, item.filePath)
            }
        })
        findViewById<Button>(R.id.downloadBt).text = "导出"
        findViewById<Button>(R.id.downloadBt).click {
            if (selected.isEmpty()) {
                toast("请选择文件")
                return@click
            }
            // The selection goes as JSON under "file", and the kind goes under "map".
            startActivity(Intent(this, DocumentCopyActivity::class.java)
                .putExtra("file", Gson().toJson(selected)).putExtra("map", kind))
        }
    }

    override fun start() {
        FileUtil.scan(this, listOf(""), suffixes[kind] ?: listOf()) {
            // The empty view is set together with the results, so it shows only after a scan with
            // no hits.
            mAdapter.setEmptyView(TextView(this).apply { text = "没有找到文件" })
            mAdapter.setList(it)
        }
    }
}
