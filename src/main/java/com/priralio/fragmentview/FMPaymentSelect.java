/*
 * Shows a screen where the user picks a payment method to register: card, bank account, phone or
 * cash receipt. On view creation it enables or disables those sections from argument flags and a
 * stored MVNO preference. It then fetches the card company list and, once that succeeds, the bank
 * company list, storing both in fields. Tapping the card or bank section toggles a detail panel
 * that CompanySet fills, using cell ids equal to list indexes so companyClickListener can map a
 * tapped cell back to its company. Phone registration goes through a server check whose reply
 * phoneHandler turns into a popup or a new fragment, and cancelJoinAddPayment ends the join flow.
 */
package com.priralio.fragmentview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.AsyncProcess.AccountStateProcess;
import com.priralio.AsyncProcess.MCashReceiptsPreCheckProc;
import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.stamp.fragmentview.FMStampMain;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.PopupDialog.onButtonClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.ScaleImageView;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Also acts as a touch listener whose onTouch consumes every event.
 */
public class FMPaymentSelect extends BaseFragment implements OnTouchListener {
	/**
	 * Selected method code: "01" takes the card branch and "02" the bank branch in CompanySet and
	 * companyClickListener; it starts as card.
	 */
	public String payMethodType    = "01";

	public View rootView;

	/**
	 * Filled by the list handlers from the "companyList" entry of each response and null until
	 * that response succeeds; in the grid each map's list index becomes its cell id.
	 */
	public List<Map<String, Object>> cardCompanyList;
	public List<Map<String, Object>> bankCompanyList;

	public LinearLayout creditDetailLayout;
	public LinearLayout bankDetailLayout;

	// 카드 정보 내용
	public TextView cardText;
	// 계좌 정보 내용
	public TextView bankText;

	// 신용카드 결제시 입력 정보
	public TextView infoText;
	public TextView cardInfoText;

	/**
	 * Texts from the card list response that CompanySet shows above the card panel.
	 */
	public String cardRegInfo;
	public String cardListInfo;

	/**
	 * Read from the arguments; when true, sections and companies not allowed by payAbleList and
	 * the usable lists are disabled or overlaid.
	 */
	public boolean isCheckValue = false;
	/**
	 * Read one character per section: the first for card, the second for bank, the third for
	 * phone, where "Y" means allowed.
	 */
	public String payAbleList = "";
	/**
	 * Comma-separated company codes that CheckAblePayment matches exactly.
	 */
	public String usableBankList = "";
	public String usableCardList = "";

	/**
	 * Passed on unchanged to the card registration fragment.
	 */
	public String upayTrdNo = "";

	/**
	 * 결제 가능 여부
	 */
	private boolean CheckAblePayment(String PaymentCorpCode, String MethodCode) {

		// The list is split on commas and the code must equal one entry exactly; e.g.
		// usableCardList "11,12" accepts "12" but not "1". Any method code other than card or bank
		// is always allowed.
		if(MethodCode.equals("01")) {
			ArrayList<String> items = new ArrayList<String>(Arrays.asList(usableCardList.split(",")));

			if(items.contains(PaymentCorpCode)) {
				return true;
			}else {
				return false;
			}
		}else if (MethodCode.equals("02")) {
			ArrayList<String> items = new ArrayList<String>(Arrays.asList(usableBankList.split(",")));

			if(items.contains(PaymentCorpCode)) {
				return true;
			}else {
				return false;
			}
		}else {
			return true;
		}
	}

