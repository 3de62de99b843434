package com.quarorix.recovery.ui.activity.file

import android.content.pm.PackageManager
import android.os.Environment
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.bean.FileInfo
import com.quarorix.recovery.ui.adapter.ZipShowAdapter
import com.quarorix.recovery.utils.BooleanUtil
import com.quarorix.recovery.utils.FileUtil
import com.umeng.analytics.MobclickAgent
import java.io.File
import java.util.HashMap

class DocumentCopyActivity : BaseActivity(){
    private var state:Int = 0
    private var fileString: String?=null
    private var mapStr: String?=null
    /**
     * Export folder on external storage: setCopy writes the copies here, and setList builds the
     * displayed list by reading this folder back.
     */
    private var path:String = "${Environment.getExternalStorageDirectory().path}/BaiSai/File"
    /**
     * Files passed in through the "file" intent extra; these are the sources that setCopy copies.
     */
    private var fileData : ArrayList<FileInfo> = arrayListOf()
    /**
     * Rows shown by mAdapter; setList clears and refills this list on each call.
     */
    private var fileList : ArrayList<FileInfo> = arrayListOf()
    private val mAdapter: ZipShowAdapter = ZipShowAdapter()
    private var permissionFlag: Boolean = true
    /**
     * Request code compared in onRequestPermissionsResult; a result with any other code is
     * ignored.
     */
    private var PERMISSION_STATUS=0

    override fun layoutId() = R.layout.activity_document_copy

    override fun start() {
    }

    /**
     * "file" holds a JSON array of FileInfo. "map" holds a category key ("word", "pdf" or "ppt")
     * that picks the analytics label in the click handlers.
     */
    override fun initData() {
        if (intent != null) {
            fileString = intent.getStringExtra("file")
            mapStr = intent.getStringExtra("map")
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // FileInfo objects instead of plain maps.
            var type = object : TypeToken<ArrayList<FileInfo>>() {}.getType()
            fileData = Gson().fromJson<ArrayList<FileInfo>>(fileString, type)
        }
    }

    /**
     * Each source is copied under its own file name. A name already present in the folder is
     * skipped, so opening the screen again does not copy it twice. If fileData is empty, the loop
     * never runs, setList is never called, and the adapter stays unfilled.
     */
    private fun setCopy() {
        for (i in 0 until fileData.size){
            val s = path + File.separator + "/" + fileData[i].fileName
            if (!BooleanUtil.isFileExitFile(s)){
                File(fileData[i].filePath).copyTo(File(s))
            }
            // The list is built once, after the last copy, so it includes every new file. For
            // example, with 3 files this fires at i == 2.
            if (i == fileData.size - 1){
                setList()
            }
        }
    }

    /**
     * The list is built from the folder contents rather than from fileData, so files copied on
     * earlier visits appear too.
     */
    private fun setList() {
        fileList.clear()
        // If the folder yields no names, fileList stays empty and the adapter receives an empty
        // list.
        if (BooleanUtil.getFilesAllName(path) != null && BooleanUtil.getFilesAllName(path).isNotEmpty()) {
            var filesAllName: MutableList<String> = BooleanUtil.getFilesAllName(path)
            if (filesAllName.isNotEmpty()) {
                for (i in filesAllName.indices) {
                    val fileInfoFromFile = FileUtil.getFileInfoFromFile(File(filesAllName[i]))
                    fileList.add(fileInfoFromFile)
                }
            }
        }
        // Sorts newest first by time; a list of 0 or 1 entries is already in order.
        if (fileList.size > 1){
            fileList.sortByDescending { it.time }
        }
        mAdapter.setList(fileList)
    }

    override fun initView() {
        setTop("导出列表")
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        // Copies and lists synchronously at this point, after the adapter is attached, so setList
        // fills a visible list.
        setCopy()
        mAdapter.setOnLayoutListener(object : ZipShowAdapter.OnLayoutListener{
            override fun onItemClick(pos: Int, view: View, item: FileInfo) {
                val map = HashMap<String, String>()
                // A key other than the three listed leaves the map empty, and the event is sent
                // without a name.
                when (mapStr) {
                    "word" -> {
                        map["name"] = "word—查看"
                    }
                    "pdf" -> {
                        map["name"] = "pdf—查看"
                    }
                    "ppt" -> {
                        map["name"] = "ppt—查看"
                    }
                }
                // View and share both log "file_click"; only the "name" value tells them apart.
                MobclickAgent.onEvent(this@DocumentCopyActivity, "file_click",map)
                FileUtil.openFileByPath(this@DocumentCopyActivity, item.filePath)
            }
        })
        // A long press shares the file instead of opening it.
        mAdapter.setLongItemClickListener(object : ZipShowAdapter.LongItemClickListener{
            override fun onItemLongClick(pos: Int, item: FileInfo) {
                val map = HashMap<String, String>()
                when (mapStr) {
                    "word" -> {
                        map["name"] = "word—分享"
                    }
                    "pdf" -> {
                        map["name"] = "pdf—分享"
                    }
                    "ppt" -> {
                        map["name"] = "ppt—分享"
                    }
                }
                MobclickAgent.onEvent(this@DocumentCopyActivity, "file_click",map)
                FileUtil.shareFile(this@DocumentCopyActivity, item.filePath)
            }
        })
    }

    /**
     * Walks dirFile depth-first, recursing into subfolders, and builds a FileInfo for each file
     * whose name ends with one of the listed image extensions.
     */
    fun DirAndroid(dirFile: File) {
        // 检查当前路径是否存在
        if (dirFile.exists()) {
            val files = dirFile.listFiles() // 获取文件夹下的所有文件(包含子文件夹)
            if (files != null) {
                for (file in files) // 遍历文件夹里的所有文件
                {
                    if (file.isDirectory) // 检查子文件夹
                    {
                        DirAndroid(file) // 递归
                    } else {
                        val name = file.name
                        // 指定文件类型 可根据自己需求修改
                        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".bmp") ||
                            name.endsWith(".gif") || name.endsWith(".png") || name.endsWith(".icon") ||
                            name.endsWith(".emf") || name.endsWith(".tif") || name.endsWith(".wmf")
                        ) {
                            // Skips adding a separator when the folder path already ends with one,
                            // so the joined path has no doubled separator.
                            if (dirFile.path.endsWith(File.separator)) {
                                FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                            } else {
                                FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name))
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_STATUS) {
            // Five grants are checked by position, indices 0 to 4. permissionFlag is set to true
            // only when all five are granted; any denial only writes a log line.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED
                        && grantResults[4] == PackageManager.PERMISSION_GRANTED
            ) {
                permissionFlag = true
            } else {
                Log.d(
                    TAG,
                    "onRequestPermissionsResult: +++++++++++++请打开手机相应权限"
                )
            }
        }
    }
}
