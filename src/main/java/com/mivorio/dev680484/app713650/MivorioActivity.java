package com.mivorio.dev680484.app713650;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, layout and title come from the hooks below.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Answers whether the app's configured mode (R.string.app_mode) is the given one.
     */
    public static class ModeMatcher {
        public boolean matches(Context context, String mode) {
            return mode.equals(context.getString(R.string.app_mode));
        }
    }

    /**
     * The same question as ModeMatcher, asked as a feature name.
     */
    public static class FeatureFlags extends ModeMatcher {
        public boolean isEnabled(Context context, String feature) {
            return matches(context, feature);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        setContentLayout();
        setTitle(getActivityTitle());
    }

    protected abstract void setContentLayout();

    protected abstract String getActivityTitle();

    /**
     * The app's screens, as class names relative to the package.
     */
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Public, as ContextThemeWrapper's own hidden method of this name is.
     */
    @Override
    public int getThemeResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean isDrawerEnabled() {
        return false;
    }

    public void loadContentAds() {
    }

    protected String getScreenName() {
        return null;
    }

    protected boolean isFeatureEnabled() {
        return false;
    }

    protected String getContentType() {
        return null;
    }

    protected boolean isNoneMode() {
        return false;
    }

    /**
     * These screens sit under the dashboard, so the action bar shows the up arrow.
     */
    protected void setupActivity() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void initViews() {
        setupActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ConfigLoader.handleOptionsItem(this, item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
