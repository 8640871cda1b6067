/*
 * Variant of AVG that returns only the average line from buildAverageLine. It omits the close line
 * and ignores showAvg. It still uses the AVG config, so positions 1 of names and colors must
 * exist.
 */
package com.nortevio.chart.index.line;

import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

public class FAKE_AVG extends AVG {

  @Override
  protected List<IndexLineData> computeIndexData(List<QuoteData> datas, int from, int to) {
    List<IndexLineData> result = new ArrayList<>();
    result.add(buildAverageLine(datas, from, to));
    return result;
  }

}
