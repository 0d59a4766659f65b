/*
 * Runs one account-transfer payment screen: bank, owner name and ID number are entered in ordinary
 * text fields and in secure keypads, and the pay button is enabled only while btnInputCheck finds
 * every required value present. Pressing pay goes through setSendPayReqStep1 and
 * setSendPayReqStep2, which choose from LGD_SERVICEMALLTYPE, the bank code and the bank's
 * spare-auth type whether to open a certificate, security-card, OTP or selection fragment, call
 * getBankInfo, or go straight to getConnectPayReqStepEnd. Authentication results come back into
 * the public fields through the setters, and setSendPayReqStep3 can resume the flow with them.
 * getHashPay builds the request map, with getEncData placing the account data in a string that is
 * encrypted in two layers and can be signed. The fields mNetworkResult, XPayAbleBankData and
 * selectBankPosition are shared by nearly every method, and the two *NetworkAble flags block a
 * second request while one is still running.
 */
package com.priralio.xpay.fragmentview;

import app.text.StringHelpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.security.SecurityKeyPadData;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;
import com.priralio.xpay.network.asynctask.AsyncMTransferTask;
import com.priralio.xpay.network.asynctask.GetPayInfoTask;
import com.priralio.xpay.network.asynctask.GetPayTask;
import com.priralio.xpay.network.asynctask.GukminInfoTask;
import com.priralio.xpay.network.asynctask.PayEndReturnAsync;
import com.priralio.xpay.utils.Define;
import com.priralio.xpay.utils.XPayBankInfo;
import com.priralio.xpay.utils.XPayUtil;
import com.lormerex.issacweb.IssacWebAPI;
import com.lormerex.issacweb.Signature;
import com.lormerex.issacweb.Xcryptograph;
import com.lormerex.issacweb.cert.Authenticate;
import com.lormerex.issacweb.cert.Certificate;
import com.lormerex.issacweb.key.PrivateKey;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Nearly all state is in public fields so that code outside this class can read and set it, and
 * the static helpers below let anonymous listeners reach the private methods through
 * FMXPayOldPay.this.
 */
public class FMXPayOldPay extends BaseFragment {
	public static final String LGD_CLIENT_TYPE = "android";
	/**
	 * Values for LGD_PKIFLAG, which is sent inside the encrypted payload; only "3" (phone auth)
	 * makes getEncData append MAUTH_TID and MAUTH_NO.
	 */
	public static String LGD_PKIFLAG_NOT_AUTH = "0";
	public static String LGD_PKIFLAG_CERTI_AUTH = "1";
	public static String LGD_PKIFLAG_PHONE_AUTH = "3";
	/**
	 * Mall-auth levels worked out in setSendPayReqStep1, which only ever produces NOT, CERT or
	 * SELCT.
	 */
	public static int MALL_AUTH_NOT = 0;
	public static int MALL_AUTH_CERT = 1; // cert
	public static int MALL_AUTH_CERT_ALL = 2; // current not use
	public static int MALL_AUTH_SELCT = 3;
	public static int MALL_AUTH_TWO_CHANNELA = 4; // current not use
	/**
	 * Compared against XPayBankInfo.getAuthTypeGetSpareAuthType(); "1" means the bank fixes the
	 * second factor through LGD_SECTYPE, and "2" means the user chooses it through security_type.
	 */
	public static String SPARE_AUTH_NOT = "0";
	public static String SPARE_AUTH_BANK_SELECT = "1";
	public static String SPARE_AUTH_USER_SELECT = "2";
	/**
	 * Keypad indices used with mRaonKeypad; each one must match the position of its KeyPadSetting
	 * in the array built by setKeyPadSetting.
	 */
	public static final int KEYPAD_BANK_NUM = 0;
	public static final int KEYPAD_BANK_PW = 1;
	public static final int KEYPAD_BANK_SSN_LAST = 2;
	public static final int KEYPAD_BANK_BUSINESS_SSN_1 = 3;
	public static final int KEYPAD_BANK_BUSINESS_SSN_2 = 4;
	public static final int KEYPAD_BANK_BUSINESS_SSN_3 = 5;

	/**
	 * Variable
	 */
	public String ATA_SCHEME_NAME;
	public String ATA_USER_YN;
	/**
	 * Becomes true in onResume when it takes over ApplicationBase.flagGuard, and is given back to
	 * the global flag in onPause.
	 */
	public boolean isflagguard = false;

	/**
	 * Starts as "0", but onCreate overwrites it with the XPAY_REDIRECT_TYPE argument whether or
	 * not that argument exists.
	 */
	public String redirectType = "0";
	public String redirectUrl;
	public String cst_platform;
	public String paykey;
	public ArrayList<String> shopAbleBankList = null; // 상점에서 지원하는 각 은행정보
	public ArrayList<XPayBankInfo> XPayAbleBankData;
	/**
	 * -1 means no bank is chosen; btnInputCheck then keeps the pay button off, and the step
	 * methods return early.
	 */
	public int selectBankPosition = -1;

	/**
	 * mNetworkResult holds the payment info (amount, product, mall type, PKI challenge, bank
	 * list); bankInfoResult holds the getBankInfo reply that supplies LGD_SECRAND and LGD_SECTYPE
	 * to getEncData.
	 */
	public HashMap<String, Object> mNetworkResult;
	public HashMap<String, Object> bankInfoResult;

	/**
	 * Set by setSendPayReqStep2 and setSendPayReqStep3 before getEncData reads it.
	 */
	public String LGD_PKIFLAG = "0";
	public String mobileAuthTid = "";
	public String mobileAuthNO = "";
	public String security_type = "";
	/**
	 * doble enc need certi data
	 */
	public boolean tempServicemallType;
	/**
	 * When true, getEncData signs the payload with the certificate at mCertiFilePath and the key
	 * at mCertiPriKeyPath, unlocked with mCertiPin; setCertiFileData sets it to true and
	 * setSendPayReqStep3 sets it again.
	 */
	public SecurityKeyPadData mCertiPin = null;
	public String mCertiPriKeyPath = null;
	public String mCertiFilePath = null;
	public String security_serial = "";
	/**
	 * Second-factor values filled in by setOTPNo and setSecurityCardNo; getEncData appends their
	 * plain text as secvalue, the two card parts joined with nothing between them.
	 */
	public SecurityKeyPadData otp_pass;
	public SecurityKeyPadData security_pass1;
	public SecurityKeyPadData security_pass2;

	/**
	 * View
	 */
	public TextView tvGoodsName;
	public TextView tvGoodsPrice;
	public TextView tvBankName;
	public TextView tvBankTime;
	public EditText etOldPayOwnerName;
	public LinearLayout llSSNSelect;
	public LinearLayout llSSNInput;
	public LinearLayout llCorpBankSSNInput;
	public EditText etOldPaySSNFirst;
	public Button btnSSN;
	public Button btnBSSN;
	public CommonBtnBottom btnNext;

