/*
 * Copies the picked range label and value into the owning proc and updates its label.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;

import com.priralio.utils.PopupDialog;

public class RangeItemListener16 implements PopupDialog.onItemClickListener {
	public final FMPayReqProcClosure16 clickListener;
	
	public RangeItemListener16(FMPayReqProcClosure16 parent) {
		this.clickListener = parent;
	}
	
	@Override
	public void onItemClick(DialogInterface dialog, int which) {
		FMPayReqProc proc = this.clickListener.proc;
		proc.selectRangeStr = proc.rangeStr[which];
		proc.selectRange = this.clickListener.ranges[which];
		// A negative value gives type 1, and zero or above gives type 2. For example, -1 gives 1
		// and 30 gives 2.
		proc.selectRangeType = proc.selectRange < 0 ? 1 : 2;
		if(proc.selectRangeStr != null)
			proc.tvSelectRange.setText(proc.selectRangeStr);
	}
	
}
