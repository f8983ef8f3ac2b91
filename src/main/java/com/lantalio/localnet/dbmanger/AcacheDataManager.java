/*
 * Reads and writes cached JSON rows of ACACHE_TABLE through the shared greenDAO session from
 * AcacheDataSqliteManager. Inserts, lookups and updates run on the caller's thread. Each delete
 * variant instead wraps its work in a Runnable passed to ThreadPoolUtils.execute, so the call
 * returns without saying whether anything was removed. Every method catches its own exceptions and
 * reports them through RecordUtils.sendInfo or Log, so callers see failure only as a null result
 * or a missing effect.
 */
package com.lantalio.localnet.dbmanger;

import android.util.Log;

import com.lantalio.localnet.db.AcacheTable;
import com.lantalio.localnet.gen.AcacheTableDao;
import com.lantalio.localnet.utils.RecordUtils;
import com.lantalio.localnet.utils.ThreadPoolUtils;

import java.util.List;

public class AcacheDataManager {
    /**
     * @param acacheTable 数据源插入库
     */
    public static void insertdata(AcacheTable acacheTable) {
        try {
            // A null entity is ignored. An entity whose id is still null gets a new row, and the
            // DAO then writes the generated row id back into it.
            if (acacheTable == null) return;
            AcacheDataSqliteManager.getInstance().getSession().insert(acacheTable);
        } catch (Exception e) {
            RecordUtils.sendInfo(e.getMessage(), "AcacheDataManager:>insertdata:>");
        }
    }

    /**
     * 通过传入的标志去查询对应的缓存数据
     *
     * @param moudleKey
     * @return
     */
    public static AcacheTable querydata(String moudleKey) {
        AcacheTable unique = null;
        try {
            // unique() expects at most one row per key. If several rows share the key, greenDAO
            // throws, the catch below records it, and null is returned just as when nothing
            // matches.
            unique = AcacheDataSqliteManager.getInstance().getSession().
                    queryBuilder(AcacheTable.class).where(AcacheTableDao.Properties.MoudleKey.eq(moudleKey))
                    .build().unique();
            if (unique == null) {
                Log.d("e", "数据不存在，请重新检查");
            }
        } catch (Exception e) {
            RecordUtils.sendInfo(e.getMessage(), "AcacheDataManager:>querydata:>");
        }
        return unique;
    }

    /**
     * 返回所有的缓存数据
     *
     * @return
     */
    public static List<AcacheTable> querydataAll() {
        List<AcacheTable> unique = null;
        try {
            // loadAll returns every row of the table as a list. The result is null only when an
            // exception was caught, so callers need a null check.
            unique = AcacheDataSqliteManager.getInstance().getSession().
                    loadAll(AcacheTable.class);
            if (unique == null) {
                Log.d("e", "数据不存在，请重新检查");
            }
        } catch (Exception e) {
            RecordUtils.sendInfo(e.getMessage(), "AcacheDataManager:>querydataAll:>");
        }
        return unique;
    }

    /**
     * 删除对应缓存数据
     *
     * @param moudleKey
     */
    public static void deletledata(final String moudleKey) {//删除数据
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reuses querydata, which catches its own errors, so a failed lookup shows up
                    // here as null and ends the task without deleting anything.
                    AcacheTable unique = querydata(moudleKey);

                    if (unique == null) {
                        Log.d("e", "数据不存在，请重新检查");
                        return;
                    }
                    AcacheDataSqliteManager.getInstance().getSession().delete(unique);
                } catch (Exception e) {
                    RecordUtils.sendInfo(e.getMessage(), "AcacheDataManager:>deletledata:>");
                }
            }
        });

    }

    /**
     * 删除当前版本之前的缓存数据
     * 标记了isVersionDel的数据仅在版本差大于2时删除
     *
     * @param currentversion
     */
    public static void deletledata(final int currentversion) {//删除数据
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Selects only rows whose versionCode is lower than currentversion; rows at or
                    // above it are never touched.
                    List<AcacheTable> unique = AcacheDataSqliteManager.getInstance().getSession().
                            queryBuilder(AcacheTable.class).where(AcacheTableDao.Properties.VersionCode.lt(currentversion))
                            .build().list();

                    if (unique != null && unique.size() > 0) {//数据不为空
                        for (int i = 0; i < unique.size(); i++) {
                            //未标记isVersionDel，或版本差大于2时删除
                            if (!unique.get(i).getIsVersionDel() || (currentversion - unique.get(i).getVersionCode()) > 2) {
                                AcacheDataSqliteManager.getInstance().getSession().delete(unique.get(i));
                            }
                        }
                    }
                } catch (Exception e) {
                    RecordUtils.sendInfo(e.getMessage(), "AcacheDataManager:>deletledata");
                }
            }
        });

    }

    /**
     * 清空所有缓存数据
     */
    protected static void deletleAll() {//删除数据
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removes every row regardless of version or type. Errors here go only to
                    // Log.e, not to RecordUtils.
                    AcacheDataSqliteManager.getInstance().getSession().deleteAll(AcacheTable.class);
                } catch (Exception e) {
                    Log.e("acacheData:delall", e.getMessage());
                }
            }
        });
    }

    /**
     * @param acacheTable 更新数据
     */
    public static void updatedata(AcacheTable acacheTable) {
        try {
            // update locates the row through the entity's id, so the entity needs an id from a
            // query or an earlier insert.
            if (acacheTable == null) return;
            AcacheDataSqliteManager.getInstance().getSession().update(acacheTable);
        } catch (Exception e) {
            RecordUtils.sendInfo(e.getMessage(), "AcacheDataManager:>updatedata");
        }
    }

    /**
     * 按缓存类型来删除对应类型缓存数据
     *
     * @param mCacheType
     */
    public static void deletCacahe(final int mCacheType) {//删除数据
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Collects all rows whose CacheDelType equals mCacheType and deletes them one
                    // at a time; when nothing matches, nothing is done.
                    List<AcacheTable> unique = AcacheDataSqliteManager.getInstance().getSession().
                            queryBuilder(AcacheTable.class).where(AcacheTableDao.Properties.CacheDelType.eq(mCacheType))
                            .build().list();

                    if (unique != null && unique.size() > 0) {//数据不为空
                        for (int i = 0; i < unique.size(); i++) {
                            AcacheDataSqliteManager.getInstance().getSession().delete(unique.get(i));
                        }
                    }
                } catch (Exception e) {
                    RecordUtils.sendInfo(e.getMessage(), "AcacheDataManager:>deletCacahe");
                }
            }
        });
    }
}
