/*
 * Fetches a subtitle list, picks a default entry, downloads its file with the system
 * DownloadManager, parses it off the main thread and serves the cue text for a given playback
 * position. Download ids and times are kept in SharedPreferences, keyed by the hash of the file
 * URL, so a file fetched within RANGE is reused instead of downloaded again. A broadcast receiver
 * registered in the constructor parses a file when its download completes, but only if the file
 * belongs to the currently selected subtitle. Parsed cues are cached per SubtitleType, so
 * switching back to a language already parsed needs no file access. destory() unregisters the
 * receiver.
 */
package tv.danmaku.ijk.media.example.util;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.lantalio.net.DefaultJson;
import com.lantalio.net.JsonCallback;
import com.lantalio.net.retrofit.RetrofitSender;

import io.reactivex.disposables.CompositeDisposable;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import tv.danmaku.ijk.media.example.bean.SubtitleCue;
import tv.danmaku.ijk.media.example.bean.VideoSubtitleResponse;
import tv.danmaku.ijk.media.example.net.IjkIP;

/**
 * 字幕解析辅助类
 */

public class SubtitleHelper {

    private Context context;
    private CompositeDisposable compositeDisposable;
    /**
     * False until a non-empty list arrives; while it is false, getSubtitleContent returns an empty
     * string.
     */
    private boolean hasSubtitle;//是否拥有字幕

    public List<SubtitleInfo> mSubtitleDownloadList;
    /**
     * The selected entry. It is set even when no content can be loaded, and it is compared by
     * identity when parse results come back.
     */
    public SubtitleInfo currentSubtitleInfo;
    /**
     * Cues of the selected subtitle, or null while its file is still being fetched or parsed.
     */
    private List<SubtitleCue> currentSubtitleContent;

    private DownloadManager mDownloadManager;
    private SharedPreferences mSharedPreferences;
    private BroadcastReceiver mDownloadReceiver;

    /**
     * Cache of parsed cues per language type; only non-empty results are stored.
     */
    private HashMap<SubtitleType, List<SubtitleCue>> mSubtitleTypeListHashMap;

    private SubtitleParseProvider mParseProvider;

    /**
     * Read by checkSubtitleFile: a stored download older than this is removed and fetched again.
     */
    public static long RANGE = 1000 * 60 * 60 * 24;//字幕文件保留的时长，单位为毫秒，这里为24小时

