/*
 * Builds the AVG index as a line of close prices, plus a line of each quote's avg field when
 * AVGConfig's showAvg is true. Both lines come from convertQuotesToData, which maps quotes [from,
 * to) to a float array of length to - from. Each line takes its name and color from the config by
 * position: 0 for close, 1 for average.
 */
package com.nortevio.chart.index.line;

import androidx.annotation.NonNull;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.config.AVGConfig;
import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.QuoteData;
import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

public class AVG extends LineBase {

  public AVG() {
    super(IndexFactory.getIndexConfig("AVG"));
  }

  @Override
  protected List<IndexLineData> computeIndexData(List<QuoteData> datas, int from, int to) {
    // The cast throws ClassCastException unless the config holds an AVGConfig, which is needed for
    // isShowAvg.
    AVGConfig config = (AVGConfig) getIndexConfig();
    List<IndexLineData> result = new ArrayList<>();
    {
      float[] close = convertQuotesToData(datas, from, to, new Function<QuoteData, Float>() {
        @Override
        public Float apply(QuoteData quoteData) {
          return quoteData.close;
        }
      });
      result.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[0], close, getIndexConfig().getIndexColor()[0]));
    }
    if (config.isShowAvg()) {
      result.add(buildAverageLine(datas, from, to));
    }
    return result;
  }

  @NonNull
  protected IndexLineData buildAverageLine(List<QuoteData> datas, int from, int to) {
    float[] avg = convertQuotesToData(datas, from, to, new Function<QuoteData, Float>() {
      @Override
      public Float apply(QuoteData quoteData) {
        return quoteData.avg;
      }
    });
    // Uses position 1 of names and colors, so the config must hold at least two of each. FAKE_AVG
    // also calls this method.
    IndexLineData avgLine = new IndexLineData(getIndexName(), getIndexConfig().getLineName()[1], avg, getIndexConfig().getIndexColor()[1]);
    return avgLine;
  }

  private float[] convertQuotesToData(List<QuoteData> datas, int from, int to, Function<QuoteData, Float> convertTo) {
    // Example: from 3, to 7 gives four slots, filled from quotes 3 to 6. If to is less than from,
    // creating the array throws NegativeArraySizeException.
    float[] dest = new float[to - from];
    int index = 0;
    for(int i = from; i < to; i++, index++) {
      QuoteData quote =  datas.get(i);
      if (quote != null) {
        dest[index] = convertTo.apply(quote);
      } else {
        // A null quote yields NaN in its slot, so the array keeps one slot per position.
        dest[index] = Float.NaN;
      }
    }
    return dest;
  }

  @Override
  public String getIndexName() {
    return "AVG";
  }

}
