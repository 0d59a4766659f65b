package com.quarira.transkey;

import android.content.Context;
import android.provider.Settings;

public interface ITranskeyCommon {
	/** The image name of a character key, named as {@link KeypadView} names the keys it draws. */
	static String keyImageName(int keypadType, int code) {
		int[] table = keypadType == 4 ? KeypadView.TYPE4_CHARS : keypadType == 5 ? KeypadView.TYPE5_CHARS
				: keypadType == 6 ? KeypadView.TYPE6_CHARS : new int[0];
		char c = code >= 0 && code < table.length ? (char) TransKeyCipher.DEC_WORD(table[code]) : 0;
		if (Character.isLowerCase(c)) {
			return KeypadView.PREFIXES[KeypadView.IDX_LOWER] + (c - 'a');
		}
		if (Character.isUpperCase(c)) {
			return KeypadView.PREFIXES[KeypadView.IDX_UPPER] + (c - 'A');
		}
		return KeypadView.PREFIXES[keypadType == 4 ? KeypadView.IDX_DIGIT_ALT : KeypadView.IDX_DIGIT] + code;
	}

	static String uniqueId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
