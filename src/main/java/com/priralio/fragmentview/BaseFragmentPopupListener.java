/*
 * Dialog button listener whose positive button opens the certificate_main fragment through
 * BaseFragment.AddFragment, with no arguments.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;

import com.priralio.utils.PopupDialog;

public class BaseFragmentPopupListener implements PopupDialog.onButtonClickListener {

	@Override
	public void Positive(DialogInterface dialog, int id) {
		BaseFragment.AddFragment("certificate_main", null);
	}
	
	@Override
	public void Negative(DialogInterface dialog, int id) {
		throw null;
	}

}
