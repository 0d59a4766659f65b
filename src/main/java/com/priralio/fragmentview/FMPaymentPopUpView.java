/*
 * Inflates one of three screens chosen by the "backTag" argument read in onCreate: a card security
 * code info popup, a bank account password entry screen with a secure keypad, or an escrow notice
 * popup. onCreate must run before onCreateView because the branch depends on backTag. In the
 * password screen, the keypad's show listener recomputes passwordFilled and btnInputCheck enables
 * the bottom button from it. That button hands the keypad's secured text to the fragment tagged
 * "tab1" and pops this fragment. Each screen's root consumes every touch so input does not pass
 * through to views beneath.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.RaonKeypad;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

public class FMPaymentPopUpView extends BaseFragment{

    public final static int PASS_FROM_TAB2 = 1;
    public final static int PASS_FROM_PROC = 2;

    public final static String REQUEST_TYPE_PASS = "pass";
    public final static String REQUEST_TYPE_BENEFIT = "benefit";
    public final static String REQUEST_TYPE_NOTE = "note";


    /**
     * Set in onCreate from the arguments. The arguments must carry "backTag", since onCreate and
     * onCreateView call equals on it directly.
     */
    public String backTag;

    public RaonKeypad keypad;
    /**
     * True only when the keypad reports exactly 4 entered keys. btnInputCheck reads it to enable
     * or disable bottomButton.
     */
    public boolean passwordFilled = false;
    /**
     * Assigned only in the "tab1" branch. btnInputCheck and the keypad listener rely on it being
     * set before they run.
     */
    public CommonBtnBottom bottomButton;

    public View rootView;
    /**
     * Starts false on every new instance whatever value was stored before. Each tap on the escrow
     * row flips it and writes it under "ESCROW_NO_SEE".
     */
    public boolean escrowNoSee = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        backTag = args.getString("backTag");

        if (backTag.equals("payment_add_card_bin")) {
            boolean isLotteAmex = args.getBoolean("isLotteAmex");
        }

        String desc = args.getString("desc");
        String requestType = args.getString("requestType");
        String payCode = args.getString("paymentCode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (backTag.equals("payment_add_card_bin")) {
            rootView = inflater.inflate(R.layout.fragment_payment_popup_view, container, false);
            // The close button and the full-screen all_layout both dismiss the popup, with retry
            // handled by popBackStackWithRetry.
            rootView.findViewById(R.id.btn_close).setOnClickListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    popBackStackWithRetry();
                }
            });
            rootView.findViewById(R.id.all_layout).setOnClickListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    popBackStackWithRetry();
                }
            });
            // setOnClickListener marks the view clickable even with a null listener. Taps on the
            // popup body are therefore consumed with no action instead of reaching the dismiss
            // handlers.
            rootView.findViewById(R.id.popup_view).setOnClickListener(null);
            // Returning true consumes every touch on the root, so views under this fragment
            // receive nothing.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //일정영역 입력 막기.
                    return true;
                }
            });

            TextView selectTitle = (TextView) rootView.findViewById(R.id.select_title);
            TextView cvcText = (TextView) rootView.findViewById(R.id.cvc_text);

            selectTitle.setText(getString(R.string.cvc_popup_title));
            cvcText.setText(getString(R.string.cvc_popup_text));

        } else if (backTag.equals("tab1")) {
            rootView = inflater.inflate(R.layout.fragment_payment_input_bankpwd, container, false);
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //일정영역 입력 막기.
                    return true;
                }
            });

            TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
            titleBar.setStyle(2, MainActivity.mContext.getString(R.string.bk_account_pw), 0);
            titleBar.setLeftButtonListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                popBackStackWithRetry();
                }
            });

            bottomButton = (CommonBtnBottom) rootView.findViewById(R.id.common_btn);
            bottomButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW, MainActivity.mContext.getString(R.string.next), false, new OneShotClickListener(){
                @Override
                public void onClicked(View view) {
                    // pwCheck requires exactly 4 real characters. With 3, the toast is shown and
                    // the fragment stays open.
                    if(pwCheck()){
                        nextBankDel();
                    }else{
                        StringHelpers.showToastFromResource(MainActivity.mContext, R.string.error_empty_password, MainActivity.mContext, Toast.LENGTH_SHORT);
                    }
                }
            });
            // Runs before initBankPwd creates the keypad, so the button starts disabled while
            // passwordFilled is still false.
            btnInputCheck();

            initBankPwd();
        } else if(backTag.equals("payment_process")){
            rootView = inflater.inflate(R.layout.fm_escrow_popup, container, false);
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //일정영역 입력 막기.
                    return true;
                }
            });
            rootView.findViewById(R.id.PN_btn_Negative).setOnClickListener(new OneShotClickListener() {
                @Override
                public void onClicked(View v) {
                    // Before closing, focuses the escrow email field of the "payment_process"
                    // fragment, but only when that fragment exists and is visible.
                    FMPayReqProc fm = (FMPayReqProc) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_process");
                    if(fm != null && fm.isVisible()){
                        fm.edtEscrowEmailFocus();
                    }
                    popBackStackWithRetry();
                }
            });
            View escrow_visibility = rootView.findViewById(R.id.escrow_chk_no_see);
            escrow_visibility.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 선불결제 보증 서비스 알림 창 보지 않기
                    escrowNoSee = !escrowNoSee;
                    // The checkbox mirrors the toggled value. Example: from false, the first tap
                    // sets true, checks the box and stores true; a second tap stores false.
                    CheckBox agree = (CheckBox) view.findViewById(R.id.escrow_agree1);
                    agree.setChecked(escrowNoSee);
                    Prefs.putBoolean(MainActivity.mContext, "ESCROW_NO_SEE", escrowNoSee);
                }
            });
        }
        return rootView;
    }

    /**
     * Builds a single keypad setting at index 0. Every later call such as getKeyCnt(0),
     * getRealLength(0) and getSecuData(0) refers to this one field.
     */
    private void initBankPwd()
    {
        EditText pw = (EditText) rootView.findViewById(R.id.edit_bank_pwd);

        RelativeLayout BalloonLayout = null;
        RelativeLayout parentLayout = null;

        BalloonLayout = (RelativeLayout) rootView.findViewById(R.id.keypadBallon);
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_test);

        RaonKeypad.KeyPadSetting kpKeys[] = new RaonKeypad.KeyPadSetting[1];
        kpKeys[0] = new RaonKeypad.KeyPadSetting(parentLayout, BalloonLayout, true, false, 1, 4, 2, MainActivity.mContext.getString(R.string.payedit_input_bank_pwd_hint), null, 4);

        keypad = new RaonKeypad((FrameLayout) rootView.findViewById(R.id.keypadContainer), kpKeys);
        keypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {
            @Override
            public void onShow() {
                // Recomputed each time the keypad signals show. A count of 4 enables the button;
                // any other count, such as 3 or 5, disables it.
                passwordFilled =
                //킷패드키 최소입력 자릿수를 비교하는 로직
                    keypad.getKeyCnt(0) == 4;
                btnInputCheck();
            }
        });


    }

    public void btnInputCheck(){
        if(passwordFilled){
            bottomButton.setEnabled(true);
        }else{
            bottomButton.setEnabled(false);
        }
    }

    /**
     * Looks up the fragment tagged "tab1" and passes it the secured password text from keypad
     * entry 0. The fragment must exist, because setBankPwd is called on it without a check. The
     * popup is popped afterwards.
     */
    public void nextBankDel() {

        FMTab1 my_fragment;
        my_fragment = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");

        String bankPwdStr = keypad.getSecuData(0).getSecurityPlanText();
        my_fragment.setBankPwd(bankPwdStr);
        popBackStackWithRetry();

    }

    public boolean pwCheck() {
        // Uses getRealLength rather than the getKeyCnt used by the show listener. Both are
        // compared with the same length of 4.
        return keypad.getRealLength(0) == 4;
    }

    public boolean isKeyPadVisible() {
        boolean is_show = false;


        // keypad is created only by the "tab1" branch, so the other screens report false here.
        if (keypad != null) {
            is_show = keypad.isViewCtrlKEypad();
        }

        return is_show;
    }

    public void AllCloseKeyPad() {
        // Calls the keypad directly, so this needs the "tab1" screen's keypad to exist.
        keypad.AllCloseKeyPad(false);
    }
}
