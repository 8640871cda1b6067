package com.soltetec.newstar.module.me.permission;

/** How a user holds a permission, as the permission server's "type" gives it. */
public enum UserPermissionType {
    ANTHORIZED(1),
    TRIAL_AUTHORIZATION(2);

    private final int userPermissionType;

    UserPermissionType(int userPermissionType) {
        this.userPermissionType = userPermissionType;
    }

    public int getUserPermissionType() {
        return userPermissionType;
    }
}
