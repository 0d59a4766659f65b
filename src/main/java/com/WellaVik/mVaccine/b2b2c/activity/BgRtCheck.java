package com.WellaVik.mVaccine.b2b2c.activity;

import static com.dalleria.mvaccine.crypto.DerCodec.decodeString;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;

/** The rooting monitor's result: 94 rooted, 93 a rooting app, else its set code (1200 close, 1210 ask, 1220 go on). */
public final class BgRtCheck extends Activity {
    public AlertDialog dialog;

    /** Ends the rooting monitor. */
    public void cleanUp() {
        CommonUtil.stopRootingCheckThread();
    }

    public void notifyResult(int resultCode) {
        NotificationHelper.sendCodeBroadcast(this, resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra(decodeString(""));
        String packageTag = intent.getStringExtra(decodeString(""));
        String sourceTag = intent.getStringExtra(decodeString(""));
        int code = intent.getIntExtra(decodeString(""), 0);
        String message = code == 93 ? intent.getStringExtra(decodeString("")) + " " + packageTag : sourceTag;
        boolean foreground = CommonUtil.isAppOnForeground(this, getPackageName());
        DialogInterface.OnClickListener close = foreground ? new CheckResultClickListener(this)
                : new BgRtBackgroundCloseListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setCancelable(false);
        if (code == 1210) {
            builder.setPositiveButton(android.R.string.ok, foreground ? new BgRtCloseListener(this)
                    : new BgRtBackgroundListener(this))
                    .setNegativeButton(android.R.string.cancel, new BgRtCancelListener(this));
        } else if (code == 1220) {
            builder.setPositiveButton(android.R.string.ok, new BgRtCancelListener(this));
        } else {
            builder.setPositiveButton(android.R.string.ok, close);
        }
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
