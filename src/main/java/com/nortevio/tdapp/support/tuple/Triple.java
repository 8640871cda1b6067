/*
 * Mutable three-value holder with public fields; the no-argument constructor leaves all three
 * fields null.
 */
package com.nortevio.tdapp.support.tuple;

public class Triple<P1, P2, P3> {
    public P1 first;

    public P2 second;

    public P3 third;

    public Triple(P1 first, P2 second, P3 third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Triple() {
    }
}
