/*
 * Folds the three subtitle-list callbacks into one abstract onSubtitleListEvent(flag, param),
 * keyed by Start, Result or Error. Only Result passes a payload, the subtitle list. The
 * DefaultJson argument reaches only childListener.
 */
package tv.danmaku.ijk.media.example.defaultImpl;

import com.lantalio.net.DefaultJson;

import java.util.List;

import tv.danmaku.ijk.media.example.util.SubtitleHelper.OnSubtitleListResultListener;
import tv.danmaku.ijk.media.example.util.SubtitleHelper.SubtitleInfo;

/**
 * Each callback runs onSubtitleListEvent first, then forwards the same call to childListener if
 * one is set.
 */
public abstract class OnSubtitleListResultImpl implements OnSubtitleListResultListener {

    /**
     * An optional chained listener. While it is null, nothing is forwarded.
     */
    public OnSubtitleListResultListener childListener;
    /**
     * Flag values handed to onSubtitleListEvent: 0 start, 1 result, 2 error.
     */
    public static final int Start = 0;
    public static final int Result = 1;
    public static final int Error = 2;

    @Override
    public void onSubtitleListRequestStart() {
        onSubtitleListEvent(Start, null);
        if (childListener != null)
            childListener.onSubtitleListRequestStart();
    }

    @Override
    public void onSubtitleListResult(List<SubtitleInfo> list, DefaultJson defaultJson) {
        // defaultJson is not given to the event; only the forwarded call receives it.
        onSubtitleListEvent(Result, list);
        if (childListener != null)
            childListener.onSubtitleListResult(list, defaultJson);
    }

    @Override
    public void onSubtitleListError() {
        onSubtitleListEvent(Error, null);
        if (childListener != null)
            childListener.onSubtitleListError();
    }

    /**
     * param holds the subtitle list for Result and is null for Start and Error.
     */
    public abstract void onSubtitleListEvent(int flag, Object param);

}
