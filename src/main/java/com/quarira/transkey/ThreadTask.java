package com.quarira.transkey;

/** Runs after the key delay: hides the last typed character behind an asterisk. */
public class ThreadTask implements Runnable {
	private final TransKeyView view;

	public ThreadTask(TransKeyView view) {
		this.view = view;
	}

	@Override
	public void run() {
		TransKeyView.maskLastChar(view);
	}
}
