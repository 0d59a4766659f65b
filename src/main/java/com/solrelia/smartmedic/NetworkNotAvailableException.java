package com.solrelia.smartmedic;

/**
 * Thrown when an update needs the network and none is connected.
 */
public final class NetworkNotAvailableException extends Exception {

	public static final long serialVersionUID = 1L;

	public NetworkNotAvailableException() {
		super();
	}
}
