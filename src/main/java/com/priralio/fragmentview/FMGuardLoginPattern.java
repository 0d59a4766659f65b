/*
 * Shows a 3x3 lock-pattern screen that either sets a new pattern in two draws (create and join
 * modes) or checks one drawing to log in (compare mode), with fingerprint login offered outside
 * the create and join modes. onCreate reads the mode and routing tags from the fragment arguments,
 * onCreateView wires the LockPatternView to mPatternViewListener, and each finished drawing goes
 * through onPatternDetected to doCreatePattern or doComparePattern. Both turn the cells into a
 * digit string with convertPattern and hand it to LoginProcess, PinChangeProcess or the join
 * fragment. The two-draw flow keeps its state in mLastPattern and mBtnOkCmd, and setTitleStyle
 * rebuilds the title bar buttons and prompt text whenever that state changes. When the
 * ANDROID_FINGER_DEVICE preference is "Y", onResume and setFingerPrinter start the
 * FingerprintUiHelper built by postOnCreateView, and its callbacks log in or show error popups.
 */
package com.priralio.fragmentview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.priralio.AsyncProcess.AppIronNetwork;
import com.priralio.AsyncProcess.LoginProcess;
import com.priralio.AsyncProcess.PinChangeProcess;
import com.priralio.constructures.LoginData;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SSOData;
import com.priralio.lgpaynowfinger.FMGuardLoginFingerprint;
import com.priralio.lgpaynowfinger.FPCipherProcess;
import com.priralio.lgpaynowfinger.FingerprintUiHelper;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import group.pals.android.lib.ui.lockpattern.util.IEncrypter;
import group.pals.android.lib.ui.lockpattern.util.UI;
import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * Public fields are shared with the anonymous listeners, handlers and popup callbacks below, and
 * most methods assume onCreate and onCreateView have already set the mode and looked up the views.
 */
public class FMGuardLoginPattern extends BaseFragment {

    public static final String _ClassName = FMGuardLoginPattern.class.getName();

    /**
     * Prefixing these extra names with the class name keeps them apart from extras of other
     * classes.
     */
    public static final String _Pattern = _ClassName + ".pattern";
    public static final String _EncrypterClass = IEncrypter.class.getName();
    public static final String _ResultReceiver = _ClassName + ".result_receiver";
    public static final int _ResultFailed = 2;
    public static final String _AutoSave = _ClassName + ".auto_save";
    public static final String _StealthMode = _ClassName + ".stealth_mode";
    public static final String _MinWiredDots = _ClassName + ".min_wired_dots";
    public static final String _MaxRetry = _ClassName + ".max_retry";
    public static final String _OkPendingIntent = _ClassName + ".ok_pending_intent";
    public static final String _CancelledPendingIntent = _ClassName + ".cancelled_pending_intent";
    /**
     * _Type, _ProcType and _TitleView are the argument keys onCreate reads; unlike most keys here
     * they are plain strings without the class-name prefix.
     */
    public static final String _Type = "pType";
    /**
     * The three values mAction is compared against: create and join run the two-draw set-up flow,
     * compare sends one drawing to login. Any other value gets the compare-style prompt in
     * setTitleStyle but is ignored by onPatternDetected.
     */
    public static final String _ActionCreatePattern = _ClassName + ".create_pattern";
    public static final String _ActionJoinPattern = _ClassName + ".join_pattern";
    public static final String _ActionComparePattern = _ClassName + ".compare_pattern";
    public static final String _ExtraRetryCount = _ClassName + ".retry_count";
    public static final String _Theme = _ClassName + ".theme";
    public static final String _ProcType = "procType";
    public static final String _TitleView = "title";

    public int mMaxRetry = 5;

    /**
     * Fewest cells a new pattern must connect; doCreatePattern rejects shorter drawings, and
     * onCreate forces the value back to 4 if it lies outside 1 to 9.
     */
    public int mMinWiredDots = 4;

    public ButtonOkCommand mBtnOkCmd;

    public TitleBar mTitleBar;
    public String before_tag = null;

    /**
     * Stage of the two-draw flow: Continue while the first drawing is awaited, Done once
     * doCreatePattern has stored it and waits for the confirming draw. onCreateView sets Continue
     * when the field is still null.
     */
    public enum ButtonOkCommand {
        Continue, Done
    }

    public String mAction = _ActionCreatePattern;
    /**
     * Passed through to PinChangeProcess; onCreate replaces this default with the argument value,
     * which is null when the key is missing.
     */
    public String mProcType = "3";
    public boolean mShowTitle = false;

    /**
     * True while errorHandler has a delayed reset pending, so onPatternStart can cancel it and
     * reset at once.
     */
    public boolean mBoolerrHandler = false;

