/*
 * Runs a device check and security scan for the app. onCreate reads the scan options from the
 * launching Intent and adjusts them to the environment. It then either records a package and posts
 * message 97, or starts ScanTaskThread, which reaches startScan through the static wrappers.
 * startScan, runPostScanTasks and the dialogs report each step by posting numeric codes to the
 * shared Handler. State is shared through public fields: the option flags, scanner, threadDone and
 * stopped, plus the static dbManager. The caller gets result code 1000 on early exit, or the code
 * forwarded from ResultLogActivity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.ProgressWheel;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;
import com.belnorex.resolver.ValueResolver;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Public fields are read and written by the Handler, the listeners and the scan thread, so a flag
 * set in one place changes behaviour in another.
 */
public final class ScanActivity extends Activity  {

    /**
     * Request code for ResultLogActivity; onActivityResult acts only on this code.
     */
    public static final int RESULT_LOG_REQUEST = 777;

    public String scanMode;
    public String scanTarget, filePath, packageName, statusText;
    /**
     * Copied into SmartMedicJni.checkSUFile just before scanner.getCode runs in startScan.
     */
    public int checkSu;
    public int startLevel = 1;
    /**
     * Passed to scanner.setLevel only on the forced dual-engine path of startScan.
     */
    public int scanLevel = 1;

    /**
     * Filled from Intent extras in onCreate; dualEngine, virusCheckEnabled and checkProcess may be
     * overridden there after reading.
     */
    public boolean autoStart, showLog, checkRooting, virusCheckEnabled, checkBootSeq, forceScan, skipRecovery, quickScan, showPrompt, notifyUser, showResultLog;
    public boolean checkPackage = false, checkProcess = false, checkKernel = false , scanMemory, checkFiles, showToast = true, showWarning = true, dualEngine = false, fromLauncher;
    /**
     * needNetworkUpdate and needDbUpdate start false and select updateDatabase and updateEngine in
     * runPostScanTasks; finishOnDone is cleared in onCreate for a dual-engine run that waits for
     * the scan.
     */
    public boolean needNetworkUpdate = false, needDbUpdate = false, finishOnDone = false, scanDone;

    /**
     * Static tag passed to every VLog call in this class.
     */
    public static String logTag = "";

    public String logPrefix = "";

    /**
     * Holds the raw target extra; it goes to updater.setTarget only when it is non-null.
     */
    public String rawTarget = "";
    /**
     * When true, runPostScanTasks posts only progress messages and skips the rooting and virus
     * status checks.
     */
    public boolean updateOnly = false;

    /**
     * Static, so the first onCreate creates it with version 1 and later instances in the same
     * process reuse it.
     */
    public static  DBManager dbManager = null;

    public ProgressDialog progressDialog;
    public AlertDialog alertDialog, errorDialog, infoDialog;
    public Button actionButton, cancelButton = null;
    public TextView statusView, messageView, titleView, subtitleView;
    public ArrayList resultList;
    public Map resultMap;

    /**
     * Created anew by each startScan; showErrorDialog stops it only while scannerRunning is true.
     */
    public SmartMedicScannerImpl scanner;
    public SmartMedicUpdater updater;

    public boolean scannerRunning = false;
    /**
     * startScan sleeps in one-second steps until threadDone is true; it sets threadDone itself
     * only when no boot-sequence result needs handling.
     */
    public boolean stopped = false, paused = false, threadDone = false; // flags for the scan task
    public boolean cancelled = false;
    public long scanStartTime;
    public String emptyText = "";

    public int unusedCount, retryCount;
    public String lastResult = "", lastMessage = "";
    public static ReentrantLock rootLock = new ReentrantLock();

    public boolean checkFileSuccess;

    /**
     * Filled from root[0] returned by scanner.getCode, then resolved through
     * CommonUtil.findRootingAppName.
     */
    public String rootingAppName = "";
    public boolean checkTh = false;
    public Dialog dialog = null;
    public TextView textLabel = null;
    public ProgressWheel progressWheel;
    public int counter=0;
    /**
     * progressMaxTerm converts progress out of progressMax into wheel degrees and a percent label.
     */
    public int progress, progressMax;
    public boolean flagN = false;

