/*
 * A ViewPager with the two constructors Android calls: one for creating it in code and one for
 * inflating it from layout XML.
 */
package com.mivorio.dev680484.app713650;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager (R.id.pager in photo_main).
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
