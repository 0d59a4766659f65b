package com.dalleria.mvaccine.crypto;

/**
 * Checked exception for cryptographic operations.
 */
public final class CryptoException extends Exception {

    public static final long serialVersionUID = 1L;

    public CryptoException() {
        super();
    }

    public CryptoException(String message) {
        super(message);
    }

    /**
     * Constructs an exception with an integer error code as its message.
     *
     * @param errorCode numeric error code
     */
    public CryptoException(int errorCode) {
        super(Integer.toString(errorCode));
    }
}
