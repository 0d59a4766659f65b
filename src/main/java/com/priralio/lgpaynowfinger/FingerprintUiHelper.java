/*
 * Runs a FingerprintManager authentication and turns its callbacks into updates on an optional
 * icon and text view, toasts and calls on a FingerPrintCallback. startListening begins a
 * cancellable request with a crypto object, and stopListening cancels it and sets mStopped so the
 * cancellation error is ignored. Each failed match increments a count saved in preferences under
 * "ANDROID_FINGER_FAIL_COUNT". At MISS_MATCH_MAX the request is stopped and onError is called;
 * below it a retry toast is shown. Success sets a message and calls onAuthenticated.
 */
package com.priralio.lgpaynowfinger;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

/**
 *"Small helper class to manage text/icon around fingerprint authentication UI."
 * 지문 인식 UI 관리를 돕는 클래스
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    /**
     * Builder class for {@link FingerprintUiHelper}.
     */
    public static class FingerprintUiHelperBuilder {
        public final FingerprintManager mFingerPrintManager;

        public FingerprintUiHelperBuilder(FingerprintManager fingerprintManager) {
            mFingerPrintManager = fingerprintManager;
        }

        /**
         * Both variants share the builder's manager; the one without views leaves icon and text
         * view null, and the helper checks both before use.
         */
        public FingerprintUiHelper build(ImageView icon, TextView errorTextView, FingerPrintCallback callback) {
            return new FingerprintUiHelper(mFingerPrintManager, icon, errorTextView, callback);
        }

        public FingerprintUiHelper build(FingerPrintCallback callback) {
            return new FingerprintUiHelper(mFingerPrintManager, callback);
        }
    }

    /**
     * onAuthenticationError is called only for the five error codes the helper forwards.
     */
    public interface FingerPrintCallback {
        void onAuthenticationError(int errorCode, CharSequence errString);  // 실제 오류코드, 오류문구 전달
        void onError();
        void onAuthenticated();
        void onUserCanceled();
    }

    /* 지문 인식 제한 횟수 */
    public static final int MISS_MATCH_MAX = 4;
    /**
     * With a limit of 4, the fourth stored failure stops listening, and FMGuardLoginFingerprint
     * uses the same value to refuse to start.
     */
    public final FingerprintManager mFingerprintManager;
    public ImageView mIcon = null;
    public TextView mErrorTextView = null;
    public final FingerPrintCallback mCallback;
    /**
     * Non-null only between startListening and stopListening.
     */
    public CancellationSignal mCancellationSignal;
    // CancellationSignal(취소 신호)
    // 작업 취소 요청에 대한 신호 역할입니다.

    public FingerprintUiHelper(FingerprintManager fingerprintManager,
                                ImageView icon, TextView errorTextView, FingerPrintCallback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    public FingerprintUiHelper(FingerprintManager fingerprintManager, FingerPrintCallback callback) {
        mFingerprintManager = fingerprintManager;
        mCallback = callback;
    }

    /**
     * 지문 인식을 사용할 수 있는지 확인하는 함수
     *
     * @return True if fingerprint sensor is available.  그렇지 않으면 false 
     */
    public boolean isFingerprintAuthAvailable() {
        return mFingerprintManager.isHardwareDetected()
                && mFingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * 지문 인식 요청을 시작합니다.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        // Returns without a sensor or enrolled fingerprints, leaving any earlier signal and the
        // icon untouched.
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        // A new signal per request, because a cancelled CancellationSignal stays cancelled.
        mCancellationSignal = new CancellationSignal();
        // Cleared before authenticate so errors from the new request are delivered.
        mStopped = false;
        mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0 /* flags */, this, null);
        if(mIcon != null) {
            mIcon.setImageResource(R.drawable.ic_fingerprint);
        }
    }

    /**
     * Set by stopListening and cleared by startListening; onAuthenticationError drops every error
     * while it is true.
     */
    public boolean mStopped;
    
    public void stopListening() {
        if (mCancellationSignal != null) {
            mStopped = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * 오류 문구를 표시합니다.
     */
    private void showError(CharSequence error) {
        // Shows the message in a custom toast centred and shifted 50 dp down, which is 100 px at
        // density 2.0. Nothing is shown when the main activity context is null, and the inflated
        // layout root must be a TextView.
        if (MainActivity.mContext != null) {
            View layout = MainActivity.mContext.getLayoutInflater().inflate(R.layout.custom_toast,null);
            ((TextView) layout).setText(error);
            Toast toast = new Toast(MainActivity.mContext);
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, MainActivity.mContext.getResources().getDisplayMetrics()));
            toast.show();
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if(!mStopped) {
            // Five codes reach the callback, system cancellation is ignored, a user cancel calls
            // onUserCanceled, and any other code only produces a debug toast.
            switch (errMsgId) {
                case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                    mCallback.onAuthenticationError(errMsgId, errString);
                    break;
                case FingerprintManager.FINGERPRINT_ERROR_CANCELED: // system default로 인증창 창이 닫김
                    //do nothing
                    break;
                case FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED:
                    if (mCallback != null) {
                        mCallback.onUserCanceled();
                    }
                    break;
                default:
                    Utils.showToastDebug("Finger errMsgId=" + errMsgId);
            }
        }
    }
    
    @Override
    public void onAuthenticationFailed() {
        // The count is read, incremented and written back as text: with "3" stored, this failure
        // makes it 4, which reaches MISS_MATCH_MAX, stops listening and calls onError. Failures
        // while the context is null are not counted.
        if ( MainActivity.mContext != null ) {
            int nFingerFailCount = Integer.valueOf(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_FAIL_COUNT", "0"));
            nFingerFailCount++;
            Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_FAIL_COUNT", String.valueOf(nFingerFailCount));

            // prvent intruder
            if (nFingerFailCount >= MISS_MATCH_MAX ) {
                // 초과 정보를 입력 했습니다. 권한이 없습니다.
                stopListening();
                mCallback.onError();
            }else {
                showError(MainActivity.mContext.getString(R.string.finger_m_miss_match_re));
            }
        }
    }
    
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showError(helpString);
    }
    
    /**
     * Updates the text view if one was given, then hands control to onAuthenticated, which in
     * FMGuardLoginFingerprint runs the cipher and starts the login.
     */
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        //지문인식 성공.

        if(mErrorTextView != null) {
            mErrorTextView.setText("지문인식에 성공하였습니다.");
        }
        mCallback.onAuthenticated();
    }
}
