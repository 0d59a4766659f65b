/*
 * Collects a card's expiry month and year through a two-field secure keypad while a payment is in
 * progress. The "Next" button is enabled only while both fields hold keypad data, and every keypad
 * event re-checks this. On "Next" the two SecurityKeyPadData values go to the FMPayReqProc
 * fragment tagged "payment_process", which then runs setApproveProcessStep2. The keypad is built
 * in onCreateView and opened on the month field after the first layout pass.
 */
package com.priralio.fragmentview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.security.SecurityKeyPadData;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

@SuppressLint({"NewApi"})
public class FMCardExpiryDate extends BaseFragment {
    // Starts disabled and is toggled only through btnInputCheck.
    public CommonBtnBottom editButton;
    // Built by setKeyPadSetting during onCreateView and null before that; AllCloseKeyPad needs it
    // to exist, while AllInitKeyPad and isKeyPadVisible allow null.
    public RaonKeypad keypad;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_card_expiry_date, container, false);
        // Consume touches so they don't reach the views underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.security_auth), 0);
        titleBar.setLeftButtonListener(new OneShotClickListener() {
            public void onClicked(View clickedView) {
                popBackStackWithRetry();
            }
        });
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.pwd_sv_view);
        this.editButton = (CommonBtnBottom) rootView.findViewById(R.id.edit_btn);
        this.editButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW, MainActivity.mContext.getString(R.string.next), false, new OneShotClickListener() {
            public void onClicked(View clickedView) {
                // An open keypad is closed with true before its data is read and handed on.
                if (keypad.isViewCtrlKEypad()) {
                    keypad.AllCloseKeyPad(true);
                }

                // If no fragment carries that tag, the click only closes the keypad.
                FMPayReqProc fragment = (FMPayReqProc) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_process");
                if (fragment != null) {
                    // Index 0 is the month field and index 1 the year field, matching the order of
                    // the settings array in setKeyPadSetting.
                    SecurityKeyPadData mnthSecuData = keypad.getSecuData(0);
                    SecurityKeyPadData yearSecuData = keypad.getSecuData(1);
                    fragment.setValidDate(mnthSecuData, yearSecuData);
                    fragment.setApproveProcessStep2();
                }
            }
        });
        // The keypad has to exist before the layout listener below calls into it.
        setKeyPadSetting(rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Opens the month field's keypad once; the listener removes itself so later layout
                // passes don't reopen it.
                keypad.showDalleRiaKeyPad(0);
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return rootView;
    }

    public void setKeyPadSetting(View rootView) {
        RelativeLayout keypadPos = (RelativeLayout) rootView.findViewById(R.id.keypadBallon);
        // Both fields share the keypadBallon layout and one keypad container; array position is
        // the index used by getSecuData, initClear and the listeners.
        RaonKeypad.KeyPadSetting[] keypadSettings = new RaonKeypad.KeyPadSetting[]{new RaonKeypad.KeyPadSetting((RelativeLayout) rootView.findViewById(R.id.exprity_month), keypadPos, true, true, 1, 4, 2, MainActivity.mContext.getString(R.string.expiration_month_date), null, 2), new RaonKeypad.KeyPadSetting((RelativeLayout) rootView.findViewById(R.id.exprity_year), keypadPos, true, false, 0, 4, 2, MainActivity.mContext.getString(R.string.expiration_year_date), null, 2)};
        this.keypad = new RaonKeypad((FrameLayout) rootView.findViewById(R.id.keypadContainer), keypadSettings);
        this.keypad.setOnDoneListener(new RaonKeypad.OnDoneListener() {
            // Done, show and focus-change events all re-evaluate the button, so its state follows
            // every change in input.
            public void onDone(int index) {
                btnInputCheck();
            }
        });
        this.keypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {
            public void onShow() {
                btnInputCheck();
            }
        });
        this.keypad.setFocusChangedListener(new RaonKeypad.FocusChangedListener() {
            public void onFocusChanged(int index) {
                // The newly focused field is passed to initClear before the button is re-checked.
                keypad.initClear(index);
                btnInputCheck();
            }
        });
    }

    // True only when neither field's SecurityKeyPadData counts as empty under Utils.isEmpty.
    private boolean isInputCheck() {
        SecurityKeyPadData mnthSecuData = this.keypad.getSecuData(0);
        SecurityKeyPadData yearSecuData = this.keypad.getSecuData(1);
        if (Utils.isEmpty(mnthSecuData) || Utils.isEmpty(yearSecuData)) {
            return false;
        }
        return true;
    }

    private void btnInputCheck() {
        if (isInputCheck()) {
            this.editButton.setEnabled(true);
        } else {
            this.editButton.setEnabled(false);
        }
    }

    // Clears and closes both fields, then re-checks so the button matches the cleared state; does
    // nothing before the keypad exists.
    public void AllInitKeyPad() {
        if (this.keypad != null) {
            this.keypad.AllClearKeyPad();
            this.keypad.AllCloseKeyPad(false);
            btnInputCheck();
        }
    }

    public void AllCloseKeyPad() {
        this.keypad.AllCloseKeyPad(false);
    }

    // Reports false while the keypad has not been built yet.
    public boolean isKeyPadVisible() {
        if (this.keypad != null) {
            return this.keypad.isViewCtrlKEypad();
        }
        return false;
    }
}
