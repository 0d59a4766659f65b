/*
 * Lets the user choose between two serial entry modes, card and OTP, each with its own text field.
 * Next is enabled only when the field of the selected mode holds exactly serialNumLength
 * characters. Tapping a mode row flips the selected state of the two mode images and shows only
 * that mode's input area. Every later check branches on whether the card image is selected. Both
 * fields share one text watcher that hides the soft keyboard at full length and rechecks Next.
 * Next passes a mode tag and the typed number to the fragment tagged "xpay_old_pay_view", then
 * calls its getBankInfo.
 */
package com.priralio.xpay.fragmentview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

public class FMBankSecuritySelect extends BaseFragment
{
    public CommonBtnBottom nextButton;
    public LinearLayout llCard, llOTP;
    public ImageView ivCard, ivOTP;
    public LinearLayout llCardInput, llOTPInput;
    /**
     * Both fields feed mTextWatcher, but only the field of the selected mode decides the Next
     * state.
     */
    public EditText edtCard, edtOTP;

    /**
     * Read from the "BANKCODE" argument in onCreate and not used elsewhere in this class.
     */
    public String BANKCODE;

    /**
     * The exact length a field needs before Next is enabled: "1234" qualifies, while "123" and
     * "12345" do not.
     */
    public int serialNumLength = 4;

    /**
     * Shared by both fields, so s can come from either; the keyboard is hidden through edtCard's
     * window token whichever field changed.
     */
    public TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // hide the soft keyboard once the full serial number is entered
            if (s != null && s.length() == serialNumLength) {

                InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && edtCard != null) {
                    imm.hideSoftInputFromWindow(edtCard.getWindowToken() , 0);
                }
            }

            // Rechecks on every change, including deletions below full length, which disable Next
            // again.
            btnInputCheck();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Handles taps on both mode rows and tells them apart by view id; any other id does nothing.
     */
    public OneShotClickListener selectListener = new OneShotClickListener() {

        @Override
        public void onClicked(View view) {

            int id = view.getId();
            InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (id == R.id.sel_addAuth_ll_card) {
                ivCard.setSelected(true);
                ivOTP.setSelected(false);

                llCardInput.setVisibility(View.VISIBLE);
                llOTPInput.setVisibility(View.GONE);

                // Hides an open soft keyboard when switching to card mode.
                if (imm != null && edtCard != null)
                {
                    imm.hideSoftInputFromWindow(edtCard.getWindowToken() , 0);
                }

                btnInputCheck();
            } else if (id == R.id.sel_addAuth_ll_otp_layout) {
                ivCard.setSelected(false);
                ivOTP.setSelected(true);

                llCardInput.setVisibility(View.GONE);
                llOTPInput.setVisibility(View.VISIBLE);

                // Recomputed after the switch, since the fields keep their text while hidden; a
                // full-length entry typed earlier in the newly shown field enables Next at once.
                btnInputCheck();

                if (imm != null && edtOTP != null)
                {
                    imm.hideSoftInputFromWindow(edtOTP.getWindowToken() , 0);
                }
            }
        }
    };


    // ===============================================================
    // ==입력값 유효성 검사 후 영역별 처리
    // ===============================================================
    private void btnInputCheck() {
        // If a view used here is still null, the exception is printed and Next keeps its current
        // state.
        try
        {
            // Only the card image's selected state decides the branch; when it is not selected,
            // the OTP field is checked.
            if (ivCard.isSelected())
            {
                if (edtCard.getText().toString().length() == serialNumLength)
                    nextButton.setEnabled(true);
                else
                    nextButton.setEnabled(false);
            } else
            {
                if (edtOTP.getText().toString().length() == serialNumLength)
                    nextButton.setEnabled(true);
                else
                    nextButton.setEnabled(false);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Selects card mode and empties both fields. Each setText goes through mTextWatcher, which
     * rechecks Next.
     */
    private void setInitView() {
        ivCard.setSelected(true);

        edtOTP.setText("");
        edtCard.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        BANKCODE = argument.getString("BANKCODE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_xpay_bank_security_select, container, false);

        // consume touches so they do not reach the views underneath
        view.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                return true;
            }
        });

        llCard = (LinearLayout)view.findViewById(R.id.sel_addAuth_ll_card);
        ivCard = (ImageView)view.findViewById(R.id.sel_addAuth_iv_card);

        llOTP = (LinearLayout)view.findViewById(R.id.sel_addAuth_ll_otp_layout);
        ivOTP = (ImageView)view.findViewById(R.id.sel_addAuth_iv_otp);

        // Both rows share selectListener, which tells them apart by id.
        llCard.setOnClickListener(selectListener);
        llOTP.setOnClickListener(selectListener);

        llCardInput= (LinearLayout) view.findViewById(R.id.auth_select_card_input);
        llOTPInput= (LinearLayout) view.findViewById(R.id.sel_addAuth_ll_otp_input);

        edtCard= (EditText) view.findViewById(R.id.sel_addAuth_edt_card);
        edtCard.addTextChangedListener(mTextWatcher);

        edtOTP= (EditText) view.findViewById(R.id.sel_addAuth_edt_otp);
        edtOTP.addTextChangedListener(mTextWatcher);


        TitleBar titleBar = (TitleBar)view.findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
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


        titleBar.setLeftButtonListener(new OneShotClickListener()
        {
            @Override
            public void onClicked(View view)
            {
                popBackStackWithRetry();
            }
        });
        nextButton = (CommonBtnBottom) view.findViewById(R.id.edit_btn);
        nextButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW, MainActivity.mContext.getString(R.string.next), false, new OneShotClickListener() {

            @Override
            public void onClicked(View view) {
                // If neither image is selected, the tag and number stay empty and are still handed
                // over.
                String tag = "";
                String number = "";

                if(ivCard.isSelected()) {
                    number = edtCard.getText().toString();
                    // "S" marks a number taken from the card field and "O" one taken from the OTP
                    // field.
                    tag = "S";
                } else if(ivOTP.isSelected()) {
                    number = edtOTP.getText().toString();
                    tag = "O";
                }

                // Unlike the title bar handler, this assumes the payment fragment is present and
                // calls it directly.
                FMXPayOldPay xPayFragment = (FMXPayOldPay) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("xpay_old_pay_view");
                xPayFragment.setSecuritySerial(tag, number);
                xPayFragment.getBankInfo();
            }
        });


        // Runs after nextButton is found, because the text changes it makes trigger btnInputCheck,
        // which sets that button's state.
        setInitView();


        return view;
    }

}
