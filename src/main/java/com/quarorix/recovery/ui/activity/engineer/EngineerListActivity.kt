/*
 * Lists engineers in a RecyclerView backed by an EngineerAdapter. start shows a loading indicator
 * and calls getList, which posts the stored token to ApiConfig.engineerList and, on a 200 code,
 * hands the parsed EngineersBean data to the adapter. Tapping a row logs an analytics event and
 * opens EngineerInfoActivity with that row's EngineerInfo serialized as JSON under "info".
 */
package com.quarorix.recovery.ui.activity.engineer

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.Toolbar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.bean.EngineerInfo
import com.quarorix.recovery.bean.EngineersBean
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.ui.adapter.EngineerAdapter
import com.quarorix.recovery.utils.Logger
import com.quarorix.recovery.utils.OkHttpUtils
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.click
import com.quarorix.recovery.utils.toast
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

import org.json.JSONObject

class EngineerListActivity: BaseActivity() {
    override fun layoutId() = R.layout.activity_engineer_list

    override fun initData() {
    }

    /**
     * Created with the activity and attached in initView; getList later fills it through setList.
     */
    private val mAdapter = EngineerAdapter()


    override fun initView() {
        setTop("工程师列表")
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.black_back2))
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            this.onBackPressed()
        }
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        mAdapter.setOnItemClickListener(object :EngineerAdapter.OnItemClickListener{
            override fun onItemClick(pos: Int, item: EngineerInfo) {
                val map = HashMap<String, String>()
                // The event attribute is the engineer's position followed by a fixed suffix, sent
                // under the engineer_click event id.
                map["name"] = item.position +"——发起求助"
                MobclickAgent.onEvent(this@EngineerListActivity,"engineer_click",map)
                this@EngineerListActivity.startActivity(Intent(this@EngineerListActivity,EngineerInfoActivity::class.java).apply {
                    // Serialized with Gson so EngineerInfoActivity can decode the same object from
                    // the "info" string extra.
                    putExtra("info",Gson().toJson(item))
                })
            }
        })

    }

    override fun start() {
        showLoading()
        getList()
    }

    private fun getList(){
        val jsonObject = JSONObject()
        // As in the detail screen's request, the token is sent both in the JSON body and as a
        // Bearer header.
        jsonObject.put("token", SaveUtil.getToken())
        val token = SaveUtil.getToken()
        val map = HashMap<String, String>()
        map["Authorization"] = "Bearer $token"
        OkHttpUtils.getInstance()
            .postJson(ApiConfig.engineerList, jsonObject.toString(),map, object :
                OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test","工程师 +++++++++++++data:$data")
                    val bean = Gson().fromJson(data.toString(),EngineersBean::class.java)
                    hideLoading()
                    // Any code other than 200 leaves the adapter's list unchanged, and no message
                    // is shown to the user.
                    if (bean.code != 200)return
                    mAdapter.setList(bean.data)
                }

                override fun onError(meg: String?) {
                    Logger.d("test","工程师++++++++ meg:$meg")
                    // A null error message skips the toast, but the loading indicator is hidden
                    // either way.
                    meg?.let { this@EngineerListActivity.toast(it) }
                    hideLoading()
                }
            })
    }

}
