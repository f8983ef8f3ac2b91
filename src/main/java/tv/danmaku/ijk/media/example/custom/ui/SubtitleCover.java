/*
 * Shows the current subtitle line along the bottom of the player, writing the same text into two
 * TextViews: one painted as a 2px stroke outline and one drawn normally. Subtitle sources go to a
 * SubtitleHelper through one of three init methods, and the language names and default index are
 * published as the group values "value_subtitle_name_list" and "value_subtitle_select_index" for
 * other receivers. Visibility follows the group value "value_ui_controller_has_subtitle", which
 * also gates the text updates on each progress event. onReceiverBind must run before video or
 * custom events arrive, because it looks up both TextViews; unbind destroys the helper.
 */
package tv.danmaku.ijk.media.example.custom.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.net.DefaultJson;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.player.IPlayer;
import tv.danmaku.ijk.media.example.receiver.IReceiverGroup;
import tv.danmaku.ijk.media.example.ui.cover.BaseCover;
import tv.danmaku.ijk.media.example.util.CollectionsUtil;
import tv.danmaku.ijk.media.example.util.SubtitleHelper;
import tv.danmaku.ijk.media.example.util.Util;

public class SubtitleCover extends BaseCover {
    /**
     * Kept so onCustomEvent can resolve dimension resources into pixel sizes.
     */
    private Context context;
    /**
     * Outline copy of the subtitle; it always receives the same text as mContentTv.
     */
    private TextView mStrockTv;
    private TextView mContentTv;

    /**
     * Written only by the group value listener, so it stays false and progress events are ignored
     * until "value_ui_controller_has_subtitle" is updated.
     */
    private boolean hasSubtitle;
    /**
     * Built from the application context rather than the context passed to the cover.
     */
    private SubtitleHelper mSubtitleHelper;

    public SubtitleCover(Context context) {
        super(context);
        this.context = context;
        mSubtitleHelper = new SubtitleHelper(context.getApplicationContext());
    }

    /**
     * Forwards a request-based source, with its response converter and parser, to the helper.
     * Unlike the list overload, it publishes no name list or index here.
     */
    public <T extends DefaultJson> void initSubtitleList(SubtitleHelper.SubtitleRequestInfo subtitleRequestInfo,
                                                         SubtitleHelper.SubtitleResponseConvert<T> subtitleResponseConvert,
                                                         Class<T> responseClass,
                                                         SubtitleHelper.SubtitleParseProvider subtitleParseProvider,
                                                         SubtitleHelper.OnSubtitleListResultListener onSubtitleListResultListener) {
        if (mSubtitleHelper != null)
            mSubtitleHelper.initSubtitleDownloadList(subtitleRequestInfo, subtitleResponseConvert,
                    responseClass, subtitleParseProvider, onSubtitleListResultListener);
    }

    /**
     * Registers ready-made subtitle infos and publishes them at once. Example: [en, zh(default),
     * ja] publishes ["en","zh","ja"] with index 1. A null or empty list publishes an empty name
     * list with index -1.
     */
    public void initSubtitleList(List<SubtitleHelper.SubtitleInfo> subtitleInfos, SubtitleHelper.SubtitleParseProvider subtitleParseProvider) {
        if (mSubtitleHelper != null)
            mSubtitleHelper.initSubtitleDownloadList(subtitleInfos, subtitleParseProvider);

        List<String> subTitles = new ArrayList<>();
        int selectIndex = -1;
        if (subtitleInfos != null) {
            for (int i = 0; i < subtitleInfos.size(); i++) {
                SubtitleHelper.SubtitleInfo subtitleInfo = subtitleInfos.get(i);
                subTitles.add(subtitleInfo.languageName);
                // A later default entry overwrites an earlier one, so the last default wins.
                if (subtitleInfo.isDefault) selectIndex = i;
            }
        }
        getGroupValue().putObject("value_subtitle_name_list", subTitles);
        getGroupValue().putInt("value_subtitle_select_index", selectIndex);
    }

    public void initSubtitleListByVideoId(String minovideoId, String minoUserId, SubtitleHelper.SubtitleParseProvider subtitleParseProvider, final SubtitleHelper.OnSubtitleListResultListener listResultListener) {
        if (mSubtitleHelper != null) {
            if (!TextUtils.isEmpty(minovideoId))
                mSubtitleHelper.initSubtitleListByVideoId(minovideoId, minoUserId, subtitleParseProvider, new SubtitleHelper.OnSubtitleListResultListener() {
                    @Override
                    public void onSubtitleListRequestStart() {
                        if (listResultListener != null) listResultListener.onSubtitleListRequestStart();
                    }

                    @Override
                    public void onSubtitleListResult(List<SubtitleHelper.SubtitleInfo> subtitleInfos, DefaultJson array) {
                        // The caller's listener is notified first, and then the names and default
                        // index are published the same way as in the list overload.
                        if (listResultListener != null)
                            listResultListener.onSubtitleListResult(subtitleInfos, array);

                        List<String> subTitles = new ArrayList<>();
                        int selectIndex = -1;
                        if (subtitleInfos != null) {
                            for (int i = 0; i < subtitleInfos.size(); i++) {
                                SubtitleHelper.SubtitleInfo subtitleInfo = subtitleInfos.get(i);
                                subTitles.add(subtitleInfo.languageName);
                                if (subtitleInfo.isDefault) selectIndex = i;
                            }
                        }
                        getGroupValue().putObject("value_subtitle_name_list", subTitles);
                        getGroupValue().putInt("value_subtitle_select_index", selectIndex);
                    }

                    @Override
                    public void onSubtitleListError() {
                        if (listResultListener != null) listResultListener.onSubtitleListError();
                    }
                });
            // Runs right after the request is issued, and also when the id is empty. Receivers see
            // no list and index -1 until onSubtitleListResult publishes new values.
            getGroupValue().putObject("value_subtitle_name_list", null);
            getGroupValue().putInt("value_subtitle_select_index", -1);
        }
    }

