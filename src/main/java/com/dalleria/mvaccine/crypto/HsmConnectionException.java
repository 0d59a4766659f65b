package com.dalleria.mvaccine.crypto;

/**
 * Thrown when the connection to the HSM server can't be opened (ErrorStrings).
 */
public final class HsmConnectionException extends Exception {

    public HsmConnectionException(String message) {
        super(message);
    }
}
