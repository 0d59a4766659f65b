package com.quarira.transkey;

public class TitleConfirmListener extends MessageConfirmListener {
	public TitleConfirmListener(TransKeyView view) {
		super(view);
	}
}
