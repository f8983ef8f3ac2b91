/*
 * Adapts DisplayUtil's circle crop to Glide's transformation API so images load already rounded.
 */
package com.quavalio.audio.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.quavalio.audio.utils.DisplayUtil;

/** Glide transformation cutting the image to its largest centred circle. */
public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The pool and target size are not used, and the result is a square as wide as the
        // source's shorter side.
        return DisplayUtil.getRoundBitmap(toTransform);
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key, so all instances share cached results.
        return getClass().getName();
    }
}
