/*
 * Sends cached statistics to their servers one bean at a time from a started service. A start
 * command begins a cycle unless one is running: up to 100 beans are pulled on an IO thread, then
 * sent in order on the main thread through RetrofitSender. Delivered or invalid beans are deleted
 * from the database on an IO thread, after which the next send is posted 100 ms later; failed
 * beans stay in the database and the round is marked failed. When a batch ends, a failure closes
 * the cycle, while a clean batch pulls again. No network or an empty pool closes the cycle too,
 * and closing the cycle schedules stopSelf after ten minutes.
 */
package com.example.common_statistics.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.example.common_statistics.Constant;
import com.example.common_statistics.bean.StatisticsBean;
import com.example.common_statistics.model.StatisticsCache;
import com.example.common_statistics.model.StatisticsPool;
import com.lantalio.common.util.utils.NetUtils;
import com.lantalio.net.retrofit.RetrofitCallback;
import com.lantalio.net.retrofit.RetrofitSender;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * PackageName : com.example.common_statistics.service
 * *
 * Description: 属于api service体系请求数据缓存池依次发送数据请求
 */
public class RequestService extends Service {

    /**
     * Batch size passed to pullSize on each pull.
     */
    private static final int MAX_SIZE = 100;//单次读取最大条数
    /**
     * Cleared by onStartCommand when a cycle begins and set again only by stopSelfDelayTime.
     */
    private boolean isRequestEnd = true;//防止请求重复启动
    /**
     * Ten minutes of idling before runnableStop stops the service.
     */
    private static final long ALIVE_TIME = 10 * 60 * 1000;
    private static final long SEND_ONE_DELAY = 100;

    private StatisticsPool pool;
    /**
     * Holds the pending stopSelf timer; disposed when a send starts, when a new timer replaces it,
     * and in onDestroy.
     */
    private Scheduler.Worker stopSelfThread;
    private List<StatisticsBean> beanList;//从缓存拉取的数据
    /**
     * Position of the current bean in beanList; advanced only by runnableNext.
     */
    private int index;
    private boolean hasRequestFail;//是否发生请求错误
    private boolean hasShowNotification;//api26后是否显示过前台服务
    private StatisticsBean failBean;//发送失败的数据
    /**
     * Checked by main-thread callbacks so a late result cannot restart sending after destruction.
     */
    private boolean isDestroyed;

