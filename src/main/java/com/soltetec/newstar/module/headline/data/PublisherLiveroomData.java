package com.soltetec.newstar.module.headline.data;

/** Payload of an InformationApi call that HeadlineModel fetches; its fields are read by no caller. */
public class PublisherLiveroomData {
}
