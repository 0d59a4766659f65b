/*
 * Binds each coupon map in the shared MainActivity.myCpnList to a recycled list row, deriving the
 * store line, date label, state badge and buttons from the coupon's cpnType and status codes. A
 * row in status A1 gets a download area whose click sends a manual-issue request through
 * PaymentApi, naming manualIssueHandler as the receiver of the reply. The handler reads the reply,
 * refreshes the stamp main fragment on success and shows a toast or a popup. The pendingCpnName
 * field carries the clicked coupon's name from that click to the handler, so the toast names the
 * coupon requested last.
 */
package com.priralio.stamp.adapter;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.stamp.fragmentview.FMStampMain;
import com.priralio.stamp.util.StampUtil;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Row count and row data are both read from the static MainActivity.myCpnList at bind time, not
 * from a list held by the adapter.
 */
public class MyCouponListAdatper extends BaseAdapter {

    public LayoutInflater mInflater;
    /**
     * The activity supplies both the inflater and the fragment manager on which the barcode popup
     * is shown.
     */
    public FragmentActivity ctx;

    /**
     * Name of the coupon whose issue request was sent last; the download click sets it, and
     * manualIssueHandler reads it for the toast and clears it on success.
     */
    public String pendingCpnName = "";
    /**
     * Barcode number of the coupon whose barcode popup was opened last.
     */
    public String cpnProdCode = "";

    /**
     * Builds the row inflater from the given activity.
     */
    public MyCouponListAdatper(FragmentActivity context, ArrayList<Map<String, Object>> jsonObject) {
        this.ctx = context;
        this.mInflater = LayoutInflater.from(this.ctx);
    }

