package com.nortevio.quotation;

/**
 * Empty type with no members; the packet factory holds one, which is set to null on close.
 */
public class QuoteSocketBean {
}
