package com.priralio.fragmentview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The version check's answer: "000002" must update, "000001" may update, go on, or hide the offer for two weeks. */
public class FMUpdateView extends BaseFragment {

	public static final String RESULT_FORCED = "000002";

	public View rootView;
	public String resultCode;
	public String updateMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			resultCode = args.getString("resultCode");
			updateMsg = args.getString("updateMsg");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_update_view, container, false);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		((TextView) rootView.findViewById(R.id.update_tv_msg)).setText(updateMsg);
		final CheckBox twoWeeks = (CheckBox) rootView.findViewById(R.id.update_cb_two_weeks);
		View later = rootView.findViewById(R.id.update_btn_later);
		if (RESULT_FORCED.equals(resultCode)) {
			twoWeeks.setVisibility(View.GONE);
			later.setVisibility(View.GONE);
		}

		rootView.findViewById(R.id.update_btn_update).setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.mContext.getPackageName())));
				} catch (Exception e) {
					e.printStackTrace();
				}
				MainActivity.mContext.finish();
			}
		});
		later.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				if (twoWeeks.isChecked()) {
					Prefs.putString(MainActivity.mContext, Prefs.KEY_NOTICE_DONT_ASK_TWO_WEEK, twoWeeksFromToday());
				}
				MainActivity.mContext.getSupportFragmentManager().beginTransaction().remove(FMUpdateView.this).commitAllowingStateLoss();
				FMIntro intro = (FMIntro) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("intro");
				if (intro != null) {
					intro.AppVersionCheckAfterProcess();
				}
			}
		});
		return rootView;
	}

	public static String twoWeeksFromToday() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 14);
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
	}
}
