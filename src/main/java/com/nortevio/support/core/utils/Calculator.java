package com.nortevio.support.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Chains decimal arithmetic on one mutable BigDecimal, building each operand from the double's
 * string form so 0.1 stays exactly 0.1. The stored scale is used only by divide, and the stored
 * roundingMode only by divide, setScale(int) and formatString. add, subtract and multiply keep
 * full precision, and every operation returns the same instance.
 */
public class Calculator {

    private int scale = 2;
    private RoundingMode roundingMode = RoundingMode.HALF_UP;
    private BigDecimal value;

    /**
     * NaN or infinite input throws NumberFormatException, because their string forms are not
     * decimal numbers.
     */
    public Calculator(double value) {
        this.value = new BigDecimal(String.valueOf(value));
    }

    public Calculator withRounding(int scale, RoundingMode mode) {
        this.scale = scale;
        this.roundingMode = mode;
        return this;
    }

    /**
     * Unlike setScale, this changes only the scale later divisions use, not the current value.
     */
    public Calculator withScale(int scale) {
        this.scale = scale;
        return this;
    }

    public Calculator divide(double number) {
        // The quotient is rounded to the current scale: 1 divided by 3 at the default scale 2 with
        // HALF_UP gives 0.33. A zero divisor throws ArithmeticException.
        value = value.divide(new BigDecimal(String.valueOf(number)), scale, roundingMode);
        return this;
    }

    public Calculator add(double number) {
        value = value.add(new BigDecimal(String.valueOf(number)));
        return this;
    }

    public Calculator subtract(double number) {
        value = value.subtract(new BigDecimal(String.valueOf(number)));
        return this;
    }

    public Calculator multiply(double number) {
        value = value.multiply(new BigDecimal(String.valueOf(number)));
        return this;
    }

    public Calculator setScale(int scale) {
        value = value.setScale(scale, roundingMode);
        return this;
    }

    public Calculator setScale(int scale, RoundingMode mode) {
        value = value.setScale(scale, mode);
        return this;
    }

    public double toDouble() {
        return value.doubleValue();
    }

    public String formatString(int scale) {
        // This rounds a copy; the held value stays unchanged.
        return value.setScale(scale, roundingMode).toString();
    }

    public String asString() {
        return value.toString();
    }
}
