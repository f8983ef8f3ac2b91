/*
 * Gives a fluent front end over ImageLoaderImpl: a static loadImage creates an instance holding a
 * URL or resource id, and option calls accumulate in an ImageLoaderOptions builder. into then
 * builds the options and runs the impl's loadImage, listener and into in the required order. Each
 * instance owns its own impl, so separate loads share no request state.
 */
package com.common.imageload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ZhsImageLoader {

    /**
     * Only one source is used: into checks mUrl first and falls back to mResId, which stays 0 when
     * the URL constructor ran.
     */
    private String mUrl;
    private int mResId;

    /**
     * Stored until into and passed to the impl only when set.
     */
    private ImageLoaderRequestListener<?> mListener;
    private ImageLoaderImpl mImageLoader = new ImageLoaderImpl();
    private ImageLoaderOptions.Builder mOptionsBuilder = new ImageLoaderOptions.Builder();

    public ZhsImageLoader(Context context, String url){
        mUrl = url;
    }

    public ZhsImageLoader(Context context, int resId){
        mResId = resId;
    }

    public static ZhsImageLoader loadImage(Context context, String imageUrl) {
        return new ZhsImageLoader(context, imageUrl);
    }

    public static ZhsImageLoader loadImage(Context context, int id) {
        return new ZhsImageLoader(context, id);
    }

    public static void clear(Context context, ImageView view) {
        Glide.clear(view);
    }

    public <R> ZhsImageLoader listener(ImageLoaderRequestListener<R> listener){
        this.mListener = listener;
        return this;
    }

    public ZhsImageLoader placeholder(int resourceId){
        mOptionsBuilder.placeholder(resourceId);
        return this;
    }

    public ZhsImageLoader placeholder(Drawable drawable){
        mOptionsBuilder.placeholder(drawable);
        return this;
    }

    /**
     * Has no effect together with asBitmap, which ImageLoaderImpl checks first.
     */
    public ZhsImageLoader crossFade() {
        mOptionsBuilder.crossFade();
        return this;
    }

    public ZhsImageLoader centerCrop() {
        mOptionsBuilder.centerCrop();
        return this;
    }

    /**
     * When both circle and a round corner are set, ImageLoaderImpl applies only the circle;
     * centerCrop, if set, runs before either.
     */
    public ZhsImageLoader circle(){
        mOptionsBuilder.circle();
        return this;
    }

    public ZhsImageLoader roundCorner(){
        mOptionsBuilder.roundCorner();
        return this;
    }

    public ZhsImageLoader roundCorner(int roundRadius){
        mOptionsBuilder.roundCorner(roundRadius);
        return this;
    }

    public ZhsImageLoader thumbnail(float sizeMultiplier){
        mOptionsBuilder.thumbnail(sizeMultiplier);
        return this;
    }

    public ZhsImageLoader asBitmap(){
        mOptionsBuilder.asBitmap();
        return this;
    }

    public ZhsImageLoader error(int resourceId){
        mOptionsBuilder.error(resourceId);
        return this;
    }

    public ZhsImageLoader override(int width,int height){
        mOptionsBuilder.override(width,height);
        return this;
    }

    public ZhsImageLoader skipDiskCacheCache(){
        mOptionsBuilder.skipDiskCacheCache();
        return this;
    }

    public ZhsImageLoader skipMemoryCache(){
        mOptionsBuilder.skipMemoryCache();
        return this;
    }

    /**
     * Options are built fresh from the accumulated builder on every call, so calling into again
     * repeats the same options and source.
     */
    public void into(ImageView target) {

        if(mImageLoader != null){
            if (mUrl != null){
                mImageLoader.loadImage(target.getContext(), mUrl,  mOptionsBuilder.build());
            }else {
                mImageLoader.loadImage(target.getContext(), mResId,  mOptionsBuilder.build());
            }

            if(mListener != null){
                mImageLoader.listener(mListener);
            }

            // When the impl built no request, as for a destroyed activity on the first call, the
            // image view is left unchanged.
            mImageLoader.into(target);
        }


    }

    public <T> void into(View target, AbstractImageLoaderTarget<T> loaderTarget) {
        if(mImageLoader != null){
            if (mUrl != null){
                mImageLoader.loadImage(target.getContext(), mUrl, mOptionsBuilder.build());
            }else {
                mImageLoader.loadImage(target.getContext(), mResId,  mOptionsBuilder.build());
            }

            if(mListener != null){
                mImageLoader.listener(mListener);
            }

            // The impl posts the load to the view, so the callback fires only after layout and is
            // sized to the view or to the original image.
            mImageLoader.into(target, loaderTarget);
        }
    }


}
