package com.soltetec.newstar.module.headline.data;

/**
 * Plain model bound by field name; absent fields stay null.
 */
public class RecommendColum {

    public String name;
    public String code;
    public String image;
    public String introduction;
    public String backImage;
    public String category;
}
