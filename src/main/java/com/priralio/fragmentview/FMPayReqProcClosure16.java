/*
 * Opens a range list popup titled with range_title that shows proc.rangeStr. Choosing an item is
 * handled by RangeItemListener16, which writes the choice back into proc.
 */
package com.priralio.fragmentview;

import android.view.View;

import com.priralio.constructures.PopData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;

public class FMPayReqProcClosure16 extends OneShotClickListener {
	/**
	 * Parallel to proc.rangeStr, so list item i selects ranges[i]. Both arrays need at least as
	 * many entries as the list shows.
	 */
	public final int[] ranges;
	public final FMPayReqProc proc;

	public FMPayReqProcClosure16(FMPayReqProc proc, int[] ranges) {
		this.proc = proc;
		this.ranges = ranges;
	}

	@Override
	public void onClicked(View v) {
		PopData data = new PopData(-1,
				MainActivity.mContext.getString(R.string.range_title), null, null, null,
				null, false);

		PopupDialog pdDialog = new PopupDialog(PopupDialog.DialogType.RANGE_LIST, data);
		pdDialog.setListItem(this.proc.rangeStr);
		pdDialog.setOnItemClickListener(new RangeItemListener16(this));
		pdDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}
	
}
