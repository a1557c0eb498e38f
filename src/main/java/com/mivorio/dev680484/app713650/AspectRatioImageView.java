/*
 * Sizes an ImageView so its box follows the drawable's intrinsic aspect ratio, using XML
 * attributes read once in the constructor. onMeasure takes the content area from the measure specs
 * minus padding, and can cap it by a fraction of a named ancestor's size. It then picks one of
 * three modes: fit both dimensions, derive height from width, or derive width from height. With no
 * drawable, no match flag, or a non-positive intrinsic dimension that the mode divides by, it
 * falls back to the stock ImageView measurement.
 */
package com.mivorio.dev680484.app713650;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final double heightRatio;
    private final boolean matchHeight;
    private final boolean matchWidth;
    private final int parentId;
    private final double widthRatio;

    public AspectRatioImageView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public AspectRatioImageView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // aspectMatch is a bit set: bit 1 matches width, bit 2 matches height, and both together
        // fit the image inside both limits.
        this.matchWidth = (a.getInt(R.styleable.AspectRatioImageView_aspectMatch, 0) & 1) == 1;
        this.matchHeight = (a.getInt(R.styleable.AspectRatioImageView_aspectMatch, 0) & 2) == 2;
        // A value of -1 means no ancestor was named, and onMeasure then skips the ancestor search.
        this.parentId = a.getResourceId(R.styleable.AspectRatioImageView_ratioAncestor, -1);
        // Both ratios default to 1.0; if both stay at 1.0, the ancestor cap is skipped even when
        // ratioAncestor is set.
        this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        // Every value is copied into final fields above, so the TypedArray can be returned here.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int padding = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom();
        double contentWidth = MeasureSpec.getSize(widthMeasureSpec) - padding;
        double contentHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingVertical;
        // The cap is only looked up when an ancestor id is set and at least one ratio differs from
        // 1.0.
        if (this.parentId != -1 && !(this.widthRatio == 1.0d && this.heightRatio == 1.0d)) {
            double parentWidth;
            double parentHeight;
            ViewParent parentView = getParent();
            // Climbs the parent chain until it finds a View with the configured id; the first
            // parent that is not a View ends the search with no cap.
            while (parentView instanceof View) {
                if (((View) parentView).getId() == this.parentId) {
                    ViewGroup.LayoutParams p = ((View) parentView).getLayoutParams();
                    if (p != null) {
                        // A fixed layout size wins over the measured size, which comes from the
                        // ancestor's last measure pass. Example: ancestor width 400, widthRatio
                        // 0.5 and horizontal padding 20 give a cap of 180.
                        parentWidth = (p.width > 0 ? p.width : ((View) parentView).getMeasuredWidth()) * this.widthRatio - padding;
                        if (p.height > 0) {
                            parentHeight = p.height * this.heightRatio - paddingVertical;
                        } else {
                            parentHeight = ((View) parentView).getMeasuredHeight() * this.heightRatio - paddingVertical;
                        }
                        // Caps only shrink the content area, and a cap of zero or less (for
                        // example, from an unmeasured ancestor) is ignored.
                        if (parentWidth > 0.0d && contentWidth > parentWidth) {
                            contentWidth = parentWidth;
                        }
                        if (parentHeight > 0.0d && contentHeight > parentHeight) {
                            contentHeight = parentHeight;
                        }
                        break;
                    }
                    // The ancestor was found but has no layout params, so the search stops without
                    // a cap.
                    break;
                }
                parentView = ((View) parentView).getParent();
            }
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        double scale;
        double imageWidth;
        double imageHeight;
        if (this.matchWidth && this.matchHeight) {
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();
            if (imageWidth <= 0.0d || imageHeight <= 0.0d) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            } else {
                // The smaller ratio makes the image fit both limits. Example: content 300x300 and
                // image 600x400 give 0.5 and 0.75, so 0.5 is used and the result is 300x200 plus
                // padding. Math.abs keeps the scale non-negative when padding exceeds the spec
                // size.
                scale = Math.min(Math.abs(contentWidth / imageWidth), Math.abs(contentHeight / imageHeight));
                // Adding 0.5 before the int cast rounds to the nearest pixel; both specs are
                // EXACTLY, so super keeps this size.
                super.onMeasure(MeasureSpec.makeMeasureSpec(((int) ((imageWidth * scale) + 0.5d)) + padding, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(((int) ((imageHeight * scale) + 0.5d)) + paddingVertical, MeasureSpec.EXACTLY));
                return;
            }
        } else if (this.matchWidth) {
            imageWidth = drawable.getIntrinsicWidth();
            if (imageWidth <= 0.0d) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            imageHeight = drawable.getIntrinsicHeight();
            // The width spec passes through unchanged, so an ancestor cap on width only affects
            // the derived height. Example: content width 300 and a 600x400 image give a height of
            // 200 plus vertical padding.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(((int) (0.5d + contentWidth * imageHeight / imageWidth)) + paddingVertical, MeasureSpec.EXACTLY));
            return;
        } else if (this.matchHeight) {
            imageHeight = drawable.getIntrinsicHeight();
            if (imageHeight <= 0.0d) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            imageWidth = drawable.getIntrinsicWidth();
            // Mirror of the width case: the width comes from the content height times the image's
            // width-to-height ratio, and the height spec is left as given.
            super.onMeasure(MeasureSpec.makeMeasureSpec(((int) (0.5d + contentHeight * imageWidth / imageHeight)) + padding, MeasureSpec.EXACTLY), heightMeasureSpec);
            return;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
    }
}
