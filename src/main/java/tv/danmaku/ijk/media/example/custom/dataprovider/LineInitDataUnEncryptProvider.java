/*
 * Fetches the line list for a video through the student getLineList endpoint, chooses the default
 * line's address and hands it to the provider's listeners as text, as a Uri and with the
 * serialized list. Before the address check, the list, the line names, the chosen index and a
 * per-line bitmask go into the group value, and the chosen line is written to the shared
 * statistics record and submitted. Failures are reported as errors unless isPlayRaw is set; in
 * that case requestRawVideoUrl asks the teacher service for a direct address instead. cancel
 * releases both the list callback and the fallback callback.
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
public class LineInitDataUnEncryptProvider extends BaseDataProvider<String> {

    /**
     * The list request's callback. cancel releases it before each new request replaces it.
     */
    private JsonCallback<LineListGetResponse> callback;
    /**
     * The fallback request's callback. It is assigned only in requestRawVideoUrl.
     */
    private JsonCallback<RawLineGetResponse> callback1;

    private LineUrlConvert convertListener;

    /**
     * Passed on as businessType only when it is a non-empty string of digits. The isEmpty test
     * comes first because an empty string also passes isDigitsOnly.
     */
    private String sharpnessType;

    /**
     * When true, onFailure of the list request starts the direct-address request instead of
     * delivering the error message.
     */
    private boolean isPlayRaw;

    public LineInitDataUnEncryptProvider(LineUrlConvert convertListener, String sharpnessType) {
        this(convertListener, sharpnessType, false);

    }

    public LineInitDataUnEncryptProvider(LineUrlConvert convertListener, String sharpnessType, boolean isPlayRaw) {
        this.convertListener = convertListener;
        this.sharpnessType = sharpnessType;
        this.isPlayRaw = isPlayRaw;
    }

    @Override
    public void handleRawData(final String rawData, String courseId) {

        onProviderDataStart();
        // onProviderDataStart has already fired, so listeners see a start and then this error,
        // with no network call.
        if (TextUtils.isEmpty(rawData)) {
            Bundle arg = BundlePool.obtain();
            arg.putString("string_arg1", "视频id不能为空");
            onProviderError(arg);
            return;
        }
        JsonCallback<LineListGetResponse> localCallback = new JsonCallback<LineListGetResponse>(LineListGetResponse.class) {

            @Override
            public void onFailure(String msg) {

                // rawData and courseId are captured from handleRawData, so the fallback asks for
                // the same video in the same course.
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
                // A missing body or rt, or an empty lines list, ends here. The server's msg is
                // used when a body exists; otherwise the callback's msg is used.
                if (video == null || video.rt == null || CollectionsUtil.isListEmpty(video.rt.lines)) {
                    onFailure(video == null ? msg : video.msg);
                    return;
                }


                String videoPath = "";
                // 如果对地址进行处理；
                List<String> lineNameList = new ArrayList<>();
                int index = -1;
                LineListGetResponse.StreamLine backupLine = null;

                // Names of all lines are collected in order. The address, index and line are
                // overwritten by each default line that has a URL, so the last such line decides.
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
                    // -1 means no default line with a URL was found. The stored list is still
                    // usable by whoever reads the group.
                    getGroupValue().putInt("value_service_line_select_index", index);
                    // 验证选择的情况；
                    int value = (int) (Math.pow(2, lineNameList.size()) - 1);
                    getGroupValue().putInt("value_service_line_binary_check", value);
                    // 此处修改统计类型为线路类型；
                    if (backupLine != null) {
                        // Reuses the record already stored in the group when there is one;
                        // otherwise a new record is stored first, so later readers of the key get
                        // this same object.
                        VideoLineStaticInfo staticInfo = (VideoLineStaticInfo) getGroupValue().get("value_statistics_info");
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

                // Reached even after the group value and statistics were updated. With isPlayRaw
                // set, this failure also triggers the direct-address fallback.
                if (TextUtils.isEmpty(videoPath)) {
                    onFailure("视频地址为空");
                    return;
                }

                Bundle arg = BundlePool.obtain();
                arg.putString("string_arg1", videoPath);
                // The complete rt object is attached alongside the chosen address under
                // serial_arg1.
                arg.putSerializable("serial_arg1", video.rt);
                Uri uri = Uri.parse(videoPath);
                arg.putParcelable("provider_uri_data", uri);
                onProviderMediaDataSuccess(arg);
            }
        };
        // Releases the callbacks of the previous list request and of any fallback request before
        // registering the new one.
        cancel();
        this.callback = localCallback;
        TreeMap<String, String> pramarms = new TreeMap<>();
        pramarms.put("videoId", rawData);
        pramarms.put("courseId", courseId);
        if (!TextUtils.isEmpty(sharpnessType) && TextUtils.isDigitsOnly(sharpnessType)) {
            pramarms.put("businessType", sharpnessType);
        }
        // The student path is always used here; this provider has no isZDKY switch.
        RetrofitSender.sendPost(IjkIP.LIVE +"/", "app-commserv-live/student/live/getLineList", IjkIP.isPassAli, pramarms, localCallback);
        NetRequestManager.getInstance().addNetCallback(localCallback);
    }

    /**
     * 请求视频的直接播放地址；
     */
    private void requestRawVideoUrl(String videoId, String classId) {
        // Errors from this request always end in onProviderError, because there is no further
        // fallback after it.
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
                // Only the first returned entry is read. Its convertUrl wins when it is non-empty,
                // otherwise videoUrl is used, and no convertListener rewriting is applied.
                RawLineGetResponse.RtBean rtBean = video.rt.get(0);
                String videoPath = TextUtils.isEmpty(rtBean.convertUrl) ? rtBean.videoUrl : rtBean.convertUrl;


                if (TextUtils.isEmpty(videoPath)) {
                    onFailure("视频地址为空");
                    return;
                }

                Bundle arg = BundlePool.obtain();
                arg.putString("string_arg1", videoPath);
                // This path attaches the single chosen entry, not a line list, under serial_arg1.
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
        // Goes to the TEACHER host with isPassAli set to false, unlike the list request.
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
        // The base teardown runs first, then both pending callbacks are released.
        super.destroy();
        cancel();
    }
}
