/*
 * Shows an edit screen for the memo text of one payment method and saves it through PaymentApi.
 * onCreate reads the method's fields from the fragment arguments and the member number from Prefs,
 * and hides the pager of the fragment tagged "tab1". Saving sends the edited memo together with
 * the unchanged name, seq and color. paymentHandler takes that reply and, on success, requests the
 * full list, whose reply goes to eventHandler. eventHandler stores the list in
 * MainActivity.mPayMethodList, refreshes tab1, shows a toast and pops this fragment, while the
 * lifecycle callbacks hide the soft keyboard at pause, stop and view destruction.
 */
package com.priralio.fragmentview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.SoftKeyboard;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.Map;

public class FMChangeMemo extends BaseFragment {
	public TextView countText;
	public CommonBtnBottom saveButton;
	public SoftKeyboard softKeyboard;
	
	public EditText memoEdit;
	/**
	 * Character limit handed to IFMaxLength and used as the second number of the counter; an empty
	 * field is formatted with 0 and 30.
	 */
	public int maxLength = 30;
	
	/**
	 * Stays empty when MainActivity.mContext is null at onCreate; otherwise it is set from the
	 * MEMBER_NUM preference with an empty default.
	 */
	public String memberNum = "";
	/**
	 * Filled from the fragment arguments in onCreate; name, seq and color go back unchanged on
	 * save, and the description seeds the editor.
	 */
	public String payMethodSeq; 
	public String accountName; 
	public String accountDesc; 
	public String colorInfo;
	
	/**
	 * Last parsed replies of the save request and of the list reload, stored by paymentHandler and
	 * eventHandler.
	 */
	public Map<String, Object> paymentResult = null;
	public Map<String, Object> eventResult = null;
	
