/*
 * Listener that receives the playback progress, the buffer value and the song as three values.
 */
package com.quavalio.audio.callback;

import com.quavalio.audio.bean.Song;

public interface ProgressCallback {

    /**
     * 播放进度回调
     */
    void onProgress(long progress, long buffer, Song song);

}
