package com.priralio.fragmentview;

import com.priralio.utils.RaonKeypad;
import com.quarira.transkey.KeypadView;
import com.quarira.transkey.TransKeyCipher;

import java.security.SecureRandom;

/**
 * Plays the user typing on a screen's secure keypad, which can't be shown here (its layouts are blank): each
 * character becomes the key block the keypad encrypts for it (its keypad table and key index, random padding)
 * under a new secure key, and the screen's RaonKeypad gets them as the keypad's "done" hands them on.
 */
class SecureKeypadUser {

	static void type(RaonKeypad keypad, int index, String text) {
		TransKeyCipher cipher = new TransKeyCipher();
		cipher.generateSecureKey();
		byte[] blocks = new byte[text.length() * 16];
		for (int i = 0; i < text.length(); i++) {
			byte[] block = new byte[16];
			new SecureRandom().nextBytes(block);
			int[] key = keyOf(text.charAt(i));
			block[0] = (byte) (key[0] + 1);
			block[1] = (byte) (key[1] + 1);
			System.arraycopy(cipher.encryptData(block, 16), 0, blocks, i * 16, 16);
		}
		keypad.keyCounts[index] = text.length();
		RaonKeypad.setKeyData(keypad, index, new String(cipher.getSecureKey()), TransKeyCipher.bytesToHex(blocks), "",
				text.length());
		if (keypad.showKeyPadListener != null) {
			keypad.showKeyPadListener.onShow();
		}
	}

	/** the keypad table (4 numbers, 5 and 6 letters) and key index of a character */
	private static int[] keyOf(char c) {
		int[][] tables = { KeypadView.TYPE4_CHARS, KeypadView.TYPE5_CHARS, KeypadView.TYPE6_CHARS };
		for (int t = 0; t < tables.length; t++) {
			for (int k = 0; k < tables[t].length; k++) {
				if ((TransKeyCipher.DEC_WORD(tables[t][k]) & 0xFF) == c) {
					return new int[] { t + 4, k };
				}
			}
		}
		throw new IllegalArgumentException("no key for " + c);
	}
}
