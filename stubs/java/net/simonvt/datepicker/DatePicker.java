package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.simonvt.numberpicker.NumberPicker;

import java.util.Calendar;

/**
 * Stand-in for simonvt's DatePicker (the library isn't served here): three NumberPickers side by side,
 * year, month (shown 1-12) and day, with the ids year, month and day that the app looks them up by.
 * The day picker follows the length of the chosen month; a change is reported to the
 * OnDateChangedListener with the month counted from 0, as init takes it.
 */
public class DatePicker extends LinearLayout {

	public interface OnDateChangedListener {
		void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;

	private final NumberPicker mYearSpinner;
	private final NumberPicker mMonthSpinner;
	private final NumberPicker mDaySpinner;
	private OnDateChangedListener mOnDateChangedListener;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mYearSpinner = addSpinner("year", MIN_YEAR, MAX_YEAR);
		mMonthSpinner = addSpinner("month", 1, 12);
		mDaySpinner = addSpinner("day", 1, 31);
		Calendar today = Calendar.getInstance();
		setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

	private NumberPicker addSpinner(String idName, int min, int max) {
		NumberPicker spinner = new NumberPicker(getContext());
		spinner.setId(getResources().getIdentifier(idName, "id", getContext().getPackageName()));
		spinner.setMinValue(min);
		spinner.setMaxValue(max);
		spinner.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				setDate(mYearSpinner.getValue(), mMonthSpinner.getValue() - 1, mDaySpinner.getValue());
				if (mOnDateChangedListener != null)
					mOnDateChangedListener.onDateChanged(DatePicker.this, mYearSpinner.getValue(),
							mMonthSpinner.getValue() - 1, mDaySpinner.getValue());
			}
		});
		addView(spinner, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return spinner;
	}

	public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
		setDate(year, monthOfYear, dayOfMonth);
		mOnDateChangedListener = onDateChangedListener;
	}

	public int getMonth() {
		return mMonthSpinner.getValue() - 1;
	}

	private void setDate(int year, int monthOfYear, int dayOfMonth) {
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(year, monthOfYear, 1);
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		mYearSpinner.setValue(year);
		mMonthSpinner.setValue(monthOfYear + 1);
		mDaySpinner.setMaxValue(days);
		mDaySpinner.setValue(Math.min(dayOfMonth, days));
	}
}
