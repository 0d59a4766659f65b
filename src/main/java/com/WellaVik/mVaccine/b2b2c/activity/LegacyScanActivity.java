package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.WellaVik.mVaccine.b2b2c.util.Global;

/** Handler of {@link ScanActivity}: progress, messages, the rooting dialogs, and the result log at the end. */
public final class LegacyScanActivity extends Handler {
    public final ScanActivity scanActivity;
    public final ScanActivity activity;

    public LegacyScanActivity(ScanActivity activity) {
        this.scanActivity = activity;
        this.activity = activity;
    }

    private String text(String name, Object... args) {
        int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        return id == 0 ? "" : activity.getString(id, args);
    }

    private void showDialog(String message, DialogInterface.OnClickListener positive,
            DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, positive);
        if (negative != null) {
            builder.setNegativeButton(android.R.string.cancel, negative);
        }
        activity.alertDialog = builder.create();
        if (!activity.isFinishing()) {
            activity.alertDialog.show();
        }
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        ScanActivity a = this.scanActivity;
        switch (msg.what) {
            case 0:
            case 1:
                if (a.progressMax > 0 && a.progressWheel != null) {
                    a.progressMaxTerm();
                }
                if (a.statusView != null && a.statusText != null) {
                    a.statusView.setText(a.statusText);
                }
                return;
            case 5:
                Global.ToastMessage(a.getApplicationContext(), 5);
                a.setResult(1000);
                a.finish();
                return;
            case 9:
            case 12:
            case 13:
            case 14:
            case 15:
                Global.ToastMessage(a.getApplicationContext(), msg.what);
                return;
            case 10:
                a.progressDialog = new ProgressDialog(a);
                a.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                if (!a.isFinishing()) {
                    a.progressDialog.show();
                }
                return;
            case 11:
                if (a.progressDialog != null && !a.isFinishing()) {
                    a.progressDialog.dismiss();
                }
                return;
            case 16:
                // the user stopped the scan
                a.setResult(1230);
                a.finish();
                return;
            case 92:
                showDialog(text("mvaccine_db_fail"), new ScanAbortListener(this), null);
                return;
            case 93:
                showDialog(text("mvaccine_rooting_app", a.rootingAppName), new ResultOkClickListener(this), null);
                return;
            case 94:
            case 98:
                showDialog(text("mvaccine_rooted"), new ExitDialogListener(this), null);
                return;
            case 95:
                showDialog(text("mvaccine_rooting_warn"), new ScanCancelFlagListener(this), null);
                return;
            case 96:
                showDialog(text("mvaccine_rooting_confirm"), new ScanOkCloseListener(this),
                        new ScanConfirmFlagListener(this));
                return;
            case 97:
                ScanActivity.openResultLogFor(a, a.unusedCount > 0);
                return;
            case 200:
                showDialog(text("mvaccine_remote"), new ScanExitListener(this), null);
                return;
            default:
                return;
        }
    }
}
