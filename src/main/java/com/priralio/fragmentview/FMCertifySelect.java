/*
 * Lets the user pick how to authenticate a payment step (an SMS code, a stored certificate, or a
 * drawn signature in billing mode), then hands the result to another fragment found by tag.
 * onCreate reads the arguments into callType, isBilling, authType and the account fields, so it
 * must run before onCreateView, which reads callType and isBilling while building the views.
 * onCreateView wires every listener, then calls setAuthView to choose which sections show and
 * setRefreshList to load the certificate list. For SMS, requestButton validates input and calls
 * setSMSAuth; the reply stores smsAuthSeq and startTimeSeq and enables the code field. An incoming
 * SMS fills that field, and nextButton or billingNextButton passes the sequence numbers and code
 * on. mHandler and the static guardTimeCount share the timeout state between SmsHandler, the timer
 * callback and the SMS receiver.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.AsyncProcess.SendSMSVenderReq;
import com.priralio.adapter.CertAdapter;
import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.service.SmsReceiver;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.ExpandableHeightListView;
import com.priralio.widget.TitleBar;
import com.priralio.widget.signDrawView;
import com.lormerex.issacweb.BGNpkiMod;
import com.lormerex.issacweb.CertData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 결제하기 인증 방법 선택 관련 Class */
public class FMCertifySelect extends BaseFragment implements View.OnClickListener {
	/** TAG */
	public static final String TAG = FMCertifySelect.class.getSimpleName();
	/** FMCertifySelect rootView */
	public View rootView;
	/** FMCertifySelect 인증종류 선택 - 선택 버튼 영역 */
	public RelativeLayout selSmsLayout, selCertifyLayout, selSignLayout;
	/** FMCertifySelect 인증 선택영역 - 문자 인증(번호 입력 영역) */
	public LinearLayout smsAuthLayout;
	/** FMCertifySelect 인증 선택영역 - 공동인증서(공동인증서 리스트 영역) */
	public RelativeLayout certifyAuthLayout;
	/** FMCertifySelect 인증 선택영역 - 서명 인증 영역 */
	public RelativeLayout signAuthLayout;
	/** FMCertifySelect 인증 선택영역 - 전자서명 영역 */
	public signDrawView signDraw;
	/** FMCertifySelect 문자 인증 요청 버튼 */
	public Button requestButton;
	/** FMCertifySelect 공동인증서 리스트 */
	public List<CertData> list;
	/** FMCertifySelect 선택중인 공동인증서 */
	public CertData selectedCert;
	/** FMCertifySelect 공동인증서 리스트 어댑터 */
	public CertAdapter adapter;
	/** FMCertifySelect 공동인증서 LIST VIEW */
	public ExpandableHeightListView certListView;
	/** FMCertifySelect 문자 인증 안내 / 통신사 TEXT VIEW */
	public TextView smsAdviceText, venderText;
	/** FMCertifySelect Bundle 받은 arguments */
	public Bundle args;
	/** FMCertifySelect 빌링 여부 */
	public boolean isBilling = false;
	/** FMCertifySelect 인증 종류 선택 아이콘 */
	public ImageView smsSelectIcon, certifySelectIcon, signSelectIcon;
	/** FMCertifySelect 공동인증 암호화 모듈 */
	public BGNpkiMod npki;
	/** FMCertifySelect 결제 버튼 */
	public CommonBtnBottom billingNextButton;
	/** FMCertifySelect edit의 길어지를 나타내는 변수 */
	public int inputLength;
	/** FMCertifySelect 인증 번호 edit */
	public EditText authCodeEdit;
	/** FMCertifySelect 사용자 전화번호 edit */
	public EditText phoneEdit;
	/** FMCertifySelect 처리현황에서 넘오는 SSN */
	public String inputSsn = "";
	/** FMCertifySelect 통신사 */
	public String vender;
	/** FMCertifySelect empyCertify */
	public LinearLayout emptyCertifyLayout, noEmptyCertifyLayout;
	/** FMCertifySelect empyCertifyLayout btn */
	public CommonBtnBottom emptyCertifyButton;
	/** FMCertifySelect 다음 버튼 */
	public CommonBtnBottom nextButton;
	/** FMCertifySelect mftinfo, SMS 인증 순번, 시작 시간 순번 */
	public String mftinfo, smsAuthSeq, startTimeSeq;
	/** FMCertifySelect tvSignInfoMsg */
	public TextView tvSignInfoMsg;
	/** FMCertifySelect signCleanLayout */
	public LinearLayout signCleanLayout;
	/** FMCertifySelect 공동인증서 등록 체크 */
	public boolean isCheckList = true;
	/** FMCertifySelect MVNO 통신사 */
	public String mvnoVender = "";
	/** FMCertifySelect MVNO 여부 */
	public String mvnoYn = "N";
	/** FMCertifySelect callTag, callType */
	public String callTag, callType = "payment_add_bank";
	/** FMCertifySelect 타입 */
	public String authType;
	/** FMCertifySelect paymentCorpCode */
	public String paymentCorpCode;
	/** FMCertifySelect accountName(예금주) */
	public String accountName;
	/** FMCertifySelect account(계좌번호) */
	public String account;
	/** FMCertifySelect accountPwd(계좌비밀번호)  */
	public String accountPwd;
	/** FMCertifySelect memberSsn(생년월일)  */
	public String memberSsn;
	/** FMCertifySelect memberSsnYn */
	public String memberSsnYn;
	/** FMCertifySelect rsaKey(공동인증서 정보)  */
	public String rsaKey;
	/** FMCertifySelect provisionList(약관)  */
	public String provisionList;
	/** FMCertifySelect provisionYn(약관동의 여부)  */
	public String provisionYn;
	/** FMCertifySelect registCertiType(출금방법)  */
	public String registCertiType;
	/** FMCertifySelect accountDesc  */
	public String accountDesc;

