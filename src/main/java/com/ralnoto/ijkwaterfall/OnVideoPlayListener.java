/*
 * Callback that hands the screen the item whose video began playing.
 */
package com.ralnoto.ijkwaterfall;

/**
 * 当开始播放时，通知界面
 *
 * @see WaterFlowInfo
 */

public interface OnVideoPlayListener {
    void onVideoStartPlay(WaterFlowInfo info);
}
