/*
 * Provides the entry points that create a PRequest and the helpers PRequest calls while handling a
 * result. goSetting shows a dialog whose confirm button opens the app's system settings page and
 * whose cancel button only closes it. getPermissionChineseName maps a permission string to the
 * display name used in the default dialog text.
 */
package com.common.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class PermissionUtil {

    public static PRequest with(FragmentActivity activity, String... permissions) {
        return new PRequest(activity, permissions);
    }

    public static PRequest with(Fragment fragment, String... permissions) {
        return new PRequest(fragment, permissions);
    }

    /**
     * Back and outside touches cannot dismiss the dialog, so the user must pick one of the two
     * buttons. Only the confirm listener holds the activity, since only it starts an intent.
     */
    static void goSetting(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton("去设置", new ClickListener(false, activity));
        builder.setNegativeButton("取消", new ClickListener(true, null));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Matches substrings in order and the first hit wins, e.g. READ_CALL_LOG contains CALL_LOG and
     * gets the device-information name, while WRITE_EXTERNAL_STORAGE gets the storage name;
     * anything unmatched returns an empty string.
     */
    static String getPermissionChineseName(String permission) {
        String chineseName = "";
        if (permission.contains("CALENDAR")) {
            chineseName = "日历";
        } else if (permission.contains("CAMERA")) {
            chineseName = "相机";
        } else if (permission.contains("STORAGE")) {
            chineseName = "存储";
        } else if (permission.contains("CONTACTS") || permission.contains("GET_ACCOUNTS")) {
            chineseName = "联系人";
        } else if (permission.contains("LOCATION")) {
            chineseName = "定位";
        } else if (permission.contains("MICROPHONE") || permission.contains("RECORD_AUDIO")) {
            chineseName = "麦克风";
        } else if (permission.contains("PHONE") || permission.contains("CALL_LOG")) {
            chineseName = "设备信息";
        } else if (permission.contains("SMS") || permission.contains("RECEIVE_WAP_PUSH")
                || permission.contains("RECEIVE_MMS") || permission.contains("READ_CELL_BROADCASTS")) {
            chineseName = "短信";
        }
        return chineseName;
    }

    /**
     * mIsCancel true marks the cancel button, which only dismisses the dialog.
     */
    static class ClickListener implements DialogInterface.OnClickListener {

        private boolean mIsCancel;
        private Activity mActivity;

        public ClickListener(boolean isCancel, Activity activity) {
            mIsCancel = isCancel;
            mActivity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (!mIsCancel && mActivity != null) {
                try {
                    // Opens this app's details page in system settings through a package: URI; any
                    // failure to start it, such as no matching handler, is caught and printed.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
