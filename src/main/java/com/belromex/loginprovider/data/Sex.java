package com.belromex.loginprovider.data;

/**
 * The type of {@link User#gender}. No server reply here fills it, so it names no values.
 */
public enum Sex {
}
