/*
 * Reads and writes cached responses as AcacheTable rows through AcacheDataManager, keyed by a
 * string built from the request address and parameter values. getdata returns a row's JSON only
 * while it is unexpired and usable under the running app version, and an empty string in every
 * other case; putdata updates the row for a key or inserts a new one.
 */
package com.lantalio.localnet.acache;

import android.text.TextUtils;
import android.util.Log;

import com.lantalio.localnet.MyAplication;
import com.lantalio.localnet.db.AcacheTable;
import com.lantalio.localnet.dbmanger.AcacheDataManager;
import com.lantalio.localnet.utils.RecordUtils;

import java.util.Iterator;
import java.util.TreeMap;

public class LocalCache {


    /**
     * Returns the stored JSON or an empty string, never null. Example: saved at 1,000,000 ms with
     * save time 3,600,000 gives end 4,600,000; a read at 4,600,000 still hits, one at 4,600,001
     * returns empty. End time 0 always misses, and exceptions such as a non-numeric end time are
     * recorded and also give empty.
     */
    public static String getdata(String moudlekey) {
        String mstring = "";
        try {
            AcacheTable mdataModel = AcacheDataManager.querydata(moudlekey);
            if (mdataModel!=null&&!TextUtils.isEmpty(mdataModel.getCacheEndTime())) {
                long nowtime = System.currentTimeMillis();//提取当前时间
                long endTime = Long.parseLong(mdataModel.getCacheEndTime()); //缓存有效时间
                boolean isversionDel = mdataModel.getIsVersionDel();//是否根据版号删除
                int versionCode = MyAplication.getVersionCode();//获取版本号
                int mversion=mdataModel.getVersionCode();  //原来版本号
                if (endTime!=0&&nowtime <= endTime && !TextUtils.isEmpty(mdataModel.getJsondata()))
                {
                    // A version mismatch is allowed only when the row was stored with the
                    // cross-version flag.
                    if(versionCode==mversion||isversionDel)  return mdataModel.getJsondata();
                }

            }
        } catch (Exception e) {
            RecordUtils.sendInfo(e.getMessage(), "LocalCache:>getdata");
        }
        return mstring;
    }

    /**
     * Synchronized on the class so the query-then-insert-or-update of two putdata calls cannot
     * interleave and both insert for one key.
     */
    public static synchronized void putdata(String moudlekey, CacheModeData cacheMode, String mstring) {
        AcacheTable mdataModel = AcacheDataManager.querydata(moudlekey);
        if (mdataModel != null) {
            setSqliteData(mdataModel, moudlekey, cacheMode, mstring);
            AcacheDataManager.updatedata(mdataModel);
        } else {
            AcacheTable mdataModel1 = new AcacheTable();
            setSqliteData(mdataModel1, moudlekey, cacheMode, mstring);
            AcacheDataManager.insertdata(mdataModel1);
        }

    }

    private static void setSqliteData(AcacheTable mdataModel, String moudlekey, CacheModeData cacheMode, String mstring)
    {  mdataModel.setMoudleKey(moudlekey);  //存入的 模块
        mdataModel.setJsondata(mstring);    //存入的 数据
        mdataModel.setVersionCode(MyAplication.getVersionCode());  // 设置的 版本号
        mdataModel.setIsVersionDel(cacheMode!=null?cacheMode.isMisVersionDel():false);   //是否根据 版本号删除
        mdataModel.setCacheDelType(cacheMode!=null?cacheMode.getmCacheDelType():0);    //是否根据 业务ID 删除
        // End time is now plus save time as a decimal string; without a positive save time it is
        // "0", which getdata treats as never valid.
        mdataModel.setCacheEndTime(cacheMode != null && cacheMode.getMsaveTime() > 0 ? System.currentTimeMillis() + cacheMode.getMsaveTime() + "" : "0");  // 根据当前时间 计算需保存的 时间 失效时间为0
        Log.e(":setSqliteData>", mdataModel.getCacheEndTime() + "<<<版本号>>>" + MyAplication.getVersionCode());
    }


    /**
     * The key is the base string followed by each non-empty value, trimmed, in the TreeMap's
     * sorted key order; names are left out, so {a:"12"} and {a:"1", b:"2"} both give base + "12".
     * Null or empty params leave just the base.
     */
    public static String getMoudleVaule(String string, TreeMap<String, String> params) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(string);
        if (params != null && params.size() > 0) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if(!TextUtils.isEmpty(params.get(key))) buffer.append(params.get(key).trim());  //取值 不要空格
            }
        }
        return buffer.toString();
    }

}
