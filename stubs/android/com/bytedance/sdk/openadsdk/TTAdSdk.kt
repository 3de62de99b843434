// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service that can't be had here:
// only the members MediationSplashActivity calls. No ad is ever filled, so the splash screen
// goes on to the home screen.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot

object TTAdSdk {
    private var initialized = false

    fun init(context: Context) {
        initialized = true
    }

    fun getAdManager(): TTAdManager {
        check(initialized) { "TTAdSdk.init was not called" }
        return TTAdManager()
    }
}

class TTAdManager {
    fun createAdNative(activity: Activity) = TTAdNative()
}

class TTAdNative {
    /** Answers at once that no ad was filled. */
    fun loadSplashAd(adSlot: AdSlot, listener: SplashAdListener) {
        // The real SDK requests an ad over the network, but this calls onError at once, on the
        // caller's thread, for every request.
        listener.onError(20001, "no ad filled for code ${adSlot.codeId}")
    }

    interface SplashAdListener {
        fun onError(errorCode: Int, error: String)
        fun onTimeout()
        fun onSplashAdLoad(ad: TTSplashAd?)
    }
}

class AdSlot private constructor(val codeId: String?) {
    class Builder {
        private var codeId: String? = null

        fun setCodeId(codeId: String) = apply { this.codeId = codeId }
        /**
         * The size is dropped here, while the real builder keeps it for the ad request.
         */
        fun setImageAcceptedSize(width: Int, height: Int) = this
        fun setMediationAdSlot(slot: MediationAdSlot) = this
        fun build() = AdSlot(codeId)
    }
}

interface TTSplashAd {
    val splashView: View?
    val splashClickEyeSizeToDp: IntArray

    fun setSplashInteractionListener(listener: AdInteractionListener)
    fun setSplashClickEyeListener(listener: ISplashClickEyeListener)
    fun setSplashCardListener(listener: ISplashCardListener)
    fun splashClickEyeAnimationFinish()

    interface AdInteractionListener {
        fun onAdClicked(view: View, type: Int)
        fun onAdShow(view: View, type: Int)
        fun onAdSkip()
        fun onAdTimeOver()
    }
}

interface ISplashClickEyeListener {
    fun onSplashClickEyeAnimationStart()
    fun onSplashClickEyeAnimationFinish()
    fun isSupportSplashClickEye(isSupport: Boolean): Boolean
}

interface ISplashCardListener {
    fun onSplashEyeReady()
    fun onSplashClickEyeClose()
    fun setSupportSplashClickEye(isSupport: Boolean)
    fun getActivity(): Activity
}
