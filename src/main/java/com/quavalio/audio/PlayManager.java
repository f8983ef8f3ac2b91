/*
 * Extends the base playback manager as a lazily created singleton that adds app-facing UI: a
 * notification agent taken from a UI template, a floating window, a screen-on receiver and a
 * remote-control manager. In init it registers itself for status events and sets itself as the
 * progress interrupt callback, passing the veto to an optional AppBusiness. Each status change is
 * stored in currState and sent to the RemoteMananger handler. It then becomes window and
 * notification updates before reaching the base class, which runs last. The receiver and the
 * RemoteMananger are created in startPlayService and torn down in stopPlayService.
 */
package com.quavalio.audio;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.quavalio.audio.bean.Song;
import com.quavalio.audio.business.RemoteMananger;
import com.quavalio.audio.business.callback.AppBusiness;
import com.quavalio.audio.business.callback.NotificationUICallback;
import com.quavalio.audio.business.receiver.ScreenReceiver;
import com.quavalio.audio.business.ui.floatwindow.FloatWindowManager;
import com.quavalio.audio.business.ui.notification.AndroidNotificationAgent;
import com.quavalio.audio.business.ui.notification.NotificationAgent;
import com.quavalio.audio.business.ui.template.DefaultUI;
import com.quavalio.audio.business.ui.template.UITemplate;
import com.quavalio.audio.callback.InterruptProgressCallback;
import com.quavalio.audio.event.RequestUrlEvent;
import com.quavalio.audio.event.StatusChangedEvent;
import com.quavalio.audio.service.PlayService;
import com.quavalio.audio.utils.SPUtils;
import com.quavalio.audio.widget.WindowView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayManager extends AudioManager implements InterruptProgressCallback {
    private static PlayManager sManager;

    public static final int STATE_INTERCEPT_PREVIEW = -100; // 拦截试看

    public RemoteMananger mRemoteMananger;
    private NotificationAgent mNotifyAgent = null;
    private boolean disableNotification;
    /**
     * Set by a RequestUrlEvent and cleared by the next status change, so isLoading stays true
     * while a URL is awaited.
     */
    private boolean isRequestUrl;
    /**
     * Guards the receiver so that it is registered once, however often startPlayService runs.
     */
    private boolean isRegisterReceiver;
    private AppBusiness appBusiness;
    /**
     * Holds the latest status, so the asynchronous notification callback can check it when its
     * builder is ready.
     */
    public int currState;
    private ScreenReceiver screenReceiver;

    @Override
    public void init(Application application) {
        // Must run first, because it creates the handler and the callback list and stores the
        // application that getContext reads.
        super.init(application);

        // The default template's notification agent, until setUITemplate gives another.
        setUITemplate(uiTemplate);

        // 注册事件
        registerStatusEvent(this);

        // Sends the progress and seek vetoes through onInterruptProgress to AppBusiness.
        setInterruptProgressCallback(this);

        // 初始化FloatWindow
        WindowView windowView = new WindowView(application.getApplicationContext());
        windowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The window is registered here but not shown on the desktop. Status changes show it
        // later.
        FloatWindowManager.getInstance().init(application).isShowInDesk(false).addView(windowView, 500, 500, windowView);
    }

    /**
     * A field initializer, so it is already set when init passes it to setUITemplate.
     */
    private UITemplate uiTemplate = new DefaultUI();

    public static synchronized PlayManager getInstance() {
        return getInstance(null);
    }

    public static PlayManager getInstance(Context context) {
        // Creation happens under the class lock, so there is only one instance. The context
        // argument takes no part in creation.
        synchronized (PlayManager.class) {
            if (sManager == null) {
                synchronized (PlayManager.class) {
                    if (sManager == null)
                        sManager = new PlayManager();
                }
            }
            return sManager;
        }
    }

    private PlayManager() {
    }

    public void setUserId(String uid) {
        // Reads the application context, so this must come after init.
        SPUtils.init(getContext(), uid);
    }

    public void setUITemplate(UITemplate template) {
        // A null template is ignored, and the previous template and agent stay in place.
        if (template != null) {
            this.uiTemplate = template;
            mNotifyAgent = uiTemplate.getNotification();
            // Falls back to AndroidNotificationAgent when the template gives none.
            if (mNotifyAgent == null) {
                mNotifyAgent = new AndroidNotificationAgent();
            }
        }
    }

    public UITemplate getUiTemplate() {
        return uiTemplate;
    }

    public AndroidNotificationAgent getDefaultNotificationAgent() {
        // Returns null when a template supplied its own agent.
        if (mNotifyAgent != null && mNotifyAgent instanceof AndroidNotificationAgent)
            return (AndroidNotificationAgent) mNotifyAgent;
        return null;
    }

    public boolean isDisableNotification() {
        return disableNotification;
    }

    /**
     * @param disable 禁用播放器默认消息
     */
    public void setDisableNotification(boolean disable) {
        // Checked on each status change. Setting it does not remove a notification that has
        // already been posted.
        disableNotification = disable;
    }

    public void setAppBusiness(AppBusiness appBusiness) {
        this.appBusiness = appBusiness;
    }

    public AppBusiness getAppBusiness() {
        return appBusiness;
    }

    public boolean isLoading() {
        PlayService service = getService();
        // Loading also covers STATE_SEEKTO and the gap between a RequestUrlEvent and the next
        // status change.
        boolean loading = service != null && (service.getState() > AudioEngine.STATE_IDLE && service.getState() < AudioEngine.STATE_STARTED || service.getState() == AudioEngine.STATE_SEEKTO);
        return isRequestUrl || loading;
    }

    @Override
    protected void startPlayService() {
        super.startPlayService();
        if (!isRegisterReceiver) {
            screenReceiver = new ScreenReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            getContext().registerReceiver(screenReceiver, filter);
            isRegisterReceiver = true;
        }
        //头戴
        if (mRemoteMananger != null) {
            // Any previous instance is destroyed before it is replaced, so only one stays active
            // after repeated starts.
            mRemoteMananger.destroy();
        }
        mRemoteMananger = new RemoteMananger(getContext());
    }

    @Override
    protected void stopPlayService() {
        super.stopPlayService();
        if (isRegisterReceiver) {
            getContext().unregisterReceiver(screenReceiver);
            isRegisterReceiver = false;
        }
        // The RemoteMananger is destroyed but still referenced. The next startPlayService replaces
        // it.
        mRemoteMananger.destroy();
    }

    private Context getContext() {
        return mApplication.getApplicationContext();
    }

    /**
     * @param progress 播放时间
     * @param duration 歌曲总时长
     * @return true：拦截播放
     */
    @Override
    public boolean onInterruptProgress(long progress, long duration, Song song) {
        // Without an AppBusiness, progress and seeks are never intercepted.
        if (appBusiness != null) {
            return appBusiness.onInterceptSeek(progress, duration, song);
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUrlEvent(RequestUrlEvent event) {
        isRequestUrl = true;
        // Calls show() again on the window only if it is already showing. A hidden window stays
        // hidden.
        if (FloatWindowManager.getInstance().isShowing()) {
            FloatWindowManager.getInstance().show();
        }
    }

    @Override
    public void onStatusChangedEvent(StatusChangedEvent event) {
        int state = event.state;
        Song song = event.song;
        // Stored before anything else, so a notification built for an earlier state is dropped if
        // STATE_RELEASED arrives in the meantime.
        currState = state;
        isRequestUrl = false;
        if (mRemoteMananger != null) {
            // The message's what field is the raw state value.
            Message message = mRemoteMananger.getHandler().obtainMessage(state);
            message.sendToTarget();
        }

        if (state == AudioEngine.STATE_INITIALIZED) {
            if (!FloatWindowManager.getInstance().isShowing()) {
                FloatWindowManager.getInstance().show();
            }
        } else if (state == AudioEngine.STATE_PREPARED || state == AudioEngine.STATE_STARTED) {
            if (state == AudioEngine.STATE_STARTED) {
                if (!FloatWindowManager.getInstance().isShowing()) {
                    FloatWindowManager.getInstance().show();
                }
            }
            this.notification(state);
        } else if (state == AudioEngine.STATE_COMPLETED || state == AudioEngine.STATE_ERROR || state == AudioEngine.STATE_PAUSED) {
            this.notification(state);
        } else if (state == AudioEngine.STATE_RELEASED) {
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll removes every notification of the app, not only the player's notification.
            notificationManager.cancelAll();
        }
        // Base handling runs last. For STATE_RELEASED it unbinds, clears the handler and
        // unregisters this object.
        super.onStatusChangedEvent(event);
    }

    private void notification(int state) {
        if (mNotifyAgent != null && !disableNotification) {
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The builder is prepared asynchronously. Using the fixed id 1 makes each new
            // notification replace the last one.
            mNotifyAgent.getAsyncBuilder(getContext(), notificationManager, state, getCurrentSong(), new NotificationUICallback() {
                @Override
                public void onBuildPrepared(NotificationCompat.Builder builder) {
                    // STATE_RELEASED为注销状态，此时不再发出通知
                    if (currState != AudioEngine.STATE_RELEASED) {
                        notificationManager.notify(1, builder.build());
                    }
                }
            });
        }
    }

}
