package com.quarira.transkey;

/** Receives the keys of a {@link KeypadView}: a key let go, and the key under the finger (null: none). */
public interface IKeypadActionListener {
	void onKey(KeyPress key);

	void onDrawPopup(KeyPress key);
}
