/*
 * Reuses all of KeyHolder's key derivation, length checks and availability checks, but returns its
 * own decoded provider and MAC names, and newInstance returns this subclass.
 */
package com.quarira.transkey.crypto;


public class AltKeyHolder extends KeyHolder {
    @Override
    public String getProvider() {
        return CipherKeyBase.decodeString("");
    }

    @Override
    public String getMacName() {
        return (CipherKeyBase.decodeString(""));
    }

    @Override
    public CipherKeyBase newInstance() {
        return new AltKeyHolder();
    }
}
