package com.nortevio.ngt.quotation.data;

/** A Hong Kong index's quote (topic rt_hk + code). */
public class HKIndex extends IndexQuote {
}
