/*
 * Requests a replacement playback address for a different line through the student changeLine
 * endpoint, which has no isZDKY switch. handleRawData signals start, releases the previous
 * callback, posts the video id, course id, uuid and line id, and registers the new callback with
 * NetRequestManager. The response becomes a string and a Uri on success, or an error bundle on
 * failure. cancel and destroy release only the callback of the latest request.
 */
package tv.danmaku.ijk.media.example.custom.dataprovider;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.net.JsonCallback;
import com.lantalio.net.retrofit.RetrofitSender;

import java.util.TreeMap;

import tv.danmaku.ijk.media.example.bean.LineChangeResponse;
import tv.danmaku.ijk.media.example.bean.VideoLineStaticInfo;
import tv.danmaku.ijk.media.example.datahandle.BaseDataProvider;
import tv.danmaku.ijk.media.example.net.IjkIP;
import tv.danmaku.ijk.media.example.statistics.StaticsHelper;
import tv.danmaku.ijk.media.example.statistics.VideoActionUtil;
import tv.danmaku.ijk.media.example.util.BundlePool;
import tv.danmaku.ijk.media.example.util.NetRequestManager;

public class LineChangeDataUnEncryptProvider extends BaseDataProvider<LineChangeDataUnEncryptProvider.LineChangeInfo> {

    /**
     * Referenced by cancel, so only the request started last can be released from here.
     */
    private JsonCallback<LineChangeResponse> callback;

    /**
     * When it is null, rt is played exactly as returned.
     */
    private LineUrlConvert convertListener;

    public LineChangeDataUnEncryptProvider(LineUrlConvert convertListener) {
        this.convertListener = convertListener;
    }

    @Override
    public void handleRawData(final LineChangeInfo rawData, String courseId) {

        onProviderDataStart();
        JsonCallback<LineChangeResponse> localCallback = new JsonCallback<LineChangeResponse>(LineChangeResponse.class) {

            @Override
            public void onFailure(String msg) {
                Bundle arg = BundlePool.obtain();
                arg.putString("string_arg1", msg);
                onProviderError(arg);
            }

            @Override
            public void onSuccess(String msg, LineChangeResponse video) { // 视频地址；
                // A missing body and an empty rt are both routed through onFailure, so every
                // failure produces the same error bundle carrying string_arg1.
                if (video == null || TextUtils.isEmpty(video.rt)) {
                    onFailure(video == null ? msg : video.msg);
                    return;
                }
                String videoPath = null;
                // 如果对地址进行处理；
                if (convertListener != null) {
                    videoPath = convertListener.convert(video.rt);
                } else {
                    videoPath = video.rt;
                }
                Bundle arg = BundlePool.obtain();
                arg.putString("string_arg1", videoPath);
                // The same address goes out twice: as text under string_arg1 and parsed as a Uri
                // under provider_uri_data.
                Uri uri = Uri.parse(videoPath);
                arg.putParcelable("provider_uri_data", uri);
                onProviderMediaDataSuccess(arg);
                VideoActionUtil.getInstance().setChangeLine(true);
            }
        };
        // The previous request is released before being replaced, so cancel releases the only pending one.
        cancel();
        this.callback = localCallback;
        // The TreeMap orders the four parameters by key, so the order of the put calls below does
        // not change the map's contents.
        TreeMap<String, String> pramarms = new TreeMap<>();
        pramarms.put("videoId", rawData.videoId);
        pramarms.put("courseId", courseId);
        pramarms.put("uuid", rawData.uuid);
        pramarms.put("lineId", rawData.lineId);
        RetrofitSender.sendPost(IjkIP.LIVE +"/", "app-commserv-live/student/live/changeLine", IjkIP.isPassAli, pramarms, localCallback);
        NetRequestManager.getInstance().addNetCallback(localCallback);

        // Submitted right after sending, with no wait for a response, and skipped when no group
        // value is attached. The record sent is whatever is stored under value_statistics_info.
        if (getGroupValue() != null) {
            // 上传清晰度、线路切换记录；
            VideoLineStaticInfo staticInfo = (VideoLineStaticInfo) getGroupValue().get("value_statistics_info");
            StaticsHelper.getInstance().submitVideoLineRequest(staticInfo);
        }
    }

    @Override
    public void cancel() {
        NetRequestManager.getInstance().releaseNetCallback(callback);
    }

    @Override
    public void destroy() {
        super.destroy();
        cancel();
    }

    public static class LineChangeInfo {

        public String videoId;

        public String uuid;

        public String lineId;


    }
}
