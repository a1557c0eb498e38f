package com.mivorio.dev680484.app713650;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded drawable on its view, unless the view has since been bound to another path.
 */
public class ImageLoadTask implements BitmapLoader.LoadListener {
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    public void onLoaded(BitmapDrawable loadedImage) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(loadedImage);
            imageView.setTag(null);
        }
    }
}
