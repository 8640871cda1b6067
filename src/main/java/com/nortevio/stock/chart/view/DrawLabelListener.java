package com.nortevio.stock.chart.view;

import com.nortevio.stock.chart.model.IndexLabel;

import java.util.List;

/** Hears the index labels a chart view drew, for a host to show them elsewhere. */
public interface DrawLabelListener {
    void onDrawLabel(List<IndexLabel> data);
}
