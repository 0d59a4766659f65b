/*
 * Drives an SMS identity check: the user picks a mobile carrier, confirms a phone number, requests
 * a certification number, then submits it for verification. The carrier dialog sets mSelectVender
 * and mvnoWhether, and the request button validates both before SendSMSVender stores the server's
 * tid and startTimeSeq. certiNoWatcher enables the bottom button once a request has been made and
 * a number is typed. The bottom button is wired only when before_tag is "member_out_02"; it runs
 * AuthSMSVenderRequest with the typed number and the stored tid and startTimeSeq, and on success
 * calls back into the FMMemberOut02 fragment.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.AsyncProcess.SendSMSVenderReq;
import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.service.SmsReceiver;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.PopupDialog.DialogType;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.Map;

public class FMAuthSMSVender extends BaseFragment {
	public Button mBtnVender;		// 통신사선택
	public Button mBtnRequest;		// 인증요청
	
	public TitleBar mTitleBar;
	public String before_tag;
	public String mTitle;
	
	/**
	 * Carrier code "L", "S" or "K", or null until one is chosen; isDataValidCheck rejects null, so
	 * no request can be sent without a carrier.
	 */
	public String mSelectVender = null;

	public EditText mEtPhoneNum;		// 전화번호

	public CommonBtnBottom mBtnCommon;	
	public EditText mEtCertiNo; 		// 인증번호
	
	/**
	 * "Y" for the three MVNO choices and "N" otherwise; it is sent with the carrier code in
	 * SendSMSVender.
	 */
	public String mvnoWhether = "N";
	/**
	 * mTid and mStartTimeSeq come from a successful SendSMSVender reply and must be set before
	 * AuthSMSVenderRequest runs, since both are passed to the verification call.
	 */
	public String mTid;;
	public String mStartTimeSeq;
	public String mExpTime;

	public	View mView;
	/**
	 * Becomes true on the first valid request and is never reset here, so until then the bottom
	 * button stays disabled whatever is typed.
	 */
	public boolean isSmsAuth = false;

	/**
	 * Static, so the count is shared by every instance of this fragment and survives view
	 * re-creation.
	 */
	public static int guardTimeCount = 0;
	public PopupDialog mSmsDialog;
	
    /**
     * Last certification-number length seen by the watcher; the request button reads it to decide
     * whether to clear the field.
     */
    public int size = 0;
	
	// Enables the bottom button only after an auth request and with a certification number entered
	public TextWatcher certiNoWatcher = new TextWatcher(){
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }
	 
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	size = s.length();
	    	if (mBtnCommon != null) {		
	    		// Any change that leaves the field empty, including a programmatic setText(""),
	    		// disables the button again.
	    		if (size == 0 || !isSmsAuth) {		   		
					mBtnCommon.setEnabled(false);
	    		} else {
	    			mBtnCommon.setEnabled(true);
	    		}
	    	}
	    }
	 
	    public void afterTextChanged(Editable s) {
	    }
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		try{
			// With no arguments the lookup throws, the exception is only printed, and before_tag
			// and mTitle stay null.
			before_tag = bundle.getString("before_tag");
			mTitle = bundle.getString("title");				
		}catch (Exception e) {
			e.printStackTrace();
		}		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fm_auth_sms_vender, container, false);
		// Returning true consumes every touch on the root view, so touches do not fall through to
		// whatever lies beneath this fragment.
		mView.setOnTouchListener(new View.OnTouchListener() { @Override public boolean onTouch(View v, MotionEvent event) { return true; } });

		mTitleBar = (TitleBar)mView.findViewById(R.id.titleBar);
		setTitleBar();
		mvnoWhether = "N";
		
		mBtnVender = (Button)mView.findViewById(R.id.btnVender);
		mBtnVender.setOnClickListener(new OneShotClickListener()
		{
			@Override
			public void onClicked(View v) {
				InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtPhoneNum.getWindowToken(), 0);
				
				PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.vender_Select)
						, null
						, null
						, null
						, null  
						, false);
				PopupDialog dialog = new PopupDialog(DialogType.VENDER, popData);
				dialog.show(getFragmentManager(), "dialog");	
				dialog.setOnItemClickListener(new PopupDialog.onItemClickListener() {					
					@Override
					public void onItemClick(DialogInterface dialog, int which) {
						// Items 0 to 2 and 3 to 5 map to the same three codes; the two groups
						// differ only in the label and the MVNO flag set below.
						if (which == 0) {
							mSelectVender = "L";
							mBtnVender.setText(getString(R.string.lgu));
						} else if (which == 1) {
							mSelectVender = "S";
							mBtnVender.setText(getString(R.string.sk));
						} else if (which == 2) {
							mSelectVender = "K";
							mBtnVender.setText(getString(R.string.ktf));
						} else if (which == 3) {
							mSelectVender = "L";
							mBtnVender.setText(getString(R.string.lgu_mvno));
						} else if (which == 4) {
							mSelectVender = "S";
							mBtnVender.setText(getString(R.string.sk_mvno));
						} else if (which == 5) {
							mSelectVender = "K";
							mBtnVender.setText(getString(R.string.kt_mvno));
						} else {
							// Any other index clears the carrier and returns early, leaving the
							// button label and mvnoWhether as they were.
							mSelectVender = null;
							return;
						}
						mvnoWhether = "N";
						// Example: which = 4 gives code "S" with the MVNO label and mvnoWhether
						// "Y"; which = 1 gives "S" with "N".
						if (which > 2) {
							mvnoWhether = "Y";
						}
					}
				});
			}
		});
		
		mEtPhoneNum = (EditText)mView.findViewById(R.id.etPhoneNum);
		if (ApplicationBase.mInfo.getCTN() != null && ApplicationBase.mInfo.getCTN().length() > 0) {
			StringBuffer sb = new StringBuffer(ApplicationBase.mInfo.getCTN());
			// Numbers shorter than 10 characters are not shown at all, so the user must type one.
			if (ApplicationBase.mInfo.getCTN().length() >= 10) {
				// The later dash goes in first so index 3 is still correct: "01012345678" becomes
				// "0101234-5678", then "010-1234-5678"; a 10-digit "0111234567" becomes
				// "011-123-4567".
				sb.insert(sb.length()-4, "-");
				sb.insert(3, "-");
				mEtPhoneNum.setText(sb);		
			}
		} else {
			PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice)
					, MainActivity.mContext.getString(R.string.error_no_phone_number)
					, MainActivity.mContext.getString(R.string.confirmation)
					, null
					, null  
					, true);
			PopupDialog dialog = new PopupDialog(DialogType.NORMAL, popData);
			dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
				
				@Override
				public void Positive(DialogInterface dialog, int id) {
				}
				
				@Override
				public void Negative(DialogInterface dialog, int id) {

				}
			});
			dialog.show(getFragmentManager(), "dialog");			
		}
		
		mBtnRequest = (Button)mView.findViewById(R.id.btnRequest);
		mBtnRequest.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				if(!isDataValidCheck()) return;
				// Set before the field is cleared so a later text change can enable the bottom
				// button; the clear itself drops size to 0 and disables it until a new number
				// arrives.
				isSmsAuth = true;
				mBtnRequest.setText(getString(R.string.re_auth_req));						
				// 인증요청시 인증번호 입력필드에 값있으면 전부 지움.
				if (size != 0 && isSmsAuth) {
					mEtCertiNo.setText("");
				}				
				InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtPhoneNum.getWindowToken(), 0);
				
				SendSMSVender();	
				
				// The certification field accepts input only after a request has been sent.
				mEtCertiNo.setEnabled(true);	
				return;
			}
		});		
		mEtCertiNo = (EditText)mView.findViewById(R.id.etCertiNo);
		mEtCertiNo.addTextChangedListener(certiNoWatcher);		
				
		// sms 설정	
		if (MainActivity.mContext != null) {
			((MainActivity)MainActivity.mContext).setonReceiver(new SmsReceiver.onSmsReceiver() { 
				@Override
				public void receiveSms(String smsCode) {
					try{
						// Resetting the counter and removing pending ticks stops the resend prompt
						// once the code has arrived; the catch also covers a null mSmsDialog.
						guardTimeCount = 0;
						mHandler.removeMessages(0);
						mSmsDialog.dismiss();
					}catch (Exception e) {
						e.printStackTrace();
					}
					// Filling the field fires certiNoWatcher, which enables the bottom button if a
					// request was made.
					mEtCertiNo.setText(smsCode);
				}
			});	
		}	
		
		mBtnCommon = (CommonBtnBottom)mView.findViewById(R.id.common_btn);
		// For any other before_tag the bottom button keeps its layout defaults and gets no
		// listener here.
		if ("member_out_02".equals(before_tag)) {
			mBtnCommon.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, MainActivity.mContext.getString(R.string.end), false, new OneShotClickListener() {
				@Override
				public void onClicked(View view) {
					if(!isDataValidCheck()) return;	
					AuthSMSVenderRequest am = new AuthSMSVenderRequest();
					// Inputs are re-checked first, so a carrier and a valid phone number must
					// still be present when submitting.
					am.execute(mEtCertiNo.getText().toString(), mTid, mStartTimeSeq);

				}
			});
		}
		
		return mView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtPhoneNum.getWindowToken(), 0);
	}
	
	@Override
	public void onPause() {
		// Ticks are removed and the dialog is dismissed at once, then again one second later with
		// dismissAllowingStateLoss, which the fragment library allows after the activity has saved
		// its state.
		mHandler.removeMessages(0);
		if (mSmsDialog != null) {
			mSmsDialog.dismiss();
		}
		Handler hd = new Handler();
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.removeMessages(0);	
				if (mSmsDialog != null) {
					mSmsDialog.dismissAllowingStateLoss();
				}		
			}
		}, 1000);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mSmsDialog != null) {
			// Returning to the screen drops any waiting dialog and pending tick rather than
			// resuming the count.
			mHandler.removeMessages(0);	
			mSmsDialog.dismissAllowingStateLoss();	
		} 
	}	
	
	// Counts seconds while waiting for the SMS; after 15 ticks offers to resend
	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try{
					// Each tick at or below 15 increments and reschedules itself one second later;
					// starting from 0, the count reaches 16 after 16 ticks, so the 17th tick,
					// about 16 seconds after the first, shows the resend prompt.
					if (guardTimeCount > 15) {
						final PopupDialog dialog = new PopupDialog(DialogType.SMS_PROGRESS_EXIT, null);
						dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
							
							@Override
							public void Positive(DialogInterface dialog, int id) {
								SendSMSVender();
							}
							
							@Override
							public void Negative(DialogInterface di, int id) {
								dialog.dismiss();
							}
						});
						dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");	
						
						// Dismissing the waiting dialog and removing ticks ends the count;
						// choosing resend sends a new request.
						mSmsDialog.dismiss();
						mHandler.removeMessages(0);	
					} else {
						guardTimeCount++;
						mHandler.sendEmptyMessageDelayed(0, 1000);	
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			return true;
		}
	});				
	
	
	// 인증번호 요청
	public void SendSMSVender() {
		String mMemberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		String mobileCo = mSelectVender;
		// Dashes added by the formatting in onCreateView are removed so the server receives digits
		// only.
		String phoneNum = mEtPhoneNum.getText().toString().replaceAll("-", "");	
		String mvnoYN = mvnoWhether;

		SendSMSVenderReq reqapi = new SendSMSVenderReq(new OnAsynTaskResult() {
			@Override
			public void onTaskCompleted(Map<String, Object> com_result) {
				try{
					String resultCode = (String) com_result.get("resultCode");
					String resultMessage = (String) com_result.get("resultMessage");
					// "000000" is the only success code; any other code leaves the earlier tid and
					// startTimeSeq in place.
					if ("000000".equals(resultCode)) {
						mTid = Utils.getString(com_result, "tid");
						mStartTimeSeq = Utils.getString(com_result, "startTimeSeq");
						// A reply also resets the shared counter and cancels pending ticks.
						guardTimeCount = 0;
						mHandler.removeMessages(0);	
					} else {
						showErrorToast(com_result);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTaskFail(Map<String, Object> com_result) {
				try {
					// A non-null map carries a server error that is shown as a toast; a null map
					// means no reply, which offers a retry or closes the activity.
					if (com_result != null) {
						showErrorToast(com_result);
					} else {
						// 팝업 표시 해줌.
						PopupDialog dialog = new PopupDialog(DialogType.NETWORK_ERROR);
						dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
							
							@Override
							public void Positive(DialogInterface dialog, int id) {
								SendSMSVender();
							}
							
							@Override
							public void Negative(DialogInterface dialog, int id) {
								if (dialog != null) {
									dialog.dismiss();
								}
								if (MainActivity.mContext != null) {
									MainActivity.mContext.finish();
								}
							}
						});
						dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, mSelectVender, phoneNum, mvnoYN);
		reqapi.execute();			
	}
	
	// 인증번호 인증 요청을 보냄.
	public class AuthSMSVenderRequest extends AsyncTask<String, Void, Object> {
		public String resultCode;
		public String resultMessage;
		public String certiNo;	
		public String tid;
		public String startTimeSeq;
		public PopupDialog loadingDialog;
		public Map<String, Object> mMapResult;
		
		@Override
		public void onPreExecute() {
			try {
				// The progress dialog stays up until onPostExecute dismisses it.
				loadingDialog = new PopupDialog(DialogType.PROGRESS, null);
				loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public Object doInBackground(String... param) {
			try {
				this.certiNo = param[0];
				this.tid = param[1];
				this.startTimeSeq = param[2];

				// Runs off the main thread with the typed number and the tid and startTimeSeq from
				// the last successful request.
				mMapResult =  PaymentApi.requestLoginNewCtn(MainActivity.mContext, certiNo, tid, startTimeSeq, null);
				resultCode = (String) mMapResult.get("resultCode");
				resultMessage = (String) mMapResult.get("resultMessage");
				// The code string is handed to onPostExecute; on an exception the method returns
				// null instead.
				return resultCode;
			} catch (Exception e) {
				final PopupDialog dialog = new PopupDialog(DialogType.NETWORK_ERROR);
				dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

					@Override
					public void Positive(DialogInterface dialog, int id) {
						AuthSMSVenderRequest am = new AuthSMSVenderRequest();
						am.execute(certiNo, tid, mStartTimeSeq);
					}

					@Override
					public void Negative(DialogInterface dialog, int id) {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (MainActivity.mContext != null) {
							MainActivity.mContext.finish();
						}
					}
				});
				dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			// A null result fails the "000000" check below and takes the error branch.
			String code = (String)result;
			try {
				loadingDialog.dismiss();
				if ("000000".equals(code)) {				
					// Only the member-out flow is notified of success, by looking up its fragment
					// under the same tag; other flows get no result from here.
					if ("member_out_02".equals(before_tag)) {
						FMMemberOut02 fm = (FMMemberOut02) getManager().findFragmentByTag("member_out_02");	
						if(fm!= null) {
							fm.AuthSMSVenderResult(true);
						}
					}
				} else {
					// Uses the map saved by doInBackground, so the server's own error fields are
					// shown.
					showErrorToast(mMapResult);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	public void showErrorPopup() {
		PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice)
				, MainActivity.mContext.getString(R.string.error_empty_vender)
				, MainActivity.mContext.getString(R.string.confirmation)
				, null
				, null  
				, true);
		PopupDialog dialog = new PopupDialog(DialogType.NORMAL, popData);
		dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
			
			@Override
			public void Positive(DialogInterface dialog, int id) {

			}
			
			@Override
			public void Negative(DialogInterface dialog, int id) {

			}
		});
		dialog.show(getFragmentManager(), "dialog");		
	}
	
	
	/**
	 * Both handled tags get the same title style with a right button that pops the back stack;
	 * other tags leave the title bar unchanged.
	 */
	private void setTitleBar() {
		if ("member_out_02".equals(before_tag)) {
			mTitleBar.setStyle(0, mTitle, 5);
			mTitleBar.setRightButtonListener(new OneShotClickListener() {
				@Override
				public void onClicked(View view) {
					popBackStackWithRetry();
				}
			});
		} else if (before_tag.equals("fds")) {
			mTitleBar.setStyle(0, mTitle, 5);
			mTitleBar.setRightButtonListener(new OneShotClickListener() {
				@Override
				public void onClicked(View view) {
					popBackStackWithRetry();

				}
			});
		} else 
			return;
	}
	
	
	public boolean isDataValidCheck() {
		// 통신사 입력 확인.
		if (mSelectVender == null) {
			// The carrier is checked first, so with neither a carrier nor a phone number only the
			// carrier popup appears.
			showErrorPopup();
			return false;
		}
		
		// 전화 번호 확인
		if ((StringHelpers.getEditTextLength(mEtPhoneNum)) > 0) {
			// Dashes are stripped before checking, so the formatted prefill is validated as
			// digits.
			if (!Utils.isValidCellPhoneNumber(mEtPhoneNum.getText().toString().replaceAll("-", ""))) {
				StringHelpers.showToastFromResource(MainActivity.mContext, R.string.error_valid_phone_num, MainActivity.mContext, 0);
				// An invalid number is cleared so the user retypes it; an empty field only shows
				// the toast.
				mEtPhoneNum.setText("");	
				return false;
			}
		} else {
			StringHelpers.showToastFromResource(MainActivity.mContext, R.string.error_valid_phone_num, MainActivity.mContext, 0);
			return false;
		}		
		return true;
	}	
	
}