	/**
	 * True only when onCreate got no network data and had to fetch it; the bank-name tap opens the
	 * bank list popup only in that case.
	 */
	public boolean isChangeBankFlag = false;
	/**
	 * Switches between personal and business ID entry. Business entry is allowed only when the
	 * selected bank's coflag is "Y"; otherwise the user sees an error popup and the current mode
	 * stays.
	 */
	public OneShotClickListener btnSSNClickListener = new OneShotClickListener() {
		@Override
		public void onClicked(final View v) {
			//키보드 닫기
			int viewID = v.getId();
			InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is closed first so it does not stay over the secure keypad panels
			// that are shown next.
			if (imm != null && etOldPaySSNFirst != null) {
				imm.hideSoftInputFromWindow(etOldPaySSNFirst.getWindowToken(), 0);
			}
			switch (viewID) {
				case R.id.oldpay_btn_ssn: {
					mRaonKeypad.AllCloseKeyPad(true);
					btnSSN.setSelected(true);
					btnBSSN.setSelected(false);
					llSSNInput.setVisibility(View.VISIBLE);
					llCorpBankSSNInput.setVisibility(View.GONE);
					break;
				}
				case R.id.oldpay_btn_bssn: {
					// The business button needs a selected bank, because the coflag check reads
					// XPayAbleBankData at selectBankPosition.
					if(selectBankPosition < 0){
						return;
					}
					if(XPayAbleBankData == null || XPayAbleBankData.get(selectBankPosition) == null){
						return;
					}
					String coFlag = XPayAbleBankData.get(selectBankPosition).getCoflag();
					if ("Y".equals(coFlag)) {
						mRaonKeypad.AllCloseKeyPad(true);
						btnSSN.setSelected(false);
						btnBSSN.setSelected(true);
						llSSNInput.setVisibility(View.GONE);
						llCorpBankSSNInput.setVisibility(View.VISIBLE);
					} else {
						String errMsg = MainActivity.mContext.getString(R.string.unuseable_bssn_bank);
						showErrorMessage(FMXPayOldPay.this, errMsg, false);
					}
					break;
				}
				// Taps from any other view return without re-checking input.
				default:return;
			}
			// Changing the mode changes which ID fields btnInputCheck requires, so the pay button
			// state is worked out again.
			isBtnInputValid(FMXPayOldPay.this);
		}
	};
	/**
	 * Shared by the name and ID text fields; when either gains focus every secure keypad closes,
	 * and the close is done again 100 ms later, after the UI events already queued have run.
	 */
	public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				mRaonKeypad.AllCloseKeyPad(true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mRaonKeypad.AllCloseKeyPad(true);
					}
				}, 100);
			}
		}
	};

	public RaonKeypad mRaonKeypad;

	/**
	 * These static helpers only forward to the instance methods of the fragment passed in.
	 */
	public static void showErrorMessage(FMXPayOldPay onlinePay, String errMsg, boolean isClosePayment) {
		onlinePay.ErrorPopupMessage(errMsg, isClosePayment);
	}

	public static void closeAllKeyPads(FMXPayOldPay onlinePay) {
		onlinePay.CloseKeyPadAll();
	}

	public static void runPayReqStepEnd(FMXPayOldPay onlinePay) {
		onlinePay.getConnectPayReqStepEnd();
	}

	public static void showErrorFinishPopup(FMXPayOldPay onlinePay) {
		onlinePay.ErrorPopupFinish();
	}

	public static boolean isBtnInputValid(FMXPayOldPay onlinePay) {
		return onlinePay.btnInputCheck();
	}

	/**
	 * Re-entry guards: each becomes false when its request starts and true again when the request
	 * fails, or later as described at each request.
	 */
	public boolean isPayReqNetworkAble = true;
	public boolean isBankNetworkAble = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fm_xpay_old_pay, container, false);
		// Returning true consumes every touch that reaches the root, so it does not pass to views
		// lying under this fragment.
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		tvGoodsName = root.findViewById(R.id.oldpay_tv_goodsName);
		tvGoodsPrice = root.findViewById(R.id.oldpay_tv_goods_price);
		tvBankName = root.findViewById(R.id.oldpay_tv_pay_bank);
		tvBankName.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				// The bank list popup opens only when there are banks and the bank may be changed
				// (isChangeBankFlag).
				if (XPayAbleBankData != null && XPayAbleBankData.size() > 0) {
					if (isChangeBankFlag) {
						XPayUtil.BankListPopup(XPayAbleBankData, tvBankName, new PopupDialog.onItemClickListener() {
							@Override
							public void onItemClick(DialogInterface dialog, int position) {
								selectBankPosition = position;
								tvBankName.setText(XPayAbleBankData.get(position).getBankName());
								// initView rebuilds the bank list from mNetworkResult and applies
								// the new bank's coflag rules, such as hiding the business option.
								initView(mNetworkResult);
								if (mRaonKeypad != null) {
									mRaonKeypad.AllCloseKeyPad(true);
								}
								// Warns right away when the chosen bank does not take business ID
								// numbers.
								if(!"Y".equals(XPayAbleBankData.get(selectBankPosition).getCoflag())){
									FMXPayOldPay.showErrorMessage(FMXPayOldPay.this, MainActivity.mContext.getString(R.string.unuseable_bssn_bank), false);
								}
							}
						});
					}
				}
			}
		});
		tvBankTime = root.findViewById(R.id.oldpay_tv_pay_bank_time);
		etOldPayOwnerName = root.findViewById(R.id.oldpay_edt_name);
		llSSNSelect = root.findViewById(R.id.oldpay_ll_ssn_select);
		llSSNInput = root.findViewById(R.id.oldpay_ll_ssn_input);
		llCorpBankSSNInput = root.findViewById(R.id.oldpay_ll_bssn_input);
		btnSSN = root.findViewById(R.id.oldpay_btn_ssn);
		btnBSSN = root.findViewById(R.id.oldpay_btn_bssn);
		btnSSN.setOnClickListener(btnSSNClickListener);
		btnBSSN.setOnClickListener(btnSSNClickListener);

		etOldPaySSNFirst = root.findViewById(R.id.oldpay_edt_ssn_first);
		etOldPaySSNFirst.setOnFocusChangeListener(focusChangeListener);
		etOldPaySSNFirst.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = s.length();
				// When the first ID part reaches 6 characters (for example "900101"), the secure
				// keypad for the last part opens, but only if that part is still empty.
				if (length == 6) {
					if (Utils.isEmpty(mRaonKeypad.getSecuData(KEYPAD_BANK_SSN_LAST))) {
						mRaonKeypad.showDalleRiaKeyPad(KEYPAD_BANK_SSN_LAST);
					}
				}
				isBtnInputValid(FMXPayOldPay.this);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etOldPaySSNFirst.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Next on the keyboard clears focus and, 100 ms later, hides the soft keyboard and
				// opens the ID-last keypad if it is empty. Returning true consumes every editor
				// action, not just Next.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					etOldPaySSNFirst.clearFocus();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm != null && etOldPaySSNFirst != null) {
								imm.hideSoftInputFromWindow(etOldPaySSNFirst.getWindowToken(), 0);
							}
							if (Utils.isEmpty(mRaonKeypad.getSecuData(KEYPAD_BANK_SSN_LAST))) {
								if (mRaonKeypad != null) {
									mRaonKeypad.showDalleRiaKeyPad(KEYPAD_BANK_SSN_LAST);
								}
							}
						}
					}, 100);
				}
				return true;
			}
		});
		// The owner name is capped at 30 characters by the IFMaxLength filter, which shows
		// maxLengthChk when the cap is hit.
		final int MAX_ACCOUNT_NUM_LENGTH = 30;
		final String maxLengthChk = String.format(MainActivity.mContext.getString(R.string.limited_length_up), "31");
		etOldPayOwnerName.setFilters(new IFMaxLength(MainActivity.mContext, etOldPayOwnerName, maxLengthChk, MAX_ACCOUNT_NUM_LENGTH, null).getFilter());
		etOldPayOwnerName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text longer than 30 characters skips the re-check.
				if (etOldPayOwnerName != null && etOldPayOwnerName.length() > 30) {
					return;
				}
				isBtnInputValid(FMXPayOldPay.this);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etOldPayOwnerName.setOnFocusChangeListener(focusChangeListener);
		etOldPayOwnerName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Next on the name field hides the keyboard and then, 100 ms later, moves to the
				// first empty ID input of the current mode: the text field for personal, or
				// business keypad part 1.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					if (etOldPayOwnerName != null) {
						etOldPayOwnerName.clearFocus();
					}
					InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null && etOldPayOwnerName != null) {
						imm.hideSoftInputFromWindow(etOldPayOwnerName.getWindowToken(), 0);
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (btnSSN.isSelected()) {
								if (StringHelpers.isEditTextEmpty(etOldPaySSNFirst)) {
									etOldPaySSNFirst.requestFocus();
									InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
									if (imm != null) {
										imm.showSoftInput(etOldPaySSNFirst, 0);
									}
								}
							} else if (btnBSSN.isSelected()) {
								if (Utils.isEmpty(mRaonKeypad.getSecuData(KEYPAD_BANK_BUSINESS_SSN_1))) {
									mRaonKeypad.showDalleRiaKeyPad(KEYPAD_BANK_BUSINESS_SSN_1);
								}
							}
						}
					}, 100);
				}
				return true;
			}
		});
		TitleBar titleBar = root.findViewById(R.id.titleBar);
		// The title bar's right button asks through backKeyPress whether to stop the payment.
		titleBar.setStyle(0, MainActivity.mContext.getString(R.string.nomal_account_pay), 5);
		titleBar.setRightButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				backKeyPress();
			}
		});
		btnNext = root.findViewById(R.id.common_btn);
		// Pay closes every keypad before checking, so all input is complete; the flow starts at
		// step 1 only when btnInputCheck passes.
		btnNext.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_JOIN, MainActivity.mContext.getResources().getString(R.string.pay_ok), true, new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				closeAllKeyPads(FMXPayOldPay.this);
				boolean isValue = isBtnInputValid(FMXPayOldPay.this);
				if (isValue) {
					setSendPayReqStep1();
				}
			}
		});
		// The keypads must exist before initView runs, because initView and btnInputCheck call
		// mRaonKeypad.
		setKeyPadSetting(root);
		if (mNetworkResult != null) {
			initView(mNetworkResult);
		}
		// When the bank cannot be changed, the bank field gets the plain gray background.
		if (isChangeBankFlag) {
		} else {
			tvBankName.setBackgroundResource(R.drawable.btn_line_gray_normal);
		}
		// Runs once after the first layout: it gives the bottom layout a top margin equal to the
		// height of the v_margin view, removes itself so it does not run on later layouts, and
		// re-checks input.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				View view = root.findViewById(R.id.v_margin);
				RelativeLayout bottomLayout = root.findViewById(R.id.pattern_rl_bottom);
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
				param.topMargin = view.getHeight();
				bottomLayout.setLayoutParams(param);
				root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				isBtnInputValid(FMXPayOldPay.this);
			}
		});
		return root;
	}

	/**
	 * Fills the screen from a payment-info map: the bank list is rebuilt and filtered by the
	 * shop's list, the product and price are shown (for example amount "50000" goes through
	 * Utils.makeMoneyType and gets the won string added), ID entry is reset to personal mode, and
	 * the personal/business selector is shown or hidden. A null map leaves everything as it was.
	 */
	public void initView(Map<String, Object> map) {
		if (map == null) {
			return;
		}
		XPayAbleBankData = XPayUtil.getBankListInfo(MainActivity.mContext, map);
		XPayAbleBankData = XPayUtil.getUseAbleBankList(XPayAbleBankData, shopAbleBankList);
		int bankCount = XPayAbleBankData.size();
		// With exactly one usable bank it is chosen automatically; with more, the current
		// selectBankPosition is kept.
		if (bankCount == 1) {
			selectBankPosition = 0;
		}
		tvGoodsName.setText(Utils.getString(map, "LGD_PRODUCTINFO"));
		String amount = Utils.getString(map, "LGD_AMOUNT");
		String price = Utils.makeMoneyType(amount);
		String won = MainActivity.mContext.getString(R.string.won);
		tvGoodsPrice.setText(price + won);
		String serviceCorpBankAvail = Utils.getString(map, "LGD_CORPORATEBANKAVAIL");
		btnSSN.setSelected(true);
		btnBSSN.setSelected(false);
		llSSNInput.setVisibility(View.VISIBLE);
		llCorpBankSSNInput.setVisibility(View.GONE);
		// LGD_CORPORATEBANKAVAIL of "N" hides the selector; the coflag check below can still show
		// it again for the chosen bank.
		if("N".equals(serviceCorpBankAvail)){
			llSSNSelect.setVisibility(View.GONE);
		}else{
			llSSNSelect.setVisibility(View.VISIBLE);
		}
		if (selectBankPosition >= 0) {
			String coFlag = XPayAbleBankData.get(selectBankPosition).getCoflag();
			// A bank with coflag "Y" always shows the selector; any other bank forces personal
			// mode, closes the keypads and hides the selector.
			if ("Y".equals(coFlag)) {
				llSSNSelect.setVisibility(View.VISIBLE);
			} else {
				mRaonKeypad.AllCloseKeyPad(true);
				btnSSN.setSelected(true);
				btnBSSN.setSelected(false);
				llSSNInput.setVisibility(View.VISIBLE);
				llCorpBankSSNInput.setVisibility(View.GONE);
				llSSNSelect.setVisibility(View.GONE);
				btnInputCheck();
			}
			String name = XPayAbleBankData.get(selectBankPosition).getBankName();
			tvBankName.setText(name);
			String useTime = MainActivity.mContext.getString(R.string.old_pay_use_time);
			String time = XPayAbleBankData.get(selectBankPosition).getSvcTime();
			XPayUtil.getBankListInfo(MainActivity.mContext, mNetworkResult);
			tvBankTime.setText(useTime + time);
		}
		btnInputCheck();
	}

	/**
	 * Closes every secure keypad, passing false instead of the true used elsewhere.
	 */
	public void AllCloseSecurityKeyPad(){
		mRaonKeypad.AllCloseKeyPad(false);
	}

	/**
	 * Clears what was typed into every secure keypad and closes them; the pay button is then
	 * re-checked and turns off.
	 */
	public void AllInitKeyPad(){
		if(mRaonKeypad != null){
			mRaonKeypad.AllClearKeyPad();
			mRaonKeypad.AllCloseKeyPad(false);
			btnInputCheck();
		}
	}


	/***
	 * Asks whether to stop the payment.
	 */
	public void backKeyPress() {
		// Gives the stop dialog the pay key, platform and redirect data it needs to end the
		// payment.
		PopupDialog popup = new PopupDialog(PopupDialog.DialogType.XPAY_REQ_STOP);
		popup.setXpayPaykey(paykey, cst_platform, redirectType, redirectUrl);
		popup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}

	/**
	 * Creates the secure keypad controller on the given root view with six settings, in the order
	 * of the KEYPAD_* indices, and connects its done, show and focus callbacks to the
	 * field-to-field flow and to btnInputCheck.
	 */
	public void setKeyPadSetting(View v) {
		final int MAX_ACCOUNT_NUM_LENGTH = 18;
		String ssnHint = MainActivity.mContext.getString(R.string.after_hint);
		final String maxLengthChk = String.format(MainActivity.mContext.getString(R.string.limited_length_up), MAX_ACCOUNT_NUM_LENGTH + "");
		final String passwdMaxLengthChk = String.format(MainActivity.mContext.getString(R.string.limited_length_up), "5");
		RelativeLayout balloonContainer = v.findViewById(R.id.keypadBallon);
		// Keypad settings per input field
		RaonKeypad.KeyPadSetting[] kpSetArr =
				new RaonKeypad.KeyPadSetting[] {
						new RaonKeypad.KeyPadSetting((RelativeLayout) v.findViewById(R.id.old_xpay_rl_account_num), balloonContainer, true, true, 1, 4,
								0, "", null, 17),
						new RaonKeypad.KeyPadSetting((RelativeLayout) v.findViewById(R.id.old_xpay_rl_account_pw), balloonContainer, true, false, 0,
								4, 2, "", null, 4, etOldPayOwnerName),
						new RaonKeypad.KeyPadSetting((RelativeLayout) v.findViewById(R.id.old_xpay_rl_rrn_end), balloonContainer, true, false, 0, 4,
								2, ssnHint, null, 7),
						new RaonKeypad.KeyPadSetting((RelativeLayout) v.findViewById(R.id.old_xpay_rl_corp_Num1), balloonContainer, true, true, 4, 4,
								2, "", null, 3),
						new RaonKeypad.KeyPadSetting((RelativeLayout) v.findViewById(R.id.old_xpay_rl_corp_Num2), balloonContainer, true, true, 5, 4,
								2, "", null, 2),
						new RaonKeypad.KeyPadSetting((RelativeLayout) v.findViewById(R.id.old_xpay_rl_corp_Num3), balloonContainer, true, false, 0, 4,
								2, "", null, 5)
				};
		View heightControlView = v.findViewById(R.id.v_height_control);
		mRaonKeypad = new RaonKeypad((FrameLayout) v.findViewById(R.id.keypadContainer), kpSetArr);
		mRaonKeypad.setControlView(heightControlView);
		// When a keypad finishes, the account number leads to the password keypad, and the
		// password leads to the owner name field if it is empty; any other keypad only re-checks
		// input.
		mRaonKeypad.setOnDoneListener(new RaonKeypad.OnDoneListener() {
			@Override
			public void onDone(int index) {
				switch (index) {
					case KEYPAD_BANK_NUM: {
						mRaonKeypad.showDalleRiaKeyPad(KEYPAD_BANK_PW);
						break;
					}
					case KEYPAD_BANK_PW: {
						boolean flag = StringHelpers.isEditTextEmpty(etOldPayOwnerName);
						if (flag) {
							etOldPayOwnerName.requestFocus();
							InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm != null) {
								imm.showSoftInput(etOldPayOwnerName, 0);
							}
						}
						break;
					}
					default:break;
				}
				isBtnInputValid(FMXPayOldPay.this);
			}
		});
		mRaonKeypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {
			@Override
			public void onShow() {
				isBtnInputValid(FMXPayOldPay.this);
			}
		});
		// A keypad gaining focus has its data cleared by initClear, so coming back to a field
		// means entering it again from empty.
		mRaonKeypad.setFocusChangedListener(new RaonKeypad.FocusChangedListener() {
			@Override
			public void onFocusChanged(int index) {
				mRaonKeypad.initClear(index);
				isBtnInputValid(FMXPayOldPay.this);
			}
		});
	}

	/**
	 * Decides whether the pay button is on, and returns that result. It needs a selected bank, an
	 * account number and password, and a name that is not blank after trimming. Personal mode then
	 * also needs 6 typed characters plus 7 keypad characters, and business mode needs three keypad
	 * parts whose plain-text sizes add up to 10 (for example 3+2+5). With neither mode selected,
	 * only the common fields count.
	 */
	private boolean btnInputCheck() {
		SecurityKeyPadData bankNumKey = mRaonKeypad.getSecuData(KEYPAD_BANK_NUM);
		SecurityKeyPadData bankPwKey = mRaonKeypad.getSecuData(KEYPAD_BANK_PW);
		String nameKey = etOldPayOwnerName.getText().toString();
		String etSsnKey = etOldPaySSNFirst.getText().toString();
		SecurityKeyPadData ssnKey = mRaonKeypad.getSecuData(KEYPAD_BANK_SSN_LAST);
		SecurityKeyPadData bSsnKey1 = mRaonKeypad.getSecuData(KEYPAD_BANK_BUSINESS_SSN_1);
		SecurityKeyPadData bSsnKey2 = mRaonKeypad.getSecuData(KEYPAD_BANK_BUSINESS_SSN_2);
		SecurityKeyPadData bSsnKey3 = mRaonKeypad.getSecuData(KEYPAD_BANK_BUSINESS_SSN_3);
		boolean isActive = selectBankPosition >= 0;
		if (isActive) {
			if (Utils.isEmpty(bankNumKey) || Utils.isEmpty(bankPwKey)) {
				isActive = false;
			}
			// A name made only of spaces counts as empty.
			if (Utils.isEmpty(nameKey) || Utils.isEmpty(nameKey.trim())) {
				isActive = false;
			}
		}
		if (isActive && btnSSN.isSelected()) {
			if (Utils.isEmpty(etSsnKey) || Utils.isEmpty(ssnKey) || etSsnKey.length() != 6 || ssnKey.getPlanTextSize() != 7) {
				isActive = false;
			}
		} else {
			if (isActive && btnBSSN.isSelected()) {
				if (Utils.isEmpty(bSsnKey1) || Utils.isEmpty(bSsnKey2) || Utils.isEmpty(bSsnKey3)) {
					isActive = false;
				} else {
					int sum = bSsnKey1.getPlanTextSize() + bSsnKey2.getPlanTextSize() + bSsnKey3.getPlanTextSize();
					if (sum != 10) {
						isActive = false;
					}
				}
			}
		}
		if (isActive) {
			btnNext.setEnabled(true);
		} else {
			btnNext.setEnabled(false);
		}
		return isActive;
	}

	/**
	 * set Data
	 */
	public void setMobileAuthData(String MAUTH_TID, String MAUTH_NO) {
		mobileAuthTid = MAUTH_TID;
		mobileAuthNO = MAUTH_NO;
	}

	/**
	 * type is read as "O" (OTP) or "S" (security card) by getBankInfo and getEncData; the serial
	 * goes out as secno or double_secno.
	 */
	public void setSecuritySerial(String type, String serial) {
		security_type = type;
		security_serial = serial;
	}

	/**
	 * Storing certificate data also turns on tempServicemallType, so every later getEncData call
	 * signs the payload.
	 */
	public void setCertiFileData(SecurityKeyPadData pin, String priKeyPath, String certFilePath) {
		tempServicemallType = true;
		mCertiPin = pin;
		mCertiPriKeyPath = priKeyPath;
		mCertiFilePath = certFilePath;
	}

	public void setOTPNo(SecurityKeyPadData no1) {
		otp_pass = no1;
	}

	public void setSecurityCardNo(SecurityKeyPadData no1, SecurityKeyPadData no2) {
		security_pass1 = no1;
		security_pass2 = no2;
	}

	/***
	 * to cancel popup
	 */
	private void ErrorPopupFinish() {
		PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), MainActivity.mContext.getString(R.string.credittransfer_err), MainActivity.mContext.getString(R.string.finish), null, null, false);
		final PopupDialog popup = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
		popup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

			@Override
			public void Positive(DialogInterface dialog, int which) {
				MainActivity.mContext.finish();
			}

			@Override
			public void Negative(DialogInterface dialog, int which) {
				if (popup != null) {
					popup.dismiss();
				}
			}
		});
		popup.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
	}

	/***
	 * Error message popup
	 */
	private void ErrorPopupMessage(String ErrMsg, final boolean isFinish) {
		PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), ErrMsg, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
		final PopupDialog popup = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
		popup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

			@Override
			public void Positive(DialogInterface dialog, int which) {
				if (isFinish) {
					MainActivity.mContext.finish();
				} else {
					if (popup != null) {
						popup.dismiss();
					}
				}
			}

			@Override
			public void Negative(DialogInterface dialog, int which) {
				if (popup != null) {
					popup.dismiss();
				}
			}
		});

		popup.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
	}

	/**
	 * Joins the ID number from the active mode: personal is the typed part plus the keypad last
	 * part (for example 6 + 7 = 13 characters); business is the three keypad parts in order.
	 * Returns "" when neither mode is selected.
	 */
	private String getOwnerSSN() {
		StringBuilder str = new StringBuilder();
		if (btnSSN.isSelected()) {
			str.append(etOldPaySSNFirst.getText().toString());
			str.append(mRaonKeypad.getSecuData(KEYPAD_BANK_SSN_LAST).getSecurityPlanText());
		} else if (btnBSSN.isSelected()) {
			str.append(mRaonKeypad.getSecuData(KEYPAD_BANK_BUSINESS_SSN_1).getSecurityPlanText());
			str.append(mRaonKeypad.getSecuData(KEYPAD_BANK_BUSINESS_SSN_2).getSecurityPlanText());
			str.append(mRaonKeypad.getSecuData(KEYPAD_BANK_BUSINESS_SSN_3).getSecurityPlanText());
		} else {
			return "";
		}
		return str.toString();
	}

	/**
	 * Builds the key=value payload for LGD_ENCDATA and returns it encrypted with the "00" code.
	 * When isValue is true, a bank-level block holding the account, password and any security
	 * fields is first encrypted with the bank's own code and sent as double_bypassInfo. Requires a
	 * valid selectBankPosition and filled account and password keypads.
	 */
	private String getEncData(boolean isValue) {
		XPayBankInfo bankInfo = XPayAbleBankData.get(selectBankPosition);
		String bankCode = bankInfo.getBankCode();
		String authType = bankInfo.getAuthType();
		String spareAuthType = bankInfo.getAuthTypeGetSpareAuthType();
		StringBuffer encStringBuffEnc = new StringBuffer();
		String ownerSSN = getOwnerSSN();
		String accountNum = mRaonKeypad.getSecuData(KEYPAD_BANK_NUM).getSecurityPlanText();
		String pwNum = mRaonKeypad.getSecuData(KEYPAD_BANK_PW).getSecurityPlanText();
		String encData = "";
		encStringBuffEnc.append("bankcode=" + bankCode);
		// Only bank code "06" gets the owner name URL-encoded as UTF-8; every other bank gets the
		// raw text.
		if (bankCode.equals("06")) {
			try {
				encStringBuffEnc.append("&name=" + URLEncoder.encode(etOldPayOwnerName.getText().toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			encStringBuffEnc.append("&name=" + etOldPayOwnerName.getText().toString());
		}
		encStringBuffEnc.append("&personalID=" + ownerSSN);
		// isValue comes from the bank's double-encryption auth type being "1"; the fields added
		// from here to the HybridEnc call are the ones encrypted with the bank code.
		if (isValue) {
			if ("1".equals(spareAuthType)) {
				encStringBuffEnc.append("&ssn=" + ownerSSN);
				encStringBuffEnc.append("&accountNo=" + accountNum);
				encStringBuffEnc.append("&password=" + pwNum);
				// Without a bank-info reply, the security fields are sent with empty values.
				if (bankInfoResult == null) {
					encStringBuffEnc.append("&sectype=");
					encStringBuffEnc.append("&secno=");
					encStringBuffEnc.append("&secrand=");
					encStringBuffEnc.append("&secvalue=");
				} else {
					if (SPARE_AUTH_BANK_SELECT.equals(spareAuthType)) {
						encStringBuffEnc.append("&secno=");
						encStringBuffEnc.append("&secrand=" + bankInfoResult.get("LGD_SECRAND"));
						// The bank decides the factor: LGD_SECTYPE "01" sends sectype S with both
						// security-card values joined, and "03" sends sectype O with the OTP
						// value.
						if (bankInfoResult.get("LGD_SECTYPE").equals("01")) {
							encStringBuffEnc.append("&sectype=S");
							encStringBuffEnc.append("&secvalue=");
							if (security_pass1 != null) {
								encStringBuffEnc.append(security_pass1.getSecurityPlanText());
							}
							if (security_pass2 != null) {
								encStringBuffEnc.append(security_pass2.getSecurityPlanText());
							}
						} else if (bankInfoResult.get("LGD_SECTYPE").equals("03")) {
							encStringBuffEnc.append("&sectype=O");
							encStringBuffEnc.append("&secvalue=");
							if (otp_pass != null) {
								encStringBuffEnc.append(otp_pass.getSecurityPlanText());
							}
						}
					} else if (SPARE_AUTH_USER_SELECT.equals(spareAuthType)) {
						encStringBuffEnc.append("&secno=" + security_serial);
						encStringBuffEnc.append("&secrand=" + bankInfoResult.get("LGD_SECRAND"));
						if (security_type.equals("O")) {
							encStringBuffEnc.append("&sectype=O");
							encStringBuffEnc.append("&secvalue=");
							if (otp_pass != null) {
								encStringBuffEnc.append(otp_pass.getSecurityPlanText());
							}
						} else if (security_type.equals("S")) {
							encStringBuffEnc.append("&sectype=S");
							encStringBuffEnc.append("&secvalue=");
							if (security_pass1 != null) {
								encStringBuffEnc.append(security_pass1.getSecurityPlanText());
							}
							if (security_pass2 != null) {
								encStringBuffEnc.append(security_pass2.getSecurityPlanText());
							}
						}
					}
					// The double_ account and password follow the security fields whenever a
					// bank-info reply exists.
					encStringBuffEnc.append("&double_accountNo=" + accountNum);
					encStringBuffEnc.append("&double_password=" + pwNum);
				}
				// the buffer holds account data in plain text, so only its size is logged
				Logger.d("BANK", "encdata1 length:" + encStringBuffEnc.length());
			} else if (SPARE_AUTH_USER_SELECT.equals(spareAuthType)) {
				encStringBuffEnc.append("&double_accountNo=" + accountNum);
				encStringBuffEnc.append("&double_password=" + pwNum);
				encStringBuffEnc.append("&double_ssn=" + ownerSSN);
				if (bankInfoResult == null) {
					encStringBuffEnc.append("&double_sectype=" + security_type);
					encStringBuffEnc.append("&double_secno=" + security_serial);
					encStringBuffEnc.append("&double_secrand=");
					encStringBuffEnc.append("&double_secvalue=");
				} else {
					encStringBuffEnc.append("&double_secrand=" + bankInfoResult.get("LGD_SECRAND"));
					if (security_type.equals("O")) {
						encStringBuffEnc.append("&double_sectype=O");
						encStringBuffEnc.append("&double_secno=" + security_serial);
						encStringBuffEnc.append("&double_secvalue=");
						if (otp_pass != null) {
							encStringBuffEnc.append(otp_pass.getSecurityPlanText());
						}
					} else if (security_type.equals("S")) {
						encStringBuffEnc.append("&double_sectype=S");
						encStringBuffEnc.append("&double_secno=" + security_serial);
						encStringBuffEnc.append("&double_secvalue=");
						if (security_pass1 != null) {
							encStringBuffEnc.append(security_pass1.getSecurityPlanText());
						}
						if (security_pass2 != null) {
							encStringBuffEnc.append(security_pass2.getSecurityPlanText());
						}
					}
				}
			} else {
				encStringBuffEnc.append("&double_accountNo=" + accountNum);
				encStringBuffEnc.append("&double_password=" + pwNum);
			}
			// encData becomes "" if the bank code has no entry in Define's code map; the outer
			// buffer still keeps every field appended so far.
			encData = HybridEnc(encStringBuffEnc.toString(), bankCode);
		}
		// From here on the fields go only into the outer layer.
		encStringBuffEnc.append("&LGD_PKIFLAG=" + LGD_PKIFLAG);
		// Certificate path: account and password are encrypted (with the bank code if isValue,
		// otherwise "00") and signed with the stored certificate and key, and the key also answers
		// the server's LGD_PKICHALLENGE. The signature, challenge, vidrnd and pki_response are all
		// appended.
		if (tempServicemallType) {
			StringBuffer strBuffSina = new StringBuffer();
			strBuffSina.append("double_accountNo=" + accountNum);
			strBuffSina.append("&double_password=" + pwNum);
			strBuffSina.trimToSize();
			String signed_string = "";
			if (isValue) {
				signed_string = HybridEnc(strBuffSina.toString(), bankCode);
			} else {
				signed_string = HybridEnc(strBuffSina.toString(), "00");
			}
			signed_string = signed_string.trim();
			// The signature covers the trimmed text with each "\n" turned into "\r\n".
			signed_string = signed_string.replace("\n", "\r\n");
			Certificate signCert = new Certificate();
			PrivateKey signPrivateKey = new PrivateKey();
			Signature sig = new Signature();
			Authenticate authen = new Authenticate();
			Date d = new Date();
			signCert.certCreate();
			signPrivateKey.prvKeyCreate();
			signCert.readCertFile(mCertiFilePath);
			// The private key file is unlocked with the plain text of the certificate PIN keypad
			// data, so mCertiPin must be set before this runs.
			signPrivateKey.readPrvkeyFile(mCertiPriKeyPath, mCertiPin.getSecurityPlanText());
			sig.makeSigWithHashAlg(signed_string.getBytes(), signCert.getCert(), signPrivateKey.getPrvKey(), d, 1);
			String ret_sig = new String(sig.getSig());
			String signed_data = ret_sig.trim();
			encStringBuffEnc.append("&signed_data=" + signed_data);
			authen.setCert(signCert.getCert());
			authen.setPrvKey(signPrivateKey.getPrvKey());
			String challenge = Utils.getString(mNetworkResult, "LGD_PKICHALLENGE");
			byte[] pki_response_byte = authen.makeResponse(challenge.getBytes());
			String pki_response = new String(pki_response_byte);
			encStringBuffEnc.append("&pki_challenge=" + challenge);
			encStringBuffEnc.append("&vidrnd=" + IssacWebAPI.GetRandNumFromPrvkey(signPrivateKey.getPrvKey()));
			if (isValue) {
				// For spare-auth types "1" and "2" the bypass value is the full bank-level block;
				// otherwise it is the signed account and password string.
				if (SPARE_AUTH_BANK_SELECT.equals(spareAuthType) || SPARE_AUTH_USER_SELECT.equals(spareAuthType)) {
					signed_string = StringHelpers.concatTwo("&double_bypassInfo=", encData);
					encStringBuffEnc.append(signed_string);
				} else {
					encStringBuffEnc.append("&double_bypassInfo=" + signed_string);
				}
			} else {
				// Without isValue the account and password go into the outer layer as plain
				// key=value pairs.
				encStringBuffEnc.append("&" + strBuffSina.toString());
			}
			encStringBuffEnc.append("&pki_response=" + pki_response);
		} else {
			// Without a certificate, isValue sends the bank-level block as double_bypassInfo;
			// otherwise the account and password are added in plain form under both accountNo and
			// double_accountNo.
			if (isValue) {
				encStringBuffEnc.append(StringHelpers.concatTwo("&double_bypassInfo=", encData));
			} else {
				encStringBuffEnc.append("&accountNo=" + accountNum);
				encStringBuffEnc.append("&double_accountNo=" + accountNum);
				encStringBuffEnc.append(StringHelpers.concatTwo("&double_password=", pwNum));
			}
			// Phone auth ("3") also sends the mobile-auth id and number stored by
			// setMobileAuthData.
			if (LGD_PKIFLAG_PHONE_AUTH.equals(LGD_PKIFLAG)) {
				encStringBuffEnc.append(StringHelpers.newBuilderFrom("&MAUTH_TID=").append(mobileAuthTid).toString());
				encStringBuffEnc.append("&MAUTH_NO=" + mobileAuthNO);
			}
		}
		return HybridEnc(encStringBuffEnc.toString(), "00");
	}

	/**
	 * Data Enc
	 */
	private String HybridEnc(String str, String bankCode) {
		Xcryptograph objxcrypt = new Xcryptograph();
		byte[] seed = new byte[16]; // SEED_KEY_PLACEHOLDER
		String code = (String) Define.getHashMapBankCode().get(bankCode);
		try {
			if (Utils.isEmpty(code))
				return "";
			return objxcrypt.hybridEncEx(str, seed, code.getBytes(), 0, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * connect data
	 */
	private void getConnectServerData() {
		GetPayInfoTask networkTask = new GetPayInfoTask(MainActivity.mContext, paykey, cst_platform, false, new OnAsynTaskResult() {
			@Override
			public void onTaskCompleted(Map<String, Object> map) {
				mNetworkResult = (HashMap) map;
				if (mNetworkResult == null) {
					return;
				}
				Iterator allMapEntry = map.keySet().iterator();
				while (allMapEntry.hasNext()) {
					String keyString = (String) allMapEntry.next();
					XPayUtil.LogPrintArray(map.get(keyString), keyString);
				}
				initView(map);
			}

			@Override
			public void onTaskFail(Map<String, Object> map) {
			}
		});
		networkTask.execute();
	}

	/**
	 * Sends the current request map to the bank-info task, then acts on the reply. Mall type
	 * MA0000 goes straight to the final request. Spare-auth "1" opens the security-card fragment
	 * (sectype 01) or the OTP fragment (03). Spare-auth "2" does the same based on security_type.
	 * Anything else shows the finish popup. The guard is released 1 s after success, so taps in
	 * that time are ignored, and right away on failure.
	 */
	public void getBankInfo() {
		if (!isBankNetworkAble) {
			return;
		}
		isBankNetworkAble = false;
		// getHashPay runs before the request, so it encrypts the values entered at this moment.
		GukminInfoTask task = new GukminInfoTask(MainActivity.mContext, paykey, cst_platform, getHashPay(), new OnAsynTaskResult() {
			@Override
			public void onTaskCompleted(Map<String, Object> map) {
				bankInfoResult = (HashMap) map;
				// The bank is read at completion time, so a bank changed in the meantime would be
				// used here.
				XPayBankInfo bankData = XPayAbleBankData.get(selectBankPosition);
				String serviceMallType = Utils.getString(mNetworkResult, "LGD_SERVICEMALLTYPE");
				String spareAuthType = bankData.getAuthTypeGetSpareAuthType();
				if ("MA0000".equals(serviceMallType)) {
					runPayReqStepEnd(FMXPayOldPay.this);
				} else if (SPARE_AUTH_BANK_SELECT.equals(spareAuthType)) {
					String securityType = Utils.getString(bankInfoResult, "LGD_SECTYPE");
					if ("01".equals(securityType)) {
						Bundle args = new Bundle();
						args.putString("LGD_SECRAND", Utils.getString(bankInfoResult, "LGD_SECRAND"));
						BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "xpay_security_card", args);
					} else if ("03".equals(securityType)) {
						Bundle args = new Bundle();
						args.putString("BANKCODE", bankData.getBankCode());
						BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "xpay_security_otp", args);
					} else {
						showErrorFinishPopup(FMXPayOldPay.this);
					}
				} else {
					if (SPARE_AUTH_USER_SELECT.equals(spareAuthType)) {
						if (security_type.equals("S")) {
							Bundle args = new Bundle();
							args.putString("LGD_SECRAND", Utils.getString(bankInfoResult, "LGD_SECRAND"));
							BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "xpay_security_card", args);
						} else if (security_type.equals("O")) {
							Bundle args = new Bundle();
							args.putString("BANKCODE", bankData.getBankCode());
							args.putString("LGD_RESERVE", Utils.getString(bankInfoResult, "LGD_RESERVE"));
							BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "xpay_security_otp", args);
						} else {
							showErrorFinishPopup(FMXPayOldPay.this);
						}
					} else {
						showErrorFinishPopup(FMXPayOldPay.this);
					}
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isBankNetworkAble = true;
					}
				}, 1000);
			}

			@Override
			public void onTaskFail(Map<String, Object> map) {
				isBankNetworkAble = true;
			}
		});
		task.execute();
	}

	/***
	 * popup delete KeyPad
	 */
	private void CloseKeyPadAll() {
		//포커스 해제
		if (etOldPayOwnerName != null) {
			etOldPayOwnerName.clearFocus();
		}
		if (etOldPaySSNFirst != null) {
			etOldPaySSNFirst.clearFocus();
		}
		if (mRaonKeypad != null) {
			mRaonKeypad.AllCloseKeyPad(true);
		}
		InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && etOldPaySSNFirst != null) {
			imm.hideSoftInputFromWindow(etOldPaySSNFirst.getWindowToken(), 0);
		}
	}

	/**
	 * data get
	 */
	@NonNull
	public static String getWifiMacAddress() {
		return getMacAddress("wlan0");
	}

	@NonNull
	public static String getEthernetMacAddress() {
		return getMacAddress("eth0");
	}

	/**
	 * Finds the named interface and formats its hardware address as uppercase hex pairs joined by
	 * colons, for example bytes 02 1A 3F ... give "02:1A:3F:...". Returns "" when there is no
	 * address or its first byte is 0, "<EMPTY>" when the interface is not found or none are
	 * listed, and "<ERROR>" on SocketException.
	 */
	@NonNull
	public static String getMacAddress(String iface) {
		String str = "";
		try {
			Enumeration nilist = NetworkInterface.getNetworkInterfaces();
			if (nilist == null) {
				return "<EMPTY>";
			}
			while (nilist.hasMoreElements()) {
				NetworkInterface ni = (NetworkInterface) nilist.nextElement();
				if (ni == null || ni.getName() == null || ni.getName().equals("")) {
					continue;
				}
				if (TextUtils.equals(ni.getName(), iface)) {
					byte[] macarry = ni.getHardwareAddress();
					StringBuilder builder = new StringBuilder();
					if (macarry == null || macarry[0] == 0) {
						return str;
					}

					for (byte macbyte : macarry) {
						builder.append(String.format("%02X:", macbyte));
					}
					if (builder.length() > 0) {
						// Removes the colon left after the last byte.
						builder.deleteCharAt(builder.length() - 1);
					}
					if (builder.toString() != null) {
						str = builder.toString();
					}
					return str;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
			return "<ERROR>";
		}

		return "<EMPTY>";
	}

	/**
	 * Starts from the MAC address WifiManager reports (null becomes ""). On API 28 and later, any
	 * non-empty result of getWifiMacAddress replaces it, and that includes the "<EMPTY>" and
	 * "<ERROR>" markers.
	 */
	private String getMacAddress() {
		String macadr = "";
		WifiManager wifiManager = (WifiManager) MainActivity.mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null) {
			macadr = info.getMacAddress();
		}
		if (macadr == null) {
			macadr = "";
		}
		if (Build.VERSION.SDK_INT >= 28) {
			String wifimac = getWifiMacAddress();
			if (wifimac != null && !wifimac.equals("")) {
				macadr = wifimac;
			}
		}
		return macadr;
	}

	/**
	 * Builds the parameter map sent by getBankInfo and getConnectPayReqStepEnd: pay key, return
	 * URL, product, amount, bank code, owner name, client type and app versionName ("" if not
	 * found), encrypted data, device MAC and GUID. Each entry is passed to XPayUtil.LogPrintArray
	 * before the map is returned.
	 */
	private HashMap<String, String> getHashPay() {
		XPayBankInfo bankInfo = XPayAbleBankData.get(selectBankPosition);
		String versionCodeString = "";
		PackageInfo infoPkg;
		try {
			infoPkg = MainActivity.mContext.getPackageManager().getPackageInfo(MainActivity.mContext.getPackageName(), PackageManager.GET_META_DATA);
			String appVersionName = infoPkg.versionName;
			versionCodeString = appVersionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionCodeString = "";
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("LGD_PAYKEY", paykey);
		hashMap.put("RETURNURL", Utils.getString(mNetworkResult, "LGD_RETURNURL"));
		hashMap.put("LGD_PRODUCTINFO", Utils.getString(mNetworkResult, "LGD_PRODUCTINFO"));
		hashMap.put("LGD_AMOUNT", Utils.getString(mNetworkResult, "LGD_AMOUNT"));
		hashMap.put("LGD_BANKCODE", bankInfo.getBankCode());
		hashMap.put("LGD_ACCOUNTOWNER", etOldPayOwnerName.getText().toString());
		hashMap.put("LGD_CLIENT_TYPE", LGD_CLIENT_TYPE);
		hashMap.put("LGD_CLIENT_VERSION", versionCodeString);
		String authType = bankInfo.getAuthTypeGetDoubleEnc();
		String encData = "";
		// LGD_ENCDATA is added only for double-encryption types "0" (without the bank layer) and
		// "1" (with it); for any other type the key is left out.
		if ("0".equals(authType)) {
			encData = getEncData(false);
			hashMap.put("LGD_ENCDATA", encData);
		} else if ("1".equals(authType)) {
			encData = getEncData(true);
			hashMap.put("LGD_ENCDATA", encData);
		}
		// A missing LGD_MTRANSFERAUTOAPPYN counts as "Y"; only "A" adds LGD_ACTIONTYPE=REG.
		String LGD_MTRANSFERAUTOAPPYN = Utils.getString(mNetworkResult, "LGD_MTRANSFERAUTOAPPYN", "Y");
		if (LGD_MTRANSFERAUTOAPPYN.equals("A")) {
			hashMap.put("LGD_ACTIONTYPE", "REG");
		}
		// The MAC address and GUID come from ApplicationBase.mInfo when it exists; otherwise the
		// MAC is read from the device and GUID is "".
		if (ApplicationBase.mInfo != null) {
			hashMap.put("MACADDRESS", ApplicationBase.mInfo.MacAddress);
		} else {
			hashMap.put("MACADDRESS", getMacAddress());
		}
		if (ApplicationBase.mInfo != null) {
			hashMap.put("GUID", ApplicationBase.mInfo.IMEI);
		} else {
			hashMap.put("GUID", "");
		}
		Iterator allMapEntry = hashMap.keySet().iterator();
		while (allMapEntry.hasNext()) {
			String keyString = (String) allMapEntry.next();
			XPayUtil.LogPrintArray(hashMap.get(keyString), keyString);
		}
		return hashMap;
	}

	/**
	 * Chooses mall-level authentication from LGD_SERVICEMALLTYPE: MA0003 asks the user to pick a
	 * method (for bank "06" it asks for a certificate), MA0001 asks for a certificate, and any
	 * other value goes to step 2 with PKI flag "0". The selection fragment gets the MID, ID
	 * number, owner name, platform and pay key.
	 */
	public void setSendPayReqStep1() {
		if (selectBankPosition < 0) {
			return;
		}
		XPayBankInfo bankInfo = XPayAbleBankData.get(selectBankPosition);
		String serviceMallType = Utils.getString(mNetworkResult, "LGD_SERVICEMALLTYPE");
		int serviceMallAuth = MALL_AUTH_NOT;
		if ("MA0003".equals(serviceMallType)) {
			serviceMallAuth = MALL_AUTH_SELCT;
			if ("06".equals(bankInfo.getBankCode())) {
				serviceMallAuth = MALL_AUTH_CERT;
			}
		} else if ("MA0001".equals(serviceMallType)) {
			serviceMallAuth = MALL_AUTH_CERT;
		} else {
			serviceMallAuth = MALL_AUTH_NOT;
		}
		if (serviceMallAuth == MALL_AUTH_NOT) {
			setSendPayReqStep2(LGD_PKIFLAG_NOT_AUTH);
		} else if (serviceMallAuth == MALL_AUTH_CERT) {
			Bundle args = new Bundle();
			BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "xpay_mall_atuh_cert", args);
		} else if (serviceMallAuth == MALL_AUTH_SELCT) {
			Bundle args = new Bundle();
			args.putString("LGD_MID", Utils.getString(mNetworkResult, "LGD_MID"));
			args.putString("mobilessn", getOwnerSSN());
			args.putString("accountowner", etOldPayOwnerName.getText().toString());
			args.putString("cst_platform", cst_platform);
			args.putString("mPaykey", paykey);
			BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "xpay_mall_atuh_select", args);
		}
	}

	/**
	 * Stores the PKI flag, then decides whether a second factor is still missing. Phone auth:
	 * spare-auth "0" goes on to the final request, "1" calls getBankInfo, "2" opens the security
	 * selection, and anything else stops. Otherwise: MA0000 with "1" calls getBankInfo; other
	 * malls ask for a certificate when the certificate flag is "1" or "2" and no PIN is stored,
	 * call getBankInfo or open the selection while the OTP/card value or PIN is missing, and stop
	 * on an unknown type.
	 */
	public void setSendPayReqStep2(String PKIFLAG) {
		if (selectBankPosition < 0) {
			return;
		}
		XPayBankInfo bankData = XPayAbleBankData.get(selectBankPosition);
		String serviceMallType = Utils.getString(mNetworkResult, "LGD_SERVICEMALLTYPE");
		String spareAuthType = bankData.getAuthTypeGetSpareAuthType();
		String spareAuthTypeCerti = bankData.getAuthTypeGetCertiUseYN();
		LGD_PKIFLAG = PKIFLAG;
		if (LGD_PKIFLAG_PHONE_AUTH.equals(LGD_PKIFLAG)) {
			if (SPARE_AUTH_NOT.equals(spareAuthType)) {
			} else if (SPARE_AUTH_BANK_SELECT.equals(spareAuthType)) {
				getBankInfo();
				return;
			} else if (SPARE_AUTH_USER_SELECT.equals(spareAuthType)) {
				Bundle args = new Bundle();
				args.putString("BANKCODE", bankData.getBankCode());
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "xpay_security_select", args);
				return;
			} else {
				return;
			}
		} else {
			if ("MA0000".equals(serviceMallType)) {
				if (SPARE_AUTH_BANK_SELECT.equals(spareAuthType)) {
					getBankInfo();
					return;
				}
			} else {
				if (SPARE_AUTH_NOT.equals(spareAuthType)) {
					if ("1".equals(spareAuthTypeCerti) || "2".equals(spareAuthTypeCerti)) {
						if (Utils.isEmpty(mCertiPin)) {
							Bundle args = new Bundle();
							BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "xpay_mall_atuh_cert", args);
							return;
						}
					}
				} else if (SPARE_AUTH_BANK_SELECT.equals(spareAuthType)) {
					if ((Utils.isEmpty(otp_pass) && Utils.isEmpty(security_pass1)) || Utils.isEmpty(mCertiPin)) {
						getBankInfo();
						return;
					}
				} else if (SPARE_AUTH_USER_SELECT.equals(spareAuthType)) {
					if ((Utils.isEmpty(otp_pass) && Utils.isEmpty(security_pass1)) || Utils.isEmpty(mCertiPin)) {
						Bundle args = new Bundle();
						args.putString("BANKCODE", bankData.getBankCode());
						BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "xpay_security_select", args);
						return;
					}
				} else {
					return;
				}
			}
		}
		// Reached only when nothing else is missing, so all auth data needed for getEncData is
		// present.
		getConnectPayReqStepEnd();
	}

	/**
	 * Works out again whether the payload must be signed, then sends the final request. Phone auth
	 * never signs. Spare-auth "1" signs for MA0001, MA0003 or an amount of at least 300000 (for
	 * example "350000.00" gives 350000). Other types sign only for MA0001 or MA0003 with
	 * certificate flag "1" or "2". When signing is needed and no PIN is stored, the certificate
	 * fragment opens instead.
	 */
	public void setSendPayReqStep3() {
		XPayBankInfo bankInfo = XPayAbleBankData.get(selectBankPosition);
		String serviceMallType = Utils.getString(mNetworkResult, "LGD_SERVICEMALLTYPE");
		String spareAuthType = bankInfo.getAuthTypeGetSpareAuthType();
		String spareAuthTypeCerti = bankInfo.getAuthTypeGetCertiUseYN();
		String money = Utils.getString(mNetworkResult, "LGD_AMOUNT");
		// LGD_AMOUNT is expected to contain a decimal point; only the digits before it are parsed
		// as the whole amount.
		int dollor = money.indexOf(".");
		String money_str = Utils.getString(mNetworkResult, "LGD_AMOUNT").substring(0, dollor);
		int moneyView = Integer.parseInt(money_str);
		if (LGD_PKIFLAG_PHONE_AUTH.equals(LGD_PKIFLAG)) {
			tempServicemallType = false;
		} else {
			if (SPARE_AUTH_BANK_SELECT.equals(spareAuthType)) {
				if ("MA0001".equals(serviceMallType) || "MA0003".equals(serviceMallType) || moneyView >= 300000) {
					tempServicemallType = true;
					LGD_PKIFLAG = "1";
					if (Utils.isEmpty(mCertiPin)) {
						Bundle args = new Bundle();
						BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "xpay_mall_atuh_cert", args);
						return;
					}
				} else {
					tempServicemallType = false;
					LGD_PKIFLAG = "0";
				}
			} else {
				if ("MA0000".equals(serviceMallType)) {
					tempServicemallType = false;
					LGD_PKIFLAG = "0";
				} else if ("MA0001".equals(serviceMallType) || "MA0003".equals(serviceMallType)) {
					if ("1".equals(spareAuthTypeCerti) || "2".equals(spareAuthTypeCerti)) {
						tempServicemallType = true;
						LGD_PKIFLAG = "1";
						if (Utils.isEmpty(mCertiPin)) {
							Bundle args = new Bundle();
							BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "xpay_mall_atuh_cert", args);
							return;
						}
					} else {
						tempServicemallType = false;
						LGD_PKIFLAG = "0";
					}
				} else {
					tempServicemallType = false;
					LGD_PKIFLAG = "0";
				}
			}
		}
		getConnectPayReqStepEnd();
	}

	/**
	 * Sends the final payment request built by getHashPay, unless one has already started. On
	 * response code "0000" it shows the end popup and reports the result through a redirect URL or
	 * straight to the browser. Any other code shows the server message (or a default one) and lets
	 * a new request through after 1 s. After success the guard stays closed, so this fragment
	 * sends no second payment.
	 */
	private void getConnectPayReqStepEnd() {
		if (!isPayReqNetworkAble) {
			return;
		}
		boolean enableNetwork = btnInputCheck();
		isPayReqNetworkAble = false;
		GetPayTask payTask = new GetPayTask(MainActivity.mContext, paykey, getHashPay(), cst_platform, new OnAsynTaskResult() {
			@Override
			public void onTaskCompleted(Map<String, Object> map) {
				String respCode = Utils.getString(map, "LGD_RESPCODE");
				String LGD_MTRANSFERAUTOAPPYN = Utils.getString(mNetworkResult, "LGD_MTRANSFERAUTOAPPYN", "Y");
				if ("0000".equals(respCode)) {
					Bundle popupArgs = StringHelpers.createStringBundle("type", "moblie_end");
					BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "pay_popup", popupArgs);
					String redirectAutoUrl = redirectUrl;
					// App-to-app path (ATA_USER_YN "y" or "Y"): the result fields are added to the
					// redirect URL only when the auto flag is not "A" and the URL is not empty.
					// Any exception while doing this shows an error popup.
					if (ATA_USER_YN.equals("y") || ATA_USER_YN.equals("Y")) {
						try {
							String LGD_PAYTYPE = "";
							String LGD_MID = "";
							String LGD_FINANCENAME = "";
							String LGD_AMOUNT = "";
							String LGD_RESPMSG = "";
							String LGD_PAYDATE = "";
							String LGD_OID = "";
							String LGD_TID = "";
							String LGD_RESPCODE = "";
							String LGD_TIMESTAMP = "";
							String LGD_CASHRECEIPTSELFYN = "";
							String LGD_ACCOUNTOWNER = "";
							if (!LGD_MTRANSFERAUTOAPPYN.equals("A") && !Utils.isEmpty(redirectAutoUrl)) {
								LGD_PAYTYPE = Utils.getString(map, "LGD_PAYTYPE");
								LGD_MID = Utils.getString(map, "LGD_MID");
								LGD_FINANCENAME = Utils.getString(map, "LGD_FINANCENAME");
								LGD_AMOUNT = Utils.getString(map, "LGD_AMOUNT");
								LGD_RESPMSG = Utils.getString(map, "LGD_RESPMSG");
								LGD_PAYDATE = Utils.getString(map, "LGD_PAYDATE");
								LGD_OID = Utils.getString(map, "LGD_OID");
								LGD_TID = Utils.getString(map, "LGD_TID");
								LGD_RESPCODE = Utils.getString(map, "LGD_RESPCODE");
								LGD_TIMESTAMP = Utils.getString(map, "LGD_TIMESTAMP");
								LGD_CASHRECEIPTSELFYN = Utils.getString(map, "LGD_CASHRECEIPTSELFYN");
								LGD_ACCOUNTOWNER = Utils.getString(map, "LGD_ACCOUNTOWNER");
								// A URL without "?" gets "?" before the result fields, and one
								// that already has a query gets "&".
								if (redirectAutoUrl != null && !redirectAutoUrl.contains("?")) {
									redirectAutoUrl += "?";
								} else if (redirectAutoUrl.contains("?")) {
									redirectAutoUrl += "&";
								}
								// Only LGD_PRODUCTINFO is URL-encoded, as EUC-KR; every other
								// value is added as returned, and LGD_FLAG=1 comes last.
								redirectAutoUrl += "LGD_PAYTYPE=" + LGD_PAYTYPE + "&LGD_MID=" + LGD_MID + "&LGD_FINANCENAME=" + LGD_FINANCENAME + "&LGD_AMOUNT=" + LGD_AMOUNT + "&LGD_RESPMSG=" + LGD_RESPMSG
										+ "&LGD_PAYDATE=" + LGD_PAYDATE + "&LGD_OID=" + LGD_OID + "&LGD_TID=" + LGD_TID + "&LGD_RESPCODE=" + LGD_RESPCODE + "&LGD_TIMESTAMP="
										+ LGD_TIMESTAMP + "&LGD_CASHRECEIPTSELFYN=" + LGD_CASHRECEIPTSELFYN
										+ "&LGD_PRODUCTINFO=" + URLEncoder.encode(Utils.getString(mNetworkResult, "LGD_PRODUCTINFO"), "EUC-KR")
										+ "&LGD_ACCOUNTOWNER=" + LGD_ACCOUNTOWNER + "&LGD_FLAG=1";
							}
							//ATA3
							if (!Utils.isEmpty(redirectAutoUrl)) {
								payEndSendData(redirectAutoUrl);
							} else {
								FMXPayOldPay.this.sendResultToBrowser();
							}
						} catch (Exception e) {
							PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), MainActivity.mContext.getResources().getString(R.string.credittransfer_errf), MainActivity.mContext.getString(R.string.confirmation), null, null, false);
							PopupDialog popup = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
							popup.setCancelable(false);
							popup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

								@Override
								public void Positive(DialogInterface dialog, int which) {
									if (dialog != null) {
										dialog.dismiss();
									}
								}

								@Override
								public void Negative(DialogInterface dialog, int which) {
								}
							});
							popup.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
							e.printStackTrace();
						}
					} else {
						//redirectUrl
						if (!Utils.isEmpty(redirectAutoUrl) && !LGD_MTRANSFERAUTOAPPYN.equals("A")) {
							try {
								String LGD_PAYTYPE = Utils.getString(map, "LGD_PAYTYPE");
								String LGD_MID = Utils.getString(map, "LGD_MID");
								String LGD_FINANCENAME = Utils.getString(map, "LGD_FINANCENAME");
								String LGD_AMOUNT = Utils.getString(map, "LGD_AMOUNT");
								String LGD_RESPMSG = Utils.getString(map, "LGD_RESPMSG");
								String LGD_PAYDATE = Utils.getString(map, "LGD_PAYDATE");
								String LGD_OID = Utils.getString(map, "LGD_OID");
								String LGD_TID = Utils.getString(map, "LGD_TID");
								String LGD_RESPCODE = Utils.getString(map, "LGD_RESPCODE");
								String LGD_TIMESTAMP = Utils.getString(map, "LGD_TIMESTAMP");
								String LGD_CASHRECEIPTSELFYN = Utils.getString(map, "LGD_CASHRECEIPTSELFYN");
								String LGD_ACCOUNTOWNER = Utils.getString(map, "LGD_ACCOUNTOWNER");
								if (redirectAutoUrl != null && !redirectAutoUrl.contains("?")) {
									redirectAutoUrl += "?";
								} else if (redirectAutoUrl.contains("?")) {
									redirectAutoUrl += "&";
								}
								redirectAutoUrl += "LGD_PAYTYPE=" + LGD_PAYTYPE + "&LGD_MID=" + LGD_MID + "&LGD_FINANCENAME=" + LGD_FINANCENAME + "&LGD_AMOUNT=" + LGD_AMOUNT + "&LGD_RESPMSG=" + LGD_RESPMSG
										+ "&LGD_PAYDATE=" + LGD_PAYDATE + "&LGD_OID=" + LGD_OID + "&LGD_TID=" + LGD_TID + "&LGD_RESPCODE=" + LGD_RESPCODE + "&LGD_TIMESTAMP="
										+ LGD_TIMESTAMP + "&LGD_CASHRECEIPTSELFYN=" + LGD_CASHRECEIPTSELFYN
										+ "&LGD_PRODUCTINFO=" + URLEncoder.encode(Utils.getString(mNetworkResult, "LGD_PRODUCTINFO"), "EUC-KR")
										+ "&LGD_ACCOUNTOWNER=" + LGD_ACCOUNTOWNER + "&LGD_FLAG=1";
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if (!Utils.isEmpty(redirectAutoUrl)) {
								payEndSendData(redirectAutoUrl);
							} else {
								FMXPayOldPay.this.sendResultToBrowser();
							}
						} else {
							FMXPayOldPay.this.sendResultToBrowser();
						}
					}
				} else {
					String resultMsg = Utils.getString(map, "LGD_RESPMSG");
					// An empty server message falls back to the default "no data" text.
					if (Utils.isEmpty(resultMsg)) {
						resultMsg = MainActivity.mContext.getResources().getString(R.string.credittransfer_errnotdata);
					}
					PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), resultMsg, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
					PopupDialog popup = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
					popup.setCancelable(false);
					popup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
						@Override
						public void Positive(DialogInterface dialog, int which) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}

						@Override
						public void Negative(DialogInterface dialog, int which) {
						}
					});
					popup.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isPayReqNetworkAble = true;
						}
					}, 1000);
				}
			}

			@Override
			public void onTaskFail(Map<String, Object> map) {
				isPayReqNetworkAble = true;
			}
		});
		payTask.execute();
	}

	/**
	 * fragment lifecycle
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (isflagguard) {
			isflagguard = false;
			ApplicationBase.flagGuard = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ApplicationBase.flagGuard) {
			isflagguard = true;
			ApplicationBase.flagGuard = false;
		}
	}

	/**
	 * Reads the pay key, ATA settings, platform, redirect data and usable-bank list from the
	 * arguments, which must be present. Payment info comes from the "networkData" argument or,
	 * failing that, from ApplicationBase's stored copy. With no info, the bank can be changed and
	 * the info is fetched; otherwise the passed bank position is used (0 if the argument is
	 * missing).
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationBase.flagGuard = false;
		Bundle args = getArguments();
		paykey = args.getString("paykey");
		ATA_SCHEME_NAME = args.getString("ATA_SCHEME_NAME");
		ATA_USER_YN = args.getString("ATA_USER_YN");
		cst_platform = args.getString("mCstPlatform");
		redirectType = args.getString("XPAY_REDIRECT_TYPE");
		redirectUrl = args.getString("XPAY_REDIRECT_URL");
		String tempBankListData = args.getString("XPAY_USEABLEBANK");
		shopAbleBankList = XPayUtil.getUseAbleBank(tempBankListData);
		SerializeMapData mapObject = (SerializeMapData) args.getSerializable("networkData");
		if (mapObject == null) {
			mapObject = ApplicationBase.getInstanceNetworkResultData();
		}
		mNetworkResult = (HashMap) mapObject.map;
		// After this line ApplicationBase.networkResultData no longer holds the map, so only this
		// fragment keeps it.
		ApplicationBase.networkResultData = null;
		if (mNetworkResult == null) {
			isChangeBankFlag = true;
			getConnectServerData();
		} else {
			selectBankPosition = args.getInt("selectBankPosition");
		}
	}

	private ScrollView getScrollView(View view) {
		View parent = null;
		ScrollView scrollView = null;
		if (view == null) {
			return null;
		}
		parent = (ViewGroup) view.getParent();
		if (parent instanceof ScrollView) {
			scrollView = (ScrollView) parent;
			return scrollView;
		} else {
			return getScrollView(parent);
		}
	}

	/**
	 * False before setKeyPadSetting has created the keypad controller.
	 */
	public boolean isKeyPadVisible() {
		if (mRaonKeypad != null) {
			return mRaonKeypad.isViewCtrlKEypad();
		}
		return false;
	}

	/**
	 * Existing Online payment data send.
	 */
	public void payEndSendData(String url) {
		PayEndReturnAsync payEndTask = new PayEndReturnAsync(MainActivity.mContext, url, new OnAsynTaskResult() {
			@Override
			public void onTaskCompleted(Map<String, Object> map) {
				FMXPayOldPay.this.sendResultToBrowser();
			}

			@Override
			public void onTaskFail(Map<String, Object> map) {
			}
		});
		payEndTask.execute();
	}

	/**
	 * Passes 2 together with the redirect type and URL to MainActivity.sendResultToBrowser;
	 * MainActivity.mContext must be a MainActivity.
	 */
	public void sendResultToBrowser(){
		((MainActivity) MainActivity.mContext).sendResultToBrowser(2, redirectType, redirectUrl);
	}

	private void testAppGoToScheme() {
		String url = "gzglm://";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
		MainActivity.mContext.finish();
	}

	private void testAppFinish() {
		Utils.showToastDebug("test app finish");
		MainActivity.mContext.finish();
	}

	private void testAppTransferTask() {
		Utils.showToastDebug("test app transfer task");
		AsyncMTransferTask task = new AsyncMTransferTask(MainActivity.mContext, paykey, cst_platform, redirectType, redirectUrl, null);
		task.execute();
	}

	private void makeTestPopup() {
	}
}
