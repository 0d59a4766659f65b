/*
 * Handles the buttons of a popup raised for a contact category download task. The negative button
 * dismisses the popup and finishes the main activity. The positive button retries by starting a
 * fresh download task on the same outer fragment.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class FMContactUs$ContactUsCategoryDownloader$1 implements PopupDialog.onButtonClickListener {

    public final FMContactUs.ContactUsCategoryDownloader downloader;

    public FMContactUs$ContactUsCategoryDownloader$1(FMContactUs.ContactUsCategoryDownloader contactUsCategoryDownloader) {
        this.downloader = contactUsCategoryDownloader;
    }

    @Override
    public void Negative(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        // The static activity reference is checked before use, so nothing is finished when it is
        // null.
        if (MainActivity.mContext != null) {
            MainActivity.mContext.finish();
        }
    }

    @Override
    public void Positive(DialogInterface dialogInterface, int which) {
        FMContactUs.ContactUsCategoryDownloader contactUsCategoryDownloader = this.downloader;
        // A new task is built on the owner fragment because an AsyncTask instance can only be
        // executed once.
        contactUsCategoryDownloader.owner.new ContactUsCategoryDownloader().execute(new String[0]);
    }
}
