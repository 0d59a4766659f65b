package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.remit.task.AsyncCallback;
import com.priralio.remit.task.AsyncExecutor;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;
import java.util.concurrent.Callable;

/** The member's notification settings (changeType "1" payments, "2" benefits and ads), as the server keeps them. */
public class FMSlideSettingAlarmManager extends BaseFragment {

	public static final String TYPE_ALARM = "1";
	public static final String TYPE_AD_PUSH = "2";

	public View rootView;
	public CheckBox cbAlarm;
	public CheckBox cbAdPush;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_slide_setting_alarm_manager, container, false);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		cbAlarm = (CheckBox) rootView.findViewById(R.id.alarm_manager_cb_pay);
		cbAdPush = (CheckBox) rootView.findViewById(R.id.alarm_manager_cb_ad);
		cbAlarm.setChecked("Y".equals(Prefs.getString(MainActivity.mContext, Prefs.KEY_ALARM, "Y")));
		cbAdPush.setChecked("Y".equals(Prefs.getString(MainActivity.mContext, Prefs.KEY_AD_PUSH_YN, "N")));
		cbAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change(cbAlarm, TYPE_ALARM, Prefs.KEY_ALARM);
			}
		});
		cbAdPush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change(cbAdPush, TYPE_AD_PUSH, Prefs.KEY_AD_PUSH_YN);
			}
		});
		rootView.findViewById(R.id.alarm_manager_btn_close).setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				popBackStackWithRetry();
			}
		});

		final String memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		new AsyncExecutor<Map<String, Object>>().setCallable(new Callable<Map<String, Object>>() {
			@Override
			public Map<String, Object> call() {
				return PaymentApi.checkSideMenuAlertManager(MainActivity.mContext, memberNo, null);
			}
		}).setCallback(new AsyncCallback.Base<Map<String, Object>>() {
			@Override
			public void onResult(Map<String, Object> result) {
				if (isSuccess(result)) {
					show(cbAlarm, Utils.getString(result, "alarmYn"), Prefs.KEY_ALARM);
					show(cbAdPush, Utils.getString(result, "adPushYn"), Prefs.KEY_AD_PUSH_YN);
				}
			}
		}).execute();
		return rootView;
	}

	public void show(CheckBox box, String yn, String prefKey) {
		if ("Y".equals(yn) || "N".equals(yn)) {
			box.setChecked("Y".equals(yn));
			Prefs.putString(MainActivity.mContext, prefKey, yn);
		}
	}

	/** the box goes back when the server refuses */
	public void change(final CheckBox box, final String changeType, final String prefKey) {
		final String memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		final String yn = box.isChecked() ? "Y" : "N";
		box.setEnabled(false);
		new AsyncExecutor<Map<String, Object>>().setCallable(new Callable<Map<String, Object>>() {
			@Override
			public Map<String, Object> call() {
				return PaymentApi.setSideMenuAlertManager(MainActivity.mContext, memberNo, changeType, yn, null);
			}
		}).setCallback(new AsyncCallback.Base<Map<String, Object>>() {
			@Override
			public void onResult(Map<String, Object> result) {
				box.setEnabled(true);
				if (isSuccess(result)) {
					Prefs.putString(MainActivity.mContext, prefKey, yn);
				} else {
					box.setChecked(!"Y".equals(yn));
				}
			}
		}).execute();
	}
}
