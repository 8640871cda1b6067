/*
 * Computes CCI from each quote's typical price (high + low + close) / 3, the moving average over
 * values[0], and a mean absolute deviation of closes from that average. All arrays are indexed by
 * offset from startIndex. computeCCI is static, so it takes the period as an argument rather than
 * reading the config.
 */
package com.nortevio.chart.index.line;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.util.ComputeUtil;
import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

public class CCI extends LineBase {

  public CCI() {
    super(IndexFactory.getIndexConfig("CCI"));
  }

  @Override
  protected List<IndexLineData> computeIndexData(List<QuoteData> datas, int startIndex, int endIndex) {
    float[] cci = computeCCI(datas, startIndex, endIndex, getIndexConfig().getIndexValues()[0]);
    List<IndexLineData> datum = new ArrayList<>();
    datum.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[0], cci, getIndexConfig().getIndexColor()[0]));
    return datum;
  }

  public static float[] computeCCI(List<QuoteData> datas, int startIndex, int endIndex, int cycle) {
    float[] tp = ComputeUtil.convertQuotesToData(datas, startIndex, endIndex, new Function<QuoteData, Float>() {
      @Override
      public Float apply(QuoteData quoteData) {
        return (quoteData.high + quoteData.low + quoteData.close) / 3;
      }
    })[0];
    float[] ma = MA.computeIndexData(datas, cycle, startIndex, endIndex);

    float[] md = new float[endIndex - startIndex];
    for (int j = 0; j < ma.length; j++,startIndex++) {
      float sum = 0;
      //计算MD
      if(startIndex < cycle - 1) {
        md[j] = Float.NaN;
      } else {
        // k walks back cycle quotes ending at the current one. For example, startIndex 20 with
        // cycle 14 sums quotes 20 down to 7.
        for(int k = startIndex; k > startIndex - cycle; k--) {
          sum += Math.abs(ma[j] - datas.get(k).close);
        }
        md[j] = sum / cycle;
      }
    }

    float[] cci = new float[md.length];
    // NaN deviations carry into cci for the leading slots. Example: tp 105, ma 100 and md 4 give
    // (5 / 4) / 0.015 ≈ 83.3.
    for (int i = 0; i < cci.length; i++ ) {
      // MAGIC NUMBER: 经验公式：0.015
      cci[i] = ((tp[i] - ma[i]) / md[i])/ 0.015F;
    }
    return cci;
  }

  @Override
  public String getIndexName() {
    return "CCI";
  }
}