	public FMCertifySelect() {
		super();
		// 결과 응답 처리 Handler (참조되지 않음)
		new Handler() {
			public void handleMessage(Message msg) {
				Map<String, Object> map = getResult(msg, true);
				if (map != null) {
					String resultCode = Utils.getString(map, "resultCode");
					String resultMessage = Utils.getString(map, "resultMessage");
					if (resultCode.equals("000000")) {
					} else if (resultCode.equals("010101")) {
						showErrorToast(map);
					}
				}
			}
		};
	}

	/** SMS 처리 */
	public void SmsHandler() {
		// Starts the SMS wait: the counter restarts at 0, and any pending tick is removed first so
		// only one timer chain runs. Next stays disabled until a code arrives or the timeout
		// dialog appears.
		guardTimeCount = 0;
		mHandler.removeMessages(0);
		nextButton.setEnabled(false);
		smsProgressDialog = new PopupDialog(PopupDialog.DialogType.SMS_PROGRESS, null);
		smsProgressDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		mHandler.sendEmptyMessage(0);
	}

	/** 공동인증서 유무 체크 */
	public void chkEmptyCertify() {
		// The empty-certificate panel shows only when the list has no entries and isCheckList is
		// still true; otherwise the list panel shows.
		if (list.size() == 0 && isCheckList == true) {
			emptyCertifyLayout.setVisibility(View.VISIBLE);
			noEmptyCertifyLayout.setVisibility(View.GONE);
		} else {
			emptyCertifyLayout.setVisibility(View.GONE);
			noEmptyCertifyLayout.setVisibility(View.VISIBLE);
		}
		// Either way this swaps the Next button for the import-certificate button.
		nextButton.setVisibility(View.GONE);
		emptyCertifyButton.setVisibility(View.VISIBLE);
	}

	/** SMS 인증 실패 했을 경우 너무 오랫동안 응답이 없을 경우 처리 */
	public static int guardTimeCount = 0;

	/**
	 * Timeout timer driven by message 0: each tick below the limit increments guardTimeCount and
	 * posts itself again after 1000 ms. The first tick is sent at once by SmsHandler, so the count
	 * passes 15 on the tick at about 16 seconds.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					if (guardTimeCount > 15) {
						// On timeout, Positive sends a fresh SMS request through setSMSAuth and
						// Negative only closes the dialog.
						final PopupDialog exitDialog = new PopupDialog(PopupDialog.DialogType.SMS_PROGRESS_EXIT, null);
						exitDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

							@Override
							public void Positive(DialogInterface dialog, int which) {
								setSMSAuth();
							}

							@Override
							public void Negative(DialogInterface dialog, int which) {
								exitDialog.dismiss();
							}
						});
						exitDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
						// Re-enables Next, closes the progress dialog and stops the chain, so no
						// further ticks run until SmsHandler is called again.
						nextButton.setEnabled(true);
						smsProgressDialog.dismiss();
						mHandler.removeMessages(0);
					} else {
						guardTimeCount++;
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	});
	/**
	 * Progress dialog created in SmsHandler; the timeout branch and the SMS receiver dismiss it.
	 */
	public PopupDialog smsProgressDialog;

