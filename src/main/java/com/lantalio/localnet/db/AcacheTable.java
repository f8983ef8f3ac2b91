/*
 * Plain row model for one cached response: the lookup key, the JSON body, the app version and
 * cross-version flag checked when reading, the end time, and a business type for group deletes.
 * LocalCache fills and reads these fields but never sets id, campareFiled or whatextend.
 */
package com.lantalio.localnet.db;

public class AcacheTable {
    /**
     * Boxed, so it stays null on a row built with the no-argument constructor until set.
     */
    public Long id;
    /*String 模块  当前为请求的URL  + 请求参数 */
    public String MoudleKey;
    /*String 模块  数据*/
    public String jsondata;
    /*int 模块  保存数据时版本号 */
    public int versionCode;
    /* boolean 缓存时是否 不根据版本  是为垮版本*/
    public boolean isVersionDel;
    /*String 模块 缓存结束时间为当前存进时间 + 缓存时间  (0 为无效)*/
    public String cacheEndTime;
    //  拟 比较的参数

    public String campareFiled;

    //  是否怎么能让用户 清除个别 根据 业务来 (设置业务ID)  0 为不清空
    public int CacheDelType;

    /*String 扩展字段*/
    public String whatextend;


    /**
     * Copies every field as given, id included, with no checks.
     */
    public AcacheTable(Long id, String moudleKey, String jsondata, int versionCode, boolean isVersionDel, String cacheEndTime,String campareFiled, int cacheDelType,String whatextend) {
        this.id = id;
        MoudleKey = moudleKey;
        this.jsondata = jsondata;
        this.versionCode = versionCode;
        this.isVersionDel = isVersionDel;
        this.cacheEndTime = cacheEndTime;
        this.campareFiled=campareFiled;
        CacheDelType = cacheDelType;
        this.whatextend = whatextend;
    }




    public AcacheTable() {

    }



    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMoudleKey() {
        return MoudleKey;
    }

    public void setMoudleKey(String moudleKey) {
        MoudleKey = moudleKey;
    }

    public String getJsondata() {
        return jsondata;
    }

    public void setJsondata(String jsondata) {
        this.jsondata = jsondata;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Read by LocalCache.getdata: true lets the row be returned under any app version code.
     */
    public boolean getIsVersionDel() {
        return isVersionDel;
    }

    public void setIsVersionDel(boolean isVersionDel) {
        this.isVersionDel = isVersionDel;
    }

    /**
     * Epoch milliseconds as a string, or "0" when no save time applies; getdata parses it with
     * Long.parseLong, so any other text makes the read fail and return empty.
     */
    public String getCacheEndTime() {
        return cacheEndTime;
    }

    public void setCacheEndTime(String cacheEndTime) {
        this.cacheEndTime = cacheEndTime;
    }

    public String getCampareFiled() {
        return campareFiled;
    }

    public void setCampareFiled(String campareFiled) {
        this.campareFiled = campareFiled;
    }

    /**
     * 0 is the value written when no type is set, and CacheNetManger.clearBusiness ignores it.
     */
    public int getCacheDelType() {
        return CacheDelType;
    }

    public void setCacheDelType(int cacheDelType) {
        CacheDelType = cacheDelType;
    }

    public String getWhatextend() {
        return whatextend;
    }

    public void setWhatextend(String whatextend) {
        this.whatextend = whatextend;
    }
}
