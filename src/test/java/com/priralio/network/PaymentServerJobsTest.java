package com.priralio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ixvivia.appiron.android.AppIron;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMBillingPaymentAddCard;
import com.priralio.fragmentview.FMGuardLoginPassword;
import com.priralio.fragmentview.FMMain;
import com.priralio.fragmentview.FMGuardLoginPattern;
import com.priralio.fragmentview.FMIntro;
import com.priralio.fragmentview.FMJoinPagePwd;
import com.priralio.fragmentview.FMJoinPagePwdRe;
import com.priralio.fragmentview.FMPayReqCashbill;
import com.priralio.fragmentview.FMPaymentAddBank;
import com.priralio.fragmentview.FMPaymentAddCardBin;
import com.priralio.fragmentview.FMTab1;
import com.priralio.fragmentview.FMPaymentSelect;
import com.priralio.fragmentview.FMPwChange;
import com.priralio.fragmentview.FMPwReChange;
import com.priralio.fragmentview.PatternLockTest;
import com.priralio.fragmentview.Screens;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.SlideMenu;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.Prefs;
import com.priralio.utils.RaonKeypad;
import com.quarira.transkey.TransKeyCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import kr.co.priralio.ypush.PushServiceManager;
import standin.payment.PaymentServerStandIn;
import standin.push.PushServerStandIn;
import standin.start.KeypadUser;
import standin.start.WalletRun;

