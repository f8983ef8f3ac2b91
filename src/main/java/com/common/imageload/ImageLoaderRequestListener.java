/*
 * Reports a load's outcome; ImageLoaderImpl ignores both boolean return values.
 */
package com.common.imageload;

public interface ImageLoaderRequestListener<R> {

    boolean onLoadFailed(String msg, boolean isFirstResource);

    boolean onResourceReady(R resource, boolean isFirstResource);
}
