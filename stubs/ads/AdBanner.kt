// Stand-in for the ad service behind loadAds/setupAds/initAds/loadBannerAds: the real ad SDK is not
// served by any registry here, so no ad is ever served and the ad containers stay empty.
package ads

import android.view.ViewGroup

object AdBanner {
    fun load(vararg containers: ViewGroup?) {
        containers.forEach { it?.removeAllViews() }
    }
}
