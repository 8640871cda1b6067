/*
 * Configures one Realm database file per tag and opens instances from that configuration.
 * initRealm, or initDefaultRealm with the tag "visitor", must run before getRealm, which reads the
 * static configuration it builds. The file is named "features_" plus the tag plus ".realm" at
 * schema version 1, and SchemaMigration upgrades version-0 files by adding tradePriceUnit to
 * ContractStaticData when it is absent.
 */
package com.quarinex.Contract.fetch;

import android.content.Context;

import com.nortevio.logutil.YtxLog;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class RealmUtil {
    private static final String TAG = "RealmUtil";

    /**
     * Each initRealm call replaces this, so later getRealm calls open the new tag's file.
     */
    static RealmConfiguration configuration;

    public static Realm getRealm(){
        return Realm.getInstance(configuration);
    }

    public static void initDefaultRealm(Context context){
        initRealm(context,"visitor");
    }

    public static void initRealm(Context context, String fileTag){

        Realm.init(context);
        configuration = new RealmConfiguration.Builder().name("features_"+fileTag+".realm")
                .schemaVersion(1)
                .migration(new SchemaMigration())
                .build();

        YtxLog.debugWithTag(TAG, "SchemaVersion:" + configuration.getSchemaVersion());
    }

    static class SchemaMigration implements RealmMigration{

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // The only step is from version 0; the hasField check avoids adding a field that already
        // exists.
        if (oldVersion == 0) {
            RealmObjectSchema contractStaticDataSchema = schema.get("ContractStaticData");
            if (!contractStaticDataSchema.hasField("tradePriceUnit")) {
                contractStaticDataSchema.addField("tradePriceUnit", double.class);
            }
        }
    }

    /**
     * The class has no state, so any two instances compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SchemaMigration;
    }

}
}
