/*
 * Wraps the Umeng share SDK in a fluent builder. A ShareHelper keeps only a weak reference to an
 * Activity, and ofShareType opens an inner Builder whose setters record optional content. shareTo
 * then turns that content into a ShareAction. The share type picks the content route: text joins
 * title and description, link, music and video need a URL, and image takes the first source that
 * is present. When required input is missing, an error is logged and nothing is shared. Missing
 * thumbnails fall back to a thumb URL or the app icon, and a logging callback is used when none is
 * given.
 */
package com.cyvano.cet.utils.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.cyvano.cet.R;
import com.cyvano.cet.ui.examination.scan.DensityUtil;
import com.lantalio.common.util.log.LogUtils;
import com.lantalio.common.util.log.LogVariateUtils;
import com.lantalio.common.util.utils.BitmapUtil;

import java.lang.ref.WeakReference;

/**
 * 分享辅助类，默认分享的各种信息
 *
 */

public class ShareHelper {

    /**
     * Codes allowed by ShareType and switched on in addShareContent; any other int takes the
     * default branch and is shared as plain text like TEXT.
     */
    public static final int TEXT = 1;   // 平台: all
    public static final int LINK = 2;   // 平台: all
    public static final int IMAGE = 3;  // 平台: all
    public static final int MUSIC = 4;  // 平台: all
    public static final int VIDEO = 5;  // 平台: all


    /**
     * Held weakly so a pending helper does not keep a destroyed Activity alive; shareTo checks
     * that it is still present and not finishing before use.
     */
    private WeakReference<Activity> mWeakReference;

    private ShareHelper(Activity activity) {
        mWeakReference = new WeakReference<Activity>(activity);
    }

    /**
     * Each call makes a separate helper, and its builders all read this helper's activity
     * reference when they share.
     */
    public static ShareHelper crete(Activity activity) {
        return new ShareHelper(activity);
    }

    /**
     * 开始设置分享内容
     */
    public Builder ofShareType(@ShareType int shareType) {
        // Builder is a non-static inner class, so the new builder is tied to this helper and its
        // weak activity reference.
        return new Builder(shareType);
    }

    public class Builder {

        /**
         * Fixed at construction; it alone decides which add*Content routine fills the ShareAction.
         */
        private int shareType;
        private String title;
        private String description;         // 所有
        /**
         * Caller-supplied thumbnail. When it is null, the add*Content methods build one and write
         * it back here, so a second shareTo on the same builder reuses that thumbnail.
         */
        private UMImage thumb;              // 链接、音乐、视频、 缩略图 单独一张图
        /**
         * Read only by getDefaultThumb, so it matters for link, music and video when no thumb was
         * set; image shares derive their thumbnail from the image source instead.
         */
        private String thumbUrl;
        private String jumpUrl;             // 链接
        /**
         * Has three roles: link target when jumpUrl is empty, first-priority image source, and the
         * required play URL for music and video.
         */
        private String resourceUrl;         // 链接、音乐、视频、 图片url
        private String localPath;
        /**
         * Zero means unset, because addImageContent only uses it when it is not 0.
         */
        private int resourceId;             // 图片 单独一张图
        private Bitmap bitmap;              // 图片 单独一张图
        private byte[] bytes;               // 图片 单独一张图
        /**
         * Applies to the main image only; addImageContent always forces the thumbnail to QUALITY.
         */
        private UMImage.CompressStyle compressStyle = UMImage.CompressStyle.SCALE;
        /**
         * If this is still null at share time, shareTo stores the default logging callback here,
         * so later shares from this builder reuse it.
         */
        private UMShareListener shareListener;

