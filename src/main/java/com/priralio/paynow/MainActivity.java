package com.priralio.paynow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMAIProvision;
import com.priralio.fragmentview.FMClauseView;
import com.priralio.fragmentview.FMGuard;
import com.priralio.fragmentview.FMGuardLoginPattern;
import com.priralio.fragmentview.FMIntro;
import com.priralio.fragmentview.FMMain;
import com.priralio.fragmentview.FMPayReqMethodChange;
import com.priralio.fragmentview.FMSSOAddUserInfo;
import com.priralio.fragmentview.FMSSOClauseDetail;
import com.priralio.fragmentview.FMSSOPayInfo;
import com.priralio.fragmentview.FMTab1;
import com.priralio.fragmentview.FMUseHistoryCashDetailWebView;
import com.priralio.fragmentview.FMUseHistoryDetail;
import com.priralio.manager.NotiPopupManager;
import com.priralio.payprocess.PayProcess;
import com.priralio.service.SmsReceiver;
import com.priralio.utils.Logger;
import com.priralio.utils.PermissionUtil;
import com.priralio.utils.Utils;

import kr.co.priralio.ypush.PushServiceManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The wallet's one activity: every screen is a fragment in it. */
public class MainActivity extends BaseActivity {

	public static final String TAG = "MainActivity";

	// the anti-virus background scan, started for its result code before the intro may finish
	public static final String VACCINE_SCAN_ACTIVITY = "com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity";
	public static final int REQUEST_VACCINE_SCAN = 1000;
	// result codes of the scan, as com.solrelia.smartmedic.core.Constants numbers them
	public static final int VACCINE_EMPTY_VIRUS = 1000;

	public static FragmentActivity mContext;

	public static List<Map<String, Object>> mPayMethodList;
	public static ArrayList<Map<String, Object>> myStampList;
	public static ArrayList<Map<String, Object>> myCpnList;
	public static List<Map<String, Object>> mEventPageList = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> mNotiList;
	public static List<Map<String, Object>> mFunctionGuideList;
	public static ArrayList<Map<String, Object>> mGuideList;
	public static List<Map<String, Object>> categoryList;
	public static String mFuntionGuideListSeqNM;
	public static boolean mFunctionGuideListShow = false;

	public static Map<String, Object> remitInfo;
	public static boolean remitHistory = false;

	public static boolean isVaccinePass = false;
	public static boolean appCheckFlag = false;
	public static boolean isMarketFinish = false;

	public static SlideMenu mSlideMenu;
	public static NotiPopupManager notiPopupManager;
	public static Map<String, Object> mAppironState;

	public SmsReceiver.onSmsReceiver smsReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		Utils.settingDisplaySetting(this);

		mSlideMenu = new SlideMenu(this);
		notiPopupManager = new NotiPopupManager();
		ApplicationBase.setManager(getSupportFragmentManager());

