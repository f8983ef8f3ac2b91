/*
 * A BaseVideoView subclass that plays a video from a local path, a URL or a video id, and logs
 * playback actions to VideoActionUtil. At construction it enables gestures and the gravity sensor,
 * seeds the shared group value with controller flags, registers covers and listeners, and adds
 * orientation and video-info event producers. The group value is the state shared with the covers:
 * titles, line lists, subtitle and rate selections and statistics all live there. Overriding
 * setVideoUri and setVideoInfo resets that per-video state first. Player events become statistics
 * actions, and UI events switch line, rate or decoder, or move to another video.
 */
package tv.danmaku.ijk.media.example.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.lantalio.net.DefaultJson;

import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.example.bean.LineListGetResponse;
import tv.danmaku.ijk.media.example.bean.VideoLineStaticInfo;
import tv.danmaku.ijk.media.example.custom.dataprovider.LineChangeDataProvider;
import tv.danmaku.ijk.media.example.custom.dataprovider.LineChangeDataUnEncryptProvider;
import tv.danmaku.ijk.media.example.custom.dataprovider.LineInitDataProvider;
import tv.danmaku.ijk.media.example.custom.dataprovider.LineInitDataUnEncryptProvider;
import tv.danmaku.ijk.media.example.custom.dataprovider.LineUrlConvert;
import tv.danmaku.ijk.media.example.custom.ui.ControllerCover;
import tv.danmaku.ijk.media.example.custom.ui.GestureCover;
import tv.danmaku.ijk.media.example.custom.ui.LoadingCover;
import tv.danmaku.ijk.media.example.custom.ui.MobileNetBeginCover;
import tv.danmaku.ijk.media.example.custom.ui.MobileNetMiddleCover;
import tv.danmaku.ijk.media.example.custom.ui.NetErrorCover;
import tv.danmaku.ijk.media.example.custom.ui.ReplayCover;
import tv.danmaku.ijk.media.example.custom.ui.SubtitleCover;
import tv.danmaku.ijk.media.example.custom.ui.UnknowErrorCover;
import tv.danmaku.ijk.media.example.datahandle.BaseDataProvider;
import tv.danmaku.ijk.media.example.listener.GravitySensorInteruptListener;
import tv.danmaku.ijk.media.example.player.IPlayer;
import tv.danmaku.ijk.media.example.producer.OrientationEventProducer;
import tv.danmaku.ijk.media.example.producer.VideoInfoEventProducer;
import tv.danmaku.ijk.media.example.receiver.BaseReciver;
import tv.danmaku.ijk.media.example.receiver.IReceiverGroup;
import tv.danmaku.ijk.media.example.receiver.ReceiverManager;
import tv.danmaku.ijk.media.example.statistics.StaticsHelper;
import tv.danmaku.ijk.media.example.statistics.VideoActionUtil;
import tv.danmaku.ijk.media.example.ui.UiEventListener;
import tv.danmaku.ijk.media.example.util.CollectionsUtil;
import tv.danmaku.ijk.media.example.util.SubtitleHelper;
import tv.danmaku.ijk.media.example.util.Util;

/****
 *   主要区别在于增加了自定义事件，如 start stop error等
 *   因此负责业务的点数，如录到点等依赖于事件
 */
public class IjkPlayerVideoView extends BaseVideoView {

    public IjkPlayerVideoView(Context context) {
        super(context);
        initIjkPlayerVideoView();
    }

    public IjkPlayerVideoView(Context context, AttributeSet attr) {
        super(context, attr);
        initIjkPlayerVideoView();
    }

