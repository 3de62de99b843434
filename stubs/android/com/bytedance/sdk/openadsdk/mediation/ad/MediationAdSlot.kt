// Stand-in for the ad SDK's mediation settings (see ../../TTAdSdk.kt): only the members
// MediationSplashActivity calls.
package com.bytedance.sdk.openadsdk.mediation.ad

class MediationAdSlot private constructor(val splashRequestInfo: MediationSplashRequestInfo?) {
    class Builder {
        private var info: MediationSplashRequestInfo? = null

        fun setMediationSplashRequestInfo(info: MediationSplashRequestInfo) = apply { this.info = info }
        fun build() = MediationAdSlot(info)
    }
}

/** The ad network to fall back on: its name, slot id, app id and app key. */
abstract class MediationSplashRequestInfo(
    val adnName: String, val adnSlotId: String, val appId: String, val appKey: String
)
