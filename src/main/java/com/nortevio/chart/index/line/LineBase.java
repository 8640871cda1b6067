/*
 * Base for chart indicators that caches the raw quote list and the indicator lines computed from
 * it for each symbol and line type. It decides whether a new quote list needs a full or an
 * incremental computation. setDatas computes from bar 0 when nothing is cached or the list is a
 * different one, and otherwise hands off to addOrUpdateLastedDatas. That method recomputes only
 * from the first trailing quote bar onward and merges the result into the cached lines. Subclasses
 * supply computeIndexData for a bar range, and those that keep seeds rely on lastComputedKey so
 * that a partial run only follows a run on the same series.
 */
package com.nortevio.chart.index.line;

import androidx.collection.ArrayMap;

import com.nortevio.chart.index.IndexConfig;
import com.nortevio.chart.index.IndexLine;
import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;

import java.util.List;

public abstract class LineBase implements IndexLine {
    private static final String TAG = "IndexLine";
    private ArrayMap<String, List<QuoteData>> quoteDataArrayMap = new ArrayMap<>(); //数据缓存map
    protected ArrayMap<String, List<IndexLineData>> indexArrayMap = new ArrayMap<>(); //index缓存map


    protected IndexConfig indexConfig;

    /**
     * Key of the series the last computeIndexData ran on. KDJ, MACD and RSI carry their seeds from
     * that run, so only that series may continue with a partial run.
     */
    private String lastComputedKey;

    public LineBase(IndexConfig indexConfig) {
        this.indexConfig = indexConfig;
    }

    /**
     * The cache key is the symbol and the line type value joined by an underscore.
     */
    private String getKey(String symbol, LineType lineType) {
        return String.format("%s_%s", symbol, lineType.value);
    }

    @Override
    public List<QuoteData> getData(String symbol, LineType lineType) {
        return quoteDataArrayMap.get(getKey(symbol, lineType));
    }

    @Override
    public List<IndexLineData> getLines(String symbol, LineType lineType) {
        return indexArrayMap.get(getKey(symbol, lineType));
    }

    @Override
    public void setDatas(String symbol, LineType lineType, List<QuoteData> rawDatas) {
        List<IndexLineData> lines = getLines(symbol, lineType);
        List<QuoteData> caches = getData(symbol, lineType);

        // 首个元素相同视为同一份原始数据
        boolean sameData = caches != null && !caches.isEmpty() && rawDatas != null && !rawDatas.isEmpty() && caches.get(0) == rawDatas.get(0);
        // Two lists count as the same data only when their first elements are the same object, so
        // a reloaded list with equal values still triggers a full compute.
        if(lines == null || lines.isEmpty() || !sameData){ //没有缓存自己计算数据
            System.currentTimeMillis();
            String key = getKey(symbol, lineType);
            // The raw list is stored even when it is null or empty, while the lines for that key
            // are removed.
            quoteDataArrayMap.put(key, rawDatas); //缓存下原始价格数据
            if(rawDatas == null || rawDatas.isEmpty()){
                clear(symbol, lineType);
            }else {//计算得到index数据
                // Marking the key before computing lets a following incremental call on this
                // series reuse the seeds this run leaves behind.
                lastComputedKey = key;
                List<IndexLineData> indexLineDatas = computeIndexData(rawDatas, 0, rawDatas.size());
                indexArrayMap.put(key, indexLineDatas);
            }
            System.currentTimeMillis();
        }else{ //缓存且原始数据一致, 仅仅增量更新
            addOrUpdateLastedDatas(symbol, lineType, rawDatas);
        }
    }

    @Override
    public void addOrUpdateLastedDatas(String symbol, LineType lineType, List<QuoteData> rawDatas) {
        List<IndexLineData> lines = getLines(symbol, lineType);
        List<QuoteData> quoteDatas = getData(symbol, lineType);
        // A cached line longer than the new list means bars were dropped, so both caches for the
        // key are emptied and the code falls through to a full compute. This expects a non-empty
        // lines list and a non-null quote cache whenever lines exists.
        if(lines != null && lines.get(0).data.length > rawDatas.size()){
            lines.clear();
            quoteDatas.clear();
        }
        // A series other than the last one computed would start from that series' seeds (KDJ,
        // MACD, RSI), so its lines are dropped and the path below does a full compute.
        if (lines != null && !getKey(symbol, lineType).equals(lastComputedKey)) {
            lines.clear();
        }
        // setDatas sees the empty lines and takes its full-compute branch, so this call does not
        // come back here.
        if (lines == null || lines.isEmpty()) {
            setDatas(symbol, lineType, rawDatas);
            return;
        }
        System.currentTimeMillis();
        // Restarts at the first of the cached list's trailing quote bars, since those bars may
        // have changed; 100 cached values with the last 2 bars marked quotePrice give startIndex
        // 98.
        int quotePriceCount = getQuotePriceCount(quoteDatas);
        int startIndex = lines.get(0).data.length - quotePriceCount;
        if(startIndex < 0){
            startIndex = 0;
        }
        final String key = getKey(symbol, lineType);
        //获取新的index
        int endIndex = rawDatas.size();
        // Equal indices mean there are no new bars and no trailing quote bars to refresh.
        if(startIndex == endIndex){ //没有需要重新计算的数据, 不更新
            return;
        }
        lastComputedKey = key;
        final List<IndexLineData> indexDatas = computeIndexData(rawDatas, startIndex, endIndex);
        // A null or empty result leaves both caches unchanged.
        if (indexDatas == null || indexDatas.isEmpty()) {
            return;
        }
        quoteDataArrayMap.put(key, rawDatas);
        // Relies on computeIndexData returning the same number and order of lines as the cached
        // ones; each partial array is passed along with its offset, startIndex.
        for (int i = 0; i < indexDatas.size(); i++) {
            lines.get(i).updateOrAddData(indexDatas.get(i).data, startIndex);
        }

        System.currentTimeMillis();
    }

    /**
     * Counts quotePrice bars backward from the end and stops at the first bar without the flag; an
     * empty list gives 0.
     */
    private int getQuotePriceCount(List<QuoteData> quoteDatas) {
        int count = 0;
        for (int i = quoteDatas.size() - 1; i >= 0; i--) {
            if (quoteDatas.get(i).quotePrice) {
                count++;
            }else {
                break;
            }
        }
        return count;
    }

    /**
     * 计算指标
     */
    protected abstract List<IndexLineData> computeIndexData(List<QuoteData> quoteDatas, int startIndex, int endIndex);

    @Override
    public IndexConfig getIndexConfig() {
        return indexConfig;
    }

    @Override
    public void clear() {
        indexArrayMap.clear();
    }

    private void clear(String symbol, LineType lineType) {
        indexArrayMap.remove(getKey(symbol, lineType));
    }
}
