package com.nortevio.tdapp.module.user;

import java.util.List;

/** The reply of the merged-permission search: a result code (1 is success) and the permissions. */
public class EducationPermission {
    private int code;
    private List<PermissionItem> permissions;

    public int getCode() {
        return code;
    }

    public List<PermissionItem> getPermissions() {
        return permissions;
    }
}
