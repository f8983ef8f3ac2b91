/*
 * Buffers video playback statistics in a local greenDAO table and uploads them in batches. init
 * opens the database, registers the upload target under the VideoAc key and hooks handle onto the
 * statistics trigger. For each playback, callers set the line info and timings, then
 * recordVideoBaseInfo looks up the client IP remotely and stores one bracketed, comma-joined type
 * 1 row tagged with a fresh uuid. recordVideoActionInfo then stores type 2 rows carrying that same
 * uuid. On each trigger, handle groups the rows into one string per playback, queues them as JSON
 * and empties the table.
 */
package tv.danmaku.ijk.media.example.statistics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.example.common_statistics.Constant;
import com.example.common_statistics.StatisticsManager;
import com.example.common_statistics.business.AbleStatManager;
import com.example.common_statistics.business.bean.RequestInfo;
import com.lantalio.common.util.utils.GsonTool;
import com.lantalio.net.IpUtil;
import com.lantalio.net.JsonCallback;
import com.lantalio.net.retrofit.RetrofitSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import tv.danmaku.ijk.greendao.DaoMaster;
import tv.danmaku.ijk.greendao.DaoSession;
import tv.danmaku.ijk.media.example.bean.ClientIpResponse;
import tv.danmaku.ijk.media.example.bean.VideoLineStaticInfo;
import tv.danmaku.ijk.media.example.util.CollectionsUtil;
import tv.danmaku.ijk.media.example.util.PLog;
import tv.danmaku.ijk.media.example.util.Util;

public class VideoActionUtil {
    public static final String VideoAc = "VideoAc";

    /**
     * Reused map handed out by getParamsMap; every call clears it, so a map obtained earlier is
     * emptied by the next call.
     */
    private HashMap<String, String> paramsMap = new HashMap<>();

    private static VideoActionUtil instance = new VideoActionUtil();

    private Context context;

    private DaoSession mDaoSession;

    /**
     * Identifier of the current playback, set by recordVideoBaseInfo and appended to every action
     * row; while it is null, recordVideoActionInfo stores nothing.
     */
    private String uuid;

    /**
     * Line details for the current playback; both record methods skip their work while this is
     * null.
     */
    private VideoLineStaticInfo staticInfo;
    /**
     * Millisecond timestamps taken around the request for the play line; their difference becomes
     * the request-cost field of the base row.
     */
    private long requestLineStartTime;
    private long requestLineEndTime;
    /**
     * While true, recordVideoBaseInfo stores nothing and keeps the earlier uuid, so a line switch
     * adds no second base row.
     */
    private boolean isChangeLine = false;

    public static VideoActionUtil getInstance() {
        return instance;
    }

