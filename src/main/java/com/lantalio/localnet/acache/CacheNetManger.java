/*
 * Wraps GET and POST requests with a response cache kept in the database through LocalCache. A
 * setCache*Mode call puts the mode, the caller's callback and a key built from host, path and
 * parameter values in instance fields. getNetdata then hands back a stored response while it is
 * still valid, or else sends the request with getMcallback as the network callback. On success
 * getMcallback parses the body into the class given at construction, notifies the caller and then
 * stores the raw string; on failure it may fall back to stored data. getCacheInstance makes a new
 * instance, with fresh fields, on every call.
 */
package com.lantalio.localnet.acache;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.localnet.dbmanger.AcacheDataManager;
import com.lantalio.localnet.model.DetailModel;
import com.lantalio.localnet.utils.RecordUtils;
import com.lantalio.net.DefaultJson;
import com.lantalio.net.JsonCallback;
import com.lantalio.net.retrofit.RetrofitCallback;
import com.lantalio.net.retrofit.RetrofitSender;
import com.lantalio.net.retrofit.RetrofitUtils;
import com.lantalio.net.util.UrlEncodeUtil;

import java.util.Map;
import java.util.TreeMap;

public class CacheNetManger<T> {
    /**
     * 24 × 60 × 60 × 1000 ms; with TIME_HOUR (60 × 60 × 1000), a ready value for the CacheModeData
     * save time.
     */
    public static final int TIME_DAY = 86400000;
    public static final int TIME_HOUR = 3600000;
    private String mpath;
    /**
     * Read by getMcallback after the reply arrives; the default has save time 0 and no net-fail
     * fallback.
     */
    private CacheModeData mcacheMode=new CacheModeData();//默认为 没缓存机制
    /**
     * fastjson target class for both network and stored bodies; the parsed object is what the
     * caller's onSuccess receives next to the raw string.
     */
    protected Class<T>  mJsonclazz;
    public RetrofitCallback mcallback;

    protected CacheNetManger(Class<T> mJsonclazz)
    {
        this.mJsonclazz=mJsonclazz;

    }
    public static  CacheNetManger  getCacheInstance(Class mJsonclazz)
    {
        return  new CacheNetManger(mJsonclazz);
    }
    //post 带缓存模式
    public <T> void setCachePostMode(CacheModeData cacheMode, String host, String path,
                                          boolean showloaging, final TreeMap<String, String> params, final TreeMap<String, String> mmaps, final RetrofitCallback<T> callback)
    {  if(cacheMode!=null) mcacheMode=cacheMode;//保存数据模式
        // A null mode or a save time of 0 or less bypasses the cache entirely: no lookup, no
        // storing and no failure fallback, though a non-null mode has already replaced mcacheMode
        // above.
        if(cacheMode==null||cacheMode.getMsaveTime()<=0) {
            RetrofitSender.sendPost(host, path, showloaging,  params, mmaps, callback);//直接都请求网络
        }else {
            mcallback = callback;
            // The key must be set before getNetdata reads it and before the reply arrives, since
            // getMcallback stores under it. Example: host + path "api/user" with params {id:"7",
            // lang:" en "} gives "api/user7en".
            setMpath(LocalCache.getMoudleVaule(host + path, params));
            getNetdata(host, path, showloaging, "POST", params, mmaps,false);
        }
    }

    //post 带缓存模式
    public <T> void setCachePostMode(CacheModeData cacheMode, String host, String path,
                                     boolean showloaging, final TreeMap<String, String> params,
                                     final TreeMap<String, String> mmaps,boolean isEnodeParams, final RetrofitCallback<T> callback)
    {  if(cacheMode!=null) mcacheMode=cacheMode;//保存数据模式
        if(cacheMode==null||cacheMode.getMsaveTime()<=0) {
            // isEnodeParams reaches RetrofitSender only on this uncached path; on the cached path
            // getNetdata applies it.
            RetrofitSender.sendPost(host, path, showloaging,  params, mmaps, isEnodeParams,callback);//直接都请求网络
        }else {
            mcallback = callback;
            // The key is built from the values as given, before any URL encoding, so encoded and
            // plain calls with the same values share one row.
            setMpath(LocalCache.getMoudleVaule(host + path, params));
            getNetdata(host, path, showloaging, "POST", params, mmaps,isEnodeParams);
        }
    }

