package com.nortevio.ngt.quotation.data;

/** A US index's quote (topic gb_ + code). */
public class USIndex extends IndexQuote {
}
