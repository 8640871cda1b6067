package com.soltetec.newstar.module.headline.data;

/**
 * Label carrying a single name; an absent name stays null.
 */
public class RecommendLabel {

    public String name;

}