	/**
	 * 세팅된 정보가 적합한 형태의 정보인지 검사한다.
	 * 
	 * @return 결과값
	 */
	public boolean isDataValidCheck() {
		// Checks run in order: empty field, then phone format, then carrier. The first failure
		// shows its message and returns false.
		if (StringHelpers.getEditTextLength(phoneEdit) > 0) {
			if (Utils.isValidCellPhoneNumber(phoneEdit.getText().toString())) {
				if (Utils.isEmpty(vender)) {
					// 선택된 통신사 없음
					isErrorCheck(MainActivity.mContext.getString(R.string.error_empty_vender));
					return false;
				}
			} else {
				// An invalid number is cleared and refocused so the user retypes it whole.
				isErrorCheck(MainActivity.mContext.getString(R.string.error_valid_phone_num));
				phoneEdit.setText("");
				phoneEdit.requestFocus();
				return false;
			}
		} else {
			isErrorCheck(MainActivity.mContext.getString(R.string.error_empty_phone_num));
			return false;
		}

		return true;
	}

	/**
	 * 오류 메시지 팝업 표시
	 */
	public void isErrorCheck(String error_msg) {
		// Builds a one-button notice dialog; both button callbacks are empty, so pressing a button
		// only closes it.
		PopData pd = new PopData(-1, "알림", error_msg,
				MainActivity.mContext.getString(R.string.confirmation), null, null, true);
		final PopupDialog errorDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, pd);
		errorDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
			@Override
			public void Positive(DialogInterface dialog, int which) {
			}

