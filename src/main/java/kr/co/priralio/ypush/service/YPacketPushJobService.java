/*
 * Runs one push check as a scheduled job. Each onStartJob hands the job parameters to a fresh
 * RunTask on the thread-pool executor. The task builds a UPush with this service as callback, runs
 * its receive-report and read-report checks, then marks the job finished. Messages come back
 * through onReceivedMessage to the subclass's onMessage, and policy changes are passed to
 * PushServiceManager. onCreate also starts ServiceMonitor and initializes DBManager.
 */
package kr.co.priralio.ypush.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import kr.co.priralio.ypush.PushData;
import kr.co.priralio.ypush.PushServiceManager;
import kr.co.priralio.ypush.cs.CSCallback;
import kr.co.priralio.ypush.cs.UPush;
import kr.co.priralio.ypush.db.DBManager;

/**
 * 잡 서비스로 동작하도록 구현하는 클래스<br>
 * 푸시 잡 서비스를 구현할 응용은 이 클래스를 상속하도록 한다.
 */
@TargetApi(Build.VERSION_CODES.M)
public abstract class YPacketPushJobService extends JobService implements CSCallback {

    public class RunTask extends AsyncTask<JobParameters, Void, Void> {

        @Override
        public Void doInBackground(JobParameters... params) {
            // Uses the application context and service reference captured in onCreate, so onCreate
            // must have run before any task executes.
            uPush = new UPush(appContext, jobService);
            uPush.checkAndRecvReport();
            uPush.checkAndReadReport();
            // Called on the background thread after both checks return; false means the job is not
            // rescheduled.
            jobFinished(params[0], false);

            return null;
        }
    }

    public UPush uPush;

    public RunTask task;

    public Context appContext;
    public YPacketPushJobService jobService;

    /**
     * 푸시 서비스를 구현할 응용은 이 함수를 대체(Override)해야 한다.
     * @param pushData 푸시에 대한 데이터
     */
    public abstract void onMessage(PushData pushData);

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        jobService = this;
        ServiceMonitor.startMonitoring(appContext);
        task = new RunTask();

        DBManager.init(appContext);
    }

    @Override
    public void onReceivedMessage(PushData pushData) {
        if(pushData != null) {
            onMessage(pushData);
        }
    }

    @Override
    public void onChangedPolicy() {
        PushServiceManager.getInstance(appContext).requestPolicy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        // Runs task.
        task = new RunTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

        // True tells the system the work continues on another thread, so the job is held until
        // jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        ServiceMonitor.stopMonitoring(getApplicationContext());
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceMonitor.stopMonitoring(getApplicationContext());
    }
}
