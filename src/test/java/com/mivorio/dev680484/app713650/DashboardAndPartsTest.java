/*
 * Covers the dashboard's parts and some smaller pieces of the app. It checks the share action and
 * up arrow in the action bar, the grid's column count on wide and narrow screens, and the grid
 * releasing its adapter on destroy. It also checks the empty ad container on each screen, the one
 * Glide module found in the manifest, and AudioItem's round trip through a parcel. Each test
 * starts its own activity; the wide-screen test sets its display through Robolectric qualifiers.
 */
package com.mivorio.dev680484.app713650;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardAndPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void shareInTheActionBarSharesTheAppAndUpGoesToConfigLoader() throws Exception {
        Activity dashboard = StartApp.launch();
        MenuItem share = shadowOf(dashboard).getOptionsMenu().findItem(R.id.share);
        // isActionButton means the share item sits on the bar itself rather than in the overflow
        // menu, and it has an icon to show there.
        assertTrue(((MenuItemImpl) share).isActionButton());
        assertNotNull(share.getIcon());

        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        // The chooser wraps the real SEND intent in EXTRA_INTENT, so its type and text are read
        // from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is the app name and a store link built from the package name, as in
        // DeviceCheck.createShareIntent.
        assertEquals("Bird Wallpaper: https://play.google.com/store/apps/details?id=com.mivorio.dev680484.app713650",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // android.R.id.home is the up arrow, and ConfigLoader.handleOptionsItem finishes the
        // activity when it is chosen.
        assertTrue(shadowOf(dashboard).clickMenuItem(android.R.id.home));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void wideScreensGetColumnsNearTheReferenceWidth() throws Exception {
        // 1080 px with 2 columns asked for 720 px: 3 columns of 360 px, once the grid has a width.
        RecyclerView grid = (RecyclerView) StartApp.launch().findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Attached again, the grid starts from the 2 columns asked for, not from the 3 it shows.
        ViewGroup parent = (ViewGroup) grid.getParent();
        // Removing the view and adding it back detaches the grid and attaches it again, at the
        // same index.
        parent.removeView(grid);
        parent.addView(grid, 0);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void narrowScreensKeepTheColumnsAskedAndTheGridLetsGoOnDestroy() throws Exception {
        ActivityController<RootDashboardActivity> controller = Robolectric.buildActivity(RootDashboardActivity.class).setup();
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.recycler);
        // Robolectric's default display is 320 dp wide at mdpi, which is 320 px. That is not above
        // the 720 px reference width, so the grid keeps the 2 columns asked for.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        controller.destroy();
        // The adapter is cleared when the screen is destroyed, so the grid no longer holds it or
        // anything it references.
        assertNull(grid.getAdapter());
    }

    @Test
    public void everyScreenOpensWithItsAdPlaceEmpty() {
        // Three screens are checked: the root dashboard, the gallery index, and the screen a
        // gallery thumbnail opens.
        for (Class<? extends Activity> screen : new Class[]{RootDashboardActivity.class, Gallery216650.class, Gallery216650_Content.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Each layout has the ad container, and starting the screen adds nothing to it.
            assertEquals(0, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());
        }
    }

    @Test
    public void glideFindsTheConfigurationThatAsksForArgb8888() {
        List<GlideModule> modules = new ManifestParser(context).parse();
        // ManifestParser reads GlideModule entries from the app's manifest metadata, and exactly
        // one must be declared.
        assertEquals(1, modules.size());
        GlideBuilder builder = new GlideBuilder(context);
        modules.get(0).applyOptions(context, builder);
        // decodeFormat is a private field of GlideBuilder, so the test reads it by reflection.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(builder, "decodeFormat"));
    }

    @Test
    public void audioItemComesBackThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        // An item is read from a fresh, empty parcel and written back. The position is then
        // rewound so that readParcelable reads what was just written.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        parcel.setDataPosition(0);
        assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
        // newArray must return an array of the size asked for.
        assertEquals(3, AudioItem.CREATOR.newArray(3).length);
        parcel.recycle();
    }
}
