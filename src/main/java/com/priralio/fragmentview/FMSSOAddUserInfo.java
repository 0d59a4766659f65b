/*
 * Collects an email, postal code, address, detailed address and agreement to a list of provision
 * items, then passes them on as a type "02" SSO registration request. onCreate takes the SSOData
 * from the arguments. onCreateView wires the views, prefills them from that data and builds one
 * checkbox row per provision through setClauseList. Edits, checkbox taps and address-search
 * results all lead into updateNextButtonStatus, which enables the completion button only when both
 * checkValidInputData and checkAgreeEssentialClause pass. mProvisionList and
 * mSSOData.provisionList are the same list, so the agreeYn flags written here travel with the data
 * sent on completion.
 */
package com.priralio.fragmentview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.constructures.PopData;
import com.priralio.constructures.SSOData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.SSOUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.List;
import java.util.Map;

/**
 * SSO 추가 사용자 정보 입력 화면
 */
public class FMSSOAddUserInfo extends BaseFragment {
    /**
     * Root view inflated in onCreateView. setClauseList finds the clause list container through
     * it, so it must be set before the rows are built.
     */
    public View mView;

    //약관리스트
    public List<Map<String, Object>> mProvisionList;

    // 선택정보 관련
    public Bundle mBundle;
    /**
     * SSOData read from the arguments in onCreate. It seeds the fields when the view is created
     * and receives the entered values on completion. onCreateView reads it without a null check.
     */
    public SSOData mSSOData = null;


    /**
     * The postal code is shown across a first and a last text view with a dash image between them.
     * Validation only requires the first one to be non-empty.
     */
    public TextView mTvPostNumberFirst;
    public ImageView mIvPostNumberDash;
    public TextView mTvPostNumberLast;
    public EditText mEtEmail;
    public EditText mEtAddress;
    public EditText mEtAddressDetail;
    public CommonBtnBottom mCommonBtnBottom;
    public Button mBtnSearch;

    // 약관 관련 뷰
    public CheckBox mCbAgreeAllClause;
    /**
     * Visible only when the data carries at least one provision. checkAgreeEssentialClause skips
     * its loop entirely while this container is not VISIBLE.
     */
    public LinearLayout mLlClauseAreaContainer;


    /**
     * Edits to the email field re-run updateNextButtonStatus, so the completion button follows the
     * required fields as the user types.
     */
    public TextWatcher emailWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (mEtAddressDetail.length() > 30) {
                return;
            }

            updateNextButtonStatus();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Each edit to the detailed address re-runs updateNextButtonStatus while the field holds 20
     * characters or fewer. The input filter below caps the field at that length.
     */
    public TextWatcher addressDetailWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (mEtAddressDetail.length() > 20) {
                return;
            }

