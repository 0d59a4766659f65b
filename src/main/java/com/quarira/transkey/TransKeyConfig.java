package com.quarira.transkey;

import java.io.Serializable;

/** A keypad's options and what was typed on it (one encrypted 16-byte block a key). */
public class TransKeyConfig implements Serializable {
	public int keypadType;
	public int startKeypad;
	public int lastKeypad;
	public int inputMode;
	public String titleText;
	public String titleLabel;
	public int maxLength;
	public int minLength;
	public int uniqueIdMode;
	public boolean dialogMode;
	public boolean ignoreSpace;
	public boolean toggleEnabled;
	public String hintText;
	public String toastText;
	public String dialogMessage;
	public String customMessage;
	public int widthDp;
	public int heightDp;
	public int marginDp;
	public int scalePercent;
	public boolean showCursor;
	public int fontSize;
	public boolean soundEnabled;
	public int paddingMode;
	public int keyboardStyle;
	public boolean randomOption;
	public boolean randomizeKeys;
	public boolean autoSwitch;
	public boolean autoAsterisk;
	public int imageStyle;
	public boolean clearButtonVisible;
	public boolean upperFix;
	public boolean keypadRandomized;
	public boolean randomPadding;
	public StringBuffer[] keyBuffers = new StringBuffer[1];
	public String inputText = "";
	public byte[] inputBytes;
	public int inputCount;
}