	Handler closeHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			FMTab1 fmTab1 = (FMTab1)((FragmentActivity) MainActivity.mContext).getSupportFragmentManager().findFragmentByTag("tab1");
			fmTab1.pager.setVisibility(View.GONE);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null){
			accountName = args.getString("accountName");
			payMethodSeq = args.getString("payMethodSeq");
			accountDesc = args.getString("accountDesc");
			colorInfo = args.getString("colorInfo");
		}
		
		if (MainActivity.mContext != null) {
			memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		}

		// setPagerState is called only when tab1 exists and is visible; a hidden or missing tab1
		// is left as it is.
		FMTab1 fmTab1 = (FMTab1)((FragmentActivity) MainActivity.mContext).getSupportFragmentManager().findFragmentByTag("tab1");
		if (fmTab1 != null && fmTab1.isVisible()) {
			fmTab1.setPagerState(View.GONE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View convertView = inflater.inflate(R.layout.fm_chg_memo_layout, container, false);
		
		// Returning true consumes every touch that reaches the root view, so taps on empty areas
		// do not pass to views behind this fragment.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		LinearLayout main = (LinearLayout) convertView.findViewById(R.id.main_view);
		InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The same SoftKeyboard instance is unregistered and closed again in onDestroyView and
		// after a successful save.
		softKeyboard = new SoftKeyboard(main, imm);	

		TitleBar titleBar = (TitleBar) convertView.findViewById(R.id.titleBar);
		titleBar.setStyle(2, MainActivity.mContext.getString(R.string.memo), 0);
		titleBar.setLeftButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				// Back disables the editor and closes the keyboard both through SoftKeyboard and
				// directly through the input method manager, then pops the fragment 300 ms later
				// on a Handler of the current thread.
				memoEdit.setEnabled(false);
				softKeyboard.closeSoftKeyboard();
				
				InputMethodManager nInputMgr = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (nInputMgr != null) {
					nInputMgr.hideSoftInputFromWindow(memoEdit.getWindowToken(), 0);
				}
				
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
				  @Override
				  public void run() {
					  popBackStackWithRetry();
				  }
				}, 300);
				
			}
		});
		
		countText = (TextView)convertView.findViewById(R.id.text_cnt);
		// The counter starts at 0 and is updated only by textWatcher, which reaches the field
		// through IFMaxLength rather than addTextChangedListener.
		countText.setText(getString(R.string.text_cnt,0, maxLength));
		
		
		memoEdit = (EditText) convertView.findViewById(R.id.edit_payment_memo);

		saveButton = (CommonBtnBottom) convertView.findViewById(R.id.common_btn);
		saveButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_SAVE, MainActivity.mContext.getString(R.string.save), true, new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				InputMethodManager nInputMgr = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (nInputMgr != null) {
					nInputMgr.hideSoftInputFromWindow(memoEdit.getWindowToken(), 0);
				}
				// The typed memo is sent as the description, and accountName, payMethodSeq and
				// colorInfo go back as received; the reply arrives at paymentHandler.
				PaymentApi.changePaymngInfo(MainActivity.mContext, memberNum, payMethodSeq, accountName, memoEdit.getText().toString(), colorInfo, paymentHandler);
			}
		});
		
		// The filters come from IFMaxLength built with maxLength and textWatcher; they are set
		// before the prefill below, so setText passes through them too.
		IFMaxLength memoLength = new IFMaxLength(MainActivity.mContext, memoEdit, IFMaxLength.MSG_TYPE_NOMAL, maxLength,textWatcher);
	    memoEdit.setFilters(memoLength.getFilter());
		memoEdit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// no new line once the memo already has three lines
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Returning true consumes the Enter key so no line break is inserted; any
					// other key returns false and is handled normally.
					return memoEdit.getLineCount() == 3;
				}

				return false;
			}
		});
		
		// When Utils.isEmpty reports accountDesc empty, the field stays blank and the counter
		// stays at 0.
		if(!Utils.isEmpty(accountDesc)){
			memoEdit.setText(accountDesc);
		}							
		
		return convertView;
	}
	
	public TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int length = memoEdit.length();
			// Above the limit the counter keeps the last count shown; going from 30 to 31
			// characters leaves 30 of 30 on screen.
			if (length > maxLength) {
				return;
			}
			countText.setText(getString(R.string.text_cnt, memoEdit.length(), maxLength));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	
	@Override
	public void onDestroyView() {
		// Releases the callback SoftKeyboard registered on the main layout before the view is torn
		// down.
		softKeyboard.unRegisterSoftKeyboardCallback();
		softKeyboard.closeSoftKeyboard();
		
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		// Hides the keyboard for whichever view holds focus in the activity, not only the memo
		// field; a null focus skips the call.
		InputMethodManager nInputMgr = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (nInputMgr != null && MainActivity.mContext.getCurrentFocus() != null) {
			nInputMgr.hideSoftInputFromWindow(MainActivity.mContext.getCurrentFocus().getWindowToken(), 0);
		}

		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public Handler paymentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Parses the save reply with getResult; only a non-null result that isSuccess accepts
			// starts the list reload.
			paymentResult = getResult(msg, true);
			if (paymentResult != null) {
				Utils.getString(paymentResult, "resultCode");
				Utils.getString(paymentResult, "resultMessage");
				
				if (isSuccess(paymentResult)) {
					try {
						if (softKeyboard != null) {
							softKeyboard.unRegisterSoftKeyboardCallback();
							softKeyboard.closeSoftKeyboard();
						}
						
						// Reads MEMBER_NUM from Prefs again instead of using memberNum, and routes
						// the refreshed list to eventHandler.
						PaymentApi.getPaymngList(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), eventHandler);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	};
	
	public Handler eventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			eventResult = getResult(msg, true);
			if (eventResult != null) {
				Utils.getString(eventResult, "resultCode");
				Utils.getString(eventResult, "resultMessage");
				
				if (isSuccess(eventResult)) {
					try {
						// The list replaces MainActivity.mPayMethodList before tab1 is switched,
						// so it is already in place when changeViewMode and changeCardInfo run.
						MainActivity.mPayMethodList = (ArrayList<Map<String, Object>>) eventResult.get("payMethodList");
						FMTab1 fmTab1 = ( FMTab1)((FragmentActivity)MainActivity.mContext).getSupportFragmentManager().findFragmentByTag("tab1");
						fmTab1.changeViewMode(true);
						fmTab1.changeCardInfo();
						
						Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.payedit_msg_edit_sucess), Toast.LENGTH_SHORT).show();

						// The screen closes only after a successful reload; a failed save or
						// reload leaves it open with the typed memo.
						popBackStackWithRetry();

					} catch (Exception ex) {

					}
				}
    		}
		}
	};
	
	@Override
	public void onStop() {
		try {
			// The null check covers a stop before onCreateView has assigned memoEdit; an exception
			// from the hide call is printed and super.onStop still runs.
			if (memoEdit != null) {
				InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(memoEdit.getWindowToken(),0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}
}
