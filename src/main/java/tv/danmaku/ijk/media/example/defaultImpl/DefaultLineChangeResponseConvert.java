/*
 * Turns a change-line reply into a list of exactly one LineInfo. Its name and id come from the
 * requested line, and its URL is the reply's rt, passed through decodeProvider when one is set.
 */
package tv.danmaku.ijk.media.example.defaultImpl;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.example.bean.LineChangeResponse;
import tv.danmaku.ijk.media.example.util.LineSelectHelper.LineInfo;
import tv.danmaku.ijk.media.example.util.LineSelectHelper.LineResponseConvert;
import tv.danmaku.ijk.media.example.util.LineSelectHelper.LineUrlDecodeProvider;

public class DefaultLineChangeResponseConvert implements LineResponseConvert<LineChangeResponse> {
    public LineInfo target;
    public LineUrlDecodeProvider decodeProvider;

    @Override
    public List<LineInfo> convert2LineInfo(LineChangeResponse lineChangeResponse) {
        List<LineInfo> list = new ArrayList<>();
        LineInfo lineInfo = new LineInfo();
        // With no target, lineName and lineId keep whatever LineInfo starts with.
        if (target != null) {
            lineInfo.lineName = target.lineName;
            lineInfo.lineId = target.lineId;
        }
        // Set unconditionally, since the single entry is the only line on offer.
        lineInfo.isDefault = true;
        // The reply itself must not be null, because rt is read from it on both branches.
        if (decodeProvider != null)
            lineInfo.lineUrl = decodeProvider.decodeVideoUrl(lineChangeResponse.rt);
        else
            lineInfo.lineUrl = lineChangeResponse.rt;
        list.add(lineInfo);
        return list;
    }
}
