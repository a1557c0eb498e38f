package com.mivorio.dev680484.app713650;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Whether the image can be offered to other apps through a chooser rather than set directly.
     */
    static boolean prefersChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    static boolean supportsChooser() {
        return prefersChooser();
    }

    /**
     * The app has no fallback screen: when no app takes the image, the screens set it directly.
     */
    static boolean hasFallback() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
