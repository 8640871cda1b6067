/*
 * Holds one index's name, default and current parameter arrays, line colors and line names behind
 * IndexConfig. Each setter stores the given array reference as is, without copying. getIndexValues
 * falls back to the defaults until a non-null array is set. The line classes index colors and
 * names by line position, so both arrays must be at least as long as the number of lines drawn.
 */
package com.nortevio.chart.index.config;

import com.nortevio.chart.index.IndexConfig;

public abstract class ConfigBase implements IndexConfig{

  private String indexName;
  /**
   * Attention: 如果你需要修改默认指标值，请使用{@link ConfigBase#setDefaultIndexValues(int[])}
   */
  protected int[] defaultIndexValues;
  protected int[] indexValues;
  protected int[] indexColor;
  protected String[] lineName;

  public ConfigBase(String indexName, int[] defaultIndexValue, int[] indexColor, String[] lineName) {
    this.defaultIndexValues = defaultIndexValue;
    this.indexName = indexName;
    this.indexColor = indexColor;
    this.lineName = lineName;
  }

  @Override
  public String getIndexName() {
    return indexName;
  }

  /**
   * 设置指标默认值
   * @param values values
   */
  @Override
  public void setDefaultIndexValues(int[] values) {
    defaultIndexValues = values;
  }

  @Override
  public void setIndexValues(int[] values) {
    indexValues = values;
  }

  @Override
  public void setIndexColor(int[] colors) {
    indexColor = colors;
  }

  @Override
  public int[] getIndexColor() {
    return indexColor;

  }

  @Override
  public int[] getIndexValues() {
    // Null marks "not set", so passing null to setIndexValues restores the defaults. With
    // indexValues null and defaults {5, 10, 20}, the call returns {5, 10, 20}.
    if (indexValues == null) {
      return defaultIndexValues;
    }
    return indexValues;
  }

  @Override
  public int[] getDefaultIndexValues() {
    return defaultIndexValues;
  }

  @Override
  public String[] getLineName() {
    return lineName;
  }

  @Override
  public void setLineName(String[] lineName) {
    this.lineName = lineName;
  }
}
