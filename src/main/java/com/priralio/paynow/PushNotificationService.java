/*
 * Turns Firebase Cloud Messaging data pushes into popups, system notifications or both, depending
 * on the push type. onMessageReceived sends a receipt report through the push client and passes
 * the data to onPush. onPush wakes the screen, URL-decodes and HTML-unescapes every value into a
 * new map, sets shared flags on ApplicationBase, and then calls showPopupOrLaunch,
 * showNotification or both. Whenever these open an app screen, buildPayloadBundle turns the raw
 * keys into the named extras that screen reads. onNewToken stores the new token as DEVICE_ID and
 * registers it again through registerPush, while the static handler works with
 * ApplicationBase.flagGuard, which other code also uses.
 */
package com.priralio.paynow;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.Constants;
import com.priralio.utils.Logger;
import com.priralio.utils.Prefs;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.priralio.ypush.PushServiceManager;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushNotificationService extends FirebaseMessagingService{

    /**
     * Logging tag, set in the static block below to the simple class name.
     */
    public final static String TAG;
    public final int delayMillis = 100;
    // Re-enables the guard flag once the delayed message arrives
    public static Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            ApplicationBase.flagGuard = true;
            // Returning false lets the Handler also call its own handleMessage, which does nothing
            // here because the Handler is not subclassed.
            return false;
        }
    });

    static {
        TAG = PushNotificationService.class.getSimpleName();
    }

    public void reTry(Context context) {
    }

    /**
     * Returns true only when some running process has the name str and the top activity of the
     * most recent task belongs to package str, so str must be a package name that is also the
     * process name.
     */
    public static boolean isAppInForeground(Context context, String str) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        // When the task list is null or empty this is null, and the loop below can then never
        // return true.
        ActivityManager.RunningTaskInfo runningTaskInfo = (runningTasks == null || runningTasks.size() < 1) ? null : runningTasks.get(0);
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo != null && runningTaskInfo != null && runningAppProcessInfo.processName.equals(str) && runningTaskInfo.topActivity.getPackageName().equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works out the body text and link target from push_type, picks the intent to open, then posts
     * one notification whose id is noti_seq. For example, push_type 2 with title "A|B" and stl "C"
     * gives the body "A\nB\nC".
     */
    private static void showNotification(Context context, Map<String,String> data) {
        String content;
        String linkApp = "";
        String linkValue;
        int linkType;
        int pushType = StringUtil.nullToNum(data.get("push_type"), 0);
        int notiSeq = StringUtil.nullToZero(data.get("noti_seq"));
        String title = data.get("title");
        String merchant = data.get("merchant");
        // Types 1 and 4 use fixed resource texts, types 12 to 14 split the title at each "|", type
        // 3 also reads the link fields plt and plv, and every other type shows the title
        // unchanged.
        if (pushType == 1) {
            content = context.getString(R.string.request_arrive);
            linkValue = "";
            linkType = 0;
        } else {
            if (pushType != 2 && pushType != 11) {
                if (pushType != 4) {
                    if (pushType != 21 && pushType != 22 && pushType != 23) {
                        if (pushType == 12 || pushType == 13 || pushType == 14) {
                            content = title.replace("|", "\n");
                            linkValue = "";
                            linkType = 0;
                        } else if (pushType == 3) {
                            StringUtil.nullToNum(data.get("pdt"), 1);
                            // plt defaults to 1 when it is missing, so such a push takes the plain
                            // MainActivity branch further down.
                            linkType = StringUtil.nullToNum(data.get("plt"), 1);
                            linkValue = data.get("plv");
                            content = title;
                        } else {
                            content = title;
                            linkValue = "";
                            linkType = 0;
                        }
                    } else {
                        content = title;
                        linkValue = "";
                        linkType = 0;
                    }
                } else {
                    content = context.getString(R.string.billing_request_arrive);
                    linkValue = "";
                    linkType = 0;
                }
            } else {
                StringUtil.nullToZero(data.get("amount"));
                if (!StringUtil.nullToBlank(data.get("stl")).isEmpty()) {
                    content = data.get("title").replace("|", "\n") + "\n" + data.get("stl").replace("|", "\n");
                } else {
                    content = data.get("title").replace("|", "\n");
                }
                linkValue = "";
                linkType = 0;
            }
        }
        Intent intent;
        // This static reference is null when no main screen has set it, and the guard check is
        // then skipped.
        FragmentActivity mContext = MainActivity.mContext;
        // While the guard screen is shown for this login type, open the guard activity instead
        if (mContext != null && mContext.getSupportFragmentManager().findFragmentByTag("guard") != null && Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "1").equals("6")) {
            intent = new Intent(context, GuardActivity.class);
            intent.putExtras(buildPayloadBundle(context, data));
            // CLEAR_TOP together with SINGLE_TOP reuses an instance already on top and delivers
            // the extras to it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (pushType == 3) {
            if (linkType == 3) {
                // plv holds "package|link": launch the app, else open the link or the store page
                PackageManager packageManager = context.getPackageManager();
                int indexOf;
                if (linkValue.contains("|")) {
                    indexOf = linkValue.indexOf("|");
                    linkApp = linkValue.substring(0, indexOf);
                } else {
                    indexOf = -1;
                    linkApp = linkValue;
                }
                // getPackageList matches by prefix, so any launcher app whose package starts with
                // linkApp counts as installed.
                if (getPackageList(context, linkApp)) {
                    intent = packageManager.getLaunchIntentForPackage(linkApp);
                } else if (linkValue.matches(".*http.*")) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(linkValue.substring(indexOf + 1)));
                } else {
                    // When neither an installed app nor a link is found, the store's details page
                    // for linkApp is opened.
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + linkApp));
                }
            } else if (linkType == 4) {
                // Unlike the branch above, this pattern needs plv to start with "http". Any other
                // value opens the main screen with the payload.
                if (linkValue.matches("http.*")) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(linkValue));
                } else {
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtras(buildPayloadBundle(context, data));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            } else {
                intent = new Intent(context, MainActivity.class);
                intent.putExtras(buildPayloadBundle(context, data));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else {
            intent = new Intent(context, MainActivity.class);
            intent.putExtras(buildPayloadBundle(context, data));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (pushType == 3) {
            // sti is an image URL for the big-picture style, and plc is the summary and content
            // text.
            String nullToBlank = StringUtil.nullToBlank(data.get("sti"));
            String nullToBlank2 = StringUtil.nullToBlank(data.get("plc"));
            try {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                // The app name resource is put in front of the body, and only its own characters
                // are made bold and red by the two spans.
                spannableStringBuilder.append(context.getString(R.string.setting_app_info_u_plus_easypay) + " " + content);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, context.getString(R.string.setting_app_info_u_plus_easypay).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#c41919")), 0, context.getString(R.string.setting_app_info_u_plus_easypay).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Using notiSeq as the request code gives each noti_seq its own PendingIntent.
                // FLAG_UPDATE_CURRENT replaces the extras when the same seq arrives again, and
                // notify with the same id replaces the shown notification.
                PendingIntent activity = PendingIntent.getActivity(context, notiSeq, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (nullToBlank == null || nullToBlank.isEmpty()) {
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.setBigContentTitle(spannableStringBuilder).setSummaryText(nullToBlank2);
                    Notification build = new NotificationCompat.Builder(context, context.getString(R.string.permission_paynow)).setContentTitle(spannableStringBuilder).setStyle(bigTextStyle).setContentText(nullToBlank2).setSmallIcon(R.drawable.ic_notification_new).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)).setPriority(NotificationCompat.PRIORITY_MAX).setVibrate(new long[]{500, 100, 500, 100}).setContentIntent(activity).setTicker(title).setWhen(System.currentTimeMillis()).build();
                    // Assigning flags replaces whatever flags the builder set, leaving only
                    // auto-cancel so the notification is removed when tapped.
                    build.flags = Notification.FLAG_AUTO_CANCEL;
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notiSeq, build);
                    return;
                }
                // The image is downloaded on the calling thread. Any exception here or while
                // building is caught below, and then no notification is posted for this push.
                URLConnection openConnection = new URL(nullToBlank).openConnection();
                openConnection.connect();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(openConnection.getInputStream());
                Bitmap decodeStream = BitmapFactory.decodeStream(bufferedInputStream);
                bufferedInputStream.close();
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(spannableStringBuilder).setSummaryText(nullToBlank2);
                bigPictureStyle.bigPicture(decodeStream);
                Notification build2 = new NotificationCompat.Builder(context, context.getString(R.string.permission_paynow)).setContentTitle(spannableStringBuilder).setStyle(bigPictureStyle).setContentText(nullToBlank2).setSmallIcon(R.drawable.ic_notification_new).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)).setPriority(NotificationCompat.PRIORITY_MAX).setVibrate(new long[]{500, 100, 500, 100}).setContentIntent(activity).setTicker(title).setWhen(System.currentTimeMillis()).build();
                build2.flags = Notification.FLAG_AUTO_CANCEL;
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notiSeq, build2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pushType == 31 || pushType == 32) {
            // Types 31 and 32 get no content title, and after posting they record the event on
            // ApplicationBase for the main screen to read.
            PendingIntent activity2 = PendingIntent.getActivity(context, notiSeq, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification build3 = new NotificationCompat.Builder(context, context.getString(R.string.permission_paynow)).setStyle(new NotificationCompat.BigTextStyle().bigText(content)).setContentText(content).setSmallIcon(R.drawable.ic_notification_new).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)).setVibrate(new long[]{500, 100, 500, 100}).setContentIntent(activity2).setTicker(title).setWhen(System.currentTimeMillis()).build();
            build3.flags = Notification.FLAG_AUTO_CANCEL;
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notiSeq, build3);
            ApplicationBase.isNewIntent = true;
            // Stores the raw noti_seq text, not the parsed number used as the notification id.
            ApplicationBase.royaltyMain = data.get("noti_seq");
        } else {
            // Every other type gets the app name as its title and the full body in big-text style.
            PendingIntent activity3 = PendingIntent.getActivity(context, notiSeq, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification build4 = new NotificationCompat.Builder(context, context.getString(R.string.permission_paynow)).setContentTitle(context.getString(R.string.setting_app_info_u_plus_easypay)).setStyle(new NotificationCompat.BigTextStyle().bigText(content)).setContentText(content).setSmallIcon(R.drawable.ic_notification_new).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)).setVibrate(new long[]{500, 100, 500, 100}).setContentIntent(activity3).setTicker(title).setWhen(System.currentTimeMillis()).build();
            build4.flags = Notification.FLAG_AUTO_CANCEL;
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notiSeq, build4);
        }
    }

    /**
     * Opens PushPopupActivity with the payload extras, or hands them to the popup already on top
     * so it restarts with the new data.
     */
    private static void showPopupOrLaunch(Context context, Map<String,String> data) {

        String string = Prefs.getString(context, "MEMBER_NUM", "");

        // Outside a payment, flagGuard is cleared and the handler sets it back to true after 100
        // ms, so code that checks it within that window sees false.
        if (ApplicationBase.flagGuard && !PayProcess.getIsPaying()) {
            ApplicationBase.flagGuard = false;
            handler.sendEmptyMessageDelayed(0, 100L);
        }
        Intent intent = new Intent(context, PushPopupActivity.class);
        Bundle buildPayloadBundle = buildPayloadBundle(context, data);
        intent.putExtras(buildPayloadBundle);
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
        if (runningTasks != null && !runningTasks.isEmpty()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
            if (runningTaskInfo != null) {
                ComponentName componentName = runningTaskInfo.topActivity;
                // A popup is already on top: hand the new payload to it
                if (componentName != null && componentName.getClassName().matches(".*PopupActivity.*")) {
                    PushPopupActivity.restartWith(buildPayloadBundle);
                    return;
                }
            }
        }
        // The fixed request code 100 with FLAG_ONE_SHOT lets send() start the activity from a
        // non-activity context; if the intent was cancelled, the exception is logged and nothing
        // opens.
        PendingIntent activity = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_ONE_SHOT);
        try {
            activity.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the extras that both the popup and the main screen read. For push_type 1 with
     * merchant "Shop" and amount 12000, content is request_arrive + shop_join + "\"Shop\"\n" +
     * last_pay_money + addComma(12000) + won + "\n" + popup_last_ment.
     */
    private static Bundle buildPayloadBundle(Context context, Map<String,String> remoteData) {
        Bundle bundle = new Bundle();
        int aPrm = StringUtil.nullToZero(remoteData.get("noti_seq"));
        int i = StringUtil.nullToNum(remoteData.get("push_type"), 0);
        String nullToBlank = StringUtil.nullToBlank(remoteData.get("ae"));
        String str3 = remoteData.get("title");
        String str4 = remoteData.get("merchant");
        int amount = StringUtil.nullToZero(remoteData.get("amount"));
        String str5 = remoteData.get("order_no");
        String str6 = remoteData.get("pay_method_code");
        // Base text per type: fixed resources for 1 and 4, the title with "|" turned into line
        // breaks for 2 and 11, and the raw title otherwise.
        String string2 = i == 1 ? context.getString(R.string.request_arrive) : (i == 2 || i == 11) ? str3.replace("|", "\n") : i == 4 ? context.getString(R.string.billing_request_arrive) : str3;
        // Type 3 carries only image and link fields, and merchant and amount are not appended to
        // its content.
        if (i == 3) {
            if (!StringUtil.nullToBlank(remoteData.get("sti")).isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(remoteData.get("sti"));
                String sb2 = sb.toString();
                // Only the text before the first "|" of sti is kept as the image URL.
                bundle.putString("sti", !sb2.contains("|") ? sb2 : sb2.substring(0, sb2.indexOf("|")));
            }
            bundle.putString("plc", StringUtil.nullToBlank(remoteData.get("plc")).replace("|", "\n"));
            bundle.putInt("pdt", StringUtil.nullToZero(remoteData.get("pdt")));
            bundle.putInt("plt", StringUtil.nullToZero(remoteData.get("plt")));
            bundle.putString("plv", remoteData.get("plv"));
            // plv_type is set only when plt is 3 and plv holds a "|", and it tells whether an app
            // matching the part before the "|" is installed.
            if (StringUtil.nullToZero(remoteData.get("plt")) == 3 && remoteData.get("plv").contains("|")) {
                int indexOf = remoteData.get("plv").indexOf("|");
                bundle.putBoolean("plv_type", getPackageList(context, remoteData.get("plv").substring(0, indexOf)));
            }
        } else {
            if (str4 != null) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(string2);
                sb3.append(context.getString(R.string.shop_join));
                sb3.append("\"");
                sb3.append(str4);
                sb3.append("\"");
                sb3.append("\n");
                string2 = sb3.toString();
            }
            // A zero amount leaves the amount line out of the content.
            if (amount != 0) {
                StringBuilder sb4 = new StringBuilder();
                sb4.append(string2);
                sb4.append(context.getString(R.string.last_pay_money));
                sb4.append(StringUtil.addComma(amount));
                sb4.append(context.getString(R.string.won));
                string2 = sb4.toString();
            }
            if (i == 1) {
                StringBuilder sb5 = new StringBuilder();
                sb5.append(string2);
                sb5.append("\n");
                sb5.append(context.getString(R.string.popup_last_ment));
                string2 = sb5.toString();
            }
            if (i == 2 || i == 11) {
                if (!StringUtil.nullToBlank(remoteData.get("stl")).isEmpty()) {
                    bundle.putString("stl", "" + remoteData.get("stl").replace("|", "\n"));
                }
                if (!StringUtil.nullToBlank(remoteData.get("sti")).isEmpty()) {
                    String str7 = "" + remoteData.get("sti");
                    if (str7.contains("|")) {
                        str7 = str7.substring(0, str7.indexOf("|"));
                    }
                    bundle.putString("sti", str7);
                }
            } else if ((i == 21 || i == 22 || i == 23) && i != 23) {
                bundle.putString("trsn", remoteData.get("trsn"));
            }
            if (i == 22 || i == 21 || i == 23) {
                if (i == 22) {
                    // For type 22 the pc value is also kept on ApplicationBase.remitUserType for
                    // other screens.
                    ApplicationBase.remitUserType = remoteData.get("pc").toString();
                }
                bundle.putString("remit_sender_name", remoteData.get("trwn"));
                bundle.putString("remit_message", remoteData.get("trmg"));
                bundle.putString("remit_date", remoteData.get("trdt"));
                bundle.putInt("remit_PushType", i);
            }
        }
        // These keys are set for every type, and order_no is stored under both notiNo and
        // upayTrdNo.
        bundle.putInt("noti_seq", aPrm);
        bundle.putInt("push_type", i);
        bundle.putString("merchant", str4);
        bundle.putInt("amount", amount);
        bundle.putString("notiNo", str5);
        bundle.putString("upayTrdNo", str5);
        bundle.putString("payMethodCode", str6);
        bundle.putString("title", str3);
        bundle.putString("content", string2);
        bundle.putString("push_yn", "Y");
        // msgKey carries the "ae" value, the same key that onMessageReceived sends in its receipt
        // report.
        bundle.putString("msgKey", nullToBlank);
        Logger.d(TAG, bundle.toString());
        return bundle;
    }

    /**
     * Returns true when any launcher activity's package name starts with str, so "com.foo" also
     * matches "com.foo.bar". An empty str returns false, and an exception during the scan counts
     * as not found.
     */
    public static boolean getPackageList(Context context, String str) {
        if (str.isEmpty()) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        try {
            for (int i = 0; i < queryIntentActivities.size(); i++) {
                if (queryIntentActivities.get(i).activityInfo.packageName.startsWith(str)) {
                    return true;
                }
            }
        } catch (Exception unused) {
        }
        return false;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // The receipt report is sent before any display work, so it goes out even if the later
        // steps throw.
        Logger.d(TAG, "RemoteMessage : " + message.getData());
        PushServiceManager.getInstance(getApplicationContext()).requestRecvReport(new Intent().putExtra("ae", message.getData().get("ae")));
        onPush(this, message.getData());
    }

    // A push's data as Firebase or the push client (UPushService) hands it over: shown, or opened at once
    public static void onPush(Context context, Map<String,String> message) {
        PowerManager powerManager = (PowerManager) context.getSystemService("power");

        // A screen-bright wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on, and the 5000
        // ms timeout releases it without an explicit release call.
        if (!powerManager.isScreenOn()) {
            powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "LODU").acquire(5000);
        }
        // Each value is URL-decoded as UTF-8, so "a+b%7Cc" becomes "a b|c". CRLF then becomes
        // "<br/>", and Html.fromHtml renders it back to plain text. A value whose decoding throws
        // is logged and left out of the map.
        Map<String,String> data = new HashMap<>();
        for (String key : message.keySet()) {
            try {
                String valueOf = String.valueOf(URLDecoder.decode(message.get(key), "UTF-8").replace("\r\n", "<br/>"));
                valueOf.replace("\n", "<br/>");
                data.put(key, String.valueOf(Html.fromHtml(valueOf)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing push_type parses as 0, but the containsKey check below then skips all display
        // work.
        final int intExtra = StringUtil.nullToNum(data.get("push_type"), 0);
        if (data.containsKey("push_type")) {
            if (intExtra == 2 || intExtra == 11) {
                ApplicationBase.isPushPayCancel = true;
                // A cancel push with an stl line sets pushTypeCancel to false, and one without stl
                // sets it to true.
                if (!StringUtil.nullToBlank(data.get("stl")).equals("")) {
                    ApplicationBase.pushTypeCancel = false;
                } else {
                    ApplicationBase.pushTypeCancel = true;
                }
            }
            Logger.e(TAG, "WakefulBroadcastReceiver push map ----- " + data);
            boolean z = true;
            if (intExtra == 3) {
                FragmentActivity mContext = MainActivity.mContext;
                // The badge is shown only when SHOW_PUSH_CNT_YN is "Y" and a badge value is
                // present. A non-numeric value logs the error and stays 0, which removes the
                // badge.
                if (Prefs.getString(mContext == null ? context.getApplicationContext() : mContext, "SHOW_PUSH_CNT_YN", "N").equals("Y") && !Utils.isEmpty(data.get("badge"))) {
                    int i = 0;
                    try {
                        i = Integer.valueOf(data.get("badge"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.d(TAG, "intBadge : " + i);
                    if (i > 0) {
                        ShortcutBadger.applyCount(context.getApplicationContext(), i);
                    } else {
                        ShortcutBadger.removeCount(context.getApplicationContext());
                    }
                } else {
                    ShortcutBadger.removeCount(context.getApplicationContext());
                }
                int nullToNum = StringUtil.nullToNum(data.get("noti_type"), 0);
                boolean inKeyguardRestrictedInputMode = ((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode();
                // z stays true when noti_type is 1, or when noti_type is 3 with the app in front
                // and the keyguard not locked. For example, noti_type 3 with the app in the
                // background gives z false, so only a notification is posted.
                if ((!isAppInForeground(context.getApplicationContext(), context.getApplicationInfo().packageName) || nullToNum != 3 || inKeyguardRestrictedInputMode) && nullToNum != 1) {
                    z = false;
                }
                if (z) {
                    showPopupOrLaunch(context.getApplicationContext(), data);
                    // A type 3 push that opens a popup returns here and gets no notification.
                    return;
                }
            } else if (intExtra != 31 && intExtra != 32 && !data.get("title").matches(".*\uc644\ub8cc.*")) {
                boolean inKeyguardRestrictedInputMode2 = ((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode();
                if (!isAppInForeground(context.getApplicationContext(), context.getApplicationInfo().packageName) && intExtra != 1) {
                    z = false;
                }
                if (z && !inKeyguardRestrictedInputMode2) {
                    showPopupOrLaunch(context.getApplicationContext(), data);
                }
            }
            // Reached for every push that has a push_type, except type 3 pushes that already
            // opened a popup.
            showNotification(context.getApplicationContext(), data);
        }
    }
    @Override
    public void onNewToken(String token) {
        try {
            Logger.d(TAG, "Refreshed token");
            // The token is saved before registration so registerPush can read it back as
            // DEVICE_ID. Any Throwable from either step is swallowed.
            Prefs.putString(this, "DEVICE_ID", token);
            registerPush(this);
        } catch (Throwable th) {
        }
    }

    // the push client registers the member (MEMBER_NUM) under the token Firebase gave (DEVICE_ID)
    public static void registerPush(Context context) {
        PushServiceManager pushServiceManager = PushServiceManager.getInstance(context.getApplicationContext());
        // initPushService must run before authorizePush. When nothing is stored, MEMBER_NUM and
        // DEVICE_ID are passed as empty strings.
        pushServiceManager.initPushService(BuildConfig.APPLICATION_ID, Prefs.getString(context, "MEMBER_NUM", ""), Constants.pushAuthIp());
        pushServiceManager.authorizePush(Prefs.getString(context, "DEVICE_ID", ""));
    }
}
