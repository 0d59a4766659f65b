/*
 * Shows a tabbed terms-of-use screen: a list holds the terms for the selected tab, and tapping a
 * row opens a detail fragment with that row's identifiers. setTabSelected restyles the tab
 * headers, toggles the containers and records mTabIndex. TermsDownloader then fetches terms with
 * PaymentApi.getProvisionList off the UI thread and stores the raw map in mMapTerms. onPostExecute
 * turns its "provisionList" into TermsOfUseData lists and binds them through setPaynowTerm or
 * setPaymentTerm. mTabIndex decides both the request codes and which list gets the results, so it
 * must be set before a download starts; tab 1 loads only through onTermsOfUseSelctResult, which
 * supplies the chosen method's codes.
 */
package com.priralio.fragmentview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.adapter.TermsOfUseAdapter;
import com.priralio.constructures.TermsOfUseData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//약관 조회(간편결제 약관)
@SuppressLint("NewApi")
public class FMTermsOfUse extends BaseFragment {

	public LinearLayout mNoMethodContainer;		// 결제수단 미등록 View
	public LinearLayout mYesMethodContainer;		// 결제수단 등록 View

	public TextView mTvTermsOfPaynow;
	public TextView mTvTermsOfPayMethod;
	public TextView mtvTermsOfRemit;
	public TextView mTvTermsOfPoint;

	public ListView mLvTerms;

	public LinearLayout termsOfUseSelectContainer;
	public RelativeLayout btnTermsOfUseSelect;
	public ImageView mIvIcon;
	public TextView mTvIcon;
	public RelativeLayout rlNoTermsOfUse;
	public TextView tvNoTermsOfUse;

	public TermsOfUseAdapter mAdapter;
	/**
	 * Raw response of the most recent download: written in doInBackground and read in
	 * onPostExecute, and shared by every task instance, so the latest task to finish decides what
	 * is bound.
	 */
	public Map<String, Object> mMapTerms;

	/**
	 * Cached rows per tab; the list adapter is built directly on these lists, so list positions
	 * index into them.
	 */
	public ArrayList<TermsOfUseData> mLstTermsOfPaynow;
	public ArrayList<TermsOfUseData> mLstTermsOfPayment;

	/**
	 * Set only by onTermsOfUseSelctResult; used on tab 1 to build the title passed to the detail
	 * screen.
	 */
	public String mPayMethodCode;
	public String mPaymentCorpName;
	/**
	 * Stays 0 unless the arguments come from "app_info" with a "select_tab" value.
	 */
	public int mTabIndex;	// 0. 페이나우 , 1.. 결제수단 ,2.. 송금수단,3.. 포인트

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();

		// Arguments with a "before_tag" entry are required here. Only when the tag is "app_info"
		// is "select_tab" parsed, so "1" opens the payment-method tab; a non-numeric value throws
		// NumberFormatException.
		if (bundle.getString("before_tag").equals("app_info"))
		{
			mTabIndex = Integer.parseInt(bundle.getString("select_tab"));
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fm_terms_of_use, container, false);

