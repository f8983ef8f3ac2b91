/*
 * Passes the SurfaceHolder lifecycle on to an IRenderCallback. Each holder is wrapped in a Holder,
 * and its bindPlayer hands the holder to the player through setDisplay. The constructor registers
 * the view as its own holder callback, and release unregisters it, so later surface events no
 * longer reach the render callback. Each sizing update is stored in a RenderMeasure and requests a
 * layout, and onMeasure applies the result.
 */
package tv.danmaku.ijk.media.example.render;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import tv.danmaku.ijk.media.example.player.IPlayer;

/** Render on a SurfaceView; the player gets the view's SurfaceHolder. */
public class RenderSurfaceView extends SurfaceView implements IRender, SurfaceHolder.Callback {
    private final RenderMeasure mMeasure = new RenderMeasure();
    private IRenderCallback mRenderCallback;

    public RenderSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void setRenderCallback(IRenderCallback renderCallback) {
        mRenderCallback = renderCallback;
    }

    @Override
    public void release() {
        getHolder().removeCallback(this);
    }

    @Override
    public void updateVideoSize(int videoWidth, int videoHeight) {
        mMeasure.setVideoSize(videoWidth, videoHeight);
        if (videoWidth > 0 && videoHeight > 0) {
            // Fixes the surface buffer at the video's size, and the system scales it to the
            // measured view. A zero or negative size leaves the buffer as it was.
            getHolder().setFixedSize(videoWidth, videoHeight);
        }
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
    public View getRenderView() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasure.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mMeasure.measuredWidth, mMeasure.measuredHeight);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Events that come before a callback is set are dropped, not replayed later.
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceCreated(new Holder(holder), getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceChanged(new Holder(holder), format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceDestroy(new Holder(holder));
        }
    }

    /**
     * A new Holder is made for every surface event, so two events never share one Holder object. A
     * null player binds nothing.
     */
    private static class Holder implements IRenderHolder {
        private final SurfaceHolder mSurfaceHolder;

        Holder(SurfaceHolder surfaceHolder) {
            mSurfaceHolder = surfaceHolder;
        }

        @Override
        public void bindPlayer(IPlayer player) {
            if (player != null) {
                player.setDisplay(mSurfaceHolder);
            }
        }
    }
}
