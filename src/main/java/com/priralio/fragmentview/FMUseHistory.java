/*
 * Shows a member's payment history as a paged list filtered by a date range and a payment method,
 * and can switch the header to a cash-receipt panel instead. The range is kept twice, as six int
 * fields and as the text of two buttons: setDate writes the button text from a preset or from the
 * fields, then parses that text back into the fields. Each query runs in the inner HistoryCheck
 * AsyncTask, which reads pageNumber, the date fields and the method filters, then fills
 * historyItems, the list the adapter also holds. The first load starts from a one-time layout
 * listener, and later loads come from the check button, a method change, or scrolling to the
 * list's end. The cash-receipt Go button sends a request whose reply resultHandler turns into a
 * popup or a web-view fragment.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.AsyncProcess.MCashReceiptsPreCheckProc;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.AsyncProcess.UseHIstoryDetailInfo;
import com.priralio.adapter.HistroyAdapter;
import com.priralio.constructures.PayHistroyItem;
import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

/**
 * 사용내역
 */
public class FMUseHistory extends BaseFragment {

    public static final String TAG = FMUseHistory.class.getSimpleName();

    // 조회시작일
    public int startYear;
    /**
     * The start fields are overwritten by setDate, which parses the start button's text, and by
     * the start picker callback, which stores the picker month plus one.
     */
    public int startMonth;
    public int startDay;

    // 조회종료일
    public int endYear;
    /**
     * End of the range, kept the same way as the start fields; HistoryCheck formats both with
     * Utils.setDate each time it runs.
     */
    public int endMonth;
    public int endDay;

    // 화면 헤더 영역
    public LinearLayout llPayment;
    /**
     * Markers for the two header tabs; setChkPayment selects one and deselects the other.
     */
    public View vChkPayment;
    public View vChkReceipts;

    /**
     * Label of the chosen payment method; clicking it opens the method-select fragment, and
     * setInit resets it to the total label.
     */
    public TextView payMethodText;
    public Button startDateButton;
    public Button endDateButton;
    public Button checkButton;

    // 날짜 영역
    public LinearLayout llInquiryTime;
    /**
     * Each preset button carries its SHOT_ constant as a view tag, so periodClickListener can
     * serve all four.
     */
    public Button todayButton;
    public Button weekButton;
    public Button monthButton;
    public Button threeMonthButton;
    /**
     * Shows the current range through the inquiry_time_format string, and clicking it toggles
     * dateDetailLayout.
     */
    public TextView tvInquiryTime;

    // Common 영역
    public TextView payTotalTitleText;
    public TextView payTotalText;
    /**
     * Made visible only after a successful query leaves historyItems empty.
     */
    public TextView tvEmpty;
    public LinearLayout dateDetailLayout;
    /**
     * Its first global layout triggers the initial query in onCreateView.
     */
    public RelativeLayout contentLayout;
    public RelativeLayout summaryLayout;
    public View vDivider1;
    public View vDivider2;

    /**
     * Built over historyItems itself, so changes to that list show once notifyDataSetChanged is
     * called.
     */
    public HistroyAdapter historyAdapter;
    /**
     * Picker dialogs kept so onPause can dismiss any that are still open.
     */
    public PopupDialog mStartAlert;
    public PopupDialog mEndAlert;

    // 현금영수증 영역
    public LinearLayout rlCashReceipts;
    public LinearLayout llCashReceipts;
    public RelativeLayout llCashReceiptsContent;
    /**
     * Parent of most header controls looked up in onCreateView.
     */
    public View headerView;

    // 소득공제용 현금영수증 조회 알람 중복방지
    public boolean isJoinCashHistory = false;

    // 헤더 중 결제 수단
    public String payMethodCorp = "";  // 결제사
    /**
     * Both filters go to getPaycertiList on each query; setData copies them from arguments, where
     * a missing key yields null, and setInit resets both to empty strings.
     */
    public String payMethodCode = "";  // 결제수단


    /**
     * initTotalPayMethod clears and refills this list, while initPointSubMethod appends to
     * pointPayMethods without clearing it first.
     */
    public ArrayList<PayMethod> totalPayMethods = new ArrayList<PayMethod>();
    public ArrayList<PayMethod> pointPayMethods = new ArrayList<PayMethod>();

    public class PayMethod {
        public PayMethod(String code, String corpCode, String name) {
        }

        public PayMethod(int positon, String corpCode, String name) {
        }
    }

    /**
     * One-based page sent to the server; it is reset to 1 before every fresh query, and
     * onPostExecute clears historyItems only when it is 1.
     */
    public int pageNumber = 1;                        // 리스트 조회 페이지
    /**
     * Holds the last type passed to setDate; the layout listener reapplies it, so a preset is
     * recomputed from today each time the view is built.
     */
    public int periodType = 1;                     // 나의 사용내역 새로고침시 1주일로 설정 위한 변수 (0:1일)
    /**
     * Set true by onPostExecute only when a page returns exactly ten rows, which lets scrolling
     * request the next page.
     */
    public boolean hasMorePages = false;
    /**
     * Rows shown by the list; page 1 replaces the contents and later pages append.
     */
    public ArrayList<PayHistroyItem> historyItems = new ArrayList<PayHistroyItem>();

    /**
     * onCreateView sets it to 4 when isPendingAction is set and chooses its labels on 4, while
     * onPostExecute chooses point labels on 3.
     */
    public int searchMode = 0;     // 3: 적립 포인트 합계 4: 유캐시 내역