    public SubtitleHelper(Context context) {
        this.context = context;
        compositeDisposable = new CompositeDisposable();
        mSubtitleTypeListHashMap = new HashMap<>();
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        mSharedPreferences = context.getSharedPreferences("subtitle_download", Context.MODE_PRIVATE);
        mDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without an id yields -1.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if(currentSubtitleInfo == null ||
                        currentSubtitleInfo.fileDownloadUrl == null){
                    return;
                }
                // Completions of other downloads, or of subtitles no longer selected, are ignored
                // by comparing against the id stored for the current URL's hash.
                if(TextUtils.equals(
                        mSharedPreferences.getString("Subtitle_Download_Id_" + currentSubtitleInfo.fileDownloadUrl.hashCode(),
                                null),
                        downloadId + ""))
                {
                    parseSubtitle(downloadId, null);
                }
            }
        };
        // A registration failure is only printed, and then nothing parses a file when its download
        // completes.
        try {
            context.registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Scans the cues in order and takes the first whose open interval (beginTime, endTime)
     * contains the position, then joins its non-empty lines with newlines. For example, at 2000 ms
     * a cue spanning 1000 to 4000 with lines "Hi", "", "there" yields "Hi\nthere", while exactly
     * 1000 or 4000 yields "". The cost is linear in the number of cues on each call.
     */
    public String getSubtitleContent(long videoPosition/*毫秒级*/){
        StringBuilder content = new StringBuilder("");
        if(!hasSubtitle || CollectionsUtil.isListEmpty(currentSubtitleContent)){
            return content.toString();
        }
        SubtitleCue currentCue = null;
        for(int i = 0; i < currentSubtitleContent.size(); i++){
            SubtitleCue cue = currentSubtitleContent.get(i);
            if(videoPosition > cue.beginTime && videoPosition < cue.endTime){
                currentCue = cue;
                break;
            }
        }
        if(currentCue != null && currentCue.contentArr != null){
            for(String sub : currentCue.contentArr){
                if(!TextUtils.isEmpty(sub)){
                    if(!TextUtils.isEmpty(content.toString())){
                        sub = "\n" + sub;
                    }
                    content.append(sub);
                }
            }
        }
        return content.toString();
    }

    /**
     * 若直接获取字幕数组信息，这里可以直接进行解析
     * **/
    public void initSubtitleDownloadList(List<SubtitleInfo> subtitles, SubtitleParseProvider provider){
        // Resets all state and cancels requests first, so cues from a previous list cannot carry
        // over into this one.
        clear();
        mParseProvider = provider;
        mSubtitleDownloadList = subtitles;
        if(!CollectionsUtil.isListEmpty(mSubtitleDownloadList)){
            hasSubtitle = true;
            boolean hasDefault = false;
            // The first entry flagged isDefault wins, otherwise index 0 is selected. Selecting may
            // start a download and parse, so the cues appear later.
            for(SubtitleInfo sub : mSubtitleDownloadList){
                if(sub.isDefault){
                    handleSubtitleInfo(sub);
                    hasDefault = true;
                    break;
                }
            }
            if(!hasDefault){
                handleSubtitleInfo(mSubtitleDownloadList.get(0));
            }
        }else{
            hasSubtitle = false;
        }
    }

    /**
     * 请求字幕列表
     * @param requestInfo           请求信息体
     * @param responseConvert       解析字幕列表的转换类
     * @param responseClass         解析字幕列表的类
     * @param provider              字幕文件解析器，不传则使用默认解析器
     * @param listResultListener    字幕列表的请求结果监听
     * **/
    public <T extends DefaultJson> void initSubtitleDownloadList(SubtitleRequestInfo requestInfo,
                                                                 final SubtitleResponseConvert<T> responseConvert,
                                                                 Class<T> responseClass,
                                                                 SubtitleParseProvider provider,
                                                                 final OnSubtitleListResultListener listResultListener){
        // Same reset as the other overload. The provider replaces any earlier one, and null makes
        // parsing fall back to SubtitleTool.parseSrt.
        clear();
        mParseProvider = provider;
        JsonCallback<T> callback = new JsonCallback<T>(responseClass) {
            @Override
            public void onFailure(String e) {
                hasSubtitle = false;
                if(listResultListener != null){
                    listResultListener.onSubtitleListError();
                }
            }

            @Override
            public void onSuccess(String json, T t) {
                // The default entry is selected before the listener is notified, so the listener
                // can already read getCurrentSubtitleInfo().
                if(t != null && responseConvert != null){
                    mSubtitleDownloadList = responseConvert.convert2SubtitleInfo(t);
                    if(!CollectionsUtil.isListEmpty(mSubtitleDownloadList)){
                        hasSubtitle = true;
                        boolean hasDefault = false;
                        for(SubtitleInfo sub : mSubtitleDownloadList){
                            if(sub.isDefault){
                                handleSubtitleInfo(sub);
                                hasDefault = true;
                                break;
                            }
                        }
                        if(!hasDefault){
                            handleSubtitleInfo(mSubtitleDownloadList.get(0));
                        }
                        if(listResultListener != null){
                            listResultListener.onSubtitleListResult(mSubtitleDownloadList, t);
                        }
                        return;
                    }
                }
                // A null response, a missing converter and an empty list all end here and are
                // reported as a result with a null list, not as an error.
                hasSubtitle = false;
                if(listResultListener != null){
                    listResultListener.onSubtitleListResult(null, t);
                }
            }
        };
        if(listResultListener != null){
            listResultListener.onSubtitleListRequestStart();
        }
        // requestInfo must be non-null; the base URL is the host plus "/".
        RetrofitSender.sendPost(requestInfo.requestHost + "/", requestInfo.requestPath,
                requestInfo.isGateway, requestInfo.requestParams, callback);
        // Registered so that release() or clear() can cancel it.
        compositeDisposable.add(callback);
    }

    public void initSubtitleListByVideoId(String videoId,
                                          String courseId,
                                          SubtitleParseProvider parseProvider,
                                          final OnSubtitleListResultListener listResultListener){
        // Builds the fixed request for this endpoint; the gateway flag and the host come from
        // IjkIP.
        SubtitleRequestInfo requestInfo = new SubtitleRequestInfo();
        requestInfo.isGateway = IjkIP.isPassAli;
        requestInfo.requestHost = IjkIP.HXAPP;
        requestInfo.requestPath = "appstudent/common/videorelevant/listVideoSubtitleInfos";
        requestInfo.requestParams = new TreeMap<>();
        requestInfo.requestParams.put("videoId", videoId);
        requestInfo.requestParams.put("courseId", courseId);
        requestInfo.requestParams.put("language", "-1");
        initSubtitleDownloadList(requestInfo, new SubtitleResponseConvert<VideoSubtitleResponse>() {
            @Override
            public List<SubtitleInfo> convert2SubtitleInfo(VideoSubtitleResponse videoSubtitleResponse) {
                // Returns null when rt is missing or empty, which the caller reports as a null
                // result.
                if(videoSubtitleResponse != null && videoSubtitleResponse.rt != null && videoSubtitleResponse.rt.size() > 0){
                    List<SubtitleInfo> subtitleInfos = new ArrayList<>();
                    boolean hasDefault = false;
                    int sysLanguage = Util.getSysLanguage(context);
                    for(VideoSubtitleResponse.SubtiltleInfo subtiltleInfo : videoSubtitleResponse.rt){
                        SubtitleInfo subtitleInfo = new SubtitleInfo();
                        // Language code 0 means Chinese; any other value is treated as English.
                        subtitleInfo.languageName = subtiltleInfo.language == 0 ? "中文" : "英文";
                        subtitleInfo.fileDownloadUrl = subtiltleInfo.path;
                        subtitleInfo.subtitleType = subtiltleInfo.language == 0 ? SubtitleType.Chinese : SubtitleType.English;
                        // Every entry matching the system language gets isDefault; with two
                        // Chinese entries and sysLanguage 0, both are flagged and the selection
                        // loop takes the first. A sysLanguage other than 0 or 1 matches nothing,
                        // so the first entry becomes the default.
                        if(subtitleInfo.subtitleType == SubtitleType.Chinese && sysLanguage == 0|| (subtitleInfo.subtitleType == SubtitleType.English && sysLanguage == 1)){
                            subtitleInfo.isDefault = true;
                            hasDefault = true;
                        }
                        subtitleInfos.add(subtitleInfo);
                    }
                    if(!hasDefault){
                        subtitleInfos.get(0).isDefault = true;
                    }
                    return subtitleInfos;
                }
                return null;
            }
        }, VideoSubtitleResponse.class, parseProvider, listResultListener);

    }

    /**
     * 字幕切换
     * **/
    public void changeSubtitleLanguage(SubtitleInfo subtitleInfo){
        if(subtitleInfo != null){
            handleSubtitleInfo(subtitleInfo);
        }
    }

    /**
     * Clears the shown cues first, so nothing is displayed until the new file is parsed or found
     * in the cache. An out-of-range index leaves the cues empty and the selection unchanged.
     */
    public void changeSubtitleLanguage(int subtitlePosition){
        currentSubtitleContent = null;
        if(!CollectionsUtil.isListEmpty(mSubtitleDownloadList) && mSubtitleDownloadList.size() > subtitlePosition && subtitlePosition >= 0){
            handleSubtitleInfo(mSubtitleDownloadList.get(subtitlePosition));
        }
    }

    public SubtitleInfo getCurrentSubtitleInfo(){
        return currentSubtitleInfo;
    }

    public int getCurrentSubtitleIndex(){
        // indexOf relies on equals, which SubtitleInfo does not override, so this finds the same
        // instance. It is -1 when the list is null or the entry is not in it.
        return mSubtitleDownloadList == null ? -1 : mSubtitleDownloadList.indexOf(currentSubtitleInfo);
    }

    private void handleSubtitleInfo(SubtitleInfo subtitleInfo){
        if(subtitleInfo != null){
            currentSubtitleInfo = subtitleInfo;
            // currentSubtitleInfo is already set at this point, so without read permission the
            // selection changes but no cues load.
            if(PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED){
                return;
            }
            // The cache is keyed by type, so two entries of the same type share cues once one of
            // them is parsed.
            if(CollectionsUtil.isListEmpty(mSubtitleTypeListHashMap.get(subtitleInfo.subtitleType))){
                checkSubtitleFile(subtitleInfo.fileDownloadUrl);
            }else{
                currentSubtitleContent = mSubtitleTypeListHashMap.get(subtitleInfo.subtitleType);
            }
        }
    }

    /**
     * 检查字幕文件
     * **/
    private void checkSubtitleFile(String fileDownloadUrl){
        if(TextUtils.isEmpty(fileDownloadUrl)){
            return;
        }
        // A missing or non-numeric stored id means no download is on record, so the file is
        // fetched.
        String downloadId = mSharedPreferences.getString("Subtitle_Download_Id_" + fileDownloadUrl.hashCode(), null);
        long time = mSharedPreferences.getLong("Subtitle_Download_Time_" + fileDownloadUrl.hashCode(), 0);
        if(TextUtils.isEmpty(downloadId) || !TextUtils.isDigitsOnly(downloadId)){
            download(fileDownloadUrl);
        }else{
            //这里保存的字幕文件会保存使用一段时间，需要定期清理，避免臃肿，Range是保存的最大时间戳
            if(time + RANGE > System.currentTimeMillis()){
                // Within RANGE, the stored download's status decides what happens. A download
                // stored at time T and checked at T+23h is reused; at T+25h the check falls to the
                // outer else and downloads again.
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(Long.valueOf(downloadId));
                Cursor c = mDownloadManager.query(query);
                if(c != null && c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            //无法正常开启下载，删除无效下载，重新下载
                            mDownloadManager.remove(Long.valueOf(downloadId));
                            download(fileDownloadUrl);
                            break;
                        // Still downloading, so there is nothing to do now; the completion
                        // receiver parses the file later.
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            //下载完成，进行判断，这里可以判断下载时间，可视情况更新
                            try {
                                // Opening and closing the file proves that it still exists before
                                // parsing.
                                mDownloadManager.openDownloadedFile(Long.valueOf(downloadId)).close();
                            }catch (Exception e){
                                //这里可避免被误删的字幕文件导致无法播放，若出现异常，删除原有下载id，重新走下载流程。
                                mDownloadManager.remove(Long.valueOf(downloadId));
                                //重新下载
                                download(fileDownloadUrl);
                                c.close();
                                return;
                            }
                            // Parsing runs in the background, and the cues arrive on the main
                            // thread later.
                            parseSubtitle(Long.valueOf(downloadId), c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                            break;
                        case DownloadManager.STATUS_FAILED:
                            //从新下载
                            mDownloadManager.remove(Long.valueOf(downloadId));
                            download(fileDownloadUrl);
                            break;
                    }
                    c.close();
                }else{
                    // No row for the id means DownloadManager no longer knows the download, which
                    // is handled like a failure.
                    if(c != null){
                        c.close();
                    }
                    mDownloadManager.remove(Long.valueOf(downloadId));
                    download(fileDownloadUrl);
                }
            }else{
                //时间超时，移除原有下载，重新下载字幕文件
                mDownloadManager.remove(Long.valueOf(downloadId));
                download(fileDownloadUrl);
            }
        }

    }

    /**
     * 解析字幕文件内容，在子线程读取字幕内容
     * **/
    private void parseSubtitle(final long downloadId, final String uri){
        // Runs off the calling thread. The result is applied on the main thread only if the same
        // subtitle is still selected, and is cached under that subtitle's type.
        final SubtitleInfo info = currentSubtitleInfo;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<SubtitleCue> content;
                    // Any exception while opening or parsing is printed, and the current cues stay
                    // as they were.
                    ParcelFileDescriptor pfd = mDownloadManager.openDownloadedFile(downloadId);
                    try {
                        if(mParseProvider != null){
                            content = mParseProvider.parseSubtitleFile(pfd.getFileDescriptor());
                        }else{
                            content = SubtitleTool.parseSrt(pfd.getFileDescriptor());
                        }
                    } finally {
                        // Closed in finally, so the descriptor is released even when parsing
                        // throws.
                        pfd.close();
                    }
                    final List<SubtitleCue> parsed = content;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // If the selection changed in the meantime, the stale result is
                            // dropped and not cached.
                            if(info != currentSubtitleInfo){
                                return;
                            }
                            currentSubtitleContent = parsed;
                            // Empty results are not cached, so the next selection of this type
                            // reads the file again.
                            if(!CollectionsUtil.isListEmpty(parsed)){
                                mSubtitleTypeListHashMap.put(info.subtitleType, parsed);
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载字幕文件
     * **/
    private void download(String netUrl){
        try {
            if (TextUtils.isEmpty(netUrl)) {
                return;
            }
            // Without write permission nothing is enqueued and no id is saved, so the next check
            // tries again.
            if(PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED){
                return;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(netUrl));
            // Saved in the app's external Downloads folder as the URL hash plus ".vtt", whatever
            // the real format is.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, netUrl.hashCode() + ".vtt");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);//隐藏下载通知
            long downloadId = mDownloadManager.enqueue(request);
            //保存相关信息，校验与播放需要
            mSharedPreferences.edit().putString("Subtitle_Download_Id_" + netUrl.hashCode(), "" + downloadId).apply();
            // The time is taken when the request is enqueued, so RANGE counts from the request,
            // not from its completion.
            mSharedPreferences.edit().putLong("Subtitle_Download_Time_" + netUrl.hashCode(), System.currentTimeMillis()).apply();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Cancels a pending list request; the fresh container is needed because a disposed
     * CompositeDisposable disposes later additions at once.
     */
    public void release(){
        if(compositeDisposable != null){
            compositeDisposable.dispose();
            compositeDisposable = new CompositeDisposable();
        }
    }

    /**
     * Keeps currentSubtitleInfo and the parse provider; only the requests, list, cache, cues and
     * flag are reset.
     */
    public void clear(){
        release();
        hasSubtitle = false;
        mSubtitleDownloadList = null;
        mSubtitleTypeListHashMap.clear();
        currentSubtitleContent = null;
    }

    /**
     * After this the receiver is gone, so completed downloads are no longer parsed; an unregister
     * failure is only printed.
     */
    public void destory(){
        try {
            release();
            clear();
            context.unregisterReceiver(mDownloadReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 字幕列表请求的监听
     * **/
    public interface OnSubtitleListResultListener{
        void onSubtitleListRequestStart();
        void onSubtitleListError();
        /**
         * subtitleInfos is null when the response was empty or could not be converted.
         */
        void onSubtitleListResult(List<SubtitleInfo> subtitleInfos, DefaultJson json);
    }

    public static class SubtitleRequestInfo{
        public boolean isGateway;
        public String requestHost;
        public String requestPath;
        public TreeMap<String, String> requestParams;
    }

    /**
     * 解析字幕列表返回的
     * */
    public interface SubtitleResponseConvert<T>{
        /**
         * May return null or an empty list; either one leaves hasSubtitle false.
         */
        List<SubtitleInfo> convert2SubtitleInfo(T t);
    }

    /**
     * 字幕语言，类型
     * */
    public enum SubtitleType{
        English,
        Chinese
    }

    /**
     * 字幕信息，实体类
     * */
    public static class SubtitleInfo {
        public SubtitleType subtitleType;
        public String languageName;
        public boolean isDefault;
        public String fileDownloadUrl;
    }

    /**
     * 字幕文件的解析器
     * */
    public interface SubtitleParseProvider{
        /**
         * Called on a background thread, and the descriptor is closed right after it returns, so
         * all reading must finish inside the call.
         */
        List<SubtitleCue> parseSubtitleFile(FileDescriptor fileDescriptor);
    }
}
