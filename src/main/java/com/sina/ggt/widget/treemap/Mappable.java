package com.sina.ggt.widget.treemap;

/**
 * An item of a tree map: its size decides its share of the area, and the layout sets its bounds.
 */
public interface Mappable {

    double getSize();

    void setBounds(Rect bounds);
}
