/*
 * Computes bands from the moving average over values[0]: mid is the average, and up and down are
 * offset by values[1] times the deviation from computeMD. All arrays cover [startIndex, endIndex)
 * by offset. The NaN cutoff compares the absolute index with the period. The three lines take
 * names and colors 0, 1 and 2 from the config.
 */
package com.nortevio.chart.index.line;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

public class BOLL extends LineBase {

  public BOLL() {
    super(IndexFactory.getIndexConfig("BOLL"));
  }

  @Override
  protected List<IndexLineData> computeIndexData(List<QuoteData> datas, int startIndex, int endIndex) {
    int[] values = getIndexConfig().getIndexValues();
    int cycle = values[0];
    int multiplier = values[1];

    float[] avg = MA.computeIndexData(datas, cycle, startIndex, endIndex);
    float[] md = computeMD(datas, avg, cycle, startIndex, endIndex);
    float[] up = new float[endIndex - startIndex];
    float[] mid = new float[up.length];
    float[] dn = new float[up.length];
    for (int i = 0; startIndex < endIndex; startIndex++, i++) {
      // With cycle 26, absolute positions 0 to 25 are NaN in all three lines, even when the window
      // starts later.
      if (startIndex < cycle) {
        up[i] = Float.NaN;
        mid[i] = Float.NaN;
        dn[i] = Float.NaN;
      } else {
        // Example: avg 20, md 1.5 and multiplier 2 give up 23, mid 20 and down 17.
        up[i] = avg[i] + (multiplier * md[i]);
        mid[i] = avg[i];
        dn[i] = avg[i] - (multiplier * md[i]);
      }

    }

    List<IndexLineData> datum = new ArrayList<>(3);
    datum.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[0], up, getIndexConfig().getIndexColor()[0]));
    datum.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[1], mid, getIndexConfig().getIndexColor()[1]));
    datum.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[2], dn, getIndexConfig().getIndexColor()[2]));
    return datum;
  }

  /**
   * Fills one deviation per window slot, using the same absolute-index NaN cutoff as
   * computeIndexData. That cutoff keeps k from going below 1.
   */
  private float[] computeMD(List<QuoteData> datas, float[] avg, int cycle, int startIndex, int endIndex) {
    float[] md = new float[endIndex - startIndex];
    for (int j = 0; startIndex < endIndex; startIndex++,j++) {
      if (startIndex < cycle) {
        md[j] = Float.NaN;
      } else {
        float sum = 0;
        // The pre-increment makes k run from startIndex - cycle + 1 through startIndex. With cycle
        // 3 and startIndex 5, k is 3, 4 and 5: cycle closes, each compared with the current slot's
        // average.
        for (int k = startIndex - cycle; ++k <= startIndex;) {
          sum = (float) (sum + Math.pow(datas.get(k).close - avg[j], 2));
        }
        // Divides the squared sum by cycle, not cycle - 1, before taking the square root.
        md[j] = (float) Math.sqrt(sum / cycle);
      }
    }
    return md;
  }

  @Override
  public String getIndexName() {
    return "BOLL";
  }

}
