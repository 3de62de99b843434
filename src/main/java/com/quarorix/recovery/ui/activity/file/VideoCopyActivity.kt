/*
 * Copies the videos named in a JSON list of FileInfo, passed in the "file" extra, into a video
 * folder under external storage, skipping any name already present there. It then scans that
 * folder recursively for video extensions and shows every match in a three-column grid. The grid's
 * adapter holds the same videoData list that the scan fills. A long press plays the item in
 * PlayVideoActivity. The button writes each adapter item into the gallery's video collection and
 * then sends a media-scan broadcast for it.
 */
package com.quarorix.recovery.ui.activity.file

import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.bean.FileInfo
import com.quarorix.recovery.ui.activity.PlayVideoActivity
import com.quarorix.recovery.ui.adapter.ImgAdapter
import com.quarorix.recovery.utils.BooleanUtil
import com.quarorix.recovery.utils.FileUtil
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.click
import com.quarorix.recovery.utils.toast
import java.io.File

class VideoCopyActivity : BaseActivity() {
    private var fileExtra: String? = null
    /**
     * Assigned only when the "file" extra is present; the export button later reassigns it to the
     * adapter's list.
     */
    private lateinit var videoTypeData: ArrayList<FileInfo>
    private var intents: Intent? = null
    private var imgAdapter = ImgAdapter()
    private val videoData = ArrayList<FileInfo>()
    private var permissionFlag = true

    private var PERMISSION_STATUS = 0

    /**
     * Used both as the copy target folder and as the root of the recursive scan.
     */
    private var path =
        Environment.getExternalStorageDirectory().path + "/DaHui/Video"
    /**
     * Records the position of the last tapped item.
     */
    private var cur: Int? = 0
    override fun layoutId(): Int {
        return R.layout.activity_video_copy
    }


    /**
     * The copy runs before DirAndroid scans path, so copied files are already on disk when
     * videoData is filled.
     */
    override fun initData() {
        intent?.getStringExtra("file")?.let {
            fileExtra = it

            // The TypeToken keeps the generic element type, so Gson builds FileInfo objects rather
            // than untyped maps.
            val type = object : TypeToken<ArrayList<FileInfo>?>() {}.type
            videoTypeData = Gson().fromJson(it, type)

            setCopy()
        }

        // Runs whether or not the extra was present, so videos copied on earlier launches are
        // listed as well.
        DirAndroid(File(path))
        imgAdapter.setList(videoData)
        imgAdapter.setBoolean(true)
        imgAdapter.setMember(SaveUtil.member)
    }

    private fun setCopy() {
        for (i in videoTypeData.indices) {
            val targetPath = "$path${File.separator}/" + videoTypeData[i].fileName
            // Kotlin's copyTo throws if the target exists and overwrite is false, so this check
            // lets repeat launches pass over files already copied. Only the file name forms the
            // target, so two sources with the same name yield one copy.
            if (!BooleanUtil.isFileExitFile(targetPath)) {
                val originalPath = videoTypeData[i].filePath
                val originalFile: File = File(originalPath)
                val targetFile: File = File(targetPath)
                originalFile.copyTo(targetFile)
            }
        }
    }

    override fun initView() {
        setTop("已导出")
        val top = findViewById<Toolbar>(R.id.toolbar)
        top.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        // Three columns per row.
        findViewById<RecyclerView>(R.id.imgList).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.imgList).adapter = imgAdapter

        findViewById<Button>(R.id.downloadBt).visibility = View.VISIBLE
        findViewById<Button>(R.id.downloadBt).text = "导出到相册"

        // A tap only stores pos in cur; the flag argument b is not used.
        imgAdapter.setOnItemClickListener(object : ImgAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, b: Boolean) {
                cur = pos
            }

        })

        imgAdapter.setLongItemClickListener(object : ImgAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) {
                val intent = Intent(this@VideoCopyActivity, PlayVideoActivity::class.java)
                intent.putExtra("url", item.filePath)
                startActivity(intent)
            }
        })


        findViewById<Button>(R.id.downloadBt).click {
            // The export covers whatever list the adapter currently holds.
            videoTypeData = imgAdapter.list
            if (imgAdapter.list.size > 0) {
                for (i in imgAdapter.list.indices) {
                    // If one insert throws, the stack trace is printed and the scan broadcast and
                    // remaining files still run. A video can't be decoded as an image, so its bytes
                    // go into the gallery's video collection as they are.
                    try {
                        // insert returns null if no row is created; the !! then throws, and the
                        // catch below handles it.
                        val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            ContentValues().apply { put(MediaStore.Video.Media.DISPLAY_NAME, imgAdapter.getList()[i].fileName) })
                        // Both use blocks close their streams even when copyTo throws partway.
                        contentResolver.openOutputStream(uri!!)!!.use { out ->
                            File(imgAdapter.getList()[i].filePath).inputStream().use { it.copyTo(out) }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The broadcast carries a file URI built from the item's own path.
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(File(imgAdapter.getList()[i].filePath))
                        )
                    )

                    // The toast sits inside the loop, so it is shown once for each exported file.
                    this@VideoCopyActivity.toast("已导出到相册")
                }
            } else {
                this@VideoCopyActivity.toast("请选择视频")
            }

        }
    }

    override fun start() {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PERMISSION_STATUS is 0, so only results for request code 0 are handled here.
        if (requestCode == PERMISSION_STATUS) {
            // The flag is set only when the first five results are all granted; otherwise a log
            // line is written and permissionFlag keeps its value.
            if (grantResults.size > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                grantResults[2] == PackageManager.PERMISSION_GRANTED &&
                grantResults[3] == PackageManager.PERMISSION_GRANTED &&
                grantResults[4] == PackageManager.PERMISSION_GRANTED
            ) {
                permissionFlag = true
            } else {
                Log.d(TAG, "onRequestPermissionsResult: +++++++++++++请打开手机相应权限")
            }
        }
    }

    /**
     * 递归读取目录下所有视频文件
     *
     * @param dirFile 目录
     */
    fun DirAndroid(dirFile: File) {
        // A missing directory leaves videoData unchanged. An unreadable one, where listFiles gives
        // null, is treated as empty.
        if (dirFile.exists()) {
            val files = dirFile.listFiles() ?: emptyArray()
            for (file in files) {
                if (file.isDirectory) {
                    // Results from subdirectories are appended to the same videoData list.
                    // videoData is never cleared, so repeated calls accumulate entries.
                    DirAndroid(file)
                } else {
                    val videoName = file.name

                    // The suffix match is case-sensitive, so a name such as "clip.MP4" is not
                    // listed.
                    if (videoName.endsWith(".mp4") || videoName.endsWith(
                            ".wmv"
                        ) || videoName.endsWith(".avi") || videoName.endsWith(
                            ".mov"
                        ) || videoName.endsWith(".flv") || videoName.endsWith(
                            ".mkv"
                        ) || videoName.endsWith(".m4v")
                    ) {
                        // This avoids a doubled separator. A directory path "/a/" gives
                        // "/a/x.mp4", and a path "/a" gives the same result through the else
                        // branch.
                        if (dirFile.path.endsWith(File.separator)) {
                            val fileInfo: FileInfo =
                                FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                            videoData.add(fileInfo)
                        } else {
                            val fileInfo: FileInfo =
                                FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name))
                            videoData.add(fileInfo)
                        }
                    }
                }
            }
        }
        // The log runs at the end of every call, recursive ones included, so it prints the running
        // total for each directory visited.
        Log.d(TAG, "getImages: ++++++++++++++${videoData.size}")
    }
}
