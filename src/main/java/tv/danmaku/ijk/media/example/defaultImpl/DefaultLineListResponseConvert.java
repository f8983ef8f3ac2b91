/*
 * Maps each StreamLine of a line-list reply to one LineInfo, in the same order. It copies the
 * default flag, id and name, and decodes the URL when decodeProvider is set. A missing reply, rt
 * or line list gives null, never an empty list.
 */
package tv.danmaku.ijk.media.example.defaultImpl;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.example.bean.LineListGetResponse;
import tv.danmaku.ijk.media.example.util.CollectionsUtil;
import tv.danmaku.ijk.media.example.util.LineSelectHelper.LineInfo;
import tv.danmaku.ijk.media.example.util.LineSelectHelper.LineResponseConvert;
import tv.danmaku.ijk.media.example.util.LineSelectHelper.LineUrlDecodeProvider;

public class DefaultLineListResponseConvert implements LineResponseConvert<LineListGetResponse> {

    public LineUrlDecodeProvider decodeProvider;

    @Override
    public List<LineInfo> convert2LineInfo(LineListGetResponse rawResponse) {
        // Callers get null, not an empty list, so they must null-check the result.
        if (rawResponse == null || rawResponse.rt == null)
            return null;
        // An empty lines list also yields null. A reply with three lines yields three entries.
        if (CollectionsUtil.isListEmpty(rawResponse.rt.lines))
            return null;
        List<LineInfo> lineInfoList = new ArrayList<>();
        for (LineListGetResponse.StreamLine streamLine : rawResponse.rt.lines) {
            LineInfo lineInfo = new LineInfo();
            lineInfo.isDefault = streamLine.lineDefault;
            lineInfo.lineId = streamLine.lineID;
            lineInfo.lineName = streamLine.lineName;
            // Without decodeProvider the URL is copied unchanged.
            if (decodeProvider != null)
                lineInfo.lineUrl = decodeProvider.decodeVideoUrl(streamLine.lineUrl);
            else
                lineInfo.lineUrl = streamLine.lineUrl;
            lineInfoList.add(lineInfo);
        }
        return lineInfoList;
    }
}
