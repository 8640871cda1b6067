package com.hyphenate.chat.adapter.message;

/** Stand-in for the Hyphenate IM SDK's engine layer: a voice body's paths and length in seconds. */
public class EMAVoiceMessageBody {
    private final String localPath;
    private final int length;
    private String remotePath;

    public EMAVoiceMessageBody(String localPath, int length) {
        this.localPath = localPath;
        this.length = length;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getLength() {
        return length;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }
}
