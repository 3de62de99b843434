/*
 * Shows one image from a FileInfo passed as JSON in the "file" extra, loading its filePath with
 * Glide and falling back to a default drawable on error. When the boolean "type" extra is true or
 * absent, a watermark with the app name is drawn over the view. All the work happens in initView;
 * initData and start are empty.
 */
package com.quarorix.recovery.ui.activity.file

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.bean.FileInfo
import com.quarorix.recovery.ui.view.WaterMarkUtil
import com.quarorix.recovery.utils.APKVersionCodeUtils
import kotlinx.android.synthetic.main.activity_photo_show.*

class PhotoShowActivity:BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_photo_show
    }

    override fun start() {

    }

    private var backgroundBitmap: Bitmap?=null
    override fun initView() {
        setTop("图片预览")
        allTV.visibility=View.GONE
        allTV.text="导出"
        intent?.let {
            fileString=it.getStringExtra("file")
            isPhoto=it.getBooleanExtra("isPhoto",false)
            // Defaults to true, so callers that omit "type", such as PhotoCopyActivity, get the
            // watermark.
            isFile=it.getBooleanExtra("type",true)
            //将json格式的字符串转换成对象
            fileInfo= Gson().fromJson(fileString,FileInfo::class.java)
            //设置图片
            Glide.with(this).load(fileInfo.filePath).error(R.drawable.image).into(img)
            if(isFile){
                Log.d(TAG, "initView: +++++++++++++"+isFile)
                val appName= APKVersionCodeUtils.getAppName(this)
                WaterMarkUtil.showWatermarkView(this,appName)
            }
        }
    }
    private var fileString:String?=null
    private var isPhoto=true
    private var isFile=true
    // Assigned in initView from the parsed "file" extra.
    private lateinit var fileInfo:FileInfo
    private var imageTypeData=ArrayList<FileInfo>()
    override fun initData() {

    }
}
