/*
 * Fetches side-menu member data in the background and applies it to the slide menu, the main
 * fragment's title bar and the launcher badge. doInBackground keeps the response in the response
 * field and returns null, so onPostExecute ignores its parameter and reads that field. A failed
 * base validity check shows a non-cancelable retry popup. An unsuccessful response closes the side
 * menu, and a successful one updates counts, new-item icons and the badge.
 */
package com.priralio.AsyncProcess;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMMain;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.SlideMenu;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

public class GetSideMenuInfo extends BaseAsync {
	public static final int TYPE_TITLEBAR_REFRESH_ONLY = 1;
	public static final int TYPE_SIDE_BAR_OPEN = 2;
	
	public PopupDialog loadingDialog = null;			// LOADING PROGRESS
	
	/**
	 * Defaults to TYPE_SIDE_BAR_OPEN, but the only constructor always replaces it; retries pass it
	 * on to the new instance.
	 */
	public int mType = TYPE_SIDE_BAR_OPEN;
	
	public Map<String, Object> response = null;

	public GetSideMenuInfo(int type) {
	    super();
		mType = type;
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();

		// show loading popup
		try {
			loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
			loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Map<String, Object> doInBackground(Void... params) {
		String mMemberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		// The member name is saved to prefs before any validity check, so a failed call still
		// stores whatever Utils.getString yields for that response.
		response = PaymentApi.checkSideMenu(MainActivity.mContext, mMemberNum, null);
    Prefs.putString(MainActivity.mContext, "HOUSEHOLD_MEMBER_NM", Utils.getString(response, "memberName"));
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPostExecute(Map<String, Object> dump) {
		super.onPostExecute(dump);
		// With no activity the task stops here, before the progress popup is closed and before any
		// UI is touched.
		if(MainActivity.mContext == null) return;

		// close progress
		if(loadingDialog != null) {
			if(loadingDialog.getShown()) loadingDialog.dismiss();
			loadingDialog = null;
		}
		
		boolean flagProcess = true;
		if (super.isResponseInvalid(response)) {
            // 네트워크 오류 다이얼로그
            PopupDialog exclamationmarkDialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            exclamationmarkDialog.setCancelable(false);
            exclamationmarkDialog.setOnButtonClickListener(new GetSideMenuInfoDialogListener(this));
            exclamationmarkDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");			
            flagProcess = false;
		} else {
			flagProcess = true;
		}
		
		if(flagProcess) {
			// 사이드메뉴의 회원정보 업데이트 하는부분
			boolean sidemenu_hide_flag = false;
			boolean isNew = false;
			if(BaseFragment.isSuccess(response)) {
				String mMemberName	= Utils.getString(response, "memberName");				// 회원명
				String mPointTotCnt	= Utils.getString(response, "ableStampCnt");			// 보유적립포인트
				String mCouponCnt	= Utils.getString(response, "ableCouponCnt");			// 보유쿠폰
				String mPushCount 	= Utils.getString(response, "newAlertCnt");

				String mNewCoolDealYn = Utils.getString(response, "newCoolDealYn");
				String mNewNoticeYn = Utils.getString(response, "newNoticeYn");
				String mNewEventYn = Utils.getString(response, "newEventYn");
				String mNewMerchantYn = Utils.getString(response, "newMechantYn");
				
				int push_cnt = 0;
				// Only all-digit counts are parsed. A count too large for int throws inside the
				// try, which leaves push_cnt at 0 while the badge branch below still runs.
				// Example: "12" with SHOW_PUSH_CNT_YN "Y" sets the badge to 12, with "N" removes
				// it, and "3a" removes it.
				if(!Utils.isEmpty(mPushCount) && Pattern.matches("^[0-9]+$", mPushCount)) {
					try {
						push_cnt = Integer.valueOf(mPushCount);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String badge_use = Prefs.getString(MainActivity.mContext, "SHOW_PUSH_CNT_YN", "N");
					if("Y".equals(badge_use)) {
						ShortcutBadger.applyCount(MainActivity.mContext, push_cnt);
					} else {
						ShortcutBadger.removeCount(MainActivity.mContext);
					}
				} else {
					ShortcutBadger.removeCount(MainActivity.mContext);
				}
				
				MainActivity.mSlideMenu.updateUiJoinAndNot();		// IS회원, IS비회원 또는 Service 회원, 탈퇴인 경우에 대한 변경 처리
				MainActivity.mSlideMenu.setUpdateMenuInfo(mMemberName , mPointTotCnt, mCouponCnt, mPushCount);		// 멤버 데이터 변경
				MainActivity.mSlideMenu.setUpdateNewIcon(mNewCoolDealYn, mNewNoticeYn, mNewEventYn, mNewMerchantYn);
				
				// isNew marks the title bar as having news; it is true when the count is above 0
				// or any of the four flags is "Y".
				if(push_cnt > 0) isNew = true;
				if("Y".equals(mNewCoolDealYn)) isNew = true;
				if("Y".equals(mNewNoticeYn)) isNew = true;
				if("Y".equals(mNewEventYn)) isNew = true;
				if("Y".equals(mNewMerchantYn)) isNew = true;
				
				sidemenu_hide_flag = false;
			} else {
				sidemenu_hide_flag = true;
			}

			// Runs on both outcomes. After an unsuccessful response isNew is still false, so the
			// title bar shows no news.
			if(MainActivity.mContext != null){
			    FMMain mainfragment = ((FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main"));
			    if(mainfragment != null){
                    mainfragment.setTitleLeftRenew(isNew);
                    
                    // Only "Y" triggers the event animation, so the argument passed is always "Y".
                    if("Y".equals(Utils.getString(response, "newEventYn"))){
                        mainfragment.setNewEventAnimationCheckMenu(Utils.getString(response, "newEventYn"));
                    }
                }
			}

			if(sidemenu_hide_flag) {
				SlideMenu.closeSideMenu();
			}
		}
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		// close progress
		if(loadingDialog != null) {
			if(loadingDialog.getShown()) loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
}
