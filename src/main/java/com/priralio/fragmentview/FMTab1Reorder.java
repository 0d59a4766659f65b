/*
 * Shows each saved payment method as a card in a horizontal strip, with its logo, colour and
 * recent payments, and lets the user long-press and drag cards to change their order. Cards are
 * built from the shared MainActivity.mPayMethodList, and each card's tag holds its payMethodSeq.
 * The end button reads the on-screen order back from those tags and posts it with
 * PaymentApi.updatePayMethodList. On success saveHandler fetches the list again, and
 * payListHandler stores it, refreshes the "tab1" fragment and closes this screen. Touching the
 * root layout also closes it, and onDestroyView resets the tab1 pager state.
 */
package com.priralio.fragmentview;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.Generator;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.Constants;
import com.priralio.utils.G5NViewControl;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class FMTab1Reorder extends BaseFragment {
	/**
	 * Created in onCreate from MainActivity.mContext and used by initView to inflate every card
	 * and history row; onCreateView's parameter of the same name shadows it there.
	 */
	public LayoutInflater inflater;
	public HorizontalScrollView scrollView;
	public LinearLayout main;
	
	/**
	 * These view fields are reassigned for each card inside initView's loop, so afterwards they
	 * point at the last card's views only.
	 */
	public LinearLayout historyLayout, paymentLayout;
	public TextView emptyHistoryView, paymentNameView, cardNameView, dateView, prodNameView, priceView;
	public ImageView cardLogoView, mainPayIcon;

	/**
	 * Holds the response map most recently parsed by either saveHandler or payListHandler.
	 */
	public Map<String, Object> result;
	
	public Button endButton;
	public TextView subtitleView, subtitle2View;
	public GestureDetector mGestureDetector;
	public RelativeLayout contentLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = LayoutInflater.from(MainActivity.mContext);
	}
	/**
	 * Returns 0 when the shared list is null or empty, so initView then builds no cards and
	 * allocates zero-length arrays.
	 */
	public int getPaySize()
	{
		int _size = 0;
		if ( MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() > 0)
			_size = MainActivity.mPayMethodList.size();
		
		return _size;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View layout = inflater.inflate(R.layout.fm_payment_reorder, container, false);
		// A touch anywhere on the root layout that no child consumes pops this fragment, and
		// returning true consumes the event.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popBackStackWithRetry();
				return true;
			}
		});
		scrollView = (HorizontalScrollView) layout.findViewById(R.id.hs);
		main = (LinearLayout) layout.findViewById(R.id.main);
		
		Utils.settingDisplaySetting(MainActivity.mContext);

		subtitleView = (TextView) layout.findViewById(R.id.subtitle);
		subtitle2View = (TextView) layout.findViewById(R.id.subtitle2);

		endButton = (Button) layout.findViewById(R.id.btn_end);
		// Sends the current card order as a JSON array together with the stored MEMBER_NUM, or ""
		// if none is stored; saveHandler receives the reply.
		endButton.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				List<Map<String,Object>> modList = setPayMethodList();
				String jObj = CommonUtil.getJsonArray(modList);
				PaymentApi.updatePayMethodList(MainActivity.mContext,  Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), jObj, saveHandler);
			}

		});
		
		// The cards must exist before the end button can read their order, and initView starts
		// each card's own staggered fade.
		initView();
		
		// Both subtitles slide up from two of their own heights below into place while fading in
		// over 600 ms; the second starts 66 ms later.
		startBottomAni(subtitleView, 2f, 0f, 600, 0);
		startBottomAni(subtitle2View, 2f, 0f, 600, 66);
		startViewAnimation(endButton, 666, 0);

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Runs when the view is torn down, whether by touch, by a successful save or by normal
		// navigation, so the tab1 pager goes back to state 0 each time.
		FragmentActivity mFActivity = MainActivity.mContext;
		if (mFActivity != null) {
			FMTab1 tabMF = (FMTab1)mFActivity.getSupportFragmentManager().findFragmentByTag("tab1");
			if(tabMF!=null){
				tabMF.setPagerState(0);
			}
		}

	}
	
	/**
	 * Inflates one card per entry of MainActivity.mPayMethodList, in list order, and adds it to
	 * main. Entries may be changed here, since a missing colorInfo is filled in. The arrays
	 * allocated first share the card count with the later drag logic.
	 */
	private void initView() {

		int _count = getPaySize();
		
		mDrapView = new View[_count];
		mDrowViewIdx = new int[_count];
		moveIcons = new ImageView[_count];
		
		ImageView[] barcode = new ImageView[_count];
		LinearLayout[] barLayout = new LinearLayout[_count];
		
		for (int i = 0; i < _count; i++) {
			final int index = i;
			final Map<String,Object> payMethod = MainActivity.mPayMethodList.get(i);
			final View drapView = inflater.inflate(R.layout.list_reorder_mf, null);
			contentLayout = (RelativeLayout)drapView.findViewById(R.id.content);
			paymentLayout = (LinearLayout)drapView.findViewById(R.id.payment_layout);
			mainPayIcon = (ImageView)drapView.findViewById(R.id.icon_mainpay);
			paymentNameView = (TextView)drapView.findViewById(R.id.payment_name);
			cardNameView = (TextView)drapView.findViewById(R.id.card_name);
			emptyHistoryView = (TextView)drapView.findViewById(R.id.empty_historyList);
			historyLayout = (LinearLayout)drapView.findViewById(R.id.no_empty_historyList);
			moveIcons[i] = (ImageView)drapView.findViewById(R.id.move_icon);
			// The tag keeps the card's original position, which is independent of later
			// reordering.
			moveIcons[i].setTag(i);
			
			mDrapView[i] = drapView;
			mDrowViewIdx[i] = i;
			
			barcode[i] = (ImageView)drapView.findViewById(R.id.reorder_iv_barcode);
			barLayout[i] = (LinearLayout)drapView.findViewById(R.id.reorder_ll_barcode);
			barLayout[i].setVisibility(View.GONE);
			
			String payMethodSeq = Utils.getString(payMethod, "payMethodSeq");
			// setPayMethodList reads this tag back to map each on-screen card to its entry, so
			// every card needs a non-null payMethodSeq.
			drapView.setTag(payMethodSeq);

			String payMethodCode = Utils.getString(payMethod, "payMethodCode");
			// Code "11" gets a fixed 19.8 dp square icon; code "05" shows a barcode instead of the
			// icon; all other codes show the icon only when mainPayMethodYn is "Y".
			if("11".equals(payMethodCode))
			{
				LinearLayout.LayoutParams myLayoutParams = new LinearLayout.LayoutParams(CommonUtil.PixelFromDP(MainActivity.mContext, (float) 19.8), CommonUtil.PixelFromDP(MainActivity.mContext, (float) 19.8));
				mainPayIcon.setLayoutParams(myLayoutParams);
				mainPayIcon.setBackgroundResource(R.drawable.btn_ic_payment_symbol_ss);
				mainPayIcon.setVisibility(View.VISIBLE);
			}
			else if("05".equals(payMethodCode)){

				barLayout[i].setVisibility(View.VISIBLE);
				mainPayIcon.setVisibility(View.GONE);
				emptyHistoryView.setText(MainActivity.mContext.getString(R.string.cash_history_empty));

				// The barcode bitmap needs the ImageView's real width and height, which are known
				// only after layout, so generation waits for the first global layout.
				barcode[i].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override

					public void onGlobalLayout() {
						String barCodeStr = Utils.getString(payMethod, "cardNo");
						if (!Utils.isEmpty(barCodeStr)) {
							Bitmap bmpBarcode = Generator.BarCode(barCodeStr, barcode[index].getWidth(), barcode[index].getHeight());
							barcode[index].setImageBitmap(bmpBarcode);
							
						}

						// Removing the listener after its first call keeps the bitmap from being
						// rebuilt on every later layout pass.
						barcode[index].getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
				
			}else{

				String mainPayYn = Utils.getString(payMethod, "mainPayMethodYn");
				if(!"Y".equals(mainPayYn)){
					mainPayIcon.setVisibility(View.GONE);
				}else{
					mainPayIcon.setVisibility(View.VISIBLE);
				}
			}
			
			String accountName = Utils.getString(payMethod, "accountName");
			if (!Utils.isEmpty(accountName)) {
			paymentNameView.setText(accountName); }
		
			// For code "03" the card name comes from ApplicationBase.mInfo.Vender; any value other
			// than S, K or L leaves the inflated default text.
			if("03".equals(payMethodCode)){
				String vender = ApplicationBase.mInfo.Vender;
				if("S".equals(vender)){
					cardNameView.setText(MainActivity.mContext.getString(R.string.sk));
				}else if("K".equals(vender)){
					cardNameView.setText(MainActivity.mContext.getString(R.string.ktf));
				}else if("L".equals(vender)){
					cardNameView.setText(MainActivity.mContext.getString(R.string.lgu_small));
				}
			}else{
				String paymentCorpName = Utils.getString(payMethod, "paymentCorpName");
				if (!Utils.isEmpty(paymentCorpName)) {
					cardNameView.setText(paymentCorpName);
				}
			}
			
			String colorVal = Utils.getString(payMethod, "colorInfo");
			if(!Utils.isEmpty(colorVal)){
				contentLayout.setBackgroundColor(Color.parseColor(("#" + colorVal)));
			}else{
				// The fallback colour is also written into the shared map, so later readers of
				// this entry see the same value.
				String basicColor = "c41919";
				payMethod.put("colorInfo", basicColor);
				contentLayout.setBackgroundColor(Color.parseColor("#" + basicColor));
			}

			DisplayMetrics displaymetrics = new DisplayMetrics();
			MainActivity.mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int NewDensty = displaymetrics.densityDpi;

			cardLogoView = new ImageView(MainActivity.mContext);
			RelativeLayout cardLogoLayout = (RelativeLayout)drapView.findViewById(R.id.card_logo_layout);
			RelativeLayout.LayoutParams logoLayoutParams;
			boolean isSimplePayment = false;
			if("03".equals(payMethodCode)){
				isSimplePayment = true;
			}
			
			// Logo size depends on density and code: "03" logos are 8.42 dp squares, and others
			// are 33.68 by 8.42 dp, or 53.888 by 13.472 dp on large screens at non-high densities.
			if(NewDensty == DisplayMetrics.DENSITY_HIGH){
				if(isSimplePayment){
					logoLayoutParams = new RelativeLayout.LayoutParams(CommonUtil.PixelFromDP(MainActivity.mContext, (float) 8.42), CommonUtil.PixelFromDP(MainActivity.mContext, (float) 8.42));
					cardLogoView.setLayoutParams(logoLayoutParams);
					
				}else{
					logoLayoutParams = new RelativeLayout.LayoutParams(CommonUtil.PixelFromDP(MainActivity.mContext, (float) 33.68), CommonUtil.PixelFromDP(MainActivity.mContext, (float) 8.42));
					cardLogoView.setLayoutParams(logoLayoutParams);
				}
				cardLogoLayout.addView(cardLogoView);
			}else{
				
				if(isSimplePayment){
					logoLayoutParams = new RelativeLayout.LayoutParams(CommonUtil.PixelFromDP(MainActivity.mContext, (float) 8.42), CommonUtil.PixelFromDP(MainActivity.mContext, (float) 8.42));
					cardLogoView.setLayoutParams(logoLayoutParams);
				}else{
					if(CommonUtil.isLargeSizeScreen()){
						logoLayoutParams = new RelativeLayout.LayoutParams(CommonUtil.PixelFromDP(MainActivity.mContext, (float) 53.888), CommonUtil.PixelFromDP(MainActivity.mContext, (float) 13.472));
						cardLogoView.setLayoutParams(logoLayoutParams);
					}else{
						logoLayoutParams = new RelativeLayout.LayoutParams(CommonUtil.PixelFromDP(MainActivity.mContext, (float) 33.68), CommonUtil.PixelFromDP(MainActivity.mContext, (float) 8.42));
					cardLogoView.setLayoutParams(logoLayoutParams);
				}
				}
				cardLogoLayout.addView(cardLogoView);
				cardLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}

			String logoImagePath = Utils.getString(payMethod, "logoSmallImagePath");
			if (!Utils.isEmpty(logoImagePath)) {
				ApplicationBase.mImageFetcher.loadImage(logoImagePath, cardLogoView);
			}

			LinearLayout.LayoutParams llp;
				if (CommonUtil.isLargeSizeScreen()){
					// Large screens get 249.616 by 358.736 dp cards; otherwise cards are 224.21 dp
					// tall and 156.01 dp wide unless narrowed below.
					llp = new LinearLayout.LayoutParams(CommonUtil.PixelFromDP(MainActivity.mContext, (float) 249.616), CommonUtil.PixelFromDP(MainActivity.mContext, (float) 358.736));
				} else {
					float initWidth = 156.01f;
					if (G5NViewControl.getDensityScreen(MainActivity.mContext)>0) {
						int pxCardWidth = CommonUtil.PixelFromDP(MainActivity.mContext, (float)165.25);
						int pxMargin = CommonUtil.PixelFromDP(MainActivity.mContext, (float)9.24);
						// Narrowing needs more than two cards and two 165.25 dp cards plus one
						// 9.24 dp margin wider than the screen. For example, 330 + 330 + 18 = 678
						// px stays at 156.01 on a 720 px screen but drops to 136.01 on a 640 px
						// one.
						if (_count > 2 && pxCardWidth*2+pxMargin > displaymetrics.widthPixels){
							initWidth = 136.01f;
						}
					}
					llp = new LinearLayout.LayoutParams(CommonUtil.PixelFromDP(MainActivity.mContext, (float) initWidth),CommonUtil.PixelFromDP(MainActivity.mContext,(float)224.21));
			}
			llp.setMargins(0, 0, CommonUtil.PixelFromDP(MainActivity.mContext, (float)9.24), 0);
			// At DENSITY_360 these params replace the ones above entirely, including the right
			// margin just set.
			if(NewDensty == DisplayMetrics.DENSITY_360){
				llp = new LinearLayout.LayoutParams(CommonUtil.PixelFromDP(MainActivity.mContext, (float) 229.616), CommonUtil.PixelFromDP(MainActivity.mContext, (float) 224.210));
			}

			main.addView(drapView, llp);
			
			// With one card there is nothing to swap, so only multi-card strips get long-press and
			// drag listeners.
			if(_count > 1)
			{
				drapView.setOnLongClickListener(mOnLongClickListener);
				drapView.setOnDragListener(mOnDragListener);
			}
				
			List<Map<String,Object>> payArray = Utils.getArrayList(payMethod, "payList");
			
			if(payArray != null && payArray.size() > 0){
				emptyHistoryView.setVisibility(View.GONE);
				historyLayout.setVisibility(View.VISIBLE);
				for(int j = 0; j < payArray.size(); j++){
					View listView = inflater.inflate(R.layout.item_pay_list_s,  null);
					dateView = (TextView)listView.findViewById(R.id.pay_tv_date);
					prodNameView = (TextView)listView.findViewById(R.id.pay_tv_name);
					priceView = (TextView)listView.findViewById(R.id.pay_tv_won);
					
					Map<String, Object> data = payArray.get(j);
					String payReqDate = Utils.getString(data, "payReqDate");
					if (!Utils.isEmpty(payReqDate)) {
						// Formats the first six characters in pairs, so "240315..." becomes
						// "24/03/15"; a non-empty value shorter than six characters would throw
						// here.
						StringBuffer sb = new StringBuffer()
							.append(payReqDate.substring(0, 2)).append("/")
							.append(payReqDate.substring(2, 4)).append("/")
							.append(payReqDate.substring(4, 6));
						dateView.setText(sb.toString()); 
					}
					
					String prodName = Utils.getString(data, "prodName");
					if (!Utils.isEmpty(prodName)) {
						if (CommonUtil.isLargeSizeScreen()){
							// Names are cut to 16 characters on large screens and 6 otherwise, so
							// "Americano Large" becomes "Americ..." on a small screen.
							if(prodName.length() > 16){
								prodNameView.setText(prodName.substring(0, 16) + "...");
							}else{
								prodNameView.setText(prodName);
							}
						} else {
							if(prodName.length() > 6){
								prodNameView.setText(prodName.substring(0, 6) + "...");
							}else{
								prodNameView.setText(prodName);
							}
						}
					}

					String payPrice = Utils.getString(data, "payPrice");
					if (!Utils.isEmpty(payPrice)) {
						priceView.setText(MainActivity.mContext.getString(R.string.won_pay, Utils.makeMoneyType(payPrice))); }
					
					historyLayout.addView(listView);
					
					// The same layout animation is reassigned to paymentLayout for every row; the
					// empty branch below sets it once.
					Animation animSet = AnimationUtils.loadAnimation(MainActivity.mContext, R.anim.animation_layout);
					LayoutAnimationController lac = new LayoutAnimationController(animSet, (float)0.8);
					paymentLayout.setLayoutAnimation(lac);

					// Each row slides in from one width to the left while fading in, starting j *
					// 100 ms after the card's setup, so rows appear one after another.
					listView.startAnimation(startPayListAni(-1,0,366, j*100));
					
				}
			}else{
				emptyHistoryView.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.GONE);
				Animation animSet = AnimationUtils.loadAnimation(MainActivity.mContext, R.anim.animation_layout);
				LayoutAnimationController lac = new LayoutAnimationController(animSet, (float)0.8);
				paymentLayout.setLayoutAnimation(lac);
			}

			// Cards fade in 183 ms apart, in list order.
			startViewAnimation(drapView, 366, i*183);
			
		}

	}
	
	/**
	 * Walks main's children in their current on-screen order and matches each tag to the entries
	 * of MainActivity.mPayMethodList with the same payMethodSeq. The result holds only
	 * payMethodSeq and a 1-based orderNo. For tags "7" then "3" it yields [{7,1},{3,2}]. An entry
	 * that shares a seq with another is added once per match.
	 */
	public List <Map<String,Object>> setPayMethodList(){
		List<Map<String,Object>> payMethodList = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> payList = new ArrayList<Map<String,Object>>();
		int childCount = main.getChildCount();
		for(int i = 0; i < childCount; i++){
            String payMethodSeq = (String)main.getChildAt(i).getTag();
            for(int m = 0; m < MainActivity.mPayMethodList.size(); m++){
				Map<String, Object> payMap = MainActivity.mPayMethodList.get(m);
				
				if(payMethodSeq.equals(Utils.getString(payMap, "payMethodSeq"))){
					payMethodList.add(payMap);
				}
			}
        }
		
		// Numbering starts at 1 and follows list position, not any existing order field.
		int num  = 1;
		for(Map<String,Object> order: payMethodList){
			Map<String,Object> data = new HashMap<String,Object>();
			data.put("payMethodSeq", (String)order.get("payMethodSeq").toString());
			data.put("orderNo", num);
			payList.add(data);
			num++;
		}
		
		return payList;		
	}
	
	/**
	 * Handles the reply to getPaymngList issued by saveHandler; getResult returning null stops all
	 * further handling.
	 */
	public Handler payListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg){

			result = getResult(msg, true);
			
			if (result == null) {
				return;
			}
			
			String resultCode = Utils.getString(result, "resultCode");
			String resultMessage = Utils.getString(result, "resultMessage");
			
			if (isSuccess(result)) {
				try{

					// Replaces the shared list with the server's copy so other screens see the
					// saved order.
					MainActivity.mPayMethodList = (ArrayList<Map<String, Object>>)result.get("payMethodList");
					FMTab1 tabMF = (FMTab1)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
					if(tabMF != null && tabMF.isVisible())
						tabMF.getPayList();
					
					String resultMsg = getString(R.string.payedit_msg_edit_sucess);
					Toast.makeText(MainActivity.mContext, resultMsg, Toast.LENGTH_SHORT).show();
					
					// Any exception in this block is caught and discarded, in which case the
					// fragment stays open with no message.
					popBackStackWithRetry();

				}catch(Exception e){}
			}
		}
	};
	
	/**
	 * Handles the reply to updatePayMethodList; only success triggers the follow-up list request
	 * to payListHandler.
	 */
	public Handler saveHandler = new Handler() {
		public void handleMessage(Message msg) {

			result = getResult(msg, true);

				
			if (result == null) {
				return;
			}

			String resultCode = result.get("resultCode").toString();
			String resultMessage = result.get("resultMessage").toString();

			// Cleared on every non-null reply, successful or not, before the success check.
			isTabClickChk = false;

			if (isSuccess(result)) {
				FragmentActivity mFActivity = MainActivity.mContext;
				PaymentApi.getPaymngList(mFActivity,  Prefs.getString(mFActivity, "MEMBER_NUM", ""), payListHandler);
			}

		}	
	};
	
	///// 위치 변경 로직
	public void setAllVisiable(int value){

		// value is a child index in main's current order; an index with no child yields null here.
		View drowView = main.getChildAt(value);
		drowView.setVisibility(View.VISIBLE);
		
		
	}//setAllVisiable

	/**
	 * Filled in initView with each card at its original index; reordering moves views in main, not
	 * in this array.
	 */
	public View[] mDrapView; // 이동 오브젝트 저장 공간
	/**
	 * Starts as the identity mapping 0..n-1; its entries are swapped only in the
	 * ACTION_DRAG_STARTED case of mOnDragListener.
	 */
	public int[] mDrowViewIdx;
	public ImageView[] moveIcons;

	/**
	 * The card itself is passed as the drag's local state, which is how mOnDragListener tells the
	 * dragged card from drop targets.
	 */
	public View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {

			String str = "";
			// The clip data is an empty plain-text item; only the local state carries information.
			final ClipData data = ClipData.newPlainText(str, str);

			MyDragShadowBuilder shadowBuilder = new MyDragShadowBuilder(view);

			view.startDrag(data, shadowBuilder, view, 0);

			// Returning false reports the long click as unconsumed even though the drag has begun.
			return false;

		}
	};

	/**
	 * Draws the dragged card at 1.1 times its size, with the finger at the shadow's centre.
	 */
	public class MyDragShadowBuilder extends View.DragShadowBuilder {

		/**
		 * Weakly held, so if the card has been collected the metrics are left unset.
		 */
		public final WeakReference<View> mView;

		public MyDragShadowBuilder(View v) {
			super(v);
			mView = new WeakReference<View>(v);
		}

		@Override
		public void onDrawShadow(Canvas canvas) {
			final float scale = 1.1f;

			canvas.scale(scale, scale);

			super.onDrawShadow(canvas);
		}

		@Override
		public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
			final View view = mView.get();
			if (view != null) {
				final float scale = 1.1f;

				// A 200 by 300 px card gives a 220 by 330 shadow touched at (110, 165).
				shadowSize.set((int) (view.getWidth() * scale), (int) (view.getHeight() * scale));
				shadowTouchPoint.set(shadowSize.x / 2, shadowSize.y / 2);
			}
		}
	}

	/**
	 * Positions in main's current order: originIndex is the dragged card's own position,
	 * hoverIndex the card the drag is over, or -1, and dragIndex the dragged card's position as
	 * seen from another card.
	 */
	public int originIndex = -1;
	public int hoverIndex = -1;
	public int dragIndex = -1;
	public View.OnDragListener mOnDragListener = new View.OnDragListener() {
		@Override
		public boolean onDrag(final View v, DragEvent ev) {
			// Every card gets the same local state, the card that was long-pressed.
			View vv = (View) ev.getLocalState();

			// Events on the scroll view are accepted without further handling.
			if (v.equals(scrollView))
				return true;

			// The dragged card hides itself once the drag enters it, so only the shadow shows, and
			// reappears when the drag ends.
			if (v.equals(vv))
			{
				for (int i = 0; i < main.getChildCount(); i++)
				{
					if (main.getChildAt(i).equals(vv)) {
						originIndex = i;
					}
				}
				switch (ev.getAction()) {
					case DragEvent.ACTION_DRAG_STARTED:
						hoverIndex = -1;
						break;

					case DragEvent.ACTION_DRAG_ENTERED:
						vv.setVisibility(View.INVISIBLE);
						break;

					case DragEvent.ACTION_DRAG_ENDED:
						vv.setVisibility(View.VISIBLE);
						break;
				}
				return true;
			}

			// vi stays 0 if v is not a child of main.
			int vi = 0;
			for(int i = 0; i < main.getChildCount(); i++) {
				if (main.getChildAt(i).equals(v)) {
					vi = i;
				} else if (main.getChildAt(i).equals(vv)) {
					dragIndex = i;
				}
			}

			switch (ev.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					// A new drag's STARTED event swaps these two entries only if hoverIndex still
					// holds a value from before; the dragged card's own STARTED resets hoverIndex
					// to -1.
					if (hoverIndex != -1) {
						// 위치 정보 스위칭
						int t = mDrowViewIdx[hoverIndex];
						mDrowViewIdx[hoverIndex] = mDrowViewIdx[dragIndex];
						mDrowViewIdx[dragIndex] = t;
					}
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					// Only the card most recently entered reacts to location events.
					hoverIndex = vi;
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					hoverIndex = -1;
					break;

				case DragEvent.ACTION_DRAG_LOCATION:
					// Location events for a card other than the hovered one are ignored, including
					// for a card just moved, whose vi then no longer matches.
					if (hoverIndex != vi)
						break;

					int[] wLocation = new int[2];
					v.getLocationOnScreen(wLocation);
					final int left = wLocation[0];
					int top = wLocation[1];
					final int right = wLocation[0] + v.getWidth();
					int bottom = wLocation[1] + v.getHeight();

					// Moves the hovered card one slot toward the dragged card. With [A, B] and A
					// dragged, hovering B removes it and reinserts it at 0, giving [B, A]. With
					// [A, B, C], hovering C gives [A, C, B].
					if (dragIndex != vi) {
						main.removeView(v);
						if (vi > dragIndex) {
							main.addView(v, vi - 1);
						} else if (vi < dragIndex) {
							main.addView(v, vi + 1);
						}
					}

					// scroll toward the edge the dragged card is approaching
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// After 100 ms, a card off the left edge scrolls left by its width
							// plus 200 px, or to the start if it is the first. A card past
							// Constants.DisWidth scrolls right the same way, or to the end if it
							// is the last.
							if (left < 0) {
								if (hoverIndex == 0) {
									scrollView.smoothScrollTo(0, 0);
									return;
								}
								scrollView.smoothScrollBy(v.getWidth() * -1 - 200, 0);
							} else if (right > Constants.DisWidth) {
								if (hoverIndex == main.getChildCount() - 1) {
									scrollView.smoothScrollTo(Constants.DisWidth, 0);
								} else {
									scrollView.smoothScrollBy(v.getWidth() + 200, 0);
								}
							}
						}
					}, 100);

					break;
			}

			return true;
		}
	};

	/**
	 * Delegates to the seven-argument form with no start offset.
	 */
	public Animation setTranslateAni(float xFrom, float xTo, float yFrom, float yTo, long duration, boolean loop){
		
		Animation AMG2;
		
		/**
		 * fromX 	Float: moving view's starting X location, expressed as a multiple of the view's own width
		 * toX  	Float: moving view's ending X location, expressed as a multiple of the view's own width
		 * fromY 	Float: moving view's starting Y location, expressed as a multiple of the view's own height
		 * toY 		Float: moving view's ending Y location, expressed as a multiple of the view's own height
		 * */
		AMG2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, xFrom, TranslateAnimation.RELATIVE_TO_SELF, xTo, TranslateAnimation.RELATIVE_TO_SELF, yFrom, TranslateAnimation.RELATIVE_TO_SELF, yTo);
		
		return setTranslateAni(xFrom, xTo, yFrom, yTo, duration, loop, 0);
	}
	
	
	
	/**
	 * Positions are fractions of the view's own size, so 1 means one full width or height;
	 * playback is linear.
	 */
	public Animation setTranslateAni(float xFrom, float xTo, float yFrom, float yTo, long duration, boolean loop, long atmStart){
		
		Animation AMG3;
		
		/**
		 * fromX 	Float: moving view's starting X location, expressed as a multiple of the view's own width
		 * toX  	Float: moving view's ending X location, expressed as a multiple of the view's own width
		 * fromY 	Float: moving view's starting Y location, expressed as a multiple of the view's own height
		 * toY 		Float: moving view's ending Y location, expressed as a multiple of the view's own height
		 * */
		AMG3 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, xFrom, TranslateAnimation.RELATIVE_TO_SELF, xTo, TranslateAnimation.RELATIVE_TO_SELF, yFrom, TranslateAnimation.RELATIVE_TO_SELF, yTo);
		AMG3.setStartOffset(atmStart);
		AMG3.setDuration(duration);
		// When loop is true the view keeps the end position after the animation finishes.
		AMG3.setFillAfter(loop);
		AMG3.setInterpolator(AnimationUtils.loadInterpolator(MainActivity.mContext, android.R.anim.linear_interpolator));
		
		return AMG3;
	}
	
	/**
	 * Despite the names, xFrom and xTo are passed as the Y range, so 2f to 0f slides up from two
	 * heights below. The fade always lasts 600 ms and has no offset; the slide uses the given
	 * duration and offset.
	 */
	public void startBottomAni(View view, float xFrom, float xTo, long duration, long atmStart){
		
		
		AnimationSet atmSet = new AnimationSet(MainActivity.mContext, null); 
		Animation ani = new AlphaAnimation(0.0f, 1.0f); 
		ani.setDuration(600); 
		atmSet.addAnimation(ani);
		atmSet.addAnimation(setTranslateAni(0,0,xFrom,xTo, duration, true,atmStart));
		
		view.startAnimation(atmSet);
		
	}
	
	/**
	 * Returned unstarted so the caller can attach it to a row; -1 to 0 slides in from one width
	 * left.
	 */
	public Animation startPayListAni(float xFrom, float xTo, long duration, long atmStart){
		
		AnimationSet atmSet = new AnimationSet(MainActivity.mContext, null); 
		Animation ani = new AlphaAnimation(0.0f, 1.0f); 
		ani.setDuration(600); 
		atmSet.addAnimation(ani);
		atmSet.addAnimation(setTranslateAni(xFrom,xTo,0,0, duration, true,atmStart));
		
		return atmSet;
		
	}


	/**
	 * Loads the fade_in resource and starts it on the view.
	 */
	public void startViewAnimation(View view, int atmDuration, int atmStart){
		
		Animation atm = AnimationUtils.loadAnimation(MainActivity.mContext, R.anim.fade_in); 
		view.startAnimation(atm); 
		// Duration and offset are set on the same Animation object right after startAnimation,
		// before it begins to run.
		atm.setDuration(atmDuration); 
		atm.setStartOffset(atmStart); 
		atm.setFillAfter(false);
		
	}
}
