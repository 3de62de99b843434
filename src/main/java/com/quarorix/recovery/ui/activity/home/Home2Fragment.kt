/*
 * Shows the signed-in user's download list from the server in a swipe-to-delete list, and reloads
 * it on resume, pull-to-refresh and load-more. Tapping a row's layout asks for all-files storage
 * access, then maps the title to a file under the external storage "baihui/down/" folder. By
 * extension, it unzips and shows archives, plays videos, or opens the file through FileUtil.
 * Deleting a row removes it at once, posts the delete, and refetches when the server answers code
 * 200. Both network calls run only while SaveUtil.token is non-null, sending the token in the JSON
 * body and as a Bearer header.
 */
package com.quarorix.recovery.ui.activity.home

import android.content.Intent
import android.os.Environment
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.base.BaseFragment
import com.quarorix.recovery.bean.DownloadListBean
import com.quarorix.recovery.bean.PublicBean
import com.quarorix.recovery.bean.UploadVideoResponse
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.ui.activity.PlayVideoActivity
import com.quarorix.recovery.ui.activity.file.ZipShowActivity
import com.quarorix.recovery.ui.adapter.Home2Adapter
import com.quarorix.recovery.ui.view.ShareDialog
import com.quarorix.recovery.ui.view.SlideRecyclerView
import com.quarorix.recovery.utils.BooleanUtil
import com.quarorix.recovery.utils.FileUtil
import com.quarorix.recovery.utils.Logger
import com.quarorix.recovery.utils.OkHttpUtils
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.ZipUtils
import com.quarorix.recovery.utils.toast
import com.rain.crow.PhotoPick
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

class Home2Fragment : BaseFragment() {
    private val recommendList: MutableList<PublicBean> =
        ArrayList()
    /**
     * Holds the rows on screen; each successful getList replaces its whole list.
     */
    private var mAdapter = Home2Adapter()

    override fun layoutId(): Int {
        return R.layout.layout_home_2
    }

