/*
 * Holds one track's fields as plain getters and setters; unlike the library's Parcelable SongInfo,
 * this class cannot go into a Bundle as a Parcelable.
 */
package com.lzx.starrysky.model;

/**
 * Stand-in for StarrySky (com.lzx.starrysky, not served): one track of the play list, with the
 * fields the code sets and reads.
 */
public class SongInfo {
    private String songId;
    private String songUrl;
    private String songName;
    private String songCover;
    private long duration;
    private String publishTime;
    private long sortTimestamp;

    public String getSongId() { return songId; }

    public void setSongId(String songId) { this.songId = songId; }

    public String getSongUrl() { return songUrl; }

    public void setSongUrl(String songUrl) { this.songUrl = songUrl; }

    public String getSongName() { return songName; }

    public void setSongName(String songName) { this.songName = songName; }

    public String getSongCover() { return songCover; }

    public void setSongCover(String songCover) { this.songCover = songCover; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }

    public String getPublishTime() { return publishTime; }

    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }

    public long getSortTimestamp() { return sortTimestamp; }

    public void setSortTimestamp(long sortTimestamp) { this.sortTimestamp = sortTimestamp; }
}
