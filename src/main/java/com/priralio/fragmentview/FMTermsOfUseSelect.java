package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The member's payment methods, to choose whose terms the terms screen shows. */
public class FMTermsOfUseSelect extends BaseFragment {

	public View rootView;
	public List<Map<String, Object>> payMethods = new ArrayList<Map<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_terms_of_use_select, container, false);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		if (MainActivity.mPayMethodList != null) {
			payMethods.addAll(MainActivity.mPayMethodList);
		}
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> method : payMethods) {
			names.add(corpName(method));
		}

		ListView list = (ListView) rootView.findViewById(R.id.terms_select_lv);
		list.setAdapter(new ArrayAdapter<String>(MainActivity.mContext, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(payMethods.get(position));
			}
		});
		rootView.findViewById(R.id.terms_select_btn_close).setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				popBackStackWithRetry();
			}
		});
		return rootView;
	}

	public static String corpName(Map<String, Object> method) {
		if ("03".equals(Utils.getString(method, "payMethodCode"))) {
			return MainActivity.mContext.getString(R.string.mobile_phone_retail_payment);
		}
		return Utils.getString(method, "paymentCorpName");
	}

	public void select(Map<String, Object> method) {
		String payMethodCode = Utils.getString(method, "payMethodCode");
		String paymentCorpCode = Utils.getString(method, "paymentCorpCode");
		String logo = Utils.getString(method, "logoImagePath");

		FMTermsOfUse terms = (FMTermsOfUse) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("terms_of_use");
		FMTermsOfUsePaynow termsPaynow = (FMTermsOfUsePaynow) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("terms_of_use_paynow");
		if (terms != null) {
			terms.onTermsOfUseSelctResult(payMethodCode, paymentCorpCode, corpName(method),
					Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), Utils.getString(method, "accountNo"), logo);
		} else if (termsPaynow != null) {
			termsPaynow.onTermsOfUseSelctResult(payMethodCode, paymentCorpCode, corpName(method), logo, logo, logo);
		}
		popBackStackWithRetry();
	}
}
