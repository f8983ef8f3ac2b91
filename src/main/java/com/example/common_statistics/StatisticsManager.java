package com.example.common_statistics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.example.common_statistics.bean.StatisticsBean;
import com.example.common_statistics.model.StatisticsCache;
import com.example.common_statistics.service.RequestService;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Stores statistics in the cache pool and has RequestService send them: at once for isNow, else
 * on the next trigger. Every TRIGGER_PERIOD the trigger listeners run (they add what they have
 * staged) and then RequestService is started.
 */
public class StatisticsManager {

    public interface OnTriggerListener {
        void onTrigger();
    }

    private static final long TRIGGER_PERIOD = 60;
    private static volatile StatisticsManager singleton;

    private Context context;
    private Disposable timer;
    private final List<OnTriggerListener> listeners = new CopyOnWriteArrayList<>();

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        if (singleton == null) {
            synchronized (StatisticsManager.class) {
                if (singleton == null) {
                    singleton = new StatisticsManager();
                }
            }
        }
        return singleton;
    }

    public synchronized void init(Application application) {
        context = application.getApplicationContext();
        if (timer == null) {
            timer = Schedulers.io().schedulePeriodicallyDirect(this::trigger, TRIGGER_PERIOD, TRIGGER_PERIOD, TimeUnit.SECONDS);
        }
    }

    /**
     * Adds a listener; listeners set earlier stay hooked.
     */
    public void setOnTriggerListener(OnTriggerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Stores one request. Before init it is dropped.
     */
    public void add(String host, String path, String successRule, TreeMap<String, String> content, boolean isNow) {
        final Context ctx = context;
        if (ctx == null || content == null) {
            Constant.log("======未初始化或内容为空，丢弃统计");
            return;
        }
        final StatisticsBean bean = new StatisticsBean();
        bean.setHost(host);
        bean.setPath(path);
        bean.setSuccessRule(successRule);
        bean.setContentMap(content);
        bean.setPriority(isNow ? 1 : 0);
        bean.setCreateTime(System.currentTimeMillis());
        Schedulers.io().scheduleDirect(() -> {
            StatisticsCache.getInstance().getSinglePool(ctx).pushOne(bean);
            if (isNow) startService(ctx);
        });
    }

    private void trigger() {
        for (OnTriggerListener listener : listeners) {
            try {
                listener.onTrigger();
            } catch (Exception e) {
                Constant.log("======触发失败 " + e);
            }
        }
        if (context != null) startService(context);
    }

    private void startService(Context ctx) {
        try {
            ctx.startService(new Intent(ctx, RequestService.class));
        } catch (Exception e) {
            // not allowed while the app is in the background; the next trigger tries again
            Constant.log("======服务启动失败 " + e);
        }
    }
}
