/*
 * Lets the user pick a payment method filter for the usage history and hands the choice back to
 * the FMUseHistory fragment tagged "use_history". onCreateView wires five fixed category tabs.
 * When a member number is stored, it also fetches the member's pay methods with GetPayMethod.
 * divideList splits that result by pay method code, and CompanySet builds company cells two per
 * row in each category layout. Tabs and cells share itemClickListener, which tells them apart by
 * view id and tag, passes code, company code and name to FMUseHistory, then closes this screen.
 */
package com.priralio.fragmentview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.AsyncProcess.GetPayMethod;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.ScaleImageView;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.Map;

public class FMUseHistoryPayMethodSelect extends BaseFragment {
    /**
     * These values are used as view ids. Each generated company cell gets the id of its category,
     * so the click handler knows which list its index belongs to, and every category tab gets
     * ID_NONE.
     */
    public static final int ID_NONE = -1;
    public static final int ID_CARD = 0;
    public static final int ID_BANK = 1;
    public static final int ID_PHONE = 2;
    public static final int ID_BILLING = 3;

    /**
     * Code the screen was opened with, used only to highlight the matching tab; it is null when
     * the argument is absent.
     */
    public String payMethodCode;
    public LinearLayout cardLayout;
    public LinearLayout bankLayout;
    public LinearLayout phoneLayout;
    public LinearLayout billingLayout;
    /**
     * Per-category items rebuilt by divideList; the Integer tag of a cell is an index into the
     * list of its own category.
     */
    public ArrayList<Map<String, Object>> arrayCardList;
    public ArrayList<Map<String, Object>> arrayBankList;
    public ArrayList<Map<String, Object>> arrayPhoneList;
    public ArrayList<Map<String, Object>> arrayBillingList;

    public View.OnClickListener itemClickListener = new OneShotClickListener() {
        @Override
        public void onClicked(View v) {
            Map<String, Object> dataMap = null;
            String payMethodCode = "",paymentCorpCode = "", paymentCorpName = "";

            // Tabs carry id ID_NONE and match no case, which leaves dataMap null.
            switch (v.getId()) {
                case ID_CARD :
                    // The Integer tag set by CompanySet picks the item; for example, the right
                    // cell of the second card row has tag 3 and selects arrayCardList index 3.
                    dataMap = arrayCardList.get((Integer) v.getTag());
                    break;
                case ID_BANK :
                    dataMap = arrayBankList.get((Integer) v.getTag());
                    break;
                case ID_PHONE :
                    dataMap = arrayPhoneList.get((Integer) v.getTag());
                    break;
                case ID_BILLING :
                    dataMap = arrayBillingList.get((Integer) v.getTag());
                    break;
            }

            if (dataMap != null) {
                payMethodCode = Utils.getString(dataMap, "payMethodCode");
                paymentCorpCode = Utils.getString(dataMap, "paymentCorpCode");
                // For code "03" the fixed mobile retail payment label replaces the item's own
                // company name.
                if (payMethodCode.equals("03")) {
                    paymentCorpName = MainActivity.mContext.getString(R.string.mobile_phone_retail_payment);
                } else {
                    paymentCorpName = Utils.getString(dataMap, "paymentCorpName");
                }
            } else {
                // category tabs carry the pay method code as their tag
                payMethodCode = (String)v.getTag();
                // The tab's visible text becomes the name while paymentCorpCode stays empty; the
                // "all" tab sends an empty pay method code.
                paymentCorpName = ((TextView)v).getText().toString();
            }

            // If no fragment is found under "use_history", nothing is passed back and this screen
            // stays open.
            FMUseHistory f = (FMUseHistory) getManager().findFragmentByTag("use_history");
            if (f != null) {
                f.setPayMethodValue(payMethodCode, paymentCorpCode, paymentCorpName);
                popBackStackWithRetry();
            }
        }
    };

