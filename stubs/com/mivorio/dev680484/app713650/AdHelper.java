package com.mivorio.dev680484.app713650;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service: it takes the screens' ad calls and shows no ads.
 */
public final class AdHelper {
    private AdHelper() {
    }

    public static void showContentAd(Activity activity, LinearLayout layout) {
    }

    public static void onScreenCreated() {
    }

    public static void loadAds(Activity activity, LinearLayout layout) {
    }

    public static void loadAd(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
    }
}
