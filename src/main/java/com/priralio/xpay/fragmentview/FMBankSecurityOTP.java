/*
 * Collects one entry through a single-field secure keypad and enables Next as soon as that field
 * is not empty. After the first layout pass, the field's keypad opens. The done, show and focus
 * callbacks each recompute the Next state. Next closes the keypad if it is shown, passes the entry
 * to the fragment tagged "xpay_old_pay_view" through setOTPNo, and then calls its
 * setSendPayReqStep3.
 */
package com.priralio.xpay.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.security.SecurityKeyPadData;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

public class FMBankSecurityOTP extends BaseFragment
{
    /**
     * Built in setKeyPadSetting during onCreateView; AllInitKeyPad and isKeyPadVisible return
     * early while it is still null.
     */
    public RaonKeypad keypad;

    public CommonBtnBottom nextButton;

    /**
     * Read from the "BANKCODE" argument in onCreate and not used elsewhere in this class.
     */
    public String BANKCODE;

    // ===============================================================
    // ==입력값 유효성 검사 후 영역별 처리
    // ===============================================================
    private void btnInputCheck() {
        // Unlike the two-field card screen, any non-empty entry enables Next; no length is
        // required here.
        nextButton.setEnabled( !Utils.isEmpty(keypad.getSecuData(0)) );
    }

    public void AllCloseKeyPad()
    {
        keypad.AllCloseKeyPad(false);
    }
    public void AllInitKeyPad()
    {
        // Clears and closes the field, then recomputes Next. Does nothing before onCreateView has
        // built the keypad.
        if(keypad != null)
        {
            keypad.AllClearKeyPad();
            keypad.AllCloseKeyPad(false);

            btnInputCheck();
        }
    }

    /**
     * False while the keypad does not exist yet.
     */
    public boolean isKeyPadVisible()
    {
        if(keypad != null)
            return keypad.isViewCtrlKEypad();
        else
            return  false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        BANKCODE = argument.getString("BANKCODE");
        argument.getString("LGD_RESERVE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_xpay_security_otp, container, false);

        // consume touches so they do not reach the views underneath
        view.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                return true;
            }
        });

        TitleBar titleBar = (TitleBar)view.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.nomal_account_pay), 5);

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

        nextButton = (CommonBtnBottom) view.findViewById(R.id.edit_btn);
        nextButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW, MainActivity.mContext.getString(R.string.next), false, new OneShotClickListener() {

            @Override
            public void onClicked(View view) {

                if(keypad.isViewCtrlKEypad())
                    keypad.AllCloseKeyPad(true);

                // Index 0 is the only field configured in setKeyPadSetting.
                SecurityKeyPadData data = keypad.getSecuData(0);

                FMXPayOldPay xPayFragment = (FMXPayOldPay) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("xpay_old_pay_view");
                xPayFragment.setOTPNo(data);
                xPayFragment.setSendPayReqStep3();
            }
        });

        // Builds the keypad before the layout callback below uses it.
        setKeyPadSetting(view);

        // open the keypad once the layout is done
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                keypad.showDalleRiaKeyPad(0);
                // Removed during its first call so the keypad opens once, not on every layout
                // pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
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

        // A single setting, so the keypad has one field at index 0. It differs from the card
        // screen's first field in its fifth and last arguments.
        RaonKeypad.KeyPadSetting[] keypadSetting =
                {
                        new RaonKeypad.KeyPadSetting((RelativeLayout) view.findViewById(R.id.rl_card_first),    keypad_balloon_Layout, true, false, 0, 4, 2, "", null, 6)
                };
        keypad = new RaonKeypad((FrameLayout) view.findViewById(R.id.keypadContainer), keypadSetting);

        keypad.setOnDoneListener(new RaonKeypad.OnDoneListener() {

            @Override
            public void onDone(int index) {
                // With one field there is nowhere to move on to, so finishing input only rechecks
                // Next.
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
                // initClear runs on the focused field before Next is recomputed from it.
                keypad.initClear(index);
                btnInputCheck();
            }
        });
    }

}
