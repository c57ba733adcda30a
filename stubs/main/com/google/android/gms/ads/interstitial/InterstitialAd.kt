// Stand-in for the interstitial ads of Google Mobile Ads, which no registry here serves and which are not
// rebuilt: load answers at once with an ad whose show reports shown, impression and dismissed in turn.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        fullScreenContentCallback?.run {
            onAdShowedFullScreenContent()
            onAdImpression()
            onAdDismissedFullScreenContent()
        }
    }

    companion object {
        fun load(context: Context, adUnitId: String?, request: AdRequest, callback: InterstitialAdLoadCallback) {
            // Ignores the unit id and the request and never fails, where the real SDK can call
            // onAdFailedToLoad.
            callback.onAdLoaded(InterstitialAd())
        }
    }
}

open class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
