/*
 * Base for dashboard screens that adds a share item to the options menu. onCreate hides the up
 * arrow on the root screen; on other screens it finds this class in getScreenClassNames by full
 * name and stores the position in activeIndex. It then shows a content ad if the subclass asks for
 * one and notifies AdHelper. Menu selections go to share, then to ConfigLoader, then to the
 * superclass.
 */
package com.mivorio.dev680484.app713650;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * -1 means not found or not computed; onCreate only looks the index up while it is -1, and
     * root screens leave it unchanged.
     */
    int activeIndex = -1;
    private ImageView backgroundImage;

    protected abstract boolean isRootScreen();

    protected abstract boolean showsContentAd();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRootScreen()) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(false);
            }
        } else if (this.activeIndex == -1) {
            String[] screenClassNames = getScreenClassNames();
            String className = getClass().getName();
            // Listed names are relative to the package name, so an entry "Foo" matches the class
            // "<package>.Foo".
            String classNamePrefix = getPackageName() + ".";
            int i = 0;
            while (true) {
                if (i >= screenClassNames.length) {
                    // No entry matched, so activeIndex stays -1.
                    i = -1;
                    break;
                } else if (className.equals(classNamePrefix + screenClassNames[i])) {
                    break;
                } else {
                    i++;
                }
            }
            this.activeIndex = i;
        }
        if (showsContentAd()) {
            // The layout must contain a LinearLayout with id contentAdLayout for the ad.
            AdHelper.showContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }
        AdHelper.onScreenCreated();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Share is added in code after the menu resource.
        MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                startActivity(DeviceCheck.createShareIntent(this));
                return true;
            default:
                // Items not handled here go to ConfigLoader first; a true result consumes the
                // selection.
                if (ConfigLoader.handleOptionsItem(this, item)) {
                    return true;
                }
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the drawables and the field so the image is not held after destroy.
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }
}
