/*
 * Fetches a list of playback lines and requests a switch to one of them. Each request is a single
 * POST sent with RetrofitSender, and its JsonCallback turns the parsed response into LineInfo
 * objects through a converter supplied by the caller. Both request methods first call release(),
 * so they share one CompositeDisposable, and starting either one cancels any request still pending
 * from the other. Listeners are told when a request starts, then get either an error string or the
 * converted list together with the raw response. The nested types carry the request settings, the
 * converter, the listener contracts and the per-line data.
 */
package tv.danmaku.ijk.media.example.util;

import com.lantalio.net.DefaultJson;
import com.lantalio.net.JsonCallback;
import com.lantalio.net.retrofit.RetrofitSender;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.TreeMap;

import tv.danmaku.ijk.media.example.net.IjkIP;

/**
 * 多线路切换使用辅助类
 */

public class LineSelectHelper {

    /**
     * Holds the callback of the request in flight; after each dispose it is replaced rather than
     * reused, see release().
     */
    private CompositeDisposable compositeDisposable;

    public LineSelectHelper() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 请求线路列表（初始化请求）
     *
     * @param requestInfo           线路列表的请求信息
     * @param responseConvert       线路列表返回的解析器
     * @param responseClass         线路列表json的解析类名
     * @param linRequestListener    请求线路列表的接口回调
     * */
    public <T extends DefaultJson> void initVideoLineList(final LineRequestInfo requestInfo,
                                                          final LineResponseConvert<T> responseConvert,
                                                          Class<T> responseClass,
                                                          final OnLineListRequestListener linRequestListener){
        // Cancels any earlier list or change request, so that only this request's callbacks can
        // still fire.
        release();
        JsonCallback<T> callback = new JsonCallback<T>(responseClass) {
            @Override
            public void onFailure(String e) {
                if(linRequestListener != null) {
                    linRequestListener.onLineListError(e);
                }
            }

            @Override
            public void onSuccess(String json, T t) {
                // A null parsed object counts as a failure, and the raw JSON text is passed on as
                // the error string.
                if(t != null){
                    List<LineInfo> lines = null;
                    // Without a converter, lines stays null and the listener still receives the
                    // raw response object.
                    if(responseConvert != null){
                        lines = responseConvert.convert2LineInfo(t);
                    }
                    if(linRequestListener != null){
                        linRequestListener.onLineListGet(lines, t);
                    }
                }else{
                    onFailure(json);
                }
            }
        };
        // The start callback fires before the POST is sent, so it comes before the error or result
        // callback.
        if(linRequestListener != null){
            linRequestListener.onLineListRequestStart();
        }
        // requestInfo must be non-null. The host gets a trailing slash to form the base, so host H
        // with path P is sent as base H/ plus path P.
        RetrofitSender.sendPost(requestInfo.requestHost + "/", requestInfo.requestPath,
                requestInfo.isGateway, requestInfo.requestParams, callback);
        // Registering the callback lets a later release() dispose it and drop its result.
        compositeDisposable.add(callback);
    }

    /**
     * 选择（切换）线路
     *
     * @param requestInfo           线路切换的请求信息
     * @param responseConvert       线路切换返回的解析器
     * @param responseClass         线路切换json的解析类名
     * @param lineChangeRequestListener    请求线路切换的接口回调
     * */
    public <T extends DefaultJson> void changeVideoLine(LineRequestInfo requestInfo,
                                                        final LineResponseConvert<T> responseConvert,
                                                        Class<T> responseClass,
                                                        final OnLineChangeRequestListener lineChangeRequestListener){
        release();
        JsonCallback<T> callback = new JsonCallback<T>(responseClass) {
            @Override
            public void onFailure(String e) {
                if(lineChangeRequestListener != null) {
                    lineChangeRequestListener.onLineChangeError(e);
                }
            }

            @Override
            public void onSuccess(String json, T t) {
                if(t != null){
                    List<LineInfo> lines = null;
                    if(responseConvert != null){
                        lines = responseConvert.convert2LineInfo(t);
                    }
                    if(lineChangeRequestListener != null){
                        lineChangeRequestListener.onLineChangeGet(lines, t);
                    }
                }else{
                    onFailure(json);
                }
            }
        };
        if(lineChangeRequestListener != null){
            lineChangeRequestListener.onLineChangeRequestStart();
        }
        // Unlike the list request, the gateway flag here is read from IjkIP.isPassAli, and
        // requestInfo.isGateway is not consulted.
        RetrofitSender.sendPost(requestInfo.requestHost + "/", requestInfo.requestPath,
                IjkIP.isPassAli, requestInfo.requestParams, callback);
        compositeDisposable.add(callback);
    }

    /**
     * Disposes every pending callback, then installs a fresh container, because a disposed
     * CompositeDisposable would immediately dispose anything added to it later.
     */
    public void release(){
        if(compositeDisposable != null){
            compositeDisposable.dispose();
            compositeDisposable = new CompositeDisposable();
        }
    }


    /**
     * 请求信息
     * **/
    public static class LineRequestInfo{
        /**
         * 是否网关请求
         * **/
        public boolean isGateway;
        public String requestHost;
        public String requestPath;
        public TreeMap<String,String> requestParams;
    }

    /**
     * 解析线路信息
     * */
    public interface LineResponseConvert<T extends DefaultJson>{
        /**
         * May return null or an empty list; the result is handed to the listener without checks.
         */
        List<LineInfo> convert2LineInfo(T t);
    }

    /**
     * 线路列表的请求的回调
     * */
    public interface OnLineListRequestListener<T>{
        void onLineListRequestStart();
        void onLineListError(String errorStr);
        void onLineListGet(List<LineInfo> lines, T t);
    }

    /**
     * 线路切换（选择）的请求回调
     * */
    public interface OnLineChangeRequestListener<T>{
        void onLineChangeRequestStart();
        void onLineChangeError(String errorStr);
        void onLineChangeGet(List<LineInfo> lines, T t);
    }

    /**
     * 线路信息
     * **/
    public static class LineInfo{
        /**线路ID**/
        public String lineId;
        /**线路名**/
        public String lineName;
        /**该线路对应的播放地址，这个地址可能是加密的**/
        public String lineUrl;
        /**
         * 线路是否默认
         * **/
        public boolean isDefault;
    }

    /**
     * Supplies, for a chosen LineInfo and a T, each argument that changeVideoLine takes: the
     * request info, the converter, the listener and the response class.
     */
    public interface LineChangeProvider<T extends DefaultJson, K extends DefaultJson>{
        LineRequestInfo getLineChangeRequestInfo(LineInfo lineInfo, T t);

        LineResponseConvert<K> getLineChangeResponseConvert(LineInfo lineInfo, T t);

        OnLineChangeRequestListener getChangeRequestListener(LineInfo lineInfo, T t);

        Class<K> getLineChangeClass(LineInfo lineInfo, T t);
    }

    /**
     * Maps a line URL, which LineInfo notes may be encrypted, to the string to play.
     */
    public interface LineUrlDecodeProvider{
        String decodeVideoUrl(String videoUrl);
    }
}