    /**
     * Returns one third of the default display width in pixels, used as the width of each logo
     * image; for example, a width of 1080 gives 360.
     */
    private int setImgWidth() {
        WindowManager w = (WindowManager) MainActivity.mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        int width = d.getWidth();
        return width / 3;
    }

    /**
     * Appends one row for each pair of items to parentLinearLayout, and each row is followed by a
     * 1 px grey divider. The left cell gets tag i and the right cell tag i + 1, both with id
     * viewViewId, so itemClickListener can find the item. For 5 items the loop runs with i = 0, 2,
     * 4, giving three rows. In the last row the right cell (tag 5) is plain white and disabled. A
     * null list adds nothing.
     */
    public void CompanySet(LinearLayout parentLinearLayout, ArrayList<Map<String, Object>> list, final int viewViewId) {
        if (list != null) {
            // two companies per row
            for (int i = 0; i < list.size(); i += 2) {
                LinearLayout ll = new LinearLayout(MainActivity.mContext);
                // Each row is 53 dp high; applyDimension converts that to pixels with the screen
                // density, for example 106 px at density 2.0.
                LinearLayout.LayoutParams linearlayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53,
                        MainActivity.mContext.getResources().getDisplayMetrics()));
                linearlayoutParams.setMargins(0,0,0,0);

                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setLayoutParams(linearlayoutParams);
                ll.setBackgroundColor(Color.WHITE);
                parentLinearLayout.addView(ll);

                View horizontalDivider = new ImageView(MainActivity.mContext);
                horizontalDivider.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, 1));
                horizontalDivider.setBackgroundColor(Color.parseColor("#afafaf"));
                parentLinearLayout.addView(horizontalDivider);

                LinearLayout ic_button_l = new LinearLayout(MainActivity.mContext);
                ic_button_l.setId(viewViewId);
                ic_button_l.setTag(i);
                ic_button_l.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

                l_params.setMargins(0,0,1,0);
                ic_button_l.setLayoutParams(l_params);
                ic_button_l.setBackgroundResource(R.drawable.selector_color_ffffff_e5e5e5);
                ll.addView(ic_button_l);

                // Phone items show a text label in place of a logo image.
                if (viewViewId == ID_PHONE) {
                    TextView tvPhone = new TextView(MainActivity.mContext);
                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tvPhone.setTextAppearance(MainActivity.mContext, R.style.Text_2c2c2c_13_86);
                    tvPhone.setLayoutParams(tvParams);
                    tvPhone.setGravity(Gravity.CENTER);
                    tvPhone.setClickable(false);
                    ic_button_l.addView(tvPhone);
                    tvPhone.setText(MainActivity.mContext.getString(R.string.mobile_phone_retail_payment));
                } else {
                    ScaleImageView ic_l = new ScaleImageView(MainActivity.mContext);
                    Gallery.LayoutParams p_l = new Gallery.LayoutParams(setImgWidth(), Gallery.LayoutParams.WRAP_CONTENT);
                    ic_l.setLayoutParams(p_l);

                    // A logo is requested only when the item has a non-empty logoImagePath;
                    // otherwise the cell stays blank.
                    if(!Utils.isEmpty(list.get(i).get("logoImagePath").toString())) {
                        ApplicationBase.mImageFetcher.loadImage(list.get(i).get("logoImagePath").toString(), ic_l);
                    }
                    ic_button_l.addView(ic_l);
                }

                View verticalDivider = new ImageView(MainActivity.mContext);
                verticalDivider.setLayoutParams(new Gallery.LayoutParams(1, Gallery.LayoutParams.MATCH_PARENT));
                verticalDivider.setBackgroundColor(Color.parseColor("#afafaf"));
                ll.addView(verticalDivider);

                LinearLayout ic_button_r = new LinearLayout(MainActivity.mContext);
                ic_button_r.setId(viewViewId);
                ic_button_r.setTag(i + 1);
                ic_button_r.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams r_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

                ic_button_r.setLayoutParams(r_params);
                // Only a right cell backed by a real item gets the pressed-state selector; a
                // padding cell stays plain white.
                if ((i + 1) < list.size()) {
                    ic_button_r.setBackgroundResource(R.drawable.selector_color_ffffff_e5e5e5);
                } else {
                    ic_button_r.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                ll.addView(ic_button_r);

                if ((i + 1) < list.size()) {
                    if (viewViewId == ID_PHONE) {
                        TextView tvPhone = new TextView(MainActivity.mContext);
                        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tvPhone.setTextAppearance(MainActivity.mContext, R.style.Text_2c2c2c_13_86);
                        tvPhone.setLayoutParams(tvParams);
                        tvPhone.setGravity(Gravity.CENTER);
                        tvPhone.setClickable(false);
                        ic_button_r.addView(tvPhone);
                        tvPhone.setText(Utils.getString(list.get(i+1), "paymentCorpName"));
                    } else {
                        ScaleImageView ic_r = new ScaleImageView(MainActivity.mContext);
                        Gallery.LayoutParams p_r = new Gallery.LayoutParams(setImgWidth(), Gallery.LayoutParams.WRAP_CONTENT);
                        ic_r.setLayoutParams(p_r);

                        if(!Utils.isEmpty(list.get(i+1).get("logoImagePath").toString())) {
                            ApplicationBase.mImageFetcher.loadImage(list.get(i+1).get("logoImagePath").toString(), ic_r);
                        }
                        ic_button_r.addView(ic_r);
                    }
                } else {
                    // A disabled view does not perform clicks, so the padding cell never reaches
                    // itemClickListener with tag i + 1, which has no item behind it.
                    ic_button_r.setEnabled(false);
                }

                ic_button_l.setOnClickListener(itemClickListener);
                ic_button_r.setOnClickListener(itemClickListener);
            }
        }
    }

    public void backPress() {
        popBackStackWithRetry();
    }

    /**
     * Clears all four layouts first, so a repeated result replaces earlier cells rather than
     * adding to them. Items are sorted by payMethodCode: 01 card, 02 bank, 03 phone, 11 billing.
     * Any other code is dropped, and a category with no items is left without rows.
     */
    public void divideList(ArrayList<Map<String, Object>> DivideList) {
        cardLayout.removeAllViews();
        bankLayout.removeAllViews();
        phoneLayout.removeAllViews();
        billingLayout.removeAllViews();

        // The lists are replaced before CompanySet runs, because click handling indexes into them
        // by tag.
        arrayCardList = new ArrayList<>();
        arrayBankList = new ArrayList<>();
        arrayPhoneList = new ArrayList<>();
        arrayBillingList = new ArrayList<>();

        for(Map<String, Object> item : DivideList) {
            String payMethodCode = Utils.getString(item, "payMethodCode");

            if("01".equals(payMethodCode)) {
                arrayCardList.add(item);
            } else if("02".equals(payMethodCode)) {
                arrayBankList.add(item);
            } else if("03".equals(payMethodCode)) {
                arrayPhoneList.add(item);
            } else if("11".equals(payMethodCode)) {
                arrayBillingList.add(item);
            }
        }

        if(arrayCardList.size() > 0) {
            CompanySet(cardLayout, arrayCardList, ID_CARD);
        }
        if(arrayBankList.size() > 0) {
            CompanySet(bankLayout, arrayBankList, ID_BANK);
        }
        if(arrayPhoneList.size() > 0) {
            CompanySet(phoneLayout, arrayPhoneList, ID_PHONE);
        }
        if(arrayBillingList.size() > 0) {
            CompanySet(billingLayout, arrayBillingList, ID_BILLING);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument leaves payMethodCode null, and then the highlight chain below
            // matches no tab.
            payMethodCode = bundle.getString("PayMethodCode");
            bundle.getString("paymentCorpCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_use_history_method_select, container, false);
        cardLayout = (LinearLayout) v.findViewById(R.id.UHMS_ll_cardList);
        bankLayout = (LinearLayout) v.findViewById(R.id.UHMS_ll_bankList);
        phoneLayout = (LinearLayout) v.findViewById(R.id.UHMS_ll_phoneList);
        billingLayout = (LinearLayout) v.findViewById(R.id.UHMS_ll_billing);

        TitleBar titleBar = (TitleBar) v.findViewById(R.id.titleBar);
        titleBar.setStyle(0, MainActivity.mContext.getString(R.string.pay_method_select), 5);
        titleBar.setVisibleDivider(0);
        titleBar.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });

        // Each tab is looked up by its layout id before setId replaces that id with ID_NONE; its
        // tag holds the pay method code it selects, with "" meaning all.
        TextView tvAll = (TextView) v.findViewById(R.id.UHMS_tv_all);
        tvAll.setOnClickListener(itemClickListener);
        tvAll.setId(ID_NONE);
        tvAll.setTag("");

        TextView tvCard = (TextView) v.findViewById(R.id.UHMS_tv_card);
        tvCard.setOnClickListener(itemClickListener);
        tvCard.setId(ID_NONE);
        tvCard.setTag("01");

        TextView tvBank = (TextView) v.findViewById(R.id.UHMS_tv_bank);
        tvBank.setOnClickListener(itemClickListener);
        tvBank.setId(ID_NONE);
        tvBank.setTag("02");

        TextView tvPhone = (TextView) v.findViewById(R.id.UHMS_tv_mobile);
        tvPhone.setOnClickListener(itemClickListener);
        tvPhone.setId(ID_NONE);
        tvPhone.setTag("03");

        final TextView tvBilling = (TextView) v.findViewById(R.id.UHMS_tv_billing);
        tvBilling.setOnClickListener(itemClickListener);
        tvBilling.setId(ID_NONE);
        tvBilling.setTag("11");

        // The fetch and the tab highlighting happen only when a member number is stored; without
        // one the screen shows just the tabs and no company cells.
        if (!Utils.isEmpty(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""))) {
            /* GetPayMethod */
            GetPayMethod gpp = new GetPayMethod(new OnAsynTaskResult() {
                @Override
                public void onTaskCompleted(Map<String, Object> result) {
                    // Runs when the fetch succeeds; a failed fetch is ignored and no company cells
                    // appear.
                    divideList(Utils.getArrayList(result, "payMethodList"));
                }

                @Override
                public void onTaskFail(Map<String, Object> result) { }
            });

            gpp.execute();
            /* End GetPayMethod */

            if ("".equals(payMethodCode)) {
                tvAll.setSelected(true);
                tvCard.setSelected(false);
                tvBank.setSelected(false);
                tvPhone.setSelected(false);
            } else if ("01".equals(payMethodCode)) {
                tvAll.setSelected(false);
                tvCard.setSelected(true);
                tvBank.setSelected(false);
                tvPhone.setSelected(false);
            } else if ("02".equals(payMethodCode)) {
                tvAll.setSelected(false);
                tvCard.setSelected(false);
                tvBank.setSelected(true);
                tvPhone.setSelected(false);
            } else if ("03".equals(payMethodCode)) {
                tvAll.setSelected(false);
                tvCard.setSelected(false);
                tvBank.setSelected(false);
                tvPhone.setSelected(true);
            } else if ("11".equals(payMethodCode)) {
                tvAll.setSelected(false);
                tvCard.setSelected(false);
                tvBank.setSelected(false);
                tvPhone.setSelected(false);
                tvBilling.setSelected(true);
                // Billing is the only branch that selects tvBilling, so it returns before the
                // shared deselect below.
                return v;
            } else {
                // Any other code returns without changing any tab's selection.
                return v;
            }
            // Reached only from the four earlier branches, and it clears billing's highlight.
            tvBilling.setSelected(false);
        }

        return v;
    }

}
