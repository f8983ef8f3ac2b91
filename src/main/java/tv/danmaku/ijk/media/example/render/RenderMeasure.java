/*
 * Works out the width and height a render view takes from the parent's measure spec, the video
 * size, the sample aspect ratio and the AspectRatio. Render views call the setters as sizes are
 * reported, then call measure from onMeasure and read measuredWidth and measuredHeight. Until both
 * video sides are positive, or under MATCH_PARENT, the result is the parent's full size.
 */
package tv.danmaku.ijk.media.example.render;

import android.view.View;

/** The size a render view takes in its parent's space for the video's size and aspect ratio. */
class RenderMeasure {
    private int mVideoWidth, mVideoHeight, mSarNum, mSarDen;
    private AspectRatio mAspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    int measuredWidth, measuredHeight;

    void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    void setSampleAspectRatio(int num, int den) {
        mSarNum = num;
        mSarDen = den;
    }

    void setAspectRatio(AspectRatio aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    void measure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        measuredWidth = parentWidth;
        measuredHeight = parentHeight;
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || mAspectRatio == AspectRatio.AspectRatio_MATCH_PARENT) {
            return;
        }
        float videoRatio = (float) mVideoWidth / mVideoHeight;
        if (mSarNum > 0 && mSarDen > 0) {
            // The ratio is corrected only when both SAR parts are positive: 720x576 at 16:15 gives
            // 1.25 * 16/15 ≈ 1.333.
            videoRatio = videoRatio * mSarNum / mSarDen;
        }
        if (mAspectRatio == AspectRatio.AspectRatio_WRAP_CONTENT) {
            // Example: a 1920x1080 video in a 1080x1920 parent gives height 1080, then width
            // min(1920, 1080) = 1080, then height min(1080, 607) = 607.
            measuredHeight = Math.min(mVideoHeight, parentHeight);
            measuredWidth = Math.min((int) (measuredHeight * videoRatio), parentWidth);
            measuredHeight = Math.min(measuredHeight, (int) (measuredWidth / videoRatio));
            return;
        }
        float ratio = mAspectRatio == AspectRatio.AspectRatio_16_9 ? 16f / 9
                : mAspectRatio == AspectRatio.AspectRatio_4_3 ? 4f / 3 : videoRatio;
        if (parentHeight <= 0) {
            measuredHeight = (int) (parentWidth / ratio);
            return;
        }
        // `==` binds tighter than `^`, so fill flips the choice. In a 1000x1000 parent at 16:9,
        // fit gives 1000x562 and fill gives 1777x1000.
        boolean parentWider = (float) parentWidth / parentHeight > ratio;
        // fill covers the parent, the others fit inside it
        if (parentWider ^ mAspectRatio == AspectRatio.AspectRatio_FILL_PARENT) {
            measuredWidth = (int) (parentHeight * ratio);
        } else {
            measuredHeight = (int) (parentWidth / ratio);
        }
    }
}
