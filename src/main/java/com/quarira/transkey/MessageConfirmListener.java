package com.quarira.transkey;

import android.content.DialogInterface;

/** The button of the keypad's message dialogs (too short an input, symbols not allowed): closes the dialog. */
public class MessageConfirmListener implements DialogInterface.OnClickListener {
	public MessageConfirmListener(TransKeyView view) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
