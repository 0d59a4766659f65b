/*
 * Shows two two-character values cut from a random string passed in the arguments, and collects
 * two matching entries through a secure on-screen keypad with two fields. Keypad callbacks recheck
 * the entries after each change and enable Next only when both fields hold exactly two characters.
 * After the first layout pass, the first keypad field opens and the values are shown. If the
 * string is too short, a notice that cannot be cancelled closes the activity instead. Next closes
 * the keypad, hands both entries to the fragment tagged "xpay_old_pay_view" and then calls its
 * setSendPayReqStep3.
 */
package com.priralio.xpay.fragmentview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.security.SecurityKeyPadData;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

public class FMBankSecurityCard extends BaseFragment
{
    /**
     * Built in setKeyPadSetting during onCreateView and null before that; AllInitKeyPad and
     * isKeyPadVisible check for this.
     */
    public RaonKeypad keypad;

    /**
     * Enabled or disabled by btnInputCheck, which every keypad callback calls.
     */
    public CommonBtnBottom nextButton;

    /**
     * Show the first and second character pairs of secRand, filled in by initView.
     */
    public TextView
            randNum1,
            randNum2;
    /**
     * Read from the "LGD_SECRAND" argument in onCreate; it may be null, and initView ignores any
     * spaces in it.
     */
    public String secRand;


