package com.dalleria.mvaccine.crypto;

/**
 * Thrown when a vaccine server packet can't be built: its certificate can't be read (CertParser).
 */
public final class VaccineException extends HsmProtocolException {

    public VaccineException(String message) {
        super(message);
    }
}