    public TextView mTxtInfo;
    public TextView mTxtInfoSub;
    public LockPatternView mLockPatternView;
    /**
     * First drawing in create/join mode (null until one long enough is drawn) and a copy of the
     * last attempt in compare mode; isEnableBackKey and the prompt texts depend on whether it is
     * null.
     */
    public List<LockPatternView.Cell> mLastPattern;
    public Button mReissueButton;

    public SSOData mSSOData;

    /**
     * Written into mIntentResult by finishWithNegativeResult in compare mode.
     */
    public int mRetryCount = 0;
    public Intent mIntentResult;

    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the fragment; doCreatePattern sends message 0 after 1000 ms to restore the prompt and clear
     * a too-short drawing.
     */
    public Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            resetErrorMessage();
            mBoolerrHandler = false;
        }
    };

    private void resetErrorMessage() {
        errorMsgAndClear();
    }

    /**
     * Picks the prompt from the stage: with no stored first drawing the user is asked to draw
     * (join has its own wording), otherwise to redraw to confirm. Failures, such as getString on a
     * fragment that is no longer attached or views not yet created, are printed and ignored.
     */
    private void errorMsgAndClear() {
        try {
            if (mLastPattern == null) {
                if (mAction.equals(_ActionJoinPattern)) {
                    mTxtInfo.setText(getString(R.string.pattern_input));
                } else {
                    mTxtInfo.setText(getString(R.string.alp_msg_redraw_pattern));
                }
            } else if (mAction.equals(_ActionJoinPattern)) {
                mTxtInfo.setText(getString(R.string.pattern_re_input));
            } else {
                mTxtInfo.setText(getString(R.string.alp_msg_redraw_pattern_to_confirm));
            }
            mLockPatternView.clearPattern();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Index of a cell in the 3x3 grid
    public int convertPattern(int row, int column) {
        // Worked example: row 2, column 1 gives 2 * 3 + 1 = 7; cells run 0 to 8 from the top left,
        // row by row, so on a 3x3 grid each cell adds exactly one digit to the pattern strings
        // built from it.
        int num = row * 3 + column;
        return num;
    }

    /**
     * Receives drawing events from mLockPatternView; only a completed drawing in onPatternDetected
     * starts set-up or login work, the other callbacks just reset display state and the stored
     * drawing.
     */
    public final LockPatternView.OnPatternListener mPatternViewListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // A new stroke cancels the pending delayed reset from a too-short drawing and applies
            // it immediately, so the old error text and cells are gone before drawing continues.
            if (mBoolerrHandler) {
                mBoolerrHandler = false;
                errorHandler.removeMessages(0);
                resetErrorMessage();
            }
            if (mLockPatternView != null)
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            // In create/join mode a stroke in the Continue stage discards any stored first
            // drawing; in the Done stage the stored drawing is kept for comparison.
            if (_ActionCreatePattern.equals(mAction) || _ActionJoinPattern.equals(mAction)) {
                if (mBtnOkCmd == ButtonOkCommand.Continue) {
                    mLastPattern = null;
                }
            }
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternCleared() {
            if (mLockPatternView != null)
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            // When the view is cleared during confirmation (Done), the confirm prompt is shown
            // again; in the Continue stage the stored first drawing is dropped instead.
            if (_ActionCreatePattern.equals(mAction) || _ActionJoinPattern.equals(mAction)) {
                if (mBtnOkCmd == ButtonOkCommand.Continue) {
                    mLastPattern = null;
                } else {
                    mTxtInfo.setText(R.string.alp_msg_redraw_pattern_to_confirm);
                }
            } else if (_ActionComparePattern.equals(mAction)) {
            }
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // Input is blocked for 200 ms after each completed drawing so a quick next touch does
            // not start a new one at once; the drawing itself is handled right away, not after the
            // delay.
            if (mLockPatternView != null)
                mLockPatternView.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mLockPatternView != null) {
                        mLockPatternView.setEnabled(true);
                    }
                }
            }, 200);
            if (_ActionCreatePattern.equals(mAction) || _ActionJoinPattern.equals(mAction)) {
                handleCreatePattern(pattern);
            } else if (_ActionComparePattern.equals(mAction)) {
                doComparePattern(pattern);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Example: a value of 0 or 10 is replaced by 4, while 6 stays as it is.
        final int min = 1, max = 9;
        mMinWiredDots = mMinWiredDots < min || mMinWiredDots > max ? 4
                : mMinWiredDots;

        // getArguments() must be non-null and carry the _Type string, because mAction is later
        // compared with equals in onCreateView and setTitleStyle and a null type throws there.
        Bundle bundle = getArguments();

        // Missing string keys come back as null; a null before_tag sends compare mode to the
        // default login and the plain prompt without title buttons.
        mProcType = bundle.getString(_ProcType);
        mAction = bundle.getString(_Type);
        mShowTitle = bundle.getBoolean(_TitleView);
        before_tag = bundle.getString("before_tag");
        encUserInfo = bundle.getString("encUserInfo");
        // When present and no before_tag branch applies, doComparePattern hands this SSO data to
        // LoginProcess.
        mSSOData = (SSOData) bundle.getSerializable("SSOData");

        // Fresh result intent; finishWithNegativeResult adds the retry count to it in compare
        // mode.
        mIntentResult = new Intent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_guard_pattern, container, false);

        // Returning true consumes every touch on the root, so touches on empty parts of this
        // screen do not reach views beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // The title bar, fingerprint icon and both info texts are looked up before setTitleStyle
        // runs below, because it may write to all four.
        mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);

        mFingerprintImageView = (ImageView) view.findViewById(R.id.iv_fingerpint);
        mFingerprintImageView.setVisibility(View.GONE);
        mTxtInfo = (TextView) view.findViewById(R.id.alp_info);
        mTxtInfoSub = (TextView) view.findViewById(R.id.alp_info_sub);
        if (mAction.equals(_ActionCreatePattern)) {
            mTxtInfo.setText(getString(R.string.alp_msg_redraw_pattern));
            mTxtInfoSub.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(mTxtInfoSub.getText().toString());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(MainActivity.mContext.getResources().getColor(R.color.sub_text_highlight_color));
            // Colours characters 6 to 10 of the sub text from the layout (the join branch does the
            // same); SpannableString.setSpan throws if that text is shorter than 11 characters.
            spannableString.setSpan(foregroundColorSpan, 6, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTxtInfoSub.setText(spannableString);
        } else if (mAction.equals(_ActionJoinPattern)) {
            mTxtInfo.setText(getString(R.string.pattern_input));
            mTxtInfoSub.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(mTxtInfoSub.getText().toString());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(MainActivity.mContext.getResources().getColor(R.color.sub_text_highlight_color));
            spannableString.setSpan(foregroundColorSpan, 6, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTxtInfoSub.setText(spannableString);
        } else {
            // In compare mode these are hidden here, but setTitleStyle below makes mTxtInfo
            // visible again with the login prompt and sets the sub text to GONE.
            mTxtInfo.setVisibility(View.GONE);
            mTxtInfoSub.setVisibility(View.INVISIBLE);
        }

        if ("1".equals(mProcType)) {
        }

        if (mShowTitle) {
            // With the title argument set, the shared ApplicationBase token is cleared before the
            // screen is used.
            ApplicationBase.token = null;
        }

        setTitleStyle(false);

        // mTxtInfo already points at the new view, so title holds the prompt just set above; mode
        // and pattern come from any lock view left from an earlier view before it is replaced
        // below, and stay null on first creation, so nothing is restored then.
        java.lang.CharSequence title = (mTxtInfo != null) ? mTxtInfo
                .getText() : null;
        LockPatternView.DisplayMode state = (mLockPatternView != null) ? mLockPatternView.getDisplayMode() : null;
        List<LockPatternView.Cell> pattern = (mLockPatternView != null) ? mLockPatternView.getPattern() : null;

        // These size adjustments act on MainActivity.mContext's window and resources, so
        // MainActivity.mContext must already be set when this view is built.
        UI.adjustDialogSizeForLargeScreen(MainActivity.mContext.getWindow());
        mLockPatternView = (LockPatternView) view.findViewById(R.id.alp_lock_pattern);

        mReissueButton = (Button) view.findViewById(R.id.pattern_btn_reissue);
        // Underlines the whole label of the re-issue button.
        SpannableString content = new SpannableString(mReissueButton.getText());
        content.setSpan(new UnderlineSpan(), 0, mReissueButton.getText().length(), 0);
        mReissueButton.setText(content);
        // On large screens whose activity window is not floating, the lock view is forced to a
        // square of the alp_lockpatternview_size dimension.
        if (MainActivity.mContext != null && MainActivity.mContext.getResources() != null
                && MainActivity.mContext.getWindow() != null
                && MainActivity.mContext.getResources().getBoolean(R.bool.alp_is_large_screen)
                && !MainActivity.mContext.getWindow().isFloating()) {
            int size = MainActivity.mContext.getResources().getDimensionPixelSize(R.dimen.alp_lockpatternview_size);
            ViewGroup.LayoutParams lps = mLockPatternView.getLayoutParams();
            lps.width = size;
            lps.height = size;
            mLockPatternView.setLayoutParams(lps);
        }
        boolean isHaptic = false;
        try {
            // Haptic feedback follows the system setting; a missing setting counts as off, and any
            // failure while reading it also leaves it off.
            isHaptic = (Settings.System.getInt(MainActivity.mContext.getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0);
        } catch (Throwable t) {
            isHaptic = false;
        }
        mLockPatternView.setTactileFeedbackEnabled(isHaptic);
        // Stealth mode off keeps the drawn path visible while drawing.
        mLockPatternView.setInStealthMode(false);
        mLockPatternView.setOnPatternListener(mPatternViewListener);

        // Restores the drawing captured above only when both a mode and a cell list were read.
        if (pattern != null && state != null) {
            mLockPatternView.setPattern(state, pattern);
        }

        if (_ActionCreatePattern.equals(mAction) || _ActionJoinPattern.equals(mAction)) {
            mReissueButton.setVisibility(View.GONE);

            if (title != null) {
                mTxtInfo.setText(title);
            }

            // A Done stage kept in the field survives a view rebuild; only a fragment that has not
            // set the stage yet starts at Continue here.
            if (mBtnOkCmd == null) {
                mBtnOkCmd = ButtonOkCommand.Continue;
            }

            switch (mBtnOkCmd) {
                case Continue:
                    break;
                case Done:
                    break;
            }
        } else if (_ActionComparePattern.equals(mAction)) {
            // The re-issue link shows in compare mode unless the screen was opened from the
            // password or SSO management menu tags; its click adds the join flow fragment over
            // android.R.id.content with typeJoin "2".
            if (before_tag == null || (!"SLIDE_MENU_TAG_PWD_MNG".equals(before_tag) && !"SLIDE_MENU_TAG_SSO_MNG".equals(before_tag))) {
                mReissueButton.setVisibility(View.VISIBLE);
                mReissueButton.setOnClickListener(new OneShotClickListener() {
                    @Override
                    public void onClicked(View view) {
                        Bundle extra = new Bundle();
                        extra.putString("typeJoin", "2");

                        AddFragment(MainActivity.mContext, android.R.id.content,true, "join_main",
                                extra, true, "process_join");
                    }
                });
            } else {
                mReissueButton.setVisibility(View.GONE);
            }
            if (title != null) {
                mTxtInfo.setText(title);
            }
        }
        // The fingerprint helper is built only when the device preference is "Y" and the mode is
        // neither create nor join; listening does not start here but from onResume through
        // setFingerPrinter.
        if("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) {
            if ("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N")) && !mAction.equals(_ActionCreatePattern) && !mAction.equals(_ActionJoinPattern)) {
                postOnCreateView();
            }
        }

        return view;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    public Handler CompareHandle = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    public final View.OnClickListener mBtnCancelOnClickListener = new OneShotClickListener() {
        @Override
        public void onClicked(View view) {
        }
    };


    @Override
    public void onDetach() {
        super.onDetach();

        try {
            if (_ActionJoinPattern.equals(mAction)) {

                FMJoinPageLoginSelect fm =
                        (FMJoinPageLoginSelect) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("join_login_select");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reset used by the title bar's left button during confirmation: back to the first-draw prompt
     * with no stored drawing and the left style set to 0.
     */
    public void clearPattern() {
        setTitleStyle(false);
        initPattern();
        mLockPatternView.clearPattern();
    }

    /**
     * Drops the stored first drawing, restores the first-draw prompt and title bar, and marks the
     * view Wrong; the delayed task clears the cells after 1000 ms only if the view is still in
     * Wrong mode, so a drawing started in between, which onPatternStart sets to Correct, is left
     * alone.
     */
    public void initPattern() {
        try {
            if (mAction.equals(_ActionJoinPattern)) {
                mTxtInfo.setText(getString(R.string.pattern_input));
            } else {
                mTxtInfo.setText(getString(R.string.alp_msg_redraw_pattern));
            }
            mTxtInfoSub.setVisibility(View.VISIBLE);
            mLastPattern = null;
            setTitleStyle(false);
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mLockPatternView != null && mLockPatternView.getDisplayMode() != null && mLockPatternView.getDisplayMode().equals(LockPatternView.DisplayMode.Wrong)) {
                        mLockPatternView.clearPattern();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleCreatePattern(List<LockPatternView.Cell> pattern) {
        doCreatePattern(pattern);
    }

    /**
     * Turns the attempt into its digit string and starts one LoginProcess. before_tag picks the
     * LoginData constructor: the two management menu tags share one form, join_with_remit and
     * household_join each have their own, and otherwise mSSOData decides whether LoginProcess gets
     * the SSO data. Example: cells (0,0), (1,1), (2,2) send "048".
     */
    private void doComparePattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null)
            return;
        // Keeping a copy of the attempt also makes isEnableBackKey return true from here on.
        mLastPattern = new ArrayList();
        mLastPattern.addAll(pattern);
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell Cell : pattern) {
            int i = Cell.getColumn();
            int j = Cell.getRow();
            sb.append(convertPattern(j, i));
        }
        String passingData = sb.toString();
        if (before_tag != null && ("SLIDE_MENU_TAG_PWD_MNG".equals(before_tag))) {

            com.priralio.constructures.LoginData _data = new com.priralio.constructures.LoginData(MainActivity.mContext, true, passingData, "2");
            LoginProcess login = new LoginProcess();
            login.execute(_data);
        } else if (before_tag != null && ("SLIDE_MENU_TAG_SSO_MNG".equals(before_tag))) {

            com.priralio.constructures.LoginData _data = new com.priralio.constructures.LoginData(MainActivity.mContext, true, passingData, "2");
            LoginProcess login = new LoginProcess();
            login.execute(_data);
        } else if (before_tag != null && ("join_with_remit".equals(before_tag))) {
            com.priralio.constructures.LoginData _data = new com.priralio.constructures.LoginData(MainActivity.mContext, passingData, true, "2");
            LoginProcess login = new LoginProcess();
            login.execute(_data);
        } else if (before_tag != null && ("household_join".equals(before_tag))) {

            com.priralio.constructures.LoginData _data = new com.priralio.constructures.LoginData(passingData, "2", true);
            LoginProcess login = new LoginProcess();
            login.execute(_data);
        } else if (mSSOData != null) {
            LoginProcess login = new LoginProcess(mSSOData);
            com.priralio.constructures.LoginData _data = new com.priralio.constructures.LoginData(MainActivity.mContext, passingData, "2");
            login.execute(_data);
        } else {
            com.priralio.constructures.LoginData _data = new com.priralio.constructures.LoginData(MainActivity.mContext, passingData, "2");
            LoginProcess login = new LoginProcess();
            login.execute(_data);
        }
        // The view is cleared right after the login task is started, before its result is known.
        if (mLockPatternView != null)
            mLockPatternView.clearPattern();
    }

    /**
     * Two-draw set-up. Too few cells shows an error that errorHandler clears after 1000 ms; the
     * first good drawing is stored and the stage moves to Done; a second drawing equal to it,
     * compared in order with List.equals, is submitted; a different one shows a mismatch popup and
     * keeps the stored drawing, so the next try is compared with the first again. Example with a
     * minimum of 4: 3 cells fail, 0-1-2-5 is stored, 0-1-2-5 again is submitted.
     */
    private void doCreatePattern(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();

        for (LockPatternView.Cell Cell : pattern) {
            int i = Cell.getColumn();
            int j = Cell.getRow();
            sb.append(convertPattern(j, i));
        }

        String passingData = sb.toString();
        // The short-drawing check runs in both stages and leaves mLastPattern and mBtnOkCmd as
        // they were.
        if (pattern.size() < mMinWiredDots) {
            if (mLockPatternView != null)
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            mTxtInfo.setText(getString(R.string.alp_pmsg_connect_x_dots));
            errorHandler.sendEmptyMessageDelayed(0, 1000);
            mBoolerrHandler = true;
        } else {
            if (mLastPattern == null) {
                mLastPattern = new ArrayList<LockPatternView.Cell>();
                mLastPattern.addAll(pattern);
                mBtnOkCmd = ButtonOkCommand.Done;
                // The view is cleared at once, and setTitleStyle(true) adds the left clear button,
                // which lets the user restart from the first drawing.
                mLockPatternView.clearPattern();


                if (_ActionCreatePattern.equals(mAction)) {
                    mTxtInfo.setText(R.string.alp_msg_redraw_pattern_to_confirm);
                } else if (_ActionJoinPattern.equals(mAction)) {

                    mTxtInfo.setText(R.string.pattern_re_input);
                }
                mTxtInfoSub.setVisibility(View.INVISIBLE);
                setTitleStyle(true);
            } else {
                if (mLastPattern.equals(pattern)) {
                    if (_ActionCreatePattern.equals(mAction)) {
                        // Create mode: the confirmed string goes to PinChangeProcess together with
                        // encUserInfo and mProcType from the arguments.
                        PinChangeProcess pinChange = new PinChangeProcess();
                        pinChange.execute(new com.priralio.constructures.LoginData(encUserInfo, MainActivity.mContext, passingData, "2", mProcType));
                    } else if (_ActionJoinPattern.equals(mAction)) {
                        try {
                            // Join mode: the string is passed to the fragment tagged
                            // join_login_select; a missing fragment or a failed cast lands in the
                            // catch and only prints the error. The delayed task clears the view
                            // after 1000 ms only if it is then in Wrong mode.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (mLockPatternView
                                            .getDisplayMode()
                                            .equals(LockPatternView.DisplayMode.Wrong)) {

                                        if (mLockPatternView != null)
                                            mLockPatternView.clearPattern();
                                    }
                                }
                            }, 1000);
                            FMJoinPageLoginSelect fm =
                                    (FMJoinPageLoginSelect) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("join_login_select");
                            fm.joinPattern(passingData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // Mismatch: the view turns Wrong, the confirm prompt stays, and the popup's
                    // positive button clears the drawing.
                    wrong();

                    if (_ActionCreatePattern.equals(mAction)) {
                        mTxtInfo.setText(R.string.alp_msg_redraw_pattern_to_confirm);
                    } else {
                        mTxtInfo.setText(R.string.pattern_re_input);
                    }
                    mTxtInfoSub.setVisibility(View.INVISIBLE);
                    wrongPopup();
                }
            }
        }
    }

    /**
     * Rebuilds the title bar and login prompt from mAction, before_tag and clearMode. A button
     * gets its listener only when its style is neither 0 nor 1; a right action, where set, uses
     * style 5, and the left gets style 2 with clearPattern only when clearMode is true.
     * Compare-style screens switch to the fingerprint wording and show the icon when the device
     * preference is "Y".
     */
    private void setTitleStyle(boolean clearMode) {
        OneShotClickListener leftListener = null, rightListener = null;
        int leftStyle = 0, rightStyle = 0;
        if (mAction.equals(_ActionCreatePattern) || mAction.equals(_ActionJoinPattern)) {
            // While FDSProcess reports it is running, the right button in create mode calls
            // FDSProcess.exit() instead of popBackStackWithRetry().
            if (mAction.equals(_ActionCreatePattern) && FDSProcess.isFDSRunning()) {
                leftStyle = clearMode ? 2 : 0;
                leftListener = clearMode ? new OneShotClickListener() {
                    @Override
                    public void onClicked(View view) {
                        clearPattern();
                    }
                } : null;
                rightStyle = 5;
                rightListener = new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        FDSProcess.exit();
                    }
                };
            } else {
                leftStyle = clearMode ? 2 : 0;
                leftListener = clearMode ? new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        clearPattern();
                    }
                } : null;

                rightStyle = 5;
                rightListener = new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        popBackStackWithRetry();
                    }
                };
            }

        } else if (mAction.equals(_ActionComparePattern) && before_tag != null) {
            mTxtInfoSub.setVisibility(View.GONE);
            mTxtInfo.setVisibility(View.VISIBLE);
            if (!"Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) {
                mTxtInfo.setText(getString(R.string.pattern_input_login));
            } else {
                if ("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) {
                    mFingerprintImageView.setVisibility(View.VISIBLE);
                    mTxtInfo.setText(getString(R.string.pattern_input_login_with_fingerprint));
                }
            }
            // Only these four before_tag values get a right button: member_out_02 and the two
            // management tags remove the guard through ApplicationBase, payment_process opens the
            // payment-cancel popup. Other tags leave both styles at 0, so no listener is set.
            if (before_tag.equals("member_out_02")) {
                leftStyle = 0;
                rightStyle = 5;
                rightListener = new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        ApplicationBase.RemoveGuard();
                    }
                };
            } else if (before_tag.equals("payment_process")) {
                leftStyle = 0;
                rightStyle = 5;
                rightListener = new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.PAY_USER_CANCLE);
                        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                    }
                };
            } else if (before_tag.equals("SLIDE_MENU_TAG_PWD_MNG")) {
                leftStyle = 0;
                rightStyle = 5;
                rightListener = new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        ApplicationBase.RemoveGuard();
                    }
                };
            } else if (before_tag.equals("SLIDE_MENU_TAG_SSO_MNG")) {
                leftStyle = 0;
                rightStyle = 5;
                rightListener = new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        ApplicationBase.RemoveGuard();
                    }
                };
            }
        } else {
            // Reached in compare mode without before_tag and for any other action value; it sets
            // the same prompt but leaves both title buttons at style 0.
            mTxtInfoSub.setVisibility(View.GONE);
            mTxtInfo.setVisibility(View.VISIBLE);
            if (!"Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) {
                mTxtInfo.setText(getString(R.string.pattern_input_login));
            } else {
                if ("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) {
                    mFingerprintImageView.setVisibility(View.VISIBLE);
                    mTxtInfo.setText(getString(R.string.pattern_input_login_with_fingerprint));
                }
            }
        }
        // setStyle always runs with an empty title.
        mTitleBar.setVisibleDivider(View.INVISIBLE);
        mTitleBar.setStyle(leftStyle, "", rightStyle);
        if (leftStyle != 0 && leftStyle != 1)
            mTitleBar.setLeftButtonListener(leftListener);
        if (rightStyle != 0 && rightStyle != 1)
            mTitleBar.setRightButtonListener(rightListener);
    }

    /**
     * Mismatch notice with a single confirmation button; pressing it clears the drawing and
     * dismisses the popup.
     */
    private void wrongPopup() {
        PopData popData = new PopData(-1, null, MainActivity.mContext.getString(R.string.join_pattern_wrong_msg), MainActivity.mContext.getString(R.string.confirmation), null, null, false);
        PopupDialog pd = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
        pd.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface dialog, int which) {
                mLockPatternView.clearPattern();
                dialog.dismiss();
            }

            @Override
            public void Negative(DialogInterface dialog, int which) {
            }
        });
        pd.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }

    public void wrong() {
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }

    /**
     * Stops fingerprint listening whenever the fragment pauses; onResume starts it again through
     * setFingerPrinter.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mFingerprintUiHelper != null) {
            mFingerprintUiHelper.stopListening();
        }
    }

    /**
     * Adds the retry count to mIntentResult in compare mode only.
     */
    private void finishWithNegativeResult(int result) {
        if (_ActionComparePattern.equals(mAction))
            mIntentResult.putExtra(_ExtraRetryCount, mRetryCount);
    }

    public String encUserInfo;

    /**
     * True once a drawing is stored: in create/join that is the confirmation stage, in compare
     * mode it is after the first attempt.
     */
    public boolean isEnableBackKey() {
        if (mLastPattern != null) {
            return true;
        }
        return false;
    }

    /**
     * Crypto object that onAuthenticated finalizes; set by setFingerPrinter when cipher setup
     * succeeds or from outside through setCryptoObject.
     */
    public FingerprintManager.CryptoObject mCryptoObject;
    public FingerprintUiHelper mFingerprintUiHelper;
    public ImageView mFingerprintImageView;
    public FMGuardLoginFingerprint.Stage mStage = FMGuardLoginFingerprint.Stage.FINGERPRINT;
    /**
     * setFingerPrinter retries a locked keyguard at most this many times, 500 ms apart, counting
     * in mFingerprintRetryCount.
     */
    public int mMaxFingerprintRetry = 3;
    public int mFingerprintRetryCount = 0;

    @Override
    public void onResume() {
        super.onResume();
        // With the fingerprint preference on, the retry count is reset on each resume; a pending
        // MainActivity.mAppironState is handed to AppIronNetwork.AppIronResultProcess instead of
        // starting fingerprint setup.
        if (Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N").equals("Y")) {
            mFingerprintRetryCount = 0;
            if (MainActivity.mAppironState != null) {
                AppIronNetwork.AppIronResultProcess(getActivity(), MainActivity.mAppironState, null);
            } else {
                setFingerPrinter();
            }
        }
    }

    /**
     * Supplies the crypto object used by onAuthenticated; setFingerPrinter replaces it when it
     * sets up a new cipher.
     */
    public void setCryptoObject(FingerprintManager.CryptoObject cipher) {
        this.mCryptoObject = cipher;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void postOnCreateView() {

        mFingerprintUiHelper = new FingerprintUiHelper.FingerprintUiHelperBuilder
                (MainActivity.mContext.getSystemService(FingerprintManager.class))
                .build(new FingerprintUiHelper.FingerPrintCallback() {


                           @Override
                           public void onAuthenticated() {
                               // Any popup tagged "dialog", such as an earlier fingerprint error,
                               // is dismissed first; a fragment under that tag that is not a
                               // DialogFragment makes the cast throw into the catch.
                               Fragment prev = null;
                               try {
                                   if (getActivity().getSupportFragmentManager().findFragmentByTag("dialog") != null) {
                                       prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
                                   }
                                   if (prev != null) {
                                       DialogFragment df = (DialogFragment) prev;
                                       df.dismiss();
                                   }
                                   Cipher cipher = mCryptoObject.getCipher();
                                   Signature signature = mCryptoObject.getSignature();

                                   // doFinal on the authenticated cipher is the check: if
                                   // mCryptoObject is null or doFinal throws, the catch restarts
                                   // setup through setFingerPrinter instead of logging in. On
                                   // success LoginProcess runs with the stored LOGIN_TYPE,
                                   // defaulting to "1".
                                   byte[] decrypted = cipher.doFinal("hahah".getBytes());
                                   String loginType
                                           = Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "1");

                                   LoginProcess loginProcess = new LoginProcess(getActivity());
                                   loginProcess.execute(new com.priralio.constructures.LoginData(getActivity(),true, loginType));

                               } catch (Exception e) {
                                   setFingerPrinter();
                                   e.printStackTrace();
                               }
                           }

                           @Override
                           public void onError() {
                               // Shows the same limit popup that setFingerPrinter shows for a
                               // stored fail count of 4 or more.
                               showMissMatchMax();

                           }

                           @Override
                           public void onUserCanceled() {
                               // Cancelling by the user falls back to the pattern only: the icon
                               // is hidden and the plain login prompt is restored.
                               Utils.showToastDebug("onUserCanceled");
                               if (mFingerprintImageView != null) {
                                   mFingerprintImageView.setVisibility(View.GONE);
                               }
                               if (mTxtInfo != null) {
                                   mTxtInfo.setText(getString(R.string.pattern_input_login));
                               }
                           }

                           @Override
                           public void onAuthenticationError(int errString, CharSequence str) {


                               // The system's error text is shown as it is in a notice popup.
                               notifyFingerError(str + "");


                           }
                       }
                );
    }


    private void notifyFingerError(String str) {
        showFingerErrorPopup(str);

    }

    /**
     * Notice popup tagged "dialog"; the positive button passes the android_m_fingerprint tag to
     * RemoveViewTag before dismissing.
     */
    private void showFingerErrorPopup(String str) {
        PopData popData = new PopData(-1,
                MainActivity.mContext.getResources().getString(R.string.notice),
                str,
                MainActivity.mContext.getResources().getString(R.string.confirmation), null,
                null, false);

        PopupDialog pd = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
        pd.setFragmentContext(getActivity());
        pd.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface dialog, int which) {
                RemoveViewTag(getActivity(), "android_m_fingerprint");
                dialog.dismiss();
            }

            @Override
            public void Negative(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        pd.show(getActivity().getSupportFragmentManager(), "dialog");
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void setFingerPrinter() {
        // A locked keyguard makes setup wait, and mHandler calls this again 500 ms later. Trace
        // with a limit of 3: counts 0, 1 and 2 each schedule a retry and become 1, 2 and 3; at 3
        // nothing more is scheduled and the method just returns.
        KeyguardManager keyManager = (KeyguardManager) (MainActivity.mContext.getSystemService(KeyguardManager.class));
        if (keyManager.isDeviceLocked() || keyManager.isKeyguardLocked()) {
            if (mMaxFingerprintRetry > mFingerprintRetryCount) {
                int n = mFingerprintRetryCount + 1;
                mFingerprintRetryCount = n;
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
            return;
        }
        // Unlocked: the count resets so a later lock gets the full number of retries again.
        mFingerprintRetryCount = 0;
        FPCipherProcess fpCipherProcess = new FPCipherProcess(MainActivity.mContext);
        int result = fpCipherProcess.StartProcess();
        // Only the results -777 and 999 are acted on; any other result leaves fingerprint login
        // idle.
        switch (result) {
            case -777:
                PopData popData2 = new PopData(-1,
                        MainActivity.mContext.getResources().getString(R.string.notice),
                        MainActivity.mContext.getResources().getString(R.string.finger_m_error_not_regi),
                        MainActivity.mContext.getResources().getString(R.string.confirmation), null,
                        null, false);
                PopupDialog pd2 = new PopupDialog(PopupDialog.DialogType.NORMAL, popData2);
                pd2.setFragmentContext(getActivity());
                pd2.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        RemoveViewTag(getActivity(), "android_m_fingerprint");
                        dialog.dismiss();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {

                    }
                });
                // Shown under the tag Immortal_dialog, so the dismissal of "dialog" in
                // onAuthenticated does not reach it.
                pd2.show(getActivity().getSupportFragmentManager(), "Immortal_dialog");

                break;
            case 999:
                // ANDROID_FINGER_FAIL_COUNT is stored as a string and parsed with Integer.valueOf,
                // so a non-numeric value throws NumberFormatException; counts 0 to 3 allow
                // listening, 4 or more show the limit popup. Listening starts only if initCipher
                // succeeds and postOnCreateView has built the helper.
                if (Integer.valueOf(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_FAIL_COUNT", "0")) < 4) {
                    if (fpCipherProcess.initCipher()) {
                        mCryptoObject = fpCipherProcess.getCryptoObject();
                        if (mFingerprintUiHelper != null) {
                            mFingerprintUiHelper.startListening(mCryptoObject);
                        }
                    }
                } else {
                    showMissMatchMax();
                }
        }

    }


    /**
     * Built on the first showMissMatchMax call and reused afterwards.
     */
    public PopupDialog mPopupDialog;

    /**
     * Fills the limit message with a label chosen by LOGIN_TYPE: "1" gives the password string,
     * "2" the pattern string, anything else an empty string. A reused dialog keeps the data it was
     * built with; only its context and listeners are set again before showing.
     */
    public void showMissMatchMax() {
        String payType = Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "1");
        String strPay = "";

        if (payType.equals("1")) {
            strPay = MainActivity.mContext.getResources().getString(R.string.password);
        } else if (payType.equals("2")) {
            strPay = MainActivity.mContext.getResources().getString(R.string.safety_pattern);
        }

        PopData popData = new PopData(-1,
                MainActivity.mContext.getResources().getString(R.string.notice),
                String.format(MainActivity.mContext.getResources().getString(R.string.finger_m_error_miss_match_max), strPay),
                MainActivity.mContext.getResources().getString(R.string.confirmation), null,
                null, false);
        if (mPopupDialog == null)
            mPopupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
        mPopupDialog.setFragmentContext(getActivity());
        mPopupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface dialog, int which) {
                RemoveViewTag(getActivity(), "android_m_fingerprint");
                dialog.dismiss();
            }

            @Override
            public void Negative(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mPopupDialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    public void setStage(FMGuardLoginFingerprint.Stage mStage) {
        this.mStage = mStage;
    }

    /**
     * Runs on the constructing thread's looper; each message sent from setFingerPrinter's
     * locked-keyguard branch calls setFingerPrinter again.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            setFingerPrinter();
            return true;
        }
    });

}