    /**
     * Period types, used as button tags, as the cases of setDate, and as the month argument of the
     * three-month check.
     */
    public static final int SHOT_DAY = 0;          // 당일
    public static final int SHOT_WEEK = 1;         // 1주일
    public static final int SHOT_MONTH = 2;        // 1개월
    public static final int SHOT_3_MONTH = 3;      // 3개월
    public static final int SHOT_DIRECT_INPUT = 4;     // 직접 입력

    /**
     * OneShotClickListener 는 더블클릭을 방지한다.
     */
    public View.OnClickListener periodClickListener = new OneShotClickListener() {
        @Override
        public void onClicked(View v) {
            // The tag is the Integer set in onCreateView, unboxed here.
            int type = (int) v.getTag();
            // Only updates the range text and fields; no query runs until the check button is
            // pressed.
            setDate(type);
        }
    };

    // 결제/현금영수증 체크
    public static final int CHECK_POSITON_PAYMENT = 0;
    /**
     * Which header tab is active; it decides which panels setChkPayment shows.
     */
    public static final int CHECK_POSITON_CASH_RECEIPTS = 1;
    public int mCheckPosition = CHECK_POSITON_PAYMENT;
    /**
     * Cleared when a scroll starts a page load and set again at the end of every onPostExecute, so
     * only one scroll-driven load runs at a time.
     */
    public boolean canLoadMore = true; // Flag to keep loading more pages

    /**
     * Total from the last successful response; onCreateView formats it before any query, so a
     * newly created fragment shows 0.
     */
    public int priceSum = 0;
    /**
     * Set only by checkToGetHistory and cleared in onPostExecute; the other query paths start
     * HistoryCheck without reading it.
     */
    public boolean isQuerying = false; // debounce flag to skip duplicate triggers

    /**
     * fragment start
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeds both ends of the range from today; the layout listener later replaces them through
        // setDate(periodType).
        Calendar calendar = Calendar.getInstance();
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 전체 결제수단 list 생성
        initTotalPayMethod();
        // Arguments are present when the fragment is opened with a preselected method; setData
        // then arranges a three-month query.
        Bundle args = getArguments();
        if (args != null) {
            setData(args);
        }
    }

    /**
     * Rebuilds the four entries of the full method list, with codes "", 01, 02 and 03, whose
     * labels come from string resources.
     */
    public void initTotalPayMethod() {
        // Returns with the list unchanged when there is no activity context to read labels from.
        if (totalPayMethods == null) return;
        if (MainActivity.mContext == null) return;
        totalPayMethods.clear();
        totalPayMethods.add(new PayMethod(0, "", MainActivity.mContext.getString(R.string.total_pay_method) != null ? MainActivity.mContext.getString(R.string.total_pay_method) : ""));
        totalPayMethods.add(new PayMethod(0, "01", MainActivity.mContext.getString(R.string.credit_card) != null ? MainActivity.mContext.getString(R.string.credit_card) : ""));
        totalPayMethods.add(new PayMethod(0, "02", MainActivity.mContext.getString(R.string.bank_account_transfer) != null ? MainActivity.mContext.getString(R.string.bank_account_transfer) : ""));
        totalPayMethods.add(new PayMethod(0, "03", MainActivity.mContext.getString(R.string.phone_pay) != null ? MainActivity.mContext.getString(R.string.phone_pay) : ""));
    }

    // 포인트 상태 목록 생성
    public void initPointSubMethod() {
        // Adds seven point-status entries, all with corp code 05 and status codes "" and 01 to 06;
        // each call adds seven more.
        if (pointPayMethods == null) return;
        if (MainActivity.mContext == null) return;
        pointPayMethods.add(new PayMethod("", "05", MainActivity.mContext.getString(R.string.point_status_all) != null ? MainActivity.mContext.getString(R.string.point_status_all) : ""));
        pointPayMethods.add(new PayMethod("01", "05", MainActivity.mContext.getString(R.string.point_status_added_schedule) != null ? MainActivity.mContext.getString(R.string.point_status_added_schedule) : ""));
        pointPayMethods.add(new PayMethod("02", "05", MainActivity.mContext.getString(R.string.point_status_added) != null ? MainActivity.mContext.getString(R.string.point_status_added) : ""));
        pointPayMethods.add(new PayMethod("03", "05", MainActivity.mContext.getString(R.string.point_status_used_schedule) != null ? MainActivity.mContext.getString(R.string.point_status_used_schedule) : ""));
        pointPayMethods.add(new PayMethod("04", "05", MainActivity.mContext.getString(R.string.point_status_used) != null ? MainActivity.mContext.getString(R.string.point_status_used) : ""));
        pointPayMethods.add(new PayMethod("05", "05", MainActivity.mContext.getString(R.string.point_status_canceled_schedule) != null ? MainActivity.mContext.getString(R.string.point_status_canceled_schedule) : ""));
        pointPayMethods.add(new PayMethod("06", "05", MainActivity.mContext.getString(R.string.point_status_canceled) != null ? MainActivity.mContext.getString(R.string.point_status_canceled) : ""));
    }

