package com.dalleria.mvaccine.crypto;

/**
 * Thrown when a request to the HSM or vaccine server can't be built or its answer read.
 */
public class HsmProtocolException extends Exception {

    public HsmProtocolException(String message) {
        super(message);
    }
}
