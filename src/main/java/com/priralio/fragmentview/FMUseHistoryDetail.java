/*
 * Shows one payment's details and a receipt-by-email form, both for a payment that has just
 * finished and for a history entry. onCreate gathers state from the fragment arguments and falls
 * back to single-use static holders in ApplicationBase, which it clears after reading. It fills
 * the mBil* fields either from the arguments or from the history map. onCreateView must run after
 * that: it binds views, shows the rows that match payMethodCode, sets up the title bar by
 * detailType, then fills the screen through initView() for code "11" or initView(Map) for any
 * other code. A layout listener that runs once then plays the entrance animations, ending with
 * expand() growing the bottom panel, while showBillPopup, called from onCreate, builds the
 * payment-complete popup with any saved stamps.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.AsyncProcess.EmailSend;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SerializeListData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.SlideMenu;
import com.priralio.payprocess.PayEndAfterProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FMUseHistoryDetail extends BaseFragment implements View.OnTouchListener {
    /**
     * Same value as the 10-character cut used by formatString and by the name-length checks in
     * both initView methods, which write the number inline.
     */
    public static final int STR_MAX_CHAR_COUNT = 10;
    /**
     * onCreateView and viewStateBackKey compare detailType against the literal "PayProcess", which
     * is the text of TYPE_PAY_PROCESS; any other value, this one included, takes the history
     * branch with a back button.
     */
    public static final String TYPE_DETAIL = "detail";
    public static final String TYPE_PAY_PROCESS = "PayProcess";

    // 간펴결제 관련 [S]
    public String mBilAccountName;
    /**
     * The mBil* fields here are set in onCreate, either from the arguments when they carry
     * "accountName" or from the history map. initView() reads them to fill the billing layout used
     * for pay method "11".
     */
    public String mBilBillingReqDate;
    public String mBilPayAmount;
    public String mBilPaymentCorpName;
    public String mBilBillingMaskCardNo;
    public String mBilMerchantName;
    public String mBilProdName;
    public String mBilCardSelAfdcType;
    /**
     * mPaymentStatus comes from the arguments, while mBilPaymentStatus is read from the history
     * map. The label choices and showBillPopup look only at mBilPaymentStatus: "1" opens the popup
     * and "6" switches the cancel labels.
     */
    public String mPaymentStatus, mBilPaymentStatus;
    public int mBilImDcSeq;
    public String mBilImDcTitle;
    public int mBilImDcPrice;
    /**
     * mBileFilanProce and mBilCanelPrice are filled only on the history path. They supply the
     * final and cancelled amounts that initView() shows when m_bBilUseHistroy is true.
     */
    public int mBileFilanProce;
    public int mBilCanelPrice;
    /**
     * True when onCreate filled the mBil* fields from the history map rather than from the
     * arguments. In that case initView() shows the stored final sum and the cancel total instead
     * of computing payAmount minus the discount.
     */
    public boolean m_bBilUseHistroy;
    public int mBilImDcCount;
    public int mBilImDcRate;
    /**
     * Raw detail map for this trade. When arguments are present but neither they nor
     * ApplicationBase hold a map, onCreate puts an empty HashMap here.
     */
    public Map<String, Object> mHistoryDetail;
    /**
     * Login result map passed to PayEndAfterProcess when the pay-process screen is closed or the
     * stamp popup is confirmed.
     */
    public Map<String, Object> mLoginResult;
    /**
     * Merchant name placed in the member line of the popup header built by showBillPopup.
     */
    public String mMerchantName2 = "";
    // 간편결제 관련 [E]

    public static boolean sIsTitlebarClose;
    /**
     * Value of the "type" argument. "PayProcess" selects the close-button title bar and the
     * pay-end exit; anything else selects the back-button history layout.
     */
    public String detailType;

    public TitleBar titleBar;
    public LinearLayout emailLayout;
    public EditText emailEdit;
    public CommonBtnBottom bottomButton;
    public LinearLayout accountNumLayout, phoneLayout, cardNumLayout, idLayout;
    public LinearLayout termLayout;
    public LinearLayout directSaleLayout, claimSaleLayout;
    public LinearLayout cancelHistoryLayout;
    public LinearLayout cancelTotalLayout;
    public LinearLayout discountLayout;
    public LinearLayout addStampLayout;
    public LinearLayout saveStampLayout;

    public LinearLayout payShopLayout;
    public LinearLayout goodsLayout;

    // 에스크로 [S]
    public LinearLayout escrowLayout;
    public TextView escrowBillText;
    // 에스크로 [E]

    public ImageView saleImage, goodsNameIcon, payShopIcon;
    public TextView originalPriceText, dcTitleText, dcPriceText;
    public TextView payTimeText, directSaleTitleText, directSaleText, claimSaleText;
    public TextView payMethodText, payCorpText, billingCardText, quotaTermText, okNumText, discountCompanyText;
    public TextView accountNumText, phoneText, idText, payShopText, goodsNameText, cardNumText;
    public TextView goodsPriceText, paySumText, cancelPaySumText, finalPaySumText, discountPriceText, tvEndPaySum;
    public TextView cancelTotalText, cancelHistoryText;
    /**
     * Method code from the arguments that decides which rows are shown and which initView runs:
     * "01" the card and term rows, "02" the account row, "03" the phone row, "04" the id row, "11"
     * the billing layout.
     */
    public String payMethodCode;
    /**
     * Trade number taken from "upayTrdNo" in the history map; the email button passes it to
     * EmailSend together with the method code and the typed address.
     */
    public String tradeNumber;

    // 간편결제관련 [S]
    public TextView completedDateText, billingCardDetailText;
    // 간편결제관련 [E]
    public ImageView billingMsgLine;

    /**
     * Builds the screen in a fixed order: bind the email form, bind rows and toggle them by
     * payMethodCode, configure the title bar, fill the data, then arm the entrance animation. Both
     * initView methods need the views bound above them, and the "11" branch binds several views
     * that only initView() uses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fm_use_history_detail, container, false);

        // Returning true consumes every touch that reaches the root, so taps on empty areas are
        // not passed on to views behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        this.bottomButton = (CommonBtnBottom)view.findViewById(R.id.common_btn_detail_bottom);
        this.emailLayout = (LinearLayout)view.findViewById(R.id.history_ll_emailLayout);
        this.emailEdit = (EditText)view.findViewById(R.id.history_et_email);
        // Last address that was sent successfully, saved under "KEY_EMAIL" by the completion
        // callback below; it prefills the field further down.
        String email = Prefs.getString(MainActivity.mContext, "KEY_EMAIL", "");
        // The click handler checks the typed address before anything is sent. The button's enabled
        // state is driven separately by the TextWatcher and by the prefill below.
        this.bottomButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_EMAIL, MainActivity.mContext.getResources().getString(R.string.email_send), false, new OneShotClickListener()
        {
            @Override
            public void onClicked(View v)
            {
                final String email = FMUseHistoryDetail.this.emailEdit.getText().toString();
                // An address that fails Utils.isEmail only shows a short toast; nothing is sent
                // and the saved address stays as it was.
                if (Utils.isEmail(email))
                {
                    // "input_method" is the value of Context.INPUT_METHOD_SERVICE. The keyboard is
                    // hidden before the send starts.
                    InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService("input_method");
                    imm.hideSoftInputFromWindow(FMUseHistoryDetail.this.emailEdit.getWindowToken(), 0);

                    // The task starts with an empty parameter array. The address is held in a
                    // final local, so the callbacks store exactly the text that was sent.
                    new EmailSend(FMUseHistoryDetail.this.tradeNumber, FMUseHistoryDetail.this.payMethodCode, email, new OnAsynTaskResult()
                    {
                        @Override
                        public void onTaskCompleted(Map<String, Object> result)
                        {
                            // Saved only on success, so a failed send leaves the previous address
                            // as the next prefill. onTaskFail does nothing, not even a toast.
                            Prefs.putString(MainActivity.mContext, "KEY_EMAIL", email);

                            Toast.makeText(MainActivity.mContext, Utils.getString(result, "resultMessage"), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onTaskFail(Map<String, Object> result) {}
                    }).execute(new String[0]);
                }
                else
                {
                    Toast.makeText(MainActivity.mContext, FMUseHistoryDetail.this.getString(R.string.contact_us_no_email), Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.emailEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Enables the button whenever the field holds at least one character and disables
                // it when the field is emptied; the address format is checked only on click.
                if (StringHelpers.getEditTextLength(FMUseHistoryDetail.this.emailEdit) > 0) {
                    FMUseHistoryDetail.this.bottomButton.setEnabled(true);
                } else {
                    FMUseHistoryDetail.this.bottomButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // The prefill runs after the watcher is attached, so setText triggers the watcher as well;
        // the explicit enable gives the same result either way.
        if (!Utils.isEmpty(email))
        {
            this.emailEdit.setText(email);
            this.bottomButton.setEnabled(true);
        }
        this.payTimeText = ((TextView)view.findViewById(R.id.history_tv_payTime));
        this.payMethodText = ((TextView)view.findViewById(R.id.history_tv_payMethod));
        this.payCorpText = ((TextView)view.findViewById(R.id.history_tv_payMethod_corp));
        this.cardNumText = ((TextView)view.findViewById(R.id.history_tv_CardNum));
        this.okNumText = ((TextView)view.findViewById(R.id.history_tv_okNum));
        this.accountNumLayout = ((LinearLayout)view.findViewById(R.id.history_ll_account_num));
        this.phoneLayout = ((LinearLayout)view.findViewById(R.id.history_ll_phone));
        this.cardNumLayout = ((LinearLayout)view.findViewById(R.id.history_ll_CardNum));
        this.idLayout = ((LinearLayout)view.findViewById(R.id.history_ll_id));
        this.claimSaleLayout = ((LinearLayout)view.findViewById(R.id.history_ll_claimSale));
        this.directSaleLayout = ((LinearLayout)view.findViewById(R.id.history_ll_directSale));
        this.saleImage = ((ImageView)view.findViewById(R.id.history_iv_sale));
        this.cancelPaySumText = ((TextView)view.findViewById(R.id.history_tv_cancelPaySum));
        this.finalPaySumText = ((TextView)view.findViewById(R.id.history_tv_finalPaySum));
        this.cancelHistoryLayout = ((LinearLayout)view.findViewById(R.id.history_ll_cancelHistory));
        this.termLayout = ((LinearLayout)view.findViewById(R.id.history_ll_term));
        this.quotaTermText = ((TextView)view.findViewById(R.id.history_tv_quota_term));
        this.cancelTotalText = ((TextView)view.findViewById(R.id.history_tv_cancelTotal));
        this.cancelHistoryText = ((TextView)view.findViewById(R.id.history_tv_cancelHistory));

        // For codes "01" to "04" exactly one identifier row is shown, and the term row appears
        // only for "01". Any other code except "11" leaves every row as inflated.
        if ("01".equals(this.payMethodCode))
        {
            this.cardNumLayout.setVisibility(View.VISIBLE);
            this.termLayout.setVisibility(View.VISIBLE);
            this.accountNumLayout.setVisibility(View.GONE);
            this.phoneLayout.setVisibility(View.GONE);
            this.idLayout.setVisibility(View.GONE);
        }
        else if ("02".equals(this.payMethodCode))
        {
            this.accountNumLayout.setVisibility(View.VISIBLE);
            this.termLayout.setVisibility(View.GONE);
            this.cardNumLayout.setVisibility(View.GONE);
            this.phoneLayout.setVisibility(View.GONE);
            this.idLayout.setVisibility(View.GONE);
        }
        else if ("03".equals(this.payMethodCode))
        {
            this.phoneLayout.setVisibility(View.VISIBLE);
            this.termLayout.setVisibility(View.GONE);
            this.accountNumLayout.setVisibility(View.GONE);
            this.cardNumLayout.setVisibility(View.GONE);
            this.idLayout.setVisibility(View.GONE);
        }
        else if ("04".equals(this.payMethodCode))
        {
            this.idLayout.setVisibility(View.VISIBLE);
            this.termLayout.setVisibility(View.GONE);
            this.accountNumLayout.setVisibility(View.GONE);
            this.phoneLayout.setVisibility(View.GONE);
            this.cardNumLayout.setVisibility(View.GONE);
        }
        else if ("11".equals(this.payMethodCode))
        {
            // Code "11" switches to the billing layout: the billing rows appear, and the email
            // form, bottom button, term, cancel history and sale rows are hidden. The
            // completed-date, billing-card, price and discount texts, cancelTotalLayout and
            // billingMsgLine are bound only here, and initView() reads them.
            this.cardNumLayout.setVisibility(View.VISIBLE);
            this.completedDateText = ((TextView)view.findViewById(R.id.history_tv_completed_date));
            this.billingCardText = ((TextView)view.findViewById(R.id.history_tv_billing_card));
            this.billingCardDetailText = ((TextView)view.findViewById(R.id.history_tv_billing_card_detail));
            this.tvEndPaySum = ((TextView)view.findViewById(R.id.history_tv_endpaysum));
            this.tvEndPaySum.setText(getString(R.string.end_pay_sum));

            this.payTimeText.setVisibility(View.VISIBLE);
            ((LinearLayout)view.findViewById(R.id.history_ll_billing_direct_sale)).setVisibility(View.VISIBLE);
            this.originalPriceText = ((TextView)view.findViewById(R.id.history_tv_bil_original_price));
            this.dcTitleText = ((TextView)view.findViewById(R.id.history_tv_bil_dc_title));
            this.dcPriceText = ((TextView)view.findViewById(R.id.history_tv_bil_dc_price));

            ((LinearLayout)view.findViewById(R.id.history_ll_billing_date)).setVisibility(View.VISIBLE);
            ((LinearLayout)view.findViewById(R.id.history_ll_billing_card)).setVisibility(View.VISIBLE);
            ((LinearLayout)view.findViewById(R.id.history_ll_billing_card_detail)).setVisibility(View.VISIBLE);
            ((LinearLayout)view.findViewById(R.id.ll_billing_txt)).setVisibility(View.VISIBLE);
            ((LinearLayout)view.findViewById(R.id.ll_billing_msg)).setVisibility(View.VISIBLE);
            ((LinearLayout)view.findViewById(R.id.ll_authorization_number)).setVisibility(View.GONE);
            ((LinearLayout)view.findViewById(R.id.ll_history_goodsPrice)).setVisibility(View.GONE);

            this.cancelTotalLayout = ((LinearLayout)view.findViewById(R.id.ll_history_cancelTotal));
            this.cancelTotalLayout.setVisibility(View.GONE);
            ((ImageView)view.findViewById(R.id.iv_id_under)).setVisibility(View.GONE);
            ((ImageView)view.findViewById(R.id.iv_term_under)).setVisibility(View.GONE);
            ((ImageView)view.findViewById(R.id.lv_history_cancelTotal_top_line)).setVisibility(View.GONE);
            this.billingMsgLine = ((ImageView)view.findViewById(R.id.lv_billing_msg_top_line));
            this.termLayout.setVisibility(View.GONE);
            this.emailLayout.setVisibility(View.GONE);
            this.bottomButton.setVisibility(View.GONE);

            this.accountNumLayout.setVisibility(View.GONE);
            this.phoneLayout.setVisibility(View.GONE);
            this.idLayout.setVisibility(View.GONE);
            this.directSaleLayout.setVisibility(View.GONE);
            this.claimSaleLayout.setVisibility(View.GONE);
            this.cancelHistoryLayout.setVisibility(View.GONE);
        }
        this.goodsNameText = ((TextView)view.findViewById(R.id.history_tv_goods_name));
        this.accountNumText = ((TextView)view.findViewById(R.id.history_tv_account_num));
        this.phoneText = ((TextView)view.findViewById(R.id.history_tv_phone));
        this.idText = ((TextView)view.findViewById(R.id.history_tv_id));
        this.payShopText = ((TextView)view.findViewById(R.id.history_tv_payShop));
        this.goodsPriceText = ((TextView)view.findViewById(R.id.history_tv_goodsPrice));
        this.directSaleTitleText = ((TextView)view.findViewById(R.id.history_tv_directSaleTitle));
        this.directSaleText = ((TextView)view.findViewById(R.id.history_tv_directSale));
        this.claimSaleText = ((TextView)view.findViewById(R.id.history_tv_claimSale));
        this.paySumText = ((TextView)view.findViewById(R.id.history_tv_paySum));
        this.titleBar = ((TitleBar)view.findViewById(R.id.titleBar));
        // Pay-process mode gets a close button that ends the payment flow; history mode gets a
        // back button that pops this fragment. In either mode, code "11" changes only the title
        // text.
        if (this.detailType.equals("PayProcess"))
        {
            this.titleBar.setStyle(0, MainActivity.mContext.getString(R.string.pay_end), 5);
            if ("11".equals(this.payMethodCode)) {
                this.titleBar.setTitleText(getString(R.string.billing_pay_end));
            }
            this.titleBar.setRightButtonListener(new OneShotClickListener()
            {
                @Override
                public void onClicked(View v)
                {
                    InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService("input_method");
                    imm.hideSoftInputFromWindow(FMUseHistoryDetail.this.emailEdit.getWindowToken(), 0);
                    // The flag is static, so it outlives this instance. Nothing in this class
                    // resets it, and the back-key path in viewStateBackKey does not set it.
                    FMUseHistoryDetail.sIsTitlebarClose = true;
                    PayEndAfterProcess.PayEndAfterProcessInit(MainActivity.mContext, FMUseHistoryDetail.this.mLoginResult);
                }
            });
        }
        else
        {
            String strTitle = MainActivity.mContext.getString(R.string.approve_breakdown_detail);
            if ("11".equals(this.payMethodCode)) {
                strTitle = MainActivity.mContext.getString(R.string.billing_approve_breakdown_detail);
            }
            this.titleBar.setStyle(2, strTitle, 0);

            this.titleBar.setStyle(2, strTitle, 0);

            this.titleBar.setLeftButtonListener(new OneShotClickListener()
            {
                @Override
                public void onClicked(View v)
                {
                    InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService("input_method");
                    imm.hideSoftInputFromWindow(FMUseHistoryDetail.this.emailEdit.getWindowToken(), 0);
                    FMUseHistoryDetail.this.popBackStackWithRetry();
                }
            });
        }
        // The discount, stamp, shop and goods rows are bound for both layouts. initView(Map)
        // toggles their visibility, and both initView methods attach the name popups to the shop
        // and goods rows.
        this.discountLayout = ((LinearLayout)view.findViewById(R.id.lldiscountprice));
        this.addStampLayout = ((LinearLayout)view.findViewById(R.id.llAddStamp));
        this.saveStampLayout = ((LinearLayout)view.findViewById(R.id.llSaveStamp));
        this.discountCompanyText = ((TextView)view.findViewById(R.id.txDiscountCompany));
        this.discountPriceText = ((TextView)view.findViewById(R.id.rxDiscountPrice));
        this.payShopLayout = ((LinearLayout)view.findViewById(R.id.llPayshop));
        this.goodsLayout = ((LinearLayout)view.findViewById(R.id.llGoods));
        this.goodsNameIcon = ((ImageView)view.findViewById(R.id.ivGoodsName));
        this.payShopIcon = ((ImageView)view.findViewById(R.id.ivpayShop));

        this.escrowLayout = ((LinearLayout)view.findViewById(R.id.lin_escrow_history_layout));
        this.escrowBillText = ((TextView)view.findViewById(R.id.tv_escrow_bill));
        // initView() reads only the mBil* fields and the billing-only views, so it must go with
        // code "11". Every other code is filled from the history map, and a null map leaves the
        // rows as inflated.
        if ("11".equals(this.payMethodCode)) {
            initView();
        } else {
            initView(this.mHistoryDetail);
        }
        // Deferred to the first layout pass so that view sizes exist when the animations start.
        // The listener removes itself at the end, so the sequence plays once per inflated view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                LinearLayout linbg = (LinearLayout)view.findViewById(R.id.historydetail_container);
                final RelativeLayout relBottom = (RelativeLayout)view.findViewById(R.id.historydetail_ll_inner02);
                // The bottom panel starts hidden and is revealed by expand() once the last slide
                // finishes.
                relBottom.setVisibility(View.GONE);
                LinearLayout linButton = (LinearLayout)view.findViewById(R.id.history_ll_emailLayout);

                // Timing in milliseconds: the title bar fades in from 500 to 1000, the content
                // container slides from 0 to 1000, the email row from 550 to 1250 and the bottom
                // button from 650 to 1350. The panel then expands for 300 ms. Fill-after keeps
                // each end state.
                Animation anima1 = new AlphaAnimation(0.0F, 1.0F);
                anima1.setStartOffset(500L);
                anima1.setDuration(500L);
                anima1.setFillAfter(true);

                // Type 2 is Animation.RELATIVE_TO_PARENT, so a Y start of 1.2 places the view 1.2
                // parent heights below its final spot, for example 1200 px lower inside a 1000 px
                // parent, and it slides up to 0.
                Animation anima2 = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 1.2F, 2, 0.0F);
                anima2.setInterpolator(new DecelerateInterpolator());
                anima2.setDuration(1000L);
                anima2.setFillAfter(true);

                Animation anima3 = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, -1.0F, 2, 0.0F);
                anima3.setInterpolator(new DecelerateInterpolator());
                anima3.setDuration(700L);
                anima3.setFillAfter(true);

                Animation anima4 = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 1.2F, 2, 0.0F);
                anima4.setStartOffset(350L);
                anima4.setInterpolator(new DecelerateInterpolator());
                anima4.setDuration(700L);
                anima4.setFillAfter(true);

                // Visibility is set in onAnimationStart, which ties it to the moment the delayed
                // fade actually begins.
                anima1.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        FMUseHistoryDetail.this.titleBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {}
                });
                Animation anima5 = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 1.2F, 2, 0.0F);
                anima5.setStartOffset(550L);
                anima5.setInterpolator(new DecelerateInterpolator());
                anima5.setDuration(700L);
                anima5.setFillAfter(true);

                Animation anima6 = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 1.2F, 2, 0.0F);
                anima6.setStartOffset(650L);
                anima6.setInterpolator(new DecelerateInterpolator());
                anima6.setDuration(700L);
                anima6.setFillAfter(true);

                FMUseHistoryDetail.this.titleBar.setAnimation(anima1);
                linbg.startAnimation(anima2);
                linButton.startAnimation(anima5);
                FMUseHistoryDetail.this.bottomButton.startAnimation(anima6);

                // The expand is chained to the bottom button's slide because that slide ends last
                // (at 1350 ms), so the panel opens only after every other animation has finished.
                anima6.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        FMUseHistoryDetail.expand(relBottom);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return view;
    }

    /**
     * Hides the keyboard whenever the fragment pauses. The null check covers a pause that happens
     * before onCreateView has bound the field.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (this.emailEdit != null)
        {
            InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService("input_method");
            imm.hideSoftInputFromWindow(this.emailEdit.getWindowToken(), 0);
        }
    }

    /**
     * Grows v from zero height to its measured height over 300 ms on a decelerating curve, and
     * meanwhile fades out the shadow view inside v between 100 and 300 ms. Precondition: v
     * contains a view with id historydetail_v_shadow, since an animation is started on it
     * directly.
     */
    public static void expand(final View v)
    {
        // Measures with -1 and -2, the raw values of MATCH_PARENT and WRAP_CONTENT, to get the
        // target height before the view is collapsed.
        v.measure(-1, -2);
        final int targetHeight = v.getMeasuredHeight();

        // Height is set to zero before the view becomes visible, so the first frame shows nothing
        // rather than the full panel.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);

        Animation a = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t)
            {
                // Each frame sets the height to targetHeight times progress; for example, a target
                // of 400 px at 0.5 gives 200. At exactly 1.0 it switches to -2 (WRAP_CONTENT), so
                // the panel can resize with its content afterwards.
                v.getLayoutParams().height = (interpolatedTime == 1.0F ? -2 : (int)(targetHeight * interpolatedTime));

                v.requestLayout();
            }

            // Reporting a bounds change makes the parent lay out again on each frame while the
            // height grows.
            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };
        final View shadow = v.findViewById(R.id.historydetail_v_shadow);

        // The shadow is shown when its fade begins at 100 ms and set GONE when the fade ends at
        // 300 ms, the same moment the height animation finishes.
        Animation aa = new AlphaAnimation(1.0F, 0.0F);
        aa.setStartOffset(100L);
        aa.setDuration(200L);
        aa.setFillAfter(true);
        aa.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                shadow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation)
            {
                shadow.setVisibility(View.GONE);
            }
        });
        shadow.startAnimation(aa);

        a.setInterpolator(new DecelerateInterpolator());
        a.setDuration(300L);
        v.startAnimation(a);
    }

    /**
     * Cuts text longer than 10 characters to its first 10 plus "...": "ABCDEFGHIJKL" becomes
     * "ABCDEFGHIJ...", while a string of 10 or fewer characters is returned unchanged.
     */
    private String formatString(String str)
    {
        if (str.length() > 10) {
            str = str.substring(0, 10) + "...";
        }
        return str;
    }

    /**
     * Fills the non-billing layout from a history map. The cancel and stamp rows are appended with
     * addView, so this must run once per inflated view, otherwise the rows repeat.
     */
    public void initView(Map<String, Object> mapData)
    {
        // With a null map every row keeps its inflated state and no listeners are attached.
        if (mapData == null) {
            return;
        }
        String strUpayTrdNo = Utils.getString(mapData, "upayTrdNo");
        String storeName = Utils.getString(mapData, "storeName");
        String prodName = Utils.getString(mapData, "prodName");
        int prodPrice = Utils.getInteger(mapData, "prodPrice");
        int payPrice = Utils.getInteger(mapData, "payPrice");
        int cancelAccrueAmount = Utils.getInteger(mapData, "cancelAccrueAmount");
        int recentAmount = Utils.getInteger(mapData, "recentAmount");
        String payDate = Utils.getString(mapData, "payDate");
        String accountName = Utils.getString(mapData, "accountName");
        String paymentCorpName = Utils.getString(mapData, "paymentCorpName");
        String payAccount = Utils.getString(mapData, "payAccount");
        String cardQuota = Utils.getString(mapData, "cardQuota");
        String cardQuotaType = Utils.getString(mapData, "cardQuotaType");
        String imDcPrice = Utils.getString(mapData, "imDcPrice");
        String imDcTitle = Utils.getString(mapData, "imDcTitle");
        String cardSelAfdc = Utils.getString(mapData, "cardSelAfdc");
        String cardSelAfdcType = Utils.getString(mapData, "cardSelAfdcType");
        String consentNo = Utils.getString(mapData, "consentNo");
        String pointStatus = Utils.getString(mapData, "pointStatus");
        String usedPoint = Utils.getString(mapData, "usedPoint");
        String canceledPoint = Utils.getString(mapData, "canceledPoint");
        String addedPoint = Utils.getString(mapData, "addedPoint");
        // Unchecked cast: the entry must be an ArrayList of maps or be absent, and another type
        // throws ClassCastException here. A missing key gives null, which hides the cancel section
        // further down.
        ArrayList<Map<String, Object>> cancelList = (ArrayList)mapData.get("cancelList");

        this.payTimeText.setText(Utils.makeDate(payDate));
        this.payMethodText.setText(accountName);
        this.payCorpText.setText(paymentCorpName);
        this.okNumText.setText(consentNo);

        // The label shows at most 10 characters plus "...". Names of 10 or more characters also
        // get an icon, and tapping the row opens a popup showing mBilProdName, which onCreate
        // filled from a "prodName" value.
        this.goodsNameText.setText(formatString(prodName));
        if (prodName.length() >= 10)
        {
            this.goodsNameIcon.setVisibility(View.VISIBLE);
            this.goodsLayout.setOnClickListener(new OneShotClickListener()
            {
                @Override
                public void onClicked(View v)
                {
                    PopData pd = new PopData(-1, FMUseHistoryDetail.this.getString(R.string.stamp_goods_name_popup_title), FMUseHistoryDetail.this.mBilProdName, null, null, null, false);

                    PopupDialog pop = new PopupDialog(PopupDialog.DialogType.STAMP_TEXT_INFO, pd);
                    pop.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                }
            });
        }
        // Same rule for the store name. Its popup shows mBilMerchantName, set in onCreate from
        // "merchantName" in the arguments or "storeName" in the map.
        if (storeName.length() >= 10)
        {
            this.payShopIcon.setVisibility(View.VISIBLE);
            this.payShopLayout.setOnClickListener(new OneShotClickListener()
            {
                @Override
                public void onClicked(View v)
                {
                    PopData pd = new PopData(-1, FMUseHistoryDetail.this.getString(R.string.stamp_goods_name_popup_title), FMUseHistoryDetail.this.mBilMerchantName, null, null, null, false);

                    PopupDialog pop = new PopupDialog(PopupDialog.DialogType.STAMP_TEXT_INFO, pd);
                    pop.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                }
            });
        }
        // Only code "01" fills the installment term. Codes "02" to "04" copy payAccount into their
        // own row, and any other code leaves these texts as inflated.
        if (this.payMethodCode.equals("01")) {
            try
            {
                String str = "";
                // Quota type "1" appends the nointinf string in brackets; any other or empty type
                // adds nothing.
                if (!(Utils.isEmpty(cardQuotaType)) && (cardQuotaType.equals("1"))) {
                    str = "(" + getString(R.string.nointinf) + ")";
                }
                // Parsing normalizes the count, so "03" becomes "3" and "00" becomes "0", which
                // shows the lump-sum text. A value that does not parse throws into the catch,
                // which also skips the card-number line below. With "03" and type "1", the month
                // text gets "3" followed by the bracketed note.
                cardQuota = String.valueOf(Integer.valueOf(cardQuota).intValue());
                if (cardQuota.equals("0")) {
                    this.quotaTermText.setText(getString(R.string.lump_sum));
                } else {
                    this.quotaTermText.setText(String.format(getString(R.string.final_pay_sum_month), new Object[] { cardQuota }) + str);
                }
                this.cardNumText.setText(payAccount);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } else if (this.payMethodCode.equals("02")) {
            this.accountNumText.setText(payAccount);
        } else if (this.payMethodCode.equals("03")) {
            this.phoneText.setText(payAccount);
        } else if (this.payMethodCode.equals("04")) {
            this.idText.setText(payAccount);
        }
        // When both discount sources are empty, the sale image and both sale rows are hidden.
        // Otherwise each row is hidden when its own value is empty or not above zero; for example,
        // imDcPrice "0" with cardSelAfdc "500" keeps only the claim-sale row.
        if ((Utils.isEmpty(imDcPrice)) && (Utils.isEmpty(cardSelAfdc)))
        {
            this.saleImage.setVisibility(View.GONE);
            this.claimSaleLayout.setVisibility(View.GONE);
            this.directSaleLayout.setVisibility(View.GONE);
        }
        else
        {
            if ((Utils.isEmpty(cardSelAfdc)) || (Integer.valueOf(cardSelAfdc).intValue() <= 0)) {
                this.claimSaleLayout.setVisibility(View.GONE);
            }
            if ((Utils.isEmpty(imDcPrice)) || (Integer.valueOf(imDcPrice).intValue() <= 0)) {
                this.directSaleLayout.setVisibility(View.GONE);
            }
            this.saleImage.setVisibility(View.GONE);
        }
        // Type "1" treats cardSelAfdc as an amount, money-formatted with the won unit. Type "2"
        // keeps the raw number with the percent unit. Any other type shows the raw value with no
        // unit.
        String className = "";
        if (!(Utils.isEmpty(cardSelAfdcType)))
        {
            if (cardSelAfdcType.equals("1"))
            {
                cardSelAfdc = Utils.makeMoneyType("" + cardSelAfdc);
                className = MainActivity.mContext.getString(R.string.won);
            }
            if (cardSelAfdcType.equals("2")) {
                className = MainActivity.mContext.getString(R.string.percent);
            }
        }
        // The direct discount always uses the won unit, whatever cardSelAfdcType is.
        imDcPrice = Utils.makeMoneyType("" + imDcPrice);
        String className2 = MainActivity.mContext.getString(R.string.won);

        this.directSaleTitleText.setText(imDcTitle);
        this.directSaleText.setText(imDcPrice + className2);

        this.claimSaleText.setText(cardSelAfdc + className);
        this.payShopText.setText(storeName);

        this.goodsPriceText.setText(String.format(getString(R.string.won_pay), new Object[] { Utils.makeMoneyType("" + prodPrice) }));
        this.paySumText.setText(String.format(getString(R.string.won_pay), new Object[] { Utils.makeMoneyType("" + payPrice) }));
        this.cancelPaySumText.setText(String.format(getString(R.string.won_pay), new Object[] { Utils.makeMoneyType("" + cancelAccrueAmount) }));
        // Status "6" uses the alternate cancel-total and cancel-history labels; every other status
        // uses the standard ones.
        if ("6".equals(this.mBilPaymentStatus)) {
            this.cancelTotalText.setText(getString(R.string.final_pay_cancel_i_sum));
            this.cancelHistoryText.setText(getString(R.string.cancel_i_history));
        } else {
            this.cancelTotalText.setText(getString(R.string.final_pay_cancel_sum));
            this.cancelHistoryText.setText(getString(R.string.cancel_history));
        }
        // Remaining amount after cancellations. It is set without the won_pay format that the
        // other three sums use.
        this.finalPaySumText.setText(Utils.makeMoneyType("" + recentAmount));

        // A null or empty list hides the section and null entries are skipped. Every other entry
        // adds one cancel_item row with its formatted date and its amount in the won_pay format.
        if ((cancelList != null) && (cancelList.size() > 0))
        {
            this.cancelHistoryLayout.setVisibility(View.VISIBLE);

            LayoutInflater inflater = LayoutInflater.from(MainActivity.mContext);
            TextView textView = null;
            for (Map<String, Object> map : cancelList)
            {
                if (map == null) {
                    continue;
                }
                String cancelDate = Utils.getString(map, "cancelDate");
                int cancelAmount = Utils.getInteger(map, "cancelAmount");

                View view1 = inflater.inflate(R.layout.cancel_item, null);

                textView = (TextView)view1.findViewById(R.id.cancel_tv_date);
                textView.setText(Utils.makeDate(cancelDate));
                textView = (TextView)view1.findViewById(R.id.cancel_tv_pay);
                textView.setText(String.format(getString(R.string.won_pay), new Object[] { Utils.makeMoneyType("" + cancelAmount) }));

                this.cancelHistoryLayout.addView(view1);
            }
        }
        else
        {
            this.cancelHistoryLayout.setVisibility(View.GONE);
        }
        // Only "Y", in any letter case, shows the escrow row. Its underlined text opens a notice
        // popup whose confirm button cancels the dialog.
        String strEscroUseYn = Utils.getString(mapData, "escroUseYn");
        if ((!Utils.isEmpty(strEscroUseYn)) && ("Y".equalsIgnoreCase(strEscroUseYn)))
        {
            this.escrowLayout.setVisibility(View.VISIBLE);

            String escorwTxt = MainActivity.mContext.getString(R.string.escrow_bill_content2);
            SpannableString ssMessageContent = new SpannableString(escorwTxt);
            // The underline covers the whole string, from 0 to its length.
            ssMessageContent.setSpan(new UnderlineSpan(), 0, ssMessageContent.length(), 0);
            this.escrowBillText.setText(ssMessageContent);

            this.escrowBillText.setOnClickListener(new OneShotClickListener()
            {
                @Override
                public void onClicked(View v)
                {
                    PopData pd = new PopData(-1, "", MainActivity.mContext.getString(R.string.escrow_noti_popup_content), MainActivity.mContext.getString(R.string.confirmation), null, null, false);

                    PopupDialog popup = new PopupDialog(PopupDialog.DialogType.NORMAL, pd);
                    popup.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                    {
                        @Override
                        public void Negative(DialogInterface v, int which) {}

                        @Override
                        public void Positive(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    });
                    popup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                }
            });
        }
        else
        {
            this.escrowLayout.setVisibility(View.GONE);
        }
        // An empty dcType or "0" leaves discountLayout as inflated. "1" shows the direct-discount
        // title and price; any other value shows the coupon name and amount. For example, dcType
        // "2" with couponName "Spring" and couponAmount "500" gives "(Spring)" and "-" followed by
        // the formatted 500 and the won unit.
        String dcType = Utils.getString(mapData, "dcType");
        if ((!Utils.isEmpty(dcType)) && (!dcType.equals("0")))
        {
            this.discountLayout.setVisibility(View.VISIBLE);
            if (dcType.equals("1"))
            {
                this.discountCompanyText.setText(StringHelpers.newBuilderFrom("(").append(Utils.getString(mapData, "imDcTitle")).append(")").toString());
                this.discountPriceText.setText(StringHelpers.newBuilderFrom("-").append(Utils.makeMoneyType(Utils.getString(mapData, "imDcPrice"))).append(MainActivity.mContext.getString(R.string.won)).toString());
            }
            else
            {
                this.discountCompanyText.setText(StringHelpers.newBuilderFrom("(").append(Utils.getString(mapData, "couponName")).append(")").toString());
                this.discountPriceText.setText(StringHelpers.newBuilderFrom("-").append(Utils.makeMoneyType(Utils.getString(mapData, "couponAmount"))).append(MainActivity.mContext.getString(R.string.won)).toString());
            }
        }
        // addStampLayout is made visible while the stamp rows go into saveStampLayout. Null
        // entries are skipped, and saveType "02" puts the cancel suffix after the count instead of
        // the saving suffix.
        final ArrayList<Map<String, Object>> stampList = (ArrayList)mapData.get("stampList");
        if ((stampList != null) && (stampList.size() > 0))
        {
            this.addStampLayout.setVisibility(View.VISIBLE);

            LayoutInflater inflater = LayoutInflater.from(MainActivity.mContext);
            for (Map<String, Object> map : stampList)
            {
                if (map == null) {
                    continue;
                }
                String stampName = Utils.getString(map, "stampName");
                int saveCount = Utils.getInteger(map, "saveCount");
                String saveType = Utils.getString(map, "saveType");

                View view1 = inflater.inflate(R.layout.history_stamp_item, null);

                ((TextView)view1.findViewById(R.id.tvStampName)).setText(stampName);
                if (saveType.equals("02")) {
                    ((TextView)view1.findViewById(R.id.tvStampCount)).setText("" + saveCount + MainActivity.mContext.getString(R.string.stamp_detail_saving_cancel));
                } else {
                    ((TextView)view1.findViewById(R.id.tvStampCount)).setText("" + saveCount + MainActivity.mContext.getString(R.string.stamp_detail_saving));
                }
                this.saveStampLayout.addView(view1);
            }
        }
    }

    /**
     * Fills the billing layout for code "11" from the mBil* fields set in onCreate. It relies on
     * the views bound only in that branch of onCreateView, and both name fields must be non-null.
     */
    public void initView()
    {
        this.payShopText.setText(formatString(this.mBilMerchantName));
        this.goodsNameText.setText(formatString(this.mBilProdName));
        if (this.mBilProdName.length() >= 10)
        {
            this.goodsNameIcon.setVisibility(View.VISIBLE);
            this.goodsLayout.setOnClickListener(new OneShotClickListener()
            {
                @Override
                public void onClicked(View v)
                {
                    PopData pd = new PopData(-1, FMUseHistoryDetail.this.getString(R.string.stamp_goods_name_popup_title), FMUseHistoryDetail.this.mBilProdName, null, null, null, false);

                    PopupDialog pop = new PopupDialog(PopupDialog.DialogType.STAMP_TEXT_INFO, pd);
                    pop.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                }
            });
        }
        if (this.mBilMerchantName.length() >= 10)
        {
            this.payShopIcon.setVisibility(View.VISIBLE);
            this.payShopLayout.setOnClickListener(new OneShotClickListener()
            {
                @Override
                public void onClicked(View v)
                {
                    PopData pd = new PopData(-1, FMUseHistoryDetail.this.getString(R.string.stamp_goods_name_popup_title), FMUseHistoryDetail.this.mBilMerchantName, null, null, null, false);

                    PopupDialog pop = new PopupDialog(PopupDialog.DialogType.STAMP_TEXT_INFO, pd);
                    pop.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                }
            });
        }
        // The discount label defaults to the sale_pay string and the value to "0" plus the won
        // unit; both change only when a discount title exists.
        String strImDcPrice = MainActivity.mContext.getString(R.string.sale_pay);

        String dcValue = StringHelpers.newBuilderFrom("0").append(MainActivity.mContext.getString(R.string.won)).toString();
        if (StringUtil.isExistString(this.mBilImDcTitle))
        {
            strImDcPrice = this.mBilImDcTitle;
            // A zero price keeps the "0" value even when a title exists. Type "1" adds the count
            // text; type "2" adds the rate with "%" and the count. For example, price 1000, type
            // "2", rate 10 and count 3 give "-", the formatted 1000, the won unit, and the percent
            // text filled with "10%" and 3. Any other type keeps "0".
            if (this.mBilImDcPrice != 0) {
                if ("1".equals(this.mBilCardSelAfdcType))
                {
                    dcValue = StringHelpers.newBuilderFrom("-").append(Utils.makeMoneyType("" + this.mBilImDcPrice)).append(MainActivity.mContext.getString(R.string.won)).append(String.format(MainActivity.mContext.getString(R.string.billing_sale_count), new Object[] { Integer.valueOf(this.mBilImDcCount) })).toString();
                }
                else if ("2".equals(this.mBilCardSelAfdcType))
                {
                    dcValue = StringHelpers.newBuilderFrom("-").append(Utils.makeMoneyType("" + this.mBilImDcPrice)).append(MainActivity.mContext.getString(R.string.won)).append(String.format(MainActivity.mContext.getString(R.string.billing_sale_count_persent), new Object[] { StringHelpers.appendIntAndString(new StringBuilder(), this.mBilImDcRate, "%"), Integer.valueOf(this.mBilImDcCount) })).toString();
                }
            }
        }
        this.originalPriceText.setText(Utils.makeMoneyType("" + this.mBilPayAmount) + MainActivity.mContext.getString(R.string.won));
        // Same 10-character cut as formatString, applied to the discount label.
        if (strImDcPrice.length() > 10) {
            strImDcPrice = strImDcPrice.substring(0, 10) + "...";
        }
        this.dcTitleText.setText(strImDcPrice);
        this.dcPriceText.setText(dcValue);

        this.payMethodText.setText(this.mBilAccountName);
        this.payCorpText.setText(this.mBilPaymentCorpName);

        this.cardNumText.setText(this.mBilBillingMaskCardNo);
        // History entries show the stored remaining amount. A payment that has just finished
        // computes payAmount minus the discount instead, for example "10000" and 1000 give 9000
        // before money formatting, so payAmount must parse as an integer here.
        if (this.m_bBilUseHistroy) {
            this.finalPaySumText.setText(Utils.makeMoneyType(StringHelpers.newBuilderFrom("").append(this.mBileFilanProce).toString()));
        } else {
            this.finalPaySumText.setText("" + Utils.makeMoneyType(Integer.parseInt(this.mBilPayAmount) - this.mBilImDcPrice));
        }
        this.completedDateText.setText(this.mBilBillingReqDate);
        this.payTimeText.setText(this.mBilBillingReqDate);
        this.billingCardText.setText(this.mBilAccountName);
        this.billingCardDetailText.setText(StringHelpers.newBuilderFrom("(").append(this.mBilPaymentCorpName).append(")").toString());
        // The cancel total and its separator line appear only for history entries. They use the
        // stored cancelled sum and the same status-"6" label rule as initView(Map).
        if (this.m_bBilUseHistroy)
        {
            this.billingMsgLine.setVisibility(View.VISIBLE);
            this.cancelTotalLayout.setVisibility(View.VISIBLE);
            this.cancelPaySumText.setText(String.format(getString(R.string.won_pay), new Object[] { Utils.makeMoneyType(StringHelpers.newBuilderFrom("").append(this.mBilCanelPrice).toString()) }));
            if ("6".equals(this.mBilPaymentStatus)) {
                this.cancelTotalText.setText(getString(R.string.final_pay_cancel_i_sum));
                this.cancelHistoryText.setText(getString(R.string.cancel_i_history));
            } else {
                this.cancelTotalText.setText(getString(R.string.final_pay_cancel_sum));
                this.cancelHistoryText.setText(getString(R.string.cancel_history));
            }
        }
        else
        {
            this.cancelTotalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads mHistoryDetail from the bundle's "historyDetail", or from ApplicationBase when the
     * bundle has none, and clears that holder. Only status "1" then builds and shows the
     * payment-complete popup; any other status stops after the reload.
     */
    public void showBillPopup(Bundle saveInstanceState)
    {
        SerializeMapData serialHistoryDetailMap = (SerializeMapData)saveInstanceState.getSerializable("historyDetail");
        SerializeMapData serialPoint = (serialHistoryDetailMap == null) ? ApplicationBase.getInstanceHistoryDetail() : serialHistoryDetailMap;

        this.mHistoryDetail = serialPoint.map;
        ApplicationBase.historyDetailData = null;
        // The header holds three lines: the payment_ended string in brackets, the member line with
        // mMerchantName2, and the fixed pay price with the won unit.
        if (this.mBilPaymentStatus.equals("1"))
        {
            StringBuilder sb = StringHelpers.newBuilderFrom(StringHelpers.newBuilderFrom("[").append(MainActivity.mContext.getString(R.string.payment_ended)).append("]\n").toString());

            String strMember = MainActivity.mContext.getString(R.string.stamp_popup_member_name, new Object[] { this.mMerchantName2 });

            sb = StringHelpers.newBuilderFrom(sb.append(strMember).append("\n").toString());
            sb = sb.append(MainActivity.mContext.getString(R.string.stamp_popup_fixed_payprice, new Object[] { Utils.makeMoneyType(Utils.getString(this.mHistoryDetail, "payPrice")) + getString(R.string.won) }));

            String tmp;

            // Stamps come from the bundle's "approveStampList", otherwise from ApplicationBase.
            // Each map is copied into a new HashMap, so changes to resultStampList do not touch
            // the source lists.
            SerializeListData serialCancelHistoryList = (SerializeListData)saveInstanceState.getSerializable("approveStampList");

            ArrayList<Map<String, Object>> resultStampList = new ArrayList();
            if (serialCancelHistoryList != null)
            {
                if (serialCancelHistoryList.list != null) {
                    for (int i = 0; i < serialCancelHistoryList.list.size(); i++)
                    {
                        Map<String, Object> map = new HashMap();
                        map.putAll((Map)serialCancelHistoryList.list.get(i));
                        resultStampList.add(map);
                    }
                }
            }
            else
            {
                SerializeListData resultData = ApplicationBase.getInstanceResultStampListData();
                if ((resultData != null) && (resultData.list != null)) {
                    for (int i = 0; i < resultData.list.size(); i++)
                    {
                        Map<String, Object> map = new HashMap();
                        map.putAll((Map)resultData.list.get(i));
                        resultStampList.add(map);
                    }
                }
            }
            // Cleared on both paths, including when the bundle supplied the list.
            ApplicationBase.resultStampListData = null;

            PopData pd;
            if (resultStampList.size() > 0)
            {
                String saveStampList = "";
                for (Map<String, Object> map : resultStampList)
                {
                    tmp = Utils.getString(map, "stampName");

                    String str3 = "";
                    if (!(Utils.getString(map, "couponName").equals(""))) {
                        str3 = MainActivity.mContext.getString(R.string.stamp_get_item_complate);
                    }
                    int saveCount = Utils.getInteger(map, "saveCount");
                    // "N" adds one line: name, count, the saving text and, when couponName is
                    // non-empty, the stamp_get_item_complate text. Any other value writes that
                    // line only when the count is above zero, then adds a line of the name and the
                    // over-limit text. For example, name "A", count 2 and flag "Y" give "A 2" plus
                    // the saving text, then "A " plus the over-limit text.
                    if (Utils.getString(map, "dayLimitExceed").equals("N")) {
                        saveStampList = saveStampList + tmp + " " + saveCount + MainActivity.mContext.getString(R.string.stamp_detail_saving) + str3;
                    } else {
                        if (saveCount > 0) {
                            saveStampList = "" + saveStampList + tmp + " " + saveCount + MainActivity.mContext.getString(R.string.stamp_detail_saving) + str3 + "\n";
                        }
                        saveStampList = StringHelpers.newBuilderConcatThree(saveStampList, tmp, " ").append(MainActivity.mContext.getString(R.string.stamp_detail_over_saving)).toString();
                    }
                    // Each stamp's lines end with a newline, so stamps never run together.
                    saveStampList = saveStampList + "\n";
                }
                // With stamps, the body is the stamp lines followed by the bundle's
                // "getStampAlertMsg" text, and the popup uses the stamp push animation. Without
                // stamps, only the header and a close button are shown.
                pd = new PopData(R.anim.animation_stamp_push_popup, sb.toString(), new StringBuilder().append(saveStampList).append(saveInstanceState.getString("getStampAlertMsg")).toString(), this.mBilPaymentStatus, MainActivity.mContext.getString(R.string.stamp_have_save_stamp_popup), MainActivity.mContext.getString(R.string.close), null, false);
            }
            else
            {
                pd = new PopData(-1, sb.toString(), null, this.mBilPaymentStatus, null, getString(R.string.close), null, false);
            }
            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.STAMP_BIL_INFO, pd);

            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
            {
                @Override
                public void Negative(DialogInterface v, int which) {}

                @Override
                public void Positive(DialogInterface dialog, int which)
                {
                    // The positive button resets tab1's pager to page 0 when that fragment exists.
                    // It then runs the stamp pay-end step with the login result, removes the
                    // "payment_process" and "history_detail" views, clears the slide menu's
                    // fragments and dismisses the popup.
                    FMTab1 f = (FMTab1)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                    if (f != null) {
                        f.setPagerState(0);
                    }
                    PayEndAfterProcess.PayEndAfterProcessInitStamp(MainActivity.mContext, FMUseHistoryDetail.this.mLoginResult);

                    BaseFragment.RemoveViewTag(FMUseHistoryDetail.this.getActivity(), "payment_process");
                    BaseFragment.RemoveViewTag(FMUseHistoryDetail.this.getActivity(), "history_detail");

                    SlideMenu.removeAllFragment();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Reads the arguments into fields; every field stays at its default when there are no
     * arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.detailType = bundle.getString("type");

            // The history map comes from the "historyDetail" argument, then from ApplicationBase's
            // holder, then from an empty map. The holder is cleared afterwards, so this handoff
            // works only once.
            SerializeMapData serialMap = (SerializeMapData)bundle.getSerializable("historyDetail");

            if (serialMap != null) {
                this.mHistoryDetail = serialMap.map;
            } else if (ApplicationBase.historyDetailData == null) {
                this.mHistoryDetail = new HashMap();
            } else {
                this.mHistoryDetail = ApplicationBase.getInstanceHistoryDetail().map;
            }
            ApplicationBase.historyDetailData = null;

            this.tradeNumber = Utils.getString(this.mHistoryDetail, "upayTrdNo");

            this.payMethodCode = bundle.getString("payMethodCode");

            SerializeMapData serialLoginResultData = (SerializeMapData)bundle.getSerializable("loginResult");

            // The login result follows the same order, argument first and then holder, and its
            // holder is cleared as well.
            SerializeMapData loginResultData = serialLoginResultData == null ? ApplicationBase.getInstanceLoginResult() : serialLoginResultData;

            this.mLoginResult = loginResultData.map;
            ApplicationBase.loginResultData = null;

            this.mMerchantName2 = bundle.getString("merchantName2");
            this.mPaymentStatus = bundle.getString("paymentStatus");

            this.mBilAccountName = bundle.getString("accountName");
            // The status is read from the history map, not from the "paymentStatus" argument kept
            // in mPaymentStatus.
            this.mBilPaymentStatus = Utils.getString(this.mHistoryDetail, "paymentStatus");

            // An "accountName" argument marks a payment that has just finished: amounts and names
            // come from the arguments and m_bBilUseHistroy becomes false. Without it, the fields
            // come from the history map under other keys (payDate, prodPrice, storeName) and
            // m_bBilUseHistroy becomes true.
            if (this.mBilAccountName != null)
            {
                this.mBilBillingReqDate = bundle.getString("billingReqDate");
                this.mBilPayAmount = bundle.getString("payAmount");
                this.mBilPaymentCorpName = bundle.getString("paymentCorpName");
                this.mBilBillingMaskCardNo = bundle.getString("billingMaskCardNo");
                this.mBilMerchantName = bundle.getString("merchantName");
                this.mBilProdName = bundle.getString("prodName");

                // For codes other than "11" the popup is raised here. This happens before the
                // discount fields below are read, but after mBilPaymentStatus and mMerchantName2,
                // which the popup uses, are set.
                if (!("11".equals(this.payMethodCode))) {
                    showBillPopup(bundle);
                }
                this.mBilImDcSeq = bundle.getInt("imDcSeq");
                this.mBilImDcTitle = bundle.getString("imDcTitle");
                this.mBilImDcPrice = bundle.getInt("imDcPrice");
                this.mBilCardSelAfdcType = bundle.getString("cardSelAfdcType");
                this.mBilImDcCount = bundle.getInt("imDcCount");
                this.mBilImDcRate = bundle.getInt("imDcRate");
                this.m_bBilUseHistroy = false;
            }
            else
            {
                this.mBilAccountName = Utils.getString(this.mHistoryDetail, "accountName");
                this.mBilBillingReqDate = Utils.getString(this.mHistoryDetail, "payDate");
                this.mBilPayAmount = Utils.getString(this.mHistoryDetail, "prodPrice");
                this.mBilPaymentCorpName = Utils.getString(this.mHistoryDetail, "paymentCorpName");
                this.mBilBillingMaskCardNo = Utils.getString(this.mHistoryDetail, "billingMaskCardNo");
                this.mBilMerchantName = Utils.getString(this.mHistoryDetail, "storeName");
                this.mBilProdName = Utils.getString(this.mHistoryDetail, "prodName");

                this.mBileFilanProce = Utils.getInteger(this.mHistoryDetail, "recentAmount");
                this.mBilCanelPrice = Utils.getInteger(this.mHistoryDetail, "cancelAccrueAmount");
                this.mBilImDcSeq = Utils.getInteger(this.mHistoryDetail, "imDcSeq");

                this.mBilImDcTitle = Utils.getString(this.mHistoryDetail, "imDcTitle");
                this.mBilImDcPrice = Utils.getInteger(this.mHistoryDetail, "imDcPrice");
                this.mBilCardSelAfdcType = Utils.getString(this.mHistoryDetail, "cardSelAfdcType");
                this.mBilImDcCount = Utils.getInteger(this.mHistoryDetail, "imDcCount");
                this.mBilImDcRate = Utils.getInteger(this.mHistoryDetail, "imDcRate");
                this.m_bBilUseHistroy = true;
            }
        }
    }

    /**
     * Delegates to the base class with no extra work.
     */
    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState)
    {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    /**
     * Handles the back key with the same two exits as the title bar buttons, hiding the keyboard
     * first. Unlike the close button, it leaves sIsTitlebarClose unchanged.
     */
    public void viewStateBackKey()
    {
        if (this.detailType.equals("PayProcess"))
        {
            InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService("input_method");
            imm.hideSoftInputFromWindow(this.emailEdit.getWindowToken(), 0);
            PayEndAfterProcess.PayEndAfterProcessInit(MainActivity.mContext, this.mLoginResult);
        }
        else
        {
            InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService("input_method");
            imm.hideSoftInputFromWindow(this.emailEdit.getWindowToken(), 0);
            popBackStackWithRetry();
        }
    }

    /**
     * Consumes every touch passed to this listener by returning true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }
}
