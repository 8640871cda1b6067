/*
 * Mutable four-value holder with public fields; the no-argument constructor leaves every field
 * null, and equality is identity-based.
 */
package com.nortevio.tdapp.support.tuple;

public class Quad<P1, P2, P3, P4> {
    public P1 first;

    public P2 second;

    public P3 third;

    public P4 fourth;

    public Quad(P1 first, P2 second, P3 third, P4 fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public Quad() {
    }
}
