/*
 * Builds what a line switch for one video needs: the change-line request, a converter for its
 * reply, the reply class and the listener to notify. The three public fields are set by the caller
 * before use. The request reads videoId from this object and uuid from an earlier line-list
 * response. The converter carries decodeProvider and the requested line.
 */
package tv.danmaku.ijk.media.example.defaultImpl;

import java.util.TreeMap;

import tv.danmaku.ijk.media.example.bean.LineChangeResponse;
import tv.danmaku.ijk.media.example.bean.LineListGetResponse;
import tv.danmaku.ijk.media.example.net.IjkIP;
import tv.danmaku.ijk.media.example.net.IjkUrl;
import tv.danmaku.ijk.media.example.util.LineSelectHelper;
import tv.danmaku.ijk.media.example.util.LineSelectHelper.LineInfo;
import tv.danmaku.ijk.media.example.util.LineSelectHelper.LineRequestInfo;
import tv.danmaku.ijk.media.example.util.LineSelectHelper.LineResponseConvert;
import tv.danmaku.ijk.media.example.util.LineSelectHelper.LineUrlDecodeProvider;
import tv.danmaku.ijk.media.example.util.LineSelectHelper.OnLineChangeRequestListener;

public class DefaultLineChangeProvider implements LineSelectHelper.LineChangeProvider<LineListGetResponse, LineChangeResponse> {

    public OnLineChangeRequestListener<LineChangeResponse> mOnLineChangeRequestListener;
    public String videoId;
    public LineUrlDecodeProvider decodeProvider;

    @Override
    public LineRequestInfo getLineChangeRequestInfo(LineInfo targetLine, LineListGetResponse lineResponse) {
        LineRequestInfo info = new LineRequestInfo();
        info.requestPath = IjkUrl.Change_Line_Url;
        info.requestHost = IjkIP.LIVE;
        info.isGateway = false;
        // A TreeMap keeps parameters sorted by key (lineId, uuid, videoId) whatever the insertion
        // order. It accepts a null value, so a null videoId is still sent as a key.
        info.requestParams = new TreeMap<>();
        info.requestParams.put("videoId", videoId);
        // uuid is added only when an earlier line-list response and its rt are present. Otherwise
        // the request has no uuid entry.
        if (lineResponse != null && lineResponse.rt != null)
            info.requestParams.put("uuid", lineResponse.rt.uuid);
        // With no target line the request carries no lineId.
        if (targetLine != null)
            info.requestParams.put("lineId", targetLine.lineId);
        return info;
    }

    @Override
    public LineResponseConvert<LineChangeResponse> getLineChangeResponseConvert(LineInfo targetLine, LineListGetResponse rawResponse) {
        // A new converter is made on each call, so each reply is mapped with the line that was
        // asked for.
        DefaultLineChangeResponseConvert convert = new DefaultLineChangeResponseConvert();
        convert.decodeProvider = decodeProvider;
        convert.target = targetLine;
        return convert;
    }

    @Override
    public Class<LineChangeResponse> getLineChangeClass(LineInfo targetLine, LineListGetResponse rawResponse) {
        return LineChangeResponse.class;
    }

    @Override
    public OnLineChangeRequestListener<LineChangeResponse> getChangeRequestListener(LineInfo targetLine, LineListGetResponse rawResponse) {
        // This is null until the caller assigns mOnLineChangeRequestListener.
        return mOnLineChangeRequestListener;
    }
}
