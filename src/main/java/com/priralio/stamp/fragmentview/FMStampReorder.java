/*
 * Shows the user's stamp cards as one horizontal row and lets them long-press a card and drag it
 * to a new slot, then sends the new order to the server. onCreate reads the stamp list, stop
 * message and selected stamp seq from the arguments. onCreateView builds one card view per stamp,
 * tagged with its stampSeq, and scrolls to the selected card after the first layout. During a
 * drag, the children of main are moved live. setStampList reads the order back from the child
 * tags, and resultHandler closes the screen when the server reports success.
 */
package com.priralio.stamp.fragmentview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.constructures.SerializeListData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.stamp.util.StampUtil;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.Constants;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FMStampReorder Class
 * 
 * 드래그 & 드롭 스탬프 순서변경
 */

@SuppressLint("NewApi")
public class FMStampReorder extends BaseFragment {

	/**
	 * Stamp maps from the arguments, after filtering by StampUtil.setIssueStampList; index i
	 * matches mDrapView[i]. Empty if no arguments were passed.
	 */
	public ArrayList<Map<String, Object>> stampData;
	
	public View rootView;
	public LayoutInflater inflater;
	public HorizontalScrollView scrollView;
	public LinearLayout main;
	public Button endButton;
	
	/**
	 * Stamp seq passed in the arguments (0 if absent); getSelectIndex compares it against each
	 * entry's integer stampSeq.
	 */
	public int selectedSeq;

	/**
	 * Starts as the identity mapping (entry j holds j) and is swapped only inside the drag
	 * listener.
	 */
	public int mDrowViewIdx[];
	/**
	 * Card views in stampData order; dragging reorders main's children but not this array, so
	 * goToStamp can index it by data position.
	 */
	public View mDrapView[];
	public ArrayList<Map<String, Object>> stampList;
	/**
	 * Child index of the dragged card in main, recomputed on every event a target card receives.
	 */
	public int currentIndex = -1;
	
	public int originIndex = -1;
	/**
	 * Child index of the card the drag is currently over, or -1 when it is over none.
	 */
	public int targetIndex = -1;
	public GestureDetector mGestureDetector;
	
	/**
	 * Text shown on cards that are in the stopped state; defaults to "" when absent from the
	 * arguments.
	 */
	public String stopMessage;

	// 순서 변경 요청 결과
	public Map<String, Object> result;
	
	// 스탬프 이미지, 이슈이미지, dim layout, 상태 text
	public int[] ivStampImgs = { R.id.ivStamp1, R.id.ivStamp2, R.id.ivStamp3, R.id.ivStamp4,
			R.id.ivStamp5, R.id.ivStamp6, R.id.ivStamp7, R.id.ivStamp8,
			R.id.ivStamp9, R.id.ivStamp10 };

	public int[] ivIssueImgs = { R.id.ivIssue1, R.id.ivIssue2, R.id.ivIssue3, R.id.ivIssue4,
			R.id.ivIssue5, R.id.ivIssue6, R.id.ivIssue7, R.id.ivIssue8,
			R.id.ivIssue9, R.id.ivIssue10 };
	
	public int[] relDimImgs = { R.id.ivDim1, R.id.ivDim2, R.id.ivDim3, R.id.ivDim4,
			R.id.ivDim5, R.id.ivDim6, R.id.ivDim7, R.id.ivDim8,
			R.id.ivDim9, R.id.ivDim10 };
	
	public int[] tvDimTexts = { R.id.cancel_state1, R.id.cancel_state2, R.id.cancel_state3, R.id.cancel_state4, R.id.cancel_state5, R.id.cancel_state6, R.id.cancel_state7, R.id.cancel_state8, R.id.cancel_state9, R.id.cancel_state10 };

