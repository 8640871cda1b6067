/*
 * Remembers the symbols one caller subscribed and gives them back to the shared socket once, on
 * unsubscribe.
 */
package com.nortevio.ngt.quotation.socket;

public class TopicSubscription {

	private String[] symbols;

	public final void setSymbols(String... symbols) {
		this.symbols = symbols;
	}

	public void unsubscribe() {
		if (symbols != null && symbols.length > 0) {
			QuotationSocket.canReconnect().unsubscribe(symbols);
			// Clearing the array makes a second unsubscribe call do nothing.
			symbols = null;
		}
	}
}
