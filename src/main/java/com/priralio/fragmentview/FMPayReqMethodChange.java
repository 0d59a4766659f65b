/*
 * Shows the payment methods available for the trdNo argument as a paged grid of card tiles, and
 * lets the user start a payment with one of them or open the add-method flow. onCreate reads the
 * arguments, and onCreateView builds the title bar and calls refresh when trdNo is set. refresh
 * runs PayMethodAbleCheck in the background, filters the result by billing mode and puts an empty
 * placeholder map first. setCardGrid then hands that list to a new GridAdapter, which splits it
 * into pages of six and builds one tile per entry. A refresh given a payMethodSeq may also call
 * ChangeMainPayMethod and then reload.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.laplanete.mobile.pageddragdropgrid.OnPageChangedListener;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

import com.priralio.AsyncProcess.ChangeMainPayMethod;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.AsyncProcess.PayMethodAbleCheck;
import com.priralio.constructures.Page;
import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayMethodAddProcess;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FMPayReqMethodChange extends BaseFragment{

	
	/**
	 * Read from the "trdNo" argument and passed to PayMethodAbleCheck, PayProcess.setPayingState
	 * and NextgetServerPayReq; when it is empty, onCreateView skips the first load.
	 */
	public String trdNo;
	public RelativeLayout relGridLayout;
	/**
	 * Replaced with a new adapter on every setCardGrid call, so adapter state such as clickEnabled
	 * lasts only until the next reload.
	 */
	public GridAdapter gridAdapter = null;
	public LinearLayout llCardMarker;
	public LinearLayout llBillingInfo;
	/**
	 * When true, only entries with code "11" are listed, the first tile runs a token check and
	 * shows the billing info panel, and back handling looks for the list fragment.
	 */
	public boolean billing = false;
	/**
	 * Set to "Y" only when the "exit" argument is exactly "Y"; an empty or other value leaves "N".
	 */
	public String exitFlag = "N";

	//토큰 확인 결과 처리
	public Handler mTokenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null result from getResult ends handling. Code "000000" opens the card-add
			// fragment at once in billing mode. Any other code first sets a screen guard, and the
			// fragment opens only from the guard's completed callback, after the guard is removed.
			// Outside billing mode no fragment is opened in either branch.
			Map<String, Object> resultMap = FMPayReqMethodChange.this.getResult(msg, true);
			if (resultMap != null) {
				if (Utils.getString(resultMap, "resultCode").equals("000000")) {
					if (billing) {
						Bundle bundle = new Bundle();
						bundle.putString("callTag", "pay_payment_change");
						BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true,
								"billing_payment_add_card", bundle, false);
					}
				} else {
					ApplicationBase.setScreenGuard(new OnAsynTaskResult() {
						@Override
						public void onTaskCompleted(Map<String, Object> guardResult) {
							ApplicationBase.RemoveGuard();
							if (billing) {
								Bundle bundle = new Bundle();
								bundle.putString("callTag", "pay_payment_change");
								BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true,
										"billing_payment_add_card", bundle, false);
							}
						}

						@Override
						public void onTaskFail(Map<String, Object> guardResult) {
						}
					}, "payment_process");
				}
			}
		}
	};

	/**
	 * Same branch as the first grid tile's click: in billing mode the token check reports to
	 * mTokenHandler, otherwise the shared add process takes over.
	 */
	public void addPayment(){
		if(billing){
			PaymentApi.getTokenCheck(MainActivity.mContext, mTokenHandler);
		}else{
			PayMethodAddProcess.AddCheckAndMoveView(MainActivity.mContext);
		}
	}

	/**
	 * Outcomes: exitFlag "Y" outside billing shows the cancel popup. Exit "Y" in billing mode pops
	 * the back stack only when a "pay_req_list" fragment is registered, and shows the cancel popup
	 * otherwise. Any other exitFlag just pops the back stack.
	 */
	public void backKey() {
		if("Y".equals(exitFlag)){
			if(!billing){
				PopupDialog popup = new PopupDialog(PopupDialog.DialogType.PAY_USER_CANCLE);
				popup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			}else{
				FMPayReqList fmPRList = (FMPayReqList) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("pay_req_list");
				if(fmPRList==null){
					PopupDialog popup = new PopupDialog(PopupDialog.DialogType.PAY_USER_CANCLE);
					popup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				}else{
					popBackStackWithRetry();
				}
			}
		}else{
			popBackStackWithRetry();
		}
	}

    /**
     * Returns true when back was handled here, which happens only in billing mode, so a false
     * result leaves back handling to the caller.
     */
    public boolean billingBackKey() {
    	if(billing) {
    		backKey();
    		return true;
    	} else {
    		return false;
    	}
    }

	public boolean isExit() {
		if("Y".equals(exitFlag)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the fields keep their defaults: trdNo null, billing false and exitFlag
		// "N".
		final Bundle args = getArguments();
		if (args != null) {
			trdNo = args.getString("trdNo");
			// Bundle.getBoolean gives false when the key is absent, so billing mode needs an
			// explicit true.
			billing = args.getBoolean("billing");
			if(Utils.isEmpty(args.getString("exit"))){
				exitFlag = "N";
			}else if("Y".equals(args.getString("exit"))){
				exitFlag = "Y";
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_pay_req_method_change, container, false);
		// Returning true consumes every touch on the root view, so taps on empty areas do not
		// reach views behind this fragment.
		view.setOnTouchListener(new View.OnTouchListener() {
		 @Override
		 public boolean onTouch(View v, MotionEvent m) {
		  return true;
		 }
		});
		llCardMarker = (LinearLayout)view.findViewById(R.id.ll_card_marker);
		relGridLayout = (RelativeLayout)view.findViewById(R.id.PRMChange_rl_main);
		
		 TitleBar titleBar = (TitleBar) view.findViewById(R.id.titleBar);
		 titleBar.setStyle(0, MainActivity.mContext.getString(R.string.payment_method_list), 5);
		 
		 // The right title button goes through backKey, so it follows the same exitFlag and
		 // billing rules as the back key.
		 titleBar.setRightButtonListener(new OneShotClickListener() {
			
				@Override
				public void onClicked(View v) {
					backKey();
					
				}
		});
		llBillingInfo = (LinearLayout)view.findViewById(R.id.billing_info);
		
		// Without a trdNo the grid stays empty until refresh is called from outside.
		if(!Utils.isEmpty(trdNo)){
			refresh();
		}
		
		return view;
	}
	
	//카드 리스트 refresh
	public void refresh(){
		// Passes no payMethodSeq, so the load stops after drawing the grid and never changes the
		// main method.
		refresh(null,null);
	}
	
	//카드 리스트 refresh, 리스트 refresh용
	public void refresh(final String payMethodSeq, final String checkmethod ){
		// Passes no auth values, so a method that is already main is not designated again.
		refresh(payMethodSeq, checkmethod, null, null);
	}

	//카드 리스트 refresh
	public void refresh(final String payMethodSeq, final String checkmethod, final String fNncd , final String cp_sys_acno){
			// Marks trdNo as paying before the background check; the callbacks below run when
			// PayMethodAbleCheck finishes.
			PayProcess.setPayingState(trdNo);
			new PayMethodAbleCheck(trdNo, billing, new OnAsynTaskResult() {
				
				@Override
				public void onTaskCompleted(Map<String, Object> resultMap) {
					// Assumes the result holds an ArrayList of maps under "payMethodList".
					ArrayList<Map<String, Object>> payMethodList = (ArrayList<Map<String, Object>>) resultMap.get("payMethodList");
					ArrayList<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
					// The empty map at index 0 is the placeholder that view() draws as the add
					// tile at page 0, position 0, so real methods start at index 1. For example, 7
					// methods become 8 entries, which is 2 pages.
					final HashMap<String, Object> stMap = new HashMap<String, Object>();
					resultList.add(0,stMap);

					// Billing mode keeps only code "11"; otherwise codes "05" and "11" are dropped
					// and everything else is kept, in server order.
					for (int i = 0; i < payMethodList.size(); i++) {
						if(billing) {
							if (!payMethodList.get(i).get("payMethodCode").equals("11")) {
								continue;
							}
						} else {
							if (payMethodList.get(i).get("payMethodCode").equals("05") ||
									payMethodList.get(i).get("payMethodCode").equals("11")) {
								continue;
							}
						}
						resultList.add(payMethodList.get(i));
					}
					
					// The grid is drawn before any main-method change, so the list shows even when
					// the steps below return early.
					setCardGrid(resultList);
					
					if(!Utils.isEmpty(payMethodSeq)){
						// If no main method is found in the filtered list, nothing is changed.
						Map<String, Object> masterCard = MainActivity.getMasterPayment(resultList);
						if(masterCard==null) return;
						boolean isMain = Utils.getString(masterCard,"payMethodSeq").equals(payMethodSeq);

						Logger.d("devlog", "- fnniCd : "+fNncd+" cp_sys_acno "+ cp_sys_acno +" isMaster " + isMain);

						//이미 메인카드이고 인증 정보가 없으면 메인카드 지정 하지 않음.
 						if(isMain && (Utils.isEmpty(fNncd) || Utils.isEmpty(cp_sys_acno))) {
							return;
						}
 
 						// checkyn is 1 only when both fNncd and cp_sys_acno are non-empty. A
 						// non-main method with no auth data is still sent, with checkyn 0.
 						int checkyn = 0;
 						if(!Utils.isEmpty(fNncd) && !Utils.isEmpty(cp_sys_acno)){
 							checkyn = 1;
 						}

						
						// isMain tells the change task whether the chosen method is already the
						// main one; this point is reached for a main method only when both auth
						// values are present.
						new ChangeMainPayMethod(isMain, payMethodSeq, checkmethod,fNncd,cp_sys_acno,checkyn, new OnAsynTaskResult() {
							
							@Override
							public void onTaskCompleted(Map<String, Object> resultMap) {
								//refresh List
								
								ApplicationBase.token = null;
								
								// Clears ApplicationBase.token after the change, then reloads with
								// the no-argument refresh; its null payMethodSeq stops the reload
								// before another change, so it cannot loop.
								FMPayReqMethodChange.this.refresh();
							}
							
							@Override
							public void onTaskFail(Map<String, Object> resultMap) {
								
							}
						}).execute();
					}
				}
				
				@Override
				public void onTaskFail(Map<String, Object> resultMap) {
					// The failure popup shows outside billing mode, and in billing mode only when
					// no billing method seq is stored; it cannot be cancelled, and confirming
					// finishes the activity.
					if (!billing || PayProcess.getBillingPaymethodSeq() == null) {
						String failMsg = Utils.getString(resultMap, "resultMessage");
						PopData cp = new PopData(-1, MainActivity.mContext.getString(R.string.notice), failMsg, MainActivity.mContext.getString(R.string.confirmation), null,
								null, false);
						// 확인창 팝업
						PopupDialog popup = new PopupDialog(PopupDialog.DialogType.NORMAL, cp);
						popup.setCancelable(false);
						popup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

							@Override
							public void Negative(DialogInterface dialog, int which) {
							}

							@Override
							public void Positive(DialogInterface dialog, int which) {
								MainActivity.mContext.finish();
							}

						});
						// Shown under the "Immortal_dialog" tag, separate from the "dialog" tag
						// that backKey uses.
						popup.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
					}
					
				}
			}).execute();
	}
	
	/**
	 * Each call throws away the previous grid and builds a new grid and adapter. Null data leaves
	 * the container empty and the page markers as they were.
	 */
	public void setCardGrid(ArrayList<Map<String, Object>> data){
		
		relGridLayout.removeAllViews();
		if(data!=null){
			
			int cardListCnt = data.size();
			
			PagedDragDropGrid grid = new PagedDragDropGrid(MainActivity.mContext);

			RelativeLayout.LayoutParams gridLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			gridLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			grid.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			grid.setPadding(0, 0, 0, 0);
			relGridLayout.addView(grid, gridLayout);
			
			gridAdapter = new GridAdapter(MainActivity.mContext, data);
			grid.setAdapter(gridAdapter);
			// Counts pages from the full list, including the placeholder: 6 entries give 1 page
			// and 7 give 2.
			int pageCnt = gridAdapter.getPageCnt(cardListCnt);
			
			setPageMarker(llCardMarker,0, pageCnt);
			
			// The listener keeps pageCnt from this build, so the markers match this grid until the
			// next setCardGrid.
			grid.setOnPageChangedListener(new OnPageChangedListener() {
				@Override
				public void onPageChanged(PagedDragDropGrid gridView, int page) {
					setPageMarker(llCardMarker,page, pageCnt);
				}
			});
		}
	}

	/**
	 * Draws one marker per page, with the one at index now on. now wraps by modulo, so now 5 with
	 * total 2 marks index 1. When total is 0 the modulo is skipped, which avoids dividing by zero,
	 * and no markers are drawn.
	 */
	public void setPageMarker(LinearLayout container, int now,int total){
		if(total!=0) now = now%total;
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	// All markers share this one LayoutParams object, each with a 20 right margin converted by
    	// pxTodp.
    	layoutParams.rightMargin = (int)Utils.pxTodp(MainActivity.mContext, 20f);
    	
    	container.removeAllViews();
    	
    	for(int i=0;i<total;i++){
    		ImageView marker = new ImageView(MainActivity.mContext);
    		marker.setLayoutParams(layoutParams);
    		marker.setBackgroundResource(i==now?R.drawable.pagination_on:R.drawable.pagination_off);
    		container.addView(marker);
    	}
    }
	
	/**
	 * Adapter for PagedDragDropGrid that slices the list into Page objects of six (2 columns by 3
	 * rows) and builds each tile's views on request.
	 */
	public class GridAdapter implements PagedDragDropGridAdapter {
 
		public Activity context;
		/**
		 * The same list that setCardGrid received; view() may write a default colorInfo into its
		 * maps.
		 */
		public ArrayList<Map<String, Object>> payMethodList;
		public List<Page> pages = new ArrayList<Page>();
		
        public PagedDragDropGrid gridview;
        
        public boolean clickEnabled = true;

		public GridAdapter(Activity context,ArrayList<Map<String, Object>> payMethodList) {
			this.context = context;
			this.payMethodList = payMethodList;
			setItemPage();
		}

		public int getListCnt(){
			return payMethodList.size();
		}
		
		/**
		 * Ceiling division by six items per page: 0 gives 0, 6 gives 1, 7 gives 2 and 13 gives 3.
		 */
		public int getPageCnt(int listCnt){
			int pageCnt = 0;
			
			int c = listCnt%6;
			int pagecnt = listCnt/6;
			if(c!=0)	pagecnt++;
			
			pageCnt = pagecnt;
			
			return pageCnt;
		}

        @Override
        public View view(final int page, final int position) {
        	// Tile sizes scale from the screen's pixel size, and each tile cell is half the screen
        	// wide.
        	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        	final int width = metrics.widthPixels;
        	final int height = metrics.heightPixels;
        	
        	
        	RelativeLayout rlLayout = new RelativeLayout(context);
        	LinearLayout.LayoutParams lpL = new LinearLayout.LayoutParams(metrics.widthPixels/2, LinearLayout.LayoutParams.MATCH_PARENT);
        	rlLayout.setLayoutParams(lpL);

        final	Map<String, Object> myCard = getItem(page,position);
        	final String payAbleYn =Utils.getString(myCard, "payAbleYn");
        	final boolean paySymbolCard = Utils.getString(myCard, "payMethodCode").equals("11");
        	
        	/*<Gradient Layout>*/
        	RelativeLayout rlGradient = new RelativeLayout(context);
        	// Scaled against a 1080-pixel reference width: at width 1080 the card is 396 wide and
        	// inset 25; at width 720 it is 264 wide and inset 16.
        	int gradient_width = width*396/1080;
        	int gradient_height;
        	int position_normal_set = width*25/1080;
        	int margin_bottom;
        	
        	// With soft keys the card height is height*366/1080 and the bottom margin
        	// height*27/1920; without them the card is square with margin height*45/1920, so a
        	// 1920-high screen gives 27 or 45.
        	if(CommonUtil.isSoftkeyYn(MainActivity.mContext)) {
        		gradient_height = height*366/1080;
        		margin_bottom = height*27/1920;
        	} else {
        		gradient_height = gradient_width;
        		margin_bottom = height*45/1920;
        	}

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(gradient_width, gradient_height);
        	// Even positions pin the card to the right edge of its half-width cell and odd
        	// positions to the left, each inset by position_normal_set on that side.
        	if(position%2==0){
        		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        		lp.setMargins(0, 0, position_normal_set, margin_bottom);
        	}else{
        		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        		lp.setMargins(position_normal_set, 0, 0, margin_bottom);
        	}
        	rlLayout.addView(rlGradient, lp);
        	
        	final ImageView shadowView = new ImageView(context);
        	Gallery.LayoutParams ivParam = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
        	shadowView.setLayoutParams(ivParam);
        	shadowView.setBackgroundResource(R.drawable.card_shadow);
        	rlGradient.addView(shadowView);
        	
        	// The inner layout is inset by about 1.9dp on every side, so the shadow drawable shows
        	// as a border around the coloured card.
        	int num = CommonUtil.PixelFromDP(MainActivity.mContext, 1.9f);
        	
        	final RelativeLayout rlGradientIn = new RelativeLayout(context);
        	RelativeLayout.LayoutParams ivParamGD = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        	ivParamGD.setMargins(num, num, num, num);
        	rlGradientIn.setLayoutParams(ivParamGD);

        	rlGradient.addView(rlGradientIn);
 
           ImageView ivStamp = new ImageView(context);

        	// This is the placeholder entry that refresh put first. Its click runs the same branch
        	// as addPayment, and in billing mode it also reveals the fragment's billing info
        	// panel.
        	if(page==0 && position==0){
				rlGradient.setOnClickListener(new OneShotClickListener() {
					
					@Override
					public void onClicked(View v) {
						if(billing){
							PaymentApi.getTokenCheck(MainActivity.mContext, mTokenHandler);
						}else{
							PayMethodAddProcess.AddCheckAndMoveView(MainActivity.mContext);
						}
					}
				});
				ImageView ivCover = new ImageView(context);
				ivCover.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
				rlGradientIn.setBackgroundColor(Color.parseColor("#1c5ce6"));
				rlGradientIn.addView(ivCover);

				RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rLp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					if(billing) {
						llBillingInfo.setVisibility(View.VISIBLE);
						ivStamp.setBackgroundResource(R.drawable.card_self_text);
					} else {
						ivStamp.setBackgroundResource(R.drawable.card_new_text);
					}
				ivStamp.setLayoutParams(rLp);
				rlGradient.addView(ivStamp);
        	}else{
        		// A click is ignored unless payAbleYn is "Y", clickEnabled is true and
        		// isCompanyError is false for "0001". After that, clickEnabled stays false for
        		// this adapter, so only the grid built by the next setCardGrid accepts a click
        		// again.
        		rlGradient.setOnClickListener(new OneShotClickListener() {
 					
 					@Override
 					public void onClicked(View v) {
 						if(!"Y".equals(payAbleYn)){
							return;
						}
 						if(!clickEnabled) {
 							return;
 						}
 						if(CommonUtil.isCompanyError(myCard,"0001")){
 							return;
 						}
 						
 						PayProcess.initBillingPaymethodSeq();
 						 clickEnabled = false;
 						PayProcess.NextgetServerPayReq(myCard, trdNo);
 					}
 				});
        		
        		ImageView ivCover = new ImageView(context);
        		ivCover.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        		// colorInfo holds hex digits without '#'. When it is empty the default is written
        		// back into the item map, so later views of the same item reuse it.
        		String colorInfo = Utils.getString(myCard, "colorInfo");
        		String color = "";
        		if(!Utils.isEmpty(colorInfo)){
        			color = "#"+colorInfo;
        		}else{
        			myCard.put("colorInfo", "c41919");
        			color = "#c41919";
        		}
	   			
        		rlGradientIn.setBackgroundColor(Color.parseColor(color));
        		rlGradientIn.addView(ivCover);
        		
        		LinearLayout llcLayout = new LinearLayout(context);
        		llcLayout.setOrientation(LinearLayout.VERTICAL);
        		int padding = CommonUtil.PixelFromDP(MainActivity.mContext, 14.85f);
        		llcLayout.setPadding(padding, 0, padding, 0);

        		 lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        		rlGradientIn.addView(llcLayout,lp);

       			ImageView preferred = new ImageView(context);
       			preferred.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
       			// Code "11" tiles always show the symbol icon; other tiles show the favourite icon
       			// only when mainPayMethodYn is "Y".
       			if(paySymbolCard){
                   preferred.setBackgroundResource(R.drawable.btn_ic_payment_symbol_ss);
                   preferred.setVisibility(View.VISIBLE);
       				
       			} else {
       			    preferred.setBackgroundResource(R.drawable.ic_favorite);
	                if(!"Y".equals(Utils.getString(myCard,"mainPayMethodYn"))) {
	                	preferred.setVisibility(View.GONE);
	                } else {
	                	preferred.setVisibility(View.VISIBLE);
	                }
       			}
       			llcLayout.addView(preferred);

        		
    			TextView nickName = new TextView(context);
    			String accountName = Utils.getString(myCard, "accountName");
    			if(!Utils.isEmpty(accountName)){
        			nickName.setText(accountName);
    			}
    			nickName.setTextAppearance(context,R.style.Text_ffffff_18);
    			nickName.setSingleLine();
    			nickName.setEllipsize(TextUtils.TruncateAt.END);
    			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    			llp.setMargins(0, CommonUtil.PixelFromDP(MainActivity.mContext, 6.6f), 0, CommonUtil.PixelFromDP(MainActivity.mContext, 2.64f));
    			nickName.setLayoutParams(llp);
    			llcLayout.addView(nickName);
    			
    			TextView cardName = new TextView(context);
       			String paymethodcd = Utils.getString(myCard, "payMethodCode");

                // Code "03" labels the tile from the vender in ApplicationBase.mInfo; a vender
                // other than S, K or L leaves the label empty. Other codes use paymentCorpName.
                if("03".equals(paymethodcd)){
                    String vender = ApplicationBase.mInfo.Vender;
                    
                    if("S".equals(vender)){
                    	cardName.setText(MainActivity.mContext.getString(R.string.sk));
                    } else if("K".equals(vender)){
                        cardName.setText(MainActivity.mContext.getString(R.string.ktf));
                    } else if("L".equals(vender)){
                        cardName.setText(MainActivity.mContext.getString(R.string.lgu_small));
                    }
                } else {
                    String name = Utils.getString(myCard, "paymentCorpName");
                    if(!Utils.isEmpty(name)){
                    	cardName.setText(name);
                    }
                }
    			
    			cardName.setTextAppearance(context,R.style.Text_ffffff_14);
    			cardName.setSingleLine();
    			cardName.setEllipsize(TextUtils.TruncateAt.END);
    			llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    			llp.setMargins(0, 0, 0, CommonUtil.PixelFromDP(MainActivity.mContext, 14.85f));
    			cardName.setLayoutParams(llp);
    			llcLayout.addView(cardName);


    			// Unpayable tiles get a translucent overlay and a close stamp on top of the card,
    			// matching the click listener, which ignores them.
    			if(!"Y".equals(payAbleYn)){
    				TextView viewHide = new TextView(context);
    				viewHide.setBackgroundColor(MainActivity.mContext.getResources().getColor(R.color.transparency_646464_80));

    		        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp.setMargins(5, 5, 5, 5);
                    
    				viewHide.setLayoutParams(lp);
    				viewHide.setGravity(Gravity.CENTER);
    				rlGradient.addView(viewHide);
    				
    				
    				ivStamp = new ImageView(context);
    				RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    			    rLp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

    					ivStamp.setBackgroundResource(R.drawable.card_close);
    					ivStamp.setLayoutParams(rLp);
    					rlGradient.addView(ivStamp);
    			}


    			// Tiles fade in one after another: position 3 starts 3 * 183 = 549 ms late and
    			// fades over 366 ms, while the names slide in from one width to the left over 666
    			// ms.
    			int interval = 183;
    			startViewAnimation(rlLayout, 366,interval*position);
    			Animation a = setTranslateAni(-1, 0, 0, 0, 666, false);
    			nickName.startAnimation(a);
    			a.setStartOffset(interval*position);
    			cardName.startAnimation(a);
    			a.setStartOffset(interval*position);
    			// The icon fades in over 1000 ms only when it is visible, with the same
    			// per-position delay.
    			if(preferred.getVisibility() == View.VISIBLE) 
    			    startViewAnimation(preferred, 1000,interval*position);
         	}
        	return rlLayout;
        }

/**
 * Loads the fade_in resource and overrides its duration and start offset; fillAfter is false, so
 * the view keeps no transformation once the animation ends.
 */
public void startViewAnimation(View v, int time, int startOffset){
    Animation a = AnimationUtils.loadAnimation(MainActivity.mContext, R.anim.fade_in);
    a.setDuration(time);
    a.setStartOffset(startOffset);
    a.setFillAfter(false);
    v.startAnimation(a);
}
	
    /**
     * Same as the seven-argument form with a start offset of 0.
     */
    public Animation setTranslateAni(float fromX, float toX, float fromY, float toY, long duration, boolean fillAfter){
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF,fromX,Animation.RELATIVE_TO_SELF,toX,Animation.RELATIVE_TO_SELF,fromY,Animation.RELATIVE_TO_SELF, toY);
        return setTranslateAni(fromX, toX, fromY, toY, duration, fillAfter,0);
    }

    /**
     * Offsets are fractions of the view's own size, so fromX -1 starts one full width to the left;
     * motion is linear.
     */
    public Animation setTranslateAni(float fromX, float toX, float fromY, float toY, long duration, boolean fillAfter, long offset){
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF,fromX,Animation.RELATIVE_TO_SELF,toX,Animation.RELATIVE_TO_SELF,fromY,Animation.RELATIVE_TO_SELF, toY);
        a.setStartOffset(offset);
        a.setDuration(duration);
        a.setFillAfter(fillAfter);
        a.setInterpolator(AnimationUtils.loadInterpolator(MainActivity.mContext,android.R.anim.linear_interpolator));
        return a;
    }
		
		/**
		 * Unlike itemsInPage, an index out of range throws here instead of giving an empty list.
		 */
		private Page getPage(int position) {
			return pages.get(position);
		}
		
		/**
		 * 아이템 List
		 * @param pageIndex 현재페이지
		 */
		private List<Map<String, Object>> itemsInPage(int pageIndex) {
			// A page index past the end gives an empty list, so itemCountInPage reports 0 for it.
			if (pages.size() > pageIndex) {
				return pages.get(pageIndex).getItems();
			} else {
				return Collections.emptyList();
			}
		}

		/**
		 * 아이템 정보
		 * @param page 현재페이지
		 * @param position 현재페이지 위치
		 */
		private Map<String, Object> getItem(int page, int position) {
			return itemsInPage(page).get(position);
		}

		@Override
		public boolean disableZoomAnimationsOnChangePage() {
			return false;
		}

		@Override
		public int pageCount() {
			return pages.size();
		}

		/**
		 * Two columns by three rows makes six per page, the same six used by getPageCnt and
		 * setItemPage.
		 */
		@Override
		public int columnCount() {
			return 2;
		}

		@Override
		public int rowCount() {
			return 3;
		}

		@Override
		public int itemCountInPage(int page) {
			return itemsInPage(page).size();
		}

		@Override
		public Object getItemAt(int page, int position) {
			return getPage(page).getItems().get(position);
		}

		@Override
        public boolean showRemoveDropZone() {
            return true;
        }

        @Override
        public int deleteDropZoneLocation() {
            return 2;
        }

        @Override
        public void printLayout() {
			for (Page page : pages) {
				for (Map<String, Object> item : page.getItems()) {
				}
			}
		}

		@Override
		public void deleteItem(int page, int position) {
			getPage(page).deleteItem(position);

		}

		@Override
		public void swapItems(int page, int startPosition, int endPosition) {
			getPage(page).swapItems(startPosition, endPosition);
			
		}

		@Override
		public void moveItemToPreviousPage(int currentPage, int position) {
			// Does nothing on the first page; moveItemToNextPage likewise does nothing on the last
			// page.
			int previousPage = currentPage - 1;
			if (previousPage >= 0) {
				Page curPage = getPage(currentPage);
				getPage(previousPage).addItem(curPage.removeItem(position));
			}
			
		}

		@Override
		public void moveItemToNextPage(int currentPage, int position) {
			int nextPage = currentPage + 1;
			if (nextPage < pageCount()) {
				Page curPage = getPage(currentPage);
				getPage(nextPage).addItem(curPage.removeItem(position));
			}
			
		}

		@Override
		public int getPageWidth(int currentPage) {
			
			return 0;
		}

		/**
		 * Called once from the constructor. It appends to pages, so a second call would duplicate
		 * every page. With 8 items, page 0 takes indexes 0 to 5 and page 1 takes 6 and 7, because
		 * the bound check skips slots past the end.
		 */
		public void setItemPage() {
			int itemCntPerPage = 6;
			int pageCnt = getPageCnt(getListCnt());

			for (int i = 0; i < pageCnt; i++) {
				Page pageItem = new Page();

				ArrayList<Map<String, Object>> addItem = new ArrayList<Map<String, Object>>();
				{
					for (int j = itemCntPerPage * i; j < itemCntPerPage * (i + 1); j++) {
						if (j < payMethodList.size()) {
							addItem.add(payMethodList.get(j));
						}
					}
				}
				pageItem.setItems(addItem);
				pages.add(pageItem);
			}
		}

	}
}
