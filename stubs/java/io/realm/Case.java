package io.realm;

/** Stand-in for Realm (see Realm): whether a string condition tells upper and lower case apart. */
public enum Case {
    SENSITIVE, INSENSITIVE
}
