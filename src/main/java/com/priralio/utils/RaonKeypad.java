/*
 * Wraps one secure keypad controller per configured input field. The constructor wires each
 * field's EditText, HorizontalScrollView and inner LinearLayout to a shared click listener, then
 * initializes each controller with an Intent of keypad options. A tap reaches showDalleRiaKeyPad,
 * which drops any pending request and posts the index to handler after a delay. The handler closes
 * open keypads, resets that index, shows its keypad, marks the field selected and scrolls it into
 * view. Keypad callbacks write results into parallel per-index arrays, all sized from the settings
 * array, and notify the registered listeners.
 */
package com.priralio.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.security.AesUtil;
import com.priralio.security.RSACipher;
import com.priralio.security.SecurityKeyPadData;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCtrl;

@SuppressWarnings("deprecation")
public class RaonKeypad {
	/**
	 * Fallback reduce rate, used whenever a setting's reduceRate is the -1 sentinel.
	 */
	public static final int REDUCE_RATE = 0;
	public static final String MAX_LANGTH_SHOW_TEXT = "";
	public static final int LINE_3_PADDING = 0;	// 3Line 키패드 좌우 Margin

	public TransKeyCtrl[] transKeyCtrls = null;
	public FrameLayout flKeypadContainer;

	public String[] cipherTexts;
	public String[] dummyTexts;
	public String[] securityPlanTexts;
	public SecurityKeyPadData[] mSecuData;

	/**
	 * realLengths is filled from the keypad's done result; keyCounts is counted locally from input
	 * callbacks, so the two can differ.
	 */
	public int[] realLengths;
	public int[] keyCounts;

	/**
	 * The constructor replaces this buffer with a generated key; the same array is sent as
	 * "mTK_secureKey" in every keypad intent and returned by getSeedKey.
	 */
	public byte[] secureKey = new byte[16];

	public KeyPadSetting[] keyPadSettings;

	/**
	 * Called on every key insert or delete with the keypad index, the current count and that
	 * keypad's maximum length.
	 */
	public PutKeyListener PutKeyListener;

	public ShowKeyPadListener showKeyPadListener;

	public interface PutKeyListener {
		public void putKey(int index, int counts, int maxLenght);
	}

	public interface ShowKeyPadListener {
		public void onShow();
	}

	public EditText[] editTexts;
	public HorizontalScrollView[] scrollViews;
	public LinearLayout[] linearLayouts;

	public View securtiyView;
	public ImageView ivSecurityImg;
	public AnimationDrawable frameAnimation;
	/**
	 * Only ever set to true, by handler each time it shows a keypad.
	 */
	public boolean isViewCtrlKeypad = false;
	public EditTextClkListener editClkListener;
	public FocusChangedListener focusChangedListener;

	public interface EditTextClkListener {
		void onClick(int editIndex);
	}

	public interface FocusChangedListener {
		void onFocusChanged(int index);
	}

	/**
	 * Layout이 Scroll View 안에 존재하여 키패드가 보일때 해당 Layout이 가장 하단에서 보이도록 하기 위한 설정함수. Note. Scroll View
	 * 내부에 키패드를 등록할 경우 Call
	 */
	public void setControlView(View controlView) {
		this.vHeightControl = controlView;
	}

	/**
	 * Note. vHeightControl은 Scroll View 내부에 있어야 한다.
	 */
	public View vHeightControl;

