package com.quarira.transkey.crypto;

import com.quarira.transkey.KeyedDigest;

public class AltSymmetricKeyHolder extends SymmetricKeyHolder {

	@Override
	public String getProvider() {
		return KeyedDigest.decodeString("");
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
