/*
 * Holds the caching options passed with a request: how long a response stays stored, whether a
 * network failure falls back to stored data, whether a stored row survives an app version change,
 * and a business type used to clear rows in groups. The constructors fill the leading fields in
 * this order and leave the rest at 0 or false, so the no-argument form means no caching.
 */
package com.lantalio.localnet.acache;

public class CacheModeData {
    /**
     * Milliseconds; 0 or less makes CacheNetManger skip the cache. As an int it tops out at
     * 2,147,483,647 ms, about 24.8 days, so TIME_DAY * 30 (2,592,000,000) overflows to a negative
     * value.
     */
    private int msaveTime; // 缓存时间 毫秒
    private boolean misNetFail = false; // 是否网络失败走缓存
    /**
     * When true, LocalCache.getdata returns the stored row even if it was saved under another app
     * version code.
     */
    private boolean misVersionDel = false; // 是否根据版本号删除
    private int mCacheDelType; // 缓存清除方式(业务ID)

    public CacheModeData() {
    }

    public CacheModeData(int msaveTime) {
        this.msaveTime = msaveTime;
    }

    public CacheModeData(int msaveTime, boolean misNetFail) {
        this.msaveTime = msaveTime;
        this.misNetFail = misNetFail;
    }

    public CacheModeData(int msaveTime, boolean misNetFail, boolean misVersionDel) {
        this.msaveTime = msaveTime;
        this.misNetFail = misNetFail;
        this.misVersionDel = misVersionDel;
    }

    public CacheModeData(int msaveTime, boolean misNetFail, boolean misVersionDel, int mCacheDelType) {
        this.msaveTime = msaveTime;
        this.misNetFail = misNetFail;
        this.misVersionDel = misVersionDel;
        this.mCacheDelType = mCacheDelType;
    }

    public int getMsaveTime() {
        return msaveTime;
    }

    public void setMsaveTime(int msaveTime) {
        this.msaveTime = msaveTime;
    }

    public boolean isMisNetFail() {
        return misNetFail;
    }

    public void setMisNetFail(boolean misNetFail) {
        this.misNetFail = misNetFail;
    }

    public boolean isMisVersionDel() {
        return misVersionDel;
    }

    public void setMisVersionDel(boolean misVersionDel) {
        this.misVersionDel = misVersionDel;
    }

    public int getmCacheDelType() {
        return mCacheDelType;
    }

    public void setmCacheDelType(int mCacheDelType) {
        this.mCacheDelType = mCacheDelType;
    }
}