    /**
     * Must run before any recording: until mDaoSession is set, every record method and handle
     * return early. An exception is printed and the remaining setup steps are skipped.
     */
    public void init(Context context) {
        try {
            this.context = context.getApplicationContext();
            // Opens or creates the database named video_action_table through the generated
            // greenDAO helper, then starts a session on a writable connection.
            DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, "video_action_table");
            mDaoSession = new DaoMaster(devOpenHelper.getWritableDb()).newSession();
            // Registers the request target that batches queued under the VideoAc key are sent to.
            AbleStatManager.getInstance().setRequestInfo(VideoAc, new RequestInfo(Constant.Api.HOST, "video/app/collect", 
                    "SUCCESS"));
            // Each trigger from the statistics manager flushes the local table through handle.
            StatisticsManager.getInstance().setOnTriggerListener(new StatisticsManager.OnTriggerListener() {
                @Override
                public void onTrigger() {
                    handle();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVideoStaticsInfo(VideoLineStaticInfo staticInfo) {
        this.staticInfo = staticInfo;
    }

    public void setRequestLineStartTime(long requestLineStartTime) {
        this.requestLineStartTime = requestLineStartTime;
    }

    public void setRequestLineEndTime(long requestLineEndTime) {
        this.requestLineEndTime = requestLineEndTime;
    }

    public void setChangeLine(boolean changeLine) {
        isChangeLine = changeLine;
    }

    /**
     * A new random UUID for each base record ties the later action rows to that playback.
     */
    private void updateUuid() {
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * Resets the per-playback state; afterwards action rows are dropped until a new line info is
     * set and recordVideoBaseInfo creates a new uuid.
     */
    public void clear() {
        uuid = null;
        isChangeLine = false;
        staticInfo = null;
        requestLineStartTime = 0;
        requestLineEndTime = 0;
    }

    /**
     * Starts a base record: it sets the uuid at once, then asks the server for the client IP and
     * writes the row from the callback. A success with a response passes response.city, clientIp,
     * pro and addr. A failure or a null response writes the row with all four null, so the row
     * falls back to the locally reported IP.
     */
    public void recordVideoBaseInfo() {
        if (mDaoSession == null || staticInfo == null) {
            return;
        }
        if (isChangeLine) {
            return;
        }

        // The uuid is set before the network reply arrives, so action rows recorded in the
        // meantime already carry it.
        updateUuid();
        RetrofitSender.sendPost(IpUtil.VIDEO_BASE + "/", "video/getClientIp2", false, null,
                new JsonCallback<ClientIpResponse>(ClientIpResponse.class) {
                    @Override
                    public void onFailure(String errorMsg) {
                        // Still writes the base row, with empty location fields.
                        recordVideoBaseInfo(null, null, null,null);
                    }

                    @Override
                    public void onSuccess(String result, ClientIpResponse response) {
                        if (response != null) {
                            recordVideoBaseInfo(response.city, response.clientIp, response.pro, response.addr);
                        } else {
                            onFailure(result);
                        }
                    }
                });
    }

    /**
     * Repeats the guards because this runs later from the network callback; if clear or
     * setChangeLine(true) ran in between, nothing is written.
     */
    private void recordVideoBaseInfo(String city, String clientIp, String pro, String addr) {
        if (mDaoSession == null || staticInfo == null) {
            return;
        }
        if (isChangeLine) {
            return;
        }

        try {
            //第1段开始“[”
            //视频id
            String videoId = "video";
            //log采集时刻 毫秒级时间戳
            long currentTime = System.currentTimeMillis();
            //userId 用户识别码
            String userId = "";
            //课程id
            String courseId = "";
            //学校id
            String schoolId = "";
            //记录采集的视频类型,目前只有‘视频’
            String requestType = "video";
            //标识终端入口来源，取值:ZD,JSQ,SX
            String clientType = "SX";
            //终端系统
            String deviceType = "Android";
            //终端软件版本号
            String appVersion = "";
            //设备编号
            String deviceNum = "";
            //设备id
            String deviceId = Util.getIMEI(context);
            //接入网络
            String netWorkType = Util.getNetworkDetialName(context);
            //ip
            String ip = "";
            //手机品牌
            String mobile = "";
            //手机型号
            String telphoe = "";
            //安卓版本
            String android = "";
            //播放地址ID
            String playLineId = "";
            //申请播放地址耗时(毫秒)
            long changeRate = 0;
            //获取播放地址后到记录时的时差(毫秒)
            long startPlayTime = 0;
            //运营商
            String operator = "";
            //城市
            String localCity = "";
            //地址
            String appcode = "";
            //本次播放的唯一标识
            String vedioUUID = uuid;
            //视频类型
            String lineType = "";


            // Null fields become empty strings because StringBuilder would otherwise append the
            // text null into the row.
            videoId = staticInfo.videoId == null ? "" : staticInfo.videoId;
            userId = staticInfo.userId == null ? "" : staticInfo.userId;
            courseId = staticInfo.courseId == null ? "" : staticInfo.courseId;
            schoolId = staticInfo.schoolId == null ? "" : staticInfo.schoolId;

            // Maps the caller's client type to a short code: null gives an empty field,
            // android-zhidao gives ZD, android-teacher gives JSQ, and any other value gives SX.
            if (staticInfo.clientType == null) {
                clientType = "";
            } else if (TextUtils.equals(staticInfo.clientType, "android-zhidao")) {
                clientType = "ZD";
            } else if (TextUtils.equals(staticInfo.clientType, "android-teacher")) {
                clientType = "JSQ";
            } else {
                clientType = "SX";
            }

            appVersion = staticInfo.appVersion == null ? "" : staticInfo.appVersion;
            deviceNum = staticInfo.deviceNum == null ? "" : staticInfo.deviceNum;
            lineType = staticInfo.videoType != null ? staticInfo.videoType : "";

            mobile = Build.BRAND == null ? "" : Build.BRAND;
            telphoe = Build.MODEL == null ? "" : Build.MODEL;
            android = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;

            playLineId = staticInfo.lineId == null ? "" : staticInfo.lineId;
            // Time from obtaining the play line until now; it stays 0 when no end time was set.
            // Example: end time 1000 and now 1600 give 600.
            if (requestLineEndTime > 0) {
                startPlayTime = System.currentTimeMillis() - requestLineEndTime;
            }
            // Request cost in milliseconds. Example: start 400 and end 1000 give 600; both 0 after
            // clear gives 0.
            changeRate = requestLineEndTime - requestLineStartTime;
            operator = TextUtils.isEmpty(pro) ? "" : pro;
            localCity = TextUtils.isEmpty(city) ? "" : city;
            // A missing remote IP falls back to Util.getIpAddress().
            ip = TextUtils.isEmpty(clientIp) ? Util.getIpAddress() : clientIp;

            // Commas in the address become spaces because commas separate the row's fields.
            appcode = TextUtils.isEmpty(addr) ? "" : addr.replace(",", " ");

            // Builds 24 comma-separated fields in a fixed order inside square brackets; each
            // value's position is its only label, so the order must be kept.
            StringBuilder sb = new StringBuilder();
            sb.append("[")
            .append(videoId)
            .append(",")
            .append(currentTime)
            .append(",")
            .append(userId)
            .append(",")
            .append(courseId)
            .append(",")
            .append(schoolId)
            .append(",")
            .append(requestType)
            .append(",")
            .append(clientType)
            .append(",")
            .append(deviceType)
            .append(",")
            .append(appVersion)
            .append(",")
            .append(deviceNum)
            .append(",")
            .append(deviceId)
            .append(",")
            .append(netWorkType)
            .append(",")
            .append(ip)
            .append(",")
            .append(mobile)
            .append(",")
            .append(telphoe)
            .append(",")
            .append(android)
            .append(",")
            .append(playLineId)
            .append(",")
            .append(startPlayTime)
            .append(",")
            .append(changeRate)
            .append(",")
            .append(operator)
            .append(",")
            .append(localCity)
            .append(",")
            .append(appcode)
            .append(",")
            .append(vedioUUID)
            .append(",")
            .append(lineType)
            .append("]");

            // Type 1 marks a base row; handle starts a new playback group at each such row.
            ActionUnit actionUnit = new ActionUnit();
            actionUnit.setType(1);
            actionUnit.setUnitStr(sb.toString());
            mDaoSession.getActionUnitDao().insertInTx(actionUnit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared map after clearing it rather than a new map.
     */
    public HashMap<String, String> getParamsMap() {
        paramsMap.clear();
        return paramsMap;
    }

    /**
     * Writes one type 2 row for the current playback. Nothing is written when no uuid is set, the
     * map is empty or null, init did not set mDaoSession, or no line info is set.
     */
    public void recordVideoActionInfo(HashMap<String, String> paramsMap) {
        if (TextUtils.isEmpty(uuid) || CollectionsUtil.isMapEmpty(paramsMap)|| mDaoSession == null || staticInfo == null) {
            return;
        }
        try {
            //第1段开始“[”
            //行为动作，详见Actions
            String act = paramsMap.get("Action") == null ? "" : paramsMap.get("Action");
            //当前log时间 毫秒
            long currentTime = System.currentTimeMillis();
            //行为时间
            String alTime = paramsMap.get("Time") == null ? "" : paramsMap.get("Time");
            //行为开始时间
            String startPlayTime = paramsMap.get("BeginTime") == null ? "" : paramsMap.get("BeginTime");
            //行为结束时间
            String endTime = paramsMap.get("EndTime") == null ? "" : paramsMap.get("EndTime");
            //错误类型
            String errorType = paramsMap.get("ErrorType") == null ? "" : paramsMap.get("ErrorType");
            //错误描述
            String errorMsg = paramsMap.get("ErrorMessage") == null ? "" : paramsMap.get("ErrorMessage").replace(",", " ");
            //分享目标
            String shareTarget = paramsMap.get("ShareTarget") == null ? "" : paramsMap.get("ShareTarget");
            //行为对应的值
            String val = paramsMap.get("Val") == null ? "" : paramsMap.get("Val");
            // Ten fields in fixed order: action, log time, Time, BeginTime, EndTime, error type,
            // error message with commas turned into spaces, share target, value and the playback
            // uuid. Absent keys become empty fields.
            StringBuilder sb = new StringBuilder();
            sb.append("[")
            .append(act)
            .append(",")
            .append(currentTime)
            .append(",")
            .append(alTime)
            .append(",")
            .append(startPlayTime)
            .append(",")
            .append(endTime)
            .append(",")
            .append(errorType)
            .append(",")
            .append(errorMsg)
            .append(",")
            .append(shareTarget)
            .append(",")
            .append(val)
            .append(",")
            .append(uuid)
            .append("]");

            ActionUnit actionUnit = new ActionUnit();
            // handle appends type 2 rows to the group of the most recent type 1 row before them.
            actionUnit.setType(2);
            actionUnit.setUnitStr(sb.toString());
            mDaoSession.getActionUnitDao().insertInTx(actionUnit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flushes the table inside one transaction: it loads every row, groups them per playback,
     * queues the groups for upload under VideoAc and deletes all rows.
     */
    private void handle() {
        if (mDaoSession == null) {
            return;
        }
        mDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                try {
                    // The order returned by loadAll decides the grouping, since each type 1 row
                    // opens a new group.
                    List<ActionUnit> list = mDaoSession.getActionUnitDao().loadAll();
                    if (CollectionsUtil.isListEmpty(list)) {
                        return;
                    }

                    List<String> videoList = new ArrayList<>();
                    StringBuilder sb = new StringBuilder("");
                    // Skips rows with null or empty text. Example: rows B1, A, A, B2, A (B is type
                    // 1, A is type 2) give two strings, B1|A|A| and B2|A|; action rows before any
                    // base row form their own leading group.
                    for (ActionUnit unit : list) {
                        if (unit == null || TextUtils.isEmpty(unit.getUnitStr())) {
                            continue;
                        }
                        // A base row closes the group built so far, if there is one, and starts a
                        // fresh one.
                        if (unit.getType() == 1) {
                            if (!TextUtils.isEmpty(sb.toString())) {
                                videoList.add(sb.toString());
                            }
                            sb = new StringBuilder("");
                        }
                        sb.append(unit.getUnitStr());
                        sb.append("|");
                    }

                    // Adds the last open group, which no later base row closed.
                    if (!TextUtils.isEmpty(sb.toString())) {
                        videoList.add(sb.toString());
                    }

                    if (!CollectionsUtil.isListEmpty(videoList)) {
                        TreeMap<String, String> map = new TreeMap<>();
                        // GsonTool turns the list of group strings into JSON, which is sent as the
                        // single parameter c.
                        String result = GsonTool.changeListToJson(videoList);
                        PLog.w("VideoActionUtil", result);
                        map.put("c", result);
                        // Queues the batch under the VideoAc key registered in init.
                        AbleStatManager.getInstance().add(VideoAc, map, false);
                    }
                    // Rows are deleted once queued, so each row is read from the table at most
                    // once.
                    mDaoSession.getActionUnitDao().deleteAll();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // On any failure the table is still emptied, so the rows are dropped
                        // instead of retried on the next trigger.
                        mDaoSession.getActionUnitDao().deleteAll();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
}
