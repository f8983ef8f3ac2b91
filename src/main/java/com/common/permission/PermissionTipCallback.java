/*
 * Supplies the settings-dialog text from each permission's grant state.
 */
package com.common.permission;

import java.util.HashMap;

public interface PermissionTipCallback {
    String getTip(HashMap<String, Boolean> maps);
}
