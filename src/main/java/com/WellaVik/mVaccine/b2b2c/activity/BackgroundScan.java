package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.WellaVik.mVaccine.b2b2c.util.LogUtil;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;

/** Result of a background scan that ended while its screen was gone: the result's buttons, or the result log. */
public final class BackgroundScan extends Activity {
    public String logPath;
    public NotificationManager notificationManager;
    public AlertDialog dialog;

    public static void openResultLog(BackgroundScan scan) {
        Intent intent = new Intent(scan, ResultLogActivity.class);
        intent.putExtra(StringTriple.xorDecode(""), scan.logPath);
        intent.putExtra(LogUtil.xorDecode(""), false);
        scan.startActivityForResult(intent, 777);
    }

    /** Takes down the scan's notifications. */
    public static void finishScan(BackgroundScan scan) {
        scan.notificationManager = (NotificationManager) scan.getSystemService(Context.NOTIFICATION_SERVICE);
        if (scan.notificationManager != null) {
            scan.notificationManager.cancel(BackgroundScanActivity.SCAN_NOTIFICATION_ID);
            scan.notificationManager.cancel(BackgroundScanActivity.RESULT_NOTIFICATION_ID);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        logPath = intent.getStringExtra(StringTriple.xorDecode(""));
        int resultCode = intent.getIntExtra(StringTriple.xorDecode(""), -1);
        String message = intent.getStringExtra(LogUtil.xorDecode(""));
        if (resultCode != -1) {
            setResult(resultCode);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message).setCancelable(false);
        switch (resultCode) {
            case 1200:
                builder.setPositiveButton(android.R.string.ok, new BackgroundScanOkListener(this));
                break;
            case 1210:
                builder.setPositiveButton(android.R.string.ok, new BackgroundScanExitListener(this))
                        .setNegativeButton(android.R.string.cancel, new RetryClickListener(this));
                break;
            case 1220:
                builder.setPositiveButton(android.R.string.ok, new BackgroundScanCancelListener(this));
                break;
            case 1240:
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        finish();
                    }
                });
                break;
            case 1250:
                builder.setPositiveButton(android.R.string.ok, new ScanAbortClickListener(this));
                break;
            default:
                builder.setPositiveButton(android.R.string.ok, new BackgroundScanCheckListener(this))
                        .setNegativeButton(android.R.string.cancel, new ScanStopClickListener(this));
                break;
        }
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 777) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
