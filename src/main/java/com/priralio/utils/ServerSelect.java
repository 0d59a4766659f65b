/*
 * Offers a static doSelect whose empty body makes each call a no-op.
 */
package com.priralio.utils;

public class ServerSelect {

    public static void doSelect() {
    }
}