    /**
     * Fragment를 새로 추가할 때 필요한 데이타
     */
    public void setData(Bundle args) {
        // periodType is set to 3 right away, so a layout pass that runs before the delayed task
        // still uses the three-month preset.
        if (args != null) {
            pageNumber = 1;
            payMethodCode = args.getString("payMethodCode");
            payMethodCorp = args.getString("paymentCorpCode");
            periodType = 3;

            // The Handler binds to the calling thread's looper; the runnable touches views
            // assigned in onCreateView, so it relies on that having run within 500 ms.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    periodType = 3; // 3개월
                    setDate(SHOT_3_MONTH);
                    // setPayMethodValue stores the filters, selects the payment tab and runs
                    // checkToGetHistory, which starts the query.
                    setPayMethodValue(payMethodCode, payMethodCorp, args.getString("paymentCorpName"));
                }
            }, 500);
        }
    }

    /**
     * fragment view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fm_use_history, container, false);

        headerView = contentView.findViewById(R.id.tab3_header);
        startDateButton = (Button) headerView.findViewById(R.id.header_btn_startDay);
        endDateButton = (Button) headerView.findViewById(R.id.header_btn_EndDay);

        vDivider1 = headerView.findViewById(R.id.h_v_divider1);
        vDivider2 = headerView.findViewById(R.id.h_v_divider2);

        summaryLayout = (RelativeLayout) headerView.findViewById(R.id.hearder_rl_sum);
        llPayment = (LinearLayout) headerView.findViewById(R.id.header_ll_payment);
        llPayment.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Reapplies the current method and label, which switches back to the payment tab
                // and queries again.
                setPayMethodValue(payMethodCode, payMethodCorp, payMethodText.getText().toString());
            }
        });
        vChkPayment = headerView.findViewById(R.id.header_v_chk_payment);
        vChkReceipts = headerView.findViewById(R.id.header_v_chk_receipts);
        payMethodText = (TextView) headerView.findViewById(R.id.header_tv_payment_select);

        llInquiryTime = (LinearLayout) headerView.findViewById(R.id.history_header_ll_inquiry);
        llCashReceipts = (LinearLayout) headerView.findViewById(R.id.ll_cash_receipts);
        llCashReceiptsContent = (RelativeLayout) contentView.findViewById(R.id.ll_cash_receipts_content);
        rlCashReceipts = (LinearLayout) contentView.findViewById(R.id.ll_cash_receipts);

        // Opens the cash-receipt flow only when BaseFragment.JoinCheck allows it for the
        // isAfterAddCashR argument; otherwise the click is ignored.
        Button cashHistoryGoBtn = (Button) contentView.findViewById(R.id.cash_btn_history_go);
        cashHistoryGoBtn.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                Bundle args = new Bundle();
                args.putBoolean("isAfterAddCashR", true);
                if (MainActivity.mContext == null || MainActivity.mContext.getSupportFragmentManager() == null)
                    return;
                if (!BaseFragment.JoinCheck(MainActivity.mContext, MainActivity.mContext.getSupportFragmentManager(), args))
                    return;
                // The reply to this request is handled by resultHandler.
                goCashHistory();
            }
        });

        llCashReceipts.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                setChkPayment(CHECK_POSITON_CASH_RECEIPTS);
            }
        });

        payMethodText.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                Bundle args = new Bundle();
                args.putString("PayMethodCode", payMethodCode);
                args.putString("paymentCorpCode", payMethodCorp);
                // The current code is passed under the key "PayMethodCode", which differs in case
                // from the "payMethodCode" key setData reads.
                AddFragment(android.R.id.content, true, "use_history_pay_method_select", args);
            }
        });

        checkButton = (Button) headerView.findViewById(R.id.header_btn_check);
        tvInquiryTime = (TextView) headerView.findViewById(R.id.header_tv_inquiry_time);
        dateDetailLayout = (LinearLayout) headerView.findViewById(R.id.header_ll_date_detail);
        todayButton = (Button) headerView.findViewById(R.id.header_btn_the_day);
        weekButton = (Button) headerView.findViewById(R.id.header_btn_week);
        monthButton = (Button) headerView.findViewById(R.id.header_btn_month);
        threeMonthButton = (Button) headerView.findViewById(R.id.header_btn_3_month);

        // The tags must be Integers because periodClickListener casts them with (int).
        todayButton.setTag(SHOT_DAY);
        weekButton.setTag(SHOT_WEEK);
        monthButton.setTag(SHOT_MONTH);
        threeMonthButton.setTag(SHOT_3_MONTH);

        todayButton.setOnClickListener(periodClickListener);
        weekButton.setOnClickListener(periodClickListener);
        monthButton.setOnClickListener(periodClickListener);
        threeMonthButton.setOnClickListener(periodClickListener);

        tvInquiryTime.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                Drawable drawable;
                // isShown is true only when the view and all its ancestors are visible; the arrow
                // icon is swapped to match the next action.
                if (dateDetailLayout.isShown()) {
                    drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.btn_open);
                    tvInquiryTime.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    collapse(dateDetailLayout);
                } else {
                    drawable = MainActivity.mContext.getResources().getDrawable(R.drawable.btn_close);
                    tvInquiryTime.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    expand(dateDetailLayout);
                }
            }
        });

        contentLayout = (RelativeLayout) contentView.findViewById(R.id.tab3_rl_content);
        tvEmpty = (TextView) contentView.findViewById(R.id.tab3_tv_empty);

        // isPendingAction comes from BaseFragment and is cleared in onPause; while set, the empty
        // text and the total labels use the searchMode 4 strings.
        if (isPendingAction) {
            searchMode = 4;
        }

        // 결과 없을때 문구
        if (searchMode == 4) {
            if (MainActivity.mContext != null && MainActivity.mContext.getString(R.string.ucash_empty_history) != null)
                tvEmpty.setText(MainActivity.mContext.getString(R.string.ucash_empty_history));
        } else {
            if (MainActivity.mContext != null && MainActivity.mContext.getString(R.string.ok_pay_history_nothing) != null)
                tvEmpty.setText(MainActivity.mContext.getString(R.string.ok_pay_history_nothing));
        }

        startDateButton.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Switching to direct input first reformats the stored fields into the buttons, so
                // the picker opens on the range shown.
                setDate(SHOT_DIRECT_INPUT);

                // The picker takes a zero-based month and the fields hold 1 to 12 after setDate,
                // so one is subtracted here and added back in the callback; a stored 3 opens the
                // picker at index 2.
                int monthOfYear = startMonth - 1;

                mStartAlert = new PopupDialog(PopupDialog.DialogType.DATE_PICKER, null, startYear, monthOfYear, startDay, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        startYear = year;
                        startMonth = monthOfYear + 1;
                        startDay = dayOfMonth;

                        // Only the fields and text change; no query runs until the check button is
                        // pressed.
                        startDateButton.setText(setDateform(year, monthOfYear + 1, dayOfMonth));

                        String startDateStr = setDateform(startYear, startMonth, startDay);
                        String endDateStr = setDateform(endYear, endMonth, endDay);

                        if (MainActivity.mContext != null)
                            tvInquiryTime.setText(String.format(MainActivity.mContext.getString(R.string.inquiry_time_format), startDateStr, endDateStr));
                    }
                });

                // When the picker closes, the soft keyboard is forced hidden.
                mStartAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (MainActivity.mContext != null && MainActivity.mContext.getWindow() != null)
                            MainActivity.mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                });

                if (MainActivity.mContext != null && MainActivity.mContext.getSupportFragmentManager() != null) {
                    mStartAlert.show(MainActivity.mContext.getSupportFragmentManager(), null);
                }
            }
        });

        endDateButton.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                setDate(SHOT_DIRECT_INPUT);

                // Same month shift as for the start picker: the field's 1-based month becomes the
                // picker's zero-based index.
                int monthOfYear = endMonth - 1;

                mEndAlert = new PopupDialog(PopupDialog.DialogType.DATE_PICKER, null, endYear, monthOfYear, endDay, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        endYear = year;
                        endMonth = monthOfYear + 1;
                        endDay = dayOfMonth;

                        endDateButton.setText(setDateform(year, monthOfYear + 1, dayOfMonth));

                        String startDateStr = setDateform(startYear, startMonth, startDay);
                        String endDateStr = setDateform(endYear, endMonth, endDay);

                        if (MainActivity.mContext != null)
                            tvInquiryTime.setText(String.format(MainActivity.mContext.getString(R.string.inquiry_time_format), startDateStr, endDateStr));
                    }
                });

                mEndAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (MainActivity.mContext != null && MainActivity.mContext.getWindow() != null)
                            MainActivity.mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                });

                if (MainActivity.mContext != null && MainActivity.mContext.getSupportFragmentManager() != null) {
                    mEndAlert.show(MainActivity.mContext.getSupportFragmentManager(), null);
                }
            }
        });

        checkButton.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Runs the date checks and, if they pass and a token exists, a page 1 query.
                checkToGetHistory();
            }
        });

        payTotalTitleText = (TextView) headerView.findViewById(R.id.header_tv_payTotal_title);
        payTotalText = (TextView) headerView.findViewById(R.id.header_tv_payTotal);

        // The listener removes itself at its end, so it runs once for each view that onCreateView
        // creates.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                // Recomputes the range for the current preset relative to today, or reformats the
                // stored fields for direct input.
                setDate(periodType);

                // Without a token no query is made, and only the tab state is applied.
                if (ApplicationBase.token != null) {
                    String startDateStr = Utils.setDate(startYear, startMonth, startDay);
                    String endDateStr = Utils.setDate(endYear, endMonth, endDay);

                    // Same order check as checkToGetHistory; if it fails, nothing is queried and
                    // no message is shown.
                    if (Utils.preDate(endDateStr, startDateStr)) {
                        try {           // 날짜포맷이 안될경우 예외처리 해준다.
                            setChkPayment(mCheckPosition);

                            // A range inside the three-month bound is queried as it is; otherwise
                            // the range falls back to the last week and that is queried.
                            if (Utils.preDate(startDateStr, Utils.getMonthDiffTime(SHOT_3_MONTH, endDateStr, true))) {
                                if (ApplicationBase.token != null) {
                                    hasMorePages = false;
                                    pageNumber = 1;

                                    // Call API once
                                    new HistoryCheck().execute();
                                }
                            } else {
                                setDate(SHOT_WEEK);    // 3개월을 넘으면 최근 1주일로 조회

                                hasMorePages = false;
                                pageNumber = 1;
                                new HistoryCheck().execute();
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    setChkPayment(mCheckPosition);
                }

                // Removing the listener keeps later layout passes from resetting the dates and
                // querying again.
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        try {
            ListView listView = (ListView) contentView.findViewById(R.id.tab3_lv_history);
            // The adapter takes the activity context and the historyItems list shared with
            // HistoryCheck.
            historyAdapter = new HistroyAdapter(MainActivity.mContext, historyItems);
            listView.setAdapter(historyAdapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // True when the last row is visible: with firstVisibleItem 5, visibleItemCount
                    // 5 and totalItemCount 10, 5 + 5 equals 10 and the next page is requested; an
                    // empty list also gives 0 + 0 = 0, but then hasMorePages is false.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        if (canLoadMore && hasMorePages && historyItems != null) {
                            // Cleared before execute so repeated onScroll calls during the load do
                            // not start more pages.
                            canLoadMore = false;
                            pageNumber += 1;
                            new HistoryCheck().execute();
                        }
                    }
                }
            });

            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the touch, so an empty list takes no scrolls or
                    // clicks.
                    return historyAdapter.getCount() == 0;
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // Fetches the detail for the tapped row by its trade number and pay code
                    // before opening the detail fragment.
                    final String upayTrdNo = historyAdapter.getItem(i).upayTrdNo;
                    final String payCode = historyAdapter.getItem(i).payCode;
                    final PayHistroyItem selectItem = historyAdapter.getItem(i);
                    new UseHIstoryDetailInfo(upayTrdNo, payCode, new OnAsynTaskResult() {
                        @Override
                        public void onTaskCompleted(Map<String, Object> map) {
                            Bundle args = StringHelpers.createStringBundle("type", "detail");
                            args.putString("payMethodCode", payCode);
                            // The response map is stored on the object from
                            // getInstanceHistoryDetail, and that object is passed to the detail
                            // fragment as a Serializable.
                            ApplicationBase.getInstanceHistoryDetail().map = map;
                            args.putSerializable("historyDetail", ApplicationBase.getInstanceHistoryDetail());
                            AddFragment(MainActivity.mContext, android.R.id.content, true, "history_detail", args, new int[]{R.anim.fade_in_translte, R.anim.ani_none});
                        }

                        @Override
                        public void onTaskFail(Map<String, Object> map) {
                            showErrorToast(map);
                        }
                    }).execute();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Formats the current priceSum, which is 0 before any query has run.
        final String priceSumStr = Utils.makeMoneyType("" + priceSum);

        if (searchMode == 4) {
            if (MainActivity.mContext != null && MainActivity.mContext.getString(R.string.result_pt_total) != null)
                payTotalTitleText.setText(MainActivity.mContext.getString(R.string.result_pt_total));
            if (MainActivity.mContext != null)
                payTotalText.setText(String.format(MainActivity.mContext.getString(R.string.p_point), priceSumStr));
        } else {
            if (MainActivity.mContext != null && MainActivity.mContext.getString(R.string.pay_total) != null)
                payTotalTitleText.setText(MainActivity.mContext.getString(R.string.pay_total));
            if (MainActivity.mContext != null && MainActivity.mContext.getString(R.string.won_pay) != null)
                payTotalText.setText(String.format(MainActivity.mContext.getString(R.string.won_pay), priceSumStr));
        }

        // Paging is reset and the list emptied so the layout listener can load page 1 into a clean
        // list.
        hasMorePages = false;
        pageNumber = 1;
        historyItems.clear();
        historyAdapter.notifyDataSetChanged();


        return contentView;
    }

    /**
     * fragment resume
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * fragment pause
     */
    @Override
    public void onPause() {
        super.onPause();
        // Clears the flag onCreateView reads, and dismisses any open pickers so they do not
        // outlive the fragment's visible state.
        isPendingAction = false;
        if (mStartAlert != null) {
            mStartAlert.dismiss();
        }
        if (mEndAlert != null) {
            mEndAlert.dismiss();
        }
    }

    /**
     * 내역 체크 리스너
     */
    public void checkToGetHistory() {
        // Builds the two date strings from the fields through Utils.setDate, the same formatting
        // HistoryCheck uses.
        String startDateStr = Utils.setDate(startYear, startMonth, startDay);
        String endDateStr = Utils.setDate(endYear, endMonth, endDay);

        // 종료일 보다 시작일이 빠른지 체크
        if (Utils.preDate(endDateStr, startDateStr)) {
            try {        // 날짜포맷이 안될경우 예외처리 해준다.
                // 시작일이 3개월 이내인지 체크
                if (Utils.preDate(startDateStr, Utils.getMonthDiffTime(SHOT_3_MONTH, endDateStr, true))) {
                    if (ApplicationBase.token != null) {
                        hasMorePages = false;
                        pageNumber = 1;
                        // Skips the request while a query started here is still running;
                        // isQuerying is cleared in onPostExecute.
                        if (!isQuerying) {
                            isQuerying = true;
                            new HistoryCheck().execute();
                        }
                    }
                } else {
                    // Ranges beyond the bound only show the three-month error toast.
                    if (MainActivity.mContext != null && MainActivity.mContext.getString(R.string.error_date_three_month) != null)
                        Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.error_date_three_month), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) { }   // 날짜포맷이 안될경우 예외처리 해준다.
        } else {
            // Shown when the order check between end and start fails.
            if (MainActivity.mContext != null && MainActivity.mContext.getString(R.string.error_date_fast) != null)
                StringHelpers.showToastFromResource(MainActivity.mContext, R.string.error_date_fast, MainActivity.mContext, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Receives the reply to requestCashReceiptCardCertNo, converted to a map by getResult, and
     * handles three cases in order: result code 070001, error code 0003, then success.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> map = getResult(msg, true);
            String resultCodeStr = Utils.getString(map, "resultCode");

            // Because resultCode is tested first, a reply matching more than one case takes the
            // first branch.
            if ("070001".equals(resultCodeStr)) {

                if (MainActivity.mContext == null)
                    return;

                // 소득공제용 가입을 안한 상태이면
                PopData popData = new PopData(-1, null,
                        MainActivity.mContext.getString(R.string.cash_receipts_empty_popup_content),
                        MainActivity.mContext.getString(R.string.pay_join),
                        MainActivity.mContext.getString(R.string.cancel), null, true);
                PopupDialog alert = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                alert.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Negative(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Positive(DialogInterface dialog, int whichButton) {
                        // The positive button starts MCashReceiptsPreCheckProc with no listener.
                        new MCashReceiptsPreCheckProc(null).execute();
                    }
                });
                alert.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
            else if ("0003".equals(Utils.getString(map, "errorCode"))) {
                final String messageStr = Utils.getString(map, "errorMsg");
                // The server's errorMsg is shown as the popup text.
                PopData popData = new PopData(-1, null, messageStr, MainActivity.mContext.getString(R.string.pay_delete), MainActivity.mContext.getString(R.string.cancel), null, false);
                PopupDialog alert = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                alert.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Negative(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }

                    @Override
                    public void Positive(DialogInterface dialog, int whichButton) {
                        // Finds the main fragment by its tag "main"; if it is missing, the button
                        // does nothing.
                        FMMain main = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
                        if (main != null) {
                            Bundle args = new Bundle();
                            args.putString("cash_delect", "Y");
                            main.selectMainTab(0, args);
                        }
                    }
                });
                alert.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } else if (BaseFragment.isSuccess(map)) {
                // Builds form-style data; with certNo A, crdNo B and srvcClCd C the result is
                // "certNo=A&crdNo=B&srvcClCd=C", and if the last value is empty the string ends
                // with "&".
                StringBuilder sbData = new StringBuilder();
                String certNo = Utils.getString(map, "certNo");
                String crdNo = Utils.getString(map, "crdNo");
                String srvcCiCd = Utils.getString(map, "srvcCiCd");

                // A non-empty srvcClCd replaces srvcCiCd, and the value is always sent under the
                // key srvcClCd.
                if(!Utils.isEmpty(Utils.getString(map, "srvcClCd"))) {
                    srvcCiCd = Utils.getString(map, "srvcClCd");
                }

                if (!Utils.isEmpty(certNo)) {
                    sbData.append("certNo=");
                    sbData.append(certNo);
                    sbData.append("&");
                }
                if (!Utils.isEmpty(crdNo)) {
                    sbData.append("crdNo=");
                    sbData.append(crdNo);
                    sbData.append("&");
                }
                if (!Utils.isEmpty(srvcCiCd)) {
                    sbData.append("srvcClCd=");
                    sbData.append(srvcCiCd);
                }

                String requestUrl = Utils.getString(map, "requestUrl");

                Bundle args = StringHelpers.createStringBundle("url", requestUrl);
                args.putString("data", sbData.toString());
                // The web-view fragment gets the server's requestUrl and the built data string.
                AddFragment(MainActivity.mContext, android.R.id.content, true, "add_cash_receipts_webview", args);
            }
        }
    };

    /*
        소득공제용 현금영수증
        Go 버튼 클릭시
        현금영수증 카드번호 조회 API 호출 후 팝업 호출
    */
    public void goCashHistory() {
        // Returns at once; the reply is delivered to resultHandler.
        PaymentApi.requestCashReceiptCardCertNo(resultHandler);
    }

    /**
     * setChkPayment
     */
    public void setChkPayment(int index) {
        // Only the two CHECK_POSITON values are handled; any other index changes nothing.
        if (index == CHECK_POSITON_PAYMENT) {
            mCheckPosition = CHECK_POSITON_PAYMENT;
            vChkPayment.setSelected(true);
            vChkReceipts.setSelected(false);
            llInquiryTime.setVisibility(View.VISIBLE);
            llCashReceiptsContent.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.VISIBLE);
            vDivider1.setVisibility(View.VISIBLE);
            vDivider2.setVisibility(View.VISIBLE);
        } else if (index == CHECK_POSITON_CASH_RECEIPTS) {
            mCheckPosition = CHECK_POSITON_CASH_RECEIPTS;
            vChkPayment.setSelected(false);
            vChkReceipts.setSelected(true);
            llInquiryTime.setVisibility(View.GONE);
            llCashReceiptsContent.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.GONE);
            vDivider1.setVisibility(View.GONE);
            vDivider2.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the filters to all methods and the last week, then sets the dates again after 500 ms
     * and queries only if a member number is stored.
     */
    public void setInit() {
        hasMorePages = false;
        pageNumber = 1;
        periodType = 1;
        payMethodCode = "";
        payMethodCorp = "";
        setDate(SHOT_WEEK);    // 최근 1주일

        // 초기화
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Writes the range again so the buttons match the fields when the query is sent.
                setDate(SHOT_WEEK);
                if (payMethodText != null && MainActivity.mContext != null && MainActivity.mContext.getString(R.string.total) != null)
                    payMethodText.setText(MainActivity.mContext.getString(R.string.total));

                // 로그인 안한 화면에서는 호출하면 안된다.
                if (!"".equals(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""))) {
                    new HistoryCheck().execute();
                }
            }
        }, 500);
    }

    /**
     * A null label keeps the current text; the tab is always set to payment and checkToGetHistory
     * is always run.
     */
    public void setPayMethodValue(String code, String corpCode, String corp) {
        payMethodCode = code;
        payMethodCorp = corpCode;
        if (corp != null)
            payMethodText.setText(corp);
        setChkPayment(CHECK_POSITON_PAYMENT);
        checkToGetHistory();
    }

    /**
     * 네트워크 작업을 별도의 쓰레드로 실행한다.
     *
     * @see AsyncTask
     */
    public class HistoryCheck extends AsyncTask<String, Void, Long> {
        /**
         * loadingDialog is shown in onPreExecute and dismissed in onPostExecute; mApprovalResult
         * and list carry the response from doInBackground to onPostExecute.
         */
        public FMUseHistory fmUseHistory = FMUseHistory.this;
        public PopupDialog loadingDialog;
        public Map<String, Object> mApprovalResult;
        public String resultCode;
        public ArrayList<Map<String, Object>> list;

        /**
         * 네트워크 작업전에 먼저 호출된다. 일반적으로 결과값을 리턴하지 않는다.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // 프로그레스 다이얼로그를 보여준다.
            loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            // The progress dialog cannot be cancelled, so it stays until onPostExecute dismisses
            // it.
            loadingDialog.setCancelable(false);
            loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        }

        /**
         * onPreExecute() 호출된 후에 호출된다.
         */
        @Override
        public Long doInBackground(String... params) {

            // 시작일시
            String startDateStr = Utils.setDate(startYear, startMonth, startDay);
            // The dates, pageNumber and filters are read when the task runs, so they reflect the
            // fields at that moment.
            String endDateStr = Utils.setDate(endYear, endMonth, endDay);
            long result;

            try {
                // 회원번호
                String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
                // 페이지 크기
                String pageSize = String.valueOf(10);

                // Each request asks for ten rows of the current page, filtered by the date range
                // and the two method fields.
                Map<String, Object> map = PaymentApi.getPaycertiList(MainActivity.mContext, memberNum, String.valueOf(pageNumber), pageSize, startDateStr, endDateStr, payMethodCode, "", payMethodCorp, null);

                mApprovalResult = map;

                // A null response is routed to the catch block, which shows the network error
                // dialog and returns 3.
                if (mApprovalResult == null) {
                    throw new Exception();
                }
                // A missing resultCode makes equals throw, which also ends in the catch block.
                resultCode = (String) mApprovalResult.get("resultCode");
                String resultMessage = (String) mApprovalResult.get("resultMessage");

                // 에러가 아닌경우
                if (resultCode.equals("000000")) {
                    // Unboxing throws if priceSum or totalCnt is missing, sending a success reply
                    // to the catch block as well.
                    priceSum = (Integer) mApprovalResult.get("priceSum");

                    int totalCnt = (Integer) mApprovalResult.get("totalCnt");

                    list = (ArrayList<Map<String, Object>>) mApprovalResult.get("payList");

                    // Results are 1 for a success code, 0 for any other code, and 3 for an
                    // exception.
                    result = 1;    // 요청 정상

                }
                // 에러인 경우는
                else {
                    result = 0;    // 요청 에러
                }

            }
            // 데이타가 없거나 오류 발생인 경우
            catch (Exception e) {
                // The error dialog's buttons are handled by FMUseHistoryHistoryCheckClosure, built
                // with this task.
                PopupDialog alert = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                alert.setOnButtonClickListener(new FMUseHistoryHistoryCheckClosure(this));
                alert.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                result = 3;    // 데이타 오류
                e.printStackTrace();
            }

            return result;
        }

        /**
         * doInBackground 코드가 들어있는 함수가 호출된 후에 호출된다.
         */
        @Override
        public void onPostExecute(Long result) {

            try {
                // The Long result is unboxed for the comparison; only 1 updates the list, 0 shows
                // the server error, and 3 is already handled in doInBackground.
                if (result == 1) {
                    // 조회 데이타 설정
                    if (list != null) {
                        if (pageNumber == 1) {
                            historyItems.clear();
                        }

                        // Exactly ten rows means more may follow: ten rows set hasMorePages true
                        // and the next scroll asks for page 2, while seven rows set it false; when
                        // the total is a multiple of ten, one extra request is needed to find the
                        // end.
                        if (list.size() != 10) {
                            hasMorePages = false;
                        } else {
                            hasMorePages = true;
                        }
                    }

                    // If list is null, iterator() throws and the catch below skips the UI update,
                    // but the flags are still reset.
                    Iterator<Map<String, Object>> it = list.iterator();

                    while (it.hasNext()) {
                        Map<String, Object> itMap = it.next();
                        String prodName = (String) itMap.get("prodName");
                        String paymentStatus = (String) itMap.get("paymentStatus");
                        String paymentStatusNm = (String) itMap.get("paymentStatusNm");
                        String upayTrdNo = (String) itMap.get("upayTrdNo");
                        // This local variable hides the field of the same name; the filter field
                        // is not changed.
                        String payMethodCode = (String) itMap.get("payMethodCode");
                        String accountName = (String) itMap.get("accountName");
                        String storeName = (String) itMap.get("storeName");
                        int payPrice = (Integer) itMap.get("payPrice");
                        String payReqDate = (String) itMap.get("payReqDate");
                        String pointStatus = (String) itMap.get("pointStatus");

                        // 포인트 정보가 있으면
                        if (!Utils.isEmpty(pointStatus)) {
                            historyItems.add(new PayHistroyItem(prodName, paymentStatus, paymentStatusNm, upayTrdNo, payMethodCode, accountName, storeName, payPrice, payReqDate, pointStatus));
                        } else {
                            historyItems.add(new PayHistroyItem(prodName, paymentStatus, paymentStatusNm, upayTrdNo, payMethodCode, accountName, storeName, payPrice, payReqDate));
                        }
                    }

                    final String priceSumStr = Utils.makeMoneyType("" + priceSum);

                    // searchMode 3 shows the total as points; any other mode shows it as won.
                    if (searchMode == 3) {
                        if (MainActivity.mContext != null)
                            payTotalTitleText.setText(MainActivity.mContext.getString(R.string.result_pt_total));
                        if (MainActivity.mContext != null)
                            payTotalText.setText(String.format(MainActivity.mContext.getString(R.string.p_point), priceSumStr));
                    } else {
                        if (MainActivity.mContext != null)
                            payTotalTitleText.setText(MainActivity.mContext.getString(R.string.pay_total));
                        if (MainActivity.mContext != null)
                            payTotalText.setText(String.format(MainActivity.mContext.getString(R.string.won_pay), priceSumStr));
                    }

                    if (historyItems == null || historyItems.size() == 0) {
                        tvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        tvEmpty.setVisibility(View.GONE);
                    }

                    // The adapter holds historyItems, so this refresh shows both appended and
                    // cleared rows.
                    historyAdapter.notifyDataSetChanged();

                    // 데이타 없음코드 오류 또는 응답 결과에 이상이 있는 경우
                } else if (result == 0) {
                    showErrorToast(mApprovalResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after every outcome, so the next scroll load or check-button query can start.
            canLoadMore = true;
            isQuerying = false;

            // The dialog is dismissed only if it reports being visible or shown.
            if (loadingDialog != null) {
                boolean isVisible = loadingDialog.isVisible();
                boolean isShown = loadingDialog.getShown();
                if (isVisible || isShown)
                    loadingDialog.dismiss();
            }
        }
    }

    /**
     * Only changes visibility; no animation is run.
     */
    public static void expand(final View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void collapse(final View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * The type must be one of the five SHOT_ constants: any other leaves both strings null, the
     * buttons empty, and the parsing below throws.
     */
    public void setDate(int type) {
        this.periodType = type;
        String startDateStr = null;
        String endDateStr = null;
        switch (type) {
            case SHOT_DAY: {        // 당일
                // Preset ends are always today, and starts are counted back from today by the
                // Utils helpers in yyyy.MM.dd form.
                startDateStr = Utils.nowDay("yyyy.MM.dd");
                endDateStr = Utils.nowDay("yyyy.MM.dd");
                break;
            }
            case SHOT_WEEK:        // 1주일
                startDateStr = Utils.getDayDiffTime("yyyy.MM.dd", 7L);
                endDateStr = Utils.nowDay("yyyy.MM.dd");
                break;
            case SHOT_MONTH:        // 1개월
                startDateStr = Utils.getMonthDiffTime("yyyy.MM.dd", 1);
                endDateStr = Utils.nowDay("yyyy.MM.dd");
                break;
            case SHOT_3_MONTH:        // 3개월
                startDateStr = Utils.getMonthDiffTime("yyyy.MM.dd", 3);
                endDateStr = Utils.nowDay("yyyy.MM.dd");
                break;
            case SHOT_DIRECT_INPUT:    // 직접입력
                startDateStr = setDateform(startYear, startMonth, startDay);
                endDateStr = setDateform(endYear, endMonth, endDay);
                break;
        }

        startDateButton.setText(startDateStr);
        endDateButton.setText(endDateStr);

        if (MainActivity.mContext != null)
            tvInquiryTime.setText(String.format(MainActivity.mContext.getString(R.string.inquiry_time_format), startDateStr, endDateStr));

        // Parses the button text by position: characters 0 to 3 give the year, 5 to 6 the month
        // and 8 to 9 the day, so the text must be in yyyy.MM.dd form.
        startYear = Integer.valueOf(startDateButton.getText().toString().substring(0, 4));
        startMonth = Integer.valueOf(startDateButton.getText().toString().substring(5, 7));
        startDay = Integer.valueOf(startDateButton.getText().toString().substring(8, 10));

        endYear = Integer.valueOf(endDateButton.getText().toString().substring(0, 4));
        endMonth = Integer.valueOf(endDateButton.getText().toString().substring(5, 7));
        endDay = Integer.valueOf(endDateButton.getText().toString().substring(8, 10));
    }

    /**
     * Zero-pads month and day to two digits but leaves the year as given; month 3 and day 7 give
     * ".03.07" after the year.
     */
    public String setDateform(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if (month < 10) {
            sb.append(".0");
        } else {
            sb.append(".");
        }
        sb.append(month);

        if (day < 10) {
            sb.append(".0");
            sb.append(day);
        } else if (day >= 10) {
            sb.append(".");
            sb.append(day);
        }
        return sb.toString();
    }
}