	/**
	 * 결제 메소드 아이템 이미지 길이
	 */
	private int setImgWidth() {

		// Tablets get a fixed 150dp converted to pixels; other devices get a third of the display
		// width, e.g. 360 pixels on a screen 1080 pixels wide.
		Display disp = ((WindowManager) MainActivity.mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		if(Utils.IsTablet(MainActivity.mContext)) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, MainActivity.mContext.getResources().getDisplayMetrics());
		}else {
			return disp.getWidth()/3;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set for the life of this screen; onDestroy clears it again only while a payment is in
		// progress.
		ApplicationBase.flagGuard = true;

		// 전달받은 결제 수단 조건
		Bundle args = getArguments();
		// Without arguments the defaults stay: not in join mode, no availability filtering and
		// empty lists.
		if (args != null) {
			isJoinAddPayment = args.getBoolean("join_payment_add", false);
			isCheckValue = args.getBoolean("isCheckValue", false);
			payAbleList = args.getString("payAbleList");
			usableBankList = args.getString("usableBank");
			usableCardList = args.getString("usableCard");
			upayTrdNo = args.getString("upayTrdNo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fm_payment_select, container, false);

		// 이벤트 터치 처리
		rootView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		TitleBar titleBar = rootView.findViewById(R.id.titleBar);
		// In join mode the title bar gets a right button that runs the recommendation callback;
		// otherwise it gets a left button that pops this fragment.
		if (isJoinAddPayment) {
			titleBar.setStyle(0, MainActivity.mContext.getString(R.string.pay_method_select), 5);
			titleBar.setRightButtonListener(new OneShotClickListener() {
				@Override
				public void onClicked(View view) {
					checkRecommendCallback("1", "payment_add_select", "payment_add_select");
				}
			});
		} else {
			titleBar.setStyle(2, MainActivity.mContext.getString(R.string.pay_method_select), 0);
			titleBar.setLeftButtonListener(new OneShotClickListener() {
				@Override
				public void onClicked(View view) {
					popBackStackWithRetry();
				}
			});
		}

		//카드 정보
		cardText = rootView.findViewById(R.id.text_card);
		//계좌 정보
		bankText = rootView.findViewById(R.id.text_bank);
		//핸드폰 정보
		@SuppressWarnings("unused")
		TextView phoneText = rootView.findViewById(R.id.text_mobile);

		// 신용 카드
		creditDetailLayout = rootView.findViewById(R.id.credit_detail);
		// 계좌 결제
		bankDetailLayout = rootView.findViewById(R.id.bank_detail);

		//신용카드 결제시 입력 정보
		infoText = rootView.findViewById(R.id.text_info);
		// 적용할 카드 정보
		cardInfoText = rootView.findViewById(R.id.text_card_info);

		//카드 등록
		LinearLayout btnAddCard = rootView.findViewById(R.id.btn_add_card);

		// Click listeners are attached before the enable flags below are applied, because
		// setOnClickListener makes a view clickable again.
		rootView.findViewById(R.id.btn_add_card).setOnClickListener(companyClickListener);

		// 카드 등록 클릭
		rootView.findViewById(R.id.credit_layout).setOnClickListener(companyClickListener);
		// 계좌 등록 클릭
		rootView.findViewById(R.id.bank_layout).setOnClickListener(companyClickListener);
		// 휴대폰 등록 클릭
		rootView.findViewById(R.id.phone_layout).setOnClickListener(companyClickListener);
		// 현금영수증 등록 클릭
		rootView.findViewById(R.id.cash_layout).setOnClickListener(companyClickListener);


		//서비스 접근시 사용할 수 없는 결제 수단을 조사한다.
		if(isCheckValue){
			// Strings shorter than three characters skip this block, leaving card, bank and phone
			// as the layout defines them. E.g. "YNY" enables card and phone and disables bank; any
			// character other than "Y" counts as not allowed.
			if(!Utils.isEmpty(payAbleList) && payAbleList.length() >= 3){
				String tmpCard = payAbleList.substring(0, 1);
				String tmpBank = payAbleList.substring(1, 2);
				String tmpMobi = payAbleList.substring(2, 3);

				boolean presentCard = tmpCard.equals("Y") ? true : false;
				boolean presentBank = tmpBank.equals("Y") ? true : false;
				boolean presentMobi = tmpMobi.equals("Y") ? true : false;

				if(presentCard){
					//카드
					rootView.findViewById(R.id.credit_layout).setEnabled(true);
					rootView.findViewById(R.id.credit_layout).setClickable(true);
				}else{
					rootView.findViewById(R.id.credit_layout).setEnabled(false);
					rootView.findViewById(R.id.credit_layout).setClickable(false);
				}

				if(presentBank){
					//계좌
					rootView.findViewById(R.id.bank_layout).setEnabled(true);
					rootView.findViewById(R.id.bank_layout).setClickable(true);
				}else{
					rootView.findViewById(R.id.bank_layout).setEnabled(false);
					rootView.findViewById(R.id.bank_layout).setClickable(false);
				}

				if(presentMobi){
					//휴대폰
					rootView.findViewById(R.id.phone_layout).setEnabled(true);
					rootView.findViewById(R.id.phone_layout).setClickable(true);
				}else{
					rootView.findViewById(R.id.phone_layout).setEnabled(false);
					rootView.findViewById(R.id.phone_layout).setClickable(false);
				}
			}

			// 현금 영수증은 비활성화 처리
			rootView.findViewById(R.id.cash_layout).setEnabled(false);
			rootView.findViewById(R.id.cash_layout).setClickable(false);
		}

		// A stored MVNO value of "Y" disables phone registration even when payAbleList allowed it;
		// otherwise the phone listener is reattached only while the section is still enabled.
		if("Y".equals(Prefs.getString(MainActivity.mContext, "MVNO", "N"))){
			rootView.findViewById(R.id.phone_layout).setEnabled(false);
			rootView.findViewById(R.id.phone_layout).setClickable(false);
		}else{
			if(rootView.findViewById(R.id.phone_layout).isEnabled()){
				rootView.findViewById(R.id.phone_layout).setEnabled(true);
				rootView.findViewById(R.id.phone_layout).setClickable(true);			

				// 핸드폰 등록 클릭
				rootView.findViewById(R.id.phone_layout).setOnClickListener(companyClickListener);
			}
		}

		//카드 회사 리스트 조회
		PaymentApi.getPayregiCompanyList(MainActivity.mContext,
				Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""),
				"01", cardCompanyHandler);

		// The card request just above answers through cardCompanyHandler, which chains the bank
		// request; until those arrive both lists are null.
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Only while a payment is in progress, this clears the guard flag set in onCreate and
		// drops pending messages 0 and 1 from the shared application handler; any exception here
		// is ignored.
		try {
			if(PayProcess.getIsPaying()){

				ApplicationBase.flagGuard = false;
				ApplicationBase.mHandler.removeMessages(0);
				ApplicationBase.mHandler.removeMessages(1);
			}
		}catch (Exception e) {
		}
	}

	/**
	 * Passing true shows the btn_open drawable on that text and false shows btn_close; callers
	 * pass true for a section that is collapsed or not selected.
	 */
	public void setCompoundDrawables(boolean isCardClick, boolean isBankClick){

		if(isCardClick){
			cardText.setCompoundDrawablesWithIntrinsicBounds(null, null, MainActivity.mContext.getResources().getDrawable(R.drawable.btn_open), null);
		}else{
			cardText.setCompoundDrawablesWithIntrinsicBounds(null, null, MainActivity.mContext.getResources().getDrawable(R.drawable.btn_close), null);
		}

		if(isBankClick){
			bankText.setCompoundDrawablesWithIntrinsicBounds(null, null, MainActivity.mContext.getResources().getDrawable(R.drawable.btn_open), null);
		}else{
			bankText.setCompoundDrawablesWithIntrinsicBounds(null, null, MainActivity.mContext.getResources().getDrawable(R.drawable.btn_close), null);
		}
	}

	// 결제 수단 회사 클릭 리스너
	public OneShotClickListener companyClickListener = new OneShotClickListener() {

		@Override
		public void onClicked(View v) {

			// Fixed section ids are handled first; any other id is a grid cell whose id is its
			// index in the list for the current payMethodType.
			int id = v.getId();
			if (id == R.id.back_btn) {
				popBackStackWithRetry();
			} else if (id == R.id.credit_layout) {

				// A second tap on an open card panel only collapses it; otherwise the method
				// switches to card and CompanySet rebuilds and shows the panel.
				if( (creditDetailLayout != null) && (creditDetailLayout.getVisibility() == View.VISIBLE) ){

					setCompoundDrawables(true, true);

					creditDetailLayout.setVisibility(View.GONE);

					return;
				}

				setCompoundDrawables(false, true);

				payMethodType = "01";

				CompanySet(rootView);
				return;
			} else if (id == R.id.bank_layout) {

				if( (bankDetailLayout != null) && (bankDetailLayout.getVisibility() == View.VISIBLE) ){

					setCompoundDrawables(true, true);

					bankDetailLayout.setVisibility(View.GONE);

					return;
				}

				setCompoundDrawables(true, false);

				payMethodType = "02";

				CompanySet(rootView);
				return;

			} else if (id == R.id.phone_layout) {

				// Phone registration proceeds only when JoinCheck passes, and the server reply
				// arrives in phoneHandler.
				if (JoinCheck(MainActivity.mContext, MainActivity.mContext.getSupportFragmentManager())) {
					// 휴대폰 등록
					PaymentApi.getProvisionReqPath(MainActivity.mContext,
							Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""),
							"0001", "03", "2", phoneHandler);
				}
				return;

			} else if (id == R.id.cash_layout) {

				// 현금 영수증 등록
				new MCashReceiptsPreCheckProc(null).execute();
				return;

			} else if (id == R.id.btn_add_card) {

				// A Bundle carrying only upayTrdNo opens the card registration fragment with no
				// company preselected.
				Bundle args = new Bundle();
				args.putString("upayTrdNo", upayTrdNo);
				AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_add_card_bin", args, false);
				return;
			}

			// Reached only from a grid cell tap; e.g. with payMethodType "02", the right cell of
			// the second row has id 3 and selects bankCompanyList.get(3).
			Bundle args = new Bundle();

			// 선택한 결제 회사 항목
			Map<String, Object> map;

			if(payMethodType.equals("01")){
				map = cardCompanyList.get(id);
				// The map is tagged with its method code before the error check, and when
				// isCompanyError returns true the click ends here.
				map.put("payMethodCode", "01");

				if(CommonUtil.isCompanyError(map, "0001")) {
					return;
				}

				args.putString("paymentCorpCode", Utils.getString(map, "paymentCorpCode"));
				args.putString("paymentCorpName", Utils.getString(map, "paymentCorpName"));
				args.putString("paymentCorpType", Utils.getString(map, "paymentCorpType"));
				// The chosen card company's code, name and type travel in the arguments to the
				// card registration fragment.
				AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_add_card_bin", args, false);

			}else if(payMethodType.equals("02")){

				map = bankCompanyList.get(id);
				map.put("payMethodCode", "02");

				if(CommonUtil.isCompanyError(map, "0001")) {
					return;
				}

				// The tagged bank company map is handed to AccountStateProcess, which runs
				// asynchronously.
				map.put("payMethodCode", "02");

				// 실시간 계좌 유효성 체크 Start
				new AccountStateProcess(null).execute(map);
			}

		}
	};

