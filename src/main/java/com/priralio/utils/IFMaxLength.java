/*
 * Builds input filters that cap an EditText's length and show a toast whenever input would exceed
 * the cap. The constructor resolves the toast text and can attach a TextWatcher, and getFilter
 * returns the filters for the caller to install. The toast is created once and reused, so repeated
 * overflows update one toast instead of stacking new ones.
 */
package com.priralio.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.priralio.paynow.R;

public class IFMaxLength {
    public static String MSG_TYPE_CONTACTUS = "contact_us";
    public static String MSG_TYPE_HOUSEHOLD_CREATE_CATEGORY = "household_create_category";
    public static String MSG_TYPE_NOMAL = "nomal";

    public FragmentActivity mCtx;
    public EditText mEditText;
    public int mMaxLength = 0;
    public Toast mToast = null;
    public String mToastMsg;
    public String mType = "";

    public IFMaxLength(FragmentActivity ctx, @NonNull EditText editText, String toastMsg, int maxLength, TextWatcher watcher) {
        mEditText = editText;
        mMaxLength = maxLength;
        mCtx = ctx;
        // Always set to the household category type, whatever message type is passed.
        mType = MSG_TYPE_HOUSEHOLD_CREATE_CATEGORY;
        
        // Toast 메시지 생성
        if (MSG_TYPE_NOMAL.equals(toastMsg) || MSG_TYPE_HOUSEHOLD_CREATE_CATEGORY.equals(toastMsg)) {
            mToastMsg = mCtx.getString(R.string.limited_length, maxLength);
        } else if (MSG_TYPE_CONTACTUS.equals(toastMsg)) {
            mToastMsg = mCtx.getString(R.string.contact_us_limited_length, maxLength);
        } else {
        	mToastMsg = toastMsg;
        }
        
        if (watcher != null)
        	mEditText.addTextChangedListener(watcher);
    }
    
    /**
     * The first filter returns source unchanged, so it only warns; the LengthFilter after it does
     * the truncating. It reads mMaxLength on every call, while the LengthFilter keeps the value it
     * had when getFilter ran.
     */
    public InputFilter[] getFilter() {
        InputFilter[] filterMaxLength = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        int keep = 0;
                        if (dest != null)
                            keep = dest.length();

                        boolean bToast = false;
                        // Example with a cap of 10: typing 3 characters at the cursor into 8 gives
                        // dest length 8, end 3 and dstart == dend, so 8 + 3 = 11 > 10 and the
                        // toast shows; the LengthFilter then keeps 2 of them. Deletions have end 0
                        // and never toast.
                        if (source != null && source.length() > mMaxLength)
                            bToast = true;
                        else if(keep + end > mMaxLength && end != 0 && dstart == dend)  //복사할때 이상하게 dstart == dend
                            bToast = true;

                        if (bToast) {
                            if (mToast == null) {
                                mToast = Toast.makeText(mCtx, mToastMsg, Toast.LENGTH_LONG);
                            } else {
                                mToast.setText(mToastMsg);
                            }
                            mToast.show();
                        }
                        return source;
                    }
                }
                , new InputFilter.LengthFilter(mMaxLength)
        };
        
        return filterMaxLength;
    }
}
