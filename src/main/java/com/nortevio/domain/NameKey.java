/*
 * Key type for name values; its only declared member is name().
 */
package com.nortevio.domain;

public interface NameKey {
    String name();
}
