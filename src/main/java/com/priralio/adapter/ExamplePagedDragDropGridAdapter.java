/*
 * Builds the tile data and views for a paged drag-and-drop grid of payment cards, two columns by
 * three rows. On construction, setItemPage reads the member number from Prefs and the static
 * payment method list on MainActivity, sizes the deck with getListCnt and getPageCnt, and fills
 * pages with item maps in chunks of six, which equals rowCount times columnCount. The grid then
 * asks pageCount, itemCountInPage and view for each cell, and view builds a card from the item
 * map's keys, attaching click handlers and staggered fade and slide animations. The move, swap and
 * delete callbacks edit that same pages list in place.
 */
package com.priralio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

import com.google.zxing.Generator;
import com.priralio.AsyncProcess.MCashReceiptsPreCheckProc;
import com.priralio.constructures.Page;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMTab1;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamplePagedDragDropGridAdapter implements PagedDragDropGridAdapter {

	/**
	 * Used to build every view and to resolve tile titles, so it must be set before setItemPage
	 * runs.
	 */
	public Activity context;
	/**
	 * Pages are built right here from the current Prefs and MainActivity.mPayMethodList. Nothing
	 * refreshes them later, and calling setItemPage again appends to pages rather than replacing
	 * it.
	 */
	public ExamplePagedDragDropGridAdapter(Activity context, boolean showRemove) {
		// Assigned first because setItemPage reads string resources through context.
		this.context = context;

		setItemPage();
	}

	public ExamplePagedDragDropGridAdapter(Activity context) {
		this.context = context;

		setItemPage();
	}

	//DataProvider에 해당
	public List<Page> pages = new ArrayList<Page>();
	public PagedDragDropGrid gridview;
    /**
     * Each page i covers global slots 6i to 6i+5. A slot becomes a fixed tile (interpreter, stamp,
     * app name or add-cash-receipt) or one entry from the payment method list, and slots at or
     * past the tile count add nothing.
     */
    public void setItemPage(){

    	// This is the total tile count, fixed tiles included, not the number of payment methods.
    	int paymentSize = getListCnt();
    	int paySize = getPaySize();
		// Ceiling of tiles over six, e.g. 5 tiles give 1 page and 8 give 2.
		int pageCnt = getPageCnt(paymentSize);
		String user = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

		for(int i=0; i < pageCnt; i++) {
			int start = i*6;
			Page fp = new Page();

			// With no methods, getListCnt returns 3 or 4, so this branch fills a single page.
			if(paySize == 0){
				List<Map<String, Object>> initMap = new ArrayList<Map<String, Object>>();

				Map<String, Object> item = new HashMap<String, Object>();
				item.put("colorInfo", "c41919"); // default
				item.put("accountName", context.getString(R.string.merchants_interpreter));
				initMap.add(item);

				// The stamp tile appears only when a member number is stored.
				if(!Utils.isEmpty(user)){
					item = new HashMap<String, Object>();
					item.put("colorInfo", "1989c2"); // default
					item.put("accountName", context.getString(R.string.main_grid_view_stamp_title));
					initMap.add(item);
				}

				item = new HashMap<String, Object>();
				item.put("colorInfo", "c41919"); // default
				item.put("accountName", context.getString(R.string.app_name));
				initMap.add(item);

				item = new HashMap<String, Object>();
				// customIsInfo "Y" marks the tile whose click starts the add-cash-receipt flow in
				// view.
				item.put("customIsInfo", "Y"); // default
				item.put("colorInfo", "d0a64c"); // default
				item.put("accountName", context.getString(R.string.cash_add_nick_name));
				initMap.add(item);

				fp.setItems(initMap);
			}else{
				//6개 단위로 쪼개야 함.
				List<Map<String, Object>> payItemInfo = new ArrayList<Map<String, Object>>();
				// j is the slot index across all pages, so only the last page can end up with
				// fewer than six items.
				for(int j=start; j < (i+1)*6; j++) {
					Map<String, Object> pay = null;
					// Slots 0 and 1 are always the interpreter and stamp tiles when any method
					// exists.
					if(j == 0) {
						pay = new HashMap<String, Object>();
						pay.put("colorInfo", "c41919"); // default
						pay.put("accountName", context.getString(R.string.merchants_interpreter));
						payItemInfo.add(pay);
						continue;
					} else if(j == 1) {
						pay = new HashMap<String, Object>();
						pay.put("colorInfo", "1989c2"); // default
						pay.put("accountName", context.getString(R.string.main_grid_view_stamp_title));
						payItemInfo.add(pay);
						continue;
					}
					else if(!Utils.isExistCashReceipts(MainActivity.mPayMethodList) && (j == paymentSize-1))
					{
						// Without a cash receipt, the final slot (paymentSize-1) is the add tile.
						pay = new HashMap<String, Object>();
						pay.put("customIsInfo", "Y"); // default
						pay.put("colorInfo", "d0a64c"); // default
						pay.put("accountName", context.getString(R.string.cash_add_nick_name));
						payItemInfo.add(pay);
						continue;
					}
					else
					{
						// When the only method is a cash receipt, slot 2 gets the app-name tile,
						// which shifts that method to slot 3.
						if(Utils.isExistCashReceipts(MainActivity.mPayMethodList) && (paySize == 1) && (j == 2))
						{
							pay = new HashMap<String, Object>();
							pay.put("colorInfo", "c41919"); // default
							pay.put("accountName", context.getString(R.string.app_name));
							payItemInfo.add(pay);
							continue;
						}
					}

					// Example: two methods, no cash receipt, member set: paymentSize is 5. Slots 2
					// and 3 take get(0) and get(1), slot 4 is the add tile, and slot 5 adds
					// nothing.
					if(j < paymentSize)
					{
						// Example: one cash-receipt method: paymentSize is 4, slot 2 is the app
						// tile, and slot 3 takes get(3-3), the receipt.
						if (Utils.isExistCashReceipts(MainActivity.mPayMethodList) && (paySize == 1))
							pay = MainActivity.mPayMethodList.get(j - 3);
						else
							pay = MainActivity.mPayMethodList.get(j - 2);

						// The map from the shared list is added by reference, so writes made in
						// view land in MainActivity.mPayMethodList too.
						payItemInfo.add(pay);
					}
				}
				fp.setItems(payItemInfo);
			}

			// Pages are only appended, never cleared.
			pages.add(fp);
		}
    }

    private void nextMove(final int newPage) {

    }

	@Override
	public int pageCount() {
		// Every call from the grid reads this live list, so moves and deletes show up immediately.
		return pages.size();
	}

	@Override
	public int itemCountInPage(int pageNumber) {
		return itemsInPage(pageNumber).size();
	}

	@Override
	public int rowCount() {
		// Three rows by two columns gives the six items per page that setItemPage and getPageCnt
		// chunk by.
		return 3;
	}

	@Override
	public int columnCount() {
		return 2;
	}

	@Override
	@SuppressWarnings("deprecation")
	public View view(int page, int index) {

		// All sizes below are in pixels taken from the full screen metrics.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		//PagedDragDropGrid Layout
		RelativeLayout rootLayout = new RelativeLayout(context);

		// Each cell is half the screen wide, one per column.
		RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
				metrics.widthPixels/2, LayoutParams.MATCH_PARENT);

		rootLayout.setLayoutParams(rlParam);

		Map<String, Object> item = getItem(page, index);

		//plan -> item
		RelativeLayout shadowLayout = new RelativeLayout(context);
		boolean softkeyYn = CommonUtil.isSoftkeyYn(MainActivity.mContext);
		// Scales a 1080-wide design, e.g. a 1080 px screen gives 396 and a 720 px screen gives
		// 264.
		int cardWidth = width * 396 / 1080;
		int cardHeight;
		int marginBottom;
		// With soft keys, height scales from 366/1080 of screen height (1920 gives 650). Otherwise
		// the card is square, with a 45 px bottom margin at 1920.
		if(softkeyYn){
			cardHeight = height * 366 / 1080;
			marginBottom = height * 27 / 1920;
		} else {
			marginBottom = height * 45 / 1920;
			cardHeight = cardWidth;
		}
		rlParam = new RelativeLayout.LayoutParams(cardWidth, cardHeight);

		// Even indices align to their cell's right edge and odd ones to the left, each with a
		// 25/1080-width side margin.
		if(index%2 == 0){
			//right
			rlParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlParam.setMargins(0, 0, width * 25 / 1080, marginBottom);
		} else {
			//left
			rlParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rlParam.setMargins(width * 25 / 1080, 0, 0, marginBottom);
		}
		rootLayout.addView(shadowLayout, rlParam);

		//shadow
		ImageView layoutShadow =  new ImageView(context);
		// Gallery.LayoutParams serves only as plain match-parent params here.
		layoutShadow.setLayoutParams(new Gallery.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layoutShadow.setBackgroundResource(R.drawable.card_shadow);
		shadowLayout.addView(layoutShadow);

		//item backGround
		RelativeLayout layoutBackGround = new RelativeLayout(context);

		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The inset keeps the card_shadow image visible around the coloured background.
		int marginBase = CommonUtil.PixelFromDP(MainActivity.mContext,3.5f);
		int marginTop = CommonUtil.PixelFromDP(MainActivity.mContext,2.2f);
		layoutParam.setMargins(marginBase, marginTop, marginBase, marginBase);
		layoutBackGround.setLayoutParams(layoutParam);

		shadowLayout.addView(layoutBackGround);

		String title = Utils.getString(item, "accountName");
		// The stamp card is chosen by comparing the displayed title text, so any item whose
		// accountName equals that string gets the two-panel card.
		if(title.equals(context.getString(R.string.main_grid_view_stamp_title))) {
			//call -> stamp
			LinearLayout callCatalogLayout = new LinearLayout(context);

			LinearLayout.LayoutParams callCatalogParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// marginTop is reused as the bottom margin of both panel labels.
			marginBase = CommonUtil.PixelFromDP(MainActivity.mContext, 14.85f);
			marginTop = CommonUtil.PixelFromDP(MainActivity.mContext, 14.85f);
			callCatalogLayout.setLayoutParams(callCatalogParam);
			callCatalogLayout.setOrientation(LinearLayout.VERTICAL);

			callCatalogParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			callCatalogParam.setMargins(0, 0, 0, marginTop);

			//call catalog
			LinearLayout.LayoutParams catalogParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
			// Both panels use weight 1 in a vertical layout, so each takes half the card height.
			LinearLayout callCatalog = new LinearLayout(context);
			callCatalog.setLayoutParams(catalogParam);
			callCatalog.setBackgroundColor(Color.parseColor("#1989c2"));
			callCatalog.setPadding(marginBase, 0, marginBase, 0);
			TextView catalogText = new TextView(context);
			catalogText.setText(context.getString(R.string.main_grid_view_cooldeal_title));
			catalogText.setTextAppearance(context, R.style.Text_ffffff_18);
			catalogText.setSingleLine();
			catalogText.setEllipsize(TruncateAt.END);
			catalogText.setGravity(Gravity.BOTTOM);
			catalogText.setLayoutParams(callCatalogParam);
			callCatalog.addView(catalogText);
			//call stamp
			LinearLayout.LayoutParams stampParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
			LinearLayout callStamp = new LinearLayout(context);
			callStamp.setLayoutParams(stampParam);
			callStamp.setBackgroundColor(Color.parseColor("#6e19c0"));
			callStamp.setPadding(marginBase, 0, marginBase, 0);
			TextView stampText = new TextView(context);
			stampText.setText(context.getString(R.string.main_grid_view_stamp_title));
			stampText.setTextAppearance(context, R.style.Text_ffffff_18);
			stampText.setSingleLine();
			stampText.setEllipsize(TruncateAt.END);
			stampText.setGravity(Gravity.BOTTOM);
			stampText.setLayoutParams(callCatalogParam);
			callStamp.addView(stampText);

			callCatalog.setOnClickListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					//◀ Tab Fragment View ◀
					FMTab1 tab1 = (FMTab1)((FragmentActivity)MainActivity.mContext).getSupportFragmentManager().findFragmentByTag("tab1");
					tab1.changeViewMode(true);

					BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, "catalog_menu", null, false);
				}
			});

			callStamp.setOnClickListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, "stamp_main", null, false);
				}
			});

			callCatalogLayout.addView(callCatalog);
			callCatalogLayout.addView(callStamp);

			layoutBackGround.addView(callCatalogLayout);

			// Staggers cards by index, e.g. index 0 starts at once and index 3 after 549 ms.
			int delayVal = index * 183;

			startViewAnimation(rootLayout, 366, delayVal);

			// -1.0 relative to self starts each label one own width to the left and slides it into
			// place over 666 ms. Both labels share this single Animation instance.
			Animation tvAni = setTranslateAni(-1.0f, 0, 0, 0, 666L, false);
			stampText.startAnimation(tvAni);
			tvAni.setStartOffset(delayVal);
			catalogText.startAnimation(tvAni);
			tvAni.setStartOffset(delayVal);

		} else {
			//pay
			getPaySize();
			//custom receipt flag check
			String customIsInfo = Utils.getString(item, "customIsInfo");
			// Only the add-cash-receipt tile carries "Y"; every other pay card just logs its
			// position on click.
			if(customIsInfo.equals("Y")){
				shadowLayout.setOnClickListener(new OneShotClickListener() {
					@Override
					public void onClicked(View v) {
						Bundle b = new Bundle();
						b.putBoolean("isAfterAddCashR", true);
						// JoinCheck gates the pre-check network call, and the bundle flags that
						// the check is for adding a cash receipt.
						if(BaseFragment.JoinCheck(MainActivity.mContext, ((FragmentActivity)MainActivity.mContext).getSupportFragmentManager(), b))
							// 현금영수증 추가하기 PreCheck Network
							new MCashReceiptsPreCheckProc(null).execute();
					}
				});
			}
			else {
				shadowLayout.setOnClickListener(new OneShotClickListener() {
					@Override
					public void onClicked(View v) {
						Logger.d("grid_debug", "page : [" + page + "] , index : [" + index + "]");
					}
				});
			}

			//item background img
			ImageView backGroundImg = new ImageView(context);
			backGroundImg.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			String color = Utils.getString(item, "colorInfo");
			// colorInfo is stored without '#', e.g. "1989c2" becomes "#1989c2". When it is empty,
			// the default is written back into the item map.
			if(!Utils.isEmpty(color)){
				color = "#" + color;
			} else {
				color = "#c41919";
				item.put("colorInfo", "c41919");
			}

			layoutBackGround.setBackgroundColor(Color.parseColor(color));

			layoutBackGround.addView(backGroundImg);

			//Text layout (Linear)
			LinearLayout textLayout = new LinearLayout(context);
			textLayout.setOrientation(LinearLayout.VERTICAL);
			marginBase = CommonUtil.PixelFromDP(MainActivity.mContext, 14.85f);
			textLayout.setPadding(marginBase, 0, marginBase, 0);
			// The text block is pinned to the card's bottom edge.
			RelativeLayout.LayoutParams layoutTextParam = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			layoutTextParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutBackGround.addView(textLayout, layoutTextParam);
			//item defualt img
			ImageView defaultImg = new ImageView(context);
			defaultImg.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			String payMethodCode = Utils.getString(item, "payMethodCode");
			// Code "11" always shows the symbol icon. Other codes show the favourite icon only
			// when mainPayMethodYn is "Y", and that visibility later decides the icon's fade-in.
			if("11".equals(payMethodCode)){
				defaultImg.setBackgroundResource(R.drawable.btn_ic_payment_symbol_ss);
				defaultImg.setVisibility(View.VISIBLE);
			} else {
				defaultImg.setBackgroundResource(R.drawable.ic_favorite);
				String mainYn = Utils.getString(item, "mainPayMethodYn");

				if("Y".equals(mainYn)){
					defaultImg.setVisibility(View.VISIBLE);
				} else {
					defaultImg.setVisibility(View.GONE);
				}
			}
			textLayout.addView(defaultImg);

			//SubTitle text view
			TextView tvSubTitle = new TextView(context);
			// The subtitle shows accountName, and the title below it shows the corporation name or
			// carrier.
			String corpName = Utils.getString(item, "accountName");

			if(!Utils.isEmpty(corpName))
				tvSubTitle.setText(corpName);

			tvSubTitle.setTextAppearance(context, R.style.Text_ffffff_18);
			tvSubTitle.setSingleLine();
			tvSubTitle.setEllipsize(TruncateAt.END);
			LinearLayout.LayoutParams title_param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			title_param.setMargins(
					0,
					CommonUtil.PixelFromDP(MainActivity.mContext, 6.6f),
					0,
					CommonUtil.PixelFromDP(MainActivity.mContext, 2.64f));

			tvSubTitle.setLayoutParams(title_param);
			textLayout.addView(tvSubTitle);

			//Title text view
			TextView tvTitle = new TextView(context);
			// For code "03", the title comes from the vendor letter S, K or L; any other letter
			// leaves it blank.
			if ("03".equals(payMethodCode)) {
				if ("S".equals(ApplicationBase.mInfo.Vender)) {
					tvTitle.setText(MainActivity.mContext.getString(R.string.sk));
				} else if ("K".equals(ApplicationBase.mInfo.Vender)) {
					tvTitle.setText(MainActivity.mContext.getString(R.string.ktf));
				} else if ("L".equals(ApplicationBase.mInfo.Vender)) {
					tvTitle.setText(MainActivity.mContext.getString(R.string.lgu_small));
				}
			} else {
				String paymentType = Utils.getString(item, "paymentCorpName");
				if (!Utils.isEmpty(paymentType))
					tvTitle.setText(paymentType);
			}
			tvTitle.setTextAppearance(context, R.style.Text_ffffff_14);
			tvTitle.setSingleLine();
			tvTitle.setEllipsize(TruncateAt.END);

			title_param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			title_param.setMargins(0, 0, 0, CommonUtil.PixelFromDP(MainActivity.mContext, 14.85f));
			tvTitle.setLayoutParams(title_param);
			textLayout.addView(tvTitle);

			// 현금영수증 바코드를 카드에 표시
			if("05".equals(payMethodCode))
			{
				// For code "05", a barcode view is inflated and laid over the card. Any exception
				// while building it leaves the card without a barcode.
				try
				{
					LayoutInflater inflater = (LayoutInflater)MainActivity.mContext.getSystemService
							(Context.LAYOUT_INFLATER_SERVICE);
					// It is inflated without a parent, so its width is set to the card width
					// explicitly.
					final View roots = inflater.inflate(R.layout.item_receipts_bardcord, null, false);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							cardWidth,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					roots.setLayoutParams(params);

					final ImageView iv = (ImageView) roots.findViewById(R.id.mf_iv_barcode);
					LinearLayout mAlBarcode = (LinearLayout) roots.findViewById(R.id.mf_ll_barcode_sub_main);

					mAlBarcode.setOnClickListener(new OneShotClickListener() {
						@Override
						public void onClicked(View v) {
							//cash receipts barcode page 이동.
							Bundle b = new Bundle();
							// cardNo is read from the item at click time and passed to the detail
							// screen.
							b.putString("BarCodeNum", Utils.getString(item,"cardNo"));
							BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "cash_receipts_detail", b);
						}
					});


					// 바코드 자동 생성
					iv.getViewTreeObserver().addOnGlobalLayoutListener
							(new ViewTreeObserver.OnGlobalLayoutListener() {
								// Generation waits for layout so that iv has a real width and
								// height to size the bitmap.
								@Override
								public void onGlobalLayout() {

									// Runs 100 ms after layout and draws nothing when cardNo is
									// empty.
									iv.postDelayed(new Runnable() {
										@Override
										public void run() {

											String barcodeString = Utils.getString(item,"cardNo");
											if (!Utils
													.isEmpty(barcodeString)) {
												Bitmap bitmap = Generator
														.BarCode(
																barcodeString,
																iv.getWidth(),
																iv.getHeight()
														);
												iv.setImageBitmap(bitmap);
											}
										}
									}, 100);

									// Removed on the first layout pass, so the barcode is
									// generated once per view.
									iv.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);

								}
							});
					shadowLayout.addView(roots);
				}
				catch (Exception e) {

				}
			}
			// The interpreter tile hides the subtitle and shows its accountName as the title in
			// the larger style.
			if(title.equals(context.getString(R.string.merchants_interpreter))){
				tvSubTitle.setVisibility(View.GONE);
				tvTitle.setTextAppearance(context, R.style.Text_ffffff_18);
				tvTitle.setText(title);
			}
			int delayVal = index * 183;

			//item._ani
			startViewAnimation(rootLayout, 366, delayVal);

			//text ani
			Animation tvAni = setTranslateAni(-1.0f, 0, 0, 0, 666L, false);
			tvSubTitle.startAnimation(tvAni);
			tvAni.setStartOffset(delayVal);
			tvTitle.startAnimation(tvAni);
			tvAni.setStartOffset(delayVal);

			// Only a visible icon fades in, over 1000 ms with the card's delay.
			if(defaultImg.getVisibility() == View.VISIBLE){
				Animation ani = AnimationUtils.loadAnimation(
						MainActivity.mContext, R.anim.fade_in);

				ani.setDuration((long) 1000);
				ani.setStartOffset(delayVal);
				ani.setFillAfter(false);

				defaultImg.startAnimation(ani);
			}
		}

		return rootLayout;
	}
	/**
	 * ani Utill
	 * */
	//1.animate
	public Animation setTranslateAni(float startXDelta, float endXDelta, float startYDelta, float endYDelta, long duration, boolean fillAfter){
		Animation translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				startXDelta, Animation.RELATIVE_TO_SELF, endXDelta,
				Animation.RELATIVE_TO_SELF, startYDelta, Animation.RELATIVE_TO_SELF,
				endYDelta);
		// Delegates to the seven-argument overload with a zero start offset.
		return setTranslateAni(startXDelta, endXDelta, startYDelta,endYDelta, duration, fillAfter, 0);
	}
	//2.animate
	public Animation setTranslateAni(float startXDelta, float endXDelta, float startYDelta,
									 float endYDelta, long duration, boolean fillAfter, long offset){
		// Deltas are fractions of the view's own size, e.g. -1.0 on X means one full width to the
		// left.
		Animation translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				startXDelta, Animation.RELATIVE_TO_SELF, endXDelta,
				Animation.RELATIVE_TO_SELF, startYDelta, Animation.RELATIVE_TO_SELF,
				endYDelta);
		translateAni.setStartOffset(offset);
		translateAni.setDuration(duration);
		translateAni.setFillAfter(fillAfter);
		// Linear interpolation gives a constant slide speed.
		translateAni.setInterpolator(AnimationUtils.loadInterpolator(MainActivity.mContext, android.R.anim.linear_interpolator));

		return translateAni;
	}

	//3.animate
	public void startViewAnimation(View v, int duration, int offsetTime) {
		// Loads the fade_in resource and overrides its duration and offset. fillAfter false lets
		// the view return to its own state afterwards.
		Animation ani = AnimationUtils.loadAnimation(
				MainActivity.mContext, R.anim.fade_in);

		ani.setDuration((long) duration);
		ani.setStartOffset(offsetTime);
		ani.setFillAfter(false);

		v.startAnimation(ani);
	}
	/**
	 * ================ ANIMATION END ================
	 * */
	public int getPageCnt(int cnt){
		// Ceiling division by six, e.g. 7 gives 1 remainder 1, so 2 pages; 12 gives 2; 0 gives 0.
		int size = 6;
		int remainder = 0;
		int pageCnt = 0;

		remainder = cnt%size;
		pageCnt = cnt/size;
		return (remainder != 0) ? pageCnt+1 : pageCnt;
	}

	/**
	 * Counts tiles: fixed tiles plus methods, with the app-name and add tiles depending on whether
	 * a cash receipt is present.
	 */
	public int getListCnt() {
		int listCnt = 0;

		String user = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		boolean customDefault = Utils.isEmpty(user);
		if(customDefault) {
			// Without a member number, the count is 3 whatever the method list holds.
			listCnt = 3;
		} else {
			listCnt = 4;

			if (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() > 0)
			{
				// One method: a cash receipt gives 5 and then 4 after the decrement below; any
				// other method gives 4.
				if(MainActivity.mPayMethodList.size() == 1)
				{
					boolean bFindexistCashreceipts = Utils.isExistCashReceipts(MainActivity.mPayMethodList);
					if(bFindexistCashreceipts)
						listCnt = (MainActivity.mPayMethodList.size() + 4);
					else
						listCnt = (MainActivity.mPayMethodList.size() + 3);
				}
				else
					listCnt = (MainActivity.mPayMethodList.size() + 3);

				// Example: three methods including a cash receipt give 6-1, so 5 tiles.
				if(Utils.isExistCashReceipts(MainActivity.mPayMethodList))
					listCnt--;
			}

		}

		return listCnt;
	}

	public int getPaySize(){
		int size = 0;
		// Returns 0 for both a null and an empty list.
		if(MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() > 0)
			size = MainActivity.mPayMethodList.size();
		return size;
	}

	private List<Map<String, Object>> itemsInPage(int page) {

		// A page past the end yields an empty list, so itemCountInPage returns 0 for it.
		return (pages.size() > page) ? (pages.get(page).getItems()) : Collections
				.<Map<String, Object>> emptyList();
	}

	private java.util.Map<String, Object> getItem(int page, int index) {
		final List<Map<String, Object>> itemsInPage = itemsInPage(page);

		// index must lie within the page, or List.get throws.
		return itemsInPage.get(index);
	}

	@Override
	public int deleteDropZoneLocation() {
		return 2;
	}

	@Override
	public boolean showRemoveDropZone() {

		return true;
	}

	@Override
	public void moveItemToNextPage(int fromPageNumber, int itemIndex) {
		// On the last page this does nothing. Otherwise the item is appended to the next page's
		// end, which can leave it holding more than six.
		if (fromPageNumber + 1 < pageCount()) {
			final Page fromPage = getPage(fromPageNumber);
			final Page toPage = getPage(fromPageNumber + 1);

			toPage.addItem(fromPage.removeItem(itemIndex));
		}
	}

	@Override
	public void moveItemToPreviousPage(int fromPageNumber, int itemIndex) {
		// On the first page this does nothing; otherwise the item is appended to the previous
		// page.
		if (fromPageNumber - 1 >= 0) {
			final Page fromPage = getPage(fromPageNumber);
			final Page toPage = getPage(fromPageNumber - 1);

			toPage.addItem(fromPage.removeItem(itemIndex));
		}
	}

	@Override
	public void swapItems(int pageNumber, int indexFrom, int indexTo) {
		final Page fromPage = getPage(pageNumber);

		// Both indices refer to the same page and are passed straight to Page.swapItems.
		fromPage.swapItems(indexFrom, indexTo);
	}

	@Override
	public void printLayout() {
		for (Page page : pages) {
			for (Map<String, Object> item : page.getItems()) {

			}
		}
	}

	@Override
	public void deleteItem(int pageNumber, int index) {
		final Page page = getPage(pageNumber);

		// Deletes from the live page, so the next pageCount or itemCountInPage call reflects it.
		page.deleteItem(index);
	}

	@Override
	public Object getItemAt(int page, int index) {
		// Unlike itemsInPage, this has no range check, so a bad page or index throws.
		return getPage(page).getItems().get(index);
	}

	@Override
	public boolean disableZoomAnimationsOnChangePage() {
		return false;
	}

	@Override
	public int getPageWidth(int page) {

		return 0;
	}

	private Page getPage(int page) {

		return pages.get(page);
	}
}