    private Runnable runnableStop = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };
    /**
     * Every move to the next bean goes through requestNextOne, which posts this runnable, so
     * index++ always runs on the main thread.
     */
    private Runnable runnableNext = new Runnable() {
        @Override
        public void run() {
            index++;
            requestOneByOne();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Constant.log("======服务启动");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        if (stopSelfThread != null && !stopSelfThread.isDisposed()) {
            stopSelfThread.dispose();
        }
        Constant.log("======服务销毁");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While a cycle runs, later starts skip the send cycle; their foreground request is still handled.
        compatSDK26(intent);
        if (!isRequestEnd) return START_STICKY;//如果一次请求流程没有结束，不要启动新任务
        isRequestEnd = false;
        pullStat();
        return START_STICKY;//服务被强制停止或者crash后会尝试重新启动
    }

    /**
     * Fetched lazily from StatisticsCache; called both from IO threads and the main thread.
     */
    private StatisticsPool getPool() {
        if (pool == null) {
            pool = StatisticsCache.getInstance().getSinglePool(getApplicationContext());
        }
        return pool;
    }

    /**
     * Without a network connection, no pull is made and the cycle ends at once with the stop timer
     * armed.
     */
    private void pullStat() {
        if (NetUtils.isConnected(getApplicationContext())) {
            Observable.create(new ObservableOnSubscribe<List<StatisticsBean>>() {
                @Override
                public void subscribe(ObservableEmitter<List<StatisticsBean>> e) throws Exception {
                    List<StatisticsBean> list = getPool().pullSize(MAX_SIZE);
                    Constant.log("======服务拉取到" + (list != null ? list.size() : 0) + "条数据");
                    if (list != null && list.size() > 0) {
                        e.onNext(list);
                    } else {
                        // An empty pull still ends the cycle on the main thread, so isRequestEnd
                        // is reset and a later start can begin a new one.
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed) {
                                    stopSelfDelayTime();
                                }
                            }
                        });
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<StatisticsBean>>() {
                        @Override
                        public void accept(List<StatisticsBean> list) throws Exception {
                            // Replacing the list and zeroing index starts the new batch from its
                            // first bean.
                            beanList = list;
                            index = 0;
                            requestOneByOne();
                        }
                    });
        } else {
            stopSelfDelayTime();
        }
    }

    private void requestOneByOne() {
        if (isDestroyed) return;
        // A send is about to start, so any pending stopSelf is cancelled to keep the service alive
        // during the request.
        if (stopSelfThread != null && !stopSelfThread.isDisposed()) {
            stopSelfThread.dispose();
        }
        // Also true for an invalid bean, after its deletion or a skip has been scheduled; that
        // scheduled step sends the next bean, so this chain ends here.
        if (checkErrorOrFinish()) {
            if (beanList != null && index < beanList.size()) return;
            //重置请求流程状态
            if (hasRequestFail) {
                hasRequestFail = false;
                stopSelfDelayTime();
            } else {
                //当前拉取的数据发送完成，自动递归，
                //查询是否还有新数据待发送
                Constant.log("======请求完成，检查是否还有数据");
                // A clean batch loops back to pull more, so the cycle only ends when the pool
                // returns nothing.
                pullStat();
            }
            return;
        }
        //此方法中不再判空
        StatisticsBean bean = beanList.get(index);
        TreeMap<String, String> contentMap = bean.getContentMap();
        String path = bean.getPath();
        String host = bean.getHost();
        // The callback carries its bean so the outcome can delete or skip exactly that bean.
        RetrofitSender.sendPost(host, path, false, contentMap, new RequestCallBack(bean));
        Constant.log("======发送" + bean.toString());
    }

    /**
     * Posts runnableNext to the main thread after 100 ms, spacing sends and keeping state changes
     * on one thread.
     */
    private void requestNextOne() {
        AndroidSchedulers.mainThread().scheduleDirect(runnableNext, SEND_ONE_DELAY
                , TimeUnit.MILLISECONDS);
    }

    /**
     * True for a null or empty list, an index past the end, or an invalid current bean. Example:
     * with 3 beans and index 3, indexOver is true. An invalid non-null bean is deleted and
     * DeleteDbRunnable then requests the next one; a null bean is simply skipped.
     */
    private boolean checkErrorOrFinish() {
        boolean isBeanListNull = beanList == null || beanList.size() == 0;
        boolean indexOver = beanList != null && (index > (beanList.size() - 1));
        if (!isBeanListNull && !indexOver) {
            StatisticsBean bean = beanList.get(index);
            if (bean == null || TextUtils.isEmpty(bean.getHost())
                    || TextUtils.isEmpty(bean.getPath())
                    || bean.getContentMap() == null) {
                if (bean != null) {
                    Schedulers.io().scheduleDirect(new DeleteDbRunnable(bean));
                } else {
                    requestNextOne();
                }
                return true;
            }
        }
        return isBeanListNull || indexOver;
    }

    /**
     * Replaces any pending timer with a fresh ten-minute stopSelf on an IO worker, then resets
     * batch state so the next onStartCommand can begin a cycle.
     */
    private void stopSelfDelayTime() {
        if (stopSelfThread != null && !stopSelfThread.isDisposed()) {
            stopSelfThread.dispose();
        }
        stopSelfThread = Schedulers.io().createWorker();
        stopSelfThread.schedule(runnableStop, ALIVE_TIME, TimeUnit.MILLISECONDS);
        index = 0;
        beanList = null;
        // A failure in a later round is a new one, not a repeat of this round's callback.
        failBean = null;
        isRequestEnd = true;
    }

    /**
     * Runs only when the intent asks for foreground mode on API 26 or later, and at most once per
     * service instance, creating a low-importance channel before startForeground.
     */
    private void compatSDK26(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("IS_FOREGROUND", false)
                    && Build.VERSION.SDK_INT >= 26) {
                if (!hasShowNotification) {
                    //只显示一次
                    NotificationChannel notificationChannel =
                            new NotificationChannel("able_stat_id", "示例应用",
                                    NotificationManager.IMPORTANCE_MIN);
                    notificationChannel.enableVibration(false);
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    boolean isLollipop =
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                    // A missing drawable gives 0, which falls back to the app icon; inside this
                    // API 26 branch isLollipop is always true.
                    int icon = getResources().getIdentifier("notification_small_icon",
                            "drawable", getPackageName());
                    if (icon <= 0 || !isLollipop) {
                        icon = getApplicationInfo().icon;
                    }
                    startForeground(1, new Notification.Builder(
                            getApplicationContext(), "able_stat_id")
                            .setSmallIcon(icon).build());
                    hasShowNotification = true;
                    Constant.log("======服务不兼容，执行兼容性");
                }
            }
        }
    }

    /**
     * convert accepts a response only if it is non-empty and, when a success rule is set, contains
     * that rule as a substring; otherwise it calls onFailure and returns null.
     */
    public class RequestCallBack extends RetrofitCallback<String> {

        private StatisticsBean bean;

        protected RequestCallBack(StatisticsBean bean) {
            super(String.class);
            this.bean = bean;
        }

        @Override
        protected String convert(String s) {
            //未指定结果校验规则
            //或者有指定但是校验通过
            if (!TextUtils.isEmpty(s)
                    && (bean.getSuccessRule() == null
                    || s.indexOf(bean.getSuccessRule()) >= 0)) {
                return s;
            } else {
                // onFailure is called directly here, so a second failure callback for this bean is
                // caught by the failBean check.
                onFailure(s);
                return null;
            }
        }

        @Override
        public void onFailure(String s) {
            Constant.log("======发送失败" + bean.toString());
            // The first failure for a bean records it and advances; a repeat for the same bean
            // only clears failBean, so the chain advances once per bean.
            if (failBean == null || !bean.equals(failBean)) {
                hasRequestFail = true;
                failBean = bean;
                requestNextOne();
                return;
            }
            //同一条数据的失败回调重复收到时忽略
            failBean = null;
            Constant.log("======发送失败重复收到" + bean.toString());
        }

        @Override
        public void onSuccess(String result, String fingerprint) {
            // An empty result is not deleted and does not mark the round failed; the chain just
            // moves on.
            if (!TextUtils.isEmpty(result)) {
                Constant.log("======发送成功" + bean.toString());
                Schedulers.io().scheduleDirect(new DeleteDbRunnable(bean));
            } else {
                requestNextOne();
            }
        }
    }

    /**
     * Runs on an IO thread, deleting the bean's row by id and then posting the next send; used for
     * delivered and invalid beans alike.
     */
    public class DeleteDbRunnable implements Runnable {

        private StatisticsBean bean;

        public DeleteDbRunnable(StatisticsBean bean) {
            this.bean = bean;
        }

        /**
         * Replaces the bean whose id run will remove.
         */
        public void setBean(StatisticsBean bean) {
            this.bean = bean;
        }

        @Override
        public void run() {
            getPool().removeDbCache(bean.getId());
            requestNextOne();
        }
    }
}
