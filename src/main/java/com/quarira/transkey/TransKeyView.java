/*
 * Shows a secure on-screen keypad: each key press becomes a 16-byte block that TransKeyCipher
 * encrypts and appends to config.inputBytes, while config.inputText only receives random dummy
 * characters and the visible field shows placeholder text, key images or asterisk images.
 * KeypadView instances report presses through onKey and onDrawPopup; onKey dispatches to
 * backspace, shift, keypad switching, completion, cancel or character handling, and FetchComplete
 * then refreshes the hint, the clear button and the space key. TransKeyConfig is the shared state,
 * so a view rebuilt from the same config redraws the earlier input. Results leave through
 * ITransKeyActionListener.done or cancel with an Intent filled by setIntentData.
 * setTransKeyListener must be called before any key can finish or cancel, and setWindow before the
 * first key popup.
 */
package com.quarira.transkey;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarira.transkey.crypto.CipherKeyBase;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class TransKeyView extends LinearLayout implements View.OnClickListener, IKeypadActionListener {
	
	//==========================================================
	public static final String LOG_TAG = "";
	
	/**
	 * Name prefixes that DisplayImage joins to a letter offset or key index to build the drawable
	 * name for a restored character; index 0 serves lowercase letters, 1 uppercase, 2 digits and
	 * part of the symbols, 3 the other symbols.
	 */
	public static String[] keyPrefixes = {
			CipherKeyBase.decodeString(""),
			CipherKeyBase.decodeString(""),
			CipherKeyBase.decodeString(""),
			CipherKeyBase.decodeString(""),
			CipherKeyBase.decodeString("")
	};
	
	//==========================================================
	public Context                 context;
	/**
	 * Cached from getResources() in init and used for every drawable and view-id lookup by name.
	 */
	public Resources               resources;
	/**
	 * Found by id in init; it gets this as its click listener only when clearButtonEnabled is
	 * true, and is hidden with GONE otherwise.
	 */
	public ImageButton             m_btnClearAll = null;
	public ImageButton             confirmButton = null;
	public ImageButton             cancelButton = null;
	/**
	 * Supplies the base text size for placeholder text and the height limit for the cursor image;
	 * its hint is switched by FetchComplete.
	 */
	public EditText                editText;
	/**
	 * Preview of the most recent key, set from imagePrefix plus the key name, and cleared on
	 * backspace, clear, confirm and cancel.
	 */
	public ImageView               m_lastInputView;
	/**
	 * Row that holds one child view per entered character, plus the cursor bar and cursor image
	 * while showCursor is on.
	 */
	public LinearLayout            imageKeyContainer;
	public HorizontalScrollView    keyscrollView;
	/**
	 * Must be set through setWindow before getStatusBarHeight runs, because that method reads its
	 * decor view without a null check.
	 */
	public Window                  window = null;
	public int                     statusBarHeight = 0;
	/**
	 * Set on the first call to getStatusBarHeight so the visible frame is measured only once per
	 * view.
	 */
	public boolean                 statusBarChecked = false;
	/**
	 * Joined in front of a key name to find the drawable for m_lastInputView;
	 * setCustumNaviImagePrefix sets it.
	 */
	public String                  imagePrefix = "";
	public boolean                 m_isUpperFixMode = false;   // 대문자키패드 고정 옵션 (기본 false)
	/**
	 * Copied from config.clearButtonVisible; when false the clear button stays hidden and the
	 * scroll view gets 8dp side margins instead.
	 */
	public boolean                 clearButtonEnabled = true;
	public KeypadView              curKeyPad;
	/**
	 * Five slots, one for each keypad type 5 to 9 at index type minus 5; showKeypad fills them.
	 */
	public KeypadView              normalKeypad[];
	public FrameLayout             keypadContainer;
	public String                  lastInputText = null;
	/**
	 * Delay before threadTask runs after a character is shown, multiplied by 1000 for
	 * Handler.postDelayed, so 2 gives 2000 ms.
	 */
	public int                     keyDelaySeconds = 2;    // delay second.
	/**
	 * When true, bytes 2 to 15 of each key block are filled from SecureRandom before encryption;
	 * when false they stay zero.
	 */
	public boolean                 randomPadding = true;   // 데이터의 랜덤패딩 포함여부
	public boolean                 keypadRandomized = false;
	public TransKeyCipher          cipher;
	public TransKeyConfig          config;
	public Toast                   toast = null;
	public ITransKeyActionListener listener;
	
	public int                     soundid;
	public SoundPool               sound_pool;
	
	public final String            passwordChar = "";
	/**
	 * Handler created on the constructing thread; addText and addImage post threadTask on it, and
	 * backspace and clear-all remove it.
	 */
	public Handler                 handler = new Handler();
	public Runnable                threadTask = new ThreadTask(this);
	public String                  title = "";
	
	/** 기타 팝업 애니메이션관련 */
	public RelativeLayout          m_containerZoom;
	public Drawable                m_dNumberPopup;
	public Drawable                m_dLeftQuertyPopup;
	public Drawable                m_dMidQuertyPopup;
	public Drawable                m_dRightQuertyPopup;
	/**
	 * Screen scaledDensity, used to turn the 3-unit right margin of placeholder text into pixels.
	 */
	public float                   m_iScale;
	
	/**
	 * Keypad width, height and margin in pixels, computed in init as scaledDensity times the dp
	 * values in the config.
	 */
	public int                     keypadWidth = 0;
	public int                     keypadHeight = 0;
	public int                     keypadMargin = 0;
	
	//==========================================================
	public TransKeyView(Context context, TransKeyCipher cipher, int keypadType, int inputMode, String titleText,
			int maxLength, int minLength, int uniqueIdMode, boolean dialogMode, boolean ignoreSpace,
			boolean toggleEnabled, String hintText, String toastText, String dialogMessage, int widthDp, int heightDp,
			int marginDp, int scalePercent, boolean showCursor, String customMessage, int fontSize,
			boolean soundEnabled, int paddingMode, int keyboardStyle, boolean randomOption, boolean randomizeKeys,
			boolean autoSwitch, int imageStyle, boolean clearButtonVisible, boolean keypadRandomized,
			boolean randomPadding, String titleLabel) {
		// Copies every argument into a new TransKeyConfig and builds the view from it through
		// init.
		super(context);
		init(cipher, keypadType, inputMode, titleText, maxLength, minLength, uniqueIdMode, dialogMode, ignoreSpace,
				toggleEnabled, hintText, toastText, dialogMessage, widthDp, heightDp, marginDp, scalePercent,
				showCursor, customMessage, fontSize, soundEnabled, paddingMode, keyboardStyle, randomOption,
				randomizeKeys, autoSwitch, imageStyle, clearButtonVisible, keypadRandomized, randomPadding,
				titleLabel);
	}
	
	/**
	 * Shorter form; fields it does not take keep the TransKeyConfig defaults.
	 */
	public TransKeyView(Context context, TransKeyCipher cipher, int keypadType, int inputMode, String titleText,
			int maxLength, int minLength, int uniqueIdMode, boolean dialogMode, boolean ignoreSpace,
			boolean toggleEnabled, String hintText, String toastText, String dialogMessage, boolean randomPadding,
			String titleLabel) {
		super(context);
		init(cipher, keypadType, inputMode, titleText, maxLength, minLength, uniqueIdMode, dialogMode, ignoreSpace,
				toggleEnabled, hintText, toastText, dialogMessage, randomPadding, titleLabel);
	}
	
	/**
	 * Rebuilds the view from an existing config, so input bytes, dummy text and start keypad
	 * carried in it are shown again.
	 */
	public TransKeyView(Context context, TransKeyCipher cipher, TransKeyConfig config) {
		super(context);
		init(cipher, config, true);
	}
	
	/**
	 * The Serializable must be a TransKeyConfig, or the cast throws ClassCastException.
	 */
	public static TransKeyView copyFromData(Context context, TransKeyCipher cipher, Serializable serializable) {
		return new TransKeyView(context, cipher, (TransKeyConfig) serializable);
	}
	
	/**
	 * Static entry points that let other classes in the package reach the private masking and
	 * scrolling methods of a given view.
	 */
	public static void maskLastChar(TransKeyView view) {
		view.ReplaceLastCharToAsterisk();
	}
	
	public static void scrollToEnd(TransKeyView view) {
		view.setScroll();
	}
	
	//==========================================================
	private boolean existCursorView(LinearLayout layout) {
		if (layout == null) {
			return false;
		}
		// Walks only direct children; a CursorView nested deeper is not found.
		int childCnt = layout.getChildCount();
		View child;
		for (int i = 0; i < childCnt; i++) {
			child = layout.getChildAt(i);
			if (child instanceof CursorView) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes the first CursorView and the view right after it, which addCursorView adds as the
	 * cursor image, so both parts of the cursor go at once.
	 */
	private boolean removeCursorView(LinearLayout layout) {
		int childCnt = layout.getChildCount();
		View child, childDepth;
		for (int i = 0; i < childCnt; i++) {
			child = layout.getChildAt(i);
			// Reads the next child before any removal; at the last index getChildAt returns null,
			// which the null check below handles.
			childDepth = layout.getChildAt(i + 1);
			if (child instanceof CursorView) {
				layout.removeView(child);
				if (childDepth != null) {
					layout.removeView(childDepth);
				}
				return true;
			}
		}
		return false;
	}
	
	private void setScroll() {
		// Scrolls the character row to its right end so the newest character and cursor stay in
		// view.
		keyscrollView.fullScroll(View.FOCUS_RIGHT);
	}
	
	/**
	 * Adds a 2-pixel-wide bar with height MATCH_PARENT (-1), then an invisible cursor image that
	 * takes up space next to it.
	 */
	private void addCursorView(LinearLayout layout) {
		ImageView cursorBar = new CursorView(context);
		int cursorWidth = 2;
		cursorBar.setLayoutParams(new LinearLayout.LayoutParams(cursorWidth, -1));
		layout.addView(cursorBar);
		int drawable_id;
		drawable_id = context.getResources()
				.getIdentifier("", CipherKeyBase.decodeString(""), context.getPackageName());
		Drawable cursorImage = context.getResources().getDrawable(drawable_id);
		ImageView cursorImageView = new ImageView(context);
		cursorImageView.setImageDrawable(cursorImage);
		
		// The scaled size is (100 - scalePercent) percent of the drawable size times the keypad
		// scale rate; for example, scalePercent 20, width 40 and scale rate 1.5 give 0.8 × 40 ×
		// 1.5 = 48 pixels.
		if (config.scalePercent > 0) {
			int iWidth = cursorImage.getIntrinsicWidth();
			iWidth = (int) (((float) (100 - config.scalePercent) * iWidth / 100f) * curKeyPad.getScaleRate());
			int iHeight = cursorImage.getIntrinsicHeight();
			iHeight = (int) (((float) (100 - config.scalePercent) * iHeight / 100f) * curKeyPad.getScaleRate());
			
			// 입력창 높이보다 크면 축소
			float iViewHeight = editText.getHeight();
			// An image taller than the input field is shrunk to 75 percent of the field height
			// with its aspect ratio kept; for example, height 60 in a 40-pixel field gives scale
			// 0.5, so the height becomes 30.
			if (iHeight > iViewHeight) {
				float iReductionScale = (float) (iViewHeight * 0.75 / iHeight);
				iWidth = (int) (iWidth * iReductionScale);
				iHeight = (int) (iHeight * iReductionScale);
			}
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iWidth, iHeight);
			cursorImageView.setLayoutParams(params);
			
		}
		
		cursorImageView.setVisibility(View.INVISIBLE);
		layout.addView(cursorImageView);
	}
	
	/**
	 * Each call for types 5 to 9 builds a new KeypadView, stores it in its slot and adds it to the
	 * container; any other type returns without changing the current keypad.
	 */
	private void showKeypad(int keypadType) {
		// Popup drawables and the zoom container are fetched again on every switch, before the new
		// keypad may need them.
		getPopupRes();
		
		if (keypadType == 5) {
			normalKeypad[0] = new KeypadView(context, 5, 5,
					config.inputCount, config.toggleEnabled, this.keypadWidth, this.keypadHeight, this.keypadMargin,
					config.dialogMode,
					config.soundEnabled, config.paddingMode, config.keyboardStyle, config.randomOption,
					config.randomizeKeys,
					m_isUpperFixMode, config.imageStyle, false, false, this.keypadRandomized);
			normalKeypad[0].setKeypadActionListener(this);
			// Only type 5 saves its key buffer into config.keyBuffers[0].
			config.keyBuffers[0] = normalKeypad[0].keyBuffer;
			keypadContainer.addView(normalKeypad[0]);
		} else if (keypadType == 6) {
			normalKeypad[1] = new KeypadView(context, 6, 5,
					config.inputCount, config.toggleEnabled, this.keypadWidth, this.keypadHeight, this.keypadMargin,
					config.dialogMode,
					config.soundEnabled, config.paddingMode, config.keyboardStyle, config.randomOption, config.randomizeKeys,
					m_isUpperFixMode, config.imageStyle, false, false, this.keypadRandomized);
			normalKeypad[1].setKeypadActionListener(this);
			keypadContainer.addView(normalKeypad[1]);
		} else if (keypadType == 7) {
			normalKeypad[2] = new KeypadView(context, 7, 5,
					config.inputCount, config.toggleEnabled, this.keypadWidth, this.keypadHeight, this.keypadMargin,
					config.dialogMode,
					config.soundEnabled, config.paddingMode, config.keyboardStyle, config.randomOption, config.randomizeKeys,
					m_isUpperFixMode, config.imageStyle, false, false, this.keypadRandomized);
			normalKeypad[2].setKeypadActionListener(this);
			keypadContainer.addView(normalKeypad[2]);
		} else if (keypadType == 8) {
			normalKeypad[3] = new KeypadView(context, 8, 5,
					config.inputCount, config.toggleEnabled, this.keypadWidth, this.keypadHeight, this.keypadMargin,
					config.dialogMode,
					config.soundEnabled, config.paddingMode, config.keyboardStyle, config.randomOption, config.randomizeKeys,
					m_isUpperFixMode, config.imageStyle, false, false, this.keypadRandomized);
			normalKeypad[3].setKeypadActionListener(this);
			keypadContainer.addView(normalKeypad[3]);
		} else if (keypadType == 9) {
			normalKeypad[4] = new KeypadView(context, 9, 5,
					config.inputCount, config.toggleEnabled, this.keypadWidth, this.keypadHeight, this.keypadMargin,
					config.dialogMode,
					config.soundEnabled, config.paddingMode, config.keyboardStyle, config.randomOption, config.randomizeKeys,
					m_isUpperFixMode, config.imageStyle, false, false, this.keypadRandomized);
			normalKeypad[4].setKeypadActionListener(this);
			keypadContainer.addView(normalKeypad[4]);
		} else
			return;
		
		// Keypads created earlier stay in the FrameLayout, so the previous one is only hidden and
		// the new one made visible on top.
		if (curKeyPad != null) {
			curKeyPad.setVisibility(View.INVISIBLE);
		}
		
		curKeyPad = normalKeypad[keypadType - 5];
		curKeyPad.setVisibility(View.VISIBLE);
		// Records the active type in the config so a view rebuilt from this config opens on the
		// same keypad.
		config.startKeypad = curKeyPad.keypadType;
		
		FetchComplete();
	}
	
	/**
	 * Only input modes 2, 3 and 4 are masked: the cursor is removed, the last child is replaced by
	 * an AsteriskImageView and the cursor is added back; the zoom popup is hidden in every mode.
	 */
	private void ReplaceLastCharToAsterisk() {
		if (config.inputMode == 2 || config.inputMode == 3 || config.inputMode == 4) {
			if (config.showCursor) {
				removeCursorView(imageKeyContainer);
			}
			int childCnt = imageKeyContainer.getChildCount();
			if (childCnt > 0) {
				if (!(config.inputMode == 4) || (childCnt >= 1)) {
					imageKeyContainer.removeViewAt(childCnt - 1);
				}
				int drawable_id;
				drawable_id = resources.getIdentifier("", CipherKeyBase.decodeString(""),
						getContext().getPackageName());
				Drawable image = resources.getDrawable(drawable_id);
				ImageView imageView = new AsteriskImageView(this, getContext());
				
				if (config.scalePercent > 0) {
					int iWidth = image.getIntrinsicWidth();
					iWidth = (int) (((float) (100 - config.scalePercent) * iWidth / 100f)
							* curKeyPad.getScaleRate());
					int iHeight = image.getIntrinsicHeight();
					iHeight = (int) (((float) (100 - config.scalePercent) * iHeight / 100f)
							* curKeyPad.getScaleRate());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iWidth, iHeight);
					imageView.setLayoutParams(params);
				}
				
				imageView.setImageDrawable(image);
				// In mode 4 the asterisk goes back at the index of the removed child; in modes 2
				// and 3 it is appended at the end.
				if (config.inputMode == 4) {
					if (childCnt >= 1) {
						imageKeyContainer.addView(imageView, childCnt - 1);
					}
				} else {
					imageKeyContainer.addView(imageView);
				}
				resumeCursor();
			}
		}
		TouchZoomUp();
	}
	
	/**
	 * The two branches differ only in how the cursor comes back after the last child is removed:
	 * the first adds it directly when showCursor is on, the second uses resumeCursor; both cancel
	 * a pending threadTask first.
	 */
	private void handleBackspace() {
		if (config.inputMode != 0 &&
				config.inputMode != 2 &&
				config.inputMode != 3 &&
				config.inputMode != 4) {
			handler.removeCallbacks(threadTask);
			if (config.showCursor) {
				removeCursorView(imageKeyContainer);
			}
			int childCnt = imageKeyContainer.getChildCount();
			// With nothing left to remove, the cursor is still put back so a cursor removed above
			// does not vanish.
			if (childCnt <= 0) {
				if (childCnt == 0) {
					resumeCursor();
				}
			} else {
				imageKeyContainer.removeViewAt(childCnt - 1);
				if (config.showCursor) {
					addCursorView(imageKeyContainer);
				}
				setScroll();
			}
		} else {
			handler.removeCallbacks(threadTask);
			if (config.showCursor) {
				removeCursorView(imageKeyContainer);
			}
			int childCnt = imageKeyContainer.getChildCount();
			if (childCnt <= 0) {
				if (childCnt == 0) {
					resumeCursor();
				}
			} else {
				imageKeyContainer.removeViewAt(childCnt - 1);
				resumeCursor();
				setScroll();
			}
		}
		
		// Drops the last 16-byte encrypted block together with one dummy character, so inputBytes
		// keeps 16 bytes per character; for example, inputCount 3 keeps the first 32 bytes and
		// becomes 2.
		if (config.inputText.length() > 0) {
			try {
				if (config.inputCount > 1) {
					byte[] newData = new byte[(config.inputCount - 1) * 16];
					System.arraycopy(config.inputBytes, 0, newData, 0, (config.inputCount - 1) * 16);
					config.inputBytes = newData;
					config.inputCount = config.inputCount - 1;
				} else {
					config.inputBytes = null;
					config.inputCount = 0;
				}
			} catch (Exception e) {
				// A failure while trimming the buffer ends the session through done with the
				// exception message, and the dummy text is left as it was.
				handleClose(e.getMessage());
				if (Global.debug) {
					CipherKeyBase.decodeString("");
					e.getStackTrace().toString();
				}
				return;
			}
			String inputStr = config.inputText;
			config.inputText = inputStr.substring(0, inputStr.length() - 1);
		}
		
		if (m_lastInputView != null) {
			m_lastInputView.setImageDrawable(null);
		}
	}
	
	/**
	 * nextInt(93) gives 0 to 92, so adding 33 gives a printable ASCII code from 33 to 125; if the
	 * algorithm is unavailable the dummy is the NUL character.
	 */
	private char createDummy(int code) {
		int randomNumber;
		try {
			randomNumber = SecureRandom.getInstance(CipherKeyBase.decodeString("")).nextInt(93);
		} catch (NoSuchAlgorithmException nsaex) {
			if (Global.debug) {
				CipherKeyBase.decodeString("");
				nsaex.getStackTrace().toString();
			}
			return '\0';
		}
		return (char) (randomNumber + 33);
	}
	
	/**
	 * Redraws one placeholder TextView per dummy character when a session is restored with
	 * text-mode input, then puts the cursor after them.
	 */
	private void displayText() {
		if (config.inputText.length() > 0) {
			for (int i = 0; i < config.inputText.length(); i++) {
				TextView textView = new DummyTextView(this, getContext());
				textView.setText("");
				textView.setTextColor(Color.BLACK);
				float size = editText.getTextSize();
				if (config.scalePercent > 0) {
					// Text size is scaled the same way as images: (100 - scalePercent) percent
					// times the keypad scale rate.
					size = (float) ((float) size * (float) (100 - config.scalePercent) / 100f * curKeyPad.getScaleRate());
					textView.setTextSize(size);
				} else {
					textView.setTextSize(size);
				}
				LinearLayout.LayoutParams params =
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = (int) (m_iScale * 3.0f);
				textView.setLayoutParams(params);
				imageKeyContainer.addView(textView);
				
				int drawable_id;
				drawable_id = context.getResources()
						.getIdentifier("", CipherKeyBase.decodeString(""), context.getPackageName());
				Drawable dDrawable = context.getResources().getDrawable(drawable_id);
				if (m_lastInputView != null) {
					m_lastInputView.setImageDrawable(dDrawable);
				}
			}
			resumeCursor();
		}
	}
	
	/**
	 * Sends done with the result Intent; a non-empty message adds two extra values before
	 * setIntentData, and nothing happens when no listener is set.
	 */
	private void handleClose(final String str) {
		if (listener != null) {
			Intent intent = new Intent();
			if (str != null && str.length() > 0) {
				intent.putExtra("", 0);
				intent.putExtra("", str);
			}
			setIntentData(intent);
			listener.done(intent);
		}
	}
	
	/**
	 * Same as handleClose but ends with listener.cancel.
	 */
	private void handleCancel(final String str) {
		if (listener != null) {
			Intent intent = new Intent();
			if (str != null && str.length() > 0) {
				intent.putExtra("", 0);
				intent.putExtra("", str);
			}
			setIntentData(intent);
			listener.cancel(intent);
		}
	}
	
	/**
	 * Shift toggles 5 with 6 and 7 with 8; on any other keypad it does nothing.
	 */
	private void handleShift() {
		switch (curKeyPad.keypadType) {
			case 5:
				showKeypad(6);
				break;
			case 6:
				showKeypad(5);
				break;
			case 7:
				showKeypad(8);
				break;
			case 8:
				showKeypad(7);
				break;
		}
	}
	
	private void handleCharacter(KeyPress key) {
		// Only non-negative key codes and the space code -4 are entered as characters.
		if (key.code >= 0 || key.code == -4) {
			// At maximum length the key is dropped; a toast is shown only when toastText is
			// non-empty, placed above center by one tenth of the keypad padding.
			if (config.maxLength <= config.inputCount) {
				if (config.toastText == null) {
					return;
				} else if (config.toastText.length() == 0) {
					return;
				} else {
					if (toast != null) {
						toast.setText(config.toastText);
					} else {
						toast = Toast.makeText(context, config.toastText, Toast.LENGTH_LONG);
					}
					
					int toastOffSet = 0;
					int yOffset = toastOffSet;
					yOffset -= (int) (curKeyPad.keypadLayout.padding / 10);
					int gravity = Gravity.CENTER_HORIZONTAL;
					toast.setGravity(gravity, toastOffSet, yOffset);
					toast.show();
					
					TouchZoomUp();
					return;
				}
			}
			
			// Block layout before encryption: byte 0 is keypadType + 1, byte 1 is key.code + 1,
			// bytes 2 to 15 are random padding or zero; for example, key code 3 on keypad 5 gives
			// 6 and 4 in the first two bytes.
			byte[] inputData = new byte[16];
			inputData[0] = (byte) (curKeyPad.keypadType + 1);
			inputData[1] = (byte) (key.code + 1);
			
			if (randomPadding) {
				try {
					SecureRandom rand = SecureRandom.getInstance(CipherKeyBase.decodeString(""));
					byte[] paddingData = new byte[14];
					rand.nextBytes(paddingData);
					System.arraycopy(paddingData, 0, inputData, 2, 14);
				} catch (NoSuchAlgorithmException e) {
					// If the named SecureRandom algorithm is missing, the default SecureRandom
					// fills the padding instead, so the block is still padded.
					SecureRandom rand = new SecureRandom();
					byte[] paddingData = new byte[14];
					rand.nextBytes(paddingData);
					System.arraycopy(paddingData, 0, inputData, 2, 14);
					e.printStackTrace();
				}
			}
			
			// 스페이스 키
			if (key.code == -4) {
				// Space is stored as 6 and 37 whatever keypad is showing.
				inputData[0] = 6;
				inputData[1] = 37;
			}
			
			try {
				byte[] encyptedData = cipher.encryptData(inputData, 16);
				// The buffer grows by copying into a new array of (inputCount + 1) × 16 bytes, so
				// inputBytes.length stays inputCount × 16 as long as encryptData returns 16 bytes.
				if (config.inputCount > 0) {
					byte[] newData = new byte[(config.inputCount + 1) * 16];
					System.arraycopy(config.inputBytes, 0, newData, 0, config.inputBytes.length);
					System.arraycopy(encyptedData, 0, newData, config.inputBytes.length, encyptedData.length);
					config.inputBytes = newData;
				} else {
					config.inputBytes = encyptedData;
				}
				config.inputCount = config.inputCount + 1;
			} catch (Exception e) {
				// An encryption failure ends input through done with the exception message before
				// inputCount or the dummy text changes.
				handleClose(e.getMessage());
				if (Global.debug) {
					CipherKeyBase.decodeString("");
					e.getStackTrace().toString();
				}
				return;
			}
			
			if (Global.debug) {
				CipherKeyBase.decodeString("");
				CipherKeyBase.decodeString("");
			}
			
			if (key.code != -4) {
				playBtnEffectOnlyInternalSound(key);
			}
			
			char dummy = createDummy(key.code);
			// inputText gets one random dummy per key and never the real character, so its length
			// counts keys while the content lives only in inputBytes.
			config.inputText = (config.inputText + dummy);
			// Input modes 0, 2, 3 and 4 show images; every other mode shows placeholder text.
			if (config.inputMode != 0 &&
					config.inputMode != 2 &&
					config.inputMode != 3 &&
					config.inputMode != 4) {
				addText(key);
			} else {
				addImage(key);
			}
		}
		
		// With autoSwitch off, keypad 6 returns to keypad 5 after every key routed here, so shift
		// applies to one character only.
		if (config.autoSwitch == false && curKeyPad.keypadType == 6) {
			showKeypad(5);
		}
	}
	
	/**
	 * Adds a placeholder TextView for the new character, updates the last-input preview and
	 * cursor, and schedules threadTask unless autoAsterisk is set or the mode is 4.
	 */
	private void addText(KeyPress key) {
		if (config.showCursor) {
			removeCursorView(imageKeyContainer);
		}
		TextView textView = new CharTextView(this, getContext());
		textView.setText("");
		textView.setTextColor(Color.BLACK);
		float size = editText.getTextSize();
		if (config.scalePercent > 0) {
			size = (float) ((float) size * (float) (100 - config.scalePercent) / 100f * curKeyPad.getScaleRate());
			textView.setTextSize(size);
		} else {
			textView.setTextSize(size);
		}
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = (int) (m_iScale * 3.0f);
		textView.setLayoutParams(params);
		imageKeyContainer.addView(textView);
		
		int drawable_id;
		drawable_id = context.getResources()
				.getIdentifier("", CipherKeyBase.decodeString(""), context.getPackageName());
		Drawable dDrawable = context.getResources().getDrawable(drawable_id);
		if (m_lastInputView != null) {
			m_lastInputView.setImageDrawable(dDrawable);
		}
		resumeCursor();
		TouchZoomUp();
		
		if (config.autoAsterisk == false) {
			// Removing the pending task before posting restarts the delay with each key, so only
			// the newest character waits on the timer.
			handler.removeCallbacks(threadTask);
			if (config.inputMode != 4) {
				handler.postDelayed(threadTask, keyDelaySeconds * 1000);
			}
		}
	}
	
	/**
	 * Masks the previously shown character first, then appends the image of the new key, so at
	 * most the newest key image is visible.
	 */
	private void addImage(KeyPress key) {
		ReplaceLastCharToAsterisk();
		String key_name = ITranskeyCommon.keyImageName(curKeyPad.keypadType, key.code);
		int drawable_id;
		drawable_id = resources
				.getIdentifier(key_name, CipherKeyBase.decodeString(""), getContext().getPackageName());
		Drawable dDrawable = resources.getDrawable(drawable_id);
		// Mode 3 replaces the key image with one fixed resource, so the key itself never appears
		// in the field.
		if (config.inputMode == 3) {
			int imageId = resources.getIdentifier("", CipherKeyBase.decodeString(""), getContext().getPackageName());
			dDrawable = resources.getDrawable(imageId);
		}
		
		if (config.showCursor) {
			removeCursorView(imageKeyContainer);
		}
		
		ImageView imageView = new CharImageView(this, getContext());
		
		// 글자크기
		if (config.scalePercent > 0) {
			int iWidth = dDrawable.getIntrinsicWidth();
			iWidth = (int) (((float) (100 - config.scalePercent) * iWidth / 100f)
					* curKeyPad.getScaleRate());
			int iHeight = dDrawable.getIntrinsicHeight();
			iHeight = (int) (((float) (100 - config.scalePercent) * iHeight / 100f) *
					curKeyPad.getScaleRate());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iWidth, iHeight);
			imageView.setLayoutParams(params);
		}
		
		imageView.setImageDrawable(dDrawable);
		imageKeyContainer.addView(imageView);
		lastInputText = key_name;
		
		// The preview image is looked up as imagePrefix plus the key name and left unchanged when
		// no such drawable exists.
		if (m_lastInputView != null) {
			dDrawable = null;
			int resId = resources.getIdentifier(imagePrefix + key_name, CipherKeyBase.decodeString(""),
					getContext().getPackageName());
			if (resId != 0) {
				dDrawable = resources.getDrawable(resId);
			}
			if (dDrawable != null) {
				m_lastInputView.setImageDrawable(dDrawable);
			}
		}
		
		// With autoAsterisk the new image is masked at once; otherwise the mask is left to
		// threadTask after keyDelaySeconds, except in mode 4 where nothing is scheduled.
		if (config.autoAsterisk == true) {
			ReplaceLastCharToAsterisk();
		} else {
			handler.removeCallbacks(threadTask);
			if (config.inputMode != 4) {
				handler.postDelayed(threadTask, keyDelaySeconds * 1000);
			}
		}
		resumeCursor();
	}
	
	/**
	 * Loads the zoom container and the number, left, middle and right popup backgrounds that
	 * TouchZoomDown picks from.
	 */
	private void getPopupRes() {
		String pkgName = context.getPackageName();
		m_containerZoom = (RelativeLayout) findViewById(resources.getIdentifier(CipherKeyBase.decodeString(""),
				CipherKeyBase.decodeString(""), pkgName));
		
		int resourceId = resources.getIdentifier(CipherKeyBase.decodeString(""),
				CipherKeyBase.decodeString(""), pkgName);
		m_dNumberPopup = resources.getDrawable(resourceId);
		
		resourceId = resources.getIdentifier(CipherKeyBase.decodeString(""),
				CipherKeyBase.decodeString(""), pkgName);
		m_dLeftQuertyPopup = resources.getDrawable(resourceId);
		
		resourceId = resources.getIdentifier(CipherKeyBase.decodeString(""),
				CipherKeyBase.decodeString(""), pkgName);
		m_dMidQuertyPopup = resources.getDrawable(resourceId);
		
		resourceId = resources.getIdentifier(CipherKeyBase.decodeString(""),
				CipherKeyBase.decodeString(""), pkgName);
		m_dRightQuertyPopup = resources.getDrawable(resourceId);
	}
	
	/**
	 * A null name leaves the current preview; otherwise the name is stored and its prefixed
	 * drawable shown, and m_lastInputView must be non-null here.
	 */
	public void reloadLastInput(String key_name) {
		if (key_name == null) {
			return;
		}
		lastInputText = key_name;
		int resId = resources.getIdentifier(imagePrefix + lastInputText,
				CipherKeyBase.decodeString(""), context.getPackageName());
		if (lastInputText != null) {
			Drawable dDrawable = resources.getDrawable(resId);
			m_lastInputView.setImageDrawable(dDrawable);
		}
	}
	
	private void playBtnEffectOnlyInternalSound(KeyPress key) {
		if (!config.soundEnabled) {
			if (Global.debug) {
				CipherKeyBase.decodeString("");
				CipherKeyBase.decodeString("");
			}
		}
	}
	
	/**
	 * Plays the loaded key sound at full volume on both channels, once, at normal rate; soundid
	 * stays 0 when the sound resource was not found, and then nothing plays.
	 */
	private void playBtnEffectOnlyResSound(KeyPress key) {
		if (config.soundEnabled) {
			if (Global.debug) {
				CipherKeyBase.decodeString("");
				CipherKeyBase.decodeString("");
			}
			if (soundid != 0) {
				sound_pool.play(soundid, 1, 1, 0, 0, 1);
			}
		}
	}
	
	/**
	 * onClickListener
	 */
	@Override
	public void onClick(View v) {
		// Button clicks are ignored until a listener is set.
		if (listener != null) {
			if (m_btnClearAll != null && v.getId() == m_btnClearAll.getId()) {
				if (m_lastInputView != null) {
					m_lastInputView.setImageDrawable(null);
				}
				
				// Clear-all empties the field, the encrypted buffer, the count and the dummy text
				// together, so the three stay consistent.
				imageKeyContainer.removeAllViews();
				config.inputBytes = null;
				config.inputCount = 0;
				config.inputText = "";
				if (toast != null) {
					toast.cancel();
				}
				
				// 클리어키 클릭하면 화면을 초기화 한다.
				handler.removeCallbacks(threadTask);
				resumeCursor();
				FetchComplete();
				
			} else if (v.getId() == confirmButton.getId()) {
				// Confirm is refused with a dialog while fewer than minLength keys are entered;
				// minLength 0 turns the check off.
				if (config.minLength > 0 && config.inputCount < config.minLength) {
					showMinMessageDialog();
					return;
				}
				
				if (m_lastInputView != null) {
					m_lastInputView.setImageDrawable(null);
				}
				
				Intent intent = new Intent();
				setIntentData(intent);
				listener.done(intent);
			} else if (v.getId() == cancelButton.getId()) {
				if (m_lastInputView != null) {
					m_lastInputView.setImageDrawable(null);
				}
				
				Intent intent = new Intent();
				setIntentData(intent);
				listener.cancel(intent);
				
			}
		}
	}
	
	/**
	 * The space key is clickable on keypad 4 or whenever the count differs from maxLength, and is
	 * made unclickable only at exactly maxLength.
	 */
	private void setSpaceKeyClickable() {
		if (curKeyPad != null && config != null) {
			if (curKeyPad.keypadType == 4 || config.maxLength != config.inputCount) {
				ImageView spaceKey = curKeyPad.getSpaceKey();
				if (spaceKey != null) {
					spaceKey.setClickable(true);
				}
			} else {
				ImageView spaceKey = curKeyPad.getSpaceKey();
				if (spaceKey != null) {
					spaceKey.setClickable(false);
				}
			}
		}
	}
	
	/**
	 * Shows the hint and hides the clear button when nothing is entered, the reverse otherwise;
	 * the clear button is touched only while it is enabled.
	 */
	public void FetchComplete() {
		if (config.inputCount == 0) {
			if (editText != null) {
				editText.setHint(config.hintText);
			}
			
			if (m_btnClearAll != null) {
				if (clearButtonEnabled) {
					m_btnClearAll.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			if (editText != null) {
				editText.setHint("");
			}
			
			if (m_btnClearAll != null) {
				if (clearButtonEnabled) {
					m_btnClearAll.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// At or over maximum length the space key is left as it is.
		if (config.maxLength <= config.inputCount) {
			return;
		}
		setSpaceKeyClickable();
	}
	
	public void setCustumNaviImagePrefix(String prefix) {
		if (prefix == null || prefix.length() == 0) {
			imagePrefix = "";
		} else {
			this.imagePrefix = prefix + "";
		}
	}
	
	/**
	 * Delegates to ITranskeyCommon.uniqueId; setIntentData calls it when uniqueIdMode is 1.
	 */
	public String GetUniqueID() {
		return ITranskeyCommon.uniqueId(context);
	}
	
	@Override
	public void onDrawPopup(KeyPress key) {
		// Any old popup is hidden first, so a null key or a full buffer leaves no popup showing.
		getStatusBarHeight();
		TouchZoomUp();
		if (key == null) return;
		if (config.maxLength <= config.inputCount) {
			return;
		}
		// The popup shows the same drawable that addImage would use for this key.
		String m_imageName = ITranskeyCommon.keyImageName(curKeyPad.keypadType, key.code);
		
		int drawable_id = resources
				.getIdentifier(m_imageName, CipherKeyBase.decodeString(""), getContext().getPackageName());
		
		TouchZoomDown(drawable_id, key);
		
	}
	
	@Override
	public void onKey(KeyPress key) {
		// Code -9 is ignored entirely, with no sound and no refresh.
		if (key.code == -9) {
			return;
		}
		
		if (key.code == -8) {
			handleBackspace();
		} else if (key.code == -6) {
			handleShift();
		} else if (key.code == -5) {
			// Done (-5) either asks for more input or finishes through handleClose, then plays the
			// sound and returns without FetchComplete.
			if (config.minLength > 0 && config.inputCount < config.minLength) {
				showMinMessageDialog();
			} else {
				// 완료 버튼 눌렀을 때
				handleClose(null);
			}
			if (Global.debug) {
				CipherKeyBase.decodeString("");
				CipherKeyBase.decodeString("");
			}
			playBtnEffectOnlyResSound(key);
			return;
		} else if (key.code == -10) {
			handleCancel(null);
			return;
		} else if (key.code == -1) {
			// With toggleEnabled off, -1 rebuilds the current keypad type; with it on, 5 or 6 go
			// to 7, and 7 or 8 go to 5.
			if (config.toggleEnabled == false) {
				int nowCategory = curKeyPad.keypadType;
				showKeypad(nowCategory);
			} else {
				if (curKeyPad.keypadType == 5 || curKeyPad.keypadType == 6) {
					showKeypad(7);
				} else if (curKeyPad.keypadType == 7 || curKeyPad.keypadType == 8) {
					showKeypad(5);
				}
			}
		} else if (key.code == -2) {
			
			// In dialogMode -2 only shows an alert, using customMessage when it is set; otherwise
			// it remembers the current keypad and switches to keypad 9 unless it is already
			// showing.
			if (config.dialogMode == true) {
				String message = CipherKeyBase.decodeString("");
				if (config.customMessage != null && config.customMessage.length() > 0) {
					message = config.customMessage;
				}
				if (title != null && title.length() > 0) {
					new AlertDialog.Builder(context).setTitle(title).setMessage(message)
							.setPositiveButton(CipherKeyBase.decodeString(""), new TitleCancelListener(this))
							.show();
				} else {
					new AlertDialog.Builder(context).setTitle(message)
							.setPositiveButton(CipherKeyBase.decodeString(""), new MessageCancelListener(this))
							.show();
				}
			} else {
				if (curKeyPad.keypadType != 9) {
					config.lastKeypad = curKeyPad.keypadType;
					showKeypad(9);
				}
			}
			
		} else if (key.code == -3) {
			// -3 returns from keypad 9 to the remembered keypad, defaulting to 5 when none was
			// stored; in dialogMode it does nothing.
			if (config.dialogMode == false) {
				if (config.lastKeypad == 0) {
					config.lastKeypad = 5;
				}
				int nowCategory = config.lastKeypad;
				showKeypad(nowCategory);
			}
			
		} else {
			// With ignoreSpace set, the space code -4 returns before handleCharacter, so no sound
			// is played and FetchComplete does not run.
			if (config.ignoreSpace && key.code == -4) { // 스페이스 자판 입력 제한 - KEYCODE_SPACE == -4)
				return;
			}
			handleCharacter(key);
		}
		
		if (Global.debug) {
			CipherKeyBase.decodeString("");
			CipherKeyBase.decodeString("");
		}
		
		playBtnEffectOnlyResSound(key);
		FetchComplete();
	}
	
	//==========================================================
	private void init(TransKeyCipher cipher, int keypadType, int inputMode, String titleText, int maxLength,
			int minLength, int uniqueIdMode, boolean dialogMode, boolean ignoreSpace, boolean toggleEnabled,
			String hintText, String toastText, String dialogMessage, int widthDp, int heightDp, int marginDp,
			int scalePercent, boolean showCursor, String customMessage, int fontSize, boolean soundEnabled,
			int paddingMode, int keyboardStyle, boolean randomOption, boolean randomizeKeys, boolean autoSwitch,
			int imageStyle, boolean clearButtonVisible, boolean keypadRandomized, boolean randomPadding,
			String titleLabel) {
		// Packs the constructor arguments into a fresh TransKeyConfig; upperFix comes from
		// m_isUpperFixMode, which is still false at this point.
		TransKeyConfig data = new TransKeyConfig();
		data.keypadType = keypadType;
		data.inputMode = inputMode;
		data.titleText = titleText;
		data.startKeypad = keypadType;
		data.maxLength = maxLength;
		data.minLength = minLength;
		data.uniqueIdMode = uniqueIdMode;
		data.dialogMode = dialogMode;
		data.ignoreSpace = ignoreSpace;
		data.toggleEnabled = toggleEnabled;
		data.hintText = hintText;
		data.toastText = toastText;
		data.dialogMessage = dialogMessage;
		data.widthDp = widthDp;
		data.heightDp = heightDp;
		data.marginDp = marginDp;
		data.scalePercent = scalePercent;
		data.showCursor = showCursor;
		data.customMessage = customMessage;
		data.fontSize = fontSize;
		data.soundEnabled = soundEnabled;
		data.paddingMode = paddingMode;
		data.keyboardStyle = keyboardStyle;
		data.randomOption = randomOption;
		data.randomizeKeys = randomizeKeys;
		data.autoSwitch = autoSwitch;
		data.imageStyle = imageStyle;
		data.clearButtonVisible = clearButtonVisible;
		data.upperFix = m_isUpperFixMode;
		data.keypadRandomized = keypadRandomized;
		data.randomPadding = randomPadding;
		data.titleLabel = titleLabel;
		init(cipher, data);
	}
	
	private void init(TransKeyCipher cipher, int keypadType, int inputMode, String titleText, int maxLength,
			int minLength, int uniqueIdMode, boolean dialogMode, boolean ignoreSpace, boolean toggleEnabled,
			String hintText, String toastText, String dialogMessage, boolean randomPadding, String titleLabel) {
		TransKeyConfig data = new TransKeyConfig();
		data.keypadType = keypadType;
		data.inputMode = inputMode;
		data.titleText = titleText;
		data.startKeypad = keypadType;
		data.maxLength = maxLength;
		data.minLength = minLength;
		data.uniqueIdMode = uniqueIdMode;
		data.dialogMode = dialogMode;
		data.ignoreSpace = ignoreSpace;
		data.toggleEnabled = toggleEnabled;
		data.hintText = hintText;
		data.toastText = toastText;
		data.dialogMessage = dialogMessage;
		data.upperFix = m_isUpperFixMode;
		data.randomPadding = randomPadding;
		data.titleLabel = titleLabel;
		init(cipher, data);
	}
	
	/**
	 * Builds the view from data: inflates a layout chosen by DeviceCheck, sizes the keypad,
	 * creates the starting keypad, binds the title, buttons, field and row, redraws any input
	 * already in the config and loads the sound.
	 */
	private void init(TransKeyCipher cipher, TransKeyConfig data) {
		config = data;
		this.cipher = cipher;
		context = getContext();
		resources = getResources();
		String packageName = context.getPackageName();
		
		// 백그라운드 이미지 설정하는 부분
		int resourceId = resources
				.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName);
		// getIdentifier returns 0 for a missing name, so the background is set only when the
		// resource exists.
		if (resourceId > 0) {
			setBackgroundResource(resourceId);
		}
		
		LayoutInflater inflate =
				(LayoutInflater) context.getSystemService(CipherKeyBase.decodeString(""));
		DeviceCheck devCheck = new DeviceCheck();
		devCheck.initialize(context);
		String layoutName;
		if (devCheck.checkDevice() == true) {
			layoutName = "";
		} else {
			layoutName = "";
		}
		addView(inflate.inflate(resources.getIdentifier(CipherKeyBase.decodeString(layoutName),
				CipherKeyBase.decodeString(""), packageName), null));
		clearButtonEnabled = config.clearButtonVisible;
		
		// 키보드 크기 조정
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		this.m_iScale = metrics.scaledDensity;
		// widthDp, heightDp and marginDp become pixels by scaledDensity; for example, 300 at
		// density 2.0 gives 600 pixels.
		this.keypadWidth = (int) (metrics.scaledDensity * config.widthDp);
		this.keypadHeight = (int) (metrics.scaledDensity * config.heightDp);
		this.keypadMargin = (int) (metrics.scaledDensity * config.marginDp);
		this.keypadRandomized = data.keypadRandomized;
		
		// 데이터 랜덤패딩 여부
		this.randomPadding = data.randomPadding;
		
		keypadContainer =
				(FrameLayout) findViewById(resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName));
		normalKeypad = new KeypadView[5];
		title = data.titleLabel;
		
		// Keypad 4 is built here directly and reuses config.keyBuffers[0] when a buffer is already
		// stored, which keeps the same key layout across rebuilds; other types go through
		// showKeypad.
		if (config.keypadType == 4) {
			getPopupRes();
			curKeyPad = (config.keyBuffers[0] == null)
					? new KeypadView(context, 4, 2, config.inputCount, config.toggleEnabled, config.soundEnabled,
					config.paddingMode, config.heightDp, config.marginDp, config.randomOption, config.randomizeKeys,
					config.imageStyle, m_isUpperFixMode, false, false, this.keypadRandomized)
					: new KeypadView(context, 4, 2, config.keyBuffers[0], config.inputCount, config.toggleEnabled,
					config.soundEnabled, config.paddingMode, config.randomOption, config.randomizeKeys,
					config.imageStyle, m_isUpperFixMode, false, false, this.keypadRandomized);
			
			curKeyPad.setKeypadActionListener(this);
			config.keyBuffers[0] = curKeyPad.keyBuffer;
			keypadContainer.addView(curKeyPad);
		} else {
			showKeypad(config.startKeypad);
		}
		
		TextView titleTextView = (TextView) findViewById(resources
				.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName));
		titleTextView.setText(config.titleText);
		
		int drawable_id;
		// 확인버튼 이미지 설정 부분
		drawable_id = resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName);
		if (drawable_id != 0) {
			confirmButton = (ImageButton) findViewById(drawable_id);
			String confirmImageName = CipherKeyBase.decodeString("");
			// imageStyle 1 to 7 each add a suffix to the confirm image name; any other value keeps
			// the base name.
			switch (config.imageStyle) {
				case 1:
					confirmImageName += CipherKeyBase.decodeString("");
					break;
				case 2:
					confirmImageName += CipherKeyBase.decodeString("");
					break;
				case 3:
					confirmImageName += CipherKeyBase.decodeString("");
					break;
				case 4:
					confirmImageName += CipherKeyBase.decodeString("");
					break;
				case 5:
					confirmImageName += CipherKeyBase.decodeString("");
					break;
				case 6:
					confirmImageName += CipherKeyBase.decodeString("");
					break;
				case 7:
					confirmImageName += CipherKeyBase.decodeString("");
					break;
			}
			drawable_id = resources.getIdentifier(confirmImageName, CipherKeyBase.decodeString(""), packageName);
			if (confirmButton != null) {
				confirmButton.setBackgroundResource(drawable_id);
				confirmButton.setOnClickListener(this);
			}
		}
		
		// 취소버튼 이미지 설정 부분
		drawable_id = resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName);
		if (drawable_id != 0) {
			cancelButton = (ImageButton) findViewById(drawable_id);
			String cancelImageName = CipherKeyBase.decodeString("");
			switch (config.imageStyle) {
				case 1:
					cancelImageName += CipherKeyBase.decodeString("");
					break;
				case 2:
					cancelImageName += CipherKeyBase.decodeString("");
					break;
				case 3:
					cancelImageName += CipherKeyBase.decodeString("");
					break;
				case 4:
					cancelImageName += CipherKeyBase.decodeString("");
					break;
				case 5:
					cancelImageName += CipherKeyBase.decodeString("");
					break;
				case 6:
					cancelImageName += CipherKeyBase.decodeString("");
					break;
				case 7:
					cancelImageName += CipherKeyBase.decodeString("");
					break;
			}
			drawable_id = resources.getIdentifier(cancelImageName, CipherKeyBase.decodeString(""), packageName);
			if (cancelButton != null) {
				cancelButton.setBackgroundResource(drawable_id);
				cancelButton.setOnClickListener(this);
			}
		}
		
		String layerImageName = CipherKeyBase.decodeString("");
		int layerViewId = resources
				.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName);
		
		switch (config.imageStyle) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				layerImageName += "";
				break;
		}
		
		drawable_id = resources.getIdentifier(layerImageName, CipherKeyBase.decodeString(""), packageName);
		ImageView view1 = (ImageView) findViewById(layerViewId);
		if (view1 != null) {
			view1.setBackgroundResource(drawable_id);
		}
		
		// 전체 입력 삭제 버튼 이미지 설정하는 부분
		drawable_id = resources
				.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName);
		m_btnClearAll = (ImageButton) findViewById(drawable_id);
		// findViewById is called even with id 0, but the button is touched only when the id
		// resolved; clearButtonEnabled then decides between listening and GONE.
		if (drawable_id != 0) {
			if (clearButtonEnabled) {
				m_btnClearAll.setOnClickListener(this);
			} else {
				m_btnClearAll.setVisibility(View.GONE);
			}
		}
		
		editText = (EditText) findViewById(resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase
				.decodeString(""), packageName));
		
		if (config.fontSize > 0) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.fontSize);
		}
		
		m_lastInputView =
				(ImageView) findViewById(resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase
						.decodeString(""), packageName));
		
		imageKeyContainer =
				(LinearLayout) findViewById(resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase
						.decodeString(""), packageName));
		keyscrollView =
				(HorizontalScrollView) findViewById(resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase
						.decodeString(""), packageName));
		
		// 클리어 버튼을 사용하지 않을 때 레이아웃의 여백을 채워넣는다.
		if (!clearButtonEnabled) {
			// The 8dp is turned into pixels with applyDimension so the margins match across screen
			// densities.
			ViewGroup.MarginLayoutParams scrollLayout = (ViewGroup.MarginLayoutParams) keyscrollView.getLayoutParams();            // 아스태릭스가 움직이는 레이아웃
			int deviceSize            = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources
					().getDisplayMetrics());   // 8DP
			scrollLayout.setMargins(deviceSize, 0, deviceSize, 0);
		}
		
		int type = config.inputMode;
		// A config restored with input redraws its characters: mode 4 gets placeholder text here,
		// every other mode gets decrypted key images.
		if (config.inputText.length() > 0) {
			if (type == 4) {
				displayText();
			} else {
				DisplayImage();
			}
		}
		// Removing and adding the cursor after the redraw leaves exactly one cursor, at the end of
		// the row.
		removeCursorView(imageKeyContainer);
		resumeCursor();
		FetchComplete();
		
		if (config.soundEnabled) {
			loadSound(context);
		}
	}
	
	/**
	 * Variant used by the config constructor; it also restores m_isUpperFixMode from
	 * config.upperFix and clears the preview at the end.
	 */
	private void init(TransKeyCipher cipher, TransKeyConfig data, boolean callConstruct1) {
		config = data;
		this.cipher = cipher;
		context = getContext();
		resources = getResources();
		String packageName = context.getPackageName();
		
		// 백그라운드 이미지 설정하는 부분
		int resourceId = resources
				.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName);
		if (resourceId > 0) {
			setBackgroundResource(resourceId);
		}
		
		LayoutInflater inflate =
				(LayoutInflater) context.getSystemService(CipherKeyBase.decodeString(""));
		DeviceCheck devCheck = new DeviceCheck();
		devCheck.initialize(context);
		String layoutName;
		if (devCheck.checkDevice() == true) {
			layoutName = "";
		} else {
			layoutName = "";
		}
		addView(inflate.inflate(resources.getIdentifier(CipherKeyBase.decodeString(layoutName),
				CipherKeyBase.decodeString(""), packageName), null));
		
		// 키보드 크기 조정
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		this.m_iScale = metrics.scaledDensity;
		this.keypadWidth = (int) (metrics.scaledDensity * config.widthDp);
		this.keypadHeight = (int) (metrics.scaledDensity * config.heightDp);
		this.keypadMargin = (int) (metrics.scaledDensity * config.marginDp);
		clearButtonEnabled = config.clearButtonVisible;
		
		// 데이터 랜덤패딩 여부
		this.randomPadding = config.randomPadding;
		
		keypadContainer =
				(FrameLayout) findViewById(resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName));
		normalKeypad = new KeypadView[5];
		m_isUpperFixMode = config.upperFix;
		title = data.titleLabel;
		
		if (config.keypadType == 4) {
			getPopupRes();
			// The constructor always passes true, so keypad 4 is built fresh here instead of from
			// config.keyBuffers[0], and its buffer then replaces the stored one.
			curKeyPad = (callConstruct1)
					? new KeypadView(context, 4, 2, config.inputCount, config.toggleEnabled, config.soundEnabled,
					config.paddingMode, config.heightDp, config.marginDp, config.randomOption, config.randomizeKeys,
					config.imageStyle, config.upperFix, false, false, config.keypadRandomized)
					: new KeypadView(context, 4, 2, config.keyBuffers[0], config.inputCount, config.toggleEnabled,
					config.soundEnabled, config.paddingMode, config.randomOption, config.randomizeKeys,
					config.imageStyle, config.upperFix, false, false, config.keypadRandomized);
			
			curKeyPad.setKeypadActionListener(this);
			config.keyBuffers[0] = curKeyPad.keyBuffer;
			keypadContainer.addView(curKeyPad);
		} else {
			showKeypad(config.startKeypad);
		}
		
		TextView titleTextView = (TextView) findViewById(resources
				.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName));
		titleTextView.setText(config.titleText);
		
		int drawable_id;
		// 확인버튼 이미지 설정 부분
		drawable_id = resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName);
		if (drawable_id != 0) {
			confirmButton = (ImageButton) findViewById(drawable_id);
			String confirmImageName = CipherKeyBase.decodeString("");
			switch (config.imageStyle) {
				case 1:
					confirmImageName += CipherKeyBase.decodeString("");
					break;
				case 2:
					confirmImageName += CipherKeyBase.decodeString("");
					break;
				case 3:
					confirmImageName += CipherKeyBase.decodeString("");
					break;
				case 4:
					confirmImageName += CipherKeyBase.decodeString("");
					break;
				case 5:
					confirmImageName += CipherKeyBase.decodeString("");
					break;
				case 6:
					confirmImageName += CipherKeyBase.decodeString("");
					break;
				case 7:
					confirmImageName += CipherKeyBase.decodeString("");
					break;
			}
			drawable_id = resources.getIdentifier(confirmImageName, CipherKeyBase.decodeString(""), packageName);
			confirmButton.setBackgroundResource(drawable_id);
		}
		// The listener is set whether or not the id resolved, so the layout must contain the
		// confirm button.
		confirmButton.setOnClickListener(this);
		
		String layerImageName = CipherKeyBase.decodeString("");
		switch (config.imageStyle) {
			case 1:
				layerImageName += "";
				break;
		}
		int layerImageId = resources.getIdentifier(layerImageName, CipherKeyBase.decodeString(""), packageName);
		int layerViewId = resources
				.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName);
		ImageView view1 = (ImageView) findViewById(layerViewId);
		if (view1 != null) {
			view1.setBackgroundResource(layerImageId);
		}
		
		// 취소버튼 이미지 설정 부분
		drawable_id = resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName);
		if (drawable_id != 0) {
			cancelButton = (ImageButton) findViewById(drawable_id);
			String cancelImageName = CipherKeyBase.decodeString("");
			switch (config.imageStyle) {
				case 1:
					cancelImageName += CipherKeyBase.decodeString("");
					break;
				case 2:
					cancelImageName += CipherKeyBase.decodeString("");
					break;
				case 3:
					cancelImageName += CipherKeyBase.decodeString("");
					break;
				case 4:
					cancelImageName += CipherKeyBase.decodeString("");
					break;
				case 5:
					cancelImageName += CipherKeyBase.decodeString("");
					break;
				case 6:
					cancelImageName += CipherKeyBase.decodeString("");
					break;
				case 7:
					cancelImageName += CipherKeyBase.decodeString("");
					break;
			}
			int cancelImageId = resources.getIdentifier(cancelImageName, CipherKeyBase.decodeString(""), packageName);
			cancelButton.setBackgroundResource(cancelImageId);
			cancelButton.setOnClickListener(this);
		}
		
		// 전체 입력 삭제 버튼 이미지 설정하는 부분
		drawable_id = resources
				.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName);
		m_btnClearAll = (ImageButton) findViewById(drawable_id);
		if (drawable_id != 0) {
			if (clearButtonEnabled) {
				m_btnClearAll.setOnClickListener(this);
			} else {
				m_btnClearAll.setVisibility(View.GONE);
			}
		}
		
		editText = (EditText) findViewById(resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase
				.decodeString(""), packageName));
		
		if (config.fontSize > 0) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.fontSize);
		}
		
		m_lastInputView =
				(ImageView) findViewById(resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase
						.decodeString(""), packageName));
		
		imageKeyContainer =
				(LinearLayout) findViewById(resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase
						.decodeString(""), packageName));
		keyscrollView =
				(HorizontalScrollView) findViewById(resources.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase
						.decodeString(""), packageName));
		
		// 클리어 버튼을 사용하지 않을 때 레이아웃의 여백을 채워넣는다.
		if (!clearButtonEnabled) {
			ViewGroup.MarginLayoutParams scrollLayout = (ViewGroup.MarginLayoutParams) keyscrollView.getLayoutParams();            // 아스태릭스가 움직이는 레이아웃
			int deviceSize            = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources
					().getDisplayMetrics());   // 8DP
			scrollLayout.setMargins(deviceSize, 0, deviceSize, 0);
		}
		
		int type = config.inputMode;
		if (config.inputText.length() > 0) {
			// Here the choice follows handleCharacter: modes 0, 2, 3 and 4 are redrawn as images,
			// the rest as placeholder text.
			if (type != 0 && type != 2 && type != 3 && type != 4) {
				displayText();
			} else {
				DisplayImage();
			}
		}
		removeCursorView(imageKeyContainer);
		resumeCursor();
		FetchComplete();
		
		if (config.soundEnabled) {
			loadSound(context);
		}
		
		if (m_lastInputView != null) {
			m_lastInputView.setImageDrawable(null);
		}
	}
	
	/**
	 * Adds the cursor only when showCursor is on; callers remove any old cursor first so two do
	 * not build up.
	 */
	public void resumeCursor() {
		if (config.showCursor) {
			addCursorView(imageKeyContainer);
		}
	}
	
	/**
	 * Rebuilds the field from inputBytes by decrypting each 16-byte block and turning its keypad
	 * and key bytes back into a drawable name.
	 */
	private void DisplayImage() {
		byte[] inputText = new byte[16];
		LinearLayout.LayoutParams params = null;
		if (config.inputCount > 0) {
			String lastInputStr = null;
			for (int i = 0; i < config.inputCount; i++) {
				int type = config.inputMode;
				int resource_id;
				// Since i stays below inputCount, modes 2 and 3 take the else branch for every
				// block and show one fixed resource per character without decrypting.
				if ((type != 2 && type != 3) || i == config.inputCount) {
					String key_name;
					System.arraycopy(config.inputBytes, i * 16, inputText, 0, 16);
					byte[] blockData = cipher.decryptData(inputText, 16);
					// Undoes the +1 offsets of handleCharacter, so keypadIndex equals the keypad
					// type the key came from, and keyIndex the key code.
					int keypadIndex = (blockData[0] - 1), keyIndex = (blockData[1] - 1);
					int tempValue;
					switch (keypadIndex) {
						case 4:
							tempValue = KeypadView.TYPE4_CHARS[keyIndex];
							break;
						case 5:
							tempValue = KeypadView.TYPE5_CHARS[keyIndex];
							break;
						case 6:
							tempValue = KeypadView.TYPE6_CHARS[keyIndex];
							break;
						case 7:
							tempValue = KeypadView.TYPE7_CHARS[keyIndex];
							break;
						case 8:
							tempValue = KeypadView.TYPE8_CHARS[keyIndex];
							break;
						case 9:
							tempValue = KeypadView.TYPE9_CHARS[keyIndex];
							break;
						default:
							tempValue = 0;
							break;
					}
					int ch = (char) TransKeyCipher.DEC_WORD(tempValue);
					// Letters are named by their offset from 'a' or 'A'; for example, 'c' is 99 -
					// 97 = 2, so the name is keyPrefixes[0] plus 2.
					if (Character.isLowerCase((char) ch)) {
						ch -= 97;
						key_name = keyPrefixes[0] + ch;
					} else if (Character.isUpperCase((char) ch)) {
						ch -= 65;
						key_name = keyPrefixes[1] + ch;
					} else if (Character.isDigit((char) ch)) {
						key_name = keyPrefixes[2] + keyIndex;
					} else if (Character.isWhitespace((char) ch)) {
						key_name = CipherKeyBase.decodeString("");
					} else {
						// Symbols at key index 10 to 20 use the digit prefix with the raw index;
						// from 21 up, 11 is subtracted, so index 25 becomes keyPrefixes[3] plus
						// 14.
						if (keyIndex >= 10 && keyIndex < 21) {
							key_name = keyPrefixes[2] + keyIndex;
						} else {
							key_name = keyPrefixes[3] + ((keyIndex >= 21) ? (keyIndex - 11) : keyIndex);
						}
					}
					lastInputStr = key_name;
					resource_id = resources.getIdentifier(key_name, CipherKeyBase.decodeString(""),
							context.getPackageName());
				} else {
					resource_id = resources.getIdentifier("", CipherKeyBase.decodeString(""),
							getContext().getPackageName());
				}
				Drawable dDrawable = resources.getDrawable(resource_id);
				lastInputText = lastInputStr;
				
				ImageView imageView = new ImageKeyView(this, getContext());
				
				// 글자크기
				if (config.scalePercent > 0) {
					int iWidth = dDrawable.getIntrinsicWidth();
					iWidth = (int) (((float) (100 - config.scalePercent) * iWidth / 100f)
							* curKeyPad.getScaleRate());
					int iHeight = dDrawable.getIntrinsicHeight();
					iHeight = (int) (((float) (100 - config.scalePercent) * iHeight / 100f) *
							curKeyPad.getScaleRate());
					params = new LinearLayout.LayoutParams(iWidth, iHeight);
					imageView.setLayoutParams(params);    // 외부입력시 이미지 자판크기설정
				}
				
				imageView.setImageDrawable(dDrawable);
				imageKeyContainer.addView(imageView);
				
				// The preview ends on the last decoded key; it is not updated when no key name was
				// decoded.
				if (m_lastInputView != null) {
					int resId = resources.getIdentifier(imagePrefix + lastInputStr, CipherKeyBase.decodeString(""),
							context.getPackageName());
					
					if (lastInputStr != null) {
						Drawable image = resources.getDrawable(resId);
						m_lastInputView.setImageDrawable(image);
					}
				}
			} // end for - loop
			resumeCursor();
		}
	}
	
	/**
	 * Uses dialogMessage when given, otherwise minLength followed by a fixed suffix; with a title
	 * set, the title and message are shown separately.
	 */
	private void showMinMessageDialog() {
		String message = config.minLength + CipherKeyBase.decodeString("");
		if (config.dialogMessage != null && config.dialogMessage.length() > 0) {
			message = config.dialogMessage;
		}
		
		if (title != null && title.length() > 0) {
			new AlertDialog.Builder(this.context).setTitle(title).setMessage(message)
					.setPositiveButton(CipherKeyBase.decodeString(""), new TitleConfirmListener(this))
					.show();
		} else {
			new AlertDialog.Builder(this.context).setTitle(message)
					.setPositiveButton(CipherKeyBase.decodeString(""), new MessageConfirmListener(this))
					.show();
		}
	}
	
	public int getInputLength() {
		return config.inputCount;
	}
	
	/**
	 * Lets the host finish or cancel from outside, with the same minimum-length rule as the done
	 * key.
	 */
	public void finishTransKey(boolean isDone) {
		if (isDone) {    // 외부에서 완료 호출시
			if (config.minLength > 0 && config.inputCount < config.minLength) {
				showMinMessageDialog();
			} else {
				// 완료 버튼 눌렀을 때
				handleClose(null);
			}
		} else {    // 외부에서 취소 호출시
			handleCancel(null);
		}
		FetchComplete();
	}
	
	/**
	 * Unlike finishTransKey, this calls listener.done without a null check, so a listener must
	 * already be set.
	 */
	public void completeTranskey() {
		if (config.minLength > 0 && config.inputCount < config.minLength) {
			showMinMessageDialog();
		} else {
			if (m_lastInputView != null) {
				m_lastInputView.setImageDrawable(null);
			}
			
			Intent intent = new Intent();
			setIntentData(intent);
			listener.done(intent);
		}
	}
	
	public void setTransKeyListener(ITransKeyActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Fills the result Intent and cancels any visible toast; with input present it adds the hex
	 * ciphertext, a keyed digest of it, a padded form, a mask string, the secure key, the count
	 * and, in uniqueIdMode 1, the device ID with its digest.
	 */
	public void setIntentData(Intent intent) {
		if (toast != null) {
			toast.cancel();
		}
		if (config.inputText.length() > 0) {
			String hexData = TransKeyCipher.asHexString(config.inputBytes);
			intent.putExtra("", hexData);
			
			byte[] secureKey = cipher.getSecureKey();
			// The 16-byte keyed digest of the lowercase hex text, itself in hex, is put before the
			// ciphertext so the receiver can check the pair with the same key.
			String hashCode = TransKeyCipher.asHexString(KeyedDigest.digest(hexData.toLowerCase(), secureKey, 16));
			String safeEncryptionKey = hashCode + hexData;
			
			intent.putExtra("", safeEncryptionKey);
			int remaingCount = config.inputCount;
			// 최대 길이까지 빈 블록으로 채운다
			if (remaingCount > 0 && remaingCount < config.maxLength) {
				int needMakeCnt = config.maxLength - remaingCount;
				for (int i = 0; i < needMakeCnt; i++) {
					byte[] emptyData = new byte[16];
					emptyData[0] = (byte) 0x00;
					emptyData[1] = (byte) 0x00;
					
					try {
						SecureRandom rand = SecureRandom.getInstance(CipherKeyBase.decodeString(""));
						byte[] paddingData = new byte[14];
						rand.nextBytes(paddingData);
						
						System.arraycopy(paddingData, 0, emptyData, 2, 14);
					} catch (NoSuchAlgorithmException e) {
						SecureRandom rand = new SecureRandom();
						byte[] paddingData = new byte[14];
						rand.nextBytes(paddingData);
						System.arraycopy(paddingData, 0, emptyData, 2, 14);
						e.printStackTrace();
					}
					
					byte[] encyptedData = cipher.encryptData(emptyData, 16);
					String hexEncyptedData = Utils.byteArrayToHex(encyptedData);
					hexData += hexEncyptedData;
				}
			}
			// The digest is computed again over the padded hex text before it is stored, so it
			// covers the padding blocks too.
			hashCode = TransKeyCipher.asHexString(KeyedDigest.digest(hexData.toLowerCase(), secureKey, 16));
			safeEncryptionKey = hashCode + hexData;
			
			intent.putExtra("", safeEncryptionKey);
			
			StringBuffer buffer = new StringBuffer();
			// Builds one fixed character per entered key, matching the length of the input without
			// its content.
			for (int i = 0; i < config.inputText.length(); i++) {
				buffer.append(CipherKeyBase.decodeString(""));
			}
			intent.putExtra("", buffer.length() != 0 ? buffer.toString() : "");
			
			intent.putExtra("", cipher.getSecureKey());
			intent.putExtra("", config.inputCount);
			String key = CipherKeyBase.decodeString("");
			String randomData = TransKeyCipher.asHexString(cipher.getSecureKey());
			randomData += TransKeyCipher.asHexString(config.inputBytes);
			intent.putExtra("", key + randomData);
			
			if (config.uniqueIdMode == 1) {
				String uniqueID = GetUniqueID();
				String hashCode2 = TransKeyCipher.asHexString(KeyedDigest.digest(uniqueID.toLowerCase(), secureKey, 16));
				hashCode2 += uniqueID;
				intent.putExtra("", uniqueID);
				intent.putExtra("", hashCode2);
			}
		} else {
			// With no input, the extras are empty strings and zero, but the secure key is still
			// included.
			intent.putExtra("", "");
			intent.putExtra("", cipher.getSecureKey());
			intent.putExtra("", "");
			intent.putExtra("", 0);
			intent.putExtra("", "");
			intent.putExtra("", "");
			
			if (config.uniqueIdMode == 1) {
				byte[] hexKey = cipher.getSecureKey();
				String uniqueID = GetUniqueID();
				String hashCode2 = TransKeyCipher.asHexString(KeyedDigest.digest(uniqueID.toLowerCase(), hexKey, 16));
				hashCode2 += uniqueID;
				intent.putExtra("", uniqueID);
				intent.putExtra("", hashCode2);
			}
		}
	}
	
	public void setNoticeMessage(String msg) {
		String packageName = context.getPackageName();
		TextView noticeTextView = (TextView) findViewById(resources
				.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName));
		if (noticeTextView != null) {
			noticeTextView.setText(msg);
		}
	}
	
	public void setInfoMessage(String msg) {
		String packageName = context.getPackageName();
		TextView displayInfo = (TextView) findViewById(resources
				.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), packageName));
		if (displayInfo != null) {
			displayInfo.setText(msg);
		}
	}
	
	/**
	 * Shows a popup for a touched key: a background chosen by column (0 left edge, 10 right edge,
	 * else middle) and, on the letter keypads, an enlarged key image on top; children are told
	 * apart by tag 0 and tag 1.
	 */
	public void TouchZoomDown(int resourceId, KeyPress key) {
		// Draw popup. relatively simple version...
		int center_x = key.centerX;
		int top_y = key.topY;
		int soft_key_char = key.column;
		
		Drawable drawableBG;
		if (curKeyPad.keypadType == 4) {
			drawableBG = m_dNumberPopup;
		} else {
			switch (soft_key_char) {
				case 0:
					drawableBG = m_dLeftQuertyPopup;
					break;
				case 10:
					drawableBG = m_dRightQuertyPopup;
					break;
				default:
					drawableBG = m_dMidQuertyPopup;
			}
		}
		
		if (m_containerZoom == null) {
			return;
		}
		
		int nExistIntroZoomCount = m_containerZoom.getChildCount();
		Button btnZoomIntro = null;
		// An existing background is reused and made visible again, so repeated touches move one
		// view instead of adding more.
		if (nExistIntroZoomCount > 0) {
			for (int i = 0; i < nExistIntroZoomCount; i++) {
				View view = m_containerZoom.getChildAt(i);
				Object oTag = view.getTag();
				if (oTag != null) {
					int nTag = ((Integer) oTag).intValue();
					// 배경화면
					if (nTag == 0) {
						btnZoomIntro = (Button) view;
						btnZoomIntro.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		if (btnZoomIntro == null) {
			btnZoomIntro = new Button(context);
			btnZoomIntro.setTag(0);
		}
		
		if (drawableBG == null) return;
		btnZoomIntro.setBackgroundDrawable(drawableBG);
		
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		int int_scale_background_width = (int) (drawableBG.getIntrinsicWidth() * curKeyPad.getScaleRate());
		int int_scale_background_height = (int) (drawableBG.getIntrinsicHeight() * curKeyPad.getScaleRate());
		// The popup is raised by 80 percent of its scaled height and moved up by the status bar
		// height into zoom-container coordinates; for example, top 500, height 100 and status bar
		// 50 give y = 370.
		int popup_y = top_y - (int) (int_scale_background_height * 0.8) - statusBarHeight;
		int popup_x = center_x - int_scale_background_width / 2;
		// Edge columns are aligned to the key edge so the popup stays on screen; other columns are
		// centered on the key.
		if (soft_key_char == 0) {
			popup_x = key.leftX;
		} else if (soft_key_char == 10) {
			popup_x = key.rightX - int_scale_background_width;
		}
		
		// The number keypad shows only the background, placed at the key top-left, and returns
		// without the enlarged image.
		if (curKeyPad.keypadType == 4) {
			p2.width = int_scale_background_width;
			p2.height = int_scale_background_height;
			p2.setMargins(key.leftX, top_y - statusBarHeight, 0, 0);
			// The child count read before the lookup decides whether to add the view or only
			// update its layout parameters.
			if (nExistIntroZoomCount == 0) {
				m_containerZoom.addView(btnZoomIntro, p2);
			} else {
				btnZoomIntro.setLayoutParams(p2);
			}
			return;
		} else {
			p2.width = int_scale_background_width;
			p2.height = int_scale_background_height;
			p2.setMargins(popup_x, popup_y, 0, 0);
			if (nExistIntroZoomCount == 0) {
				m_containerZoom.addView(btnZoomIntro, p2);
			} else {
				btnZoomIntro.setLayoutParams(p2);
			}
			
		}
		
		// 큰이미지
		nExistIntroZoomCount = m_containerZoom.getChildCount();
		Button btnZoomIntro2 = null;
		if (nExistIntroZoomCount > 0) {
			for (int i = 0; i < nExistIntroZoomCount; i++) {
				View view = m_containerZoom.getChildAt(i);
				Object oTag = view.getTag();
				if (oTag != null) {
					int nTag = ((Integer) oTag).intValue();
					if (nTag == 1) {
						btnZoomIntro2 = (Button) view;
						btnZoomIntro2.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		if (btnZoomIntro2 == null) {
			btnZoomIntro2 = new Button(context);
			btnZoomIntro2.setTag(1);
		}
		
		RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		Drawable dImageZoom = resources.getDrawable(resourceId);
		btnZoomIntro2.setBackgroundDrawable(dImageZoom);
		// The key image is drawn at 1.5 times its intrinsic size, then scaled by the keypad scale
		// rate.
		int int_scale_zoom_width = (int) (dImageZoom.getIntrinsicWidth() * 1.5);
		int int_scale_zoom_height = (int) (dImageZoom.getIntrinsicHeight() * 1.5);
		int_scale_zoom_width = (int) (int_scale_zoom_width * curKeyPad.getScaleRate());
		int_scale_zoom_height = (int) (int_scale_zoom_height * curKeyPad.getScaleRate());
		p3.width = int_scale_zoom_width;
		p3.height = int_scale_zoom_height;
		
		double Xoffset = 0.65;
		double Yoffset = 0.38;
		double Yoffset2 = 1.5;
		
		// 가로모드 오프셋
		if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Xoffset = 0.7;
			Yoffset = 0.3;
			Yoffset2 = 1.1;
		}
		
		int x_zoom_offset;
		if (drawableBG == m_dLeftQuertyPopup || drawableBG == m_dRightQuertyPopup) {
			int preXoffset = (int) (int_scale_background_width * Xoffset - int_scale_zoom_width);
			x_zoom_offset = preXoffset / 2;
		} else {
			x_zoom_offset = (int_scale_background_width - int_scale_zoom_width) / 2;
		}
		
		// The vertical offset reuses the width difference, then Yoffset2 scales it in the margin
		// below.
		int y_zoom_offset = (int_scale_background_width - int_scale_zoom_width) / 2;
		
		x_zoom_offset = popup_x + x_zoom_offset;
		if (drawableBG == m_dRightQuertyPopup) {
			x_zoom_offset += (int) (int_scale_background_width * Yoffset);
		}
		p3.setMargins(x_zoom_offset, popup_y + (int) (y_zoom_offset * Yoffset2), 0, 0);
		// A count of 1 means only the background exists, so the image is added; otherwise its
		// layout is updated.
		if (nExistIntroZoomCount == 1) {
			m_containerZoom.addView(btnZoomIntro2, p3);
		} else {
			btnZoomIntro2.setLayoutParams(p3);
		}
	}
	
	/**
	 * Hides every popup child instead of removing it, so TouchZoomDown can reuse the views.
	 */
	public void TouchZoomUp() {
		if (m_containerZoom == null) {
			return;
		}
		
		int nExistIntroZoomCount = m_containerZoom.getChildCount();
		for (int i = 0; i < nExistIntroZoomCount; i++) {
			View view = m_containerZoom.getChildAt(i);
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	//==========================================================
	public void setWindow(Window window) {
		this.window = window;
	}
	
	/**
	 * Measures the visible frame top once and keeps it in statusBarHeight for popup placement.
	 */
	public void getStatusBarHeight() {
		if (statusBarChecked) {
			return;
		}
		statusBarChecked = true;
		Rect rectangle = new Rect();
		Window window = this.window;
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		
		// 상태바 높이, 타이틀바 높이
		if (rectangle.left != 0) {
			// 잘못 계산된 경우
			if (rectangle.top > 50) {
				statusBarHeight = 0;
			} else {
				statusBarHeight = rectangle.top;
			}
		} else {
			statusBarHeight = rectangle.top;
		}
	}
	
	/**
	 * Creates a 5-stream music SoundPool and loads the key sound only when its resource exists,
	 * leaving soundid 0 otherwise.
	 */
	private void loadSound(Context act) {
		sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		int resId = resources
				.getIdentifier(CipherKeyBase.decodeString(""), CipherKeyBase.decodeString(""), act.getPackageName());
		if (resId != 0) {
			soundid = sound_pool.load(act, resId, 1);
		}
	}
}
