/*
 * Fetches a song's cover as a bitmap and passes it to a BitmapCallBack. For an http image, the URL
 * is rewritten to the requested size variant, then read from CacheUtil or loaded with Glide and
 * cached under that URL. Without one, a bundled default cover is picked at random, scaled to 300
 * by 300 and remembered per song id, so a song keeps the same default cover while the cache holds
 * it. The callback runs synchronously on a cache hit, or later from a Glide target.
 */
package com.quavalio.audio.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quavalio.audio.R;
import com.quavalio.audio.bean.Song;
import com.quavalio.audio.utils.CacheUtil;
import com.quavalio.audio.utils.LogUtil;
import com.lantalio.net.IpUtil;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/********************************
 * 功能说明: 根据歌曲加载封面图片
 *
 */
public class CoverLoader {

    /**
     * Eleven default covers, so indexes 0 to 10 match Random.nextInt(11) below.
     */
    private int [] mPics = new int[]{R.drawable.bjfm1,R.drawable.bjfm2,
            R.drawable.bjfm3,R.drawable.bjfm4,R.drawable.bjfm5, R.drawable.bjfm6,
            R.drawable.bjfm7, R.drawable.bjfm8,R.drawable.bjfm9, R.drawable.bjfm10, R.drawable.bjfm11};

    /**
     * Returns a new loader on each call; instances share state only through what CacheUtil stores.
     */
    public static CoverLoader build() {
        return new CoverLoader();
    }

