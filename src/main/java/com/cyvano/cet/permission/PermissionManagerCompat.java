/*
 * Builds and runs a runtime permission request for an Activity, or a Fragment's host Activity, and
 * routes the outcome to an IPermissionCallBack. A caller gets an instance from newInstance, sets
 * requestCode, permissions and callback through the chained setters, then calls start. The
 * callback must be set before start, because the success and failure paths call it without a null
 * check. start asks the platform only for permissions not yet granted, and the host must forward
 * its onRequestPermissionsResult to this object to receive the answer. Denials are split into fail
 * and alwaysDenied by checking whether any denied permission still warrants a rationale.
 */
package com.cyvano.cet.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionManagerCompat {

    private Activity mActivity;
    private Fragment mFragment;
    private String[] permissions;
    private IPermissionCallBack callback;
    private int requestCode = 0;

    /**
     * Evaluated once when the class loads; below API 23 (M) there are no runtime permissions, so
     * start reports success at once.
     */
    private static Boolean isSatisfactionRequestPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    private PermissionManagerCompat(Activity activity) {
        this.mActivity = activity;
    }

    private PermissionManagerCompat(Fragment fragment) {
        // The fragment's Activity is captured here once, and permission requests are issued on
        // that Activity, not on the fragment.
        this.mActivity = fragment.getActivity();
        this.mFragment = fragment;
    }

    /***
     * Determine whether there are still permission requests that are allowed to pop up or not
     *
     * 判断是否还有允许弹起权限请求
     *
     * @return
     */
    private boolean shouldShowRationalePermissions(String[] permissions) {
        // Below API 23 there is no rationale API, so failed() treats every denial as always
        // denied.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        // Returns true as soon as one permission still warrants a rationale; an empty array yields
        // false.
        for (String p : permissions) {
            if (mActivity.shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }

    /***
     * Determine whether no permission request is allowed to pop up any more
     *
     * 判断是否已没有允许弹起的权限请求
     *
     * @return
     */
    private Boolean hasAlwaysDeniedPermission(String[] permissions) {
        // True only when none of the given permissions would show a rationale; for example, if one
        // of two denied permissions is still rationale-eligible, the result is false and fail is
        // called.
        return !shouldShowRationalePermissions(permissions);
    }

    private void succeed() {
        callback.success(mActivity, requestCode);
    }

    /**
     * With no arguments the array is empty, hasAlwaysDeniedPermission returns true, and
     * alwaysDenied is called with that empty array.
     */
    private void failed(String... permissions) {
        if (hasAlwaysDeniedPermission(permissions)) {
            callback.alwaysDenied(mActivity, requestCode, permissions);
        } else {
            callback.fail(mActivity, requestCode, permissions);
        }
    }

    public PermissionManagerCompat requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * The array reference is stored as given; leaving it null makes start report failure instead
     * of sending a request.
     */
    public PermissionManagerCompat permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionManagerCompat callback(IPermissionCallBack permissionCallBack) {
        this.callback = permissionCallBack;
        return this;
    }

    public void start() {
        // Below API 23 the requested permissions are not checked at all, and success is reported
        // immediately.
        if (!isSatisfactionRequestPermission) {
            succeed();
            return;
        }
        // A null array is reported through failed() with no permissions, which ends in
        // alwaysDenied with an empty array.
        if (this.permissions == null) {
            failed();
        } else {
            request(this.permissions);
        }
    }

    /***
     * Call method
     * @param permissions permission group
     */
    private void request(String... permissions) {
        // Only permissions not yet granted are requested, so granted ones appear neither in the
        // system dialog nor in the result arrays.
        String[] deniedPermissions = getDeniedPermissions(mActivity, permissions);
        if (deniedPermissions.length != 0) {
            // The answer arrives asynchronously in the Activity's onRequestPermissionsResult,
            // which must call this object's method of the same name; no callback fires here.
            ActivityCompat.requestPermissions(mActivity, deniedPermissions, requestCode);
        } else {
            succeed();
        }
    }

    /**
     * Opens the system app-details screen for this package; the return is delivered to
     * onActivityResult with the same requestCode, and permissions are not rechecked here.
     */
    public void showSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Expects the two platform arrays with matching lengths, because grantResults is indexed in
     * step with permissions.
     */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        List<String> deniedPermissionList = new ArrayList();
        String[] deniedPermissions;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permissions[i]);
            }
        }
        // If every permission was granted and the array is non-empty, success is reported; empty
        // arrays with stored permissions report fail with the stored array; otherwise the denied
        // subset goes through failed(). Example: [A, B] with [GRANTED, DENIED] gives denied [B].
        // Empty arrays with no stored permissions give an empty denied set, which ends in
        // alwaysDenied.
        if (deniedPermissionList.isEmpty() && permissions.length != 0) {
            succeed();
        } else if (deniedPermissionList.isEmpty() && this.permissions != null) {
            // An interrupted request delivers empty arrays and is reported as a cancellation.
            callback.fail(mActivity, requestCode, this.permissions);
        } else {
            deniedPermissions = new String[deniedPermissionList.size()];
            for (int i = 0; i < deniedPermissionList.size(); i++) {
                deniedPermissions[i] = deniedPermissionList.get(i);
            }
            failed(deniedPermissions);
        }
    }

    /**
     * The title argument is shown as the dialog message under a fixed heading. Each way of leaving
     * the dialog finishes the activity: the positive button, the negative button, and cancel. The
     * positive button opens the settings screen first.
     */
    public void showRequestPermissionTipsDialog(final Activity activity, final String title) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(title)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showSetting();
                        activity.finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                }).create();
        // Outside touches are ignored, but the back key still cancels the dialog, and the cancel
        // listener then finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static PermissionManagerCompat newInstance(Fragment fragment) {
        // The fragment must already be attached with a host Activity, because the constructor
        // reads getActivity only once.
        if (fragment != null && fragment.isAdded() && fragment.getActivity() != null) {
            return new PermissionManagerCompat(fragment);
        } else {
            throw new RuntimeException("fragment not be null");
        }
    }

    /**
     * Throws a RuntimeException on null rather than returning null.
     */
    public static PermissionManagerCompat newInstance(Activity activity) {
        if (activity != null) {
            return new PermissionManagerCompat(activity);
        } else {
            throw new RuntimeException("activity not be null");
        }
    }

    /***
     * @param context     context used for the permission check
     * @param permissions permissions to check
     * @return the permissions that are not granted
     */
    private static String[] getDeniedPermissions(Context context, String... permissions) {
        // Collects, in input order, the permissions that checkSelfPermission does not report as
        // granted; if all are granted the array is empty, and request treats that as success.
        List<String> deniedPermissions = new ArrayList<>(1);
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(p);
            }
        }
        String[] mDeniedPermissions = new String[deniedPermissions.size()];
        for (int i = 0; i < deniedPermissions.size(); i++) {
            mDeniedPermissions[i] = deniedPermissions.get(i);
        }
        return mDeniedPermissions;
    }
}
