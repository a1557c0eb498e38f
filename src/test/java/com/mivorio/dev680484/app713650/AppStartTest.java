/*
 * Checks the launch path from start to finish. The launcher screen is a dashboard whose grid holds
 * one tile, labelled Birds, and tapping that tile starts the gallery screen.
 */
package com.mivorio.dev680484.app713650;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherDashboardShowsGalleryTileThatOpensIt() throws Exception {
        Activity activity = StartApp.launch();
        assertTrue(activity instanceof DashboardActivity);
        RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(1, tiles.getChildCount());
        TextView tile = (TextView) tiles.getChildAt(0);
        // The tile shows the activity's manifest label and not its class name, because the
        // component resolved.
        assertEquals("Birds", tile.getText().toString());

        // The click goes through IntentLauncher, which starts the gallery screen.
        tile.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Robolectric records the started intent instead of opening the screen, so the component
        // it names is checked here.
        assertEquals(Gallery216650.class.getName(), started.getComponent().getClassName());
    }
}
