package com.dalleria.mvaccine.crypto;

/**
 * Settings of the HSM connection.
 */
public final class HsmConfig {

    /** The server's mode: with 76, KSHsmNet skips the type-15 packets that come before an answer. */
    public static int mode;
}
