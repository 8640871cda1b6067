/*
 * Computes BIAS as one line: the percent gap between each close and its moving average over
 * values[0]. Output slots are indexed by offset from startIndex, and the moving average array is
 * read at the same offsets.
 */
package com.nortevio.chart.index.line;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

public class BIAS extends LineBase{

  public BIAS() {
    super(IndexFactory.getIndexConfig("BIAS"));
  }

  @Override
  protected List<IndexLineData> computeIndexData(List<QuoteData> datas, int startIndex, int endIndex) {
    List<IndexLineData> bias = new ArrayList<>(1);
    bias.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[0], commonComputeIndexData(datas, startIndex, endIndex), getIndexConfig().getIndexColor()[0]));
    return bias;
  }

  private float[] commonComputeIndexData(List<QuoteData> datas, int startIndex, int endIndex) {
    int[] values = getIndexConfig().getIndexValues();
    int cycle = values[0];
    float[] ma = MA.computeIndexData(datas, cycle, startIndex, endIndex);

    float[] bias = new float[endIndex - startIndex];
    for (int i = 0; startIndex < endIndex; startIndex++,i++) {
      // The test uses the absolute index, so with cycle 6 quotes 0 to 5 are NaN whatever
      // startIndex is.
      if (startIndex < cycle) {
        bias[i] = Float.NaN;
      } else {
        float temp = datas.get(startIndex).close - ma[i];
        // Example: close 10.5 against an average of 10 gives (0.5 / 10) * 100 = 5.
        bias[i] = (temp / ma[i]) * 100;
      }
    }
    return bias;
  }

  @Override
  public String getIndexName() {
    return "BIAS";
  }

}
