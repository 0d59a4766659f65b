/*
 * Builds and runs the app's slide-out side menu on an Android DrawerLayout. The constructor finds
 * the menu's views in the host activity, sends every wired entry to this object's onClick, and
 * shows either the member or the non-member layout. The drawer and its container sit in static
 * fields, so the static open, close and remove helpers act on whichever instance last ran
 * setContext; the null checks in openSideMenu and closeSideMenu skip the work before that. Most
 * clicks clear the tagged screens, push a new screen and then close the drawer. Some entries first
 * run a membership check or a server request, and a Handler or callback pushes the result screen
 * when the reply arrives.
 */
package com.priralio.paynow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priralio.AsyncProcess.GetSideMenuInfo;
import com.priralio.AsyncProcess.MCashReceiptsPreCheckProc;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMMain;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Several code paths below pick screens from FRAGMENT_LIST by position (0 to 4, 6 and 8 to 14), so
 * reordering or inserting entries changes which screen each item opens. The remove helpers clear
 * only these tags, so screens added under other tags, such as slide_setting or easy_shopping, stay
 * in place.
 */
public class SlideMenu implements View.OnClickListener {

	// 사이드메뉴에서 여는 Fragment 태그 목록
	public static final String[] FRAGMENT_LIST = { "password_management", "sso_user_info_management", "certificate_center", "notice", "user_guide", "help_category",
			"contact_us", "app_info", "find_stores", "stamp_main", "catalog_menu", "point_main", "point_provision", "recommend_list", "recommend_regist" };

	// 화면 그림자 드로어 컨트롤
	public static DrawerLayout drawerLayout;

	// 사이드메뉴 컨테이너
	public static RelativeLayout slideMenuContainer;

	/**
	 * Shown only when a member number is stored, and hidden for non-members by updateUiJoinAndNot.
	 */
	public RelativeLayout userContainer;
	/**
	 * informIcon gets a looping frame animation in initViews; the new-item icons are switched by
	 * setUpdateNewIcon.
	 */
	public ImageView informIcon, newCooldealIcon, slideIconView, slideExtraIconView;
	/**
	 * alarmCountText shows at most 99 and is hidden when there are no new items; topNoticeText
	 * switches between the new-message and no-message strings.
	 */
	public TextView alarmCountText, secureLoginText, topNoticeText;
	public LinearLayout newCountLayout, notUserLayout;
	public TextView userNameText, stampCountText, couponCountText;
	public Button joinHopeButton;

	/**
	 * Each badge is visible only while the matching flag passed to setUpdateNewIcon is exactly
	 * "Y".
	 */
	public View newEventIcon, newShopIcon, newNoticeView, newCertificateView;

	public RelativeLayout slideContentLayout;
	/**
	 * Kept from the last setContext call; initViews casts it to Activity, so it must be one.
	 */
	public Context c;

	// 화면 슬라이드 관련 함수들 모음(callback)
	public class DrawerLayoutListener implements DrawerLayout.DrawerListener {

		/**
		 * Locks the drawer again after it closes, so an edge swipe cannot reopen it and only
		 * openSideMenu's programmatic openDrawer shows it.
		 */
		@Override
		public void onDrawerClosed(View arg0) {
			SlideMenu.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, SlideMenu.slideMenuContainer);
		}

