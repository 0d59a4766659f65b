/*
 * Handler subclass overriding handleMessage, which the looper calls for each delivered message.
 */
package com.priralio.fragmentview;

import android.os.Handler;
import android.os.Message;

public class BaseFragmentHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		throw null;
	}
}
