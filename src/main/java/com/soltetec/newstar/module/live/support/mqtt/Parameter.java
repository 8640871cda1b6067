/*
 * Collects an event name and a key/value map, then serializes both with Gson into a byte payload.
 */
package com.soltetec.newstar.module.live.support.mqtt;

import com.google.gson.Gson;

import java.util.HashMap;

class Parameter {
    private String event;
    private HashMap<String, Object> data = new HashMap<>();

    public Parameter withEvent(String event){
        this.event = event;
        return this;
    }

    public Parameter withParam(String key, Object value){
        // Null values are skipped, so those keys are left out of the JSON.
        if (value != null) {
            data.put(key, value);
        }
        return this;
    }

    public byte[] toBytes(){
        // Every toBytes call adds platform as android, and getBytes uses the platform's default
        // charset.
        withParam("platform", "android");
        Gson gson = new Gson();
        return gson.toJson(this).getBytes();
    }
}
