/*
 * Delivers a scan result when the app is not in the foreground, and opens the scan screen
 * otherwise. handleLaunchIntent decides the path. On API level 29 and up, with the app in the
 * background, it broadcasts the result code through sendCodeBroadcast and, for some codes, posts a
 * full-screen alert through showResultAlert; if the intent has no code, it shows the log
 * notification instead. In every other case it calls launchScanScreen. Each notification method
 * recreates its high-importance channel and cancels and reposts a fixed notification id, so a new
 * one replaces the old. Resource ids are found by name at run time through resolveResId.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import static com.WellaVik.mVaccine.b2b2c.util.ForegroundMonitorThread.xorDecode;
import static com.dalleria.mvaccine.crypto.DerCodec.decodeString;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScan;
import com.WellaVik.mVaccine.b2b2c.activity.ResultLogActivity;
import com.WellaVik.mVaccine.b2b2c.service.DetectionResultSendService;
import com.solrelia.smartmedic.VLog;

/**
 * 알림(Notification) 관련 유틸리티.
 * 결과 얼럿 / 로그 풀스크린 알림을 담당한다.
 */
public final class NotificationHelper {

    /**
     * Tag passed to every VLog call in this class.
     */
    public static final String logTag = "";

    /**
     * 결과를 처리한다.
     * - Android 10 이상이고 앱이 포그라운드가 아닐 때:
     *   결과 코드 extra가 있으면 코드 브로드캐스트를 보내고 1200/1210/1220/1240, 1250 코드에 대해 결과 알림을 표시하며,
     *   결과 코드가 없으면 로그 알림을 표시한다.
     * - 그 외에는 검사 화면을 실행한다.
     */
    public static void handleLaunchIntent(final Context ctx, final Intent intent) {
        // The foreground state alone, together with the API level, chooses between notifying and
        // opening the screen.
        final boolean foreground = CommonUtil.isAppOnForeground(ctx, ctx.getPackageName());
        final String tag2 = xorDecode("");
        VLog.log(logTag, tag2 + foreground);

        if (Build.VERSION.SDK_INT > 28 && !foreground) {
            // A missing extra reads as -1, which stands for no result code and leads to the log
            // notification.
            if (intent != null && intent.getIntExtra(decodeString(""), -1) != -1) {
                final String tag3 = decodeString("");
                VLog.log(logTag, tag3);

                final int resultCode = intent.getIntExtra(xorDecode(""), -1);
                final String callbackUrl = intent.getStringExtra(decodeString(""));

                // The broadcast is sent for every code; a code outside the listed ones, such as
                // 1230, gets the broadcast but no alert.
                sendCodeBroadcast(ctx, resultCode);
                String title;

                if (resultCode == 1200 || resultCode == 1210 || resultCode == 1220
                        || resultCode == 1240) {
                    // The incoming intent becomes the alert's tap target, and the callback URL
                    // extra is shown as the message text.
                    title = ctx.getString(resolveResId(ctx, xorDecode(""), decodeString("")));
                    showResultAlert(ctx, title, callbackUrl, intent);
                } else if (resultCode == 1250) {
                    title = ctx.getString(resolveResId(ctx, xorDecode(""), decodeString("")));
                    showResultAlert(ctx, title, callbackUrl, intent);
                }
            } else {
                final String tag4 = xorDecode("");
                VLog.log(logTag, tag4);
                showLogNotification(ctx);
            }
        } else {
            final String tag5 = xorDecode("");
            VLog.log(logTag, tag5);
            launchScanScreen(ctx, intent);
        }
    }

    /**
     * 로그 액티비티를 실행하는 풀스크린 알림을 표시한다.
     */
    public static void showLogNotification(final Context ctx) {
        decodeString("");
        xorDecode("");
        final NotificationManager nm = (NotificationManager) ctx.getSystemService(decodeString(""));
        // The fixed id 123456 is cancelled first and reused in notify below, so only one log
        // notification is shown at a time.
        nm.cancel(123456);

        // Notification channels exist only from API level 26, so older devices rely on the
        // builder's priority and vibrate settings instead.
        if (Build.VERSION.SDK_INT >= 26) {
            final NotificationChannel ch = new NotificationChannel(xorDecode(""), decodeString(""), NotificationManager.IMPORTANCE_HIGH);
            ch.setDescription(ctx.getString(resolveResId(ctx, xorDecode(""), decodeString(""))));
            ch.enableLights(true);
            ch.setLightColor(Color.RED);
            ch.enableVibration(false);
            ch.setSound(null, null);
            ch.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            nm.createNotificationChannel(ch);
        }

        final Intent activityIntent = new Intent(ctx, ResultLogActivity.class);
        activityIntent.putExtra(xorDecode(""), decodeString(""));
        activityIntent.putExtra(xorDecode(""), false);
        activityIntent.putExtra(decodeString(""), false);
        activityIntent.putExtra(xorDecode(""), false);
        activityIntent.putExtra(decodeString(""), xorDecode(""));
        // The same activity intent is used as the full-screen intent, so on a locked or idle
        // device the log screen can open directly.
        final PendingIntent fullScreenPi = PendingIntent.getActivity(ctx, 0, activityIntent, 134217728);

        // Attached as the delete intent, so DetectionResultSendService is started when the user
        // dismisses the notification.
        final Intent serviceIntent = new Intent(ctx, DetectionResultSendService.class);
        final PendingIntent servicePi = PendingIntent.getService(ctx, 0, serviceIntent, 134217728);

        // The icon resource name depends on the API level and is resolved to an id below; a
        // missing name gives id 0.
        final String iconType = (Build.VERSION.SDK_INT >= 21) ? decodeString("") : xorDecode("");
        final String title = ctx.getString(resolveResId(ctx, decodeString(""), xorDecode("")));
        final String content = ctx.getString(resolveResId(ctx, decodeString(""), xorDecode("")));

        // setAutoCancel removes the notification once it is tapped, and the single zero in the
        // vibrate pattern keeps the device from vibrating.
        final Notification notification = new NotificationCompat.Builder(ctx, decodeString(""))
                .setSmallIcon(resolveResId(ctx, xorDecode(""), iconType))
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(decodeString(""))
                .setAutoCancel(true)
                .setDeleteIntent(servicePi)
                .setVibrate(new long[]{0L})
                .setFullScreenIntent(fullScreenPi, true)
                .build();

        nm.notify(123456, notification);
    }