		@Override
		public void onDrawerOpened(View arg0) {
			// Unlocks while open so the user can drag the drawer shut; the closed listener then
			// locks it again.
			SlideMenu.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, SlideMenu.slideMenuContainer);
		}

		@Override
		public void onDrawerSlide(View arg0, float arg1) {
		}

		@Override
		public void onDrawerStateChanged(int newState) {
			// STATE_IDLE arrives once the drawer has settled, so the keyboard is hidden only after
			// the drawer has fully opened, not while it is moving.
			if (newState == DrawerLayout.STATE_IDLE) {
				if (SlideMenu.drawerLayout.isDrawerOpen(GravityCompat.START)) {

					// 현재 포커스된 뷰가 있으면 소프트 키보드를 내린다.
					View focusView = ((Activity) MainActivity.mContext).getCurrentFocus();
					// Without a focused view there is no window token to pass, so the keyboard
					// step is skipped.
					if (focusView != null) {
						InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null)
							imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		}
	}
	
	/**
	 * Every findViewById is cast on an Activity whose content must already hold these ids, or the
	 * later calls on the returned views fail. The drawer and container are written to the static
	 * fields shared by the static helpers.
	 */
	private void initViews(Context context) {

		// 화면 슬라이드 드로어 컨트롤 초기화
		this.drawerLayout = (DrawerLayout) ((Activity) context).findViewById(R.id.dl_activity_main_drawer);
		this.drawerLayout.setDrawerListener(new DrawerLayoutListener());
		// Removing the drawer's minimum margin lets the menu be as wide as the screen instead of
		// leaving a strip of content beside it.
		SlideMenu.clearMinDrawerMargin(drawerLayout);
		this.drawerLayout.setScrimColor(context.getResources().getColor(R.color.backgroundColorDim));

		// 사이드메뉴 컨테이너
		this.slideMenuContainer = (RelativeLayout) ((Activity) context).findViewById(R.id.SlideMenuContainer);
		// Returning true consumes every touch on the menu, so taps on its empty areas do not fall
		// through to the screen beneath the drawer.
		this.slideMenuContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// 드로어를 닫힘 상태로 잠근다.
		this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, this.slideMenuContainer);

		// 사이드메뉴
		this.userContainer = (RelativeLayout) ((Activity) context).findViewById(R.id.slide_rl_user_contenter);
		this.informIcon = (ImageView) ((Activity) context).findViewById(R.id.ivInform);
		this.secureLoginText = (TextView) ((Activity) context).findViewById(R.id.s_sq_tv);

		// The background has to be set first, because the next line casts it to AnimationDrawable
		// and starts it; a drawable of another type would make that cast throw.
		this.informIcon.setBackgroundResource(R.drawable.animation_slidemenu_secure_login);
		((AnimationDrawable) this.informIcon.getBackground()).start();

		this.joinHopeButton = (Button) ((Activity) context).findViewById(R.id.slide_btn_join_hope);
		this.topNoticeText = (TextView) ((Activity) context).findViewById(R.id.slide_tv_top_notice);
		this.alarmCountText = (TextView) ((Activity) context).findViewById(R.id.slide_b_tv_arlam);

		this.userNameText = (TextView) ((Activity) context).findViewById(R.id.slide_tv_userName);
		this.stampCountText = (TextView) ((Activity) context).findViewById(R.id.tv_stamp_cnt);
		this.couponCountText = (TextView) ((Activity) context).findViewById(R.id.tv_coupon_cnt);

		this.newCountLayout = (LinearLayout) ((Activity) context).findViewById(R.id.slide_ll_newCnt);
		this.notUserLayout = (LinearLayout) ((Activity) context).findViewById(R.id.slide_ll_not_user);

		this.newCooldealIcon = (ImageView) ((Activity) context).findViewById(R.id.slide_b_v_new_cooldeal);
		this.newCertificateView = (View) ((Activity) context).findViewById(R.id.slide_b_v_new_certificate);

		this.newNoticeView = (View) ((Activity) context).findViewById(R.id.slide_b_v_new_notice);
		this.newEventIcon = (View) ((Activity) context).findViewById(R.id.slide_b_v_new_event);
		this.newShopIcon = (View) ((Activity) context).findViewById(R.id.slide_b_v_new_shop);

		((Activity) context).findViewById(R.id.slide_iv_top_setting).setOnClickListener(this);
		((Activity) context).findViewById(R.id.slide_iv_top_close).setOnClickListener(this);
		((Activity) context).findViewById(R.id.rl_alert_box).setOnClickListener(this);
		// Each of these entries is routed to onClick below, which switches on the view id.
		this.joinHopeButton.setOnClickListener(this);
		((Activity) context).findViewById(R.id.btnStamp).setOnClickListener(this);
		((Activity) context).findViewById(R.id.slide_ll_my_coupon).setOnClickListener(this);
		((Activity) context).findViewById(R.id.slide_ll_cnt_event).setOnClickListener(this);
		((Activity) context).findViewById(R.id.slide_rl_cooldeal).setOnClickListener(this);
		((Activity) context).findViewById(R.id.slide_rl_cashReceipts).setOnClickListener(this);
		((Activity) context).findViewById(R.id.btnPublicCertifiyCenter).setOnClickListener(this);
		((Activity) context).findViewById(R.id.btnContactUs).setOnClickListener(this);
		((Activity) context).findViewById(R.id.slide_rl_add_payment).setOnClickListener(this);
		((Activity) context).findViewById(R.id.btnNotice).setOnClickListener(this);
		((Activity) context).findViewById(R.id.slide_rl_bottomEvent).setOnClickListener(this);
		((Activity) context).findViewById(R.id.btnFindMerchants).setOnClickListener(this);
		((Activity) context).findViewById(R.id.btnUserGuide).setOnClickListener(this);
		((Activity) context).findViewById(R.id.btnFriendInvited).setOnClickListener(this);
		((Activity) context).findViewById(R.id.btnRecommendRegist).setOnClickListener(this);
		((Activity) context).findViewById(R.id.slide_rl_easy).setOnClickListener(this);
		((Activity) context).findViewById(R.id.btnPrivacyPolicy).setOnClickListener(this);

		// Sets the first member or non-member layout from the stored member number.
		this.updateUiJoinAndNot();

	}

	public SlideMenu(Context context) {
		this.setContext(context);
	}

	/**
	 * Calling this again with a new activity looks up all views again and replaces the static
	 * drawer references used by the static helpers.
	 */
	public void setContext(Context context) {
		this.c = context;
		initViews(c);
	}

	/**
	 * Uses reflection to set the DrawerLayout's private minimum-margin field to 0 and then
	 * requests a layout. If the field is missing or inaccessible, the exception is printed and the
	 * default margin stays.
	 */
	public static void clearMinDrawerMargin(DrawerLayout myDrawer) {
		try {
			Field draggerField = DrawerLayout.class.getDeclaredField("mMinDrawerMargin");
			draggerField.setAccessible(true);
			draggerField.set(myDrawer, 0);
			myDrawer.requestLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This has no null check, so it may only run after a SlideMenu has been built.
	 */
	public static boolean isDrawerOpen() {
		return SlideMenu.drawerLayout.isDrawerOpen(GravityCompat.START);
	}

	/**
	 * The drawer is locked before closeDrawer so it cannot be dragged back open during the close
	 * animation; onDrawerClosed locks it again once it is shut.
	 */
	public static void closeSideMenu() {
		if (SlideMenu.drawerLayout != null) {
			SlideMenu.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, SlideMenu.slideMenuContainer);
			SlideMenu.drawerLayout.closeDrawer(SlideMenu.slideMenuContainer);
		}
	}

	/**
	 * Opens the drawer even while it is locked closed, because the lock only blocks user gestures.
	 * Side menu info is fetched only when a member number is stored; non-members get no request.
	 */
	public static void openSideMenu() {
		if (SlideMenu.drawerLayout != null) {
			SlideMenu.drawerLayout.openDrawer(SlideMenu.slideMenuContainer);

			String MemberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
			if (!Utils.isEmpty(MemberNum)) {

				GetSideMenuInfo getSideMenuInfo = new GetSideMenuInfo(2);
				getSideMenuInfo.execute();
			}
		}
	}

	// an alarm that links to the side menu (link type 09): the screens over it close and the menu opens
	public static void openLinkedMenu() {
		// Removes the stacked screens first so the menu opens over the main screen and not over a
		// screen that would stay under it.
		removeAllFragment();
		openSideMenu();
	}

	// 핸들러 메시지에서 결과 맵 꺼내기(필요시 프로그레스 닫기)
	public static Map<String, Object> getResultMap(Message msg, boolean retVal) {
		// Passing true also dismisses the shared progress indicator before the result is read.
		if (retVal) {
			RestClient.progressDismiss();
		}
		// Expects the message data to hold a HashMap under "result"; a missing key gives null,
		// which every caller here checks.
		Map<String, Object> map = (HashMap<String, Object>) msg.getData().getSerializable("result");
		return map;
	}

	// Fragment 모두 제거하기(Stack 제거 + Fragment 모두 지우기, 상태 손실 허용). 예외 발생시 예외처리
	public static void removeAllFragmentsCommitLoss() {
		// Used after a plain commit fails. commitAllowingStateLoss still applies the removal when
		// the activity has already saved its state, at the cost of that change being lost on
		// restore.
		try {
			BaseFragment.RemoveBackStackAll(MainActivity.mContext);
			final FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			for (int i = 0; i < FRAGMENT_LIST.length; i++) {
				Fragment fragment = fm.findFragmentByTag(FRAGMENT_LIST[i]);
				if (fragment != null) {
					ft.remove(fragment);
				}
			}
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 포인트 정보 조회
	public static void loadPointInfo() {
		// The reply goes to pointHandler; if no member number is stored, an empty string is sent.
		PaymentApi.getPoint(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), pointHandler);
	}

	// Fragment 모두 제거하기(Stack 제거 + Fragment 모두 지우기). 예외 발생시 상태 손실 허용으로 다시 제거
	public static void removeAllFragment() {
		// Clears the back stack and then removes each tagged screen in one transaction. If commit
		// throws, for example because the state is already saved, the whole sequence is run again
		// with state loss allowed.
		try {
			BaseFragment.RemoveBackStackAll(MainActivity.mContext);
			final FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			for (int i = 0; i < FRAGMENT_LIST.length; i++) {
				Fragment fragment = fm.findFragmentByTag(FRAGMENT_LIST[i]);
				if (fragment != null) {
					ft.remove(fragment);
				}
			}

			ft.commit();
		} catch (Exception e) {
			removeAllFragmentsCommitLoss();
		}
	}

	// 사이드메뉴 정보 갱신
	public void setUpdateMenuInfo(String userName, String stampCnt, String couponCnt, String newCnt) {

		// 사용자 이름
		this.userNameText.setText(String.format(MainActivity.mContext.getString(R.string.side_menu_user_name), userName));

		// 스탬프, 쿠폰, 알림 수치 체크(숫자가 아니면 0)
		int stamp = 0;
		int coupon = 0;
		int newCount = 0;

		// Only all-digit strings are parsed: "12" gives 12, while "", "-3" or "1a" leave 0.
		if (!Utils.isEmpty(stampCnt) && Pattern.matches("^[0-9]+$", stampCnt))
			stamp = Integer.valueOf(stampCnt);

		if (!Utils.isEmpty(couponCnt) && Pattern.matches("^[0-9]+$", couponCnt))
			coupon = Integer.valueOf(couponCnt);

		if (!Utils.isEmpty(newCnt) && Pattern.matches("^[0-9]+$", newCnt))
			newCount = Integer.valueOf(newCnt);

		// The spans are built on the digit text and shown underlined; any exception is printed and
		// the old counts stay.
		try {
			// 스탬프, 쿠폰 정보 갱신 및 밑줄 추가
			SpannableString sparseStampCnt = new SpannableString("" + stamp);
			sparseStampCnt.setSpan(new UnderlineSpan(), 0, sparseStampCnt.length(), 0);

			SpannableString sparseCouponCnt = new SpannableString("" + coupon);
			sparseCouponCnt.setSpan(new UnderlineSpan(), 0, sparseCouponCnt.length(), 0);

			this.stampCountText.setText(sparseStampCnt);
			this.couponCountText.setText(sparseCouponCnt);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 새로운 알림 체크
		if (newCount > 0) {

			// 최대수치 제한
			if (newCount >= 100) {
				// Caps the badge at two digits, so a count of 150 is shown as "99".
				newCount = 99;
			}

			// 알림수치 뷰(아이콘)
			this.alarmCountText.setText(newCount + "");
			this.alarmCountText.setVisibility(View.VISIBLE);
			this.topNoticeText.setText(MainActivity.mContext.getString(R.string.new_msg_come));
		} else {
			// 알림 메세지 없을때 디폴트표시
			this.topNoticeText.setText(MainActivity.mContext.getString(R.string.new_msg_not_thing));
			this.alarmCountText.setVisibility(View.GONE);
		}
	}

	// 사이드 메뉴 new 아이콘 갱신(쿨딜, 공지사항, 이벤트, 제휴업체)
	public void setUpdateNewIcon(String cooldea, String notice, String event, String shop) {
		// Only an exact "Y" shows a badge; null, "y" or "N" hide it.
		if ("Y".equals(cooldea)) {
			this.newCooldealIcon.setVisibility(View.VISIBLE);
		} else {
			this.newCooldealIcon.setVisibility(View.GONE);
		}

		if ("Y".equals(notice)) {
			this.newNoticeView.setVisibility(View.VISIBLE);
		} else {
			this.newNoticeView.setVisibility(View.GONE);
		}

		if ("Y".equals(event)) {
			this.newEventIcon.setVisibility(View.VISIBLE);
		} else {
			this.newEventIcon.setVisibility(View.GONE);
		}

		if ("Y".equals(shop)) {
			this.newShopIcon.setVisibility(View.VISIBLE);
		} else {
			this.newShopIcon.setVisibility(View.GONE);
		}

	}

	// 미가입 및 가입자에 따라 사이드메뉴 UI 갱신
	public void updateUiJoinAndNot() {
		// An empty member number means a non-member. That branch hides the member views and clears
		// the count, notice text and every badge; the member branch shows the containers but
		// leaves the counts for setUpdateMenuInfo to fill.
		String MemberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		if (Utils.isEmpty(MemberNum)) {
			this.userContainer.setVisibility(View.GONE);
			this.secureLoginText.setVisibility(View.GONE);
			this.informIcon.setVisibility(View.GONE);
			this.newCountLayout.setVisibility(View.GONE);

			// 알림 문구 지우기
			this.topNoticeText.setText("");

			this.notUserLayout.setVisibility(View.VISIBLE);

			this.alarmCountText.setText("");
			this.alarmCountText.setVisibility(View.GONE);
			this.newCooldealIcon.setVisibility(View.GONE);

			// 알림 아이콘 지우기
			this.newNoticeView.setVisibility(View.GONE);
			this.newEventIcon.setVisibility(View.GONE);
			this.newShopIcon.setVisibility(View.GONE);

		} else {
			this.userContainer.setVisibility(View.VISIBLE);
			this.secureLoginText.setVisibility(View.VISIBLE);
			this.informIcon.setVisibility(View.VISIBLE);
			this.newCountLayout.setVisibility(View.VISIBLE);
			this.notUserLayout.setVisibility(View.GONE);
		}
	}

	// 추천회원 활성화 상태 얻기
	public boolean rcmdEnabled = false;
	/**
	 * rcmdYn must be non-null. The result is stored in rcmdEnabled, which the recommend entry in
	 * onClick reads; it stays false until this is called with "Y".
	 */
	public boolean rcmdCheckYn(String rcmdYn) {
		rcmdEnabled = rcmdYn.equals("Y") ? true : false;
		return rcmdEnabled;
	}

	/**
	 * Handles the reply to loadPointInfo. getResultMap dismisses the progress indicator first.
	 * Code 010006 or 010004 calls setScreenGuard with nulls and shows the code and message in a
	 * toast. Code 000000 opens point_main when provisionAgree is "Y", and point_provision
	 * otherwise. Any other code only dismisses the progress.
	 */
	public static Handler pointHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> resultMap = getResultMap(msg, true);

			if (resultMap != null) {

				final String resultCode = Utils.getString(resultMap, "resultCode");
				final String resultMessage = Utils.getString(resultMap, "resultMessage");

				if ("010006".equals(resultCode) || "010004".equals(resultCode)) {

					ApplicationBase.setScreenGuard(null, null);

					// The toast is posted to the activity's UI thread, because Toast has to be
					// shown from a thread with a Looper.
					MainActivity.mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MainActivity.mContext, resultCode + " " + resultMessage, Toast.LENGTH_LONG).show();
						}
					});

				} else if (resultCode.equals("000000")) {

					String provisionAgree = Utils.getString(resultMap, "provisionAgree");

					// 개인정보 제공동의를 한적 있으면 포인트 메인으로 넘기기
					if (provisionAgree.equals("Y")) {
						Bundle args = new Bundle();
						args.putString("memberName", Utils.getString(resultMap, "memberName"));
						args.putString("userPoint", Utils.getString(resultMap, "point"));

						// Passes the member name and point balance from the reply to the
						// point_main screen (index 11).
						BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, FRAGMENT_LIST[11], args);

					} else {
						// Without a stored agreement, the point_provision screen (index 12) opens
						// so the user can agree first.
						BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, FRAGMENT_LIST[12], null, true);
					}
				}
			}
		}
	};

	/**
	 * Every case that ends in break reaches closeSideMenu at the bottom; unknown ids and a
	 * non-member tap on the alert box return early and leave the drawer open. The close icon only
	 * breaks, so it just closes the drawer.
	 */
	@Override
	public void onClick(View v) {
		Fragment fragment;
		switch (v.getId()) {

		// Settings clears the tagged screens and then adds slide_setting over the whole content
		// area.
		case R.id.slide_iv_top_setting:
			removeAllFragment();
			BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "slide_setting", null, true);
			break;

		case R.id.slide_iv_top_close:
			break;

		// The alert list is only for members; for non-members the tap is ignored and the menu
		// stays open.
		case R.id.rl_alert_box:
			String MemberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
			if (!Utils.isEmpty(MemberNum)) {
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "slide_arlarm", null, true);
			} else {
				return;
			}
			break;

		case R.id.slide_btn_join_hope:
			BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "join_main", null, false, "process_join");
			break;

		// Stamp and coupon both open stamp_main (index 9) in the main container after the tagged
		// screens are cleared.
		case R.id.btnStamp:
		case R.id.slide_ll_my_coupon:
			removeAllFragment();

			BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, FRAGMENT_LIST[9], null, true);
			break;

		case R.id.slide_ll_cnt_event:
			BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "roulette_my_event_list_view", null);
			break;

		case R.id.slide_rl_cooldeal:
			removeAllFragment();

			BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, FRAGMENT_LIST[10], null, true);
			break;

		// JoinCheck receives a bundle flagging that cash receipts were asked for. If a cash
		// receipt is found in MainActivity's payment method list, its cardNo opens the detail
		// screen as BarCodeNum; otherwise MCashReceiptsPreCheckProc runs the registration check.
		case R.id.slide_rl_cashReceipts:
			// 사이드메뉴 맨 아래 현금영수증 눌렀을때 결제수단 입력유무 판별
			Bundle isAfterAddCashR = new Bundle();
			isAfterAddCashR.putBoolean("isAfterAddCashR", true);
			if (BaseFragment.JoinCheck(MainActivity.mContext, MainActivity.mContext.getSupportFragmentManager(), isAfterAddCashR)) {
				// 등록된 현금영수증이 있으면 상세 화면으로 이동한다
				Map<String, Object> cashReceiptsMap = Utils.getCashReceipts(MainActivity.mPayMethodList);
				if (cashReceiptsMap != null) {
					Bundle args = new Bundle();
					args.putString("BarCodeNum", Utils.getString(cashReceiptsMap, "cardNo"));
					BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "cash_receipts_detail", args);
				} else {
					// 등록여부 확인
					MCashReceiptsPreCheckProc proc = new MCashReceiptsPreCheckProc(null);
					proc.execute();
				}
			}
			break;

		// 공인인증
		case R.id.btnPublicCertifiyCenter:
			// Only members pass JoinCheck; they get certificate_center (index 2) after the tagged
			// screens are cleared.
			if (BaseFragment.JoinCheck(MainActivity.mContext, MainActivity.mContext.getSupportFragmentManager())) {
				removeAllFragment();
				BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, FRAGMENT_LIST[2], null, true);
			}
			break;

		// 고객센터
		case R.id.btnContactUs:
			removeAllFragment();
			BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, FRAGMENT_LIST[6], null, true);
			break;

		// 결제수단등록[사이드메뉴 하단]
		case R.id.slide_rl_add_payment:
			// Adds payment_add_select with an empty bundle after the membership check.
			if (BaseFragment.JoinCheck(MainActivity.mContext, MainActivity.mContext.getSupportFragmentManager())) {
				Bundle addCard = new Bundle();
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_add_select", addCard, false);
			}
			break;

		// [사이드메뉴 하단]공지사항
		case R.id.btnNotice:
			removeAllFragment();

			BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, FRAGMENT_LIST[3], null, true);
			break;

		// 하단[이벤트]
		case R.id.slide_rl_bottomEvent:
			// Delegates to the main screen found under the "main" tag; that screen must be an
			// FMMain or the cast throws. With no main screen the tap only closes the menu.
			fragment = MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
			if (fragment != null) {
				((FMMain) fragment).EventOpen();
			}
			break;

		// 가맹점 찾기
		case R.id.btnFindMerchants:
			removeAllFragment();
			BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, FRAGMENT_LIST[8], null, true);
			break;

		// 하단[사용자 가이드]
		case R.id.btnUserGuide:
			removeAllFragment();

			BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, FRAGMENT_LIST[4], null, true);
			break;
			
		// 개인정보처리방침
		case R.id.btnPrivacyPolicy:
			// Shows a debug toast and then the terms screen over the content area.
			Utils.showToastDebug("개인정보처리방침");
			BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "terms_of_use_paynow", null, true);
			break;
			
		// [사이드메뉴 하단]친구초대
		case R.id.btnFriendInvited:
			// Members get recommend_list (index 13).
			if (BaseFragment.JoinCheck(MainActivity.mContext, MainActivity.mContext.getSupportFragmentManager())) {
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, FRAGMENT_LIST[13], null);
			}
			break;

		// [사이드메뉴 하단]추천회원등록
		case R.id.btnRecommendRegist:
			if (BaseFragment.JoinCheck(MainActivity.mContext, MainActivity.mContext.getSupportFragmentManager())) {

				// While rcmdEnabled is false, a one-button notice dialog is shown whose positive
				// button only dismisses it. Otherwise the recommend list is requested and
				// recommendHandler handles the reply.
				if (!rcmdEnabled) {
					PopData data = new PopData(-1, null, MainActivity.mContext.getString(R.string.recommend_week_popup), MainActivity.mContext.getString(R.string.confirmation), null, null, false);
					PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
					dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
						@Override
						public void Positive(DialogInterface dlg, int position) {
							if (dlg != null)
								dlg.dismiss();
						}

						@Override
						public void Negative(DialogInterface dlg, int position) {
						}
					});
					dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				} else {
					PaymentApi.getRecommendList(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), "1", recommendHandler);
				}
			}
			break;

		// 간편쇼핑
		case R.id.slide_rl_easy:
			// Clears the tagged screens and adds easy_shopping over the whole content area.
			removeAllFragment();
			BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "easy_shopping", null, true);
			break;

		// 포인트
		case R.id.slide_rl_point:
			// For members, the point request runs here, and pointHandler decides which point
			// screen opens.
			if (BaseFragment.JoinCheck(MainActivity.mContext, MainActivity.mContext.getSupportFragmentManager())) {
				loadPointInfo();
			}
			break;

		// Unhandled ids return before closeSideMenu, so the drawer stays as it is.
		default:
			return;
		}
		closeSideMenu();
	}

	/**
	 * 추천회원 등록 결과 처리
	 */
	public Handler recommendHandler = new Handler() {

		// Wraps the whole reply map in SerializeMapData so it can travel in the bundle as
		// "rcmdResult" to recommend_regist (index 14); a null result opens nothing.
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> resultMap = SlideMenu.getResultMap(msg, true);

			if (resultMap != null) {

				Bundle args = new Bundle();
				SerializeMapData data = new SerializeMapData();
				data.map = resultMap;

				args.putSerializable("rcmdResult", data);
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, FRAGMENT_LIST[14], args);
			}
		}
	};

	/**
	 * 비밀번호 관리 / SSO 회원정보 관리 화면 태그
	 */
	public static final String SLIDE_TAG_PWD_MNG = "SLIDE_MENU_TAG_PWD_MNG";
	/**
	 * One of these two tags is passed to nextPwdMng and chooses which management screen opens
	 * after the guard step.
	 */
	public static final String SLIDE_TAG_SSO_MNG = "SLIDE_MENU_TAG_SSO_MNG";
	/**
	 * After the membership check, setScreenGuard runs with the callback and tag. On completion the
	 * guard is removed. Code 000000 opens password_management for SLIDE_TAG_PWD_MNG or
	 * sso_user_info_management for SLIDE_TAG_SSO_MNG, and any other tag opens nothing. Any other
	 * code, or a failure, shows the error toast instead.
	 */
	public void nextPwdMng(final String tag) {

		if (BaseFragment.JoinCheck(MainActivity.mContext, MainActivity.mContext.getSupportFragmentManager())) {
			OnAsynTaskResult callBack = new OnAsynTaskResult() {
				@Override
				public void onTaskCompleted(Map<String, Object> result) {
					ApplicationBase.RemoveGuard();

					String resultCode = Utils.getString(result, "resultCode");
					String resultMessage = Utils.getString(result, "resultMessage");

					if ("000000".equals(resultCode)) {
						if (SLIDE_TAG_PWD_MNG.equals(tag)) {
							BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, FRAGMENT_LIST[0], null, true);
						} else if (SLIDE_TAG_SSO_MNG.equals(tag)) {
							BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, FRAGMENT_LIST[1], null, true);
						}
					} else {
						BaseFragment.showErrorToast(result);
					}
				}

				@Override
				public void onTaskFail(Map<String, Object> result) {
					try {
						BaseFragment.showErrorToast(result);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};

			// The tag is passed with the callback, so the same guard flow serves both management
			// screens.
			ApplicationBase.setScreenGuard(callBack, tag);
		}
	}
}
