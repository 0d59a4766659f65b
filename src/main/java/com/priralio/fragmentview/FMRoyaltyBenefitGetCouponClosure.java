/*
 * Handles PopupDialog buttons; the negative button finishes the activity held in
 * MainActivity.mContext, closing the app screen.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class FMRoyaltyBenefitGetCouponClosure implements PopupDialog.onButtonClickListener {
    @Override
    public void Negative(DialogInterface dialog, int which) {
        MainActivity.mContext.finish();
    }

    @Override
    public void Positive(DialogInterface dialog, int which) {
        throw null;
    }
}
