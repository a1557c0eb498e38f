/*
 * A grid layout manager that can raise the requested column count to suit the RecyclerView's
 * width. It keeps the requested count in columns and holds the attached RecyclerView weakly from
 * attach to detach. The span count is recomputed on attach; if the view has no width yet, a
 * one-shot global layout listener recomputes it after layout. The adaptive count applies only when
 * DeviceUtils.useAdaptiveColumns allows it; otherwise the requested count is used.
 */
package com.mivorio.dev680484.app713650;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int columns;
    /**
     * Starts empty, so computeSpanCount returns the requested count until the manager is attached.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<RecyclerView>(null);

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public final void onGlobalLayout() {
            View view = this.recyclerView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The listener removes itself first so each registration runs once; the older
                // method name is used below Jelly Bean.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            // Goes through super so columns keeps the requested count rather than the computed
            // one.
            ColumnGridLayoutManager.super.setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.columns));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int minColumns) {
        RecyclerView recyclerView = this.recyclerRef.get();
        if (recyclerView == null) {
            return minColumns;
        }
        // A width of 0 means the view has not been laid out yet, so the requested count is used
        // now and recomputed after layout.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return minColumns;
        }
        Context context = recyclerView.getContext();
        if (DeviceUtils.useAdaptiveColumns(context)) {
            int recyclerViewWidth = recyclerView.getWidth();
            // minColumns must be above zero here because it is a divisor. Example: a reference
            // width of 1200 and 3 columns give an ideal item width of 400.
            int idealItemWidth = DeviceUtils.getReferenceWidth(context) / minColumns;
            int bestCount = minColumns;
            int bestDiff = Integer.MAX_VALUE;
            int lastDiff = Integer.MAX_VALUE;
            // Try up to 9 column counts, stopping once the item width starts drifting away from the ideal
            for (int extra = 0; extra < 9; extra++) {
                int potentialColumnCount = minColumns + extra;
                int potentialItemWidth = recyclerViewWidth / potentialColumnCount;
                int diff = Math.abs(potentialItemWidth - idealItemWidth);
                if (diff < bestDiff) {
                    bestCount = potentialColumnCount;
                    bestDiff = diff;
                } else if (diff > lastDiff) {
                    return bestCount;
                }
                lastDiff = diff;
            }
            return bestCount;
        }
        return minColumns;
    }

    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerRef = new WeakReference<RecyclerView>(view);
        super.setSpanCount(computeSpanCount(this.columns));
    }

    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Drops the view so a detached RecyclerView is not held, and later recomputes fall back to
        // the requested count.
        this.recyclerRef = new WeakReference<RecyclerView>(null);
    }

    /**
     * columns keeps the count asked for; recomputes start from it and set the grid's count
     * through super, so attaching again does not add columns.
     */
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.columns = spanCount;
    }
}
