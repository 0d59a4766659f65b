/*
 * Shows the screen where a payer picks how to confirm an account payment: an SMS code sent to
 * their phone, or a certificate stored on the device. onCreate reads the merchant, owner and
 * payment values from the arguments, and onCreateView builds the widgets. onCreateView then calls
 * setAuthView, setRefreshList and setBottomBtnCheck in that order to choose the visible panel and
 * set the next button's state. For SMS, the request button checks the phone number and carrier,
 * then encrypts them with the owner data through getHashKey, getEncData and HybridEnc and sends
 * GetMobileAuth, keeping the reply in authResult. The next button passes that reply's LGD_TID and
 * the code to the payment fragment tagged xpay_old_pay_view, while tapping a certificate opens a
 * separate certificate fragment.
 */
package com.priralio.xpay.fragmentview;

import app.text.StringHelpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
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
import com.priralio.adapter.CertAdapter;
import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.service.SmsReceiver;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.ExpandableHeightListView;
import com.priralio.widget.TitleBar;
import com.priralio.xpay.network.asynctask.GetMobileAuth;
import com.priralio.xpay.utils.Define;
import com.lormerex.issacweb.BGNpkiMod;
import com.lormerex.issacweb.CertData;
import com.lormerex.issacweb.Xcryptograph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 인증 방법 선택 화면
 */
public class FMMallSecuritySelect extends BaseFragment implements View.OnClickListener {

	public RelativeLayout selSmsLayout, selCertifyLayout, certifyAuthLayout;
	public ImageView smsSelectIcon, certifySelectIcon;
	public View rootView;
	/**
	 * Merchant id from the arguments; it is appended as the last field of the encrypted payload in
	 * getEncData.
	 */
	public String LGD_MID;
	public LinearLayout smsAuthLayout, noEmptyCertifyLayout, emptyCertifyLayout;
	public CommonBtnBottom nextButton, certifyButton;

	// 공인인증서
	public ExpandableHeightListView certListView;
	public List<CertData> list;
	public CertAdapter adapter;
	public String inputSsn = "";
	public CertData selectedCert;

	public EditText phoneEdit, authCodeEdit;
	public TextView venderText;
	/**
	 * Carrier letter "S", "K" or "L", set only by the carrier popup; together with mvnoFlag it
	 * picks the mobilecom digit in getEncData.
	 */
	public String venderCode;
	public Button requestButton;
	/**
	 * While true, an empty certificate list shows the import layout in chkEmptyCertify; while
	 * false, onResume refreshes the adapter.
	 */
	public boolean isCheckList = true;
	/**
	 * "Y" when the chosen carrier entry is one of the last three popup rows, otherwise "N".
	 */
	public String mvnoFlag = "N";
	public BGNpkiMod npki;
	/**
	 * Chooses the panels in setAuthView: "2" shows certificate only, "3" or "5" SMS only, and "4",
	 * the default, shows both choices with SMS preselected.
	 */
	public String authType = "4";

	public String mMobileSSN;
	public String mAccountOwner; //예금주
	public String mCstPlatform;
	public String mPaykey;

	public TextView smsAdviceText;

	/**
	 * Reply map from the last successful SMS request; stays null until one succeeds, which keeps
	 * the next button disabled, and supplies LGD_TID to the payment fragment.
	 */
	public Map<String, Object> authResult = null;

	/**
	 * Static wrapper so the anonymous title-bar listener can leave this screen through the base
	 * class back-stack call.
	 */
	public static void goBack(FMMallSecuritySelect fmMallSecuritySelect) {
		fmMallSecuritySelect.popBackStackWithRetry();
	}

