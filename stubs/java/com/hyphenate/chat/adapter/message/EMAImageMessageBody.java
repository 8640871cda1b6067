package com.hyphenate.chat.adapter.message;

/** Stand-in for the Hyphenate IM SDK's engine layer: an image body's paths and name. */
public class EMAImageMessageBody {
    private final String localPath;
    private String displayName;
    private String remotePath;
    private String thumbnailRemotePath;

    /**
     * This stub drops thumbnailPath; the SDK's engine body keeps it as the thumbnail's local path.
     */
    public EMAImageMessageBody(String localPath, String thumbnailPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getThumbnailRemotePath() {
        return thumbnailRemotePath;
    }

    public void setThumbnailRemotePath(String thumbnailRemotePath) {
        this.thumbnailRemotePath = thumbnailRemotePath;
    }
}
