package com.priralio.fragmentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lormerex.issacweb.NpkiTestCertificate;
import com.priralio.constructures.JoinData;
import com.priralio.constructures.SSOData;
import com.priralio.constructures.SerializeListData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.Prefs;
import com.priralio.widget.GridViewWithHeaderAndFooter;
import com.priralio.widget.ViewFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.start.WalletRun;

/** The wallet's screens, each opened from its tag the way the app opens it, on the started wallet. */
@RunWith(RobolectricTestRunner.class)
public class ScreensByTagTest {

	/** the screens whose classes the first commit lacked; the other tests below open them one by one */
	static final List<String> WRITTEN_SCREENS = Arrays.asList("payment_process", "payment_certi_auth", "payment_certi_add_auth",
			"update_view", "terms_of_use_select", "sso_search_address", "x_pay_main_ADD_PAYMENT");

	private MainActivity main;
	private FragmentManager fm;

	@Before
	public void startWallet() throws Exception {
		MainActivity.isVaccinePass = false;
		MainActivity.mPayMethodList = null;
		main = WalletRun.startToMain();
		fm = main.getSupportFragmentManager();
	}

	private Fragment open(String tag, Bundle args) throws InterruptedException {
		assertTrue(tag, BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, tag, args));
		WalletRun.run(300);
		return fm.findFragmentByTag(tag);
	}

	private static Bundle args(Object... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof String) b.putString((String) kv[i], (String) v);
			else if (v instanceof Boolean) b.putBoolean((String) kv[i], (Boolean) v);
			else if (v instanceof Integer) b.putInt((String) kv[i], (Integer) v);
			else if (v instanceof Long) b.putLong((String) kv[i], (Long) v);
			else b.putSerializable((String) kv[i], (Serializable) v);
		}
		return b;
	}

	private static SerializeMapData mapData(Object... kv) {
		SerializeMapData data = new SerializeMapData();
		data.map = new HashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) data.map.put((String) kv[i], kv[i + 1]);
		return data;
	}

	private static <T extends View> T view(Fragment f, int id, Class<T> type) {
		View v = f.getView().findViewById(id);
		assertNotNull(f.getTag() + ": view " + id, v);
		assertTrue(f.getTag() + ": " + v.getClass().getName(), type.isInstance(v));
		return type.cast(v);
	}

	private static void assertShown(Fragment f, String tag) {
		assertNotNull(tag, f);
		assertTrue(tag, f.isAdded() && f.getView() != null && f.getView().isShown());
	}

	/** a signing certificate (and its key file) where the certificate screens read it, as FMPaymentCertiList hands them on */
	private static Bundle certificate(Object... more) throws Exception {
		File dir = NpkiTestCertificate.place("cn=Hong Gildong,o=yessign,c=kr", "npkipass1");
		Bundle b = args(more);
		b.putString("cerPath", new File(dir, "signCert.der").getPath());
		b.putString("keyPath", new File(dir, "signPri.key").getPath());
		return b;
	}

	@Test
	public void theWrittenScreensOpenFromTheirTagsWithTheirViews() throws Exception {
		Prefs.putString(main, "MEMBER_NUM", "1000000001");

		// the payment, as GetPayReq hands it on: a card with instalments up to 3 months
		Fragment pay = open("payment_process", args(
				"payment", mapData("payMethodSeq", "11", "payMethodCode", "01", "paymentCorpName", "신한카드"),
				"payReqResult", mapData("upayTrdNo", "U1", "storeName", "Stand-in Shop", "prodName", "커피", "payPrice", "4500", "maxQuota", "3")));
		assertShown(pay, "payment_process");
		assertEquals("Stand-in Shop", view(pay, R.id.pay_proc_tv_store, TextView.class).getText().toString());
		assertEquals("신한카드", view(pay, R.id.pay_proc_tv_method, TextView.class).getText().toString());
		assertEquals(View.VISIBLE, pay.getView().findViewById(R.id.pay_proc_ll_range).getVisibility());
		assertTrue(view(pay, R.id.pay_proc_btn_pay, Button.class).isEnabled());
		// the card's instalments, chosen from the range popup
		pay.getView().findViewById(R.id.pay_proc_ll_range).performClick();
		WalletRun.run(300);
		DialogFragment range = (DialogFragment) fm.findFragmentByTag("dialog");
		ListView months = (ListView) range.getDialog().findViewById(R.id.PL_listView);
		assertEquals(Arrays.asList("일시불", "2개월", "3개월"), rows(months, R.id.pL_tv_Content));
		months.performItemClick(months.getChildAt(2), 2, 2);
		WalletRun.run(300);
		assertEquals("3개월", view(pay, R.id.pay_proc_tv_range, TextView.class).getText().toString());

		for (String tag : new String[] { "payment_certi_auth", "payment_certi_add_auth" }) {
			Fragment certi = open(tag, certificate("type", "payment_process"));
			assertShown(certi, tag);
			assertEquals("Hong Gildong", view(certi, R.id.tvSubject, TextView.class).getText().toString());
			view(certi, R.id.edit_certi_pwd, EditText.class);
		}

		List<Map<String, Object>> methods = new ArrayList<Map<String, Object>>();
		methods.add(new HashMap<String, Object>(mapData("payMethodCode", "01", "paymentCorpCode", "0011", "paymentCorpName", "신한카드").map));
		methods.add(new HashMap<String, Object>(mapData("payMethodCode", "03", "paymentCorpCode", "0001", "paymentCorpName", "휴대폰").map));
		MainActivity.mPayMethodList = methods;
		Fragment select = open("terms_of_use_select", null);
		assertShown(select, "terms_of_use_select");
		assertEquals(2, view(select, R.id.terms_select_lv, ListView.class).getAdapter().getCount());

		Fragment easyAdd = open("x_pay_main_ADD_PAYMENT", args("xpayBankCode", "0088", "prodName", "커피", "payPrice", "4500"));
		assertShown(easyAdd, "x_pay_main_ADD_PAYMENT");
		assertEquals("0088", easyAdd.getArguments().getString("paymentCorpCode"));
	}

	private static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	@Test
	public void theNoticeHelpTermsAndOpenSourceScreensShowWhatTheServerLists() throws Exception {
		Fragment notices = open("notice", null);
		WalletRun.run(1000);
		ExpandableListView notiList = view(notices, R.id.elvNotice, ExpandableListView.class);
		notiList.performItemClick(notiList.getChildAt(1), 1, 1);
		WalletRun.run(1000);
		assertTrue(Screens.texts(notiList).contains("개인정보처리방침 개정 안내 안내입니다."));

		Fragment help = open("help", callerBundles().get("help"));
		WalletRun.run(1000);
		ExpandableListView questions = view(help, R.id.elvHelp, ExpandableListView.class);
		assertEquals(2, questions.getExpandableListAdapter().getGroupCount());
		questions.performItemClick(questions.getChildAt(1), 1, 1);
		WalletRun.run(1000);
		assertTrue(Screens.texts(questions).contains("결제한 가맹점에 취소를 요청하세요."));

		Fragment terms = open("setting_terms_and_conditions_detail", args("paymentCorpCode", "0011", "payMethodCode", "01", "provisionSeq", "2",
				"provisionVersion", "1.0", "provisionTitle", "개인정보 수집 및 이용 동의"));
		WalletRun.run(1000);
		assertTrue(view(terms, R.id.fragment_setting_terms_and_conditions_detail_tv_content, TextView.class).getText().toString()
				.contains("개인정보 수집 및 이용 동의의 조건"));
		assertEquals(View.VISIBLE, open("app_info", null).getView().findViewById(R.id.btnOpenSource).getVisibility());

		terms = open("terms_of_use", args("before_tag", "app_info", "select_tab", "0"));
		WalletRun.run(1000);
		assertEquals(Arrays.asList("전자금융거래 이용약관", "개인정보 수집 및 이용 동의"), rows(view(terms, R.id.lvTerms, ListView.class), R.id.terms_of_use_tv_title));
		Fragment openSource = open("opensource_info", null);
		WalletRun.run(1000);
		assertEquals(Arrays.asList("ZXing", "Glide"), rows(view(openSource, R.id.lvOpensource, ListView.class), R.id.open_source_tv_name));
	}

	@Test
	public void thePrivacyPolicyOpensWithTheScreenAndNotAgainForAChosenMethod() throws Exception {
		assertTrue(BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "terms_of_use_paynow", null, true));
		WalletRun.run(1000);
		assertShown(fm.findFragmentByTag("directronic_detail"), "directronic_detail");
		main.onBackPressed();
		WalletRun.run(500);
		List<Map<String, Object>> methods = new ArrayList<Map<String, Object>>();
		methods.add(new HashMap<String, Object>(mapData("payMethodCode", "01", "paymentCorpCode", "0011", "paymentCorpName", "신한카드").map));
		MainActivity.mPayMethodList = methods;
		ListView select = view(open("terms_of_use_select", null), R.id.terms_select_lv, ListView.class);
		select.performItemClick(select.getChildAt(0), 0, 0);
		WalletRun.run(1000);
		assertEquals(null, fm.findFragmentByTag("directronic_detail"));
		assertEquals(Arrays.asList("전자금융거래 이용약관", "개인정보 수집 및 이용 동의"),
				rows(view(fm.findFragmentByTag("terms_of_use_paynow"), R.id.lvTerms, ListView.class), R.id.terms_of_use_tv_title));
	}

	@Test
	public void theSignInUserInfoFieldsStayEditableAfterNext() throws Exception {
		Fragment info = open("sso_join_user_info", callerBundles().get("sso_join_user_info"));
		info.getView().findViewById(R.id.common_ll_left).performClick();
		WalletRun.run(500);
		assertTrue(view(info, R.id.et_email, EditText.class).isFocusable());
		assertTrue(view(info, R.id.et_address, EditText.class).isFocusable());
	}

	@Test
	public void theSignInInfoShowsTheMemberAndKeepsTheirEditsWithTheAddressFound() throws Exception {
		Member.join(main, "135790", "1");
		Fragment info = open("sso_user_info_management", null);
		WalletRun.run(1000);
		assertEquals("Hong", view(info, R.id.tv_user_info_name, TextView.class).getText().toString());

		info.getView().findViewById(R.id.rl_edit_user_info).performClick();
		WalletRun.run(300);
		Fragment edit = fm.findFragmentByTag("sso_edit_my_info");
		view(edit, R.id.et_email, EditText.class).setText("hong@example.com");
		Fragment juso = open("sso_search_address", null);
		view(juso, R.id.juso_et_search, EditText.class).setText("테헤란로");
		view(juso, R.id.juso_btn_search, Button.class).performClick();
		WalletRun.run(1000);
		ListView list = view(juso, R.id.juso_lv_address, ListView.class);
		assertEquals("2", view(juso, R.id.juso_tv_total_count, TextView.class).getText().toString());
		assertEquals(Arrays.asList("서울특별시 강남구 테헤란로 152", "서울특별시 강남구 테헤란로 521"), rows(list, R.id.sso_juso_tv_road_address));
		assertEquals(Arrays.asList("06236", "06164"), rows(list, R.id.sso_juso_tv_post_no));
		list.performItemClick(list.getChildAt(1), 1, 1);
		WalletRun.run(300);
		assertFalse(juso.isAdded());
		view(edit, R.id.et_address_detail, EditText.class).setText("1층");
		edit.getView().findViewById(R.id.common_ll_left).performClick();
		WalletRun.run(1500);
		assertFalse(edit.isAdded());
		assertEquals("hong@example.com", view(info, R.id.tv_user_info_email, TextView.class).getText().toString());
		assertEquals("서울특별시 강남구 테헤란로 521", view(info, R.id.tv_user_info_address, TextView.class).getText().toString());
	}

	@Test
	public void aBankChosenAmongThePaymentMethodsOpensItsRegistration() throws Exception {
		Member.join(main, "135790", "1");
		Fragment select = open("payment_add_select", null);
		WalletRun.run(1000);
		select.getView().findViewById(R.id.bank_layout).performClick();
		WalletRun.run(300);
		ViewGroup banks = view(select, R.id.bank_company_item, LinearLayout.class);
		((ViewGroup) banks.getChildAt(0)).getChildAt(0).performClick();
		WalletRun.run(1000);
		Fragment bank = fm.findFragmentByTag("payment_add_bank");
		assertShown(bank, "payment_add_bank");
		assertEquals("0004", bank.getArguments().getString("paymentCorpCode"));
	}

	@Test
	public void theNoticePagerTheDiscountGridAndTheAgreementListShowTheirItems() throws Exception {
		List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
		for (String text : new String[] { "점검 안내", "약관 개정 안내" }) {
			notices.add(mapData("notiTitle", text, "notiTemplate", "1", "noticeDesc", text + "입니다.", "noticeImgPath", "",
					"noticeLinkType", "", "noticeLinkUrl", "", "linkButton", "").map);
		}
		Prefs.putString(main, "NOTI_NOT_SEE", "20000101");
		MainActivity.notiPopupManager.isFirstShow = false;
		MainActivity.notiPopupManager.showNoticePopup(main, notices);
		WalletRun.run(300);
		Fragment popup = fm.findFragmentByTag("noti_popup");
		ViewFlow pager = view(popup, R.id.viewflow, ViewFlow.class);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("점검 안내입니다.", ((TextView) pager.getSelectedView().findViewById(R.id.viewflow_tv_notiText01)).getText().toString());

		Prefs.putString(main, "MEMBER_NUM", "1000000001");
		Fragment events = open("pay_event", args("trdNo", "U1"));
		WalletRun.run(500);
		GridViewWithHeaderAndFooter grid = view(events, R.id.payevent_grid_event, GridViewWithHeaderAndFooter.class);
		// a header row, the two discounts, a footer row
		assertEquals(4, grid.getChildCount());
		assertEquals(2, ((FMPayReqEvent) events).eventAdapter.getCount());

		Member.join(main, "135790", "1"); // the terms its merchant's automatic billing asks a member to agree
		Fragment agreements = open("ai_provision", callerBundles().get("ai_provision"));
		WalletRun.run(500);
		assertEquals(Arrays.asList("전자금융거래 이용약관", "개인정보 수집 및 이용 동의"), rows(view(agreements, R.id.lv_ai_provision, ListView.class), R.id.ai_provision_tv_title));
		// the server refuses the agreement (it no longer knows the member): its progress goes
		Prefs.putString(main, "MEMBER_NUM", "1999999999");
		view(agreements, R.id.cb_ai_all_provision, CheckBox.class).performClick();
		view(agreements, R.id.cbb_ai, View.class).findViewById(R.id.common_ll_left).performClick();
		WalletRun.run(500);
		assertEquals(null, fm.findFragmentByTag("handler_network"));
	}

	/** the bundles the app's callers hand these screens (the others open with an empty one) */
	private Map<String, Bundle> callerBundles() throws Exception {
		Map<String, Bundle> b = new HashMap<String, Bundle>();
		b.put("2", args("pType", FMGuardLoginPattern._ActionComparePattern));
		b.put("12", args("procType", "1", "pType", FMGuardLoginPattern._ActionCreatePattern, "title", true));
		b.put("join_pattern", args("pType", FMGuardLoginPattern._ActionJoinPattern, "SSOData", new SSOData()));
		b.put("payment_add_card", args("paymentCorpCode", "0011", "paymentCorpName", "신한카드"));
		b.put("payment_add_bank", args("paymentCorpCode", "0088", "paymentCorpName", "신한은행"));
		b.put("auth_sms_vender", args("before_tag", "member_out_02", "title", "회원 탈퇴"));
		b.put("payment_popup", args("backTag", "tab1"));
		Bundle clause = args("next_tag", "join_auth", "typeJoin", "0", "user", new JoinData(), "SSOData", new SSOData());
		b.put("clause_view", clause);
		b.put("popup_clause_view", clause);
		b.put("join_clause_view", clause);
		b.put("history_detail", args("type", "detail", "payMethodCode", "01", "historyDetail", mapData("upayTrdNo", "U1", "prodName", "커피",
				"payPrice", 4500, "storeName", "Stand-in Shop", "cardQuota", "00", "paymentStatus", "01")));
		b.put("ai_provision", args("subMerCode", "S1", "trdNo", "U1", "paySelectMethodSeq", "11", "paySelectMethodCode", "01",
				"paySelectCorpCode", "0011", "paymentCorpName", "신한카드"));
		b.put("pay_popup", args("type", "normal_and_billing_payreq_existence", "result",
				mapData("payReqList", new ArrayList<Object>(), "billingReqList", new ArrayList<Object>())));
		b.put("help", args("categoryCode", "1", "categoryName", "결제", "regDate", "20260101", "categoryType", "0"));
		b.put("terms_of_use", args("before_tag", "app_info", "select_tab", "0"));
		b.put("pay_event", args("trdNo", "U1"));
		b.put("stamp_main", args("loginResult", mapData("provisionUpYn", "N")));
		SerializeListData stamps = new SerializeListData();
		stamps.list = new ArrayList<Map<String, Object>>();
		stamps.list.add(mapData("stampSeq", 1, "stampName", "커피 스탬프", "stampType", "1", "curSaveCnt", 3, "saveTotalCnt", 10).map);
		stamps.list.add(mapData("stampSeq", 2, "stampName", "빵 스탬프", "stampType", "1", "curSaveCnt", 1, "saveTotalCnt", 5).map);
		b.put("stamp_reorder", args("stampArray", stamps, "stampSeq", 1));
		b.put("stamp_coupon_detail_view", args("cpnType", "1", "cpnSeq", 11L, "pos", 0));
		b.put("stamp_mobile_coupon_detail", args("cpnType", "2", "cpnSeq", 12L, "pos", 0));
		b.put("store_ars", args("memberName", "홍길동", "upayTrdNo", "U1"));
		b.put("sso_clause_detail", args("provisionName", "이용약관", "provisionSeq", "1", "provisionCont", "약관", "provisionFile", ""));
		b.put("ai_provision_detail", args("provisionName", "이용약관", "provisionVersion", "1.0", "provisionCont", "약관", "provisionFile", ""));
		// the partner sign-in's member data, as the server's SSO answers fill it
		SSOData sso = new SSOData();
		sso.name = "홍길동";
		sso.email = "hong@example.com";
		sso.phoneNo = "01012345678";
		sso.postNo = "06236";
		sso.address = "서울 강남구 테헤란로 1";
		sso.addressDetail = "1층";
		sso.ssoPartnerName = "Stand-in Mall";
		sso.ssoPartnerImg = "";
		sso.prodName = "커피";
		sso.payAmount = "4500";
		sso.provisionList = new ArrayList<Map<String, Object>>();
		sso.partnerJoinList = new ArrayList<Map<String, Object>>();
		for (String tag : new String[] { "sso_join_user_info", "sso_join_complete", "sso_add_user_info", "sso_edit_my_info",
				"sso_my_login_list", "sso_pay_info" }) {
			b.put(tag, args("SSOData", sso));
		}
		for (String tag : new String[] { "auth_fds_certificate", "certificate_detail" }) {
			b.put(tag, certificate("type", "certificate_center"));
		}
		b.put("certificate_password_change", certificate("subject", "cn=Hong Gildong,o=yessign,c=kr"));
		return b;
	}

	/** tags that no caller can open yet, and why */
	static final Map<String, String> NOT_OPENED = new LinkedHashMap<String, String>();
	static {
		NOT_OPENED.put("function_guide", "reads MainActivity.mFunctionGuideList, which nothing in the app fills");
		NOT_OPENED.put("sso_my_login_list", "its global-layout listener sets the grid's layout params on every pass and is never removed: "
				+ "the layout never settles, and the main looper never idles here");
	}

	@Test
	public void everyOtherTagOpensItsScreen() throws Exception {
		String src = new String(Files.readAllBytes(Paths.get("src/main/java/com/priralio/fragmentview/BaseFragment.java")), "UTF-8");
		int from = src.indexOf("public static Fragment getFragmentView(FragmentActivity act, String tag, boolean create_new)");
		Matcher m = Pattern.compile("tag\\.equals\\(\"(\\w+)\"\\)|\"(\\w+)\"\\.equals\\(tag\\)").matcher(src.substring(from, src.indexOf("RemoveBackStack", from)));
		Set<String> tags = new LinkedHashSet<String>();
		while (m.find()) tags.add(m.group(1) != null ? m.group(1) : m.group(2));
		tags.removeAll(WRITTEN_SCREENS);
		tags.removeAll(NOT_OPENED.keySet());
		Map<String, Bundle> bundles = callerBundles();
		Set<Fragment> started = new LinkedHashSet<Fragment>(fm.getFragments());
		List<String> failed = new ArrayList<String>();
		for (String tag : tags) {
			Fragment f = fm.findFragmentByTag(tag);
			if (f != null && started.contains(f)) continue;
			try {
				f = open(tag, bundles.containsKey(tag) ? bundles.get(tag) : new Bundle());
				if (f == null || f.getView() == null) failed.add(tag + ": not shown");
				fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				WalletRun.run(50);
				FragmentTransaction left = fm.beginTransaction();
				for (Fragment each : fm.getFragments()) if (!started.contains(each)) left.remove(each);
				left.commitNowAllowingStateLoss();
			} catch (Throwable e) {
				Throwable c = e;
				while (c.getCause() != null) c = c.getCause();
				failed.add(tag + ": " + c + " at " + (c.getStackTrace().length > 0 ? c.getStackTrace()[0] : ""));
				// a screen that failed half way leaves its activity unusable: the next ones open on a new start
				for (Fragment each : fm.getFragments()) {
					try {
						if (!started.contains(each)) fm.beginTransaction().remove(each).commitNowAllowingStateLoss();
					} catch (Throwable ignored) {
					}
				}
				main.getWindowManager().removeViewImmediate(main.getWindow().getDecorView());
				startWallet();
				started = new LinkedHashSet<Fragment>(fm.getFragments());
			}
		}
		assertEquals(new ArrayList<String>(), failed);
	}

	@Test
	public void laterWithTheBoxTickedHidesTheRecommendedUpdateForTwoWeeks() throws Exception {
		Fragment forced = open("update_view", args("resultCode", "000002", "updateMsg", "업데이트가 필요합니다."));
		assertEquals(View.GONE, forced.getView().findViewById(R.id.update_btn_later).getVisibility());
		fm.popBackStackImmediate();
		fm.beginTransaction().remove(forced).commitNowAllowingStateLoss();

		Fragment update = open("update_view", args("resultCode", "000001", "updateMsg", "새 버전이 있습니다."));
		assertShown(update, "update_view");
		assertEquals("새 버전이 있습니다.", view(update, R.id.update_tv_msg, TextView.class).getText().toString());
		view(update, R.id.update_cb_two_weeks, CheckBox.class).setChecked(true);
		view(update, R.id.update_btn_later, Button.class).performClick();
		WalletRun.run(100);

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 14);
		String snooze = Prefs.getString(main, Prefs.KEY_NOTICE_DONT_ASK_TWO_WEEK, "0");
		assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()), snooze);
		assertFalse(update.isAdded());
	}
}
