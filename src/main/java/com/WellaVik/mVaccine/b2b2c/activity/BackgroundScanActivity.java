package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.util.LogUtil;
import com.WellaVik.mVaccine.b2b2c.util.BannerDownloadAsyncTask;
import com.WellaVik.mVaccine.b2b2c.util.BannerListener;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.DebugLogger;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.MainBannerAsyncTask;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.NotificationUtil;
import com.WellaVik.mVaccine.b2b2c.util.RenewalThread;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import app.text.StringHelpers;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class BackgroundScanActivity extends Activity implements BannerListener {
    public static String logTag = "";
    public static final int RESULT_NOTIFICATION_ID = 123456;
    public static DBManager dbManager;
    public static final int SCAN_NOTIFICATION_ID = 12345;
    public static long scanDelayFactor = 10L;
    public static long scanDelayUnit = 1000L;
    public static Toast toast;
    public static final int REQUEST_CODE_SCAN_RESULT = 777;
    public static ReentrantLock stateLock = new ReentrantLock();
    public boolean confirmMode;
    public ProgressDialog progressDialog;
    public boolean checkOnBoot;
    public boolean scanEnabled;
    public boolean rootCheckOnly;
    public boolean keepAlive;
    public boolean usePrefix;
    public boolean runForeground;
    public TextView sizeTextView;
    public TextView countTextView;
    public boolean checkSu;
    public TextView versionTextView;
    public int scannedCount;
    public int totalSize;
    public TextView statusTextView;
    public ImageButton actionButton;
    public boolean runScan;
    public int checkSuFile;
    public boolean runAppScan;
    public String resultPackageName;
    public ArrayList resultList;
    public boolean rootingCheck;
    public AlertDialog scanResultDialog;
    public boolean altScanTarget;
    public AlertDialog scanStartDialog;
    public Map appInfoMap;
    public SmartMedicScannerImpl scanner;
    public boolean notificationFlag;
    public boolean checkManager;
    public String scanTarget;
    public int maxTerm;
    public TextView titleTextView;
    public String scanFilePath;
    public BannerListener bannerListener;
    public NotificationManager notificationManager;
    public ImageView progressImage;
    public SmartMedicUpdater updater;
    public String resultLogPath;
    public AlertDialog stopDialog;
    public int rootingDelayExit;
    public String packageNameExtra;
    public TextView extraTextView;
    public boolean scanRequested;
    public boolean rootingBlock = false;
    public boolean rootingConfirm = false;
    public boolean rootingWarn = false;
    public boolean mainScreen = false;
    public boolean dualEngine = false;
    public boolean showSummary = false;
    public boolean delayedFinish = false;
    public String logPath = "";
    public int scanLevel = 1;
    public int scanMode = 1;
    public String updateUrl = "";
    public boolean notifyEnabled = true;
    public boolean toastEnabled = true;
    public boolean warningEnabled = true;
    public boolean scanRunning = false;
    public boolean updateNeeded = false;
    public boolean downloadNeeded = false;
    public boolean stopRequested = false;
    public boolean rootCheckDone = false;
    public String scanErrorMessage = "";
    public String rootingMessage = "";
    public String infectedMessage = "";
    public String dialogTitle = "";
    public boolean backgroundMode = false;
    public boolean showAboutState = false;
    public boolean canBackPress = false;
    public boolean showOverlay = true;
    public boolean resultSent = false;
    public boolean rootingBlockForced = false;
    public boolean renewList = false;
    public String scanPackageName = "";
    public boolean logFlag = false;
    public String extraMessage = "";
    public boolean integrityCheck = true;
    public String rootingAppName = "";
    public final ScanHandler handler = new ScanHandler(this);

    // Starts the configured scans unless the device manager check stops them first.
    private void beginScan() {
        scanner = new SmartMedicScannerImpl(this);
        if (checkManager) {
            String tag;
            String text;
            if (ManagerController.hasSecureDisplay(this)) {
                tag = logTag;
                text = LogUtil.xorDecode("");
                VLog.log(tag, text);
                handler.sendEmptyMessage(200);
                return;
            }
            if (ManagerController.hasOtherDisplay(this)) {
                tag = logTag;
                text = StringTriple.xorDecode("");
                VLog.log(tag, text);
                handler.sendEmptyMessage(200);
                return;
            }
        }
        scanner.setScanListener(new ScanListener(this));
        scanner.setup(scanTarget);
        if (!runScan && !runAppScan) {
            handler.sendEmptyMessage(5);
        }
        if (Global.bBackgroundScan == 1) {
            if (!resultSent) {
                setResult(1000);
            }
            finish();
        }
        if (runScan) {
            if (dualEngine) {
                scanner.setScanMode(scanMode);
                scanner.startFullScan();
            } else {
                scanner.startScan();
            }
        }
        if (runAppScan) {
            scanner.startAppScan();
        }
    }

    private void openResultLog() {
        Intent intent = new Intent(this, ResultLogActivity.class);
        intent.putExtra(StringTriple.xorDecode(""), resultLogPath);
        intent.putExtra(LogUtil.xorDecode(""), false);
        startActivityForResult(intent, 777);
    }

    private void showScanNotification() {
        String appName = getString(getResourceId(StringTriple.xorDecode(""),
                LogUtil.xorDecode("")));
        String notificationSummary = getString(getResourceId(StringTriple.xorDecode(""),
                LogUtil.xorDecode("")));
        String notificationTitle = getString(getResourceId(StringTriple.xorDecode(""),
                LogUtil.xorDecode("")));
        Intent intent = new Intent(this, BackgroundScanActivity.class);
        intent.putExtra(StringTriple.xorDecode(""), checkSu);
        intent.putExtra(LogUtil.xorDecode(""), checkOnBoot);
        intent.putExtra(StringTriple.xorDecode(""), scanRequested);
        intent.putExtra(LogUtil.xorDecode(""), rootingCheck);
        intent.putExtra(StringTriple.xorDecode(""), altScanTarget);
        intent.putExtra(LogUtil.xorDecode(""), runScan);
        intent.putExtra(StringTriple.xorDecode(""), runAppScan);
        intent.putExtra(LogUtil.xorDecode(""), keepAlive);
        intent.putExtra(StringTriple.xorDecode(""), notificationFlag);
        intent.putExtra(LogUtil.xorDecode(""), confirmMode);
        intent.putExtra(StringTriple.xorDecode(""), rootingConfirm);
        intent.putExtra(LogUtil.xorDecode(""), rootingWarn);
        intent.putExtra(StringTriple.xorDecode(""), notifyEnabled);
        intent.putExtra(LogUtil.xorDecode(""), backgroundMode);
        intent.putExtra(StringTriple.xorDecode(""), dualEngine);
        intent.putExtra(LogUtil.xorDecode(""), showOverlay);
        intent.putExtra(StringTriple.xorDecode(""), integrityCheck);
        intent.putExtra(LogUtil.xorDecode(""), showAboutState);
        intent.putExtra(StringTriple.xorDecode(""), true);
        intent.addFlags(0x34000000);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (notifyEnabled) {
            String defaultIcon = LogUtil.xorDecode("");
            String iconName = Build.VERSION.SDK_INT >= 21 ? StringTriple.xorDecode("")
                    : defaultIcon;
            VLog.log(logTag,
                    new StringBuilder()
                    .insert(0, LogUtil.xorDecode(""))
                    .append(Build.VERSION.SDK_INT).toString());
            Notification notification = NotificationUtil.createNotification(getApplicationContext(),
                    pendingIntent, notificationSummary, appName, notificationTitle,
                    getResourceId(StringTriple.xorDecode(""), iconName), showSummary, notificationFlag);
            (notificationManager = (NotificationManager) getSystemService(LogUtil.xorDecode("")))
                    .notify(12345, notification);
            notificationManager.cancel(123456);
        }
        if (delayedFinish) {
            handler.sendEmptyMessageDelayed(20, 2000L);
        }
    }

    public static boolean callCheckScanAvailable(BackgroundScanActivity activity, boolean silent) {
        return activity.checkScanAvailable(silent);
    }

    private int nextBannerIndex(int count) {
        int next = DebugLogger.getBannerIndex(getApplicationContext()) + 1;
        return count - 1 < next ? 0 : next;
    }

    public static Drawable loadDrawable(Class owner, String name) {
        InputStream resourceAsStream = owner.getResourceAsStream(new StringBuilder()
                .insert(0, LogUtil.xorDecode(""))
                .append(name).toString());
        BitmapDrawable drawable = new BitmapDrawable(resourceAsStream);
        try {
            resourceAsStream.close();
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return drawable;
        }
    }

    private void showOverlayToast(int layoutId, int duration) {
        if (Global.debug) {
            new StringBuilder()
                    .insert(0, StringTriple.xorDecode(""))
                    .append(duration).toString();
        }
        try {
            if (toast == null) {
                (toast = new Toast(getApplicationContext()))
                        .setView(LayoutInflater.from(getApplicationContext()).inflate(layoutId, null));
                toast.setGravity(17, 0, 0);
                toast.setDuration(1);
                toast.show();
                return;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void startResultScreen(int resultCode, String message) {
        Intent intent = new Intent(this, BackgroundScan.class);
        intent.putExtra(LogUtil.xorDecode(""), true);
        intent.putExtra(StringTriple.xorDecode(""), resultLogPath);
        intent.putExtra(LogUtil.xorDecode(""), false);
        intent.putExtra(StringTriple.xorDecode(""), showSummary);
        intent.putExtra(LogUtil.xorDecode(""), delayedFinish);
        intent.putExtra(StringTriple.xorDecode(""), resultCode);
        intent.putExtra(LogUtil.xorDecode(""), message);
        if (resultCode == 1200) {
            intent.addFlags(0x4000000);
        }
        NotificationHelper.launchScanScreen(this, intent);
    }

    private void handleMessage(Message message) {
        int what = message.what;
        String displayPath = "";
        if (what != 0) {
            if (what != 1) {
                if (what != 3) {
                    if (what != 4) {
                        if (what == 5) {
                            Global.ToastMessage(getApplicationContext(), 5);
                            setResult(1000);
                            dismissToast();
                            finish();
                            return;
                        }
                        if (what == 6) {
                            showScanStartDialog();
                            return;
                        }
                        if (what != 20) {
                            if (what != 200) {
                                switch (what) {
                                    case 9:
                                        Global.ToastMessage(getApplicationContext(), 9);
                                        return;
                                    case 10:
                                        (progressDialog = new ProgressDialog(this)).setProgressStyle(0);
                                        progressDialog.setMessage(StringTriple.xorDecode(""));
                                        if (!isFinishing()) {
                                            ProgressDialog dialog = progressDialog;
                                            if (dialog != null) {
                                                dialog.show();
                                                return;
                                            }
                                        }
                                        break;
                                    case 11:
                                        if (progressDialog != null && !isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                        if (scanStartDialog != null && !isFinishing()) {
                                            scanStartDialog.dismiss();
                                            return;
                                        }
                                        break;
                                    case 12:
                                        if (showOverlay) {
                                            Global.ToastMessage(getApplicationContext(), 12);
                                            return;
                                        }
                                        (progressDialog = new ProgressDialog(this)).setProgressStyle(0);
                                        progressDialog.setMessage(LogUtil.xorDecode(""));
                                        if (!isFinishing()) {
                                            ProgressDialog dialog = progressDialog;
                                            if (dialog != null) {
                                                dialog.show();
                                                return;
                                            }
                                        }
                                        break;
                                    case 13:
                                        Global.ToastMessage(getApplicationContext(), 13);
                                        return;
                                    case 14:
                                        Global.ToastMessage(getApplicationContext(), 14);
                                        return;
                                    case 15:
                                        Global.ToastMessage(getApplicationContext(), 15);
                                        return;
                                    default:
                                        switch (what) {
                                            case 92:
                                                {
                                                    String text = getString(getResourceId(LogUtil.xorDecode(""),
                                                            StringTriple.xorDecode("")));
                                                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(dialogTitle)
                                                            .setMessage(text).setCancelable(false)
                                                            .setPositiveButton(getString(getResourceId(LogUtil.xorDecode(""),
                                                            StringTriple.xorDecode(""))), new ResultCode1240ClickListener(this))
                                                            .create();
                                                    if (!isFinishing() && dialog != null) {
                                                        dismissToast();
                                                        dialog.show();
                                                        return;
                                                    }
                                                    if (isFinishing()) {
                                                        startResultScreen(1240, text);
                                                        return;
                                                    }
                                                    break;
                                                }
                                            case 93:
                                                {
                                                    String text;
                                                    if (usePrefix) {
                                                        text = new StringBuilder().insert(0, rootingAppName)
                                                                .append(LogUtil.xorDecode(""))
                                                                .append(getString(getResourceId(StringTriple.xorDecode(""),
                                                                LogUtil.xorDecode(""))))
                                                                .toString();
                                                    } else {
                                                        text = getString(getResourceId(StringTriple.xorDecode(""),
                                                                LogUtil.xorDecode("")));
                                                    }
                                                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(dialogTitle)
                                                            .setMessage(text).setCancelable(false)
                                                            .setPositiveButton(getString(getResourceId(StringTriple.xorDecode(""),
                                                            LogUtil.xorDecode(""))),
                                                            new ResultOkActivityClickListener(this)).create();
                                                    if (!isFinishing() && dialog != null) {
                                                        dismissToast();
                                                        dialog.show();
                                                        return;
                                                    }
                                                    if (isFinishing()) {
                                                        startResultScreen(1200, text);
                                                        return;
                                                    }
                                                    break;
                                                }
                                            case 94:
                                                {
                                                    String text = getString(getResourceId(StringTriple.xorDecode(""),
                                                            LogUtil.xorDecode("")));
                                                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(dialogTitle)
                                                            .setMessage(text).setCancelable(false)
                                                            .setPositiveButton(getString(getResourceId(StringTriple.xorDecode(""),
                                                            LogUtil.xorDecode(""))),
                                                            new ResultOkDismissClickListener(this)).create();
                                                    if (!isFinishing() && dialog != null) {
                                                        dismissToast();
                                                        dialog.show();
                                                        return;
                                                    }
                                                    if (isFinishing()) {
                                                        startResultScreen(1200, text);
                                                        return;
                                                    }
                                                    break;
                                                }
                                            case 95:
                                                {
                                                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(dialogTitle)
                                                            .setMessage(infectedMessage).setCancelable(false)
                                                            .setPositiveButton(getString(getResourceId(StringTriple.xorDecode(""),
                                                            LogUtil.xorDecode(""))),
                                                            new ResultFlagClickListener(this)).create();
                                                    if (!isFinishing() && dialog != null) {
                                                        dismissToast();
                                                        dialog.show();
                                                        return;
                                                    }
                                                    if (isFinishing()) {
                                                        startResultScreen(1220, infectedMessage);
                                                        return;
                                                    }
                                                    break;
                                                }
                                            case 96:
                                                {
                                                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(dialogTitle)
                                                            .setMessage(rootingMessage).setCancelable(false)
                                                            .setPositiveButton(getString(getResourceId(StringTriple.xorDecode(""),
                                                            LogUtil.xorDecode(""))),
                                                            new ResultCancelClickListener(this))
                                                            .setNegativeButton(getString(getResourceId(StringTriple.xorDecode(""),
                                                            LogUtil.xorDecode(""))),
                                                            new BackgroundScanDismissListener(this)).create();
                                                    if (!isFinishing() && dialog != null) {
                                                        dismissToast();
                                                        dialog.show();
                                                        return;
                                                    }
                                                    if (isFinishing()) {
                                                        startResultScreen(1210, rootingMessage);
                                                        return;
                                                    }
                                                    break;
                                                }
                                            case 97:
                                                {
                                                    if (renewList) {
                                                        String packageName = this.scanPackageName;
                                                        if (packageName != null && !packageName.equalsIgnoreCase("")) {
                                                            ArrayList list = dbManager.renewalVList(getPackageManager(),
                                                                    dbManager.getVList());
                                                            new RenewalThread(getApplicationContext(),
                                                                    this.scanPackageName, list).start();
                                                        }
                                                    }
                                                    dismissToast();
                                                    PackageManager packageManager = getApplicationContext()
                                                            .getPackageManager();
                                                    DBManager manager = dbManager;
                                                    ArrayList list = manager.renewalVList(packageManager,
                                                            manager.getVList());
                                                    resultList = list;
                                                    if (list != null && list.size() >= 1) {
                                                        showScanResultDialog();
                                                        return;
                                                    }
                                                    setResult(1000);
                                                    broadcastResult(1000);
                                                    finish();
                                                    return;
                                                }
                                            case 98:
                                                {
                                                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(dialogTitle)
                                                            .setMessage(scanErrorMessage).setCancelable(false)
                                                            .setPositiveButton(getString(getResourceId(StringTriple.xorDecode(""),
                                                            LogUtil.xorDecode(""))),
                                                            new ActivityFinishClickListener(this)).create();
                                                    if (!isFinishing() && dialog != null) {
                                                        dismissToast();
                                                        dialog.show();
                                                        return;
                                                    }
                                                    if (isFinishing()) {
                                                        startResultScreen(1200, scanErrorMessage);
                                                        return;
                                                    }
                                                    break;
                                                }
                                            case 99:
                                                setResult(1100);
                                                finish();
                                                return;
                                            default:
                                                break;
                                        }
                                        break;
                                }
                            } else {
                                String text = getString(getResourceId(StringTriple.xorDecode(""),
                                        LogUtil.xorDecode("")));
                                String title = getString(getResourceId(StringTriple.xorDecode(""),
                                        LogUtil.xorDecode("")));
                                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(text)
                                        .setCancelable(false)
                                        .setPositiveButton(getString(getResourceId(StringTriple.xorDecode(""),
                                        LogUtil.xorDecode(""))), new ResultCode1250ClickListener(this))
                                        .create();
                                if (!isFinishing() && dialog != null) {
                                    dismissToast();
                                    dialog.show();
                                    return;
                                }
                                if (isFinishing()) {
                                    startResultScreen(1250, text);
                                }
                            }
                        } else {
                            NotificationManager systemService = (NotificationManager) getSystemService(StringTriple.xorDecode(""));
                            notificationManager = systemService;
                            if (systemService != null) {
                                systemService.cancel(12345);
                                notificationManager.cancel(123456);
                                return;
                            }
                        }
                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setTitle(LogUtil.xorDecode(""))
                                .setMessage(StringTriple.xorDecode(""))
                                .setCancelable(false)
                                .setPositiveButton(LogUtil.xorDecode(""),
                                new ScanFlagClickListener(this)).create();
                        if (!isFinishing() && dialog != null) {
                            dialog.show();
                        }
                    }
                    return;
                }
                actionButton.setEnabled(true);
                return;
            }
            progressMaxTerm();
            String path = this.scanFilePath;
            if (path != null) {
                if (path.length() <= 28) {
                    displayPath = this.scanFilePath;
                } else {
                    StringBuilder builder = new StringBuilder().insert(0, this.scanFilePath.substring(0, 10))
                            .append(StringTriple.xorDecode(""));
                    String fullPath = this.scanFilePath;
                    displayPath = builder.append(fullPath.substring(fullPath.length() - 15)).toString();
                }
            }
            titleTextView.setText(new StringBuilder()
                    .insert(0, LogUtil.xorDecode(""))
                    .append(displayPath).toString());
            countTextView.setText(new StringBuilder()
                    .insert(0, StringTriple.xorDecode(""))
                    .append(scannedCount).toString());
            return;
        }
        progressMaxTerm();
        String path = this.scanFilePath;
        if (path != null) {
            if (path.length() <= 28) {
                displayPath = this.scanFilePath;
            } else {
                StringBuilder builder = new StringBuilder().insert(0, this.scanFilePath.substring(0, 10))
                        .append(StringTriple.xorDecode(""));
                String fullPath = this.scanFilePath;
                displayPath = builder.append(fullPath.substring(fullPath.length() - 15)).toString();
            }
        }
        titleTextView.setText(new StringBuilder()
                .insert(0, LogUtil.xorDecode(""))
                .append(displayPath).toString());
        countTextView.setText(new StringBuilder()
                .insert(0, StringTriple.xorDecode("")).append(scannedCount)
                .toString());
        sizeTextView.setText(new StringBuilder()
                .insert(0, LogUtil.xorDecode(""))
                .append(totalSize).toString());
    }

    private void runScanCycle(boolean silent) {
        CommonUtil.checkRootLock.lock();
        VLog.log(logTag,
                new StringBuilder()
                .insert(0, LogUtil.xorDecode(""))
                .append(silent).toString());
        if (checkSu && scanRunning && !silent) {
            handler.sendEmptyMessage(10);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (updateNeeded) {
            try {
                // Lets the checked exception be caught around checkUpdate.
                if (false) {
                    throw (NetworkNotAvailableException) null;
                }
                updater.checkUpdate();
            } catch (NetworkNotAvailableException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(11);
        }
        if (dualEngine && !silent && checkOnBoot) {
            updater.applyUpdate();
        }
        if (downloadNeeded && !silent) {
            try {
                updater.downloadUpdate();
            } catch (NetworkNotAvailableException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(11);
        }
        if (checkSu && scanRunning && !silent) {
            handler.sendEmptyMessage(11);
        }
        try {
            if (!scanRunning && checkSu && checkOnBoot && !silent && !Util.getStatusCode2().equals(StringTriple.xorDecode(""))) {
                handler.sendEmptyMessage(13);
            }
            if (!scanRunning && checkSu && scanRequested && !silent
                    && !Util.getStatusCode2().equals(LogUtil.xorDecode(""))) {
                handler.sendEmptyMessage(9);
            }
        } catch (Exception ignored) {}
        CommonUtil.checkRootLock.unlock();
        VLog.log(logTag,
                new StringBuilder()
                .insert(0, StringTriple.xorDecode("")).append(silent)
                .toString());
    }

    public static void callOpenResultLog(BackgroundScanActivity activity) {
        activity.openResultLog();
    }

    public static void callHandleMessage(BackgroundScanActivity activity, Message message) {
        activity.handleMessage(message);
    }

    public static void callBeginScan(BackgroundScanActivity activity) {
        activity.beginScan();
    }

    public static void callRunScanCycle(BackgroundScanActivity activity, boolean silent) {
        activity.runScanCycle(silent);
    }

    private void dismissToast() {
        Toast current = BackgroundScanActivity.toast;
        if (current != null) {
            current.cancel();
            BackgroundScanActivity.toast = null;
        }
    }

    private void broadcastResult(int resultCode) {
        setResult(resultCode);
        resultSent = true;
        if (Global.bBackgroundScan == 1 && Global.useBroadcast) {
            Intent intent = new Intent();
            String action = StringTriple.xorDecode("");
            intent.setAction(action);
            intent.putExtra(LogUtil.xorDecode(""), resultCode);
            int sent = 0;
            for (ResolveInfo info : getPackageManager().queryBroadcastReceivers(intent, 0)) {
                if (getPackageName().equalsIgnoreCase(info.activityInfo.applicationInfo.packageName)) {
                    VLog.log(logTag,
                            new StringBuilder()
                            .insert(0, StringTriple.xorDecode(""))
                            .append(getPackageName())
                            .append(LogUtil.xorDecode(""))
                            .append(action).toString());
                    VLog.log(logTag,
                            new StringBuilder()
                            .insert(0, StringTriple.xorDecode(""))
                            .append(info.activityInfo.applicationInfo.packageName)
                            .append(LogUtil.xorDecode(""))
                            .append(info.activityInfo.name).toString());
                    Intent target = new Intent(intent);
                    ActivityInfo activityInfo;
                    target.setComponent(new ComponentName((activityInfo = info.activityInfo).applicationInfo.packageName,
                            activityInfo.name));
                    sendBroadcast(target);
                    sent = 1;
                }
            }
            if (sent == 0) {
                Intent customIntent = new Intent();
                String customAction = new StringBuilder().insert(0, getPackageName())
                        .append(StringTriple.xorDecode("")).toString();
                customIntent.setAction(customAction);
                customIntent.putExtra(LogUtil.xorDecode(""), resultCode);
                VLog.log(logTag,
                        new StringBuilder()
                        .insert(0, StringTriple.xorDecode(""))
                        .append(customAction).toString());
                sendBroadcast(customIntent);
            }
        }
    }

    // Runs the rooting check; returns false when the scan must not go on.
    private boolean checkScanAvailable(boolean silent) {
        if (!Util.checkIntegrity(getApplicationContext(), true)) {
            if (!silent) {
                handler.sendEmptyMessage(92);
            }
            return false;
        }
        if (silent) {
            VLog.log(logTag, LogUtil.xorDecode(""));
        }
        VLog.log(logTag, StringTriple.xorDecode(""));
        (scanner = new SmartMedicScannerImpl(this)).setup(scanTarget);
        if (rootingCheck && (rootingBlock || rootingConfirm || rootingWarn)) {
            VLog.log(logTag, LogUtil.xorDecode(""));
            SmartMedicJni.checkSUFile = checkSuFile;
            SmartMedicJni.rooting_DelayExit = rootingDelayExit;
            String[] details = new String[2];
            String result = scanner.getCode(rootCheckOnly, details);
            VLog.log(logTag, StringTriple.xorDecode(""));
            if (!Global.checkRootProcess && LogUtil.xorDecode("").equals(result)) {
                result = StringTriple.xorDecode("");
            }
            if (LogUtil.xorDecode("").equals(result)) {
                rootingAppName = details[0];
                if (Global.debug) {
                    new StringBuilder()
                            .insert(0, StringTriple.xorDecode(""))
                            .append(details[0]).toString();
                }
                String appPackage = rootingAppName;
                if (appPackage != null && !appPackage.equals("")) {
                    if ((rootingAppName = CommonUtil.findRootingAppName(this, appPackage)) == null) {
                        result = LogUtil.xorDecode("");
                    }
                } else {
                    rootingAppName = "";
                }
            }
            VLog.log(logTag, StringTriple.xorDecode(""));
            if (Integer.parseInt(result) > 0) {
                if (Integer.parseInt(result) == 3) {
                    if (!silent) {
                        handler.sendEmptyMessage(94);
                    }
                    return false;
                }
                if (Integer.parseInt(result) == 4) {
                    if (!silent) {
                        handler.sendEmptyMessage(93);
                    }
                    return false;
                }
                if (rootingBlock) {
                    if (!silent) {
                        handler.sendEmptyMessage(98);
                    }
                    return false;
                }
                Handler target;
                int what;
                if (rootingConfirm) {
                    if (silent) {
                        return false;
                    }
                    target = handler;
                    what = 96;
                    target.sendEmptyMessage(what);
                } else if (rootingWarn) {
                    if (silent) {
                        return false;
                    }
                    target = handler;
                    what = 95;
                    target.sendEmptyMessage(what);
                }
            } else {
                rootCheckDone = true;
            }
        } else {
            rootCheckDone = true;
        }
        VLog.log(logTag, LogUtil.xorDecode(""));
        while (!rootCheckDone) {
            try {
                Thread.sleep(300L);
            } catch (Exception ignored) {}
        }
        VLog.log(logTag, StringTriple.xorDecode(""));
        return true;
    }

    private void notifyScanResult() {
        String appName = getString(getResourceId(LogUtil.xorDecode(""),
                StringTriple.xorDecode("")));
        String notificationSummary = getString(getResourceId(LogUtil.xorDecode(""),
                StringTriple.xorDecode("")));
        String notificationTitle = getString(getResourceId(LogUtil.xorDecode(""),
                StringTriple.xorDecode("")));
        Intent intent = new Intent(this, ResultLogActivity.class);
        if (resultList != null) {
            for (int i = 0; i < resultList.size(); i++) {
                fillAppInfo((Map) resultList.get(i));
            }
        }
        intent.putExtra(LogUtil.xorDecode(""), resultLogPath);
        intent.putExtra(StringTriple.xorDecode(""), false);
        intent.putExtra(LogUtil.xorDecode(""), checkSu);
        intent.putExtra(StringTriple.xorDecode(""), checkOnBoot);
        intent.putExtra(LogUtil.xorDecode(""), scanRequested);
        intent.putExtra(StringTriple.xorDecode(""), rootingCheck);
        intent.putExtra(LogUtil.xorDecode(""), altScanTarget);
        intent.putExtra(StringTriple.xorDecode(""), runScan);
        intent.putExtra(LogUtil.xorDecode(""), runAppScan);
        intent.putExtra(StringTriple.xorDecode(""), keepAlive);
        intent.putExtra(LogUtil.xorDecode(""), notificationFlag);
        intent.putExtra(StringTriple.xorDecode(""), confirmMode);
        intent.putExtra(LogUtil.xorDecode(""), rootingConfirm);
        intent.putExtra(StringTriple.xorDecode(""), rootingWarn);
        intent.putExtra(LogUtil.xorDecode(""), notifyEnabled);
        intent.putExtra(StringTriple.xorDecode(""), showSummary);
        intent.putExtra(LogUtil.xorDecode(""), delayedFinish);
        intent.putExtra(StringTriple.xorDecode(""), dualEngine);
        intent.putExtra(LogUtil.xorDecode(""), backgroundMode);
        intent.putExtra(StringTriple.xorDecode(""), notifyEnabled);
        intent.addFlags(0x34000000);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        String defaultIcon = LogUtil.xorDecode("");
        String iconName = Build.VERSION.SDK_INT >= 21 ? StringTriple.xorDecode("") : defaultIcon;
        Notification notification = NotificationUtil.createNotification(getApplicationContext(),
                pendingIntent, notificationSummary, appName, notificationTitle,
                getResourceId(LogUtil.xorDecode(""), iconName), showSummary, notificationFlag);
        (notificationManager = (NotificationManager) getSystemService(StringTriple.xorDecode(""))).cancel(12345);
        notificationManager.notify(123456, notification);
    }

    public Map fillAppInfo(Map map) {
        String packageName = (String) map.get(LogUtil.xorDecode(""));
        try {
            ApplicationInfo applicationInfo = getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
            map.put(StringTriple.xorDecode(""), applicationInfo.sourceDir);
            FileInputStream stream = new FileInputStream(applicationInfo.sourceDir);
            long size = stream.getChannel().size();
            map.put(LogUtil.xorDecode(""), String.valueOf(size));
            map.put(StringTriple.xorDecode(""),
                    applicationInfo.loadLabel(getPackageManager()).toString());
            stream.close();
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }
    }

    public int getResourceId(String type, String name) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 777) {
            setResult(resultCode);
            resultSent = true;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (canBackPress) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        Constants.product_version = "";
        super.onCreate(bundle);
        requestWindowFeature(1);
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        SmartMedic.integrityCheckEnabled = integrityCheck = intent.getBooleanExtra(StringTriple.xorDecode(""), true);
        try {
            SmartMedic.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new StringBuilder()
                .insert(0, LogUtil.xorDecode(""))
                .append(SmartMedicJni.loaded).toString();
        if (!SmartMedicJni.loaded) {
            setResult(1000);
            finish();
            return;
        }
        if (dbManager == null) {
            dbManager = DBManager.getInstance(getApplicationContext(),
                    StringTriple.xorDecode(""), null, 1);
        }
        dbManager.deleteVList();
        scanErrorMessage = getString(getResourceId(LogUtil.xorDecode(""),
                StringTriple.xorDecode("")));
        rootingMessage = getString(getResourceId(LogUtil.xorDecode(""),
                StringTriple.xorDecode("")));
        infectedMessage = getString(getResourceId(LogUtil.xorDecode(""),
                StringTriple.xorDecode("")));
        dialogTitle = getString(getResourceId(LogUtil.xorDecode(""),
                StringTriple.xorDecode("")));
        dualEngine = intent.getBooleanExtra(LogUtil.xorDecode(""), false);
        updater = new SmartMedicUpdaterImpl(this);
        if ((mainScreen = intent.getBooleanExtra(StringTriple.xorDecode(""), false))
                && Global.bShowAbout == 1) {
            if (getResourceId(LogUtil.xorDecode(""),
                    StringTriple.xorDecode("")) != 0) {
                setTheme(getResourceId(LogUtil.xorDecode(""),
                        StringTriple.xorDecode("")));
            }
            setContentView(getResourceId(LogUtil.xorDecode(""),
                    StringTriple.xorDecode("")));
            TextView textView = (TextView) findViewById(getResourceId(LogUtil.xorDecode(""),
                    StringTriple.xorDecode("")));
            ImageView imageView = (ImageView) findViewById(getResourceId(LogUtil.xorDecode(""),
                    StringTriple.xorDecode("")));
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(getResourceId(LogUtil.xorDecode(""),
                    StringTriple.xorDecode("")));
            textView.setText(CommonUtil.getAppLable(getApplicationContext()));
            imageView.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
            relativeLayout.setOnClickListener(new BackPressClickListener(this));
            bannerListener = this;
            VLog.log(logTag,
                    new StringBuilder()
                    .insert(0, LogUtil.xorDecode(""))
                    .append(CommonUtil.getConnectivityStatus(getApplicationContext())).toString());
            if (CommonUtil.getConnectivityStatus(getApplicationContext())) {
                new MainBannerAsyncTask(bannerListener, getApplicationContext()).execute(new Integer[]{Integer.valueOf(0)});
            }
            versionTextView = (TextView) findViewById(getResourceId(StringTriple.xorDecode(""),
                    LogUtil.xorDecode("")));
            statusTextView = (TextView) findViewById(getResourceId(StringTriple.xorDecode(""),
                    LogUtil.xorDecode("")));
            if (dualEngine) {
                TextView textView3 = (TextView) findViewById(getResourceId(StringTriple.xorDecode(""),
                        LogUtil.xorDecode("")));
                extraTextView = textView3;
                if (textView3 != null) {
                    textView3.setText(new StringBuilder()
                            .insert(0, StringTriple.xorDecode(""))
                            .append(updater.getExtraInfo()).toString());
                }
            } else {
                TextView textView3 = (TextView) findViewById(getResourceId(LogUtil.xorDecode(""),
                        StringTriple.xorDecode("")));
                extraTextView = textView3;
                if (textView3 != null) {
                    textView3.setVisibility(8);
                }
            }
            statusTextView.setText(new StringBuilder()
                    .insert(0, LogUtil.xorDecode("")).append(updater.getStatusText())
                    .toString());
            versionTextView.setText(new StringBuilder().insert(0, StringTriple.xorDecode(""))
                    .append(updater.getVersionName()).toString());
            canBackPress = true;
        }
        scanEnabled = intent.getBooleanExtra(LogUtil.xorDecode(""), false);
        checkSu = intent.getBooleanExtra(StringTriple.xorDecode(""), true);
        checkOnBoot = intent.getBooleanExtra(LogUtil.xorDecode(""), true);
        scanRequested = intent.getBooleanExtra(StringTriple.xorDecode(""), true);
        rootingCheck = intent.getBooleanExtra(LogUtil.xorDecode(""), true);
        checkSuFile = intent.getIntExtra(StringTriple.xorDecode(""), 0);
        runScan = intent.getBooleanExtra(LogUtil.xorDecode(""), false);
        runAppScan = intent.getBooleanExtra(StringTriple.xorDecode(""), false);
        altScanTarget = intent.getBooleanExtra(LogUtil.xorDecode(""), false);
        renewList = intent.getBooleanExtra(StringTriple.xorDecode(""), false);
        scanPackageName = intent.getStringExtra(LogUtil.xorDecode(""));
        logFlag = intent.getBooleanExtra(StringTriple.xorDecode(""), false);
        extraMessage = intent.getStringExtra(LogUtil.xorDecode(""));
        keepAlive = intent.getBooleanExtra(StringTriple.xorDecode(""), true);
        confirmMode = intent.getBooleanExtra(LogUtil.xorDecode(""), false);
        notificationFlag = intent.getBooleanExtra(StringTriple.xorDecode(""), false);
        rootingBlockForced = intent.getBooleanExtra(LogUtil.xorDecode(""), false);
        rootingBlock = intent.getBooleanExtra(StringTriple.xorDecode(""), false);
        rootingConfirm = intent.getBooleanExtra(LogUtil.xorDecode(""), false);
        rootingWarn = intent.getBooleanExtra(StringTriple.xorDecode(""), false);
        if (intent.getStringExtra(LogUtil.xorDecode(""))
                != null) {
            scanErrorMessage = intent.getStringExtra(StringTriple.xorDecode(""));
        }
        if (intent.getStringExtra(LogUtil.xorDecode(""))
                != null) {
            rootingMessage = intent.getStringExtra(StringTriple.xorDecode(""));
        }
        if (intent.getStringExtra(LogUtil.xorDecode("")) != null) {
            infectedMessage = intent.getStringExtra(StringTriple.xorDecode(""));
        }
        resultLogPath = intent.getStringExtra(LogUtil.xorDecode(""));
        runForeground = intent.getBooleanExtra(StringTriple.xorDecode(""), false);
        rootCheckOnly = intent.getBooleanExtra(LogUtil.xorDecode(""),
                true);
        usePrefix = intent.getBooleanExtra(StringTriple.xorDecode(""), true);
        dualEngine = intent.getBooleanExtra(LogUtil.xorDecode(""), false);
        notifyEnabled = intent.getBooleanExtra(StringTriple.xorDecode(""), true);
        toastEnabled = intent.getBooleanExtra(LogUtil.xorDecode(""), true);
        warningEnabled = intent.getBooleanExtra(StringTriple.xorDecode(""), true);
        backgroundMode = intent.getBooleanExtra(LogUtil.xorDecode(""), backgroundMode);
        logPath = intent.getStringExtra(StringTriple.xorDecode(""));
        scanLevel = intent.getIntExtra(LogUtil.xorDecode(""),
                1);
        scanMode = intent.getIntExtra(StringTriple.xorDecode(""), 1);
        rootingDelayExit = intent.getIntExtra(LogUtil.xorDecode(""), 0);
        checkManager = intent.getBooleanExtra(StringTriple.xorDecode(""), false);
        String updateUrlExtra = intent.getStringExtra(LogUtil.xorDecode(""));
        updateUrl = updateUrlExtra;
        if (updateUrlExtra != null) {
            updater.setUpdateUrl(updateUrlExtra);
        }
        showSummary = intent.getBooleanExtra(StringTriple.xorDecode(""), false);
        delayedFinish = intent.getBooleanExtra(LogUtil.xorDecode(""),
                false);
        Context applicationContext = getApplicationContext();
        boolean envDetected;
        if (!SmartMedic.hasAppFlag(getApplicationContext())) {
            envDetected = SmartMedic.checkEnvironment(getApplicationContext());
        } else {
            envDetected = new File(new StringBuilder().insert(0, CommonUtil.getLibraryDir(applicationContext))
                    .append(StringTriple.xorDecode("")).toString()).exists();
        }
        VLog.log(logTag,
                new StringBuilder()
                .insert(0, LogUtil.xorDecode("")).append(envDetected)
                .toString());
        if (envDetected) {
            dualEngine = false;
            scanRequested = false;
            VLog.log(logTag, StringTriple.xorDecode(""));
        }
        if (dualEngine) {
            backgroundMode = true;
        }
        if (Global.bBackgroundScan == -1) {
            if (backgroundMode) {
                Global.bBackgroundScan = 1;
            } else {
                Global.bBackgroundScan = 0;
            }
        }
        showAboutState = intent.getBooleanExtra(LogUtil.xorDecode(""), true);
        intent.removeExtra(StringTriple.xorDecode(""));
        if (Global.bShowAbout == -1) {
            if (showAboutState) {
                Global.bShowAbout = 1;
            } else {
                Global.bShowAbout = 0;
            }
            if (dualEngine) {
                Global.bDualEngine = true;
            }
        }
        showOverlay = intent.getBooleanExtra(LogUtil.xorDecode(""), true);
        Global.bShowToast = toastEnabled;
        Global.bShowWarning = warningEnabled;
        if (Global.debug) {
            StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(new StringBuilder()
                    .insert(0, StringTriple.xorDecode("")), checkSu)
                    .insert(0, LogUtil.xorDecode("")), checkOnBoot)
                    .insert(0, StringTriple.xorDecode("")), scanRequested)
                    .insert(0, LogUtil.xorDecode("")), rootingCheck)
                    .insert(0, StringTriple.xorDecode("")).append(checkSuFile)
                    .toString();
            StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(StringHelpers.appendBoolean(new StringBuilder()
                    .insert(0, LogUtil.xorDecode("")), runScan)
                    .insert(0, StringTriple.xorDecode("")), runAppScan)
                    .insert(0, LogUtil.xorDecode("")),
                    altScanTarget).insert(0, StringTriple.xorDecode("")), keepAlive)
                    .insert(0, LogUtil.xorDecode("")), confirmMode)
                    .insert(0, StringTriple.xorDecode("")), notificationFlag)
                    .insert(0, LogUtil.xorDecode("")),
                    runForeground).insert(0, StringTriple.xorDecode("")), rootCheckOnly)
                    .insert(0,
                    LogUtil.xorDecode("")), usePrefix)
                    .insert(0, StringTriple.xorDecode("")), notifyEnabled)
                    .insert(0, LogUtil.xorDecode("")), toastEnabled)
                    .insert(0, StringTriple.xorDecode("")), warningEnabled)
                    .insert(0, LogUtil.xorDecode("")), toastEnabled)
                    .insert(0, StringTriple.xorDecode("")), mainScreen)
                    .insert(0, LogUtil.xorDecode("")), showSummary)
                    .insert(0, StringTriple.xorDecode("")), delayedFinish)
                    .insert(0, LogUtil.xorDecode("")), showOverlay)
                    .insert(0, StringTriple.xorDecode("")), renewList)
                    .insert(0, LogUtil.xorDecode(""))
                    .append(scanPackageName).toString();
            StringHelpers.appendBoolean(new StringBuilder().insert(0, StringTriple.xorDecode("")), integrityCheck)
                    .insert(0, LogUtil.xorDecode(""))
                    .append(logFlag).toString();
        }
        String logPathValue = resultLogPath;
        if (logPathValue == null || logPathValue.equals("")) {
            resultLogPath = "";
        }
        if (!mainScreen && !StringTriple.xorDecode("").equals(resultLogPath)) {
            if (showOverlay) {
                int resourceId;
                int duration;
                if (Global.bBackgroundScan == 1) {
                    resourceId = getResourceId(LogUtil.xorDecode(""),
                            StringTriple.xorDecode(""));
                    duration = (int) (scanDelayUnit * 2L);
                } else {
                    resourceId = getResourceId(LogUtil.xorDecode(""),
                            StringTriple.xorDecode(""));
                    duration = (int) (scanDelayFactor * scanDelayUnit);
                }
                showOverlayToast(resourceId, duration);
            } else if (Global.bShowToast) {
                Toast.makeText(this,
                        getString(getResourceId(LogUtil.xorDecode(""),
                        StringTriple.xorDecode(""))), 0).show();
            }
            showScanNotification();
        } else {
            CommonUtil.isRunFgOrBg = runForeground;
        }
        if (rootingCheck) {
            if (!rootingBlock && !rootingConfirm && !rootingWarn) {
                rootingConfirm = true;
            }
            if (rootingBlockForced) {
                rootingBlock = true;
            }
        }
        scanTarget = altScanTarget ? "" : "";
        packageNameExtra = intent.getStringExtra(LogUtil.xorDecode(""));
        String resultPackageExtra = intent.getStringExtra(StringTriple.xorDecode(""));
        resultPackageName = resultPackageExtra;
        if (resultPackageExtra != null && !"".equals(resultPackageExtra)
                && resultPackageName.indexOf(LogUtil.xorDecode("")) > -1) {
            if (!dbManager.checkVList(packageNameExtra)) {
                dbManager.insertVList("", packageNameExtra, resultPackageName, StringTriple.xorDecode(""));
            }
            handler.sendEmptyMessage(97);
            return;
        }
        if (Global.debug) {
            new StringBuilder()
                    .insert(0, LogUtil.xorDecode(""))
                    .append(Global.bShowAbout).toString();
            new StringBuilder().insert(0, StringTriple.xorDecode(""))
                    .append(CommonUtil.isRun).toString();
        }
        if (!CommonUtil.isRunFromScanActivity && !CommonUtil.isRunFromBackgroundScanActivity && !mainScreen) {
            if (!rootingCheck && backgroundMode) {
                setResult(1000);
                finish();
            }
            try {
                new BackgroundScanThread(this).start();
                return;
            } catch (OutOfMemoryError e) {
                setResult(1000);
                finish();
                return;
            }
        }
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            resultList = dbManager.renewalVList(packageManager, dbManager.getVList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultList != null && resultList.size() > 0) {
            handler.sendEmptyMessage(97);
            finish();
        }
        if (Global.bShowAbout == 0) {
            setResult(1000);
            finish();
            return;
        }
        if (!mainScreen) {
            setResult(1000);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        VLog.log(logTag, LogUtil.xorDecode(""));
        AlertDialog dialog = stopDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        ProgressDialog progress = progressDialog;
        if (progress != null) {
            progress.dismiss();
        }
        DBManager manager = dbManager;
        if (manager != null) {
            manager.closeDatabase();
        }
        super.onDestroy();
    }

    @Override
    public void onExeBannerDownloadAsyncTask(String type, String url) {
        if (bannerListener == null) {
            bannerListener = this;
        }
        VLog.log(logTag,
                StringTriple.xorDecode(""));
        new BannerDownloadAsyncTask(getApplicationContext(), type, bannerListener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
    }

    @Override
    public void onExeBannerDownloadAsyncTask(String type, String[] urls) {
        VLog.log(logTag,
                LogUtil.xorDecode(""));
        if (bannerListener == null) {
            bannerListener = this;
        }
        new BannerDownloadAsyncTask(getApplicationContext(), type, bannerListener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);
    }

    @Override
    public void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSetBannerImage(String type, List bitmaps) {
        if (bitmaps != null && bitmaps.size() >= 1 && (type.hashCode() == 481704552
                && type.equals(LogUtil.xorDecode(""))
                ? 0 : -1) == 0) {
            VLog.log(logTag,
                    StringTriple.xorDecode(""));
            LinearLayout bannerLayout = (LinearLayout) findViewById(getResourceId(LogUtil.xorDecode(""),
                    StringTriple.xorDecode("")));
            LinearLayout lineLayout = (LinearLayout) findViewById(getResourceId(LogUtil.xorDecode(""),
                    StringTriple.xorDecode("")));
            bannerLayout.setVisibility(0);
            lineLayout.setVisibility(0);
            if (DebugLogger.getBannerCount(getApplicationContext()) >= 1) {
                if (Global.mainBtmBanners.size() != bitmaps.size()) {
                    return;
                }
                int index;
                int start = index = nextBannerIndex(bitmaps.size());
                int shown = 0;
                // Walks the banners once, starting after the last one shown.
                do {
                    if (!CommonUtil.isBannerUrlPkgInstalled(getApplicationContext(),
                            ((StringTriple) Global.mainBtmBanners.get(index))
                            .getThird())) {
                        Bitmap bitmap = (Bitmap) bitmaps.get(index);
                        StringTriple banner = (StringTriple) Global.mainBtmBanners.get(index);
                        LinearLayout bannerView = (LinearLayout) getLayoutInflater()
                                .inflate(getResourceId(LogUtil.xorDecode(""),
                                StringTriple.xorDecode("")), null);
                        TextView titleView = (TextView) bannerView.findViewById(getResourceId(LogUtil.xorDecode(""),
                                StringTriple.xorDecode("")));
                        TextView summaryView = (TextView) bannerView.findViewById(getResourceId(LogUtil.xorDecode(""),
                                StringTriple.xorDecode("")));
                        ImageView imageView = (ImageView) bannerView.findViewById(getResourceId(LogUtil.xorDecode(""),
                                StringTriple.xorDecode("")));
                        if (Build.VERSION.SDK_INT >= 21) {
                            imageView.setClipToOutline(true);
                        }
                        titleView.setText(banner.getFirst());
                        summaryView.setText(banner.getSecond());
                        imageView.setImageBitmap(bitmap);
                        shown++;
                        bannerView.setOnClickListener(new LaunchMarketOrWebListener(this, banner));
                        bannerLayout.addView(bannerView);
                    }
                    if (shown == 1) {
                        DebugLogger.setBannerIndex(getApplicationContext(), index);
                    }
                    if (shown >= DebugLogger.getBannerCount(getApplicationContext())) {
                        break;
                    }
                    index++;
                    if (index >= bitmaps.size()) {
                        index = 0;
                    }
                } while (index != start);
                if (shown < 1) {
                    bannerLayout.setVisibility(8);
                    lineLayout.setVisibility(8);
                }
                return;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void progressMaxTerm() {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progressImage.getLayoutParams();
        int widthPixels = displayMetrics.widthPixels;
        float ratio;
        int width;
        if (widthPixels != 720) {
            if (widthPixels == 768 || Build.MODEL.contains(StringTriple.xorDecode(""))) {
                ratio = (float) scannedCount / maxTerm * 632.0F;
                width = (int) (ratio * displayMetrics.density);
            } else if (!Build.MODEL.contains(LogUtil.xorDecode(""))
                    && displayMetrics.widthPixels != 800) {
                width = (int) ((float) scannedCount / maxTerm * 232.0F * displayMetrics.density);
            } else {
                ratio = (float) scannedCount / maxTerm * 300.0F;
                width = (int) (ratio * displayMetrics.density);
            }
        } else {
            ratio = (float) scannedCount / maxTerm * 300.0F;
            width = (int) (ratio * displayMetrics.density);
        }
        layoutParams.width = width;
        progressImage.setLayoutParams(layoutParams);
    }

    public void showScanResultDialog() {
        notifyScanResult();
        this.scanResultDialog = new AlertDialog.Builder(this)
                .setTitle(getString(getResourceId(LogUtil.xorDecode(""),
                StringTriple.xorDecode(""))))
                .setMessage(getString(getResourceId(LogUtil.xorDecode(""),
                StringTriple.xorDecode("")))).setCancelable(false)
                .setPositiveButton(LogUtil.xorDecode(""), new BackgroundScanRetryListener(this))
                .setNegativeButton(StringTriple.xorDecode(""), new NotificationCancelClickListener(this)).create();
        if (Global.bBackgroundScan == 1) {
            Intent intent = new Intent(this, BackgroundScan.class);
            intent.putExtra(LogUtil.xorDecode(""), resultLogPath);
            intent.putExtra(StringTriple.xorDecode(""), false);
            intent.putExtra(LogUtil.xorDecode(""), showSummary);
            intent.putExtra(StringTriple.xorDecode(""), delayedFinish);
            NotificationHelper.launchScanScreen(this, intent);
            return;
        }
        if (!isFinishing()) {
            AlertDialog dialog = this.scanResultDialog;
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    public void showScanStartDialog() {
        this.scanStartDialog = new AlertDialog.Builder(this).setTitle("")
                .setMessage(getString(getResourceId(LogUtil.xorDecode(""),
                StringTriple.xorDecode("")))).setCancelable(false).create();
        if (!isFinishing()) {
            AlertDialog dialog = this.scanStartDialog;
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    public void showScanStopDialog() {
        SmartMedicScannerImpl current = this.scanner;
        if (current != null && stopRequested) {
            current.cancel();
        }
        stopDialog = new AlertDialog.Builder(this)
                .setTitle(LogUtil.xorDecode(""))
                .setMessage(StringTriple.xorDecode(""))
                .setCancelable(false)
                .setPositiveButton(LogUtil.xorDecode(""), new BackgroundScanStopListener(this))
                .setNegativeButton(StringTriple.xorDecode(""), new BackgroundScanRestartListener(this)).create();
        if (!isFinishing()) {
            AlertDialog dialog = stopDialog;
            if (dialog != null) {
                dialog.show();
            }
        }
    }
}
