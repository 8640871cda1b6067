package com.soltetec.newstar.module.headline.data;

import java.util.List;

public class HightLightFields {
    public List<String> content;
    public List<String> description;
    public List<String> title;

    /**
     * Returns the first highlighted title, or "" when title is null or empty.
     */
    public String getHightLightTitleString() {
        if (title != null && title.size() > 0) {
            return title.get(0);
        }
        return "";
    }
}
