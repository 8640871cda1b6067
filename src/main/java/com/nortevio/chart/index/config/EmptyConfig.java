/*
 * Lazily created settings object whose name, default values, colors and line names are all null.
 * Every getter returns null until a setter is called.
 */
package com.nortevio.chart.index.config;

public class EmptyConfig extends ConfigBase{

  private String name;
  private static EmptyConfig instance;

  private EmptyConfig(String name) {
    super(name, null, null, null);
  }

  public static EmptyConfig getInstance() {
    if (instance == null) {
      instance = new EmptyConfig(null);
    }
    return instance;
  }

}
