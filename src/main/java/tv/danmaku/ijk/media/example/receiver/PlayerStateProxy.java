package tv.danmaku.ijk.media.example.receiver;

import android.net.Uri;
import android.os.Bundle;

/**
 * The player's state as last reported by its events: state codes (-200..-191) set the state,
 * buffering start/end (-188/-187) the buffering flag, which any end, error, idle, stop or
 * completion also clears.
 */
public class PlayerStateProxy implements PlayerStateGetter {
    private int mState = -198;
    private boolean mBuffering;
    private long mCurrentPosition;
    private long mDuration;
    private boolean mHasSource;
    private Uri mUri;

    public void proxyPlayer(int eventId, Bundle bundle) {
        if (eventId <= -191) {
            mState = eventId;
        }
        switch (eventId) {
            case -188:
                mBuffering = true;
                break;
            case -187:
            case -200:
            case -199:
            case -198:
            case -192:
            case -191:
                mBuffering = false;
                break;
        }
    }

    public void update(long currentPosition, long duration) {
        mCurrentPosition = currentPosition;
        mDuration = duration;
    }

    /** hasSource: the player has a Uri or a data provider; url: the Uri, if it is one. */
    public void update(boolean hasSource, Uri url) {
        mHasSource = hasSource;
        mUri = url;
    }

    @Override
    public int getPlayerState() {
        return mState;
    }

    @Override
    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public boolean isBuffering() {
        return mBuffering;
    }

    @Override
    public boolean isSetDataSource() {
        return mHasSource;
    }

    @Override
    public Uri getCurrentUri() {
        return mUri;
    }
}
