/*
 * Passes the TextureView's SurfaceTexture lifecycle on to an IRenderCallback. Each texture is
 * wrapped in a Holder, and its bindPlayer makes a new Surface on it for the player.
 * mOwnSurfaceTexture keeps the first texture the view makes. With takeover on,
 * onSurfaceTextureDestroyed returns false so the view does not release that texture, and
 * onAttachedToWindow puts it back. release sets mReleased and frees the kept texture. After that,
 * a destroyed texture is left to the view. Each sizing update is stored in RenderMeasure and
 * requests a layout.
 */
package tv.danmaku.ijk.media.example.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import tv.danmaku.ijk.media.example.player.IPlayer;

/**
 * Render on a TextureView. When it takes over the SurfaceTexture, the texture outlives the view's
 * detaching and is put back when the view is attached again, so playback keeps its picture.
 */
public class RenderTextureView extends TextureView implements IRender, TextureView.SurfaceTextureListener {
    private final RenderMeasure mMeasure = new RenderMeasure();
    private IRenderCallback mRenderCallback;
    private boolean mTakeOverSurfaceTexture;
    private SurfaceTexture mOwnSurfaceTexture;
    private boolean mReleased;

    public RenderTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    /**
     * Read only in onAttachedToWindow and onSurfaceTextureDestroyed, so it must be set before the
     * texture is destroyed to take effect.
     */
    public void setTakeOverSurfaceTexture(boolean takeOver) {
        mTakeOverSurfaceTexture = takeOver;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped when the view already shows the kept texture; it is set only when the view holds
        // a different one or none.
        if (mTakeOverSurfaceTexture && mOwnSurfaceTexture != null && getSurfaceTexture() != mOwnSurfaceTexture) {
            setSurfaceTexture(mOwnSurfaceTexture);
        }
    }

    @Override
    public void setRenderCallback(IRenderCallback renderCallback) {
        mRenderCallback = renderCallback;
    }

    @Override
    public void release() {
        // From here on, onSurfaceTextureDestroyed returns true even with takeover on.
        mReleased = true;
        if (mOwnSurfaceTexture != null) {
            mOwnSurfaceTexture.release();
            mOwnSurfaceTexture = null;
        }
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
    public View getRenderView() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasure.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mMeasure.measuredWidth, mMeasure.measuredHeight);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only the first texture is kept. If one is already kept, the callback gets that texture,
        // not the one passed in.
        if (mOwnSurfaceTexture == null) {
            mOwnSurfaceTexture = surface;
        }
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceCreated(new Holder(mOwnSurfaceTexture), width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mRenderCallback != null) {
            // The texture listener has no pixel format, so 0 is passed. Size changes and destroy
            // events wrap the texture passed in, not the kept one.
            mRenderCallback.onSurfaceChanged(new Holder(surface), 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceDestroy(new Holder(surface));
        }
        // a taken-over texture is kept (and released in release()) unless the render is gone
        if (mTakeOverSurfaceTexture && !mReleased) {
            return false;
        }
        // Returning true lets the view release the texture, so the kept reference is cleared with
        // it.
        mOwnSurfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private static class Holder implements IRenderHolder {
        private final SurfaceTexture mSurfaceTexture;

        Holder(SurfaceTexture surfaceTexture) {
            mSurfaceTexture = surfaceTexture;
        }

        @Override
        public void bindPlayer(IPlayer player) {
            // Each bind makes a new Surface on the same texture; a null texture or player binds
            // nothing.
            if (player != null && mSurfaceTexture != null) {
                player.setSurface(new Surface(mSurfaceTexture));
            }
        }
    }
}
