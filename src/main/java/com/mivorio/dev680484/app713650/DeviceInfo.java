package com.mivorio.dev680484.app713650;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * The device's longer screen side in pixels, 0 when unknown.
     */
    static int getMaxSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
