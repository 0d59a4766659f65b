/*
 * Shows a fingerprint login screen as a fragment and takes it through a readiness check, sensor
 * listening and a login request. Each resume resets the retry counter. Unless a pending state is
 * stored on the main activity, it then calls setFingerPrinter, which waits for the screen to
 * unlock, has FPCipherProcess prepare a keystore key and cipher, and hands the crypto object to
 * FingerprintUiHelper. The helper reports back through the callback built in onCreateView. Success
 * dismisses any dialog tagged "dialog", runs the cipher once and starts a LoginProcess. Errors and
 * too many mismatches open popups whose confirm button removes this screen by its tag, and onPause
 * stops listening.
 */
package com.priralio.lgpaynowfinger;

import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.priralio.AsyncProcess.AppIronNetwork;
import com.priralio.AsyncProcess.LoginProcess;
import com.priralio.constructures.LoginData;
import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;

import javax.crypto.Cipher;

public class FMGuardLoginFingerprint extends BaseFragment {
    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }

    public TextView mContentTextView;
    public Button mCancelButton;
    /** 인증 성공 후 지문 센서로 잠금 해제된 키를 사용하기 위한 크립토 객체 */
    public FingerprintManager.CryptoObject mCryptoObject;
    public FingerprintUiHelper mFingerprintUiHelper;
    public ImageView mIconView;
    public Stage mStage = Stage.FINGERPRINT;
    /**
     * Created on the first lockout popup and reused afterwards, so later calls only rebind the
     * context and listener while the message stays the one built on the first call.
     */
    public PopupDialog mMissMatchDialog;
    /**
     * With a limit of 3, a locked device is checked at most four times (the first call plus three
     * delayed ones) before setFingerPrinter stops rescheduling until the next resume.
     */
    public int mMaxRetryCount = 3;
    public int mRetryCount = 0;

    /**
     * Every message, whatever its what value, re-runs setFingerPrinter; built without an explicit
     * looper, it delivers on the thread that created the fragment.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public boolean handleMessage(Message msg) {
            setFingerPrinter();
            return true;
        }
    });

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FMGuardLoginFingerprint() {

    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.mCryptoObject = cryptoObject;
    }

    public void setStage(Stage stage) {
        this.mStage = stage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its helper, counters and dialog, across configuration changes
        // instead of building a new one.
        setRetainInstance(true);

        // Arguments are a precondition: arg is dereferenced without a null check.
        Bundle arg = getArguments();
        String fromForm = arg.getString("before_tag");
    }

    @RequiresApi(23)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fm_finger, container, false);
        // Returning true consumes every touch on the root, so taps do not pass to views behind
        // this screen.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mIconView = v.findViewById(R.id.FP_iv_Icon);
        mCancelButton = v.findViewById(R.id.FP_btn_cancle);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the screen registered as "android_m_fingerprint"; the confirm button of
                // each popup in this class makes the same call.
                RemoveViewTag(getActivity(), "android_m_fingerprint");
            }
        });
        mContentTextView = v.findViewById(R.id.FP_tv_content);

        // The fingerprint service comes from the main activity's static context, which must be
        // non-null when the view is created.
        mFingerprintUiHelper = new FingerprintUiHelper.FingerprintUiHelperBuilder(MainActivity.mContext.getSystemService(FingerprintManager.class))
                .build(mIconView, mContentTextView, new FingerprintUiHelper.FingerPrintCallback() {
                    @Override
                    public void onAuthenticated() {
                        // 인증에 성공하면 키 저장소에 등록된 키로 암호화를 시도한 뒤 로그인한다.
                        try {
                            // Closes any popup shown under the "dialog" tag, such as an error or
                            // lockout popup, before logging in.
                            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
                            if(fragment != null) {
                                DialogFragment dialogFragment = (DialogFragment) fragment;
                                dialogFragment.dismiss();
                            }

                            // Cancel stays hidden until the next ready pass of setFingerPrinter
                            // shows it again.
                            mCancelButton.setVisibility(View.INVISIBLE);

                            Cipher cipher = mCryptoObject.getCipher();
                            mCryptoObject.getSignature();
                            String toBeSigned = "hahah";

                            // If doFinal or anything else in this block throws, the catch restarts
                            // the readiness check and no LoginProcess is started.
                            byte[] signed = cipher.doFinal(toBeSigned.getBytes());

                            String type = Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "1");
                            new LoginProcess(getActivity()).execute(new LoginData(getActivity(), true, type));
                        } catch (Exception e) {
                            setFingerPrinter();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // Only the hardware, processing, timeout, storage and lockout errors
                        // forwarded by the helper arrive here; the system message is shown in a
                        // popup.
                        showErrorPopup2(FMGuardLoginFingerprint.this, errString + "");
                    }

                    @Override
                    public void onError() {
                        // Reached when the helper's stored mismatch count hits its limit during
                        // listening.
                        showMissMatchMax();
                    }

                    @Override
                    public void onUserCanceled() {

                    }
                });

        return v;
    }

    /**
     * Confirm closes both the popup and this screen, while the negative button closes only the
     * popup; the "dialog" tag lets onAuthenticated dismiss it.
     */
    private void showFingerErrorPopup(String errString) {
        PopData data = new PopData(-1, MainActivity.mContext.getResources().getString(R.string.notice), errString,
                MainActivity.mContext.getResources().getString(R.string.confirmation), null, null, false);
        PopupDialog customDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
        customDialog.setFragmentContext(getActivity());

        customDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Negative(DialogInterface dlg, int which) {
                dlg.dismiss();
            }

            @Override
            public void Positive(DialogInterface dlg, int which) {
                RemoveViewTag(getActivity(), "android_m_fingerprint");
                dlg.dismiss();
            }
        });

        customDialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    public static void showErrorPopup2(FMGuardLoginFingerprint aActivity, String errString) {
        aActivity.showFingerErrorPopup(errString);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mFingerprintUiHelper != null) {
            // Cancels the pending request; the helper marks itself stopped, so the cancellation
            // error that follows is ignored.
            mFingerprintUiHelper.stopListening();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onResume() {
        super.onResume();
        // Resetting here gives every resume a full set of locked-screen retries.
        mRetryCount = 0;
        // While a state is pending on the main activity it goes to
        // AppIronNetwork.AppIronResultProcess, and fingerprint setup is not started from here.
        if(MainActivity.mAppironState != null) {
            AppIronNetwork.AppIronResultProcess(getActivity(), MainActivity.mAppironState, null);
        } else {
            setFingerPrinter();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setFingerPrinter() {
        //앱이 백그라운드/킬된 후 다시 실행 했을경우 여기로 들어옴. 재정의해서 지문입력 받아야함.
        KeyguardManager keyguardManager = MainActivity.mContext.getSystemService(KeyguardManager.class);
        // Authentication is not attempted while the device or keyguard is locked; the check is
        // repeated every 500 ms instead.
        if(keyguardManager.isDeviceLocked() || keyguardManager.isKeyguardLocked()) {
            // 화면이 잠겨있음
            // 500 밀리초 후 다시 요청 처리. 최대 mMaxRetryCount번 retry
            if(mMaxRetryCount > mRetryCount) {
                mRetryCount++;
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
            // After the last retry nothing more is scheduled, so the screen waits for the next
            // resume.
            return;
        } else {
            // Once unlocked, clearing the counter lets a later lock get its full retries again.
            mRetryCount = 0;
        }

        // A new FPCipherProcess on each pass; StartProcess regenerates the keystore key and
        // initialises the cipher before returning a status.
        FPCipherProcess oFPCipherProcess = new FPCipherProcess(MainActivity.mContext);
        int ret = oFPCipherProcess.StartProcess();
        // Only the no-enrolled-fingerprints and ready codes are handled; the other codes fall
        // through the switch and nothing further happens.
        switch (ret) {
            case FPCipherProcess.FP_ERRROR_UN_REGIST_FINGERPRINT://등록이 안되어있음.

                PopData data = new PopData(-1, MainActivity.mContext.getResources().getString(R.string.notice), MainActivity.mContext.getResources().getString(R.string.finger_m_error_not_regi),
                        MainActivity.mContext.getResources().getString(R.string.confirmation), null, null, false);
                PopupDialog customDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
                customDialog.setFragmentContext(getActivity());
                customDialog.setOnButtonClickListener( new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Negative(DialogInterface dlg, int which) {
                    }

                    @Override
                    public void Positive(DialogInterface dlg, int which) {
                        RemoveViewTag(getActivity(), "android_m_fingerprint");
                        dlg.dismiss();
                    }
                });
                // Shown under its own tag, so the dismiss in onAuthenticated, which looks for
                // "dialog", does not close it; its negative button does nothing.
                customDialog.show(getActivity().getSupportFragmentManager(), "Immortal_dialog");

                break;
            case FPCipherProcess.FP_READY_END:

                if(mCancelButton != null) {
                    mCancelButton.setVisibility(View.VISIBLE);
                }
                if(mContentTextView != null) {
                    mContentTextView.setText(MainActivity.mContext.getString(R.string.fp_guide_btn_on));
                }

                // This failure count lives in preferences across runs and is incremented by
                // FingerprintUiHelper; the stored text must parse as an integer.
                int nFingerFailCount = Integer.valueOf(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_FAIL_COUNT", "0"));
                // prvent intruder
                if(nFingerFailCount >= FingerprintUiHelper.MISS_MATCH_MAX) {
                    // 초과 정보를 입력 했습니다. 권한이 없습니다.
                    showMissMatchMax();
                }
                else {
                    // If the cipher cannot be initialised, listening does not start and the screen
                    // stays as it is.
                    if (oFPCipherProcess.initCipher()) {
                        // Wraps the same cipher instance FPCipherProcess holds, which
                        // onAuthenticated later uses.
                        mCryptoObject = oFPCipherProcess.getCryptoObject();
                        mFingerprintUiHelper.startListening(mCryptoObject);
                    }
                }
                break;
        }
    }

    /**
     * The message names the fallback method from LOGIN_TYPE: "1" inserts the password string, "2"
     * the safety pattern string, and any other value an empty string.
     */
    public void showMissMatchMax() {
        String aBonbull = "";
        String type = Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "1");
        if(type.equals("1")) {
            aBonbull = MainActivity.mContext.getResources().getString(R.string.password);
        } else if(type.equals("2")) {
            aBonbull = MainActivity.mContext.getResources().getString(R.string.safety_pattern);
        }
        String aMsg = String.format(MainActivity.mContext.getResources().getString(R.string.finger_m_error_miss_match_max), aBonbull);

        // 초과 정보를 입력 했습니다. 권한이 없습니다.
        final PopData data = new PopData(-1, MainActivity.mContext.getResources().getString(R.string.notice), aMsg,
                MainActivity.mContext.getResources().getString(R.string.confirmation), null, null, false);
        // Only the first call builds the dialog, so data built on later calls is not applied.
        if(mMissMatchDialog == null) {
            mMissMatchDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
        }
        mMissMatchDialog.setFragmentContext(getActivity());
        mMissMatchDialog.setOnButtonClickListener( new PopupDialog.onButtonClickListener() {
            @Override
            public void Negative(DialogInterface dlg, int which) {
                dlg.dismiss();
            }

            @Override
            public void Positive(DialogInterface dlg, int which) {
                RemoveViewTag(getActivity(), "android_m_fingerprint");
                dlg.dismiss();
            }
        });
        // Shown under the "dialog" tag, which onAuthenticated dismisses on success.
        mMissMatchDialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Converts two hex characters per byte: "0aff" gives {10, -1}, since "ff" parses to 255 and
     * casts to -1. A trailing odd character is dropped, and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] toByte(String hex) {
        int length = hex.length() / 2;
        byte[] buffer = new byte[length];
        for(int i=0; i<length; i++) {
            int k = i * 2;
            buffer[i] = (byte) Integer.parseInt(hex.substring(k, k + 2), 16);
        }
        return buffer;
    }
}
