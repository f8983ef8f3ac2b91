/*
 * Wraps one of three internal players, chosen by an integer decoder type, and forwards every
 * IPlayer call to it, returning 0, false or null when none exists. A source arrives either as a
 * Uri passed straight to the internal player or as raw data held by a BaseDataProvider. While no
 * Uri is current and a provider exists, start, start(secs) and replay run the provider's
 * handleRawData instead of the player. Listeners are stored here and attached again whenever the
 * internal player is rebuilt. A main-looper Handler polls every 300 ms and emits millisecond and
 * second progress events.
 */
package tv.danmaku.ijk.media.example.player.playerImpl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import tv.danmaku.ijk.media.example.datahandle.BaseDataProvider;
import tv.danmaku.ijk.media.example.datahandle.IDataProvider;
import tv.danmaku.ijk.media.example.listener.OnInternalMediaCreatedListener;
import tv.danmaku.ijk.media.example.listener.OnRawResourceChangedListener;
import tv.danmaku.ijk.media.example.listener.OnSpecialMediaCreatedListener;
import tv.danmaku.ijk.media.example.player.BaseInternalPlayer;
import tv.danmaku.ijk.media.example.player.IPlayer;
import tv.danmaku.ijk.media.example.util.BundlePool;
import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Registers itself on each internal player as the creation listener and relays the native player
 * outward with the same numeric type used by loadInternalPlayer.
 */
public class ProxyPlayer implements IPlayer, OnInternalMediaCreatedListener {
    private final String TAG = "ProxyPlayer";
    private Handler mHandler;
    private Context context;
    private BaseInternalPlayer mInternalPlayer;

    /**
     * Set by destroy() and cleared only by loadInternalPlayer; while true, setDataSource and
     * setVideoInfo return early and the progress loop stops rescheduling.
     */
    private boolean isDestory;


    //自带数据获取类
    private BaseDataProvider mDataProvider;

    //监听回调类
    private VideoEventListener internalVideoEventListener;
    private OnSpecialMediaCreatedListener mMediaCreatedListener;
    private OnRawResourceChangedListener internalRawResourceChangedListener;
    private IDataProvider.OnDataProviderListener internalDataProviderListener;

    /**
     * Kept so a player rebuilt as type 2 gets the current setting; the default branch never
     * applies it.
     */
    private boolean mMediaCodec;
    private int playerType;

    public ProxyPlayer(Context context, int decoderType) {
        this.context = context;
        // Bound to the main looper, so progress events are delivered on the main thread whichever
        // thread built this proxy.
        this.mHandler = new Handler(Looper.getMainLooper());
        loadInternalPlayer(decoderType);
    }

    // 1: 系统播放器, 2: ijk (MediaCodec), 3: exo, 其他: ijk
    private void loadInternalPlayer(int decoderType) {
        this.playerType = decoderType;
        // Tears down the previous player, its source and any provider, and notifies
        // onResourceCleared, so a decoder switch drops the current source. During construction
        // every field is still null, so nothing happens here.
        destroy();
        // destroy() just set the flag to true, so it must be cleared again or every later source
        // would be ignored.
        isDestory = false;
        // Example: type 2 builds an IjkPlayer and applies mMediaCodec; types 0 or 7 fall to
        // default and build an IjkPlayer without touching MediaCodec.
        switch (decoderType) {
            case 3:
                mInternalPlayer = new ExoMediaPlayer(context);
                break;
            case 1:
                mInternalPlayer = new SysMediaPlayer(context);
                break;
            case 2:
                mInternalPlayer = new IjkPlayer(context);
                ((IjkPlayer) mInternalPlayer).setMediaCodec(mMediaCodec);
                break;
            default:
                mInternalPlayer = new IjkPlayer(context);
                break;
        }
        // Reattaches the stored video event listener to the new player, so listeners set before a
        // switch keep receiving events.
        initListener();
    }

    /**
     * The instanceof check also matches an IjkPlayer built through the default branch.
     */
    public void setMediaCodec(boolean enabled) {
        mMediaCodec = enabled;
        if (mInternalPlayer instanceof IjkPlayer) {
            ((IjkPlayer) mInternalPlayer).setMediaCodec(enabled);
        }
    }

    public void setOnInternalMediaCreatedListener(OnSpecialMediaCreatedListener listener) {
        mMediaCreatedListener = listener;
    }

    /**
     * Returns false without rebuilding when the type is unchanged; on true the caller must set the
     * source again, because the rebuild cleared it.
     */
    public boolean switchDecoder(int decoderType) {
        if (playerType == decoderType) {
            return false;
        }
        loadInternalPlayer(decoderType);
        return true;
    }

    private void initListener() {
        if (mInternalPlayer != null) {
            mInternalPlayer.setVideoEventListener(internalVideoEventListener);
            mInternalPlayer.setMediaPlayerCreatedListener(this);
        }
    }

    private boolean isPlayerAvailable() {
        return mInternalPlayer != null;
    }

    /**
     * Assumes a non-null player; its only caller, destroy(), checks that first.
     */
    private void resetListener() {
        mInternalPlayer.setVideoEventListener(null);
        mInternalPlayer.setMediaPlayerCreatedListener(null);
    }

