/*
 * Builds and runs one runtime-permission request through RxPermissions, set up by chained setters
 * and started by run(). run() asks for all permissions as one combined result, then reads each
 * permission's current grant state into a map. When the combined result is denied with no
 * rationale to show and the settings dialog is enabled, an optional filter decides whether
 * PermissionUtil.goSetting shows a dialog leading to the app's settings page. The dialog text
 * comes from a fixed string, else a tip callback, else a default that lists the denied
 * permissions' names. The result callback then receives the combined grant flag and the
 * per-permission map.
 */
package com.common.permission;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.HashSet;

public class PRequest {
    private RxPermissions mRxPermissions;
    private String[] mPermissions;
    private PermissionResultCallback mPermissionResultCallback;
    private Activity mActivity;
    private boolean mIsShowSettingDialog;//是否显示跳转设置
    private PermissionTipCallback mPermissionTipCallback;//提示弹框文本内容回调
    private PermissionTipFilter mFilter;//弹框规则过滤
    private String mSettingDialogTip;//自定义提示弹框文本内容

    /**
     * mActivity is kept only to host the settings dialog; RxPermissions is given the activity or
     * fragment itself.
     */
    public PRequest(FragmentActivity activity, String[] permissions) {
        mRxPermissions = new RxPermissions(activity);
        mPermissions = permissions;
        mActivity = activity;
    }

    public PRequest(Fragment fragment, String[] permissions) {
        mRxPermissions = new RxPermissions(fragment);
        mPermissions = permissions;
        // getActivity() is null when the fragment is not attached; run() then skips the dialog but
        // still reports the result.
        mActivity = fragment.getActivity();
    }

    public PRequest setCallback(PermissionResultCallback permissionResultCallback) {
        mPermissionResultCallback = permissionResultCallback;
        return this;
    }

    public PRequest setIsShowSettingDialog(boolean show, PermissionTipFilter filter) {
        mIsShowSettingDialog = show;
        mFilter = filter;
        return this;
    }

    public PRequest setSettingDialogTip(PermissionTipCallback callback) {
        mPermissionTipCallback = callback;
        return this;
    }

    /**
     * A non-empty string set here wins over any PermissionTipCallback; a null or empty one falls
     * back to it.
     */
    public PRequest setSettingDialogTip(String tip) {
        mSettingDialogTip = tip;
        return this;
    }

    /**
     * Returns the subscription so the caller can dispose it, or null when no permissions were
     * given, in which case nothing is requested and no callback fires.
     */
    public Disposable run() {
        if (mPermissions != null && mPermissions.length > 0) {
            // requestEachCombined emits one Permission for the whole array: granted only if every
            // permission is granted, and shouldShowRequestPermissionRationale true if any would
            // show a rationale.
            return mRxPermissions.requestEachCombined(mPermissions)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            HashMap<String, Boolean> map = new HashMap<>();
                            //备选权限弹框文本
                            HashSet<String> sets = new HashSet<>();
                            for (String p : mPermissions) {
                                boolean enable = mRxPermissions.isGranted(p);
                                map.put(p, enable);

                                // The rationale flag is the combined one, so names are collected
                                // only when no permission needs a rationale; the HashSet drops
                                // repeats, e.g. read and write storage give one storage name.
                                if (!permission.shouldShowRequestPermissionRationale && !enable) {
                                    sets.add(PermissionUtil.getPermissionChineseName(p));
                                }
                            }

                            // A denial with no rationale to show usually means the system will not
                            // ask again, so only the settings page can grant it.
                            if (!permission.granted && !permission.shouldShowRequestPermissionRationale && mIsShowSettingDialog) {
                                boolean isShowDialog = true;
                                if (mFilter != null) {
                                    isShowDialog = mFilter.filter(map);
                                }

                                if (isShowDialog) {
                                    String content = mSettingDialogTip;
                                    if (TextUtils.isEmpty(content)) {
                                        if (mPermissionTipCallback == null) {
                                            content = "当前操作需要" + sets.toString() + "权限";
                                            // Strips the set's brackets, e.g. a set that prints as
                                            // "[A, B]" leaves "A, B" in the message.
                                            content = content.replace("[", "").replace("]", "");
                                        } else {
                                            content = mPermissionTipCallback.getTip(map);
                                        }
                                    }

                                    // Skips the dialog when there is no activity or it is
                                    // finishing or destroyed, since the dialog needs a live
                                    // window.
                                    if(mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                                        PermissionUtil.goSetting(mActivity, content);
                                    }
                                }

                            }

                            // Called on every emission, after any dialog is shown, whether or not
                            // the permissions were granted.
                            if (mPermissionResultCallback != null) {
                                mPermissionResultCallback.onResult(permission.granted, map);
                            }
                        }
                    });
        }
        return null;
    }

}
