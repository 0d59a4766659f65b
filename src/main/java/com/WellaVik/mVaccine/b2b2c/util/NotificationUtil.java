package com.WellaVik.mVaccine.b2b2c.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;

import com.solrelia.smartmedic.VLog;

public final class NotificationUtil
{
    // ============================================================
    // [SECTION] 상수 정의
    // ============================================================
    private static final String NOTIFICATION_CHANNEL_ID = "WellaVik mVaccine";
    public static String TAG = "NotificationUtil";

    // ============================================================
    // [SECTION] 알림 생성
    // ============================================================
    /**
     * 알림 생성
     *  - API 체크 통과 시: 알림 채널 생성 후 Notification.Builder로 생성
     *  - 그 외: 기존 방식으로 Notification 반환 (reflection)
     * @param context 컨텍스트
     * @param notificationPendingIntent 알림 클릭 시 실행할 인텐트
     * @param notificationTitle 알림 제목 (알림 채널 이름으로도 사용)
     * @param notificationTicker 알림 Ticker
     * @param notificationText 알림 내용
     * @param notificationIcon 알림 아이콘 리소스 ID
     * @param notificationUnremovable 알림 삭제 가능 여부 (false면 삭제 불가)
     * @param notificationChannelVisible 알림 채널 배지 표시 여부
     * @return Notification (빌드된 알림 객체)
     */
    public static Notification createNotification(Context context,
                                                 PendingIntent notificationPendingIntent,
                                                 String notificationTitle,
                                                 String notificationTicker,
                                                 String notificationText,
                                                 int notificationIcon,
                                                 boolean notificationUnremovable,
                                                 boolean notificationChannelVisible)
    {
        Notification notification;

        // [1] API 체크 통과 시: 채널 설정 (Notification Channel) 후 빌더 사용
        if (checkApiSupport())
        {
            // [2] 알림 채널 생성
            createChannel(context, notificationTitle, notificationChannelVisible);

            // [3] 빌더 생성
            notification = buildNotification(context, notificationPendingIntent, notificationTitle, notificationTicker, notificationText, notificationIcon, notificationUnremovable);
        }
        // [4] 그 외: 기존 방식 (Reflection 사용)
        else
        {
            notification = buildLegacyNotification(context, notificationPendingIntent, notificationTitle, notificationTicker, notificationText, notificationIcon, notificationUnremovable);
        }

        return notification;
    }

    // ============================================================
    // [SECTION] API 버전 체크
    //  - SDK 버전을 로그로 남기고 항상 true 반환
    // ============================================================
    public static boolean checkApiSupport()
    {
        VLog.log(TAG, StringTriple.xorDecode("") + Build.VERSION.SDK_INT);
        VLog.log(TAG, StringTriple.xorDecode("") + true);

        return true;
    }

    // ============================================================
    // [SECTION] Notification 빌더
    // ============================================================
    @TargetApi(11)
    public static Notification buildNotification(Context context, PendingIntent notificationPendingIntent, String notificationTitle, String notificationTicker, String notificationText, int notificationIcon, boolean notificationUnremovable)
    {
        // [1] 기본 Notification.Builder 생성
        Notification.Builder builder;

        // [2] API 버전별로 Builder 생성
        if (Build.VERSION.SDK_INT >= 26)
        {
            // [3] Android O+ Builder (채널 ID로 생성)
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
            builder.setSound(RingtoneManager.getDefaultUri(2), null);
        }
        else
        {
            // [4] Android N- Builder (채널 없이 생성)
            builder = new Notification.Builder(context);
        }

        // [5] Notification 속성 설정
        builder.setContentTitle(notificationTitle);
        builder.setTicker(notificationTicker);
        builder.setContentText(notificationText);

        // [6] PendingIntent 설정
        builder.setContentIntent(notificationPendingIntent);

        // [7] 아이콘 설정
        builder.setSmallIcon(notificationIcon);

        // [8] 타임스탬프 설정
        builder.setWhen(System.currentTimeMillis());

        // [9] On going 설정 (현재 진행 중)
        if (!notificationUnremovable)
        {
            // [10] On going 설정 (사용자가 삭제 불가)
            builder.setOngoing(true);
        }

        // [11] Notification 객체 빌드 및 반환
        return builder.build();
    }

    // ============================================================
    // [SECTION] Notification 빌더 (Reflection 사용)
    // ============================================================
    public static Notification buildLegacyNotification(Context context, PendingIntent notificationPendingIntent, String notificationTitle, String notificationTicker, String notificationText, int notificationIcon, boolean notificationUnremovable)
    {
        // [1] 기본 Notification 객체 생성
        Notification notification = new Notification(notificationIcon, notificationTicker, java.lang.System.currentTimeMillis());
        try
        {
            // [2] 리플렉션으로 메서드 조회 후 호출 (Context, 제목, 내용, PendingIntent)
            java.lang.reflect.Method method = notification.getClass().getMethod(StringTriple.xorDecode(""), Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
            method.invoke(notification,  context, notificationTitle, notificationText, notificationPendingIntent );
        }
        catch (Throwable throwable)
        {

        }

        // [3] 삭제 불가 플래그 설정
        if ( !notificationUnremovable )
            notification.flags |= Notification.FLAG_NO_CLEAR;

        // [4] Notification 객체 반환
        return notification;
    }

    // ============================================================
    // [SECTION] 알림 채널 생성 (Android O+)
    // ============================================================
    public static void createChannel(Context context, String notificationChannelDescription, boolean notificationChannelVisible)
    {
        // [1] Android O 이상일 때만 채널 생성
        if (Build.VERSION.SDK_INT >= 26)
        {
            // [2] NotificationChannel 객체 생성
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, notificationChannelDescription, NotificationManager.IMPORTANCE_LOW);

            // [3] 배지 표시 설정 (점 표시)
            notificationChannel.setShowBadge(notificationChannelVisible);

            // [4] 진동 비활성화
            notificationChannel.enableVibration(false);

            // [5] 소리 설정 (기본 소리 비활성화)
            notificationChannel.setSound(null, null);

            // [6] 알림 매니저를 통해 채널 등록
            getNotificationManager(context).createNotificationChannel(notificationChannel);
        }
    }

    // ============================================================
    // [SECTION] 알림 채널 삭제 (Android O+)
    // ============================================================
    public static void deleteChannel(Context context)
    {
        // [1] 알림 매니저를 통해 채널 삭제
        getNotificationManager(context).deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
    }

    // ============================================================
    // [SECTION] 알림 매니저 조회
    // ============================================================
    public static android.app.NotificationManager getNotificationManager(Context context)
    {
        return (android.app.NotificationManager) context.getSystemService(StringTriple.xorDecode(""));
    }
}
