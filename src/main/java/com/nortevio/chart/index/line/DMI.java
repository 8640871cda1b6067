/*
 * Computes the four DMI lines over [startIndex, endIndex), indexed by offset from startIndex. A
 * first pass per slot derives the plus and minus directional moves and the true range from the
 * quote before it. pdi and mdi are sums over pdiCycle slots. adx averages pdi/mdi spreads over
 * adxCycle slots. adxr averages the current adx with the one adxCycle slots earlier. Each stage
 * starts later in the window than the one before, with NaN before that point.
 */
package com.nortevio.chart.index.line;

import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.QuoteData;

import java.util.ArrayList;
import java.util.List;

public class DMI extends LineBase{

  public DMI() {
    super(IndexFactory.getIndexConfig("DMI"));
  }

  @Override
  protected List<IndexLineData> computeIndexData(List<QuoteData> datas, int startIndex, int endIndex) {
    // Reads getIndexValues, so values set through setIndexValues
    // change this line.
    float[][] data = computeDmi(datas, startIndex, endIndex, getIndexConfig().getIndexValues()[0], getIndexConfig().getIndexValues()[1]);
    // pdi
    float[] pdi = data[0];
    // mdi
    float[] mdi = data[1];
    // adx
    float[] adx = data[2];
    // adxr
    float[] adxr = data[3];
    List<IndexLineData> datum = new ArrayList<>();
    datum.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[0], pdi, getIndexConfig().getIndexColor()[0]));
    datum.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[1], mdi, getIndexConfig().getIndexColor()[1]));
    datum.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[2], adx, getIndexConfig().getIndexColor()[2]));
    datum.add(new IndexLineData(getIndexName(), getIndexConfig().getLineName()[3], adxr, getIndexConfig().getIndexColor()[3]));
    return datum;
  }

  public static float[][] computeDmi(List<QuoteData> datas, int startIndex, int endIndex, int pdiCycle, int adxCycle) {
    float[] pdi = new float[endIndex - startIndex];
    float[] mdi = new float[endIndex - startIndex];
    float[] adx = new float[endIndex - startIndex];
    float[] adxr = new float[endIndex - startIndex];

    // On null input it returns a one-element array whose entry is null, rather than four arrays.
    if (datas == null) {
      return new float[1][];
    }

    float[] pdm = new float[endIndex - startIndex];
    float[] mdm = new float[pdm.length];

    float[] tr = new float[pdm.length];

    for (int i = 0; startIndex < endIndex; startIndex++, i++) {
      // Slot 0 is NaN even when startIndex > 0 and an earlier quote exists, because later sums
      // index by window offset.
      if (i == 0) {
        pdm[i] = Float.NaN;
        mdm[i] = Float.NaN;
        tr[i] = Float.NaN;

        pdi[i] = Float.NaN;
        mdi[i] = Float.NaN;
        adx[i] = Float.NaN;
        adxr[i] = Float.NaN;
      } else {
        float highDiff = datas.get(startIndex).high - datas.get(startIndex - 1).high;
        float lowDiff = datas.get(startIndex - 1).low - datas.get(startIndex).low;
        pdm[i] = highDiff;
        mdm[i] = lowDiff;
        // Only the larger positive move is kept. Example: high up 2 and low down 1 gives pdm 2 and
        // mdm 0. If the two moves are equal, both are 0.
        if (highDiff > 0 && highDiff > lowDiff) {
          //不用任何操作
        } else {
          pdm[i] = 0;
        }

        if (lowDiff > 0 && lowDiff > highDiff) {
          //不用任何操作
        } else {
          mdm[i] = 0;
        }

        // True range is the largest of today's high-low span and the gaps from the previous close
        // to today's high and low. Example: high 12, low 10 and previous close 9 give max(2, 3, 1)
        // = 3.
        tr[i] = Math.max(
            Math.max(
                Math.abs(datas.get(startIndex).high - datas.get(startIndex).low),
                Math.abs(datas.get(startIndex).high - datas.get(startIndex - 1).close)),
            Math.abs(datas.get(startIndex).low - datas.get(startIndex - 1).close));

        // Requiring i >= pdiCycle makes the summed slots start at 1 or later, skipping slot 0's
        // NaN. With pdiCycle 14, offset 14 is the first computed and sums slots 1 to 14.
        if (i >= pdiCycle) {
          float pdmTmp = 0;
          float mdmTmp = 0;
          float trTmp = 0;
          for(int j = i - pdiCycle + 1; j <= i; j++) {
            pdmTmp += pdm[j];
            mdmTmp += mdm[j];
            trTmp += tr[j];
          }
          //MAGIC NUMBER：除数不能为0
          if(trTmp != 0) {
            pdi[i] = (pdmTmp * 100) / trTmp;
            mdi[i] = (mdmTmp * 100) / trTmp;
          }
          // The average reaches back to slot pdiCycle, the first slot holding pdi. With 14 and 6,
          // the first adx is at offset 19 and averages slots 14 to 19.
          if(i >= pdiCycle + adxCycle - 1) {
            float sum = 0;
            for (int j = i - adxCycle + 1; j <= i; j++) {
              if(mdi[j] + pdi[j] == 0) {
                continue;
              }
              // A slot whose pdi + mdi is 0 is skipped. The sum is still divided by adxCycle, so
              // that slot counts as 0.
              sum += (Math.abs(mdi[j] - pdi[j]) / (mdi[j] + pdi[j])) * 100;
            }
            adx[i] = sum / adxCycle;
          } else {
            adx[i] = Float.NaN;
            adxr[i] = Float.NaN;
          }

          // This bound makes adx[i - adxCycle] the first computed adx or later. With 14 and 6, the
          // first adxr is at offset 25 and averages adx[25] and adx[19].
          if(i >= (adxCycle * 2 - 1) + pdiCycle) {
            adxr[i] = (adx[i] + adx[i - adxCycle]) / 2;
          } else {
            adxr[i] = Float.NaN;
          }
        } else {
          pdi[i] = Float.NaN;
          mdi[i] = Float.NaN;
          adx[i] = Float.NaN;
          adxr[i] = Float.NaN;
        }
      }
    }

    // The order pdi, mdi, adx, adxr matches the line-name and color positions read in
    // computeIndexData.
    return new float[][]{pdi, mdi, adx, adxr};
  }

  @Override
  public String getIndexName() {
    return "DMI";
  }
}
