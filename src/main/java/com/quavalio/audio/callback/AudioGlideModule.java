/*
 * Glide module that sends Glide's URL image loads through an OkHttp client with custom timeouts
 * and connection retry, and leaves every other Glide option at its default.
 */
package com.quavalio.audio.callback;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AudioGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // With twenty-second connect and read timeouts, a stalled cover download fails promptly
        // so Glide can report the failure.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20,TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        // Registering for GlideUrl to InputStream replaces Glide's default network loader, so
        // cover downloads started by CoverLoader, including LoadCallback's retries, use this
        // client.
        glide.register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(okHttpClient));
    }
}