	@SuppressWarnings("unchecked")
	public void CompanySet(View v) {
		// The container is emptied on each call, so repeated taps rebuild the cells rather than
		// append to them, and only one of the two detail panels is left visible.
		List<Map<String, Object>> companyList = new ArrayList<Map<String,Object>>();
		//각 ViewGroup 리스트 담아줄 변수
		LinearLayout parentTableRow = null;

		// 결제 방법이 카드인 경우
		if(payMethodType.equals("01")){
			//카드사 리스트
			companyList = cardCompanyList;
			//카드사 아이템 아뷰 선언
			parentTableRow = (LinearLayout)v.findViewById(R.id.card_company_item);
			//카드사 아이템 배경색 영역 지정
			parentTableRow.setBackgroundColor(MainActivity.mContext.getResources().getColor(R.color.white));
			//카드사 리스트 클리어
			parentTableRow.removeAllViews();
			//상단 카드 정보 등록
			infoText.setText(cardRegInfo);
			//상단 카드 정보 리스트 등록
			cardInfoText.setText(cardListInfo);

			// Selecting card shows the card panel and hides the bank panel.
			creditDetailLayout.setVisibility(View.VISIBLE);
			bankDetailLayout.setVisibility(View.GONE);
		}
		// 결제 방법이 계좌인 경우
		else if(payMethodType.equals("02")){
			if(!payMethodType.equals("01")) {
				//계좌사 리스트
				companyList = bankCompanyList;
				//계좌사 아이템 아뷰 선언
				parentTableRow = (LinearLayout)v.findViewById(R.id.bank_company_item);
				//계좌사 아이템 배경색 영역 지정
				parentTableRow.setBackgroundColor(MainActivity.mContext.getResources().getColor(R.color.white));
				//계좌사 리스트 클리어
				parentTableRow.removeAllViews();

				creditDetailLayout.setVisibility(View.GONE);
				bankDetailLayout.setVisibility(View.VISIBLE);
			}
		}

		// 리스트 존재 유무 확인
		// 결제 방법 리스트 순환
		if(companyList != null && !payMethodType.equals("01")){
			// The grid is built only when the method is not card, so the card panel shows just its
			// info texts. Each pass lays out one row holding items i and i+1; e.g. five companies
			// give three rows, the last with an empty right cell.
			for (int i = 0; i < companyList.size(); i=i+2) {
				// 결제 방법의 좌우 컨테이너 담아 줄 변수 (TableRow)
				LinearLayout.LayoutParams linearParam;
				LinearLayout tableRow = new LinearLayout(MainActivity.mContext);
				// Each row is a horizontal LinearLayout 53dp high, followed in the container by a
				// full-width divider, so a divider sits below every row.
				linearParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, MainActivity.mContext.getResources().getDisplayMetrics()));
				linearParam.setMargins(0, 0, 0, 0);
				tableRow.setOrientation(LinearLayout.HORIZONTAL);
				tableRow.setLayoutParams(linearParam);
				parentTableRow.addView(tableRow);

				// Divider thickness is 1dp on 240-dpi or large screens and 0.5dp elsewhere,
				// converted to pixels.
				int nDivHeight = 0;
				// 디바이스에 따른 Divide 크기 지정

				if ((CommonUtil.returnDPI(MainActivity.mContext) == 240) || CommonUtil.isLargeSizeScreen()) {
					nDivHeight = CommonUtil.PixelFromDP(MainActivity.mContext, (float) 1.0);
				} else {
					nDivHeight = CommonUtil.PixelFromDP(MainActivity.mContext, (float) 0.5);
				}

				// 카드 결제 중간에 구분선
				ImageView imageFile = new ImageView(MainActivity.mContext);
				imageFile.setLayoutParams(new Gallery.LayoutParams( LayoutParams.MATCH_PARENT, nDivHeight));
				imageFile.setBackgroundColor(Color.parseColor("#afafaf"));
				parentTableRow.addView(imageFile);

				//Table 좌영역 TableRow
				RelativeLayout tableRowChildLeft = new RelativeLayout(MainActivity.mContext);
				// The id and tag equal the list index, which companyClickListener reads back with
				// getId.
				tableRowChildLeft.setId(i);
				tableRowChildLeft.setTag(i);

				tableRowChildLeft.setGravity(Gravity.CENTER);
				// Width 0 with weight 1 on both cells splits the row evenly around the vertical
				// divider.
				linearParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				linearParam.weight = 1;
				tableRowChildLeft.setLayoutParams(linearParam);

				tableRowChildLeft.setBackgroundResource(R.drawable.selector_color_ffffff_e5e5e5);
				tableRow.addView(tableRowChildLeft);

				//결제 방법 이미지
				ImageView logoImg_L = new ScaleImageView(MainActivity.mContext);
				RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(setImgWidth(), LayoutParams.WRAP_CONTENT);
				imgParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				// The logo is fetched only when its path string is not empty.
				logoImg_L.setLayoutParams(imgParam);
				//결제 방법 이미지 경로 불러오기
				if(!Utils.isEmpty(companyList.get(i).get("logoImagePath").toString()))	ApplicationBase.mImageFetcher.loadImage(companyList.get(i).get("logoImagePath").toString(), logoImg_L);
				tableRowChildLeft.addView(logoImg_L);

				String PaymentCorpCode = Utils.getString(companyList.get(i), "paymentCorpCode");
				// When filtering is on and the code is not in the usable list, the cell gets a
				// translucent dark overlay and a closed badge instead of a click listener, so it
				// cannot be selected.
				if (isCheckValue && !CheckAblePayment(PaymentCorpCode, payMethodType)) {
					View mInActiveLayout = new View(MainActivity.mContext);
					mInActiveLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					mInActiveLayout.setBackgroundColor(Color.parseColor("#cc000000"));

					ImageView mNotPayImage = new ImageView(MainActivity.mContext);
					RelativeLayout.LayoutParams ImgParam = new RelativeLayout.LayoutParams(Utils.dipToPixels(MainActivity.mContext, 101.5f), Utils.dipToPixels(MainActivity.mContext, 30f));
					ImgParam.addRule(RelativeLayout.CENTER_IN_PARENT);
					mNotPayImage.setLayoutParams(ImgParam);
					mNotPayImage.setImageResource(R.drawable.card_close_2);

					tableRowChildLeft.addView(mInActiveLayout);
					tableRowChildLeft.addView(mNotPayImage);
				} else {
					tableRowChildLeft.setOnClickListener(companyClickListener);
				}

				//이미지 사이 구분선
				ImageView imageFile2 = new ImageView(MainActivity.mContext);
				// Vertical divider between the two cells, the same thickness as the row divider.
				imageFile2.setLayoutParams(new Gallery.LayoutParams( nDivHeight, LayoutParams.MATCH_PARENT));
				imageFile2.setBackgroundColor(Color.parseColor("#afafaf"));
				tableRow.addView(imageFile2);

				//카드 결제 방법 우측 이미지 TableRow
				RelativeLayout tableRowChildRight = new RelativeLayout(MainActivity.mContext);
				tableRowChildRight.setId(i+1);
				tableRowChildRight.setTag(i+1);

				tableRowChildRight.setGravity(Gravity.CENTER);
				linearParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				linearParam.weight = 1;
				tableRowChildRight.setLayoutParams(linearParam);
				tableRow.addView(tableRowChildRight);

				//아이템 리스트 중 짝수 가능성 여부에 따라 게시물 유무 결정
				boolean Tmp = (i+1 < companyList.size()) ? true : false;

				// With an odd count the last right cell stays white and disabled and gets no
				// listener.
				if(Tmp){
					tableRowChildRight.setBackgroundResource(R.drawable.selector_color_ffffff_e5e5e5);

					//Table 우영역 2번째 이미지 logoImg
					ImageView logoImg_R = new ScaleImageView(MainActivity.mContext);
					RelativeLayout.LayoutParams img2Param = new RelativeLayout.LayoutParams(setImgWidth(), LayoutParams.WRAP_CONTENT);
					img2Param.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					logoImg_R.setLayoutParams(img2Param);
					//결제 방법 우측 이미지 경로
					if(!Utils.isEmpty(companyList.get(i+1).get("logoImagePath").toString()))	ApplicationBase.mImageFetcher.loadImage(companyList.get(i+1).get("logoImagePath").toString(), logoImg_R);
					tableRowChildRight.addView(logoImg_R);

					// The right cell follows the same availability rule as the left one.
					String PaymentCorpCode2 = Utils.getString(companyList.get(i+1), "paymentCorpCode");

					//지원 불가능 카드 이미지 처리
					if (isCheckValue && !CheckAblePayment(PaymentCorpCode2 , payMethodType)) {
						View mInActiveLayout = new View(MainActivity.mContext);
						mInActiveLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
						mInActiveLayout.setBackgroundColor(Color.parseColor("#cc000000"));

						ImageView mNotPayImage = new ImageView(MainActivity.mContext);
						RelativeLayout.LayoutParams ImgParam = new RelativeLayout.LayoutParams(Utils.dipToPixels(MainActivity.mContext, 101.5f), Utils.dipToPixels(MainActivity.mContext, 30f));
						ImgParam.addRule(RelativeLayout.CENTER_IN_PARENT);
						mNotPayImage.setLayoutParams(ImgParam);
						mNotPayImage.setImageResource(R.drawable.card_close_2);

						tableRowChildRight.addView(mInActiveLayout);
						tableRowChildRight.addView(mNotPayImage);
					} else {
						tableRowChildRight.setOnClickListener(companyClickListener);
					}
				} else {
					tableRowChildRight.setBackgroundColor(MainActivity.mContext.getResources().getColor(R.color.white));
					tableRowChildRight.setEnabled(false);
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch, like the root view listener.
		return true;
	}

	@SuppressWarnings("static-access")
	public void init() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setBackStack() {
		popBackStackWithRetry();
	}

	/**
	 * methodCode에 해당하는 결제수단이 기등록 되어 있는지 체크
	 */
	public boolean isCheckPaymentState(String methodCode) {

		// Returns true as soon as any entry of the shared method list has the given payMethodCode;
		// a null list counts as not registered.
		if(MainActivity.mPayMethodList == null) {
			return false;
		}

		for (Map<String, Object> item : MainActivity.mPayMethodList) {
			String tmpCode = item.get("payMethodCode").toString();
			if (tmpCode.equals(methodCode)) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("rawtypes")
	public Map<String,Object> companyResult = null;
	@SuppressWarnings("static-access")
	public Handler cardCompanyHandler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		public void handleMessage(android.os.Message msg) {

			// Only a successful card response stores the list and info texts and then requests the
			// bank list, so after a failed card call the bank list is never fetched.
			companyResult = getResult(msg, false);
			//companyResult 가 null이 아닐경우
			if (companyResult != null && isSuccess(companyResult)) {
				cardCompanyList = (List<Map<String, Object>>) companyResult.get("companyList");
				cardRegInfo		= Utils.getString(companyResult, "cardRegInfo");
				cardListInfo	= Utils.getString(companyResult, "cardListInfo");
				PaymentApi.getPayregiCompanyList(MainActivity.mContext,
						Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""),
						"02", bankCompanyHandler);
			}
		};
	};

	@SuppressWarnings("static-access")
	public Handler bankCompanyHandler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		public void handleMessage(android.os.Message msg) {

			// A failed bank response closes the progress indicator, while a successful one only
			// stores the list.
			companyResult = getResult(msg, true);
			//companyResult 가 null이 아닐경우
			if (companyResult != null) {
				if(isSuccess(companyResult)){
					bankCompanyList = (List<Map<String, Object>>) companyResult.get("companyList");
				}else{
					//오류시 프로그레스 종료
					RestClient.progressDismiss();
				}
				
			}

		};
	};

