/*
 * Receives a load's result for any view; only onResourceReady is required, and the other hooks do
 * nothing by default.
 */
package com.common.imageload;

import android.graphics.drawable.Drawable;

public abstract class AbstractImageLoaderTarget<R> {

    public abstract void onResourceReady(R resource);

    public void onLoadStarted(){}

    public void onLoadFailed(Drawable errorDrawable){}

    public void onLoadCleared(Drawable placeholder){}

}