	/**
	 * Long Click시 View Drag 이벤트
	 */
	public View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// The dragged view is passed as the local state, so onDrag can tell the source card
			// from target cards through getLocalState.
			v.startDrag(ClipData.newPlainText("", ""), new MyDragShadowBuilder(v), v, 0);
			return false;
		}
	};

	/**
	 * 드래그 시 View 이동
	 */
	public View.OnDragListener mOnDragListener = new View.OnDragListener() {

		@Override
		public boolean onDrag(final View v, DragEvent dragEvent) {
			// 드래그된 View
			final View dragView = (View) dragEvent.getLocalState();

			// Events on the scroll view itself are accepted so the drag keeps being tracked while
			// it passes over the gaps between cards.
			if (v == scrollView) {
				return true;
			} else if (v == dragView) {
				// 드래그된 View
				for (int i = 0; i < main.getChildCount(); i++) {
					if (main.getChildAt(i) == dragView) {
						// Position of the source card among main's children; no later step reads
						// it.
						originIndex = i;
					}
				}
				switch (dragEvent.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					targetIndex = -1;
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					// Hides the source card while the shadow is over it; ACTION_DRAG_ENDED makes
					// it visible again whether or not a drop happened.
					dragView.setVisibility(View.INVISIBLE);
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					break;
				case DragEvent.ACTION_DROP:
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					int test = targetIndex;
					dragView.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				// Returning true keeps this view registered for the rest of the drag's events.
				return true;
			} else {
				// 타겟 View
				int index = 0;
				// index stays 0 if v is not a child of main.
				for (int i = 0; i < main.getChildCount(); i++) {
					if (main.getChildAt(i) == v) {
						index = i;
					} else if (main.getChildAt(i) == dragView) {
						currentIndex = i;
					}
				}
				
				switch (dragEvent.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					if (targetIndex != -1) {
						int temp = mDrowViewIdx[targetIndex];
						mDrowViewIdx[targetIndex] = mDrowViewIdx[currentIndex];
						mDrowViewIdx[currentIndex] = temp;
					}
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					// Remembers which card the pointer is over; ACTION_DRAG_EXITED clears it back
					// to -1.
					targetIndex = index;
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
					// Acts only while the pointer is still over the card it last entered.
					if (targetIndex == index) {
						
						int[] location = {0,0};
						// Screen coordinates are taken before the view is moved, and the delayed
						// scroll below compares them with Constants.DisWidth.
						v.getLocationOnScreen(location);
						final int left = location[0];
						final int top = location[1];
						final int right = location[0] + v.getWidth();
						final int bottom = location[1] + v.getHeight();
						
						// Moves the target card one slot toward the source card. With children
						// A,B,C,D,E and B dragged (index 1) onto C (index 2), C is removed and
						// re-added at 1, giving A,C,B,D,E.
						if (currentIndex != index) {
							main.removeView(v);
							if (index > currentIndex) {
								main.addView(v, index - 1);
							} else {
								main.addView(v, index + 1);
							}							
						}
						
						
						// After 100 ms, scrolls if the target card sticks out past a screen edge;
						// if it is fully visible, nothing is animated.
						Handler h = new Handler();
						h.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								ObjectAnimator temp = null;
								if (left < 0) {
									if(targetIndex == 0){
										temp = ObjectAnimator.ofInt(scrollView, "scrollX", new int[] {0});
									} else {
										// Scrolls left by one card width plus 200 px; for example,
										// scrollX 1000 with a 600 px card goes to 200. At the
										// first card it goes straight to 0.
										temp = ObjectAnimator.ofInt(scrollView, "scrollX", new int[] {scrollView.getScrollX() + (-1 * v.getWidth()) - 200});
									}
								} else if (right > Constants.DisWidth) {
									
									// At the last card the target is set to Constants.DisWidth.
									// Otherwise it scrolls right by one card width plus 200 px.
									if(targetIndex == main.getChildCount() - 1){
										temp = ObjectAnimator.ofInt(scrollView, "scrollX", new int[] {Constants.DisWidth});
									} else {
										temp = ObjectAnimator.ofInt(scrollView, "scrollX", new int[] {scrollView.getScrollX() + v.getWidth() + 200});
									}
									
								} else {
									return;
								}
								// An 800 ms scroll animation, started 100 ms after the location
								// event.
								temp.setDuration(800);
								temp.start();
							}
						}, 100);
						
						
					}
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					targetIndex = -1;
					break;
				case DragEvent.ACTION_DROP:
					break;
				default:
					break;
				}
				return true;
			}
		}
	};

	/**
	 * 드래그뷰에 그림자 추가
	 * 
	 */
	public class MyDragShadowBuilder extends View.DragShadowBuilder {

		// 그림자를 만들 원본 View
		public final WeakReference<View> mView;

		/**
		 * Holds the card only weakly, so the shadow builder does not keep it alive.
		 */
		public MyDragShadowBuilder(View v) {
			super(v);
			mView = new WeakReference<View>(v);
		}

		// 그림자 크기와 터치 지점을 시스템에 전달한다.
		@Override
		public void onProvideShadowMetrics(Point size, Point touch) {
			View v = mView.get();
			// If the view has been collected, size and touch are left as the system passed them.
			if (v != null) {
				// 그림자 크기는 원본 View의 1.1배
				size.set((int) (v.getWidth() * 1.1f), (int) (v.getHeight() * 1.1f));

				// 터치 지점은 그림자의 중앙
				touch.set(size.x / 2, size.y / 2);

			}
		}

		// onProvideShadowMetrics()에서 정한 크기의 Canvas에 1.1배로 확대해 그린다.
		@Override
		public void onDrawShadow(Canvas canvas) {

			canvas.scale(1.1f, 1.1f);
			super.onDrawShadow(canvas);
		}
	}

	/**
	 * Creates every card, adds it to main with a fixed dp size and right gap, and binds its texts,
	 * images and state overlay from its data map.
	 */
	@TargetApi(11)
	private void initView() {
		int cnt = stampData.size();

		mDrapView = new View[cnt];
		mDrowViewIdx = new int[cnt];
		
		for (int j = 0; j < cnt; j++) {
			View stampItem = inflater.inflate(R.layout.item_stamp_reorder, null);
			// 스탬프 조각을 연속적으로 보여주기 위해 생성
			mDrapView[j] = stampItem;
			// Each card starts at its own data index.
			mDrowViewIdx[j] = j;
			
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
            MainActivity.mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			
			LinearLayout.LayoutParams params = null;
            int densityDpi = (int)displayMetrics.densityDpi;
            // Screens at 240 dpi (high density) get a smaller card of 268 x 180.9 dp; all other
            // densities use 298.32 x 213.84 dp.
            if (densityDpi == 240) {
            	 // 268 X 180.9
            	params= new LinearLayout.LayoutParams(CommonUtil.PixelFromDP(MainActivity.mContext, 268), CommonUtil.PixelFromDP(MainActivity.mContext, 180.9f));
            } else {
            	// 298 X 214
            	params= new LinearLayout.LayoutParams(CommonUtil.PixelFromDP(MainActivity.mContext, 298.32f), CommonUtil.PixelFromDP(MainActivity.mContext, 213.84f));
            }
            
            // 스탬프 조각간 15.18dp의 간격이 존재한다.(gap)
			params.setMargins(0, 0, CommonUtil.PixelFromDP(MainActivity.mContext, 15.18f), 0);
			// Cards are appended in data order, so child i matches stampData i until a drag moves
			// one.
			main.addView(stampItem, params);
			
			RelativeLayout btn_more = (RelativeLayout) stampItem.findViewById(R.id.btn_more_layout);
			ImageView stamp_img = (ImageView) stampItem.findViewById(R.id.stamp_img);
			ImageView ivNewStamp = (ImageView) stampItem.findViewById(R.id.ivNewStamp);
			ImageView stamp_name_img = (ImageView) stampItem.findViewById(R.id.stamp_name_img);
			TextView stamp_name_txt = (TextView) stampItem.findViewById(R.id.stamp_name_txt);
			TextView stamp_vaild_date = (TextView) stampItem.findViewById(R.id.stamp_vaild_date);
			TextView tvState = (TextView)stampItem.findViewById(R.id.state_title_text);
			TextView tvStateTxt = (TextView)stampItem.findViewById(R.id.state_text);
			Button del = (Button)stampItem.findViewById(R.id.btn_stamp_item_del);
			TextView use_cnt = (TextView)stampItem.findViewById(R.id.use_cnt);
			TextView total_cnt = (TextView)stampItem.findViewById(R.id.total_cnt);
			RelativeLayout no_useable_layout = (RelativeLayout)stampItem.findViewById(R.id.no_useable_layout);
			
			Map<String, Object> data = stampData.get(j);
			String stampSeq = Utils.getString(data, "stampSeq");
			// setStampList maps children back to data by this tag. If two entries share a
			// stampSeq, each matching child adds both entries.
			stampItem.setTag(stampSeq);
			
			int totCnt = Utils.getInteger(data, "saveTotalCnt");
			int savedCnt = Utils.getInteger(data, "curSaveCnt");
			int cancelCnt = Utils.getInteger(data, "cancelCnt");			
			
			use_cnt.setText(String.valueOf(savedCnt));
			total_cnt.setText(String.valueOf(totCnt));
			
			// The more button appears only when the total count is above 10.
			if(totCnt <= 10){
				btn_more.setVisibility(View.INVISIBLE);
			}else{
				btn_more.setVisibility(View.VISIBLE);
			}
			
			String stampName = Utils.getString(data, "stampName");
			String stampNameImg = Utils.getString(data, "stampNameImage");
			
			// Shows the name image when one is given; otherwise it shows the converted name text.
			if (Utils.isEmpty(stampNameImg)) {
				stamp_name_img.setVisibility(View.GONE);
				stamp_name_txt.setVisibility(View.VISIBLE);
				stamp_name_txt.setText(StampUtil.setStampNameConver(stampName));
			} else {
				stamp_name_img.setVisibility(View.VISIBLE);
				stamp_name_txt.setVisibility(View.GONE);
				ApplicationBase.mImageFetcher.loadImage(stampNameImg, stamp_name_img);
			}
			
			// 유효기간 세팅 
			String sSaveStartDt = Utils.getString(data, "saveStartDt");
			String sSaveEndDt = Utils.getString(data, "saveEndDt");
			String vaildDate = StampUtil.setExpDtFormat(2, sSaveStartDt,
					2, sSaveEndDt);
			stamp_vaild_date.setText(MainActivity.mContext.getString(R.string.stamp_state_vaild_date, vaildDate));
			
			String newYn = Utils.getString(data, "newYn");

			// Only the exact value "Y" shows the new badge.
			boolean isNew = "Y".equals(newYn);
			if (isNew) {
				ivNewStamp.setVisibility(View.VISIBLE);
			} else {
				ivNewStamp.setVisibility(View.GONE);
			}
			
			// 스탬프 View Setting
			String issueStatus = Utils.getString(data, "issueStatus"); // 발행 상태값
			String cpChgType = Utils.getString(data, "stampType");
			no_useable_layout.setVisibility(View.GONE);
					
			// The overlay appears only for stampType "01" that is not fully collected, whose
			// saveTermStatus is not "2" and whose issueStatus is "02"; it then shows the stop
			// title and stopMessage.
			if("01".equals(cpChgType) && totCnt != savedCnt){
				final String PAY = "2";
				String stampTermStatus = Utils.getString(data, "saveTermStatus");
				if(!PAY.equals(stampTermStatus)){
					if("02".equals(issueStatus)){
						no_useable_layout.setVisibility(View.VISIBLE);
						tvState.setText(MainActivity.mContext.getString(R.string.stamp_detail_state_stop));
						tvStateTxt.setText(this.stopMessage);
					}
				}else {
					no_useable_layout.setVisibility(View.GONE);
				}
				
			} else {
				no_useable_layout.setVisibility(View.GONE);
			}			
			
			StampUtil.setStampListView(stampItem, data, issueStatus, false);
			
			// A single card gets no drag listeners, so it cannot be reordered.
			if (cnt > 1) {
				stampItem.setOnLongClickListener(mOnLongClickListener);
				stampItem.setOnDragListener(mOnDragListener);
			}
		}		
	}
	
	/**
	 * Linear search for the entry whose integer stampSeq equals selectedSeq; it returns 0 when
	 * nothing matches, so the first card is used.
	 */
	public int getSelectIndex() {
		
		int idx = 0;		

		for (int i = 0; i < stampData.size(); i++) {
			
			int stampChkSeq = Utils.getInteger(stampData.get(i), "stampSeq");
			
			if (stampChkSeq == selectedSeq) {
				idx = i;
				break;
			}
		}		
		return idx;
	}
	

    /**
     * 기본 레이아웃 클릭 처리
     */
	public static void saveReorder(FMStampReorder fm) {
		// Leaves the screen without sending the order; only endButton submits it.
		fm.popBackStackWithRetry();
	}

	public Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null result leaves the screen open and does nothing.
			result = getResult(msg, false);
			if (result != null) {
				final String rtnCode = result.get("resultCode").toString();
				final String resultMsg = result.get("resultMessage").toString();
				
				// On success, the screen is popped first; 100 ms later backstack(true) refreshes
				// the state and a centered toast confirms the new order. Failures take no action
				// here.
				if(isSuccess(result)){
					
					popBackStackWithRetry();
					
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// 스탬프북 상태값 갱신
							backstack(true);
							// 스탬프 순서 변경 완료 안내
				            Activity mMyActivity = MainActivity.mContext;
				            String stampString = mMyActivity.getString(R.string.stamp_sort_sucess);
				            Toast toast = Toast.makeText(mMyActivity, stampString, Toast.LENGTH_SHORT);
				            // Relies on the toast's default view being a LinearLayout whose first
				            // child is its text.
				            LinearLayout toastLayout = (LinearLayout) toast.getView();
				            TextView toastTV = (TextView) toastLayout.getChildAt(0);
				            toastTV.setGravity(Gravity.CENTER);
				            toast.show();
						}
					}, 100);
				}
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Starts with an empty list so initView still works when no arguments are given.
		stampData = new ArrayList<Map<String, Object>>();
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			SerializeListData tempsData = (SerializeListData) bundle.getSerializable("stampArray");
			// A missing list is passed to setIssueStampList as null.
			ArrayList<Map<String, Object>> stampArray = (tempsData != null)? (ArrayList<Map<String, Object>>)tempsData.list: null;
			stampData = StampUtil.setIssueStampList(stampArray);
			stopMessage = bundle.getString("stampStopMsg", "");
			selectedSeq = bundle.getInt("stampSeq");
		}
		// initView inflates cards with this inflater instead of the one passed to onCreateView.
		inflater = LayoutInflater.from(MainActivity.mContext);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fm_stamp_reorder, container, false);
		LinearLayout defaultLayout = (LinearLayout) rootView.findViewById(R.id.defaultLayout);
		// Tapping the background exits without saving the new order.
		defaultLayout.setOnClickListener(new OneShotClickListener() {
			
			@Override
			public void onClicked(View view) {
				saveReorder(FMStampReorder.this);
			}
		});
		scrollView = (HorizontalScrollView) rootView.findViewById(R.id.hs);
		main = (LinearLayout) rootView.findViewById(R.id.main);
		TextView subtitle = (TextView) rootView.findViewById(R.id.subtitle);
		TextView subtitle2 = (TextView) rootView.findViewById(R.id.subtitle2);
		
		endButton = (Button) rootView.findViewById(R.id.btn_end);
		endButton.setOnClickListener(new OneShotClickListener() {			
			@Override
			public void onClicked(View view) {
				// The order is read from main's current children at tap time and sent with the
				// stored member number; the reply arrives in resultHandler.
				List<Map<String, Object>> sortList = setStampList();
				PaymentApi.getStampSort(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), CommonUtil.getJsonArray(sortList), resultHandler);
			}
		});
		
		// Must run after main is found, because it adds the cards to it.
		initView();
		
		ViewTreeObserver vto = rootView.getViewTreeObserver();
	     // Card positions exist only after layout, so goToStamp runs on the first global layout,
	     // and the listener is then removed so it runs once.
	     vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	     @Override
	     public void onGlobalLayout() {
	    	 // 선택된 스탬프 위치로 이동
	    	 goToStamp();
	    	 
	         //레이아웃 다 그려진 후 리스너 해제
	         android.view.ViewTreeObserver obs = rootView.getViewTreeObserver();
	             obs.removeOnGlobalLayoutListener(this); 
	         }
	     });
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();		

	}	
	
	/**
	 * 선택된 스탬프카드 위치로 스크롤
	 * 
	 */
	public void goToStamp(){
		int idx = getSelectIndex();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		MainActivity.mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) displayMetrics.widthPixels;
        
		View layout = mDrapView[idx];
		
		// For example, a card at left 2000 px and 800 px wide on a 1080 px screen gives left 1460
		// and a scroll target of 1860.
		int left = layout.getLeft() - (width/2);
		int right = left + (layout.getWidth()/2);
		this.scrollView.smoothScrollTo(right, 0);
	}
	
	/**
	 * 순서 변경된 data구성
	 */
	public List<Map<String, Object>> setStampList() {
		// Walks main's children in their current order, collects the data map for each child's
		// stampSeq tag, then numbers them from 1.
		ArrayList<Map<String, Object>> orginStampList = new ArrayList<Map<String, Object>>();
		ArrayList<Map<String, Object>> finalList = new ArrayList<Map<String, Object>>();
		
		int childCount = main.getChildCount();
		
		for(int i = 0; i < childCount; i++){
			View child = main.getChildAt(i);
			
			String sortStampSeq = (String) child.getTag();
			
			for(int j = 0; j < stampData.size(); j++){
				Map<String,Object> data = stampData.get(j);
				
				if(sortStampSeq.equals(Utils.getString(data, "stampSeq"))){
					orginStampList.add(data);
				}
			}
		}
		
		int k = 1;
		for(Map<String, Object> tempMap : orginStampList){
			Map<String, Object> stampOrderList = new HashMap<String, Object>();
			// stampSeq must parse as a long. For example, tags "7","3" give [{stampSeq 7,
			// sortOrder 1}, {stampSeq 3, sortOrder 2}].
			stampOrderList.put("stampSeq", Long.valueOf(tempMap.get("stampSeq").toString()));
			stampOrderList.put("sortOrder", k);
			finalList.add(stampOrderList);
			k++;
		}
		
		Logger.d("jdoe", "stampOrderList : " + finalList);
		
		return finalList;
	}
	
    /**
	 * TranslateAnimation 생성함수</br>
	 *
	 * @return Animation 반환값
	 */
    public Animation setTranslateAni(float fromX, float toX, float fromY, float toY, long duration, boolean fillAfter){
    	
    	Animation ani = new TranslateAnimation(
    			TranslateAnimation.RELATIVE_TO_SELF, fromX,			
    			TranslateAnimation.RELATIVE_TO_SELF, toX,
    			TranslateAnimation.RELATIVE_TO_SELF, fromY,
    			TranslateAnimation.RELATIVE_TO_SELF, toY);
		// Delegates with no start delay.
		return setTranslateAni(fromX, toX, fromY, toY, duration, fillAfter, 0);		
    }
    
    /**
	 * TranslateAnimation 생성함수</br>
	 *
	 * @return Animation 반환값
	 */
    public Animation setTranslateAni(float fromX, float toX, float fromY, float toY, long duration, boolean fillAfter, long delayTime){
    	
    	// Values are fractions of the view's own size, so 1.0 means one full width or height.
    	Animation ani = new TranslateAnimation(
    			TranslateAnimation.RELATIVE_TO_SELF, fromX,			
    			TranslateAnimation.RELATIVE_TO_SELF, toX,
    			TranslateAnimation.RELATIVE_TO_SELF, fromY,
    			TranslateAnimation.RELATIVE_TO_SELF, toY);			
		ani.setStartOffset(delayTime);
		ani.setDuration(duration);
		ani.setFillAfter(fillAfter);
		// A linear interpolator gives constant speed over the whole duration.
		ani.setInterpolator(AnimationUtils.loadInterpolator(MainActivity.mContext, android.R.anim.linear_interpolator));
		
		return ani;
    }
}
