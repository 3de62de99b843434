/*
 * Shows a splash screen that plays a Lottie animation, waits three seconds, then requests a splash
 * ad through the ad SDK's mediation layer and shows it inside a frame container. onCreate has to
 * run first: it sets up the SDK holder and finds flContent and lottieView, which the ad callbacks
 * use later. The load callbacks pass a loaded ad to showSplashAd, which registers the listeners
 * and adds the ad view. Error, timeout, skip and countdown end go to goToMainActivity, which opens
 * HomeActivity and closes this screen.
 */
package com.quarorix.recovery.cjs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.airbnb.lottie.LottieAnimationView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.ISplashCardListener
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.quarorix.recovery.R
import com.quarorix.recovery.advertisement.UIUtils
import com.quarorix.recovery.ui.activity.home.HomeActivity

class MediationSplashActivity : AppCompatActivity() {
    /**
     * Holds whatever ad was last passed to showSplashAd, including null.
     */
    var mTTSplashAd: TTSplashAd? = null
    /**
     * Set in onCreate, and showSplashAd and the click-eye listener both use it, so neither may run
     * before onCreate.
     */
    lateinit var flContent: FrameLayout
    private var lottieView: LottieAnimationView? = null
    /**
     * Created together with the activity on the main thread, so delayed tasks run on the main
     * looper and may touch views.
     */
    private val handler = Handler()
    /**
     * Each object gives the mediation layer a fallback splash source: network name, code id, app
     * id and app key. loadSplashAd passes pangleSplashBottom.
     */
    val mtgSplashBottom = object : MediationSplashRequestInfo(
        "mintegral",
        "1542060",
        "YOUR_MINTEGRAL_APP_ID",
        "YOUR_MINTEGRAL_APP_KEY"
    ) {}

    val pangleSplashBottom = object : MediationSplashRequestInfo(
        "pangle",
        "888083183", "YOUR_PANGLE_APP_ID", ""
    ) {}

    val gdtSplashBottom = object : MediationSplashRequestInfo(
        "gdt",
        "9093517612222759", "YOUR_GDT_APP_ID", ""
    ) {}

    val ksSplashBottom = object : MediationSplashRequestInfo(
        "ks",
        "4000000042", "YOUR_KS_APP_ID", ""
    ) {}

    val baiduSplashBottom = object : MediationSplashRequestInfo(
        "baidu",
        "2058622", "YOUR_BAIDU_APP_ID", ""
    ) {}

    val sigmobSplashBottom = object : MediationSplashRequestInfo(
        "sigmob",
        "ea1f8f21300", "YOUR_SIGMOB_APP_ID", "YOUR_SIGMOB_APP_KEY"
    ) {}

    val klevinSplashBottom = object : MediationSplashRequestInfo(
        "klevin",
        "37057", "YOUR_KLEVIN_APP_ID", ""
    ) {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mediation_activity_splash)
        // Runs before the delayed request, so SDK setup comes before loadSplashAd calls
        // TTAdSdk.getAdManager().
        TTAdManagerHolder.init(applicationContext)
        flContent = findViewById<FrameLayout>(R.id.fl_content)

// 加载动画
        lottieView = findViewById(R.id.lottieView)
        // The field is nullable, so !! is needed here and again in goToMainActivity. Both rely on
        // this lookup finding the view.
        lottieView!!.playAnimation()

