/*
 * Runs as an Android service that owns one AudioEngine player, the current play queue and the
 * current song, and drives playback under audio focus. Clients bind through PlayBinder to reach
 * the instance, set a queue with setPlayQueue or setSong, then call startPlay or preparePlay. The
 * engine and AudioAndFocusManager are built with PlayerHandler, which runs on a private
 * HandlerThread; it saves playback positions, republishes player states as EventBus
 * StatusChangedEvents, and on completion picks and starts the next song through SongCheckUtil.
 * mCurrentList and mCurrentSong are read and written from caller threads, the worker thread and
 * the main thread, and list replacement and handler work synchronize on the service instance. Two
 * receivers react to headset and Bluetooth changes, and compatSDK26 moves the service to the
 * foreground on API 26 and later when the intent asks for it.
 */
package com.quavalio.audio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.quavalio.audio.AudioAndFocusManager;
import com.quavalio.audio.AudioEngine;
import com.quavalio.audio.bean.Song;
import com.quavalio.audio.event.AudioChangedEvent;
import com.quavalio.audio.event.StatusChangedEvent;
import com.quavalio.audio.model.PlayQueueLoader;
import com.quavalio.audio.utils.LogUtil;
import com.quavalio.audio.utils.NetUtil;
import com.quavalio.audio.utils.SPUtils;
import com.quavalio.audio.utils.SongCheckUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlayService extends Service {

    /**
     * Values of Message.what dispatched in PlayerHandler.handleMessage; PREPARE_ASYNC_UPDATE is
     * accepted there but does nothing.
     */
    public static final int PREPARE_ASYNC_UPDATE = 1;
    public static final int PLAYER_STATE_CHANGE = 2;
    public static final int AUDIO_FOCUS_CHANGE = 3;


    private PowerManager mPowerManager;
    /**
     * Public so other code can use it; this class only releases it, and every release is guarded
     * by isHeld() so an unheld lock is never released.
     */
    public PowerManager.WakeLock mWakeLock;

    /**
     * Its looper runs PlayerHandler, so engine and focus callbacks are handled off the main
     * thread, while mMainHandler carries player start and pause and the next-song check back to
     * the main thread.
     */
    private HandlerThread mWorkThread; // 工作线程
    private PlayerHandler mHandler; // 工作线程Handler
    private Handler mMainHandler; // 主线程Handler

    private AudioAndFocusManager mAudioAndFocusManager;
    private HeadsetReceiver mHeadsetReceiver;

    private HeadsetPlugInReceiver mHeadsetPlugInReceiver;

    /**
     * Makes startForeground in compatSDK26 run at most once per service instance, whether it is
     * reached from onBind or onStartCommand.
     */
    private boolean hasShowNotification;

    private AudioEngine mPlayer = null; // 音频播放器
    private PlayBinder mBinder = null; // Binder

    private Song mCurrentSong = null; // 当前播放的音频实体
    private List<Song> mCurrentList; // 在播放列表
    /**
     * Set only by pausePlayByUser and cleared by any state message other than STATE_PAUSED; while
     * set, a focus gain does not resume playback.
     */
    private boolean isPausedByUser = false;

    @Override
    public void onCreate() {
        // initConfig must run before initMediaPlayer, because the engine is constructed with
        // mHandler and would otherwise receive null.
        super.onCreate();
        LogUtil.d( "PlayService onCreate");
        initConfig();
        initReceiver();
        initMediaPlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding can also promote the service to the foreground when the bind intent carries the
        // IS_FOREGROUND extra; the binder is created lazily and the same instance is returned to
        // every client.
        compatSDK26(intent);
        if (null == mBinder) {
            mBinder = new PlayBinder();
        }
        LogUtil.v( "PlayService onBind");
        return mBinder;
    }

    private void initConfig() {
        mMainHandler = new Handler(Looper.getMainLooper());
        mWorkThread = new HandlerThread("PlayerThread");
        mWorkThread.start();
        mHandler = new PlayerHandler(this, mWorkThread.getLooper());
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PlayerWakelockTag");
        mAudioAndFocusManager = new AudioAndFocusManager(this, mHandler);
    }

    private void initReceiver() {
        mHeadsetReceiver = new HeadsetReceiver();
        mHeadsetPlugInReceiver = new HeadsetPlugInReceiver();
        registerReceiver(mHeadsetReceiver, mHeadsetReceiver.filter);
        registerReceiver(mHeadsetPlugInReceiver, mHeadsetPlugInReceiver.filter);
    }

    private void initMediaPlayer() {
        mPlayer = new AudioEngine(this, mHandler);
    }

    /**
     * When true, STATE_COMPLETED does not advance to the next song.
     */
    private boolean disableLoop;

    //不循环时修改这个参数
    public void setDisableLoop(boolean disableLoop) {
        this.disableLoop = disableLoop;
    }

    /**
     * Compares the new list with isSameList first. A different list stops the current song (which
     * posts STATE_BEFORE_STOP), is stored through PlayQueueLoader, and makes its first element
     * current. An equal list leaves playback untouched and only fills mCurrentSong if it was null.
     * Example: passing [A, B] while [A, B] is queued and A plays keeps A playing. A null or empty
     * list still replaces the queue, but mCurrentSong keeps its previous value, and that value is
     * what gets pushed to the loader.
     */
    public void setPlayQueue(List<Song> songs) {
        boolean isSameList = isSameList(songs);
        if (!isSameList) {
            stopPlay();

            PlayQueueLoader.getInstance(this).updateQueue(songs);
            // Same monitor PlayerHandler holds, so the worker thread sees the list and its first
            // song swapped together.
            synchronized (this) {
                this.mCurrentList = songs;
                if (songs != null && songs.size() > 0) {
                    this.mCurrentSong = songs.get(0);
                }
            }
        } else if (mCurrentSong == null && songs != null && songs.size() > 0) {
            //列表相同但mCurrentSong为空时，取列表第一首
            this.mCurrentSong = songs.get(0);
        }

        PlayQueueLoader.getInstance(this).setCurrentSong(mCurrentSong);

        LogUtil.d( "PlayService setTotalList:" + (songs != null ? songs.size() : 0));
    }

    /**
     * Lazily reloads from PlayQueueLoader when the field is null or empty, and returns the field
     * itself, so a caller's changes to the returned list change the service's queue.
     */
    public List<Song> getPlayQueue() {
        if (this.mCurrentList == null || this.mCurrentList.isEmpty()) {
            synchronized (this) {
                this.mCurrentList = PlayQueueLoader.getInstance(this).getPlayQueue();
            }
        }
        return this.mCurrentList;
    }

    /**
     * Reloads unconditionally and resets the current song to the first loaded element; if the
     * loaded queue is empty, mCurrentSong keeps its old value.
     */
    public void syncPlayQueue() {
        synchronized (this) {
            this.mCurrentList = PlayQueueLoader.getInstance(this).getPlayQueue();

            if (this.mCurrentList != null && mCurrentList.size() > 0) {
                this.mCurrentSong = this.mCurrentList.get(0);
            }
        }

        PlayQueueLoader.getInstance(this).setCurrentSong(mCurrentSong);
    }

    /**
     * Chooses where a resume position is read from: the Song's own track value when true, or the
     * SPUtils entry keyed by song id when false. SPUtils is written in both modes.
     */
    private boolean enableTrack = false;

    public void setEnableTrack(boolean enable) {
        this.enableTrack = enable;
    }

    public boolean isPausedByUser() {
        return isPausedByUser;
    }

    public Song getCurrentSong() {
        return this.mCurrentSong;
    }

    /**
     * Goes through setPlayQueue, so a song equal to the sole queued entry does not stop playback.
     */
    public void setSong(Song song) {
        List<Song> songList = new ArrayList<Song>();
        songList.add(song);
        setPlayQueue(songList);
    }

    /**
     * Nothing happens, not even player creation, unless audio focus is granted. A null song or
     * empty path returns after focus has been taken. Otherwise the outgoing song's position is
     * saved, the new song becomes current, and the engine is given its path and start position. A
     * player released by releasePlay is rebuilt here.
     */
    public void startPlay(Song song) {
        if (mAudioAndFocusManager.requestAudioFocus()) {
            if (mPlayer == null) {
                mPlayer = new AudioEngine(this, mHandler);
            }

            if (song == null || TextUtils.isEmpty(song.getPath())) {
                return;
            }

            // The outgoing song's position is saved under its id, and a STATE_BEFORE_STOP event is
            // posted, only if that song was started or paused. The position is read before
            // setDataSource replaces the source.
            if (mCurrentSong != null && (isStarted() || isPaused())) {
                if (enableTrack) {
                    // With enableTrack the position is also stored on the Song, and the list entry
                    // with the same id is replaced so the queue holds that object.
                    mCurrentSong.setTrack(getCurrentProgress());
                    synchronized (this) {
                        if (mCurrentList != null) {
                            for (int i = 0; i < mCurrentList.size(); i++) {
                                if (mCurrentList.get(i).getId() == mCurrentSong.getId()) {
                                    mCurrentList.set(i, mCurrentSong);
                                    break;
                                }
                            }
                        }
                    }
                }
                SPUtils.setPlayProgress(mCurrentSong.getId() + "", getCurrentProgress());
                StatusChangedEvent event = new StatusChangedEvent(AudioEngine.STATE_BEFORE_STOP, mCurrentSong);
                event.currentPosition = getCurrentProgress();
                EventBus.getDefault().post(event);
            }
            mCurrentSong = song;

            // The loader is told about the new song before the engine receives its data source.
            PlayQueueLoader.getInstance(this).setCurrentSong(mCurrentSong);

            // A start position within 1000 of the end, in the units of getDuration, restarts from
            // 0. Example: duration 200000 and saved 199500 gives 200500 >= 200000, so playback
            // starts at 0. A song whose duration is still 0 also starts at 0 for any saved
            // position of 0 or more.
            long progress = mCurrentSong.getTrack();
            if (!enableTrack) {
                progress = SPUtils.getPlayProgress(mCurrentSong.getId() + "");
            }
            if (progress + 1000 >= mCurrentSong.getDuration()) {
                progress = 0;
            }
            mPlayer.setDataSource(mCurrentSong.getPath(), progress);
            LogUtil.d( "PlayService startPlayer:" + song);
        }
    }

    /**
     * Starts the engine directly, with no focus request and no state check, unlike resumePlay.
     */
    public void startPlayImmediately() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    /**
     * Uses the same start-position rule as startPlay, but requests no focus, saves no outgoing
     * position and posts no STATE_BEFORE_STOP. song must not be null, because getTrack is called
     * on it directly.
     */
    public void preparePlay(Song song) {
        if (mPlayer == null) {
            mPlayer = new AudioEngine(this, mHandler);
        }

        mCurrentSong = song;
        PlayQueueLoader.getInstance(this).setCurrentSong(mCurrentSong);

        long progress = mCurrentSong.getTrack();
        if (!enableTrack) {
            progress = SPUtils.getPlayProgress(mCurrentSong.getId() + "");
        }
        if (progress + 1000 >= mCurrentSong.getDuration()) {
            progress = 0;
        }
        mPlayer.setDataSourceNotPlay(mCurrentSong.getPath(), progress);
    }

    public void resumePlay() {
        // Skipped when already in STATE_STARTED. Start runs only after audio focus is granted.
        if (mPlayer != null && mPlayer.getState() != AudioEngine.STATE_STARTED) {
            if (mAudioAndFocusManager.requestAudioFocus()) {
                if (mPlayer != null) {
                    mPlayer.start();
                    LogUtil.d( "PlayService resumePlayer:");
                }
            }
        }
    }

    public void pausePlay() {
        // Pauses only from STATE_STARTED or STATE_SEEKTO. Unlike pausePlayByUser, it does not set
        // isPausedByUser, so regaining focus can resume playback.
        if (isStarted() || isSeek()) {
            mPlayer.pause();
            LogUtil.d("PlayService pausePlayer:");
        }
    }

    /**
     * Same state check as pausePlay. The flag is set only when a pause actually happens, so
     * calling this while paused or stopped leaves it unchanged.
     */
    public void pausePlayByUser() {
        if (isStarted() || isSeek()) {
            mPlayer.pause();
            LogUtil.d("PlayService pausePlayByUser:");

            isPausedByUser = true;
        }
    }

    /**
     * The STATE_BEFORE_STOP event is posted before stop() so getCurrentProgress still returns the
     * position reached.
     */
    public void stopPlay() {
        if (mPlayer != null) {
            StatusChangedEvent event = new StatusChangedEvent(AudioEngine.STATE_BEFORE_STOP, mCurrentSong);
            event.currentPosition = getCurrentProgress();
            EventBus.getDefault().post(event);
            mPlayer.stop();
            LogUtil.d( "PlayService stopPlayer:");
        }
    }

    /**
     * Stops first so STATE_BEFORE_STOP carries the real position. It then releases the engine and
     * clears mPlayer, so pause, resume and seek do nothing until startPlay or preparePlay builds a
     * new engine.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            stopPlay();
            mPlayer.release();
            mPlayer = null;
            LogUtil.d( "PlayService releasePlayer:");
        }
    }

    /**
     * 0 stands for no player; isReleased treats a null player as released.
     */
    public int getState() {
        if (mPlayer == null) {
            return 0;
        } else {
            return mPlayer.getState();
        }
    }

    public boolean isStarted() {
        return mPlayer != null && mPlayer.getState() == AudioEngine.STATE_STARTED;
    }

    public boolean isSeek() {
        return mPlayer != null && mPlayer.getState() == AudioEngine.STATE_SEEKTO;
    }

    public boolean isPaused() {
        return mPlayer != null && mPlayer.getState() == AudioEngine.STATE_PAUSED;
    }

    public boolean isReleased() {
        return mPlayer == null || mPlayer.getState() == AudioEngine.STATE_RELEASED;
    }


    public long getCurrentProgress() {
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.getCurrentProgress();
    }

    public long getDuration() {
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.getDuration();
    }

    public void seekTo(long targetPosition, boolean optimiz) {
        // Seeking is allowed only in STATE_PREPARED, STATE_SEEKTO, STATE_STARTED and STATE_PAUSED.
        // In any other state the call is ignored and no STATE_BEFORE_SEEK event is posted.
        if (getState() == AudioEngine.STATE_PREPARED || isSeek() || isStarted() || isPaused()) {
            StatusChangedEvent event = new StatusChangedEvent(AudioEngine.STATE_BEFORE_SEEK, mCurrentSong);
            EventBus.getDefault().post(event);
            mPlayer.seek(targetPosition, optimiz);
            LogUtil.d("PlayService seekTo:" + targetPosition);
        }
    }

    /*
     * 新的播放队列是否和原播放队列一致
     * */
    private boolean isSameList(List<Song> newList) {
        if (newList == null || mCurrentList == null) {
            return false;
        }
        if (newList.size() != mCurrentList.size()) {
            return false;
        }
        for (int i = 0, len = newList.size(); i < len; i++) {
            if (!newList.get(i).equals(mCurrentList.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        compatSDK26(intent);
        return START_STICKY;
    }

    /**
     * 当从最近应用中滑动移除的时候
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Cancels every notification of the app; playback and the service itself keep running.
        super.onTaskRemoved(rootIntent);
        //清除所有通知
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before the handler queues are cleared and the worker looper
        // quits. The two receivers unregistered below are the ones registered in initReceiver.
        releasePlay();
        stopForeground(true);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);//null 表示所有
            mHandler = null;
        }

        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }

        if (mWorkThread != null && mWorkThread.isAlive()) {
            // quit() ends the worker looper, and any messages still queued are not delivered.
            mWorkThread.quit();
            mWorkThread.interrupt();
            mWorkThread = null;
        }
        mAudioAndFocusManager.abandonAudioFocus();

        unregisterReceiver(mHeadsetReceiver);
        unregisterReceiver(mHeadsetPlugInReceiver);
        mCurrentList = null;
        mCurrentSong = null;
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onDestroy();
        LogUtil.d( "PlayService onDestroy");
    }

    /**
     * Called under the service monitor when STATE_PREPARED arrives, and needs mCurrentSong to be
     * non-null. A duration of 0 is replaced with the engine's value, so the near-end check in
     * startPlay has a real length, and the list entry with the same id is replaced by the updated
     * song.
     */
    private void ensureDuration() {
        if (mCurrentSong.getDuration() == 0) {
            if (mPlayer != null) {
                mCurrentSong.setDuration((int) mPlayer.getDuration());
                for (int i = 0; mCurrentList != null && i < mCurrentList.size(); i++) {
                    if (mCurrentList.get(i).getId() == mCurrentSong.getId()) {
                        mCurrentList.set(i, mCurrentSong);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Acts only when the intent has IS_FOREGROUND set to true, the device runs API 26 or later,
     * and no notification was shown yet. It creates a minimum-importance channel with vibration
     * off, builds a notification with only a small icon, and calls startForeground with id 1.
     */
    private void compatSDK26(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.getBooleanExtra("IS_FOREGROUND", false) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !hasShowNotification) {
            //点击通知实际是 启动后台Service 将Notification 设置为前台
            // 绑定Service 通知不会启动进入前台
            String CHANNEL_ONE_ID = "able_stat_id";
            String CHANNEL_ONE_NAME = "Harbor Audio";
            NotificationChannel notificationChannel;

            notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableVibration(false);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
            // Because this block runs only on API 26 and later, larIconId is always 1 here. The
            // drawable lookup alone therefore decides the icon: a result of 0, meaning no drawable
            // of that name, falls back to the app icon.
            int larIconId = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                larIconId = 1;
            }
            int smaIconId = getResources().getIdentifier("notification_small_icon", "drawable", getPackageName());
            if (smaIconId <= 0 || larIconId == 0){
                smaIconId = getApplicationInfo().icon;
            }


            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                    .setSmallIcon(smaIconId)
                    .build();
            startForeground(1, notification);


            hasShowNotification = true;
        }
    }

    // 耳机插入状态改变
    public class HeadsetPlugInReceiver extends BroadcastReceiver {
        final IntentFilter filter;

        public HeadsetPlugInReceiver() {
            filter = new IntentFilter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
            } else {
                filter.addAction(Intent.ACTION_HEADSET_PLUG);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.hasExtra("state")) {
                    boolean pluggedIn = (intent.getExtras().getInt("state") == 1);
                    LogUtil.d("PlayService 耳机插入状态 ：" + pluggedIn);
                }
            }
        }
    }

    //耳机的过滤器：拔出、蓝牙连接状态
    private class HeadsetReceiver extends BroadcastReceiver {
        final BluetoothAdapter bluetoothAdapter;
        final IntentFilter filter;

        public HeadsetReceiver() {
            filter = new IntentFilter();
            filter.addAction("android.media.AUDIO_BECOMING_NOISY");
            filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // 耳机断开
                case "android.media.AUDIO_BECOMING_NOISY":
                    // Pauses only from STATE_STARTED and does not set isPausedByUser, so a later
                    // focus gain can resume playback.
                    if (mPlayer != null && mPlayer.getState() == AudioEngine.STATE_STARTED) {
                        // Unlike pausePlay, STATE_SEEKTO is not paused here.
                        mPlayer.pause();
                    }
                    break;
                // 蓝牙断开连接
                case "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED":
                    if (null != bluetoothAdapter) {
                        // Holds the HEADSET profile state, read as it is when the broadcast
                        // arrives.
                        int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                        if (a2dp == BluetoothProfile.STATE_DISCONNECTED) {
                            if (mPlayer != null && mPlayer.getState() == AudioEngine.STATE_STARTED) {
                                mPlayer.pause();
                            }
                        }
                    }
                    break;
            }
        }
    }

    //AudioEngine状态监听
    public class PlayerHandler extends Handler {
        private final WeakReference<PlayService> mService;

        public PlayerHandler(PlayService service, Looper looper) {
            super(looper);
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayService service = mService.get();
            // Read before the switch, so the posted StatusChangedEvent names the song that was
            // current when the message was handled, even if completion later selects another song.
            Song song = mCurrentSong;
            synchronized (service) {
                switch (msg.what) {
                    case PLAYER_STATE_CHANGE: // 播放器状态改变
                        int state = msg.arg1;
                        LogUtil.d( "PlayService state change:" + state);
                        switch (state) {
                            case AudioEngine.STATE_INITIALIZED:
                                isPausedByUser = false;
                                break;
                            case AudioEngine.STATE_PREPARED:
                                ensureDuration();
                                break;
                            // 播放停止
                            case AudioEngine.STATE_STOPPED:
                                if (enableTrack && mCurrentSong != null && mCurrentList != null) {
                                    mCurrentSong.setTrack((long) msg.obj);
                                    if (mCurrentList != null) {
                                        for (int i = 0; i < mCurrentList.size(); i++) {
                                            if (mCurrentList.get(i).getId() == mCurrentSong.getId()) {
                                                mCurrentList.set(i, mCurrentSong);
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (mCurrentSong != null){
                                    SPUtils.setPlayProgress(mCurrentSong.getId() + "", (long) msg.obj);
                                }
                                break;
                            // 播放结束
                            case AudioEngine.STATE_COMPLETED:
                                if (enableTrack && mCurrentSong != null && mCurrentList != null) {
                                    mCurrentSong.setTrack((long) msg.obj);
                                    if (mCurrentList != null) {
                                        for (int i = 0; i < mCurrentList.size(); i++) {
                                            if (mCurrentList.get(i).getId() == mCurrentSong.getId()) {
                                                mCurrentList.set(i, mCurrentSong);
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (mCurrentSong != null){
                                    SPUtils.setPlayProgress(mCurrentSong.getId() + "", (long) msg.obj);
                                }
                                if (NetUtil.getNetWork(PlayService.this) != -1){
                                    //有网时，不是最后一首且未禁用循环，则播放下一首
                                    boolean isLastSong = false;
                                    // The last song is decided by comparing the current id with
                                    // the id of the final list element. Example: ids [3, 7, 9]
                                    // with current 9 gives isLastSong true and no advance; current
                                    // 7 advances when disableLoop is false.
                                    if (mCurrentList != null && mCurrentList.size() > 0 && mCurrentSong != null) {
                                        for (int i = 0; i < mCurrentList.size(); i++) {
                                            if (mCurrentSong.getId() == mCurrentList.get(mCurrentList.size() - 1).getId()) {
                                                isLastSong = true;
                                                break;
                                            }
                                        }
                                    }
                                    boolean playNext = !isLastSong && !disableLoop;
                                    if (playNext) {
                                        // The check runs on the main thread, where the song check callback
                                        // can answer a URL request.
                                        mMainHandler.post(() -> SongCheckUtil.getInstance().checkSong(
                                                SongCheckUtil.getInstance().findNextFreeToPlay(mCurrentSong, mCurrentList),
                                                mCurrentList, song1 -> {
                                                    // A found song becomes current, is passed to the
                                                    // loader, is started through startPlay on the main
                                                    // thread (which saves no outgoing position, since
                                                    // the finished song is no longer started or paused),
                                                    // and is announced with AudioChangedEvent. When no
                                                    // song is found, the wake lock is released instead.
                                                    if (song1 != null) {
                                                        mCurrentSong = song1;
                                                        PlayQueueLoader.getInstance(PlayService.this).setCurrentSong(mCurrentSong);
                                                        mMainHandler.post(() -> startPlay(mCurrentSong));
                                                        EventBus.getDefault().post(new AudioChangedEvent(mCurrentSong));
                                                    } else {
                                                        if (mWakeLock.isHeld()) {
                                                            mWakeLock.release();
                                                        }
                                                    }
                                                }));
                                    }
                                }

                                break;
                            default:
                                break;
                        }
                        // The wake lock is released on STATE_RELEASED, STATE_STOPPED and
                        // STATE_ERROR. After STATE_COMPLETED it is released only when no next song
                        // is found.
                        if (state == AudioEngine.STATE_RELEASED || state == AudioEngine.STATE_STOPPED || state == AudioEngine.STATE_ERROR) {
                            if (mWakeLock.isHeld()) {
                                mWakeLock.release();
                            }
                        }
                        // Any state other than STATE_PAUSED clears the user-pause flag. A user
                        // pause therefore blocks auto-resume only until the player leaves the
                        // paused state.
                        if (state != AudioEngine.STATE_PAUSED) {
                            isPausedByUser = false;
                        }
                        StatusChangedEvent event = new StatusChangedEvent(state, song);
                        // Every PLAYER_STATE_CHANGE message must carry a Long position in obj,
                        // because this cast runs for every state, not only STATE_STOPPED and
                        // STATE_COMPLETED.
                        event.currentPosition = (long) msg.obj;
                        EventBus.getDefault().post(event);
                        break;
                    case PREPARE_ASYNC_UPDATE:
                        break;
                    case AUDIO_FOCUS_CHANGE:
                        // 音频焦点发生改变
                        LogUtil.d( "PlayService focus change:" + msg.arg1);
                        // Only 1, -1 and -2 change playback; any other value, for example -3,
                        // falls to default and leaves playback unchanged.
                        switch (msg.arg1) {
                            // 获得焦点
                            case 1:
                                // The player is started on the main thread, not on this worker
                                // thread.
                                if (mPlayer != null) {

                                    // Resumes only from STATE_PAUSED, and only if the pause did not
                                    // come from pausePlayByUser. Pauses from focus loss or the
                                    // headset receiver are resumed here.
                                    if (getState() == AudioEngine.STATE_PAUSED && !isPausedByUser) {
                                        mMainHandler.post(() -> mPlayer.start());
                                    }
                                }
                                break;
                            // 失去焦点
                            case -1:
                            // Pauses only from STATE_STARTED, on the main thread, and does not set
                            // isPausedByUser, so a later gain resumes playback.
                            case -2:
                                if (mPlayer != null && mPlayer.getState() == AudioEngine.STATE_STARTED) {
                                    mMainHandler.post(() -> mPlayer.pause());
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        }
    }

    // Binder子类
    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }
}
