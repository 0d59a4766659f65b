/*
 * Shows a report screen for a received payment request: it fills product, merchant and amount from
 * the argument map, lets the user pick a reason from a list popup and type up to 1000 characters,
 * and enables the report button only when both are set. Pressing report runs PayReport with the
 * text and the chosen reason code. If that succeeds and the request map holds a upayTrdNo, it runs
 * CancelPayReq with that number and the billing flag, and if that succeeds it shows a completion
 * popup whose confirm button calls PayEndAfterProcess. While the screen is up, the pager of the
 * fragment tagged tab1 is hidden; it is shown again when this view is destroyed or when the cancel
 * succeeds. onResume relies on the views created in onCreateView.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.priralio.AsyncProcess.CancelPayReq;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.AsyncProcess.PayReport;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayEndAfterProcess;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 결제 요청 신고.
 */
public class FMPayReqReport extends BaseFragment {
    /**
     * Labels for the reason list popup, built at field initialization from MainActivity.mContext,
     * so that context must already be set when this fragment is created. Index i here matches
     * index i of arrCategoryCode.
     */
    public String[] arrCategory = new String[] {
            MainActivity.mContext.getString(R.string.report_unknown_pay_req),
            MainActivity.mContext.getString(R.string.report_etc),
    };

    /**
     * Reason codes sent with the report, parallel to arrCategory: choosing the second label sends
     * "0002".
     */
    public String[] arrCategoryCode = new String[] {
            "0001",
            "0002",
    };

    /**
     * 전달받은 결제 요청 정보
     */
    public Map<String, Object> mPayReqInfo;

    /**
     * UI
     */
    public TextView mTvCategory;
    public EditText mEtContent;
    public CommonBtnBottom mBtnSend;

    /**
     * 선택한 신고 사유 카테고리
     */
    public int selectedCategoryIndex = -1;

    /**
     * 인자로 전달받은 billing 값
     */
    public boolean isBilling;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mPayReqInfo stays null and isBilling stays false, and onCreateView
        // then leaves the payment texts unset.
        Bundle bundle = getArguments();
        if (bundle != null) {
            SerializeMapData serializeMapData = (SerializeMapData) bundle.getSerializable("payReqResult");

            Map<String, Object> resultMap;
            // A missing payReqResult entry gives an empty map rather than null, so the screen
            // still opens, with empty payment fields.
            if (serializeMapData == null) {
                resultMap = new HashMap<>();
            } else {
                resultMap = serializeMapData.map;
            }

            mPayReqInfo = resultMap;
            // Passed later to CancelPayReq together with the transaction number.
            isBilling = bundle.getBoolean("billing");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fm_pay_report, container, false);

