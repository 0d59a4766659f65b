package com.priralio.fragmentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.start.WalletRun;

/** The usage history's period: its start and end dates are picked in PopupDialog's date dialog. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

	@Before
	public void newProcess() {
		MainActivity.isVaccinePass = false;
		ApplicationBase.token = null;
	}

	/** types the numbers into the date dialog's year, month and day pickers and taps OK */
	static void pick(Dialog dialog, int year, int month, int day) throws Exception {
		type(dialog, R.id.year, year);
		type(dialog, R.id.month, month);
		type(dialog, R.id.day, day);
		dialog.findViewById(R.id.PN_btn_positive).performClick();
		WalletRun.run(300);
	}

	static void type(Dialog dialog, int pickerId, int value) {
		View picker = dialog.findViewById(R.id.datePicker).findViewById(pickerId);
		EditText input = (EditText) picker.findViewById(R.id.np__numberpicker_input);
		input.requestFocus();
		input.setText(String.valueOf(value));
	}

	/** the toast that tapping "check" gives for the picked period, or null when the period is taken */
	static String check(FMUseHistory history, int[] start, int[] end) throws Exception {
		history.startDateButton.performClick();
		WalletRun.run(300);
		pick(ShadowDialog.getLatestDialog(), start[0], start[1], start[2]);
		history.endDateButton.performClick();
		WalletRun.run(300);
		pick(ShadowDialog.getLatestDialog(), end[0], end[1], end[2]);
		ShadowToast.reset();
		history.checkButton.performClick();
		WalletRun.run(300);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void thePickedPeriodIsShownAndMustStartBeforeItEndsAndSpanAtMostThreeMonths() throws Exception {
		MainActivity main = WalletRun.startToMain();
		BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "use_history", null);
		WalletRun.run(500);
		FMUseHistory history = (FMUseHistory) main.getSupportFragmentManager().findFragmentByTag("use_history");

		assertNull(check(history, new int[]{2026, 1, 31}, new int[]{2026, 2, 1}));
		assertEquals("2026.01.31", history.startDateButton.getText().toString());
		assertEquals(main.getString(R.string.inquiry_time_format, "2026.01.31", "2026.02.01"), history.tvInquiryTime.getText().toString());
		assertNull(check(history, new int[]{2026, 3, 1}, new int[]{2026, 3, 1}));
		assertEquals(main.getString(R.string.error_date_fast), check(history, new int[]{2026, 3, 2}, new int[]{2026, 3, 1}));
		assertNull(check(history, new int[]{2025, 11, 30}, new int[]{2026, 2, 28}));
		assertEquals(main.getString(R.string.error_date_three_month), check(history, new int[]{2025, 11, 27}, new int[]{2026, 2, 28}));
	}
}
