/*
 * Date-set callback that copies the picked date into the start-date fields of the FMUseHistory
 * held in fmUseHistory, which must be assigned before the dialog reports a date; it also shows the
 * formatted date on the start date button when that button exists.
 */
package com.priralio.fragmentview;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public class FMUseHistoryClosure implements DatePickerDialog.OnDateSetListener {
    public FMUseHistory fmUseHistory;

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int day) {
        this.fmUseHistory.startYear = year;
        // DatePicker months are zero-based
        this.fmUseHistory.startMonth = month + 1;
        this.fmUseHistory.startDay = day;
        if(this.fmUseHistory.startDateButton != null) {
            this.fmUseHistory.startDateButton.setText(this.fmUseHistory.setDateform(year, month + 1, day));
        }
    }
}
