package com.mivorio.dev680484.app713650;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration
    implements com.bumptech.glide.d.a
{

    public GlideConfiguration()
    {
    }

    @Override
    public final void a(GlideBuilder builder)
    {
        // ARGB_8888 takes 4 bytes per pixel, e.g. 1000x1000 pixels is about 4 MB.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
