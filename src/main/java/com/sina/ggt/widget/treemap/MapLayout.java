package com.sina.ggt.widget.treemap;

/**
 * Lays out the items of a tree map model inside a rectangle.
 */
public interface MapLayout {

    void layout(MapModel model, Rect bounds);
}
