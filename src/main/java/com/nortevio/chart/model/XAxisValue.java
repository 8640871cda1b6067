/*
 * A string label for the x axis paired with a Float pixel position and a grid-line flag that
 * AvgXAxisRenderer reads. The position field is inherited from AxisValue and exposed here as
 * Float.
 */
package com.nortevio.chart.model;

public class XAxisValue extends AxisValue<String,Float>{

    public XAxisValue(String value){
        super(value);
    }

    public XAxisValue(String value,Float position){
        super(value);
        this.position = position;
    }

    public XAxisValue(String value,int valueFromPosition,Float position){
        super(value,valueFromPosition);
        this.position = position;
    }

    public XAxisValue(String value,Float position,boolean drawGridLine){
        super(value,position,drawGridLine);
    }

    @Override
    public Float getPosition() {
        return position;
    }

    @Override
    public void setPosition(Float position) {
        this.position = position;
    }
}
