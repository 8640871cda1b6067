/*
 * Labels any axis value with its toString result; a null value throws NullPointerException.
 */
package com.nortevio.chart.formatter;

/**
 * Class: DefaultAxisValueFormatter </br>
 * Description: 默认轴显示</br>
 */
public class DefaultAxisValueFormatter implements AxisValueFormatter {

    @Override
    public String format(Object value) {
        return value.toString();
    }

}
