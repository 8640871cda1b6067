/*
 * Callback told which of three tagged price shortcuts was selected or cleared.
 */
package com.belromex.keyboard;

public interface PriceSelectionListener {
    int TAG_LATEST = 0;
    int TAG_QUEUE = 1;
    int TAG_RIVAL = 2;
    void onSelected(int tag);
    void onDeselected(int tag);
}
