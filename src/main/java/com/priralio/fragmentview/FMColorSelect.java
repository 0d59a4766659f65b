/*
 * Lets the user pick one of twelve colors for a payment method and saves it to the server.
 * onCreate reads the account fields and the stored color from the arguments, and the member number
 * from Prefs. onCreateView wires the twelve swatches, each tied to one index shared by colorCodes,
 * checkIds and selectedIds, and initSetColor marks the starting choice. Save sends the color
 * without "#" through changePaymngInfo. On success paymentHandler reloads the payment method list
 * into editHandler, which stores it in MainActivity, refreshes tab1 and closes this screen.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.Map;

public class FMColorSelect extends BaseFragment {
	/**
	 * The position in this array is the swatch index, and checkIds and selectedIds must keep the
	 * same order.
	 */
	public String[] colorCodes = {
			"#c41919","#397bc7","#00af74",
			"#9cb9e1","#209384","#f3665d",
			"#bc2c66","#f9bd38","#53bacb",
			"#bdd632","#f04a22","#333a85"
	};

	public CommonBtnBottom bottomButton;
	public String curSelColor;
	public String memberNum,payMethodSeq,accountName,accountDesc;

	public OneShotClickListener colorClickListener = new OneShotClickListener() {
		@Override
		public void onClicked(View v) {

			// An id not listed below leaves idx at 0, so the first color is chosen.
			int idx = 0;
			switch(v.getId()) {
				case R.id.color1:  idx = 0; break;
				case R.id.color2:  idx = 1; break;
				case R.id.color3:  idx = 2; break;
				case R.id.color4:  idx = 3; break;
				case R.id.color5:  idx = 4; break;
				case R.id.color6:  idx = 5; break;
				case R.id.color7:  idx = 6; break;
				case R.id.color8:  idx = 7; break;
				case R.id.color9:  idx = 8; break;
				case R.id.color10: idx = 9; break;
				case R.id.color11: idx = 10; break;
				case R.id.color12: idx = 11; break;
			}

			// The stored value keeps its "#", and it is stripped only when saving.
			curSelColor = colorCodes[idx];
			selectColor(idx);
		}
	};

	public int[] checkIds = {
			R.id.index0_chk, R.id.index1_chk, R.id.index2_chk, R.id.index3_chk, R.id.index4_chk,
			R.id.index5_chk, R.id.index6_chk, R.id.index7_chk, R.id.index8_chk, R.id.index9_chk,
			R.id.index10_chk,R.id.index11_chk
	};

	public int[] selectedIds = {
			R.id.index0_sel, R.id.index1_sel, R.id.index2_sel, R.id.index3_sel, R.id.index4_sel,
			R.id.index5_sel, R.id.index6_sel, R.id.index7_sel, R.id.index8_sel, R.id.index9_sel,
			R.id.index10_sel,R.id.index11_sel
	};

	public View rootView;

	public Map<String, Object> paymentResult = null;
	/**
	 * With no stored color the first color is chosen and marked directly. Otherwise the stored
	 * value is compared without "#": for example "397bc7" matches index 1 and selects it. A value
	 * that matches nothing leaves every swatch unmarked but stays in curSelColor and is saved as
	 * is.
	 */
	public void initSetColor(){
		if(Utils.isEmpty(curSelColor)){
			curSelColor = colorCodes[0];
			rootView.findViewById(checkIds[0]).setVisibility(View.VISIBLE);
			rootView.findViewById(selectedIds[0]).setSelected(true);
		}else{

			for(int i = 0; i < colorCodes.length; i++) {
				String templeString = colorCodes[i].replace("#", "");
				if(curSelColor.equals(templeString)){
					selectColor(i);
				}
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if(bundle != null) {
			accountName =bundle.getString("accountName");
			payMethodSeq =bundle.getString("payMethodSeq");
			accountDesc = bundle.getString("accountDesc");
			curSelColor = bundle.getString("colorInfo");

		}
		// Falls back to an empty member number when none is stored.
		memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fm_color_layout, container, false);

		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 하단 이벤트 방지
				return true;
			}
		});

		// title
		TitleBar titleBar = (TitleBar)rootView.findViewById(R.id.titleBar);
		titleBar.setStyle(2, MainActivity.mContext.getString(R.string.color_title), 0);
		titleBar.setLeftButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				popBackStackWithRetry();
			}
		});

		// button
		bottomButton = (CommonBtnBottom) rootView.findViewById(R.id.common_btn);
		bottomButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_SAVE, MainActivity.mContext.getString(R.string.save), true, new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				// Stripping "#" lets both forms be sent the same way, for example "#c41919" and
				// "c41919" both become "c41919".
				String putStringColor = curSelColor.replace("#","");
				PaymentApi.changePaymngInfo(MainActivity.mContext,memberNum,payMethodSeq,accountName,accountDesc, putStringColor,paymentHandler);
			}
		});


		rootView.findViewById(R.id.color1).setOnClickListener(colorClickListener);
		rootView.findViewById(R.id.color2).setOnClickListener(colorClickListener);
		rootView.findViewById(R.id.color3).setOnClickListener(colorClickListener);
		rootView.findViewById(R.id.color4).setOnClickListener(colorClickListener);
		rootView.findViewById(R.id.color5).setOnClickListener(colorClickListener);
		rootView.findViewById(R.id.color6).setOnClickListener(colorClickListener);
		rootView.findViewById(R.id.color7).setOnClickListener(colorClickListener);
		rootView.findViewById(R.id.color8).setOnClickListener(colorClickListener);
		rootView.findViewById(R.id.color9).setOnClickListener(colorClickListener);
		rootView.findViewById(R.id.color10).setOnClickListener(colorClickListener);
		rootView.findViewById(R.id.color11).setOnClickListener(colorClickListener);
		rootView.findViewById(R.id.color12).setOnClickListener(colorClickListener);

		initSetColor();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Shows the check mark and selected state only at index and clears them on every other swatch.
	 * An index outside 0 to 11 clears all of them.
	 */
	public void selectColor(int index) {
		for(int i = 0; i < checkIds.length; i++) {
			if(i == index) {
				rootView.findViewById(checkIds[i]).setVisibility(View.VISIBLE);
				rootView.findViewById(selectedIds[i]).setSelected(true);
			} else {
				rootView.findViewById(checkIds[i]).setVisibility(View.GONE);
				rootView.findViewById(selectedIds[i]).setSelected(false);
			}
		}
	}

	public Handler paymentHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			paymentResult = getResult(msg, false);

			// A null parsed result ends handling with no further call.
			if(null == paymentResult) return;

			String code = Utils.getString(paymentResult, "resultCode");
			String message = Utils.getString(paymentResult, "resultMessage");

			// On success the payment method list is fetched again so other screens get the new
			// color. On any failure code only the progress indicator is dismissed.
			if(isSuccess(paymentResult)) {
				try {
					PaymentApi.getPaymngList(MainActivity.mContext,Prefs.getString(MainActivity.mContext,"MEMBER_NUM",""),editHandler);
				}catch(Exception e) {
					e.printStackTrace();
				}
			} else { // 나머지 전체 실패 코드
				RestClient.progressDismiss();
			}
		}
	};

	public Map<String, Object> result = null;
	public Handler editHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			result = getResult(msg, true);

			// A null parsed result ends handling with no further call.
			if (null == result) return;

			String code = Utils.getString(result, "resultCode");
			String message = Utils.getString(result, "resultMessage");
			if (isSuccess(result)) {
				try {
					// Replaces the app-wide payment method list, then switches tab1 to view mode
					// and refreshes its card info before showing the success toast and leaving
					// this screen.
					MainActivity.mPayMethodList = (ArrayList<Map<String, Object>>) result.get("payMethodList");

					FMTab1 fm = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
					fm.changeViewMode(true);
					fm.changeCardInfo();
					Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.payedit_msg_edit_sucess), Toast.LENGTH_SHORT).show();
					popBackStackWithRetry();
				} catch (Exception e) {
				}
			}
		}
	};
}