    /**
     * Refresh and load-more both call getList, which sends no page or offset, so load-more fetches
     * the same full list again rather than appending.
     */
    override fun initView() {
        requireView().findViewById<SlideRecyclerView>(R.id.recyList).layoutManager =
            LinearLayoutManager(this@Home2Fragment.context)
        requireView().findViewById<SlideRecyclerView>(R.id.recyList).adapter = mAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getList()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            getList()
        }
        // The row leaves the adapter right after the delete request is started, before any reply,
        // so the list changes even if the server call fails; the next getList shows the server's
        // state again.
        mAdapter.setOnDeleteClickListener(object : Home2Adapter.OnDeleteClickLister {
            override fun onDeleteClick(view: View?, position: Int, item: DownloadListBean.DataBean) {
                requireView().findViewById<SlideRecyclerView>(R.id.recyList).closeMenu()
                downloadDel(item.id)
                mAdapter.remove(position)
            }
        })
        mAdapter.setOnLayoutListener(object : Home2Adapter.OnLayoutListener {
            override fun onItemClick(pos: Int, view: View, item: DownloadListBean.DataBean) {
                // The file is handled only when every requested permission is granted; a partial
                // grant does nothing.
                XXPermissions.with(this@Home2Fragment.context)
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (all) {
                                // The name stops at the last dot, so "a.b.zip" gives name "a.b"; a
                                // title without a dot is the name as it stands.
                                val name = item.title.substringBeforeLast(".")
                                val fileRootPath =
                                    Environment.getExternalStorageDirectory().path + "/baihui" + "/down/"
                                // The folder an archive is extracted into is named after the title
                                // without its extension, e.g. "plan.v2.zip" gives
                                // ".../down/plan.v2/".
                                val fileShowPath = "$fileRootPath$name/"
                                val filePath = fileRootPath + item.title
                                // Everything after the last dot: "a.b.zip" gives "zip". A title
                                // without a dot matches none of the types below and falls through
                                // to the generic open.
                                val typeName = item.title.substringAfterLast(".")
                                // Canonical paths resolve "..", so a title such as "../x.zip"
                                // points outside the down folder and is refused with the same "not
                                // found" toast as a missing file.
                                if (!isInsideDir(fileRootPath, filePath) || !isInsideDir(fileRootPath, fileShowPath)) {
                                    toast(this@Home2Fragment,"本地文件不存在")
                                    return
                                }
                                Log.d(TAG, "onItemClick: ++++++++++++" + BooleanUtil.isFileExit(item.title))
                                Log.d( TAG,"initView: +++++++++++++++++$filePath")
                                Log.d(TAG,"initView: +++++++++++++++++$name")
                                Log.d(TAG,"initView: +++++++++++++++++$fileShowPath")
                                // The existence check receives the bare title, not filePath.
                                if (BooleanUtil.isFileExit(item.title)) {
                                    if (typeName == "zip") {
                                        //判断此目录下是否有相同名字的zip包和其相同名字的文件夹,
                                        //若无相同名字的文件夹 则解压到该目录下
                                        if (!BooleanUtil.isFileExit(name)) {
                                            // On an IOException the partly extracted folder is
                                            // removed and the user told; nothing is shown.
                                            try {
                                                Log.d("FileLookLog", "++++++++++++++正在解压...")
                                                // Extraction runs on the thread that delivers the
                                                // permission callback, before the viewer starts.
                                                ZipUtils.unzipFile(
                                                    filePath,
                                                    fileShowPath
                                                )
                                                Log.d("FileLookLog", "+++++++解压完成$")
                                            } catch (e: IOException) {
                                                e.printStackTrace()
                                                Log.d("FileLookLog", "+++++++解压出错$e")
                                                // Removes the partial output, so a half-filled
                                                // folder is not left behind for the later check on
                                                // name.
                                                File(fileShowPath).deleteRecursively()
                                                toast(this@Home2Fragment, "解压出错")
                                                return
                                            }
                                        }
                                        //然后展示
                                        val intent = Intent(
                                            this@Home2Fragment.activity,
                                            ZipShowActivity::class.java
                                        )
                                        // The viewer receives the extracted folder, not the zip
                                        // file.
                                        intent.putExtra("path", fileShowPath)
                                        startActivity(intent)
                                    } else if (typeName == "dwg" || typeName == "dxf" || typeName == "dwf") {
                                        // These drawing formats go through the same FileUtil call
                                        // as the final else branch.
                                        FileUtil.openFileByPath(
                                            this@Home2Fragment.activity,
                                            filePath
                                        )
                                    } else if (typeName == "wmv" || typeName == "avi" || typeName == "mp4" || typeName == "mov" || typeName == "flv" || typeName == "mkv"|| typeName == "m4v") {
                                        // Matching is case-sensitive: "clip.MP4" gives "MP4",
                                        // misses this list and goes to the generic open.
                                        val intent = Intent(this@Home2Fragment.activity, PlayVideoActivity::class.java)
                                        intent.putExtra("url",filePath)
                                        startActivity(intent)
                                    }
                                    else {
                                        //打开文件
                                        FileUtil.openFileByPath(
                                            this@Home2Fragment.activity,
                                            filePath
                                        )
                                    }
                                } else {
                                    toast(this@Home2Fragment,"本地文件不存在")
                                }
                            }
                        }

                        // When never is true the user is sent to the permission settings page;
                        // otherwise only the toast is shown and the tap is dropped.
                        override fun onDenied(permissions: List<String>, never: Boolean) {
                            if (never) {
                                PhotoPick.toast("请打开存储权限")
                                XXPermissions.startPermissionActivity(
                                    this@Home2Fragment.context,
                                    permissions
                                )
                            } else {
                                PhotoPick.toast("请打开存储权限")
                                Log.d("TAG", "onDenied: +++++++++++1")
                            }
                        }
                    })
            }
        })
        mAdapter.setOnItemClickListener(object : Home2Adapter.OnItemClickListener {
            override fun onItemClick(pos: Int, view: View, item: DownloadListBean.DataBean) {
                // The cast throws if the hosting activity is not a BaseActivity.
                ShareDialog(this@Home2Fragment.activity as BaseActivity).builder(
                    item.url,
                    item.title, "", true
                )
                    .show()
            }
        })
    }

    /**
     * Posts the token and replaces the adapter contents with the response's data; on error the old
     * rows stay and only the refresh indicators stop.
     */
    fun getList() {
        if (SaveUtil.token != null) {
            val jsonObject = JSONObject()
            // This log runs before the token is put, so it shows an empty object.
            Logger.d("test", "下载列表 json:$jsonObject")
            jsonObject.put("token", SaveUtil.token)
            val head: MutableMap<String, String> = HashMap()
            head["Authorization"] = "Bearer " + SaveUtil.token
            OkHttpUtils.instance.postJson(
                ApiConfig.downloadList,
                jsonObject.toString(),
                head,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "下载列表 data:$data")
                        val response = Gson().fromJson(
                            data.toString(),
                            DownloadListBean::class.java
                        )
                        Log.d(TAG, "onSuccess: +++++++++++"+response.status)
                        // Replaces the whole list with response.data.
                        mAdapter.setList(response.data)
                        mAdapter.notifyDataSetChanged()
                        // Uses view?. because the reply can arrive after the view is gone; then
                        // there is no layout to stop.
                        this@Home2Fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        this@Home2Fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    }

                    // Both indicators are finished on error too, since either refresh or load-more
                    // may have started this call.
                    override fun onError(meg: String?) {
                        Logger.d("test", "下载列表 meg:$meg")
                        this@Home2Fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        this@Home2Fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    }

                })
        }
    }
    /**
     * Asks the server to delete a download by id, then refetches the list when the reply is code
     * 200. The loading indicator is shown only when the token is non-null and is hidden on both
     * success and error.
     */
    fun downloadDel(id:Int) {
        if (SaveUtil.token != null) {
            showLoading(activity)
            val jsonObject = JSONObject()
            // The id is put before the log line and the token after it, so the log shows only the
            // id.
            jsonObject.put("id",id)
            Logger.d("test", "删除++++++++++++++++ json:$jsonObject")
            jsonObject.put("token",SaveUtil.token)
            val head: MutableMap<String, String> = HashMap()
            head["Authorization"] = "Bearer " + SaveUtil.token
            OkHttpUtils.instance.postJson(
                ApiConfig.downloadDel,
                jsonObject.toString(),
                head,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        hideLoading()
                        Logger.d("test", "删除+++++++++++++++ data:$data")
                        val response = Gson().fromJson(
                            data.toString(),
                            UploadVideoResponse::class.java
                        )
                        // Any other code leaves the list as it is after the local remove.
                        if (response.code == 200) {
                            getList()
                        }


                    }

                    override fun onError(meg: String?) {
                        hideLoading()
                        Logger.d("test", "删除+++++++++++++++ meg:$meg")
                    }

                })
        }
    }
    /**
     * Refetches every time the fragment resumes, which includes its first display.
     */
    override fun onResume() {
        super.onResume()
        getList()
    }

    /**
     * Returns true when path, once made canonical, is base itself or lies under it. Adding
     * File.separator to the comparison stops a sibling with a longer name from matching, e.g. base
     * "/s/down" does not match "/s/downx/a". A trailing slash on either input is dropped by
     * canonicalPath, so "/s/down/" compares as "/s/down". An IOException while resolving counts as
     * outside.
     */
    private fun isInsideDir(base: String, path: String): Boolean {
        return try {
            val baseDir = File(base).canonicalPath
            val target = File(path).canonicalPath
            target == baseDir || target.startsWith(baseDir + File.separator)
        } catch (e: IOException) {
            false
        }
    }
    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }
    override fun start() {

    }


    companion object {
        /**
         * Builds the fragment with no arguments; all state comes from initView and getList.
         */
        fun newInstance():Home2Fragment {
            return Home2Fragment()
        }
    }
}