	/**
	 * Builds the request map at call time, so the phone number and carrier read are the ones on
	 * screen when the request button is tapped.
	 */
	public static HashMap getHashKeyFor(FMMallSecuritySelect mSecuritySelect) {
		return mSecuritySelect.getHashKey();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		/* 전달받은 인자 세팅 */
		super.onCreate(savedInstanceState);
		Bundle extra = getArguments();

		// Expects the caller to have set an arguments bundle with these five keys; mobilessn,
		// accountowner and LGD_MID end up inside the encrypted payload, and mPaykey and
		// cst_platform go to GetMobileAuth.
		LGD_MID = extra.getString("LGD_MID");
		mMobileSSN = extra.getString("mobilessn");
		mAccountOwner = extra.getString("accountowner");
		mCstPlatform = extra.getString("cst_platform");
		mPaykey = extra.getString("mPaykey");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* 뷰의 생성 처리 */

		npki = new BGNpkiMod();
		// The list must exist before setAuthView runs, because its certificate branch calls
		// chkEmptyCertify, which reads list.size().
		list = new ArrayList<>();
		list = Utils.getUseAbleCertifyList(npki, list);

		rootView = inflater.inflate(R.layout.fm_xpay_mall_security_select, container, false);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 상위 프래그먼트에게 이벤트 전달 받지 않기위한 블로킹.
				return true;
			}
		});
		TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(Color.TRANSPARENT);

		titleBar.setStyle(2, MainActivity.mContext.getString(R.string.nomal_account_pay), 5);
		// 오른쪽 버튼 리스너 등록
		titleBar.setRightButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				// Looks up the payment fragment by tag and only asks it to handle back when it is
				// present and visible.
				FMXPayOldPay pay = (FMXPayOldPay) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("xpay_old_pay_view");
				if(pay != null && pay.isVisible()) {
					pay.backKeyPress();
				}
			}
		});

		titleBar.setLeftButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				goBack(FMMallSecuritySelect.this);
			}
		});
		selSmsLayout = (RelativeLayout) rootView.findViewById(R.id.sel_sms_layout);
		smsAuthLayout = (LinearLayout) rootView.findViewById(R.id.sms_auth_layout);
		selCertifyLayout = (RelativeLayout) rootView.findViewById(R.id.sel_certify_layout);
		certifyAuthLayout = (RelativeLayout) rootView.findViewById(R.id.auth_certify_layout);

		smsSelectIcon = (ImageView) rootView.findViewById(R.id.sel_sms_auth);
		certifySelectIcon = (ImageView) rootView.findViewById(R.id.sel_certify_auth);
		authCodeEdit = (EditText) rootView.findViewById(R.id.auth_et_p2_certify);

		phoneEdit = (EditText) rootView.findViewById(R.id.join_edt_phoneNum);
		// Caps the field at 13 characters, the length of a hyphenated number such as
		// 010-1234-5678.
		phoneEdit.setFilters(new InputFilter[]{new CustomInputFilter(13)});
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Once the hyphenated number reaches 13 characters the keyboard is hidden; the
				// button check runs on every change either way.
				if (phoneEdit != null && null != phoneEdit.getText() && 13 == StringHelpers.getEditTextLength(phoneEdit)) {
					//키보드 숨김
					InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(MainActivity.mContext.INPUT_METHOD_SERVICE);
					if (imm != null) {
						if (phoneEdit != null) {
							imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
						}
					}
				}
				setBottomBtnCheck();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		requestButton = (Button) rootView.findViewById(R.id.auth_btn_p2_request);

		selSmsLayout.setOnClickListener(this);
		selCertifyLayout.setOnClickListener(this);

		emptyCertifyLayout = (LinearLayout) rootView.findViewById(R.id.empty_certify);
		noEmptyCertifyLayout = (LinearLayout) rootView.findViewById(R.id.no_empty_certify);
		venderText = (TextView) rootView.findViewById(R.id.join_tv_vender);
		smsAdviceText = (TextView) rootView.findViewById(R.id.auth_tv_sms_advice_text);

		// With no carrier chosen yet the placeholder prompt is shown; otherwise the label is
		// rebuilt from venderCode and mvnoFlag.
		if(!Utils.isEmpty(venderCode)) {
			if("S".equals(venderCode)) {
				if("Y".equals(mvnoFlag)) {
					venderText.setText(getString(R.string.sk_mvno));
				} else {
					venderText.setText(getString(R.string.sk));
				}
			} else if("K".equals(venderCode)) {
				if("Y".equals(mvnoFlag)) {
					venderText.setText(getString(R.string.kt_mvno));
				} else {
					venderText.setText(getString(R.string.ktf));
				}
			} else if("L".equals(venderCode)) {
				if("Y".equals(mvnoFlag)) {
					venderText.setText(getString(R.string.lgu_mvno));
				} else {
					venderText.setText(getString(R.string.lgu));
				}
			}
		}
		else {
			venderText.setText(MainActivity.mContext.getString(R.string.vender_Select));
		}

		String smsAdviceStr = MainActivity.mContext.getString(R.string.certi_auth_select_contnet);
		smsAdviceText.setText(smsAdviceStr);
		venderText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.VENDER, null);
				dialog.show(getFragmentManager(), "dialog");

				dialog.setOnItemClickListener(new PopupDialog.onItemClickListener() {
					@Override
					public void onItemClick(DialogInterface dialog, int position) {
						// Rows 0 to 2 and rows 3 to 5 map to the same three carrier letters, e.g.
						// row 4 gives "S" with mvnoFlag "Y"; an unknown row returns before either
						// field changes.
						if (0 == position) {
							venderCode = "L";
							venderText.setText(getString(R.string.lgu));
						} else if (1 == position) {
							venderCode = "S";
							venderText.setText(getString(R.string.sk));
						} else if (2 == position) {
							venderCode = "K";
							venderText.setText(getString(R.string.ktf));
						} else if (3 == position) {
							venderCode = "L";
							venderText.setText(getString(R.string.lgu_mvno));
						} else if (4 == position) {
							venderCode = "S";
							venderText.setText(getString(R.string.sk_mvno));
						} else if (5 == position) {
							venderCode = "K";
							venderText.setText(getString(R.string.kt_mvno));
						} else {
							return;
						}

						if (position >= 3) {
							mvnoFlag = "Y";
						} else {
							mvnoFlag = "N";
						}
					}
				});
			}
		});

		requestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless isDataValidCheck passes; it shows its own error popup
				// when it fails.
				if (isDataValidCheck()) {
					requestButton.setText(getString(R.string.re_auth_req));
					// Clearing the code fires its text watcher, so the next button is re-checked
					// before the new reply arrives.
					authCodeEdit.setText("");

					GetMobileAuth getMobAuths = new GetMobileAuth(MainActivity.mContext, mPaykey, mCstPlatform, getHashKeyFor(FMMallSecuritySelect.this), new OnAsynTaskResult() {
						@Override
						public void onTaskCompleted(Map<String, Object> resultMap) {
							// Storing the reply is what lets setBottomBtnCheck enable the next
							// button once a code is entered.
							authResult = resultMap;
							//키보드 숨김
							InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(MainActivity.mContext.INPUT_METHOD_SERVICE);
							if (imm != null) {
								if (phoneEdit != null) {
									imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
								}
							}

							if (phoneEdit != null) {
								phoneEdit.clearFocus();
							}
							if (authCodeEdit != null) {
								authCodeEdit.setEnabled(true);
							}
						}

						@Override
						public void onTaskFail(Map<String, Object> resultMap) {
							// On failure the server message under LGD_RESULTMSG is shown in the
							// standard alert popup.
							String errMsg = Utils.getString(resultMap, "LGD_RESULTMSG");
							isErrorCheck(errMsg);
						}
					});
					getMobAuths.execute();
				}
			}
		});

		certifyButton = (CommonBtnBottom) rootView.findViewById(R.id.auth_empty_certify);
		certifyButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_CERTIFICATES, MainActivity.mContext.getString(R.string.certificate_import_short), true, new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				//키보드 숨김
				InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(MainActivity.mContext.INPUT_METHOD_SERVICE);
				if (imm != null) {
					if (phoneEdit != null) {
						imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
					}
				}
				Bundle args = new Bundle();
				// Tells the certificate import screen which screen opened it and that it runs in
				// the xpay flow.
				args.putString("before_tag", "xpay_mall_atuh_select");
				args.putString("type","xpay");
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "certificate_main", args);
			}
		});

		nextButton = (CommonBtnBottom) rootView.findViewById(R.id.btn_next);
		nextButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW, MainActivity.mContext.getString(R.string.next), false, new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				//키보드 숨김
				InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(MainActivity.mContext.INPUT_METHOD_SERVICE);
				if (imm != null) {
					if (phoneEdit != null) {
						imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
					}
				}
				// Only the SMS path is handled here; with certificates selected this button is
				// hidden and a list item is tapped instead.
				if (smsSelectIcon.isSelected()) {
					FMXPayOldPay pay = (FMXPayOldPay) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("xpay_old_pay_view");
					// The transaction id from the SMS reply and the typed or received code go to
					// the payment fragment, which then runs its second step flagged as phone auth.
					pay.setMobileAuthData(Utils.getString(authResult, "LGD_TID"), authCodeEdit.getText().toString());
					pay.setSendPayReqStep2(FMXPayOldPay.LGD_PKIFLAG_PHONE_AUTH);
				}
			}
		});

		smsSelectIcon.setSelected(true);
		// Hides the certificate import button because SMS starts as the selected method.
		rootView.findViewById(R.id.auth_empty_certify).setVisibility(View.GONE);

		// Registers this screen as the activity's SMS listener so an incoming code fills the field
		// directly.
		if (MainActivity.mContext != null) {
			((MainActivity) MainActivity.mContext).setonReceiver(new SmsReceiver.onSmsReceiver() {
				@Override
				public void receiveSms(String message) {
					try {
						nextButton.setEnabled(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Setting the text runs the code watcher, which re-checks the next button, so
					// it stays enabled only if authResult is already set.
					authCodeEdit.setText(message);
				}
			});
		}

		authCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every code change re-evaluates the next button, so clearing the field disables
				// it again.
				setBottomBtnCheck();

			}

			@Override
			public void afterTextChanged(Editable s){
			}
		});
		// Order matters: setAuthView sets the selection, setRefreshList reloads certificates and
		// calls chkEmptyCertify, and setBottomBtnCheck starts the next button disabled while
		// authResult is null.
		setAuthView();
		setRefreshList();
		setBottomBtnCheck();

		return rootView;
	}

	/**
	 * sms 데이터 유효성 체크
	 */
	public boolean isDataValidCheck() {
		// 휴대폰 번호 입력 길이 체크
		if (StringHelpers.getEditTextLength(phoneEdit) > 0 ) {
			// Checks run in order: a non-empty phone number, then a valid number, then a chosen
			// carrier; an invalid number is also cleared and refocused.
			if (Utils.isValidCellPhoneNumber(phoneEdit.getText().toString())) {
				if (Utils.isEmpty(venderCode)) {
					isErrorCheck(MainActivity.mContext.getString(R.string.error_empty_vender));
					return false;
				}
			} else {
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
	 * 오류메시지 안내
	 */
	public void isErrorCheck(String errMsg) {
		// Builds a one-button alert with no negative label; the positive button just dismisses it.
		String negative = null;
		PopData data = new PopData(-1, "알림", errMsg,
				MainActivity.mContext.getString(R.string.confirmation), negative, null, true);
		PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
		dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
			@Override
			public void Negative(DialogInterface dialog, int which) {
			}

			@Override
			public void Positive(DialogInterface dialog, int which) {
				if (null != dialog) {
					dialog.dismiss();
				}
			}
		});
		dialog.show(getFragmentManager(), "dialog");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		/* 뷰의 클릭 이벤트 처리 */
		int id = v.getId();

		// Switching to SMS swaps the bottom buttons and panels back; switching to certificates
		// leaves the button swap to chkEmptyCertify.
		if (id == R.id.sel_sms_layout) {
			//문자 인증
			smsSelectIcon.setSelected(true);
			certifySelectIcon.setSelected(false);
			nextButton.setVisibility(View.VISIBLE);
			certifyButton.setVisibility(View.GONE);
			smsAuthLayout.setVisibility(View.VISIBLE);
			certifyAuthLayout.setVisibility(View.GONE);
		} else if (id == R.id.sel_certify_layout) {
			//공인인증서 인증
			smsSelectIcon.setSelected(false);
			certifySelectIcon.setSelected(true);
			smsAuthLayout.setVisibility(View.GONE);
			certifyAuthLayout.setVisibility(View.VISIBLE);

			chkEmptyCertify();
		}
	}

	public class CustomInputFilter implements InputFilter
	{
		public final int mMax;

		public CustomInputFilter(int max) {
			this.mMax = max;
		}

		@Override
		public CharSequence filter (CharSequence source, int start, int end,
									Spanned dest, int dstart, int dend) {

			// A single typed hyphen is dropped.
			if (source.length() == 1 && "-".equals(source)) return "";

			// Room left after the replaced range is removed, e.g. 13 − (12 − 0) = 1 when 12
			// characters are present and nothing is selected.
			int keep = mMax - (dest.length() - (dend - dstart));
			if (keep <= 0) {
				return "";
			} else if (keep >= end - start) {
				// Only input that fits whole is checked against digits and hyphens; anything else
				// yields an empty result.
				Pattern ps = Pattern.compile("^[-0-9]+$");
				if(!source.equals("") && !ps.matcher(source).matches()) return "";
				return source; // keep original
			} else {
				// Input that does not fit is cut to the room left, e.g. pasting "89" with room 1
				// keeps only "8".
				keep += start;
				// Avoids ending the cut on the first half of a surrogate pair; if that leaves
				// nothing, the input is dropped.
				if (Character.isHighSurrogate(source.charAt(keep - 1))) {
					--keep;
					if (keep == start) {
						return "";
					}
				}
				return source.subSequence(start, keep);
			}
		}
		public int getMax() { return mMax; }
	}

	public void chkEmptyCertify() {
		if (certifySelectIcon.isSelected()) {
			// Acts only while the certificate option is selected; an empty list while isCheckList
			// is true shows the import layout instead of the list.
			if (list.size() == 0 && isCheckList) {
				emptyCertifyLayout.setVisibility(View.VISIBLE);
				noEmptyCertifyLayout.setVisibility(View.GONE);
			} else {
				emptyCertifyLayout.setVisibility(View.GONE);
				noEmptyCertifyLayout.setVisibility(View.VISIBLE);
			}
			// In certificate mode the import button replaces the next button.
			nextButton.setVisibility(View.GONE);
			certifyButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When isCheckList is false the current adapter is redrawn on return to this screen, before
	 * the base class resume.
	 */
	@Override
	public void onResume() {
		/* 뷰의 제시작 처리 */
		if (!isCheckList) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		super.onResume();
	}


	private HashMap<String, String> getHashKey() {
		HashMap<String, String> param = new HashMap<>();

		// LGD_ENCDATA is encrypted anew on each call from the current phone and carrier fields.
		param.put("LGD_PAYKEY", mPaykey);
		param.put("mCstPlatform", mCstPlatform);
		param.put("LGD_ENCDATA", getEncData());
		return param;
	}

	private String getEncData() {
		String mobileCom = "";
		// Hyphens added while typing are removed, e.g. "010-1234-5678" becomes "01012345678".
		String phoneNum = phoneEdit.getText().toString().replace("-", "");

		StringBuffer buf = new StringBuffer();
		buf.append("mobilessn=" + mMobileSSN);
		buf.append("&accountowner=" + mAccountOwner);
		buf.append("&mobilenum=" + phoneNum);

		// Carrier digit: S gives 1, K gives 2, L gives 3, each plus 4 when mvnoFlag is "Y", e.g. K
		// with "Y" gives "6"; with no carrier the field stays empty.
		if ("S".equals(venderCode)) {
			mobileCom = "Y".equals(mvnoFlag) ? "5" : "1";
		} else if ("K".equals(venderCode)) {
			mobileCom = "Y".equals(mvnoFlag) ? "6" : "2";
		} else if ("L".equals(venderCode)) {
			mobileCom = "Y".equals(mvnoFlag) ? "7" : "3";
		}

		buf.append("&mobilecom=" + mobileCom);
		buf.append("&LGD_COPAYYN=Y");
		buf.append("&LGD_MID=" + LGD_MID);

		// The assembled string has the form
		// mobilessn=...&accountowner=...&mobilenum=...&mobilecom=...&LGD_COPAYYN=Y&LGD_MID=...
		// before encryption.
		String result = HybridEnc(buf.toString(), "00");
		return result;
	}

	private String HybridEnc(String szData, String szBankCode) {

		Xcryptograph x = new Xcryptograph();
		String szResult;
		byte[] init_vector = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
		// Key material is the string stored under the given bank code in Define's map, turned into
		// bytes.
		byte[] bankCert = ((String) Define.getHashMapBankCode().get(szBankCode)).getBytes();
		// The payload is encoded as euc-kr and encrypted with the fixed vector and the looked-up
		// key material.
		szResult = x.hybridEncEx(szData, init_vector, bankCert, 0, "euc-kr");
		return szResult;
	}

	public void setAuthView() {
		// Each branch sets both selection icons and the panels together so the visible panel
		// matches the selected method.
		if ("2".equals(authType)) {
			smsSelectIcon.setSelected(false);
			certifySelectIcon.setSelected(true);
			selSmsLayout.setVisibility(View.GONE);
			smsAuthLayout.setVisibility(View.GONE);
			selCertifyLayout.setVisibility(View.VISIBLE);
			certifyAuthLayout.setVisibility(View.VISIBLE);
			certifyButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
			chkEmptyCertify();
		} else if ("3".equals(authType) || "5".equals(authType)) {
			smsSelectIcon.setSelected(true);
			certifySelectIcon.setSelected(false);
			selSmsLayout.setVisibility(View.VISIBLE);
			smsAuthLayout.setVisibility(View.VISIBLE);
			selCertifyLayout.setVisibility(View.GONE);
			certifyAuthLayout.setVisibility(View.GONE);
			certifyButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
		} else if ("4".equals(authType)) {
			smsSelectIcon.setSelected(true);
			certifySelectIcon.setSelected(false);

			selSmsLayout.setVisibility(View.VISIBLE);
			smsAuthLayout.setVisibility(View.VISIBLE);
			selCertifyLayout.setVisibility(View.VISIBLE);
			certifyAuthLayout.setVisibility(View.GONE);
		}
	}

	public void setBottomBtnCheck() {
		// Enabled only when a request has succeeded, SMS is selected and a code is present.
		if(null != authResult && smsSelectIcon.isSelected() && !StringHelpers.isEditTextEmpty(authCodeEdit)) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	/**
	 * 리스트 새로고침 하는 부분
	 */
	public void setRefreshList() {
		// Rereads usable certificates from storage and builds a fresh adapter, replacing the list
		// and adapter fields.
		npki = new BGNpkiMod();
		list = new ArrayList<>();
		list = Utils.getUseAbleCertifyList(npki, list);


		certListView = (ExpandableHeightListView) rootView.findViewById(R.id.cert_list);
		/**************************************************************************
		 * 인증서 리스트를 화면에 표시하기 위해 어뎁터를 생성한다.
		 * **************************************************************************/
		adapter = new CertAdapter(MainActivity.mContext);

		certListView.setExpanded(true);

		adapter.setList(list);
		certListView.setAdapter(adapter);

		certListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// Reads the item from the field adapter, not from the listener's parameter of the
				// same name.
				selectedCert = (CertData) FMMallSecuritySelect.this.adapter.getItem(position);
				Bundle args = new Bundle();
				args.putInt("position", position);
				args.putString("subject", selectedCert.getSubject_name());
				args.putString("issuer", selectedCert.getIssuer_name());
				args.putString("expire_date", selectedCert.getExpire_date());
				args.putString("keyPath", selectedCert.getKeyPath());
				args.putString("cerPath", selectedCert.getCertPath());
				// Hands the certificate details, its list position and inputSsn to the certificate
				// auth fragment in the xpay flow.
				args.putString("inputSsn", inputSsn);
				args.putString("type", "xpay");


				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_certi_auth", args, false);
			}
		});
        // Re-evaluated after the reload so the empty or filled certificate layout matches the new
        // list.
        chkEmptyCertify();
	}
}