    /**
     * Always asks the helper to switch, but publishes -1 for an index outside 0..size-1. With 3
     * downloads, index 3 publishes -1 and index 2 publishes 2.
     */
    private void changeSubtitleLanguage(int index) {
        if (mSubtitleHelper != null) {
            mSubtitleHelper.changeSubtitleLanguage(index);
            if (index >= mSubtitleHelper.mSubtitleDownloadList.size() || index < 0) {
                getGroupValue().putInt("value_subtitle_select_index", -1);
            } else {
                getGroupValue().putInt("value_subtitle_select_index", index);
            }
        }
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        mStrockTv = (TextView) findViewById(R.id.ijk_layout_subtitle_cover_stroke_tv);
        // Stroke style with width 2 makes this view draw only the outline of the glyphs;
        // mContentTv keeps its default paint.
        if (mStrockTv.getPaint() != null) {
            mStrockTv.getPaint().setStrokeWidth(2);
            mStrockTv.getPaint().setStyle(Paint.Style.STROKE);
        }
        mContentTv = (TextView) findViewById(R.id.ijk_layout_subtitle_cover_content_tv);
        // Registered here and removed in onReceiverUnBind, so updates arrive only while the cover
        // is bound.
        getGroupValue().registerOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
    }

    private IReceiverGroup.OnGroupValueUpdateListener mOnGroupValueUpdateListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{"value_ui_controller_has_subtitle"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            if (TextUtils.equals(key, "value_ui_controller_has_subtitle")) {
                // The value must be a non-null Boolean, because the cast unboxes it.
                hasSubtitle = (boolean) value;
                setCoverVisibility(hasSubtitle ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    public void onReceiverUnBind() {
        // The listener is unregistered before the helper is destroyed, and super runs last.
        getGroupValue().unregisterOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
        if (mSubtitleHelper != null) mSubtitleHelper.destory();
        super.onReceiverUnBind();
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
    }

    @Override
    public void onGestureEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onVideoEvent(int eventCode, Bundle bundle) {
        // ACTION_PROGRESS_MEC: playback position update
        if (eventCode == IPlayer.ACTION_PROGRESS_MEC && hasSubtitle) {
            if (mSubtitleHelper != null) {
                // The position from "long_arg1" (default 0) is passed to the helper unchanged to
                // look up the line for that time.
                long time = bundle.getLong("long_arg1", 0);
                String content = mSubtitleHelper.getSubtitleContent(time);
                // A null result becomes an empty string, so the previous line is cleared instead
                // of staying on screen.
                mStrockTv.setText(content != null ? content : "");
                mContentTv.setText(content != null ? content : "");
            }
        }
    }

    @Override
    public void onCustomEvent(int eventCode, Bundle bundle) {
        // -999: orientation changed, int_arg1 == 1 means landscape
        if (eventCode == -999) {
            int orientation = bundle.getInt("int_arg1", 0);
            // Any value other than 1, including a missing key read as 0, selects the portrait
            // sizes.
            boolean isLandscape = orientation == 1;
            // getDimensionPx returns pixels, hence COMPLEX_UNIT_PX; the same padding dimension is
            // applied to all four sides of both views.
            mStrockTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_subtitle_txt_size : R.dimen.por_ijk_subtitle_txt_size));
            mStrockTv.setPadding(Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_subtitle_padding : R.dimen.por_ijk_subtitle_padding),
                    Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_subtitle_padding : R.dimen.por_ijk_subtitle_padding),
                    Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_subtitle_padding : R.dimen.por_ijk_subtitle_padding),
                    Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_subtitle_padding : R.dimen.por_ijk_subtitle_padding));
            mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_subtitle_txt_size : R.dimen.por_ijk_subtitle_txt_size));
            mContentTv.setPadding(Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_subtitle_padding : R.dimen.por_ijk_subtitle_padding),
                    Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_subtitle_padding : R.dimen.por_ijk_subtitle_padding),
                    Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_subtitle_padding : R.dimen.por_ijk_subtitle_padding),
                    Util.getDimensionPx(context, isLandscape ? R.dimen.land_ijk_subtitle_padding : R.dimen.por_ijk_subtitle_padding));
        }
    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        // -1999: subtitle language selected, int_arg1 is the index
        if (eventCode == -1999) {
            int index = bundle.getInt("int_arg1");
            // Ignored while the helper has no downloaded subtitles; the index itself is not
            // checked here, only when changeSubtitleLanguage publishes it.
            if (mSubtitleHelper != null && !CollectionsUtil.isListEmpty(mSubtitleHelper.mSubtitleDownloadList))
                changeSubtitleLanguage(index);
        }
        // Every event, handled or not, is passed on to super, and its result is returned.
        return super.onPrivateEvent(eventCode, bundle);
    }

    @Override
    public void onUiReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.ijk_layout_subtitle_cover, null);
    }

    @Override
    public int getCoverLevel() {
        return super.getCoverLevel();
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        // Full width and content height, pinned to the bottom of the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        return layoutParams;
    }

    /**
     * Delegates to the helper only; the published name list and index are left as they are.
     */
    public void clear() {
        if (mSubtitleHelper != null) mSubtitleHelper.clear();
    }
}
