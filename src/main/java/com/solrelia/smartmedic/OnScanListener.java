package com.solrelia.smartmedic;

public interface OnScanListener {

	/** The scan of the target has ended. */
	void anyValidIdentifierName(String target);

	/** The scan of the target has started over the given number of items. */
	void anyValidIdentifierName(String target, int count);

	/** An item was scanned; match is empty when nothing was found. */
	void anyValidIdentifierName(String name, String match);

	/** An item was scored by the second engine. */
	void anyValidIdentifierName(String name, float weight);

	/** The scan was cancelled. */
	void anyValidIdentifierName(boolean cancelled);
}