	/**
	 *
	 * @param viewSecurity 보안 키패드 영역 레이아웃
	 * @param pKeyPadSettings 키패드 설정
	 */
	public RaonKeypad(FrameLayout viewSecurity, KeyPadSetting[] pKeyPadSettings) {
		// editIndex doubles as the settings counter here and rises once per setting even when no
		// EditText is found, so the view arrays stay aligned with the settings indices.
		keyPadSettings = pKeyPadSettings;
		securityPlanTexts = new String[keyPadSettings.length];
		cipherTexts = new String[keyPadSettings.length];
		dummyTexts = new String[keyPadSettings.length];
		mSecuData = new SecurityKeyPadData[keyPadSettings.length];
		realLengths = new int[keyPadSettings.length];
		keyCounts = new int[keyPadSettings.length];
		transKeyCtrls = new TransKeyCtrl[keyPadSettings.length];
		secureKey = RSACipher.generateSecurekeyCHAR();

		editIndex = 0;
		editTexts = new EditText[keyPadSettings.length];
		scrollViews = new HorizontalScrollView[keyPadSettings.length];
		linearLayouts = new LinearLayout[keyPadSettings.length];

		securtiyView = viewSecurity.findViewById(R.id.securityNaviBar);
		flKeypadContainer = viewSecurity.findViewById(R.id.keypad_Container);


		ivSecurityImg = securtiyView.findViewById(R.id.ivSecurity);
		ivSecurityImg.setBackgroundResource(R.drawable.sq_transkey_security);
		frameAnimation = (AnimationDrawable) ivSecurityImg.getBackground();

		// Only the direct children of each layout are scanned; if a layout holds two EditTexts,
		// the later one overwrites the earlier at the same index.
		for (KeyPadSetting mKeysetting: keyPadSettings){
			int cCount = mKeysetting.rlKeyPadlayout.getChildCount();
			for (int i = 0; i < cCount; i++) {
				if (mKeysetting.rlKeyPadlayout.getChildAt(i) instanceof EditText) {

					editTexts[editIndex] = (EditText) mKeysetting.rlKeyPadlayout.getChildAt(i);
					editTexts[editIndex].setTag(editIndex);
					editTexts[editIndex].setBackgroundResource(R.drawable.selector_security_edittext_bg);

					editTexts[editIndex].setOnClickListener(clickListener);

					// Gaining focus only reports the tagged index to editClkListener; it does not
					// open a keypad, which only clicks do.
					editTexts[editIndex].setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View view, boolean b) {
							if (b) {
								if (editClkListener != null) {
									editClkListener.onClick((Integer) view.getTag());
								}
							}
						}
					});

				} else if (mKeysetting.rlKeyPadlayout.getChildAt(i) instanceof HorizontalScrollView) {

					scrollViews[editIndex] = (HorizontalScrollView) mKeysetting.rlKeyPadlayout.getChildAt(i);
					scrollViews[editIndex].setTag(editIndex);
					scrollViews[editIndex].setOnClickListener(clickListener);
					int cCountSC = scrollViews[editIndex].getChildCount();
					for (int j = 0; j < cCountSC; j++) {
						if (scrollViews[editIndex].getChildAt(j) instanceof LinearLayout) {
							linearLayouts[editIndex] = (LinearLayout) scrollViews[editIndex].getChildAt(j);
							linearLayouts[editIndex].setTag(editIndex);
							linearLayouts[editIndex].setOnClickListener(clickListener);
						}
					}
				}
			}
			editIndex++;
		}

		// TransKeypad 초기화
		for (int i = 0; i < keyPadSettings.length; i++) {
			// A setting value other than -1 is passed as is, for example 3 stays 3, while -1
			// becomes REDUCE_RATE, which is 0.
			int reduceRate = -1;
			if (keyPadSettings[i].reduceRate != -1) {
				reduceRate = keyPadSettings[i].reduceRate;
			} else {
				reduceRate = REDUCE_RATE;
			}

			// Passes an empty toast message and zero margin here; the setting's MaxLenghtToastMSG
			// is read only in the input callback.
			initTransKeyPad(i, keyPadSettings[i].keyPadType, keyPadSettings[i].keyPadPWViewType, keyPadSettings[i].label, keyPadSettings[i].hint, keyPadSettings[i].maxLength, "", 0, flKeypadContainer,
					editTexts[i], scrollViews[i], linearLayouts[i], null, keyPadSettings[i].rlKeyBoolean, reduceRate);

		}

	}

	public interface OnDoneListener {
		void onDone(int index);
	}


	public OnDoneListener onDoneListener;

	public void setOnDoneListener(OnDoneListener onDoneListener) {
		this.onDoneListener = onDoneListener;
	}

	public int editIndex;


	/**
	 * Creates the controller for keyIndex once and reuses it on later calls, such as from
	 * resetTransKeyPad, re-running init with a fresh intent and replacing both listeners.
	 * Exceptions are printed and swallowed, so callers get no failure signal.
	 */
	public void initTransKeyPad(final int keyIndex, int keyPadType, int keyPadPWViewType,
								 String label, String hint, final int maxLength, final String MaxLenghtToastMSG, int mKeyPadMargin,
								 FrameLayout root,EditText edtView, HorizontalScrollView scrollView, LinearLayout linearLayout, ImageButton imbtClear, RelativeLayout rlkeypad, int reduceRate) {
		try {
			if (transKeyCtrls[keyIndex] == null) {
				transKeyCtrls[keyIndex] = new TransKeyCtrl(MainActivity.mContext);
			}

			Intent intent = getIntentParam(keyPadType, keyPadPWViewType, label, hint, maxLength, MaxLenghtToastMSG, mKeyPadMargin, reduceRate);

			transKeyCtrls[keyIndex].init(intent, root, edtView, scrollView, linearLayout, null, rlkeypad);

			transKeyCtrls[keyIndex].setTransKeyListener(new ITransKeyActionListener() {
				@Override
				public void done(Intent intent) {
					// Result handler: it hides the security bar and clears every field's selection
					// before reading the result extras.
					if (securtiyView != null) {
						securtiyView.setVisibility(View.GONE);
					}
					AllSelectedSet();
					String cipherdata = intent.getStringExtra("mTK_cipherData");
					String dummyData = intent.getStringExtra("mTK_dummyData");
					byte[] secureKey = intent.getByteArrayExtra("mTK_secureKey");
					int dataLength = intent.getIntExtra("mTK_dataLength", 0);

					// dataLength defaults to 0 when the extra is absent. A zero length stores
					// empty data and skips onDoneListener.
					if (dataLength == 0) {
						setKeyData(RaonKeypad.this, keyIndex, "", "", "", 0);
						if (showKeyPadListener != null) {
							showKeyPadListener.onShow();
						}

					} else {
						// The secureKey bytes, decoded with the platform default charset, are
						// stored in the plan-text slot next to the cipher and dummy data.
						setKeyData(RaonKeypad.this, keyIndex, new String(secureKey), cipherdata, dummyData, dataLength);
						AllSelectedSet();
						if (showKeyPadListener != null) {
							showKeyPadListener.onShow();
						}

						if (onDoneListener != null) {
							onDoneListener.onDone(keyIndex);
						}

					}

				}

				@Override
				public void cancel(Intent arg0) {
					if (securtiyView != null) {
						securtiyView.setVisibility(View.GONE);
					}
					AllSelectedSet();
					transKeyCtrls[keyIndex].ClearAllData();

					setKeyData(RaonKeypad.this, keyIndex, "", "", "", 0);
				}
			});

			transKeyCtrls[keyIndex].setTransKeyListenerEx(new ITransKeyActionListenerEx() {
				@Override
				public void input(int arg0) {
					// 입력 시 키 개수 증가, 삭제 시 감소
					if (0 == arg0) {
						keyCounts[keyIndex] = keyCounts[keyIndex] + 1;
					} else if (0 != arg0) {
						if (keyCounts[keyIndex] > 0) {
							keyCounts[keyIndex] = keyCounts[keyIndex] - 1;
						}
					}
					if (showKeyPadListener != null) {
						showKeyPadListener.onShow();
					}
					if (PutKeyListener != null) {
						PutKeyListener.putKey(keyIndex, keyCounts[keyIndex], maxLength);
					}

					// Fires only on exact equality. With no toast message set, the keypad finishes
					// with done true.
					if (keyCounts[keyIndex] == maxLength) {
						if (Utils.isEmpty(keyPadSettings[keyIndex].MaxLenghtToastMSG)) {
							transKeyCtrls[keyIndex].finishTransKey(true);
							// With autoNext, the next field is cleared and opened: keyIndex + 1
							// when optionNextIndex is the -999 sentinel, else the configured
							// index. The sentinel case needs keyIndex + 1 to exist.
							if (keyPadSettings[keyIndex].autoNext) {
								if (keyPadSettings[keyIndex].optionNextIndex == -999) {
									editTexts[keyIndex + 1].setText("");
									showDalleRiaKeyPad(keyIndex + 1);
								} else {
									editTexts[keyPadSettings[keyIndex].optionNextIndex].setText("");
									showDalleRiaKeyPad(keyPadSettings[keyIndex].optionNextIndex);
								}
							} else {
								// Without autoNext, the setting's own edtView, if any, gets the
								// cursor at its end, focus and the system soft keyboard.
								if (keyPadSettings[keyIndex].edtView != null) {
									keyPadSettings[keyIndex].edtView.setSelection(keyPadSettings[keyIndex].edtView.length());
									keyPadSettings[keyIndex].edtView.requestFocus();
									InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(keyPadSettings[keyIndex].edtView, 0);
								}
							}
						} else {
							// When a toast message is configured, the keypad stays open and only
							// the message is shown.
							Toast.makeText(MainActivity.mContext, keyPadSettings[keyIndex].MaxLenghtToastMSG,Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Rebuilds the SecurityKeyPadData from plan text, length and cipher text, so getSecuData
	 * reflects the last done, cancel or clear.
	 */
	private void setData(int index, String securityPlanText, String text, String text2, int length) {
		this.securityPlanTexts[index] = securityPlanText;
		this.cipherTexts[index] = text;
		this.dummyTexts[index] = text2;
		this.realLengths[index] = length;
		mSecuData[index] = new SecurityKeyPadData(securityPlanText, length, text);
	}

	public static void setKeyData(RaonKeypad pRaonKeypad, int index, String securityPlanText, String text, String text2, int length) {
		pRaonKeypad.setData(index, securityPlanText, text, text2, length);
	}

	public void AllCloseKeyPad() {
		AllCloseKeyPad(true);
	}

	/**
	 * Shows the security bar, starts its animation only if not running, and selects just the given
	 * field. Every index must have an EditText, or this loop fails.
	 */
	private void AllSelectedPad(int index) {

		if (securtiyView != null) {
			securtiyView.setVisibility(View.VISIBLE);
			if (!frameAnimation.isRunning()) {
				frameAnimation.start();
			}

		}

		for (int i = 0; i < keyPadSettings.length; i++) {
			if (index == i) {
				editTexts[i].setSelected(true);
			} else {
				editTexts[i].setSelected(false);
			}
		}
	}


	/**
	 * Deselects every field; done and cancel call it.
	 */
	public void AllSelectedSet() {
		for (int i = 0; i < keyPadSettings.length; i++) {
			editTexts[i].setSelected(false);
		}
	}


	public static void selectKeyPad(RaonKeypad pRaonKeypad, int index) {
		pRaonKeypad.AllSelectedPad(index);
	}

	/**
	 * Finishes every shown keypad with done set to true.
	 */
	public void AllCloseKeyPadWidthDone() {
		for (int i = 0; i < keyPadSettings.length; i++) {
			if (transKeyCtrls[i].isShown()) {
				transKeyCtrls[i].finishTransKey(true);
			}
		}
	}

	/**
	 * Per-setting close rule. Billing-card fields with more than one key are forced to done. Login
	 * passwords always finish with false. Others use isDone, so a billing card with count 1 and
	 * isDone false finishes with false.
	 */
	public void AllCloseKeyPad(boolean isDone) {
		for (int i = 0; i < keyPadSettings.length; i++) {
			if (transKeyCtrls[i].isShown()) {
				if (keyPadSettings[i].billingCard4Number) {
					if (keyCounts[i] > 1) {
						transKeyCtrls[i].finishTransKey(true);
					} else {
						transKeyCtrls[i].finishTransKey(isDone);
					}
				} else {
					if (keyPadSettings[i].isLoginPassword) {
						transKeyCtrls[i].finishTransKey(false);
					} else {
						transKeyCtrls[i].finishTransKey(isDone);
					}
				}
			}
		}
	}

	/**
	 * Resets the count, controller data and stored results of every index without notifying any
	 * listener.
	 */
	public void AllClearKeyPad() {
		for (int i = 0; i < keyPadSettings.length; i++) {
			keyCounts[i] = 0;
			transKeyCtrls[i].ClearAllData();
			setData(i, "", "", "", 0);
		}
	}

	public void setKeyPutListener(PutKeyListener pPutKeyListener) {
		this.PutKeyListener = pPutKeyListener;
	}

	public void setShowKeyPadListener(ShowKeyPadListener pShowKeyPadListener){
		this.showKeyPadListener = pShowKeyPadListener;
	}

	/**
	 * Index 5 is forced to done once it has more than one key; otherwise, and for every other
	 * index, only billing-card fields finish with done. isLoginPassword is not consulted here.
	 */
	public void closeKeyPad() {
		for (int i = 0; i < keyPadSettings.length; i++) {
			if (transKeyCtrls[i].isShown()) {
				if (i == 5) {

					if (keyCounts[i] > 1) {
						transKeyCtrls[i].finishTransKey(true);
					} else {
						if (keyPadSettings[i].billingCard4Number) {
							transKeyCtrls[i].finishTransKey(true);
						} else {
							transKeyCtrls[i].finishTransKey(false);
						}
					}
				} else {
					if (keyPadSettings[i].billingCard4Number) {
						transKeyCtrls[i].finishTransKey(true);
					} else {
						transKeyCtrls[i].finishTransKey(false);
					}
				}
			}
		}
	}

	public View.OnClickListener clickListener = new OneShotClickListener() {
		@Override
		public void onClicked(View v) {
			// Hides the system soft keyboard before the secure keypad is scheduled, so the two
			// keyboards do not stack.
			View view = MainActivity.mContext.getCurrentFocus();
			if (view != null){
				InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE) ;
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}

			// A view without a tag falls back to index 0.
			int index = 0;
			if (v.getTag() != null) {
				index = (int) v.getTag();
			}

			if (editClkListener != null) {
				editClkListener.onClick(index);
			}
			showDalleRiaKeyPad(index);
		}
	};

	public void setEdtClkListener(EditTextClkListener editListener) {
		this.editClkListener = editListener;
	}

	public void setFocusChangedListener(FocusChangedListener focusChangedListener) {
		this.focusChangedListener = focusChangedListener;
	}


	/**
	 * msg.what carries the keypad index. Open keypads close first, then the index's count and data
	 * are reset and its keypad is shown.
	 */
	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				AllCloseKeyPad();
				isViewCtrlKeypad = true;
				int index = msg.what;
				keyCounts[index] = 0;
				transKeyCtrls[index].ClearAllData();
				// Passes the controller's current secure key back to it before showing the keypad.
				transKeyCtrls[index].setSecureKey(transKeyCtrls[index].getSecureKey());
				transKeyCtrls[index].showKeypad(keyPadSettings[index].keyPadType);
				selectKeyPad(RaonKeypad.this, index);
				if (showKeyPadListener != null) {
					showKeyPadListener.onShow();
				}

				controlShow(index);

				if (focusChangedListener != null) {
					focusChangedListener.onFocusChanged(index);
				}

			} catch (Exception e) {
				// A failing step, such as an out-of-range index, is printed and the message still
				// counts as handled.
				e.printStackTrace();
			}
			return true;
		}
	});

	/**
	 * Detaches the click listeners of all three views per index, so every index must have an
	 * EditText, a scroll view and a linear layout.
	 */
	public void setInitListener() {
		if (keyPadSettings != null && keyPadSettings.length > 0) {
			for (int i = 0; i < keyPadSettings.length; i++) {
				editTexts[i].setOnClickListener(null);
				linearLayouts[i].setOnClickListener(null);
				scrollViews[i].setOnClickListener(null);
			}
		}

	}

	/**
	 * Sums getTop() up the parent chain until the root view. For example, a view with top 40 in a
	 * parent with top 100 under a root with top 0 gives 140. The catch covers a parent that is not
	 * a View.
	 */
	public int getabsHeight(View root, int absTopHeight) {
		if (root == null) {
			return absTopHeight;
		}

		try {
			if (root.getRootView() == root) {
				return absTopHeight + root.getTop();
			} else {
				return getabsHeight((View) root.getParent(), absTopHeight + root.getTop());
			}
		} catch (Exception exp) {
			return absTopHeight + root.getTop();
		}
	}

	// 상위 ScrollView 탐색
	public ScrollView getScrollView(View v) {
		if (v == null)
			return null;

		// A view without a parent passes null to the next call, which ends the search with null.
		ViewGroup parent = (ViewGroup) v.getParent();

		if (parent instanceof ScrollView) {
			return (ScrollView) parent;
		} else {
			return getScrollView(parent);
		}
	}


	public void setBackgroundNull(int index) {
		// Resource 0 removes the background set in the constructor.
		editTexts[index].setBackgroundResource(0);
	}

	/**
	 * After 50 ms it finds the ScrollView around vHeightControl and, on a posted frame, scrolls so
	 * the keypad layout sits just above the view's bottom edge. For example, absolute top 1200,
	 * scroll height 800 and layout height 100 give 1200 - 800 - 100 + 15 = 315.
	 */
	public void controlShow(int keyPadIndex) {
		if (vHeightControl != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					final ScrollView scrollView = getScrollView(vHeightControl);
					if (scrollView != null) {
						final RelativeLayout keyView = keyPadSettings[keyPadIndex].rlKeyPadlayout;

						scrollView.post(new Runnable() {
							public void run() {
								scrollView.scrollTo(0,
										getabsHeight(keyView, 0) - scrollView.getHeight() - keyView.getHeight() + 15);
							}
						});
					}
				}
			}, 50);
		}
	}

	public void controlGone() {
		if (vHeightControl != null) {
			// Width -1 is MATCH_PARENT and height 0 collapses the view. These LinearLayout params
			// expect vHeightControl's parent to be a LinearLayout.
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-1, 0);
			vHeightControl.setLayoutParams(layoutParam);
		}
	}



	/**
	 * Clears focus and hides the system soft keyboard before queuing the request.
	 */
	public void showDalleRiaKeyPad(int i) {
		View view = MainActivity.mContext.getCurrentFocus();
		if (view != null){
			view.clearFocus();
			InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE) ;
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
		// Dropping every pending message means only the latest request survives; two taps within
		// 100 ms open only the second index.
		handler.removeCallbacksAndMessages(null); // 대기 중인 키패드 표시 메시지 제거

		handler.sendEmptyMessageDelayed(i, 100);
	}

	/**
	 * Stores the new maxLength in the setting permanently, then reinitializes that keypad with the
	 * same defaults as the constructor.
	 */
	public void resetTransKeyPad(FrameLayout root, int index, int maxLength) {
		keyPadSettings[index].maxLength = maxLength;
		int reduceRate = -1;
		if (keyPadSettings[index].reduceRate != -1) {
			reduceRate = keyPadSettings[index].reduceRate;
		} else {
			reduceRate = REDUCE_RATE;
		}

		initTransKeyPad(index, keyPadSettings[index].keyPadType, keyPadSettings[index].keyPadPWViewType,
				keyPadSettings[index].label, keyPadSettings[index].hint, keyPadSettings[index].maxLength, "", 0, flKeypadContainer, editTexts[index],
				scrollViews[index], linearLayouts[index], null, keyPadSettings[index].rlKeyBoolean, reduceRate);
	}

	@Nullable
	public static String getLoginSecuPlanData(Object object, String secureKey) {
		if (object instanceof String) {
			String plainText = ((String) object).trim();

			if (secureKey == null) {
				return AesUtil.AESEncode(MainActivity.mContext, plainText, 2);
			} else {
				return AesUtil.AESEncode(MainActivity.mContext, plainText, secureKey);
			}
		} else if (object instanceof SecurityKeyPadData) {
			String plainText = ((SecurityKeyPadData) object).getSecurityPlanText().trim();
			if (secureKey == null) {
				return AesUtil.AESEncode(MainActivity.mContext, plainText, 2);
			} else {
				return AesUtil.AESEncode(MainActivity.mContext, plainText, secureKey);
			}
		}
		return "";
	}

	public int getKeyCnt(int index) {
		return keyCounts[index];
	}

	/**
	 * 사용을 권장하지 않음.
	 */
	@Deprecated
	public String getCipherText(int index) {
		return cipherTexts[index];
	}

	/**
	 * 사용을 권장하지 않음.
	 */
	@Deprecated
	public String getDummyText(int index) {
		return dummyTexts[index];
	}

	/**
	 * 사용을 권장하지 않음.
	 */
	@Deprecated
	public int getRealLength(int index) {
		return realLengths[index];
	}

	/**
	 * A negative index returns null; an index never written gets an empty SecurityKeyPadData
	 * created and kept; an index past the end throws.
	 */
	public SecurityKeyPadData getSecuData(int index) {
		if (index < 0) return null;
		if (mSecuData[index]== null) {
			mSecuData[index] = new SecurityKeyPadData();
		}
		return mSecuData[index];
	}

	/**
	 * Returns the field itself, the same array passed to every keypad.
	 */
	public byte[] getSeedKey() {
		return secureKey;
	}


	/**
	 * Single-index version of AllClearKeyPad.
	 */
	public void initClear(int index) {
		keyCounts[index] = 0;
		transKeyCtrls[index].ClearAllData();
		setData(index, "", "", "", 0);
	}

	/**
	 * Compares screen coordinates, inclusive on both edges. A view at (100, 200) with width 50
	 * accepts x from 100 through 150.
	 */
	public boolean chkTouchInside(View view, int x, int y) {
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);

		if (x >= loc[0] && x <= loc[0] + view.getWidth() && y >= loc[1] && y <= loc[1] + view.getHeight()) {
			return true;
		}

		return false;
	}

	/**
	 * Per-field keypad options. Constructor overloads differ only in which of edtView, reduceRate
	 * and MaxLenghtToastMSG they set; the others keep null, -1 and null. billingCard4Number and
	 * isLoginPassword can only be turned on through their setters.
	 */
	public static class KeyPadSetting {
		public EditText edtView;
		public RelativeLayout rlKeyPadlayout;
		public RelativeLayout rlKeyBoolean;
		public boolean autoNext;
		/**
		 * -999 is the sentinel for "open the next index" when autoNext is set.
		 */
		public int optionNextIndex = -999;

		public int keyPadType;
		public int keyPadPWViewType;
		public int maxLength;
		public int reduceRate = -1;// -1 이면 기본값 사용

		public String hint;
		public String label;

		public boolean billingCard4Number = false;
		public boolean isLoginPassword = false;

		public KeyPadSetting(RelativeLayout rlKeyPadlayout, RelativeLayout rlKeyBoolean, boolean isPlain, boolean autoNext, int optionNextIndex, int keyPadType,
							 int keyPadPWViewType, String hint, String label, int maxLength) {
			this.rlKeyPadlayout = rlKeyPadlayout;
			this.rlKeyBoolean = rlKeyBoolean;
			this.isPlain = isPlain;
			this.autoNext = autoNext;
			this.optionNextIndex = optionNextIndex;
			this.keyPadType = keyPadType;
			this.keyPadPWViewType = keyPadPWViewType;
			this.hint = hint;
			this.label = label;
			this.maxLength = maxLength;
			this.billingCard4Number = false;
			this.isLoginPassword = false;
		}

		public KeyPadSetting(RelativeLayout rlKeyPadlayout, RelativeLayout rlKeyBoolean, boolean isPlain, boolean autoNext, int optionNextIndex, int keyPadType,
							 int keyPadPWViewType, String hint, String label, int maxLength, int reduceRate) {
			this.rlKeyPadlayout = rlKeyPadlayout;
			this.rlKeyBoolean = rlKeyBoolean;
			this.isPlain = isPlain;
			this.autoNext = autoNext;
			this.optionNextIndex = optionNextIndex;
			this.keyPadType = keyPadType;
			this.keyPadPWViewType = keyPadPWViewType;
			this.hint = hint;
			this.label = label;
			this.maxLength = maxLength;
			this.reduceRate = reduceRate;
			this.billingCard4Number = false;
			this.isLoginPassword = false;
		}

		public KeyPadSetting(RelativeLayout rlKeyPadlayout, RelativeLayout rlKeyBoolean, boolean isPlain, boolean autoNext, int optionNextIndex, int keyPadType,
							 int keyPadPWViewType, String hint, String label, int maxLength, EditText edtView) {
			this.rlKeyPadlayout = rlKeyPadlayout;
			this.rlKeyBoolean = rlKeyBoolean;
			this.isPlain = isPlain;
			this.autoNext = autoNext;
			this.optionNextIndex = optionNextIndex;
			this.keyPadType = keyPadType;
			this.keyPadPWViewType = keyPadPWViewType;
			this.hint = hint;
			this.label = label;
			this.maxLength = maxLength;
			this.edtView = edtView;
			this.billingCard4Number = false;
			this.isLoginPassword = false;
		}

		public KeyPadSetting(RelativeLayout rlKeyPadlayout, RelativeLayout rlKeyBoolean, boolean isPlain, boolean autoNext, int optionNextIndex, int keyPadType,
							 int keyPadPWViewType, String hint, String label, int maxLength, EditText edtView, int reduceRate) {
			this.rlKeyPadlayout = rlKeyPadlayout;
			this.rlKeyBoolean = rlKeyBoolean;
			this.isPlain = isPlain;
			this.autoNext = autoNext;
			this.optionNextIndex = optionNextIndex;
			this.keyPadType = keyPadType;
			this.keyPadPWViewType = keyPadPWViewType;
			this.hint = hint;
			this.label = label;
			this.maxLength = maxLength;
			this.edtView = edtView;
			this.reduceRate = reduceRate;
			this.billingCard4Number = false;
			this.isLoginPassword = false;
		}

		public KeyPadSetting(RelativeLayout rlKeyPadlayout, RelativeLayout rlKeyBoolean, boolean isPlain, boolean autoNext, int optionNextIndex, int keyPadType,
							 int keyPadPWViewType, String hint, String label, int maxLength, String MaxLenghtToastMSG) {
			this.rlKeyPadlayout = rlKeyPadlayout;
			this.rlKeyBoolean = rlKeyBoolean;
			this.isPlain = isPlain;
			this.autoNext = autoNext;
			this.optionNextIndex = optionNextIndex;
			this.keyPadType = keyPadType;
			this.keyPadPWViewType = keyPadPWViewType;
			this.hint = hint;
			this.label = label;
			this.maxLength = maxLength;
			this.billingCard4Number = false;
			this.isLoginPassword = false;
			this.MaxLenghtToastMSG = MaxLenghtToastMSG;
		}

		@Deprecated
		public boolean isPlain = false;
		public String MaxLenghtToastMSG = null;

		public void setBillingCard4Number(boolean billingCard4Number) {
			this.billingCard4Number = billingCard4Number;
		}

		public void setLoginPassword(boolean loginPassword) {
			isLoginPassword = loginPassword;
		}
	}

	/**
	 * Computed live from the controllers, unlike the isViewCtrlKeypad field. It returns true as
	 * soon as any keypad reports it is shown.
	 */
	public boolean isViewCtrlKEypad() {
		boolean isViewShown = false;
		if (transKeyCtrls != null) {
			for (TransKeyCtrl transKeyCtrl : transKeyCtrls) {
				isViewShown = transKeyCtrl.isShown();
				if (isViewShown) {
					return isViewShown;
				}
			}
		}
		return isViewShown;
	}


	/**
	 * Builds the options intent for TransKeyActivity. The secureKey field is shared by every
	 * keypad.
	 */
	public Intent getIntentParam(final int keyPadType, int keyPadPWViewType, final String label,
								  final String hint, final int maxLength, final String MaxLenghtToastMSG, int mKeyPadMargin, int reduceRate) {

		Intent intent = new Intent(MainActivity.mContext, TransKeyActivity.class);

		intent.putExtra("mTK_keypadType",
				keyPadType);

		// View type 2 is sent as input type 1; every other value passes through, so 0 stays 0 and
		// 2 becomes 1.
		if (keyPadPWViewType == 2) {
			intent.putExtra("mTK_inputType", 1);
		} else {
			intent.putExtra("mTK_inputType", keyPadPWViewType);
		}

		intent.putExtra("mTK_label", label);

		intent.putExtra("mTK_disableSpace", false);

		intent.putExtra("mTK_maxLength",
				maxLength);
		// 최대 입력길이
		intent.putExtra("mTK_maxLengthMessage",
				MaxLenghtToastMSG);


		intent.putExtra("mTK_cryptType", 1);

		intent.putExtra("mTK_secureKey",
				secureKey);

		intent.putExtra("mTK_setHint",
				hint);

		intent.putExtra("mTK_setHintTextSize", 0);
		// hint size 변경

		intent.putExtra("mTK_showCursor", true);

		intent.putExtra("mTK_SetEditCharReduceRate", reduceRate);

		intent.putExtra("mTK_disableSymbol", false);

		intent.putExtra("mTK_SetKeypadMargin", mKeyPadMargin);

		intent.putExtra("mTK_SetKeypadHighestTopMargin", 2);
		intent.putExtra("mTK_UseTalkBack", true); // 접근성 사용을 위해 talkback 사용 유무 설정
		return intent;
	}
}