    /**
     * 결과 타입별 액션 인텐트를 담은 알림을 표시한다.
     * 사용자가 알림을 선택하면 pendingIntent로 대응 액티비티가 열린다.
     */
    public static void showResultAlert(final Context ctx, final String title,
                                 final String msg, final Intent pendingIntent) {
        decodeString("");
        xorDecode("");

        final NotificationManager nm = (NotificationManager) ctx.getSystemService(decodeString(""));
        // Like the log notification, it uses its own fixed id, 481747582, so repeated results
        // replace each other.
        nm.cancel(481747582);

        final String channelDescription = ctx.getString(resolveResId(ctx, xorDecode(""),
                decodeString("")));

        if (Build.VERSION.SDK_INT >= 26) {
            final NotificationChannel ch = new NotificationChannel(xorDecode(""), decodeString(""),
                    NotificationManager.IMPORTANCE_HIGH);
            ch.setDescription(channelDescription);
            ch.enableLights(true);
            ch.setLightColor(Color.RED);
            ch.enableVibration(false);
            ch.setSound(null, null);
            ch.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            nm.createNotificationChannel(ch);
        }

        // The caller's intent is wrapped here, and one PendingIntent serves as both the content
        // intent and the full-screen intent.
        final PendingIntent pi = PendingIntent.getActivity(ctx, 0, pendingIntent, 134217728);
        final String iconType = (Build.VERSION.SDK_INT >= 21) ? xorDecode("") : decodeString("");

        final Notification notification = new NotificationCompat.Builder(ctx, xorDecode(""))
                .setSmallIcon(resolveResId(ctx, decodeString(""), iconType))
                .setContentTitle(title)
                .setContentText(msg)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(xorDecode(""))
                .setAutoCancel(true)
                .setVibrate(new long[]{0L})
                .setContentIntent(pi)
                .setFullScreenIntent(pi, true)
                .build();

        nm.notify(481747582, notification);
    }

    /**
     * 검사 화면을 실행한다.
     * - intent가 null이면 BackgroundScan 액티비티를 새 태스크로 실행한다.
     * - 그 외에는 주어진 인텐트를 요청 코드 777로 startActivityForResult 한다.
     */
    public static void launchScanScreen(final Context ctx, final Intent intent) {
        // With no intent, BackgroundScan is started; FLAG_ACTIVITY_NEW_TASK is required because
        // ctx may not be an Activity.
        if (intent == null) {
            final Intent restart = new Intent(ctx, BackgroundScan.class);
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final String tag = decodeString("");
            restart.putExtra(tag, xorDecode(""));
            final String isBg = decodeString("");
            restart.putExtra(isBg, false);
            ctx.startActivity(restart);
        } else {
            // With an intent, ctx must be an Activity, or this cast throws; the result comes back
            // with request code 777.
            Activity activity = (Activity) ctx;
            activity.startActivityForResult(intent, 777);
        }
    }


    /**
     * 결과 코드를 담은 브로드캐스트를 전송한다.
     * 고정 액션을 받는 자기 패키지의 리시버마다 직접 전송하고,
     * 그런 리시버가 없으면 패키지명 기반 액션으로 전송한다.
     */
    public static void sendCodeBroadcast(final Context ctx, final int resultCode) {
        // Queries the receivers for the base action, then sends an explicit copy to each receiver
        // in this app's package, compared ignoring case. Naming the component lets
        // manifest-declared receivers get it on Android 8 and later, where most implicit
        // broadcasts are not delivered to them.
        final String baseAction = xorDecode("");
        final Intent intent = new Intent(baseAction);
        intent.putExtra(decodeString(""), resultCode);

        final PackageManager pm = ctx.getPackageManager();
        boolean delivered = false;
        for (final ResolveInfo ri : pm.queryBroadcastReceivers(intent, 0)) {
            if (ctx.getPackageName().equalsIgnoreCase(ri.activityInfo.applicationInfo.packageName)) {
                delivered = true;
                final String tag = logTag;
                final String tag2 = xorDecode("");
                VLog.log(tag, tag2 + ctx.getPackageName() + decodeString("") + intent.getAction());

                final String tag3 = logTag;
                final String tag4 = xorDecode("");
                VLog.log(tag3, tag4 + ri.activityInfo.applicationInfo.packageName + decodeString("") + ri.activityInfo.name);

                final Intent targeted = new Intent(intent);
                targeted.setComponent(new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name));
                ctx.sendBroadcast(targeted);
            }
        }

        // If none of this package's receivers matched, it falls back to an implicit broadcast
        // whose action is the package name followed by a fixed suffix.
        if (!delivered) {
            intent.setAction(ctx.getPackageName() + xorDecode(""));
            ctx.sendBroadcast(intent);
            final String tag = logTag;
            final String tag2 = decodeString("");
            VLog.log(tag, tag2 + intent.getAction());
        }
    }

    /**
     * Looks up a resource by name and type in this app's package and returns 0 when none matches.
     */
    public static int resolveResId(final Context ctx, final String type, final String name) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
