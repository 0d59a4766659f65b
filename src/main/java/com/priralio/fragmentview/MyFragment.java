/*
 * Builds one page of a swipeable home screen; the root's layout params are ViewPager params.
 * newInstance stores the page position, scale, a cash-intro flag and a height as arguments, and
 * onCreateView reads the position, scale and height back. onCreateView inflates the layout, gives
 * the main panels one computed size, and picks what the page shows from its position, the stored
 * member number and the payment method list: a category grid, a join prompt or stamp summary, a
 * payment card, or the cash receipt intro. Server calls through PaymentApi report back to the
 * Handler fields, which read a "result" map and redraw parts of the page. Category and payment
 * data sit in static lists on MainActivity and in newCategoryList, so every page instance sees the
 * same data.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.zxing.Generator;
import com.priralio.AsyncProcess.MCashReceiptsPreCheckProc;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.network.ResultCodes;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.SlideMenu;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.G5NViewControl;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.MyLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All view fields below are bound in onCreateView, so handlers, setCategory, setColldealStamp and
 * setData depend on it having run first.
 */
@SuppressLint("NewApi")
public class MyFragment extends Fragment {



    /**
     * Inflated page root. setColldealStamp, setData and the layout listener look up further views
     * through it after onCreateView returns.
     */
    public LinearLayout rootView;

    public TextView paymentNameText;

    public TextView cardNameText;

    public TextView cardNoText;

    /**
     * Built from the activity context in onCreateView and reused by setCategory and setData to
     * inflate category cells and payment history rows.
     */
    public LayoutInflater layoutInflater;

    /**
     * payDateText through payStateImage are reassigned for every history row setData inflates, so
     * after the loop they point at the last row.
     */
    public TextView payDateText;

    public TextView payNameText;

    public TextView payWonText;

    public ImageView payStateImage;

    /**
     * History rows are appended to this container by setData when the payment method has a
     * payList.
     */
    public LinearLayout noEmptyHistoryLayout;
    public TextView emptyHistoryText;
    public TextView recentHistoryText;

    public Button exitingMembersButton;

    public Button useNoticeButton;

    public Button goNextButton;

    public Button addPaymentButton;

    /**
     * Shown or hidden from mainPayMethodYn. For pay method code "11" with a billing mark, setData
     * resizes it, loads the mark into it and forces it visible.
     */
    public ImageView mainPayIcon;


    public RelativeLayout contentLayout;

    /**
     * setData creates a new ImageView on each call and adds it to card_logo_layout.
     */
    public ImageView cardLogoImage;

    /**
     * setCategory fills this with one weighted row per three categories.
     */
    public LinearLayout gridLayout;

    public TextView mainStampCountText;

    public TextView mainCouponCountText;

    public ImageView coolDealNewIcon;

    public ImageView stampNewIcon;

    /**
     * Both images are shrunk to three quarters of their laid-out size by the one-shot layout
     * listener when the G5N density check is positive.
     */
    public ImageView ivpayadd_startImg;
    public ImageView ivpayadd_logoImg;

    /**
     * paymentMemo1 to paymentMemo3 show the account description in 10-character pieces, and
     * paymentMemo4 and paymentMemo5 show it in 15-character pieces.
     */
    public TextView paymentMemo1;
    public TextView paymentMemo2;
    public TextView paymentMemo3;
    public TextView paymentMemo4;
    public TextView paymentMemo5;

    public ImageView royaltyNewIcon;
    public TextView royaltyMainText;
    
    /**
     * Static copy of MainActivity.categoryList, shared by every instance. Each category cell's
     * view id is its index here, and clickListener's default branch uses that id to get the entry
     * back.
     */
    public static List<Map<String, Object>> newCategoryList = new ArrayList<Map<String, Object>>();
    /**
     * Last parsed response from categoryHandler. Its categoryList entry is copied into
     * MainActivity.categoryList on success.
     */
    public Map<String, Object> categoryResult;
    public Map<String, Object> stampmapResult;
    public Map<String, Object> couponpmapResult;

    /**
     * Read from the "MEMBER_NUM" preference in onCreateView. An empty value sends pages 1 and 2
     * down the non-member branches and lets go_next open the join flow.
     */
    public String memberNum;

    /**
     * Taken from the "height" argument. getHeightLayoutParamsStep reads it, so it must be set
     * before that call.
     */
    public int fragmentHeight;

    /**
     * Opens the royalty screen on click. setData hides it when the page shows a cash receipt
     * method.
     */
    public LinearLayout royaltyLayout;

    /**
     * barcodeSubLayout and rlCashBarcodeDetail are bound to the same view id, rl_barcode_sub_main.
     * One is resized and the other gets the click listener.
     */
    public RelativeLayout barcodeSubLayout;
    public LinearLayout llCashReceipts;
    public ImageView ivCashBarcode;
    public RelativeLayout rlCashBarcodeDetail;

