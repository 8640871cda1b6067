package com.hyphenate.chat;

/** Stand-in for the Hyphenate IM SDK: a message whose content is a file, on the server and here. */
public abstract class EMFileMessageBody extends EMMessageBody {
    private String fileName;
    private String remoteUrl;
    private String localUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
