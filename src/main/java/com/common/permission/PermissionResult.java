/*
 * Pairs one permission name with whether it is granted.
 */
package com.common.permission;

public class PermissionResult {

    boolean isGranted;
    String name;

    public PermissionResult(boolean isGranted, String name) {
        this.isGranted = isGranted;
        this.name = name;
    }
}