    /**
     * Order on the player is null source, then stop, then reset. The provider is destroyed and
     * dropped, and the resource listener hears onResourceCleared even when nothing had been set.
     */
    private void clearDataSourse() {
        if (isPlayerAvailable()) {
            mInternalPlayer.setDataSource(null, false, false);
            mInternalPlayer.stop();
            mInternalPlayer.reset();
        }

        if (mDataProvider != null) {
            mDataProvider.destroy();
            mDataProvider = null;
        }

        if (internalRawResourceChangedListener != null) {
            internalRawResourceChangedListener.onResourceCleared();
        }
    }

    @Override
    public void setDataSource(Uri uri, boolean useRepeat, boolean useSurface) {
        if (isDestory) {
            return;
        }
        clearDataSourse();

        if (isPlayerAvailable()) {
            mInternalPlayer.setDataSource(uri, useRepeat, useSurface);
            if (internalRawResourceChangedListener != null) {
                internalRawResourceChangedListener.onResourceSet(uri);
            }
        }
    }

    private boolean isZDKY = false;

    public void setIsZDKY(boolean is) {
        isZDKY = is;
    }

    /**
     * 自定义数据源，调用相应的播放器加载
     *
     * @param data             具体的播放源信息
     * @param courseId         课程id
     * @param dataProviderImpl IDataProvider实现类，本类的子类/或者使用在BaseDataProvider基础上实现的
     */
    public <T> void setVideoInfo(T data, String courseId, BaseDataProvider<T> dataProviderImpl) {
        if (isDestory) {
            return;
        }
        clearDataSourse();

        // With a null provider the call only clears the old source. Data is stored here but not
        // handled until start, start(secs) or replay.
        if (dataProviderImpl != null) {
            mDataProvider = dataProviderImpl;
            mDataProvider.setRawData(data, courseId);
            // The provider listener is read at this moment, so setDataProviderListener must be
            // called before setVideoInfo to reach this provider.
            mDataProvider.setDataProviderListener(internalDataProviderListener);
            if (internalRawResourceChangedListener != null) {
                internalRawResourceChangedListener.onResourceSet(mDataProvider);
            }
        }
    }

    /**
     * Depends on the internal player reporting a null Uri; once a Uri is set, the provider path is
     * skipped even if a provider remains.
     */
    private boolean useProvider() {
        return getCurrentUri() == null && mDataProvider != null;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (isPlayerAvailable()) {
            mInternalPlayer.setDisplay(holder);
        }
    }

