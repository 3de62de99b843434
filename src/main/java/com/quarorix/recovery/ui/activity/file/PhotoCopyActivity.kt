/*
 * Copies images passed in as a JSON list into the DaHui/Photo folder under external storage, then
 * scans that folder recursively and shows each image file found there in a three-column grid.
 * initData fills imageTypeData from the "file" extra and runs setCopy, then DirAndroid fills
 * imageData, which becomes the adapter's list. The export button later replaces imageTypeData with
 * the adapter's current list and inserts each entry into the system gallery. Long-pressing an item
 * opens PhotoShowActivity with that item as JSON.
 */
package com.quarorix.recovery.ui.activity.file

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.bean.FileInfo
import com.quarorix.recovery.ui.adapter.ImgAdapter
import com.quarorix.recovery.utils.BooleanUtil
import com.quarorix.recovery.utils.FileUtil
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.click
import com.quarorix.recovery.utils.toast
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_photo_copy.*
import java.io.File

class PhotoCopyActivity: BaseActivity() {
    /**
     * Value of the "map" extra; it only chooses the analytics label on export, and a value outside
     * the four handled cases sends the event with an empty map.
     */
    private var mapStr:String?=null
    private var fileString:String?=null
    /**
     * Set from the "file" extra in initData and reassigned from the adapter on every export click;
     * without a "file" extra it stays unassigned until the first click.
     */
    private lateinit var imageTypeData:ArrayList<FileInfo>
    private lateinit var intents:Intent
        /**
         * Filled only by DirAndroid and never cleared, so a second scan would add duplicate
         * entries.
         */
        private val imageData = ArrayList<FileInfo>()//总数据
    private var imgAdapter = ImgAdapter()
    override fun layoutId(): Int {
        return R.layout.activity_photo_copy
    }

    override fun start() {

    }
    override fun initData() {
        intent?.let {
            mapStr=it.getStringExtra("map")
            fileString=it.getStringExtra("file")
            fileString?.let {

                //将json格式的字符串转换成集合
                val type = object : TypeToken<java.util.ArrayList<FileInfo>>() {}.type
                // The TypeToken keeps the element type FileInfo for Gson; the copy runs only when
                // the extra is present.
                imageTypeData = Gson().fromJson(fileString, type)
                setCopy()
            }
        }
        // Runs after setCopy so the freshly copied files are part of the scan.
        DirAndroid(File(path));
        imgAdapter.setList(imageData)
        imgAdapter.setBoolean(true)
        imgAdapter.setMember(SaveUtil.getMember())
    }

    /**
     * Target of setCopy and root of the DirAndroid scan, e.g. /storage/emulated/0/DaHui/Photo when
     * external storage is /storage/emulated/0.
     */
    private var path = Environment.getExternalStorageDirectory().path+"/DaHui/Photo"
        private fun setCopy() {
            for (i in 0 until imageTypeData.size){
                // The destination uses only the bare file name, so two sources with the same name
                // map to one target and only the first is copied.
                val s = path +File.separator +'/'+ imageTypeData[i].fileName
                // Existing targets are skipped, since copyTo with overwrite false throws for them;
                // copyTo creates missing parent folders, and any exception, such as a missing
                // source, leaves initData.
                if(!BooleanUtil.isFileExitFile(s)){
                    File(imageTypeData[i].filePath).copyTo(File(s), false, DEFAULT_BUFFER_SIZE)

                }
            }
        }