        public Builder(@ShareType int shareType) {
            this.shareType = shareType;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        /**
         * 直接传缩略图
         */
        public Builder thumb(UMImage thumb) {
            this.thumb = thumb;
            return this;
        }

        /**
         * 缩略图 的 URL
         */
        public Builder thumb(String thumbUrl) {
            this.thumbUrl = thumbUrl;
            return this;
        }

        /**
         * 跳转的 URL，仅链接需要
         *
         * @param url 跳转的地址
         */
        public Builder jumpUrl(String url) {
            this.jumpUrl = url;
            return this;
        }

        /**
         * 本地图片路径
         */
        public Builder localPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        /**
         * 本地图片Resource Id
         */
        public Builder resourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        /**
         * Bitmap 图片资源
         */
        public Builder bitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /**
         * 字节传入图片，用于微信分享imagePath
         */
        public Builder bytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        /**
         * 图片 URL，音乐播放链接，视频播放链接
         *
         * @param url ：图片URL、音乐播放链接，视频播放链接
         */
        public Builder resourceUrl(String url) {
            this.resourceUrl = url;
            return this;
        }

        /**
         * 压缩风格
         *
         * @param compressStyle ：压缩风格，默认是 CompressStyle.SCALE
         *                      (微信和朋友圈的原图分享的功能只支持QUALITY (质量的方式))
         */
        public Builder compressStyle(UMImage.CompressStyle compressStyle) {
            this.compressStyle = compressStyle;
            return this;
        }

        /**
         * 分享 回调
         *
         * @param shareListener ：成功、失败、取消 回调
         */
        public Builder listener(UMShareListener shareListener) {
            this.shareListener = shareListener;
            return this;
        }


        /**
         * 开始 分享到 等待完成选择平台
         */
        public void shareTo(SHARE_MEDIA platform) {
            // Returns silently with no log or callback when the activity has been collected or is
            // finishing, since ShareAction is built on a live Activity.
            if (mWeakReference == null || mWeakReference.get() == null || mWeakReference.get().isFinishing()) {
                return;
            }

            Activity activity = mWeakReference.get();
            // Order matters: platform first, then content, then callback, and share() last, so the
            // SDK gets a fully populated action.
            ShareAction action = new ShareAction(activity).setPlatform(platform);
            // 根据 shareType 设置不同的分享内容
            if (!addShareContent(action, activity)) {
                // False means the required content was missing; the cause is already logged, so
                // the share is skipped and no listener method runs.
                return;
            }

            // 设置 默认回调 或者 自定义回调
            if (shareListener == null) {
                shareListener = getDefaultCallback();
            }

            action.setCallback(shareListener);

            // 开始分享
            action.share();

        }


        /**
         * 配置当前的 ShareAction 根据分享类型
         *
         * @param action  分享
         * @param context 上下文
         * @return true 则 表示 已经成功添加 分享内容
         */
        private boolean addShareContent(ShareAction action, Context context) {

            // TEXT and unknown types join title and description with a newline. Unset fields
            // become the word "null" through string concatenation, so title "Hi" with no
            // description yields "Hi" + newline + "null".
            switch (shareType) {
                case TEXT:
                default:
                    action.withText(title + "\n" + description);
                    break;
                case LINK:
                    return addWebContent(action, context);
                case IMAGE:
                    return addImageContent(action, context);
                case MUSIC:
                    return addMusicContent(action, context);
                case VIDEO:
                    return addVideoContent(action, context);
            }

            // Reached only by the text route, which cannot fail.
            return true;
        }


        /**
         * 如果是分享 Web 需要处理
         *
         * @param action  ：分享action
         * @param context ：上下文
         * @return
         */
        private boolean addWebContent(ShareAction action, Context context) {
            // URL precedence is jumpUrl, then resourceUrl. For example, an empty jumpUrl with
            // resourceUrl set shares resourceUrl, and if both are empty the link share is refused.
            String url;
            if (!TextUtils.isEmpty(jumpUrl)) {
                url = jumpUrl;
            } else if (!TextUtils.isEmpty(resourceUrl)) {
                url = resourceUrl;
            } else {
                LogUtils.e("ShareHelper", "分享链接错误===缺少分享链接，请检查是否调用 jumpUrl(String url)");
                return false;
            }

            // 没有自带缩略图，取默认
            if (thumb == null) {
                thumb = getDefaultThumb(context);
            }

            UMWeb web = new UMWeb(url);
            // Appending "" hands the SDK the text "null" instead of a null reference when title or
            // description was never set.
            web.setTitle(title + "");//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription(description + "");//描述
            action.withMedia(web);
            return true;
        }


        /**
         * 图片分享处理
         *
         * @param action  ：分享action
         * @param context ：上下文
         * @return
         */
        private boolean addImageContent(ShareAction action, Context context) {
            // Sources are tried in a fixed order (resourceUrl, localPath, resourceId, bitmap,
            // bytes), and the first one present wins. If both localPath and bitmap are set,
            // localPath is shared and the bitmap is ignored. The thumbnail comes from the same
            // source unless the caller gave one, except that a bitmap gets a scaled copy.
            UMImage image = null;

            if (!TextUtils.isEmpty(resourceUrl)) {
                image = new UMImage(context, resourceUrl);
                if (thumb == null) {
                    thumb = new UMImage(context, resourceUrl);
                }
            } else if (!TextUtils.isEmpty(localPath)) {
                image = new UMImage(context, localPath);
                if (thumb == null) {
                    thumb = new UMImage(context, localPath);
                }
            } else if (resourceId != 0) {
                image = new UMImage(context, resourceId);
                if (thumb == null) {
                    thumb = new UMImage(context, resourceId);
                }
            } else if (bitmap != null) {
                image = new UMImage(context, bitmap);
                if (thumb == null) {
                    thumb = getThumbByBitmap(context, bitmap);
                }
            } else if (bytes != null) {
                image = new UMImage(context, bytes);
                if (thumb == null) {
                    thumb = new UMImage(context, bytes);
                }
            } else {
                LogUtils.e("ShareHelper", "分享图片错误===缺少分享图片，请检查");
                return false;
            }


            // Unlike the link, music and video routes, title and description are attached only
            // when non-empty, so no "null" text appears on images.
            if (!TextUtils.isEmpty(title)) {
                image.setTitle(title);
            }

            if (!TextUtils.isEmpty(description)) {
                image.setDescription(description);
            }

            // The thumbnail's compression is always forced to QUALITY, including a thumb the
            // caller passed in; only the main image uses the configurable style.
            thumb.compressStyle = UMImage.CompressStyle.QUALITY;
            image.setThumb(thumb);
            image.compressStyle = compressStyle;
            action.withMedia(image);
            return true;
        }


        /**
         * 分享音乐
         *
         * @param action  ：分享action
         * @param context ：上下文
         * @return
         */
        private boolean addMusicContent(ShareAction action, Context context) {
            // Music needs resourceUrl as its play link; jumpUrl is optional here and only sets the
            // target page.
            if (TextUtils.isEmpty(resourceUrl)) {
                LogUtils.e("ShareHelper", "分享音乐错误===目前只支持分享在线音乐 " +
                        " 缺少分享音乐播放链接，请检查是否调用resourceUrl(String url)");
                return false;
            }

            // 没有自带缩略图，取默认
            if (thumb == null) {
                thumb = getDefaultThumb(context);
            }

            UMusic music = new UMusic(resourceUrl);
            music.setTitle(title + "");//标题
            music.setThumb(thumb);  //缩略图
            music.setDescription(description + "");//描述
            // The target page is attached only when jumpUrl is non-empty.
            if (!TextUtils.isEmpty(jumpUrl)) {
                music.setmTargetUrl(jumpUrl);// 跳转地址
            }
            action.withMedia(music);
            return true;
        }

        /**
         * 视频分享处理
         *
         * @param action  ：分享action
         * @param context ：上下文
         * @return
         */
        private boolean addVideoContent(ShareAction action, Context context) {

            // Same checks as the music route, but jumpUrl is not used for video.
            if (TextUtils.isEmpty(resourceUrl)) {
                LogUtils.e("ShareHelper", "分享视频错误===目前只支持分享在线视频 " +
                        " 缺少分享视频播放链接，请检查是否调用resourceUrl(String url)");
                return false;
            }

            // 没有自带缩略图，取默认
            if (thumb == null) {
                thumb = getDefaultThumb(context);
            }

            UMVideo video = new UMVideo(resourceUrl);
            video.setTitle(title + "");//标题
            video.setThumb(thumb);  //缩略图
            video.setDescription(description + "");//描述
            action.withMedia(video);
            return true;
        }


        /**
         * 获取默认缩略图
         *
         * @param context ：上下文
         * @return
         */
        private UMImage getDefaultThumb(Context context) {
            // Tests thumbUrl only for null, so an empty string still yields a URL-based image
            // rather than the bundled app icon.
            return thumbUrl != null ? new UMImage(context, thumbUrl) : new UMImage(context, R.mipmap.logoa);
        }

        /**
         * 获取 Bitmap 的缩略图
         *
         * @param context ：上下文
         * @param bitmap  ：小图
         * @return
         */
        private UMImage getThumbByBitmap(Context context, Bitmap bitmap) {
            // Width is 100dp converted to pixels, and height keeps the aspect ratio. With density
            // 3 the width is 300; a 1200x800 bitmap then gives 800*300/1200 = 200. Multiplying
            // before dividing avoids integer truncation to zero. Zooming a mutable RGB_565 copy
            // leaves the caller's bitmap untouched and drops alpha.
            int width = DensityUtil.dip2px(context, 100);
            int height = bitmap.getHeight() * width / bitmap.getWidth();
            Bitmap smallBitmap = BitmapUtil.zoomBitmap(bitmap.copy(Bitmap.Config.RGB_565, true), width, height);
            return new UMImage(context, smallBitmap);
        }

        /**
         * 创建默认分享回调
         *
         * @return UMShareListener 分享回调
         */
        private UMShareListener getDefaultCallback() {
            // Only logs each event; stack traces from onError are printed only when the shared log
            // switch is on.
            return new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                    LogUtils.d("ShareHelper", "开始分享 " + platform.getName());
                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                    LogUtils.d("ShareHelper", "分享结果 " + platform.getName());
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    LogUtils.e("ShareHelper", "分享失败 " + platform.getName());
                    if (LogVariateUtils.getInstance().getIsShowLog()) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    LogUtils.d("ShareHelper", "取消分享 " + platform.getName());
                }
            };
        }
    }

}
