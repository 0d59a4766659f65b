package com.quarira.transkey;

import java.io.Serializable;

/** The 16-byte secure key that every keystroke block is encrypted under. */
public class SecureKeyHolder implements Serializable {
	public byte[] secureKey;
}
