/*
 * The root dashboard: it reports itself as the root screen, shows a content ad, and takes the app
 * name as its title.
 */
package com.mivorio.dev680484.app713650;

/**
 * The launcher screen: the root dashboard.
 */
public class RootDashboardActivity extends DashboardActivity {
    @Override
    protected boolean isRootScreen() {
        return true;
    }

    @Override
    protected boolean showsContentAd() {
        return true;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }
}
