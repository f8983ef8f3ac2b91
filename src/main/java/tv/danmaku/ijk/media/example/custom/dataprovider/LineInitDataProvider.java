/*
 * Fetches the list of playback lines for a video, picks the default line's address and reports it
 * to the provider's listeners, with an optional fallback to a direct video address. handleRawData
 * rejects an empty video id, then posts the video id, the course id and an optional numeric
 * businessType to a getLineListNew path chosen by isZDKY. A successful list is also stored in the
 * group value together with the line names, the chosen index and a bitmask, and the chosen line is
 * submitted to statistics. A failure either ends as an error or, when isPlayRaw is set, triggers
 * requestRawVideoUrl against the teacher service.
 */
package tv.danmaku.ijk.media.example.custom.dataprovider;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.net.JsonCallback;
import com.lantalio.net.retrofit.RetrofitSender;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import tv.danmaku.ijk.media.example.bean.LineListGetResponse;
import tv.danmaku.ijk.media.example.bean.RawLineGetResponse;
import tv.danmaku.ijk.media.example.bean.VideoLineStaticInfo;
import tv.danmaku.ijk.media.example.datahandle.BaseDataProvider;
import tv.danmaku.ijk.media.example.net.IjkIP;
import tv.danmaku.ijk.media.example.statistics.StaticsHelper;
import tv.danmaku.ijk.media.example.util.BundlePool;
import tv.danmaku.ijk.media.example.util.CollectionsUtil;
import tv.danmaku.ijk.media.example.util.NetRequestManager;

/**
 * 视频地址信息获取；
 */
public class LineInitDataProvider extends BaseDataProvider<String> {

    /**
     * Callback of the line-list request. Each handleRawData call replaces it after cancel has
     * released the previous one.
     */
    private JsonCallback<LineListGetResponse> callback;
    /**
     * Callback of the fallback direct-address request. Only requestRawVideoUrl sets it, and cancel
     * releases it too.
     */
    private JsonCallback<RawLineGetResponse> callback1;
    private boolean isZDKY = false;
    private LineUrlConvert convertListener;

    /**
     * Sent as businessType only when it is non-empty and all digits. For example, "2" is sent,
     * while "hd" or null is left out.
     */
    private String sharpnessType;

    /**
     * When true, every failure of the line-list request, including a list with no usable default
     * address, falls back to requestRawVideoUrl instead of reporting an error.
     */
    private boolean isPlayRaw;

    public LineInitDataProvider(LineUrlConvert convertListener, String sharpnessType, boolean isPlayRaw) {
        this.convertListener = convertListener;
        this.sharpnessType = sharpnessType;
        this.isPlayRaw = isPlayRaw;
    }

    public LineInitDataProvider(LineUrlConvert convertListener, String sharpnessType) {
        this(convertListener, sharpnessType, false);

    }

    public void setIsZDKY(boolean isZDKY) {
        this.isZDKY = isZDKY;
    }

