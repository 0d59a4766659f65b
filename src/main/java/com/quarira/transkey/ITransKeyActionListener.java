package com.quarira.transkey;

import android.content.Intent;

/** Gets the keypad's result: the entered data on done, and on cancel. */
public interface ITransKeyActionListener {
	void done(Intent intent);

	void cancel(Intent intent);
}
