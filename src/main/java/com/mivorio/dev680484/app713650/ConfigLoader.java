package com.mivorio.dev680484.app713650;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

public final class ConfigLoader {
    private ConfigLoader() {
    }

    static int getAppId(Context context) {
        return context.getResources().getInteger(R.integer.app_id);
    }

    /**
     * The up arrow closes the screen, returning to the one below; other items are not handled here.
     */
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
