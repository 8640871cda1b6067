/*
 * Mutable two-value holder with public fields; equality is identity-based.
 */
package com.nortevio.tdapp.support.tuple;

public class Pair2<P1, P2 > {
    public P1 first;
    public P2 second;

    public Pair2(P1 first, P2 second) {
        this.first = first;
        this.second = second;
    }

    public Pair2() {
    }
}
