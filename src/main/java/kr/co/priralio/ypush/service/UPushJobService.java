package kr.co.priralio.ypush.service;

import android.app.job.JobParameters;
import android.content.Intent;

import com.priralio.paynow.PushNotificationService;

import kr.co.priralio.ypush.PushData;
import kr.co.priralio.ypush.PushServiceManager;

public class UPushJobService extends YPacketPushJobService {
    @Override
    public void onMessage(PushData pushData) {
        PushNotificationService.onPush(this, pushData.getData());
    }

    // From API 26 startService() schedules this job in place of starting UPushService, which holds the connection
    @Override
    public boolean onStartJob(JobParameters params) {
        // Starts the class named by PushServiceManager.innerServiceClass in the foreground, then
        // runs the base job's report pass.
        startForegroundService(new Intent().setClassName(this, PushServiceManager.innerServiceClass));
        return super.onStartJob(params);
    }
}
