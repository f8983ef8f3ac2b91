/*
 * Receives run()'s combined grant flag and each permission's current grant state.
 */
package com.common.permission;

import java.util.HashMap;

public interface PermissionResultCallback {
    void onResult(boolean granted, HashMap<String, Boolean> maps);
}
