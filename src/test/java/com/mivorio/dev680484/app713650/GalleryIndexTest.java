/*
 * Tests the gallery index screen against MediaRows, a test provider installed under the MediaStore
 * authority. Before each test, the app's wallpaper folder is emptied, the provider installed, the
 * screen started, and the main looper run until three thumbnails have drawables. The tests cover
 * the thumbnail grid and tapping into the viewer. They also cover sharing through the app's asset
 * provider and that provider's answer for a missing asset. The rest covers setting a wallpaper:
 * the permission request, the rationale and denial, unique file names and media rows, and setting
 * the image directly with a toast when no app takes it.
 */
package com.mivorio.dev680484.app713650;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * The context menu entries in order: the tests pick 0 to set a wallpaper and 1 to share.
     */
    private static final String[] MENU = {"Set as wallpaper", "Share"};
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The public Pictures folder, in the subfolder named after the app, where wallpaper copies are
     * written.
     */
    private static final File WALLPAPERS = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Bird Wallpaper");

    private Gallery216650 activity;
    private RecyclerView grid;
    private MediaRows media;

    @Before
    public void openIndex() throws Exception {
        // Copies left by an earlier test would take wallpaper.jpg and shift the names the tests
        // expect. listFiles is only called when the folder exists.
        for (File old : WALLPAPERS.exists() ? WALLPAPERS.listFiles() : new File[0]) {
            old.delete();
        }
        // The provider is installed before the screen starts, so the screen's inserts and queries
        // reach it.
        media = MediaRows.install();
        activity = Robolectric.buildActivity(Gallery216650.class).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // The main looper runs until every shown thumbnail has a drawable, so no test sees a grid
        // that is still loading.
        Ui.idleUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (thumbnail(i).getDrawable() == null) {
                    return false;
                }
            }
            // The gallery holds three photos. The wallpaper test shows them at positions 0 to 2 as
            // robin, blue jay and goldfinch.
            return grid.getChildCount() == 3;
        });
    }

    private ImageView thumbnail(int position) {
        return (ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void gridShowsSquareSpacedThumbnailsAndUpCloses() {
        // 320 px wide: items of 106 px give 4 spans, so 80 px squares, 4 dp apart.
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = thumbnail(i);
            assertEquals(80, thumbnail.getWidth());
            assertEquals(80, thumbnail.getHeight());
            // The drawable's own width is 120 px, unlike the 80 px view that shows it.
            assertEquals(120, thumbnail.getDrawable().getIntrinsicWidth());
            // A null tag shows that no thumbnail is still waiting for its load.
            assertNull(thumbnail.getTag());
            // At mdpi 1 dp is 1 px, so each item's left offset is 4 px.
            assertEquals(4, grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(i)));
        }
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOpensViewerAtThatPosition() {
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery216650_Content.class.getName(), started.getComponent().getClassName());
        // The viewer gets the tapped position under index_position; -1 is the fallback the check
        // would catch.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // With CLEAR_TOP, a viewer already in the task is brought forward with the activities
        // above it cleared, instead of being stacked again.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void shareSendsAssetUriThatTheProviderAnswers() throws Exception {
        Ui.longPressAndPick(grid.getChildAt(1), "Photo", MENU, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority followed by the asset path, so the receiving app reads
        // the photo through FileAssetProvider.
        assertEquals("content://com.mivorio.dev680484.app713650.provider.FileAssetProvider/" + Ui.PHOTOS + "blue_jay.jpg", uri.toString());

        byte[] photo = Ui.asset(activity, Ui.PHOTOS + "blue_jay.jpg");
        Cursor row = activity.getContentResolver().query(uri, null, null, null, null);
        assertTrue(row.moveToFirst());
        // The provider answers with OpenableColumns in a single row: the display name is the last
        // path segment, and the size is the asset's byte count.
        assertEquals("blue_jay.jpg", row.getString(row.getColumnIndex("_display_name")));
        assertEquals(photo.length, row.getLong(row.getColumnIndex("_size")));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        assertEquals(1, row.getCount());
        row.close();
        // The stream from openAssetFileDescriptor must hold exactly the asset's bytes.
        assertArrayEquals(photo, Ui.read(activity.getContentResolver().openAssetFileDescriptor(uri, "r").createInputStream()));
    }

    @Test
    public void providerAnswersMissingAssetWithoutSizeAndWithMessage() {
        Uri missing = Uri.parse("content://com.mivorio.dev680484.app713650.provider.FileAssetProvider/" + Ui.PHOTOS + "dodo.jpg");
        Cursor row = activity.getContentResolver().query(missing, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("dodo.jpg", row.getString(row.getColumnIndex("_display_name")));
        // A missing asset still gets a row with its name, but the row has no _size column, so
        // getColumnIndex gives -1.
        assertEquals(-1, row.getColumnIndex("_size"));
        row.close();
        try {
            activity.getContentResolver().openAssetFileDescriptor(missing, "r");
            // This line is reached only if the open succeeds, which the test counts as a failure.
            throw new AssertionError("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The message carries the full URI that could not be opened.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    @Test
    public void wallpaperAsksPermissionThenCopiesAndAttachesUniqueCopies() throws Exception {
        Ui.longPressAndPick(grid.getChildAt(0), "Photo", MENU, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 2 is the request code the screen passes; the test hands it back in
        // onRequestPermissionsResult.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        // Robolectric records a permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        grant();
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        File copy = new File(WALLPAPERS, "wallpaper.jpg");
        // Position 0 is robin.jpg, and the first copy takes the plain name wallpaper.jpg.
        assertArrayEquals(Ui.asset(activity, Ui.PHOTOS + "robin.jpg"), Ui.read(new FileInputStream(copy)));
        // The copy's absolute path goes into the row's DATA value, which MediaRows records in
        // insertion order.
        assertEquals(copy.getAbsolutePath(), media.paths.get(0));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Id 1 is the first path MediaRows inserted: index 0 plus 1.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getData().toString());
        // The mask 3 keeps the low two bits, which are the read grant flag (1) and the write grant
        // flag (2).
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, attach.getFlags() & 3);

        // Granted already, a second set copies to the next free name, which gets its own row.
        Ui.longPressAndPick(grid.getChildAt(1), "Photo", MENU, 0);
        File second = new File(WALLPAPERS, "wallpaper1.jpg");
        assertArrayEquals(Ui.asset(activity, Ui.PHOTOS + "blue_jay.jpg"), Ui.read(new FileInputStream(second)));
        attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The blue jay's copy is the second insert, so it gets id 2.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2", attach.getData().toString());
        assertEquals(second.getAbsolutePath(), media.paths.get(1));

        // A freed name is taken again, and its path's row is reused.
        copy.delete();
        Ui.longPressAndPick(grid.getChildAt(2), "Photo", MENU, 0);
        assertArrayEquals(Ui.asset(activity, Ui.PHOTOS + "goldfinch.jpg"), Ui.read(new FileInputStream(copy)));
        attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // MediaRows.query finds wallpaper.jpg's path at index 0, so the screen attaches id 1 again
        // without inserting, and the list stays at two paths.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getData().toString());
        assertEquals(2, media.paths.size());
    }

    @Test
    public void wallpaperRationaleAsksAgainAndDenialDoesNothing() {
        // When a rationale is required, the screen shows a dialog first and requests nothing until
        // the dialog is accepted.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Ui.longPressAndPick(grid.getChildAt(0), "Photo", MENU, 0);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work the click posted run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Cleared so that any activity started after the denial would be the only one seen.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After a denial, no copy is written.
        assertFalse(new File(WALLPAPERS, "wallpaper.jpg").exists());
    }

    @Test
    public void withoutAnAppTakingTheImageTheWallpaperIsSetAndToastedOnce() {
        // checkActivities makes startActivity throw for intents that no app resolves, so the
        // chooser cannot start and the screen sets the wallpaper itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        // A change broadcast sent before any set shows no toast.
        activity.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        grant();
        Ui.longPressAndPick(grid.getChildAt(2), "Photo", MENU, 0);
        // The direct set puts a bitmap on the system wallpaper.
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(activity)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
        activity.sendBroadcast(changed);
        activity.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts after one set give a single toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
    }

    /** The MediaStore in these tests: one row per file path, as apps before Android 10 see it. */
    public static final class MediaRows extends ContentProvider {
        /**
         * Index i holds the path of row id i + 1, and rows are never removed.
         */
        private final List<String> paths = new ArrayList<>();

        static MediaRows install() {
            return Robolectric.buildContentProvider(MediaRows.class).create(MediaStore.AUTHORITY).get();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            // The first selection argument is the path asked for. A match adds one row holding
            // only its id, which fits a one-column projection.
            if (paths.contains(args[0])) {
                rows.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // Ids count from 1: the n-th insert returns the URI with n appended.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
