/*
 * Shared base for player engines. It keeps the data-source settings, the current state and one
 * event listener. Subclasses report through updateVideoStatus, which records the new state and
 * then notifies, or updateVideoEvent, which notifies without touching the state. Both use the same
 * onPlayerEvent, so the listener tells states from actions by the IPlayer code ranges. The
 * listener setter and state getter are final.
 */
package tv.danmaku.ijk.media.example.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import tv.danmaku.ijk.media.example.listener.OnInternalMediaCreatedListener;

public abstract class BaseInternalPlayer implements IPlayer {

    /**
     * The state stays STATE_IDLE until a subclass calls updateVideoStatus.
     */
    private int mCurrentState = STATE_IDLE;
    private VideoEventListener internalVideoEventListener;
    /**
     * Protected and possibly null; subclasses read it directly.
     */
    protected OnInternalMediaCreatedListener mMediaCreatedListener;
    private Context context;
    /**
     * Set by setDataSource for subclasses to read.
     */
    protected boolean isLive;
    protected boolean isService;
    private Uri currentUri;

    public BaseInternalPlayer(Context context) {
        this.context = context;
    }

    public void setMediaPlayerCreatedListener(OnInternalMediaCreatedListener mediaCreatedListener) {
        this.mMediaCreatedListener = mediaCreatedListener;
    }

    @Override
    public void setDataSource(Uri uri, boolean isService, boolean isLive) {
        this.isLive = isLive;
        this.isService = isService;
        this.currentUri = uri;
    }

    @Override
    public Uri getCurrentUri() {
        return currentUri;
    }

    @Override
    public final void setVideoEventListener(VideoEventListener videoEventListener) {
        this.internalVideoEventListener = videoEventListener;
    }

    @Override
    public final int getCurrentState() {
        return mCurrentState;
    }

    /**
     * The state is stored before notifying, so a listener that calls getCurrentState sees the new
     * value.
     */
    protected final void updateVideoStatus(int updateState, Bundle bundle) {
        this.mCurrentState = updateState;
        if (internalVideoEventListener != null) {
            internalVideoEventListener.onPlayerEvent(updateState, bundle);
        }
    }

    /**
     * Actions such as buffering or progress leave getCurrentState unchanged.
     */
    protected final void updateVideoEvent(int updateEvent, Bundle bundle) {
        if (internalVideoEventListener != null) {
            internalVideoEventListener.onPlayerEvent(updateEvent, bundle);
        }
    }
}
