package com.chuanglan.shanyan_sdk.model;

/** Stand-in for the Shanyan SDK's stored configuration record, the type its RecordDao keeps. */
public class Config {
}
