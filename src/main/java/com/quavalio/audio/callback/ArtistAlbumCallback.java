/*
 * Result callback for SongCheckCallback.requestArtistAlbum, which receives the artist and the
 * album as two strings.
 */
package com.quavalio.audio.callback;

public interface ArtistAlbumCallback {

    /**
     * 返回歌手、专辑信息
     */
    void onGetInfo(String artist, String album);

}
