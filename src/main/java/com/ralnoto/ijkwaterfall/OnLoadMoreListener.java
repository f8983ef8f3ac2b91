/*
 * Callback a screen implements to learn that loading more was requested.
 */
package com.ralnoto.ijkwaterfall;

/**
 * 当点击加载更多后通知界面
 */
public interface OnLoadMoreListener {
    void onLoadMoreRequested();
}
