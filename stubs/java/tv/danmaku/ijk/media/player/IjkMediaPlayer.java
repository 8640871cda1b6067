package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (a native FFmpeg player that no registry serves and
 * that can't run here). The player has no decoder and opens no stream, so its playback counters
 * read as a player's before anything was played: no decoder chosen, no frames, nothing cached or
 * loaded.
 */
public class IjkMediaPlayer {
    /** The decoder kind before one is chosen (ijkplayer's FFP_PROPV_DECODER_UNKNOWN). */
    public static final int FFP_PROPV_DECODER_UNKNOWN = 0;

    public int getVideoDecoder() {
        return FFP_PROPV_DECODER_UNKNOWN;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0f;
    }

    public float getVideoDecodeFramesPerSecond() {
        return 0f;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    public long getVideoCachedBytes() {
        return 0;
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    public long getTcpSpeed() {
        return 0;
    }

    public long getBitRate() {
        return 0;
    }

    public long getSeekLoadDuration() {
        return 0;
    }
}