    override fun initView() {
        setTop("已导出")
        val mToolbar= findViewById<Toolbar>(R.id.toolbar)
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        imgList?.layoutManager=GridLayoutManager(this,3)
        imgList.adapter=imgAdapter
        downloadBt.visibility=View.VISIBLE
        downloadBt.text="导出到相册"
        imgAdapter.setOnItemClickListener(object :ImgAdapter.OnItemClickListener{
            override fun onItemClick(select: Int, item: FileInfo, boolean: Boolean) {
                // Only records the last tapped position in cur.
                cur=select
            }

        })
        imgAdapter.setLongItemClickListener(object :ImgAdapter.LongItemClickListener{
            override fun onItemLongClick(select: Int, item: FileInfo) {
                // No "type" extra is sent, so PhotoShowActivity falls back to true and shows the
                // watermark.
                intents = Intent(this@PhotoCopyActivity, PhotoShowActivity::class.java)
                intents.putExtra("file", Gson().toJson(item))
                startActivity(intents)
            }

        })
        downloadBt.click {
            Log.d(TAG, "initView: +++++++++++++++" + imgAdapter.getList())
            // The export works on whatever the adapter holds at click time, not on what initData
            // loaded.
            imageTypeData = imgAdapter.getList()
            if (imageTypeData.size>0){
                val map = HashMap<String, String>()
                //根据所点选的文件类型来统计不同文件的恢复数量情况
                when(mapStr){
                    "allimg" -> map["name"] = "所有照片—导出相册"
                    "img" -> map["name"] = "相册照片—导出相册"
                    "qqimg"-> map["name"] = "QQ照片—导出相册"
                    "wximg" -> map["name"] = "微信照片—导出相册"
                }
                MobclickAgent.onEvent(this, "img_click", map)

                // Each image is handled on its own: a failed insert is only logged, and the loop
                // still sends the scan broadcast and moves to the next item.
                for (i in 0..imageTypeData.size-1){
                    try {
                        MediaStore.Images.Media.insertImage(contentResolver, imageTypeData[i].filePath, imageTypeData[i].fileName, null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // 最后通知图库更新

                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(imageTypeData[i].filePath))))
                    // Sits inside the loop, so it shows once per exported image.
                    toast("已导出到相册")
                }
            }else{
                toast("请选择图片")
            }


        }
    }
    private var cur:Int?=0

    /**
     * Request code matched in onRequestPermissionsResult; other codes only reach the super call.
     */
    private var PERMISSION_STATUS = 0
    private var permissionFlag: Boolean = true
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_STATUS) {
            // The first five results must all be granted. On denial permissionFlag keeps its value
            // and only a log line is written.
            if((grantResults.size > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    &&(grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    &&(grantResults[2]==PackageManager.PERMISSION_GRANTED)
                    &&(grantResults[3]==PackageManager.PERMISSION_GRANTED)
                    &&(grantResults[4]==PackageManager.PERMISSION_GRANTED)) {
                permissionFlag = true
            } else {
                Log.d(TAG, "onRequestPermissionsResult: +++++++++++++请打开手机相应权限")
            }
        }
    }

    /**
     * Depth-first walk that appends a FileInfo for each file with a listed extension to imageData;
     * a missing directory or a null listing adds nothing. Matching is case-sensitive, so "IMG.JPG"
     * is skipped.
     */
    fun DirAndroid(dirFile:File){
        // 判断该目录，或文件是否存在
        if (dirFile.exists()) {
            // 开始遍历内部文件列表
            val files = dirFile.listFiles()
            if(files != null) {
                for (item in files) {
                    // 如果文件列表内的文件为目录 则对其进行递归处理
                    if (item.isDirectory) {
                        DirAndroid(item)
                    } else {
                        // 如果是文件 则输出路径
                        if ( item.name.endsWith(".jpg")||item.name.endsWith(".jpeg")
                            ||item.name.endsWith(".bmp")
                            ||item.name.endsWith(".gif")
                            ||item.name.endsWith(".png")
                            ||item.name.endsWith(".icon")
                            ||item.name.endsWith(".emf")
                            ||item.name.endsWith(".tif")
                            ||item.name.endsWith(".wmf")){
                            // Joins directory and name with one separator: "/x/Photo" plus "a.jpg"
                            // gives "/x/Photo/a.jpg", and a path already ending in "/" gets no
                            // second one.
                            if(dirFile.getPath().endsWith(File.separator)){

                                var fileInfoByType = FileUtil.getFileInfoFromFile(File(dirFile.getPath() + item.getName()))
                                imageData.add(fileInfoByType)
                            }else{
                                var fileInfoByType = FileUtil.getFileInfoFromFile(File(dirFile.getPath() + File.separator + item.getName()))
                                imageData.add(fileInfoByType)
                            }
                        }
                    }
                }
            }
        }

        // Logged at every recursion level, showing the running total so far.
        Log.d(TAG, "getImages: ++++++++++++++"+imageData.size)
    }

}