    @Override
    public int getCount() {
        // The count is the size of the shared coupon list that getView indexes by position.
        return MainActivity.myCpnList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the coupon map; the coupon has to be read from
        // MainActivity.myCpnList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Last reply map from the manual-issue request; it is replaced only when the handler receives
     * a non-null message.
     */
    public Map<String, Object> issueResult;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = null;
        if (convertView == null) {
            v = mInflater.inflate(R.layout.item_my_coupon, parent, false);

            holder = new ViewHolder();
            //쿠폰아이콘영역
            LinearLayout llMain = (LinearLayout) v.findViewById(R.id.linearLayout);

            holder.titleText = (TextView) v.findViewById(R.id.coupon_con_title);
            holder.newImage = (ImageView) v.findViewById(R.id.ivNew);
            holder.storeText = (TextView) v.findViewById(R.id.coupon_con_store);
            holder.dateText = (TextView) v.findViewById(R.id.coupon_con_date);
            holder.stateLayout = (RelativeLayout) v.findViewById(R.id.coupon_state_layout);
            holder.stateText = (TextView) v.findViewById(R.id.coupon_state);
            holder.expirDateText = (TextView) v.findViewById(R.id.coupon_expir_date);
            holder.couponIcon = (ImageView) v.findViewById(R.id.coupon_icon);
            holder.barcodeButton = (Button) v.findViewById(R.id.view_coupon_barcode);
            holder.contentLayout = (LinearLayout) v.findViewById(R.id.coupon_content_layout);
            holder.downloadLayout = (LinearLayout) v.findViewById(R.id.stamp_coupon_download);
            holder.useLayout = (LinearLayout) v.findViewById(R.id.llCouponUse);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        // If the shared list is null, the row is returned as inflated or recycled without being
        // bound.
        ArrayList<Map<String, Object>> myCpnList = MainActivity.myCpnList;
        if (myCpnList != null) {

            final Map<String, Object> coupon = myCpnList.get(position);
            String cpnIconUrl = Utils.getString(coupon, "cpnImg");
            // The icon URL comes from the coupon's cpnImg entry and is loaded into the icon view
            // by the shared image fetcher.
            ApplicationBase.mImageFetcher.loadImage(cpnIconUrl, holder.couponIcon);
            holder.titleText.setText(Utils.getString(coupon, "cpnName"));

            // New
            if ("Y".equals(Utils.getString(coupon, "newYn"))) {
                holder.newImage.setVisibility(View.VISIBLE);
            } else {
                holder.newImage.setVisibility(View.GONE);
            }

            // 가맹점명, 쿠폰상태
            //스탬프쿠폰타입인자
            String merchantName = Utils.getString(coupon, "merchantName");
            String cpnType = Utils.getString(coupon, "cpnType");

            String stampName = Utils.getString(coupon, "stampName");

            // Types 01 and 04 show the merchant name, type 02 shows the stamp name only when one
            // is present, and type 03 hides the line.
            if ("01".equals(cpnType) || "04".equals(cpnType)) {
                holder.storeText.setText(MainActivity.mContext.getString(R.string.coupon_merchant_name, merchantName));
                holder.storeText.setVisibility(View.VISIBLE);
            } else if ("02".equals(cpnType)) {
                if (!Utils.isEmpty(stampName)) {
                    holder.storeText.setText(MainActivity.mContext.getString(R.string.coupon_issue_stamp_name, stampName));
                    holder.storeText.setVisibility(View.VISIBLE);
                } else {
                    holder.storeText.setVisibility(View.GONE);
                }
            } else if ("03".equals(cpnType)) {
                holder.storeText.setVisibility(View.GONE);
            }

            String expStartDt = Utils.getString(coupon, "expStartDt");
            String expEndDt = Utils.getString(coupon, "expEndDt");
            String status = Utils.getString(coupon, "status");

            // Statuses A1 and A2 label the period as an issue date; every other status labels it
            // as an expiry date, both formatted from the same start and end dates.
            if ("A1".equals(status) || "A2".equals(status)) {
                holder.dateText.setText(
                        MainActivity.mContext.getString(R.string.coupon_issue_date,
                                StampUtil.setExpireDate(expStartDt, expEndDt, true)));
            } else {
                holder.dateText.setText(MainActivity.mContext.getString(R.string.coupon_expire_date,
                        StampUtil.setExpireDate(expStartDt, expEndDt, true)));
            }

            // Statuses 01 and 06 show the usable badge text. The countdown line is filled from
            // expDtCnt through stamp_expir_dday for 01, and from useStartDtCnt through
            // stamp_expir_time_ago for 06.
            if ("01".equals(status) || "06".equals(status)) {
                holder.stateLayout.setBackgroundColor(Color.parseColor("#" + "16a7cc"));

                holder.stateText.setText(MainActivity.mContext.getString(R.string.stamp_state_usable));

                if ("01".equals(status)) {
                    String expDateCnt = Utils.getString(coupon, "expDtCnt");
                    holder.expirDateText.setText(MainActivity.mContext.getString(R.string.stamp_expir_dday, expDateCnt));
                } else if ("06".equals(status)) {
                    String date6 = Utils.getString(coupon, "useStartDtCnt");
                    holder.expirDateText.setText(MainActivity.mContext.getString(R.string.stamp_expir_time_ago, date6));
                }

                // The download and use areas are hidden here because a recycled row may have shown
                // them for another coupon.
                holder.expirDateText.setVisibility(View.VISIBLE);
                holder.downloadLayout.setVisibility(View.GONE);
                holder.useLayout.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.VISIBLE);
            } else {
                // Default badge background for the non-usable statuses; only the A1 branch below
                // uses a different one.
                String bgColorStr = "c7c7c7";
                String message = "";

                // Picks the text per status, and a status not listed leaves it empty. Texts for
                // 02, 03 and 04 are trimmed, while the others are used as stored.
                if ("02".equals(status)) {
                    message = MainActivity.mContext.getString(R.string.stamp_state_complete).trim();
                } else if ("03".equals(status)) {
                    message = MainActivity.mContext.getString(R.string.stamp_state_canceled).trim();
                } else if ("04".equals(status)) {
                    message = MainActivity.mContext.getString(R.string.stamp_state_stop).trim();
                } else if ("05".equals(status)) {
                    message = MainActivity.mContext.getString(R.string.stamp_state_over_expirydate);
                } else if ("A2".equals(status)) {
                    message = MainActivity.mContext.getString(R.string.stamp_state_issueEnd);
                } else if ("A1".equals(status)) {
                    message = MainActivity.mContext.getString(R.string.stamp_issue_text);
                } else if ("B1".equals(status)) {
                    message = MainActivity.mContext.getString(R.string.stamp_state_can_not_be_used);
                }

                // The use area is reset on every bind and shown again only for status 02.
                holder.useLayout.setVisibility(View.GONE);

                if("02".equals(status)) {
                    holder.useLayout.setVisibility(View.VISIBLE);
                }

                final String finalMessage = message;
                // Status A1 puts its text on the expiry line instead of the badge, hides the badge
                // text and shows the download area on the usable background.
                if ("A1".equals(status)) {
                    holder.expirDateText.setText(finalMessage);
                    holder.expirDateText.setVisibility(View.VISIBLE);
                    // 쿠폰수령 버튼 활성화
                    holder.stateLayout.setBackgroundColor(Color.parseColor("#" + "16a7cc"));
                    holder.downloadLayout.setVisibility(View.VISIBLE);
                    holder.stateText.setVisibility(View.GONE);

                    // The listener is replaced on every bind and captures this row's coupon, so a
                    // click on a recycled row requests the coupon currently shown.
                    holder.downloadLayout.setOnClickListener(new OneShotClickListener() {
                        @Override
                        public void onClicked(View v) {
                            String cpnTypeTmp = Utils.getString(coupon, "cpnType");
                            String cpnSeqTmp = Utils.getString(coupon, "cpnSeq");
                            // Stored in a field so manualIssueHandler, which receives only the
                            // server reply, can name the coupon in its toast.
                            pendingCpnName = Utils.getString(coupon, "cpnName");

                            // The member number is read from preferences under MEMBER_NUM,
                            // defaulting to an empty string when none is stored.
                            String memNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
                            PaymentApi.getManualIssue(MainActivity.mContext, memNum, cpnTypeTmp, String.valueOf(cpnSeqTmp), manualIssueHandler);
                        }
                    });
                } else {
                    // Every other status shows its text on the badge and hides the expiry line and
                    // the download area.
                    holder.stateLayout.setBackgroundColor(Color.parseColor("#" + bgColorStr));
                    holder.stateText.setText(finalMessage);
                    holder.expirDateText.setText("");
                    holder.expirDateText.setVisibility(View.GONE);
                    holder.downloadLayout.setVisibility(View.GONE);
                    holder.stateText.setVisibility(View.VISIBLE);
                }
            }

            String cpnTypeStr = Utils.getString(coupon, "cpnType");
            //바코드보기 버튼
            if ("02".equals(cpnTypeStr)) {
                holder.barcodeButton.setVisibility(View.VISIBLE);
                holder.contentLayout.setPadding(0, 0, 0, 0);
                // The coupon is kept as the button's tag and read back on click, so the click uses
                // whichever coupon the row shows at that moment.
                holder.barcodeButton.setTag(coupon);
                holder.barcodeButton.setOnClickListener(new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        Map<String, Object> coupon = (Map<String, Object>) v.getTag();
                        String status = Utils.getString(coupon, "status");

                        // Only status 01 opens the barcode popup; every other status opens a state
                        // dialog whose message is chosen by status.
                        if ("01".equals(status)) {
                            // The decoded barcode number is kept in cpnProdCode and handed to the
                            // popup before it is shown.
                            cpnProdCode = Utils.getString(coupon, "DEC_BARCODE_NUM");
                            PopData popData = new PopData(-1, null, null, null, null, null, true);
                            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.STAMP_BARCODE, popData);
                            dialog.setBarcodeNum(cpnProdCode);
                            dialog.show(ctx.getSupportFragmentManager(), "dialog");
                        } else {
                            String expStartDtString = Utils.getString(coupon, "expStartDt");
                            String expEndDtString = Utils.getString(coupon, "expEndDt");
                            String confirm = MainActivity.mContext.getString(R.string.confirmation);
                            String message = "";
                            // Statuses outside 02 to 06 leave the message empty when it reaches
                            // the dialog.
                            if ("02".equals(status)) {
                                message = MainActivity.mContext.getString(R.string.coupon_use_complete);
                            } else if ("03".equals(status)) {
                                message = MainActivity.mContext.getString(R.string.coupon_issue_canceled);
                            } else if ("04".equals(status)) {
                                message = MainActivity.mContext.getString(R.string.coupon_use_stop);
                            } else if ("05".equals(status)) {
                                message = MainActivity.mContext.getString(R.string.coupon_over_vaild_date);
                            } else if ("06".equals(status)) {
                                // For 06 the message embeds the validity period formatted by
                                // StampUtil.setExpDtFormat from the start and end dates.
                                message = MainActivity.mContext.getString(R.string.coupon_before_vaild_date,
                                        StampUtil.setExpDtFormat(2, expStartDtString, 2, expEndDtString));
                            }

                            StampUtil.setStateDialog(message, confirm);
                        }
                    }
                });
            } else {
                holder.barcodeButton.setVisibility(View.GONE);
                holder.contentLayout.setPadding(0, 25, 0, 25);
            }
        }

        return v;
    }

    /**
     * 쿠폰 수령
     */
    public Handler manualIssueHandler = new Handler() {
        // Runs on the looper of the thread that created the adapter, since the Handler is built
        // without a looper argument. It first dismisses the request progress indicator, then reads
        // the reply map from the message bundle under result.
        @Override
        public void handleMessage(Message msg) {
            RestClient.progressDismiss();
            if (msg != null) {
                Bundle b = msg.getData();
                issueResult = (HashMap<String, Object>) b.getSerializable("result");
            }

            // The stamp main fragment is looked up by its tag stamp_main so that it can be
            // refreshed after an issue.
            final FMStampMain f = (FMStampMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("stamp_main");
            String dialogTitle = MainActivity.mContext.getString(R.string.confirmation);

            if (null != issueResult) {
                // On success the fragment reloads its view and a long toast joins the pending
                // coupon name with the received-notice text. The pending name is cleared
                // afterwards.
                if (BaseFragment.isSuccess(issueResult, false)) {
                    f.initView2();  //쿠폰수령후 refresh
                    Toast.makeText(MainActivity.mContext,
                            pendingCpnName + MainActivity.mContext.getString(R.string.catalog_coupon_get_info),
                            Toast.LENGTH_LONG).show();
                    pendingCpnName = "";
                } else {
                    String resultCode = Utils.getString(issueResult, "resultCode");

                    // Result codes 010006 and 010004 show nothing. Codes 0001 and 0002 show the
                    // server message and refresh the fragment when confirmed, and any other code
                    // shows the message and only closes the popup.
                    if ("010006".equals(resultCode) || "010004".equals(resultCode)) {
                        // no popup for these result codes

                    } else if ("0001".equals(resultCode) || "0002".equals(resultCode)) {
                        PopData popData = new PopData(-1, null, Utils.getString(issueResult, "resultMessage"), dialogTitle, null, null);
                        PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                            @Override
                            public void Positive(DialogInterface dialog, int position) {
                                f.initView2();  //쿠폰수령후 refresh
                                dialog.dismiss();
                            }

                            @Override
                            public void Negative(DialogInterface dialog, int position) {
                            }
                        });
                    } else {
                        PopData popData = new PopData(-1, null, Utils.getString(issueResult, "resultMessage"), dialogTitle, null, null);
                        PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                            @Override
                            public void Positive(DialogInterface dialog, int position) {
                                dialog.dismiss();
                            }

                            @Override
                            public void Negative(DialogInterface dialog, int position) {
                            }
                        });
                    }
                }
            }
        }
    };


    /**
     * Views found once per inflated row and kept as the row's tag, so recycled rows skip repeated
     * lookups.
     */
    public class ViewHolder {
        public TextView dateText;
        public TextView titleText;
        public ImageView newImage;
        public TextView storeText;
        public TextView expirDateText;
        public RelativeLayout stateLayout;
        public TextView stateText;
        public Button barcodeButton;
        public ImageView couponIcon;
        public LinearLayout contentLayout;
        public LinearLayout downloadLayout;
        public LinearLayout useLayout;
    }

}
