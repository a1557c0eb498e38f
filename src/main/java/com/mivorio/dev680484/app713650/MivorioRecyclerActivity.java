/*
 * Builds a dashboard screen. The base onCreate sets the theme, the dashboard layout and the title,
 * and then the recycler gets one tile per class name. Each tile turns its name into a component in
 * the app's package, shows that activity's manifest label, and starts the activity when tapped.
 * Subclasses can override getScreenClassNames to show another list.
 */
package com.mivorio.dev680484.app713650;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen showing the app's screens (R.array.activity_000_classes) as a grid of tiles.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run first, because the base onCreate calls setContentLayout, and before that
        // findViewById returns null.
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // 2 is the column count asked for at DeviceUtils' 720 px reference width; wider screens
        // get more.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new ScreenAdapter(getScreenClassNames()));
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard);
    }

    protected String[] getScreenClassNames() {
        return getActivityClassNames();
    }

    final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        ScreenAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The tile's root view is the TextView that onBindViewHolder casts when it sets the
            // label.
            View tile = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_tile, parent, false);
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Class names are relative, so each one is joined to the package name. The component
            // is final because the click listener captures it.
            final ComponentName screen = new ComponentName(getPackageName(), getPackageName() + "." + classNames[position]);
            PackageManager packageManager = getPackageManager();
            CharSequence label;
            try {
                label = packageManager.getActivityInfo(screen, 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // A name with no matching activity in the manifest still gets a tile, labelled
                // with the name itself.
                label = classNames[position];
            }
            ((TextView) holder.itemView).setText(label);
            // The listener is set on every bind, so a recycled tile opens its current screen and
            // not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentLauncher.launch(MivorioRecyclerActivity.this, new Intent().setComponent(screen));
                }
            });
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }
    }
}
