/*
 * Builds and binds the stamp-card views of a stamp feature, and handles their clicks, long presses
 * and server replies. initStampView fills one card from a map of server fields and wires its
 * listeners. It then calls setStampListView, which paints one page of ten slot views and writes
 * per-slot status and type codes back into the map for the slot click handlers. Issuing sends a
 * request flagged "N", whose reply reaches issueStateHandler; after the user confirms, a second
 * request flagged "Y" reaches resultHandler, which refreshes the screens. Deleting goes from a
 * confirm popup to stampDelHandler. All members share public static state and
 * MainActivity.mContext, so the order of calls decides which stamp and screen a reply acts on.
 */
package com.priralio.stamp.util;

import app.text.StringHelpers;

import android.content.DialogInterface;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.priralio.constructures.PopData;
import com.priralio.constructures.SerializeListData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMTab1;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.network.ResultCodes;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.BaseActivity;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.stamp.fragmentview.FMStampDetailView;
import com.priralio.stamp.fragmentview.FMStampMain;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.PopupDialog.DialogType;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StampUtil {	
	/**
	 * Parallel tables of ten view ids, one entry per slot of a card page. setStampListView looks
	 * up slot i in each of the five arrays, so all of them must keep ten entries in the same slot
	 * order.
	 */
	public static int[] ivStampImgs = {R.id.ivStamp1, R.id.ivStamp2, R.id.ivStamp3, R.id.ivStamp4, R.id.ivStamp5, R.id.ivStamp6, R.id.ivStamp7, R.id.ivStamp8, R.id.ivStamp9, R.id.ivStamp10};
	public static int[] ivIssueImgs = {R.id.ivIssue1, R.id.ivIssue2, R.id.ivIssue3, R.id.ivIssue4, R.id.ivIssue5, R.id.ivIssue6, R.id.ivIssue7, R.id.ivIssue8, R.id.ivIssue9, R.id.ivIssue10};
	public static int[] ivRewordImgs = {R.id.ivReword1, R.id.ivReword2, R.id.ivReword3, R.id.ivReword4, R.id.ivReword5, R.id.ivReword6, R.id.ivReword7, R.id.ivReword8, R.id.ivReword9, R.id.ivReword10};
	public static int[] relDimImgs = { R.id.ivDim1, R.id.ivDim2, R.id.ivDim3, R.id.ivDim4, R.id.ivDim5, R.id.ivDim6, R.id.ivDim7, R.id.ivDim8, R.id.ivDim9, R.id.ivDim10 };
	public static int[] tvDimTexts = { R.id.cancel_state1, R.id.cancel_state2, R.id.cancel_state3, R.id.cancel_state4, R.id.cancel_state5, R.id.cancel_state6, R.id.cancel_state7, R.id.cancel_state8, R.id.cancel_state9, R.id.cancel_state10 };

	/**
	 * Texts for the complete, term-over and stopped overlays on list cards. They are assigned
	 * through setStampMsg and read when a card is bound, so they must be set before binding.
	 */
	public static String saveCompleteMsg, stampStopMsg, expireTermMsg;
	
	/**
	 * Assigned by both public initStampView overloads each time a card is bound.
	 */
	public static FragmentActivity act;
	/**
	 * True after the detail overload binds a card and false after the list overload does. The
	 * handlers read it when a reply arrives, so it reflects the card bound most recently.
	 */
	public static boolean isDetailState;
	
	/**
	 * Scratch codes written for each slot inside setStampListView and copied into statusList and
	 * typeList. Every branch of the slot loop assigns both, so after the loop they hold the values
	 * of the last slot.
	 */
	public static String status = "99";
	public static String type = "00";
	/**
	 * Replaced on each setStampListView call from the map's "stampList" entry. isRewordImgage
	 * reads this field, so it always searches the rewards of the card being painted.
	 */
	public static ArrayList<Map<String, Object>> stampList; // stampList : 해당 스탬프에 한정되어 리워드 리스트
	public static ArrayList<String> statusList; // UI로 리스트를 만들어 리워드의 상태를 저장하는 리스트
	public static ArrayList<String> typeList; // UI로 리스트를 만들어 리워드의 쿠폰 타입 저장하는 리스트
	
	/**
	 * Records which request last succeeded through the list-state handlers: CURR_API_ISSUE from
	 * resultHandler and CURR_API_DEL from stampDelHandler. stampHandler reads it to pick a toast;
	 * with the initial 0 it shows none.
	 */
	public static int CURRENT_API = 0;
	public static int CURR_API_ISSUE = 1;
	public static int CURR_API_DEL = 2;
	
	public static Fragment mainFrg = null;

	// 선택된 스탬프의 seq (상세 진입 위치 구별용)
	public static int issueStampSeq = 0;
	
	/**
	 * Set together with issueStampSeq when the issue button is pressed. The confirm button in
	 * issueStateHandler sends this value, so it must keep the same stamp between the "N" and "Y"
	 * requests.
	 */
	public static int stampSeq = 0;
	/**
	 * Untrimmed name of the stamp whose issue button was pressed last. The issue handlers trim it,
	 * remove the name suffix and put it into their popup texts.
	 */
	public static String IssueClkstampNm;
	
	/*
	 *   - 다른 화면으로 넘어가기 위한 Custom Dialog 버튼 리스너 정의
	 */
	public static PopupDialog.onButtonClickListener btnClickListener = new PopupDialog.onButtonClickListener() {
		@Override
		public void Positive(DialogInterface dialog, int which) {
			// Before opening the join screen, flags the stamp fragments that are visible. The
			// detail view is checked only while isDetailState is true, and the main list is always
			// checked. The join screen is then added over android.R.id.content with the tag
			// "process_join". Negative does nothing.
			FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
			if (isDetailState) {
				FMStampDetailView frg = (FMStampDetailView) fm.findFragmentByTag("stamp_detail_view");
				if (frg != null && frg.isVisible()) {
					frg.setStampDetailJoin(true);
				}
			}
			
			FMStampMain frg = (FMStampMain) fm.findFragmentByTag("stamp_main");
			if (frg != null && frg.isVisible()) {
				frg.setStampMainJoin(true);
			}
			Bundle _bundle = new Bundle();
			BaseFragment.AddFragment(MainActivity.mContext
									, android.R.id.content
									, true
									, "join_main"
									, _bundle
									, false
									, "process_join");	
		}
		
		@Override
		public void Negative(DialogInterface dialog, int which) { }
	};

	/*
	 *   - 스탬프의 롱클릭 리스터
	 */
	public static View.OnLongClickListener longListener = new View.OnLongClickListener() { // longClick
		@Override
		public boolean onLongClick(View v) {
			// stampSeq가 현재 선택된 객체를 말한다.				
			if(getIssueStampCnt(MainActivity.myStampList) > 1){
				// Opens the reorder screen only when more than one stamp in
				// MainActivity.myStampList passes isEditAble. The pressed view's tag must be a
				// stamp map that has a stampSeq entry.
				int stampSeq = Utils.getInteger( (Map<String, Object>) v.getTag(), "stampSeq");					
				
				Bundle _bundle = new Bundle();
				_bundle.putInt("stampSeq", stampSeq);
				final SerializeListData stampArray = new SerializeListData();
				// The whole myStampList goes to the reorder screen, not only the editable stamps.
				// The stamp's seq is sent as an int, together with the stop message text.
				stampArray.list = (ArrayList) MainActivity.myStampList;
				_bundle.putSerializable("stampArray", stampArray);
				_bundle.putString("stampStopMsg", stampStopMsg);
				BaseFragment.AddFragment(MainActivity.mContext,
						android.R.id.content, true, "stamp_reorder",
						_bundle);
			}
			// Returning true in every case consumes the long press, even when nothing opened, so
			// Android does not follow it with a click.
			return true;
		}
	};
	
	/*
	 *   - OneShotClickListener 정의
	 */
	public static OneShotClickListener listener = new OneShotClickListener() {
		
		@Override
		public void onClicked(View v) {
			// Dispatches on the clicked view's id. Both handled views carry their stamp map as a
			// tag, set in initStampView; any other id does nothing.
			int btnID = v.getId();
			if (btnID == R.id.btn_more_layout) {
				Map<String, Object> stamp = (Map<String, Object>) v.getTag();
				Bundle _bundle = new Bundle();
				SerializeMapData serial = new SerializeMapData();
				serial.map = stamp;
				_bundle.putSerializable("map", serial);
				// The more button, shown only on cards with more than ten points, opens the popup
				// view with the stamp map wrapped in SerializeMapData.
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "stamp_popup_view", _bundle);
			} else if (btnID == R.id.no_useable_layout) {
				Map<String,Object> stamp = (Map<String,Object>) v.getTag();		
				int issueStampSeq = Utils.getInteger(stamp, "stampSeq");
				// Kept statically so that setCurrentPos can later find this stamp's position in
				// myStampList.
				StampUtil.issueStampSeq = issueStampSeq;
				
				((FragmentActivity)BaseActivity.mContext).getSupportFragmentManager().executePendingTransactions();//프레그먼트 트렌젝션 즉시 처리			
				Bundle _bundle = new Bundle();
				final SerializeListData stampArray = new SerializeListData();
				stampArray.list = (ArrayList) MainActivity.myStampList;
				_bundle.putSerializable("stampArray", stampArray);
				// The seq goes in as a long here but as an int for the reorder screen. Bundle
				// getters are typed, so each reader must use the matching getter to get the value
				// back.
				_bundle.putLong("stampSeq", issueStampSeq);

				// Because pending transactions ran just above, a detail view that was already
				// committed is found here. It is replaced rather than a second one being added on
				// top.
				FMStampDetailView frg = (FMStampDetailView) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("stamp_detail_view");
				if(frg != null){
					Logger.d("doe", " BaseFragment.ReplaceFragment");
					BaseFragment.ReplaceFragment(MainActivity.mContext,
							android.R.id.content, true,
							"stamp_detail_view", _bundle, true);
				}else{
					BaseFragment.AddFragment(MainActivity.mContext,
							android.R.id.content, true,
							"stamp_detail_view", _bundle);
				}
			}
		}
	};
	
	/*
	 *   - 스탬프 삭제에 대한 Handler
	 */
	public static Handler stampDelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			Map<String, Object> resultMap;			
			// Passing false leaves the progress indicator up on success; this handler dismisses it
			// only on failure. The no-argument Handler constructor binds each of these handlers to
			// the looper of the thread that first loads this class.
			resultMap = getResult(msg, false);
			
			if (resultMap == null)
				return;
			
			String resultCode = Utils.getString(resultMap, "resultCode");
			if( ResultCodes.RESULT_SUCCESS_CODE_LIST.contains(resultCode) ){
				if(!isDetailState){ // stamp Detail state not support
					// Only the list state reacts to a successful delete. It marks CURR_API_DEL,
					// reloads the visible main list, clears BaseFragment.isTabClickChk, reloads
					// tab1's pay list and shows the delete toast. In detail state a success shows
					// nothing.
					CURRENT_API = CURR_API_DEL;
					FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
					FMStampMain frg = (FMStampMain)fm.findFragmentByTag("stamp_main");
					if(frg != null && frg.isVisible())
						frg.initView();

					FMTab1 frgTab1 = (FMTab1) fm.findFragmentByTag("tab1");
					if (frgTab1 != null) {
						BaseFragment.isTabClickChk = false;
						frgTab1.getPayList();
					}

					StringHelpers.showToastFromResource(MainActivity.mContext, R.string.stamp_delete_toast_content, MainActivity.mContext, Toast.LENGTH_LONG);
				}
			}else{
				// Any code outside RESULT_SUCCESS_CODE_LIST closes the progress indicator and
				// shows the error text from the result map.
				RestClient.progressDismiss();
				BaseFragment.showErrorToast(resultMap);
			}
		}
	};

	/*
	 *   - 스탬프 적립에 대한 Handler
	 */
	public static Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			Map<String, Object> resultMap;
			// Reply to the second issue request, the one flagged "Y" and sent from
			// issueStateHandler's confirm button.
			resultMap = getResult(msg, false);
			
			if (resultMap == null)
				return;
			
			String resultCode = Utils.getString(resultMap, "resultCode");
			// On success, reloads whichever of the main list or detail view matches isDetailState,
			// provided it is visible, and always reloads tab1's pay list when tab1 exists.
			// CURRENT_API is only set in list state.
			if( ResultCodes.RESULT_SUCCESS_CODE_LIST.contains(resultCode) ){
				if(!isDetailState){ // stamp Detail state not support
					CURRENT_API = CURR_API_ISSUE;
					FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
					FMStampMain frg = (FMStampMain)fm.findFragmentByTag("stamp_main");
					if(frg != null && frg.isVisible())
						frg.initView();
					
					FMTab1 frgTab1 = (FMTab1) fm.findFragmentByTag("tab1");
					if (frgTab1 != null) {
						BaseFragment.isTabClickChk = false;
						frgTab1.getPayList();
					}
				}else{
					FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
					FMStampDetailView frg = (FMStampDetailView)fm.findFragmentByTag("stamp_detail_view");
					if(frg != null && frg.isVisible())
						frg.initView();

					FMTab1 frgTab1 = (FMTab1) fm.findFragmentByTag("tab1");
					if (frgTab1 != null) {
						BaseFragment.isTabClickChk = false;
						frgTab1.getPayList();
					}
				}
				// The issue toast is shown in both states.
				StringHelpers.showToastFromResource(MainActivity.mContext, R.string.stamp_issue_toast_content, MainActivity.mContext, Toast.LENGTH_LONG);
			}else{
				RestClient.progressDismiss();
				// Result code 065082 gets a notice popup built from stamp_over_issue_popup and
				// IssueClkstampNm, with the confirmation text and no second button text. Its
				// Negative callback dismisses the dialog.
				if ("065082".equals(resultCode)) {
					PopData popData = new PopData(-1
												, MainActivity.mContext.getString(R.string.notice)
												, MainActivity.mContext.getString(R.string.stamp_over_issue_popup, IssueClkstampNm)
												, MainActivity.mContext.getString(R.string.confirmation)
												, null
												, null
												, true);
					PopupDialog popupDialog = new PopupDialog(DialogType.NORMAL, popData);
					popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
						@Override
						public void Negative(DialogInterface dialog, int which) {
							dialog.dismiss();
						}	
						
						@Override
						public void Positive(DialogInterface dialog, int which) { }
					});
					popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				}else{
					BaseFragment.showErrorToast(resultMap);
				}
				
			}
		}
	};
	
	/*
	 *   - 스탬프 적립기능에 대한 Handler
	 */
	public static Handler stampHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			Map<String, Object> resultMap;
			// Passing true closes the progress indicator before the result is read, even when the
			// map turns out to be null.
			resultMap = getResult(msg, true);
			
			if (resultMap == null)
				return;

			String resultCode = Utils.getString(resultMap, "resultCode");
			if( ResultCodes.RESULT_SUCCESS_CODE_LIST.contains(resultCode) ){				
				// The toast is chosen from CURRENT_API; 0 or any other value shows nothing, and
				// failure codes are ignored.
				if (CURRENT_API == CURR_API_ISSUE) {
					StringHelpers.showToastFromResource(MainActivity.mContext, R.string.stamp_issue_toast_content, MainActivity.mContext, Toast.LENGTH_LONG);
				}else if(CURRENT_API == CURR_API_DEL){
					StringHelpers.showToastFromResource(MainActivity.mContext, R.string.stamp_delete_toast_content, MainActivity.mContext, Toast.LENGTH_LONG);
				}
			}
		}
	};
	
	public static OneShotClickListener clkListener = new OneShotClickListener(){

		@Override
		public void onClicked(View v) {
			// The tag map is needed in both branches. Any view other than the delete button that
			// uses this listener opens the detail view, as the no_useable branch of listener does.
			// Those views are the stamp image, the noIssue name layout, the hand-issue area and
			// the no_useable overlay.
			Map<String, Object> map = (Map<String, Object>)v.getTag();
			int btnID = v.getId();

			if (btnID == R.id.btn_stamp_item_del) { // stamp delete
				makeStampDeletePopup(map);
			} else {
				int issueStampSeq = Utils.getInteger(map, "stampSeq");
				
				Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
				
				StampUtil.issueStampSeq = issueStampSeq;				
				((FragmentActivity)BaseActivity.mContext).getSupportFragmentManager().executePendingTransactions();//프레그먼트 트렌젝션 즉시 처리				
				Bundle _bundle = new Bundle();
				final SerializeListData stampArray = new SerializeListData();
				stampArray.list = (ArrayList) MainActivity.myStampList;
				_bundle.putSerializable("stampArray", stampArray);
				_bundle.putLong("stampSeq", issueStampSeq);
				
				// As in listener, an existing detail view is replaced so that two are never
				// stacked.
				FMStampDetailView frg = (FMStampDetailView) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("stamp_detail_view");
				if(frg != null){
					Logger.d("doe", " BaseFragment.ReplaceFragment");
					BaseFragment.ReplaceFragment(MainActivity.mContext,
							android.R.id.content, true,
							"stamp_detail_view", _bundle, true);
				}else{
					BaseFragment.AddFragment(MainActivity.mContext,
							android.R.id.content, true,
							"stamp_detail_view", _bundle);
				}
			}
		}
	};


	/**
	 *
	 * stamp 삭제 여부 팝업
	 *
	 */
	public static void makeStampDeletePopup(Map<String, Object> stamp) {
		// This local seq is captured by the Positive callback, so the delete targets the stamp
		// named in the popup even if the static stampSeq changes meanwhile.
		int stampSeq = Utils.getInteger(stamp, "stampSeq");
		String stampName = Utils.getString(stamp, "stampName");

		// The popup names the stamp without its trailing suffix, or with an empty string when the
		// name is empty.
		stampName = StampUtil.setStampNameConver(stampName);

		String content = MainActivity.mContext.getString(R.string.stamp_del_popup_content, stampName);
		PopData popupData = new PopData(-1
									, MainActivity.mContext.getString(R.string.notice)
									, content
									, MainActivity.mContext.getString(R.string.confirmation)
									, MainActivity.mContext.getString(R.string.cancel)
									, null
									, true);
		PopupDialog popupDialog = new PopupDialog(DialogType.NORMAL, popupData);
		popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
			@Override
			public void Negative(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

			@Override
			public void Positive(DialogInterface dialog, int which) {
				// Sends the member number from Prefs, with an empty-string default, and the seq as
				// text. The reply arrives on stampDelHandler.
				PaymentApi.getStampDelResult(MainActivity.mContext
										, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "")
										, String.valueOf(stampSeq)
										, stampDelHandler);
			}
		});
		popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}

	/**
	 * Treats stampSeq as a position in list, not as a stampSeq field value. list.get throws
	 * IndexOutOfBoundsException when it is outside 0 to size-1.
	 */
	public static boolean isIssueYn(int stampSeq, ArrayList<Map<String, Object>> list) {
		boolean isOK = false;
		isOK = isEditAble(list.get(stampSeq));
		return isOK;
	}
	
	/**
	 * A stamp can be edited only when it is not of type "02", its save term is not in status "2",
	 * and it is not yet full. The first two checks win over the count check.
	 */
	public static boolean isEditAble(Map<String, Object> map) {
		boolean isOK = false;		
        String stampType = Utils.getString(map, "stampType");
        int totalCount = Utils.getInteger(map, "saveTotalCnt");
        int currentCount = Utils.getInteger(map, "curSaveCnt");
        
        if ("02".equals(stampType)) {
        	return false;
        }
        if ("2".equals(Utils.getString(map, "saveTermStatus")))
        {
        	return false;
        }
		// Example: saveTotalCnt 10 with curSaveCnt 7 gives true, and 10 with 10 gives false.
		// Missing counts read through Utils.getInteger compare as whatever that helper returns for
		// both.
		isOK = totalCount != currentCount ? true : false;
		return isOK;
	}
	
	/**
	 * With isLocal true, the progress indicator is closed before the result is read.
	 */
	public static Map<String, Object> getResult(Message msg, boolean isLocal) {
		if (isLocal == true)
			RestClient.progressDismiss();
		
		Bundle bundle = msg.getData();
		// The reply map travels in the message bundle under "result". When it is absent the method
		// returns null, and every handler returns early on null.
		Map<String, Object> resultMap = (HashMap<String, Object>) bundle.getSerializable("result");

		return resultMap;
	}

	//==============================================================================================

	public static View initStampView(View convertView, Map<String, Object> map, TextView saveStateTxt, FragmentActivity act) {
		// Detail overload: marks detail state, never shows the close button, and passes
		// saveStateTxt, which the state branches write to.
		isDetailState = true;
		StampUtil.act = act;
		return initStampView(convertView, map, true, false, saveStateTxt);
	}

	public static View initStampView(View convertView, Map<String, Object> map, boolean isShowCloseBtn, FragmentActivity act) {
		// List overload: marks list state and passes null for saveStateTxt; the state branches use
		// that text view only when isDetail is true, so the null is never written to.
		isDetailState = false;
		StampUtil.act = act;
		return initStampView(convertView, map, false, isShowCloseBtn, null);
	}
	
	/**
	 * Fills one card in three phases: counts and layout size; type-specific state overlays and
	 * listeners; then the ten slots through setStampListView. The map must hold the stamp's server
	 * fields; cancelCnt is read but only setStampListView uses cancellations.
	 */
	public static View initStampView(View convertView, final Map<String, Object> map, final boolean isDetail, final boolean isShowCloseBtn, TextView saveStateTxt) {
		RelativeLayout itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_stamp);
		RelativeLayout more_layout = (RelativeLayout)convertView.findViewById(R.id.btn_more_layout);
		ImageView stamp_img = (ImageView)convertView.findViewById(R.id.stamp_img);
		ImageView newStamp = (ImageView)convertView.findViewById(R.id.ivNewStamp);

		ImageView stamp_name_img = (ImageView)convertView.findViewById(R.id.stamp_name_img);

		ImageView no_issue_img = (ImageView)convertView.findViewById(R.id.no_issue_img);

		
		TextView stamp_name_txt = (TextView)convertView.findViewById(R.id.stamp_name_txt);
		TextView stamp_vaild_date_txt = (TextView)convertView.findViewById(R.id.stamp_vaild_date);
		
		TextView no_issue_text = (TextView)convertView.findViewById(R.id.no_issue_text);
		TextView state_title_text_ = (TextView)convertView.findViewById(R.id.state_title_text);
		TextView state_text = (TextView)convertView.findViewById(R.id.state_text);
		
		Button stamp_item_del = (Button)convertView.findViewById(R.id.btn_stamp_item_del);
		TextView use_cnt = (TextView)convertView.findViewById(R.id.use_cnt);
		TextView total_cnt = (TextView)convertView.findViewById(R.id.total_cnt);
		RelativeLayout no_stamp_start_layout = (RelativeLayout)convertView.findViewById(R.id.no_stamp_start_layout);
		RelativeLayout no_useable_layout = (RelativeLayout)convertView.findViewById(R.id.no_useable_layout);
		RelativeLayout stampHandIssue = (RelativeLayout)convertView.findViewById(R.id.stamp_hand_issue);
		RelativeLayout btnIssueLayout = (RelativeLayout)convertView.findViewById(R.id.btnIssueLayout);
		
		
		RelativeLayout btn_close = (RelativeLayout)convertView.findViewById(R.id.btn_close);
		RelativeLayout noIssue_name_layout = (RelativeLayout)convertView.findViewById(R.id.noIssue_name_layout);

		ImageView noIssue_stamp_name_img = (ImageView)convertView.findViewById(R.id.noIssue_stamp_name_img);
		TextView noIssue_stamp_name_txt = (TextView)convertView.findViewById(R.id.noIssue_stamp_name_txt);
		
		String stampTopText;
		
		String saveStartDt = Utils.getString(map, "saveStartDt");
		String saveEndDt = Utils.getString(map, "saveEndDt");
		int saveTotalCnt = Utils.getInteger(map, "saveTotalCnt");
		int curSaveCnt = Utils.getInteger(map, "curSaveCnt");		
		int cancelCnt = Utils.getInteger(map, "cancelCnt");
		
		use_cnt.setText(String.valueOf(curSaveCnt));
		total_cnt.setText(String.valueOf(saveTotalCnt));
		
		// One page shows ten slots, so the more button appears only above ten points. For ten or
		// fewer it becomes INVISIBLE, which keeps its space in the layout.
		if (saveTotalCnt <= 10) {
			more_layout.setVisibility(View.INVISIBLE);
		} else {
			more_layout.setVisibility(View.VISIBLE);
			more_layout.setTag(map);
			more_layout.setOnClickListener(listener);
		}
		
		stampTopText = Utils.getString(map, "stampTopText"); 
		stampTopText = stampTopText.trim();
		final String stampName = Utils.getString(map, "stampName").trim();

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
		// Width is fixed at 298.32dp in both states. Only detail state also sets a height of
		// 165.66dp and re-applies the params; list state changes the width on the existing params
		// object.
		layoutParams.width = CommonUtil.PixelFromDP(MainActivity.mContext, 298.32f);

		if (isDetail) {
			layoutParams.height = CommonUtil.PixelFromDP(MainActivity.mContext, 165.66f);
			itemLayout.setLayoutParams(layoutParams);
			((RelativeLayout)convertView.findViewById(R.id.title_layout)).setVisibility(View.GONE);
			((ImageView)convertView.findViewById(R.id.iv_divide_line)).setVisibility(View.GONE);
			((LinearLayout)convertView.findViewById(R.id.cnt_layout)).setVisibility(View.GONE);
			newStamp.setVisibility(View.GONE);
		} else {
			// Shows the top text without its suffix and a date range. Type 2 drops the first two
			// characters of each date that is at least ten characters long.
			stamp_name_txt.setText(setStampNameConver(stampTopText));
			stamp_vaild_date_txt.setText(MainActivity.mContext.getString(R.string.stamp_state_vaild_date, setExpDtFormat(2, saveStartDt, 2, saveEndDt)));

			// The new badge shows only for newYn exactly "Y", and never in detail state.
			if ("Y".equals(Utils.getString(map, "newYn"))) {
				newStamp.setVisibility(View.VISIBLE);
			} else {
				newStamp.setVisibility(View.GONE);
			}

			// longClick listener all stamp
			stamp_img.setOnLongClickListener(new View.OnLongClickListener() { // longClick
				@Override
				public boolean onLongClick(View v) {
					// Unlike longListener, this also requires the pressed card itself to be
					// editable before it opens the reorder screen.
					if(isEditAble(map) && getIssueStampCnt(MainActivity.myStampList) > 1){
						int stampSeq = Utils.getInteger(map, "stampSeq");

						Bundle _bundle = new Bundle();
						_bundle.putInt("stampSeq", stampSeq);
						final SerializeListData stampArray = new SerializeListData();
						stampArray.list = (ArrayList) MainActivity.myStampList;
						_bundle.putSerializable("stampArray", stampArray);
						_bundle.putString("stampStopMsg", stampStopMsg);
						BaseFragment.AddFragment(MainActivity.mContext,
								android.R.id.content, true, "stamp_reorder",
								_bundle);
					}
					return true;
				}
			});
			// Tapping the stamp image opens the detail view through clkListener, which needs the
			// map as the tag.
			stamp_img.setTag(map);
			stamp_img.setOnClickListener(clkListener);
		}
		
		// Only list cards can request the close button; it opens the delete confirmation for this
		// map. A stopped normal stamp hides it again further down.
		if (isShowCloseBtn) {
			btn_close.setVisibility(View.VISIBLE);
			btn_close.setOnClickListener(new OneShotClickListener(){
				@Override
				public void onClicked(View v) {
					makeStampDeletePopup(map);
				}
			});
		} else {
			btn_close.setVisibility(View.GONE);
		}

		// Read once and used for the stop branch; it is also passed to setStampListView, whose
		// slot taps depend on it.
		String issueStatus = Utils.getString(map, "issueStatus");
		if (!"01".equals(Utils.getString(map, "stampType"))) { // 01 : 일반, 02 : 수기
			// Any stampType other than "01" takes the hand-issue branch, including an empty value.
			no_stamp_start_layout.setVisibility(View.VISIBLE);
			no_stamp_start_layout.setOnClickListener(listener);
			stampHandIssue.setVisibility(View.VISIBLE);
			
			// Detail cards show only the not-issued text and hide the name layout.
			if(isDetail) {
				noIssue_name_layout.setVisibility(View.GONE);
				String notIsssueTxt = Utils.getString(map, "notIssueText");
				no_issue_text.setVisibility(View.VISIBLE);
				no_issue_text.setText(notIsssueTxt);
			}
			else {
				String notIssueImgUrl = Utils.getString(map, "notIssueImageAnd");
				String notIsssueTxt = Utils.getString(map, "notIssueText");
				// Without a not-issued image URL, list cards show the text plus a tappable name.
				// The name is shown as an image when stampNameImage is set, otherwise as text
				// without the suffix. With a URL, the image is loaded and the name layout is
				// hidden.
				if (Utils.isEmpty(notIssueImgUrl)) {
					no_issue_img.setVisibility(View.GONE);
					no_issue_text.setVisibility(View.VISIBLE);
					no_issue_text.setText(notIsssueTxt);
					noIssue_name_layout.setVisibility(View.VISIBLE);
					noIssue_name_layout.setTag(map);
					noIssue_name_layout.setOnClickListener(clkListener);

					String image = Utils.getString(map, "stampNameImage");
					
					if(Utils.isEmpty(image)){
						noIssue_stamp_name_txt.setVisibility(View.VISIBLE);
						noIssue_stamp_name_img.setVisibility(View.GONE);					
						noIssue_stamp_name_txt.setText(setStampNameConver(stampName));
					}else{
						noIssue_stamp_name_txt.setVisibility(View.GONE);
						noIssue_stamp_name_img.setVisibility(View.VISIBLE);
						ApplicationBase.mImageFetcher.loadImage(image, noIssue_stamp_name_img);
					}
					
				} else {
					no_issue_img.setVisibility(View.VISIBLE);					
					no_issue_text.setVisibility(View.GONE);
					ApplicationBase.mImageFetcher.loadImage(notIssueImgUrl, no_issue_img);

					stampHandIssue.setTag(map);
					stampHandIssue.setOnClickListener(clkListener);
					
					noIssue_name_layout.setVisibility(View.GONE);
				}

				// Both list paths end with the hand-issue area tagged and opening the detail view.
				stampHandIssue.setTag(map);
				stampHandIssue.setOnClickListener(clkListener);

				
			}

			btnIssueLayout.setOnClickListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					// JoinCheck gets btnClickListener so that its popup can lead to the join
					// screen. The issue request is sent only when JoinCheck returns true.
					if (BaseFragment.JoinCheck(MainActivity.mContext
							, MainActivity.mContext.getSupportFragmentManager()
							, btnClickListener)) {
						IssueClkstampNm = stampName;
						
						int stampSeq = Utils.getInteger(map, "stampSeq");
						// Both statics receive the same seq: setCurrentPos searches by
						// issueStampSeq, and issueStateHandler's confirm sends stampSeq.
						StampUtil.issueStampSeq = StampUtil.stampSeq = stampSeq;
						
						// First of two requests: flag "N" with its reply on issueStateHandler. The
						// "Y" request follows only after the user confirms that handler's popup.
						PaymentApi.getStampIssueResult(MainActivity.mContext
							, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "")
							, String.valueOf(stampSeq)
							, "N"
							, issueStateHandler);
					}
				}
			});
		} else { // 수기 지급 아닐 경우
			stampHandIssue.setVisibility(View.GONE);
			
			// Checks run in order: full, then term over, then stopped. A full card therefore shows
			// the complete state whatever its issueStatus or term status.
			if (saveTotalCnt == curSaveCnt) { // 적립완료
				if (!isDetail) {
					no_useable_layout.setVisibility(View.VISIBLE);
					no_useable_layout.setTag(map);
					no_useable_layout.setOnClickListener(clkListener);
					// Long press is cleared on the complete and term-over overlays; only the
					// stopped overlay gets longListener.
					no_useable_layout.setOnLongClickListener(null);
					state_title_text_.setText(MainActivity.mContext.getString(R.string.stamp_detail_state_complete));
					state_text.setText(saveCompleteMsg);
				}else{
					// Detail state writes only the state label into saveStateTxt, which the detail
					// overload supplies.
					saveStateTxt.setText(MainActivity.mContext.getString(R.string.stamp_detail_state_complete));
				}
			} else { // 적립 중
				// 적립 종료일자 적용
				if ("2".equals(Utils.getString(map, "saveTermStatus")))
				{//적립종료
					if (!isDetail) {
						no_useable_layout.setVisibility(View.VISIBLE);
						no_useable_layout.setTag(map);
						no_useable_layout.setOnClickListener(clkListener);
						no_useable_layout.setOnLongClickListener(null);
						state_title_text_.setText(MainActivity.mContext.getString(R.string.stamp_detail_state_over));
						state_text.setText(expireTermMsg);
					}else{
						saveStateTxt.setText(MainActivity.mContext.getString(R.string.stamp_detail_state_over));
					}
				} else if ("02".equals(issueStatus)) { // 중단
					// A stopped stamp hides the close button even when the caller asked for it.
					btn_close.setVisibility(View.GONE);
					if (!isDetail) {
						no_useable_layout.setVisibility(View.VISIBLE);
						no_useable_layout.setTag(map);
						no_useable_layout.setOnClickListener(clkListener);
						no_useable_layout.setOnLongClickListener(longListener);
						stamp_item_del.setVisibility(View.GONE);
						state_title_text_.setText(MainActivity.mContext.getString(R.string.stamp_detail_state_stop));
						state_text.setText(stampStopMsg);	
					}else{						
						saveStateTxt.setText(MainActivity.mContext.getString(R.string.stamp_detail_state_stop));
						// On a stopped detail card, tapping anywhere on the card shows the
						// use-stop notice.
						convertView.setOnClickListener(new OneShotClickListener() {
							@Override
							public void onClicked(View v) {
								setStateDialog(MainActivity.mContext.getString(R.string.stamp_popup_use_stop), MainActivity.mContext.getString(R.string.close));
							}
						});
					}
				}
			}
			// Every normal stamp wires the delete button to clkListener, which opens the delete
			// popup. The stopped list card has already hidden it.
			stamp_item_del.setTag(map);
			stamp_item_del.setOnClickListener(clkListener);
		}
		
		// Slots are painted after the state overlays. invalidate then requests a redraw of the
		// reused convertView.
		setStampListView(convertView, map, issueStatus);
		convertView.invalidate();
		return convertView;
	}

	/**
	 * Empty input, as judged by Utils.isEmpty, returns "". A name ending in the three-character
	 * word 스탬프 loses it: "커피스탬프" becomes "커피", while "스탬프" alone becomes "".
	 */
	public static String setStampNameConver(String stampName){
		if(Utils.isEmpty(stampName)){
			return "";
		}
		if (stampName.endsWith("스탬프")) {
			stampName = stampName.substring(0, stampName.length() - 3);
		}	
		
		return stampName;
	}
	
	// 하단의 10개 스탬프 리스트 초기화 
	public static void setStampListView(View view, Map<String, Object> map, String issueStatus){
		// Slots stay tappable by default.
		setStampListView(view, map, issueStatus, true);
	}
	
	public static void setStampListView(View view, Map<String, Object> map, String issueStatus, boolean clickEnable){
		int totalCount = Utils.getInteger(map, "saveTotalCnt");				
		int stampCount = Utils.getInteger(map, "curSaveCnt");	
		int cancelCount = Utils.getInteger(map, "cancelCnt");
		
		// stampCnt counts full tens of saved points and stampLeft is the remainder; for 23 saved
		// they are 2 and 3.
		int stampCnt = stampCount / 10;		//그룹
		int stampLeft = stampCount % 10;		//나머지
		int totalLeft = totalCount % 10;
		
		int limitCount;
		if(stampLeft == 0) {
			limitCount = stampCnt - 1;
		} else
			limitCount=stampCnt; //slide 당 카운트

		if(totalCount>=10) {
			limitCount++;
			int remaining = limitCount*10;

		}

		// Replaces the static stampList with this card's rewards. When the entry is null the slot
		// loop is skipped, and empty status and type lists are still stored in the map.
		stampList = (ArrayList<Map<String, Object>>) map.get("stampList");
		statusList = new ArrayList<String>();
		typeList = new ArrayList<String>();

		if (stampList != null) {
			/* -----------------------------------------------------------------------
			 * 10개 stamp 화면처리
			 * -------------------------------------------------------------------- */
			for(int i=0;i<10;i++) {
				// Slot i of the page uses entry i of each id table.
				ImageView ivStamp = (ImageView)view.findViewById(ivStampImgs[i]); // stamp bg
				ImageView ivIssue = (ImageView)view.findViewById(ivIssueImgs[i]); // stamp 이미지
				ImageView ivReword = (ImageView)view.findViewById(ivRewordImgs[i]); // stamp 이벤트 이미지
				RelativeLayout relDim = (RelativeLayout) view.findViewById(StampUtil.relDimImgs[i]);
				TextView tvDim = (TextView) view.findViewById(StampUtil.tvDimTexts[i]);

				// Maps slot i to an absolute point. Below ten saved, the first page holds points 1
				// to 10. Otherwise the page starts after the last full ten: with 23 saved of 30
				// the slots are 21 to 30. When the card is full at a multiple of ten, it steps
				// back one page: 30 of 30 also shows 21 to 30, while 20 of 30 shows the empty page
				// 21 to 30.
				int point = (stampCount<10) ? (1 + i) : // 1~10p : table 처리
						( ((stampCount == totalCount && stampLeft == 0) ? stampCnt-1 : stampCnt)*10 + 1 + i); // 11p 이후 조건(i=0 부터 비교)

				// Index in stampList of the reward due at this point, or -1 when none is due.
				int idx = isRewordImgage(point);

				if (idx != -1) { // 리워드 지급이 있을 경우
					ivReword.setVisibility(View.VISIBLE);
					ApplicationBase.mImageFetcher.loadImage(stampList.get(idx).get("image").toString(), ivReword);
				}
				 
				// Slots are styled by state only when something has been saved or canceled;
				// otherwise every slot falls through to the grey waiting look.
				if (stampCount + cancelCount > 0) { // 상태 변경
					// setIssueState takes a zero-based index, so point 1 is index 0.
					String issueState = setIssueState(point - 1, map);
					boolean isMatch = "01".equals(issueState);
					
					if (isMatch) {						
						ivStamp.setImageResource(R.drawable.ic_stamp_bg_red);
						// Saved slots reset status to 99 first. Only canceled or used rewards
						// overwrite it, so a saved slot with a live or plain reward keeps 99,
						// which the slot tap ignores.
						status = "99";
						type = "00";
						
						if (idx != -1) {														
							final String image = Utils.getString(stampList.get(idx), "image");														
							final String eventStartDate = Utils.getString(stampList.get(idx), "expireStDate");						
							ivReword.setVisibility(View.VISIBLE);
							ivIssue.setVisibility(View.GONE);
							
							String stampStatus = Utils.getString(stampList.get(idx), "status");
							final String couponType = type = Utils.getString(stampList.get(idx), "couponType");
							
							// Reward status "02" dims the slot as issue-canceled and "03" as used.
							// Any other status except "00" makes the reward image open the coupon
							// popup when clickEnable is set.
							if ("02".equals(stampStatus)) { // stamp issue cancel
								relDim.setVisibility(View.VISIBLE);
								status = stampStatus;
								tvDim.setText(MainActivity.mContext.getString(R.string.stamp_state_issue_canceled));
							} else if ("03".equals(stampStatus)) {
								relDim.setVisibility(View.VISIBLE);
								status = stampStatus;
								tvDim.setText(MainActivity.mContext.getString(R.string.stamp_state_used_complete));
							} else if (!"00".equals(stampStatus)){
								if (clickEnable) {
									ivReword.setOnClickListener(new OneShotClickListener() {
										public void onClicked(View v) {
											PopData popupData = new PopData(-1
																		, MainActivity.mContext.getString(R.string.notice)
																		, ""
																		, MainActivity.mContext.getString(R.string.confirmation)
																		, null
																		, null
																		, true);
											PopupDialog popupDialog = new PopupDialog(DialogType.STAMP_COUPON_ISSUED, popupData);											
											Logger.d("jdoe", " sIdx : " + idx + " | image : " + image + " | expireStDate : " + eventStartDate);

											popupDialog.setIssuedData(image
																	, eventStartDate
																	, couponType);
											popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
												
												@Override
												public void Positive(DialogInterface dialog, int which) {
												}
												
												@Override
												public void Negative(DialogInterface dialog, int which) {
												}
											});
											
											popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
										}
									});
								}
							}
						} else {
							ivReword.setVisibility(View.GONE);
							ivIssue.setVisibility(View.VISIBLE);						
							// stamp image by setting
							ApplicationBase.mImageFetcher.loadImage(Utils.getString(map, "stampMainImage"), ivIssue);
						}
					} else if ("02".equals(issueState)) { // 중단
						// Slots between curSaveCnt and curSaveCnt plus cancelCnt are dimmed as
						// stopped.
						ivStamp.setImageResource(R.drawable.ic_stamp_bg);
						relDim.setVisibility(View.VISIBLE);
						

						if (idx != -1) { // 리워드 지급이 있을 경우						
							String stampStatus = Utils.getString(stampList.get(idx), "status");
							type = Utils.getString(stampList.get(idx), "couponType");
							
							if ("02".equals(stampStatus)) { // stamp issue cancel
								status = stampStatus;
								tvDim.setText(MainActivity.mContext.getString(R.string.stamp_state_issue_canceled));
							} else if ("03".equals(stampStatus)) { // stamp saving cancel and coupon not issued
								// A reward in status "03" on a canceled slot is stored as "04",
								// which the slot tap turns into the saving-cancel-end notice.
								status = "04";
								tvDim.setText(MainActivity.mContext.getString(R.string.stamp_state_saving_canceld));
							} else {
								status = "00";
							}
						} else {
							// A canceled slot without a reward is stored as "05" with type "00".
							status = "05";
							type = "00";
							tvDim.setText(MainActivity.mContext.getString(R.string.stamp_state_saving_canceld));
						}
					} else if ("03".equals(issueState)) { // 미확정
						status = "00";
						type = "00";
						// Zero saturation turns the reward image grey for slots that are not yet
						// reached.
						ColorMatrix matrix =new ColorMatrix();
						matrix.setSaturation(0);

						ivReword.setColorFilter(new ColorMatrixColorFilter(matrix));				
					}
				} else {
					status = "00";
					type = "00";
					ColorMatrix matrix =new ColorMatrix();
					matrix.setSaturation(0);

					ivReword.setColorFilter(new ColorMatrixColorFilter(matrix));				
				}
				
				// 로딩 안된 스탬프 처리 
				if(point > totalCount){
					status = "99";
					type = "00";
					ivStamp.setVisibility(View.GONE);
					ivIssue.setVisibility(View.GONE);
				}

				// Index i always equals the current size, so these calls append in slot order.
				statusList.add(i, status);
				typeList.add(i, type);
                // The slot index goes in the tag. The tap reads the status and type lists from the
                // map at tap time, which are the ones stored at the end of this call.
                if (clickEnable) {
                    ivStamp.setTag(i);
                    ivStamp.setOnClickListener(new OneShotClickListener() {
                        @Override
                        public void onClicked(View v) {
                            int position = (int) v.getTag();
                            // For issueStatus "01": status "00" shows the standby notice. "02" and
                            // "04" pick their message by coupon type "01" or "02", and "05" shows
                            // saving-cancel. Statuses 99 and 03 show nothing.
                            if ("01".equals(issueStatus)) {
                                String status = (String) ((List<String>) map.get("statusList")).get(position);
                                String type = (String) ((List<String>) map.get("typeList")).get(position);

                                if ("00".equals(status)) {
                                    setStateDialog(MainActivity.mContext.getString(R.string.stamp_popup_standby), MainActivity.mContext.getString(R.string.confirmation));
                                } else if ("02".equals(status)) {
                                    if ("01".equals(type)) {
                                        setStateDialog(MainActivity.mContext.getString(R.string.stamp_popup_issue_cancel), MainActivity.mContext.getString(R.string.close));
                                    } else if ("02".equals(type)) {
                                        setStateDialog(MainActivity.mContext.getString(R.string.stamp_popup_mobile_issue_cancel), MainActivity.mContext.getString(R.string.close));
                                    }
                                } else if ("04".equals(status)) {
                                    if ("01".equals(type)) {
                                        setStateDialog(MainActivity.mContext.getString(R.string.stamp_popup_saving_cancel_end), MainActivity.mContext.getString(R.string.close));
                                    } else if ("02".equals(type)) {
                                        setStateDialog(MainActivity.mContext.getString(R.string.stamp_popup_mobile_saving_cancel_end), MainActivity.mContext.getString(R.string.close));
                                    }
                                } else if ("05".equals(status)) {
                                    setStateDialog(MainActivity.mContext.getString(R.string.stamp_popup_saving_cancel), MainActivity.mContext.getString(R.string.close));
                                }
                            } else if ("02".equals(issueStatus)) {
                                setStateDialog(MainActivity.mContext.getString(R.string.stamp_popup_use_stop), MainActivity.mContext.getString(R.string.close));
                            }
                        }
                    });
                }
			}
		}

		// Stored on every call, even when empty, so slot taps read the lists from this render.
		map.put("statusList", statusList);
		map.put("typeList", typeList);
	}

	/**
	 * Linear search through the static stampList that returns the first reward whose needSaveCnt
	 * equals point, or -1. It relies on stampList having been set by setStampListView.
	 */
	public static int isRewordImgage(int point) {
		int result = -1;
	
		for (int i=0; i<stampList.size(); i++) {
			int needSaveCnt = Utils.getInteger(stampList.get(i), "needSaveCnt");
			if (point == needSaveCnt) {
				result = i;
				break;
			}
		}
	
		return result;
	}
	
	/**
	 * Example with curSaveCnt 3 and cancelCnt 2: indices 0 to 2 return "01", indices 3 and 4
	 * return "02", and index 5 and above return "03".
	 */
	public static String setIssueState(int index, Map<String, Object> map) {
		ArrayList<String> statusList = new ArrayList<String>();
		int totalCount = Utils.getInteger(map, "saveTotalCnt");		
		int stampCount = Utils.getInteger(map, "curSaveCnt");
		int cancelCount = Utils.getInteger(map, "cancelCnt");
		if (index < stampCount) { // index 0번부터 stampCount -1 까지는 적립
			return "01";
		} else if (index >= stampCount && index < stampCount + cancelCount) { // 적립된 수량(S)와 취소된 수량(C)만큼 중지 표시함
			return "02";
		} else {
			return "03";
		}
	}
	
	/**
	 * Shortcut for a notice popup with a single button text.
	 */
	public static void setStateDialog(String msg, String posText) {
		setStateDialog(msg, posText, null);
	}
	
	/**
	 * Shows a notice-titled popup whose button callbacks do nothing; negText may be null.
	 */
	public static void setStateDialog(String msg, String posText, String negText) {
		PopData popupData = new PopData(-1
									, MainActivity.mContext.getString(R.string.notice)
									, msg
									, posText
									, negText
									, null
									, true);
		PopupDialog popupDialog = new PopupDialog(DialogType.NORMAL, popupData);
		popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
			
			@Override
			public void Positive(DialogInterface dialog, int which) {
			}
			
			@Override
			public void Negative(DialogInterface dialog, int which) {
			}
		});
		
		popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}

	/**
	 * Returns the 1-based position of issueStampSeq in myStampList. A match at index 2 gives 3.
	 * With no match or a null list it returns 1.
	 */
	public static int setCurrentPos() {
		int pos = 1;
		
		if (MainActivity.myStampList != null) {
			int length = MainActivity.myStampList.size();
			for (int idx=0; idx<length; idx++) {
				if (Utils.getInteger(MainActivity.myStampList.get(idx), "stampSeq") == issueStampSeq) {
					pos = idx+1;
					break;
				}
			}
		}
		return pos;
	}

	/**
	 * Empty begin or end gives "". Each date of at least ten characters is cut by its type: 4
	 * keeps characters 0 to 9, 2 keeps 2 to 9, and 0 keeps 5 to 9. Shorter dates and any other
	 * type keep the whole text.
	 */
	public static String setExpDtFormat(int bDateType, String beginDate, int eDateType, String endDate) {
		String result = "";

		// check blank
		if (Utils.isEmpty(beginDate) || Utils.isEmpty(endDate)) {
			return result;
		}

		if (beginDate.length() >= 10) {
			if (bDateType == 4) {
				beginDate = beginDate.substring(0, 10);
			} else if (bDateType == 2) {
				beginDate = beginDate.substring(2, 10);
			} else if (bDateType == 0) {
				beginDate = beginDate.substring(5, 10);
			}
		}
		if (endDate.length() >= 10) {
			if (eDateType == 4) {
				endDate = endDate.substring(0, 10);
			} else if (eDateType == 2) {
				endDate = endDate.substring(2, 10);
			} else if (eDateType == 0) {
				endDate = endDate.substring(5, 10);
			}
		}
		// The two parts are joined with a hyphen.
		result = StringHelpers.concatThree(beginDate, "-", endDate);

		return result;
	}

	/**
	 * Either side empty gives ""; otherwise both dates are joined unchanged.
	 */
	public static String setExpireDate(String beginDate, String endDate) {
		if (Utils.isEmpty(beginDate) || Utils.isEmpty(endDate)) {
			return "";
		}
		return setExpireDate(beginDate, endDate, false);
	}

	/**
	 * With isYearFormat, each date of at least ten characters keeps characters 2 to 9. This
	 * overload does no empty check itself, so a null date makes length() throw.
	 */
	public static String setExpireDate(String beginDate, String endDate, boolean isYearFormat) {
		if (isYearFormat) {
			if (beginDate.length() >= 10) {
				beginDate = beginDate.substring(2, 10);
			}
			if (endDate.length() >= 10) {
				endDate = endDate.substring(2, 10);
			}
		}
		return StringHelpers.concatThree(beginDate, "-", endDate);
	}

	/**
	 * Counts the stamps that pass isEditAble; an empty list gives 0.
	 */
	public static int getIssueStampCnt(ArrayList<Map<String, Object>> list) {
		ArrayList<Map<String, Object>> nList = new ArrayList<Map<String, Object>>();

		for (int index = 0; index < list.size(); index++) {
			if (isEditAble(list.get(index))) {
				nList.add(list.get(index));
			}
		}
		return nList.size();
	}
	
	/**
	 * Same filter as getIssueStampCnt, but returns the passing stamps in their original order.
	 */
	public static ArrayList<Map<String, Object>> setIssueStampList(ArrayList<Map<String, Object>> list) {
		ArrayList<Map<String, Object>> nList = new ArrayList<Map<String, Object>>();
		int length = list.size();
		
		for (int idx = 0; idx < length; idx++) {
			if (isEditAble(list.get(idx))) {
				nList.add(list.get(idx));
			}
		}
		return nList;
	}

	/**
	 * Supplies the three overlay texts that initStampView puts on list cards.
	 */
	public static void setStampMsg(String saveCompleteMsg, String stampStopMsg, String expireTermMsg) {
		StampUtil.saveCompleteMsg = saveCompleteMsg;
		StampUtil.stampStopMsg = stampStopMsg;
		StampUtil.expireTermMsg = expireTermMsg;
	}

	/*
	 *   - 스탬프 적립기능에 대한 Handler
	 */
	public static Handler issueStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> resultMap;
			// Reply to the first issue request, flagged "N"; the progress indicator closes before
			// the result is read.
			resultMap = getResult(msg, true);

			if (resultMap == null)
				return;
			
			String resultCode = Utils.getString(resultMap, "resultCode");
			if( ResultCodes.RESULT_SUCCESS_CODE_LIST.contains(resultCode) ){
				// On success, the clicked name is trimmed, stripped of its suffix and put into the
				// issue confirmation popup.
				String stampNm = IssueClkstampNm.trim();
				stampNm = StampUtil.setStampNameConver(stampNm);
				IssueClkstampNm = stampNm.trim();
				
				PopData popupData= new PopData(-1
											, MainActivity.mContext.getString(R.string.notice)
											, MainActivity.mContext.getString(R.string.stamp_issue_popup_content, IssueClkstampNm)
											, MainActivity.mContext.getString(R.string.confirmation)
											, MainActivity.mContext.getString(R.string.cancel)
											, null
											, false);
				PopupDialog popupDialog = new PopupDialog(DialogType.NORMAL, popupData);
				popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
					
					@Override
					public void Positive(DialogInterface dialog, int which) {
						// Confirming sends flag "Y" for the static stampSeq saved by the issue
						// button, with the reply on resultHandler.
						PaymentApi.getStampIssueResult(MainActivity.mContext
													, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "")
													, String.valueOf(stampSeq)
													, "Y"
													, resultHandler);
					}
					
					@Override
					public void Negative(DialogInterface dialog, int which) {
						// Cancel closes the progress indicator and the dialog without sending
						// anything.
						RestClient.progressDismiss();
						dialog.dismiss();
					}
				});
				popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				RestClient.progressDismiss();
			}else{
				// On failure issueStampSeq becomes -1, so setCurrentPos falls back to position 1
				// unless a stamp has seq -1.
				issueStampSeq = -1;
				RestClient.progressDismiss();
				// Result code 065082 shows the stamp_over_issue_popup notice with the cleaned
				// name; other failures show the server error toast.
				if ("065082".equals(resultCode)) {
					String stampNm = IssueClkstampNm;
					stampNm = setStampNameConver(stampNm);
					IssueClkstampNm = stampNm.trim();
					PopData popupData = new PopData(-1
												, MainActivity.mContext.getString(R.string.notice)
												, MainActivity.mContext.getString(R.string.stamp_over_issue_popup, IssueClkstampNm)
												, MainActivity.mContext.getString(R.string.confirmation)
												, null
												, null
												, false);
					PopupDialog popupDialog = new PopupDialog(DialogType.NORMAL, popupData);
					popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
						@Override
						public void Negative(DialogInterface dialog, int which) {
							dialog.dismiss();
						}	
						
						@Override
						public void Positive(DialogInterface dialog, int which) { }
					});
					popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				}else{
					BaseFragment.showErrorToast(resultMap);
				}
			}

		}
	};	
	
}
