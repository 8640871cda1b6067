package com.soltetec.newstar.module.me.permission;

/**
 * A permission that features check by name (UserPermissionManager.hasPermission). No feature in
 * the app checks one yet, so it names no values.
 */
public enum UserPermissionName {
    ;

    private String userPermissionName;

    public String getUserPermissionName() {
        return userPermissionName;
    }
}
