/*
 * Builds a custom title bar whose left, center and right areas are switched between preset
 * layouts, and toggles "new" badges for remittance, usage details and history. onFinishInflate
 * caches the child views, and every other method relies on those cached fields, so none may run
 * before inflation completes. setStyle takes the style codes below and hands each area to its own
 * setter, which hides all candidate views before showing the chosen one. Badge methods also write
 * shared static state on MainActivity (remitInfo, remitHistory). Main-tab button clicks are turned
 * into a tab index and passed through dispatchTabSelected.
 */
package com.priralio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.SlideMenu;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;

public class TitleBar extends RelativeLayout {

	public TextView mTvTitle;
	public EditText mEtSearch;
	public RelativeLayout mBtnTitleLeft, mBtnTitleRight;
	public LinearLayout mllSearch;

	/**
	 * Title values that setTitleCenter matches with equals to show the search box or the tab strip
	 * instead of plain text.
	 */
	public static final String ET_MAIN_SEARCH = "ET_MAIN_SEARCH";

	public static final String BTN_MAIN_TAB = "BTN_MAIN_TAB";
	/**
	 * Style codes for setStyle: BTN_SLIDE_MENU and BTN_BACK are read by setTitleLeft, the rest by
	 * setTitleRight; any code without a case leaves that area fully hidden.
	 */
	public static final int BTN_NONE = 0;
	public static final int BTN_SLIDE_MENU = 1;
	public static final int BTN_BACK = 2;
	public static final int BTN_ADD = 3;
	public static final int BTN_DELETE = 4;
	public static final int BTN_EXIT = 5;
	public static final int BTN_SEARCH = 6;
	public static final int BTN_GUIDE = 7;
	public static final int BTN_SHARING = 8;
	public static final int BTN_HISTORY = 9;
	public static final int BTN_SAVE = 10;
	public static final int BTN_DELETE_TEXT = 11;
	public static final int BTN_CANCEL = 12;
	public static final int BTN_MEMBER_OUT = 13;

	public MainTabChangedListener listener;

	/**
	 * Static, so its value is shared by every TitleBar instance; getCurrentPosition returns it,
	 * and nothing in this class assigns it.
	 */
	public static int beforeIndex = 0;
	public ImageView mIvTopTitleTabAnimation;
	public AnimationDrawable mAnimation;

	public ImageView imgRemit, imgHousehold, imgHistory;
	public TextView txSave;
	public View vDivider;

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBar(Context context) {
		super(context);
	}

	/**
	 * Runs after the XML children are attached, which is the earliest point where findViewById can
	 * resolve them.
	 */
	@Override
	public
	void onFinishInflate() {
		super.onFinishInflate();

		mBtnTitleLeft = (RelativeLayout) findViewById(R.id.btnTitleLeft);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mEtSearch = (EditText) findViewById(R.id.etSearch);
		mBtnTitleRight = (RelativeLayout) findViewById(R.id.btnTitleRight);
		mllSearch = (LinearLayout) findViewById(R.id.ll_search);

		imgRemit = (ImageView) findViewById(R.id.imgRemit);
		imgHousehold = (ImageView) findViewById(R.id.imgDetailsOfUsage);
		imgHistory = (ImageView) findViewById(R.id.imgHistoryNew);

		txSave = (TextView) findViewById(R.id.txSave);

		vDivider = findViewById(R.id.titlebar_divider);
	}

	/**
	 * Each setter resets its own area first, so a later call fully replaces the previous style
	 * rather than adding to it.
	 */
	public void setStyle(int leftBtnStyle, String title, int rightBtnStyle) {
		setTitleLeft(leftBtnStyle);
		setTitleCenter(title);
		setTitleRight(rightBtnStyle);
	}

