package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for ConvenientBanner 2.0.x: makes the holder of each page.
 */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
