package com.priralio.fragmentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.R;
import com.priralio.stamp.fragmentview.FMStampMain;
import com.priralio.utils.PopupDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.payment.PaymentServerStandIn;
import standin.start.WalletRun;

/** The benefit screens as a member reaches them: stamps and coupons, stores, cool deals, royalty, events, friend recommendation. */
@RunWith(RobolectricTestRunner.class)
public class BenefitScreensTest {

	private MainActivity main;
	private FragmentManager fm;
	private String memberNo;

	@Before
	public void startWalletAndJoin() throws Exception {
		MainActivity.isVaccinePass = false;
		ApplicationBase.token = null;
		MainActivity.myCpnList = null;
		main = WalletRun.startToMain();
		fm = main.getSupportFragmentManager();
		memberNo = Member.join(main, "135790", "1");
	}

	private Fragment open(int container, String tag, Bundle args) throws InterruptedException {
		assertTrue(tag, BaseFragment.AddFragment(MainActivity.mContext, container, true, tag, args, false));
		WalletRun.run(1500);
		return fm.findFragmentByTag(tag);
	}

	private static Bundle strings(String... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i + 1 < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
		return b;
	}

	/** a text of each item, as the adapter shows it */
	private List<String> items(Adapter adapter, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			texts.add(((TextView) adapter.getView(i, null, new FrameLayout(main)).findViewById(textId)).getText().toString());
		return texts;
	}

	private void tap(View view, long millis) throws InterruptedException {
		view.performClick();
		WalletRun.run(millis);
	}

	private void confirmDialog(String tag) throws InterruptedException {
		tap(Screens.dialog(fm, tag).getDialog().findViewById(R.id.PN_btn_positive), 2000);
	}

