/*
 * Shared helpers for the screen tests: PHOTOS is the asset folder for the sample photos, idleUntil
 * polls the main looper while background loads post their results, longPressAndPick checks and
 * drives a long-press dialog, and read and asset turn streams and assets into byte arrays for
 * exact comparisons.
 */
package com.mivorio.dev680484.app713650;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/** What the screen tests do as a user would: wait for the screen, long-press, read bytes. */
final class Ui {
    static final String PHOTOS = "Gallery216650/gallery_713650_680484_216650/";

    private Ui() {
    }

    /** Runs the main looper until the condition holds, while background loads finish. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // A 10 second limit keeps a load that never finishes from hanging the test run.
        long end = System.currentTimeMillis() + 10000;
        // The do-while idles and checks at least once, even when the condition already holds.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Sleeping gives background threads time to post work that the next idle can run.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("screen did not settle");
    }

    /** Long-presses the view, checks the context menu's title and items, and picks one. */
    static void longPressAndPick(View view, String title, String[] items, int pick) {
        // performLongClick returns true only when a listener handled the press.
        assertTrue(view.performLongClick());
        ShadowAlertDialog menu = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        // The dialog title is a CharSequence, so contentEquals compares its text rather than the
        // object.
        assertTrue(title.contentEquals(menu.getTitle()));
        String[] shown = new String[menu.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = menu.getAdapter().getItem(i).toString();
        }
        assertArrayEquals(items, shown);
        menu.clickOnItem(pick);
        // Idling runs what the picked item posted, such as starting an intent, before the caller
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // The stream is closed here, so callers pass a fresh stream and must not reuse it.
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(Context context, String path) throws IOException {
        return read(context.getAssets().open(path));
    }
}
