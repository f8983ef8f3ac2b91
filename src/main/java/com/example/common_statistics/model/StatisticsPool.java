/*
 * Buffers statistics beans between callers and a database helper. Pushes write straight to the
 * database, while pulls drain an in-memory concurrent queue that is refilled from the database
 * only once it is empty, reading at least 200 rows at a time. Rows stay in the database after
 * being pulled until removeDbCache deletes them by id. Each pull that finds data hands the batch
 * to every registered listener, with a flag saying whether the queue or the database still holds
 * more. All public methods are synchronized on the pool, so a refill and the drain that follows it
 * never interleave with another pull.
 */
package com.example.common_statistics.model;

import android.content.Context;

import com.example.common_statistics.Constant;
import com.example.common_statistics.bean.StatisticsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * PackageName : com.example.common_statistics.model
 * *
 * Description: 属于api model体系数据缓存池
 */
public class StatisticsPool {

    /**
     * Application context, kept so ensureCacheNotNull can build a new DBHelper without holding an
     * Activity.
     */
    private Context appContext;
    private DBHelper dbCache;
    /**
     * Lower bound for a refill: checkQueueFromDb reads max(200, size) rows, so pullOne still loads
     * 200 rows into the queue.
     */
    private static final int QUEUE_MAX_SIZE = 200;
    /**
     * Filled only by checkQueueFromDb and drained only by the pull methods; pushes never reach it
     * directly.
     */
    private ConcurrentLinkedQueue<StatisticsBean> queueCache;
    /**
     * Created on first registration; while it is null, pulls notify nobody.
     */
    private HashMap<String, OnPullListener> onPullListeners;

    /**
     * Throws RuntimeException on any null argument and keeps the application context, not the one
     * passed in.
     */
    public StatisticsPool(Context context
            , ConcurrentLinkedQueue<StatisticsBean> queueCache
            , DBHelper dbCache) {
        if (context == null) {
            throw new RuntimeException("context could not be null!");
        }
        if (queueCache == null || dbCache == null) {
            throw new RuntimeException("queueCache or dbCache could not be null!");
        }
        appContext = context.getApplicationContext();
        this.queueCache = queueCache;
        this.dbCache = dbCache;
    }

    public synchronized void registerListener(OnPullListener listener) {
        if (onPullListeners == null) {
            onPullListeners = new HashMap<>();
        }
        // Listeners are keyed by class name: a second instance of the same class is
        // ignored, and unregister removes whichever instance holds that name.
        if (!onPullListeners.containsKey(listener.getClass().getName())) {
            onPullListeners.put(listener.getClass().getName(), listener);
        }
    }

    public synchronized void unregisterListener(OnPullListener listener) {
        if (onPullListeners != null) {
            if (onPullListeners.containsKey(listener.getClass().getName())) {
                onPullListeners.remove(listener.getClass().getName());
            }
        }
    }

    /**
     * A pushed bean goes only to the database; it reaches the queue after the queue empties and
     * the next refill reads it back.
     */
    public synchronized void pushOne(StatisticsBean bean) {
        if (bean == null) return;
        ensureCacheNotNull();
        dbCache.insertBean(bean);
    }

    /**
     * A null or empty list is ignored without touching the database.
     */
    public synchronized void pushList(List<StatisticsBean> list) {
        if (list == null || list.size() == 0) return;
        ensureCacheNotNull();
        dbCache.insertListBean(list);
    }

    /**
     * 取出一条缓存数据
     *
     * @return 如果当前缓存无数据
     * 并且从数据库中读取数据也为空
     * 则返回null
     */
    public synchronized StatisticsBean pullOne() {
        // False means the queue was empty and the database refill found nothing, so null is
        // returned.
        if (checkQueueFromDb(1)) {
            StatisticsBean bean = queueCache.poll();
            if (onPullListeners != null) {
                List<StatisticsBean> list = new ArrayList<>();
                list.add(bean);
                for (OnPullListener listener : onPullListeners.values()) {
                    listener.onSuccess(list
                            , !queueCache.isEmpty() || dbCache.hasMore(bean.getId(), bean.getPriority()));
                }
            }
            return bean;
        }
        return null;
    }

    /**
     * @param size 最多取出的数据条数
     * @return 如果当前缓存无数据
     * 并且从数据库中读取数据也为空
     * 则返回null
     */
    public synchronized List<StatisticsBean> pullSize(int size) {
        return pullSize(null, null, null, size);
    }

    /**
     * The filter and order only shape a database refill; if the queue already holds beans, they
     * are drained as they are and the selection is not applied.
     */
    public synchronized List<StatisticsBean> pullSize(String selection, String[] selectionArgs
            , String orderBy, int size) {
        // Remembers the last bean polled so dbCache.hasMore can be asked about data beyond it.
        StatisticsBean last = null;
        List<StatisticsBean> list = null;
        if (checkQueueFromDb(selection, selectionArgs, orderBy, size)) {
            list = new ArrayList<>();
            int pullCount = 0;
            // Stops at size or an empty queue: with 5 beans queued, pullSize(3) returns 3 and
            // leaves 2 for the next pull.
            while (!queueCache.isEmpty() && pullCount < size) {
                last = queueCache.poll();
                list.add(last);
                pullCount++;
            }
            if (onPullListeners != null) {
                for (OnPullListener listener : onPullListeners.values()) {
                    listener.onSuccess(list
                            , !queueCache.isEmpty() || (last != null
                                    && dbCache.hasMore(last.getId(), last.getPriority())));
                }
            }
        }
        // Null when the queue and the database were both empty; otherwise a list of at most size
        // beans.
        return list;
    }

    /**
     * 取出全部缓存数据
     */
    public synchronized List<StatisticsBean> pullAll() {
        // Integer.MAX_VALUE also becomes the refill count, so the database query asks for every
        // row and the loop drains the whole queue.
        return pullSize(Integer.MAX_VALUE);
    }

    public synchronized int removeDbCache(long id) {
        return dbCache.remove(id);
    }

    /**
     * The constructor rejects null caches, so this only rebuilds them if a field was later left
     * null.
     */
    private void ensureCacheNotNull() {
        if (queueCache == null) {
            queueCache = new ConcurrentLinkedQueue<>();
        }
        if (dbCache == null) {
            dbCache = new DBHelper(appContext);
        }
    }

    private boolean checkQueueFromDb(int size) {
        return checkQueueFromDb(null, null, null, size);
    }

    private boolean checkQueueFromDb(String selection, String[] selectionArgs
            , String orderBy, int size) {
        ensureCacheNotNull();
        if (!queueCache.isEmpty()) {
            return true;
        } else {
            if (dbCache != null) {
                // Example: size 1 reads up to 200 rows, size 500 reads up to 500.
                int queryCount = Math.max(QUEUE_MAX_SIZE, size);
                List<StatisticsBean> listFromDb;
                // Any non-null filter argument selects the selection query; only when all three
                // are null is the plain size query used.
                if (selection != null || selectionArgs != null || orderBy != null) {
                    listFromDb = dbCache.queryListBySelection(selection, selectionArgs
                            , orderBy, queryCount);
                } else {
                    listFromDb = dbCache.querySize(queryCount);
                }
                if (listFromDb != null && listFromDb.size() > 0) {
                    int queryCnt = listFromDb.size();
                    for (int i = 0; i < queryCnt; i++) {
                        queueCache.offer(listFromDb.get(i));
                    }
                    Constant.log("====内存缓存空，从数据库读取" + queryCnt + "条到内存");
                }
            }
            // True only if the refill put at least one bean into the queue.
            return !queueCache.isEmpty();
        }

    }
}
