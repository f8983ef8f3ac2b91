/*
 * Result callback for SongCheckCallback.requestUrl, which receives the play URL as a string.
 */
package com.quavalio.audio.callback;

public interface UrlCallback {

    /**
     * 返回歌曲播放地址
     */
    void onGetUrl(String url);

}
