/*
 * A read-only content provider that serves files from the app's assets by URI path. onCreate
 * stores the AssetManager. Both open methods strip the leading slash from the URI path and open
 * that asset as a file descriptor, throwing FileNotFoundException with a localized message on
 * failure. query returns a single row with name, MIME type, data and, when known, size. Every type
 * is reported as image/jpeg, and insert, update and delete change nothing.
 */
package com.mivorio.dev680484.app713650;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    private static String fileNotFoundMessage(Uri uri) {
        // Formats the URI into a string resource through the application instance, not the
        // provider's context.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, new Object[]{uri});
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        this.assets = getContext().getAssets();
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return this.assets.openFd(path);
            } catch (IOException e) {
            }
        }
        throw new FileNotFoundException(fileNotFoundMessage(uri));
    }

    /**
     * Ignores mimeTypeFilter and opts and opens the same asset as openAssetFile.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return this.assets.openFd(path);
            } catch (IOException e) {
            }
        }
        throw new FileNotFoundException(fileNotFoundMessage(uri));
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath().substring(1);
        // Zero stands for an unknown size, whether the asset could not be opened or is empty.
        long contentLength = 0;
        if (path != null) {
            try {
                AssetFileDescriptor afd = this.assets.openFd(path);
                if (afd != null) {
                    long length = afd.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once; a failed close is ignored because the length is already read.
                        afd.close();
                    } catch (IOException e) {
                    }
                    contentLength = length;
                }
            } catch (IOException e2) {
            }
        }
        // The _size column is left out when the length is zero or unknown. Example: img/a.jpg at
        // 2048 bytes gives the row a.jpg, 2048, image/jpeg, a.jpg; the _data column holds the last
        // path segment, not a file path.
        String[] colNames = contentLength == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(colNames);
        cursor.addRow(contentLength == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), Long.valueOf(contentLength), "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
