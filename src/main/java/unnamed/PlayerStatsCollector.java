/*
 * Takes a one-time snapshot of playback metrics from an IjkMediaPlayer and returns them in a plain
 * mutable holder. collectStats reads ten values from the player: decoder, output and decode frame
 * rates, cached durations and cached byte counts for video and audio, TCP speed, bit rate and seek
 * load duration. It then copies each value into a new Stats object through its setters. The
 * returned Stats holds no reference to the player, so its values stay fixed as playback continues,
 * and a caller wanting fresh numbers calls collectStats again.
 */
package unnamed;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerStatsCollector {

    /**
     * Reads every metric first and fills the holder only afterwards; a null player makes the first
     * getter call throw NullPointerException. Each call returns a new Stats, so two snapshots
     * taken at different moments can be compared, for example to see how cached bytes changed
     * between them.
     */
    public static Stats collectStats(IjkMediaPlayer player) {
        Stats stats = new Stats();

        // The decoder arrives as an int from the player and is stored unchanged; no mapping to a
        // name happens here.
        int videoDecoder = player.getVideoDecoder();
        float videoOutputFramesPerSecond = player.getVideoOutputFramesPerSecond();
        float videoDecodeFramesPerSecond = player.getVideoDecodeFramesPerSecond();
        long videoCachedDuration = player.getVideoCachedDuration();
        long audioCachedDuration = player.getAudioCachedDuration();
        long videoCachedBytes = player.getVideoCachedBytes();
        long audioCachedBytes  = player.getAudioCachedBytes();
        long tcpSpeed = player.getTcpSpeed();
        long bitRate = player.getBitRate();
        long seekLoadDuration = player.getSeekLoadDuration();

        stats.setVideoDecoder(videoDecoder);
        stats.setVideoOutputFps(videoOutputFramesPerSecond);
        stats.setVideoDecodeFps(videoDecodeFramesPerSecond);
        stats.setVideoCachedDuration(videoCachedDuration);
        stats.setAudioCachedDuration(audioCachedDuration);
        stats.setVideoCachedBytes(videoCachedBytes);
        stats.setAudioCachedBytes(audioCachedBytes);
        stats.setTcpSpeed(tcpSpeed);
        stats.setBitRate(bitRate);
        stats.setSeekLoadDuration(seekLoadDuration);

        return stats;
    }

    /**
     * Mutable value object with one getter and one setter per metric and no validation, so setters
     * store negative or zero values exactly as given. A Stats that was created but never filled
     * reports 0 for every field, the Java default.
     */
    public static class Stats {
        public int getVideoDecoder() {
            return videoDecoder;
        }

        public void setVideoDecoder(int videoDecoder) {
            this.videoDecoder = videoDecoder;
        }

        public float getVideoOutputFps() {
            return videoOutputFps;
        }

        public void setVideoOutputFps(float videoOutputFps) {
            this.videoOutputFps = videoOutputFps;
        }

        public float getVideoDecodeFps() {
            return videoDecodeFps;
        }

        public void setVideoDecodeFps(float videoDecodeFps) {
            this.videoDecodeFps = videoDecodeFps;
        }

        public long getVideoCachedDuration() {
            return videoCachedDuration;
        }

        public void setVideoCachedDuration(long videoCachedDuration) {
            this.videoCachedDuration = videoCachedDuration;
        }

        public long getAudioCachedDuration() {
            return audioCachedDuration;
        }

        public void setAudioCachedDuration(long audioCachedDuration) {
            this.audioCachedDuration = audioCachedDuration;
        }

        public long getVideoCachedBytes() {
            return videoCachedBytes;
        }

        public void setVideoCachedBytes(long videoCachedBytes) {
            this.videoCachedBytes = videoCachedBytes;
        }

        public long getAudioCachedBytes() {
            return audioCachedBytes;
        }

        public void setAudioCachedBytes(long audioCachedBytes) {
            this.audioCachedBytes = audioCachedBytes;
        }

        public long getTcpSpeed() {
            return tcpSpeed;
        }

        public void setTcpSpeed(long tcpSpeed) {
            this.tcpSpeed = tcpSpeed;
        }

        public long getBitRate() {
            return bitRate;
        }

        public void setBitRate(long bitRate) {
            this.bitRate = bitRate;
        }

        public long getSeekLoadDuration() {
            return seekLoadDuration;
        }

        public void setSeekLoadDuration(long seekLoadDuration) {
            this.seekLoadDuration = seekLoadDuration;
        }

        /**
         * Each field keeps the type the matching player getter returns: int for the decoder, float
         * for the two frame rates, and long for durations, byte counts, speed and bit rate.
         */
        private int videoDecoder;
        private float videoOutputFps;
        private float videoDecodeFps;
        private long videoCachedDuration;
        private long audioCachedDuration;
        private long videoCachedBytes;
        private long audioCachedBytes;
        private long tcpSpeed;
        private long bitRate;
        private long seekLoadDuration;
    }
}
