package com.nortevio.tdapp.module.user;

/** One merged (education) permission of the user, by name. */
public class PermissionItem {
    private String name;

    public String getName() {
        return name;
    }
}
