/*
 * Callback giving the screen the clicked item position and its share view.
 */
package com.ralnoto.ijkwaterfall;

import android.view.View;

/**
 * 当点击分享时，通知界面
 *
 */
public interface OnVideoShareClickListener {
    void onVideoShare(int position, View shareView);
}
