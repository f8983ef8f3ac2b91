/*
 * Requests a replacement playback address for a different line of a video and passes it to the
 * provider's listeners. handleRawData signals start, builds a response callback, releases the
 * previous request's callback, then posts the video, uuid, line and course ids to one of two
 * changeLineNew paths picked by isZDKY and registers the callback with NetRequestManager. On
 * success the returned address, optionally rewritten by the LineUrlConvert, is delivered as a
 * string and as a Uri. On any failure the message is delivered as an error. cancel and destroy
 * release the callback of the latest request.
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

public class LineChangeDataProvider extends BaseDataProvider<LineChangeDataProvider.LineChangeInfo> {

    /**
     * Holds the callback of the most recent request so that cancel and destroy can release it.
     */
    private JsonCallback<LineChangeResponse> callback;
    /**
     * Selects the kaoyan path instead of the student path. It is read only when the request is
     * sent, so it must be set before handleRawData is called.
     */
    private boolean isZDKY = false;
    /**
     * Optional. When it is null, the server's address is played unchanged.
     */
    private LineUrlConvert convertListener;

    public LineChangeDataProvider(LineUrlConvert convertListener) {
        this.convertListener = convertListener;
    }

    public void setIsZDKY(boolean isZDKY) {
        this.isZDKY = isZDKY;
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
                // An empty rt counts as a failure. The server's msg is passed on when a body was
                // parsed; otherwise the callback's own msg is used.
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
                Uri uri = Uri.parse(videoPath);
                arg.putParcelable("provider_uri_data", uri);
                onProviderMediaDataSuccess(arg);
                // Set only after a usable address has been delivered, and never on the failure
                // paths.
                VideoActionUtil.getInstance().setChangeLine(true);
            }
        };
        // Only the latest request is kept. An earlier one is released before it is replaced.
        cancel();
        this.callback = localCallback;
        // The TreeMap keeps the parameters sorted by key. courseId comes from the method argument,
        // not from rawData.
        TreeMap<String, String> pramarms = new TreeMap<>();
        pramarms.put("videoId", rawData.videoId);
        pramarms.put("uuid", rawData.uuid);
        pramarms.put("lineId", rawData.lineId);
        pramarms.put("courseId", courseId);
        if (isZDKY) {
            RetrofitSender.sendPost(IjkIP.LIVE +"/", "app-commserv-live/kaoyan/live/changeLineNew", IjkIP.isPassAli, pramarms, localCallback);

        } else {
            RetrofitSender.sendPost(IjkIP.LIVE +"/", "app-commserv-live/student/live/changeLineNew", IjkIP.isPassAli, pramarms, localCallback);

        }
        NetRequestManager.getInstance().addNetCallback(localCallback);

        // The statistics record is submitted as soon as the request is sent, before any response
        // arrives. It is submitted only when a group value is attached.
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
