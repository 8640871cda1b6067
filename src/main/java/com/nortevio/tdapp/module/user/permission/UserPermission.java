package com.nortevio.tdapp.module.user.permission;

/** One permission of the user: its name and its grant type (see UserPermissionType). */
public class UserPermission {
    public String name;
    public int type;
}