    //get 带缓存模式
    public <T> void setCacheGetMode(CacheModeData cacheMode, String host, String path,
                                         boolean showloaging, final TreeMap<String, String> params, final TreeMap<String, String> mmaps, final RetrofitCallback<T> callback)
    {
        if(cacheMode!=null) mcacheMode=cacheMode;//保存数据模式
        if(cacheMode==null||cacheMode.getMsaveTime()<=0)
        {
            RetrofitSender.sendGet(host, path, showloaging,  params, mmaps, callback);//直接都请求网络
        }else {
            mcallback = callback;
            setMpath(LocalCache.getMoudleVaule(host + path, params));
            getNetdata(host, path, showloaging, "GET", params, mmaps,false);
        }
    }
    /*****
     * 根据业务清空缓存
     *****/
    public  static  void  clearBusiness(int busssId)
    {
        // Id 0, the type LocalCache writes when no mode or type is given, is ignored, so 0 is
        // never passed on.
        if(busssId!=0)
        { AcacheDataManager.deletCacahe(busssId);
        }
    }
    /*****
     * 先取本地缓存, 没有缓存再走网络请求
     *****/
    private void getNetdata(String host, String path, boolean showloaging, String posttype, TreeMap<String,
            String> params, final Map<String, String> paramsMap,boolean isEnodeParams) {
        if (mpath.equals(getMpath())) {
            String mdata = LocalCache.getdata(mpath);
            // Empty covers no row, an expired row, a row from another app version without the
            // cross-version flag, or a read error; only then does the request go out.
            if (TextUtils.isEmpty(mdata)) {
                if (isEnodeParams){
                    // Parameters are URL-encoded only for sending; the key built earlier keeps the
                    // plain values.
                    RetrofitUtils.sendRequest(host, path, showloaging,  false, posttype, UrlEncodeUtil.getURLEncoderMap(params), paramsMap, getMcallback);
                }else {
                    RetrofitUtils.sendRequest(host, path,  showloaging, false, posttype, params, paramsMap, getMcallback);
                }
            } else {
                // A valid stored row is delivered without any network request, so newer server
                // data is not seen until the row expires.
                deliverStored(mdata);
            }
        }
    }

    /**
     * Hands a stored answer to the caller. Only a parse failure reaches onFailure; an exception
     * from the caller is only recorded. The bad row is not removed here, so it keeps failing
     * until it expires or is overwritten.
     */
    private void deliverStored(String mdata) {
        boolean notified = false;
        try {
            T mresult = JSONObject.parseObject(mdata, mJsonclazz);
            // Set before the call so that an exception thrown inside the caller's onSuccess is not
            // followed by an onFailure for the same answer.
            notified = true;
            mcallback.onSuccess(mdata, mresult);
        } catch (Exception e) {
            if (!notified) {
                mcallback.onFailure("数据格式异常" + mpath + e.getMessage());
            }
            RecordUtils.sendInfo("数据格式异常:" + mpath, mdata);
        }
    }

    /*****
     * 失败走保存的数据
     *****/
    private void getFailData(String msg) {
        // Uses the same validity rules as getNetdata, so an expired or other-version row still
        // ends in onFailure with the network message.
        if (mpath.equals(getMpath())) {
            String mdata = LocalCache.getdata(mpath);
            if (TextUtils.isEmpty(mdata)) {
                mcallback.onFailure(msg);
            } else {
                deliverStored(mdata);
            }
        }

    }
    protected String getMpath() {
        return mpath;
    }

    protected void setMpath(String mpath) {
        this.mpath = mpath;
    }

    /**
     * Network callback for the cached path: the DefaultJson argument is ignored and the raw string
     * is parsed again into mJsonclazz, so the caller gets its own type.
     */
    private JsonCallback<DefaultJson> getMcallback = new JsonCallback<DefaultJson>(DefaultJson.class) {
        @Override
        public void onFailure(String msg) {
            if (mpath.equals(getMpath())) {
                // Fallback to stored data happens only when the mode has misNetFail set; otherwise
                // the network error goes to the caller unchanged.
                if (mcacheMode.isMisNetFail()) //网络失败走本地数据
                {
                    Log.e("aaaaaaaaa>", "失败走本地+++++++++++++++++++++++++++++++++++++++++++++++++++++");
                    getFailData(msg);
                } else {
                    Log.e("aaaaaaaaa>", "失败走网络+++++++++++++++++++++++++++++++++++++++++++++++++++++");
                    mcallback.onFailure(msg);
                }
            }
        }

        @Override
        public void onSuccess(String mstring, DefaultJson mjson) {
            if (mpath.equals(getMpath())) {
                boolean notified = false;
                try {
                    // The caller is notified before the data is stored. Only a failure before the
                    // caller was notified reaches onFailure; later exceptions are only recorded.
                    T mresult = JSONObject.parseObject(mstring, mJsonclazz);
                    notified = true;
                    mcallback.onSuccess(mstring, mresult);
                    //保存数据
                   DetailModel  mdetailModel= JSONObject.parseObject(mstring, DetailModel.class);
                   // The body is stored only if it parses as DetailModel with a non-null rt, so a
                   // reply lacking that field is delivered but not cached and the next call goes
                   // to the network again.
                   if(mcacheMode!=null&&mcacheMode.getMsaveTime()>0&&mdetailModel!=null&&mdetailModel.rt!=null)
                   {
                       LocalCache.putdata(getMpath(), mcacheMode, mstring);
                   }
                } catch (Exception e) {
                    if (!notified) {
                        mcallback.onFailure("数据格式异常" + mpath + e.getMessage());
                    }
                    RecordUtils.sendInfo("数据格式异常:" + mpath, mstring);
                }
            }
        }
    };
}
