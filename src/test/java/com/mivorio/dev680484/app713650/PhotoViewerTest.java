/*
 * Drives the photo viewer activity through Robolectric: each test opens it at a position, waits
 * until the current page's image is decoded, then works its options menu, long-press menu,
 * permission callbacks and the aspect-ratio view. Helpers reach a page's views through the
 * adapter's stored fragment reference, so only pages the pager has created can be read. The media
 * rows and the provider cache are reset before each test; Ui supplies the waiting, long-pressing
 * and byte reading. Page 0 carries no asserted title, page 1 is "Blue Jay" and page 2 is
 * "Goldfinch".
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
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * Labels of the long-press menu in the order expected: index 0 sets the wallpaper, index 1
     * shares.
     */
    private static final String[] MENU = {"Set as wallpaper", "Share"};
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private ActivityController<Gallery216650_Content> controller;
    /**
     * Replaced by the new instance after controller.recreate(), so helpers always read the live
     * activity.
     */
    private Gallery216650_Content activity;

    @Before
    public void installMediaStore() {
        GalleryIndexTest.MediaRows.install();
        // FileProvider keeps the first files folder it saw; each test here has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private void open(Integer position) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery216650_Content.class);
        // With no position, no extra is sent, and the viewer is expected to start at page 0.
        if (position != null) {
            intent.putExtra("index_position", position);
        }
        controller = Robolectric.buildActivity(Gallery216650_Content.class, intent).setup();
        activity = controller.get();
        // The setup alone is not enough, since images load off the main thread; waiting for a
        // drawable keeps later asserts from racing the loader.
        Ui.idleUntil(() -> image(activity.viewPager.getCurrentItem()).getDrawable() != null);
    }

    private View page(int position) {
        // Pages the pager has not created have nothing here to read, so tests scroll and idle
        // before reaching a far page.
        PhotoViewerFragment page = (PhotoViewerFragment) activity.adapter.fragmentRefs.get(position).get();
        return page.getView();
    }

    private AspectRatioImageView image(int position) {
        return (AspectRatioImageView) page(position).findViewById(R.id.image);
    }

    private boolean captionShown(int position) {
        return page(position).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensAtTheTappedPhotoWithTitleAndCaption() throws Exception {
        open(1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        // 480 px wide, halved to fit the 470 px screen.
        assertEquals(240, image(1).getDrawable().getIntrinsicWidth());
        assertEquals("Blue Jay", ((TextView) page(1).findViewById(R.id.title)).getText().toString());
        assertEquals("A blue jay calling from the oak.", ((TextView) page(1).findViewById(R.id.caption)).getText().toString());
        assertTrue(captionShown(1));

        // Finishing and reopening gives a second activity built from an intent without the
        // position extra.
        activity.finish();
        open(null);
        assertEquals(0, activity.viewPager.getCurrentItem());
        // Scrolling from page 0 to 2 needs an idle before page 2's fragment exists and can be
        // read.
        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Goldfinch", ((TextView) page(2).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception {
        open(1);
        // One click hides the caption on the current page and on both neighbours the pager keeps
        // alive; the next click shows them again.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertFalse(captionShown(0));
        assertFalse(captionShown(1));
        assertFalse(captionShown(2));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertTrue(captionShown(0));
        assertTrue(captionShown(1));

        shadowOf(activity).clickMenuItem(R.id.captions);
        // The third click left captions hidden; recreating checks that this setting outlives the
        // activity, both for a page rebuilt at once and for page 2 created later.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionShown(1));
        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionShown(2));
        // The toggle after recreation starts from hidden, so one click shows the caption again.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(captionShown(2));
    }

    @Test
    public void shareCopiesThePhotoAndSendsItsProviderUri() throws Exception {
        open(2);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        // Share starts a chooser whose inner intent carries the photo; read access is granted
        // through the flag rather than by a file path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev680484.app713650.provider", uri.getAuthority());
        // The shared file is named by digits plus .jpg inside the app's files folder, and reading
        // it back through the provider must yield the asset's exact bytes.
        assertTrue(uri.getLastPathSegment().matches("\\d+\\.jpg"));
        assertTrue(new File(activity.getFilesDir(), uri.getLastPathSegment()).exists());
        assertArrayEquals(Ui.asset(activity, Ui.PHOTOS + "goldfinch.jpg"), Ui.read(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void longPressOffersWallpaperAndShareForThePageOnScreen() throws Exception {
        open(0);
        // Granting the write permission first lets the wallpaper item start its intent without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Ui.longPressAndPick(image(0), "Photo", MENU, 1);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        Ui.longPressAndPick(image(0), "Photo", MENU, 0);
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The mask 3 covers FLAG_GRANT_READ_URI_PERMISSION (1) and FLAG_GRANT_WRITE_URI_PERMISSION
        // (2), so both must be set.
        assertEquals(3, attach.getFlags() & 3);

        // Where no app takes the image, the screen sets it and toasts once on the change.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two broadcasts and one idle; a toast count of 1 shows the second change raises no
        // further toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void permissionResultSetsOnlyWhenGranted() throws Exception {
        open(1);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // Without the permission, the menu item asks for it under request code 2 instead of
        // starting anything.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Empty arrays stand for a request that returned no answer; like a denial, it must start
        // nothing.
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With a rationale due, the item first shows a dialog, and only its positive button leads
        // to the same code-2 request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Once granted, the attach intent points at a row under the external images content URI
        // instead of the provider file.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void withoutWallpaperSupportOnlyShareIsOffered() throws Exception {
        // Support is switched off before opening, so the options menu is built without the
        // wallpaper item.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsWallpaperSupported(false);
        open(0);
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        // The long-press menu then lists Share alone, and picking index 0 must succeed.
        Ui.longPressAndPick(image(0), "Photo", new String[]{"Share"}, 0);
    }

    @Test
    public void aspectRatioImageViewSizesFromTheFlaggedAxes() {
        ShapeDrawable wide = new ShapeDrawable();
        wide.setIntrinsicWidth(200);
        wide.setIntrinsicHeight(100);
        // Content 380 wide (400 less padding) gives 190 high, plus padding.
        assertMeasured(400, 210, ratioView("width", wide, 10), exactly(400), exactly(1000));
        // Height 300 fixes the 2:1 drawable's width at 600, overriding the 1000 px width spec.
        assertMeasured(600, 300, ratioView("height", wide, 0), exactly(1000), exactly(300));
        // Both axes flagged: the image is fitted inside 300x300, so 2:1 gives 300x150.
        assertMeasured(300, 150, ratioView("width|height", wide, 0), exactly(300), exactly(300));
        // With no drawable there is no ratio, and the exact specs pass through as 400x300.
        assertMeasured(400, 300, ratioView("width|height", null, 0), exactly(400), exactly(300));

        // Half of a 600 px ancestor, less 40 px padding, caps the content at 260 x 260.
        AspectRatioImageView capped = ratioView("width|height", wide, 20);
        FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        ancestor.setId(R.id.pager);
        // The ancestor gets its 600 px only through layout params; it is never measured or laid
        // out here.
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(600, 600));
        ancestor.addView(capped);
        // The 260x260 cap fits the 2:1 image as 260x130; adding 40 px of padding on each axis
        // gives 300x170.
        assertMeasured(300, 170, capped, exactly(1000), exactly(1000));

        // No ancestor has the id: the search ends at the window, and nothing caps the content.
        AspectRatioImageView uncapped = ratioView("width|height", wide, 0);
        Robolectric.buildActivity(Gallery216650.class).setup().get().setContentView(uncapped);
        // Same specs as the 300x300 case above, so the result must match it unchanged.
        assertMeasured(300, 150, uncapped, exactly(300), exactly(300));
    }

    private static AspectRatioImageView ratioView(String match, Drawable drawable, int padding) {
        // Every view shares the pager id as ratio ancestor and 0.5 ratios; only the flagged axes,
        // drawable and padding vary between cases.
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectMatch, match)
                .addAttribute(R.attr.ratioAncestor, "@id/pager")
                .addAttribute(R.attr.widthRatio, "0.5")
                .addAttribute(R.attr.heightRatio, "0.5")
                .build());
        view.setImageDrawable(drawable);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private static int exactly(int size) {
        // An exact spec forces the measured size unless the view itself overrides it, which the
        // flagged axes do.
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private static void assertMeasured(int width, int height, View view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        assertEquals(width, view.getMeasuredWidth());
        assertEquals(height, view.getMeasuredHeight());
    }
}
