/*
 * Turns ImageLoaderOptions into a Glide request and delivers it to an ImageView or to a callback
 * target sized from a view. loadImage builds the request into mRequestBuilder, listener decorates
 * it and into consumes it, so the calls go in that order on one instance. For a finishing or
 * destroyed activity no request is built, and mRequestBuilder keeps its previous value.
 */
package com.common.imageload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.lantalio.common.util.utils.CircleTransform;
import com.lantalio.common.util.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageLoaderImpl extends AbstractImageLoader {

    private static final String TAG = ImageLoaderImpl.class.getSimpleName();

    /**
     * Request from the latest loadImage call; it stays null until one is built, which listener and
     * both into methods check.
     */
    private GenericRequestBuilder mRequestBuilder;

    void reloadOptions(ImageLoaderOptions options){

    }

    @Override
    public AbstractImageLoader loadImage(Context context, String imageUrl) {
        // An options object from a fresh builder carries the defaults, so this behaves like the
        // options overload with nothing set.
        return loadImage(context, imageUrl, new ImageLoaderOptions.Builder().build());
    }

    @Override
    public AbstractImageLoader loadImage(Context context, int id) {
        return loadImage(context, id, new ImageLoaderOptions.Builder().build());
    }

    @Override
    public AbstractImageLoader loadImage(Context context, String imageUrl, ImageLoaderOptions options) {
        loadGlideResource(context, imageUrl, options);
        return this;
    }

    @Override
    public AbstractImageLoader loadImage(Context context, int id, ImageLoaderOptions options) {
        loadGlideResource(context, id, options);
        return this;
    }

    /**
     * Applies options in a fixed order: request type, caches, placeholder and error images,
     * thumbnail, size override, then transformations; each step runs only when its option differs
     * from the default.
     */
    private void loadGlideResource(Context context, Object model, ImageLoaderOptions options) {

        // Glide.with rejects a destroyed activity; finishing ones are refused here too, before
        // that call, while non-activity contexts pass through.
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                Log.e(TAG, "You cannot start a load for a destroyed activity");
                return ;
            }
        }

        RequestManager requestManager = Glide.with(context);

        // asBitmap takes precedence: when it is set, crossFade is ignored, because the bitmap
        // branch never calls crossFade.
        if(options.isAsBitmap()){
            mRequestBuilder = requestManager.load(model)
                    .asBitmap();
        }else {
            if(options.isCrossFade()){
                mRequestBuilder = requestManager.load(model)
                        .crossFade();
            }else {
                mRequestBuilder = requestManager.load(model);
            }
        }

        if(options.isSkipMemoryCache()){
            mRequestBuilder = mRequestBuilder.skipMemoryCache(true);
        }

        // A placeholder Drawable wins over a resource id; -1 means the id is unset, so with
        // neither set no placeholder is applied.
        if(options.getHolderDrawable() != null){
            mRequestBuilder = mRequestBuilder.placeholder(options.getHolderDrawable());
        }else if (options.getHolderDrawableId() != -1){
            mRequestBuilder = mRequestBuilder.placeholder(options.getHolderDrawableId());
        }

        if(options.getErrorDrawableId() != -1){
            mRequestBuilder = mRequestBuilder.error(options.getErrorDrawableId());
        }

        if(options.isSkipDiskCacheCache()){
            mRequestBuilder = mRequestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        // 1.0 is the no-thumbnail value; a multiplier such as 0.1 also loads a preview at a tenth
        // of the target size.
        if(options.getThumbnail() != 1.0F){
            mRequestBuilder.thumbnail(options.getThumbnail());
        }

        final Point overridePoint = options.getOverridePoint();
        // Both sides must be non-zero to override, so (300, 0) leaves Glide to size the image from
        // the target.
        if(overridePoint.x != 0 && overridePoint.y != 0){
            mRequestBuilder = mRequestBuilder.override(overridePoint.x, overridePoint.y);
        }

        // Center crop, when set, goes first so the crop happens before the shape is cut; circle
        // and round corner exclude each other, and circle wins when both are set.
        List<Transformation> transformationList = new ArrayList<>();
        if(options.isCenterCrop()){
            Log.e(TAG, "isCenterCrop  ==" + options.isCenterCrop()) ;
            transformationList.add(new CenterCrop(context));
        }

        if(options.isCircle()){
            Log.e(TAG, "isCircle  ==" + options.isCircle()) ;
            transformationList.add(new CircleTransform(context));
        }else if(options.isRoundCorner()){
            Log.e(TAG, "isRoundCorner  ==" + options.isRoundCorner()) ;
            transformationList.add(new GlideUtils.GlideRoundTransform(context, options.getRoundRadius()));
        }

        Log.e(TAG, "transformations  ==" + transformationList.size()) ;

        if(transformationList.size() != 0){
            Transformation[] transformations = transformationList.toArray(new Transformation[transformationList.size()]);
            Log.e(TAG, "transformation  ==" + transformations.length) ;
            // A drawable request's resource is a GifBitmapWrapper; bitmap transformations go through bitmapTransform.
            if (mRequestBuilder instanceof DrawableRequestBuilder) {
                mRequestBuilder = ((DrawableRequestBuilder) mRequestBuilder).bitmapTransform(transformations);
            } else {
                mRequestBuilder = mRequestBuilder.transform(transformations);
            }
        }
    }

    /**
     * Wraps the caller's listener in a Glide RequestListener on the current request, so it must be
     * called after loadImage and before into; the listener's own boolean results are discarded.
     */
    @Override
    public <R> AbstractImageLoader listener(final ImageLoaderRequestListener<R> listener) {
        // no request is built when the load was refused for a destroyed activity
        if (mRequestBuilder == null) {
            return this;
        }
        mRequestBuilder.listener(new RequestListener<Object, R>() {
            @Override
            public boolean onException(Exception e, Object model, Target<R> target, boolean isFirstResource) {
                // A null exception is reported as the text "no msg", so the listener always gets a
                // string.
                String msg = e == null ? "no msg" : e.getMessage();
                listener.onLoadFailed(msg, isFirstResource);
                // Returning false lets Glide go on to notify the target as usual, so the error
                // image or the resource still reaches the view.
                return false;
            }

            @Override
            public boolean onResourceReady(R resource, Object model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource) {
                listener.onResourceReady(resource, isFirstResource);
                return false;
            }
        });
        return this;
    }

    @Override
    public void into(ImageView target) {
        if(mRequestBuilder != null){
            mRequestBuilder.into(target);
        }
    }

    @Override
    public <T> void into(final View target, final AbstractImageLoaderTarget<T> loaderTarget) {

        if (target == null) {
            Log.e(TAG, "display view must  not null");
            return;
        }

        // Posting defers the load until the view has been laid out, so its size is known; a width
        // or height still at 0 falls back to Target.SIZE_ORIGINAL. mRequestBuilder is read when
        // the runnable runs, not when into is called.
        target.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestBuilder == null) {
                    return;
                }

                mRequestBuilder.into(new SimpleTarget<T>(target.getWidth() > 0 ? target.getWidth() : Target.SIZE_ORIGINAL,
                        target.getHeight() > 0 ? target.getHeight() : Target.SIZE_ORIGINAL) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        loaderTarget.onLoadStarted();
                    }

                    @Override
                    public void onResourceReady(T resource, GlideAnimation<? super T> glideAnimation) {
                        loaderTarget.onResourceReady(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        loaderTarget.onLoadFailed( errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        loaderTarget.onLoadCleared(placeholder);
                    }
                });
            }
        });
    }


    @Override
    public void clear(Context context, ImageView view) {
        Glide.clear(view);
    }


}
