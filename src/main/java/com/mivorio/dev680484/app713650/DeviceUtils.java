package com.mivorio.dev680484.app713650;

import android.content.Context;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * The screen width in pixels that the requested column counts are meant for.
     */
    static int getReferenceWidth(Context context) {
        return 720;
    }

    /**
     * Screens wider than the reference width get more columns than requested.
     */
    static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
    }
}
