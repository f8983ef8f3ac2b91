/*
 * Defines a chained image-loading contract: a loadImage overload starts a request from a URL or
 * resource id, with or without options, and returns the loader so listener and one of the into
 * methods can follow on the same instance.
 */
package com.common.imageload;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class AbstractImageLoader {

    public abstract AbstractImageLoader loadImage(Context context, String imageUrl);

    public abstract AbstractImageLoader loadImage(Context context, int id);

    public abstract AbstractImageLoader loadImage(Context context, String imageUrl, ImageLoaderOptions options);

    public abstract AbstractImageLoader loadImage(Context context, int id, ImageLoaderOptions options);

    public abstract void into(ImageView target);

    public abstract <T> void into(View target, AbstractImageLoaderTarget<T> loaderTarget);

    public abstract void clear(Context context, ImageView view);

    public abstract <R> AbstractImageLoader listener(ImageLoaderRequestListener<R> listener);

}
