/*
 * Runs one sign-up screen that collects an email, a postal code, an address and a detail address,
 * plus the user's agreement to a list of provisions, all seeded from an SSOData object passed in
 * the fragment arguments. onCreate reads that SSOData, and onCreateView finds the views, wires the
 * listeners, prefills the fields and builds one checkbox row per provision. Each provision map
 * carries an "agreeYn" flag kept in step with its row checkbox. Checkbox clicks, text edits and
 * address search results all end in updateNextButtonStatus, which gates the Next button. Next
 * validates the email, copies the inputs back into the shared SSOData and then routes by SSO host
 * and flow type.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.constructures.SSOData;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.SSOUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;

import java.util.List;
import java.util.Map;

public class FMSSOJoinAddUserInfo extends BaseFragment {

    public View mView;
    public FMJoinTitle mFMJoinTitle;
    public EditText mEtEmail;
    public TextView mTvPostNumberFirst;
    public TextView mTvPostNumberLast;
    public ImageView mIvPostNumberDash;
    public EditText mEtAddress;
    public EditText mEtAddressDetail;
    public LinearLayout mLlClauseAreaContainer;
    /**
     * Holds the same list object as mSSOData.provisionList, assigned in setClauseList, so the
     * "agreeYn" flags written here are what Next hands back through SSOData; entry i matches row
     * checkbox mCbAgreeClause[i].
     */
    public List<Map<String, Object>> mProvisionList;
    public CheckBox mCbAgreeAllClause;
    /**
     * Indexed in step with mProvisionList; it is only created when setClauseList finds a non-empty
     * provision list.
     */
    public CheckBox[] mCbAgreeClause;
    public CommonBtnBottom mCommonBtnBottom;
    public Button mBtnSearch;
    /**
     * The arguments bundle, forwarded as is to the "join_login_select" screen.
     */
    public Bundle mBundle;
    /**
     * Stays null when the fragment has no arguments, yet onCreateView reads its fields to prefill,
     * so callers must supply the "SSOData" argument.
     */
    public SSOData mSSOData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        if (mBundle != null)
            mSSOData = (SSOData) mBundle.getSerializable("SSOData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fm_sso_join_add_user_info, container, false);
        // Consume all touches so they do not reach the views underneath
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mFMJoinTitle = new FMJoinTitle();
        // The title bar shows the three-step sequence with the auth step marked as current.
        mFMJoinTitle.findViewObjects(mView, FMJoinTitle.FMJoinSequenceType.JST_SEQUENCE_THREE_STEP);
        mFMJoinTitle.setSequenceStep(FMJoinTitle.FMJoinSequenceStep.JSS_AUTH);
        mFMJoinTitle.setRightBtnOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // The title's right button only forwards a back press to the fragment tagged
                // "join_auth" when that fragment exists and is visible; otherwise the tap does
                // nothing.
                FMJoinAuth fmJoinAuth =
                        (FMJoinAuth) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("join_auth");
                if (null != fmJoinAuth && fmJoinAuth.isVisible())
                    fmJoinAuth.backPressed();
            }
        });

        mBtnSearch = (Button) mView.findViewById(R.id.btn_post_no);
        mBtnSearch.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Opens the address search inside join_container under back stack name
                // "process_join"; the postcode and address are posted back through the public
                // onSearchAddressResult.
                AddFragment(MainActivity.mContext, R.id.join_container, true, "sso_search_address", null, true, "process_join");
            }
        });

        mEtEmail = (EditText) mView.findViewById(R.id.et_email);
        mEtEmail.addTextChangedListener(emailTextWatcher);
        // Email input is capped at 30 characters; the detail address at 20.
        mEtEmail.setFilters(new IFMaxLength(MainActivity.mContext, mEtEmail, IFMaxLength.MSG_TYPE_NOMAL, 30, null).getFilter());
        mTvPostNumberFirst = (TextView) mView.findViewById(R.id.tv_post_number_first);
        mIvPostNumberDash = (ImageView) mView.findViewById(R.id.iv_post_no_dash);
        mTvPostNumberLast = (TextView) mView.findViewById(R.id.tv_post_number_last);
        mEtAddress = (EditText) mView.findViewById(R.id.et_address);
        mEtAddressDetail = (EditText) mView.findViewById(R.id.et_address_detail);
        mEtAddressDetail.addTextChangedListener(addressDetailTextWatcher);
        mEtAddressDetail.setFilters(new IFMaxLength(MainActivity.mContext, mEtAddressDetail, IFMaxLength.MSG_TYPE_NOMAL, 20, null).getFilter());
        mLlClauseAreaContainer = (LinearLayout) mView.findViewById(R.id.ll_clause_area_container);

        mCbAgreeAllClause = (CheckBox) mView.findViewById(R.id.cb_agree_all_clause);
        // The click has already toggled the checkbox, so onAllClauseClick reads the new state
        // before the button is rechecked.
        mCbAgreeAllClause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAllClauseClick();
                updateNextButtonStatus();
            }
        });

        mCommonBtnBottom = (CommonBtnBottom) mView.findViewById(R.id.common_btn);
        mCommonBtnBottom.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW, MainActivity.mContext.getString(R.string.next), false, new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // The button can only be enabled when the fields are non-empty, so the email
                // format is checked here; on failure a toast is shown, focus returns to email and
                // nothing is stored.
                if (Utils.isEmail(mEtEmail.getText().toString()) && !StringHelpers.isEditTextEmpty(mEtEmail)) {
                    clearKeyboard();
                    // The inputs and the provision flags are written into the shared SSOData
                    // before routing, so whichever screen or registration call comes next reads
                    // the current values.
                    mSSOData.provisionList = mProvisionList;
                    mSSOData.email = mEtEmail.getText().toString();
                    // The postal code is rebuilt from the two text views rather than kept as one
                    // string.
                    mSSOData.postNo = SSOUtil.getPostText(mTvPostNumberFirst, mTvPostNumberLast);
                    mSSOData.address = mEtAddress.getText().toString();
                    mSSOData.addressDetail = mEtAddressDetail.getText().toString();
                    // For host "reqSsoLogin", a join flow moves on to login select; any other flow
                    // sets the screen guard with SSOData, removes a fixed set of join-related
                    // fragments by tag and pops the "process_join" back stack.
                    if("reqSsoLogin".equals(mSSOData.getSSOHost())) {
                        if("FLOW_TYPE_JOIN".equals(mSSOData.getFlowType())) {
                            AddFragment(MainActivity.mContext, R.id.join_container, true, "join_login_select", mBundle, true, "process_join");
                        }else {
                            ApplicationBase.setScreenGuard(null, null, mSSOData);
                            RemoveViewTag(MainActivity.mContext, "join_existing_member");
                            RemoveViewTag(MainActivity.mContext, "join_main");
                            RemoveViewTag(MainActivity.mContext, "sso_search_address");
                            RemoveViewTag(MainActivity.mContext, "sso_clause_detail");
                            RemoveViewTag(MainActivity.mContext, "sso_join_user_info");
                            RemoveViewTag(MainActivity.mContext, "join_clause_view");
                            RemoveBackStack(MainActivity.mContext, "process_join");
                        }
                    }else if("reqpaySimpleSso".equals(mSSOData.getSSOHost())) {
                        if("FLOW_TYPE_JOIN".equals(mSSOData.getFlowType())){
                            AddFragment(MainActivity.mContext, R.id.join_container, true, "join_login_select", mBundle, true, "process_join");
                        }else if("FLOW_TYPE_EXISTING".equals(mSSOData.getFlowType())){
                            mSSOData.procType = "02";  // 부가정보 등록
                            SSOUtil.startATSSORegAddInfo(mSSOData);
                        }
                    }
                } else {
                    StringHelpers.showToastFromResource(MainActivity.mContext,R.string.contact_us_no_email, MainActivity.mContext, Toast.LENGTH_SHORT);
                    mEtEmail.requestFocus();
                }
            }
        });

        // Prefill runs before setClauseList because setClauseList ends with
        // updateNextButtonStatus, which then sees these values.
        mEtEmail.setText(mSSOData.email);
        mEtAddress.setText(mSSOData.address);
        mEtAddressDetail.setText(mSSOData.addressDetail);
        setPostText(mSSOData.postNo);
        setClauseList();

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard so it does not stay open after this screen's views go away.
        clearKeyboard();
    }

    /**
     * Splits on "-": "12345" gives one part, so only the first view shows; "123-456" shows both
     * parts with the dash. Three or more parts, or a value Utils.isEmpty reports empty, leave the
     * views as they are.
     */
    private void setPostText(String strPostText) {
        if (!Utils.isEmpty(strPostText)) {
            String[] postTexts = strPostText.split("-");
            if (postTexts.length == 1) {
                mTvPostNumberFirst.setVisibility(View.VISIBLE);
                mIvPostNumberDash.setVisibility(View.GONE);
                mTvPostNumberLast.setVisibility(View.GONE);
                mTvPostNumberFirst.setText(postTexts[0]);
            } else if (postTexts.length == 2) {
                mTvPostNumberFirst.setVisibility(View.VISIBLE);
                mIvPostNumberDash.setVisibility(View.VISIBLE);
                mTvPostNumberLast.setVisibility(View.VISIBLE);
                mTvPostNumberFirst.setText(postTexts[0]);
                mTvPostNumberLast.setText(postTexts[1]);
            }
        }
    }

    /**
     * Uses the same split as setPostText but without the emptiness guard, so postNo must not be
     * null; afterwards focus moves to the detail field and the Next button is rechecked.
     */
    public void onSearchAddressResult(String postNo, String address) {
        String[] postTexts = postNo.split("-");
        if (postTexts.length == 1) {
            mTvPostNumberFirst.setVisibility(View.VISIBLE);
            mIvPostNumberDash.setVisibility(View.GONE);
            mTvPostNumberLast.setVisibility(View.GONE);
            mTvPostNumberFirst.setText(postTexts[0]);
        } else if (postTexts.length == 2) {
            mTvPostNumberFirst.setVisibility(View.VISIBLE);
            mIvPostNumberDash.setVisibility(View.VISIBLE);
            mTvPostNumberLast.setVisibility(View.VISIBLE);
            mTvPostNumberFirst.setText(postTexts[0]);
            mTvPostNumberLast.setText(postTexts[1]);
        }
        mEtAddress.setText(address);
        mEtAddressDetail.requestFocus();
        updateNextButtonStatus();
    }

    /**
     * Requires mSSOData.provisionList to be non-null. Each run resets every entry's "agreeYn" to
     * "N", so agreements kept in the shared list are cleared whenever the view is rebuilt. An
     * empty list hides the clause area, and checkAgreeEssentialClause then skips the check.
     */
    private void setClauseList() {
        if (mSSOData.provisionList.size() > 0) {
            mLlClauseAreaContainer.setVisibility(View.VISIBLE);

            LinearLayout lLlist = (LinearLayout) mView.findViewById(R.id.ll_clause_list);
            // Clears rows left from an earlier build so that rows and array indices stay aligned.
            lLlist.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) MainActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mProvisionList = mSSOData.provisionList;

            mCbAgreeClause = new CheckBox[mProvisionList.size()];
            for (int position = 0; position < mProvisionList.size(); position++) {
                mProvisionList.get(position).put("agreeYn", "N");

                // Rows are inflated without a parent and then appended in list order, which gives
                // row i list index i.
                View clauseView = inflater.inflate(R.layout.item_sso_clause, null);
                lLlist.addView(clauseView);

                TextView tvClauseTitle = (TextView) clauseView.findViewById(R.id.tv_clause_title);
                TextView tvClauseTitleUnderArea = (TextView) clauseView.findViewById(R.id.tv_clause_title_underline_area);
                RelativeLayout rlClauseArrow = (RelativeLayout) clauseView.findViewById(R.id.rl_clause_arrow);
                mCbAgreeClause[position] = (CheckBox) clauseView.findViewById(R.id.cb_clause_check);
                // A final copy of the index for the row listeners to capture.
                final int clausePosition = position;
                mCbAgreeClause[position].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A CheckBox toggles itself before its OnClickListener runs, so isChecked
                        // already holds the new state here.
                        if (mCbAgreeClause[clausePosition].isChecked()) {
                            Logger.e("LSE", "mCbAgreeClause > 동의");
                            mProvisionList.get(clausePosition).put("agreeYn", "Y");
                        } else {
                            Logger.e("LSE", "mCbAgreeClause > 거부");
                            mProvisionList.get(clausePosition).put("agreeYn", "N");
                        }

                        updateAllClauseCheckBoxStatus();
                        updateNextButtonStatus();
                    }
                });

                // Tapping the title toggles the row in code through onClauseClick, since the title
                // does not toggle the checkbox itself.
                tvClauseTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClauseClick(clausePosition);
                    }
                });

                rlClauseArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen opens over android.R.id.content, not join_container,
                        // and "provisionName" is sent both as the title and as the name.
                        Bundle bundle = new Bundle();
                        bundle.putString("provisionTitle", Utils.getString(mProvisionList.get(clausePosition), "provisionName"));
                        bundle.putString("provisionSeq", Utils.getString(mProvisionList.get(clausePosition), "provisionSeq"));
                        bundle.putString("provisionName", Utils.getString(mProvisionList.get(clausePosition), "provisionName"));
                        bundle.putString("provisionCont", Utils.getString(mProvisionList.get(clausePosition), "provisionCont"));
                        bundle.putString("provisionFile", Utils.getString(mProvisionList.get(clausePosition), "provisionFile"));
                        AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_clause_detail", bundle, true);
                    }
                });

                String strClauseMsg = Utils.getString(mProvisionList.get(position), "provisionName");
                Spannable sCluaseMsg;
                // "essentialAgreeYn" is read with toString, so every provision map must contain
                // it; the title gets the required suffix for "Y" and the optional suffix
                // otherwise, both formatted through cluse_title_two.
                if ("Y".equals(mProvisionList.get(position).get("essentialAgreeYn").toString())) {
                    sCluaseMsg = new SpannableString(StringHelpers.newBuilderFrom(strClauseMsg).append(MainActivity.mContext.getString(R.string.cluse_title_two, MainActivity.mContext.getString(R.string.agree_y))).toString());
                } else {
                    sCluaseMsg = new SpannableString(StringHelpers.newBuilderFrom(strClauseMsg).append(MainActivity.mContext.getString(R.string.cluse_title_two, MainActivity.mContext.getString(R.string.select))).toString());
                }
                tvClauseTitle.setText(sCluaseMsg);
            }
            // Every flag was just reset to "N", so this leaves the all-agree box unchecked.
            updateAllClauseCheckBoxStatus();
        } else {
            mLlClauseAreaContainer.setVisibility(View.GONE);
        }

        updateNextButtonStatus();
    }

    private void updateNextButtonStatus() {
        // The single gate for Next: all four inputs must be filled and every essential provision
        // agreed.
        if (checkValidInputData() && checkAgreeEssentialClause()) {
            Logger.e("LSE", "다음 버튼 활성화");
            mCommonBtnBottom.setEnabled(true);
        } else {
            Logger.e("LSE", "다음 버튼 비활성화");
            mCommonBtnBottom.setEnabled(false);
        }
    }

    private boolean checkValidInputData() {
        if (mEtEmail.getText().length() == 0) return false;
        if (mTvPostNumberFirst.getText().length() == 0) return false;
        if (mEtAddress.getText().length() == 0) return false;
        // Only the detail address is trimmed, so a detail of only spaces counts as empty while the
        // other fields are taken as they are.
        if (mEtAddressDetail.getText().toString().trim().length() == 0) return false;

        return true;
    }

    private boolean checkAgreeEssentialClause() {
        // Only runs when the clause area is visible. Optional provisions are ignored; for example,
        // essential flags [Y, N] with agreements [Y, N] pass, while essential [Y, Y] with
        // agreements [Y, N] fail.
        if (mLlClauseAreaContainer.getVisibility() == View.VISIBLE) {
            for (Map<String, Object> map : mProvisionList) {
                try {
                    String essentialAgreeYn = (String) map.get("essentialAgreeYn");
                    String agreeYn = (String) map.get("agreeYn");
                    if ("Y".equals(essentialAgreeYn)) {
                        if (agreeYn == null) {
                            map.put("agreeYn", "N");
                        }
                        if (!"Y".equals(agreeYn)) return false;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    private void clearKeyboard() {
        mEtEmail.clearFocus();
        mTvPostNumberFirst.clearFocus();
        mTvPostNumberLast.clearFocus();
        mEtAddress.clearFocus();
        mEtAddress.clearFocus();
        mEtAddressDetail.clearFocus();
        // Focus is cleared first, then the soft input is hidden using each view's window token.
        InputMethodManager manager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            if (mEtEmail != null) {
                manager.hideSoftInputFromWindow(mEtEmail.getWindowToken(), 0);
            }
            if (mTvPostNumberFirst != null) {
                manager.hideSoftInputFromWindow(mTvPostNumberFirst.getWindowToken(), 0);
            }
            if (mTvPostNumberLast != null) {
                manager.hideSoftInputFromWindow(mTvPostNumberLast.getWindowToken(), 0);
            }
            if (mEtAddress != null) {
                manager.hideSoftInputFromWindow(mEtAddress.getWindowToken(), 0);
            }
            if (mEtAddressDetail != null) {
                manager.hideSoftInputFromWindow(mEtAddressDetail.getWindowToken(), 0);
            }
        }
    }

    private void onAllClauseClick() {
        // Copies the all-agree state to every map and every row. setChecked does not fire the
        // rows' OnClickListeners, so the per-row handlers are not rerun.
        if (mCbAgreeAllClause.isChecked()) {
            Logger.e("LSE", "onAllClauseClick > 동의");
            for (int i = 0; i < mProvisionList.size(); i++) {
                mProvisionList.get(i).put("agreeYn", "Y");
                mCbAgreeClause[i].setChecked(true);
            }

        } else {
            Logger.e("LSE", "onAllClauseClick > 거부");
            for (int i = 0; i < mProvisionList.size(); i++) {
                mProvisionList.get(i).put("agreeYn", "N");
                mCbAgreeClause[i].setChecked(false);
            }
        }
    }

    private void onClauseClick(int position) {
        // Flips both the checkbox and the flag together so that they stay in step; the all-agree
        // box and Next are then rechecked.
        if (mCbAgreeClause[position].isChecked()) {
            mCbAgreeClause[position].setChecked(false);
            mProvisionList.get(position).put("agreeYn", "N");
            Logger.e("LSE", "onClauseClick > 거부");
        } else {
            mCbAgreeClause[position].setChecked(true);
            mProvisionList.get(position).put("agreeYn", "Y");
            Logger.e("LSE", "onClauseClick > 동의");
        }

        updateAllClauseCheckBoxStatus();
        updateNextButtonStatus();
    }


    private void updateAllClauseCheckBoxStatus() {
        // The all-agree box ends checked only when every entry has "agreeYn" equal to "Y" and its
        // checkbox is checked. A missing flag throws a NullPointerException, which unchecks it.
        boolean bAllClauseUse = true;
        try {
            for (int i = 0; i < mProvisionList.size(); i++) {
                String strAgreeYN = mProvisionList.get(i).get("agreeYn").toString();
                boolean bChecked = mCbAgreeClause[i].isChecked();

                if (!"Y".equals(strAgreeYN) || !bChecked) {
                    bAllClauseUse = false;
                }
            }

            mCbAgreeAllClause.setChecked(bAllClauseUse);
        } catch (NullPointerException e) {
            e.printStackTrace();
            mCbAgreeAllClause.setChecked(false);
        }
    }

    /**
     * Rechecks the Next button on each email edit; only onTextChanged acts.
     */
    public TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mEtAddressDetail.length() > 30) {
                return;
            }
            updateNextButtonStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Rechecks the Next button on each detail edit, returning early without a recheck when the
     * field holds more than 20 characters.
     */
    public TextWatcher addressDetailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mEtAddressDetail.length() > 20) {
                return;
            }
            updateNextButtonStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
