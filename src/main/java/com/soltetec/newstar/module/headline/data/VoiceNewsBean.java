package com.soltetec.newstar.module.headline.data;

/** A course news item that can be read aloud (dataType 5). */
public class VoiceNewsBean {
    public String newsId;
    public String title;
    public long showTime;
    public long sortTimestamp;
    public Attribute attribute;

    public static class Attribute {
        public String dataType;
        public String audioSource;
        public String articleAudio;
        public String audioDuration;
    }
}
