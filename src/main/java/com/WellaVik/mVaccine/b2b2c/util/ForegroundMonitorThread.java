/*
 * Runs a background loop that calls CommonUtil.runRootingCheck on each pass. While the result is
 * not positive, it checks whether this app's package is in the foreground, then sleeps for
 * sleepInterval. A positive result starts BgRtCheck with the three tag strings and a code, stops
 * the check thread and ends the loop. When the app leaves the foreground, one Timer runs
 * RootCheckTask after delayMillis, and coming back to the foreground cancels it; timerScheduled
 * records which of the two states applies. The setters and stopLoop take effect on the loop's next
 * pass.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import static com.dalleria.mvaccine.crypto.DerCodec.decodeString;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.WellaVik.mVaccine.b2b2c.activity.BgRtCheck;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

public final class ForegroundMonitorThread extends Thread {

    /**
     * Loop condition, cleared by stopLoop; the current pass, including its sleep, still finishes,
     * and the timer branches also check it so nothing is scheduled after a stop.
     */
    public boolean running = true;
    public Context context;
    public boolean rootMode;
    /**
     * Sent as the code extra to BgRtCheck when the check result is positive but is neither 3 nor
     * 4.
     */
    public int errorCode = 0;
    public String title;
    public String packageTag;
    public String sourceTag;
    /**
     * Pause between passes; setSleepInterval raises any value under 10000 ms to 10000 unless
     * Global.debug is set.
     */
    public long sleepInterval = 30000L; // default 30초
    /**
     * Delay before RootCheckTask runs once the app is seen in the background; only setDelayMillis
     * in debug changes it, so it otherwise stays 1,800,000 ms, which is 30 minutes.
     */
    public long delayMillis = 1800000L;
    /**
     * Counts passes, but is incremented only when Global.debug is set.
     */
    public int loopCount = 0;
    public Timer timer = null;
    /**
     * True from the moment a timer is scheduled until the app is seen in the foreground again, so
     * each stay in the background schedules at most one timer.
     */
    public boolean timerScheduled = false;


    /**
     * Each tag is read with getString from a resource id that resolveResId finds by name, so the
     * named string resources must exist for construction to succeed.
     */
    public ForegroundMonitorThread(Context context, final boolean rootMode) {
        title = "";
        packageTag = "";
        sourceTag = "";
        this.context = context;
        this.rootMode = rootMode;
        this.running = true;
        this.errorCode = 0;

        this.title = context.getString(resolveResId(context, decodeString(""), decodeString("")));
        this.packageTag = context.getString(resolveResId(context, decodeString(""), decodeString("")));
        this.sourceTag = context.getString(resolveResId(context, decodeString(""), decodeString("")));
    }

    public void stopLoop() {
        running = false;
    }

    public void setSourceTag(final String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * The second argument is the resource type and the third the resource name, both looked up in
     * the app's own package; getIdentifier returns 0 when no such resource exists.
     */
    public int resolveResId(final Context context, final String normal, final String toResId) {
        return context.getResources().getIdentifier(toResId, normal, context.getPackageName());
    }

    /**
     * Only sets the flag; once run has left its loop, setting it again does not resume monitoring.
     */
    public void startLoop() {
        running = true;
    }

    public void setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * For example, 5000 becomes 10000 outside debug, while 15000 is kept as it is.
     */
    public void setSleepInterval(final long milliseconds) {
        if (milliseconds < 10000L && !Global.debug) {
            sleepInterval = 10000L;
        } else {
            sleepInterval = milliseconds;
        }
    }

    public void setPackageTag(final String packageTag) {
        this.packageTag = packageTag;
    }

    /**
     * Ignored unless Global.debug is set.
     */
    public void setDelayMillis(final long delayMillis) {
        if (Global.debug) this.delayMillis = delayMillis;
    }

    /**
     * Cancels any pending RootCheckTask and drops the timer; when there is no timer, the call does
     * nothing.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setTitle(final String titleStr) {
        title = titleStr;
    }

    @Override
    public void run() {
        super.run();
        while (running) {
            decodeString("");
            // Two-slot array that the check call may fill; only slot 0 is read below.
            final String[] checkDetails = new String[2];
            String ectResultStr = CommonUtil.runRootingCheck(context, rootMode, checkDetails);
            String result2 = "";

            if (Global.debug) {
                final String decodeString2 = decodeString("");
                final StringBuilder sb = new StringBuilder();
                sb.insert(0, decodeString(""));
                sb.append(ectResultStr);
                sb.toString();
            }

            if (Global.debug) {
                ++loopCount;
                final String decodeString3 = decodeString("");
                final String decodeString4 = decodeString("");
                final StringBuilder sb3 = new StringBuilder();
                sb3.insert(0, decodeString4);
                sb3.append(loopCount);
                sb3.toString();
            }

            // When the result equals this particular string, the first detail is kept for the
            // code-4 branch, which sends it as an extra.
            if (decodeString("").equals(ectResultStr)) {
                result2 = checkDetails[0];
            }

            // A zero or negative result means nothing was reported, so monitoring continues with
            // the foreground test.
            final int parseInt = Integer.parseInt(ectResultStr);

            if (parseInt > 0) {
                final Intent intent = new Intent(context, BgRtCheck.class);

                intent.putExtra(decodeString(""), title);
                intent.putExtra(decodeString(""), packageTag);
                intent.putExtra(decodeString(""), sourceTag);

                // Result 3 sends code 94, result 4 sends 93 plus the detail string, and any other
                // positive result sends errorCode.
                if (Integer.parseInt(ectResultStr) == 3) {
                    intent.putExtra(decodeString(""), 94);
                } else if (Integer.parseInt(ectResultStr) == 4) {
                    intent.putExtra(decodeString(""), 93);
                    intent.putExtra(decodeString(""), result2);
                } else {
                    intent.putExtra(decodeString(""), errorCode);
                }

                context.startActivity(intent);
                // After the alert is launched the loop breaks at once, so there is no sleep and no
                // timer change on this pass.
                CommonUtil.stopRootingCheckThread();
                break;
            }

            final String packageName = context.getPackageName();
            // Asks for at most 10 running tasks; they feed checkTopTask and, on older API levels,
            // the top-package lookup.
            final List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(decodeString(""))).getRunningTasks(10);

            // checkTopTask may stop the check thread, but this pass still goes on to the
            // foreground test and the sleep.
            checkTopTask(runningTasks);

            // Above API level 20, packages come from the foreground process; below it, from the
            // top task's top activity.
            final String[] topActivityPackageNames = Build.VERSION.SDK_INT > 20 ? getRunningPackages() : getTopPackageName(runningTasks);
            boolean appIsForeground = false;

            if (topActivityPackageNames != null) {
                for (int n = topActivityPackageNames.length, i = 0; i < n; ++i) {
                    if (topActivityPackageNames[i].equals(packageName)) {
                        appIsForeground = true;
                        break;
                    }
                }
            }

            if (Global.debug) {
                decodeString("");
                final String decodeString7 = decodeString("");
                final StringBuilder sb7 = new StringBuilder();
                sb7.insert(0, decodeString7);
                sb7.append(appIsForeground);
                sb7.toString();
            }

            // Schedules only on the change to the background. For example, pass 1 in the
            // background schedules a timer, and pass 2 still in the background does nothing
            // because timerScheduled is already true.
            if (!appIsForeground && !timerScheduled && running) {
                if (Global.debug) {
                    decodeString("");
                    final String decodeString8 = decodeString("");
                    final StringBuilder sb8 = new StringBuilder();
                    sb8.insert(0, decodeString8);
                    sb8.append(timerScheduled);
                    sb8.toString();
                }

                timerScheduled = true;
                timer = new Timer();
                timer.schedule(new RootCheckTask(this), delayMillis);
            } else if (appIsForeground && timerScheduled && running) {
                if (Global.debug) {
                    decodeString("");
                    final String decodeString9 = decodeString("");
                    final StringBuilder sb9 = new StringBuilder();
                    sb9.insert(0, decodeString9);
                    sb9.append(timerScheduled);
                    sb9.toString();
                }

                timerScheduled = false;
                timer.cancel();
            }

            // An interrupt is only printed and the loop goes on, so stopLoop is what ends it.
            try {
                Thread.sleep(sleepInterval);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns a one-element array with the package of the first task's top activity, so the list
     * must not be empty.
     */
    private String[] getTopPackageName(final List list) {
        if (Global.debug) {
            decodeString("");
            final String decodeString = decodeString("");
            final StringBuilder sb = new StringBuilder();
            sb.insert(0, decodeString);
            sb.append(list.size());
            sb.toString();
        }
        return new String[]{((ActivityManager.RunningTaskInfo) list.get(0)).topActivity.getPackageName()};
    }

    /**
     * Collects the packages of the first process with importance 100 and stops there; when no
     * process has that importance, it returns an empty array and the caller treats the app as not
     * in the foreground.
     */
    private String[] getRunningPackages() {
        final HashSet<String> totalPkgList = new HashSet<>();
        final List<ActivityManager.RunningAppProcessInfo> processList = ((ActivityManager) context.getSystemService(decodeString(""))).getRunningAppProcesses();

        if (Global.debug) {
            decodeString("");
            final String decodeString = decodeString("");
            final StringBuilder sb = new StringBuilder();
            sb.insert(0, decodeString);
            sb.append(processList.size());
            sb.toString();
        }

        for (final ActivityManager.RunningAppProcessInfo object : processList) {
            if (Global.debug) {
                decodeString("");
                final String decodeString2 = decodeString("");
                final StringBuilder sb2 = new StringBuilder();
                sb2.insert(0, decodeString2);
                sb2.append(object.processName);
                sb2.toString();
            }
            if (object.importance == 100) { // FOREGROUND process만 검사
                totalPkgList.addAll(Arrays.asList(object.pkgList));
                break;
            }

        }
        return totalPkgList.toArray(new String[totalPkgList.size()]);
    }

    /**
     * Walks the tasks in order and returns as soon as a top activity belongs to this app; if the
     * last task is reached with no match, it stops the check thread. For example, with 3 tasks and
     * no match, the stop happens when n is 3. An empty list does nothing.
     */
    private void checkTopTask(final List list) {
        if (Global.debug) {
            decodeString("");
            final String decodeString = decodeString("");
            final StringBuilder sb = new StringBuilder();
            sb.insert(0, decodeString);
            sb.append(list.size());
            sb.toString();
        }

        int n = 1;
        for (final ActivityManager.RunningTaskInfo e : (List<ActivityManager.RunningTaskInfo>) list) {
            if (Global.debug) {
                decodeString("");
                final String decodeString2 = decodeString("");
                final StringBuilder sb2 = new StringBuilder();
                sb2.insert(0, decodeString2);
                sb2.append(e.topActivity.getPackageName());
                sb2.toString();
            }

            if (Global.debug) {
                decodeString("");
                final String decodeString3 = decodeString("");
                final StringBuilder sb3 = new StringBuilder();
                sb3.insert(0, decodeString3);
                sb3.append(e.baseActivity.getPackageName());
                sb3.toString();
            }

            if (context.getPackageName().equals(e.topActivity.getPackageName())) {
                return;
            }
            if (list.size() == n) {
                if (Global.debug) {
                    decodeString("");
                    decodeString("");
                }
                CommonUtil.stopRootingCheckThread();
            }
            ++n;
        }

    }

    /**
     * Works from the last character backward, XORing it with 0x4B, the one before it with 0xD, and
     * so on alternately. For a length of 3, index 2 uses 0x4B, index 1 uses 0xD and index 0 uses
     * 0x4B. An empty input gives an empty string.
     */
    public static String xorDecode(final String s) {
        final int length = s.length();

        final char[] arr = new char[length];
        int n2 = length - 1;
        int n3 = n2 - 1;
        while (n2 >= 0) {
            arr[n2] = (char) (s.charAt(n2) ^ 0x4B);
            if (n3 < 0) {
                break;
            }
            arr[n3] = (char) (s.charAt(n3) ^ 0xD);
            n2 = n3 - 1;
            n3 = n2 - 1;
        }
        return new String(arr);
    }
}
