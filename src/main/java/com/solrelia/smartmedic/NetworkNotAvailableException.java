package com.solrelia.smartmedic;

public final class NetworkNotAvailableException extends Exception {

	public static final long serialVersionUID = 1L;

	public NetworkNotAvailableException() {
		super();
	}
}