    /**
     * Keys here must match the getArguments reads in onCreateView: "pos", "scale" and "height".
     * Fragment.instantiate creates the fragment through its no-argument constructor and attaches
     * this bundle as its arguments.
     */
    public static Fragment newInstance(Context context, int pos, float scale, boolean isCashIntroductionOnly, int height) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putBoolean("cash_intro", isCashIntroductionOnly);
        b.putInt("height", height);
        return Fragment.instantiate(context, MyFragment.class.getName(), b);
    }


    private void setVender() {
    }


    /**
     * One listener shared by the fixed buttons and by every generated category cell. Fixed view
     * ids go to named screens through BaseFragment.AddFragment, placed either in main_container or
     * over the whole content view. Any other id is treated as a category index.
     */
    public OneShotClickListener clickListener = new OneShotClickListener() {
        @Override
        public void onClicked(View v) {
            Bundle b = null;
            switch(v.getId()) {
                case R.id.use_notice:
                    BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, "user_guide", null, true);
                    break;

                case R.id.go_next:
                    // For a stored member number this case opens nothing, so the button only acts
                    // for non-members.
                    if( Utils.isEmpty(memberNum)) {
                        BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "join_main", null, true, "process_join");
                    }
                    break;

                case R.id.add_payment:
                    b = new Bundle();
                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_add_select", b, false);
                    break;

                case R.id.exiting_members:
                    b = new Bundle();
                    b.putBoolean("isExitingMembers", true);
                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "join_main", b, true, "process_join");
                    break;

                case R.id.cooldeal_info:
                    BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, "catalog_menu", null, false);
                    break;

                case R.id.stamp_info:
                    BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, "stamp_main", null, false);
                    break;

                case R.id.m_cooldeal_ll_s_search:
                	// find_stores is opened with a bundle built from the key stampSupport and the
                	// value Y, unlike the category cells, which pass a code and a name.
                	b = StringHelpers.createStringBundle("stampSupport", "Y");
                    BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, "find_stores" , b, false);
					break;

                case R.id.m_point_ll_s_search :
                    // Nothing opens yet. The server's answer arrives in pointHandler, which
                    // chooses between the point screen and the consent screen.
                    PaymentApi.getPoint(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), pointHandler);
                    break;

                case R.id.royalty :
                        BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "royalty", null, false);
                    break;

                default :
                    // Cells are padded to full rows of three, so ids can run past the list. With 7
                    // categories the cells are 0 to 8, and ids 7 and 8 fail this check and do
                    // nothing. Fixed resource ids were matched by the earlier cases.
                    if(  v.getId() < newCategoryList.size()) {
                        Map<String, Object> map = newCategoryList.get(v.getId());
                        // Category code "0017" opens easy_shopping over the whole content view.
                        // Every other code opens find_stores in main_container with the category's
                        // code and name.
                        if("0017".equals(Utils.getString(map, "categoryCode"))) {
                            BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "easy_shopping", null, true);
                        }else {
                            Bundle bun = new Bundle();
                            bun.putString("cateCode", Utils.getString(map, "categoryCode"));
                            bun.putString("cateName", Utils.getString(map, "categoryName"));
                            BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, "find_stores", bun , false);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 카테고리 요청 핸들러
     */
    public Handler categoryHandler = new Handler() {
        // Runs on the looper of the thread that built the fragment. getResult dismisses the
        // progress dialog, and isSuccess shows an error toast for codes outside the success list.
        // On success the list is cached in MainActivity.categoryList, so later page-0 instances
        // draw it without another request.
        @Override
        public void handleMessage(Message msg) {
            categoryResult = getResult(msg, true);
            if(categoryResult != null && isSuccess(categoryResult)) {
                MainActivity.categoryList = (List<Map<String, Object>>) categoryResult.get("categoryList");

                setCategory();
            }
        }
    };


    /**
     * 쿨딜 스탬프 정보 요청 핸들러
     */
    public Handler resultHandler = new Handler() {
        // Reply to getStampNew. The progress dialog is dismissed before the result is checked, so
        // it also closes on a null result. Codes "010006" and "010004" clear the screen guard and
        // toast the code with its message. Only "000000" updates the view.
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> result = (HashMap) msg.getData().getSerializable("result");

            RestClient.progressDismiss();

            if(result != null) {
                final String resultCode = Utils.getString(result,"resultCode");
                final String resultMessage = Utils.getString(result, "resultMessage");

                if("010006".equals(resultCode) || "010004".equals(resultCode)) {
                    ApplicationBase.setScreenGuard(null, null);
                    MainActivity.mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainActivity.mContext, resultCode + " " + resultMessage, Toast.LENGTH_LONG).show();
                        }
                    });
                }

                if(resultCode.equals("000000")) {
                    // Must run before setColldealStamp, which reads STAMP_BENEFIT_NEW_YN back from
                    // preferences to decide the stamp badge.
                    Prefs.putString(MainActivity.mContext, "STAMP_BENEFIT_NEW_YN", result.get("newYn").toString());
                    setColldealStamp(result);

                    SlideMenu sld = new SlideMenu(MainActivity.mContext);
                    // rcmdCheckYn is passed to a new SlideMenu only when the server sent a
                    // non-empty value.
                    if(!Utils.getString(result, "rcmdCheckYn").equals("")) {
                        sld.rcmdCheckYn(Utils.getString(result, "rcmdCheckYn"));
                    }

                }
            }
        }
    };

    /**
     * 포인트 약관 동의 조회 핸들러
     */
    public Handler pointHandler = new Handler() {
        // Reply to the getPoint request from the point search button. It handles errors the same
        // way resultHandler does. On "000000", provisionAgree "Y" opens point_main with the member
        // name and the point count as a string, and any other value opens point_provision.
        @Override
        public void handleMessage(Message msg) {

            Map<String, Object> result = getResult(msg, true);

            if(result != null) {
                final String resultCode = Utils.getString(result,"resultCode");
                final String resultMessage = Utils.getString(result, "resultMessage");

                if("010006".equals(resultCode) || "010004".equals(resultCode)) {
                    ApplicationBase.setScreenGuard(null, null);
                    MainActivity.mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainActivity.mContext, resultCode + " " + resultMessage, Toast.LENGTH_LONG).show();
                        }
                    });
                }

                if(resultCode.equals("000000")) {

                    //포인트 약관 동의 체크
                    if(Utils.getString(result,"provisionAgree").equals("Y")) {      // 이용약관 동의 시
                        Bundle bundle = new Bundle();
                        bundle.putString("memberName",Utils.getString(result,"memberName"));
                        bundle.putString("userPoint",String.valueOf(Utils.getInteger(result, "point")));
                        BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "point_main", bundle);

                    }else{  // 이용약관 미동의 시
                        BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "point_provision", null);
                    }
                }
            }
        }
    };

    /**
     * Reads the arguments, binds views, sizes the panels and then picks the page content by
     * position. Positions 0 and 1 are fixed pages. From position 2 the page depends on the member
     * number and MainActivity.mPayMethodList, and card pages map to list indexes through setData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a container there is nothing to attach to, so no view is created and none of the
        // fields are bound.
        if(container == null) {
            return null;
        }

        // Stored before getHeightLayoutParamsStep runs further down, because that method reads the
        // field.
        fragmentHeight = getArguments().getInt("height");

        boolean resizedForSoftKey = CommonUtil.isSoftkeyYn(MainActivity.mContext);


        // Kept in a field so setCategory and setData, which run later from handlers, can inflate
        // child layouts.
        layoutInflater = LayoutInflater.from(MainActivity.mContext);
        rootView = (LinearLayout)inflater.inflate(R.layout.mf, container, false);

        RelativeLayout root_empty_paylist = (RelativeLayout) rootView.findViewById(R.id.empty_paylist);
        RelativeLayout root_affiliate_list = (RelativeLayout) rootView.findViewById(R.id.affiliate_list);
        RelativeLayout root_card_layout = (RelativeLayout) rootView.findViewById(R.id.card_layout);
        RelativeLayout root_pay_layout = (RelativeLayout) rootView.findViewById(R.id.pay_layout);
        LinearLayout payment_layout_linear = (LinearLayout) rootView.findViewById(R.id.payment_layout);
        barcodeSubLayout = (RelativeLayout) rootView.findViewById(R.id.rl_barcode_sub_main);
        llCashReceipts = (LinearLayout) rootView.findViewById(R.id.mf_ll_barcode);
        ivCashBarcode = (ImageView) rootView.findViewById(R.id.mf_iv_barcode);
        rlCashBarcodeDetail = (RelativeLayout) rootView.findViewById(R.id.rl_barcode_sub_main);

        RelativeLayout root_mf_cash_introduce = (RelativeLayout) rootView.findViewById(R.id.mf_rl_cash_introduce);
        final ImageView img_cash_start = (ImageView) rootView.findViewById(R.id.img_cash_start);
        final Button btn_cash_start = (Button) rootView.findViewById(R.id.btn_cash_start); // 현금영수증 시작 버튼
        // Opens the cash receipt flow. JoinCheck receives an isAfterAddCashR bundle, and the
        // pre-check task starts only when JoinCheck returns true.
        btn_cash_start.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                Bundle b = new Bundle();
                b.putBoolean("isAfterAddCashR", true);
                FragmentActivity context = MainActivity.mContext;
                if(BaseFragment.JoinCheck(context, context.getSupportFragmentManager(), b)) {
                    new MCashReceiptsPreCheckProc(null).execute(new Void[0]);
                }
            }
        });
        LinearLayout mcooldeal_vg_sub_title1 = (LinearLayout) rootView.findViewById(R.id.cooldeal_stamp_info);
        RelativeLayout cooldeal_info = (RelativeLayout) rootView.findViewById(R.id.cooldeal_info);
        RelativeLayout stamp_info = (RelativeLayout) rootView.findViewById(R.id.stamp_info);
        LinearLayout m_cooldeal_ll_s_search = (LinearLayout) rootView.findViewById(R.id.m_cooldeal_ll_s_search);
        royaltyLayout = (LinearLayout) rootView.findViewById(R.id.royalty);
        royaltyMainText = (TextView) rootView.findViewById(R.id.royalty_main_text);


        cooldeal_info.setOnClickListener(clickListener);
        stamp_info.setOnClickListener(clickListener);
        m_cooldeal_ll_s_search.setOnClickListener(clickListener);
        royaltyLayout.setOnClickListener(clickListener);

        mainStampCountText = (TextView) rootView.findViewById(R.id.main_stamp_cnt);
        mainCouponCountText = (TextView) rootView.findViewById(R.id.main_coupon_cnt);
        coolDealNewIcon = (ImageView) rootView.findViewById(R.id.ic_cooldeal_new);
        stampNewIcon = (ImageView) rootView.findViewById(R.id.ic_stamp_new2);
        royaltyNewIcon = (ImageView) rootView.findViewById(R.id.ic_royalty_new);
        // Needs royaltyNewIcon, bound just above. It does nothing until
        // MainActivity.mPayMethodList holds entries.
        setRoyaltyNew();

        final RelativeLayout point_info = (RelativeLayout) rootView.findViewById(R.id.point_info);

        // The lookup may return null, so the panel is hidden only when present.
        if(point_info != null) {
            point_info.setVisibility(View.GONE);
        }


        final LinearLayout title_text_layout = (LinearLayout) rootView.findViewById(R.id.title_text_layout);
        paymentMemo1 = (TextView) rootView.findViewById(R.id.payment_memo1);
        paymentMemo2 = (TextView) rootView.findViewById(R.id.payment_memo2);
        paymentMemo3 = (TextView) rootView.findViewById(R.id.payment_memo3);
        paymentMemo4 = (TextView) rootView.findViewById(R.id.payment_memo4);
        paymentMemo5 = (TextView) rootView.findViewById(R.id.payment_memo5);
        ivpayadd_logoImg = (ImageView) rootView.findViewById(R.id.img_payadd_logo);
        ivpayadd_startImg = (ImageView) rootView.findViewById(R.id.img_payadd_start);
        gridLayout = (LinearLayout) rootView.findViewById(R.id.grid_layout);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content);
        emptyHistoryText = (TextView) rootView.findViewById(R.id.empty_historyList);
        recentHistoryText = (TextView) rootView.findViewById(R.id.tv_recent_history);
        noEmptyHistoryLayout = (LinearLayout) rootView.findViewById(R.id.no_empty_historyList);


        mainPayIcon = (ImageView) rootView.findViewById(R.id.icon_mainpay);

        paymentNameText = (TextView) rootView.findViewById(R.id.payment_name);
        cardNameText = (TextView) rootView.findViewById(R.id.card_name);
        cardNoText = (TextView) rootView.findViewById(R.id.card_no);


        exitingMembersButton = (Button) rootView.findViewById(R.id.exiting_members);
        useNoticeButton = (Button) rootView.findViewById(R.id.use_notice);
        goNextButton = (Button) rootView.findViewById(R.id.go_next);

        addPaymentButton = (Button) rootView.findViewById(R.id.add_payment);

        // Read before the page branches below and before any click, since both go_next and the
        // page choice test it.
        memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");


        exitingMembersButton.setOnClickListener(clickListener);
        useNoticeButton.setOnClickListener(clickListener);
        goNextButton.setOnClickListener(clickListener);
        addPaymentButton.setOnClickListener(clickListener);



        MyLinearLayout root = (MyLinearLayout)rootView.findViewById(R.id.root);


        final boolean isSoftkeyYn = CommonUtil.isSoftkeyYn(MainActivity.mContext);
        final DisplayMetrics dm = MainActivity.mContext.getResources().getDisplayMetrics();
        final int diaW = dm.widthPixels;
        final int diaH = dm.heightPixels;

        // Width is 892/1080 of the screen width: 1080 px gives 892 and 720 px gives 594. Height is
        // the fragment height minus 30 dp, capped at 600 dp.
        int widthLayoutStep =getWidthLayoutParamsStep(diaW);
        int heightLayoutStep =getHeightLayoutParamsStep(diaH);

        // The same width and height go to the root, the category list, the stamp summary, the
        // empty-list panel and the pay layout, so every panel on every page has one size.
        ViewGroup.LayoutParams params = (ViewPager.LayoutParams) root.getLayoutParams();
        params.width = widthLayoutStep;
        params.height = heightLayoutStep;
        root.setLayoutParams(params);

        RelativeLayout.LayoutParams params_affiliate_list = (RelativeLayout.LayoutParams) root_affiliate_list.getLayoutParams();
        params_affiliate_list.width = widthLayoutStep;
        params_affiliate_list.height = heightLayoutStep;
        root_affiliate_list.setLayoutParams(params_affiliate_list);

        RelativeLayout.LayoutParams params_summary_mcooldeal_vg_sub_title1 = (RelativeLayout.LayoutParams) mcooldeal_vg_sub_title1.getLayoutParams();
        params_summary_mcooldeal_vg_sub_title1.width = widthLayoutStep;
        params_summary_mcooldeal_vg_sub_title1.height = heightLayoutStep;
        mcooldeal_vg_sub_title1.setLayoutParams(params_summary_mcooldeal_vg_sub_title1);

        RelativeLayout.LayoutParams params_empty_paylist = (RelativeLayout.LayoutParams) root_empty_paylist.getLayoutParams();
        params_empty_paylist.width = widthLayoutStep;
        params_empty_paylist.height = heightLayoutStep;
        root_empty_paylist.setLayoutParams(params_empty_paylist);

        LinearLayout.LayoutParams params_card_layout = (LinearLayout.LayoutParams) root_pay_layout.getLayoutParams();
        params_card_layout.width = widthLayoutStep;
        params_card_layout.height = heightLayoutStep;

        root_pay_layout.setLayoutParams(params_card_layout);

        root_pay_layout.measure(0, 0);
        root_pay_layout.getMeasuredWidth();
        root_pay_layout.getMeasuredHeight();

        // Picks the start image variant for devices with on-screen soft keys.
        ivpayadd_startImg.setBackgroundResource(isSoftkeyYn ? R.drawable.img_payadd_start_soft : R.drawable.img_payadd_start);



        // The three red spans use fixed character ranges [4,10), [36,42) and [44,49) of
        // main_info_comment_02. Any translation must be at least 49 characters long, or setSpan
        // throws IndexOutOfBoundsException.
        SpannableStringBuilder builder = new SpannableStringBuilder(MainActivity.mContext.getString(R.string.main_info_comment_02));
        ForegroundColorSpan firstspan = new ForegroundColorSpan(Color.parseColor("#c41919"));
        builder.setSpan(firstspan, 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan secondspan = new ForegroundColorSpan(Color.parseColor("#c41919"));
        builder.setSpan(secondspan, 36, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan thirdspan = new ForegroundColorSpan(Color.parseColor("#c41919"));
        builder.setSpan(thirdspan, 44, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) rootView.findViewById(R.id.tv_main_info_comment_02)).setText(builder);


        int position = getArguments().getInt("pos");

        // 첫 페이지는 카테고리 목록
        if(position == 0 ) {
            llCashReceipts.setVisibility(View.GONE);

            root_affiliate_list.setVisibility(View.VISIBLE);
            if(MainActivity.categoryList == null) {
                String num = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
                PaymentApi.getCategoryList(MainActivity.mContext, "C0001", num, categoryHandler);
            }else {
                setCategory();
            }
        } else if(position == 1 && Utils.isEmpty(memberNum)) {
            goNextButton.setText(getString(R.string.join_user));
            exitingMembersButton.setVisibility(View.VISIBLE);
            mcooldeal_vg_sub_title1.setVisibility(View.GONE);

            goNextButton.setVisibility(View.VISIBLE);
            addPaymentButton.setVisibility(View.GONE);

            root_empty_paylist.setVisibility(View.VISIBLE);

            // 가입자
        } else if((position == 1 && !Utils.isEmpty(memberNum))) {
            mcooldeal_vg_sub_title1.setVisibility(View.VISIBLE);

            root_empty_paylist.setVisibility(View.GONE);
            if(ApplicationBase.token != null) {

                String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
            	PaymentApi.getStampNew(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), resultHandler);
            }
        } else if((position == 2 && !Utils.isEmpty(memberNum)) && (MainActivity.mPayMethodList == null || MainActivity.mPayMethodList.size() == 0 ||
                (MainActivity.mPayMethodList.size() == 1 && Utils.isExistCashReceipts(MainActivity.mPayMethodList)))) {

            root_affiliate_list.setVisibility(View.GONE);
            root_mf_cash_introduce.setVisibility(View.GONE);
            root_empty_paylist.setVisibility(View.GONE);
            payment_layout_linear.setVisibility(View.GONE);
            root_card_layout.setVisibility(View.GONE);

            // 카드 없는 화면 표시
            root_empty_paylist.setVisibility(View.VISIBLE);
            goNextButton.setVisibility(View.GONE);
            addPaymentButton.setVisibility(View.VISIBLE);
            exitingMembersButton.setVisibility(View.GONE);
        }else {
            root_affiliate_list.setVisibility(View.GONE);

            root_mf_cash_introduce.setVisibility(View.GONE);
            root_empty_paylist.setVisibility(View.GONE);

            payment_layout_linear.setVisibility(View.GONE);
            root_card_layout.setVisibility(View.GONE);

            int paySize = getPaySize();

            if(!(Utils.isEmpty(memberNum)) && paySize > 0) {

                // Without a cash receipt entry, the page after the last card holds the cash intro.
                // With 3 cards, pages 2, 3 and 4 show cards and page 5, which is size + 2, shows
                // the intro.
                boolean isNotExistCashReceiptLastPage = !Utils.isExistCashReceipts(MainActivity.mPayMethodList) &&
                        position == MainActivity.mPayMethodList.size() + 2;

                if(isNotExistCashReceiptLastPage) {
                    root_mf_cash_introduce.setVisibility(View.VISIBLE);
                    payment_layout_linear.setVisibility(View.GONE);
                    root_card_layout.setVisibility(View.GONE);
                } else {
                    payment_layout_linear.setVisibility(View.VISIBLE);
                    root_card_layout.setVisibility(View.VISIBLE);

                    if(MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() > 0) {

                        // True only when the list is a single cash receipt entry. Page 2 is then
                        // the empty page, so the entry sits on page 3 and the index is position -
                        // 3. In every other case page 2 holds index 0. setData returns early for
                        // an index past the list.
                        boolean isExistRegisteredCard = (MainActivity.mPayMethodList.size() == 1) && Utils.isExistCashReceipts(MainActivity.mPayMethodList);
                        // 페이지별 동적 데이터 표시
                        setData(isExistRegisteredCard ? position - 3: position - 2);

                    }
                }
            } else if(Utils.isEmpty(memberNum) && position == 2 || (!Utils.isEmpty(memberNum) && position == 3)) {
                root_mf_cash_introduce.setVisibility(View.VISIBLE);
            }
        }

        // Applies the "scale" argument from newInstance to the custom root layout.
        root.setScaleBoth(getArguments().getFloat("scale"));

        // Runs once after the first layout, when sizes are known, and removes itself at the end.
        // Sizes use integer division before multiplying: a 301 px wide image halves to 150, and a
        // 305 px one at 7/10 becomes 210.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int densityDpi = G5NViewControl.getDensityScreen(MainActivity.mContext);

                if(densityDpi > 0) {
                    // On devices where the G5N density check is positive, this waits 50 ms, then
                    // halves the cash start image, shrinks the start and logo images to three
                    // quarters, adds a 15 dp top margin to the logo and hides two subtitles. Any
                    // exception is printed and skipped.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if(img_cash_start.getWidth() > 0 && img_cash_start.getHeight() > 0) {
                                            LinearLayout.LayoutParams trimParams = (LinearLayout.LayoutParams) img_cash_start.getLayoutParams();
                                            trimParams.width = (img_cash_start.getWidth() / 2) * 1;
                                            trimParams.height = (img_cash_start.getHeight() / 2) * 1;
                                            img_cash_start.setLayoutParams(trimParams);
                                        }

                                        LinearLayout.LayoutParams nfcstartParams = (LinearLayout.LayoutParams) ivpayadd_startImg.getLayoutParams();
                                        if(ivpayadd_startImg.getWidth() > 0 && ivpayadd_startImg.getHeight() > 0) {
                                            nfcstartParams.width = (ivpayadd_startImg.getWidth() / 4) * 3;
                                            nfcstartParams.height = (ivpayadd_startImg.getHeight() / 4) * 3;
                                        }
                                        ivpayadd_startImg.setLayoutParams(nfcstartParams);

                                        LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) ivpayadd_logoImg.getLayoutParams();
                                        if(ivpayadd_logoImg.getWidth() > 0 && ivpayadd_logoImg.getHeight() > 0) {
                                            logoParams.topMargin = (int)CommonUtil.PixelFromDP(MainActivity.mContext,15);
                                            logoParams.width = (ivpayadd_logoImg.getWidth() / 4) * 3;
                                            logoParams.height = (ivpayadd_logoImg.getHeight() / 4) * 3;
                                        }
                                        ivpayadd_logoImg.setLayoutParams(logoParams);

                                        TextView cooldealSub2 = (TextView) rootView.findViewById(R.id.m_cooldeal_tv_sub_title2);
                                        cooldealSub2.setVisibility(View.GONE);

                                        TextView pointSub2 = (TextView) rootView.findViewById(R.id.m_point_tv_sub_title2);
                                        pointSub2.setVisibility(View.GONE);
                                    }catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            , 50);


                    Logger.d("viewlog", "mf - G5NView ");
                    setCoolDealStampG5View();
                }

                DisplayMetrics displaymetrics = new DisplayMetrics();
                MainActivity.mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenHeight = displaymetrics.densityDpi;

                // At 240 dpi the cash start image is cut to 7/10 of its size, and the subtitles
                // and royalty text are shrunk or hidden to fit.
                if(screenHeight == 240 && img_cash_start.getWidth() > 0 && img_cash_start.getHeight() > 0) {
                    LinearLayout.LayoutParams trimParams = (LinearLayout.LayoutParams) img_cash_start.getLayoutParams();
                    trimParams.width = (img_cash_start.getWidth() / 10) * 7;
                    trimParams.height = (img_cash_start.getHeight() / 10) * 7;
                    img_cash_start.setLayoutParams(trimParams);
                }

                if(screenHeight == 240) {
                    TextView cooldealSub2 = (TextView) rootView.findViewById(R.id.m_cooldeal_tv_sub_title2);
                    cooldealSub2.setVisibility(View.GONE);

                    TextView pointSub2 = (TextView) rootView.findViewById(R.id.m_point_tv_sub_title2);
                    pointSub2.setVisibility(View.GONE);

                    royaltyMainText.setTextSize(12);

                }

                // Without removal this listener would run on every layout pass and shrink the
                // images again each time.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

        ((LinearLayout) rootView.findViewById(R.id.m_point_ll_s_search)).setOnClickListener(clickListener);

        // Returns the fully bound page. Handlers started above may still update it later.
        return rootView;
    }


    /**
     * Returns fragmentHeight minus 30 dp, capped at 600 dp. With a density factor of 3, a height
     * of 1500 px gives 1410. A height of 2000 px gives 1910, which is over the 1800 px cap, so
     * 1800 is returned.
     */
    public int getHeightLayoutParamsStep(int diaH) {
        DisplayMetrics dm = new DisplayMetrics();
        MainActivity.mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int defaultHeight = (int) (fragmentHeight - Utils.dpToPx(MainActivity.mContext, 30));

        double maxDouble = Utils.dpToPx(MainActivity.mContext, 600);
        int maxInt = (int) maxDouble;

        int heightLayoutStep = defaultHeight;

        if(defaultHeight > maxInt) {
            heightLayoutStep = maxInt;
        }
        return heightLayoutStep;
    }

    // 화면 폭 1080 기준 892 비율
    public int getWidthLayoutParamsStep(int diaW) {
        int layoutParamsWidth = diaW * 892/1080;
        return layoutParamsWidth;
    }

    /**
     * 카테고리 표출
     */
    public void setCategory() {

        if(MainActivity.categoryList != null) {
            gridLayout.removeAllViews();
            if(newCategoryList != null) {
                newCategoryList.clear();
            }

            int size = MainActivity.categoryList.size();

            for(int k = 0; k < size; k++) {
                newCategoryList.add(k,MainActivity.categoryList.get(k));
            }

            size = newCategoryList.size();

            int max = size;


            for(int i = 0 ; i < size; i = i + 3) {
                //가로LinearLayout
                LinearLayout linearRow = new LinearLayout(MainActivity.mContext);
                // Height 0 with weight 1 makes all rows share gridLayout's height equally.
                LinearLayout.LayoutParams rowPrams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                linearRow.setOrientation(LinearLayout.HORIZONTAL);
                linearRow.setLayoutParams(rowPrams);
                gridLayout.addView(linearRow);

                //세로 LinearLayout
                LinearLayout linear = new LinearLayout(MainActivity.mContext);
                linear.setId(i);
                linear.setTag(i);
                linear.setGravity(Gravity.CENTER);
                linear.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                linear.setOrientation(LinearLayout.VERTICAL);
                linearRow.addView(linear);

                View child = layoutInflater.inflate(R.layout.gridview_category_item, null);

                ImageView newImage = (ImageView) child.findViewById(R.id.item_iv_category_new);
                ImageView category = (ImageView) child.findViewById(R.id.icon_category);
                TextView Kname = (TextView) child.findViewById(R.id.category_name);
                TextView Sname = (TextView) child.findViewById(R.id.category_sub_name);

                linear.addView(child);

                if (i < max) {
                    Map<String, Object> map = newCategoryList.get(i);
                    CommonUtil.getCategoryImg(category, Utils.getString(map, "categoryCode"));

                    long diffDay = Utils.getDiffDay(Utils.getString(map, "regDate"));

                    // The "new" badge shows when getDiffDay gives a value from 0 to 14. Negative
                    // results and results of 15 or more hide it.
                    if (diffDay >= 0 && diffDay < 15) {
                        newImage.setVisibility(View.VISIBLE);
                    } else {
                        newImage.setVisibility(View.GONE);
                    }

                    Kname.setText(Utils.getString(map, "categoryName"));
                    Sname.setText(Utils.getString(map, "categoryNameEng"));
                } else {
                    // 비어 있는 화면 비활성화 처리
                    linearRow.setEnabled(false);
                }

                ImageView separator = new ImageView(MainActivity.mContext);

                separator.setLayoutParams(new Gallery.LayoutParams(1, Gallery.LayoutParams.MATCH_PARENT));
                separator.setBackgroundColor(Color.parseColor("#ececec"));

                linearRow.addView(separator);

                //세로 LinearLayout
                LinearLayout linear2 = new LinearLayout(MainActivity.mContext);
                linear2.setId(i + 1);
                linear2.setTag(i + 1);
                linear2.setGravity(Gravity.CENTER);
                linear2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                linear2.setOrientation(LinearLayout.VERTICAL);

                View child2 = layoutInflater.inflate(R.layout.gridview_category_item, null);
                newImage = (ImageView) child2.findViewById(R.id.item_iv_category_new);
                category = (ImageView) child2.findViewById(R.id.icon_category);
                Kname = (TextView) child2.findViewById(R.id.category_name);
                Sname = (TextView) child2.findViewById(R.id.category_sub_name);

                linear2.addView(child2);
                linearRow.addView(linear2);

                if (i + 1 < max) {
                    Map<String, Object> map2 = newCategoryList.get(i + 1);
                    CommonUtil.getCategoryImg(category, Utils.getString(map2, "categoryCode"));
                    long diffDay = Utils.getDiffDay(Utils.getString(map2, "regDate"));

                    if (diffDay >= 0 && diffDay < 15) {
                        newImage.setVisibility(View.VISIBLE);
                    } else {
                        newImage.setVisibility(View.GONE);
                    }

                    Kname.setText(Utils.getString(map2, "categoryName"));
                    Sname.setText(Utils.getString(map2, "categoryNameEng"));
                } else {
                    linear2.setEnabled(false);
                }

                ImageView separator2 = new ImageView(MainActivity.mContext);

                separator2.setLayoutParams(new Gallery.LayoutParams(1, Gallery.LayoutParams.MATCH_PARENT));
                separator2.setBackgroundColor(Color.parseColor("#ececec"));

                linearRow.addView(separator2);

                //세로 LinearLayout
                LinearLayout linear3 = new LinearLayout(MainActivity.mContext);
                linear3.setId(i + 2);
                linear3.setTag(i + 2);
                linear3.setGravity(Gravity.CENTER);
                linear3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                linear3.setOrientation(LinearLayout.VERTICAL);

                View child3 = layoutInflater.inflate(R.layout.gridview_category_item, null);

                newImage = (ImageView) child3.findViewById(R.id.item_iv_category_new);
                category = (ImageView) child3.findViewById(R.id.icon_category);
                Kname = (TextView) child3.findViewById(R.id.category_name);
                Sname = (TextView) child3.findViewById(R.id.category_sub_name);

                linear3.addView(child3);
                linearRow.addView(linear3);

                if (i + 2 < max) {
                    Map<String, Object> map3 = newCategoryList.get(i + 2);

                    CommonUtil.getCategoryImg(category, Utils.getString(map3, "categoryCode"));
                    long diffDay = Utils.getDiffDay(Utils.getString(map3, "regDate"));

                    if (diffDay >= 0 && diffDay < 15) {
                        newImage.setVisibility(View.VISIBLE);
                    } else {
                        newImage.setVisibility(View.GONE);
                    }

                    Kname.setText(Utils.getString(map3, "categoryName"));
                    Sname.setText(Utils.getString(map3, "categoryNameEng"));
                } else {
                    linear3.setEnabled(false);
                }

                // Each cell gets the shared listener. The id set on the cell is what its default
                // branch uses to look up the category.
                linear.setOnClickListener(clickListener);
                linear2.setOnClickListener(clickListener);
                linear3.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * 쿨딜 스템프 및 쿠폰 수 뷰셋팅
     */
    public void setColldealStamp(Map<String, Object> map) {
        String stamp_benefit_new_yn = Prefs.getString(MainActivity.mContext, "STAMP_BENEFIT_NEW_YN", "");

        int stampInt = StringUtil.nullToZero(Utils.getString(map, "ableStampCnt"));      // 사용 가능 스탬프 수
        int couponInt = StringUtil.nullToZero(Utils.getString(map, "ableCouponCnt"));      // 사용 가능 쿠폰 수

        String newCoolDealYn = Utils.getString(map, "newCoolDealYn");
        String coolMainImg = Utils.getString(map, "coolMainImg");   // 쿨딜 메인 이미지 경로

        // The main image path is also passed to the fragment tagged "main" when it exists.
        FMMain main = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
        if(main != null) {
            main.setCoolDealMainImg(coolMainImg);
        }

        ImageView coolDealMain = (ImageView) rootView.findViewById(R.id.m_cooldeal_iv_main);

        // The image is loaded into m_cooldeal_iv_main only when the path is non-empty. Otherwise
        // the view keeps whatever it had.
        if(!Utils.isEmpty(coolMainImg)) {
            Glide.with(MainActivity.mContext).load(coolMainImg).into(coolDealMain);
        }





        if(stamp_benefit_new_yn.equals("Y")) {
            stampNewIcon.setVisibility(View.VISIBLE);
        }else {
            stampNewIcon.setVisibility(View.GONE);
        }

        if("Y".equals(newCoolDealYn)) {
            coolDealNewIcon.setVisibility(View.VISIBLE);
        }else {
            coolDealNewIcon.setVisibility(View.GONE);
        }

        SpannableStringBuilder builder3 = new SpannableStringBuilder();
        builder3.append(stampInt + MainActivity.mContext.getString(R.string.count));

        // The red span covers every character except the last, so only the number is coloured when
        // the count suffix is a single character: 12 plus one character has length 3, and the span
        // is [0,2).
        int last = builder3.length() - 1;
        ForegroundColorSpan secondSpan = new ForegroundColorSpan(Color.parseColor("#c41919"));

        builder3.setSpan(secondSpan, 0, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mainStampCountText.setText(builder3);

        //쿠폰
        SpannableStringBuilder couponBuilder = new SpannableStringBuilder();
        couponBuilder.append(couponInt + MainActivity.mContext.getString(R.string.count));

        int couponlast = couponBuilder.length() - 1;
        ForegroundColorSpan couponSpan = new ForegroundColorSpan(Color.parseColor("#c41919"));

        couponBuilder.setSpan(couponSpan, 0, couponlast, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mainCouponCountText.setText(couponBuilder);
    }

    public void setCoolDealStampG5View(){
        LinearLayout rootView = this.rootView;
    }

    /**
     * 결제수단 갯수
     */
    public int getPaySize() {
        int payCount =  0;
        if(MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() > 0) {
            payCount = MainActivity.mPayMethodList.size();
        }
        return payCount;
    }

    /**
     * True only when resultCode is in ResultCodes.RESULT_SUCCESS_CODE_LIST. Any other code shows
     * an error toast through BaseFragment. A null map returns false without a toast.
     */
    public boolean isSuccess(Map<String, Object> result) {
        boolean result_flag = false;

        if(result != null) {
            String resultCode = Utils.getString(result, "resultCode");

            if(ResultCodes.RESULT_SUCCESS_CODE_LIST.contains(resultCode)) {
                result_flag =  true;
            }else {
                BaseFragment.showErrorToast(result);
            }
        }

        return result_flag;
    }

    /**
     * Dismisses the progress dialog first when asked, so it closes even if the message has no
     * result. Returns null when the message data has no "result" entry.
     */
    public Map<String, Object> getResult(Message msg, boolean isProgressDismiss) {
        if(isProgressDismiss) {
            RestClient.progressDismiss();
        }

        Map<String, Object> result = (HashMap) msg.getData().getSerializable("result");

        return result;
    }


    /**
     * 결제수단 정보 및 최근 결제 내역 표시
     */
    public void setData(int position) {

        if(MainActivity.mPayMethodList.size() <= position) {
            return;
        }

        Map<String, Object> map = MainActivity.mPayMethodList.get(position);


        /*메인결제 여부*/
        String mainPayMethodYn = Utils.getString(map, "mainPayMethodYn");

        if("Y".equals(mainPayMethodYn)) {
            mainPayIcon.setVisibility(View.VISIBLE);
        }else {
            mainPayIcon.setVisibility(View.GONE);
        }

        /*카드명*/
        String cardName = Utils.getString(map, "accountName");
        if( !Utils.isEmpty(cardName)) {
            paymentNameText.setText(cardName);
        }

        /*카드번호*/
        String cardNo = Utils.getString(map, "cardNo");

        // An empty card number makes the view INVISIBLE rather than GONE, so the layout keeps its
        // space.
        if( !Utils.isEmpty(cardNo)) {
            cardNoText.setText(cardNo);
            cardNoText.setVisibility(View.VISIBLE);
        } else {
            cardNoText.setVisibility(View.INVISIBLE);
        }

        llCashReceipts.setVisibility(View.GONE);

        /*결제수단 코드*/
        String payMethodCode = Utils.getString(map, "payMethodCode");


        if(payMethodCode.equals("03")) {
            cardNoText.setVisibility(View.GONE);
        }

        /*통신사 결제일 경우*/
        if("03".equals(payMethodCode)) {
            // The vendor letters S, K and L each pick a carrier-name string. Any other value
            // leaves cardNameText unchanged.
            String vender = ApplicationBase.mInfo.Vender;
            if("S".equals(vender)) {
                cardNameText.setText(MainActivity.mContext.getString(R.string.sk));
            }else if("K".equals(vender)) {
                cardNameText.setText(MainActivity.mContext.getString(R.string.ktf));
            }else if("L".equals(vender)) {
                cardNameText.setText(MainActivity.mContext.getString(R.string.lgu_small));
            }
        }else {
            /*현금영수증*/
            if("05".equals(payMethodCode)) {

                // Cash receipt methods hide the royalty entry. When the G5N density check is
                // positive they also set the barcode area height to dimen_210px.
                royaltyLayout.setVisibility(View.GONE);
                int densityDpi = G5NViewControl.getDensityScreen(MainActivity.mContext);
                if(densityDpi > 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barcodeSubLayout.getLayoutParams();
                    layoutParams.height = (int) getResources().getDimension(R.dimen.dimen_210px);
                    barcodeSubLayout.setLayoutParams(layoutParams);
                }

                llCashReceipts.setVisibility(View.VISIBLE);
                // The barcode needs the view's laid-out width, so it is drawn after the first
                // layout plus 100 ms. Its height is dimen_150px, and it is built from the cardNo
                // value. The listener removes itself so the barcode is generated once.
                ivCashBarcode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        ivCashBarcode.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String cashNum = Utils.getString(map, "cardNo");
                                Bitmap barBitmap = null;

                                if(!Utils.isEmpty(cashNum)) {
                                    barBitmap = Generator.BarCode(cashNum, ivCashBarcode.getWidth(), (int) MainActivity.mContext.getResources().getDimension(R.dimen.dimen_150px));
                                    ivCashBarcode.setImageBitmap(barBitmap);
                                }
                            }
                        }, 100);
                        ivCashBarcode.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                // Tapping the barcode area opens cash_receipts_detail with the same cardNo under
                // BarCodeNum.
                rlCashBarcodeDetail.setOnClickListener(new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        Bundle b = new Bundle();
                        b.putString("BarCodeNum", Utils.getString(map, "cardNo"));
                        BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "cash_receipts_detail",b);

                    }
                });

                String cashReceiptName = Utils.getString(map, "paymentCorpName");
                if( !Utils.isEmpty(cashReceiptName)) {
                    cardNameText.setText(cashReceiptName);

                }


            }else {
                String paymentCorpName = Utils.getString(map, "paymentCorpName");

                if( !Utils.isEmpty(paymentCorpName)) {
                    cardNameText.setText(paymentCorpName);
                }

            }
        }

        /*배경 색상 셋팅*/
        String COLOR = Utils.getString(map, "colorInfo");
        // colorInfo must be hex digits without "#", or Color.parseColor throws. When it is
        // missing, the default is written back into the map, which is the shared list entry, so
        // later reads of that entry get c41919 too.
        if( !Utils.isEmpty(COLOR)) {
            contentLayout.setBackgroundColor(Color.parseColor("#" + COLOR));
        }else {
            map.put("colorInfo", "c41919"); //없으면 기본컬러 넣어줌
            contentLayout.setBackgroundColor(android.graphics.Color.parseColor("#c41919"));
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // At 240 dpi the logo gets a fixed size: 25 by 25 dp for code "03" and 65 by 15 dp
        // otherwise. At other densities it wraps its content and uses FIT_CENTER.
        int densityDpi = displaymetrics.densityDpi;
        Logger.d("datalog", "densityDpi : " + densityDpi);
        /*카드사 이미지*/
        cardLogoImage = new ImageView(MainActivity.mContext);

        RelativeLayout card_logo_layout = (RelativeLayout) rootView.findViewById(R.id.card_logo_layout);

        if(densityDpi == 240) {
            RelativeLayout.LayoutParams params;
            if("03".equals(payMethodCode)) {
                params = new RelativeLayout.LayoutParams( CommonUtil.PixelFromDP(MainActivity.mContext, 25),  CommonUtil.PixelFromDP(MainActivity.mContext, 25));
            } else {
                params = new RelativeLayout.LayoutParams( CommonUtil.PixelFromDP(MainActivity.mContext, 65),  CommonUtil.PixelFromDP(MainActivity.mContext, 15));
            }
            cardLogoImage.setLayoutParams(params);
            card_logo_layout.addView(cardLogoImage);
        } else {
            cardLogoImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            card_logo_layout.addView(cardLogoImage);
            cardLogoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        String cardCompanyCode = Utils.getString(map, "paymentCorpCode");
        String logoImagePath = Utils.getString(map, "logoSmallImagePath");

        // The logo is loaded through the shared image fetcher only when a path is present.
        if( !Utils.isEmpty(logoImagePath)) {
            ApplicationBase.mImageFetcher.loadImage(logoImagePath, (ImageView)cardLogoImage);
        }

        /*빌링로고*/
        String billingMarkImagePath = Utils.getString(map, "billingMarkImagePath");

        if( !Utils.isEmpty(billingMarkImagePath)) {
            String payMethodCode_imgBilling = Utils.getString(map, "payMethodCode");
            // Only code "11" uses the billing mark. It replaces the main-method icon with a 40.92
            // dp square image and shows it whatever mainPayMethodYn said.
            if("11".equals(payMethodCode_imgBilling)) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( CommonUtil.PixelFromDP(MainActivity.mContext, 40.92f),  CommonUtil.PixelFromDP(MainActivity.mContext, 40.92f));
                mainPayIcon.setLayoutParams(params);
                ApplicationBase.mImageFetcher.loadImage(billingMarkImagePath, (ImageView)mainPayIcon);
                mainPayIcon.setBackgroundResource(0);
                mainPayIcon.setVisibility(View.VISIBLE);
            }
        }

        String payMessgae = Utils.getString(map, "accountDesc");

        if( !Utils.isEmpty(payMessgae)) {

            /*결제수단 등록 메시지*/
            String poss = payMessgae.replace("\n", "");
            int L = poss.length();

            if(L <= 10 ) {
                paymentMemo1.setText(poss.substring(0, L));
                paymentMemo2.setText("");
                paymentMemo3.setText("");
            } else if(L >10 &&  L <= 20) {
                paymentMemo1.setText(poss.substring(0, 10));
                paymentMemo2.setText(poss.substring(10, L));
                paymentMemo3.setText("");
            }

            else if(L > 20 && L <= 30) {
                paymentMemo1.setText(poss.substring(0, 10));
                paymentMemo2.setText(poss.substring(10, 20));
                paymentMemo3.setText(poss.substring(20, L));

            }
            if(L > 15 ) {
                if(L > 15 && L <= 30) {
                    paymentMemo4.setText(poss.substring(0, 15));
                    paymentMemo5.setText(poss.substring(15, L));
                }
            }else {
                paymentMemo4.setText(poss.substring(0, L));
                paymentMemo5.setText("");
            }
        } else {
            paymentMemo1.setText("");
            paymentMemo2.setText("");
            paymentMemo3.setText("");
            paymentMemo4.setText("");
            paymentMemo5.setText("");
        }

        // Cash receipt methods hide the three 10-character memo lines after they are filled.
        if("05".equals(payMethodCode)) {
            paymentMemo1.setVisibility(View.GONE);
            paymentMemo2.setVisibility(View.GONE);
            paymentMemo3.setVisibility(View.GONE);

        }

        /*카드 이력 리스트 처리*/
        List list = Utils.getArrayList(map, "payList");
        if(list != null && list.size() > 0) {

            emptyHistoryText.setVisibility(View.GONE);
            noEmptyHistoryLayout.setVisibility(View.VISIBLE);

            int size = list.size();

            for(int y = 0; y < size; y++) {
                View child;

                child = layoutInflater.inflate(R.layout.item_pay_list_l, null);
                // When the G5N density check is positive, each row's top padding is halved. At 213
                // dpi it is then divided by 3, so 30 px becomes 15 and then 5.
                if(G5NViewControl.getDensityScreen(MainActivity.mContext) > 0) {
                    try {
                        LinearLayout.LayoutParams nfcstartParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                        if(child.getPaddingTop() > 0) {
                            child.setPadding(0, (child.getPaddingTop() / 2), 0, 0);
                        }
                    }catch(Exception e) {
                        e.printStackTrace();
                    }

                }
                if(densityDpi == 213 ) {

                    int paddingTopFitH = child.getPaddingTop();
                    if(paddingTopFitH > 0) {
                        child.setPadding(0, (paddingTopFitH / 3), 0, 0);
                    }
                }

                payDateText = (TextView) child.findViewById(R.id.pay_tv_date);
                payNameText = (TextView) child.findViewById(R.id.pay_tv_name);
                payWonText = (TextView) child.findViewById(R.id.pay_tv_won);
                payStateImage = (ImageView) child.findViewById(R.id.pay_state_img);

                Map<String, Object> data = (Map<String, Object>) list.get(y);

                //날짜
                String payReqDate = Utils.getString(data, "payReqDate");

                // The first six characters are shown in pairs joined by "/", so "123456" becomes
                // "12/34/56". The value must have at least six characters.
                if( !Utils.isEmpty(payReqDate)) {
                    String date = new StringBuffer().append(payReqDate.substring(0,2))
                            .append("/").append(payReqDate.substring(2, 4)).append("/")
                            .append(payReqDate.substring(4, 6)).toString();

                    payDateText.setText(date);
                }

                //이미지
                String paymentStatus = Utils.getString(data, "paymentStatus");
                // Statuses "1", "3", "5" and "6" each pick a state icon. Any other status leaves
                // the row's image background unset.
                if("1".equals(paymentStatus)) {
                    payStateImage.setBackgroundResource(R.drawable.ic_approval);
                }else if("3".equals(paymentStatus)) {
                    payStateImage.setBackgroundResource(R.drawable.ic_cancel);
                }else if("5".equals(paymentStatus)) {
                    payStateImage.setBackgroundResource(R.drawable.ic_partcancel);
                }else if("6".equals(paymentStatus)) {
                    payStateImage.setBackgroundResource(R.drawable.ic_cancel_i);
                }

                //상품명
                String prodName = Utils.getString(data, "prodName");

                if( !Utils.isEmpty(prodName)) {
                    // Large screens keep 16 characters of the product name and others keep 6, with
                    // "..." added, so "ABCDEFGHIJ" becomes "ABCDEF..." on a small screen.
                    if(CommonUtil.isLargeSizeScreen()) {
                        if(prodName.length() > 16) {
                            prodName = prodName.substring(0, 16) + "...";
                        }
                    } else {
                        if(prodName.length() > 6) {
                            prodName = prodName.substring(0, 6) + "...";
                        }
                    }

                    payNameText.setText(prodName);
                }

                //가격


                String payPrice = Utils.getString(data, "payPrice");
                if( !Utils.isEmpty(payPrice)) {
                    // The price is formatted by makeMoneyType and put into the won_pay format
                    // string.
                    payPrice = Utils.makeMoneyType(payPrice);
                    payWonText.setText(MainActivity.mContext.getString(R.string.won_pay, payPrice));
                }

                noEmptyHistoryLayout.addView(child);

                // The listener sits on the whole history container and is set again for each row,
                // always with the same method map. A tap does nothing while the main_reorder
                // fragment is visible. Otherwise, when the main fragment exists and tab1 is not
                // animating, it opens the history tab with this method's code, sequence, corp code
                // and corp name.
                noEmptyHistoryLayout.setOnClickListener(new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {

                        FMMain main = (FMMain)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
                        FMTab1 tab1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                        FMTab1Reorder tab_reorder = (FMTab1Reorder) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main_reorder");

                        if(tab_reorder != null && tab_reorder.isVisible()) {
                            return;
                        }

                        if(main != null && !tab1.isAnimationStartCheck()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("payMethodCode", Utils.getString(map, "payMethodCode"));
                            bundle.putString("payMethodSeq", Utils.getString(map, "payMethodSeq"));
                            bundle.putString("paymentCorpCode", Utils.getString(map, "paymentCorpCode"));
                            bundle.putString("paymentCorpName", Utils.getString(map, "paymentCorpName"));
                            main.showHistoryTab(bundle);
                        }
                    }
                });
            }
        } else {
            // With no history, cash receipts hide the recent-history header and show their own
            // empty text. Other methods show the header and the general empty text.
            emptyHistoryText.setVisibility(View.VISIBLE);
            noEmptyHistoryLayout.setVisibility(View.GONE);
            if("05".equals(payMethodCode)) {//현금영수증
                recentHistoryText.setVisibility(View.GONE);
                emptyHistoryText.setText(MainActivity.mContext.getString(R.string.cash_history_empty));
            }else {
                recentHistoryText.setVisibility(View.VISIBLE);
                emptyHistoryText.setText(MainActivity.mContext.getString(R.string.empty_currently_history_list));
            }
        }
    }

    /**
     * Requests the stamp data again. resultHandler then stores the new flag and redraws the
     * counts, so the views must already be bound.
     */
    public void setNewYn() {
    	PaymentApi.getStampNew(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), resultHandler);
    }

    /**
     * Shows the royalty badge when at least one method has royaltyNewYn "Y", and hides it
     * otherwise. A null or empty list leaves the badge as it was.
     */
    public void setRoyaltyNew(){
        if(MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() != 0) {
            boolean isRoyaltyNew = false;
            for(int i = 0; i < MainActivity.mPayMethodList.size(); i ++) {
                if("Y".equals(MainActivity.mPayMethodList.get(i).get("royaltyNewYn"))){
                    isRoyaltyNew = true;
                }
            }
            royaltyNewIcon.setVisibility(isRoyaltyNew ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Uses the memberNum field read in onCreateView. The reply goes to royaltyNewHandler.
     */
    public void setroyaltyNewCheck() {
        PaymentApi.getPaymngList(MainActivity.mContext,memberNum, royaltyNewHandler);
    }

    /**
     * On a successful, non-empty reply, replaces the static MainActivity.mPayMethodList, which
     * every page reads, and then updates this page's royalty badge. An empty or failed reply keeps
     * the old list.
     */
    public Handler royaltyNewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> result = getResult(msg, true);

            if(result != null && isSuccess(result)) {
                List<Map<String, Object>> payMehodList1 = (List<Map<String, Object>>) result.get("payMethodList");  //기결제수단리스트

                if(payMehodList1 != null && payMehodList1.size() > 0) {
                    MainActivity.mPayMethodList = payMehodList1;
                    setRoyaltyNew();
                }
            }
        }
    };


}
