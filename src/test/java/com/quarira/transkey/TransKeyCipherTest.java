package com.quarira.transkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The keypad's keystroke blocks against the wallet's decryption. TransKeyView can't be built (its layout and
 * inflater names are blank), so the blocks are made here the way its handleCharacter makes them: keypad type
 * + 1, the key's index + 1, random padding, encrypted under the secure key.
 */
@RunWith(RobolectricTestRunner.class)
public class TransKeyCipherTest {
	private static final String NUMBER_PAD = "1234567890";
	// a secure key as the wallet makes it: 16 characters, kept as a String and turned back into bytes
	private static final byte[] KEY = "k3Y9q0Zr7Tb2Wx5M".getBytes(StandardCharsets.UTF_8);

	private static String typeOnNumberPad(TransKeyCipher keypad, String digits) {
		StringBuilder hex = new StringBuilder();
		for (char c : digits.toCharArray()) {
			hex.append(TransKeyCipher.bytesToHex(keypad.encryptData(block(4, NUMBER_PAD.indexOf(c)), 16)));
		}
		return hex.toString();
	}

	private static byte[] block(int keypadType, int index) {
		byte[] block = new byte[16];
		new SecureRandom().nextBytes(block);
		block[0] = (byte) (keypadType + 1);
		block[1] = (byte) (index + 1);
		return block;
	}

	private static TransKeyCipher wallet(byte[] key) {
		TransKeyCipher cipher = new TransKeyCipher("SEED");
		cipher.setSecureKey(new String(key, StandardCharsets.UTF_8).getBytes());
		return cipher;
	}

	@Test
	public void digitsTypedOnTheNumberPadDecryptToTheSameDigits() {
		TransKeyCipher keypad = new TransKeyCipher();
		keypad.setSecureKey(KEY);
		String typed = "9081726354";

		byte[] plain = new byte[typed.length()];
		assertTrue(wallet(KEY).getDecryptCipherData(typeOnNumberPad(keypad, typed), plain));
		assertEquals(typed, new String(plain, StandardCharsets.US_ASCII));
	}

	@Test
	public void blankBlocksEndTheDataAndOtherKeysOrLengthsFail() {
		TransKeyCipher keypad = new TransKeyCipher();
		keypad.setSecureKey(KEY);
		String typed = typeOnNumberPad(keypad, "1357");

		// padded to the field's maximum with (0, 0) blocks, as TransKeyView.setIntentData pads
		byte[] blank = new byte[16];
		String padded = typed + TransKeyCipher.bytesToHex(keypad.encryptData(blank, 16))
				+ TransKeyCipher.bytesToHex(keypad.encryptData(blank, 16));
		byte[] plain = new byte[4];
		assertTrue(wallet(KEY).getDecryptCipherData(padded, plain));
		assertEquals("1357", new String(plain, StandardCharsets.US_ASCII));

		assertFalse(wallet(KEY).getDecryptCipherData(typed.substring(0, 40), new byte[4]));
		byte[] otherKey = "another16charkey".getBytes(StandardCharsets.UTF_8);
		byte[] wrong = new byte[4];
		boolean decrypted = wallet(otherKey).getDecryptCipherData(typed, wrong);
		assertFalse(decrypted && "1357".equals(new String(wrong, StandardCharsets.US_ASCII)));
	}
}
