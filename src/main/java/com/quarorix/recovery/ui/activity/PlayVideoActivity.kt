/*
 * Plays the video at the URL from the "url" intent extra in a JzvdStd player, and limits
 * non-members to a three-second preview. initData stores the extra in url, and initView passes url
 * to the player and starts playback. If SaveUtil.member is false, start posts message 1 to handler
 * with a 3000 ms delay. That message stops every player, reveals the lin layout and opens a dialog
 * offering the VIP screen. onDestroy drops the pending message, and onPause releases the players.
 */
package com.quarorix.recovery.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.quarorix.recovery.R
import com.quarorix.recovery.base.BaseActivity
import com.quarorix.recovery.ui.view.WaterMarkUtil
import com.quarorix.recovery.utils.APKVersionCodeUtils
import com.quarorix.recovery.utils.SaveUtil
import com.quarorix.recovery.utils.click
import com.mumu.dialog.MMAlertDialog

/**
 * 视频播放器
 */
class PlayVideoActivity : BaseActivity() {

    /**
     * Only message 1 is acted on. Any other what value just reaches the superclass handler.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                Jzvd.releaseAllVideos()
                findViewById<LinearLayout>(R.id.lin).visibility = View.VISIBLE
                MMAlertDialog.showDialog(this@PlayVideoActivity,
                        "提示",
                        "您暂时只能查看3秒视频\n是否前往充值会员",
                        "取消",
                        "确定", false, DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                }, DialogInterface.OnClickListener { dialog, which ->
                    when (APKVersionCodeUtils.getFlavor()) {
                        "vivo" -> {
                            // Only the "vivo" flavor opens VipActivity. For any other flavor, the
                            // confirm button only dismisses the dialog.
                            startActivity(Intent(this@PlayVideoActivity, VipActivity::class.java))
                        }
                    }

                    dialog.dismiss()
                }

                )

            }
        }
    }

    /**
     * initView reads this value, so it must already hold the extra when initView runs.
     */
    var url = ""
    override fun layoutId(): Int {
        return R.layout.activity_play_video
    }

    override fun initData() {

        // orEmpty turns a missing extra into "", so url is never null.
        url = intent.getStringExtra("url").orEmpty()

    }

    override fun initView() {
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        findViewById<JzvdStd>(R.id.jz_video).setUp(url, "")
        findViewById<JzvdStd>(R.id.jz_video).startVideo()
        WaterMarkUtil.showWatermarkView(this, APKVersionCodeUtils.getAppName(this))
    }


    override fun start() {
        // For example, a non-member who reaches start sees playback cut off 3000 ms later. A
        // member gets no message at all.
        if (!SaveUtil.member) handler.sendEmptyMessageDelayed(1, 3000)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onBackPressed() {
        // backPress returns true when the player consumed the back action itself, and then the
        // activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the queue stops a still-pending message 1 from firing its dialog after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // Playback is released on every pause. onResume does not restart it.
        Jzvd.releaseAllVideos()
    }
}