			@Override
			public void Negative(DialogInterface dialog, int which) {
			}
		});
		// Shown through this fragment's own fragment manager, while the other dialogs here use the
		// activity's support manager.
		errorDialog.show(getFragmentManager(), "dialog");
	}

	/**
	 * Last reply received by smsRequestHandler; it stays null until the first reply is parsed.
	 */
	public Map<String, Object> SMSReRequestResult = null;
	/**
	 * Reply handler for the add-bank SMS request made in setSMSAuth. Only on success does it start
	 * the timeout timer, keep the two sequence values used later by the Next buttons, and unlock
	 * the code field.
	 */
	public Handler smsRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SMSReRequestResult = getResult(msg, true);
			if (SMSReRequestResult != null) {
				String resultCode = (String) SMSReRequestResult.get("resultCode");
				if (isSuccess(SMSReRequestResult)) {
					SmsHandler();
					smsAuthSeq = Utils.getString(SMSReRequestResult, "smsAuthSeq");
					startTimeSeq = Utils.getString(SMSReRequestResult, "startTimeSeq");
					authCodeEdit.setEnabled(true);
				}
			}
		}
	};

	/**
	 * 인증 종류 선택 처리
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// SMS chosen: Next replaces the import button and the certificate panel is hidden; the
		// sign icon is left as it is.
		case R.id.sel_sms_layout: // 문자 인증 선택
			nextButton.setVisibility(View.VISIBLE);
			emptyCertifyButton.setVisibility(View.GONE);
			smsSelectIcon.setSelected(true);
			certifySelectIcon.setSelected(false);
			smsAuthLayout.setVisibility(View.VISIBLE);
			certifyAuthLayout.setVisibility(View.GONE);
			break;
		case R.id.sel_certify_layout: // 공동인증서 선택
			// chkEmptyCertify sets the Next and import buttons first; the branch below then clears
			// whichever other method is possible in this mode, sign in billing and SMS otherwise.
			chkEmptyCertify();
			if (isBilling) {
				signSelectIcon.setSelected(false);
				certifySelectIcon.setSelected(true);
				signAuthLayout.setVisibility(View.GONE);
			} else {
				smsSelectIcon.setSelected(false);
				certifySelectIcon.setSelected(true);
				smsAuthLayout.setVisibility(View.GONE);
			}
			certifyAuthLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.sel_sign_layout: // 서명 인증 선택
			// Signature chosen: the billing finish button replaces both Next and import.
			signSelectIcon.setSelected(true);
			signAuthLayout.setVisibility(View.VISIBLE);
			billingNextButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
			emptyCertifyButton.setVisibility(View.GONE);
			certifySelectIcon.setSelected(false);
			certifyAuthLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Fragment가 처음 생성될 때 실행된다.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every field keeps its default, so callType stays "payment_add_bank".
		Bundle outState = getArguments();
		if (outState != null) {
			args = outState;
			callTag = outState.getString("callTag");
			// An empty callTag falls back to the add-bank flow; any other value is used as the
			// flow name for every later branch.
			if (Utils.isEmpty(callTag)) {
				callType = "payment_add_bank";
			} else {
				callType = callTag;
			}
			isBilling = outState.getBoolean("billing");
			authType = outState.getString("authType");

			outState.getString("memberSsn");
			outState.getString("upayTrdNo");

			// The account fields are read only for the add-bank flow; setRefreshList forwards them
			// when a certificate is picked.
			if (callType.equals("payment_add_bank")) {
				paymentCorpCode = outState.getString("paymentCorpCode");
				accountName = outState.getString("accountName");
				account = outState.getString("account");
				accountPwd = outState.getString("accountPwd");
				memberSsn = outState.getString("memberSsn");
				memberSsnYn = outState.getString("memberSsn_YN");
				rsaKey = outState.getString("rsaKey");
				provisionList = outState.getString("provisionList");
				provisionYn = outState.getString("provisionYn");
				registCertiType = outState.getString("registCertiType");
				accountDesc = outState.getString("accountDesc");
			} else if (callType.equals("payment_process")) {
				inputSsn = outState.getString("inputSsn");
			}
		}
	}

	/**
	 * Activity에서 Fragment를 포함하는 뷰를 만든다.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Loads the usable certificates once here; setRefreshList, called at the end of this
		// method, loads them again and builds the adapter.
		npki = new BGNpkiMod();
		list = new ArrayList<CertData>();
		list = Utils.getUseAbleCertifyList(npki, (ArrayList<CertData>) list);
		rootView = (View) inflater.inflate(R.layout.fm_certify_select, container, false);
		// Returning true consumes any touch that no child handles, so it does not reach views
		// behind this fragment.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The title bar depends on the flow: payment_process in billing mode has no right-button
		// handler, while the other cases open the user-cancel dialog from the right button.
		if (callType.equals("payment_process")) {
			TitleBar title = (TitleBar) rootView.findViewById(R.id.titleBar);
			title.setBackgroundColor(0);
			if (isBilling) {
				title.setStyle(2, MainActivity.mContext.getString(R.string.billing_payment_auth), 0);
			} else {

				title.setStyle(2, MainActivity.mContext.getString(R.string.paynow_payment), 0x05);
				title.setRightButtonListener(new OneShotClickListener() {
					@Override
					public void onClicked(View v) {
						PopupDialog exitDialog = new PopupDialog(PopupDialog.DialogType.PAY_USER_CANCLE);
						exitDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
					}
				});
			}
			title.setLeftButtonListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					popBackStackWithRetry();
				}
			});
		} else if (callType.equals("payment_add_bank")) {
			TitleBar title = (TitleBar) rootView.findViewById(R.id.titleBar);
			title.setBackgroundColor(0);
			title.setStyle(2, MainActivity.mContext.getString(R.string.paynow_payment), 0);
			title.setLeftButtonListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					popBackStackWithRetry();
				}
			});
			title.setRightButtonListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					PopupDialog exitDialog = new PopupDialog(PopupDialog.DialogType.PAY_USER_CANCLE);
					exitDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				}
			});
		}
		selSmsLayout = (RelativeLayout) rootView.findViewById(R.id.sel_sms_layout);
		smsAuthLayout = (LinearLayout) rootView.findViewById(R.id.sms_auth_layout);
		selCertifyLayout = (RelativeLayout) rootView.findViewById(R.id.sel_certify_layout);
		certifyAuthLayout = (RelativeLayout) rootView.findViewById(R.id.auth_certify_layout);
		selSignLayout = (RelativeLayout) rootView.findViewById(R.id.sel_sign_layout);
		signAuthLayout = (RelativeLayout) rootView.findViewById(R.id.sign_auth_layout);
		signDraw = (signDrawView) rootView.findViewById(R.id.signView);
		signCleanLayout = (LinearLayout) rootView.findViewById(R.id.ll_sign_clean);
		// Clearing the canvas brings the hint text back.
		signCleanLayout.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				signDraw.initCanvas();
				tvSignInfoMsg.setVisibility(View.VISIBLE);
			}
		});

		// Enables the billing finish button only while the view reports a usable signature;
		// returning false still lets the view draw the stroke itself.
		signDraw.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (signDraw.getUseSign()) {
					tvSignInfoMsg.setVisibility(View.GONE);
					billingNextButton.setEnabled(true);
				} else {
					billingNextButton.setEnabled(false);
				}

				return false;
			}
		});
		smsSelectIcon = (ImageView) rootView.findViewById(R.id.sel_sms_auth);
		certifySelectIcon = (ImageView) rootView.findViewById(R.id.sel_certify_auth);
		signSelectIcon = (ImageView) rootView.findViewById(R.id.sel_sign_auth);
		authCodeEdit = (EditText) rootView.findViewById(R.id.auth_et_p2_certify);
		authCodeEdit.addTextChangedListener(authTextWatcher);
		phoneEdit = (EditText) rootView.findViewById(R.id.join_edt_phoneNum);
		requestButton = (Button) rootView.findViewById(R.id.auth_btn_p2_request);
		selSmsLayout.setOnClickListener(this);
		selCertifyLayout.setOnClickListener(this);
		selSignLayout.setOnClickListener(this);

		emptyCertifyLayout = (LinearLayout) rootView.findViewById(R.id.empty_certify);
		noEmptyCertifyLayout = (LinearLayout) rootView.findViewById(R.id.no_empty_certify);

		venderText = (TextView) rootView.findViewById(R.id.join_tv_vender);
		smsAdviceText = (TextView) rootView.findViewById(R.id.auth_tv_sms_advice_text);

		// Information 객체가 존재하면
		if (ApplicationBase.mInfo != null) {
			// 통신사 값이 있다면
			if (ApplicationBase.mInfo.Vender != null) {
				venderText.setText(getString(R.string.select));
			}
		}
		// 연락처 정보가 있다면
		if (ApplicationBase.mInfo != null && !Utils.isEmpty(ApplicationBase.mInfo.getCTN())) {
			// Formats the stored number only when it has at least ten digits. The dash before the
			// last four digits goes in first so that index 3 is still correct for the second dash:
			// eleven digits give 3-4-4 groups and ten give 3-3-4.
			StringBuffer phoneNum = new StringBuffer(ApplicationBase.mInfo.getCTN());
			if (ApplicationBase.mInfo.getCTN().length() >= 10) {
				phoneNum.insert(phoneNum.length() - 4, "-");
				phoneNum.insert(3, "-");
				phoneEdit.setText(phoneNum);
			}
		}
		// setVender may overwrite the "select" label set just above with the stored carrier's
		// name.
		setVender();
		if (callType.equals("payment_add_bank")) {
			// The carrier label is disabled in both branches, yet its click handler is still
			// attached below.
			venderText.setEnabled(false);
			venderText.setClickable(false);
			String full_advice = MainActivity.mContext.getString(R.string.add_bank_select_subtitle);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			SpannableString spanFull = new SpannableString(full_advice);
			ForegroundColorSpan fcs;
			fcs = new ForegroundColorSpan(Color.parseColor("#16a7cc"));

			// Colours characters 13 through 20 of the subtitle; the indices refer to the string
			// resource, so editing that text needs new offsets.
			spanFull.setSpan(fcs, 13, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(spanFull);
			smsAdviceText.setText(ssb);
		} else {
			venderText.setEnabled(false);
			venderText.setClickable(false);
			// Billing mode swaps the normal SMS info block for the billing one and highlights
			// characters 25 through 31 of its subtitle.
			if (isBilling) {
				LinearLayout llSmsAuth = (LinearLayout) rootView.findViewById(R.id.ll_nomal_auth_info);
				llSmsAuth.setVisibility(View.GONE);

				LinearLayout llBillingAuth = (LinearLayout) rootView.findViewById(R.id.ll_billing_auth_info);
				llBillingAuth.setVisibility(View.VISIBLE);

				TextView signAdviceText = (TextView) rootView.findViewById(R.id.auth_tv_sign_advice_text);
				String full_advice = MainActivity.mContext.getString(R.string.billing_auth_select_subtitle);
				SpannableStringBuilder ssb = new SpannableStringBuilder();

				SpannableString spanFull = new SpannableString(full_advice);
				ForegroundColorSpan fcs;
				fcs = new ForegroundColorSpan(Color.parseColor("#16a7cc"));
				spanFull.setSpan(fcs, 25, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(spanFull);
				signAdviceText.setText(ssb);
			} else {
				if (callType.equals("payment_process")) {
					// With authType "5" a different subtitle is used, highlighted at characters 19
					// through 36 and centred; other types use the 13 to 20 range.
					if ("5".equals(authType)) {
						String full_advice = MainActivity.mContext.getString(R.string.add_auth_select_subtitle_100);
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						SpannableString spanFull = new SpannableString(full_advice);
						ForegroundColorSpan fcs;
						fcs = new ForegroundColorSpan(Color.parseColor("#16a7cc"));
						spanFull.setSpan(fcs, 19, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ssb.append(spanFull);
						smsAdviceText.setText(ssb);
						smsAdviceText.setGravity(Gravity.CENTER);
					} else {
						String full_advice = MainActivity.mContext.getString(R.string.add_auth_select_subtitle);
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						SpannableString spanFull = new SpannableString(full_advice);
						ForegroundColorSpan fcs;
						fcs = new ForegroundColorSpan(Color.parseColor("#16a7cc"));
						spanFull.setSpan(fcs, 13, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ssb.append(spanFull);
						smsAdviceText.setText(ssb);
					}
				} else {
					String full_advice = MainActivity.mContext.getString(R.string.add_auth_select_subtitle);
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					SpannableString spanFull = new SpannableString(full_advice);
					ForegroundColorSpan fcs;
					fcs = new ForegroundColorSpan(Color.parseColor("#16a7cc"));
					spanFull.setSpan(fcs, 13, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.append(spanFull);
					smsAdviceText.setText(ssb);
				}
			}
		}
		venderText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PopupDialog venderDialog = new PopupDialog(PopupDialog.DialogType.VENDER, null);
				venderDialog.show(getFragmentManager(), "dialog");
				venderDialog.setOnItemClickListener(new PopupDialog.onItemClickListener() {
					@Override
					public void onItemClick(DialogInterface dialog, int position) {
						// Positions 0 to 2 and 3 to 5 map to the same carrier codes in the same
						// order; only the label differs. For example, position 4 gives vender "S"
						// with the MVNO label, and the test below then sets mvnoYn to "Y".
						if (position == 0) {
							vender = "L";
							venderText.setText(getString(R.string.lgu));
						} else if (position == 1) {
							vender = "S";
							venderText.setText(getString(R.string.sk));
						} else if (position == 2) {
							vender = "K";
							venderText.setText(getString(R.string.ktf));
						} else if (position == 3) {
							vender = "L";
							venderText.setText(getString(R.string.lgu_mvno));
						} else if (position == 4) {
							vender = "S";
							venderText.setText(getString(R.string.sk_mvno));
						} else if (position == 5) {
							vender = "K";
							venderText.setText(getString(R.string.kt_mvno));
						} else {
							// Any other position leaves vender and mvnoYn unchanged.
							return;
						}
						mvnoYn = "N";

						if (position > 2) {
							mvnoYn = "Y";
						}
					}
				});
			}
		});
		requestButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDataValidCheck()) {
					// The button caption changes only after validation passes, so a failed first
					// attempt keeps the original text.
					requestButton.setText(getString(R.string.re_auth_req));
					// SMS 인증 처리.
					setSMSAuth();
				}
			}
		});
		tvSignInfoMsg = (TextView) rootView.findViewById(R.id.tv_sign_info_msg);
		billingNextButton = (CommonBtnBottom) rootView.findViewById(R.id.billing_btn_next);
		billingNextButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED,
				MainActivity.mContext.getString(R.string.end), false, new OneShotClickListener() {
					@Override
					public void onClicked(View v) {
						// Hides the keyboard before handing data to the payment fragment; the same
						// step opens the other two button handlers.
						InputMethodManager imm = (InputMethodManager) MainActivity.mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);

						FMPayReqProc nextFragment = (FMPayReqProc) MainActivity.mContext.getSupportFragmentManager()
								.findFragmentByTag("payment_process");
						// The SMS values are passed even in signature mode, where they may still
						// be null.
						nextFragment.setSMSData(smsAuthSeq, authCodeEdit.getText().toString(), startTimeSeq);
						// The signature image must be saved before it is converted to a string for
						// the payment fragment; approval step 3 runs only if a signature was
						// drawn.
						signDraw.saveSignImg();
						nextFragment.setSignBitmap(signDraw.BitMapToString());
						if (signDraw.getUseSign()) {
							nextFragment.setApproveProcessStep3();
						}
					}
				});
		emptyCertifyButton = (CommonBtnBottom) rootView.findViewById(R.id.auth_empty_certify);
		emptyCertifyButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_CERTIFICATES,
				MainActivity.mContext.getString(R.string.certificate_import_short), true, new OneShotClickListener() {
					@Override
					public void onClicked(View v) {
						InputMethodManager imm = (InputMethodManager) MainActivity.mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
						// This is the same Bundle held in args, so before_tag is written into the
						// fragment's own arguments as well.
						Bundle send_bundle = args;
						if (callType.equals("payment_add_bank")) {
							send_bundle.putString("before_tag", "payment_add_bank");
						}
						AddFragment(MainActivity.mContext, android.R.id.content, true, "certificate_main",
								send_bundle, true, null);
					}
				});
		nextButton = (CommonBtnBottom) rootView.findViewById(R.id.btn_next);
		nextButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW,
				MainActivity.mContext.getString(R.string.next), false, new OneShotClickListener() {

					@Override
					public void onClicked(View v) {
						InputMethodManager imm = (InputMethodManager) MainActivity.mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
						
						// In the add-bank flow the SMS sequence and the typed code go to
						// ProcessAddBank, which runs only if that fragment is found.
						if (callType.equals("payment_add_bank")) {
							FMPaymentAddBank nextFragment = (FMPaymentAddBank) getManager()
									.findFragmentByTag("payment_add_bank");
							if (nextFragment != null) {
								nextFragment.ProcessAddBank(smsAuthSeq, authCodeEdit.getText().toString(), "N");
							}
						} else if (callType.equals("payment_process")) {
							FMPayReqProc nextFragment = (FMPayReqProc) MainActivity.mContext.getSupportFragmentManager()
									.findFragmentByTag("payment_process");
							nextFragment.setSMSData(smsAuthSeq, authCodeEdit.getText().toString(), startTimeSeq);
							// authType "5" opens another selection screen restricted to
							// certificates (authType "2"); "3" and "4" go straight to approval
							// step 3, and other values stop after setSMSData.
							if ("5".equals(authType)) {
								Bundle send_bundle = StringHelpers.createStringBundle("callTag", "payment_process");
								send_bundle.putString("inputSsn", inputSsn);
								send_bundle.putString("authType", "2");
								AddFragment(MainActivity.mContext, android.R.id.content, true,
										"pay_certi_select_add_certi", send_bundle, false);
							} else if ("3".equals(authType) || "4".equals(authType)) {
								nextFragment.setApproveProcessStep3();
							}
						}
					}
				});

		// Initial state is SMS selected with the import button hidden; setAuthView below may
		// change both.
		smsSelectIcon.setSelected(true);
		emptyCertifyButton.setVisibility(View.GONE);
		FMMain main = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
		if (MainActivity.mContext != null) {
			((MainActivity) MainActivity.mContext).setonReceiver(new SmsReceiver.onSmsReceiver() {
				@Override
				public void receiveSms(String mess) {
					try {
						guardTimeCount = 0;
						mHandler.removeMessages(0);
						nextButton.setEnabled(true);
						smsProgressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					authCodeEdit.setText(mess);
				}
			});
		}
		setAuthView();
		setRefreshList();
		return rootView;
	}

	/**
	 * Fragment가 파괴될 때 실행된다
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the add-bank screen's input only if that fragment exists and is visible when this
		// one is destroyed.
		FMPaymentAddBank nextFragment = (FMPaymentAddBank) getManager().findFragmentByTag("payment_add_bank");
		if (nextFragment != null && nextFragment.isVisible()) {
			nextFragment.initBankInputData();
		}
	}

	/**
	 * Fragment가 레이아웃에서 inflate될 때 실행된다
	 */
	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	/**
	 * 인증번호 입력 했나 안했나 체크
	 */
	public TextWatcher authTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Next follows the code length only while SMS is the selected method; in certificate
			// or signature mode typing leaves it alone. Both views are null-checked because typing
			// can happen before they are bound.
			inputLength = s.length();
			if (smsSelectIcon != null && smsSelectIcon.isSelected()) {
				if (nextButton != null) {
					nextButton.setEnabled((inputLength == 0 ? false : true));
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

	/**
	 * Fragment가 다시 화면에 표시될 때 실행된다.
	 */
	@Override
	public void onResume() {
		// After the certificate list has been marked as checked, returning to this screen redraws
		// it from the adapter's current data.
		if (isCheckList == false) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		super.onResume();

	}

	/**
	 * 인증 방법 셋팅
	 */
	public void setAuthView() {
		// Billing always shows only the signature method. Otherwise authType chooses: "2" is
		// certificate only, "3" and "5" are SMS only, "4" offers both with SMS open, and any other
		// value leaves the earlier state apart from hiding signature.
		if (isBilling) {
			selSmsLayout.setVisibility(View.GONE);
			smsAuthLayout.setVisibility(View.GONE);
			selSignLayout.setVisibility(View.VISIBLE);
			signAuthLayout.setVisibility(View.VISIBLE);
			signSelectIcon.setSelected(true);
			billingNextButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
		} else {
			selSignLayout.setVisibility(View.GONE);
			signAuthLayout.setVisibility(View.GONE);
			if ("2".equals(authType)) {
				certifySelectIcon.setSelected(true);
				selSmsLayout.setVisibility(View.GONE);
				smsAuthLayout.setVisibility(View.GONE);
				selCertifyLayout.setVisibility(View.VISIBLE);
				certifyAuthLayout.setVisibility(View.VISIBLE);
				emptyCertifyButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.GONE);
				// Runs last so the empty or list panel matches the loaded certificates; it also
				// hides Next again.
				chkEmptyCertify();
			} else if ("3".equals(authType) || "5".equals(authType)) {
				smsSelectIcon.setSelected(true);
				selSmsLayout.setVisibility(View.VISIBLE);
				smsAuthLayout.setVisibility(View.VISIBLE);
				selCertifyLayout.setVisibility(View.GONE);
				certifyAuthLayout.setVisibility(View.GONE);
				emptyCertifyButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.VISIBLE);
			} else if ("4".equals(authType)) {
				smsSelectIcon.setSelected(true);
				selSmsLayout.setVisibility(View.VISIBLE);
				smsAuthLayout.setVisibility(View.VISIBLE);
				selCertifyLayout.setVisibility(View.VISIBLE);
				certifyAuthLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 백버튼 눌렀을때
	 */
	public void setBackStack() {
		popBackStackWithRetry();
	}

	/**
	 * 공인인증서 목록 생성
	 */
	public void setRefreshList() {
		// Rebuilds the module, list and adapter on every call, so certificates added elsewhere
		// appear when this is called again.
		npki = new BGNpkiMod();
		list = new ArrayList<CertData>();
		list = Utils.getUseAbleCertifyList(npki, (ArrayList<CertData>) list);
		certListView = (ExpandableHeightListView) rootView.findViewById(R.id.cert_list);
		adapter = new CertAdapter(MainActivity.mContext);
		certListView.setExpanded(true);
		adapter.setList(list);
		certListView.setAdapter(adapter);
		certListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every detail of the picked certificate is forwarded; add-bank also passes the
				// account data stored in onCreate, while other flows pass callTag as the type.
				selectedCert = (CertData) adapter.getItem(position);

				Bundle send_bundle = new Bundle();

				send_bundle.putInt("position", position);
				send_bundle.putString("subject", selectedCert.getSubject_name());
				send_bundle.putString("issuer", selectedCert.getIssuer_name());
				send_bundle.putString("expire_date", selectedCert.getExpire_date());
				send_bundle.putString("keyPath", selectedCert.getKeyPath());
				send_bundle.putString("cerPath", selectedCert.getCertPath());
				send_bundle.putString("inputSsn", inputSsn);
				if (callType.equals("payment_add_bank")) {
					send_bundle.putString("type", "payment_add_bank");
					send_bundle.putString("paymentCorpCode", paymentCorpCode);
					send_bundle.putString("accountName", accountName);
					send_bundle.putString("account", account);
					send_bundle.putString("accountPwd", accountPwd);
					send_bundle.putString("memberSsn", memberSsn);
					send_bundle.putString("memberSsn_YN", memberSsnYn);
					send_bundle.putString("rsaKey", rsaKey);
					send_bundle.putString("provisionList", provisionList);
					send_bundle.putString("provisionYn", provisionYn);
					send_bundle.putString("registCertiType", registCertiType);
					send_bundle.putString("accountDesc", accountDesc);
				} else {
					send_bundle.putString("type", callTag);
				}
				AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_certi_auth", send_bundle, true,
						null);
			}
		});
	}

	/**
	 * SMS 인증 요청 하는 부분
	 */
	public void setSMSAuth() {
		// Only the two known flows send a request; for any other callType this does nothing.
		if (callType.equals("payment_add_bank")) {
			PaymentApi.requestAuthSms(MainActivity.mContext, smsRequestHandler);
		} else if (callType.equals("payment_process")) {
			// Dashes added by the formatting in onCreateView are stripped before sending.
			String phone = phoneEdit.getText().toString().replace("-", "");
			new SendSMSVenderReq(new OnAsynTaskResult() {
				@Override
				public void onTaskCompleted(Map<String, Object> result) {
					// This path takes the sequence from the "tid" field and, unlike the add-bank
					// handler, does not start the timeout timer.
					smsAuthSeq = Utils.getString(result, "tid");
					startTimeSeq = Utils.getString(result, "startTimeSeq");
					authCodeEdit.setEnabled(true);
				}

				@Override
				public void onTaskFail(Map<String, Object> result) {
					showErrorToast(result);
				}
			}, vender, phone, mvnoYn).execute();
		}
	}

	/**
	 * VENDER 셋팅
	 */
	public void setVender() {

		// The carrier comes from the shared info object, or "" when it is missing, and the MVNO
		// flag from preferences with "N" as default.
		vender = ApplicationBase.mInfo != null ? ApplicationBase.mInfo.Vender : "";
		mvnoYn = Prefs.getString(MainActivity.mContext, "MVNO", "N");
		// The label changes only for the codes "S", "K" and "L"; any other value keeps the text
		// already shown.
		if ("S".equals(vender)) {
			if ("Y".equals(mvnoYn)) {
				venderText.setText(getString(R.string.sk_mvno));
			} else {
				venderText.setText(getString(R.string.sk));
			}
		} else if ("K".equals(vender)) {
			if ("Y".equals(mvnoYn)) {
				venderText.setText(getString(R.string.kt_mvno));
			} else {
				venderText.setText(getString(R.string.ktf));
			}
		} else if ("L".equals(vender)) {
			if ("Y".equals(mvnoYn)) {
				venderText.setText(getString(R.string.lgu_mvno));
			} else {
				venderText.setText(getString(R.string.lgu));
			}
		}
	}
}