    /**
     * A null song returns without any callback. picSize affects only network images and falls back
     * to LARGE when null.
     */
    public void loadImageViewByMusic(final Context mContext, final Song song, final BitmapCallBack callBack, PicSize picSize) {
        if(song == null) {
            return;
        }
        Bitmap temp = null;
        String picUrl;
        // Only images starting with "http" take the network path; anything else, including an
        // empty image, gets a default cover.
        if(!TextUtils.isEmpty(song.getImage()) && song.getImage().startsWith("http")) {
            final PicSize size = picSize == null ? PicSize.LARGE : picSize;
            picUrl = getPicUrl(song.getImage(), size);
            // The key is the sized URL, the same key LoadCallback stores under, so each size is
            // cached separately.
            Bitmap bitmap = CacheUtil.get(mContext, false).getAsBitmap(picUrl);
            if(bitmap == null) {
                // The application context keeps the request from being tied to an activity's
                // lifecycle.
                Glide.with(mContext.getApplicationContext()).load(picUrl).asBitmap().into(new LoadCallback(mContext, picUrl, callBack, size));
            } else {
                if (callBack != null) {
                    callBack.showBitmap(bitmap);
                }
            }
        } else {
            //随机选取一张默认封面
            final String key = "" + new Random().nextInt(11);
            // Two entries are kept. The song id maps to the chosen index string, and "cover_" plus
            // that index maps to the scaled bitmap; for example, song 42 maps to "7", which maps
            // to "cover_7". Songs that drew the same index share one bitmap.
            String result = CacheUtil.get(mContext, false).getAsString("" + song.getId());
            if (result != null) {
                temp = CacheUtil.get(mContext, false).getAsBitmap("cover_" + result);
            }
            // A recycled bitmap cannot be drawn, so it counts as a miss and a new random cover is
            // chosen.
            if (temp == null || temp.isRecycled()) {
                Glide.with(mContext).load(mPics[Integer.parseInt(key)])
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource == null || resource.isRecycled()) {
                            if (callBack != null) {
                                callBack.showBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_pic));
                            }
                            return;
                        }
                        // Default covers are always scaled to 300 by 300, whatever picSize
                        // requested.
                        Bitmap bm = Bitmap.createScaledBitmap(resource, 300, 300, true);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.PNG, 30, baos);
                        if (callBack != null) {
                            callBack.showBitmap(bm);
                        }
                        //将裁剪的图片保存到缓存
                        CacheUtil.get(mContext, false).put("cover_" + key, bm);
                        CacheUtil.get(mContext, false).put("" + song.getId(), key);
                    }
                });
            } else {
                if (callBack != null) {
                    callBack.showBitmap(temp);
                }
            }
        }
    }

    public void loadImageViewByMusic( final Context mContext,final Song song, final BitmapCallBack callBack) {
        loadImageViewByMusic(mContext, song, callBack, PicSize.LARGE);
    }

    /**
     * Swaps any "_s1", "_s2" or "_s3" suffix before the last dot for the suffix of picSize: LARGE
     * gives "_s1", SMALL "_s3", and MIDDLE or null "_s2". For example, "img/a_s2.jpg" with SMALL
     * splits into path "img/a_s2" and ext "jpg", is stripped to "img/a" and becomes
     * "img/a_s3.jpg", then gets IpUtil.SERVER_BASE_IMG prefixed because it has no scheme. A null
     * url gives "", and a url without a dot comes back unchanged.
     */
    public String getPicUrl(String url, PicSize picSize) {
        if(url != null) {
            int index = url.lastIndexOf(".");
            if(index == -1) {
                return url;
            }
            String path = url.substring(0, index);
            String ext = url.substring(index+1, url.length());
            if(path.endsWith("_s1") || path.endsWith("_s2") || path.endsWith("_s3")) {
                path= path.substring(0, path.length()-3);
            }
            if(picSize == PicSize.LARGE) {
                url = path + "_s1." + ext;
            } else if(picSize == PicSize.SMALL) {
                url = path + "_s3." + ext;
            } else {
                url = path + "_s2." + ext;
            }
            if(!url.startsWith("http://") && !url.startsWith("https://")) {
                url = IpUtil.SERVER_BASE_IMG + url;
            }
            return url;
        }
        return "";
    }

    public enum PicSize {
        LARGE, MIDDLE, SMALL
    }

    public interface BitmapCallBack {
        void showBitmap(Bitmap bitmap);
    }

    /**
     * Glide target for one network cover URL. It scales, caches and delivers the bitmap, and on
     * failure reloads the same URL into itself.
     */
    public static class LoadCallback extends SimpleTarget<Bitmap> {

        private Context context;
        private String url;
        private BitmapCallBack callBack;
        private PicSize picSize;
        private static final int MAX_COUNT = 3;
        private static final int MIDDLE_SIZE = 300;
        private static final int SMALL_SIZE = 50;
        /**
         * Failures since the last success; onResourceReady resets it to zero.
         */
        private int retryTime;

        public LoadCallback(Context context, String url, BitmapCallBack callBack, PicSize picSize) {
            this.context = context;
            this.url = url;
            this.callBack = callBack;
            this.picSize = picSize;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            retryTime = 0;
            if(resource == null || resource.isRecycled()) {
                if (callBack != null) {
                    callBack.showBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_pic));
                }
                return;
            }
            // SMALL becomes 50 by 50 and MIDDLE 300 by 300, while LARGE and null keep the size
            // Glide decoded.
            if(picSize != null && picSize != PicSize.LARGE) {
                resource = Bitmap.createScaledBitmap(
                        resource, picSize == PicSize.SMALL ? SMALL_SIZE : MIDDLE_SIZE,
                        picSize == PicSize.SMALL ? SMALL_SIZE : MIDDLE_SIZE, true);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            resource.compress(Bitmap.CompressFormat.PNG, 30, baos);
            if (callBack != null) {
                callBack.showBitmap(resource);
            }
            //保存图片
            CacheUtil.get(context, false).put(url, resource);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // Failures 1 to 3 each trigger a reload and the fourth stops, so there are at most
            // four attempts, and after the last one no callback is made.
            retryTime++;
            LogUtil.d("glide onLoadFailed:" + e.getMessage() + " " + url);
            if(retryTime <= MAX_COUNT) {
                // Reusing this target keeps retryTime across attempts.
                Glide.with(context.getApplicationContext()).load(url).asBitmap().into(this);
            }
        }
    }

}
