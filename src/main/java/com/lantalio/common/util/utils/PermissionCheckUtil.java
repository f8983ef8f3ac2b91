/*
 * Checks a set of runtime permissions and asks the system only for those not yet granted, so the
 * caller learns from the return value whether it may go ahead now.
 */
package com.lantalio.common.util.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查
 */
public class PermissionCheckUtil {

    private static final int REQUEST_CODE = 0x1001;

    /**
     * True if every permission is already granted; otherwise requests the missing ones and
     * returns false.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) return true;
        // The answer arrives later in the activity's onRequestPermissionsResult with REQUEST_CODE;
        // an empty array never reaches this line and returns true.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }
}
