/*
 * Returns whether the settings dialog should show, given each permission's grant state.
 */
package com.common.permission;

import java.util.HashMap;

public interface PermissionTipFilter {
    boolean filter(HashMap<String, Boolean> maps);
}
