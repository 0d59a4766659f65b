/*
 * Popup button handler that moves the join flow on after authentication. Confirm sends the bundle
 * to SSOUtil.startATSSOGetProvision when joinAuth holds SSO data, and otherwise to a new
 * "join_login_select" fragment in join_container. Cancel only dismisses.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.os.Bundle;

import com.priralio.constructures.SSOData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.SSOUtil;

public class FMJoinAuthAuthProcessClosure3 implements PopupDialog.onButtonClickListener {
    public final FMJoinAuth.AuthProcess process;

    public final Bundle bundle;

    public FMJoinAuthAuthProcessClosure3(FMJoinAuth.AuthProcess process, Bundle bundle) {
        this.process = process;
        this.bundle = bundle;
    }

    @Override
    public void Negative(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void Positive(DialogInterface dialog, int which) {
        SSOData ssoData = this.process.joinAuth.mSSOData;
        if (ssoData != null) {
            // The bundle passed in is changed in place, so the caller's instance also gains the
            // "SSOData" entry. The return keeps the fragment step from also running.
            this.bundle.putSerializable("SSOData", ssoData);
            SSOUtil.startATSSOGetProvision(this.bundle);
            return;
        }
        BaseFragment.AddFragment(MainActivity.mContext, R.id.join_container, true, "join_login_select", this.bundle, true, "process_join");
    }
}
