package com.quarira.transkey;

public class MessageCancelListener extends MessageConfirmListener {
	public MessageCancelListener(TransKeyView view) {
		super(view);
	}
}
