/*
 * Declares storage operations for Config and Event records: insert, load all, update, load by key,
 * and id check.
 */
package com.chuanglan.shanyan_sdk.database;

import com.chuanglan.shanyan_sdk.model.Config;
import com.chuanglan.shanyan_sdk.model.Event;

import java.util.List;

interface RecordDao {


    void insert(Config model);


    List<Config> loadAll();

    void update(Event record, boolean flag);

    List<Event> loadByKey(String id);

    boolean hasId(int id);

}
