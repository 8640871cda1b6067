package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): the description text a chart draws in its corner. */
public class Description extends ComponentBase {
}
