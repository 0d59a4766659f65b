package net.simonvt.datepicker;

/**
 * Stand-in for simonvt's DatePickerDialog (the library isn't served here). The app shows its own dialog
 * around a DatePicker and uses only this listener type.
 */
public class DatePickerDialog {

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}
}