    public IjkPlayerVideoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initIjkPlayerVideoView();
    }

    /**
     * Shared by all three constructors. It runs after super() returns, so this class's field
     * initializers, including the listener objects registered by initCustomListener, have already
     * run. mVideoInfoEventProducer must be assigned before any setVideoUri or setVideoInfo call,
     * because clearVideoInfo notifies it.
     */
    private void initIjkPlayerVideoView() {
        setGestureBrightnessEnable(true);
        setGestureSeekEnable(true);
        setGestureVolumeEnable(true);
        setGestureDoubleEnable(true);
        setGravitySensorEnable(true);
        setGravitySensorEnableIgnoreSystemLock(false);
        setRenderType(0);
        setHighCoverContainerEnableInteruptTouch(true);
        initCustomGroupValue();
        initCustomReceiver();
        initCustomListener();
        addCustomEventProducer(mVideoViewOrientationEventProducer = new OrientationEventProducer());
        addCustomEventProducer(mVideoInfoEventProducer = new VideoInfoEventProducer());
    }

    /**
     * Identity of the current video-id source, kept so changeLine can rebuild a request for
     * another line. courseId is also overwritten by setStatisticInfo, even with null, and is read
     * by the subtitle request.
     */
    String videoId;
    String courseId;
    /**
     * A null converter selects the plain (UnEncrypt) providers in setDataSourceByVideoId and
     * changeLine; a non-null one selects the converter-based providers.
     */
    LineUrlConvert mLineChangeConvert;

    /**
     * Default controller flags for the covers. The rate label matches rateArrS[0], so it agrees
     * with rateIndex 0; share and shortcut start hidden.
     */
    private void initCustomGroupValue() {
        getGroupValue().putBoolean("value_ui_is_lock", false);
        getGroupValue().putString("value_ui_controller_rate", "1.0x");
        getGroupValue().putBoolean("value_ui_controller_has_rate", true);
        getGroupValue().putBoolean("value_ui_controller_has_line", true);
        getGroupValue().putBoolean("value_ui_controller_has_videolist", true);
        getGroupValue().putBoolean("value_ui_controller_has_next", true);
        getGroupValue().putBoolean("value_ui_controller_has_share", false);
        getGroupValue().putBoolean("value_ui_controller_has_shot_cut", false);
        getGroupValue().putBoolean("value_ui_controller_has_subtitle", true);
    }

    /**
     * The keys used here are the ones the rest of the class looks up. cover_moblienet_begin is not
     * added here, so checkNetToStart starts playback directly unless that cover is registered some
     * other way.
     */
    private void initCustomReceiver() {
        getReceiverGroup().addReceiver("cover_replay", new ReplayCover(getContext()));
        getReceiverGroup().addReceiver("cover_unknow_error", new UnknowErrorCover(getContext()));
        getReceiverGroup().addReceiver("cover_net_error", new NetErrorCover(getContext()));
        getReceiverGroup().addReceiver("cover_moblienet_middle", new MobileNetMiddleCover(getContext()));
        getReceiverGroup().addReceiver("cover_controller", new ControllerCover(getContext()));
        getReceiverGroup().addReceiver("cover_gesture", new GestureCover(getContext()));
        getReceiverGroup().addReceiver("cover_subtitle", new SubtitleCover(getContext()));
        getReceiverGroup().addReceiver("cover_loading", new LoadingCover(getContext()));
    }

    private void initCustomListener() {
        addVideoEventListener(mVideoEventListener);
        addUiEventListener(mUiEventListener);
        addGravitySensorInteruptListener(mGravitySensorInteruptListener);
        getGroupValue().registerOnGroupValueUpdateListener(mInternalGroupValueUpdataListener);
    }

    /**
     * Packs the arguments under the keys that the map overload and setStatisticInfo read.
     * Course_Id travels only through the map and reaches the view's courseId field via
     * setStatisticInfo.
     */
    public void startPlayByPath(String path, String courseId, CharSequence title, int track) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Title", title);
        data.put("Track", track);
        data.put("Course_Id", courseId);
        startPlayByPath(path, data);
    }

    /**
     * Plays a local path: no network and no cache. setVideoUri clears the title and statistics, so
     * both must be set after it. Title is read only if it is a CharSequence and Track only if it is an
     * Integer; other types fall back to null and 0.
     */
    public void startPlayByPath(String path, HashMap<String, Object> data) {
        CharSequence title = null;
        int track = 0;
        if (data != null) {
            Object objTitle = data.get("Title");
            if (objTitle != null && objTitle instanceof CharSequence) {
                title = (CharSequence) objTitle;
            }
            Object objTrack = data.get("Track");
            if (objTrack != null && objTrack instanceof Integer) {
                track = (Integer) objTrack;
            }
        }
        setVideoUri(Uri.parse(path), false, false);
        setTitle(title);
        setStatisticInfo(data);
        // track is multiplied by 1000 before start; for example, a track of 90 starts at 90000.
        start(track * 1000);
        // A direct path or URL has no subtitle list or line list, so both controller buttons are
        // hidden for this source.
        getGroupValue().putBoolean("value_ui_controller_has_subtitle", false);
        getGroupValue().putBoolean("value_ui_controller_has_line", false);
        StaticsHelper.getInstance().submitVideoLineRequest(null);
    }

    /**
     * The argument order differs from startPlayByPath: title comes before courseId here.
     */
    public void startPlayByUrl(String url, CharSequence title, String courseId, int track, boolean useCache) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Title", title);
        data.put("Track", track);
        data.put("Course_Id", courseId);
        startPlayByUrl(url, data, useCache);
    }

    /**
     * Same flow as startPlayByPath but marked as a network source, so start goes through the
     * mobile-network check. Title and Track follow the same type rules: a non-CharSequence title is
     * dropped and a non-Integer track becomes 0.
     */
    public void startPlayByUrl(String url, HashMap<String, Object> data, boolean useCache) {
        CharSequence title = null;
        int track = 0;
        if (data != null) {
            Object objTitle = data.get("Title");
            if (objTitle != null && objTitle instanceof CharSequence) {
                title = (CharSequence) objTitle;
            }
            Object objTrack = data.get("Track");
            if (objTrack != null && objTrack instanceof Integer) {
                track = (Integer) objTrack;
            }
        }
        setVideoUri(Uri.parse(url), true, useCache);
        setTitle(title);
        setStatisticInfo(data);
        // Takes the raw track; checkNetToStart does the multiplication by 1000 itself.
        checkNetToStart(track);
        getGroupValue().putBoolean("value_ui_controller_has_subtitle", false);
        getGroupValue().putBoolean("value_ui_controller_has_line", false);
        StaticsHelper.getInstance().submitVideoLineRequest(null);
    }

    /**
     * The map has no Course_Id or Str_Video_Id; preparePlayByVideoId adds both. The subtitle
     * request must follow preparePlayByVideoId because it reads the courseId field that
     * preparation sets.
     */
    public void startPlayByVideoId(String videoId, String courseId, CharSequence title, LineUrlConvert lineUrlConvert, int track) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Line_Convert", lineUrlConvert);
        data.put("Title", title);
        data.put("Track", track);
        preparePlayByVideoId(videoId, courseId, data);
        initVideoSubtitleByVideoId(videoId);
        checkNetToStart(track);
    }

    /**
     * When data is null, nothing records the ids. setStatisticInfo(null) then resets the courseId
     * field to null after setDataSourceByVideoId had set it, so the subtitle request carries no
     * course id. A missing or non-Integer Track starts at 0.
     */
    public void startPlayByVideoId(String videoId, String courseId, HashMap<String, Object> data) {
        int track = 0;
        if (data != null) {
            Object objTrack = data.get("Track");
            if (objTrack != null && objTrack instanceof Integer) {
                track = (Integer) objTrack;
            }
        }
        preparePlayByVideoId(videoId, courseId, data);
        initVideoSubtitleByVideoId(videoId);
        checkNetToStart(track);
    }

    /**
     * Mutates the caller's map by adding Str_Video_Id and Course_Id, so setStatisticInfo finds
     * them. The title is read before setDataSourceByVideoId, whose setVideoInfo clears the title
     * and statistics; both are therefore written again afterwards.
     */
    public void preparePlayByVideoId(String videoId, String courseId, HashMap<String, Object> data) {
        CharSequence title = null;
        if (data != null) {
            Object objTitle = data.get("Title");
            if (objTitle != null && objTitle instanceof CharSequence) {
                title = (CharSequence) objTitle;
            }
        }
        if (data != null) {
            data.put("Str_Video_Id", videoId);
        }
        if (data != null) {
            data.put("Course_Id", courseId);
        }
        setDataSourceByVideoId(videoId, courseId, data);
        setTitle(title);
        setStatisticInfo(data);
    }

    /**
     * Like startPlayByVideoId but sends no subtitle request. The subtitle button is hidden after
     * start instead of being set by initVideoSubtitleByVideoId.
     */
    public void startPlayByVideoIdNoSubtitle(String videoId, String courseId, HashMap<String, Object> data) {
        int track = 0;
        if (data != null) {
            Object objTrack = data.get("Track");
            if (objTrack != null && objTrack instanceof Integer) {
                track = (Integer) objTrack;
            }
        }
        preparePlayByVideoId(videoId, courseId, data);
        checkNetToStart(track);
        getGroupValue().putBoolean("value_ui_controller_has_subtitle", false);
    }

    public void startPlayByVideoIdNoSubtitle(String videoId, String courseId, CharSequence title, LineUrlConvert lineUrlConvert, int track) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Line_Convert", lineUrlConvert);
        data.put("Track", track);
        data.put("Title", title);
        preparePlayByVideoId(videoId, courseId, data);
        checkNetToStart(track);
        getGroupValue().putBoolean("value_ui_controller_has_subtitle", false);
    }

    // On mobile network the begin cover asks the user before playback starts
    private void checkNetToStart(int track) {
        MobileNetBeginCover cover = (MobileNetBeginCover) getReceiverGroup().getReceiver("cover_moblienet_begin");
        // Playback is handed to the cover only when the cover is registered, its clickPlay is
        // still false and value_net_state is 0. In any other case it starts immediately at track *
        // 1000.
        if (cover != null && !cover.clickPlay && getGroupValue().getInt("value_net_state") == 0) {
            // The cover keeps the already-scaled start position so it can start playback later.
            cover.setTrack(track * 1000);
            cover.setMobileNetBeginCoverVisiable(true);
        } else {
            start(track * 1000);
        }
    }

    /**
     * Requests the subtitle list for videoId, using the current courseId field, and optimistically
     * shows the subtitle button. mSubtitleListResultListener hides the button again on an empty
     * list or an error. Clearing the name list and setting the selection to -1 discards any
     * previous video's subtitle choice.
     */
    public void initVideoSubtitleByVideoId(String videoId) {
        BaseReciver subtitleCover = (BaseReciver) getReceiverGroup().getReceiver("cover_subtitle");
        if (subtitleCover != null && subtitleCover instanceof SubtitleCover) {
            ((SubtitleCover) subtitleCover).
                    initSubtitleListByVideoId(videoId, courseId, null, mSubtitleListResultListener);
        }
        getGroupValue().putObject("value_subtitle_name_list", null);
        getGroupValue().putInt("value_subtitle_select_index", -1);
        getGroupValue().putBoolean("value_ui_controller_has_subtitle", true);
    }

    public void setTitle(CharSequence title) {
        this.getGroupValue().putCharSequence("value_ui_controller_title", title);
    }

    /**
     * Clears the outgoing video's group values, rate and statistics, and records its exit before
     * the base class takes the new source.
     */
    @Override
    public <T> void setVideoInfo(T data, String videoId, BaseDataProvider<T> dataProvider, boolean inNetwork, boolean useCache) {
        clearVideoInfo();
        super.setVideoInfo(data, videoId, dataProvider, inNetwork, useCache);
    }

    @Override
    public void setVideoUri(Uri uri, boolean inNetwork, boolean useCache) {
        clearVideoInfo();
        super.setVideoUri(uri, inNetwork, useCache);
    }

    /**
     * Swaps the URI but keeps the title, statistics, line list, subtitle state and rate of the
     * current video.
     */
    public void setVideoUriWithoutClearVideoInfo(Uri uri, boolean inNetwork, boolean useCache) {
        super.setVideoUri(uri, inNetwork, useCache);
    }

    /**
     * Each field is copied only when its map value is a String; missing or differently typed
     * values become null. For example, Course_Id given as the Integer 5 yields null. A new
     * VideoLineStaticInfo is published both to the group value, for the covers, and to
     * VideoActionUtil.
     */
    private void setStatisticInfo(HashMap<String, Object> videoInfo) {
        String courseId = null;
        String videoId = null;
        String clientType = null;
        String uuid = null;
        String schoolId = null;
        String userId = null;
        String appVersion = null;
        String deviceNum = null;
        String videoType = null;
        if (videoInfo != null) {
            Object objVideoId = videoInfo.get("Str_Video_Id");
            Object objCourseId = videoInfo.get("Course_Id");
            Object objClientType = videoInfo.get("Client_Type");
            Object objUuid = videoInfo.get("Uuid");
            Object objSchoolId = videoInfo.get("Str_SchoolId");
            Object objUserId = videoInfo.get("Str_UserId");
            Object objAppVersion = videoInfo.get("App_Version");
            Object objDeviceNum = videoInfo.get("Str_Device_Num");
            Object objVideoTyoe = videoInfo.get("Str_Video_Type");
            videoId = objVideoId instanceof String ? (String) objVideoId : null;
            courseId = objCourseId instanceof String ? (String) objCourseId : null;
            clientType = objClientType instanceof String ? (String) objClientType : null;
            uuid = objUuid instanceof String ? (String) objUuid : null;
            schoolId = objSchoolId instanceof String ? (String) objSchoolId : null;
            userId = objUserId instanceof String ? (String) objUserId : null;
            appVersion = objAppVersion instanceof String ? (String) objAppVersion : null;
            deviceNum = objDeviceNum instanceof String ? (String) objDeviceNum : null;
            videoType = objVideoTyoe instanceof String ? (String) objVideoTyoe : null;
        }
        VideoLineStaticInfo staticInfo = new VideoLineStaticInfo();
        staticInfo.courseId = courseId;
        staticInfo.schoolId = schoolId;
        staticInfo.userId = userId;
        staticInfo.appVersion = appVersion;
        staticInfo.uuid = uuid;
        staticInfo.clientType = clientType;
        staticInfo.videoId = videoId;
        staticInfo.deviceNum = deviceNum;
        staticInfo.videoType = videoType;
        // Overwrites the field even with null, so the statistics map decides the course id used by
        // later subtitle and line requests.
        this.courseId = courseId;
        getGroupValue().putObject("value_statistics_info", staticInfo);
        VideoActionUtil.getInstance().setVideoStaticsInfo(staticInfo);
    }

    /**
     * Reads the source options with type checks and defaults, chooses the line-init provider, and
     * hands it to setVideoInfo, which clears the previous video's state. The line-related group
     * values are written after that call because the clear resets them.
     */
    private void setDataSourceByVideoId(String videoId, String courseId, HashMap<String, Object> videoInfo) {
        long longVideoSize = 0;
        String sharpType = null;
        LineUrlConvert lineUrlConvert = null;
        boolean playRawWhenUnTranscoding = false;
        int errorLineChange = 0;
        if (videoInfo != null) {
            Object objSharpType = videoInfo.get("Sharpness_Type");
            Object objLineChangeConvert = videoInfo.get("Line_Convert");
            Object objPlayRawWhenUnTranscoding = videoInfo.get("Play_Raw_When_UnTranscoding");
            Object objChangeLineEnableWhenError = videoInfo.get("Change_Line_Enable_When_Error");
            Object objLongVideoSize = videoInfo.get("Long_Video_Size");
            Object objLongVideo = videoInfo.get("Str_Video_Type_ZDKY");
            // isZDKY changes only when a Boolean is present; otherwise the value from the previous
            // video is kept and passed on again.
            if (objLongVideo != null && objLongVideo instanceof Boolean) {
                isZDKY = (Boolean) objLongVideo;
            }
            super.setIsZDKY(isZDKY);
            sharpType = objSharpType instanceof String ? (String) objSharpType : null;
            lineUrlConvert = objLineChangeConvert instanceof LineUrlConvert ? (LineUrlConvert) objLineChangeConvert : null;
            playRawWhenUnTranscoding = objPlayRawWhenUnTranscoding instanceof Boolean ? (Boolean) objPlayRawWhenUnTranscoding : false;
            // A Boolean true gives 1, false gives 0, and a missing or non-Boolean value also gives
            // 0.
            errorLineChange = objChangeLineEnableWhenError instanceof Boolean ? (Boolean) objChangeLineEnableWhenError ? 1 : 0
                    : 0;
            // Only a Long is accepted. A boxed int such as Integer 1048576 is ignored and the size
            // stays 0.
            longVideoSize = objLongVideoSize instanceof Long ? (Long) objLongVideoSize : 0;
        }
        if (lineUrlConvert == null) {
            // The plain provider gets no converter and no isZDKY setting, unlike the
            // converter-based branch.
            LineInitDataUnEncryptProvider lineInitDataProvider = new LineInitDataUnEncryptProvider(null, sharpType, playRawWhenUnTranscoding);
            lineInitDataProvider.setGroupValue(getGroupValue());
            setVideoInfo(videoId, courseId, lineInitDataProvider, true, false);
        } else {
            LineInitDataProvider lineInitDataProvider = new LineInitDataProvider(lineUrlConvert, sharpType, playRawWhenUnTranscoding);
            lineInitDataProvider.setGroupValue(getGroupValue());
            lineInitDataProvider.setIsZDKY(isZDKY);
            setVideoInfo(videoId, courseId, lineInitDataProvider, true, false);
        }
        this.videoId = videoId;
        this.courseId = courseId;
        this.mLineChangeConvert = lineUrlConvert;

        // Set true after setVideoInfo, which does not touch this flag, so a video-id source always
        // shows the line button.
        getGroupValue().putBoolean("value_ui_controller_has_line", true);
        getGroupValue().putString("value_service_line_videoid", videoId);
        getGroupValue().putLong("value_service_line_size", longVideoSize);

        // Tells the error cover whether to offer a line change, using errorLineChange: 1 when
        // Change_Line_Enable_When_Error is true, otherwise 0.
        if (getReceiverGroup().getReceiver("cover_unknow_error") instanceof UnknowErrorCover) {
            UnknowErrorCover unknowErrorCover = (UnknowErrorCover) getReceiverGroup().getReceiver("cover_unknow_error");
            if (unknowErrorCover != null) {
                unknowErrorCover.setLineErrorUiType(errorLineChange);
            }
        }
    }

    /**
     * Parallel rate tables: a label and a speed share each index. rateIndex only grows, and the
     * modulo maps it into range, so 0, 1, 2, 3 give 1.0x, 1.25x, 1.5x, 1.0x.
     */
    String[] rateArrS = {"1.0x", "1.25x", "1.5x"};
    float[] rateArr = {1.0f, 1.25f, 1.5f};
    int rateIndex = 0;

    /**
     * Resets every per-video group value to its empty state (-1 for selections, 0 or null
     * otherwise). It also resets the rate to index 0 and applies it to the player, and clears the
     * subtitle cover. The exit action is recorded with the outgoing video's position before
     * VideoActionUtil is cleared and the video-info producer is notified.
     */
    private void clearVideoInfo() {
        getGroupValue().putObject("value_statistics_info", null);
        getGroupValue().putLong("value_service_line_size", 0);
        getGroupValue().putString("value_service_line_videoid", null);
        getGroupValue().putObject("value_service_line_name_list", null);
        getGroupValue().putObject("value_service_line_list_info", null);
        getGroupValue().putInt("value_service_line_select_index", -1);
        getGroupValue().putInt("value_service_line_binary_check", 0);
        getGroupValue().putString("value_ui_controller_title", null);
        getGroupValue().putInt("value_subtitle_select_index", -1);
        getGroupValue().putObject("value_subtitle_name_list", null);

        rateIndex = 0;
        setRate(rateArr[rateIndex % rateArr.length]);
        getGroupValue().putString("value_ui_controller_rate", rateArrS[rateIndex % rateArr.length]);
        BaseReciver subtitleCover = (BaseReciver) getReceiverGroup().getReceiver("cover_subtitle");
        if (subtitleCover != null && subtitleCover instanceof SubtitleCover) {
            ((SubtitleCover) subtitleCover).clear();
        }

        HashMap<String, String> param = VideoActionUtil.getInstance().getParamsMap();
        param.put("Action", "exit");
        // Position is logged in whole seconds by integer division; for example, 65400 becomes
        // "65".
        param.put("Time", String.valueOf(getCurrentPosition() / 1000));
        VideoActionUtil.getInstance().recordVideoActionInfo(param);
        VideoActionUtil.getInstance().clear();
        mVideoInfoEventProducer.notifyVideoInfoClear();
    }

    long oldtrack = 0;
    /**
     * Sticky across videos: set only from the Str_Video_Type_ZDKY option. It is forwarded to the
     * base view and the converter-based providers, and copied into the next-video parameters.
     */
    boolean isZDKY = false;

    private VideoInfoEventProducer mVideoInfoEventProducer;
    /**
     * Turns player state changes into statistics records. Each action is stamped with the position
     * in whole seconds.
     */
    private IPlayer.VideoEventListener mVideoEventListener = new IPlayer.VideoEventListener() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            if (eventCode == IPlayer.STATE_INITIALIZED) {
                // The selected rate is applied again on each initialization, so a newly
                // initialized player keeps the user's speed.
                setRate(rateArr[rateIndex % rateArr.length]);
            } else if (eventCode == IPlayer.STATE_PREPARED) {
                VideoActionUtil.getInstance().recordVideoBaseInfo();
            } else if (eventCode == IPlayer.STATE_STARTED) {
                HashMap<String, String> param = VideoActionUtil.getInstance().getParamsMap();
                param.put("Action", "play");
                param.put("Time", String.valueOf(getCurrentPosition() / 1000));
                VideoActionUtil.getInstance().recordVideoActionInfo(param);
            } else if (eventCode == IPlayer.STATE_PAUSED) {
                HashMap<String, String> param = VideoActionUtil.getInstance().getParamsMap();
                param.put("Action", "pause");
                param.put("Time", String.valueOf(getCurrentPosition() / 1000));
                VideoActionUtil.getInstance().recordVideoActionInfo(param);
            } else if (eventCode == IPlayer.STATE_ERROR) {
                boolean inNetwork = Util.isNetworkAvailable(getContext());
                HashMap<String, String> param = VideoActionUtil.getInstance().getParamsMap();
                param.put("Action", "error");
                param.put("Time", String.valueOf(getCurrentPosition() / 1000));
                // Without a bundle, the message falls back to one of two fixed texts chosen by
                // network availability. With a bundle it uses string_arg1. ErrorType is likewise
                // chosen only by whether the network is available.
                param.put("ErrorMessage", bundle == null ? inNetwork ? "未知错误" : "无网络" : bundle.getString("string_arg1"));
                param.put("ErrorType", inNetwork ? "播放器错误" : "网络错误");
                VideoActionUtil.getInstance().recordVideoActionInfo(param);
            } else if (eventCode == IPlayer.ATCTON_ON_PROVIDEO_DATA_START) {
                // ATCTON_ON_PROVIDEO_DATA_START and ATCTON_ON_PROVIDEO_DATA_SUCCESS timestamp the
                // start and end of the line request for statistics.
                VideoActionUtil.getInstance().setRequestLineStartTime(System.currentTimeMillis());
            } else if (eventCode == IPlayer.ATCTON_ON_PROVIDEO_DATA_SUCCESS) {
                VideoActionUtil.getInstance().setRequestLineEndTime(System.currentTimeMillis());
            }
        }
    };


    /**
     * Handles UI events raised by the covers. The raw codes -475 and -474 toggle the screen and
     * change the line.
     */
    private UiEventListener mUiEventListener = new UiEventListener() {
        PcModeToastRunnable mToastRunnable = new PcModeToastRunnable();

        @Override
        public void onUiEvent(int eventCode, Bundle bundle) {
            if (eventCode == -475) {
                toggleScreen();
            } else if (eventCode == -474) {
                // A missing int_arg1 gives -1, which changeLine rejects as out of range.
                changeLine(bundle.getInt("int_arg1", -1));
            } else if (eventCode == VideoViewDefine.VideoViewState.TAG_SUBTITLE_SELECT) {
                int select = bundle.getInt("int_arg1");
                getGroupValue().putInt("value_subtitle_select_index", select);
            } else if (eventCode == VideoViewDefine.VideoViewState.TAG_LINE_CHANGE_CONVERT) {
                // This local shadows the mLineChangeConvert field; the field is updated later,
                // when setDataSourceByVideoId runs through startPlayByVideoId. The call below
                // reads the videoId and courseId fields just assigned, with no title and starting
                // at 0.
                LineUrlConvert mLineChangeConvert = (LineUrlConvert) bundle.getSerializable("object_arg1");
                IjkPlayerVideoView.this.videoId = bundle.getString("string_arg1");
                IjkPlayerVideoView.this.courseId = bundle.getString("string_arg2");
                startPlayByVideoId(videoId, courseId, null, mLineChangeConvert, 0);
            } else if (eventCode == VideoViewDefine.VideoViewState.TAG_NEW_VIDEOLIST) {
                CharSequence title = bundle.getCharSequence("charsq_arg1");
                LineUrlConvert mLineChangeConvert = (LineUrlConvert) bundle.getSerializable("object_arg1");
                String videoId = bundle.getString("string_arg1");
                String courseId = bundle.getString("string_arg2");
                // The user, school, device code and version stay those of the video being left.
                VideoLineStaticInfo lastInfo = (VideoLineStaticInfo) getGroupValue().get("value_statistics_info");

                // This title is cleared by clearVideoInfo when setDataSourceByVideoId swaps the
                // source, which is why it is set again after the swap.
                setTitle(title);
                HashMap<String, Object> params = new HashMap<>();
                params.put("Client_Type", "11.Android");
                params.put("Course_Id", courseId);
                if (title != null) {
                    params.put("Title", title);
                }
                params.put("Line_Convert", mLineChangeConvert);
                if (lastInfo != null) {
                    params.put("Uuid", lastInfo.uuid);
                    params.put("Str_SchoolId", lastInfo.schoolId);
                    params.put("Str_UserId", lastInfo.userId);
                    params.put("App_Version", lastInfo.appVersion);
                }
                params.put("Str_Device_Num", Build.MODEL);
                params.put("Play_Raw_When_UnTranscoding", true);
                params.put("Change_Line_Enable_When_Error", true);
                // A long_arg1 of 0 picks the first type literal and omits Long_Video_Size. Any
                // other value picks the second literal and becomes the size, stored as a Long so
                // setDataSourceByVideoId accepts it.
                params.put("Str_Video_Type", ((long) bundle.getLong("long_arg1") == 0) ? "录播" : "网盘");
                // Carries the current isZDKY so setDataSourceByVideoId keeps it for the new video.
                params.put("Str_Video_Type_ZDKY", isZDKY);
                if (bundle.getLong("long_arg1") != 0) {
                    params.put("Long_Video_Size", bundle.getLong("long_arg1"));
                }
                if (videoId != null) {
                    params.put("Str_Video_Id", videoId);
                }
                // The source is swapped only when string_arg1 is present. Without it, start(0)
                // restarts the current source, and the subtitle request gets a null videoId.
                if (bundle.getString("string_arg1") != null) {
                    setDataSourceByVideoId(bundle.getString("string_arg1"), bundle.getString("string_arg2"), params);
                    setTitle(title);
                    setStatisticInfo(params);
                }
                try {
                    // A failing start is swallowed so that subtitle setup still runs.
                    start(0);
                } catch (Exception e) {
                }
                initVideoSubtitleByVideoId(videoId);
            } else if (eventCode == VideoViewDefine.VideoViewState.TAG_CHANGE_PLAYER) {
                int index = bundle.getInt("int_arg1");
                // A false result from switchDecoderPlayer is broadcast to the receivers as a
                // switch-failed event; the current player is left as it is.
                if (!switchDecoderPlayer(index)) {
                    ReceiverManager.getInstance().receiveCustomEvent(getReceiverGroup(), VideoViewDefine.ReceiverEvent.ReceiverEventCode_SwitchPlayerFailed, null);
                }
            } else if (eventCode == VideoViewDefine.VideoViewState.TAG_CHANGE_RATE) {
                // Cycles to the next speed; for example, from index 2 it goes to 3, and 3 % 3 = 0
                // gives 1.0f with the label "1.0x".
                rateIndex++;
                setRate(rateArr[rateIndex % rateArr.length]);
                getGroupValue().putString("value_ui_controller_rate", rateArrS[rateIndex % rateArr.length]);
            } else if (eventCode == VideoViewDefine.VideoViewState.TAG_TO_PC_MODE) {
                Toast.makeText(getContext(), "切换pc模式", Toast.LENGTH_SHORT).show();
                // One toast shows now. A second toast, from the posted runnable, shows when the
                // view's message queue reaches it. The same runnable instance is reused for every
                // post.
                post(mToastRunnable);
            } else if (eventCode == VideoViewDefine.VideoViewState.TAG_TO_PC_MODE_CANCEL) {
                Toast.makeText(getContext(), "取消pc模式", Toast.LENGTH_SHORT).show();
            } else if (eventCode == VideoViewDefine.VideoViewState.TAG_SUBMIT_NEXT_VIDEO) {
                // The next-video request is forwarded, as a tap on the controller's next button,
                // only while that button is visible.
                ControllerCover controller = getReceiverGroup().getReceiver("cover_controller");
                View nextIcon = controller == null ? null : controller.getCoverChildView(ControllerCover.ChildView.Next);
                if (nextIcon != null && nextIcon.getVisibility() == View.VISIBLE) {
                    nextIcon.performClick();
                } else {
                    Toast.makeText(getContext(), "没有下一节", Toast.LENGTH_SHORT).show();
                }
            }
        }

        class PcModeToastRunnable implements Runnable {
            @Override
            public void run() {
                Toast.makeText(getContext(), "pc模式不支持手动转屏", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Plays the current video from the line at index of the line list, at the current position.
     * The video's other values (title, statistics, subtitles, rate) are kept.
     */
    private void changeLine(int index) {
        Object lineInfo = getGroupValue().get("value_service_line_list_info");
        // Returns without effect when no line list is stored or the index is out of range; for
        // example, with 3 lines an index of 3 or -1 is ignored.
        if (!(lineInfo instanceof LineListGetResponse.RtBean)) {
            return;
        }
        LineListGetResponse.RtBean lines = (LineListGetResponse.RtBean) lineInfo;
        if (lines.lines == null || index < 0 || index >= lines.lines.size()) {
            return;
        }
        // Read before the source is replaced, so the new line resumes where the old one was.
        long position = getCurrentPosition();
        // as for the first line: the encrypted service with a converter, the plain one without
        if (mLineChangeConvert == null) {
            LineChangeDataUnEncryptProvider.LineChangeInfo info = new LineChangeDataUnEncryptProvider.LineChangeInfo();
            info.videoId = videoId;
            info.uuid = lines.uuid;
            info.lineId = lines.lines.get(index).lineID;
            LineChangeDataUnEncryptProvider provider = new LineChangeDataUnEncryptProvider(null);
            provider.setGroupValue(getGroupValue());
            // Calls super directly to skip this class's clearVideoInfo, keeping the line list,
            // title, statistics and rate.
            super.setVideoInfo(info, courseId, provider, true, false);
        } else {
            LineChangeDataProvider.LineChangeInfo info = new LineChangeDataProvider.LineChangeInfo();
            info.videoId = videoId;
            info.uuid = lines.uuid;
            info.lineId = lines.lines.get(index).lineID;
            LineChangeDataProvider provider = new LineChangeDataProvider(mLineChangeConvert);
            provider.setGroupValue(getGroupValue());
            provider.setIsZDKY(isZDKY);
            super.setVideoInfo(info, courseId, provider, true, false);
        }
        // Recorded only after the new line's source is set, so the covers can show which line is
        // selected.
        getGroupValue().putInt("value_service_line_select_index", index);
        start(position);
    }

    /**
     * A non-empty list leaves the subtitle button visible, as initVideoSubtitleByVideoId set it.
     * An empty list or an error hides it.
     */
    private SubtitleHelper.OnSubtitleListResultListener mSubtitleListResultListener = new SubtitleHelper.OnSubtitleListResultListener() {
        @Override
        public void onSubtitleListRequestStart() {

        }

        @Override
        public void onSubtitleListResult(List<SubtitleHelper.SubtitleInfo> subList, DefaultJson json) {
            if (CollectionsUtil.isListEmpty(subList)) {
                getGroupValue().putBoolean("value_ui_controller_has_subtitle", false);
            }
        }

        @Override
        public void onSubtitleListError() {
            getGroupValue().putBoolean("value_ui_controller_has_subtitle", false);
        }
    };

    private IReceiverGroup.OnGroupValueUpdateListener mInternalGroupValueUpdataListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{"value_videoview_orientation_state"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            if (TextUtils.equals(key, "value_videoview_orientation_state")) {
                Integer state = ((Integer) value);
                // 0 notifies the producer with 0 and logs exitFull; any other value notifies with
                // 1 and logs full.
                if (state == 0) {
                    mVideoViewOrientationEventProducer.notifyOrientationConfigChanged(0);
                } else {
                    mVideoViewOrientationEventProducer.notifyOrientationConfigChanged(1);
                }
                HashMap<String, String> param = VideoActionUtil.getInstance().getParamsMap();
                param.put("Action", state == 0 ? "exitFull" : "full");
                param.put("Time", String.valueOf(getCurrentPosition() / 1000));
                VideoActionUtil.getInstance().recordVideoActionInfo(param);
            }
        }
    };

    private GravitySensorInteruptListener mGravitySensorInteruptListener = new GravitySensorInteruptListener() {
        @Override
        public boolean isInteruptGravitySeneor(int gravityOrientation) {
            // Returns true, blocking sensor-driven rotation, only while the UI lock flag is set.
            if (getGroupValue() != null && getGroupValue().getBoolean("value_ui_is_lock")) {
                return true;
            }
            return false;
        }
    };


    /**
     * Records the exit and clears statistics before super.destroy(), so the exit time is read
     * before the base view is torn down.
     */
    @Override
    public void destroy() {
        HashMap<String, String> param = VideoActionUtil.getInstance().getParamsMap();
        param.put("Action", "exit");
        param.put("Time", String.valueOf(getCurrentPosition() / 1000));
        VideoActionUtil.getInstance().recordVideoActionInfo(param);
        VideoActionUtil.getInstance().clear();

        super.destroy();
    }

    /**
     * Assigned in initIjkPlayerVideoView and used by the group-value listener to report
     * orientation changes.
     */
    private OrientationEventProducer mVideoViewOrientationEventProducer;
}
