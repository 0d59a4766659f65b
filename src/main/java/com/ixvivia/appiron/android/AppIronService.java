/*
 * Runs AppIron.authApp repeatedly on a daemon worker thread while the screen is on, and reports
 * each result to the Messenger supplied in the start Intent. onStart keeps the Intent and starts
 * the thread. A receiver registered in onCreate stops the thread when the screen turns off and
 * builds a new one from the same Intent when it turns on. Each thread loops until it is stopped or
 * its timeout passes; after a timeout it calls AppIron.stopService, which stops this service
 * through the Intent that AppIron kept.
 */
package com.ixvivia.appiron.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppIronService extends Service {

    public final static String TAG = "AppIronService";

    public AppIronThread thread = null;
    public Intent intent = null;


    /**
     * Requires this.intent to be set, which onStart does before its first call; each call builds a
     * new thread from the extras of the most recent start Intent.
     */
    private AppIronThread createThread() {
        AppIronThread thread = new AppIronThread();
        AppIronThread.applyContext(thread, super.getApplicationContext());
        Bundle extra = this.intent.getExtras();
        String url = null;
        // The fallbacks apply only when the keys are missing; interval is later passed to
        // Thread.sleep as milliseconds, while timeout is treated as seconds.
        int interval = 60;
        int timeout = 1800;
        Messenger messenger = null;
        if( extra != null ) {
            url = extra.getString("appiron.authapp.url");
            interval = extra.getInt("appiron.authapp.interval", 60 );
            timeout = extra.getInt("appiron.authapp.timeout", 1800 );
            messenger = (Messenger)extra.getParcelable("appiron.authapp.callbackhandler");
        }
        AppIronThread.applyTimeout(thread, timeout);
        AppIronThread.applyInterval(thread, interval);

        // A daemon thread does not keep the process alive by itself.
        thread.setDaemon(true);
        AppIronThread.applyUrl(thread, url);
        thread.setMessenger( messenger );
        return thread;
    }

    public static class AppIronThread extends Thread {

        public boolean running;
        public int timeout;
        public int interval;
        public Context context;
        public String url;
        public Messenger messenger;

        private void stopService() {
            this.running = false;
        }

        private boolean isRunning() {
            return this.running;
        }

        private void setUrl( String url ){ this.url = url; }

        private void setTimeout( int timeout ) {
            this.timeout = timeout;
        }

        private void setInterval( int interval ) {
            this.interval = interval;
        }

        private void setContext( Context context ) {
            this.context = context;
        }

        /**
         * Encodes the current minute as a number with fixed-width fields ordered from year to
         * minute, so numeric order matches time order; if parsing fails, the result is 0.
         */
        private long currentTime() {
            Date now = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
            long finishedTime = 0;
            try {
                finishedTime = Long.parseLong(format.format(now));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return finishedTime;
        }

        /**
         * Adds the timeout and then truncates to the minute, so the loop keeps running through the
         * whole deadline minute because the check uses a strict greater-than.
         */
        private long toFinishedTime(int timeoutSec) {
            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            calendar.add(Calendar.SECOND, timeoutSec);
            Date finished = calendar.getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
            long finishedTime = 0;
            try {
                finishedTime = Long.parseLong(format.format(finished));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return finishedTime;
        }

        private void internalRun() {
            // running is set only when a url is present; with a null url the loop exits at once,
            // and the service is not stopped because the deadline has not passed.
            if (this.url != null) this.running = true;
            AppIron appIron = AppIron.getInstance(this.context);

            long finishedTime = this.toFinishedTime(this.timeout);
            long checkTime;
            // please mind to stop interval inspection when call stopService
            while (true) {
                checkTime = this.currentTime();
                // Exits when stopThread cleared running (screen off or onDestroy) or when the
                // minute count passes the deadline.
                if (this.running == false || checkTime > finishedTime) break;
                String authres = appIron.authApp(this.url);
                appIron.scode = authres;
                // The session id and token are refreshed only on an exact "0000"; otherwise the
                // previously stored values are sent again.
                if (authres.equals("0000")) {
                    appIron.ssessionid = appIron.getSessionId();
                    appIron.stoken = appIron.getToken();
                }
                String msg[] = {appIron.getSSessionId(), appIron.getSToken()};
                Message message = new Message();
                message.obj = msg;
                try {
                    // message.what carries the four-digit status; if parsing fails or the receiver
                    // is gone, this send is skipped and the loop continues.
                    message.what = Integer.parseInt(authres.substring(0, 4));
                    this.messenger.send(message);
                } catch (NumberFormatException e) {
                } catch (RemoteException e) {
                }
                try {
                    // An interrupt from onDestroy ends the sleep early, so the loop re-checks
                    // running without waiting out the interval.
                    Thread.sleep(this.interval);
                } catch (Exception e) {
                }
            }
            this.stopService();
            // Only a timeout stops the whole service; a screen-off stop leaves it alive so
            // SCREEN_ON can start a new thread.
            if (checkTime > finishedTime) {
                AppIron.getInstance(this.context).stopService();
            }
        }

        @Override
        public void run() {
            this.internalRun();
        }

        public void setMessenger(Messenger messenger) {
            this.messenger = messenger;
        }

        /**
         * These static helpers let the service reach the thread's private setters.
         */
        public static void stopThread( AppIronThread thread ) {
            thread.stopService();
        }
        public static void applyTimeout(AppIronThread thread, int timeout) {
            thread.setTimeout( timeout );
        }
        public static void applyInterval(AppIronThread thread, int interval) {
            thread.setInterval( interval );
        }
        public static void applyUrl(AppIronThread thread, String url) {
            thread.setUrl( url );
        }
        public static void applyContext(AppIronThread thread, Context context ) {
            thread.setContext(context);
        }
    }

    public static AppIronThread createThreadFrom( AppIronService self ) {
        return self.createThread();
    }

    public BroadcastReceiver screenLockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing running lets the current thread finish its ongoing check and then exit;
            // dropping the reference makes the next SCREEN_ON build a new thread.
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                if( thread != null ) {
                    AppIronThread.stopThread(thread);
                }
                thread = null;
            } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                // A new thread is built because a Thread can be started only once; it reuses the
                // extras of the last Intent received in onStart.
                thread = AppIronService.createThreadFrom(AppIronService.this);
                thread.start();


            }
        }

    };

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        IntentFilter mScreenStateFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        mScreenStateFilter.addAction("android.intent.action.SCREEN_OFF");
        // Screen on and off broadcasts are registered at runtime here and unregistered in
        // onDestroy.
        registerReceiver(screenLockReceiver, mScreenStateFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenLockReceiver);
        if (thread != null) {
            AppIronThread.stopThread(thread);
            // The interrupt wakes a sleeping thread, so it sees running cleared without finishing
            // its interval.
            thread.interrupt();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null Intent (for example, on a sticky restart) leaves the thread untouched.
        if (intent == null)
            return;
        this.intent = intent;
        // Repeated starts reuse the existing thread, so extras from a newer Intent take effect
        // only when a thread is next created by the screen receiver.
        if (this.thread == null) {
            this.thread = this.createThread();
        }
        if (this.thread.isAlive() == false) {
            try {
                this.thread.start();
            } catch (Exception e) {
            }
        }
    }
}
