/*
 * Checks and lookups supplied by the host app: play permission, VIP status, and the play URL and
 * the artist and album, each returned through its own callback.
 */
package com.quavalio.audio.callback;

import com.quavalio.audio.bean.Song;

public interface SongCheckCallback {

    /**
     * 权限校验
     */
    boolean disablePlay(Song song);

    /**
     * 权限校验
     */
    boolean isVip();

    /**
     * 请求歌曲播放URL
     */
    void requestUrl(Song song, UrlCallback callback);

    /**
     * 请求歌手、专辑等信息
     */
    void requestArtistAlbum(Song song, ArtistAlbumCallback callback);

}
