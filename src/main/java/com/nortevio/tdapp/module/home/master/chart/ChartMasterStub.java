/*
 * Declares an empty class with no fields or methods.
 */
package com.nortevio.tdapp.module.home.master.chart;

public class ChartMasterStub {
}
