package com.quarira.transkey;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/** The secure keypad inside a screen's keypad container; the typed data goes to the listener in mTK_* extras. */
public class TransKeyCtrl implements ITransKeyActionListener, IKeypadActionListener {
	private final Context context;
	private final TransKeyCipher cipher = new TransKeyCipher();
	private Intent intent;
	private FrameLayout container;
	private EditText editText;
	private HorizontalScrollView scrollView;
	private LinearLayout inputLayout;
	private ImageButton clearButton;
	private RelativeLayout popupLayout;
	private TransKeyView view;
	private ITransKeyActionListener listener;
	private ITransKeyActionListenerEx listenerEx;

	public TransKeyCtrl(Context context) {
		this.context = context;
	}

	/** the secure key is mTK_secureKey when given, else a new one */
	public void init(Intent intent, FrameLayout container, EditText editText, HorizontalScrollView scrollView,
			LinearLayout inputLayout, ImageButton clearButton, RelativeLayout popupLayout) {
		this.intent = intent;
		this.container = container;
		this.editText = editText;
		this.scrollView = scrollView;
		this.inputLayout = inputLayout;
		this.clearButton = clearButton;
		this.popupLayout = popupLayout;
		byte[] key = intent.getByteArrayExtra("mTK_secureKey");
		if (key != null) {
			cipher.setSecureKey(key);
		} else {
			cipher.generateSecureKey();
		}
	}

	public void setTransKeyListener(ITransKeyActionListener listener) {
		this.listener = listener;
	}

	public void setTransKeyListenerEx(ITransKeyActionListenerEx listenerEx) {
		this.listenerEx = listenerEx;
	}

	public void showKeypad(int keypadType) {
		if (view != null) {
			container.removeView(view);
		}
		view = new TransKeyView(context, cipher, config(intent, keypadType));
		if (editText != null) {
			view.editText = editText;
		}
		if (scrollView != null) {
			view.keyscrollView = scrollView;
		}
		if (inputLayout != null) {
			view.imageKeyContainer = inputLayout;
		}
		if (clearButton != null) {
			view.m_btnClearAll = clearButton;
		}
		if (popupLayout != null) {
			view.m_containerZoom = popupLayout;
		}
		view.setTransKeyListener(this);
		view.curKeyPad.setKeypadActionListener(this);
		container.addView(view);
	}

	public void finishTransKey(boolean isDone) {
		if (view != null) {
			view.finishTransKey(isDone);
		}
	}

	public void ClearAllData() {
		if (view != null) {
			view.config.inputBytes = null;
			view.config.inputCount = 0;
			view.config.inputText = "";
			if (view.imageKeyContainer != null) {
				view.imageKeyContainer.removeAllViews();
			}
			view.FetchComplete();
		}
	}

	public boolean isShown() {
		return view != null && view.getParent() != null;
	}

	public byte[] getSecureKey() {
		return cipher.getSecureKey();
	}

	public void setSecureKey(byte[] secureKey) {
		cipher.setSecureKey(secureKey);
	}

	@Override
	public void onKey(KeyPress key) {
		TransKeyView current = view;
		int before = current.getInputLength();
		current.onKey(key);
		int after = current.getInputLength();
		if (listenerEx != null && after != before) {
			listenerEx.input(after > before ? 0 : 1);
		}
	}

	@Override
	public void onDrawPopup(KeyPress key) {
		view.onDrawPopup(key);
	}

	@Override
	public void done(Intent result) {
		close(result);
		if (listener != null) {
			listener.done(result);
		}
	}

	@Override
	public void cancel(Intent result) {
		close(result);
		if (listener != null) {
			listener.cancel(result);
		}
	}

	private void close(Intent result) {
		TransKeyConfig config = view.config;
		result.putExtra("mTK_cipherData", config.inputCount > 0 ? TransKeyCipher.bytesToHex(config.inputBytes) : "");
		result.putExtra("mTK_dummyData", config.inputText);
		result.putExtra("mTK_secureKey", cipher.getSecureKey());
		result.putExtra("mTK_dataLength", config.inputCount);
		container.removeView(view);
	}

	private static TransKeyConfig config(Intent intent, int keypadType) {
		TransKeyConfig config = new TransKeyConfig();
		config.keypadType = keypadType;
		config.startKeypad = keypadType;
		config.inputMode = intent.getIntExtra("mTK_inputType", 0);
		config.titleText = intent.getStringExtra("mTK_label");
		config.maxLength = intent.getIntExtra("mTK_maxLength", 16);
		config.toastText = intent.getStringExtra("mTK_maxLengthMessage");
		config.hintText = intent.getStringExtra("mTK_setHint");
		config.showCursor = intent.getBooleanExtra("mTK_showCursor", false);
		config.ignoreSpace = intent.getBooleanExtra("mTK_disableSpace", false);
		config.dialogMode = intent.getBooleanExtra("mTK_disableSymbol", false);
		config.scalePercent = intent.getIntExtra("mTK_SetEditCharReduceRate", 0);
		config.marginDp = intent.getIntExtra("mTK_SetKeypadMargin", 0);
		config.clearButtonVisible = true;
		config.randomPadding = true;
		return config;
	}
}
