package tv.danmaku.ijk.media.example.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Render on a GLSurfaceView for a GL renderer that takes the view over (the 360° library); that
 * renderer hands the player its surface, so no render callback is made here.
 */
public class RenderGLSurfaceView extends GLSurfaceView implements IRender {
    private final RenderMeasure mMeasure = new RenderMeasure();

    public RenderGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void setRenderCallback(IRenderCallback renderCallback) {
    }

    @Override
    public void release() {
    }

    @Override
    public void updateVideoSize(int videoWidth, int videoHeight) {
        mMeasure.setVideoSize(videoWidth, videoHeight);
        requestLayout();
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        mMeasure.setSampleAspectRatio(videoSarNum, videoSarDen);
        requestLayout();
    }

    @Override
    public void updateAspectRatio(AspectRatio aspectRatio) {
        mMeasure.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public GLSurfaceView getRenderView() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasure.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mMeasure.measuredWidth, mMeasure.measuredHeight);
    }
}
