/*
 * Lists pending payment requests and billing requests and starts payment for a tapped row.
 * onCreateView sets up the title bar, whose right button opens a popup dialog, and binds an
 * adapter to hHistoryData. It then runs HistoryList, whose completion callback rebuilds
 * hHistoryData from "payReqList" followed by "billingReqList", refreshes the adapter and shows or
 * hides the empty text. Tapping a row passes that row's stored fields to
 * PayProcess.paymentProcess. clickLocked and a one-second timer drop repeated taps.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.AsyncProcess.HistoryList;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.adapter.PaymentBoxListAdapter;
import com.priralio.constructures.PayReqList;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 납부요청이력
 */
public class FMPayReqList extends BaseFragment {

    public ListView mListView;
    public TextView emptyView;
    public PaymentBoxListAdapter adapter;
    /**
     * The completion callback clears and refills this same list instead of replacing it, and
     * item-click positions index straight into it.
     */
    public ArrayList<PayReqList> hHistoryData = new ArrayList<>();
    /**
     * Set to true when a tap is accepted and reset one second later, so any tap in between is
     * ignored.
     */
    public boolean clickLocked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_pay_req_list, container, false);

        // make not to touch of bottom layout
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // title
        TitleBar titleBar = v.findViewById(R.id.titleBar);
        titleBar.setStyle(0, MainActivity.mContext.getString(R.string.payment_request_list), 5);
        titleBar.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                PopupDialog pDialog = new PopupDialog(PopupDialog.DialogType.PAY_USER_CANCLE_MAIN);
                // The dialog is shown through the activity's fragment manager under the tag
                // "dialog", not through this fragment's child manager.
                pDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
        });

        // listview
        mListView = v.findViewById(R.id.messagebox_lv_payHistory);
        emptyView = v.findViewById(R.id.history_tv_nothing);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {

                // The Handler is created inside onItemClick on the thread that delivers the click,
                // and after 1000 ms it resets the lock. Example: taps at 0 ms and 400 ms start one
                // payment, while a tap at 1100 ms starts another.
                if(!clickLocked) {
                    clickLocked = true;
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            clickLocked = false;
                        }
                    };
                    handler.postDelayed(runnable, 1000);


                    // No header view is added to this ListView, so the click position is used
                    // directly as an index into hHistoryData.
                    String trdNo = hHistoryData.get(position).upayTrdNo;
                    String paySelectMethodSeq = hHistoryData.get(position).paySelectMethodSeq;
                    String paySelectMethodCode = hHistoryData.get(position).paySelectMethodCode;
                    String paySelectCorpCode = hHistoryData.get(position).paySelectCorpCode;
                    String paymentCorpName = hHistoryData.get(position).paySelectCorpName;
                    String paySmartXpay = hHistoryData.get(position).paySmartXpay;
                    String paySmartBankCode = hHistoryData.get(position).paySmartBankCode;

                    // payPrice is stored as an int and converted to text here. The row's billing
                    // flag is passed last, so payment and billing rows take the same path but are
                    // told apart by that flag.
                    PayProcess.paymentProcess(hHistoryData.get(position).prodName,
                            String.valueOf(hHistoryData.get(position).payPrice),
                            paySmartXpay, paySmartBankCode,
                            paySelectMethodSeq, paySelectMethodCode, paySelectCorpCode,
                            paymentCorpName, trdNo, hHistoryData.get(position).billing);

                }
            }
        });

        adapter = new PaymentBoxListAdapter(MainActivity.mContext, R.layout.list_item_payment,
                hHistoryData);
        mListView.setAdapter(adapter);

        HistoryList hsl = new HistoryList(new OnAsynTaskResult() {

            @Override
            public void onTaskCompleted(Map<String, Object> result) {

                // A key missing from the result gives null here, and a value of another type would
                // fail at the cast when the loop iterates.
                List<Map<String, Object>> payReqList = (List<Map<String, Object>>) result
                        .get("payReqList");
                List<Map<String, Object>> billingReqList = (List<Map<String, Object>>) result
                        .get("billingReqList");

                // The old rows are cleared only when at least one list is present. If both are
                // null, the previous rows and the empty-view state are left untouched.
                if(payReqList != null || billingReqList != null) {
                    hHistoryData.clear();
                }

                if(payReqList != null) {
                    for (Map<String, Object> data : payReqList) {
                        String upayTrdNo = (String) data.get("upayTrdNo");
                        String storeName = (String) data.get("storeName");
                        String prodName = (String) data.get("prodName");
                        // The price goes through StringUtil.nullToZero to become an int, while the
                        // six paySelect and paySmart fields are read with Utils.getString rather
                        // than a direct cast.
                        int payPrice = StringUtil.nullToZero(data.get("payPrice"));
                        String payReqDate = (String) data.get("payReqDate");
                        String payAbleList = (String) data.get("payAbleList");
                        String paySelectMethodSeq = Utils.getString(data, "paySelectMethodSeq");
                        String paySelectMethodCode = Utils.getString(data, "paySelectMethodCode");
                        String paySelectCorpCode = Utils.getString(data, "paySelectCorpCode");
                        String paymentCorpName = Utils.getString(data, "paymentCorpName");
                        String paySmartXpay = Utils.getString(data, "paySmartXpay");
                        String paySmartBankCode = Utils.getString(data, "paySmartBankCode");

                        PayReqList newData = new PayReqList(upayTrdNo, storeName, prodName,
                                payPrice, payReqDate, payAbleList,
                                paySelectMethodSeq, paySelectMethodCode, paySelectCorpCode,
                                paymentCorpName, false, paySmartXpay, paySmartBankCode);
                        hHistoryData.add(newData);
                    }
                }

                // Billing rows are appended after all payment rows. Example: with 2 payment and 3
                // billing entries, positions 0 to 1 are payment requests and positions 2 to 4 are
                // billing requests.
                if(billingReqList != null) {
                    for (Map<String, Object> data : billingReqList) {
                        String upayTrdNo = (String) data.get("upayTrdNo");
                        String storeName = (String) data.get("storeName");
                        String prodName = (String) data.get("prodName");
                        int payPrice = StringUtil.nullToZero(data.get("payPrice"));
                        String payReqDate = (String) data.get("payReqDate");
                        String payAbleList = (String) data.get("payAbleList");
                        String paySelectMethodSeq = Utils.getString(data, "paySelectMethodSeq");
                        String paySelectMethodCode = Utils.getString(data, "paySelectMethodCode");
                        String paySelectCorpCode = Utils.getString(data, "paySelectCorpCode");
                        String paymentCorpName = Utils.getString(data, "paymentCorpName");
                        String paySmartXpay = Utils.getString(data, "paySmartXpay");
                        String paySmartBankCode = Utils.getString(data, "paySmartBankCode");

                        PayReqList newData = new PayReqList(upayTrdNo, storeName, prodName,
                                payPrice, payReqDate, payAbleList,
                                paySelectMethodSeq, paySelectMethodCode, paySelectCorpCode,
                                paymentCorpName, true, paySmartXpay, paySmartBankCode);
                        hHistoryData.add(newData);
                    }
                }

                adapter.notifyDataSetChanged();

                // linearlayout show
                if (adapter.getCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTaskFail(Map<String, Object> result) {

            }
        });
        // The request is sent on every onCreateView, so returning to this screen reloads the list
        // into the same hHistoryData.
        hsl.execute();


        return v;
    }
}
