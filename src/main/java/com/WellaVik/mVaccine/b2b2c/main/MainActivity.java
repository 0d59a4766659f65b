package com.WellaVik.mVaccine.b2b2c.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.b2b2c.activity.ScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.LogUtil;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;

/** The anti-virus's main screen: full scan, mini scan, about screen and engine version, each showing its result code. */
public final class MainActivity extends Activity {
    public static final int SCAN_REQUEST = 1;

    public TextView resultView;

    /** The about screen is only shown when the setting allows it. */
    public static void beforeMainAction(MainActivity activity) {
        Global.bShowAbout = 1;
    }

    /** Opens the about screen (the background scan screen with its main-screen extra). */
    public static void performMainAction(MainActivity activity) {
        Intent intent = new Intent(activity, BackgroundScanActivity.class);
        intent.putExtra(LogUtil.xorDecode(""), true);
        activity.startActivityForResult(intent, SCAN_REQUEST);
    }

    public void scan_full() {
        startActivityForResult(new Intent(this, ScanActivity.class), SCAN_REQUEST);
    }

    public void scan_mini() {
        startActivityForResult(new Intent(this, BackgroundScanActivity.class), SCAN_REQUEST);
    }

    public void getVersion() {
        new AlertDialog.Builder(this).setMessage(new SmartMedicUpdaterImpl(this).getVersionName())
                .setPositiveButton(android.R.string.ok, new DismissDialogListener(this)).show();
    }

    private Button button(LinearLayout layout, String label, android.view.View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        layout.addView(button);
        return button;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        button(layout, "Full scan", new ScanFullClickListener(this));
        button(layout, "Mini scan", new ScanMiniClickListener(this));
        button(layout, "About", new MainActionClickListener(this));
        button(layout, "Version", new VersionClickListener(this));
        resultView = new TextView(this);
        layout.addView(resultView);
        setContentView(layout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REQUEST) {
            resultView.setText(String.valueOf(resultCode));
        }
    }
}
