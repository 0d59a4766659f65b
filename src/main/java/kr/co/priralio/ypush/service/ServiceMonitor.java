/*
 * Keeps the push service alive by scheduling a repeating broadcast alarm aimed at this receiver.
 * Each time the alarm fires, the receiver asks PushServiceManager to start the service again. The
 * push services start monitoring in onCreate and stop it when they are destroyed or their job is
 * stopped.
 */
package kr.co.priralio.ypush.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import kr.co.priralio.ypush.PushServiceManager;

/**
 * 서비스 구동 오류를 체크하는 모니터링 클래스
 * 구동이 실패할 때 알람을 설정해서 서비스를 다시 시작하도록 설정한다.
 */
public class ServiceMonitor extends BroadcastReceiver {

    /**
     * Repeat period in milliseconds: 60 * 1000 = 60,000, one minute.
     */
    public static final long INTERVAL = 60 * 1000l;

    /**
     * 서비스 구동 모니터를 설정
     * @param context
     */
    public static void startMonitoring(Context context) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ServiceMonitor.class);
        // stopMonitoring builds the intent the same way (same target class, request code 0, flags
        // 0), so both calls resolve to an equal PendingIntent and cancel removes this alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // With ELAPSED_REALTIME the first trigger is the current uptime, so it is due at once, and
        // the alarm does not wake a sleeping device; inexact repeating lets the system shift each
        // delivery.
        mgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                INTERVAL, pendingIntent);
    }

    /**
     * 서비스 구동 모니터링 중지
     * @param context
     */
    public static void stopMonitoring(Context context) {

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ServiceMonitor.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        mgr.cancel(pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushServiceManager.getInstance(context).startService();
    }
}
