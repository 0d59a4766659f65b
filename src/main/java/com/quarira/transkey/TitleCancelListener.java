package com.quarira.transkey;

public class TitleCancelListener extends MessageConfirmListener {
	public TitleCancelListener(TransKeyView view) {
		super(view);
	}
}
