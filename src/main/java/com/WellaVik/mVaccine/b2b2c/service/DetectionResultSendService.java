/*
 * Started service that, for each start request, sends broadcast code 1100 through
 * NotificationHelper and then stops itself at once. It does not support binding.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.WellaVik.mVaccine.b2b2c.activity.ResultLogActivity;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;

public final class DetectionResultSendService extends Service {
    public String className;

    public DetectionResultSendService() {
        try {
            this.className = DetectionResultSendService.class.getSimpleName();
        } catch (Throwable th) {
        }
    }

    private void launchResultLog() {
        Intent intent = new Intent(this, ResultLogActivity.class);
        intent.putExtra(StringTriple.xorDecode(""), StringTriple.xorDecode(""));
        intent.putExtra(StringTriple.xorDecode(""), false);
        intent.putExtra(StringTriple.xorDecode(""), false);
        intent.putExtra(StringTriple.xorDecode(""), false);
        startActivity(intent);
    }

    @Override // android.app.Service
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it is only used through
        // startService.
        return null;
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int i, int i2) {
        // The code 1100 is passed on unchanged, together with this service as the context.
        NotificationHelper.sendCodeBroadcast(this, 1100);
        stopSelf();
        // 2 is Service.START_NOT_STICKY, so if the process is killed after this call the system
        // does not recreate the service for this request.
        return 2;
    }
}
