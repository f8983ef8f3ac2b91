/*
 * An immutable set of image-load settings. Each Builder setter records one flag or value and
 * returns the builder for chaining, and build() copies every field into a new instance whose
 * getters only read them back. Flag setters take no argument, so a flag once turned on cannot be
 * turned off on the same builder. The placeholder resource id and placeholder Drawable are kept
 * apart, so both can be set at once and the loader decides between them.
 */
package com.common.imageload;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

/**
 * What one image load should do; made with ImageLoaderOptions.Builder. Ids of -1, a thumbnail of
 * 1.0 and an override of (0, 0) mean "not set".
 */
public class ImageLoaderOptions {

    private final Drawable holderDrawable;
    private final int holderDrawableId;
    private final int errorDrawableId;
    private final boolean crossFade;
    private final boolean centerCrop;
    private final boolean circle;
    private final boolean roundCorner;
    private final int roundRadius;
    private final float thumbnail;
    private final boolean asBitmap;
    /**
     * Made once in the constructor; getOverridePoint hands out this same Point each time, so a
     * caller that changes it changes these options.
     */
    private final Point overridePoint;
    private final boolean skipDiskCacheCache;
    private final boolean skipMemoryCache;

    /**
     * Copies every builder field, so setter calls made on the Builder after build() do not alter
     * instances already built, and one builder can build several.
     */
    private ImageLoaderOptions(Builder b) {
        holderDrawable = b.holderDrawable;
        holderDrawableId = b.holderDrawableId;
        errorDrawableId = b.errorDrawableId;
        crossFade = b.crossFade;
        centerCrop = b.centerCrop;
        circle = b.circle;
        roundCorner = b.roundCorner;
        roundRadius = b.roundRadius;
        thumbnail = b.thumbnail;
        asBitmap = b.asBitmap;
        // Packs the two separate builder ints into one Point; override(0, 0) or no override call
        // gives (0, 0).
        overridePoint = new Point(b.overrideWidth, b.overrideHeight);
        skipDiskCacheCache = b.skipDiskCacheCache;
        skipMemoryCache = b.skipMemoryCache;
    }

    public Drawable getHolderDrawable() {
        return holderDrawable;
    }

    public int getHolderDrawableId() {
        return holderDrawableId;
    }

    public int getErrorDrawableId() {
        return errorDrawableId;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public boolean isCircle() {
        return circle;
    }

    public boolean isRoundCorner() {
        return roundCorner;
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public float getThumbnail() {
        return thumbnail;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public Point getOverridePoint() {
        return overridePoint;
    }

    public boolean isSkipDiskCacheCache() {
        return skipDiskCacheCache;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public static class Builder {
        private Drawable holderDrawable;
        /**
         * Stays -1 when placeholder(int) is never called, and build() passes that on unchanged.
         */
        private int holderDrawableId = -1;
        private int errorDrawableId = -1;
        private boolean crossFade;
        private boolean centerCrop;
        private boolean circle;
        private boolean roundCorner;
        /** corner radius in dp */
        private int roundRadius = 4;
        private float thumbnail = 1.0F;
        private boolean asBitmap;
        private int overrideWidth;
        private int overrideHeight;
        private boolean skipDiskCacheCache;
        private boolean skipMemoryCache;

        /**
         * Sets only the resource id; a Drawable given through the other overload is kept as well.
         */
        public Builder placeholder(int resourceId) {
            holderDrawableId = resourceId;
            return this;
        }

        public Builder placeholder(Drawable drawable) {
            holderDrawable = drawable;
            return this;
        }

        public Builder error(int resourceId) {
            errorDrawableId = resourceId;
            return this;
        }

        public Builder crossFade() {
            crossFade = true;
            return this;
        }

        public Builder centerCrop() {
            centerCrop = true;
            return this;
        }

        public Builder circle() {
            circle = true;
            return this;
        }

        /**
         * Turns rounding on but keeps roundRadius as it stands: 4 unless roundCorner(int) set it
         * earlier.
         */
        public Builder roundCorner() {
            roundCorner = true;
            return this;
        }

        /**
         * Turns rounding on and sets the radius in one call; a later roundCorner() keeps this
         * radius.
         */
        public Builder roundCorner(int radius) {
            roundCorner = true;
            roundRadius = radius;
            return this;
        }

        /**
         * Stored without checks; the loader receives whatever multiplier is given.
         */
        public Builder thumbnail(float sizeMultiplier) {
            thumbnail = sizeMultiplier;
            return this;
        }

        public Builder asBitmap() {
            asBitmap = true;
            return this;
        }

        /**
         * Stored without checks, so negative or zero sizes pass straight through to the options.
         */
        public Builder override(int width, int height) {
            overrideWidth = width;
            overrideHeight = height;
            return this;
        }

        public Builder skipDiskCacheCache() {
            skipDiskCacheCache = true;
            return this;
        }

        public Builder skipMemoryCache() {
            skipMemoryCache = true;
            return this;
        }

        /**
         * Each call makes a fresh instance from the builder's current state.
         */
        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