    @Override
    public void setSurface(Surface surfactVew) {
        if (isPlayerAvailable()) {
            mInternalPlayer.setSurface(surfactVew);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (isPlayerAvailable()) {
            mInternalPlayer.setVolume(left, right);
        }
    }

    @Override
    public void setRate(float rate) {
        if (isPlayerAvailable()) {
            mInternalPlayer.setRate(rate);
        }
    }

    @Override
    public boolean isPlaying() {
        return isPlayerAvailable() ? mInternalPlayer.isPlaying() : false;
    }

    @Override
    public long getCurrentPosition() {
        return isPlayerAvailable() ? mInternalPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return isPlayerAvailable() ? mInternalPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoWidth() {
        return isPlayerAvailable() ? mInternalPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return isPlayerAvailable() ? mInternalPlayer.getVideoHeight() : 0;
    }

    @Override
    public int getCurrentState() {
        return isPlayerAvailable() ? mInternalPlayer.getCurrentState() : 0;
    }

    @Override
    public Uri getCurrentUri() {
        return isPlayerAvailable() ? mInternalPlayer.getCurrentUri() : null;
    }

    @Override
    public void start() {
        // Reruns the provider on the raw data and course id stored by setVideoInfo; the result
        // comes back through the provider listener.
        if (useProvider()) {
            mDataProvider.handleRawData(mDataProvider.getRawData(), mDataProvider.getCourseId());
        } else {
            internalPlayerStart();
        }
    }

    @Override
    public void start(long secs) {
        if (useProvider()) {
            // The track position is given to the provider before handling, so it knows where
            // playback should begin.
            mDataProvider.setTrack(secs);
            mDataProvider.handleRawData(mDataProvider.getRawData(), mDataProvider.getCourseId());
        } else {
            internalPlayerStart(secs);
        }
    }

    private void internalPlayerStart(long secs) {
        if (isPlayerAvailable()) {
            mInternalPlayer.start(secs);
        }
    }

    private void internalPlayerStart() {
        if (isPlayerAvailable()) {
            mInternalPlayer.start();
        }
    }

    @Override
    public boolean replay(long secs) {
        if (useProvider()) {
            mDataProvider.setTrack(secs);
            mDataProvider.handleRawData(mDataProvider.getRawData(), mDataProvider.getCourseId());
            // Reports success at once, without waiting for the provider to finish.
            return true;
        } else {
            return isPlayerAvailable() && mInternalPlayer.replay(secs);
        }
    }

    @Override
    public void pause() {
        if (isPlayerAvailable()) {
            mInternalPlayer.pause();
        }
    }

    @Override
    public void seekTo(long pos) {
        if (isPlayerAvailable()) {
            long temp = pos;
            // Keeps seeks 500 ms short of the end. Duration 60000 and pos 59800 gives 60300 >=
            // 60000, so the seek goes to 59500. Duration 300 gives max(0, -200) = 0. A duration of
            // 0 or less skips the clamp.
            if (getDuration() > 0 && temp + 500 >= getDuration()) {
                temp = Math.max(0, getDuration() - 500);
            }
            mInternalPlayer.seekTo(temp);
        }
    }

    @Override
    public void stop() {
        // Cancels pending provider work only while in provider mode, then stops the player in
        // either mode.
        if (useProvider()) {
            mDataProvider.cancel();
        }
        if (isPlayerAvailable()) {
            mInternalPlayer.stop();
        }


    }

    @Override
    public void reset() {
        if (useProvider()) {
            mDataProvider.cancel();
        }
        if (isPlayerAvailable()) {
            mInternalPlayer.reset();
        }
        mInternalPlayer.setDataSource(null, false, false);
        // The provider is cancelled only in provider mode and then dropped without destroy(),
        // unlike clearDataSourse.
        mDataProvider = null;
        if (internalRawResourceChangedListener != null) {
            internalRawResourceChangedListener.onResourceCleared();
        }
    }

    @Override
    public void destroy() {
        // Clears the source while listeners are still attached, so onResourceCleared fires before
        // the player is detached and destroyed; the flag is set even when no player exists.
        clearDataSourse();
        if (isPlayerAvailable()) {
            resetListener();
            mInternalPlayer.destroy();
        }
        isDestory = true;
    }

    @Override
    public void setLooping(boolean looping) {
        mInternalPlayer.setLooping(looping);
    }

    @Override
    public void setVideoEventListener(VideoEventListener listener) {
        // Stored as well as applied, so a later switchDecoder can attach it to the new player.
        internalVideoEventListener = listener;
        if (mInternalPlayer != null) {
            mInternalPlayer.setVideoEventListener(internalVideoEventListener);
        }

    }

    public void setDataProviderListener(IDataProvider.OnDataProviderListener listener) {
        internalDataProviderListener = listener;
    }

    public void setRawResourceChangedListener(OnRawResourceChangedListener listener) {
        internalRawResourceChangedListener = listener;
    }

    /**
     * handler计时器，播放时每300毫秒检查一次进度并派发进度事件
     */
    public void startCountTime() {
        // Runs the first tick at once; each run then schedules the next.
        mHandler.post(progressRunnable);
    }

    public void stopCountTime() {
        // Drops every pending post on this handler, which only this progress loop uses.
        mHandler.removeCallbacksAndMessages(null);
    }

    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            // Reschedules before updating, so the loop keeps running while paused and stops only
            // after destroy.
            if (mHandler != null && !isDestory) {
                mHandler.postDelayed(this, 300);
            }
            updaeProgress();
        }
    };

    /**
     * Last position in milliseconds and in whole seconds that was reported, used to skip duplicate
     * events.
     */
    private long progressMec;
    private int progressSec;

    private void updaeProgress() {
        if (!isPlaying()) {
            return;
        }
        long currMillSec = getCurrentPosition();
        // Example: position 12345 ms differing from the last gives a millisecond event with
        // position and duration. Second 12 versus the stored 11 gives a second event with 12 and
        // duration/1000, such as 60 for 60000. Position is read again for each bundle, so it can
        // differ from currMillSec.
        if (currMillSec != progressMec) {
            progressMec = currMillSec;
            Bundle bundle = BundlePool.obtain();
            bundle.putLong("long_arg1", getCurrentPosition());
            bundle.putLong("long_arg2", getDuration());
            if (internalVideoEventListener != null) {
                internalVideoEventListener.onPlayerEvent(ACTION_PROGRESS_MEC, bundle);
            }
        }
        int currSec = (int) (getCurrentPosition() / 1000);
        if (currSec != progressSec) {
            progressSec = (int) (getCurrentPosition() / 1000);
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", progressSec);
            bundle.putInt("int_arg2", (int) (getDuration() / 1000));
            if (internalVideoEventListener != null) {
                internalVideoEventListener.onPlayerEvent(ACTION_PROGRESS_SEC, bundle);
            }
        }
    }

    @Override
    public void onMediaCreated(IjkMediaPlayer mp) {
        if (mMediaCreatedListener != null) {
            // Type 2 matches the IjkPlayer mapping in loadInternalPlayer.
            mMediaCreatedListener.onMediaCreated(2, mp);
        }
    }

    @Override
    public void onMediaCreated(MediaPlayer mp) {
        if (mMediaCreatedListener != null) {
            // Type 1 matches the SysMediaPlayer mapping.
            mMediaCreatedListener.onMediaCreated(1, mp);
        }
    }


    @Override
    public void onMediaCreated(IjkExoMediaPlayer mp) {
        if (mMediaCreatedListener != null) {
            // Type 3 matches the ExoMediaPlayer mapping.
            mMediaCreatedListener.onMediaCreated(3, mp);
        }
    }
}