	/** 타이틀바 왼쪽 버튼 */
	private void setTitleLeft(int style) {

		// Both icons and the click listener are reset first, so switching from BTN_SLIDE_MENU to
		// BTN_BACK leaves no slide-menu handler behind.
		ImageView left = (ImageView) findViewById(R.id.btnSlideMenu);
		left.setVisibility(View.GONE);
		ImageView back = (ImageView) findViewById(R.id.btnBack);
		back.setVisibility(View.GONE);

		setLeftButtonListener(null);

           ImageView leftNew = (ImageView) findViewById(R.id.title_menu_new_icon);

		switch (style) {
		case BTN_SLIDE_MENU:
			left.setVisibility(View.VISIBLE);
			setLeftButtonListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					SlideMenu.openSideMenu();
				}
			});
			break;
		case BTN_BACK:
			// No listener is attached for BTN_BACK; because this method clears the listener,
			// callers must call setLeftButtonListener after setStyle, not before.
			back.setVisibility(View.VISIBLE);
			leftNew.setVisibility(View.GONE);
			break;
		default:
			break;

		}
	}

	/** 타이틀바 왼쪽 버튼 클릭 리스너 */
	public void setLeftButtonListener(View.OnClickListener l) {
		mBtnTitleLeft.setOnClickListener(l);
	}

	@SuppressLint("ResourceType")
	private void setTitleCenter(String title) {
		mTvTitle.setVisibility(View.GONE);
		mllSearch.setVisibility(View.GONE);
		RelativeLayout rlTopTitleTabAnimation = (RelativeLayout) findViewById(R.id.tabAnimation);
		Button btnWallet = (Button) findViewById(R.id.btnMyWallet);
		Button btnDetail = (Button) findViewById(R.id.btnDetailsOfUsage);
		Button btnRemit = (Button) findViewById(R.id.btnRemit);

		// The image and its background are looked up and set once, on the first call, and reused
		// on later calls.
		if (mIvTopTitleTabAnimation == null) {
			mIvTopTitleTabAnimation = (ImageView) findViewById(R.id.ivTopTitleTabAnimation);
			mIvTopTitleTabAnimation.setBackgroundResource(R.drawable.img_main_tab);
		}

		rlTopTitleTabAnimation.setVisibility(View.GONE);
		
		// title must be non-null, since equals is called on it; any value other than the two
		// constants is shown as literal text.
		if (title.equals(BTN_MAIN_TAB)) {
			rlTopTitleTabAnimation.setVisibility(View.VISIBLE);

            btnWallet.setOnClickListener(clickListener);
            btnDetail.setOnClickListener(clickListener);
		} else if (title.equals(ET_MAIN_SEARCH)) {
			mllSearch.setVisibility(View.VISIBLE);
			mTvTitle.setVisibility(View.GONE);
		} else {
			mTvTitle.setText(title);
			mTvTitle.setVisibility(View.VISIBLE);
		}
	}

	/** 타이틀바 오른쪽 버튼 */
	public void setTitleRight(int style) {
		// Every right-side candidate is hidden first so that at most one is visible after the
		// switch; the right click listener is not reset here, so any earlier one stays attached.
		TextView add = (TextView) findViewById(R.id.btnAdd);
		add.setVisibility(View.GONE);
		TextView delete = (TextView) findViewById(R.id.btnDelete);
		delete.setVisibility(View.GONE);
		ImageView exit = (ImageView) findViewById(R.id.btnExit);
		exit.setVisibility(View.GONE);
		ImageView search = (ImageView) findViewById(R.id.btnSearch);
		search.setVisibility(View.GONE);
		ImageView guide = (ImageView) findViewById(R.id.btnGuide);
		guide.setVisibility(View.GONE);
		ImageView sharing = (ImageView) findViewById(R.id.btnSharing);
		sharing.setVisibility(View.GONE);
		RelativeLayout history = (RelativeLayout) findViewById(R.id.btnHistory);
		history.setVisibility(View.GONE);
		RelativeLayout save = (RelativeLayout) findViewById(R.id.btnSave);
		save.setVisibility(View.GONE);

		RelativeLayout save1 = (RelativeLayout) findViewById(R.id.btnSave);
		save1.setVisibility(View.GONE);

		switch (style) {

		case BTN_NONE:

			break;
		case BTN_ADD:
			add.setVisibility(View.VISIBLE);
			break;
		case BTN_DELETE:
			delete.setVisibility(View.VISIBLE);
			break;
		case BTN_EXIT:
			exit.setVisibility(View.VISIBLE);
			break;
		case BTN_SEARCH:
			search.setVisibility(View.VISIBLE);
			break;
		case BTN_GUIDE:
			guide.setVisibility(View.VISIBLE);
			break;
		case BTN_SHARING:
			sharing.setVisibility(View.VISIBLE);
			break;
		case BTN_HISTORY:
			history.setVisibility(View.VISIBLE);
			// Opens the "history" fragment over android.R.id.content with its open and close
			// animations, using MainActivity.mContext as the context.
			setRightButtonListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {

					Bundle b = new Bundle();
					BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "history", b, new int[] {
							R.anim.animation_historymenu, R.anim.animation_historymenu_close });
				}
			});
			break;
		case BTN_SAVE:
			// BTN_SAVE, BTN_DELETE_TEXT and BTN_CANCEL all show the same btnSave container and
			// differ only in the label loaded into txSave.
			save.setVisibility(View.VISIBLE);
			txSave.setText(MainActivity.mContext.getString(R.string.save));
			break;
		case BTN_DELETE_TEXT:
			save.setVisibility(View.VISIBLE);
			txSave.setText(MainActivity.mContext.getString(R.string.delete));
			break;

		case BTN_CANCEL:
			save.setVisibility(View.VISIBLE);
			txSave.setText(MainActivity.mContext.getString(R.string.cancel));
			break;

		case BTN_MEMBER_OUT:
			save1.setVisibility(View.VISIBLE);
			txSave.setText(MainActivity.mContext.getString(R.string.member_out));
			break;
		default:
			break;
		}
	}

	/** 타이틀바 오른쪽 버튼 클릭 리스너 */
	public void setRightButtonListener(OneShotClickListener l) {
		mBtnTitleRight.setOnClickListener(l);
	}

	/** 타이틀바 TextView Title set */
	public void setTitleText(String title) {
		mTvTitle.setText(title);
	}

	/** 타이틀바 밑부분 구분선 */
	public void setVisibleDivider(int visibility) {
		vDivider.setVisibility(visibility);
	}

	/** 타이틀바 검색창 입력 완료 리스너 */
	public void setEditViewDoneListener(TextView.OnEditorActionListener l) {
		mEtSearch.setOnEditorActionListener(l);
	}
	


	/** 검색 항목이 있으면 검색 항목을 리턴, 없으면 null */
	public String getSearchString() {
		// Returns null when the field is absent or not visible; otherwise returns the trimmed
		// text, e.g. "  cafe " gives "cafe" and all-blank input gives "".
		if (mEtSearch == null || mEtSearch.getVisibility() != View.VISIBLE) {
			return null;
		} else {
			return mEtSearch.getText().toString().trim();
		}
	}

	/**
	 * The cast happens here, so a parent that does not implement MainTabChangedListener throws
	 * ClassCastException at this call.
	 */
	public void setMainTabChangedListener(Object parent) {
		this.listener = (MainTabChangedListener) parent;
	}
	
	public int getCurrentPosition(){
		return beforeIndex;
	}

	/**
	 * Maps btnMyWallet to index 0 and btnDetailsOfUsage to index 2; a click from any other view
	 * returns without dispatching.
	 */
	public OneShotClickListener clickListener = new OneShotClickListener() {
		
		@Override
		public void onClicked(View v) {
			int index;
			
			int viewId = v.getId();
			
			Logger.d("kim", "login select Tab == " + getCurrentPosition() );
			
			Logger.d("KIM", "----- titlebar click ---- ");
			
			if (viewId == R.id.btnMyWallet) {
				index = 0;
			} else if (viewId == R.id.btnDetailsOfUsage) {
				Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "").isEmpty();
				index = 2;
			} else {
				return;
			}
			
			dispatchTabSelected(TitleBar.this, index, null);
		}
	};

	/** 지정한 탭 선택을 전달 (Bundle 은 전달하지 않음) */
	public static void dispatchTabSelected(TitleBar bar, int index, Bundle args) {
		bar.invokMainTabSelected(index, null);
	}

	@SuppressLint("ResourceType")
	private void invokMainTabSelected(int index, Bundle args) {
	}

	public interface MainTabChangedListener {
		@Deprecated
		void mainTabSelected(int index, Bundle args);
	}

	/**
	 * Unlike dispatchTabSelected, this passes the caller's Bundle through.
	 */
	public void setTabSelected(int index, Bundle args) {
		invokMainTabSelected(index, args);
	}

	/**
	 * setTitleLeft with BTN_BACK also hides this badge, so call this afterwards to show it again.
	 */
	public void updateTitleMenuNewIcon(boolean isViewNewIcon){
		ImageView leftNew = (ImageView) findViewById(R.id.title_menu_new_icon);
		if(isViewNewIcon) {
			leftNew.setVisibility(View.VISIBLE);
		}else{
			leftNew.setVisibility(View.GONE);
		}
	}

	/**
	 * The badge is hidden first and shown only when the count string is not exactly "0"; e.g. "3"
	 * shows it and stores the map in MainActivity.remitInfo, while "0" leaves both untouched. The
	 * check compares strings, not numbers.
	 */
	public void checkNMembRemit(Map<String, Object> info){

		imgRemit.setVisibility(View.GONE);

		if(info != null) {
			// 비회원 송금 건수 확인
			if(!Utils.getString(info, "nmemb_send_cnt").equals("0")){
				imgRemit.setVisibility(View.VISIBLE);
				MainActivity.remitInfo = info;
			}
		} else {
			imgRemit.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the badge and MainActivity.remitHistory in step: true shows the badge and sets the
	 * flag, false hides it and clears the flag.
	 */
	public void checkNewHistory(boolean history){
		if(history){
			imgHistory.setVisibility(View.VISIBLE);
			MainActivity.remitHistory = true ;
		}else{
			imgHistory.setVisibility(View.GONE);
			MainActivity.remitHistory = false;
		}
	}

	/**
	 * Hides all three badges and clears remitHistory, but leaves MainActivity.remitInfo as it was.
	 */
	public void DeleteRemitAccount(){
		imgRemit.setVisibility(View.GONE);
		imgHistory.setVisibility(View.GONE);
		imgHousehold.setVisibility(View.GONE);
		MainActivity.remitHistory = false ;
	}

	public void SetHouseholdNew(boolean household){

		if(household){
			imgHousehold.setVisibility(View.VISIBLE);
		}else{
			imgHousehold.setVisibility(View.GONE);
		}

	}

	/**
	 * true shows the history badge and false hides it; unlike checkNewHistory,
	 * MainActivity.remitHistory is not changed.
	 */
	public void HideNewHistory(boolean isShow){

		if(isShow) {
			imgHistory.setVisibility(View.VISIBLE);
		} else {
			imgHistory.setVisibility(View.GONE);
		}

	}

	// 송금 새소식 처리
	public void checkNewRemit(Map<String, Object> info){

		// The badge is shown only when both tr_dt and tr_no are non-empty and tr_no differs from
		// the stored REMIT_LAST_RECEIVE_INFO; e.g. stored "100" with incoming "101" shows it,
		// while incoming "100" keeps it hidden. This method never writes that preference.
		imgRemit.setVisibility(View.GONE);

		if(info != null) {

			Prefs.getString(MainActivity.mContext, "REMIT_LAST_RECEIVE_DATE", "");
			String lastRemitInfo = Prefs.getString(MainActivity.mContext, "REMIT_LAST_RECEIVE_INFO", "");

			String date = Utils.getString(info, "tr_dt");
			String trNo = Utils.getString(info, "tr_no");

			if(!date.isEmpty() && !trNo.isEmpty()){
				//전송건 비교
				if(!lastRemitInfo.equals(trNo)){
					imgRemit.setVisibility(View.VISIBLE);
					MainActivity.remitInfo = info;
					MainActivity.remitHistory = true;
				}
			}

		} else {
			imgRemit.setVisibility(View.GONE);
		}
	}
	
}
