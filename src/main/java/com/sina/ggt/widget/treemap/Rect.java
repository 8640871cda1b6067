package com.sina.ggt.widget.treemap;

/**
 * A rectangle of a tree map: its top-left corner (x, y), its width w and height h.
 */
public class Rect {

    public double x;
    public double y;
    public double w;
    public double h;
}
