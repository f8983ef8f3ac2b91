package tv.danmaku.ijk.media.example.receiver;

import android.net.Uri;
import android.os.Bundle;

import tv.danmaku.ijk.media.example.player.IPlayer;

/**
 * The player's state as last reported by its events: state codes
 * (STATE_END..STATE_PLAYBACK_COMPLETE) set the state, buffering start/end
 * (ACTION_BUFFERING_START/ACTION_BUFFERING_END) the buffering flag, which any end, error, idle,
 * stop or completion also clears.
 */
public class PlayerStateProxy implements PlayerStateGetter {
    private int mState = IPlayer.STATE_IDLE;
    private boolean mBuffering;
    private long mCurrentPosition;
    private long mDuration;
    private boolean mHasSource;
    private Uri mUri;

    public void proxyPlayer(int eventId, Bundle bundle) {
        if (eventId <= IPlayer.STATE_PLAYBACK_COMPLETE) {
            mState = eventId;
        }
        switch (eventId) {
            case IPlayer.ACTION_BUFFERING_START:
                mBuffering = true;
                break;
            case IPlayer.ACTION_BUFFERING_END:
            case IPlayer.STATE_END:
            case IPlayer.STATE_ERROR:
            case IPlayer.STATE_IDLE:
            case IPlayer.STATE_STOPPED:
            case IPlayer.STATE_PLAYBACK_COMPLETE:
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
