/*
 * Stand-in for the IronSource ad SDK, which no registry serves: only the members this app calls.
 * There is no ad network behind it: no interstitial is ever ready and banners stay empty.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

public class IronSource {

    public static void init(Activity activity, String appKey) {
    }

    /**
     * No advertising id is read here.
     */
    public static String getAdvertiserId(Context context) {
        return null;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void loadInterstitial() {
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial() {
    }

    public static IronSourceBannerLayout createBanner(Activity activity) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placement) {
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.removeAllViews();
    }
}