	@SuppressWarnings("rawtypes")
	public Map<String, Object> phoneResult = null;
	@SuppressWarnings("static-access")
	public Handler phoneHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			// Each result leads to one outcome: code 000611 shows a fixed notice, 010440 shows the
			// server's message, and otherwise the phone registration fragment opens unless a
			// method with code "03" is already registered, in which case an already-added notice
			// is shown.
			phoneResult = getResult(msg, true);
			//phoneResult 가 null이 아닐경우
			if (phoneResult != null) {
				String resultCode = Utils.getString(phoneResult, "resultCode");
				String resultMsg = Utils.getString(phoneResult, "resultMessage");

				PopupDialog phonePopup;

				// 신규 등록 당분간 불가
				if(resultCode.equalsIgnoreCase("000611")){
					PopData mData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
							"신규 정책으로 인해, 신규 등록이 당분간 불가 합니다. 죄송합니다.", getString(R.string.confirmation), null, null, true);
					phonePopup = new PopupDialog(PopupDialog.DialogType.NORMAL , mData);
					phonePopup.setOnButtonClickListener(new onButtonClickListener() {

						@Override
						public void Negative(DialogInterface dialog, int which) {
						}

						@Override
						public void Positive(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
				}else if(resultCode.equalsIgnoreCase("010440")){

					PopData mData = new PopData(-1, getString(R.string.notice),
							resultMsg, getString(R.string.confirmation), null, null, true);
					phonePopup = new PopupDialog(PopupDialog.DialogType.NORMAL , mData);
					phonePopup.setOnButtonClickListener(new onButtonClickListener() {

						@Override
						public void Negative(DialogInterface dialog, int which) {
						}

						@Override
						public void Positive(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

				}else{
					Bundle arg = new Bundle();

					// 휴대폰 결제수단이 이미 등록되어 있는지 PayMethodList를 체크한다.
					if (!isCheckPaymentState("03")) {

						// Returns before the popup step, because no popup was built on this path.
						AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_add_phone", null, false);
						return;
					} else {
						PopData mData = new PopData(-1, getString(R.string.notice),
								getString(R.string.error_payment_phone_added), getString(R.string.confirmation),
								null, null, true);
						phonePopup = new PopupDialog(PopupDialog.DialogType.NORMAL , mData);
						phonePopup.setOnButtonClickListener(new onButtonClickListener() {

							@Override
							public void Positive(DialogInterface dialog, int which) {
							}

							@Override
							public void Negative(DialogInterface dialog, int which) {
							}
						});
					}
				}
				// Each branch that reaches this line has assigned phonePopup.
				phonePopup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			}
			
		};
	};

	public boolean isJoinYn() {
		// Exposes the join-mode flag read from the arguments.
		return isJoinAddPayment;
	}
	/**
	 * 결제 등록 종료 처리
	 */
	public void cancelJoinAddPayment() {

		// Shows a completion notice whose confirm button decides where the flow goes next.
		PopData mData = new PopData(-1, getString(R.string.notice),
				getString(R.string.sucess_join_add_card), getString(R.string.confirmation),
				null, null, false);
		PopupDialog complete = new PopupDialog(PopupDialog.DialogType.NORMAL , mData);

		complete.setOnButtonClickListener(new onButtonClickListener() {

			@Override
			public void Negative(DialogInterface dialog, int which) {

			}

			@Override
			public void Positive(DialogInterface dialog, int which) {
				// 결제 생성중이면 결제 하러 감.
				if(PayProcess.getIsPaying()) {

					// While a payment is being created, confirming continues that payment instead
					// of leaving this screen.
					PayProcess.PayReqAddPaymentProcess(null, null);
				}
				else {
					// Otherwise the home tab and stamp screen are refreshed only when visible, the
					// join flag is cleared, this fragment is popped and the pending notices are
					// shown.
					FMTab1 tab1 = ((FMTab1)(MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1")));
					if (tab1 != null) {
						if (tab1.isVisible()) { // 최상단 Fragment일 때만
							tab1.changeViewMode(true);
						}
					}

					FMStampMain stamp = (FMStampMain)(MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("stamp_main"));
					if (stamp != null) {
						if (stamp.isVisible()) { // 최상단 Fragment일 때만
							stamp.initView();
						}
					}

					// 결제 등록 관련 flag 제거
					isJoinAddPayment = false;

					popBackStackWithRetry();

					MainActivity.notiPopupManager.showNoticePopup(MainActivity.mContext, MainActivity.mNotiList);
				}
			}

		});
		complete.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}
}
