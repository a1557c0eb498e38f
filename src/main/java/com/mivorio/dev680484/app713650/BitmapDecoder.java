package com.mivorio.dev680484.app713650;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images no larger than needed: maxWidth and maxHeight bound BitmapLoader's decodes once
 * they are known (0 means no bound).
 */
public final class BitmapDecoder {
    static int maxWidth = 0;
    static int maxHeight = 0;

    private BitmapDecoder() {
    }

    static boolean isSizeKnown() {
        return maxWidth > 0 && maxHeight > 0;
    }

    static int getWidth() {
        return maxWidth;
    }

    static int getHeight() {
        return maxHeight;
    }

    /**
     * Decodes with the power-of-two sample size that brings the image within width x height; a
     * bound of 0 or less is no bound. Returns null when the stream holds no image.
     */
    static Bitmap decode(InputStream in, int width, int height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        byte[] data = bytes.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while ((width > 0 && options.outWidth / sampleSize > width) || (height > 0 && options.outHeight / sampleSize > height)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