        // 模拟3秒等待
        handler.postDelayed({ // 等待结束后请求开屏广告
            // Runs 3000 ms after onCreate on the main thread, unless onDestroy has already removed
            // the task.
            loadSplashAd()
        }, 3000)

    }

    /**
     * Builds an AdSlot whose accepted image size equals the screen's pixel width and height,
     * attaches the mediation fallback, and loads the ad. The result arrives in one of three
     * callbacks below.
     */
    fun loadSplashAd() {
        //创建TTAdNative对象,用于调用广告请求接口
        val adManager = TTAdSdk.getAdManager()
        val mTTAdNative = adManager.createAdNative(this)

        //创建广告请求参数AdSlot,具体参数含义参考文档
        val adSlot = AdSlot.Builder()
            .setCodeId("102256288")//广告广告位id
            .setImageAcceptedSize(
                UIUtils.getScreenWidthInPx(this),
                UIUtils.getScreenHeightInPx(this)
            )
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMediationSplashRequestInfo(pangleSplashBottom)
                    .build()
            )
            .build()

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            // An error ends the splash screen and opens HomeActivity, so the user is not left
            // waiting.
            override fun onError(errorCode: Int, error: String) {
                Log.i("zqdzzjz", "onError code = $errorCode msg = $error")
                this@MediationSplashActivity.finish()
                goToMainActivity()
            }

            override fun onTimeout() {
                Log.i("zqdzzjz", "onTimeout")
                goToMainActivity()
            }

            // The ad may be null here, and showSplashAd checks for that.
            override fun onSplashAdLoad(ad: TTSplashAd?) {
                Log.i("zqdzzjz", "onSplashAdLoad")
                showSplashAd(ad)
            }
        })
    }


    /**
     * Saves the ad and registers the interaction, click-eye and card listeners before the splash
     * view goes into flContent.
     */
    fun showSplashAd(ad: TTSplashAd?) {
        mTTSplashAd = ad

        if (ad == null) {
            return
        }

        //点睛广告走下述点睛逻辑
        ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                Log.i("zqdzzjz", "onAdClicked")
            }

            override fun onAdShow(view: View, type: Int) {
                Log.i("zqdzzjz", "onAdShow")
            }

            // Skipping and the countdown ending both leave through goToMainActivity.
            override fun onAdSkip() {
                Log.i("zqdzzjz", "onAdSkip")
                goToMainActivity()
            }

            override fun onAdTimeOver() {
                Log.i("zqdzzjz", "onAdTimeOver")
                goToMainActivity()
            }
        })

        //设置点睛开屏回调,在这其中处理点睛动画和点睛view位置
        ad.setSplashClickEyeListener(object : ISplashClickEyeListener {
            override fun onSplashClickEyeAnimationStart() {
                Log.i("zqdzzjz", "SplashActivity onSplashClickEyeAnimationStart")
            }

            override fun onSplashClickEyeAnimationFinish() {
                Log.i("zqdzzjz", "SplashActivity onSplashClickEyeAnimationFinish")
            }

            // 按点睛大小缩放并平移广告容器，返回 false
            override fun isSupportSplashClickEye(isSupport: Boolean): Boolean {
                Log.i("zqdzzjz", "SplashActivity isSupportSplashClickEye")
                val clickEyeSize =
                    ad.splashClickEyeSizeToDp //点睛大小，单位dp, 0:width, 1:height
                val frameLayoutParams: ViewGroup.LayoutParams =
                    flContent.layoutParams
                //注意：为了ClickEye组件使用方便，sdk做了dp->像素的换算，此处需要转回像素
                frameLayoutParams.height =
                    UIUtils.dp2px(this@MediationSplashActivity, clickEyeSize[1])
                frameLayoutParams.width =
                    UIUtils.dp2px(this@MediationSplashActivity, clickEyeSize[0])
                flContent.layoutParams = frameLayoutParams
                flContent.translationX = 200f
                flContent.translationY = 200f
                //开始播放点睛开屏动画
                ad.splashClickEyeAnimationFinish()
                return false
            }
        })

        //设置点睛卡片监听
        ad.setSplashCardListener(object : ISplashCardListener {
            // Readiness starts the same click-eye animation that isSupportSplashClickEye starts.
            override fun onSplashEyeReady() {
                Log.i("zqdzzjz", "onSplashEyeReady")
                //需要调点睛动画
                ad.splashClickEyeAnimationFinish()
            }

            // Closing the card only finishes this activity and does not open HomeActivity.
            override fun onSplashClickEyeClose() {
                Log.i("zqdzzjz", "onSplashClickEyeClose")
                this@MediationSplashActivity.finish()
            }

            override fun setSupportSplashClickEye(isSupport: Boolean) {
                Log.i("zqdzzjz", "setSupportSplashClickEye:$isSupport")
            }

            // The SDK gets this activity as the host for the card.
            override fun getActivity(): Activity {
                Log.i("zqdzzjz", "getActivity")
                return this@MediationSplashActivity
            }
        })

        Log.i("zqdzzjz", "onAdTimeOver")

        //获取SplashView
        val view = ad.splashView
        // If the SDK returns no view, nothing is added and the container stays empty.
        if (view != null) {
            flContent.addView(view)
        }
    }

    /**
     * Starts HomeActivity, stops the animation, and then finishes this screen. lottieView is
     * non-null only after onCreate has run.
     */
    private fun goToMainActivity() {
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)

        // 停止动画
        lottieView!!.cancelAnimation()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving during the wait drops the ad request, so no home screen opens afterwards.
        handler.removeCallbacksAndMessages(null)
    }

}
