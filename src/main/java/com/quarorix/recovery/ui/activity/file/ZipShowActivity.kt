/*
 * Lists the files under the path in the "path" extra and shows them in a vertical list. Each name
 * comes from BooleanUtil.getFilesAllName and is turned into a FileInfo. A tap picks an action from
 * the text after the first dot in the file name. Video extensions open PlayVideoActivity, and
 * every other name goes to FileUtil.openFileByPath. forFile only logs the URIs of a document
 * tree's children.
 */
package com.quarorix.recovery.ui.activity.file

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.documentfile.provider.DocumentFile
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.bean.FileInfo
import com.quarorix.recovery.ui.activity.PlayVideoActivity
import com.quarorix.recovery.ui.adapter.ZipShowAdapter
import com.quarorix.recovery.utils.BooleanUtil
import com.quarorix.recovery.utils.FileUtil
import java.io.File

class ZipShowActivity : BaseActivity() {

    private lateinit var path: String
    private val mAdapter = ZipShowAdapter()
    private val fileInfo = ArrayList<FileInfo>()
    override fun layoutId(): Int {
        return R.layout.activity_zip_show
    }


    override fun initData() {
    }

    override fun initView() {
        setTop("文件显示")
        intent?.let {
            // A missing extra gives null, and calling toString on it yields the text "null", which
            // is then used as the path.
            path = it.getStringExtra("path").toString()
            val filesAllName = BooleanUtil.getFilesAllName(path)
            Log.d(TAG, "initView: ++++++++++++++$filesAllName")

            // An empty result leaves fileInfo empty, so the list shows no rows.
            if (filesAllName.isNotEmpty()) {
                for (i in filesAllName.indices) {
                    val fileInfoFromFile = FileUtil.getFileInfoFromFile(File(filesAllName[i]))
                    fileInfo.add(fileInfoFromFile)
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyList).adapter = mAdapter
        // The adapter receives the fileInfo list filled above.
        mAdapter.setList(fileInfo)
        mAdapter.setOnLayoutListener(object : ZipShowAdapter.OnLayoutListener {
            override fun onItemClick(pos: Int, view: View, item: FileInfo) {

                // The text after the first dot is used. For "a.b.mp4" this gives "b.mp4", which
                // falls to else. A name with no dot gives indexOf of -1 plus 1, which is 0, so the
                // whole name is used.
                val typeName =
                    item.fileName.substring(item.fileName.indexOf(".") + 1)
                when (typeName) {
                    "dwg", "dxf", "dwf" -> {
                        // The CAD extensions take the same action as the else branch.
                        FileUtil.openFileByPath(this@ZipShowActivity, item.filePath)
                    }
                    "wmv", "avi", "mp4", "mov", "flv", "mkv", "m4v" -> {
                        // Video files play in PlayVideoActivity alone.
                        val intent = Intent(
                            this@ZipShowActivity,
                            PlayVideoActivity::class.java
                        )
                        intent.putExtra("url", item.filePath)
                        startActivity(intent)
                    }
                    else -> {
                        FileUtil.openFileByPath(this@ZipShowActivity, item.filePath)
                    }
                }
            }

        })
    }

    override fun start() {

    }

    private fun forFile(uri: Uri) {
        // fromTreeUri can return null, and the safe calls then skip the loop. Each child's URI is
        // only logged.
        val tree = DocumentFile.fromTreeUri(this, uri)
        val listFiles = tree?.listFiles()
        listFiles?.let {
            for (i in listFiles.indices) {
                Log.d(TAG, "forFile: +++++++++++++${listFiles[i].uri}")
            }
        }

    }
}
