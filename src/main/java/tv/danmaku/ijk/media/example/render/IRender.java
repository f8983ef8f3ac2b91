package tv.danmaku.ijk.media.example.render;

import android.view.View;

import tv.danmaku.ijk.media.example.player.IPlayer;

/** The view a player draws into, sized by the video's size and the aspect ratio. */
public interface IRender {
    void setRenderCallback(IRenderCallback renderCallback);

    void release();

    void updateVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void updateAspectRatio(AspectRatio aspectRatio);

    View getRenderView();

    interface IRenderCallback {
        void onSurfaceCreated(IRenderHolder renderHolder, int width, int height);

        void onSurfaceChanged(IRenderHolder renderHolder, int format, int width, int height);

        void onSurfaceDestroy(IRenderHolder renderHolder);
    }

    /** Gives the render's surface to a player. */
    interface IRenderHolder {
        void bindPlayer(IPlayer player);
    }
}
