// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves and which is not
// rebuilt: only the members that the app calls. No network is used and no ad is drawn.
package com.google.android.gms.ads

import android.content.Context

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val message: String)

class LoadAdError(message: String) : AdError(message)

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}

    open fun onAdImpression() {}

    open fun onAdShowedFullScreenContent() {}
}

/** A banner size: the width that is asked for, at the standard banner height of 50 dp. */
class AdSize(val width: Int, val height: Int) {
    companion object {
        /**
         * The height is fixed at 50 here and the context is ignored; the real SDK works the height
         * out from the screen.
         */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}
