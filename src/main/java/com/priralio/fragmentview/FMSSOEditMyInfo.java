/*
 * Shows the signed-in user's profile for editing and saves it through an asynchronous request.
 * onCreate must run first, because it loads the SSOData argument that onCreateView reads to fill
 * the name, email, postal code and address fields. The phone number comes from SSOUtil instead.
 * The save button checks the email and the required fields, builds a new SSOData from the screen,
 * and runs ATSSORegAddInfo. Success pops this fragment, and onDestroyView then tells the
 * "sso_user_info_management" fragment, if one is attached, that editing ended. An address search
 * opened from here can refill the fields through onSearchAddressResult.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.AsyncProcess.ATSSORegAddInfo;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.SSOData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.SSOUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.Map;

public class FMSSOEditMyInfo extends BaseFragment {

    public View mView;

    public TextView mTvName;
    public TextView mTvPhoneNumber;

    public EditText mEtEmail; // 이메일
    public EditText mEtPostNoFirst; // 우편번호 앞자리
    public ImageView mIvPostNoDash;
    public EditText mEtPostNoLast; // 우편번호 뒷자리
    public Button mBtnSearch; // 검색 버튼
    public EditText mEtAddress; // 주소
    public EditText mEtAddressDetail; // 상세 주소


    public Bundle mBundle;

    public CommonBtnBottom mCommonBtnBottom;
    /**
     * Set from the "SSOData" argument in onCreate; onCreateView dereferences it without a null
     * check, so the fragment must be created with that argument.
     */
    public SSOData mSSOData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSSOData = (SSOData) arguments.getSerializable("SSOData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fm_sso_edit_my_info, container, false);
        // 기존 Frame 클릭 불가 처리
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        TitleBar mTitleBar = (TitleBar) mView.findViewById(R.id.titleBar);
        mTitleBar.setStyle(2, MainActivity.mContext.getString(R.string.sso_edit_my_info), 0);
        mTitleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });

        mTvName = (TextView) mView.findViewById(R.id.tv_name);
        mTvPhoneNumber = (TextView) mView.findViewById(R.id.tv_phone_number);
        mEtEmail = (EditText) mView.findViewById(R.id.et_email);
        mEtEmail.addTextChangedListener(emailTextWatcher);
        // Caps the email at 30 characters using the filter built by IFMaxLength.
        mEtEmail.setFilters(new IFMaxLength(MainActivity.mContext, mEtEmail, IFMaxLength.MSG_TYPE_NOMAL, 30, null).getFilter());

        mEtPostNoFirst = (EditText) mView.findViewById(R.id.et_post_no_first);
        mIvPostNoDash = (ImageView) mView.findViewById(R.id.iv_post_no_dash);
        mEtPostNoLast = (EditText) mView.findViewById(R.id.et_post_no_last);
        mBtnSearch = (Button) mView.findViewById(R.id.btn_post_no);
        mEtAddress = (EditText) mView.findViewById(R.id.et_address);
        mEtAddressDetail = (EditText) mView.findViewById(R.id.et_address_detail);
        mEtAddressDetail.addTextChangedListener(addressDetailTextWatcher);
        mEtAddressDetail.setFilters(new IFMaxLength(MainActivity.mContext, mEtAddressDetail, IFMaxLength.MSG_TYPE_NOMAL, 20, null).getFilter());

        mTvName.setText(mSSOData.name);
        // The phone number is read from SSOUtil, not from mSSOData, and the displayed text is what
        // gets saved as phoneNo.
        mTvPhoneNumber.setText(SSOUtil.getPhoneNumber());
        mEtEmail.setText(mSSOData.email);
        // Splits on "-": "123-456" fills both postal fields and shows the dash, while "12345"
        // fills only the first field.
        setPostText(mSSOData.postNo);
        mBtnSearch = (Button) mView.findViewById(R.id.btn_post_no);
        mBtnSearch.setOnClickListener(new OneShotClickListener() {

            @Override
            public void onClicked(View v) {
                // Stacks the address search fragment over android.R.id.content under the tag
                // "sso_search_address".
                AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_search_address", null);
            }
        });
        mEtAddress.setText(mSSOData.address);
        mEtAddressDetail.setText(mSSOData.addressDetail);

        mCommonBtnBottom = (CommonBtnBottom) mView.findViewById(R.id.common_btn);
        mCommonBtnBottom.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_SAVE, MainActivity.mContext.getString(R.string.save), false, new OneShotClickListener() {

            @Override
            public void onClicked(View v) {
                try {
                    String sEmail = mEtEmail.getText().toString();
                    // An invalid or empty email shows a toast and moves focus back to the email
                    // field, without sending anything.
                    if(Utils.isEmail(sEmail) && !Utils.isEmpty(sEmail)){
		                // If any other required field is missing, the click does nothing and shows
		                // no message.
		                if (checkValidInputData()) {
		                    // Builds a fresh SSOData from the current screen values instead of
		                    // changing mSSOData; the postal code comes from getPostText.
		                    SSOData ssoData = new SSOData();
		                    ssoData.email = mEtEmail.getText().toString();
		                    ssoData.name = mTvName.getText().toString();
		                    ssoData.phoneNo = mTvPhoneNumber.getText().toString();
		                    ssoData.postNo = getPostText();
		                    ssoData.address = mEtAddress.getText().toString();
		                    ssoData.addressDetail = mEtAddressDetail.getText().toString();
		                    ssoData.procType = "02";
		                    ATSSORegAddInfo atSSORegAddInfo = new ATSSORegAddInfo(new OnAsynTaskResult() {
		
		                        @Override
		                        public void onTaskFail(Map<String, Object> arg) {
		                            // On failure the result map goes to showErrorToast and the
		                            // screen stays open for another try.
		                            showErrorToast(arg);
		                        }
		
		                        @Override
		                        public void onTaskCompleted(Map<String, Object> data) {
		                            // On success the fragment is popped, which leads to
		                            // onDestroyView and its notification to the management
		                            // fragment.
		                            popBackStackWithRetry();
		                        }
		                    });
		
		                    atSSORegAddInfo.execute(ssoData);
		                }
                    } else {
                    	Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.contact_us_no_email), Toast.LENGTH_SHORT).show();
                        mEtEmail.requestFocus();
                    }
                } catch (Exception e) {
                    // Any exception while building or starting the request is printed and
                    // swallowed, so the click has no visible effect.
                    e.printStackTrace();
                }
            }
        });

        // This runs after setPostText, so the view opens in the single-field postal layout, and
        // getPostText then reads only the first field.
        mEtPostNoFirst.setVisibility(View.VISIBLE);
        mIvPostNoDash.setVisibility(View.GONE);
        mEtPostNoLast.setVisibility(View.GONE);

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard before the management fragment is told that the edit screen is gone.
        clearKeyboard();

        FMSSOUserInfoManagement ssoUserInfoManagement = (FMSSOUserInfoManagement) (MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("sso_user_info_management"));
        // The management fragment is looked up by tag; if it is not in the fragment manager, no
        // callback is made.
        if (ssoUserInfoManagement != null) {
            ssoUserInfoManagement.onEditMyInfoResult();
        }
    }

    // ********************************************
    // Listener
    // ********************************************
    public TextWatcher emailTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            int len = mEtAddressDetail.length();
            if(len > 30) return;

            updateNextButtonStatus();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    public TextWatcher addressDetailTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            int len = mEtAddressDetail.length();
            // Lengths over 20 leave the save button's state as it was.
            if(len > 20) return;

            // Each edit re-checks the required fields and enables or disables the save button.
            updateNextButtonStatus();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Applies an address search result, for example ("12345", "Main St"), to the screen.
     */
    public void onSearchAddressResult(String postNo, String address) {
        setPostText(postNo);
        mEtAddress.setText(address);
        // The detail belongs to the old address, so it is cleared; this fires
        // addressDetailTextWatcher, and the blank detail then disables the save button.
        mEtAddressDetail.setText("");
        mEtAddressDetail.requestFocus();
    }

    // ********************************************
    // UI Controller
    // ********************************************
    private boolean checkValidInputData() {
        // Email, the first postal field and the address must be non-empty. The detail must also be
        // non-blank after trim, so "  " fails, and the second postal field is never checked.
        if (mEtEmail.getText().length() == 0) {
            return false;
        }
        if (mEtPostNoFirst.getText().length() == 0) {
            return false;
        }
        if (mEtAddress.getText().length() == 0) {
            return false;
        }
        if (mEtAddressDetail.getText().toString().trim().length() == 0) {
            return false;
        }
        return true;
    }

    private void updateNextButtonStatus() {
        if (checkValidInputData()) {
            // The null check matters because setText calls in onCreateView fire the watchers
            // before mCommonBtnBottom is assigned.
            if (mCommonBtnBottom != null) {
                mCommonBtnBottom.setEnabled(true);
            }
        } else {
            if (mCommonBtnBottom != null) {
                mCommonBtnBottom.setEnabled(false);
            }
        }
    }

    private void clearKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.mContext.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Each field is checked for null so that a view that was never bound is skipped; each
            // hide uses that field's window token.
            if (mEtEmail != null) {
                inputMethodManager.hideSoftInputFromWindow(mEtEmail.getWindowToken(), 0);
            }
            if (mEtPostNoFirst != null) {
                inputMethodManager.hideSoftInputFromWindow(mEtPostNoFirst.getWindowToken(), 0);
            }
            if (mEtPostNoLast != null) {
                inputMethodManager.hideSoftInputFromWindow(mEtPostNoLast.getWindowToken(), 0);
            }
            if (mEtAddress != null) {
                inputMethodManager.hideSoftInputFromWindow(mEtAddress.getWindowToken(), 0);
            }
            if (mEtAddressDetail != null) {
                inputMethodManager.hideSoftInputFromWindow(mEtAddressDetail.getWindowToken(), 0);
            }
        }
    }

    private String getPostText() {
        String strPost = "";
        // The second field's visibility decides the format: "123" and "456" give "123456" with no
        // dash, and a hidden second field gives just the first field's text.
        if (mEtPostNoLast.getVisibility() == View.VISIBLE) {
            strPost = mEtPostNoFirst.getText().toString() + mEtPostNoLast.getText().toString();
        } else {
            strPost = mEtPostNoFirst.getText().toString();
        }
        return strPost;
    }

    private void setPostText(String postNo) {
        String[] arr = postNo.split("-");
        // An empty postal code leaves the fields as they are.
        if (Utils.isEmpty(postNo)) {
            return;
        } else if (arr.length == 1) {
            mEtPostNoFirst.setVisibility(View.VISIBLE);
            mIvPostNoDash.setVisibility(View.GONE);
            mEtPostNoLast.setVisibility(View.GONE);
            mEtPostNoFirst.setText(arr[0]);
        } else if (arr.length == 2) {
            mEtPostNoFirst.setVisibility(View.VISIBLE);
            mIvPostNoDash.setVisibility(View.VISIBLE);
            mEtPostNoLast.setVisibility(View.VISIBLE);
            mEtPostNoFirst.setText(arr[0]);
            mEtPostNoLast.setText(arr[1]);
        }
    }
}
