/*
 * Starts an activity from the given one; the dashboard's tiles open their screens through it.
 */
package com.mivorio.dev680484.app713650;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {
    private IntentLauncher() {
    }

    static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
