/*
 * Deprecated receiver screen with three radio-button tabs. selectTab resets all three buttons to
 * the normal style and hides all indicator views, then highlights the chosen button, shows its
 * indicator and swaps a child fragment, named by tag, into receiverTabContainer. onCreateView
 * wires the tab listeners, looks up the indicator views and opens tab 1, so every lookup must
 * happen before that first selectTab call. A private helper reads and sets a one-time preference
 * flag.
 */
package com.priralio.remit.fragmentview;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

@Deprecated
public class FMRemitReceiver extends BaseFragment {

	public RadioButton mBtnReceiverTab1;
	public RadioButton mBtnReceiverTab2;
	public RadioButton mBtnReceiverTab3;

	public ScrollView mScrollView;

	public View viewContactTab1;
	public View viewContactTab2;
	public View viewContactTab3;

	/**
	 * Returns true only while the stored FIRST_GETCONTACTS_RUN value passes Utils.isEmpty, with ""
	 * as the default when unset; it then writes "N", so every later call returns false.
	 */
	private boolean isFirstGetContactRun() {

		String getFirstRun = Prefs.getString(MainActivity.mContext, "FIRST_GETCONTACTS_RUN", "");

		if (Utils.isEmpty(getFirstRun)) {

			Prefs.putString(MainActivity.mContext, "FIRST_GETCONTACTS_RUN", "N");
			return true;

		} else {

			return false;
		}
	}

	/**
	 * Hides all three indicators so that selectTab can show only the selected one.
	 */
	private void setDefaultTabSetting() {

		viewContactTab1.setVisibility(View.GONE);
		viewContactTab2.setVisibility(View.GONE);
		viewContactTab3.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fm_remit_receiver, container, false);

		// Consuming every touch on the root keeps taps from reaching whatever lies beneath this
		// fragment's layout.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				return true;
			}
		});

		/*
         * 수신자 클릭
         */
		mBtnReceiverTab1 = (RadioButton) rootView.findViewById(R.id.btnContactListTab);
		mBtnReceiverTab1.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {

				selectTab(1);
			}
		});

		mBtnReceiverTab2 = (RadioButton) rootView.findViewById(R.id.btnRecentListTab);
		mBtnReceiverTab2.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {

				selectTab(2);
			}
		});

		mBtnReceiverTab3 = (RadioButton) rootView.findViewById(R.id.btnDirectInputTab);
		mBtnReceiverTab3.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {

				selectTab(3);
			}
		});

		mScrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

		viewContactTab1 = rootView.findViewById(R.id.viewContactTab1);
		viewContactTab2 = rootView.findViewById(R.id.viewContactTab2);
		viewContactTab3 = rootView.findViewById(R.id.viewContactTab3);

		// Must stay after the button and indicator lookups above, since selectTab restyles the
		// buttons and changes indicator visibility.
		selectTab(1);

		return rootView;
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	public void selectTab(int tabNo) {

		// Every button is reset first, so only the tab picked below ends up focused, whatever was
		// selected before.
		mBtnReceiverTab1.setBackgroundResource(R.color.tab_btn_color_normal);
		mBtnReceiverTab2.setBackgroundResource(R.color.tab_btn_color_normal);
		mBtnReceiverTab3.setBackgroundResource(R.color.tab_btn_color_normal);

		mBtnReceiverTab1.setTextColor(Color.parseColor("#494949"));
		mBtnReceiverTab2.setTextColor(Color.parseColor("#494949"));
		mBtnReceiverTab3.setTextColor(Color.parseColor("#494949"));

		mBtnReceiverTab1.setTypeface(null, Typeface.NORMAL);
		mBtnReceiverTab2.setTypeface(null, Typeface.NORMAL);
		mBtnReceiverTab3.setTypeface(null, Typeface.NORMAL);

		// Runs after the button reset and before the switch, so the chosen case can make exactly
		// one indicator visible.
		setDefaultTabSetting();

		// Example: selectTab(2) leaves tabs 1 and 3 in the normal style, makes tab 2 bold with the
		// focus colour, shows viewContactTab2 and loads the fragment tagged
		// "receiver_recent_list". Any number other than 1 to 3 leaves all tabs normal, all
		// indicators hidden and the container untouched.
		switch (tabNo) {
		case 1:
			mBtnReceiverTab1.setBackgroundResource(R.color.tab_btn_color_focus);
			mBtnReceiverTab1.setTextColor(Color.parseColor("#2c2c2c"));
			mBtnReceiverTab1.setTypeface(null, Typeface.BOLD);

			viewContactTab1.setVisibility(View.VISIBLE);

			// All three cases target the same container and differ only in the fragment tag.
			BaseFragment.ReplaceFragment(MainActivity.mContext, R.id.receiverTabContainer, false, "receiver_contact_list", null, true);
			break;
		case 2:
			mBtnReceiverTab2.setBackgroundResource(R.color.tab_btn_color_focus);
			mBtnReceiverTab2.setTextColor(Color.parseColor("#2c2c2c"));
			mBtnReceiverTab2.setTypeface(null, Typeface.BOLD);

			viewContactTab2.setVisibility(View.VISIBLE);

			BaseFragment.ReplaceFragment(MainActivity.mContext, R.id.receiverTabContainer, false, "receiver_recent_list", null, true);
			break;
		case 3:
			mBtnReceiverTab3.setBackgroundResource(R.color.tab_btn_color_focus);
			mBtnReceiverTab3.setTextColor(Color.parseColor("#2c2c2c"));
			mBtnReceiverTab3.setTypeface(null, Typeface.BOLD);

			viewContactTab3.setVisibility(View.VISIBLE);

			BaseFragment.ReplaceFragment(MainActivity.mContext, R.id.receiverTabContainer, false, "receiver_direct_input", null, true);
			break;
		default:
			break;
		}
	}
}