		IntentProcess.parseIntentType(getIntent());
		reportPushRead(getIntent());

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FMIntro(), "intro").commit();
		}

		if (!isVaccinePass) {
			startVaccineScan();
		}
	}

	public void startVaccineScan() {
		Intent intent = new Intent();
		intent.setClassName(this, VACCINE_SCAN_ACTIVITY);
		try {
			startActivityForResult(intent, REQUEST_VACCINE_SCAN);
		} catch (Exception e) {
			Logger.log(TAG, e);
			finish();
		}
	}

	@Override
	public void onStart() {
		mContext = this;
		super.onStart();
	}

	@Override
	public void onResume() {
		mContext = this;
		super.onResume();

		if (getSupportFragmentManager().findFragmentByTag("main") != null) {
			IntentProcess.showHistoryIfNeeded(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_VACCINE_SCAN) {
			// only 1000 passes: 1010/1100 (virus found) and 1200-1250 (rooting, scan stopped, DB failure) close the app
			isVaccinePass = resultCode == VACCINE_EMPTY_VIRUS;
			if (!isVaccinePass) {
				finish();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/** a push the user opened (PushNotificationService puts its message key in "msgKey"): the read report */
	public void reportPushRead(Intent intent) {
		PushServiceManager.getInstance(getApplicationContext()).requestReadReport(intent.getStringExtra("msgKey"));
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		ApplicationBase.isNewIntent = true;
		reportPushRead(intent);

		if (IntentProcess.parseIntentType(intent) != null) {
			IntentProcess.handleIntent(intent);
			return;
		}

		Bundle extras = intent.getExtras();
		if (extras != null && extras.getInt("push_type") == 99) {
			ApplicationBase.notiCardName = Utils.getString(extras, "cardName");
			if (getSupportFragmentManager().findFragmentByTag("main") != null) {
				new Handler().postDelayed(new MainActivityClosure8x1(this), 400);
			} else {
				BaseFragment.AddFragment(this, R.id.main_container, false, "main", null);
				new Handler().postDelayed(new MainActivityClosure8x2(this), 400);
			}
			return;
		}

		// while the intro shows, it handles the new intent itself after the version check
		Fragment intro = getSupportFragmentManager().findFragmentByTag("intro");
		if (intro != null && intro.isVisible()) {
			return;
		}

		if (PayProcess.isXpayReqIntnent(intent)) {
			PayProcess.setXPay(intent);
		} else {
			PayProcess.nextStep1(this);
		}
	}

	@Override
	public void onBackPressed() {
		if (ApplicationBase.isSinhanPopupShowing) {
			return;
		}

		if (SlideMenu.drawerLayout != null && SlideMenu.isDrawerOpen()) {
			SlideMenu.closeSideMenu();
			return;
		}

		FragmentManager fm = getSupportFragmentManager();
		Fragment top = getTopFragment(fm);

		// an open secure keypad closes first
		if (top != null && Boolean.TRUE.equals(callBackHook(top, "isKeyPadVisible"))) {
			if (callBackHook(top, "AllCloseSecurityKeyPad") == null) {
				callBackHook(top, "AllInitKeyPad");
			}
			return;
		}

		// over the lock screen only screens opened after it close; otherwise the app closes, the lock screen stays
		if (ApplicationBase.isGuardShowing()) {
			FMGuard guard = (FMGuard) fm.findFragmentByTag("guard");
			if (top instanceof FMGuardLoginPattern && ((FMGuardLoginPattern) top).isEnableBackKey()) {
				((FMGuardLoginPattern) top).initPattern();
			} else if (guard != null && fm.getBackStackEntryCount() > guard.getPreBackStackCnt()) {
				fm.popBackStack();
			} else {
				finish();
			}
			return;
		}

		if (top instanceof FMClauseView) {
			((FMClauseView) top).showHWBackKeyPopup();
		} else if (top instanceof FMUseHistoryDetail) {
			((FMUseHistoryDetail) top).viewStateBackKey();
		} else if (top instanceof FMUseHistoryCashDetailWebView) {
			((FMUseHistoryCashDetailWebView) top).backpress();
		} else if (top instanceof FMPayReqMethodChange && ((FMPayReqMethodChange) top).billingBackKey()) {
			return;
		} else if (top instanceof FMSSOAddUserInfo) {
			((FMSSOAddUserInfo) top).onBackPressed();
		} else if (top instanceof FMSSOPayInfo) {
			((FMSSOPayInfo) top).onBackPressed();
		} else if (top instanceof FMAIProvision) {
			((FMAIProvision) top).onBackPressed();
		} else if (top instanceof FMSSOClauseDetail) {
			((FMSSOClauseDetail) top).onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	public Fragment getTopFragment(FragmentManager fm) {
		List<Fragment> fragments = fm.getFragments();
		for (int i = fragments.size() - 1; i >= 0; i--) {
			Fragment f = fragments.get(i);
			if (f != null && f.isVisible() && !(f instanceof androidx.fragment.app.DialogFragment)) {
				return f;
			}
		}
		return null;
	}

	// calls a back-key hook that several screens declare under one name (null when the screen has none)
	public static Object callBackHook(Fragment f, String name) {
		try {
			Method m = f.getClass().getMethod(name);
			Object result = m.invoke(f);
			return m.getReturnType() == void.class ? Boolean.TRUE : result;
		} catch (NoSuchMethodException e) {
			return null;
		} catch (Exception e) {
			Logger.log(TAG, e);
			return null;
		}
	}

	public FragmentManager getManager() {
		return getSupportFragmentManager();
	}

	public void setonReceiver(SmsReceiver.onSmsReceiver receiver) {
		this.smsReceiver = receiver;
	}

	public void setOnSmsCertiNo(String certiNo) {
		if (smsReceiver != null) {
			smsReceiver.receiveSms(certiNo);
		}
	}

	/**
	 * Returns to the calling web page or app after an SSO login (1) or a web payment (2).
	 * redirectType 1: open the URL page (default), 2: call the app's scheme
	 */
	public void sendResultToBrowser(int type, String redirectType, String redirectUrl) {
		Logger.d(TAG, "sendResultToBrowser type=" + type + " redirectType=" + redirectType);
		if (!Utils.isEmpty(redirectUrl)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			if (!"2".equals(redirectType)) {
				intent.putExtra(android.provider.Browser.EXTRA_APPLICATION_ID, getPackageName());
			}
			try {
				startActivity(intent);
			} catch (Exception e) {
				Logger.log(TAG, e);
			}
		}
		finish();
	}

	// redraws the card pager after the payment method list changed
	public void fragmentRefresh() {
		FMTab1 tab1 = (FMTab1) getSupportFragmentManager().findFragmentByTag("tab1");
		if (tab1 != null && tab1.isVisible()) {
			tab1.invalidate(tab1.listDataPosition);
		}
	}

	public static void logTime(String msg, long startTime) {
		Logger.d(TAG, msg + " : " + (System.currentTimeMillis() - startTime) + "ms");
	}

	public static Map<String, Object> getMasterPayment(List<Map<String, Object>> list) {
		int pos = getMasterPaymentIndex(list);
		return pos < 0 ? null : list.get(pos);
	}

	public static int getMasterPaymentPos(List<Map<String, Object>> list) {
		return Math.max(getMasterPaymentIndex(list), 0);
	}

	public static int getMasterPaymentIndex(List<Map<String, Object>> list) {
		if (list == null) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			if ("Y".equals(Utils.getString(list.get(i), "mainPayMethodYn"))) {
				return i;
			}
		}
		return -1;
	}

	public static int getAddPaymentPos(List<Map<String, Object>> list, String payMethodSeq) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (Utils.getString(list.get(i), "payMethodSeq").equals(payMethodSeq)) {
					return i;
				}
			}
		}
		return getMasterPaymentPos(list);
	}

	public static Map<String, Object> getPaymentSelectSeq(List<Map<String, Object>> list, String payMethodSeq) {
		return findPayment(list, "payMethodSeq", payMethodSeq);
	}

	// the bank account method for a web payment's bank code
	public static Map<String, Object> getPaymentSelectBankCode(List<Map<String, Object>> list, String bankCode) {
		if (list == null || Utils.isEmpty(bankCode)) {
			return null;
		}
		for (Map<String, Object> map : list) {
			String corpCode = Utils.getString(map, "paymentCorpCode");
			if ("02".equals(Utils.getString(map, "payMethodCode"))
					&& (corpCode.equals(bankCode) || corpCode.equals(Utils.convertCorpCode(bankCode)))) {
				return map;
			}
		}
		return null;
	}

	public static Map<String, Object> findPayment(List<Map<String, Object>> list, String key, String value) {
		if (list != null) {
			for (Map<String, Object> map : list) {
				if (Utils.getString(map, key).equals(value)) {
					return map;
				}
			}
		}
		return null;
	}

	// whether a usable method other than cash receipts (05) and billing (11) is in the list
	public static boolean getPayAbleEtcMethod(List<Map<String, Object>> list) {
		if (list != null) {
			for (Map<String, Object> map : list) {
				String code = Utils.getString(map, "payMethodCode");
				if (!"05".equals(code) && !"11".equals(code) && "Y".equals(Utils.getString(map, "payAbleYn"))) {
					return true;
				}
			}
		}
		return false;
	}

	// the usable billing (11) methods
	public static List<Map<String, Object>> getBillingPayment(List<Map<String, Object>> list) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		if (list != null) {
			for (Map<String, Object> map : list) {
				if ("11".equals(Utils.getString(map, "payMethodCode")) && "Y".equals(Utils.getString(map, "payAbleYn"))) {
					result.add(map);
				}
			}
		}
		return result;
	}

	// a remittance intent: remittance push (21-23), or a Kakao link / remittance SMS link
	public static boolean checkRemitService(Intent intent) {
		if (intent == null) {
			return false;
		}
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("push_type")) {
			int pushType = extras.getInt("push_type");
			return pushType == 21 || pushType == 22 || pushType == 23;
		}
		Uri uri = intent.getData();
		if (uri == null) {
			return false;
		}
		String host = uri.getHost();
		return "kakaolink".equals(host) || "remitPay".equals(host) || "www.remit-service.example".equals(host)
				|| "203.0.113.80".equals(host);
	}

	// shows the remittance named by a push or link on the remittance tab
	public static void remitPushProcess() {
		if (mContext == null) {
			return;
		}
		FMMain main = (FMMain) mContext.getSupportFragmentManager().findFragmentByTag("main");
		if (main != null) {
			Bundle bundle = new Bundle();
			bundle.putString("remit_date", ApplicationBase.remitTrDt);
			bundle.putString("notiNo", ApplicationBase.remitTrNo);
			bundle.putString("remit_PushType", ApplicationBase.remitPushType);
			main.selectMainTab(1, bundle);
		}
		ApplicationBase.initRemitInfo();
	}

	/** Resumes the app on a retry after a network error; true while the app is still up. */
	public static boolean AppResume(int what, boolean refreshGuard) {
		if (mContext == null || mContext.isFinishing()) {
			return false;
		}
		ApplicationBase.mHandler.removeMessages(what);
		if (refreshGuard) {
			((BaseActivity) mContext).refreshGuardTimer();
		}
		return true;
	}
}