/**
 * The wallet's jobs against the payment-server stand-in, on the app's screens from its start: the intro's checks,
 * joining, the lock screen, adding a card, a merchant's pay request through to the usage history and its receipt,
 * a message to contact us, leaving the service.
 * The secure keypad can't show (its layout and inflater names are blank), so the tests play its part where it
 * hands the screen what was typed: the key blocks it would encrypt, through TransKeyCtrl's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentServerJobsTest {

	private static final String PASSWORD = "135790";
	private static PaymentServerStandIn server;
	private static int phones;

	private MainActivity main;
	private String ctn;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PaymentServerStandIn.shared();
	}

	/** a new process on a phone with its own number */
	@Before
	public void newProcessOnAPhone() {
		newProcess();
		ctn = String.format("0102468%04d", ++phones);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		Shadows.shadowOf(tm).setLine1Number(ctn);
		Shadows.shadowOf(tm).setSimOperator("45006");
	}

	/** the app's work done, and its statics (they outlive Robolectric's reset) as a new process has them */
	@After
	public void leaveNoWork() throws Exception {
		if (main != null) {
			settle();
		}
		newProcess();
	}

	private static void newProcess() {
		MainActivity.isVaccinePass = false;
		MainActivity.mPayMethodList = null;
		ApplicationBase.token = null;
		ApplicationBase.isLoginToastShowing = false;
		FMIntro.AppIronPass = false;
		MainActivity.mAppironState = null;
		AppIron.instance = null;
		RestClient.clearSession();
		PayProcess.initPayData();
		BaseFragment.FirstOnlincerti = true;
		PushServiceManager.sInstance = null;
	}

	@Test
	public void aNewUserJoinsIsLoggedInAndRegisteredForPush() throws Exception {
		PushServerStandIn push = new PushServerStandIn(RuntimeEnvironment.getApplication());
		push.start();
		System.setProperty("paynow.push", push.authIp());
		try {
			main = WalletRun.startToMain();

			join();

			assertTrue(dialogTexts().contains("Join successful add payment msg"));
			String memberNo = Prefs.getString(main, "MEMBER_NUM", "");
			assertFalse(memberNo.isEmpty());
			// under the token that Firebase gave the wallet at its first start
			WalletRun.waitFor(() -> push.appKeyOf(memberNo) != null, 10000);
		} finally {
			System.clearProperty("paynow.push");
			push.close();
		}
	}

	@Test
	public void theLockScreenTakesTheJoinedPasswordAndRefusesAnother() throws Exception {
		main = WalletRun.startToMain();
		join();
		restart();
		await("the lock screen", () -> fragment("1") instanceof FMGuardLoginPassword && fragment("1").isVisible());

		KeypadUser.type(((FMGuardLoginPassword) fragment("1")).keypad, 0, "246802");
		await("the fail count", () -> dialogTexts().contains("Login fail cnt 1"));
		assertNull(ApplicationBase.token);
		clickInDialog("PN_btn_positive");

		KeypadUser.type(((FMGuardLoginPassword) fragment("1")).keypad, 0, PASSWORD);
		await("the lock screen gone", () -> !ApplicationBase.isGuardShowing());
		assertNotNull(ApplicationBase.token);
		assertTrue(fragment("main").isVisible());

		// the idle time counts once, also when a screen starts the count again: five minutes, then the time-out
		ApplicationBase.StartGuardTimer();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
		assertFalse(ShadowToast.showedToast(main.getString(R.string.app_time_out_exit)));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(110));
		assertTrue(ShadowToast.showedToast(main.getString(R.string.app_time_out_exit)));
	}

	@Test
	public void fingerprintTurnedOnAtJoinUnlocksWithTheEnrolledFingerAndRefusesAnother() throws Exception {
		ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
		sensor.setIsHardwareDetected(true);
		sensor.setDefaultFingerprints(1);
		main = WalletRun.startToMain();
		join(true);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.join_finger_device_success)));
		restart();
		await("the lock screen", () -> fragment("1") instanceof FMGuardLoginPassword && fragment("1").isVisible());

		sensor.authenticationFails();
		WalletRun.run(100);
		assertEquals(main.getString(R.string.finger_m_miss_match_re), ((TextView) ShadowToast.getLatestToast().getView()).getText());
		assertNull(ApplicationBase.token);

		// a hash made from another registration date than the one the server kept is refused
		String joined = Prefs.getString(main, "FINGER_JOIN_DATE", "");
		Prefs.putString(main, "FINGER_JOIN_DATE", "20200101000000");
		sensor.authenticationSucceeds();
		await("the refusal", () -> dialogTexts().contains("지문 로그인을 사용할 수 없습니다."));
		assertNull(ApplicationBase.token);
		clickInDialog("PN_btn_positive");
		Prefs.putString(main, "FINGER_JOIN_DATE", joined);

		sensor.authenticationSucceeds();
		await("the lock screen gone", () -> !ApplicationBase.isGuardShowing());
		assertNotNull(ApplicationBase.token);
	}

	@Test
	public void aMemberWhoChangedToAPatternIsGivenThePatternLockOnANewPhone() throws Exception {
		main = WalletRun.startToMain();
		join();
		FMGuardLoginPattern setting = PatternLockTest.newPatternScreen(main);
		PatternLockTest.draw(setting.mLockPatternView, 0, 4, 8, 5);
		WalletRun.run(300);
		PatternLockTest.draw(setting.mLockPatternView, 0, 4, 8, 5);
		WalletRun.run(1500);

		settle();
		main.getSharedPreferences("_PREFS", Context.MODE_PRIVATE).edit().clear().commit();
		restart();
		openAuthScreen();
		askForTheSmsNumber();
		type("join_et_p2_certify", server.smsCode(ctn));
		click("common_ll_left");
		await("the member found", () -> visible("join_existing_member"));
		assertEquals("2", Prefs.getString(main, "LOGIN_TYPE", ""));
	}

	@Test
	public void aCardAddedPaysARequestOnThePaymentScreenThatReachesTheUsageHistory() throws Exception {
		main = WalletRun.startToMain();
		join();
		String cardName = addCard();
		assertTrue(texts("payment_name").contains(cardName));
		assertTrue(texts("card_no").contains("****1111"));
		server.addPayRequest(Prefs.getString(main, "MEMBER_NUM", ""), ctn, "Coffee", 4500);
		restart();

		await("the pay request notice", () -> visible("pay_popup"));
		click("common_ll_left");
		await("the pending list", () -> texts("payment_tv_prod").contains("Coffee"));
		ListView pending = (ListView) view("messagebox_lv_payHistory");
		pending.performItemClick(pending.getChildAt(0), 0, 0);
		await("the payment screen", () -> visible("payment_process") && texts("pay_proc_tv_price").contains("4,500Won"));
		assertTrue(texts("pay_proc_tv_method").contains(cardName));

		click("pay_proc_btn_pay");
		unlock();
		await("the receipt", () -> visible("history_detail"));
		assertTrue(texts("history_tv_goods_name").contains("Coffee"));
		type("history_et_email", "hong@example.com");
		click("common_ll_left");
		await("the receipt e-mailed", () -> "hong@example.com".equals(Prefs.getString(main, "KEY_EMAIL", "")));

		click("btnTitleRight");
		await("the main screen", () -> visible("main") && !visible("history_detail"));
		click("btnTitleRight");
		await("the usage history", () -> texts("header_tv_payTotal").contains("Won pay 4,500"));
		ListView history = (ListView) view("tab3_lv_history");
		assertEquals(1, history.getAdapter().getCount());
		List<String> row = Screens.texts(history.getAdapter().getView(0, null, history));
		assertTrue(row.toString(), row.contains("Stand-in Shop") && row.contains(cardName) && row.contains("Won pay 4,500"));

		// the history of the card's company only: the companies paid with are offered as tiles
		click("header_tv_payment_select");
		await("the companies", () -> visible("use_history_pay_method_select") && ((ViewGroup) view("UHMS_ll_cardList")).getChildCount() > 0);
		assertTrue(Screens.texts(fragment("use_history_pay_method_select").getView()).containsAll(List.of("Credit card", "Bank account transfer", "Phone pay")));
		((ViewGroup) ((ViewGroup) view("UHMS_ll_cardList")).getChildAt(0)).getChildAt(0).performClick();
		await("the company's payments", () -> !visible("use_history_pay_method_select") && !texts("header_tv_payment_select").contains("Total"));
		settle();
		assertEquals(1, history.getAdapter().getCount());
	}

	@Test
	public void aBillFromAMerchantsLinkIsPaidWithABillingCardAddedOnTheWayAndASignature() throws Exception {
		main = WalletRun.startToMain();
		join();
		clickInDialog("PN_btn_positive");
		settle();
		openABill("T1", "Phone%20bill", 33000);
		await("the merchant's automatic billing terms", () -> visible("ai_provision") && view("cb_ai_all_provision") != null && view("cb_ai_all_provision").isEnabled());
		click("cb_ai_all_provision");
		view("cbb_ai").findViewById(R.id.common_ll_left).performClick();
		await("the billing card lead", () -> texts("textView1").contains(main.getString(R.string.billing_lead_add_payment)));
		click("common_ll_left");
		unlock();
		await("the billing card screen", () -> visible("billing_payment_add_card"));
		RaonKeypad keypad = ((FMBillingPaymentAddCard) fragment("billing_payment_add_card")).raonKeypad;
		String[] typed = { "1234", "5678", "4518", "9012", null, "12", "29" };
		for (int field : new int[] { 2, 0, 1, 3, 5, 6 }) {
			KeypadUser.type(keypad, field, typed[field]);
		}
		await("the card company's terms", () -> !views("cb_clause_check").isEmpty());
		for (View agree : views("cb_clause_check")) {
			agree.performClick();
		}
		click("common_ll_left");

		await("the payment screen", () -> visible("payment_process") && texts("pay_proc_tv_price").contains("33,000Won"));
		click("pay_proc_btn_pay");
		unlock();
		signTheBill("Phone bill");

		// the merchant's terms agreed, its next bill goes straight to the payment; signed too from 300,000 won
		openABill("T2", "Water%20bill", 330000);
		await("the next bill's payment screen", () -> visible("payment_process") && texts("pay_proc_tv_price").contains("330,000Won"));
		assertNull(fragment("ai_provision"));
		click("pay_proc_btn_pay");
		unlock();
		signTheBill("Water bill");
		click("btnTitleRight");
		await("the usage history", () -> visible("use_history"));
		click("header_tv_payment_select");
		await("the billing card", () -> visible("use_history_pay_method_select") && ((ViewGroup) view("UHMS_ll_billing")).getChildCount() > 0);
		((ViewGroup) ((ViewGroup) view("UHMS_ll_billing")).getChildAt(0)).getChildAt(0).performClick();
		await("the bills", () -> !visible("use_history_pay_method_select") && ((ListView) view("tab3_lv_history")).getAdapter().getCount() == 2);
	}

	@Test
	public void aCouponAtItsStoreLowersACardPaymentOnceAndTheMonthsChosenReachTheReceipt() throws Exception {
		aRequestOpenedByACardMember("Shoes", 60000);
		String memberNo = Prefs.getString(main, "MEMBER_NUM", "");
		await("the benefits", () -> visible("stamp_benefit") && ((AdapterView<?>) view("gvDiscountStamp")).getAdapter() != null
				&& ((AdapterView<?>) view("gvDiscountStamp")).getAdapter().getCount() > 0);
		((AdapterView<?>) view("gvDiscountStamp")).performItemClick(null, 0, 0);
		await("the payment screen", () -> visible("payment_process"));
		click("pay_proc_ll_range");
		ListView months = (ListView) viewInDialog("PL_listView");
		months.performItemClick(months.getAdapter().getView(2, null, months), 2, 2);
		assertTrue(texts("pay_proc_tv_range").contains(main.getString(R.string.pay_req_proc_months, 3)));
		click("pay_proc_btn_pay");
		unlock();
		await("the receipt", () -> visible("history_detail"));
		assertTrue(texts("history_tv_quota_term").toString(), texts("history_tv_quota_term").get(0).contains("3"));
		assertTrue(texts("history_tv_finalPaySum").toString(), texts("history_tv_finalPaySum").get(0).contains("59,000"));
		click("btnTitleRight");
		await("the main screen", () -> visible("main") && !visible("history_detail"));

		// the coupon is used: the next request at the store goes straight to the payment
		server.addPayRequest(memberNo, ctn, "Socks", 8000);
		openTheRequest();
		await("the payment screen", () -> visible("payment_process") || visible("stamp_benefit"));
		assertFalse(visible("stamp_benefit"));
	}

	@Test
	public void aCardsLatestPaymentsAreListedOnItsTileAndTheReorderScreenAndLeadToItsUsageHistory() throws Exception {
		main = WalletRun.startToMain();
		join();
		addCard();
		click("add_payment");
		cardScreenFromThePaymentMethods();
		fillTheCardScreen("5409", "1234");
		await("the main screen", () -> visible("main") && !visible("payment_add_card_bin"));
		for (int price : new int[] { 4500, 3000 }) {
			server.addPayRequest(Prefs.getString(main, "MEMBER_NUM", ""), ctn, price > 4000 ? "Coffee" : "Tea", price);
			openTheRequest();
			await("the payment screen", () -> visible("payment_process"));
			click("pay_proc_btn_pay");
			unlock();
			await("the receipt", () -> visible("history_detail"));
			click("btnTitleRight");
			await("the main screen", () -> visible("main") && !visible("history_detail"));
		}
		settle();

		// the main card's tile, newest first; the second card's tile empty
		String today = new SimpleDateFormat("yy/MM/dd").format(new Date());
		List<String> paid = List.of(today, "Tea", "Won pay 3,000", today, "Coffee", "Won pay 4,500");
		FMTab1 tab1 = (FMTab1) fragment("tab1");
		View list = tab1.adapter.getRootView(FMTab1.PAYMENT_START_POS).findViewById(R.id.no_empty_historyList);
		assertEquals(paid, Screens.texts(list));
		TextView empty = tab1.adapter.getRootView(FMTab1.PAYMENT_START_POS + 1).findViewById(R.id.empty_historyList);
		assertTrue(empty.isShown() && empty.getText().toString().equals(main.getString(R.string.empty_currently_history_list)));
		list.performClick();
		await("the card's usage history", () -> texts("header_tv_payTotal").contains("Won pay 7,500"));
		main.onBackPressed();
		settle();

		// held long, the card leads to the reorder screen (its long press is set when its page is chosen)
		tab1.pager.setCurrentItem(FMTab1.PAYMENT_START_POS + 1);
		settle();
		tab1.pager.setCurrentItem(FMTab1.PAYMENT_START_POS);
		settle();
		tab1.adapter.getCardImageView(FMTab1.PAYMENT_START_POS).performLongClick();
		await("the reorder screen", () -> visible("main_reorder"));
		assertTrue(Collections.indexOfSubList(Screens.texts(fragment("main_reorder").getView()), paid) >= 0);
	}

	@Test
	public void aPaymentWhoseRequestWasCancelledMeanwhileIsRefusedWithTheServersMessage() throws Exception {
		String trdNo = aRequestOpenedByACardMember("Tea", 3000);
		await("the payment screen", () -> visible("payment_process"));
		// cancelled on another device
		assertTrue(BaseFragment.isSuccess(PaymentApi.getDelPayReq(main, Prefs.getString(main, "MEMBER_NUM", ""), trdNo, null)));
		click("pay_proc_btn_pay");
		unlock();
		await("the refusal", () -> ShadowToast.showedToast("010501 결제 요청이 없습니다."));
		assertTrue(visible("payment_process"));
		assertFalse(visible("history_detail"));
	}

	@Test
	public void anAccountAtABankThatTextsANumberIsRegisteredWithItAndItsPaymentAsksForACashReceipt() throws Exception {
		main = WalletRun.startToMain();
		join();
		clickInDialog("PN_btn_positive");
		await("the banks", () -> visible("payment_add_select") && ((FMPaymentSelect) fragment("payment_add_select")).bankCompanyList != null);
		click("bank_layout");
		WalletRun.run(300); // the screen takes a tap a quarter of a second after the last
		view("bank_company_item").findViewById(1).performClick(); // 신한은행
		await("the account screen and its keypad", () -> visible("payment_add_bank") && ((FMPaymentAddBank) fragment("payment_add_bank")).raonKeypad != null);
		RaonKeypad keypad = ((FMPaymentAddBank) fragment("payment_add_bank")).raonKeypad;
		KeypadUser.type(keypad, 0, "110123456789");
		KeypadUser.type(keypad, 1, "1234");
		await("the bank's terms", () -> !views("cb_clause_check").isEmpty());
		for (View agree : views("cb_clause_check")) {
			agree.performClick();
		}
		click("common_ll_left");
		await("the SMS check", () -> visible("auth_sms_request"));
		String joinCode = server.smsCode(ctn);
		click("auth_btn_p2_request");
		await("the number texted", () -> !joinCode.equals(server.smsCode(ctn)));
		settle();
		type("auth_et_p2_certify", wrongCode());
		click("common_ll_left");
		settle();
		await("the refusal", () -> ShadowToast.showedToast("010101 인증번호가 일치하지 않습니다."));
		assertTrue(visible("auth_sms_request"));
		WalletRun.run(300);
		type("auth_et_p2_certify", server.smsCode(ctn));
		click("common_ll_left");
		await("the recommendation offer", () -> visible("recommend_regist"));
		click("common_ll_left");
		await("the joined notice", () -> visible("join_success"));
		click("common_ll_left");
		await("the main screen", () -> !visible("join_success") && visible("main"));

		server.addPayRequest(Prefs.getString(main, "MEMBER_NUM", ""), ctn, "Coffee", 4500);
		openTheRequest();
		await("the payment screen", () -> visible("payment_process"));
		click("pay_proc_btn_pay");
		await("the account password and cash receipt", () -> visible("payment_cash_bill"));
		assertTrue(((FMPayReqCashbill) fragment("payment_cash_bill")).billEnabled);
		// the receipt for the member: the birth date and gender digit joined with, the rest hidden
		await("the member's number", () -> texts("pwd_tv_user_ssn").contains(main.getString(R.string.ssn_input, "900101-XXXXXXX")));
	}

	@Test
	public void theSideMenuCountsTheMembersOwnStampsAndCouponsAndTheAlertsNotSeen() throws Exception {
		main = WalletRun.startToMain();
		join();
		clickInDialog("PN_btn_positive");
		await("the payment methods", () -> visible("payment_add_select"));
		main.onBackPressed();
		((FMMain) fragment("main")).mTitlebar.findViewById(R.id.btnTitleLeft).performClick();
		// a new member's book holds one issued stamp, the box two usable coupons; both notices are new
		await("the member's counts", () -> texts("tv_stamp_cnt").contains("1") && texts("tv_coupon_cnt").contains("2")
				&& texts("slide_b_tv_arlam").contains("2"));
		views("rl_alert_box").get(0).performClick();
		await("the alerts", () -> visible("slide_arlarm"));
		settle();
		main.onBackPressed();
		WalletRun.run(300);
		SlideMenu.openSideMenu();
		settle();
		assertTrue(texts("slide_b_tv_arlam").isEmpty());
		assertTrue(texts("tv_coupon_cnt").contains("2"));
	}

	@Test
	public void aMessageToContactUsIsSent() throws Exception {
		main = WalletRun.startToMain();
		BaseFragment.AddFragment(main, android.R.id.content, true, "contact_us", null);
		await("the form", () -> visible("contact_us"));
		for (String id : new String[] { "btnCategory", "btnCategoryDetail" }) {
			click(id);
			await("the categories", () -> viewInDialog("PL_listView") != null);
			ListView categories = (ListView) viewInDialog("PL_listView");
			if ("btnCategoryDetail".equals(id)) { // the categories of a payment question, not the help's
				assertEquals("결제 오류", categories.getAdapter().getItem(0));
			}
			categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
			WalletRun.run(300);
		}
		type("etEmail", "hong@example.com");
		type("etContent", "결제 내역이 두 번 보입니다.");
		click("cb_contactus_supply");
		click("common_ll_left");
		await("the thanks", () -> dialogTexts().contains("Contact us send success"));
	}

	@Test
	public void aMemberLeavesOnlyWithTheNumberTextedToTheirPhone() throws Exception {
		main = WalletRun.startToMain();
		join();
		String joinCode = server.smsCode(ctn);
		BaseFragment.AddFragment(main, android.R.id.content, true, "member_out_02", null);
		await("the withdrawal", () -> visible("member_out_02"));
		click("btn_memout");
		unlock();
		await("the SMS check", () -> visible("auth_sms_vender"));
		click("btnVender");
		ListView carriers = (ListView) viewInDialog("PL_listView");
		carriers.performItemClick(carriers.getAdapter().getView(0, null, carriers), 0, 0);
		click("btnRequest");
		await("the number texted", () -> !joinCode.equals(server.smsCode(ctn)));
		settle();

		type("etCertiNo", wrongCode());
		click("common_ll_left");
		await("the refusal", () -> ShadowToast.showedToast("010101 인증번호가 일치하지 않습니다."));
		assertTrue(visible("auth_sms_vender"));
		WalletRun.run(300); // the button takes a tap a quarter of a second after the last
		type("etCertiNo", server.smsCode(ctn));
		click("common_ll_left");
		await("the farewell", () -> visible("member_out_03"));
		assertEquals("", Prefs.getString(main, "MEMBER_NUM", ""));
	}

	// ---- the rules the jobs rest on

	@Test
	public void aWrongSmsNumberIsRefusedAndNoMemberJoins() throws Exception {
		main = WalletRun.startToMain();
		openAuthScreen();
		askForTheSmsNumber();
		type("join_et_p2_certify", wrongCode());
		click("common_ll_left");

		await("the refusal", () -> dialogTexts().contains("인증번호가 일치하지 않습니다."));
		assertEquals("", ((TextView) view("join_et_p2_certify")).getText().toString());
		assertTrue(visible("join_auth"));
		assertFalse(visible("join_login_select"));
		assertEquals("", Prefs.getString(main, "MEMBER_NUM", ""));
	}

	@Test
	public void fiveWrongPasswordsLockTheMemberOutUntilTheyIdentifyThemselvesAndSetANewOne() throws Exception {
		main = WalletRun.startToMain();
		join();
		restart();
		await("the lock screen", () -> fragment("1") instanceof FMGuardLoginPassword && fragment("1").isVisible());

		for (int n = 1; n <= 5; n++) {
			KeypadUser.type(((FMGuardLoginPassword) fragment("1")).keypad, 0, "24680" + n);
			final String count = "Login fail cnt " + n;
			await(count, () -> dialogTexts().contains(count));
			clickInDialog("PN_btn_positive");
		}
		KeypadUser.type(((FMGuardLoginPassword) fragment("1")).keypad, 0, PASSWORD);
		await("the lock notice", () -> dialogTexts().toString().contains("본인 확인"));
		assertNull(ApplicationBase.token);
		clickInDialog("PN_btn_positive");

		// identified again by SMS, the member sets a new password and unlocks with it
		identify();
		askForTheSmsNumber();
		type("join_et_p2_certify", server.smsCode(ctn));
		click("common_ll_left");
		await("the new password", () -> visible("card_reissue_pw"));
		KeypadUser.type(((FMPwChange) fragment("card_reissue_pw")).keypad, 0, "864200");
		await("the new password again", () -> visible("change_pw_re"));
		KeypadUser.type(((FMPwReChange) fragment("change_pw_re")).keypad, 0, "864200");
		await("the password set", () -> dialogTexts().contains("정상 처리되었습니다."));
		clickInDialog("PN_btn_positive");
		await("the lock screen", () -> fragment("1") instanceof FMGuardLoginPassword && fragment("1").isVisible());
		KeypadUser.type(((FMGuardLoginPassword) fragment("1")).keypad, 0, "864200");
		await("the lock screen gone", () -> !ApplicationBase.isGuardShowing());
		assertNotNull(ApplicationBase.token);
	}

	@Test
	public void aCardNumberOfNoKnownCompanyIsRefusedOnTheCardScreen() throws Exception {
		main = WalletRun.startToMain();
		join();
		openCardScreen();
		type("edit_card_num1", "9999");
		type("edit_card_num2", "1111");
		await("the refusal", () -> dialogTexts().contains("등록할 수 없는 카드입니다. 카드 번호를 확인해 주세요."));
		clickInDialog("PN_btn_positive");
		WalletRun.run(400);
		assertEquals("", ((TextView) view("edit_card_num1")).getText().toString());
		assertTrue(views("cb_clause_check").isEmpty());
	}

	@Test
	public void anAppOlderThanTheServiceAsksStopsAtTheUpdateScreen() throws Exception {
		server.requireAppVersion("04.09.00");
		try {
			main = WalletRun.launch();
			WalletRun.runScan(main);
			await("the update screen", () -> {
				WalletRun.passPermissionScreen(main);
				return visible("update_view");
			});
		} finally {
			server.requireAppVersion(PaymentServerStandIn.APP_VERSION);
		}
		settle();
		assertTrue(visible("update_view"));
		assertNull(fragment("main"));
	}

	// ---- what a user does on the screens

	/** main screen → "Join user" → terms → the name, birth date, carrier and phone of this device */
	private void openAuthScreen() throws Exception {
		View joinUser = views("go_next").get(texts("go_next").indexOf("Join user"));
		joinUser.performClick();
		await("the terms", () -> visible("join_clause_view") && view("join_cb_p3_agree_total") != null);
		click("join_cb_p3_agree_total");
		click("common_ll_left");
		identify();
	}

	/** the identity screen: the name, birth date, carrier and phone of this device */
	private void identify() throws Exception {
		await("the identity screen", () -> visible("join_auth"));
		type("join_edt_name", "홍길동");
		type("join_edt_birthday", "900101");
		type("join_edt_ssn_first", "1");
		click("join_btn_vender");
		ListView carriers = (ListView) viewInDialog("PL_listView");
		carriers.performItemClick(carriers.getAdapter().getView(0, null, carriers), 0, 0);
		WalletRun.run(100);
	}

	/** a number other than the one last texted to this phone */
	private String wrongCode() {
		return server.smsCode(ctn).equals("000000") ? "111111" : "000000";
	}

	private void askForTheSmsNumber() throws Exception {
		String before = server.smsCode(ctn);
		click("join_btn_p2_next");
		await("the SMS number sent", () -> ShadowToast.showedToast(main.getString(R.string.join_auth_send_sms_number_msg))
				&& !String.valueOf(before).equals(server.smsCode(ctn)));
		settle();
	}

	private void join() throws Exception {
		join(false);
	}

	/** the join, to the success notice: identity by SMS, password login (and the fingerprint, if asked), the password twice */
	private void join(boolean fingerprint) throws Exception {
		openAuthScreen();
		askForTheSmsNumber();
		type("join_et_p2_certify", server.smsCode(ctn));
		click("common_ll_left");
		await("the login choice", () -> visible("join_login_select"));
		if (fingerprint) {
			click("join_loginsetting_iv_check_finger");
		}
		click("join_rl_password");
		await("the password", () -> visible("join_pwd"));
		KeypadUser.type(((FMJoinPagePwd) fragment("join_pwd")).keypad, 0, PASSWORD);
		await("the password again", () -> visible("join_pwd_re"));
		KeypadUser.type(((FMJoinPagePwdRe) fragment("join_pwd_re")).keypad, 0, PASSWORD);
		await("the join notice", () -> dialogTexts().contains("Join successful add payment msg"));
		settle();
		assertNotNull("logged in after the join", ApplicationBase.token);
	}

	/** from the join notice: add a card (4111 1111 1111 1111), then start with it on the main screen; its name */
	private String addCard() throws Exception {
		openCardScreen();
		String cardName = fillTheCardScreen("4111", "1111");
		// the running friend-recommendation event is offered first: "later"
		await("the recommendation offer", () -> visible("recommend_regist"));
		click("common_ll_left");
		await("the joined notice", () -> visible("join_success"));
		click("common_ll_left");
		await("the main screen", () -> !visible("join_success") && visible("main"));
		return cardName;
	}

	/** a card whose number begins with these two groups typed on the card screen, its terms agreed; the company's name shown */
	private String fillTheCardScreen(String first, String second) throws Exception {
		type("edit_card_num1", first);
		type("edit_card_num2", second);
		await("the card company and its terms", () -> !views("cb_clause_check").isEmpty());
		String cardName = ((TextView) view("edit_card_name")).getText().toString();
		// the keypad leads from the third group to the fourth, the expiry month and year, the CVC, the password
		RaonKeypad keypad = ((FMPaymentAddCardBin) fragment("payment_add_card_bin")).keypad;
		String[] typed = { "1111", "123", "1234", "1111", null, "12", "29" };
		for (int field : new int[] { 0, 3, 5, 6, 1, 2 }) {
			KeypadUser.type(keypad, field, typed[field]);
		}
		for (View agree : views("cb_clause_check")) {
			agree.performClick();
		}
		click("common_ll_left");
		return cardName;
	}

	/** from the join notice to the card screen */
	private void openCardScreen() throws Exception {
		clickInDialog("PN_btn_positive");
		cardScreenFromThePaymentMethods();
	}

	/** from the payment methods to add to the card screen */
	private void cardScreenFromThePaymentMethods() throws Exception {
		await("the payment methods", () -> visible("payment_add_select"));
		click("btn_add_card");
		await("the card screen", () -> visible("payment_add_card_bin"));
		WalletRun.run(400); // the screen puts the cursor in the card number after 300 ms, clearing it
	}

	/** a new member with a card, and a request to this phone of theirs opened from the wallet's start; the request's number */
	private String aRequestOpenedByACardMember(String product, int price) throws Exception {
		main = WalletRun.startToMain();
		join();
		addCard();
		String trdNo = server.addPayRequest(Prefs.getString(main, "MEMBER_NUM", ""), ctn, product, price);
		openTheRequest();
		return trdNo;
	}

	/** the lock screen, and the joined password typed on it */
	private void unlock() throws Exception {
		await("the password", () -> fragment("1") instanceof FMGuardLoginPassword && fragment("1").isVisible());
		KeypadUser.type(((FMGuardLoginPassword) fragment("1")).keypad, 0, PASSWORD);
	}

	/** the wallet opened again: the notice of a pay request, then the first in the pending list */
	private void openTheRequest() throws Exception {
		restart();
		await("the pay request notice", () -> visible("pay_popup"));
		click("common_ll_left");
		await("the pending list", () -> view("messagebox_lv_payHistory") != null && ((ListView) view("messagebox_lv_payHistory")).getChildCount() > 0);
		ListView pending = (ListView) view("messagebox_lv_payHistory");
		pending.performItemClick(pending.getChildAt(0), 0, 0);
	}

	/** the wallet opened from the billing merchant's link to a bill of this phone */
	private void openABill(String tid, String product, int amount) throws Exception {
		main = WalletRun.open("lguthepay://reqpayBilling?UPAY_MER_ID=M001&UPAY_MER_TID=" + tid + "&UPAY_SUB_MID=S001&UPAY_SUB_MNAME=Bill%20Shop"
				+ "&UPAY_PROD_NAME=" + product + "&UPAY_AMOUNT=" + amount + "&UPAY_BUYERPHONE=" + ctn);
	}

	/** the signature drawn for the bill, then its receipt closed for the main screen */
	private void signTheBill(String product) throws Exception {
		await("the signature", () -> visible("pay_certi_select"));
		View sign = view("signView");
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			sign.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10 + 20 * action, 10 + 10 * action, 0));
		}
		view("billing_btn_next").findViewById(R.id.common_ll_left).performClick();
		await("the receipt", () -> visible("history_detail"));
		assertTrue(texts("history_tv_goods_name").contains(product));
		click("btnTitleRight");
		await("the main screen", () -> visible("main") && !visible("history_detail"));
		settle();
	}

	/** the wallet closed and opened again (a new process: no session) */
	private void restart() throws Exception {
		settle();
		newProcess();
		main = WalletRun.startToMain();
	}

	// ---- the screens

	/** runs the main looper until the condition holds (the app's tasks work on real threads), for 15 s at most */
	private void await(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			WalletRun.run(50);
		}
		List<String> screens = new ArrayList<String>();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				screens.add(f.getTag());
			}
		}
		fail("timed out waiting for " + what + " on " + screens + ", dialogs " + dialogTexts());
	}

	/** until the app's background tasks are done (an outside library's waiting thread aside) and their results handled */
	private void settle() throws Exception {
		final int[] quiet = { 0 };
		await("the app to settle", () -> {
			quiet[0] = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getQueue().isEmpty() && !appTaskRunning() ? quiet[0] + 1 : 0;
			return quiet[0] >= 3;
		});
	}

	private static boolean appTaskRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getKey().getName().startsWith("AsyncTask") ? thread.getValue() : new StackTraceElement[0]) {
				if (frame.getClassName().startsWith("com.priralio.")) {
					return true;
				}
			}
		}
		return false;
	}

	private Fragment fragment(String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private boolean visible(String tag) {
		Fragment f = fragment(tag);
		return f != null && f.isVisible();
	}

	/** the shown view with this id on the topmost screen that has one */
	private View view(String id) {
		int resId = main.getResources().getIdentifier(id, "id", main.getPackageName());
		List<Fragment> screens = main.getSupportFragmentManager().getFragments();
		for (int i = screens.size() - 1; i >= 0; i--) {
			List<View> found = new ArrayList<View>();
			if (screens.get(i).isVisible()) {
				collect(screens.get(i).getView(), resId, found);
			}
			if (!found.isEmpty()) {
				return found.get(0);
			}
		}
		return null;
	}

	private List<View> views(String id) {
		List<View> found = new ArrayList<View>();
		collect(main.getWindow().getDecorView(), main.getResources().getIdentifier(id, "id", main.getPackageName()), found);
		return found;
	}

	private List<String> texts(String id) {
		List<String> texts = new ArrayList<String>();
		for (View v : views(id)) {
			texts.add(((TextView) v).getText().toString());
		}
		return texts;
	}

	private void click(String id) throws Exception {
		View v = view(id);
		assertNotNull(id, v);
		assertTrue(id + " is enabled", v.isEnabled());
		v.performClick();
		WalletRun.run(100);
	}

	/** a tap on the field, then the text typed */
	private void type(String id, String text) {
		EditText field = (EditText) view(id);
		field.requestFocus();
		field.setText(text);
	}

	private List<View> dialogViews() {
		List<View> roots = new ArrayList<View>();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
				roots.add(((DialogFragment) f).getDialog().getWindow().getDecorView());
			}
		}
		return roots;
	}

	private List<String> dialogTexts() {
		List<String> texts = new ArrayList<String>();
		for (View root : dialogViews()) {
			texts.addAll(Screens.texts(root));
		}
		return texts;
	}

	private View viewInDialog(String id) {
		List<View> found = new ArrayList<View>();
		for (View root : dialogViews()) {
			collect(root, main.getResources().getIdentifier(id, "id", main.getPackageName()), found);
		}
		return found.isEmpty() ? null : found.get(0);
	}

	private void clickInDialog(String id) throws Exception {
		View v = viewInDialog(id);
		assertNotNull(id, v);
		v.performClick();
		WalletRun.run(100);
	}

	private static void collect(View v, int id, List<View> found) {
		if (v == null || !v.isShown()) {
			return;
		}
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, found);
			}
		}
	}
}
