/*
 * Keeps one lazily created instance for the whole process, which owns a single DBHelper and a
 * single in-memory queue of StatisticsBean. Both are built on the first init call. That call also
 * creates the "table_for_list" table and selects it as the helper's current table. init must run
 * before getQueueCache or getDbCache, which return null until then. The context from the latest
 * init is kept in a static field that can be read without the instance.
 */
package com.example.common_statistics.business.model;

import android.content.Context;

import com.example.common_statistics.bean.StatisticsBean;
import com.example.common_statistics.model.DBHelper;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 该类为整个app提供唯一的缓存，所有的开放就是基于此队室和数据库
 */
public class AbleStatCache
{
    /**
     * volatile so the double-checked creation in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile AbleStatCache singleton = null;

    private static final String TABLE_NAME = "table_for_list";

    private static Context applicationContext = null;

    private DBHelper dbCache;
    private ConcurrentLinkedQueue<StatisticsBean> queueCache;

    private AbleStatCache() {}

    public static AbleStatCache getInstance()
    {
        // The unlocked check skips the monitor once the instance exists, and the second check
        // inside the lock stops two racing threads from each creating one.
        if (singleton == null)
        {
            synchronized (AbleStatCache.class)
            {
                if (singleton == null)
                {
                    singleton = new AbleStatCache();
                }
            }
        }

        return singleton;
    }


    /**
     * 初始化，建议放在 Application 中执行，需要获取 Application 的 context
     */
    public AbleStatCache init(Context context)
    {
        if (context == null)
        {
            throw new RuntimeException("context could not be null!");
        }

        // The helper is built only once, so later init calls keep the first context's helper and
        // table choice. applicationContext is still replaced on every call.
        if (dbCache == null)
        {
            dbCache = new DBHelper(context);
            // 本版本中，直接创建，使用默认的表名
            dbCache.createTable(TABLE_NAME);
            // 初始化默认使用此表，之后数据泵可以切换
            dbCache.switchTableName(TABLE_NAME);
        }

        if (queueCache == null)
        {
            queueCache = new ConcurrentLinkedQueue<StatisticsBean>();
        }

        applicationContext = context;

        // Returns the shared instance, the same object init was called on when it was reached
        // through getInstance, so calls can be chained.
        return singleton;
    }

    public ConcurrentLinkedQueue<StatisticsBean> getQueueCache()
    {
        return queueCache;
    }

    public DBHelper getDbCache()
    {
        return dbCache;
    }

    public static Context getApplicationContext()
    {
        return applicationContext;
    }
}
