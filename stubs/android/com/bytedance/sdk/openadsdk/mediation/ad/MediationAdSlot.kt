// Stand-in for the ad SDK's mediation settings (see ../../TTAdSdk.kt): only the members
// MediationSplashActivity calls.
package com.bytedance.sdk.openadsdk.mediation.ad

class MediationAdSlot {
    class Builder {
        /**
         * The fallback network info is dropped, while the real builder keeps it.
         */
        fun setMediationSplashRequestInfo(info: MediationSplashRequestInfo) = this
        fun build() = MediationAdSlot()
    }
}

/** The ad network to fall back on: its name, slot id, app id and app key. */
abstract class MediationSplashRequestInfo(adnName: String, adnSlotId: String, appId: String, appKey: String)
