package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.ResourceKeys;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.LogUtil;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.NotificationUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public final class ResultLogActivity extends Activity {
    public static final int REQUEST_UNINSTALL = 777;

    public static DBManager dbManager;

    public static final String EMPTY_TEXT = "";

    public static final int NOTIFICATION_ID_START = 12345;

    public static final int NOTIFICATION_ID_RESULT = 123456;

    public ListView listView;

    public Button confirmButton;

    public Button cancelButton;

    public AlertDialog dialog;

    public boolean finishMode;

    public boolean hasFinishFlag;

    public NotificationManager notificationManager;

    public String callerAction;

    public boolean useCompactMode;

    public boolean showNotification;

    public boolean notifyOnStart;

    public boolean notifyOnResult;

    public boolean showStatus;

    public boolean showProgress;

    public boolean showWarning;

    public boolean showAdditionalInfo;

    public boolean showDetail;

    public boolean autoFinish;

    public boolean extraFlag;

    public boolean showLog;

    public boolean forwardedFlag;

    public boolean startInBackground;

    public String actionName;

    public boolean delayedFinish;

    public static String statusText = "";

    public int pendingPosition;

    public ArrayList pendingIndexes;

    public boolean useSound;

    public ArrayList packageList;

    public Handler handler;

    public ResultLogActivity() {
        this.extraFlag = false;
        this.showLog = false;
        this.forwardedFlag = false;
        this.useSound = false;
        this.delayedFinish = false;
        this.startInBackground = false;
        this.actionName = "";
        this.handler = new NotificationCancelHandler(this);
        this.pendingPosition = -1;
    }

    // Entry point for the listener classes to report a result code.
    public static void notifyResult(ResultLogActivity activity, int resultCode) {
        activity.reportResult(resultCode);
    }

    // Loads a drawable from a class-path resource.
    public static Drawable loadDrawable(Class resourceClass, String resourceName) {
        InputStream is = resourceClass.getResourceAsStream(ResourceKeys.key("") + resourceName);
        BitmapDrawable drawable = new BitmapDrawable(is);
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    private void reportResult(int resultCode) {
        if ((this.actionName != null) && this.actionName.equalsIgnoreCase(ResourceKeys.key(""))) {
            NotificationHelper.deliverResult(getApplicationContext(), resultCode);
        } else {
            setResult(resultCode);
        }
    }

    private void broadcastMessage(String message) {
        if (this.callerAction.equals(ResourceKeys.key("")) && Global.useBroadcast) {
            Intent intent = new Intent();
            intent.setAction("");
            intent.putExtra(LogUtil.decodeString(""), message);
            sendBroadcast(intent);
        }
    }

    // Entry point for the listener classes to send a broadcast.
    public static void notifyBroadcast(ResultLogActivity activity, String message) {
        activity.broadcastMessage(message);
    }

    private void cancelNotifications() {
        if (LogUtil.decodeString("").equals(this.callerAction)) {
            this.notificationManager = (NotificationManager) getSystemService(ResourceKeys.key(""));
            this.notificationManager.cancel(NOTIFICATION_ID_START);
        }
        if ((!this.finishMode) && this.startInBackground) {
            runStartNotification();
        } else if (!this.finishMode) {
            this.notificationManager = (NotificationManager) getSystemService(LogUtil.decodeString(""));
            this.notificationManager.cancel(NOTIFICATION_ID_RESULT);
        }
    }

    public void requestUninstallAll() {
        if (Global.debug) {
            String tmp = LogUtil.decodeString("");
        }
        this.pendingPosition = -1;
        int index = this.packageList.size() - 1;
        while (index >= 0) {
            Map info = (Map) this.packageList.get(index);
            String type = (String) info.get(ResourceKeys.key(""));
            if (type.equals("")) {
                this.pendingPosition = index;
            }
            index = index - 1;
        }
        this.pendingIndexes = new ArrayList();
        // Each uninstall request uses the list position as its request code.
        int position = this.packageList.size() - 1;
        while (position >= 0) {
            Map map = (Map) this.packageList.get(position);
            String typeDetail = (String) map.get(LogUtil.decodeString(""));
            if (typeDetail.equals("")) {
                String packageName = (String) map.get(ResourceKeys.key(""));
                if (Global.debug) {
                    String logTag = LogUtil.decodeString("");
                    String logMsg = logTag + packageName;
                }
                this.pendingIndexes.add(String.valueOf(position));
                Intent intent = new Intent(ResourceKeys.key(""));
                Uri uri = Uri.parse(LogUtil.decodeString("") + packageName);
                intent.setData(uri);
                startActivityForResult(intent, position);
            }
            position = position - 1;
        }
    }

    public boolean fillPackageInfo(Map info, boolean loadIcon) {
        String pkgName = (String) info.get(ResourceKeys.key(""));
        try {
            PackageInfo pkgInfo = getPackageManager().getPackageInfo(pkgName, 0);
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            String path = appInfo.sourceDir;
            FileInputStream fis = new FileInputStream(path);
            long size = fis.getChannel().size();
            info.put(LogUtil.decodeString(""), appInfo.sourceDir);
            info.put(ResourceKeys.key(""), String.valueOf(size));
            info.put(LogUtil.decodeString(""), appInfo.loadLabel(getPackageManager()).toString());
            if (loadIcon) {
                Drawable icon = appInfo.loadIcon(getPackageManager());
                info.put(ResourceKeys.key(""), icon);
            }
            fis.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Map clearPackageIcon(Map info) {
        String pkgName = (String) info.get(ResourceKeys.key(""));
        try {
            info.remove(LogUtil.decodeString(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public int getResourceId(String type, String name) {
        Resources res = getResources();
        String pkgName = getPackageName();
        return res.getIdentifier(name, type, pkgName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Global.debug) {
            String tag = LogUtil.decodeString("");
        }
        if ((this.pendingPosition > -1) && (this.pendingPosition == requestCode)) {
            if (Global.debug) {
                String pendingTag = ResourceKeys.key("");
                String pendingMsg = pendingTag + this.pendingPosition;
            }
            if (Global.debug) {
                String reqTag = LogUtil.decodeString("");
                String reqMsg = reqTag + requestCode;
            }
            PackageManager pm = getPackageManager();
            int j = 0;
            while (j < this.pendingIndexes.size()) {
                Object idxObj = this.pendingIndexes.get(j);
                int index = Integer.parseInt((String) idxObj);
                if (Global.debug) {
                    String indexTag = ResourceKeys.key("");
                    String indexMsg = indexTag + index;
                }
                Map e = (Map) this.packageList.get(index);
                String pkg = (String) e.get(LogUtil.decodeString(""));
                if (Global.debug) {
                    String pkgTag = ResourceKeys.key("");
                    String pkgMsg = pkgTag + pkg;
                }
                try {
                    PackageInfo delOk = pm.getPackageInfo(pkg, 0);
                    if (delOk == null) {
                        throw new Exception();
                    }
                    if (Global.useBroadcast) {
                        broadcastMessage(LogUtil.decodeString(""));
                    }
                } catch (Exception e1) {
                    // The package is gone, so drop it from the stored list.
                    String fullPath = (String) e.get(ResourceKeys.key(""));
                    dbManager.deleteVList(fullPath);
                    this.packageList.remove(index);
                    if (!this.finishMode) {
                        int i = 0;
                        while (i < this.packageList.size()) {
                            Map packageInfo = (Map) this.packageList.get(i);
                            clearPackageIcon(packageInfo);
                            i = i + 1;
                        }
                        int k = 0;
                        while (k < this.packageList.size()) {
                            Map packageInfo2 = (Map) this.packageList.get(k);
                            if (this.packageList.size() > 100) {
                                fillPackageInfo(packageInfo2, false);
                            } else {
                                fillPackageInfo(packageInfo2, true);
                            }
                            k = k + 1;
                        }
                    }
                    if (Global.useBroadcast) {
                        broadcastMessage(LogUtil.decodeString(""));
                    }
                    if (this.packageList.size() < 1) {
                        reportResult(1010);
                        finish();
                        cancelNotifications();
                    } else {
                        if (!this.finishMode) {
                            runResultLogNotification();
                        }
                        if (ResourceKeys.key("").equals(this.callerAction)) {
                            this.notificationManager = (NotificationManager) getSystemService(LogUtil.decodeString(""));
                            this.notificationManager.cancel(NOTIFICATION_ID_RESULT);
                        }
                    }
                    ResultLogAdapter adapter = new ResultLogAdapter(this, this, getResourceId(ResourceKeys.key(""), LogUtil.decodeString("")), this.packageList);
                    this.listView.setAdapter(adapter);
                }
                j = j + 1;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (Global.useBroadcast) {
            broadcastMessage(LogUtil.decodeString(""));
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.finishMode) {
            int resultCode;
            if (this.hasFinishFlag) {
                resultCode = 1230;
            } else {
                resultCode = 1100;
            }
            reportResult(resultCode);
            super.finish();
        } else {
            showIsCureDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId(LogUtil.decodeString(""), ResourceKeys.key("")));
        overridePendingTransition(0, 0);
        if (dbManager == null) {
            dbManager = DBManager.getInstance(getApplicationContext(), LogUtil.decodeString(""), null, 1);
        }
        Intent incomingIntent = getIntent();
        this.callerAction = incomingIntent.getStringExtra(ResourceKeys.key(""));
        this.showNotification = incomingIntent.getBooleanExtra(LogUtil.decodeString(""), true);
        this.showStatus = incomingIntent.getBooleanExtra(ResourceKeys.key(""), true);
        this.notifyOnStart = incomingIntent.getBooleanExtra(LogUtil.decodeString(""), true);
        this.notifyOnResult = incomingIntent.getBooleanExtra(ResourceKeys.key(""), true);
        this.useCompactMode = incomingIntent.getBooleanExtra(LogUtil.decodeString(""), false);
        this.autoFinish = incomingIntent.getBooleanExtra(ResourceKeys.key(""), false);
        this.showDetail = incomingIntent.getBooleanExtra(LogUtil.decodeString(""), false);
        this.showProgress = incomingIntent.getBooleanExtra(ResourceKeys.key(""), true);
        this.showWarning = incomingIntent.getBooleanExtra(LogUtil.decodeString(""), false);
        this.showAdditionalInfo = incomingIntent.getBooleanExtra(ResourceKeys.key(""), false);
        this.extraFlag = incomingIntent.getBooleanExtra(LogUtil.decodeString(""), false);
        this.showLog = incomingIntent.getBooleanExtra(ResourceKeys.key(""), false);
        this.forwardedFlag = incomingIntent.getBooleanExtra(LogUtil.decodeString(""), false);
        this.hasFinishFlag = incomingIntent.getBooleanExtra(ResourceKeys.key(""), false);
        this.finishMode = incomingIntent.getBooleanExtra(LogUtil.decodeString(""), true);
        this.useSound = incomingIntent.getBooleanExtra(ResourceKeys.key(""), false);
        this.delayedFinish = incomingIntent.getBooleanExtra(LogUtil.decodeString(""), false);
        this.startInBackground = incomingIntent.getBooleanExtra(ResourceKeys.key(""), false);
        this.actionName = incomingIntent.getStringExtra(LogUtil.decodeString(""));
        PackageManager pm = getApplicationContext().getPackageManager();
        DBManager db = dbManager;
        ArrayList renewalList = db.renewalVList(pm, db.getVList());
        this.packageList = renewalList;
        if (Global.debug) {
            ArrayList list = this.packageList;
            String countTag = ResourceKeys.key("");
            String countMsg = countTag + list.size();
        }
        if (this.packageList.size() < 1) {
            cancelNotifications();
            reportResult(1000);
        }
        this.listView = (ListView)findViewById(android.R.id.list);
        int virusCount = this.packageList.size();
        this.confirmButton = (Button) findViewById(getResourceId(LogUtil.decodeString(""), ResourceKeys.key("")));
        Button confirmBtn = this.confirmButton;
        FirstButtonListener confirmListener = new FirstButtonListener(this);
        confirmBtn.setOnClickListener(confirmListener);
        this.cancelButton = (Button) findViewById(getResourceId(LogUtil.decodeString(""), ResourceKeys.key("")));
        Button cancelBtn = this.cancelButton;
        SecondButtonListener cancelListener = new SecondButtonListener(this);
        cancelBtn.setOnClickListener(cancelListener);
        if (this.packageList != null) {
            int i = 0;
            while (i < this.packageList.size()) {
                Map pkgInfo = (Map) this.packageList.get(i);
                boolean success;
                if (this.packageList.size() > 100) {
                    success = fillPackageInfo(pkgInfo, false);
                } else {
                    success = fillPackageInfo(pkgInfo, true);
                }
                if (!success) {
                    this.packageList.remove(i);
                    i = i - 1;
                }
                i = i + 1;
            }
            if (Global.debug) {
                ArrayList pkgList = this.packageList;
                String pkgCountTag = LogUtil.decodeString("");
                String pkgCountMsg = pkgCountTag + pkgList.size();
            }
            ResultLogAdapter adapter = new ResultLogAdapter(this, this, getResourceId(ResourceKeys.key(""), LogUtil.decodeString("")), this.packageList);
            try {
                this.listView.setAdapter(adapter);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        TextView virusLabel = (TextView)this.findViewById(getResourceId(ResourceKeys.key(""), LogUtil.decodeString("")));
        if (virusLabel != null) {
            String labelPrefix = ResourceKeys.key("");
            String labelMid = getString(getResourceId(LogUtil.decodeString(""), ResourceKeys.key("")));
            String labelText = labelPrefix + virusCount + labelMid;
            virusLabel.setText(labelText);
        }
    }

    @Override
    public void onDestroy() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (dbManager != null) {
            dbManager.closeDatabase();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean result = false;
        switch (itemId) {
            case 10:
                requestUninstallAll();
                result = true;
                break;
            case 11:
                if (this.finishMode) {
                    reportResult(1100);
                    finish();
                } else {
                    showIsCureDialog();
                }
                break;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
        String uninstallLabel = getString(getResourceId(ResourceKeys.key(""), LogUtil.decodeString("")));
        menu.add(1, 10, 1, uninstallLabel);
        String closeLabel = getString(getResourceId(ResourceKeys.key(""), LogUtil.decodeString("")));
        menu.add(1, 11, 1, closeLabel);
        return true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        if (Global.debug) {
            String resumeTag = LogUtil.decodeString("");
            String resumeMsg = resumeTag + this.packageList;
        }
        PackageManager pm = getApplicationContext().getPackageManager();
        DBManager db = dbManager;
        ArrayList renewalList = db.renewalVList(pm, db.getVList());
        this.packageList = renewalList;
        if (Global.debug) {
            ArrayList list = this.packageList;
            String countTag = ResourceKeys.key("");
            String countMsg = countTag + new StringBuilder().append(list.size()).toString();
        }
        if (this.packageList.size() < 1) {
            cancelNotifications();
            reportResult(1000);
        }
        if (this.packageList != null) {
            int idx = 0;
            while (idx < this.packageList.size()) {
                Map pkgInfo = (Map) this.packageList.get(idx);
                boolean largeList = this.packageList.size() > 100;
                fillPackageInfo(pkgInfo, !largeList);
                idx = idx + 1;
            }
            ResultLogAdapter adapter = new ResultLogAdapter(this, this, getResourceId(LogUtil.decodeString(""), ResourceKeys.key("")), this.packageList);
            this.listView.setAdapter(adapter);
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void runResultLogNotification() {
        String titleText = getString(getResourceId(ResourceKeys.key(""), LogUtil.decodeString("")));
        String contentDetail = getString(getResourceId(ResourceKeys.key(""), LogUtil.decodeString("")));
        String subType = getString(getResourceId(ResourceKeys.key(""), LogUtil.decodeString("")));
        Intent intent = new Intent(this, ResultLogActivity.class);
        if (this.packageList != null) {
            int clearIdx = 0;
            while (clearIdx < this.packageList.size()) {
                Map clearInfo = (Map) this.packageList.get(clearIdx);
                clearPackageIcon(clearInfo);
                clearIdx = clearIdx + 1;
            }
        }
        intent.putExtra(ResourceKeys.key(""), this.callerAction);
        intent.putExtra(LogUtil.decodeString(""), false);
        intent.addFlags(872415232);
        int versionCode = Build.VERSION.SDK_INT;
        String defaultImage = ResourceKeys.key("");
        String imageName = defaultImage;
        if (versionCode >= 21) {
            imageName = LogUtil.decodeString("");
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = NotificationUtil.buildNotification(getApplicationContext(), pendingIntent, contentDetail, titleText, subType, getResourceId(ResourceKeys.key(""), imageName), this.useSound, this.showAdditionalInfo);
        this.notificationManager = (NotificationManager) getSystemService(LogUtil.decodeString(""));
        this.notificationManager.cancel(NOTIFICATION_ID_START);
        this.notificationManager.notify(NOTIFICATION_ID_RESULT, notification);
    }

    public void runStartNotification() {
        String titleText = getString(getResourceId(ResourceKeys.key(""), LogUtil.decodeString("")));
        String contentDetail = getString(getResourceId(ResourceKeys.key(""), LogUtil.decodeString("")));
        String subType = getString(getResourceId(ResourceKeys.key(""), LogUtil.decodeString("")));
        Intent intent = new Intent(this, BackgroundScanActivity.class);
        intent.putExtra(ResourceKeys.key(""), this.callerAction);
        intent.putExtra(LogUtil.decodeString(""), false);
        intent.putExtra(ResourceKeys.key(""), this.showNotification);
        intent.putExtra(LogUtil.decodeString(""), this.showStatus);
        intent.putExtra(ResourceKeys.key(""), this.notifyOnStart);
        intent.putExtra(LogUtil.decodeString(""), this.notifyOnResult);
        intent.putExtra(ResourceKeys.key(""), this.showDetail);
        intent.putExtra(LogUtil.decodeString(""), this.useCompactMode);
        intent.putExtra(ResourceKeys.key(""), this.autoFinish);
        intent.putExtra(LogUtil.decodeString(""), this.showProgress);
        intent.putExtra(ResourceKeys.key(""), this.showAdditionalInfo);
        intent.putExtra(LogUtil.decodeString(""), this.showWarning);
        intent.putExtra(ResourceKeys.key(""), this.showLog);
        intent.putExtra(LogUtil.decodeString(""), this.forwardedFlag);
        intent.addFlags(872415232);
        int versionCode = Build.VERSION.SDK_INT;
        String defaultImage = ResourceKeys.key("");
        String imageName = defaultImage;
        if (versionCode >= 21) {
            imageName = LogUtil.decodeString("");
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = NotificationUtil.buildNotification(getApplicationContext(), pendingIntent, contentDetail, titleText, subType, getResourceId(ResourceKeys.key(""), imageName), this.useSound, this.showAdditionalInfo);
        this.notificationManager = (NotificationManager) getSystemService(LogUtil.decodeString(""));
        this.notificationManager.notify(NOTIFICATION_ID_START, notification);
        this.notificationManager.cancel(NOTIFICATION_ID_RESULT);
        if (this.delayedFinish) {
            this.handler.sendEmptyMessageDelayed(20, 2000);
        }
    }

    public void showIsCureDialog() {
        String title = "";
        String msgText = getString(getResourceId(LogUtil.decodeString(""), ResourceKeys.key("")));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        this.dialog = builder.setTitle(title).setMessage(msgText).setCancelable(false)
                .setPositiveButton(getString(getResourceId(LogUtil.decodeString(""), ResourceKeys.key(""))),
                        new ResultLogCloseListener(this))
                .setNegativeButton(getString(getResourceId(LogUtil.decodeString(""), ResourceKeys.key(""))),
                        new ResultLogNotifyListener(this))
                .create();
        if (!isFinishing() && (this.dialog != null)) {
            this.dialog.show();
        }
    }
}
