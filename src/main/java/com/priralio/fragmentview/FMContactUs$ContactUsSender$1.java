/*
 * Handles the buttons of a popup raised for a contact-us send task. The negative button dismisses
 * the popup and finishes the main activity. The positive button starts a new send task on the same
 * outer fragment.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class FMContactUs$ContactUsSender$1 implements PopupDialog.onButtonClickListener {
    public final FMContactUs.ContactUsSender sender;

    public FMContactUs$ContactUsSender$1(FMContactUs.ContactUsSender contactUsSender) {
        this.sender = contactUsSender;
    }

    @Override
    public void Negative(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        if (MainActivity.mContext != null) {
            MainActivity.mContext.finish();
        }
    }

    @Override
    public void Positive(DialogInterface dialogInterface, int which) {
        FMContactUs.ContactUsSender contactUsSender = this.sender;
        // A new task instance is created on the owner fragment, since an AsyncTask cannot be
        // executed a second time.
        contactUsSender.owner.new ContactUsSender().execute(new String[0]);
    }
}