		// Returning true consumes every touch on the root, so it is not delivered to views beneath
		// this fragment.
		view.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View view, MotionEvent movement)
			{
				return true;
			}
		});

		TitleBar mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);						// 상단 바
		mTitleBar.setStyle(2, MainActivity.mContext.getString(R.string.terms_of_use), 0);
		mTitleBar.setLeftButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				popBackStackWithRetry();
			}
		});

		mNoMethodContainer = (LinearLayout) view.findViewById(R.id.noMethodContainer);
		mYesMethodContainer = (LinearLayout) view.findViewById(R.id.yesMethodContainer);

		mTvTermsOfPaynow = (TextView) view.findViewById(R.id.tvTermsOfPaynow);
		mTvTermsOfPayMethod = (TextView) view.findViewById(R.id.tvTermsOfPayMethod);
		mtvTermsOfRemit = (TextView) view.findViewById(R.id.tvTermsOfRemit);
		mTvTermsOfPoint = (TextView) view.findViewById(R.id.tvTermsOfPoint);

		//송금 , 포인트 탭은 숨김
		mtvTermsOfRemit.setVisibility(View.GONE);
		mTvTermsOfPoint.setVisibility(View.GONE);
		
		termsOfUseSelectContainer = (LinearLayout) view.findViewById(R.id.termsOfUseSelectContainer);
		btnTermsOfUseSelect = (RelativeLayout) view.findViewById(R.id.btnTermsOfUseSelect);
		mIvIcon = (ImageView) view.findViewById(R.id.ivIcon);
		mTvIcon = (TextView) view.findViewById(R.id.tvIcon);
		rlNoTermsOfUse = (RelativeLayout) view.findViewById(R.id.rlNoTermsOfUse);
		tvNoTermsOfUse = (TextView) view.findViewById(R.id.tvNoTermsOfUse);

		// The first tab reuses its cached rows when present and downloads only when the cache is
		// empty.
		mTvTermsOfPaynow.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				setTabSelected(0);
				if( mLstTermsOfPaynow != null && mLstTermsOfPaynow.size() > 0 )
					setPaynowTerm();
				else
					new TermsDownloader().execute();
			}
		});

		mTvTermsOfPayMethod.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				// The tab changes only when JoinCheck returns true. No download starts here: tab 1
				// rows come only from a method picked via onTermsOfUseSelctResult, so with no
				// cached rows the empty-state panel is shown.
				if (BaseFragment.JoinCheck(MainActivity.mContext,
						MainActivity.mContext.getSupportFragmentManager())) {

					setTabSelected(1);
					if( mLstTermsOfPayment != null && mLstTermsOfPayment.size() > 0 ) {
						rlNoTermsOfUse.setVisibility(View.GONE);
						setPaymentTerm();
					}
				    else
		                rlNoTermsOfUse.setVisibility(View.VISIBLE);
				}
			}
		});

		// The remit and point tabs keep no cache and download again on every tap.
		mtvTermsOfRemit.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				setTabSelected(2);
				new TermsDownloader().execute();
			}
		});

		mTvTermsOfPoint.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				setTabSelected(3);
				new TermsDownloader().execute();
			}
		});

		btnTermsOfUseSelect.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {

				AddFragment(MainActivity.mContext,
						android.R.id.content,
						true, "terms_of_use_select",
						null);

			}
		});

		// Created before the first layout pass, which may start the first download and needs these
		// lists in onPostExecute.
		mLstTermsOfPaynow = new ArrayList<TermsOfUseData>();
		mLstTermsOfPayment = new ArrayList<TermsOfUseData>();

		mLvTerms = (ListView) view.findViewById(R.id.lvTerms);
		mLvTerms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<TermsOfUseData> lstmTermsOfUseData = new ArrayList<TermsOfUseData>();
				Bundle bundle = new Bundle();
				// Only tabs 0 and 1 pick a source list. Tab 0 sends an empty "pay_name", and tab 1
				// formats a title from the chosen method.
				if (getTabIndex() == 0) {
					bundle.putString("pay_name" , "");
					lstmTermsOfUseData = mLstTermsOfPaynow;
				}

				else if (getTabIndex() == 1) {
					// 결제수단 코드 "03"이면 휴대폰 매장결제 이름을 사용
					String payNameDownTitle = null;
					// For example, with mPayMethodCode "03" the title is formatted from the mobile
					// retail payment string instead of mPaymentCorpName.
					if("03".equals(mPayMethodCode))
						payNameDownTitle = MainActivity.mContext.getString(R.string.payment_provision_down_title, MainActivity.mContext.getString(R.string.mobile_phone_retail_payment));
					else
						payNameDownTitle = MainActivity.mContext.getString(R.string.payment_provision_down_title, mPaymentCorpName);
					bundle.putString("pay_name", payNameDownTitle);
					lstmTermsOfUseData = mLstTermsOfPayment;
				}

				// The adapter was built on the same list, so position maps straight to the tapped
				// row's data.
				bundle.putString("provisionTitle", lstmTermsOfUseData.get(position).provisionTitle);
				bundle.putString("paymentCorpCode", lstmTermsOfUseData.get(position).paymentCorpCode);
				bundle.putString("payMethodCode", lstmTermsOfUseData.get(position).payMethodCode);
				bundle.putString("provisionSeq", lstmTermsOfUseData.get(position).provisionSeq);
				bundle.putString("provisionVersion", lstmTermsOfUseData.get(position).provisionVersion);

				AddFragment(MainActivity.mContext,
						android.R.id.content,
						true, "directronic_detail",
						bundle);
			} //onItemClick
		}); // mLvTerms setOnItemClickListener

		final LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
		ViewTreeObserver vto = mainLayout.getViewTreeObserver();
		// Initial tab setup waits for the first global layout and then removes the listener, so it
		// runs once. Tab 1 is not downloaded here because it needs a chosen payment method.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				setTabSelected(mTabIndex);
				if(mTabIndex == 0 || mTabIndex == 2 || mTabIndex == 3 )
					new TermsDownloader().execute();
				mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		
		return view;
	}

	@Override
	public void onDestroy() {
		// 회원번호가 없으면 앱 정보 화면의 결제수단 메뉴를 비활성화한다.
		try
		{
			// Syncs the app-info fragment's payment-method menu with membership: an empty
			// "MEMBER_NUM" preference disables it. Any exception, such as a fragment of another
			// type under that tag, is printed and ignored, so super.onDestroy still runs.
			FMAppInfo fragment = (FMAppInfo) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("app_info");

			if (fragment != null)
			{
				if (  Utils.isEmpty( Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "") ) )
				{
					fragment.setEnablePayMethod(false);
				}
				else
				{
					fragment.setEnablePayMethod(true);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		super.onDestroy();
	}

	private int getTabIndex(){
		return this.mTabIndex;
	}

	/**
	 * A new adapter is created over the shared list on each call, which also undoes the null
	 * adapter set by setTabSelected.
	 */
	private void setPaynowTerm() {
		mAdapter = new TermsOfUseAdapter(MainActivity.mContext, mLstTermsOfPaynow);
		mLvTerms.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private void setPaymentTerm() {
		mAdapter = new TermsOfUseAdapter(MainActivity.mContext, mLstTermsOfPayment);
		mLvTerms.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The selected header gets the bold style on white (#ffffff) and the others the plain style on
	 * gray (#eaeaea). Setting the adapter to null hides the previous tab's rows until new data is
	 * bound. Indexes outside 0–3 change nothing, not even mTabIndex.
	 */
	private void setTabSelected(int tabIndex)
	{
		switch (tabIndex) {
		case 0:
			mLvTerms.setAdapter(null);

			mTvTermsOfPaynow.setTextAppearance(MainActivity.mContext, R.style.Text_2c2c2c_12_54_bold);
			mTvTermsOfPaynow.setBackgroundColor(Color.parseColor("#ffffff"));
			mTvTermsOfPayMethod.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
			mTvTermsOfPayMethod.setBackgroundColor(Color.parseColor("#eaeaea"));
			mtvTermsOfRemit.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
			mtvTermsOfRemit.setBackgroundColor(Color.parseColor("#eaeaea"));
			mTvTermsOfPoint.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
			mTvTermsOfPoint.setBackgroundColor(Color.parseColor("#eaeaea"));
			mNoMethodContainer.setVisibility(View.GONE);
			mYesMethodContainer.setVisibility(View.VISIBLE);
			termsOfUseSelectContainer.setVisibility(View.GONE);
		    rlNoTermsOfUse.setVisibility(View.GONE);
			mTabIndex = tabIndex;
			break;
		case 1:
			mLvTerms.setAdapter(null);

			mTvTermsOfPaynow.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
			mTvTermsOfPaynow.setBackgroundColor(Color.parseColor("#eaeaea"));
			mTvTermsOfPayMethod.setTextAppearance(MainActivity.mContext, R.style.Text_2c2c2c_12_54_bold);
			mTvTermsOfPayMethod.setBackgroundColor(Color.parseColor("#ffffff"));
			mtvTermsOfRemit.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
			mtvTermsOfRemit.setBackgroundColor(Color.parseColor("#eaeaea"));
			mTvTermsOfPoint.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
			mTvTermsOfPoint.setBackgroundColor(Color.parseColor("#eaeaea"));
			mTabIndex = tabIndex;

			// Before a method is chosen, the empty-state panel asks the user to select one;
			// onTermsOfUseSelctResult later replaces this text.
			tvNoTermsOfUse.setText(getString(R.string.terms_of_pay_please_select_method));

			// With no registered payment methods, the no-method container replaces the list and
			// the method selector.
			if ( MainActivity.mPayMethodList == null || MainActivity.mPayMethodList.size() == 0 )
			{
				mNoMethodContainer.setVisibility(View.VISIBLE);
				mYesMethodContainer.setVisibility(View.GONE);
				termsOfUseSelectContainer.setVisibility(View.GONE);
			}
			else
			{
				mNoMethodContainer.setVisibility(View.GONE);
				mYesMethodContainer.setVisibility(View.VISIBLE);
				termsOfUseSelectContainer.setVisibility(View.VISIBLE);
			}

			break;
		case 2:
			mLvTerms.setAdapter(null);

			mTvTermsOfPaynow.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
			mTvTermsOfPaynow.setBackgroundColor(Color.parseColor("#eaeaea"));
			mTvTermsOfPayMethod.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
			mTvTermsOfPayMethod.setBackgroundColor(Color.parseColor("#eaeaea"));
			mtvTermsOfRemit.setTextAppearance(MainActivity.mContext, R.style.Text_2c2c2c_12_54_bold);
			mtvTermsOfRemit.setBackgroundColor(Color.parseColor("#ffffff"));
			mTvTermsOfPoint.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
			mTvTermsOfPoint.setBackgroundColor(Color.parseColor("#eaeaea"));
			mNoMethodContainer.setVisibility(View.GONE);
			mYesMethodContainer.setVisibility(View.VISIBLE);
			termsOfUseSelectContainer.setVisibility(View.GONE);
		    rlNoTermsOfUse.setVisibility(View.GONE);
			mTabIndex = tabIndex;
			break;
		case 3:
			mLvTerms.setAdapter(null);

			mTvTermsOfPaynow.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
			mTvTermsOfPaynow.setBackgroundColor(Color.parseColor("#eaeaea"));
			mTvTermsOfPayMethod.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
			mTvTermsOfPayMethod.setBackgroundColor(Color.parseColor("#eaeaea"));
			mtvTermsOfRemit.setTextAppearance(MainActivity.mContext, R.style.Text_474747_12_54);
			mtvTermsOfRemit.setBackgroundColor(Color.parseColor("#eaeaea"));
			mTvTermsOfPoint.setTextAppearance(MainActivity.mContext, R.style.Text_2c2c2c_12_54_bold);
			mTvTermsOfPoint.setBackgroundColor(Color.parseColor("#ffffff"));
			mNoMethodContainer.setVisibility(View.GONE);
			mYesMethodContainer.setVisibility(View.VISIBLE);
			termsOfUseSelectContainer.setVisibility(View.GONE);
		    rlNoTermsOfUse.setVisibility(View.GONE);
			mTabIndex = tabIndex;
			break;
		}
	}

	/**
	 * Switches state to tab 1, remembers the chosen method and starts a download with its codes.
	 * The icon area shows a text label for code "03"; for other codes chgPayYn is passed to the
	 * image fetcher when non-empty.
	 */
	public void onTermsOfUseSelctResult(String payMethodCode, String paymentCorpCode, String corpName, String mbrNo, String accountNo, String chgPayYn )
	{
		mTabIndex = 1;
		mPaymentCorpName = corpName;
		mPayMethodCode = payMethodCode;
		new TermsDownloader(payMethodCode,paymentCorpCode).execute();

		if ("03".equals(payMethodCode))
		{
			mTvIcon.setVisibility(View.VISIBLE);
			mTvIcon.setText(getString(R.string.mobile_phone_retail_payment));

			mIvIcon.setVisibility(View.GONE);
		}
		else
		{
			mTvIcon.setVisibility(View.GONE);
			mTvIcon.setText(getString(R.string.terms_of_pay_please_select_method));
			if (!Utils.isEmpty(chgPayYn))
				ApplicationBase.mImageFetcher.loadImage(chgPayYn, mIvIcon);
			mIvIcon.setVisibility(View.VISIBLE);
		}

		// After a choice, an empty result means the method has no terms, so the empty-state text
		// changes accordingly.
		tvNoTermsOfUse.setText(getString(R.string.terms_of_pay_no_method));
	}

	/**
	 * Shows a progress dialog, fetches terms for the current tab and binds them. The no-argument
	 * constructor leaves both codes null, so it suits tabs other than 1, which send fixed codes.
	 */
	public class TermsDownloader extends AsyncTask <Object, Object, Long> {

		public PopupDialog mPopupDialog;
		public String payMethodCode;
		public String paymentCorpCode;

		public TermsDownloader() {

		}

		public TermsDownloader(String payMethodCode, String paymentCorpCode) {
			this.payMethodCode = payMethodCode;
			this.paymentCorpCode = paymentCorpCode;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			mPopupDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
			mPopupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		}

		@Override
		public Long doInBackground(Object... params) {

			try {
				String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

				// mTabIndex is read when the background work runs, not when the task is created.
				// Tab 0 sends "00"/"0000", tab 1 the chosen codes, and tabs 2 and 3 send
				// "98"/"9800".
				if (getTabIndex() == 0)
					mMapTerms = PaymentApi.getProvisionList(MainActivity.mContext, "00", "0000", memberNum, null);
				else if (getTabIndex() == 1) {
					mMapTerms = PaymentApi.getProvisionList(MainActivity.mContext, payMethodCode, paymentCorpCode, memberNum, null);
				}
				else
					mMapTerms = PaymentApi.getProvisionList(MainActivity.mContext, "98", "9800", memberNum, null);

				// A null response is handled the same way as a network exception.
				if (mMapTerms == null) throw new Exception("Null Error");

			} catch (Exception ex) {
				ex.printStackTrace();

				// On failure, the user can retry with this task's codes or close the activity.
				// mMapTerms keeps whatever the failed call assigned.
				PopupDialog errDialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
				errDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

					@Override
					public void Positive(DialogInterface dialog, int which) {
						// 재시도
						TermsDownloader down = new TermsDownloader(payMethodCode, paymentCorpCode);
						down.execute();
					}

					@Override
					public void Negative(DialogInterface dialog, int which) {
						// 종료
						if (dialog != null)
							dialog.dismiss();

						if (MainActivity.mContext != null)
							MainActivity.mContext.finish();
					}
				});
				errDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			}

			// The result is always null; the outcome travels only through mMapTerms.
			return null;
		}

		@Override
		public void onPostExecute(Long result) {

			// The progress dialog is dismissed before any parsing, so it closes even when parsing
			// throws.
			mPopupDialog.dismiss();

			try {
				// If mMapTerms is null, or a row lacks any of the five keys, the exception is
				// caught below and the list stays as setTabSelected left it.
				List<Map<String, Object>> lstProvision = (List<Map<String, Object>>) mMapTerms.get("provisionList");
				if( lstProvision != null && lstProvision.size() > 0 )
				{
					rlNoTermsOfUse.setVisibility(View.GONE);

					//약관 -전체

					if(getTabIndex() == 0) {
						// Clearing before rebuilding keeps repeated downloads from duplicating
						// rows.
						mLstTermsOfPaynow.clear();
						for (int i = 0; i < lstProvision.size(); i++) {
							mLstTermsOfPaynow.add(
									new TermsOfUseData(lstProvision.get(i).get("paymentCorpCode").toString(),
											lstProvision.get(i).get("payMethodCode").toString(),
											lstProvision.get(i).get("provisionSeq").toString(),
											lstProvision.get(i).get("provisionVersion").toString(),
											lstProvision.get(i).get("provisionTitle").toString()));
						}

						setPaynowTerm();
					}
					//결제수단별
					else if(getTabIndex() == 1){
						mLstTermsOfPayment.clear();
						for (int i = 0; i < lstProvision.size(); i++) {
							mLstTermsOfPayment.add(
									new TermsOfUseData(lstProvision.get(i).get("paymentCorpCode").toString(),
											lstProvision.get(i).get("payMethodCode").toString(),
											lstProvision.get(i).get("provisionSeq").toString(),
											lstProvision.get(i).get("provisionVersion").toString(),
											lstProvision.get(i).get("provisionTitle").toString()));
						}

						setPaymentTerm();
					}
				}
				else
				{
				  // A missing "resultCode" throws and skips the empty-state handling below. A
				  // present list of size 0 then shows the empty-state panel.
				  if( mMapTerms != null && mMapTerms.get("resultCode").equals("000611") == false ) // 000611 이외의 결과는 오류 표시
				  {
					showErrorToast(mMapTerms);
				  }

				  if( lstProvision != null && lstProvision.size() == 0 ) // 정상 0건인 경우
				  {
					 // The point tab has its own empty-state message; the other tabs keep the
					 // current text.
					 if(getTabIndex() == 3) {
						 tvNoTermsOfUse.setText(getString(R.string.terms_of_pay_no_point));
					 }
					 rlNoTermsOfUse.setVisibility(View.VISIBLE);
					 // Clearing here means a later tap on tab 1 finds no cached rows and shows the
					 // empty state instead of old terms.
					 mLstTermsOfPayment.clear();
				  }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	} // end, class TermsDownloader
}
