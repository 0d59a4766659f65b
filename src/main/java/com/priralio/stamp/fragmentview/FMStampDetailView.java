/*
 * Shows the detail screen for one stamp card and lets the member manage it. onCreate reads
 * stampSeq from the arguments and requests the stamp detail. onCreateView binds the views.
 * detailHandler then fills in the name, the state label, the guide texts, the link button and the
 * stamp card, and keeps the response in mapResult. A single click listener reads mapResult to
 * switch between the usage-info and save-history tabs, confirm and send a delete, follow the
 * configured link, and open the share popup. Save history arrives in pages through saveListHandler
 * and builds up in saveList, and reaching the end of the scroll view requests the next page.
 */
package com.priralio.stamp.fragmentview;

import app.text.StringHelpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.TextTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SerializeListData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMTab1;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.stamp.util.StampUtil;
import com.priralio.stamp.util.StoryLink;
import com.priralio.utils.G5NViewControl;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CustomScrollView;
import com.priralio.widget.ScaleImageView;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Fragment that reads its stamp sequence from the "stampSeq" argument; the three Handler fields
 * receive the server responses for the detail, delete and save-list requests.
 */
public class FMStampDetailView extends BaseFragment{
	
	
	public static final String TAG = FMStampDetailView.class.getSimpleName();
	
	public TitleBar titlebar;
	public View v;
	public TextView stamp_share;
	public TextView stamp_store_name;
	public TextView stamp_save_current;
	public TextView stamp_event_state;
	public TextView stamp_use_info_text;
	public LinearLayout stamp_layout;
	public LinearLayout stamp_use_info_layout;
	public LinearLayout stamp_use_info_detail_layout;
	public LinearLayout stamp_save_current_layout;
	public LinearLayout stamp_save_current_detail_layout;
	public LinearLayout stamp_save_current_view;
	public LinearLayout stamp_save_current_no_data;
	public TextView stamp_save_current_text;
	public TextView stamp_use_method;
	public TextView stamp_save_benefit;
	public TextView stamp_expiration_date;
	public TextView stamp_store_link_title;
	public ScaleImageView stamp_store_link_img;
	public LinearLayout stamp_store_link;
	
	public CustomScrollView scListview;	

	/**
	 * Latest stamp detail response. The click listener (delete popup name, guide texts, link type)
	 * and shareStamp read it after detailHandler has stored it.
	 */
	public Map<String, Object> mapResult;
	public Map<String, Object> delResult;
	public Map<String, Object> savelistResult;
	
	/**
	 * Member number read from preferences, with "" as the default; when it is "" the save-history
	 * tab shows the no-data panel instead of making a request.
	 */
	public String memberNo;
	public Long stampSeq;
	
	public ShareDialog shareDialog;
	public CallbackManager callbackManager;
	
	public boolean isStampDetailJoin;
	
	/**
	 * Paging state for save history: page is the last page requested, pageDiv is the page size
	 * sent to the server, and myTotalCnt is the server's total row count, which decides whether
	 * the scroll-end listener asks for another page.
	 */
	public int page = 1;
	public int pageDiv = 10;
	public int myTotalCnt = 0;
	
	/**
	 * Save-history rows gathered across all pages received so far; null until the first page
	 * arrives, and cleared when the save tab restarts from page 1.
	 */
	public ArrayList<Map<String, Object>> saveList = null;
	
	public Button stamp_delete_btn;
	
	/**
	 * True means the next tap on the save-history tab reloads from page 1. The tap sets it false
	 * so repeated taps keep the loaded rows, and tapping the usage-info tab sets it back to true.
	 */
	public Boolean saveBtnFlag = true;
	
	/**
	 * Static helper that closes the given detail fragment by popping the back stack.
	 */
	public static void closeDetail(FMStampDetailView fragment){
		fragment.popBackStackWithRetry();
	}
	
	// Only the last replacement is applied to the returned string
	public static String strFilter(String str){
		if(str != null){
			str.replace("\\", "&quot;");
			str.replace("&", "&amp;");
			str.replace("<", "&lt;");
			str.replace(">", "&gt;");
			str = str.replace("\"", "&apos;");
		}
		return str;
	}
	
	/**
	 * Static entry point to the private getCpnNew lookup, used by the link handler for "event"
	 * links.
	 */
	public static String getEventDetailImage(FMStampDetailView fragment, String seq){
		return fragment.getCpnNew(seq);
	}
	
	/**
	 * Static entry point that appends one save-list response's rows to the fragment's saveList.
	 */
	public static void setSaveListFromResult(FMStampDetailView fragment, Map<String, Object> data){
		fragment.setCouponArray(data);
	}
	
