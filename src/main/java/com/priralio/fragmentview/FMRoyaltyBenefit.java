/*
 * Shows the member's royalty grade and the coupons tied to that grade, then lets the member claim
 * each coupon. onCreateView inflates mView and requests benefit data for the stored member number,
 * and the reply comes back through responseHandler. On success, setViewData fills the grade
 * ribbon, image, label, date range and month, then setCouponBox builds one row per benefit item.
 * Tapping a row's claim area runs a GetCoupon task, which shows a progress dialog, issues the
 * coupon off the main thread and hands the result back to update that row. Every view update reads
 * through mView, so the request is sent only after mView has been inflated.
 */
package com.priralio.fragmentview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.priralio.AsyncProcess.BaseAsync;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.List;
import java.util.Map;

public class FMRoyaltyBenefit extends BaseFragment {


    /**
     * Grade codes are compared as strings against the response's currentGrade value.
     */
    public static final String GRADE_NEW = "1";
    public static final String GRADE_NORMAL = "2";
    public static final String GRADE_GOLD = "3";
    public static final String GRADE_PLATINUM = "4";
    public static final String GRADE_DIAMOND = "5";

    /**
     * Root view set in onCreateView; setViewData and setCouponBox look up their views through it,
     * so they depend on inflation having happened first.
     */
    public View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {

        /* Do not use any args. */
        mView = inflater.inflate(R.layout.fm_royalty_benefit, parent, false);

        // Returning true consumes every touch on the root, so taps don't fall through to views
        // layered beneath this fragment.
        mView.setOnTouchListener(new View.OnTouchListener() { public boolean onTouch(View view, MotionEvent event) { return true; } });

        /* Title Bar */
        TitleBar titleBar = (TitleBar) mView.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.royalty_title), 0);

        titleBar.setLeftButtonListener(new OneShotClickListener() {
            public void onClicked(View clickedView) {
                // The title bar's left button closes this screen through the same back-stack path
                // used for the session result codes.
                popBackStackWithRetry();
            }
        });

        // An empty string is sent when no member number is stored; the request fires on each view
        // creation, and its reply lands in responseHandler.
        String memberId = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        PaymentApi.getStampRoyaltyBenefit(MainActivity.mContext, memberId, responseHandler);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public Handler responseHandler = new Handler() {
        @SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(android.os.Message msg) {

            // A null map means there is nothing to show, so the views keep their layout defaults.
            Map resultMap = getResult(msg, true);

            if(resultMap != null) {

                String errCode = Utils.getString(resultMap, "resultCode");
                String errMessage = Utils.getString(resultMap, "resultMessage");
                if(isSuccess(resultMap)) {
                    setViewData(resultMap);
                }else if("010006".equals(errCode) || "010004".equals(errCode)) {
                    // Result codes 010006 or 010004 close the screen instead of filling it; any
                    // other failure leaves the views as inflated.
                    popBackStackWithRetry();
                }
            }
        }
    };

    @SuppressWarnings("unchecked")
	public void setViewData(final Map<String, Object> resultMap) {

        String benefitCode = Utils.getString(resultMap,"currentGrade"); //현재의 등급
        final String currentGradeMsg = Utils.getString(resultMap, "currentGradeMsg");
        String royaltyTitle = Utils.getString(resultMap, "royaltyTitle");
        String royaltyImg = Utils.getString(resultMap, "royaltyImage");
        String royaltyGradeMsg = Utils.getString(resultMap, "royaltyGradeMsg");
        String royaltyStDate = Utils.getString(resultMap, "royaltyStDate");
        String royaltyEdDate=  Utils.getString(resultMap, "royaltyEdDate");
        // Shown as "start ~ end" with the two strings joined exactly as received.
        String date = royaltyStDate +" ~ "+  royaltyEdDate;
        final LinearLayout ll_my_grade = (LinearLayout) mView.findViewById(R.id.royalB_my_grade);
        String royaltyExistYn = Utils.getString(resultMap, "royaltyExistYn");

        // Only an exact "Y" shows the grade box; any other value, including a missing key, hides
        // it.
        if("Y".equals(royaltyExistYn)){
            ll_my_grade.setVisibility(View.VISIBLE);
        }else{
            ll_my_grade.setVisibility(View.GONE);
        }

        TextView tv_royalty_grade_msg = (TextView) mView.findViewById(R.id.royalB_tv_grade_msg);
        TextView tv_royalty_date = (TextView) mView.findViewById(R.id.royalB_tv_date);

        tv_royalty_date.setText(date.toString());
        tv_royalty_grade_msg.setText(royaltyGradeMsg);

        TextView tv_grade_sratus = (TextView) mView.findViewById(R.id.royalB_tv_grade_status);
        TextView tv_royalty_month = (TextView) mView.findViewById(R.id.royalB_tv_icon);

        RelativeLayout rl_coupon_benefit = (RelativeLayout) mView.findViewById(R.id.royalB_rl_coupon_benefit);
        ImageView iv_royalty_status_ribbon = (ImageView) mView.findViewById(R.id.royalB_iv_grade_ribbon);
        ImageView iv_royalty_status = (ImageView) mView.findViewById(R.id.royalB_iv_grade);
        // The grade image is forced visible on every fill, whatever the layout default is.
        iv_royalty_status.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();


        // Characters 5 and 6 are read as the month: for a value shaped like "YYYY-MM-DD", "03"
        // parses to 3 and the label becomes "3" plus the month string. A length of 9 or more keeps
        // substring(5, 7) in range; non-digits there throw, are caught, and leave the label
        // unchanged.
        if (!Utils.isEmpty(royaltyStDate) && royaltyStDate.length() > 8) {

            try {
                int monthOfDate = Integer.parseInt(royaltyStDate.substring(5, 7));
                tv_royalty_month.setText(sb.append(monthOfDate).append(getString(R.string.month)).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The new grade gets the base ribbon and image, hides the coupon benefit section and sets
        // no grade label.
        if (GRADE_NEW.equals(benefitCode)) {

            iv_royalty_status_ribbon.setImageResource(R.drawable.img_ribbon);
            iv_royalty_status.setImageResource(R.drawable.img_royalty_new);
            rl_coupon_benefit.setVisibility(View.GONE);

        }else {
            // Every other code shows the benefit section; a code outside "2" to "5" sets no
            // ribbon, image or label, so those keep their layout defaults.
            rl_coupon_benefit.setVisibility(View.VISIBLE);


            if(GRADE_NORMAL.equals(benefitCode)){

                iv_royalty_status_ribbon.setImageResource(R.drawable.img_ribbon_normal);
                iv_royalty_status.setImageResource(R.drawable.img_royalty_nomal);
                tv_grade_sratus.setText(getString(R.string.royalty_normal));

            }else if(GRADE_GOLD.equals(benefitCode)){

                iv_royalty_status_ribbon.setImageResource(R.drawable.img_ribbon_gold);
                iv_royalty_status.setImageResource(R.drawable.img_royalty_gold);
                tv_grade_sratus.setText(getString(R.string.royalty_gold));

            }else if(GRADE_PLATINUM.equals(benefitCode)){

                iv_royalty_status_ribbon.setImageResource(R.drawable.img_ribbon_platinum);
                iv_royalty_status.setImageResource(R.drawable.img_royalty_platinum);
                tv_grade_sratus.setText(getString(R.string.royalty_platinum));

            }else if(GRADE_DIAMOND.equals(benefitCode)){

                iv_royalty_status_ribbon.setImageResource(R.drawable.img_ribbon_vvip);
                iv_royalty_status.setImageResource(R.drawable.img_royalty_vvip);
                tv_grade_sratus.setText(getString(R.string.royalty_diamond));

            }


        }
        // Rows are rebuilt for every grade, including the new grade whose section was just hidden.
        setCouponBox(benefitCode, resultMap);

    }

    @SuppressLint("InflateParams")
	@SuppressWarnings("unchecked")
    public void setCouponBox(final String grade, Map<String, Object> resultMap) {

        // A value under this key that isn't a List throws ClassCastException here.
        List gradeBenefitlist = (List) resultMap.get("gradeBenefitList");
        LinearLayout ll_coupon_box = (LinearLayout) mView.findViewById(R.id.royalB_ll_coupon_box);
        TextView tv_emputy_benefit = (TextView) mView.findViewById(R.id.royalB_ll_emputy_benefit);

        String royaltyExistyn = Utils.getString(resultMap,"royaltyExistYn");

        // Clearing first keeps a repeated call from stacking duplicate rows.
        ll_coupon_box.removeAllViews();

        if (gradeBenefitlist != null && gradeBenefitlist.size() > 0) {

            // With items present, "N" shows the empty message and builds nothing; "Y" or any other
            // value falls through to build the rows.
            if("N".equals(royaltyExistyn)) {

                tv_emputy_benefit.setVisibility(View.VISIBLE);

                return;
            }else if ("Y".equals(royaltyExistyn)){

            }

            tv_emputy_benefit.setVisibility(View.GONE);

            // Each element must be a Map; one row is inflated and appended per element, in list
            // order.
            for (Object o : gradeBenefitlist) {

                Map item = (Map) o;
                View cv = null;

                LayoutInflater inflater = LayoutInflater.from(MainActivity.mContext);
                // Inflating with a null parent drops the row root's layout params, which is what
                // the InflateParams suppression covers.
                cv = inflater.inflate(R.layout.item_royalty_coupon, null);
                final ImageView couponImgView = (ImageView) cv.findViewById(R.id.royalBI_iv_coupon_img);
                ImageView couponCooldealImg = (ImageView) cv.findViewById(R.id.royalty_cooldeal);
                final TextView couponGetTextView = (TextView) cv.findViewById(R.id.royalBI_tv_coupon_get);
                final ImageView couponCompleteImgView = (ImageView) cv.findViewById(R.id.royalBI_iv_coupon_get);
                TextView couponDescView = (TextView) cv.findViewById(R.id.royalBI_tv_coupon_decs);
                final LinearLayout couponGetLayout = (LinearLayout) cv.findViewById(R.id.royalBI_ll_coupon_get);

                final String couponImg = Utils.getString(item, "couponImage");
                final String couponName = Utils.getString(item, "couponName");
                final String couponDesc = Utils.getString(item, "couponDesc");
                final String cooldealyn = Utils.getString(item, "cooldealYn");
                final String couponSeq = Utils.getString(item, "couponSeq");

                if (!Utils.isEmpty(couponImg)) {
                    Glide.with(MainActivity.mContext).load(couponImg).into(couponImgView);
                }

                // The badge appears only for an exact "Y".
                couponCooldealImg.setVisibility((cooldealyn.equals("Y")) ? View.VISIBLE : View.GONE);
                couponDescView.setText(couponDesc);

                // Each click starts a new GetCoupon with this row's sequence and the page grade;
                // the callback holds this row's views so that only this row changes.
                couponGetLayout.setOnClickListener(new OneShotClickListener() {
                    @Override
                    public void onClicked(View view) {
                        new GetCoupon(couponSeq, grade, new OnAsynTaskResult() {
                            @Override
                            public void onTaskFail(Map<String, Object> resultMap) {
                            }

                            @Override
                            public void onTaskCompleted(Map<String, Object> resultMap) {
                                String resultMessage = Utils.getString(resultMap, "resultMessage");
                                String errCode = Utils.getString(resultMap, "resultCode");

                                if (isSuccess(resultMap, false)) {

                                    // The toast text is the coupon name followed directly by the
                                    // confirmation string.
                                    Toast.makeText(MainActivity.mContext, couponName + MainActivity.mContext.getString(R.string.catalog_coupon_get_info), Toast.LENGTH_LONG).show();

                                    // Puts the row in the same claimed state that couponStatus
                                    // "02" sets when the list is built.
                                    couponCompleteImgView.setVisibility(View.GONE);
                                    couponGetLayout.setEnabled(false);
                                    couponGetLayout.setBackgroundColor(Color.parseColor("#959595"));
                                    couponGetTextView.setText(getString(R.string.catalog_coupon_complete));

                                } else {
                                    if ("010006".equals(errCode) || "010004".equals(errCode)) {
                                        // For these two codes the callback stops without showing a
                                        // popup or changing the row.
                                        return;
                                    } else {
                                        showErrorPopup(resultMessage);
                                        // After the popup, codes 066001, 066002, 0001 and 0002
                                        // switch the row to the issue-ended state; any other code
                                        // leaves the row enabled so it can be tapped again.
                                        if ("066001".equals(errCode) || "066002".equals(errCode) ||
                                                "0001".equals(errCode) || "0002".equals(errCode)) {
                                            couponCompleteImgView.setVisibility(View.GONE);
                                            couponGetLayout.setEnabled(false);
                                            couponGetLayout.setBackgroundColor(Color.parseColor("#959595"));
                                            couponGetTextView.setText(getString(R.string.stamp_state_issueEnd));
                                        }
                                    }
                                }
                            }
                        }).execute();
                    }
                });



                // Sets the starting row state: "01" stays claimable, "02" shows as claimed, and
                // any other value, missing included, shows as issue-ended.
                String couponStatus = Utils.getString(item, "couponStatus");

                if ("01".equals(couponStatus)) {

                    couponGetTextView.setText(getString(R.string.catalog_coupon_get));
                    } else if ("02".equals(couponStatus)) {
                    couponCompleteImgView.setVisibility(View.GONE);
                    couponGetLayout.setEnabled(false);
                    couponGetLayout.setBackgroundColor(Color.parseColor("#959595"));
                    couponGetTextView.setText(getString(R.string.catalog_coupon_complete));

                } else {
                    couponGetLayout.setEnabled(false);
                    couponGetLayout.setBackgroundColor(Color.parseColor("#959595"));
                    couponGetTextView.setText(getString(R.string.stamp_state_issueEnd));
                    couponCompleteImgView.setVisibility(View.GONE);
                    }

                ll_coupon_box.addView(cv);
                }
        } else {
            // A null or empty list shows the empty-benefit message and adds no rows.
            tv_emputy_benefit.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Single-use coupon request: the constructor stores its inputs, onPreExecute shows a progress
     * dialog, doInBackground calls the issue API, and onPostExecute dismisses the dialog and
     * forwards the map.
     */
    public class GetCoupon extends BaseAsync {
        public String couponSeq = "";
        public String grade = "";
        public PopupDialog loadingDialog;

        public OnAsynTaskResult mListener;

        public GetCoupon(String _couponSeq, String _grade, OnAsynTaskResult listener) {
            this.couponSeq = _couponSeq;
            this.grade = _grade;
            this.mListener = listener;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            try {
                // If building or showing the dialog throws, the exception is only printed and the
                // request still runs without a spinner.
                loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);

                loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Map<String, Object> doInBackground(Void... voids) {

            String memberId = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
            // The member number is read again on the worker thread, with an empty string when none
            // is stored.
            return PaymentApi.issueRoyaltyCoupon(MainActivity.mContext, memberId, couponSeq, grade, null);
        }

        @Override
        public void onPostExecute(Map<String, Object> resultMap) {
            super.onPostExecute(resultMap);

            // The null check covers the case where dialog creation failed in onPreExecute.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (mListener != null) {
                // Only onTaskCompleted is called, for success and failure alike, so the listener
                // must check the result code itself.
                mListener.onTaskCompleted(resultMap);
            }
        }
    }
}
