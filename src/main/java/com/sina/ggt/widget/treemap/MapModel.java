package com.sina.ggt.widget.treemap;

/**
 * The items that a tree map lays out.
 */
public interface MapModel {

    Mappable[] getItems();
}
