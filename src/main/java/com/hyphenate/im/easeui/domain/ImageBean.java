package com.hyphenate.im.easeui.domain;

/** A picture on the device that the picker lists: its path (which tells two apart) and its place in the list. */
public class ImageBean {
    private final String path;
    private int position;

    public ImageBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ImageBean && path.equals(((ImageBean) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
