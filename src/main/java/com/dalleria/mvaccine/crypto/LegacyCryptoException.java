/*
 * Checked exception whose constructors take no message, a given message, or an integer code that
 * becomes its decimal text as the message.
 */
package com.dalleria.mvaccine.crypto;

/**
 * Checked exception for cryptographic errors.
 */
public final class LegacyCryptoException extends Exception {

    public static final long serialVersionUID = 1L;

    public LegacyCryptoException() {
        super();
    }

    public LegacyCryptoException(String message) {
        super(message);
    }

    public LegacyCryptoException(int errorCode) {
        super(Integer.toString(errorCode));
    }
}
