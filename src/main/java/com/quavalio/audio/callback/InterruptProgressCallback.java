/*
 * Progress listener with the same arguments as ProgressCallback, except that it returns a boolean
 * to its caller.
 */
package com.quavalio.audio.callback;

import com.quavalio.audio.bean.Song;

public interface InterruptProgressCallback {

    /**
     * 播放进度回调
     */
    boolean onInterruptProgress(long progress, long buffer, Song song);

}
