/*
 * Builds one pager page from its arguments. The asset path is loaded through a BitmapLoader into
 * an aspect-ratio image view, and the title and caption are set beside it. The path, the texts and
 * the caption flag live in the arguments bundle. The loader is a plain field that only newInstance
 * sets, so a page the system recreates makes its own loader. setCaptionVisible can be called
 * before or after the view exists: it always records the flag, and it changes the view only once
 * the view has been made.
 */
package com.mivorio.dev680484.app713650;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * These are the keys of the arguments bundle. setCaptionVisible rewrites ARG_SHOW_CAPTIONS as
     * well as reading it.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_SHOW_CAPTIONS = "showCaptions";

    private BitmapLoader loader;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean showCaptions, BitmapLoader loader) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_SHOW_CAPTIONS, showCaptions);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        AspectRatioImageView imageView = (AspectRatioImageView) view.findViewById(R.id.image);
        // A restored page has no loader handed to it.
        if (loader == null) {
            loader = BitmapLoader.create(getActivity());
        }
        String path = args.getString(ARG_PATH);
        // The tag records the path this view is waiting for. ImageLoadTask sets the image only
        // while the tag still matches, and then clears the tag.
        imageView.setTag(path);
        BitmapDrawable drawable = loader.load(path, new ImageLoadTask(imageView, path));
        // A non-null result is ready at once, so it is set here and the tag cleared; otherwise the
        // listener delivers the image later.
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
        // A long press opens the activity's context menu.
        getActivity().registerForContextMenu(imageView);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Passing false means a freshly made page shows its caption state without a fade.
        setCaptionVisible(args.getBoolean(ARG_SHOW_CAPTIONS), false);
        return view;
    }

    /**
     * Shows or hides the caption, fading it when animate is true. The state is kept in the
     * arguments, so a recreated page comes back with it.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_SHOW_CAPTIONS, visible);
        // Before onCreateView there is nothing to show or hide; onCreateView applies the stored
        // flag when it runs.
        if (captionView == null) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