	@Test
	public void theStampBookIssuesAHandIssuedStampOnceAndSavesANewOrder() throws Exception {
		FMStampMain stamps = (FMStampMain) open(R.id.main_container, "stamp_main", null);
		List<String> shown = Screens.texts(stamps.getView());
		assertTrue(shown.toString(), shown.contains("분식 스탬프")); // recommended: not in the book
		View bakery = stamps.myStampPager.getChildAt(1);
		assertTrue(Screens.texts(bakery).contains("받기를 누르면 적립을 시작합니다."));

		tap(bakery.findViewById(R.id.btnIssueLayout), 1000);
		assertTrue(Screens.dialogTexts(fm, "dialog").contains("Stamp issue popup content 베이커리"));
		confirmDialog("dialog");
		assertEquals("Stamp issue toast content", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < stamps.myStampPager.getChildCount(); i++)
			assertFalse(stamps.myStampPager.getChildAt(i).findViewById(R.id.btnIssueLayout).hasOnClickListeners());

		tap(stamps.btnEdit, 1000);
		tap(fm.findFragmentByTag("stamp_reorder").getView().findViewById(R.id.btn_end), 1500);
		assertEquals(main.getString(R.string.stamp_sort_sucess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCouponBoxReceivesAWaitingCouponAndShowsAMobileCouponsBarcode() throws Exception {
		FMStampMain stamps = (FMStampMain) open(R.id.main_container, "stamp_main", null);
		assertEquals(Arrays.asList("케이크 20% 할인", "1,000원 할인", "아메리카노 1잔", "음료 무료 쿠폰"), items(stamps.mAdapter, R.id.coupon_con_title));
		assertEquals(Arrays.asList("", "Stamp state usable", "Stamp state usable", "Stamp state over expirydate"), items(stamps.mAdapter, R.id.coupon_state));

		tap(stamps.mAdapter.getView(0, null, null).findViewById(R.id.stamp_coupon_download), 2000);
		assertEquals("케이크 20% 할인Catalog coupon get info", ShadowToast.getTextOfLatestToast());
		assertEquals("Stamp state usable", items(stamps.mAdapter, R.id.coupon_state).get(0));

		((AdapterView<?>) stamps.getView().findViewById(R.id.mainList)).performItemClick(null, 2, 2);
		WalletRun.run(1500);
		tap(fm.findFragmentByTag("stamp_mobile_coupon_detail").getView().findViewById(R.id.stamp_mobile_coupon_barcode_magnify), 1500);
		assertEquals("8800000000013", fm.findFragmentByTag("stamp_barcode_expand_view").getArguments().getString("cpnProdCode"));
	}

	@Test
	public void theStoreFinderListsACategorysStoresAndFindsStoresByName() throws Exception {
		// the main screen's first category, 카페
		tap(((FMTab1) fm.findFragmentByTag("tab1")).adapter.getFragment(0).getView().findViewById(0), 1500);
		Fragment stores = fm.findFragmentByTag("find_stores");
		View categories = stores.getView().findViewById(R.id.lv_category_list);
		assertFalse(categories.isShown());
		tap(stores.getView().findViewById(R.id.rl_category), 300);
		assertTrue(categories.isShown());
		assertEquals(Arrays.asList("Stand-in Shop", "스탠드인 카페"),
				items(((AdapterView<?>) stores.getView().findViewById(R.id.store_gv)).getAdapter(), R.id.find_store_tv_name));

		tap(stores.getView().findViewById(R.id.btnTitleRight), 1000);
		Fragment search = fm.findFragmentByTag("find_store_result");
		AdapterView<?> found = search.getView().findViewById(R.id.store_gv);
		((EditText) search.getView().findViewById(R.id.etSearch)).setText("베이커리");
		tap(search.getView().findViewById(R.id.btnTitleRight), 1500);
		assertEquals(Arrays.asList("스탠드인 베이커리"), items(found.getAdapter(), R.id.find_store_tv_name));
		((EditText) search.getView().findViewById(R.id.etSearch)).setText("없는 가게");
		tap(search.getView().findViewById(R.id.btnTitleRight), 1500);
		assertEquals(View.VISIBLE, search.getView().findViewById(R.id.tv_empty).getVisibility());
	}

	@Test
	public void theBenefitsOfAPayRequestOfferTheCardDiscountsAndTheCouponsItReaches() throws Exception {
		String trdNo = PaymentServerStandIn.shared().addPayRequest(memberNo, "01000000000", "아메리카노", 4500);
		Fragment benefit = open(android.R.id.content, "stamp_benefit", strings("upayTrdNo", trdNo, "payMethodSeq", ""));
		assertEquals(1, ((AdapterView<?>) benefit.getView().findViewById(R.id.gvDiscountCard)).getAdapter().getCount());
		AdapterView<?> coupons = benefit.getView().findViewById(R.id.gvDiscountStamp);
		assertEquals(1, coupons.getAdapter().getCount());
		// 4,500 won is below the coupon's 5,000
		coupons.performItemClick(null, 0, 0);
		WalletRun.run(500);
		assertTrue(Screens.dialogTexts(fm, "dialog").contains("Stamp minimum payment 5000"));
		// the title bar's right button goes on to the payment
		tap(benefit.getView().findViewById(R.id.btnTitleRight), 1500);
		assertNotNull(fm.findFragmentByTag("payment_process"));
	}

	@Test
	public void aCoolDealsCouponAndTheGradesCouponLandInTheCouponBox() throws Exception {
		Fragment catalog = open(R.id.main_container, "catalog_menu", null);
		AdapterView<?> deals = catalog.getView().findViewById(R.id.catalogListView);
		tap(deals.getAdapter().getView(1, null, deals).findViewById(R.id.rl_catalog), 1500); // 스탠드인 몰, with a coupon
		PopupDialog.CatalogCouponListAdapter coupons = ((PopupDialog) fm.findFragmentByTag("dialog")).couponAdapter;
		assertEquals("니트 3,000원 추가 할인", items(coupons, R.id.cooldeal_coupon_name).get(0));
		tap(coupons.getView(0, null, null).findViewById(R.id.cooldeal_coupon_get), 1500);
		assertEquals("니트 3,000원 추가 할인Catalog coupon get info", ShadowToast.getTextOfLatestToast());

		Fragment royalty = open(android.R.id.content, "re_royalty_benefit", null);
		assertTrue(Screens.texts(royalty.getView()).contains("신규 회원 500원 할인"));
		tap(royalty.getView().findViewById(R.id.royalBI_ll_coupon_get), 1500);
		assertEquals("신규 회원 500원 할인Catalog coupon get info", ShadowToast.getTextOfLatestToast());

		FMStampMain stamps = (FMStampMain) open(R.id.main_container, "stamp_main", null);
		assertEquals(Arrays.asList("신규 회원 500원 할인", "니트 3,000원 추가 할인"), items(stamps.mAdapter, R.id.coupon_con_title).subList(0, 2));
	}

	/** the event page, as the main screen's event button opens it with the events the server listed at the start */
	private FMEventPage eventPage() throws InterruptedException {
		((FMMain) fm.findFragmentByTag("main")).addShowHideListener();
		WalletRun.run(1500);
		return (FMEventPage) fm.findFragmentByTag("payment_main_event");
	}

	@Test
	public void anEventsPictureOpensItsDetailAndTheRouletteGivesItsGiftOnceThatTheMembersEventListShows() throws Exception {
		FMEventPage events = eventPage();
		tap(events.eventImages[0], 1500);
		Fragment detail = fm.findFragmentByTag("payment_main_event_detail");
		assertTrue(detail.isVisible());
		assertEquals(PaymentServerStandIn.shared().url() + "/images/event21_detail.png", detail.getArguments().getString("eventDetailImg"));
		fm.popBackStackImmediate();

		tap(events.eventImages[1], 1500);
		View start = fm.findFragmentByTag("roulette_event_view").getView().findViewById(R.id.rouletteBtn);
		tap(start, 5000);
		assertTrue(Screens.dialogTexts(fm, "dialog").contains("Roulette popup issued coupon 편의점 3,000원 쿠폰"));
		assertFalse(start.isEnabled());

		Fragment mine = open(android.R.id.content, "roulette_my_event_list_view", null);
		assertTrue(Screens.texts(mine.getView()).contains("편의점 3,000원 쿠폰"));
	}

	@Test
	public void aMemberRegistersTheRecommendingFriendOnce() throws Exception {
		// what adding the first payment method after joining asks
		BaseFragment.checkRecommendCallback("1", "join_success", "payment_add_card");
		WalletRun.run(1500);
		View regist = fm.findFragmentByTag("recommend_regist").getView();
		assertTrue(Screens.texts(regist).contains("친구 추천 이벤트"));
		EditText name = regist.findViewById(R.id.et_rec_name), phone = regist.findViewById(R.id.et_rec_phone_no);
		View confirm = regist.findViewById(R.id.RecommendConfirmBtn).findViewById(R.id.common_ll_left);
		name.setText("김친구");
		phone.setText("0101234");
		tap(confirm, 1500);
		assertTrue(Screens.dialogTexts(fm, "Immortal_dialog").contains("추천 회원의 이름과 휴대폰 번호를 확인해 주세요."));
		confirmDialog("Immortal_dialog");

		name.setText("김친구");
		phone.setText("01012345678");
		tap(confirm, 1500);
		assertEquals("Recommend regist complate", ShadowToast.getTextOfLatestToast());
		assertNull(fm.findFragmentByTag("recommend_regist"));

		// registered: the next time the event isn't offered
		fm.beginTransaction().remove(fm.findFragmentByTag("join_success")).commitNow();
		BaseFragment.checkRecommendCallback("1", "join_success", "payment_add_card");
		WalletRun.run(1500);
		assertNull(fm.findFragmentByTag("recommend_regist"));
		assertTrue(fm.findFragmentByTag("join_success").isVisible());

		// the side menu's recommendation opens the form with that answer (no event for the member): its fields hide
		PaymentApi.getRecommendList(main, memberNo, "1", MainActivity.mSlideMenu.recommendHandler);
		WalletRun.run(1500);
		View form = fm.findFragmentByTag("recommend_regist").getView();
		assertFalse(form.findViewById(R.id.et_rec_name).isShown() || form.findViewById(R.id.RecommendConfirmBtn).isShown());
	}
}
