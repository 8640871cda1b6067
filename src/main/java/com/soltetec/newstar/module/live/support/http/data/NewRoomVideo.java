package com.soltetec.newstar.module.live.support.http.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The video of a room's period: a live stream on one or more lines (aliyun, baijiayun ...), each
 * with its address, or a recording ("textLive": no live stream) of a video type. The line in use
 * is the config's main line until another is chosen.
 */
public class NewRoomVideo {
    private String roomNo;
    private String periodNo;
    private boolean textLive;
    private String coverImage;
    /** A recording's source type and address (a video id for baijiayun). */
    private String videoType;
    private String videoUrl;
    private Config config;

    public static class Config {
        private String mainLine;
        /** The live lines by type value, in the order they are offered. */
        private LinkedHashMap<String, String> lines;
        private String chosenLine;

        public String getMainLine() {
            return mainLine;
        }

        /** The chosen line, else the main line, where it has an address; else the first line; else NULL. */
        public VideoSourceType findUsableMainLine() {
            Map<String, String> all = lines == null ? new LinkedHashMap<>() : lines;
            for (String line : new String[]{chosenLine, mainLine}) {
                if (line != null && all.get(line) != null && !all.get(line).isEmpty()) {
                    return VideoSourceType.Companion.parse(line);
                }
            }
            return all.isEmpty() ? VideoSourceType.NULL : VideoSourceType.Companion.parse(all.keySet().iterator().next());
        }
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getPeriodNo() {
        return periodNo;
    }

    public boolean isTextLive() {
        return textLive;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public Config getConfig() {
        return config;
    }

    public VideoSourceType getFirstVideoType() {
        return VideoSourceType.Companion.parse(videoType);
    }

    /** The live lines that have an address, in the config's order. */
    public List<VideoSourceType> getPlayableLiveType() {
        List<VideoSourceType> types = new ArrayList<>();
        if (config != null && config.lines != null) {
            for (Map.Entry<String, String> line : config.lines.entrySet()) {
                VideoSourceType type = VideoSourceType.Companion.parse(line.getKey());
                if (type != VideoSourceType.NULL && line.getValue() != null && !line.getValue().isEmpty()) {
                    types.add(type);
                }
            }
        }
        return types;
    }

    public boolean canSwitchLine() {
        return getPlayableLiveType().size() > 1;
    }

    public void setLiveSource(VideoSourceType type) {
        if (config != null) {
            config.chosenLine = type.getValue();
        }
    }

    /** Chooses the line after the given one (the first after the last) and returns it. */
    public VideoSourceType switchLiveSource(VideoSourceType current) {
        List<VideoSourceType> types = getPlayableLiveType();
        if (types.isEmpty()) {
            return current;
        }
        VideoSourceType next = types.get((types.indexOf(current) + 1) % types.size());
        setLiveSource(next);
        return next;
    }

    /** A recording's address, or the address of the live line in use. */
    public String getPlayingURL() {
        if (textLive) {
            return videoUrl;
        }
        return config == null || config.lines == null ? null : config.lines.get(config.findUsableMainLine().getValue());
    }
}
