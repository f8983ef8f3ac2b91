/*
 * Reports whether a permission request succeeded or failed, with one callback for each.
 */
package com.quavalio.audio.business.callback;

public interface RequestPermissionListener {
    /**
     * 权限成功了
     */
    void onSuccess();

    /**
     * 权限失败了
     */
    void onFailed();
}
