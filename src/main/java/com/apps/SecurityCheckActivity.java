/*
 * Full-screen activity that shows an asset image and hands control to a native call at the end of
 * onCreate. It also gives native or other code static hooks that act through the last created
 * instance. showErrorByCode maps a code to a message, then either shows a non-cancelable dialog
 * that exits the app or exits at once. launchMainActivity loads the main activity class by name
 * and replaces this screen with it. The static isSafe flag turns stop and back-press events into
 * exit once a dialog has been shown.
 */
package com.apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.jni.NEJni;

import java.io.InputStream;

/**
 * 보안 체크 전용 Activity
 *
 * 1. UI 목적: 배경 이미지 표시
 * 2. 보안 차단: 네이티브 체크 결과에 따라 앱 종료 처리
 * 3. 사용자 안내: 위험 환경 탐지 시 경고 Dialog 표시 (AlertDialog)
 */
public class SecurityCheckActivity extends Activity {

    private static final String TITLE = "@TITLE";
    private static final String BACKGROUND_IMAGE = "";
    private static final String ALERT_TITLE = "Warning";
    private static final String ALERT_EXIT_BUTTON_TITLE = "Exit";
    private static final String ERROR_MESSAGE_UNSAFE_ENVIRONMENT = "The app cannot run because the device is rooted or in an unsafe environment.";
    private static final String ERROR_MESSAGE_COMPROMISED = "The app cannot be launched because it has been forged or corrupted.";
    private static final String ERROR_MESSAGE_FRIDA_DETECTED = "A dangerous hacking tool is detected and the app is closed.";
    private static final String ERROR_MESSAGE_NOT_PERMITTED_TIME = "This is the time when the app is not allowed to run.";
    private static final String ERROR_MESSAGE_UNKNOWN = "Unknown error occurred";
    private static final String MAIN_ACTIVITY = "com.priralio.paynow.MainActivity";

    /**
     * Set at the start of each onCreate. The static methods below act on it, so calling them
     * before any instance exists raises a NullPointerException, which their own catch blocks only
     * print.
     */
    private static SecurityCheckActivity instance;
    /**
     * Goes false only when the warning dialog is shown; nothing shown here sets it back to true
     * for the process lifetime.
     */
    private static boolean isSafe = true;
    private static final String SHOW = "show";
    private static String SHOW_ALERT="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the native call so that static hooks triggered during that call already
        // find this instance.
        instance = this;

        // 1. 타이틀바 숨김
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 2. 전체화면
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 3. 타이틀 설정
        setTitle(TITLE);

        // 4. UI 설정 (배경 이미지만)
        setupLayout();

        // 5. 네이티브 보안 체크 실행
        NEJni.call_process(this);
    }

    /**
     * 레이아웃 설정 (배경 이미지)
     */
    private void setupLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // 배경 이미지
        ImageView bgImage = new ImageView(this);
        bgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bgImage.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));

        Drawable background = loadDrawable(BACKGROUND_IMAGE);
        bgImage.setImageDrawable(background);

        root.addView(bgImage);

        setContentView(root);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After a warning, leaving the screen (for example pressing Home) closes the app instead
        // of leaving the dialog in the background.
        if (!isSafe) {
            exitApp();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back presses are ignored while safe and close the app once a
        // warning has been shown.
        if (!isSafe) {
            exitApp();
        }
    }

    /**
     * Drawable 로드 (assets 폴더)
     */
    private Drawable loadDrawable(String path) {
        try {
            // Any failure, including a missing asset, yields null. The ImageView then shows only
            // the white background of the root layout.
            InputStream is = getAssets().open(path);
            Drawable drawable = Drawable.createFromStream(is, null);
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 오류 메시지 Dialog 표시
     */
    public void showErrorDialog(String message) {
    	
    	// When SHOW_ALERT does not equal SHOW, the app exits immediately, no dialog is shown and
    	// isSafe stays true.
    	if(SHOW_ALERT.equals(SHOW)) // 설정시 Alert 보여주고, 미설정시 앱 종료.
    	{
	        // Cleared before the dialog appears, so stopping or pressing back while it is visible
	        // also exits.
	        isSafe = false;
	
	        new AlertDialog.Builder(this)
	            .setTitle(ALERT_TITLE)
	            .setMessage(message)
	            .setCancelable(false)
	            .setIcon(android.R.drawable.ic_dialog_alert)
	            .setPositiveButton(ALERT_EXIT_BUTTON_TITLE, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    exitApp();
	                }
	            })
	            .setOnCancelListener(new DialogInterface.OnCancelListener() {
	                @Override
	                public void onCancel(DialogInterface dialog) {
	                    exitApp();
	                }
	            })
	            .create()
	            .show();
    	}
    	else 
    	{
    		exitApp();
    	}
    }

    /**
     * 앱 정리 및 종료
     */
    private void exitApp() {
        // API 16–20 finish the task's activities with finishAffinity; 21 and up also remove the
        // task from recents. Below 16, the process is killed right after finish, so the lines
        // after this block never run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finishAffinity();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // Moving the task back and then calling System.exit ends the process even where finishing
        // alone would leave it alive.
        moveTaskToBack(true);
        System.exit(0);
    }

    /**
     * 에러 코드에 따른 메시지 표시
     */
    public static void showErrorByCode(int errorCode) {
        try {
            String message;
            // Example: code 2 selects the hacking-tool message; code 7, or any negative code,
            // falls to the unknown-error text.
            switch (errorCode) {
                case 0:
                    message = ERROR_MESSAGE_UNSAFE_ENVIRONMENT;
                    break;
                case 1:
                    message = ERROR_MESSAGE_COMPROMISED;
                    break;
                case 2:
                    message = ERROR_MESSAGE_FRIDA_DETECTED;
                    break;
                case 3:
                    message = ERROR_MESSAGE_NOT_PERMITTED_TIME;
                    break;
                default:
                    message = ERROR_MESSAGE_UNKNOWN;
                    break;
            }
            // Runs on the calling thread, and AlertDialog needs the UI thread, so a failure from a
            // background caller ends up in the catch below.
            instance.showErrorDialog(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 메인 Activity 실행
     */
    public static void launchMainActivity() {
        try {
            SecurityCheckActivity activity = instance;
            // Loading by name through the application class loader means a wrong or absent class
            // name throws ClassNotFoundException, which is only printed, and this activity stays
            // open.
            ClassLoader classLoader = activity.getApplicationContext().getClassLoader();
            Class<?> mainActivityClass = classLoader.loadClass(MAIN_ACTIVITY);

            Intent intent = new Intent(activity, mainActivityClass);
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 보안 체크 Activity를 새 Task로 시작
     * 매개변수 context: 시작에 사용할 컨텍스트
     */
    public static void restartSelf(Context context) {
        try {
            Intent intent = new Intent(context, SecurityCheckActivity.class);
            // Android requires NEW_TASK when the context is not an Activity, such as an
            // Application or Service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // 새로운 Task로 시작
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
