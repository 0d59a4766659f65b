/*
 * Runs the main screen: a tab title bar, a content area whose tab fragments are shown or hidden by
 * tag, and a floating event button. Tab presses come back through mainTabSelected into setTab,
 * which shows one tab and hides the rest in a single transaction. Each EventListGet result is
 * stored in the static MainActivity.mEventPageList. isNewEvent reads that list to decide whether
 * the button blinks, and setEventMainSet rebuilds a hidden event fragment from it. Most fragment
 * work goes through MainActivity.mContext's support fragment manager, not this fragment's own
 * manager.
 */
package com.priralio.fragmentview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priralio.AsyncProcess.EventListGet;
import com.priralio.network.PaymentApi;
import com.priralio.newNetwork.OnAsynTaskNewResult;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class FMMain extends BaseFragment implements TitleBar.MainTabChangedListener {

	/**
	 * Assigned in onCreateView, so the delegating methods below need the view to exist first.
	 */
	public TitleBar mTitlebar;
	public View eventIcon;
	public Button eventButton;

	public Animation mNewEventAnimation;
	/**
	 * Cleared by preEventOpen on the instance tagged "main".
	 */
	public boolean mRefreshEvent = false;
	public boolean mIsCashReceipts = false;

	/**
	 * previousTabNo and bundle record the last tab-0 selection so that setPreviousTab can replay
	 * it.
	 */
	public int previousTabNo = 0;
	public int initTabNo = 0;
	public boolean isNewIcon = false;
	public Bundle bundle;
	/**
	 * Captured in onCreate and used as the context for loading the two open-animation resources in
	 * EventAnimationStart.
	 */
	public Context activity;

	public FMMain() {
		new Handler() {
			public void handleMessage(Message msg) {
				Map<String, Object> mapResult = getResult(msg, true);

				if (mapResult == null || !isSuccess(mapResult)) {
					pendingTag = "0";
					return;
				}
				pendingTag = (String) mapResult.get("currPoint");
			}
		};		
	}

	public final String[] TAB_LIST = new String[] { "tab1", "tab3", "tab2" };
	public final String[] REMIT_MAIN_TABS = new String[] { "remit_intro", "remit_main" };

	/**
	 * Adds hide operations to the caller's transaction for whichever remit fragments exist. It
	 * does not commit, so the caller must commit.
	 */
	private void hideRemitMainTab(FragmentManager fm, FragmentTransaction ft){
		for(String tag : REMIT_MAIN_TABS){
			Fragment fragment = fm.findFragmentByTag(tag);
			if (fragment != null) {
				ft.hide(fragment);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();

		// "init_tab_no" defaults to 0 when absent. The value 1 makes the first layout load the
		// remit intro instead of tab1.
		Bundle extras = getArguments();
		if (extras != null) {
			initTabNo = extras.getInt("init_tab_no", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_main, container, false);
		// Runs once after the first layout pass and then unregisters itself, so the initial
		// fragment and event fetch are not repeated on later layouts.
		v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (initTabNo == 1) {
					ReplaceFragment(MainActivity.mContext, R.id.main_content, false, "remit_intro", null, false);
				} else {
					ReplaceFragment(MainActivity.mContext, R.id.main_content, false, "tab1", null, false);
				}

				//메인 이벤트 set (기존 이벤트 set 지워야함)
				new EventListGet(new OnAsynTaskNewResult() {
					public void onTaskCompleted(Map<String, Object> mapResult, PopupDialog progress) {

						// An empty or missing list is stored as a new empty list, which keeps the
						// loops in isNewEvent from reading null.
						List<Map<String, Object>> eventList = (List<Map<String, Object>>) mapResult.get("eventList");

						List<Map<String, Object>> elist;
						if (eventList == null || eventList.size() <= 0) {
							elist = new ArrayList<>();
						} else {
							elist = eventList;
						}
						MainActivity.mEventPageList = elist;

						// setEventMainSet reads the share keys from the same result, so it must
						// run after mEventPageList is replaced.
						setEventMainSet(mapResult);


					}

					@Override
					public void onTaskFail(Map<String, Object> mapResult, PopupDialog progress) {

					}
				}).execute();

				v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		mTitlebar = (TitleBar) v.findViewById(R.id.titleBar);
		mTitlebar.setStyle(1, "BTN_MAIN_TAB", 0);
		mTitlebar.setMainTabChangedListener(this);
		mTitlebar.setVisibleDivider(View.GONE);

		eventButton = (Button) v.findViewById(R.id.main_btn_event);
		eventIcon = v.findViewById(R.id.main_v_event_ic);

		//이벤트 new 애니메이션 (더보기 깜빡깜빡)
		mNewEventAnimation = AnimationUtils.loadAnimation(MainActivity.mContext, R.anim.event_scale_new);
		mNewEventAnimation.setStartOffset(500);
		mNewEventAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				eventButton.startAnimation(mNewEventAnimation);
			}
		});

		eventButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				preEventOpen();
			}
		});


		// Runs during onCreateView, before the global layout listener has placed the initial
		// fragment.
		if(initTabNo != 0) {
			selectMainTab(initTabNo, null);
		}

		return v;
	}


	public void DeleteRemitAccount(){
		mTitlebar.DeleteRemitAccount();
	}

	public void checkNewRemit(Map<String, Object> mapResult){
		mTitlebar.checkNewRemit(mapResult);
	}

	public void checkNMembRemit(Map<String, Object> mapResult){
		mTitlebar.checkNMembRemit(mapResult);
	}

	public void checkNewHistory(boolean newHistory){
		mTitlebar.checkNewHistory(newHistory);
	}

	public void HideNewHistory(boolean state){
		mTitlebar.HideNewHistory(state);
	}

	public void setHouseholdNewAlarm(boolean type){
		mTitlebar.SetHouseholdNew(type);
	}

	@Override
	public void mainTabSelected(int id, Bundle data) {
		switch (id) {
			case 0:
				eventButton.setVisibility(View.VISIBLE);
				eventIcon.setVisibility(View.VISIBLE);
				eventButton.setEnabled(true);
				eventIcon.setEnabled(true);

				previousTabNo = id;
				this.bundle = data;
				setTab("tab1", data);
				break;
		}
		setNewEventAnimation();
	}

	public void selectMainTab(int id , Bundle data){
		mTitlebar.setTabSelected(id ,data);
	}

	public void setPreviousTab(){
		selectMainTab(previousTabNo , bundle);
	}

	/**
	 * Reuses the fragment tagged tabId if it exists, otherwise creates it and attaches data as its
	 * arguments. Then it hides every other tab and remit fragment and commits once, allowing state
	 * loss.
	 */
	public void setTab(String tabId, Bundle data) {
		ApplicationBase.isFromSMS = false;
		FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = fm.findFragmentByTag(tabId);

		if (fragment == null) {
			fragment = BaseFragment.getFragmentView(MainActivity.mContext, tabId, true);
			if (data != null) {
				fragment.setArguments(data);
			}
			ft.add(R.id.main_content, fragment, tabId);
		} else {
			// An existing history tab receives new data only when the bundle carries a non-empty
			// "payMethodSeq".
			if(fragment instanceof FMHistoryTab && data != null && !Utils.isEmpty(data.getString("payMethodSeq"))) {
				((FMHistoryTab) fragment).setBundleData(data);
			}
			ft.show(fragment);
		}

		if (fragment instanceof FMTab1) {
			// tab1 reloads its pay list only when a member number is stored and the guard is not
			// showing.
			if (!"".equals(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "")) && !ApplicationBase.isGuardShowing()) {
				FMTab1 fmTab1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
				if (fmTab1 != null) {
					fmTab1.getPayList();
				}
			}
		}

		// Opening the history tab without a "payMethodCode" resets the use-history fragment, if
		// one exists.
		if(fragment instanceof FMHistoryTab && (data == null || Utils.isEmpty(data.getString("payMethodCode")))) {
			FMUseHistory fmUseHistory = (FMUseHistory) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("use_history");
			if(fmUseHistory != null) fmUseHistory.setInit();
		}

		// The selected tag is skipped, so the same transaction cannot both show and hide it.
		for (String tag : TAB_LIST) {
			if (tag.equals(tabId)) {
				continue;
			}
			Fragment f = fm.findFragmentByTag(tag);
			if (f != null) {
				ft.hide(f);
			}
		}

		//다른 탭으로 이동시 송금메인 hide
		hideRemitMainTab(fm, ft);

		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commitAllowingStateLoss();

		clkCheckedHandler.sendEmptyMessageDelayed(0, 250);
	}

	public void showHistoryTab(Bundle data) {
		AddFragment(MainActivity.mContext, android.R.id.content, true,
				"history", data,
				new int[] { R.anim.animation_historymenu,
						R.anim.animation_historymenu_close});
	}
	
	/**
	 * Positions 0 and 2 share a style whose right button opens history and reapplies the stored
	 * new-icon flag. Position 1 routes the left and right buttons to tab1.
	 */
	public void setTitleChange(int tabPosition , String type){
		switch (tabPosition) {
		case 0 : case 2:
			mTitlebar.setStyle(1, "BTN_MAIN_TAB", 9);
			mTitlebar.setRightButtonListener(new OneShotClickListener() {
				public void onClicked(View v) {
					showHistoryTab(null);
				}
			});
			mTitlebar.setVisibleDivider(View.GONE);
			mTitlebar.updateTitleMenuNewIcon(isNewIcon);
			break;
		case 1 :
			FMTab1 fm1 = null;
			fm1 = (FMTab1)getFragmentManager().findFragmentByTag("tab1");
			mTitlebar.setStyle(2 , type , 4);
			// tab1 is looked up once, when this method is called. The click handlers act only if
			// that fragment is still visible.
			final FMTab1 tab1 = fm1;
			mTitlebar.setLeftButtonListener(new OneShotClickListener(){
				@Override
				public void onClicked(View v) {
					if( tab1 != null && tab1.isVisible() ) tab1.setBackBtn();
				}});
			mTitlebar.setRightButtonListener( new OneShotClickListener(){
				@Override
				public void onClicked(View v) {
					if( tab1 != null && tab1.isVisible() ) tab1.onDeleteItem();
				}});
			mTitlebar.setVisibleDivider(View.VISIBLE);
			break;
		}
		clkCheckedHandler.sendEmptyMessageDelayed(0, 250);
	}
	
	public void eventAnimation(Animation ani){
		eventButton.startAnimation(ani);
		eventIcon.startAnimation(ani);
	}
	
	/**
	 * While the animation runs, both views are visible but disabled. At the end they are enabled
	 * and shown when isEnable is true, and disabled and GONE when it is false.
	 */
	public void eventAnimation(Animation ani, boolean isEnable){
		eventButton.startAnimation(ani);
		eventIcon.startAnimation(ani);
		ani.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation anim) {
				eventButton.setEnabled(isEnable);
				eventIcon.setEnabled(isEnable);

				eventButton.setVisibility(isEnable ? View.VISIBLE : View.GONE);
				eventIcon.setVisibility(isEnable ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation anim) {}

			@Override
			public void onAnimationStart(Animation anim) {
				eventButton.setVisibility(View.VISIBLE);
				eventIcon.setVisibility(View.VISIBLE);

				eventButton.setEnabled(false);
				eventIcon.setEnabled(false);
			}
		});
	}

	/**
	 * The flag is kept even when the title bar is not built yet, so that setTitleChange can
	 * reapply it later.
	 */
	public void setTitleLeftRenew(boolean isNewIcon) {
		this.isNewIcon = isNewIcon;
		if(mTitlebar != null) mTitlebar.updateTitleMenuNewIcon(isNewIcon);
	}

	/**
	 * Always clears the current animation first. The looping blink restarts only when there is a
	 * new event and the button is visible.
	 */
	public void setNewEventAnimation(){
		if(mNewEventAnimation != null){
			eventButton.clearAnimation();
			if(isNewEvent() && eventButton.getVisibility() == View.VISIBLE)
				eventButton.startAnimation(mNewEventAnimation);
		}
	}

	public void setNewEventAnimationCheckMenu(String isNewEvent){
		if(mNewEventAnimation != null){
			eventButton.clearAnimation();
			// Only the exact string "Y" starts the blink.
			if(isNewEvent.equals("Y") && eventButton.getVisibility() == View.VISIBLE)
				eventButton.startAnimation(mNewEventAnimation);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		setNewEventAnimation();
	}

	/**
	 * An event counts as new when its updateDt is above the stored read stamp, its startDt is at
	 * least the getCalcDay(-14) value, and its endDt is at least today's digits. Example: with
	 * stamp 20 and updateDt values 10 and 30, only the second event is checked further. Any parse
	 * failure or missing key is caught, and the method returns false.
	 */
	private boolean isNewEvent(){
		try{
			int startMillis = Integer.parseInt(StringUtil.makeOnlyNumber(Utils.nowDay()));
			int endMills = Integer.parseInt(Utils.getCalcDay(-14));
			int loginReadMillis = Integer.parseInt(Prefs.getString(MainActivity.mContext, "KEY_EVENT_READ_DATE", "0"));

			// A first pass counts the events that pass the updateDt filter, so that msg can be
			// sized exactly. A second pass copies their startDt and endDt.
			int mills = 0;
			for (int i = 0; i < MainActivity.mEventPageList.size(); i++) {
				if(loginReadMillis < Integer.parseInt(MainActivity.mEventPageList.get(i).get("updateDt").toString())) mills++;
			}
			int msg[][] = new int[mills][2];
			int n = 0;
			for (int i = 0; i < MainActivity.mEventPageList.size(); i++) {
				if(loginReadMillis < Integer.parseInt(MainActivity.mEventPageList.get(i).get("updateDt").toString())){
					msg[n][0] = Integer.parseInt(MainActivity.mEventPageList.get(i).get("startDt").toString());	//시작일
					msg[n][1] = Integer.parseInt(MainActivity.mEventPageList.get(i).get("endDt").toString());
					n++;
				}
			}

			for (int i = 0; i < msg.length; i++) {
				if( msg.length == 0 ) return false;
				int startTime = msg[i][0];
				int endTime = msg[i][1];
				if(startTime >= endMills && endTime >= startMillis)
					return true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public String coolMainImg = "";

	public void setCoolDealMainImg(String img){
		coolMainImg = img;
	}

	/**
	 * Doubles the button's size and pulls it off the bottom-right corner by one width and one
	 * height. For example, a 60×60 button becomes 120×120 with −60 margins, so a 60×60 part stays
	 * on screen. Saving today's digits as the read stamp makes isNewEvent ignore events whose
	 * updateDt is not above today.
	 */
	public void EventOpen(){
		eventButton.setEnabled(false);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(eventButton.getWidth() * 2, eventButton.getHeight() * 2);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = -eventButton.getWidth();
		layoutParams.bottomMargin = -eventButton.getHeight();
		eventButton.setLayoutParams(layoutParams);
		eventButton.setBackgroundResource(R.drawable.event_oval);
		EventAnimationStart(activity);
		Prefs.putString(MainActivity.mContext, "KEY_EVENT_READ_DATE", StringUtil.makeOnlyNumber(Utils.nowDay()));
	}

	/**
	 * The event list is fetched again before opening, so the rebuilt event fragment exists when
	 * the open animation toggles it.
	 */
	public void preEventOpen(){
		FMMain fmMain = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
		fmMain.mRefreshEvent = false;

		//메인 이벤트 set (기존 이벤트 set 지워야함)
		new EventListGet(new OnAsynTaskNewResult() {
			@Override
			public void onTaskCompleted(Map<String, Object> mapResult, PopupDialog progress) {
				List<Map<String, Object>> eventList = (List<Map<String, Object>>) mapResult.get("eventList");
				List<Map<String, Object>> elist;
				if (eventList == null || eventList.size() <= 0) elist = new ArrayList<>();
				else elist = eventList;
				MainActivity.mEventPageList = elist;
				fmMain.setEventMainSet(mapResult);

				EventOpen();
			}

			@Override
			public void onTaskFail(Map<String, Object> mapResult, PopupDialog progress) {

			}
		}).execute();
	}

	/**
	 * mapResult must contain non-null "kakaoStoryShareImage", "facebookShareImage" and
	 * "shareBtnText", because each is read with toString().
	 */
	public void setEventMainSet(Map<String, Object> mapResult) {
		Bundle eventData = new Bundle();
		ApplicationBase.getInstanceEventListData().list = MainActivity.mEventPageList;
		eventData.putSerializable("eventList", ApplicationBase.getInstanceEventListData());

		eventData.putString("kakaoStoryShareImage", mapResult.get("kakaoStoryShareImage").toString());
		eventData.putString("facebookShareImage", mapResult.get("facebookShareImage").toString());
		eventData.putString("shareBtnText", mapResult.get("shareBtnText").toString());

		FragmentManager fragmentManager = MainActivity.mContext.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		Fragment oldFragment  = fragmentManager.findFragmentByTag("payment_main_event");
		Fragment fragment = BaseFragment.getFragmentView(MainActivity.mContext, "payment_main_event", true);
		fragment.setArguments(eventData);

		// The old fragment is removed in the same transaction that adds its replacement, so only
		// one fragment holds the tag. The new one starts hidden in main_upper.
		if (oldFragment != null) ft.remove(oldFragment);
		ft.add(R.id.main_upper, fragment, "payment_main_event");
		ft.hide(fragment);
		ft.commitAllowingStateLoss();
	}


	@SuppressLint("NewApi")
	public void EventAnimationStart(Context activity) {

		final float[] from = new float[3],
				to = new float[3];
		final float[] current = new float[3];

		int fromInt = Color.parseColor("#FFFF0000");
		int toInt = Color.parseColor("#FFFFFFFF");

		Color.colorToHSV(fromInt, from);
		Color.colorToHSV(toInt, to);

		// Only the animator's fraction is used. The listener below fades from red to white in HSV,
		// where saturation goes from 1 to 0. At fraction 0.5 this gives roughly (255,128,128).
		final ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), -1, 0xffff0000);
		// The cast relies on EventOpen having set the oval background just before this call.
		final GradientDrawable background = (GradientDrawable) eventButton.getBackground();

		Animation ani = AnimationUtils.loadAnimation(activity, R.anim.event_ani_01);
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// The second animation begins only when the first ends. Its start toggles the event
			// fragment, and its end restores the wrap-content corner layout and the selector
			// background.
			@Override
			public void onAnimationEnd(Animation animation) {
				final Animation ani = AnimationUtils.loadAnimation(activity, R.anim.event_ani_02);
				ani.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						addShowHideListener();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						eventButton.setEnabled(true);
						// This recolours the oval drawable that is about to be replaced on the
						// next lines.
						background.setColor(fromInt);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						eventButton.setLayoutParams(params);
						eventButton.setBackgroundResource(R.drawable.selector_btn_main_event);
					}
				});

				eventButton.startAnimation(ani);
			}
		});
		colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) { // animating
				current[0] = from[0] + ((to[0] - from[0]) * colorAnimator.getAnimatedFraction());
				current[1] = from[1] + ((to[1] - from[1]) * colorAnimator.getAnimatedFraction());
				current[2] = from[2] + ((to[2] - from[2]) * colorAnimator.getAnimatedFraction());
				background.setColor(Color.HSVToColor(current));
			}
		});
		colorAnimator.setDuration(800);
		eventButton.startAnimation(ani);
		colorAnimator.start();
	}

	// 이벤트 화면을 보이거나 숨김 (보일 때 회원이면 서버에 알림)
	public void addShowHideListener() {
		Fragment fragment = BaseFragment.getFragmentView(MainActivity.mContext, "payment_main_event");
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (fragment.isHidden()) {
			if (!Utils.isEmpty(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""))) {
				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						try {
							PaymentApi.getEventList(MainActivity.mContext, "Y", null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			ft.show(fragment);
		} else {
			ft.hide(fragment);
		}
		// Unlike setTab and setEventMainSet, this uses a plain commit.
		ft.commit();
	}

	public Animation setTranslateAni(float sx, float ex, float sy, float ey, long duration, boolean isFillAfter) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, sx, Animation.RELATIVE_TO_SELF, ex, Animation.RELATIVE_TO_SELF, sy, Animation.RELATIVE_TO_SELF, ey);
		return setTranslateAni(sx, ex, sy, ey, duration, isFillAfter, 0);
	}

	/**
	 * Offsets are fractions of the view's own size. For example, sx 0 to ex 1 moves the view by
	 * one full width.
	 */
	public Animation setTranslateAni(float sx, float ex, float sy, float ey, long duration, boolean isFillAfter, long delay) {
		final Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, sx, Animation.RELATIVE_TO_SELF, ex, Animation.RELATIVE_TO_SELF, sy,
				Animation.RELATIVE_TO_SELF, ey);
		anim.setStartOffset(delay);
		anim.setDuration(duration);
		anim.setFillAfter(isFillAfter);
		// The linear interpolator gives constant speed over the whole duration.
		anim.setInterpolator(AnimationUtils.loadInterpolator(MainActivity.mContext, android.R.anim.linear_interpolator));
		return anim;
	}

	public int getEventVisibility(){
		return eventButton.getVisibility();
	}

	public TitleBar getTitleBar(){
		return mTitlebar;
	}
	
	/**
	 * Delegates to the title bar, so it needs onCreateView to have run.
	 */
	public int getTitleBarPosition(){
		return mTitlebar.getCurrentPosition();
	}
}
