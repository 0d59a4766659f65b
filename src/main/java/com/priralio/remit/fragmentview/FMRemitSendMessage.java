/*
 * Deprecated screen for entering a short remit message of up to 10 characters. onCreateView
 * prefills the field from the "remit_message" argument and limits input through an IFMaxLength
 * filter. On the first layout pass it also focuses the field and shows the keyboard. The title
 * bar's left button and the bottom button both hide the keyboard and pop the back stack. The text
 * watcher, attached in onResume, keeps the count label and the bottom button's enabled state in
 * step with the field, and onPause hides the keyboard.
 */
package com.priralio.remit.fragmentview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.OneShotClickListener;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

@Deprecated
public class FMRemitSendMessage extends BaseFragment {

	public View rootView;

	public TitleBar titlebar;
	public TextView txMessageCount;
	public EditText etSendMessage;

	public CommonBtnBottom mBtnSend;

	public TextView txRemitMessageInfo;

	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Above 10 characters, the label and button keep their last state. At 10 or fewer, the
			// label shows s.length() and the button is enabled only for non-empty text; for
			// example, "" disables it, while "hi" shows 2 and enables it.
			if (etSendMessage.length() > 10) {

				return;

			} else {

				txMessageCount.setText(getString(R.string.remit_message_input_count, s.length()));

				if (etSendMessage.length() == 0) {

					mBtnSend.setEnabled(false);

				} else {

					mBtnSend.setEnabled(true);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	public Toast toast = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fm_remit_send_message_input, container, false);

		// Consumes every touch so it cannot pass through to views beneath this screen.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

		titlebar = (TitleBar) rootView.findViewById(R.id.topTitleBar);
		titlebar.setStyle(2, getString(R.string.remit_message), 0);

		titlebar.setLeftButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {

				// Hides the keyboard before leaving, using whichever view holds focus in the
				// activity; with no focused view there is no window token, so nothing is hidden.
				InputMethodManager imm = null;
				View view = MainActivity.mContext.getCurrentFocus();

				if (view != null) {

					imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

					if (imm != null) {

						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}

				popBackStackWithRetry();
			}
		});

		txMessageCount = (TextView) rootView.findViewById(R.id.txMessageCount);
		txRemitMessageInfo = (TextView) rootView.findViewById(R.id.txRemitMessageInfo);

		etSendMessage = (EditText) rootView.findViewById(R.id.etSendMessage);
		// The filter gets the same limit of 10 that the watcher checks.
		etSendMessage.setFilters(new IFMaxLength(MainActivity.mContext, etSendMessage, MainActivity.mContext.getString(R.string.remit_message_input_info), 10, null).getFilter());
		// Sets the label to 0 so a count shows before any text change fires.
		txMessageCount.setText(getString(R.string.remit_message_input_count, 0));

		// The fragment must have been given arguments, since they are read without a null check; a
		// stored message is restored and the cursor moved to its end.
		if (getArguments().get("remit_message") != null) {

			etSendMessage.setText(getArguments().getString("remit_message"));
			// setText runs before the watcher is attached in onResume, so the label is updated by
			// hand here.
			txMessageCount.setText(getString(R.string.remit_message_input_count, etSendMessage.length()));
			etSendMessage.setSelection(etSendMessage.length());
		}

		mBtnSend = (CommonBtnBottom) rootView.findViewById(R.id.common_btn);
		mBtnSend.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, getString(R.string.end), false, new OneShotClickListener() {
			@Override
			public void onClicked(View v) {

				InputMethodManager imm = null;
				View view = MainActivity.mContext.getCurrentFocus();

				if (view != null) {

					imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

					if (imm != null) {

						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}

				popBackStackWithRetry();
			}
		});

		// Runs only once, because the listener removes itself after the first layout pass, so
		// focus and keyboard are not requested again on later layouts.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onGlobalLayout() {

				etSendMessage.requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

				if (imm != null) {

					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}

				rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onPause() {

		// Hides the keyboard on pause so it does not stay open over whatever comes next.
		InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (inputManager != null && MainActivity.mContext.getCurrentFocus() != null) {

			inputManager.hideSoftInputFromWindow(MainActivity.mContext.getCurrentFocus().getWindowToken(), 0);
		}

		super.onPause();
	}

	@Override
	public void onResume() {

		// Attaching the watcher here rather than in onCreateView means the prefilled text set
		// earlier does not reach it.
		etSendMessage.addTextChangedListener(textWatcher);

		super.onResume();
	}

	@Override
	public void onStop() {

		super.onStop();
	}
}
