package com.sina.ggt.httpprovider.data.me.message;

/** The user's IM account: the name and password the IM login takes, and whether IM is on for them. */
public class IMAccount {
    public String account;
    public String password;
    public boolean enabled;
}
