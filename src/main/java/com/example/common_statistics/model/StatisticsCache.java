/*
 * Keeps one lazily created instance for the whole process. On the first getSinglePool call it
 * builds a DBHelper, a queue, and a StatisticsPool that wraps both. Later calls return that same
 * pool for any non-null context. No named table is created or selected here, so the helper falls
 * back to its default table.
 */
package com.example.common_statistics.model;

import android.content.Context;

import com.example.common_statistics.bean.StatisticsBean;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 该类为整个app提供唯一的缓存实例
 */
public class StatisticsCache
{
    private static volatile StatisticsCache singleton = null;

    private DBHelper dbCache;
    private ConcurrentLinkedQueue<StatisticsBean> queueCache;
    private StatisticsPool singlePool;

    private StatisticsCache() {}

    public static StatisticsCache getInstance()
    {
        if (singleton == null)
        {
            synchronized (StatisticsCache.class)
            {
                if (singleton == null)
                {
                    singleton = new StatisticsCache();
                }
            }
        }

        return singleton;
    }

    /**
     * 获取唯一的缓存池的实例
     * @return 维护了一份内存和数据库的缓存，会自动初始化内存和数据库，请在主线程中执行
     */
    public StatisticsPool getSinglePool(Context context)
    {
        if (context == null)
        {
            // A null context is rejected on every call, even after the pool already exists.
            throw new RuntimeException("context could not be null!");
        }

        if (dbCache == null)
        {
            dbCache = new DBHelper(context);
        }

        if (queueCache == null)
        {
            queueCache = new ConcurrentLinkedQueue<StatisticsBean>();
        }

        // Only the context from the first call reaches the pool and helper; contexts passed later
        // are not used.
        if (singlePool == null)
        {
            singlePool = new StatisticsPool(context, queueCache, dbCache);
        }

        return singlePool;
    }
}
