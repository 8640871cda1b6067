package io.realm;

/** Stand-in for Realm (see Realm): moves a stored file from an older schema version to the new one. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
