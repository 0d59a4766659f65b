/*
 * Shows a payment review screen that loads order details and bank lists, then lets the user pick a
 * bank and continue with one of two pay buttons. onCreate reads the pay key, platform and redirect
 * settings from the arguments, and an asynchronous GetPayInfoTask fills the product, amount and
 * term views and filters the banks down to those the shop allows. The selected index, selectBank,
 * is state shared by the popup, the fetch callback and both buttons, and isCheckPaynowPayAble
 * re-derives which buttons are enabled after every change. Either pay button closes any open
 * "dialog" fragment, clears the back stack and opens the next screen, while the title bar's right
 * button opens a cancel dialog.
 */
package com.priralio.xpay.fragmentview;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;
import com.priralio.xpay.network.asynctask.GetPayInfoTask;
import com.priralio.xpay.utils.XPayBankInfo;
import com.priralio.xpay.utils.XPayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FMXPayReqReview extends BaseFragment {

	public static final String TAG = FMXPayReqReview.class.getSimpleName();
	public Button btnEasyPay;
	public Button btnXpay;
	public TextView tvGoodsName;
	public TextView tvGoodsPrice;
	public TextView tvProvideTerm;
	public TextView tvPayBank;
	/**
	 * -1 means no bank chosen; isCheckPaynowPayAble disables both pay buttons while it stays
	 * negative.
	 */
	public int selectBank = -1;
	public String paykey;
	public String ATA_SCHEME_NAME;
	public String ATA_USER_YN;
	public String cst_platform;
	public boolean isflagguard = false;
	/**
	 * Built from XPAY_USEABLEBANK in onCreate and used to filter the server's bank list; it stays
	 * null when there are no arguments.
	 */
	public ArrayList<String> shopAbleBankList = null;
	public String XPAY_USEABLEBANK;

	/**
	 * Kept whole from the last successful fetch so the btnXpay path can pass it on to the next
	 * screen.
	 */
	public HashMap<String, Object> networkResult;
	/**
	 * Bank list shown in the popup; selectBank is an index into this filtered list.
	 */
	public ArrayList<XPayBankInfo> XPayAbleBankData;
	/**
	 * Entries with paymentCorpCode and malfunctioned fields, read from paynowAbleBank.companyList
	 * in the fetch result.
	 */
	public List<Map<String, Object>> paynowAbleBankList;

	/**
	 * The default "0" is replaced by the argument value in onCreate, which is null when that key
	 * is absent.
	 */
	public String redirectType = "0";
	public String redirectUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the global guard at creation; onResume only copies it into isflagguard if it has
		// been set again after this point.
		ApplicationBase.flagGuard = false;

		Bundle mBundle = getArguments();
		if (mBundle != null) {
			paykey = mBundle.getString("paykey");
			ATA_SCHEME_NAME = mBundle.getString("ATA_SCHEME_NAME");
			ATA_USER_YN = mBundle.getString("ATA_USER_YN");
			cst_platform = mBundle.getString("cst_platform");
			redirectType = mBundle.getString("XPAY_REDIRECT_TYPE");
			redirectUrl = mBundle.getString("XPAY_REDIRECT_URL");

			XPAY_USEABLEBANK = mBundle.getString("XPAY_USEABLEBANK");
			shopAbleBankList = XPayUtil.getUseAbleBank(XPAY_USEABLEBANK);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.fm_xpay_review, container, false);

		// layout touch event 재정의
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		TitleBar titleBar = (TitleBar) v.findViewById(R.id.titleBar);
		titleBar.setStyle(0, MainActivity.mContext.getString(R.string.credittransfer_title), 5);
		titleBar.setRightButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				backKeyPress();
			}
		});

		btnEasyPay = (Button) v.findViewById(R.id.xpay_req_btn_paynow);
		btnXpay = (Button) v.findViewById(R.id.xpay_req_btn_oldxpay);
		tvGoodsName = (TextView) v.findViewById(R.id.review_tv_goodsName);
		tvGoodsPrice = (TextView) v.findViewById(R.id.review_tv_goods_price);
		tvProvideTerm = (TextView) v.findViewById(R.id.review_tv_provideTerm);
		tvPayBank = (TextView) v.findViewById(R.id.review_tv_pay_bank);

		tvPayBank.setOnClickListener(bankSelectListener);

		btnEasyPay.setOnClickListener(OneListener);
		btnXpay.setOnClickListener(OneListener);

		// Starts the fetch only after the views are bound, because both the initial check and the
		// completion callback write to them.
		getConnectServerData();

		Intent mIntent = MainActivity.mContext.getIntent();
		Uri uri = mIntent.getData();

		return v;
	}


	/**
	 * Bank List 선택 팝업 데이터를 생성한다
	 */
	public OneShotClickListener bankSelectListener = new OneShotClickListener() {
		@Override
		public void onClicked(View v) {

			XPayUtil.BankListPopup(XPayAbleBankData, tvPayBank, new PopupDialog.onItemClickListener() {
				@Override
				public void onItemClick(DialogInterface dialog, int position) {
					// The chosen position indexes XPayAbleBankData directly, so the popup must be
					// built from that same list.
					selectBank = position;

					tvPayBank.setText(XPayAbleBankData.get(selectBank).getBankName());
					isCheckPaynowPayAble(selectBank);
				}
			});
		}

	};

	private void getConnectServerData() {
		// Runs before any data exists; selectBank is still -1, so both pay buttons start disabled.
		isCheckPaynowPayAble(selectBank);
		GetPayInfoTask getPayInfoTask = new GetPayInfoTask(MainActivity.mContext, paykey, cst_platform, true, new OnAsynTaskResult() {
			public void onTaskCompleted(Map<String, Object> map) {
				networkResult = (HashMap<String, Object>) map;
				Set<String> key = map.keySet();
				for (Iterator<String> jobject = key.iterator(); jobject.hasNext(); ) {
					String keyVal = jobject.next();
					XPayUtil.LogPrintArray(map.get(keyVal), keyVal);
				}
				XPayAbleBankData = XPayUtil.getBankListInfo(MainActivity.mContext, map);
				// Filtering happens before any selection is applied, so every later selectBank
				// value is a position in this filtered list.
				XPayAbleBankData = XPayUtil.getUseAbleBankList(XPayAbleBankData, shopAbleBankList);

				Map<String, Object> paynowAbleBank = Utils.getHashMap(map,"paynowAbleBank");
				paynowAbleBankList = Utils.getArrayList(paynowAbleBank,"companyList");

				initView(map);

				// 은행사가 하나뿐인경우 은행사 List 기본 선택하도록 설정

				if (XPayAbleBankData.size() == 1) {
					selectBank = 0;
					tvPayBank.setText(XPayAbleBankData.get(0).getBankName());
				}

				// Runs after paynowAbleBankList is loaded, so this is the first check that can
				// enable btnEasyPay.
				isCheckPaynowPayAble(selectBank);
			}

			// A failed fetch leaves the fields and buttons as they were.
			public void onTaskFail(Map<String, Object> map) {
			}
		});

		getPayInfoTask.execute();

	}

	private void initView(Map<String, Object> map) {
		if (map != null) {
			tvGoodsName.setText(Utils.getString(map, "LGD_PRODUCTINFO"));

			String money = Utils.getString(map, "LGD_AMOUNT");
			// The amount is formatted first and then followed by the currency string from
			// resources.
			money = Utils.makeMoneyType(money);
			money += MainActivity.mContext.getString(R.string.won);

			tvGoodsPrice.setText(money);

			String provideTerm = Utils.getString(map, "");

			if (provideTerm.equals("")) {
				tvProvideTerm.setText(MainActivity.mContext.getString(R.string.provideTerm_nothing));
			} else {
				tvProvideTerm.setText(Utils.getString(map, ""));
			}
		}
	}

	/**
	 * @param bankPosition 은행 위치
	 * @return 이지페이 이용여부 return
	 */
	private boolean isCheckPaynowPayAble(int bankPosition) {

		// Tests the field selectBank, not the parameter; every caller passes selectBank, so the
		// two agree.
		if (selectBank >= 0) {

			// Any chosen bank enables btnXpay; when the easy-pay list is empty, btnEasyPay keeps
			// its previous state and false is returned.
			btnXpay.setEnabled(true);

			if (paynowAbleBankList == null || paynowAbleBankList.size() == 0) {
				return false;
			}

			try {
				String selectBankCodeIndex = XPayAbleBankData.get(bankPosition).getBankCode();
				// This local int shadows the field. Bank code "06" parses to 6 and is mapped to 4,
				// so it matches an entry whose paymentCorpCode parses to 4.
				int selectBank = Integer.valueOf(selectBankCodeIndex);

				if (selectBank == 6) {
					selectBank = 4;
				}

				boolean isNextStep = false;

				for (Map<String, Object> map : paynowAbleBankList) {
					String paynowcompany = "";
					String malfunctioned = "";

					if (this.selectBank >= 0) {
						paynowcompany = Utils.getString(map, "paymentCorpCode");
						malfunctioned = Utils.getString(map, "malfunctioned");

						// A match needs an equal numeric code and malfunctioned not equal to "1";
						// a non-numeric code throws and the catch returns false.
						if (selectBank == Integer.valueOf(paynowcompany) && !"1".equals(malfunctioned)) {
							isNextStep = true;
							break;
						}
					} else {
						break;
					}
				}

				/**
				 * paynow 이용불가 은행이거나, 네트워크 상태가 불안정할경우 isNextStep 값이 false 처리될 수 있도록....
				 */
				if (!isNextStep || !RestClient.isNetworkConnected(MainActivity.mContext)) {
					btnEasyPay.setEnabled(false);
					return false;
				} else {
					btnEasyPay.setEnabled(true);
					return true;
				}
			} catch (Exception e) {
				// A parse error or bad index leaves btnEasyPay unchanged and reports false.
				e.printStackTrace();
				return false;
			}
		} else {
			btnEasyPay.setEnabled(false);
			btnXpay.setEnabled(false);
			return false;
		}
	}

	public void backKeyPress() {
		PopupDialog popup = new PopupDialog(PopupDialog.DialogType.XPAY_REQ_CANCLE);
		// The cancel dialog is given the pay key, platform and redirect settings.
		popup.setXpayPaykey(paykey, cst_platform, redirectType, redirectUrl);
		popup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onResume() {
		super.onResume();

		// While the screen is in front, a set global flag is moved into this instance and the
		// global is cleared; onPause puts it back.
		if (ApplicationBase.flagGuard) {
			isflagguard = true;
			ApplicationBase.flagGuard = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (isflagguard) {
			isflagguard = false;
			ApplicationBase.flagGuard = true;
		}
	}

	public OneShotClickListener OneListener = new OneShotClickListener() {

		@Override
		public void onClicked(View v) {
			// Resets the one-shot state of this listener and of the bank listener so both can fire
			// again.
			bankSelectListener.setOneClicked(false);
			setOneClicked(false);
			try {
				// Closes any dialog shown under the "dialog" tag, such as the cancel popup from
				// backKeyPress, before navigating.
				DialogFragment df = (DialogFragment) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("dialog");

				if (df != null) {
					df.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			String SystemManager_tag = null;
			String SystemManager_type = null;

			Bundle args = null;

			switch (v.getId()) {
				// PayNow 결제시

				case R.id.xpay_req_btn_paynow:
					String is_user_yn = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

					// Needs selectBank to be a valid index; btnEasyPay is only enabled after
					// isCheckPaynowPayAble matched the selected bank.
					String paynowbank = XPayAbleBankData.get(selectBank).getBankCode();

					// Same mapping as in isCheckPaynowPayAble, done on the string form of the
					// code.
					if ("06".equals(paynowbank)) {
						paynowbank = "04";
					}

					// 기존 사용자가 아닌경우 회원가입 프로세스 진행
					Uri.Builder builder = MainActivity.mContext.getIntent().getData().buildUpon();
					// Adds the flag and bank code to the activity's intent data, which must be
					// non-null for buildUpon to work.
					builder.appendQueryParameter("UPAY_SMART_XPAY", "Y");
					builder.appendQueryParameter("UPAY_SMART_BANKCODE", paynowbank);

					MainActivity.mContext.getIntent().setData(builder.build());

					// A non-empty stored MEMBER_NUM continues payment directly; an empty one saves
					// the built URI and replaces the stack with the join screen.
					if (!Utils.isEmpty(is_user_yn)) {
						PayProcess.nextStep1(MainActivity.mContext);
					} else {
						PayProcess.setIsUserCheckFailReqUriData(builder.build());
						args = new Bundle();
						args.putBoolean("closeBtnFlag", true);
						args.putString("changeTitle", MainActivity.mContext.getString(R.string.paynow_easy_pay_title));

						RemoveBackStackAll(MainActivity.mContext);
						RemoveViewTag(MainActivity.mContext, "xpay_pay_select_view");
						SystemManager_tag = "process_join";
						SystemManager_type = "join_main";

						AddFragment(MainActivity.mContext, android.R.id.content, false, SystemManager_type, args, true, SystemManager_tag);
					}
					break;
				// OldPay 결제시
				case R.id.xpay_req_btn_oldxpay:

					SystemManager_tag = null;
					SystemManager_type = "xpay_old_pay_view";

					args = new Bundle();
					args.putString("paykey",paykey);
					args.putString("mCstPlatform",cst_platform);
					args.putString("ATA_USER_YN",ATA_USER_YN);

					// Shares the fetch result through the application-wide holder, which is then
					// serialized into the arguments.
					ApplicationBase.getInstanceNetworkResultData().map = networkResult;
					args.putSerializable("networkData", ApplicationBase.getInstanceNetworkResultData());

					// Passes the position, which refers to the filtered bank list.
					args.putInt("selectBankPosition",selectBank);


					// Optional values are only added when non-empty.
					if (!Utils.isEmpty(redirectType)) {
						args.putString("XPAY_REDIRECT_TYPE", redirectType);
					}

					if (!Utils.isEmpty(redirectUrl)) {
						args.putString("XPAY_REDIRECT_URL", redirectUrl);
					}

					if (!Utils.isEmpty(XPAY_USEABLEBANK)) {
						args.putString("XPAY_USEABLEBANK", XPAY_USEABLEBANK);
					}

					RemoveBackStackAll(MainActivity.mContext);
					RemoveViewTag(MainActivity.mContext, "xpay_pay_select_view");
					AddFragment(MainActivity.mContext, android.R.id.content, false, SystemManager_type, args, true, SystemManager_tag);
					break;
			}

		}

	};


}
