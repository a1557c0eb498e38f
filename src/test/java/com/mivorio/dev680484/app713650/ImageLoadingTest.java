/*
 * Checks image loading under Robolectric's native graphics so bitmaps are really decoded: the
 * decoder's scaling of a 480x320 asset and its null for non-image bytes, then a loader miss
 * answered later through its listener and a hit returned at once.
 */
package com.mivorio.dev680484.app713650;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private static final String ROBIN = Ui.PHOTOS + "robin.jpg";

    @Test
    public void decoderHalvesUntilTheImageFitsAndRejectsNonImages() throws Exception {
        // robin.jpg is 480x320.
        assertSize(480, 320, BitmapDecoder.decode(context.getAssets().open(ROBIN), 0, 0));
        // A 240 px width limit takes one halving: 480x320 becomes 240x160, which fits, and the
        // 1000 px height limit never binds.
        assertSize(240, 160, BitmapDecoder.decode(context.getAssets().open(ROBIN), 240, 1000));
        // A 40 px height limit takes three halvings, 320 to 160 to 80 to 40, so the width falls
        // from 480 to 60.
        assertSize(60, 40, BitmapDecoder.decode(context.getAssets().open(ROBIN), 1000, 40));
        assertNull(BitmapDecoder.decode(new ByteArrayInputStream("no image".getBytes("UTF-8")), 0, 0));
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    @Test
    public void loaderAnswersAMissFromItsThreadAndAHitAtOnce() throws Exception {
        BitmapLoader loader = BitmapLoader.create(context);
        final BitmapDrawable[] loaded = new BitmapDrawable[1];
        // A miss returns null and hands the drawable to the listener later; idleUntil runs the
        // main looper until it arrives.
        assertNull(loader.load(ROBIN, image -> loaded[0] = image));
        Ui.idleUntil(() -> loaded[0] != null);

        // The second load must return the cached drawable itself; the throwing listener fails the
        // test if a hit ever calls back.
        BitmapDrawable cached = loader.load(ROBIN, image -> {
            throw new AssertionError("a hit calls no listener");
        });
        assertSame(loaded[0].getBitmap(), cached.getBitmap());
    }
}
