/*
 * Unchecked exception that carries only a message string.
 */
package com.priralio.utils;

public class FirebaseCrashlyticsException extends RuntimeException {

    public FirebaseCrashlyticsException(String error) {
        super(error);
    }
}