	/**
	 * Linear search of MainActivity.mEventPageList for the entry whose "eventSeq" equals cpnSeq,
	 * returning that entry's "eventDetailImg". Returns "" when the list is null or nothing
	 * matches, so the caller still gets a non-null string.
	 */
	private String getCpnNew(String cpnSeq){
		if(MainActivity.mEventPageList == null)
			return "";
		
		for(int i = 0; i < MainActivity.mEventPageList.size(); i++){
			String seq = Utils.getString(MainActivity.mEventPageList.get(i), "eventSeq");
			if(cpnSeq.equals(seq))
				return Utils.getString(MainActivity.mEventPageList.get(i), "eventDetailImg");
			else 
				continue;
		}
		return "";
	}
	
	/**
	 * Appends the rows under "saveList" in one response to the accumulated saveList and creates
	 * the list on first use. The response must carry a "saveList" entry, because the loop iterates
	 * it directly.
	 */
	private void setCouponArray(Map<String, Object> aPool){
		ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) aPool.get("saveList");

		if(saveList == null){
			saveList = new ArrayList<Map<String, Object>>();
		}
		
		for( Map<String, Object> map : list ){
			saveList.add(map);
		}
	}
	
	/**
	 * Hardware back: calls backstack(true) before popping, the same order the title bar's back
	 * button uses.
	 */
	public void backPressed(){
		backstack(true);
		popBackStackWithRetry();
	}
	
	/**
	 * Re-reads the member number and requests the stamp detail again; the response goes to
	 * detailHandler like the first load.
	 */
	public void initView(){
		memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		PaymentApi.getStampDetail(MainActivity.mContext, memberNo, String.valueOf(stampSeq), detailHandler);
	}
	
	/**
	 * Starts the detail request as soon as the fragment is created. detailHandler writes to view
	 * fields that onCreateView assigns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		
		Bundle bundle = getArguments();
		// getArguments() must be non-null here; Bundle.getLong gives 0 if "stampSeq" is absent,
		// and that 0 would be sent as the stamp sequence.
		stampSeq = bundle.getLong("stampSeq");
		
		PaymentApi.getStampDetail(MainActivity.mContext, memberNo, String.valueOf(stampSeq), detailHandler);
		
		// The SDK is initialised before the CallbackManager and the ShareDialog are created; the
		// dialog is bound to this fragment for the Facebook share option.
		FacebookSdk.sdkInitialize(MainActivity.mContext);
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fm_stamp_detail_view_layout, container, false);
		
		// Returning true consumes every touch on the root view, so touches are not passed on to
		// views underneath this screen.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		titlebar = (TitleBar) v.findViewById(R.id.titleBar);
		titlebar.setStyle(2, MainActivity.mContext.getString(R.string.stamp_detail_view), 0);

		// The title bar's back button runs backstack(true) and then pops the fragment, matching
		// backPressed.
		titlebar.setLeftButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				backstack(true);
				closeDetail(FMStampDetailView.this);
			}
		});
		
		scListview = (CustomScrollView)v.findViewById(R.id.stamp_detail_scroll_view);
		stamp_layout = (LinearLayout)v.findViewById(R.id.stamp_layout);
		stamp_store_name = (TextView)v.findViewById(R.id.stamp_store_name);
		stamp_delete_btn = (Button)v.findViewById(R.id.stamp_delete_btn);
		stamp_save_current = (TextView)v.findViewById(R.id.stamp_save_current);
		stamp_event_state = (TextView)v.findViewById(R.id.stamp_event_state);
		stamp_use_info_layout = (LinearLayout)v.findViewById(R.id.stamp_use_info_layout);
		stamp_use_info_text = (TextView)v.findViewById(R.id.stamp_use_info_text);
		stamp_use_info_detail_layout = (LinearLayout)v.findViewById(R.id.stamp_use_info_detail_layout);
		stamp_save_current_layout = (LinearLayout)v.findViewById(R.id.stamp_save_current_layout);
		stamp_save_current_text = (TextView)v.findViewById(R.id.stamp_save_current_text);
		stamp_use_method = (TextView)v.findViewById(R.id.stamp_use_method);
		stamp_save_benefit = (TextView)v.findViewById(R.id.stamp_save_benefit);
		stamp_expiration_date = (TextView)v.findViewById(R.id.stamp_expiration_date);
		stamp_store_link = (LinearLayout)v.findViewById(R.id.stamp_store_link);
		stamp_store_link_title = (TextView)v.findViewById(R.id.stamp_store_link_title);
		stamp_store_link_img = (ScaleImageView)v.findViewById(R.id.stamp_store_link_img);
		stamp_save_current_detail_layout = (LinearLayout)v.findViewById(R.id.stamp_save_current_detail_layout);
		stamp_save_current_view = (LinearLayout)v.findViewById(R.id.stamp_save_current_view);
		stamp_save_current_no_data = (LinearLayout)v.findViewById(R.id.stamp_save_current_no_data);
		stamp_share = (TextView)v.findViewById(R.id.tv_stamp_share);
		
		// Initial tab styling marks usage info as the selected tab (dark bold text, white
		// background) and save history as unselected. Both the save-history list and its no-data
		// panel start hidden.
		stamp_use_info_text.setTextColor(Color.parseColor("#2c2c2c"));
		stamp_save_current_text.setTextColor(Color.parseColor("#474747"));
		
		stamp_use_info_text.setPaintFlags(stamp_use_info_text.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
		stamp_use_info_layout.setBackgroundColor(Color.parseColor("#ffffff"));
		stamp_save_current_layout.setBackgroundColor(Color.parseColor("#d3d3d3"));
		stamp_save_current_detail_layout.setVisibility(View.GONE);
		stamp_save_current_no_data.setVisibility(View.GONE);
		
		// Loads the next page when the scroll reaches the end. Example: totalCnt 23 with pageDiv
		// 10 gives 10 rows, so page 2 is requested; 20 rows, so page 3; 23 rows, so no further
		// request. Nothing is fetched before the first page has arrived, because saveList is still
		// null or empty.
		scListview.setScrollEndListener(new CustomScrollView.ScrollEndListener() {
			@Override
			public void onEnd() {
				if(saveList == null || saveList.size() == 0)
					return;
				if(myTotalCnt > saveList.size()){
					page++;
					PaymentApi.getStampSaveList(MainActivity.mContext, memberNo, String.valueOf(stampSeq), String.valueOf(page), String.valueOf(pageDiv), saveListHandler);
				} else {
					return;
				}
				
			}
		});

		// One shared listener serves these four views; the share text view is added to it in
		// detailHandler once the detail has loaded.
		stamp_delete_btn.setOnClickListener(listner);
		stamp_use_info_layout.setOnClickListener(listner);
		stamp_save_current_layout.setOnClickListener(listner);
		stamp_store_link.setOnClickListener(listner);

		return v;
	}
	
	/**
	 * Dispatches on the clicked view's id. Each case reads shared fields (mapResult, memberNo,
	 * stampSeq, saveList), so the detail response should have arrived before these views are used.
	 */
	public OneShotClickListener listner = new OneShotClickListener(){

		@Override
		public void onClicked(View v) {
			switch(v.getId()){
			
			// Opens the "stamp_popup_view" fragment over the content area and passes it the
			// member's stamp list from MainActivity.
			case R.id.btn_more_layout:
				
				Bundle moreBundle = new Bundle();
				SerializeListData listData = new SerializeListData();
				listData.list = MainActivity.myStampList;
				moreBundle.putSerializable("stampArray", listData);
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "stamp_popup_view", moreBundle);
				
				break;
			
			case R.id.stamp_delete_btn:
				
				// The confirmation text is the stamp name, trimmed, converted by StampUtil and
				// trimmed again, followed by the delete-prompt resource string.
				String stampName = Utils.getString(mapResult, "stampName");
				
				stampName = stampName.trim();
				stampName = StampUtil.setStampNameConver(stampName);
				stampName = stampName.trim();
				
				PopData data = null;
				data = new PopData(-1, null, StringHelpers.newBuilderFrom(stampName).append(MainActivity.mContext.getString(R.string.stamp_detail_stamp_del_popup)).toString(), MainActivity.mContext.getString(R.string.confirmation),MainActivity.mContext.getString(R.string.cancel),null);
				
				PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
				dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
					
					@Override
					public void Positive(DialogInterface dialogView, int which) {
						
						// Confirming sends the delete request for this stamp. deleteHandler then
						// handles the result, so this listener does not close the screen itself.
						PaymentApi.getStampDelResult(MainActivity.mContext, memberNo, String.valueOf(stampSeq), deleteHandler);
						
					}
					
					@Override
					public void Negative(DialogInterface dialogView, int which) {
						dialogView.dismiss();
					}
				});

				break;
				
			case R.id.stamp_use_info_layout:
				
				// Selecting usage info re-arms saveBtnFlag, so the next visit to the save tab
				// reloads history from page 1.
				saveBtnFlag = true;
				
				stamp_use_info_text.setTextColor(Color.parseColor("#2c2c2c"));
				
				stamp_use_info_text.setPaintFlags(stamp_use_info_text.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				
				stamp_use_info_layout.setBackgroundColor(Color.parseColor("#ffffff"));
				
				stamp_save_current_text.setTextColor(Color.parseColor("#474747"));
				stamp_save_current_text.setPaintFlags(stamp_save_current_text.getPaintFlags() & ~ Paint.FAKE_BOLD_TEXT_FLAG);
				
				stamp_save_current_layout.setBackgroundColor(Color.parseColor("#eaeaea"));
				
				stamp_use_info_detail_layout.setVisibility(View.VISIBLE);
				stamp_save_current_detail_layout.setVisibility(View.GONE);
				stamp_save_current_no_data.setVisibility(View.GONE);
				
				// The guide texts are filled in again from the stored detail response, trimmed and
				// passed through strFilter, the same way detailHandler fills them.
				stamp_use_method.setText(strFilter(Utils.getString(mapResult, "useGuide").trim()));
				stamp_save_benefit.setText(strFilter(Utils.getString(mapResult, "benefitGuide").trim()));
				stamp_expiration_date.setText(strFilter(Utils.getString(mapResult, "expireGuide").trim()));
				
				break;
				
			case R.id.stamp_save_current_layout:
				
				// With no member number no request is made and the no-data panel is shown. The tab
				// styling below still switches to save history.
				if("".equals(memberNo)){
					stamp_save_current_no_data.setVisibility(View.VISIBLE);
					stamp_save_current_detail_layout.setVisibility(View.GONE);
				} else {
					// Clearing first stops page 1 from being appended after the rows of an earlier
					// visit, because setCouponArray only appends.
					if(saveBtnFlag && saveList != null && saveList.size() != 0){
						saveList.clear();
					}
					if(saveBtnFlag){
						page = 1;
						PaymentApi.getStampSaveList(MainActivity.mContext, memberNo, String.valueOf(stampSeq), String.valueOf(page), String.valueOf(pageDiv), saveListHandler);
						saveBtnFlag = false;
					}
				}
				
				
				// Style swap for save history as the selected tab. The history list itself becomes
				// visible only when saveCurrentListViewSet runs after a response.
				stamp_use_info_text.setTextColor(Color.parseColor("#474747"));
				stamp_use_info_text.setPaintFlags(stamp_use_info_text.getPaintFlags() & ~ Paint.FAKE_BOLD_TEXT_FLAG);
				
				stamp_use_info_layout.setBackgroundColor(Color.parseColor("#eaeaea"));
				
				stamp_save_current_text.setTextColor(Color.parseColor("#2c2c2c"));
				stamp_save_current_text.setPaintFlags(stamp_save_current_text.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				
				stamp_save_current_layout.setBackgroundColor(Color.parseColor("#ffffff"));
				
				stamp_use_info_detail_layout.setVisibility(View.GONE);
				
				break;
				
			// Handles the store link button by linkType: "00" does nothing, "01" opens the link in
			// StampDetailWebView, "02" launches an app or its store page, and "03" opens a notice
			// or event screen inside the app.
			case R.id.stamp_store_link:
				
				Intent i = null;
				String linkType = Utils.getString(mapResult, "linkType");
				String link = Utils.getString(mapResult, "link");
				String marketPlayUrl = null;
				
				
				// An empty linkType shows a one-button error popup and stops there.
				if(Utils.isEmpty(linkType)){
					errorPopup("이동할 링크가 없습니다.");
					return;
				}
				
				if("00".equals(linkType)){
					// NONE LINK
					return;
				}else if("01".equals(linkType)){
					// show webview
					
					i = new Intent(MainActivity.mContext.getApplicationContext(), StampDetailWebView.class);
					i.putExtra("url", link);
					startActivity(i);
					
				}else if("02".equals(linkType)){
					// link store or apps
					marketPlayUrl = Utils.getString(mapResult, "marketUrl");
					
					// For "02", link holds a package name. The installed app's launch intent is
					// used if there is one; otherwise marketUrl from the detail is opened with
					// ACTION_VIEW.
					if(MainActivity.mContext.getPackageManager().getLaunchIntentForPackage(link) != null) {
					    
						i = MainActivity.mContext.getPackageManager().getLaunchIntentForPackage(link);
					    
					} else {
					    
						i = new Intent(Intent.ACTION_VIEW);
					    i.setData(Uri.parse(marketPlayUrl));
					    
					}
					startActivity(i);
					
				}else if("03".equals(linkType)){
					// gotoNotice or EventPage
					
					String[] obj = link.split("\\|");
					String className = "";
					if(Utils.isEmpty(link) || obj.length == 1){
						errorPopup(MainActivity.mContext.getString(R.string.stamp_link_error_msg));
						return;
					}
					
					Bundle bundle = new Bundle();
					
					if("noti".equals(obj[0])){
						bundle.putString("notiNo", obj[1]);
						className = "notice";
					}else if("event".equals(obj[0])){
						// An event link opens only when its id is in MainActivity.mEventPageList;
						// otherwise the formatted error names the whole link string.
						if(isSeqYn(2, link)){
							bundle.putString("eventDetailImg", getEventDetailImage(FMStampDetailView.this, obj[1]));
							className = "payment_event_detail";	
						}else{
							String err_str = MainActivity.mContext.getString(R.string.pay_event_empty_push_event);
							String str = String.format(err_str, link);
							showErrorPopup(str);
							return;
						}
					}else{
						// Any kind other than "noti" or "event" is ignored without a message.
						return;
					}
					BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, className, bundle,true);
				}
			
			break;
			case R.id.tv_stamp_share:
				
				shareStamp();
				
			break;
			
			
			}
		}
		
	};
	
	/**
	 * True when any entry of MainActivity.mEventPageList has an "eventSeq" whose text equals
	 * evtSeq. The list must be non-null, and each entry it checks needs an "eventSeq" value,
	 * because toString is called on it.
	 */
	private Boolean setEventSeq(String evtSeq){
		for(int i = 0; i < MainActivity.mEventPageList.size(); i++){
			if(!evtSeq.equals(MainActivity.mEventPageList.get(i).get("eventSeq").toString()))
				continue;
			else 
				return true;
		}
		return false;
	}
	/**
	 * Looks up the second "|"-separated part of str: type 1 searches MainActivity.mNotiList by
	 * "noticeSeq", type 2 searches the event list, and any other type returns false. str must
	 * contain at least one "|", because seq[1] is read without a length check; the "03" branch
	 * checks this before calling.
	 */
	public boolean isSeqYn(int type, String str){
		String[] seq = str.split("\\|");
		if(type == 1){
			for(int i = 0; i < MainActivity.mNotiList.size(); i++){
				if(seq[1].equals(Utils.getString(MainActivity.mNotiList.get(i), "noticeSeq")))
					return true;
				else
					continue;	
			}
		} else if(type == 2){
			return setEventSeq(seq[1]);
		}
		return false;
	}
	
	/**
	 * One-button popup; only a confirmation label is given, so Positive dismisses it and Negative
	 * does nothing.
	 */
	public void errorPopup(String msg){
		PopData data = null;
		data = new PopData(-1, null, msg, MainActivity.mContext.getString(R.string.confirmation),null,null);
		
		PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
		dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
			
			@Override
			public void Positive(DialogInterface dialogView, int which) {
				dialogView.dismiss();
				
			}
			
			@Override
			public void Negative(DialogInterface dialogView, int which) {

				
			}
		});
	}
	
	/**
	 * Handles the delete response. On success it refreshes the payment tab list, closes this
	 * screen and shows a toast. On failure it only dismisses the progress indicator and the screen
	 * stays open.
	 */
	public Handler deleteHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			delResult = getResult(msg, false);
			
			if(delResult != null && isSuccess(delResult)) {
				
				Utils.getString(delResult, "cpnSeq");

				// The "tab1" fragment reloads its list only if it is still in the fragment
				// manager; isTabClickChk is cleared before that reload.
				FMTab1 fragmentTab1 = (FMTab1)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
				if(fragmentTab1 != null){
			    	isTabClickChk = false;
			    	fragmentTab1.getPayList();
			    }
				
				popBackStackWithRetry();
				// backstack(true) and the toast are posted 100 ms after the pop, so they run after
				// the pop request instead of in the same step.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						backstack(true);
						StringHelpers.showToastFromResource(MainActivity.mContext, R.string.stamp_delete_toast_content, MainActivity.mContext, Toast.LENGTH_SHORT);
						
					}
				}, 100);
			} 
			else {
				RestClient.progressDismiss();
			}
		}
	};
	
	/**
	 * Handles the detail response: it stores mapResult, then fills the views. The state label's
	 * final text depends on the order of the checks below.
	 */
	public Handler detailHandler = new Handler() {
		
		@SuppressLint("StringFormatMatches")
		@Override
		public void handleMessage(Message msg) {
			
			mapResult = getResult(msg, true);
			
			if(mapResult != null) {
				if (isSuccess(mapResult)) {
					
					// The share view gets its label and click listener only after a successful
					// detail load, so shareStamp runs with mapResult already filled.
					stamp_share.setText(Utils.getString(mapResult, "shareBtnText"));
					stamp_share.setOnClickListener(listner);
					
					stamp_store_name.setText(StampUtil.setStampNameConver(Utils.getString(mapResult, "stampName").trim()).trim()+" 스탬프");
					stamp_delete_btn.setVisibility(View.VISIBLE);
					stamp_event_state.setVisibility(View.VISIBLE);
					
					
					//issueStatus : 02 중지
					String issueStatus = Utils.getString(mapResult, "issueStatus");
					String stampType = Utils.getString(mapResult, "stampType");
					
					// The format string receives four integers in order: current saves, saves
					// needed, total saves and total cancelled saves.
					stamp_save_current.setText(String.format(MainActivity.mContext.getString(R.string.stamp_detail_saving_count), Utils.getInteger(mapResult, "curSaveCnt"), Utils.getInteger(mapResult, "saveTotalCnt"), Utils.getInteger(mapResult, "accSaveCnt"), Utils.getInteger(mapResult, "accSaveCancelCnt")));
					
					// Later checks overwrite earlier ones. Example: curSaveCnt 10 of saveTotalCnt
					// 10 sets "complete", saveTermStatus "2" then sets "over", and issueStatus
					// "02" finally sets "stop".
					if(Utils.getInteger(mapResult, "curSaveCnt") == Utils.getInteger(mapResult, "saveTotalCnt")){
						stamp_event_state.setText(R.string.stamp_detail_state_complete);
					}
					if(("2").equals(Utils.getString(mapResult, "saveTermStatus")))
						stamp_event_state.setText(R.string.stamp_detail_state_over);
					
					
					// A stopped issue or stampType "02" also hides the delete button, which was
					// made visible above.
					if( "02".equals(issueStatus) || "02".equals(stampType) ){
						stamp_event_state.setText(R.string.stamp_detail_state_stop);
						stamp_delete_btn.setVisibility(View.GONE);
					}
					
					// Compares with the literal text "null"; in that case the label is cleared and
					// only the "over" state can set it again.
					if( "null".equals(issueStatus) ){
						stamp_event_state.setText("");
						
						if(("2").equals(Utils.getString(mapResult, "saveTermStatus")))
							stamp_event_state.setText(R.string.stamp_detail_state_over);
					}
					
					stamp_use_method.setText(strFilter(Utils.getString(mapResult, "useGuide").trim()));
					stamp_save_benefit.setText(strFilter(Utils.getString(mapResult, "benefitGuide").trim()));
					stamp_expiration_date.setText(strFilter(Utils.getString(mapResult, "expireGuide").trim()));
					
					String linkImgFlag = Utils.getString(mapResult, "linkBtnType");
					String linkImg = "";
					
					// linkBtnType "01" shows a text button and hides the image; "02" loads
					// linkBtnImage through the shared image fetcher and hides the title. Any other
					// value leaves both as laid out.
					if(("01").equals(linkImgFlag)){
						stamp_store_link_img.setVisibility(View.GONE);
						stamp_store_link_title.setText(Utils.getString(mapResult, "linkBtnText"));
						
					} else if(("02").equals(linkImgFlag)){
						stamp_store_link_title.setVisibility(View.GONE);
						linkImg = Utils.getString(mapResult, "linkBtnImage");
						ApplicationBase.mImageFetcher.loadImage(linkImg, stamp_store_link_img);
						
					}
					
					// Removing old children before adding keeps a single stamp card when the
					// detail is loaded again through initView.
					if(stamp_layout != null){
						stamp_layout.removeAllViews();
					}
					
					
					LayoutInflater inflater = LayoutInflater.from(MainActivity.mContext);
					View stampView = inflater.inflate(R.layout.item_my_stamp, null);
					
					
					// StampUtil builds the card from the detail and is also given the state label
					// view and the activity.
					View view = StampUtil.initStampView(stampView, mapResult, stamp_event_state, getActivity());
					stamp_layout.addView(view);
					
				} else {
					RestClient.progressDismiss();
				}
				
			}
		}
		
	};
	
	/**
	 * Handles one page of save history: stores the server total, appends the page and redraws the
	 * list, or shows the no-data panel when the total is 0.
	 */
	public Handler saveListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			savelistResult = getResult(msg, true);
			if(savelistResult != null){
				if(isSuccess(savelistResult)){
					myTotalCnt = Utils.getInteger(savelistResult, "totalCnt");
					
					if(myTotalCnt > 0){
						setSaveListFromResult(FMStampDetailView.this, savelistResult);
						saveCurrentListViewSet();
					} else {
						stamp_save_current_no_data.setVisibility(View.VISIBLE);
						stamp_save_current_detail_layout.setVisibility(View.GONE);
					}
					
				} else {
					RestClient.progressDismiss();
				}
			}
		}
	};
	
	/**
	 * Rebuilds the whole history list from saveList on each call, so after appending page 2 all
	 * rows from page 1 are inflated again. Each row's "saveCnt" must be an Integer and "saveDt",
	 * "prodName" and "saveType" must be Strings, because the values are cast directly.
	 */
	public void saveCurrentListViewSet(){
		LinearLayout ll = (LinearLayout)v.findViewById(R.id.stamp_save_current_view);
		ll.removeAllViews();
		LayoutInflater mInflater = (LayoutInflater)MainActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(saveList == null || saveList.size() == 0){
			stamp_save_current_no_data.setVisibility(View.VISIBLE);
			stamp_save_current_detail_layout.setVisibility(View.GONE);
			
		} else {
			stamp_save_current_no_data.setVisibility(View.GONE);
			stamp_save_current_detail_layout.setVisibility(View.VISIBLE);
			
			for(int i = 0; i < saveList.size(); i++){
				View v = mInflater.inflate(R.layout.item_my_stamp_save_current, null);
				
				TextView date = (TextView)v.findViewById(R.id.item_save_current_date);
				TextView storeName = (TextView)v.findViewById(R.id.item_save_current_title);
				ImageView imgState = (ImageView)v.findViewById(R.id.item_save_current_img);
				TextView state = (TextView)v.findViewById(R.id.item_save_current_state);
				
				date.setText((String)saveList.get(i).get("saveDt"));
				storeName.setText((String)saveList.get(i).get("prodName"));
				int cnt = (Integer)saveList.get(i).get("saveCnt");
				
				String Type = (String)saveList.get(i).get("saveType");
				
				// When the density check returns a positive value, the date and product name get a
				// right margin of 22 and the icon gets 0. LayoutParams margins are in pixels.
				if(G5NViewControl.getDensityScreen(MainActivity.mContext)>0){
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) date.getLayoutParams();
					LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) storeName.getLayoutParams();
					LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) imgState.getLayoutParams();
				    layoutParams.rightMargin = 22;
				    layoutParams2.rightMargin = 22;
				    layoutParams3.rightMargin = 0;
				    date.setLayoutParams(layoutParams);
				    storeName.setLayoutParams(layoutParams2);
				    imgState.setLayoutParams(layoutParams3);
				}
				
				// saveType "01" shows the count with the saving label and the approval icon; any
				// other type shows the cancelled label and the cancel icon.
				if("01".equals(Type)){
					state.setText(cnt + MainActivity.mContext.getString(R.string.stamp_detail_saving));
					imgState.setBackgroundResource(R.drawable.ic_approval);
				} else {
					state.setText(cnt + MainActivity.mContext.getString(R.string.stamp_detail_saving_cancel));
					imgState.setBackgroundResource(R.drawable.ic_cancel);
				}
				ll.addView(v);
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public boolean getStampDetailJoin() {
		return isStampDetailJoin;
	}

	public void setStampDetailJoin(boolean isStampDetailJoin) {
		this.isStampDetailJoin = isStampDetailJoin;
	}
	
	
	/**
	 * Opens the share-channel popup. The stamp name, share text and share URL are read once from
	 * mapResult and captured by all the channel callbacks.
	 */
	public void shareStamp(){
		final String stampName = Utils.getString(mapResult, "stampName");
		final String shareText = Utils.getString(mapResult, "shareText");
		final String shareUrl = Utils.getString(mapResult, "shareUrl");
		
		// Nothing is shown when both the share text and the share URL are "".
		if("".equals(shareText) && "".equals(shareUrl) && "".equals(shareText)){
			return;
		}
		
		PopData data = null;		
		
		data = new PopData(-1, MainActivity.mContext.getString(R.string.stamp_detail_sharing_popup), null, null, null, null,true);
		
		final PopupDialog sharePopup = new PopupDialog(PopupDialog.DialogType.STAMP_SHARING, data);
		
		sharePopup.show(getFragmentManager(), "dialog");
		sharePopup.setOnSharingButtonListener(new PopupDialog.onSharingButtonClickListener() {
			
			@Override
			public void Story() {
				
				// If the story app cannot take the intent, the store page for it is opened and the
				// popup is closed instead of sharing.
				String storyImg = Utils.getString(mapResult, "kakaoStoryShareImage");
				
				Hashtable<String, Object> urlInfoStory = new Hashtable<String, Object>(1);
				urlInfoStory.put("title", stampName);
				urlInfoStory.put("imageurl", new String[] { storyImg });
				urlInfoStory.put("type", "article");
				final StoryLink storyLink = StoryLink.getLink(MainActivity.mContext);
				
				if (!storyLink.isAvailableIntent()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.kakao.story"));
					startActivity(intent);
					if(sharePopup != null){
						sharePopup.dismiss();
					}
					return;
				}
				try {
					// The URL is appended on a new line after the text only when it is non-empty.
					// The app's package name and versionName are passed along, and a failed
					// package lookup is only printed.
					if("".equals(shareUrl) || shareUrl == null){
						storyLink.openKakaoLink(MainActivity.mContext, shareText, MainActivity.mContext.getPackageName(), MainActivity.mContext.getPackageManager().getPackageInfo(MainActivity.mContext.getPackageName(), 0).versionName, "Paynow", "UTF-8", urlInfoStory);
					} else {
						storyLink.openKakaoLink(MainActivity.mContext, shareText+"\n"+shareUrl, MainActivity.mContext.getPackageName(), MainActivity.mContext.getPackageManager().getPackageInfo(MainActivity.mContext.getPackageName(), 0).versionName, "Paynow", "UTF-8", urlInfoStory);
					}
					
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();

				}
				
				if(sharePopup != null){
					sharePopup.dismiss();
				}
			}
			
			@Override
			public void SMS() {
				
				// The SMS body is the share text, with the URL on a new line when there is one;
				// the intent targets the default SMS app when the platform reports one.
				String message = shareText;
				if(!"".equals(shareUrl) && shareUrl != null){
					message =message +"\n"+shareUrl;
				}
				String defaultApplication = Telephony.Sms.getDefaultSmsPackage(MainActivity.mContext);
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
				sendIntent.putExtra("sms_body", message);
				
				if(defaultApplication!=null){
					sendIntent.setPackage(defaultApplication);
				}
				
				startActivity(sendIntent);
				
				if(sharePopup != null){
					sharePopup.dismiss();
				}
			}
			
			@Override
			public void Kakao() {
				
				// Sends a text template whose web and mobile links are both shareUrl. Both
				// callbacks are empty, and the popup is dismissed right after the send call
				// without waiting for the result.
				TextTemplate params = null;
				
				params = TextTemplate.newBuilder(shareText, LinkObject.newBuilder().setWebUrl(shareUrl).setMobileWebUrl(shareUrl).build())
						.setButtonTitle("Paynow앱으로 열기")
						.build();


				KakaoLinkService.getInstance().sendDefault(MainActivity.mContext, params, new ResponseCallback<KakaoLinkResponse>() {
					@Override
					public void onFailure(final ErrorResult errorResult) {
						
					}

					@Override
					public void onSuccess(final KakaoLinkResponse result) {
						
					}
				});
				
				if(sharePopup != null){
					sharePopup.dismiss();
				}
			}
			
			@Override
			public void Facebook() {
				// The link content gets a content URL only when shareUrl is non-empty. If
				// ShareDialog cannot show link content, nothing is shared and the popup stays
				// open, because the dismiss is inside that check.
				String faceImg = Utils.getString(mapResult, "facebookShareImage");
				if (ShareDialog.canShow(ShareLinkContent.class)) {
					
					ShareLinkContent content = null;
					if("".equals(shareUrl) || shareUrl == null){
						content = new ShareLinkContent.Builder()
						.setContentTitle(stampName)
				        .setImageUrl(Uri.parse(faceImg))
				        .setContentDescription(shareText)
				        .build();
					} else {
						content = new ShareLinkContent.Builder()
						.setContentTitle(stampName)
				        .setImageUrl(Uri.parse(faceImg))
				        .setContentDescription(shareText)
				        .setContentUrl(Uri.parse(shareUrl))
				        .build();
					}
					
					if(shareDialog != null){
						shareDialog.show(content);
					}
					
					if(sharePopup != null){
						sharePopup.dismiss();
					}
				    
				}
			}
			
			@Override
			public void Close() {
				if(sharePopup != null){
					sharePopup.dismiss();
				}
				
			}
		});
		
	}
}
