/*
 * Runs the push client as an Android service. onCreate raises the running flag, starts monitoring,
 * initialises the database and, on Android O and later, moves the service to the foreground. Each
 * onStartCommand reads the stored connection type and test-mode setting, then starts or reuses one
 * worker for that type. Workers report back through the CSCallback methods, and non-null messages
 * reach the subclass's onMessage. onDestroy tells each live worker to stop, drops its reference
 * and stops monitoring.
 */
package kr.co.priralio.ypush.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import kr.co.priralio.ypush.PushData;
import kr.co.priralio.ypush.PushServiceManager;
import kr.co.priralio.ypush.cs.CSCallback;
import kr.co.priralio.ypush.cs.UPushThread;
import kr.co.priralio.ypush.cs.UPushThreadKeep;
import kr.co.priralio.ypush.db.DBManager;
import kr.co.priralio.ypush.simulator.UPushSimulator;
import kr.co.priralio.ypush.simulator.UPushSimulatorKeep;
import kr.co.priralio.ypush.utils.PreferenceUtil;

/**
 * 서비스로 동작하도록 구현하는 클래스<br>
 * 푸시 서비스를 구현할 응용은 이 클래스를 상속하도록 한다.
 */
@SuppressWarnings("JavaDoc")
public abstract class YPacketPushService extends Service implements CSCallback {

    /**
     * Static, so it is shared by every instance of the service. It is set in onCreate and cleared
     * in onDestroy, and isServiceRunning reports it.
     */
    public static boolean isRunning = false;

    /**
     * Worker slots are kept between onStartCommand calls, so repeated starts reuse a running
     * worker instead of creating another.
     */
    public UPushThread pushThread;
    public UPushThread gcmThread;
    public UPushSimulator simulatorThread;
    public UPushThreadKeep keepThread;
    public UPushSimulatorKeep simulatorKeep;
    public Context appContext;

    public static boolean isServiceRunning() {
        return isRunning;
    }

    /**
     * 푸시 서비스를 구현할 응용은 이 함수를 대체(Override)해야 한다.
     * @param pushData 푸시에 대한 데이터
     */
    public abstract void onMessage(PushData pushData);

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ServiceMonitor.startMonitoring(appContext);
        isRunning = true;

        DBManager.init(appContext);

        // On Android O and later, the service creates a minimum-importance channel "ypush" and
        // runs in the foreground with notification id 1 and an empty notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // oreo
            NotificationChannel channel = new NotificationChannel("ypush", "Push", NotificationManager.IMPORTANCE_MIN);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            startForeground(1, new Notification.Builder(this, channel.getId()).build());
        }
    }

    @Override
    public void onReceivedMessage(PushData pushData) {
        // Null messages are dropped, so onMessage is only called with a non-null PushData.
        if(pushData != null) {
            onMessage(pushData);
        }
    }

    @Override
    public void onChangedPolicy() {
        // A policy change triggers a new policy request through the PushServiceManager instance
        // for the application context.
        PushServiceManager.getInstance(appContext).requestPolicy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String tempConnectionType = PreferenceUtil.getInstance(appContext).getConnectionType();

        // Without an intent or without a "GCM" extra, isGCM stays false and the worker is only
        // started, not poked.
        boolean isGCM = false;
        if (intent != null && intent.hasExtra("GCM")) {
            isGCM = intent.getBooleanExtra("GCM", false);
        }

        // In test mode, "n" runs a UPushThread, "p" runs the simulator and "k" runs the keep
        // simulator.
        if(PreferenceUtil.getInstance(this).isTestMode()) {
            if ("n".equalsIgnoreCase(tempConnectionType)) {
                // A thread worker is rebuilt only when its slot is empty or its status is 888003.
                // Otherwise the running worker is kept.
                if(gcmThread == null || gcmThread.getStatus() == 888003) {
                    gcmThread = new UPushThread(appContext, this);
                    new Thread(gcmThread).start();
                }
                if (isGCM) {
                    gcmThread.checkNow();
                }
            } else if ("p".equalsIgnoreCase(tempConnectionType)) {
                if(simulatorThread == null || simulatorThread.getStatus() == 888003) {
                    simulatorThread = new UPushSimulator(appContext, this);
                    Thread thread = new Thread(simulatorThread);
                    thread.start();
                }
            } else if ("k".equalsIgnoreCase(tempConnectionType)) {
                // Keep workers are checked only for null, so once created they are reused until
                // onDestroy clears the slot.
                if(simulatorKeep == null) {
                    simulatorKeep = new UPushSimulatorKeep(appContext, this);
                    simulatorKeep.execute();
                }
            }
        }else {
            if (tempConnectionType.equalsIgnoreCase("p")) {
                if(pushThread == null || pushThread.getStatus() == 888003) {
                    pushThread = new UPushThread(appContext, this);
                    new Thread(pushThread).start();
                }
                if (isGCM) {
                    pushThread.checkNow();
                }
            } else if (tempConnectionType.equalsIgnoreCase("n")) {
                // For type "n" with GCM=true outside test mode, the worker is created with the
                // extra 0L argument if needed, and then requestGCM is called on it.
                if(gcmThread == null || gcmThread.getStatus() == 888003) {
                    gcmThread = new UPushThread(appContext, 0L, this);
                    new Thread(gcmThread).start();
                }
                if (isGCM) {
                    gcmThread.requestGCM();
                }
            } else if (tempConnectionType.equalsIgnoreCase("k")) {
                if(keepThread == null) {
                    keepThread = new UPushThreadKeep(appContext, this);
                    Thread thread = new Thread(keepThread);
                    thread.start();
                }
            }
        }
        // The start mode is whatever the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The flag is cleared before the workers are told to stop. Each worker gets status 888002,
        // except the keep simulator, which gets doRequestStop.
        isRunning = false;
        if (pushThread != null) {
            pushThread.setStatus(888002);
            pushThread = null;
        }
        if (gcmThread != null) {
            gcmThread.setStatus(888002);
            gcmThread = null;
        }
        if(keepThread != null) {
            keepThread.setStatus(888002);
            keepThread = null;
        }
        if(simulatorThread != null) {
            simulatorThread.setStatus(888002);
            simulatorThread = null;
        }
        if(simulatorKeep != null) {
            simulatorKeep.doRequestStop();
            simulatorKeep = null;
        }
        // Monitoring is stopped last, after every worker reference has been released.
        ServiceMonitor.stopMonitoring(getApplicationContext());
    }
}
