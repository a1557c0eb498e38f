/*
 * Configures Glide to prefer decoding images into the full 32-bit ARGB_8888 bitmap format.
 * registerComponents adds nothing, so Glide keeps its default loaders.
 */
package com.mivorio.dev680484.app713650;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration
    implements GlideModule
{

    public GlideConfiguration()
    {
    }

    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide)
    {
    }
}
