package com.galnonia.goodlifethoughts.adapters;

import android.content.Context;

import e.b.a.c_2;
import e.b.a.h_2;
import e.b.a.p.a;
import e.f.d.e0.y;

import java.io.InputStream;

/**
 * Registers a model loader so that {@code y} models can be loaded as input streams.
 */
public class MyAppGlideModule extends a {

    @Override
    public void b(Context context, c_2 glide, h_2 registry) {
        // Only one loader is added, mapping y models to InputStream data.
        registry.c(y.class, InputStream.class, new e.d.a.a.a.a.a_2());
    }
}