    @Override
    public void handleRawData(final String rawData, String courseId) {

        onProviderDataStart();
        // Start is signalled before this check, so an empty id produces a start followed directly
        // by an error, and no request is sent.
        if (TextUtils.isEmpty(rawData)) {
            Bundle arg = BundlePool.obtain();
            arg.putString("string_arg1", "视频id不能为空");
            onProviderError(arg);
            return;
        }
        JsonCallback<LineListGetResponse> localCallback = new JsonCallback<LineListGetResponse>(LineListGetResponse.class) {

            @Override
            public void onFailure(String msg) {

                // The fallback reuses the same video and course ids. Its address or error then
                // reaches the listeners in place of this request's result.
                if (isPlayRaw) {
                    requestRawVideoUrl(rawData, courseId);
                } else {
                    Bundle arg = BundlePool.obtain();
                    arg.putString("string_arg1", msg);
                    onProviderError(arg);
                }
            }

            @Override
            public void onSuccess(String msg, LineListGetResponse video) { // 视频地址；
                // A missing body, a missing rt and an empty line list all go through onFailure, so
                // with isPlayRaw set they also fall back.
                if (video == null || video.rt == null || CollectionsUtil.isListEmpty(video.rt.lines)) {
                    onFailure(video == null ? msg : video.msg);
                    return;
                }


                String videoPath = "";
                // 如果对地址进行处理；
                List<String> lineNameList = new ArrayList<>();
                int index = -1;
                LineListGetResponse.StreamLine backupLine = null;
                // Every line adds its name in list order, but only lines flagged default with a
                // non-empty URL are chosen. If several qualify, the URL and line of the last one
                // win.
                for (LineListGetResponse.StreamLine line : video.rt.lines) {
                    if (line.lineDefault && !TextUtils.isEmpty(line.lineUrl)) { // 默认线路，一般不为空；
                        if (convertListener != null) {
                            videoPath = convertListener.convert(line.lineUrl);
                        } else {
                            videoPath = line.lineUrl;
                        }
                        index = video.rt.lines.indexOf(line);
                        backupLine = line;
                    }
                    lineNameList.add(line.lineName);
                }
                if (getGroupValue() != null) {
                    getGroupValue().putObject("value_service_line_list_info", video.rt);
                    getGroupValue().putObject("value_service_line_name_list", lineNameList);
                    // Stays -1 when no line qualified. The list and names are still stored, and
                    // the call then fails below because of the empty path.
                    getGroupValue().putInt("value_service_line_select_index", index);

                    // 验证选择的情况；
                    int value = (int) (Math.pow(2, lineNameList.size()) - 1);
                    getGroupValue().putInt("value_service_line_binary_check", value);

                    // 此处修改统计类型为线路类型；
                    if (backupLine != null) {
                        VideoLineStaticInfo staticInfo = (VideoLineStaticInfo) getGroupValue().get("value_statistics_info");
                        // Created and stored on first use, so it is the same record that the
                        // line-change providers later read under this key.
                        if (staticInfo == null) {
                            staticInfo = new VideoLineStaticInfo();
                            getGroupValue().putObject("value_statistics_info", staticInfo);
                        }
                        staticInfo.lineId = backupLine.lineID;
                        staticInfo.lineName = backupLine.lineName;
                        staticInfo.videoId = rawData;
                        // 首次进入播放，上传线路标示；
                        StaticsHelper.getInstance().submitVideoLineRequest(staticInfo);
                    }
                }

                // Checked only after the group value has been filled, so the group already holds
                // the line list even when this call ends in failure.
                if (TextUtils.isEmpty(videoPath)) {
                    onFailure("视频地址为空");
                    return;
                }

                Bundle arg = BundlePool.obtain();
                arg.putString("string_arg1", videoPath);
                arg.putSerializable("serial_arg1", video.rt);
                Uri uri = Uri.parse(videoPath);
                arg.putParcelable("provider_uri_data", uri);
                onProviderMediaDataSuccess(arg);
            }
        };
        // Releases both the previous list callback and any earlier fallback callback before the
        // new request is registered.
        cancel();
        this.callback = localCallback;
        TreeMap<String, String> pramarms = new TreeMap<>();
        pramarms.put("videoId", rawData);
        pramarms.put("courseId", courseId);
        if (!TextUtils.isEmpty(sharpnessType) && TextUtils.isDigitsOnly(sharpnessType)) {
            pramarms.put("businessType", sharpnessType);
        }
        if (isZDKY) {
            RetrofitSender.sendPost(IjkIP.LIVE +"/", "app-commserv-live/kaoyan/live/getLineListNew", IjkIP.isPassAli, pramarms, localCallback);
        } else {
            RetrofitSender.sendPost(IjkIP.LIVE +"/", "app-commserv-live/student/live/getLineListNew", IjkIP.isPassAli, pramarms, localCallback);

        }
        NetRequestManager.getInstance().addNetCallback(localCallback);

    }

    /**
     * 请求视频的直接播放地址；
     */
    private void requestRawVideoUrl(String videoId, String classId) {
        // This request has no further fallback: any failure here is reported as an error.
        JsonCallback<RawLineGetResponse> localCallback = new JsonCallback<RawLineGetResponse>(RawLineGetResponse.class) {

            @Override
            public void onFailure(String msg) {
                Bundle arg = BundlePool.obtain();
                arg.putString("string_arg1", msg);
                onProviderError(arg);
            }

            @Override
            public void onSuccess(String msg, RawLineGetResponse video) { // 视频地址；
                if (video == null || CollectionsUtil.isListEmpty(video.rt)) {
                    onFailure(video == null ? msg : video.msg);
                    return;
                }

                // Only the first entry is used. convertUrl is preferred, videoUrl is taken when it
                // is empty, and neither goes through convertListener.
                RawLineGetResponse.RtBean rtBean = video.rt.get(0);
                String videoPath = TextUtils.isEmpty(rtBean.convertUrl) ? rtBean.videoUrl : rtBean.convertUrl;


                if (TextUtils.isEmpty(videoPath)) {
                    onFailure("视频地址为空");
                    return;
                }

                Bundle arg = BundlePool.obtain();
                arg.putString("string_arg1", videoPath);
                arg.putSerializable("serial_arg1", rtBean);
                Uri uri = Uri.parse(videoPath);
                arg.putParcelable("provider_uri_data", uri);
                onProviderMediaDataSuccess(arg);

            }
        };
        this.callback1 = localCallback;
        TreeMap<String, String> pramarms = new TreeMap<>();
        pramarms.put("videoId", videoId);
        pramarms.put("courseId", classId);
        // Sent to the TEACHER host with isPassAli fixed at false, whereas the list request uses
        // IjkIP.isPassAli.
        RetrofitSender.sendPost(IjkIP.TEACHER +"/", "appteacher/appserver/base/findVideoByListId", false, pramarms, callback1);
        NetRequestManager.getInstance().addNetCallback(localCallback);
    }

    @Override
    public void cancel() {
        NetRequestManager.getInstance().releaseNetCallback(callback);
        NetRequestManager.getInstance().releaseNetCallback(callback1);
    }

    @Override
    public void destroy() {
        super.destroy();
        cancel();
    }

}