    /**
     * On a forced dual-engine scan, makes startScan start the scanner and then poll it instead of
     * only starting it.
     */
    public boolean waitForScan = false;
    public boolean hideButton = false;
    /**
     * Copied into SmartMedicJni.rooting_DelayExit before the root check.
     */
    public int rootingDelay = 0;
    /**
     * Defaults to true and is copied into SmartMedic.integrityCheckEnabled before SmartMedic.init.
     */
    public boolean confirmed = true;
    public boolean skipUpdate = false;
    public String scanId =  "";
    public boolean needBackground =  false;
    public String caption = "";

    /**
     * Every message code in this class is posted here, from the UI thread and from the scan thread
     * alike.
     */
    public Handler handler = new LegacyScanActivity(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout is chosen by the system configuration's orientation, not the activity's own,
        // and neither branch runs for any other orientation value.
        if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            setContentView(getResourceId(ValueResolver.anyValidIdentifierName(""),ValueResolver.anyValidIdentifierName("")));

        } else if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            setContentView(getResourceId(ValueResolver.anyValidIdentifierName(""),ValueResolver.anyValidIdentifierName("")));

        }
        // Created only once per process because the field is static.
        if(dbManager == null) {
            dbManager = DBManager.getInstance(getApplicationContext(), ValueResolver.anyValidIdentifierName(""), null, 1);
        }
        // The V list is cleared on every launch, before the optional insert further down.
        dbManager.deleteVList();

        CommonUtil.isRunFgOrBg = true;

        Intent intent = getIntent();
        confirmed = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), true);
        // The flag must be set before SmartMedic.init so that init sees it.
        SmartMedic.integrityCheckEnabled = confirmed;
        try {
            // Init failures are only printed; the native-library check below decides whether the
            // activity goes on.
            SmartMedic.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without the native library, the activity returns result code 1000 and finishes before
        // any view is looked up.
        if(SmartMedicJni.loaded == false) {
            setResult(1000);
            finish();
            return;
        }

        // Debug builds only: shows the screen width and height in a toast.
        if (Global.debug) {
            DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            if(Global.debug) {
                ValueResolver.anyValidIdentifierName("");
                new StringBuilder().append(ValueResolver.anyValidIdentifierName("")).append(width).append(ValueResolver.anyValidIdentifierName("")).append(height).toString();
            }
            if(Global.debug) {
                Toast.makeText(getBaseContext(), ValueResolver.anyValidIdentifierName("") + width + ValueResolver.anyValidIdentifierName("") + height , Toast.LENGTH_SHORT).show();
            }
        }

        // Created before the target is applied at the setTarget call further down.
        updater = new SmartMedicUpdaterImpl(this);

        actionButton = (Button) findViewById(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName("")));
        // The button starts disabled, unfocusable and unclickable, so its click listener does
        // nothing until other code enables it.
        actionButton.setEnabled(false);
        actionButton.setFocusable(false);
        actionButton.setClickable(false);
        actionButton.setSoundEffectsEnabled(false);
        actionButton.setOnClickListener(new ScanViewClickListener(this));

        statusView = (TextView) findViewById(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName("")));
        messageView = (TextView) findViewById(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName("")));
        titleView = (TextView) findViewById(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName("")));
        subtitleView = (TextView) findViewById(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName("")));
        // The defaults matter: an option absent from the Intent takes the second argument, so most
        // checks are on unless the caller turns them off.
        autoStart = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), false);
        showLog = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), true);

        checkRooting = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), true);

        virusCheckEnabled = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), true);
        checkBootSeq = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), true);
        checkSu = intent.getIntExtra(ValueResolver.anyValidIdentifierName(""), 0);

        forceScan = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), false);
        skipRecovery = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), false);
        quickScan = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), false);
        showPrompt = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), true);
        notifyUser = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), false);
        checkPackage = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), false);
        checkProcess = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), false);
        checkKernel = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), false);
        scanTarget = intent.getStringExtra(ValueResolver.anyValidIdentifierName(""));
        showResultLog = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), true);
        scanMemory = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), true);
        checkFiles = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), true);
        showToast = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), true);
        showWarning = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), true);
        dualEngine = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), false);
        finishOnDone = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), false);
        scanDone = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), true);
        skipUpdate = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), false);

        scanId = intent.getStringExtra(ValueResolver.anyValidIdentifierName(""));
        needBackground = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), false);
        caption = intent.getStringExtra(ValueResolver.anyValidIdentifierName(""));
        waitForScan = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), true);

        logPrefix = intent.getStringExtra(ValueResolver.anyValidIdentifierName(""));
        startLevel = intent.getIntExtra(ValueResolver.anyValidIdentifierName(""), 1);
        scanLevel = intent.getIntExtra(ValueResolver.anyValidIdentifierName(""), 1);
        rootingDelay = intent.getIntExtra(ValueResolver.anyValidIdentifierName(""), 0);

        fromLauncher = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), false);
        final String target = intent.getStringExtra(ValueResolver.anyValidIdentifierName(""));

        rawTarget = target;
        if(target != null) {
            updater.setTarget(rawTarget);
        }
        final Context context = getApplicationContext();

        // without setup the environment check decides, otherwise the library file does
        boolean isSetUp = SmartMedic.hasAppFlag(getApplicationContext());
        boolean skipOwnEngine;
        // Without the app flag, SmartMedic.checkEnvironment decides; with it, the existence of a
        // file under the library directory decides.
        if(!isSetUp) {
            skipOwnEngine = SmartMedic.checkEnvironment(getApplicationContext());
        } else {
            File externalDir = new File(CommonUtil.getLibraryDir(context) + ValueResolver.anyValidIdentifierName(""));
            skipOwnEngine = externalDir.exists();
        }
        // Turning off both dualEngine and virusCheckEnabled here keeps the two dual-engine blocks
        // below from running.
        if(skipOwnEngine)  {
            dualEngine = false;
            virusCheckEnabled = false;
            VLog.log(logTag, ValueResolver.anyValidIdentifierName(""));
        }

        // For a dual-engine run that waits for the scan, finishOnDone is cleared; waitForScan is
        // already true on this path.
        if (dualEngine == true && finishOnDone == true && waitForScan == true) {
            waitForScan = true;
            finishOnDone = false;
        }

        // Published globally so other classes can tell that dual-engine mode is active.
        if(dualEngine == true) {
            Global.bDualEngine = true;
        }

        hideButton = intent.getBooleanExtra(ValueResolver.anyValidIdentifierName(""), false);

        // Other classes read the toast and warning choices from Global rather than from this
        // activity.
        Global.bShowToast = showToast;
        Global.bShowWarning = showWarning;


        // Logs each effective option after the overrides above have been applied.
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + showLog);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + checkRooting);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + virusCheckEnabled);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + checkBootSeq);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + checkSu);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + forceScan);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + skipRecovery);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + quickScan);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + showPrompt);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + notifyUser);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + showResultLog);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + scanMemory);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + checkFiles);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + showToast);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + showWarning);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + skipUpdate);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + scanId);
        VLog.log(logTag, ValueResolver.anyValidIdentifierName("") + confirmed);

        // fix some possible input issues
        if (scanTarget == null || scanTarget.equals("")) {
            // The empty value is what openResultLog later passes to ResultLogActivity.
            scanTarget = "";
        }
        if (hideButton) {
            actionButton.setVisibility(View.GONE);
        }

        // if checkbootseq is specified with no target set to default
        if (checkBootSeq && !checkPackage && !checkProcess && !checkKernel) {
            // Example: checkBootSeq true with all three targets false sets checkProcess, so
            // startScan runs the root check and posts 96 on a positive code.
            checkProcess = true;
        }

        updateStatusTexts();
        // scanMode is later handed to scanner.setup in startScan.
        scanMode = (quickScan ? "" : "");

        filePath = intent.getStringExtra(ValueResolver.anyValidIdentifierName(""));
        packageName = intent.getStringExtra(ValueResolver.anyValidIdentifierName(""));
        // When a package name is given, no scan thread starts: the file path is inserted only if
        // checkVList reports it absent, so it is not added twice, and message 97 is posted.
        if(packageName != null && !"".equals(packageName)) {
            if(dbManager.checkVList(filePath) == false) {
                dbManager.insertVList("", filePath, packageName, ValueResolver.anyValidIdentifierName(""));
            }
            handler.sendEmptyMessage(97);
        } else {

            progressWheel = (ProgressWheel) findViewById(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName("")));
            progressWheel.setText(ValueResolver.anyValidIdentifierName(""));
            // Starts the scan thread only when neither CommonUtil flag shows another scan activity
            // running; otherwise it shows a toast, returns 1000 and finishes.
            if(!CommonUtil.isRunFromScanActivity && !CommonUtil.isRunFromBackgroundScanActivity) {
                (new ScanTaskThread(this)).start();
            } else {
                Toast.makeText(this, getString(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName(""))), Toast.LENGTH_SHORT).show();
                setResult(1000);
                finish();
            }
        }
    }

    /**
	 * 스캔이 비 정상적으로 종료됬을 경우 사용되는 Dialog.
	 * 
	 * @return void
	 *
	 * 예외 : 없음
	 * 
	 */
    private void showErrorDialog() {
        // Both flags are set before the scanner is stopped, so code that polls them sees the
        // cancellation.
        cancelled = true;
        stopped = true;

        if(Global.debug) {
            ValueResolver.anyValidIdentifierName("");
        }
        // stop is called only on a scanner that exists and is marked running.
        if(scanner != null && scannerRunning) {
            if(Global.debug) {
                new StringBuilder().append(ValueResolver.anyValidIdentifierName("")).append(scanner).toString();
            }
            if(Global.debug) {
                new StringBuilder().append(ValueResolver.anyValidIdentifierName("")).append(scannerRunning).toString();
            }
            scanner.stop();
        }

        // The dialog cannot be cancelled, so the user must pick either ScanStopListener (positive
        // button) or ScanRestartListener (negative button).
        alertDialog = new AlertDialog.Builder(this).setTitle(getString(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName("")))).setMessage(getString(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName(""))))
                .setCancelable(false).setPositiveButton(getString(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName(""))), new ScanStopListener(this))
                .setNegativeButton(getString(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName(""))), new ScanRestartListener(this)).create();

        // Showing a dialog on a finishing activity would attach it to a closing window, so it is
        // skipped then.
        if(isFinishing() == false) {
            if(alertDialog != null) {
                alertDialog.show();
            }
        }
    }

    /**
	 * 실제 스캔이 동작하는 함수
	 * 
	 * @return void
	 * 
	 * 예외 : 없음
	 * 
	 */
    private void startScan() {
        // Stored in the field so that showErrorDialog can stop it. This method blocks with
        // Thread.sleep, so it must not run on the UI thread.
        scanner = new SmartMedicScannerImpl(ScanActivity.this);

        // From the launcher, a secure or other display posts message 200 and ends the method
        // before any listener or setup is applied.
        if (fromLauncher) {
            if (ManagerController.hasSecureDisplay(this)) {
                VLog.log(logTag, ValueResolver.anyValidIdentifierName(""));
                handler.sendEmptyMessage(200);
                return;
            } else if (ManagerController.hasOtherDisplay(this)) {
                VLog.log(logTag, ValueResolver.anyValidIdentifierName(""));
                handler.sendEmptyMessage(200);
                return;
            }
        }

        // The listener is attached before setup so that no scanner callback is missed.
        scanner.setScanListener(new ScanCallback(this));
        scanner.setup(scanMode);

        VLog.log(logTag, ValueResolver.anyValidIdentifierName(""));

        // If the integrity check fails, the only effect is message 92; no scan or wait takes
        // place.
        if (Util.checkIntegrity(getApplicationContext(), true)) {
            if (checkBootSeq) {
                if (checkPackage || checkProcess || checkKernel) {
                    // Message 15 is posted before the root check, and only when notifyUser is set.
                    if (notifyUser) {
                        handler.sendEmptyMessage(15);
                    }

                    // The native statics must be set before getCode, which reads them.
                    SmartMedicJni.checkSUFile = checkSu;
                    SmartMedicJni.rooting_DelayExit = rootingDelay;

                    // getCode fills this two-slot array; only root[0] is read afterwards.
                    String[] root = new String[2];
                    String mCode = scanner.getCode(scanMemory, root);

                    // With Global.checkRootProcess off, one result code may be replaced by another
                    // before it is tested below.
                    if (!Global.checkRootProcess) {
                        if(ValueResolver.anyValidIdentifierName("").equals(mCode)) {
                            mCode = ValueResolver.anyValidIdentifierName("");
                        }
                    }
                    // For one result code, root[0] names an app; if it cannot be resolved to a
                    // name, mCode is rewritten.
                    if(ValueResolver.anyValidIdentifierName("").equals(mCode)) {
                        rootingAppName = root[0];
                        if(Global.debug) {
                            new StringBuilder().append(ValueResolver.anyValidIdentifierName("")).append(root[0]).toString();
                        }
                        if(rootingAppName == null || rootingAppName == "") {
                            rootingAppName = "";
                        } else {
                            rootingAppName = CommonUtil.findRootingAppName(this, rootingAppName);
                            if(rootingAppName == null) {
                                mCode = ValueResolver.anyValidIdentifierName("");
                            }
                        }
                    }
                    // mCode is parsed on each test, so a non-numeric code throws
                    // NumberFormatException on this thread. Example: "4" posts 93 and ends the
                    // method; a positive code with only checkProcess set posts 96 and falls
                    // through to the wait loop.
                    if (Integer.parseInt(mCode)>0) {
                        if (Integer.parseInt(mCode) == 3) {
                            handler.sendEmptyMessage(94);
                            return;
                        }else if (Integer.parseInt(mCode) == 4) {
                            handler.sendEmptyMessage(93);
                            return;
                        } else if (checkPackage) {
                            handler.sendEmptyMessage(98);
                            return;
                        } else if (checkProcess) {
                            handler.sendEmptyMessage(96);
                        }
                        else if (checkKernel) {
                            handler.sendEmptyMessage(95);
                        }
                    } else {
                        // A zero or negative code needs no handling, so the wait loop below ends
                        // at once.
                        threadDone = true;
                    }
                } else {
                    threadDone = true;
                }
            } else {
                threadDone = true;
            }

            // Polls once a second until another thread sets threadDone; interruptions are
            // swallowed and the loop goes on.
            while (!threadDone) {
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
            }

            VLog.log(logTag, ValueResolver.anyValidIdentifierName(""));

            // Message 5 is posted only when neither forceScan nor skipRecovery is set.
            if (!forceScan && !skipRecovery) {
                handler.sendEmptyMessage(5);
            }

            scanStartTime = System.currentTimeMillis();
            if(Global.debug) {
                ValueResolver.anyValidIdentifierName("");
                new StringBuilder().append(ValueResolver.anyValidIdentifierName("")).append(scanStartTime).toString();
            }
            // Only a forced scan is started in this method; without forceScan no start call
            // happens here.
            if (forceScan) {
                // A single engine runs startQuick; dual-engine mode sets the level first and then
                // calls start.
                if (!dualEngine) {
                    scanner.startQuick();
                } else {
                    scanner.setLevel(scanLevel);
                    if (waitForScan) {
                        scanner.start();
                        // Every 500 ms it pauses the scanner if it is still scanning and not
                        // stopped; the loop runs while either scanning or stopped is true.
                        while (scanner.isScanning() || stopped) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            if (scanner.isScanning() && !stopped)
                                scanner.pause();
                        }
                        System.currentTimeMillis();
                    }
                    else {
                        scanner.start();
                    }
                }
            }
            // Blocks until the scanner reports that it is no longer scanning.
            while (scanner.isScanning()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            // With skipRecovery, the finished scan is cancelled.
            if (skipRecovery) {
                scanner.cancel();
            }
        } else {
            handler.sendEmptyMessage(92);
        }
    }

    /**
	 * 각각의 텍스트들을 업데이트하는 함수
	 * 
	 * @return void
	 * 
	 * 예외 : 없음
	 * 
	 */
    private void updateStatusTexts() {
        // Requires the text views to be found first; onCreate calls it only after the findViewById
        // lookups.
        statusView.setText(getString(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName(""))));
        messageView.setText(getString(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName(""))));
        titleView.setText(getString(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName(""))));
    }

    /**
     * Shows the error dialog of the given activity.
     */
    public static void showErrorDialogFor(ScanActivity activity) {
        // Static wrapper that lets other classes trigger the private dialog.
        activity.showErrorDialog();
    }

    /**
	 * resources에 있는 그림에 대한 정보를 가져오는 함수
	 * 
	 * @param clazz
     *        현재 프로그램의 클래스  Class
 	 * @param name
     *        가져올 리소스 이름 file name
	 * @return Drawable
     *        읽은 파일을 바탕으로 Bitmap 형식으로 만들었고 그것을 다시 그림 형식으로 만들어서 반환
	 * 
	 * 예외 : 없음
	 * 
	 */
    public static Drawable loadDrawable(Class clazz, String name) {
        // The name is appended to a fixed prefix and looked up as a class resource relative to
        // clazz; the stream is decoded straight into a BitmapDrawable.
        final InputStream is = clazz.getResourceAsStream(ValueResolver.anyValidIdentifierName("") + name);

        return new BitmapDrawable(is);
    }

    /**
	 * 스캔 결과값을 확인하기 위해 만들어진 액티비티를 실행하는 함수
	 * 
	 * @param result
     *        스캔 결과
	 * 
	 * @return void
	 * 
	 * 예외 : 없음
	 * 
	 */
    private void openResultLog(boolean result) {
        if(Global.debug) {
            ValueResolver.anyValidIdentifierName("");
        }
        // Sends the result, scanTarget and showResultLog; starting it for RESULT_LOG_REQUEST makes
        // onActivityResult forward its result and finish this activity.
        Intent actionIntent = new Intent(this, ResultLogActivity.class);

        actionIntent.putExtra(ValueResolver.anyValidIdentifierName(""), result);
        actionIntent.putExtra(ValueResolver.anyValidIdentifierName(""), scanTarget);
        actionIntent.putExtra(ValueResolver.anyValidIdentifierName(""), showResultLog);

        startActivityForResult(actionIntent, RESULT_LOG_REQUEST);

    }

    /**
     * Runs the engine updates and reports the check results to the handler.
     */
    private void runPostScanTasks() {
        // Holds CommonUtil.checkRootLock for the whole method, so it runs one at a time with other
        // holders of that lock; the unlock at the end releases it.
        CommonUtil.checkRootLock.lock();
        VLog.log(logTag, ValueResolver.anyValidIdentifierName(""));
        // Message 10 marks the start of an update step and 11 its end; with updateOnly and
        // showLog, the whole sequence is bracketed by 10 and 11.
        if (showLog) {
            if (updateOnly) {
                handler.sendEmptyMessage(10);
            }
        }
        // The handler is set before any update call so that the updater can post to the same
        // Handler.
        updater.setHandler(handler);
        if (dualEngine) {
            handler.sendEmptyMessage(10);
            updater.prepare();
            handler.sendEmptyMessage(11);
        }

        // A missing network is only printed, and message 11 is still posted, so the UI step ends
        // either way.
        if (needNetworkUpdate) {
            try {
                updater.updateDatabase();
            } catch (NetworkNotAvailableException e) {
                // 네트워크 불가의 예외 처리
                e.printStackTrace();
            }
            handler.sendEmptyMessage(11);
        }
        if (needDbUpdate) {
            try {
                updater.updateEngine();
            } catch (NetworkNotAvailableException e) {
                // 네트워크 불가의 예외 처리
                e.printStackTrace();
            }
            handler.sendEmptyMessage(11);
        }
        if (showLog) {
            if (updateOnly) {
                handler.sendEmptyMessage(11);
            }
        }


        try {
            // The result checks run only on a real scan with showLog set: a status code other than
            // the expected value posts 13 for rooting and 9 for viruses.
            if (!updateOnly && showLog) {
                if (checkRooting) {
                    if (!Util.getStatusCode2().equals(ValueResolver.anyValidIdentifierName(""))) {
                        handler.sendEmptyMessage(13);
                    }
                }
                if (virusCheckEnabled) {
                    if (!Util.getStatusCode2().equals(ValueResolver.anyValidIdentifierName(""))) {
                        handler.sendEmptyMessage(9);
                    }
                }

            }
        } catch (Exception ex) {
            // Exceptions are caught here so that the unlock below is still reached.
            ex.printStackTrace();
        }

        CommonUtil.checkRootLock.unlock();
        VLog.log(logTag, ValueResolver.anyValidIdentifierName(""));
    }

    /**
     * These static wrappers let the thread and listener classes call the private methods.
     */
    public static void runPostScanTasksFor(ScanActivity activity) {
        activity.runPostScanTasks();
    }

    public static void openResultLogFor(ScanActivity activity, boolean result) {
        activity.openResultLog(result);
    }

    public static void startScanFor(ScanActivity activity) {
        activity.startScan();
    }

    /**
     * The arguments run in the opposite order to getIdentifier: type first, then name. A resource
     * that is not found yields 0.
     */
    public int getResourceId(final String pVariableName, final String pResourcename) {
        return getResources().getIdentifier(pResourcename, pVariableName, getPackageName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Global.debug) {
            new StringBuilder().append(ValueResolver.anyValidIdentifierName("")).append(resultCode).toString();
        }
        if(Global.debug) {
            new StringBuilder().append(ValueResolver.anyValidIdentifierName("")).append(requestCode).toString();
        }
        // Only the result log's reply is handled: its code is passed to this activity's caller and
        // the activity finishes.
        if (requestCode == RESULT_LOG_REQUEST) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if(Global.debug) {
            ValueResolver.anyValidIdentifierName("");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            // 세로 모드일때의 동작.
            setContentView(getResourceId(ValueResolver.anyValidIdentifierName(""),ValueResolver.anyValidIdentifierName("")));

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // 가로 모드일때의 동작.
            setContentView(getResourceId(ValueResolver.anyValidIdentifierName(""),ValueResolver.anyValidIdentifierName("")));

        }

        if(Global.debug) {
            new StringBuilder().append(ValueResolver.anyValidIdentifierName("")).append(hideButton).toString();
        }

        statusView = (TextView) findViewById(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName("")));
        messageView = (TextView) findViewById(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName("")));
        titleView = (TextView) findViewById(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName("")));
        subtitleView = (TextView) findViewById(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName("")));

        // The new button gets ScanButtonClickListener and starts disabled again, as in onCreate.
        actionButton = (Button) findViewById(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName("")));
        actionButton.setEnabled(false);
        actionButton.setFocusable(false);
        actionButton.setClickable(false);
        actionButton.setSoundEffectsEnabled(false);
        actionButton.setOnClickListener(new ScanButtonClickListener(this));

        if (hideButton == true) {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Open dialogs are dismissed before the window goes away, so none outlives the activity.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (dialog != null) {

            dialog.dismiss();
        }

        // Closes the shared static database manager that later instances would also use.
        if (dbManager != null) {
            dbManager.closeDatabase();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(Global.debug) {
            ValueResolver.anyValidIdentifierName("");
        }
        super.onPause();
        // Passing 0 for both animations removes the transition animation when the activity pauses.
        overridePendingTransition(0,0);
    }

    @Override
    public void onRestart() {
        if(Global.debug) {
            ValueResolver.anyValidIdentifierName("");
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        if(Global.debug) {
            ValueResolver.anyValidIdentifierName("");
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        if(Global.debug) {
            ValueResolver.anyValidIdentifierName("");
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if(Global.debug) {
            ValueResolver.anyValidIdentifierName("");
        }
        super.onStop();
    }

    public void progressMaxTerm(){
        // The wheel is looked up again on each call, so it still works after
        // onConfigurationChanged re-inflates the layout.
        progressWheel = (ProgressWheel) findViewById(getResourceId(ValueResolver.anyValidIdentifierName(""), ValueResolver.anyValidIdentifierName("")));
        // Example: progress 25 and progressMax 200 give a ratio of 0.125, which is 45 degrees and
        // a percent of 12 after truncation. With progressMax 0, the float division gives NaN or
        // Infinity, and the cast to int turns these into 0 or Integer.MAX_VALUE.
        float degree=  (float)((float)progress/(float)progressMax)*360;
        int percent = (int) (((float)progress/(float)progressMax)*100);
        if(Global.debug) {ValueResolver.anyValidIdentifierName("");ValueResolver.anyValidIdentifierName("");ValueResolver.anyValidIdentifierName("");}
        progressWheel.setProgress(degree);
        progressWheel.setText(percent+ValueResolver.anyValidIdentifierName(""));
    }

    public boolean dialogDismissed = false;
}
