package com.quarira.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The secure keypad as a screen of its own: mTK_* extras in, RESULT_OK with the entered data's extras out. */
public class TransKeyActivity extends Activity implements ITransKeyActionListener {
	private TransKeyCtrl ctrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		setContentView(container);
		ctrl = new TransKeyCtrl(this);
		ctrl.init(getIntent(), container, null, null, null, null, null);
		ctrl.setTransKeyListener(this);
		ctrl.showKeypad(getIntent().getIntExtra("mTK_keypadType", 4));
	}

	@Override
	public void onBackPressed() {
		ctrl.finishTransKey(false);
	}

	@Override
	public void done(Intent intent) {
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void cancel(Intent intent) {
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}
