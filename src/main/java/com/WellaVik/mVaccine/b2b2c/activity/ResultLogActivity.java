/*
 * Shows a list of package entries loaded from the shared DBManager, lets the user ask the system
 * to uninstall them, and reports the outcome to whoever started it. onCreate and onResume both
 * reload the list through renewalVList(getVList()), enrich each entry map with the APK path, file
 * size, label and optionally an icon via fillPackageInfo, and bind it to the ListView through
 * ResultLogAdapter. The uninstall menu item starts one uninstall activity per matching entry, and
 * onActivityResult drops the entries whose packages are gone from both the database and the list.
 * Results go out either through setResult or a broadcast, depending on actionName, while two
 * notification IDs track the start and result states. The button and dialog listener classes call
 * back in through the static notifyResult and notifyBroadcast bridges.
 */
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

import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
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

    /**
     * Shared by every instance; created once in onCreate when still null and closed in onDestroy.
     */
    public static DBManager dbManager;

    public static final String EMPTY_TEXT = "";

    /**
     * Posted by runStartNotification and cancelled by cancelNotifications and
     * runResultLogNotification.
     */
    public static final int NOTIFICATION_ID_START = 12345;

    /**
     * Posted by runResultLogNotification and cancelled by runStartNotification,
     * cancelNotifications and the uninstall result handling.
     */
    public static final int NOTIFICATION_ID_RESULT = 123456;

    public ListView listView;

    public Button confirmButton;

    public Button cancelButton;

    /**
     * Kept so that onBackPressed and onDestroy can dismiss a dialog still showing.
     */
    public AlertDialog dialog;

    /**
     * Read from the intent with a default of true. When set, back and close report a result code
     * and finish at once instead of asking through the dialog, and uninstall results skip the list
     * refill and the result notification.
     */
    public boolean finishMode;

    /**
     * Only consulted on back press in finishMode, where it picks result 1230 over 1100.
     */
    public boolean hasFinishFlag;

    public NotificationManager notificationManager;

    /**
     * Compared against decoded constants to decide on broadcasts and notification cancels, and
     * copied into both notification intents; the constant goes first in each equals, so a null
     * value simply fails the test.
     */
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

    /**
     * The lowest list index whose type matches in requestUninstallAll's first pass, or -1 when
     * none matches. onActivityResult only acts on the result whose request code equals it.
     */
    public int pendingPosition;

    /**
     * List positions stored as strings, in descending order, one per uninstall request that was
     * started.
     */
    public ArrayList pendingIndexes;

    public boolean useSound;

    /**
     * Raw list of Maps, one per entry, replaced wholesale each time it is reloaded from the
     * database.
     */
    public ArrayList packageList;

    /**
     * runStartNotification posts message 20 to it with a 2000 ms delay when delayedFinish is set.
     */
    public Handler handler;

    public ResultLogActivity() {
        this.extraFlag = false;
        this.showLog = false;
        this.forwardedFlag = false;
        this.useSound = false;
        this.delayedFinish = false;
        this.startInBackground = false;
        this.actionName = "";
        // Starting at -1 means no uninstall batch is pending until requestUninstallAll runs.
        this.handler = new NotificationCancelHandler(this);
        this.pendingPosition = -1;
    }

    // Entry point for the listener classes to report a result code.
    public static void notifyResult(ResultLogActivity activity, int resultCode) {
        // Lets the listener classes reach the private reportResult without widening its access.
        activity.reportResult(resultCode);
    }

    // Loads a drawable from a class-path resource.
    public static Drawable loadDrawable(Class resourceClass, String resourceName) {
        // The stream may be null when no resource has that name; the close below is guarded for
        // that case.
        InputStream is = resourceClass.getResourceAsStream(StringTriple.xorDecode("") + resourceName);
        BitmapDrawable drawable = new BitmapDrawable(is);
        // The drawable has already decoded the bitmap by this point, so the stream can be closed
        // before returning.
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
        // A null actionName, which is what getStringExtra gives when the extra is absent, falls
        // through to setResult.
        if ((this.actionName != null) && this.actionName.equalsIgnoreCase(StringTriple.xorDecode(""))) {
            NotificationHelper.sendCodeBroadcast(getApplicationContext(), resultCode);
        } else {
            setResult(resultCode);
        }
    }

    private void broadcastMessage(String message) {
        // Both conditions must hold; with either one false the call does nothing.
        if (StringTriple.xorDecode("").equals(this.callerAction) && Global.useBroadcast) {
            Intent intent = new Intent();
            intent.setAction("");
            intent.putExtra(LogUtil.xorDecode(""), message);
            sendBroadcast(intent);
        }
    }

    // Entry point for the listener classes to send a broadcast.
    public static void notifyBroadcast(ResultLogActivity activity, String message) {
        activity.broadcastMessage(message);
    }

    private void cancelNotifications() {
        // The start notification is cancelled only for the matching caller. The rest depends on
        // finishMode: outside it, a background start reposts the start notification, which in turn
        // cancels the result one, and otherwise the result notification alone is cancelled. In
        // finishMode nothing further happens.
        if (LogUtil.xorDecode("").equals(this.callerAction)) {
            this.notificationManager = (NotificationManager) getSystemService(StringTriple.xorDecode(""));
            this.notificationManager.cancel(NOTIFICATION_ID_START);
        }
        if ((!this.finishMode) && this.startInBackground) {
            runStartNotification();
        } else if (!this.finishMode) {
            this.notificationManager = (NotificationManager) getSystemService(LogUtil.xorDecode(""));
            this.notificationManager.cancel(NOTIFICATION_ID_RESULT);
        }
    }

    public void requestUninstallAll() {
        if (Global.debug) {
            String tmp = LogUtil.xorDecode("");
        }
        // Reset first so that a run with no matching entry leaves -1 and onActivityResult ignores
        // every result.
        this.pendingPosition = -1;
        int index = this.packageList.size() - 1;
        // Walking from the end downward means the last assignment wins, so the smallest matching
        // index is kept; for example, matches at 0 and 2 are visited as 2 then 0, leaving 0.
        while (index >= 0) {
            Map info = (Map) this.packageList.get(index);
            String type = (String) info.get(StringTriple.xorDecode(""));
            // Every entry must hold a string under this key, because equals is called on the
            // fetched value.
            if (type.equals("")) {
                this.pendingPosition = index;
            }
            index = index - 1;
        }
        this.pendingIndexes = new ArrayList();
        // Each uninstall request uses the list position as its request code.
        int position = this.packageList.size() - 1;
        // One uninstall screen is launched per matching entry, starting from the highest position,
        // and each position is recorded in pendingIndexes so the results can be mapped back to
        // entries.
        while (position >= 0) {
            Map map = (Map) this.packageList.get(position);
            String typeDetail = (String) map.get(LogUtil.xorDecode(""));
            if (typeDetail.equals("")) {
                String packageName = (String) map.get(StringTriple.xorDecode(""));
                if (Global.debug) {
                    String logTag = LogUtil.xorDecode("");
                    String logMsg = logTag + packageName;
                }
                this.pendingIndexes.add(String.valueOf(position));
                Intent intent = new Intent(StringTriple.xorDecode(""));
                Uri uri = Uri.parse(LogUtil.xorDecode("") + packageName);
                intent.setData(uri);
                startActivityForResult(intent, position);
            }
            position = position - 1;
        }
    }

    /**
     * Returns false without touching the map when the package lookup fails, because every put
     * comes after getPackageInfo and the file size read. An exception thrown by the label or icon
     * load also returns false, but by then some keys are already written.
     */
    public boolean fillPackageInfo(Map info, boolean loadIcon) {
        String pkgName = (String) info.get(StringTriple.xorDecode(""));
        try {
            PackageInfo pkgInfo = getPackageManager().getPackageInfo(pkgName, 0);
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            String path = appInfo.sourceDir;
            FileInputStream fis = new FileInputStream(path);
            // The size is that of the installed APK file at sourceDir, read from its channel and
            // stored as a decimal string.
            long size = fis.getChannel().size();
            info.put(LogUtil.xorDecode(""), appInfo.sourceDir);
            info.put(StringTriple.xorDecode(""), String.valueOf(size));
            info.put(LogUtil.xorDecode(""), appInfo.loadLabel(getPackageManager()).toString());
            if (loadIcon) {
                Drawable icon = appInfo.loadIcon(getPackageManager());
                info.put(StringTriple.xorDecode(""), icon);
            }
            fis.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes one key from the map in place and returns the same map so calls can be chained. It
     * runs before every refill and before building the result notification.
     */
    public Map clearPackageIcon(Map info) {
        String pkgName = (String) info.get(StringTriple.xorDecode(""));
        try {
            info.remove(LogUtil.xorDecode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public int getResourceId(String type, String name) {
        Resources res = getResources();
        String pkgName = getPackageName();
        // Resolves a resource by type and name at run time; getIdentifier returns 0 when nothing
        // matches.
        return res.getIdentifier(name, type, pkgName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Global.debug) {
            String tag = LogUtil.xorDecode("");
        }
        // Runs only for the result whose request code is pendingPosition. Every recorded index is
        // then checked in one pass, no matter which request this result came from.
        if ((this.pendingPosition > -1) && (this.pendingPosition == requestCode)) {
            if (Global.debug) {
                String pendingTag = StringTriple.xorDecode("");
                String pendingMsg = pendingTag + this.pendingPosition;
            }
            if (Global.debug) {
                String reqTag = LogUtil.xorDecode("");
                String reqMsg = reqTag + requestCode;
            }
            PackageManager pm = getPackageManager();
            int j = 0;
            while (j < this.pendingIndexes.size()) {
                Object idxObj = this.pendingIndexes.get(j);
                int index = Integer.parseInt((String) idxObj);
                if (Global.debug) {
                    String indexTag = StringTriple.xorDecode("");
                    String indexMsg = indexTag + index;
                }
                Map e = (Map) this.packageList.get(index);
                String pkg = (String) e.get(LogUtil.xorDecode(""));
                if (Global.debug) {
                    String pkgTag = StringTriple.xorDecode("");
                    String pkgMsg = pkgTag + pkg;
                }
                try {
                    // A successful lookup means the package is still installed. A missing package
                    // makes getPackageInfo throw, so control goes to the catch block.
                    PackageInfo delOk = pm.getPackageInfo(pkg, 0);
                    if (delOk == null) {
                        throw new Exception();
                    }
                    if (Global.useBroadcast) {
                        broadcastMessage(LogUtil.xorDecode(""));
                    }
                } catch (Exception e1) {
                    // The package is gone, so drop it from the stored list.
                    String fullPath = (String) e.get(StringTriple.xorDecode(""));
                    dbManager.deleteVList(fullPath);
                    this.packageList.remove(index);
                    if (!this.finishMode) {
                        // Clears each map and refills it. Icons are skipped once more than 100
                        // entries remain, so a list of 101 gets path, size and label but no icon.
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
                        broadcastMessage(LogUtil.xorDecode(""));
                    }
                    // An emptied list ends the activity with result 1010; otherwise the result
                    // notification is refreshed.
                    if (this.packageList.size() < 1) {
                        reportResult(1010);
                        finish();
                        cancelNotifications();
                    } else {
                        if (!this.finishMode) {
                            runResultLogNotification();
                        }
                        // For this caller, the result notification just posted above is cancelled
                        // again.
                        if (StringTriple.xorDecode("").equals(this.callerAction)) {
                            this.notificationManager = (NotificationManager) getSystemService(LogUtil.xorDecode(""));
                            this.notificationManager.cancel(NOTIFICATION_ID_RESULT);
                        }
                    }
                    // A new adapter is built over the updated list so the view shows the removals.
                    ResultLogAdapter adapter = new ResultLogAdapter(this, this, getResourceId(StringTriple.xorDecode(""), LogUtil.xorDecode("")), this.packageList);
                    this.listView.setAdapter(adapter);
                }
                j = j + 1;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (Global.useBroadcast) {
            broadcastMessage(LogUtil.xorDecode(""));
        }
        // Dismissing here prevents the window from leaking when the activity finishes.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // Two outcomes: finishMode returns a code and closes, while the other mode asks for
        // confirmation and leaves the closing to the dialog listeners.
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
        setContentView(getResourceId(LogUtil.xorDecode(""), StringTriple.xorDecode("")));
        // Zero for both animations suppresses the transition; onPause does the same on the way
        // out.
        overridePendingTransition(0, 0);
        // The static manager is opened only once, so later instances reuse it.
        if (dbManager == null) {
            dbManager = DBManager.getInstance(getApplicationContext(), LogUtil.xorDecode(""), null, 1);
        }
        Intent incomingIntent = getIntent();
        this.callerAction = incomingIntent.getStringExtra(StringTriple.xorDecode(""));
        this.showNotification = incomingIntent.getBooleanExtra(LogUtil.xorDecode(""), true);
        this.showStatus = incomingIntent.getBooleanExtra(StringTriple.xorDecode(""), true);
        this.notifyOnStart = incomingIntent.getBooleanExtra(LogUtil.xorDecode(""), true);
        this.notifyOnResult = incomingIntent.getBooleanExtra(StringTriple.xorDecode(""), true);
        this.useCompactMode = incomingIntent.getBooleanExtra(LogUtil.xorDecode(""), false);
        this.autoFinish = incomingIntent.getBooleanExtra(StringTriple.xorDecode(""), false);
        this.showDetail = incomingIntent.getBooleanExtra(LogUtil.xorDecode(""), false);
        this.showProgress = incomingIntent.getBooleanExtra(StringTriple.xorDecode(""), true);
        this.showWarning = incomingIntent.getBooleanExtra(LogUtil.xorDecode(""), false);
        this.showAdditionalInfo = incomingIntent.getBooleanExtra(StringTriple.xorDecode(""), false);
        this.extraFlag = incomingIntent.getBooleanExtra(LogUtil.xorDecode(""), false);
        this.showLog = incomingIntent.getBooleanExtra(StringTriple.xorDecode(""), false);
        this.forwardedFlag = incomingIntent.getBooleanExtra(LogUtil.xorDecode(""), false);
        this.hasFinishFlag = incomingIntent.getBooleanExtra(StringTriple.xorDecode(""), false);
        // finishMode is one of the few flags that default to true when the extra is missing.
        this.finishMode = incomingIntent.getBooleanExtra(LogUtil.xorDecode(""), true);
        this.useSound = incomingIntent.getBooleanExtra(StringTriple.xorDecode(""), false);
        this.delayedFinish = incomingIntent.getBooleanExtra(LogUtil.xorDecode(""), false);
        this.startInBackground = incomingIntent.getBooleanExtra(StringTriple.xorDecode(""), false);
        this.actionName = incomingIntent.getStringExtra(LogUtil.xorDecode(""));
        PackageManager pm = getApplicationContext().getPackageManager();
        DBManager db = dbManager;
        // renewalVList is given the stored list together with the PackageManager, and its result
        // replaces packageList.
        ArrayList renewalList = db.renewalVList(pm, db.getVList());
        this.packageList = renewalList;
        if (Global.debug) {
            ArrayList list = this.packageList;
            String countTag = StringTriple.xorDecode("");
            String countMsg = countTag + list.size();
        }
        // An empty list reports 1000 at once, but the screen is still built below.
        if (this.packageList.size() < 1) {
            cancelNotifications();
            reportResult(1000);
        }
        this.listView = (ListView)findViewById(android.R.id.list);
        // Counted here, before the fill loop, so the label shows the number of entries as loaded,
        // including any the loop later removes.
        int virusCount = this.packageList.size();
        this.confirmButton = (Button) findViewById(getResourceId(LogUtil.xorDecode(""), StringTriple.xorDecode("")));
        Button confirmBtn = this.confirmButton;
        FirstButtonListener confirmListener = new FirstButtonListener(this);
        confirmBtn.setOnClickListener(confirmListener);
        this.cancelButton = (Button) findViewById(getResourceId(LogUtil.xorDecode(""), StringTriple.xorDecode("")));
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
                // A failed fill removes the entry, and the decrement cancels the increment below
                // so the next element, which shifts into slot i, is not skipped; for example,
                // removal at i=2 leaves i at 2 for the following pass.
                if (!success) {
                    this.packageList.remove(i);
                    i = i - 1;
                }
                i = i + 1;
            }
            if (Global.debug) {
                ArrayList pkgList = this.packageList;
                String pkgCountTag = LogUtil.xorDecode("");
                String pkgCountMsg = pkgCountTag + pkgList.size();
            }
            ResultLogAdapter adapter = new ResultLogAdapter(this, this, getResourceId(StringTriple.xorDecode(""), LogUtil.xorDecode("")), this.packageList);
            try {
                this.listView.setAdapter(adapter);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        TextView virusLabel = (TextView)this.findViewById(getResourceId(StringTriple.xorDecode(""), LogUtil.xorDecode("")));
        if (virusLabel != null) {
            String labelPrefix = StringTriple.xorDecode("");
            String labelMid = getString(getResourceId(LogUtil.xorDecode(""), StringTriple.xorDecode("")));
            // The label is built as the decoded prefix, then the count, then the string resource.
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
            // Closes the shared database but leaves the static reference set, so a later onCreate
            // skips creating a new one.
            dbManager.closeDatabase();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean result = false;
        switch (itemId) {
            // The IDs 10 and 11 match the items added in onPrepareOptionsMenu.
            case 10:
                requestUninstallAll();
                result = true;
                break;
            case 11:
                // Unlike back press, this always reports 1100 in finishMode and ignores
                // hasFinishFlag; the call returns false for this item.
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
        // The menu is cleared and rebuilt each time it is prepared, so the two items are never
        // added twice.
        menu.clear();
        String uninstallLabel = getString(getResourceId(StringTriple.xorDecode(""), LogUtil.xorDecode("")));
        menu.add(1, 10, 1, uninstallLabel);
        String closeLabel = getString(getResourceId(StringTriple.xorDecode(""), LogUtil.xorDecode("")));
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
            String resumeTag = LogUtil.xorDecode("");
            String resumeMsg = resumeTag + this.packageList;
        }
        // Runs after onCreate as well, so a fresh launch loads and fills the list twice. Unlike
        // onCreate, failed fills here keep their entries in the list.
        PackageManager pm = getApplicationContext().getPackageManager();
        DBManager db = dbManager;
        ArrayList renewalList = db.renewalVList(pm, db.getVList());
        this.packageList = renewalList;
        if (Global.debug) {
            ArrayList list = this.packageList;
            String countTag = StringTriple.xorDecode("");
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
            ResultLogAdapter adapter = new ResultLogAdapter(this, this, getResourceId(LogUtil.xorDecode(""), StringTriple.xorDecode("")), this.packageList);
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

    /**
     * Builds a notification that reopens this activity, with false under the second extra. It
     * replaces the start notification with the result one under NOTIFICATION_ID_RESULT.
     */
    public void runResultLogNotification() {
        String titleText = getString(getResourceId(StringTriple.xorDecode(""), LogUtil.xorDecode("")));
        String contentDetail = getString(getResourceId(StringTriple.xorDecode(""), LogUtil.xorDecode("")));
        String subType = getString(getResourceId(StringTriple.xorDecode(""), LogUtil.xorDecode("")));
        Intent intent = new Intent(this, ResultLogActivity.class);
        // Clears a key from every entry map before the notification is built.
        if (this.packageList != null) {
            int clearIdx = 0;
            while (clearIdx < this.packageList.size()) {
                Map clearInfo = (Map) this.packageList.get(clearIdx);
                clearPackageIcon(clearInfo);
                clearIdx = clearIdx + 1;
            }
        }
        intent.putExtra(StringTriple.xorDecode(""), this.callerAction);
        intent.putExtra(LogUtil.xorDecode(""), false);
        intent.addFlags(872415232);
        int versionCode = Build.VERSION.SDK_INT;
        String defaultImage = StringTriple.xorDecode("");
        String imageName = defaultImage;
        // Devices at API level 21 or higher get a different image resource name.
        if (versionCode >= 21) {
            imageName = LogUtil.xorDecode("");
        }
        // Request code 0 with no flags, so this PendingIntent is matched by the system with the
        // one built in runStartNotification only when the intents themselves are equal.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = NotificationUtil.createNotification(getApplicationContext(), pendingIntent, contentDetail, titleText, subType, getResourceId(StringTriple.xorDecode(""), imageName), this.useSound, this.showAdditionalInfo);
        this.notificationManager = (NotificationManager) getSystemService(LogUtil.xorDecode(""));
        this.notificationManager.cancel(NOTIFICATION_ID_START);
        this.notificationManager.notify(NOTIFICATION_ID_RESULT, notification);
    }

    /**
     * Posts a notification that opens BackgroundScanActivity with the current option flags
     * forwarded as extras, and cancels the result notification.
     */
    public void runStartNotification() {
        String titleText = getString(getResourceId(StringTriple.xorDecode(""), LogUtil.xorDecode("")));
        String contentDetail = getString(getResourceId(StringTriple.xorDecode(""), LogUtil.xorDecode("")));
        String subType = getString(getResourceId(StringTriple.xorDecode(""), LogUtil.xorDecode("")));
        Intent intent = new Intent(this, BackgroundScanActivity.class);
        intent.putExtra(StringTriple.xorDecode(""), this.callerAction);
        intent.putExtra(LogUtil.xorDecode(""), false);
        intent.putExtra(StringTriple.xorDecode(""), this.showNotification);
        intent.putExtra(LogUtil.xorDecode(""), this.showStatus);
        intent.putExtra(StringTriple.xorDecode(""), this.notifyOnStart);
        intent.putExtra(LogUtil.xorDecode(""), this.notifyOnResult);
        intent.putExtra(StringTriple.xorDecode(""), this.showDetail);
        intent.putExtra(LogUtil.xorDecode(""), this.useCompactMode);
        intent.putExtra(StringTriple.xorDecode(""), this.autoFinish);
        intent.putExtra(LogUtil.xorDecode(""), this.showProgress);
        intent.putExtra(StringTriple.xorDecode(""), this.showAdditionalInfo);
        intent.putExtra(LogUtil.xorDecode(""), this.showWarning);
        intent.putExtra(StringTriple.xorDecode(""), this.showLog);
        intent.putExtra(LogUtil.xorDecode(""), this.forwardedFlag);
        intent.addFlags(872415232);
        int versionCode = Build.VERSION.SDK_INT;
        String defaultImage = StringTriple.xorDecode("");
        String imageName = defaultImage;
        if (versionCode >= 21) {
            imageName = LogUtil.xorDecode("");
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = NotificationUtil.createNotification(getApplicationContext(), pendingIntent, contentDetail, titleText, subType, getResourceId(StringTriple.xorDecode(""), imageName), this.useSound, this.showAdditionalInfo);
        this.notificationManager = (NotificationManager) getSystemService(LogUtil.xorDecode(""));
        this.notificationManager.notify(NOTIFICATION_ID_START, notification);
        this.notificationManager.cancel(NOTIFICATION_ID_RESULT);
        // With delayedFinish set, message 20 reaches the handler after 2000 ms.
        if (this.delayedFinish) {
            this.handler.sendEmptyMessageDelayed(20, 2000);
        }
    }

    /**
     * Non-cancelable confirmation dialog; its positive button goes to ResultLogCloseListener and
     * its negative one to ResultLogNotifyListener, which decide what happens next.
     */
    public void showIsCureDialog() {
        String title = "";
        String msgText = getString(getResourceId(LogUtil.xorDecode(""), StringTriple.xorDecode("")));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        this.dialog = builder.setTitle(title).setMessage(msgText).setCancelable(false)
                .setPositiveButton(getString(getResourceId(LogUtil.xorDecode(""), StringTriple.xorDecode(""))),
                        new ResultLogCloseListener(this))
                .setNegativeButton(getString(getResourceId(LogUtil.xorDecode(""), StringTriple.xorDecode(""))),
                        new ResultLogNotifyListener(this))
                .create();
        // Not shown when the activity is already finishing, since a dialog needs a live window to
        // attach to.
        if (!isFinishing() && (this.dialog != null)) {
            this.dialog.show();
        }
    }
}
