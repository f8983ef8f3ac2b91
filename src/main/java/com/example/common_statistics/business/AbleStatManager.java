/*
 * Central entry point for the statistics layer. It is a lazily created singleton that, after init
 * runs, owns a CombineListConverter and a table of RequestInfo targets keyed by pushId. Each add
 * or addCombineList call resolves its pushId to a host, path and success rule. Plain entries go
 * straight to StatisticsManager, while combinable ones are either held in the converter or
 * converted and flushed at once. It registers itself as StatisticsManager's trigger listener, so
 * each trigger flushes the held combined entries. init must run before addCombineList, because the
 * converter is only created there.
 */
package com.example.common_statistics.business;

import android.app.Application;

import com.example.common_statistics.Constant;
import com.example.common_statistics.StatisticsManager;
import com.example.common_statistics.bean.StatisticsBean;
import com.example.common_statistics.bean.UserBean;
import com.example.common_statistics.business.bean.CombineList;
import com.example.common_statistics.business.bean.RequestInfo;
import com.example.common_statistics.business.model.AbleStatCache;
import com.example.common_statistics.business.model.CombineListConverter;
import com.example.common_statistics.model.StatisticsPool;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class AbleStatManager implements StatisticsManager.OnTriggerListener {


    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AbleStatManager singleton;
    /**
     * The outer null check skips locking once the instance exists; the inner check under the class
     * lock stops two racing threads from each building one.
     */
    public static AbleStatManager getInstance(){
        if(singleton == null){
            synchronized (AbleStatManager.class){
                if(singleton==null){
                    singleton = new AbleStatManager();
                }
            }
        }
        return singleton;
    }

    private UserBean userBean;
    /**
     * Built once in init over a StatisticsPool; holds pushed combinable entries until pullAll
     * returns them.
     */
    private CombineListConverter converter;
    //记录所有的上传请求信息
    private HashMap<String,RequestInfo> requestMap;

    private AbleStatManager() {
    }

    //初始化该框架
    public AbleStatManager init(Application application){
        // StatisticsManager and AbleStatCache are initialized first, because the pool built below
        // takes the cache's queue and DB caches.
        StatisticsManager.getInstance().init(application);
        AbleStatCache.getInstance().init(application.getApplicationContext());
        // Keeps a second init call from replacing the converter that earlier pushes went into.
        if(converter == null){
            StatisticsPool pool = new StatisticsPool(application.getApplicationContext(),
                    AbleStatCache.getInstance().getQueueCache(),AbleStatCache.getInstance().getDbCache());
            converter = new CombineListConverter(pool);
        }
        /*
        * 添加所有的统计请求信息
        * */
        setRequestInfo("ali",new RequestInfo( Constant.Api.HOST,"collect","SUCCESS"));
        // setRequestInfo ignores keys that already exist, so a repeated init keeps the first
        // registrations.
        setRequestInfo("able",new RequestInfo( Constant.Api.HOST,"public/collect","SUCCESS"));
        setRequestInfo("aided",new RequestInfo( "https://stats.example/","public/collect","SUCCESS"));
        // Registered last, so a trigger can only flush once the converter and the request table
        // exist.
        StatisticsManager.getInstance().setOnTriggerListener(this);
        return singleton;
    }

    /**
     * 初始化用户信息
     * @param userBean
     */
    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
        // userBean must not be null here, since toString is called on it for the log.
        Constant.log( "========初始化用户信息:" +userBean.toString());
    }

    public UserBean getUserBean() {
        return userBean;
    }

    /**
     * 设置请求信息，在发送消息时，通过唯一标记pushId来获取RequestInfo信息进行提交
     * @param pushId
     * @param requestInfo
     */

    public void setRequestInfo(String pushId,RequestInfo requestInfo) {
        if(pushId == null||requestInfo == null){
            return;
        }
        // The map is created on first registration, which is why getRequestInfo also checks it for
        // null.
        if(requestMap == null){
            requestMap = new HashMap<>();
        }
        // First registration wins: a later call with the same pushId is ignored, so a RequestInfo
        // cannot be replaced through this method.
        if(requestMap.containsKey(pushId)){
            return;
        }
        requestMap.put(pushId,requestInfo);
    }

    /**
     * 根据pushId，获取RequestInfo信息
     * @param pushId
     */
    public RequestInfo getRequestInfo(String pushId){
        if(pushId == null){
            return null;
        }
        if(requestMap != null && requestMap.containsKey(pushId)){
            return requestMap.get(pushId);
        }
        return null;
    }


    /**
     * 添加有合并属性的统计
     * @param pushId 不为空，标记是哪个业务模块
     * @param tag 不为空、进行合并发送的依据，具有相同tag、则进行合并
     * @param  combineReq 同一RequestInfo中，（deviceId、userId、classId等等。。。）
     * @param isPush 为true时暂存等待合并，否则立即转换并发送
     * @param <T>
     */
    public <T extends CombineList> void addCombineList(String pushId,T combineReq,String tag,boolean isPush){
        // An unknown pushId, or a null combineReq or tag, drops the entry with no error.
        RequestInfo info = getRequestInfo(pushId);
        if(info == null){
            return;
        }
        if(combineReq == null || tag == null){
            return;
        }

        Constant.log("========添加合并的统计:"+combineReq.toString());

        if (isPush){
            // Held in the converter under tag; it is only sent when onTrigger or a later immediate
            // call drains the converter.
            converter.push(info.getHost(),info.getPath(),info.getSuccessRule(),combineReq,tag);
        }else{
            // Immediate path: sendCombineList sends this bean and also flushes everything already
            // held.
            StatisticsBean bean = converter.convert(info.getHost(),info.getPath(),info.getSuccessRule(),combineReq,tag);
            sendCombineList(bean);
        }
    }

    /**
     * 添加统计
     * @param pushId
     * @param content
     * @param isNow
     */
    public void add(String pushId,TreeMap<String ,String> content,boolean isNow){
        // Entries for unregistered pushIds are dropped. content must not be null, since it is
        // logged. isNow is passed to StatisticsManager unchanged.
        RequestInfo info = getRequestInfo(pushId);
        if(info == null){
            return;
        }
        Constant.log( "========添加统计:" +content.toString());
        StatisticsManager.getInstance().add(info.getHost(),info.getPath(),info.getSuccessRule(),content,isNow);

    }

    /**
     * StatisticsManager触发时回调，发送所有暂存的合并统计
     */
    @Override
    public void onTrigger() {
        // A null bean means flush only: held entries go out with nothing replaced.
        sendCombineList(null);
    }

    /**  发送具有合并属的statistics至缓存
     * @param bean
     */
    private void sendCombineList(StatisticsBean bean) {
        // Records whether the new bean took a held entry's place, so it is not added a second time
        // after the loop.
        boolean isCalling = false;
        List<StatisticsBean> beans = converter.pullAll();
        if (beans != null && beans.size() > 0) {
            for (int i=0;i<beans.size();i++){
                StatisticsBean dataBean = beans.get(i);
                // Example: held entries with extra A and B and a new bean with extra B give A,
                // then the new bean in B's place. A new bean with extra C gives A and B, then C
                // after the loop.
                if (dataBean.getExtra()!=null&&bean != null&&bean.getExtra()!=null&& dataBean.getExtra().equals(bean.getExtra())){//extra相同则用新的统计替换
                    isCalling = true;
                    dataBean = bean;
                }
                StatisticsManager.getInstance().add(dataBean.getHost(), dataBean.getPath(), dataBean.getSuccessRule(), dataBean.getContentMap(), false);
            }
        }
        if (bean != null) {
            if (!isCalling) {//判断是否在全部集合中存在，如不存在，则直接发送
                StatisticsManager.getInstance().add(bean.getHost(), bean.getPath(), bean.getSuccessRule(), bean.getContentMap(), false);
            }
        }
    }

}