        // 터치 이벤트 가로채기
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event)
            {
                // Consumes every touch that no child view handles, so it stops here instead of
                // passing on to other views in the same container.
                return true;
            }
        });

        // Hides the tab1 pager while this screen is up; onDestroyView and a successful cancel show
        // it again.
        FMTab1 pageTab1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
        if(pageTab1 != null && pageTab1.isVisible()) {
            pageTab1.setPagerState(View.GONE );
        }

        // 타이틀바
        TitleBar titleBar = rootView.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.report_do), 0);  // 신고하기
        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // The title bar back button leaves the screen without sending anything.
                popBackStackWithRetry();
            }
        });

        // 결제 정보
        TextView tvProdName = rootView.findViewById(R.id.report_tv_prod_name);
        TextView tvMerchant = rootView.findViewById(R.id.report_tv_merchant);
        TextView tvPayPrice = rootView.findViewById(R.id.report_tv_pay_price);

        // Filled only when onCreate found arguments; payAmount is passed through
        // StringUtil.addComma and the won string is appended to the result.
        if (mPayReqInfo != null) {
            tvProdName.setText(Utils.getString(mPayReqInfo, "prodName"));    // 상품명
            tvMerchant.setText(Utils.getString(mPayReqInfo, "merchantName"));      // 가맹점 명
            tvPayPrice.setText(new StringBuilder(StringUtil.addComma(Utils.getString(mPayReqInfo, "payAmount"))).append(MainActivity.mContext.getString(R.string.won)).toString());      // 결제 금액
        }

        // 신고 사유 카테고리
        mTvCategory = rootView.findViewById(R.id.report_btnCategory);

        // 신고 내용
        mEtContent = rootView.findViewById(R.id.report_etContent);
        // Limits the content to 1000 characters through the IFMaxLength filter; the watcher below
        // uses the same limit.
        mEtContent.setFilters(new IFMaxLength(MainActivity.mContext, mEtContent, IFMaxLength.MSG_TYPE_CONTACTUS, 1000, null).getFilter());

        // 버튼 레이아웃
        mBtnSend = rootView.findViewById(R.id.report_common_btn);
        // The left button is a plain cancel that closes the screen like the title bar back button.
        mBtnSend.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_CANCEL, MainActivity.mContext.getResources().getString(R.string.cancel), true, new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });
        mBtnSend.setRightButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_DECLARATION, MainActivity.mContext.getString(R.string.report_do), true, new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // The report button is enabled only while this text is non-empty and a reason is
                // chosen (see setButtonEnabled), so selectedCategoryIndex is at least 0 when
                // arrCategoryCode is indexed below.
                String msg = mEtContent.getText().toString();
                new PayReport(new OnAsynTaskResult() {
                    @Override
                    public void onTaskCompleted(Map<String, Object> resultMap) {
                        // Runs only after the report succeeds. With no transaction number in the
                        // request map, the flow ends here with no popup, and the pager stays
                        // hidden until the view is destroyed.
                        final String upayTrdNo = Utils.getString(mPayReqInfo, "upayTrdNo"); // 결제요청 취소에 사용할 거래번호
                        if (!Utils.isEmpty(upayTrdNo)) {
                            new CancelPayReq(new OnAsynTaskResult() {
                                @Override
                                public void onTaskCompleted(Map<String, Object> resultMap) {

                                    // Restores the pager hidden in onCreateView once the cancel
                                    // has succeeded.
                                    FMTab1 pageTab1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                                    if(pageTab1 != null && pageTab1.isVisible()) {
                                        pageTab1.setPagerState(View.VISIBLE );
                                    }

                                    PopData popData = new PopData(-1,
                                            "", MainActivity.mContext.getString(R.string.report_end_popup_content),
                                            MainActivity.mContext.getString(R.string.confirmation),
                                            null, null, false);
                                    PopupDialog popup = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                                    popup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                                        @Override
                                        public void Positive(DialogInterface dialog, int which) {
                                            // Confirming the completion popup hands control to
                                            // PayEndAfterProcess and sets the inherited
                                            // FirstOnlincerti flag; this fragment does not pop its
                                            // own back stack here.
                                            PayEndAfterProcess.PayEndAfterProcessInit(MainActivity.mContext);
                                            FirstOnlincerti = true;
                                        }

                                        @Override
                                        public void Negative(DialogInterface dialog, int which) {

                                        }
                                    });
                                    popup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                                }

                                @Override
                                public void onTaskFail(Map<String, Object> resultMap) {
                                    // A failed cancel only shows an error toast; the report that
                                    // was already sent is not undone.
                                    showErrorToast(resultMap);
                                }
                            }, isBilling, upayTrdNo).execute();
                        }
                    }

                    @Override
                    public void onTaskFail(Map<String, Object> resultMap) {

                    }
                }, msg, arrCategoryCode[selectedCategoryIndex]).execute();
            }
        });
        mBtnSend.setButtonPressedStyle(CommonBtnBottom.CommonBtnType.CB_LEFT,
                CommonBtnBottom.CommonBtnPressedType.CBP_N959595_DDCDCDC_P686868);

        // 카테고리 선택 팝업
        mTvCategory.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Opens a list popup of arrCategory; the tapped index becomes the chosen reason
                // through selectCategory.
                PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.report_reason), null, null, null, null, false);
                PopupDialog popup = new PopupDialog(PopupDialog.DialogType.LIST, popData);
                popup.setListItem(arrCategory);
                popup.setOnItemClickListener(new PopupDialog.onItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface arg0, int itemIndex) {
                        selectCategory(itemIndex);
                    }
                });
                popup.show(getFragmentManager(), "dialog");
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        try {
            // Undoes the GONE set in onCreateView. Any exception is printed so that
            // super.onDestroyView still runs.
            FMTab1 pageTab1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
            if(pageTab1 != null && pageTab1.isVisible()) {
                pageTab1.setPagerState(View.VISIBLE );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard on pause, but only when the content field exists.
        InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if(mEtContent != null)  imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        // The watcher is added here rather than in onCreateView, so it needs mEtContent to be set
        // already.
        mEtContent.addTextChangedListener(contentWatcher); // 메모 유효성 체크

        // 버튼 활성화 / 비활성화
        setButtonEnabled();

        super.onResume();
    }

    private void selectCategory(int index) {
        // Stores the index used to look up arrCategoryCode at send time, shows the matching label,
        // then rechecks the report button.
        selectedCategoryIndex = index;
        mTvCategory.setText(arrCategory[index]);

        // 버튼 활성화 / 비활성화
        setButtonEnabled();
    }

    /**
     * 신고 내용 글자수
     */
    public TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Above 1000 characters the button state is left as it was.
            if(mEtContent.length() > 1000) return;
            // 버튼 활성화 / 비활성화
            setButtonEnabled();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void setButtonEnabled() {
        // Example: text "abc" with no reason chosen (-1) gives false; after choosing index 0 it
        // gives true. Only the right (report) button is toggled, so cancel stays usable.
        boolean enabled = mEtContent.getText().length() > 0 && (selectedCategoryIndex >= 0);
        mBtnSend.setEnabled(CommonBtnBottom.CommonBtnType.CB_RIGHT, enabled);
    }

}
