/*
 * Keeps SymmetricKeyHolder's behaviour but returns its own decoded provider and MAC names, and
 * newInstance returns this subclass.
 */
package com.quarira.transkey.crypto;


public class AltSymmetricKeyHolder extends SymmetricKeyHolder {

	@Override
	public String getProvider() {
		return CipherKeyBase.decodeString("");
	}

	@Override
	public CipherKeyBase newInstance() {
		return new AltSymmetricKeyHolder();
	}

	@Override
	public String getMacName() {
		return CipherKeyBase.decodeString("");
	}

}