            updateNextButtonStatus();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = getArguments();
        // Precondition: the arguments carry a serializable SSOData under "SSOData". Its fields are
        // dereferenced later without checks.
        mSSOData = (SSOData) mBundle.getSerializable("SSOData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fm_sso_add_user_info, container, false);
        // Returning true consumes every touch on the root, so touches do not pass through to views
        // beneath this screen.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        TitleBar TBar;
        TBar = (TitleBar) mView.findViewById(R.id.titleBar);
        TBar.setStyle(0, MainActivity.mContext.getString(R.string.sso_add_user_info_title), 5);
        // The right title button shows the same exit confirmation as the back key.
        TBar.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                onBackPressed();
            }
        });

        mBtnSearch = (Button) mView.findViewById(R.id.btn_post_no);
        mBtnSearch.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Opens the address search screen over android.R.id.content. onSearchAddressResult
                // fills in the postal code and address fields.
                BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_search_address", null);
            }
        });


        mEtEmail = (EditText) mView.findViewById(R.id.et_email);
        mEtEmail.addTextChangedListener(emailWatcher);
        // setFilters replaces any existing input filters with the IFMaxLength filter, which caps
        // the email at 30 characters.
        mEtEmail.setFilters(new IFMaxLength(MainActivity.mContext, mEtEmail, IFMaxLength.MSG_TYPE_NOMAL, 30, null).getFilter());

        mTvPostNumberFirst = (TextView) mView.findViewById(R.id.tv_post_number_first);
        mIvPostNumberDash = (ImageView) mView.findViewById(R.id.iv_post_number_dash);
        mTvPostNumberLast = (TextView) mView.findViewById(R.id.tv_post_number_last);

        mEtAddress = (EditText) mView.findViewById(R.id.et_address);
        // 상세주소
        mEtAddressDetail = (EditText) mView.findViewById(R.id.et_address_detail);
        mEtAddressDetail.addTextChangedListener(addressDetailWatcher);
        // The detailed address is capped at 20 characters, which matches the guard in
        // addressDetailWatcher.
        mEtAddressDetail.setFilters(new IFMaxLength(MainActivity.mContext, mEtAddressDetail, IFMaxLength.MSG_TYPE_NOMAL, 20, null).getFilter());

        // 약관 관련 뷰
        mLlClauseAreaContainer = (LinearLayout) mView.findViewById(R.id.ll_clause_area_container);
        mCbAgreeAllClause = (CheckBox) mView.findViewById(R.id.cb_agree_all_clause);
        // Toggling the master box first rewrites every provision's agreeYn and row checkbox, then
        // re-evaluates the button, in that order, so the button sees the new flags.
        mCbAgreeAllClause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAllClauseClick();
                updateNextButtonStatus();
            }
        });

        // 다음 버튼
        mCommonBtnBottom = (CommonBtnBottom) mView.findViewById(R.id.common_btn);
        mCommonBtnBottom.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, MainActivity.mContext.getString(R.string.end),
                false, new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        // Any exception while checking or building the request is only logged, and
                        // the screen stays as it is.
                        try {
                            //이메일 검증
                            String emailText = mEtEmail.getText().toString();
                            // The email must pass Utils.isEmail and be non-empty. Otherwise a
                            // toast is shown and focus returns to the email field, and nothing
                            // else runs.
                            if (!Utils.isEmail(emailText) || Utils.isEmpty(emailText)) {
                                Toast.makeText(MainActivity.mContext,
                                        MainActivity.mContext.getString(R.string.contact_us_no_email),
                                        Toast.LENGTH_SHORT).show();
                                mEtEmail.requestFocus();
                            } else {

                                // checkValidInputData repeats the required-field checks. If it
                                // fails, nothing is sent and no message is shown.
                                if (checkValidInputData()) {
                                    mSSOData.provisionList = mProvisionList;
                                    mSSOData.email = mEtEmail.getText().toString();
                                    // The postal code is rebuilt from the two text views by
                                    // SSOUtil.getPostText rather than taken from a stored string.
                                    mSSOData.postNo = SSOUtil.getPostText(mTvPostNumberFirst, mTvPostNumberLast);
                                    mSSOData.address = mEtAddress.getText().toString();
                                    mSSOData.addressDetail = mEtAddressDetail.getText().toString();
                                    // Tags the request with process type "02" before handing it to
                                    // SSOUtil.startATSSORegAddInfo. This screen then removes
                                    // itself from the back stack.
                                    mSSOData.procType = "02";

                                    SSOUtil.startATSSORegAddInfo(mSSOData);
                                    popBackStackWithRetry();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


        // Prefills each field only when the held value is non-empty. Setting the text fires the
        // watchers, which re-evaluate the button.
        if (!Utils.isEmpty(mSSOData.email)) {
            mEtEmail.setText(mSSOData.email);
        }

        if (!Utils.isEmpty(mSSOData.address)) {
            mEtAddress.setText(mSSOData.address);
        }
        if (!Utils.isEmpty(mSSOData.addressDetail)) {
            mEtAddressDetail.setText(mSSOData.addressDetail);
        }

        if (!Utils.isEmpty(mSSOData.postNo)) {
            // setPostText splits the stored postal code on "-" into the first and last views.
            setPostText(mTvPostNumberFirst, mIvPostNumberDash, mTvPostNumberLast, mSSOData.postNo);
        }


        // Builds the provision rows. It ends with updateNextButtonStatus, so the button reflects
        // the prefilled values.
        setClauseList();

        mTvPostNumberFirst.setVisibility(View.VISIBLE);
        mIvPostNumberDash.setVisibility(View.GONE);
        mTvPostNumberLast.setVisibility(View.GONE);

        return mView;
    }


    /**
     * Walks the provisions whose essentialAgreeYn is "Y" and returns false at the first one whose
     * agreeYn is not "Y". A missing agreeYn is written as "N" first. An exception, such as a
     * non-String value, is logged and that entry is skipped. Example: two essential items flagged
     * Y and N return false at the second item. When the container is hidden, the result is true.
     */
    private boolean checkAgreeEssentialClause() {

        if (mLlClauseAreaContainer.getVisibility() == View.VISIBLE) {
            for (Map<String, Object> map : mProvisionList) {
                try {
                    String essentialAgreeYn = (String) map.get("essentialAgreeYn");
                    String agreeYn = (String) map.get("agreeYn");

                    if ("Y".equals(essentialAgreeYn)) {
                        if (agreeYn == null) {
                            map.put("agreeYn", "N");
                        }


                        if (!"Y".equals(agreeYn)) {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }


    /**
     * Requires a non-empty email, first postal part and address. The detailed address must be
     * non-blank after trim, so "   " fails. The email format is checked elsewhere, in the
     * completion click.
     */
    private boolean checkValidInputData() {
        // 이메일
        if (mEtEmail.getText().length() == 0) {
            return false;
        }

        // 우편번호
        if (mTvPostNumberFirst.getText().length() == 0) {
            return false;
        }

        // 주소
        if (mEtAddress.getText().length() == 0) {
            return false;
        }

        // 상세주소
        if (mEtAddressDetail.getText().toString().trim().length() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Relies on mCbAgreeClause holding exactly one checkbox per provision at the same index, as
     * setClauseList builds it.
     */
    private void onAllClauseClick() {
        if (mCbAgreeAllClause.isChecked()) {
            for (int i = 0; i < mProvisionList.size(); i++) {
                mProvisionList.get(i).put("agreeYn", "Y");

                mCbAgreeClause[i].setChecked(true);
            }
        } else {
            for (int i = 0; i < mProvisionList.size(); i++) {
                mProvisionList.get(i).put("agreeYn", "N");
                mCbAgreeClause[i].setChecked(false);
            }
        }
    }

    /**
     * 약관 아이템 클릭
     *
     * @param index
     */
    private void onClauseClick(final int index) {

        // Tapping the row title does not toggle the checkbox by itself, so this flips the box by
        // hand and mirrors the new state into agreeYn.
        if (mCbAgreeClause[index].isChecked() == true) {
            mCbAgreeClause[index].setChecked(false);

            mProvisionList.get(index).put("agreeYn", "N");
        } else {
            mCbAgreeClause[index].setChecked(true);

            mProvisionList.get(index).put("agreeYn", "Y");
        }

        updateAllClauseCheckBoxStatus();
        updateNextButtonStatus();
    }

    /**
     * Entry i is the checkbox for mProvisionList.get(i). setClauseList creates it with the same
     * length as the list.
     */
    public CheckBox[] mCbAgreeClause;

    private void setClauseList() {
        // provisionList must be non-null. An empty list hides the whole agreement area.
        if (mSSOData.provisionList.size() > 0) {
            mLlClauseAreaContainer.setVisibility(View.VISIBLE);

            LinearLayout llClause = (LinearLayout) mView.findViewById(R.id.ll_clause_list);
            // Clears old rows so that rebuilding the view does not duplicate them.
            llClause.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) MainActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Shares the same list object, so agreeYn writes here change the maps held by
            // mSSOData.
            mProvisionList = mSSOData.provisionList;
            mCbAgreeClause = new CheckBox[mProvisionList.size()];

            for (int i = 0; i < mProvisionList.size(); i++) {
                // Every provision starts unagreed each time the rows are built, which overwrites
                // any earlier agreeYn.
                mProvisionList.get(i).put("agreeYn", "N");

                View view = inflater.inflate(R.layout.item_sso_clause, null);
                llClause.addView(view);

                // A final copy of the loop index for the listeners below to capture.
                final int index = i;

                TextView tvClauseTitle = (TextView) view.findViewById(R.id.tv_clause_title);
                TextView tvClauseTitleUnderlineArea = (TextView) view.findViewById(R.id.tv_clause_title_underline_area);
                RelativeLayout rlClauseArrow = (RelativeLayout) view.findViewById(R.id.rl_clause_arrow);
                mCbAgreeClause[index] = ((CheckBox) view.findViewById(R.id.cb_clause_check));

                // The checkbox has already toggled itself when this runs, so the listener only
                // reads the new state into agreeYn.
                mCbAgreeClause[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mCbAgreeClause[index].isChecked() == true) {
                            mProvisionList.get(index).put("agreeYn", "Y");
                        } else {
                            mProvisionList.get(index).put("agreeYn", "N");
                        }

                        updateAllClauseCheckBoxStatus();
                        updateNextButtonStatus();
                    }
                });

                tvClauseTitle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onClauseClick(index);
                    }
                });

                // The arrow opens the detail screen with the provision's fields. provisionName is
                // sent twice, once as the title and once as the name.
                rlClauseArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putString("provisionTitle",
                                Utils.getString(mProvisionList.get(index), "provisionName"));
                        bundle.putString("provisionSeq",
                                Utils.getString(mProvisionList.get(index), "provisionSeq"));
                        bundle.putString("provisionName",
                                Utils.getString(mProvisionList.get(index), "provisionName"));
                        bundle.putString("provisionCont",
                                Utils.getString(mProvisionList.get(index), "provisionCont"));
                        bundle.putString("provisionFile",
                                Utils.getString(mProvisionList.get(index), "provisionFile"));

                        BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_clause_detail", bundle, true);
                    }
                });

                String title = Utils.getString(mProvisionList.get(i), "provisionName");
                // essentialAgreeYn is read with toString, so every provision map needs that key.
                // Essential items get the agree_y suffix, and the others get the select suffix.
                if ("Y".equals(mProvisionList.get(i).get("essentialAgreeYn").toString())) {
                    SpannableString mspannableStringBlack = new SpannableString(title + MainActivity.mContext.getString(R.string.cluse_title_two, MainActivity.mContext.getString(R.string.agree_y)));
                    tvClauseTitle.setText(mspannableStringBlack);
                } else {
                    SpannableString mspannableStringBlack = new SpannableString(title + MainActivity.mContext.getString(R.string.cluse_title_two, MainActivity.mContext.getString(R.string.select)));
                    tvClauseTitle.setText(mspannableStringBlack);
                }
            }

            // Every row was just set to "N", so this leaves the master box unchecked.
            updateAllClauseCheckBoxStatus();
        } else {
            // With no provisions the area is hidden, and the essential-clause check then always
            // passes.
            mLlClauseAreaContainer.setVisibility(View.GONE);
        }

        updateNextButtonStatus();
    }

    //***************************************************************
    // BackKey 관련 처리
    //***************************************************************
    public void onBackPressed() {
        // Exit confirmation. Choosing yes finishes the whole hosting activity, not just this
        // fragment. Choosing no only closes the dialog.
        PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
                MainActivity.mContext.getString(R.string.sso_add_user_info_popup_exit),
                MainActivity.mContext.getString(R.string.yes2), MainActivity.mContext.getString(R.string.no), null, false);
        PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Negative(DialogInterface dialog, int which) {
            }

            @Override
            public void Positive(DialogInterface dialog, int which) {
                //회원 가입 페이지 종료 할 것인지
                MainActivity.mContext.finish();
            }
        });
        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
    }

    /**
     * Splits on "-". For example, "12345" shows only the first view, and "123-456" shows "123",
     * the dash and "456". Empty or three-part codes leave the views unchanged.
     */
    private void setPostText(TextView postFirstTv, ImageView dashIv, TextView postLastTv, String postText) {
        String[] postArray = postText.split("-");
        if (postArray.length == 1) {
            postFirstTv.setVisibility(View.VISIBLE);
            dashIv.setVisibility(View.GONE);
            postLastTv.setVisibility(View.GONE);
            postFirstTv.setText(postArray[0]);
        } else if (postArray.length == 2) {
            postFirstTv.setVisibility(View.VISIBLE);
            dashIv.setVisibility(View.VISIBLE);
            postLastTv.setVisibility(View.VISIBLE);
            postFirstTv.setText(postArray[0]);
            postLastTv.setText(postArray[1]);
        }

    }

    /**
     * Applies the same split as setPostText to the member views. It then fills in the address,
     * moves focus to the detailed address and re-evaluates the button.
     */
    public void onSearchAddressResult(String addressNo, String address) {
        String[] postArray = addressNo.split("-");
        if (postArray.length == 1) {
            mTvPostNumberFirst.setVisibility(View.VISIBLE);
            mIvPostNumberDash.setVisibility(View.GONE);
            mTvPostNumberLast.setVisibility(View.GONE);
            mTvPostNumberFirst.setText(postArray[0]);
        } else if (postArray.length == 2) {
            mTvPostNumberFirst.setVisibility(View.VISIBLE);
            mIvPostNumberDash.setVisibility(View.VISIBLE);
            mTvPostNumberLast.setVisibility(View.VISIBLE);
            mTvPostNumberFirst.setText(postArray[0]);
            mTvPostNumberLast.setText(postArray[1]);
        }
        mEtAddress.setText(address);
        mEtAddressDetail.requestFocus();
        updateNextButtonStatus();
    }

    /**
     * Both checks run on every call. checkAgreeEssentialClause may write "N" into provisions that
     * have no agreeYn.
     */
    private void updateNextButtonStatus() {
        if (checkValidInputData() && checkAgreeEssentialClause()) {
            mCommonBtnBottom.setEnabled(true);
        } else {
            mCommonBtnBottom.setEnabled(false);
        }
    }

    /**
     * The master box is checked only when every provision has agreeYn "Y" and its row box checked.
     * An empty list leaves it checked. A NullPointerException, such as a missing agreeYn or an
     * unbuilt checkbox array, unchecks it.
     */
    private void updateAllClauseCheckBoxStatus() {
        try {
            boolean isAllAgree = true;

            for (int i = 0; i < mProvisionList.size(); i++) {
                String agreeYn = mProvisionList.get(i).get("agreeYn").toString();
                boolean isChecked = mCbAgreeClause[i].isChecked();
                if (!"Y".equals(agreeYn) || !isChecked) {
                    isAllAgree = false;
                }
            }

            mCbAgreeAllClause.setChecked(isAllAgree);
        } catch (NullPointerException e) {
            e.printStackTrace();
            mCbAgreeAllClause.setChecked(false);
        }
    }
}