    // ===============================================================
    // ==입력값 유효성 검사 후 영역별 처리
    // ===============================================================
    private void btnInputCheck()
    {
        // Indexes 0 and 1 follow the order of the settings in setKeyPadSetting: the rl_card_first
        // field, then the rl_card_end field.
        SecurityKeyPadData data1 = keypad.getSecuData(0);
        SecurityKeyPadData data2 = keypad.getSecuData(1);

        // A missing or empty field disables Next at once, and length is tested only when both hold
        // data. For example, sizes 2 and 1 leave Next disabled, while 2 and 2 enable it.
        if(data1 != null && data2 != null && !data1.isEmpty() && !data2.isEmpty()) {
            if(data1.getPlanTextSize() == 2 && data2.getPlanTextSize() == 2) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else {
            nextButton.setEnabled(false);
        }

    }

    public void AllCloseKeyPad()
    {
        keypad.AllCloseKeyPad(false);
    }
    /**
     * Clears and closes every field, then recomputes Next from what the fields now hold. Does
     * nothing if onCreateView has not built the keypad yet.
     */
    public void AllInitKeyPad()
    {
        if(keypad != null)
        {
            keypad.AllClearKeyPad();
            keypad.AllCloseKeyPad(false);

            btnInputCheck();
        }
    }


    /**
     * Reports false instead of touching a keypad that does not exist yet.
     */
    public boolean isKeyPadVisible() {
        if(keypad != null) {
            return keypad.isViewCtrlKEypad();
        }else{
            return  false;
        }
    }


    private void initView() {

        // Spaces are stripped before slicing, so " 12 34 56" becomes "123456" and shows "12" and
        // "34". Characters past the fourth are not shown.
        String rand = secRand == null ? null : secRand.replace(" ","");

        if(rand !=null && rand.length()>=4){
            String nowStr = rand.substring(0,2);
            String thenStr = rand.substring(2,4);

            randNum1.setText(nowStr);
            randNum2.setText(thenStr);
        }else{
            // A null string or one under four characters leaves nothing to show. The notice's
            // positive button finishes the main activity, and setCancelable(false) keeps it from
            // being dismissed any other way.
            PopData data;
            data = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
                    MainActivity.mContext.getString(R.string.credittransfer_errnotdata),
                    MainActivity.mContext.getString(R.string.finish), null, null, false);

            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
            dialog.setCancelable(false);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface dialog, int whichButton) {
                    MainActivity.mContext.finish();
                }
                @Override
                public void Negative(DialogInterface dialog, int whichButton) {
                }
            });
            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, whose layout callback passes this value to initView.
        secRand = getArguments().getString("LGD_SECRAND");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_xpay_security_card, container, false);

        // consume touches so they do not reach the views underneath
        view.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                return true;
            }
        });

        TitleBar titleBar = (TitleBar)view.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.nomal_account_pay), 5);


        // Hands the tap to the payment fragment's back-key handling, but only while that fragment
        // is visible; otherwise the tap does nothing.
        titleBar.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                FMXPayOldPay xPayFragment = (FMXPayOldPay) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("xpay_old_pay_view");
                if(xPayFragment != null && xPayFragment.isVisible() ) {
                    xPayFragment.backKeyPress();
                }
            }
        });

        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                popBackStackWithRetry();
            }
        });

        randNum1= (TextView) view.findViewById(R.id.sCard_tv_rand_num1);
        randNum2= (TextView) view.findViewById(R.id.sCard_tv_rand_num2);

        nextButton = (CommonBtnBottom) view.findViewById(R.id.edit_btn);
        nextButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW, MainActivity.mContext.getString(R.string.next), false, new OneShotClickListener() {

            @Override
            public void onClicked(View view) {
                if(keypad.isViewCtrlKEypad())
                    keypad.AllCloseKeyPad(true);

                // If no fragment with this tag is in the manager, the entries are not handed over
                // and the tap has no further effect.
                FMXPayOldPay xPayFragment = (FMXPayOldPay) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("xpay_old_pay_view");
                if(xPayFragment != null) {
                    xPayFragment.setSecurityCardNo(keypad.getSecuData(0), keypad.getSecuData(1));
                    xPayFragment.setSendPayReqStep3();
                }
            }
        });

        // Must run before the layout callback below, which uses the keypad this creates.
        setKeyPadSetting(view);


        // open the keypad and fill in the card numbers once the layout is done
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                keypad.showDalleRiaKeyPad(0);
                // Removing the listener during its first call keeps the keypad from reopening on
                // later layout passes. It also stops initView from showing the notice again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initView();
            }
        });

        return view;
    }

    // ===============================================================
    // ==보안 키패드 설정
    // ===============================================================
    public void setKeyPadSetting(View view)
    {
        RelativeLayout keypad_balloon_Layout = (RelativeLayout) view.findViewById(R.id.keypadBallon);

        // One setting per field, in index order; apart from their layouts, the two differ only in
        // the fifth argument.
        RaonKeypad.KeyPadSetting[] keypadSetting =
                {
                        new RaonKeypad.KeyPadSetting((RelativeLayout) view.findViewById(R.id.rl_card_first),    keypad_balloon_Layout, true, false, 1, 4, 2, "", null,  2),
                        new RaonKeypad.KeyPadSetting((RelativeLayout) view.findViewById(R.id.rl_card_end),  keypad_balloon_Layout, true, false, 0, 4, 2, "", null,  2)
                };

        keypad = new RaonKeypad((FrameLayout) view.findViewById(R.id.keypadContainer), keypadSetting);

        keypad.setOnDoneListener(new RaonKeypad.OnDoneListener() {

            @Override
            public void onDone(int index) {
                // move on to the other field while it is still empty
                if(index == 0 && Utils.isEmpty(keypad.getSecuData(1))){
                    keypad.showDalleRiaKeyPad(1);
                } else if(index == 1 && Utils.isEmpty(keypad.getSecuData(0))){
                    keypad.showDalleRiaKeyPad(0);
                }
                // Runs after any move. For example, finishing field 0 while field 1 is already
                // filled opens nothing and may enable Next.
                btnInputCheck();
            }
        });

        keypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {
            @Override
            public void onShow() {
                btnInputCheck();
            }
        });

        keypad.setFocusChangedListener(new RaonKeypad.FocusChangedListener() {
            @Override
            public void onFocusChanged(int index) {
                // initClear runs on the field that just got focus before the recheck, so Next
                // reflects that field after the call.
                keypad.initClear(index);
                btnInputCheck();
            }
        });
    }

}
