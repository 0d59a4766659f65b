/*
 * Routes a launch intent through the app's payment-request flow. It first decides whether the
 * intent is empty, a push notification or a deep-link payment request. nextStep1 sends users with
 * no stored member number to the join screens. For a push that is not a payment request it opens
 * the matching screen. Otherwise it runs a user/device check and then NextStep2, which parses the
 * deep-link query per host and calls PaymentApi with the handler from getMobileReqHandler. A
 * registered request leads to the pay-request list; paymentProcess and NextgetServerPayReq then
 * pick a payment method and fetch the pay request before opening the payment screen. All state is
 * held in public static fields, such as the paying flag, the transaction number, the saved URI,
 * the SSO data and the merchant fields; initPayData resets part of it, and every screen change
 * goes through MainActivity.mContext after CheckToIntroBeforeNext lets the intro finish.
 */
package com.priralio.payprocess;

import app.text.StringHelpers;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.priralio.AsyncProcess.CancelPayReq;
import com.priralio.AsyncProcess.GetPayReq;
import com.priralio.AsyncProcess.HistoryList;
import com.priralio.AsyncProcess.IsUserCheckNetwork;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.AsyncProcess.PayMethodAbleCheck;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SSOData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMGuard;
import com.priralio.fragmentview.FMIntro;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.Logger;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.SSOUtil;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.xpay.utils.XPayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The unchecked warnings come from casting Bundle serializables and raw result lists to generic
 * HashMap, Map and ArrayList types, as in getMobileReqHandler and paymentProcess.
 */
@SuppressWarnings("unchecked")
public class PayProcess {
    /**
     * Chosen when UPAY_ACCESS_TYPE parses to a non-zero value; for this type getMobileReqHandler
     * sends a failed result back to the caller through sendResultToApp instead of only showing a
     * toast.
     */
    public static final String TRD_REQ_TYPE_APP = "A";
    /**
     * Chosen when UPAY_ACCESS_TYPE is zero or absent, and always for reqpayBilling requests.
     */
    public static final String TRD_REQ_TYPE_MOBILE = "M";
    /**
     * The order of this array is the order of the query string built by makeParameter, and every
     * key is always written, even when the bundle lacks it.
     */
    public static final String[] bundleKeys = {
            "UPAY_MER_ID", "UPAY_MER_TID", "UPAY_SUB_MNAME",
            "UPAY_PROD_CODE", "UPAY_PROD_NAME", "UPAY_AMOUNT",
            "UPAY_BUYER", "UPAY_PAYID", "UPAY_PAYTYPE",
            "UPAY_PAYCODE", "UPAY_CARD_QUOTA", "UPAY_CARD_QUOTA_TYPE",
            "UPAY_CARD_DC", "UPAY_CARD_DC_TYPE",
            "UPAY_CARD_AFTER_DC", "UPAY_CARD_AFTER_DC_TYPE",
            "UPAY_RESULT_CODE", "UPAY_RESULT_MESSAGE",
    };
    /**
     * Set by setPayingState and cleared only by initPayData; setPayingTokenInit, nextStep1 on an
     * empty intent, and PayReqAddPaymentProcess all branch on it.
     */
    public static boolean isPaying;
    /**
     * Becomes true once a mobile request has been registered, either by a non-SSO success in
     * getMobileReqHandler or by SSONextMobileStep3; while true, NextStep2 skips every PaymentApi
     * call and goes straight to caseType1PayReq.
     */
    public static boolean isRegi;
    /**
     * Transaction number of the payment in progress, filled by setPayingState either from an
     * argument or from the launch intent through getTrdNo; initPayData resets it to empty.
     */
    public static String mTrdNo = "";
    /**
     * Payment method chosen in PayReqAddPaymentProcess; paymentProcess prefers it over any caller
     * selection, and NextgetServerPayReq clears it after its request completes or fails.
     */
    public static String mThumMethodSeq = "";
    public static String mThumMethodCode = "";
    /**
     * Launch intent captured by nextStep1; sendResultToApp attaches the result extras to it and
     * hands it to setResult.
     */
    public static Intent mIntent;
    /**
     * Data URI of the intent last handled by nextStep1, kept so it can be copied into uriData when
     * the request must be replayed.
     */
    public static Uri uriThumData;
    /**
     * Pending payment-request URI to replay; preReqUriDataSet writes it back into the main
     * activity's intent and clears it.
     */
    public static Uri uriData;
    /**
     * SSO request data; when set, joinProcess shows the SSO join popup, NextStep2 builds the
     * reqpaySimpleSso request from it, and getMobileReqHandler branches on its flow type.
     */
    public static SSOData mSSOData;
    /**
     * Billing card method sequence remembered during join; when set, paymentProcess in billing
     * mode skips the method check and pays with it directly.
     */
    public static String mJoinBillingCardPaymethodSeq;
    /**
     * One-shot marker handed to the lead_join screen by joinProcess; nextStep1 sets it to "2" for
     * billing requests, and joinProcess clears it once used.
     */
    public static String prePayReqGb;

    /**
     * These request fields are written by NextStep2 while it parses a deep link and read back by
     * sendResultToApp, so they hold whatever the most recent parsed request left in them.
     */
    public static String trdReqType;
    public static String merchantCode;
    public static String pgTrdNo;
    public static String subMerName;
    public static String prodCode;
    public static String prodName;
    public static String payAmount;
    public static String buyerName;

    /**
     * Writes the pending URI back into the main activity's intent so the next nextStep1 reads the
     * same payment request again. It returns true when a URI was pending. The URI is cleared even
     * when there is no activity or intent, so it is re-injected at most once.
     */
    public static boolean preReqUriDataSet() {
        if (uriData != null) {
            if (MainActivity.mContext != null && MainActivity.mContext.getIntent() != null) {
                MainActivity.mContext.getIntent().setData(uriData);
            }
            uriData = null;
            return true;
        }

        return false;
    }

    /**
     * A null activity is treated as an empty intent, so nextStep1 and getTrdNo stop early.
     */
    public static boolean isEmptyIntent(FragmentActivity activity) {
        if (activity == null) {
            return true;
        }

        return isEmptyIntent(activity.getIntent());
    }

    /**
     * An intent counts as empty when it is null, when it has neither extras nor data, when its
     * data host matches the one tested below, or when it has extras but no data and push_type is
     * zero or negative. For example, extras {push_type: 3} with no data is not empty, while extras
     * without push_type read as 0 and are empty.
     */
    public static boolean isEmptyIntent(Intent i) {
        if (i == null) {
            return true;
        }

        if (i.getExtras() == null && i.getData() == null) {
            return true;
        }

        if (i.getExtras() == null && i.getData() == null) {
            return true;
        }

        Uri uri = i.getData();
        // Any URI with this host makes the intent empty, whatever extras it carries.
        if (uri != null && "kakaolink".equals(uri.getHost())) {
            return true;
        }

        Bundle bundle = i.getExtras();
        // Bundle.getInt yields 0 for a missing push_type, so extras with no push type and no data
        // fall into the empty case.
        return (bundle != null && i.getData() == null && bundle.getInt("push_type") <= 0);

    }

    // 결제중 여부 가져오기
    public static boolean getIsPaying() {
        return isPaying;
    }

    // 현재 수행중인 거래번호 가져오기
    public static String getPayingTrdNo() {
        return mTrdNo;
    }

    // 현재 거래번호 얻어오기
    public static void getTrdNo(FragmentActivity cntx) {
        // An upayTrdNo extra takes priority; otherwise UPAY_MER_TID from the data URI's query is
        // used. When neither is present mTrdNo keeps its previous value, and any exception is
        // printed and ignored.
        try {
            if (isEmptyIntent(cntx)) {
                return;
            }

            Intent i = cntx.getIntent();
            if (i == null) {
                return;
            }

            Bundle bundle = i.getExtras();
            if (bundle == null) {
                return;
            }

            String tempTrdNo = bundle.getString("upayTrdNo");
            if (!Utils.isEmpty(tempTrdNo)) {
                mTrdNo = tempTrdNo;
                return;
            }

            // Reached only when the extras lack upayTrdNo; the whole query is collected, but only
            // UPAY_MER_TID is read from it.
            Uri data = i.getData();
            HashMap<String, String> paymap = new HashMap<>();
            for (String key : Utils.getQueryParameterNames(data)) {
                String value = data.getQueryParameter(key);
                paymap.put(key, value);
            }

            String trdno = (String) paymap.get("UPAY_MER_TID");// 상점별 트랜잭션 번호
            if (!Utils.isEmpty(trdno)) {
                mTrdNo = trdno;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 결제 상태 셋팅
    public static void setPayingState() {
        setPayingState(null);
    }

    /**
     * Marks a payment as in progress and turns off ApplicationBase.flagGuard. A non-null trdNo is
     * stored directly; null falls back to getTrdNo on the main activity, which may leave mTrdNo
     * unchanged.
     */
    public static void setPayingState(String trdNo) {
        ApplicationBase.flagGuard = false;

        isPaying = true;

        if (trdNo != null) {
            mTrdNo = trdNo;
        } else {
            getTrdNo(MainActivity.mContext);
        }
    }

    /**
     * Drops the stored token only when a payment is already flagged as in progress; each
     * PaymentApi request in NextStep2 calls this first, except the reqpayMobile request.
     */
    public static void setPayingTokenInit() {
        if (isPaying) {
            ApplicationBase.token = null;
        }
    }

    /**
     * Builds "?KEY=value&" for each entry of bundleKeys, with values passed through Uri.encode and
     * keys left as they are. For example, a bundle holding only UPAY_AMOUNT "1000" gives
     * "?UPAY_MER_ID=&...&UPAY_AMOUNT=1000&...&UPAY_RESULT_MESSAGE=&", trailing ampersand included.
     */
    public static String makeParameter(Bundle b) {
        StringBuilder sb = StringHelpers.newBuilderFrom("?");

        for (String key : bundleKeys) {
            // A missing or null value becomes an empty string, so the key still appears with
            // nothing after the equals sign.
            String value = (b.getString(key) != null) ? b.getString(key) : "";

            sb.append(key).append("=").append(Uri.encode(value)).append("&");
        }

        return sb.toString();
    }

    /**
     * Opens schema plus the makeParameter query as an ACTION_VIEW intent with the default and
     * browsable categories. With a null schema it only shows a toast, and the main activity is
     * finished in both cases.
     */
    public static void redirectSchema(String schema, Bundle bundle) {
        if (schema != null) {
            Intent redirectIntent = new Intent(Intent.ACTION_VIEW);
            redirectIntent.addCategory(Intent.CATEGORY_DEFAULT);
            redirectIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            redirectIntent.setData(Uri.parse(StringHelpers.newBuilderFrom(schema).append(makeParameter(bundle)).toString()));
            MainActivity.mContext.startActivity(redirectIntent);
        } else {
            Toast.makeText(MainActivity.mContext, "이동할 URL 정보가 없습니다.", Toast.LENGTH_LONG).show();
        }

        MainActivity.mContext.finish();
    }

    // 요청한 앱으로 결제결과 보내줌
    public static void sendResultToApp(Bundle bundle) {
        String mUrl = bundle.getString("UPAY_REDIRECT_TYPE");
        String mAppUrl = bundle.getString("UPAY_REDIRECT_URL");
        bundle.putString("UPAY_MER_ID", merchantCode);                            // 가맹점 ID
        bundle.putString("UPAY_MER_TID", pgTrdNo);                           // 트랜잭션 번호
        bundle.putString("UPAY_SUB_MNAME", subMerName);                             // 서브가맹점명
        bundle.putString("UPAY_PROD_CODE", prodCode);// 상품코드
        bundle.putString("UPAY_PROD_NAME", prodName);// 상품명
        bundle.putString("UPAY_AMOUNT", payAmount + "");                            // 결제금액
        bundle.putString("UPAY_BUYER", buyerName);// 고객명

        // Redirect type "2" with a non-empty redirect URL returns through redirectSchema; any
        // other combination returns the bundle as the activity result.
        if ("2".equals(mUrl) && StringUtil.isExistString(mAppUrl)) {
            redirectSchema(mAppUrl, bundle);
        } else {
            // mIntent is the intent captured by nextStep1; the result extras are put on that same
            // object before the activity finishes.
            MainActivity.mContext.setResult(Activity.RESULT_OK, mIntent);
            mIntent.putExtras(bundle);
            MainActivity.mContext.finish();
        }
    }

    /**
     * Entry point for a new or replayed launch intent. It chooses between the join flow,
     * push-screen navigation, and the user check that leads to NextStep2.
     */
    public static void nextStep1(FragmentActivity context) {
        // With an empty intent nothing new is requested; only a payment already in progress
        // reopens the pay-request list.
        if (isEmptyIntent(context)) {
            if (isPaying) {
                caseType1PayReq();
            }
            return;
        }

        final FragmentActivity activity = context;
        // An empty MEMBER_NUM preference means the user has not joined yet.
        final String mId = Prefs.getString(context, "MEMBER_NUM", "");
        mIntent = context.getIntent();
        if (context.getIntent() != null && context.getIntent().getData() != null) {
            // Keeps the request URI so the failure path and the join path can copy it into uriData
            // for a later replay.
            uriThumData = mIntent.getData();
        }

        if (Utils.isEmpty(mId)) {
            // 비가입상태에서
            Uri data = mIntent.getData();
            // A request with the scheme tested by isXpayReqIntnent goes to setXPay even without
            // membership; every other request for a non-member goes to joinProcess.
            if (isXpayReqIntnent(mIntent)) {
                setXPay(mIntent);
            } else {
                if (context.getIntent() != null && context.getIntent().getData() != null) {
                    // The request is saved so it can be replayed through preReqUriDataSet after
                    // joining.
                    uriData = uriThumData;
                }

                Bundle bundle = mIntent.getExtras();
                // Push type 4 or a reqpayBilling link marks the join with prePayReqGb "2", which
                // joinProcess passes on to the lead_join screen.
                if (bundle != null && (bundle.getInt("push_type") == 4
                        || data != null && "reqpayBilling".equals(data.getHost()))) {
                    setJoinLeadPrePayReqGb("2");
                }
                joinProcess();
            }

        } else {
            Bundle bundle = mIntent.getExtras();
            int plt = -1;
            int pushType;
            if (bundle != null) {
                pushType = bundle.getInt("push_type");
            } else {
                // pushType is -1 only when there are no extras; since isEmptyIntent already
                // returned for no extras and no data, the data URI is then non-null and the block
                // below is skipped.
                pushType = -1;
            }

            // 결제 요청이 아닌 푸시는 해당 화면으로 이동
            if (pushType != 1 && pushType != 4 && mIntent.getData() == null) {
                // For type 3, plt chooses the screen: 1 notices, 2 events, 5 the deal catalog; any
                // other plt does nothing.
                if (pushType == 3) {
                    if (bundle != null) {
                        plt = bundle.getInt("plt");
                    }
                    if (plt == 1) {
                        caseType3NotificationMove(mIntent);
                    } else if (plt == 2) {
                        caseType3EventMove(mIntent);
                    } else if (plt == 5) {
                        caseType3ColldealMove(mIntent);
                    }
                } else if (pushType == 2 || pushType == 12 || pushType == 13 || pushType == 14) {
                    if (pushType == 2) {
                        // bundle is non-null here because pushType 2 was read from it;
                        // pushTypeCancel becomes true when the stl extra reads as blank.
                        ApplicationBase.pushTypeCancel = StringUtil.nullToBlank(bundle.get("stl")).equals("");
                    }
                    caseType4StampMove(mIntent);
                }
                return;
            }

            // 결번 && 단말변경 체크
            new IsUserCheckNetwork(new OnAsynTaskResult() {

                long startTime = System.currentTimeMillis();

                @Override
                public void onTaskCompleted(Map<String, Object> result) {
                    MainActivity.logTime("1--PayProcess  IsUserCheckNetwork", startTime);

                    NextStep2(mIntent);
                }

                @Override
                public void onTaskFail(Map<String, Object> result) {
                    setPayingState();

                    // 결제 재시도를 위해 결제 정보 저장
                    if (activity != null && activity.getIntent() != null && activity.getIntent().getData() != null) {
                        // The request URI is stored so it can be replayed after the user
                        // re-authenticates.
                        uriData = uriThumData;
                    }

                    final String errorMsg = MainActivity.mContext.getString(R.string.error_device_ctn_change);

                    PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
                            errorMsg, MainActivity.mContext.getString(R.string.onri_user_certify), null, null, false);
                    PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);

                    dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                        @Override
                        public void Positive(DialogInterface dialog, int which) {
                            // Confirming opens the main screen, then 200 ms later waits for the
                            // intro and opens the join screen in existing-member re-auth mode.
                            BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, false, "main", null);
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {

                                        @Override
                                        public void onAnimationFinished() {
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("isExitingMembers", true);
                                            bundle.putBoolean("isRejectFinish", true);
                                            bundle.putBoolean("closeBtnFlag", true);
                                            bundle.putString("changeTitle", MainActivity.mContext.getString(R.string.existing_members_re_auth_title));
                                            BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "join_main", bundle, true, "process_join");
                                        }
                                    });
                                }
                            }, 200);
                        }

                        @Override
                        public void Negative(DialogInterface dialog, int which) {
                            // Declining closes the activity.
                            MainActivity.mContext.finish();
                        }
                    });
                    dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
                }
            }).execute();

        }
    }

    /**
     * Starts joining for a non-member who arrived with a request. With SSO data it shows the SSO
     * join popup; otherwise it waits for the intro, marks the payment as in progress and opens
     * lead_join. Exceptions are printed and swallowed.
     */
    public static void joinProcess() {
        try {
            if (mSSOData != null) {
                // The marker is cleared before the popup so a later join does not reuse it.
                setJoinLeadPrePayReqGb(null);

                SSOUtil.showJoinPopup(mSSOData);

            } else {
                PayProcess.CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {
                    @Override
                    public void onAnimationFinished() {
                        PayProcess.setPayingState();

                        // 신규가입유도 페이지로
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("closeBtnFlag", true);
                        // The marker is copied into the bundle and then cleared, so each value
                        // reaches exactly one lead_join screen.
                        bundle.putString("prePayReqGb", prePayReqGb);
                        setJoinLeadPrePayReqGb(null);

                        BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "lead_join", bundle, true, "process_join");

                        PayProcess.RemoveView();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setJoinLeadPrePayReqGb(String str) {
        prePayReqGb = str;
    }

    /**
     * Second step after the user check. A push with push_yn "Y" is dispatched by push type;
     * otherwise the data URI's host chooses which payment request to send.
     */
    public static void NextStep2(Intent intent) {
        if (intent == null && MainActivity.mContext == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        String pushYn = "";
        if (bundle != null) {
            pushYn = bundle.getString("push_yn");
        }

        final String mId = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

        // Push branch: the notification is cancelled by noti_seq, with 0 when absent, and the
        // method always returns after the switch.
        if (bundle != null && "Y".equals(pushYn)) {
            int noti_seq = bundle.getInt("noti_seq", 0);

            // Noti 제거가 되는 곳.
            removeNoti(MainActivity.mContext, noti_seq);
            // PushType 확인.

            Bundle b = new Bundle();
            int pushType = bundle.getInt("push_type");
            String push_upayTrdNo = bundle.getString("upayTrdNo");
            String pushPayMethodCode = bundle.getString("payMethodCode");

            // Types 1 and 4 open the pay-request list, 2 the stamp screen, 3 a screen chosen by
            // plt, and 21 to 23 the remittance handling; any other type does nothing.
            switch (pushType) {
                case 1:
                case 4:
                    caseType1PayReq();
                    break;
                case 2:
                    caseType4StampMove(intent);
                    break;
                case 3: {
                    int plt = bundle.getInt("plt");
                    if (plt == 1) {        // 공지사항
                        // These calls pass mIntent, the intent nextStep1 captured, rather than the
                        // intent parameter.
                        caseType3NotificationMove(mIntent);
                    } else if (plt == 2) {    // 기획전 이벤트
                        caseType3EventMove(mIntent);
                    } else if (plt == 5) {                // 콜드딜

                        caseType3ColldealMove(mIntent);
                    }
                }
                break;
                case 21:
                case 22:
                case 23:
                    MainActivity.remitPushProcess();
                    break;
            }
            return;
        }

        Uri uri = intent.getData();
        // Deep-link branch; every query parameter is gathered into paymap before the host is
        // examined.
        if (uri != null && uri.toString() != null && uri.toString().length() > 0) {
            HashMap<String, String> paymap = new HashMap<>();
            for (String key : Utils.getQueryParameterNames(uri)) {
                String value;
                // For the reqpayMobile host values are read through Utils.getQueryParameter; every
                // other host uses the platform's decoded Uri.getQueryParameter.
                if ("reqpayMobile".equals(uri.getHost())) {
                    value = Utils.getQueryParameter(uri, key);
                } else {
                    value = uri.getQueryParameter(key);
                }

                paymap.put(key, value);
            }

            if ("reqpaySimpleShop".equals(uri.getHost())) {            // 단순결제

                // This first value is replaced a few lines below, where the access type decides
                // the type.
                trdReqType = "M";
                final String formNo = paymap.get("UPAY_FORM_NO");                // 결제창폼번호
                merchantCode = paymap.get("UPAY_MER_ID");                            // 가맹점 ID
                pgTrdNo = paymap.get("UPAY_MER_TID");                           // 트랜잭션 번호
                final String subMerNo = paymap.get("UPAY_SUB_MID");                             // 서브가맹점 ID
                subMerName = paymap.get("UPAY_SUB_MNAME");                             // 서브가맹점명
                prodCode = paymap.get("UPAY_PROD_CODE");// 상품코드
                prodName = paymap.get("UPAY_PROD_NAME");// 상품명
                payAmount = paymap.get("UPAY_AMOUNT");                            // 결제금액
                buyerName = paymap.get("UPAY_BUYER");                            // 고객명
                final String payerphoneno = paymap.get("UPAY_BUYERPHONE");                   // 고객전화번호
                final String installrange = paymap.get("UPAY_CARD_INSTALLRANGE");            // 할부개월
                final String nointinf = paymap.get("UPAY_CARD_NOINTINF");    // 무이자할부
                final String joinno = paymap.get("UPAY_JOINNO");                               // 나의이용번호
                final String providetermstring = paymap.get("UPAY_PROVIDE_TERM");    // 정기결제여부
                final String returnUrl = paymap.get("RETURN_URL");                        // 리턴URL(결제창)
                final String redirectType = paymap.get("UPAY_REDIRECT_TYPE");        // 리턴타입
                final String redirectUrl = paymap.get("REDIRECT_URL");                                 // 리턴스키마(결제창)
                final String accessType = paymap.get("UPAY_ACCESS_TYPE");                // 요청타입

                // An access type that StringUtil.nullToZero turns into 0 selects mobile ("M"); any
                // other number, for example 1, selects app ("A").
                int iAccessType = StringUtil.nullToZero(accessType);
                if (iAccessType == 0) {
                    trdReqType = TRD_REQ_TYPE_MOBILE;
                } else {
                    trdReqType = TRD_REQ_TYPE_APP;
                }

                final String clientIp = paymap.get("UPAY_CLIENT_IP");                                 // 클라이언트 IP
                final String cardUsablekind = paymap.get("UPAY_CARD_USABLECARD");   // 사용가능카드
                final String patternPicker = paymap.get("UPAY_SELECTED_CARD_YN");    // 선택카드 여부

                final String paramEncBase64Type = paymap.get("UPAY_ENC_TYPE");     // 요청파라미터 인코딩 타입
                final String userAgent = paymap.get("UPAY_USER_AGENT");                   // 요청브라우저 정보

                final String usrTime = paymap.get("UPAY_TIMESTAMP");                      // 타임스탬프
                final String messageDigest = paymap.get("UPAY_HASHDATA");         // 메시지위변조시 확인용

                // Sent only before registration; once isRegi is true this branch falls through to
                // caseType1PayReq at the end.
                if (!isRegi) {
                    setPayingTokenInit();
                    // The server's answer arrives in the handler from getMobileReqHandler.
                    PaymentApi.requestMobilePayReqShop(MainActivity.mContext, mId, trdReqType, merchantCode, pgTrdNo,
                            subMerNo, subMerName, prodCode, prodName, payAmount, buyerName, payerphoneno,
                            clientIp, installrange, nointinf, returnUrl, redirectType, redirectUrl, joinno, formNo, providetermstring, patternPicker, paramEncBase64Type,
                            cardUsablekind, userAgent, null, usrTime, messageDigest, getMobileReqHandler());
                    return;
                }

            } else if ("reqpayMobile".equals(uri.getHost())) {
                // This host carries the whole request in the single REQ_DATA parameter.
                String reqData = paymap.get("REQ_DATA");
                if (!isRegi) {
                    PaymentApi.requestMobilePayCommon(MainActivity.mContext, mId, reqData, getMobileReqHandler());
                    return;
                }

            } else if ("reqpayBilling".equals(uri.getHost())) {
                // Billing request; the captured fields are the ones later used by sendResultToApp.
                merchantCode = paymap.get("UPAY_MER_ID");                            // 가맹점 ID
                pgTrdNo = paymap.get("UPAY_MER_TID");                           // 트랜잭션 번호
                final String subMerNo = paymap.get("UPAY_SUB_MID");                             // 서브가맹점 ID
                subMerName = paymap.get("UPAY_SUB_MNAME");                             // 서브가맹점명
                prodCode = paymap.get("UPAY_PROD_CODE");// 상품코드
                prodName = paymap.get("UPAY_PROD_NAME");// 상품명
                payAmount = paymap.get("UPAY_AMOUNT");                            // 결제금액
                final String formNo = paymap.get("UPAY_FORM_NO");                                      // 결제 폼 번호
                final String payerphoneno = paymap.get("UPAY_BUYERPHONE");                   // 고객전화번호
                final String usableKind = paymap.get("UPAY_USABLEKIND");                               // 사용가능수단

                final String usrTime = paymap.get("UPAY_TIMESTAMP");                            // 메시지위변조 체크용
                final String messageDigest = paymap.get("UPAY_HASHDATA");               // 메시지위변조 체크용
                final String returnUrl = paymap.get("UPAY_RESULT_URL");               // 결제결과 수신 URL
                String redirectType = paymap.get("UPAY_REDIRECT_TYPE");               // Redirect 방식 설정(1: URL 페이지 이동 방식(Default), 2: 스키마 호출 방식)
                final String subMcate = paymap.get("UPAY_SUB_MCATE");                                  // 서브가맹점 업종
                final String redirectUrl = paymap.get("UPAY_REDIRECT_URL");           // 결제 종료 후 Redirect URL
                final String subMerType = paymap.get("UPAY_SUB_MTYPE");                                // 서브가맹점업태
                final String userAgent = paymap.get("UPAY_USER_AGENT");                             // 요청 브라우저 정보
                final String requestType = paymap.get("UPAY_REQUEST_TYPE");             // 요청 타입

                // Billing requests are always treated as mobile requests, whatever access type the
                // link carries.
                trdReqType = TRD_REQ_TYPE_MOBILE;
                // Without a redirect type the URL page move, "1", is used, as the field comment
                // above describes.
                if (redirectType == null) {
                    redirectType = "1";
                }

                if (!isRegi) {
                    setPayingTokenInit();
                    PaymentApi.requestBillingMobileReq(MainActivity.mContext, mId, trdReqType, merchantCode, pgTrdNo, subMerNo, subMerName,
                            prodCode, prodName, payAmount, payerphoneno, usableKind, usrTime, messageDigest,
                            returnUrl, redirectType, redirectUrl, subMerType, subMcate, formNo, userAgent, requestType, getMobileReqHandler());
                    return;
                }

            } else if ("remitPay".equals(uri.getHost())) {
                // A remittance link only sets the flag and returns; no payment request is sent.
                ApplicationBase.isFromSMS = true;
                return;
            } else if ("reqpaySimpleSso".equals(uri.getHost())) { // SSO 요청
                // The request is built entirely from mSSOData, which must be non-null here;
                // nextStep1(cntx, ssoData) is where it is set.
                if (!isRegi) {
                    setPayingTokenInit();
                    PaymentApi.requestSsoMobilePayReqShop(
                            MainActivity.mContext, mId, mSSOData.trdReqType, mSSOData.merchantCode,
                            mSSOData.pgTrdNo, mSSOData.ssoPartnerId, mSSOData.subMerName,
                            mSSOData.prodCode, mSSOData.prodName, mSSOData.payAmount,
                            mSSOData.buyerName, mSSOData.memberCtn, mSSOData.clientIp,
                            mSSOData.cardInstallrange, mSSOData.cardNointinf, mSSOData.UPAY_SELECTED_CARD_YN,
                            mSSOData.UPAY_CARD_USABLECARD, mSSOData.ssoPayReturnUrl, mSSOData.ssoRedirectType,
                            mSSOData.ssoRedirectURL, mSSOData.bcJoinno, mSSOData.ssoFormNo,
                            mSSOData.user_agent, getMobileReqHandler());
                    return;
                }

            } else {
                // Every other host, including a missing one, is treated as a full payment request.
                merchantCode = paymap.get("UPAY_MER_ID");                            // 가맹점 ID
                pgTrdNo = paymap.get("UPAY_MER_TID");                           // 트랜잭션 번호
                final String subMerNo = paymap.get("UPAY_SUB_MID");                             // 서브가맹점 ID
                subMerName = paymap.get("UPAY_SUB_MNAME");                             // 서브가맹점명
                prodCode = paymap.get("UPAY_PROD_CODE");// 상품코드
                prodName = paymap.get("UPAY_PROD_NAME");// 상품명
                payAmount = paymap.get("UPAY_AMOUNT");                            // 결제금액
                buyerName = paymap.get("UPAY_BUYER");                            // 고객명
                final String payerphoneno = paymap.get("UPAY_BUYERPHONE");                   // 고객전화번호
                final String clientIp = paymap.get("UPAY_CLIENT_IP");                                 // 클라이언트 IP
                final String usablekind = paymap.get("UPAY_USABLEKIND");            // 사용가능수단
                final String usablecard = paymap.get("UPAY_CARD_USABLECARD");        // 사용가능카드
                final String usablebank = paymap.get("UPAY_BANK_USABLEBANK");            // 사용가능은행
                final String installrange = paymap.get("UPAY_CARD_INSTALLRANGE");            // 할부개월
                final String nointinf = paymap.get("UPAY_CARD_NOINTINF");    // 무이자할부
                // The local named cardQuota holds UPAY_CARD_DC, and cardQuotaTYPE holds
                // UPAY_CARD_AFTER_DC.
                final String cardQuota = paymap.get("UPAY_CARD_DC");        // 카드결제 할인금액
                final String cardQuotaTYPE = paymap.get("UPAY_CARD_AFTER_DC");        // 카드결제 할인후 금액
                final String usrTime = paymap.get("UPAY_TIMESTAMP");                            // 메시지위변조 체크용
                final String messageDigest = paymap.get("UPAY_HASHDATA");               // 메시지위변조 체크용
                final String returnUrl = paymap.get("UPAY_RESULT_URL");               // 결제결과 수신 URL
                String redirectType = paymap.get("UPAY_REDIRECT_TYPE");               // Redirect 방식 설정(1: URL 페이지 이동 방식(Default), 2: 스키마 호출 방식)
                final String subMerType = paymap.get("UPAY_SUB_MTYPE");                                // 서브가맹점업태
                final String subMcate = paymap.get("UPAY_SUB_MCATE");                                  // 서브가맹점 업종
                final String joinno = paymap.get("UPAY_JOINNO");                                 // 나의이용번호
                final String redirectUrl = paymap.get("UPAY_REDIRECT_URL");           // 결제 종료 후 Redirect URL
                final String hanaMname = paymap.get("UPAY_HANA_MNAME");                                // 하나SK 해당 서브 가맹점 명
                final String hanaMid = paymap.get("UPAY_HANA_MID");                                // 하나SK 개별 가맹점번호
                final String merUrl = paymap.get("UPAY_MER_URL");           // 상점 URL
                final String immDc = paymap.get("UPAY_IMM_DC");                                  // 즉시할인 금액
                final String provideTerm = paymap.get("UPAY_PROVIDE_TERM");                                // 정기결제여부
                final String cardDcEvno = paymap.get("UPAY_CARD_DC_EVNO");
                final String merFormNo = paymap.get("UPAY_FORM_NO");                                // 가맹점별 폼번호

                final String cardMname = paymap.get("UPAY_CARD_MNAME");   // 카드사 가맹점명

                final String cardMid = paymap.get("UPAY_CARD_MID");       // 카드사 상점번호
                final String lowVenderNo = paymap.get("UPAY_LOW_VENDERNO");
                final String highVenderNo = paymap.get("UPAY_HIGH_VENDERNO");
                final String cashReceiptDefault = paymap.get("UPAY_DEFAULTCASHRECEIPTUSE");     // 기본 현금영수증 사용 여부
                final String cardPoint = paymap.get("UPAY_CARD_POINT");     // 카드 포인트 사용 여부 (Y or N)
                final String cardPointForced = paymap.get("UPAY_CARD_POINT_FORCED");     // 카드 포인트 강제 사용 여부 (Y or N)

                final String accessType = paymap.get("UPAY_ACCESS_TYPE");                // 요청타입

                int iAccessType = StringUtil.nullToZero(accessType);
                if (iAccessType == 0) {
                    trdReqType = TRD_REQ_TYPE_MOBILE;
                } else {
                    trdReqType = TRD_REQ_TYPE_APP;
                }

                // As in the billing branch, a missing redirect type defaults to "1".
                if (redirectType == null) {
                    redirectType = "1";
                }

                final String escroPgFlg = paymap.get("UPAY_ESCRO_PG_FLG");  //빌링 상점 ESCROW 지불수단 지정 사용 설정
                final String dcCardList = paymap.get("UPAY_DC_CARD_LIST");  //할인카드 목록
                final String smartXpay = paymap.get("UPAY_SMART_XPAY");
                final String smartBankCode = paymap.get("UPAY_SMART_BANKCODE");
                final String userAgent = paymap.get("UPAY_USER_AGENT");                  // 요청 브라우저 정보

                if (!isRegi) {
                    setPayingTokenInit();
                    PaymentApi.requestMobilePayReq(MainActivity.mContext, mId, merchantCode, pgTrdNo,
                            subMerNo, subMerName, subMerType, subMcate, joinno,
                            prodCode, prodName, payAmount, buyerName, payerphoneno,
                            clientIp, usablekind, usablecard, usablebank, installrange, nointinf,
                            cardQuota, cardQuotaTYPE, usrTime, messageDigest, returnUrl, redirectType, redirectUrl,
                            trdReqType, hanaMname, hanaMid, merUrl, immDc, provideTerm, cardDcEvno, merFormNo, cardMname, cardMid,
                            lowVenderNo, highVenderNo, cashReceiptDefault, cardPoint, cardPointForced, escroPgFlg, dcCardList, smartXpay, smartBankCode,
                            userAgent, getMobileReqHandler());
                    return;
                }
            }

            // Reached only when isRegi is already true, because each request branch returns after
            // sending while isRegi is false.
            caseType1PayReq();
        }
    }

    /**
     * Builds the handler that receives PaymentApi results for new payment requests. Each call
     * makes a new Handler, which the no-argument constructor binds to the calling thread's Looper.
     */
    public static Handler getMobileReqHandler() {
        Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                // The response arrives as a serializable map under "result" in the message data.
                HashMap<String, Object> map = (HashMap<String, Object>) bundle.getSerializable("result");

                // The progress indicator is dismissed before any branch, so every outcome leaves
                // it closed.
                RestClient.progressDismiss();
                if (BaseFragment.isSuccess(map)) {
                    String resultCode = (String) map.get("resultCode");
                    String resultMessage;
                    // Only resultCode "000000" continues the payment; any other code is reported
                    // and stops here.
                    if ("000000".equals(resultCode)) {

                        // sso
                        if (mSSOData != null) {
                            mSSOData.upayTrdNo = Utils.getString(map, "upayTrdNo");

                            bundle.putSerializable("SSOData", mSSOData);

                            if ("FLOW_TYPE_JOIN".equals(mSSOData.getFlowType())) {
                                mSSOData.procType = "02";
                                SSOUtil.startATSSORegAddInfo(mSSOData);

                            } else if ("FLOW_TYPE_EXISTING".equals(mSSOData.getFlowType())) {
                                SSOUtil.startATSSOGetProvision(bundle);

                            } else if ("FLOW_TYPE_LOGIN".equals(mSSOData.getFlowType())) {
                                if ("Y".equals(mSSOData.ssoPartnerServerConYn)) {

                                    ApplicationBase.setScreenGuard(new OnAsynTaskResult() {

                                        @Override
                                        public void onTaskCompleted(Map<String, Object> result) {
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("SSOData", mSSOData);
                                            BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_pay_info", bundle, true);
                                        }

                                        @Override
                                        public void onTaskFail(Map<String, Object> result) {
                                            BaseFragment.showErrorToast(result);
                                        }
                                    }, null, mSSOData);
                                } else {
                                    bundle.putSerializable("SSOData", mSSOData);
                                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_pay_info", bundle, true);
                                }
                            }

                            return;
                        }

                        // Marking the request as registered means a later NextStep2 on the same
                        // link goes straight to the pay-request list instead of sending it again.
                        isRegi = true;
                        String upayTrdNo = Utils.getString(map, "upayTrdNo");
                        NextMobileStep3(upayTrdNo);
                        return;
                    } else {
                        resultMessage = (String) map.get("resultMessage");
                        if (resultMessage != null) {
                            Toast.makeText(MainActivity.mContext, resultMessage, Toast.LENGTH_LONG).show();
                        }

                        // 앱 요청이면 결과값을 송신
                        if (TRD_REQ_TYPE_APP.equals(trdReqType)) {
                            bundle.putString("UPAY_RESULT_CODE", resultCode);
                            bundle.putString("UPAY_RESULT_MESSAGE", resultMessage);
                            PayProcess.sendResultToApp(bundle);
                            return;
                        }
                    }
                } else {
                    // When BaseFragment.isSuccess rejects the map, a non-cancellable dialog shows
                    // the server message, and confirming finishes the activity.
                    String resultMessage = Utils.getString(map, "resultMessage");
                    PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
                            resultMessage, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
                    PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                    dialog.setCancelable(false);
                    dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                        @Override
                        public void Positive(DialogInterface dialog, int which) {
                            MainActivity.mContext.finish();
                        }

                        @Override
                        public void Negative(DialogInterface dialog, int which) {

                        }

                    });
                    dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
                }
            }
        };

        return mHandler;
    }

    /**
     * Cancels the notification whose id is noti_seq; NextStep2 passes 0 when the push carried no
     * sequence.
     */
    public static void removeNoti(Context context, int noti_seq) {
        NotificationManager mNotificationMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int notiSeq_ = noti_seq;
        mNotificationMgr.cancel(notiSeq_);
    }

    /**
     * Marks a payment as in progress, then shows the pay-request list by loading it.
     */
    public static void caseType1PayReq() {
        setPayingState();
        caseType1PayReq(null);
    }

    /**
     * A null map runs HistoryList with a PayProcessClosure8 built from the start time instead of
     * the callback defined here. A given map is passed straight to that callback, which opens
     * pay_req_list with the map wrapped in SerializeMapData and a close button.
     */
    public static void caseType1PayReq(Map<String, Object> map) {// 결제요청 Push
        setPayingState();
        long startTime = System.currentTimeMillis();
        OnAsynTaskResult onAsynTaskResult = new OnAsynTaskResult() {

            @Override
            public void onTaskCompleted(Map<String, Object> result) {
                MainActivity.logTime("1--PayProcess  HistoryList", startTime);

                // 기록조회 페이지로
                Bundle bundle = new Bundle();

                SerializeMapData data = new SerializeMapData();
                data.map = result;
                bundle.putSerializable("result", data);
                bundle.putBoolean("closeBtnFlag", true);

                BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, false, "pay_req_list", bundle);
            }

            @Override
            public void onTaskFail(Map<String, Object> result) {
            }
        };

        if (map == null) {
            new HistoryList(new PayProcessClosure8(startTime)).execute();
        } else {
            onAsynTaskResult.onTaskCompleted(map);
        }
    }

    /**
     * Acts only on a new intent. When no guard screen is showing, it opens the notice screen and
     * clears noticNo and isNewIntent. Otherwise it stores notiNo in ApplicationBase.noticNo and
     * leaves isNewIntent set.
     */
    public static void caseType3NotificationMove(Intent intent) {// 공지사항 Push
        if (!ApplicationBase.isNewIntent) {
            return;
        }

        // The cast requires any fragment tagged "guard" to be an FMGuard; any other type would
        // throw ClassCastException.
        Fragment mCurFragment = (FMGuard) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("guard");
        if (mCurFragment == null || !mCurFragment.isVisible()) {
            Bundle bundle = StringHelpers.createStringBundle("notiNo", "");
            BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "notice", bundle, true);
            ApplicationBase.noticNo = "";
            ApplicationBase.isNewIntent = false;
            return;
        }

        if (intent == null || intent.getExtras() == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        ApplicationBase.noticNo = bundle.getString("notiNo");
    }

    /**
     * Acts only on a new intent. With no visible guard it looks up the pushed event number in
     * MainActivity.mEventPageList and opens its detail page, or shows an error naming the number.
     * With a guard visible it only stores the number in ApplicationBase.eventNo.
     */
    public static void caseType3EventMove(Intent intent) {// 이벤트 Push
        if (!ApplicationBase.isNewIntent) {
            return;
        }

        Fragment mCurFragment = (FMGuard) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("guard");
        if (mCurFragment == null || !mCurFragment.isVisible()) {
            Bundle bundle = new Bundle();

            // This branch needs the intent and its extras to be non-null, since neither is checked
            // before use.
            Bundle bundleTmp = intent.getExtras();
            String eventno = bundleTmp.getString("plv");
            Boolean eventPageexist = false;


            // The loop does not stop at a match, so with two entries whose eventSeq equals plv,
            // say both "7", the later entry's detail image wins. Each entry needs an eventSeq,
            // because toString is called on it.
            for (int i = 0; i < MainActivity.mEventPageList.size(); i++) {
                if (MainActivity.mEventPageList.get(i).get("eventSeq").toString().equals(eventno)) {
                    bundle.putString("eventDetailImg", (String) MainActivity.mEventPageList.get(i).get("eventDetailImg"));
                    bundle.putBoolean("pushInApp", true);// push로 넘어왔음을 표시
                    eventPageexist = true;

                }

            }

            if (eventPageexist == true) {
                BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_main_event_detail", bundle, true);
            } else {
                BaseFragment.showErrorPopup(String.format(MainActivity.mContext.getString(R.string.pay_event_empty_push_event), eventno));
            }

            ApplicationBase.eventNo = "";
            ApplicationBase.isNewIntent = false;

            return;
        }

        ApplicationBase.eventNo = intent.getExtras().getString("plv");
    }

    /**
     * Same pattern as the notice push: with no visible guard it opens catalog_menu with an empty
     * plv and clears the flags, otherwise it stores plv in ApplicationBase.cooldealNo.
     */
    public static void caseType3ColldealMove(Intent intent) { // 콜드딜 Push
        if (!ApplicationBase.isNewIntent) {
            return;
        }

        Fragment mCurFragment = (FMGuard) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("guard");
        if (mCurFragment == null || !mCurFragment.isVisible()) {
            Bundle bundle = StringHelpers.createStringBundle("plv", "");
            BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "catalog_menu", bundle, true);
            ApplicationBase.cooldealNo = "";
            ApplicationBase.isNewIntent = false;
            return;
        }

        if (intent == null || intent.getExtras() == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        ApplicationBase.cooldealNo = bundle.getString("plv");
    }

    /**
     * With no visible guard and pushTypeCancel false, it records the push type and runs the stamp
     * post-payment step, leaving isNewIntent set. With pushTypeCancel true it runs the plain
     * post-payment step and resets pushType and isNewIntent. With a guard visible it only records
     * the push type.
     */
    public static void caseType4StampMove(Intent intent) {// 혜택 Push
        if (!ApplicationBase.isNewIntent) {
            return;
        }

        Fragment mCurFragment = (FMGuard) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("guard");
        if (mCurFragment == null || !mCurFragment.isVisible()) {

            if (!ApplicationBase.pushTypeCancel) {

                if (intent != null && intent.getExtras() != null) {
                    ApplicationBase.pushType = intent.getExtras().getInt("push_type");        // 전역적으로 푸시 타입을 넣어둠.
                }

                PayEndAfterProcess.PayEndAfterProcessInitStamp(MainActivity.mContext);

                return;

            } else {
                PayEndAfterProcess.PayEndAfterProcessInit(MainActivity.mContext);
                ApplicationBase.pushType = 0;
                ApplicationBase.isNewIntent = false;
            }
        } else {
            if (intent == null || intent.getExtras() == null) {
                return;
            }
            ApplicationBase.pushType = intent.getExtras().getInt("push_type");        // 전역적으로 푸시 타입을 넣어둠.
        }
    }

    /**
     * After a successful registration the flow continues by showing the pay-request list.
     */
    public static void NextMobileStep3(String upayTrdNo) {
        caseType1PayReq();
    }

    /**
     * The billing card sequence set here lets paymentProcess in billing mode pay with it directly,
     * without checking available methods.
     */
    public static void setBillingPaymethodSeq(String paymentSeq) {
        mJoinBillingCardPaymethodSeq = paymentSeq;
    }

    public static String getBillingPaymethodSeq() {
        return mJoinBillingCardPaymethodSeq;
    }

    public static void initBillingPaymethodSeq() {
        mJoinBillingCardPaymethodSeq = null;
    }

    /**
     * Allows the same request link to be sent to the server again on the next NextStep2.
     */
    public static void initIsRegi() {
        isRegi = false;
    }

    /**
     * Ends the payment state and re-enables the guard. uriData, mSSOData and the selected-method
     * fields are left as they are.
     */
    public static void initPayData() {
        ApplicationBase.flagGuard = true;
        mTrdNo = "";
        isPaying = false;
        isRegi = false;
        mJoinBillingCardPaymethodSeq = null;
    }

    /**
     * Runs listener at once when the intro fragment is absent or hidden; otherwise the intro is
     * asked to finish and call the listener itself, so screens open only after the intro.
     */
    public static void CheckToIntroBeforeNext(FMIntro.IAnimationFinishListener listener) {
        FMIntro introFragment = (FMIntro) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("intro");

        if (introFragment == null || !introFragment.isVisible()) {
            listener.onAnimationFinished();

        } else {
            introFragment.FinishIntro(listener);
        }
    }

    /**
     * The check is an exact, case-sensitive match on the data URI's scheme.
     */
    public static boolean isXpayReqIntnent(Intent i) {
        return i != null && i.getData() != null && "lguthepay-xpay".equals(i.getData().getScheme());
    }

    public static boolean isXpayReqIntnent(Uri i) {
        return i != null && "lguthepay-xpay".equals(i.getScheme());
    }

    /**
     * Handles a request carrying the scheme tested by isXpayReqIntnent. Both paykey and
     * cst_platform are required; if either is empty, a non-cancellable dialog closes the activity
     * on confirm.
     */
    public static void setXPay(Intent intent) {
        if (!isXpayReqIntnent(intent)) {
            return;
        }

        Uri data = intent.getData();

        // ATA_SCHEME_NAME defaults to an empty string and ATA_USER_YN to "N" when absent.
        String ATA_SCHEME_NAME = XPayUtil.nvl(data.getQueryParameter("ATA_SCHEME_NAME"), "");          // 인증 완료 후 되돌아올 스키마 값
        String ATA_USER_YN = XPayUtil.nvl(data.getQueryParameter("ATA_USER_YN"), "N");                // 기본값 N
        String cst_platform = data.getQueryParameter("cst_platform");
        final String PAYNOW_ABLE_YN = data.getQueryParameter("PAYNOW_ABLE_YN");            // Y(사용가능), N(사용불가)
        final String XPAY_REDIRECT_TYPE = data.getQueryParameter("XPAY_REDIRECT_TYPE");             // 결제 후 REDIRECT_TYPE
        final String XPAY_REDIRECT_URL = data.getQueryParameter("XPAY_REDIRECT_URL");               // 결제 후 REDIRECT_URL
        final String payKey = data.getQueryParameter("paykey");

        final String XPAY_USEABLEBANK = data.getQueryParameter("XPAY_USEABLEBANK");

        if (Utils.isEmpty(payKey) || Utils.isEmpty(cst_platform)) {
            final String creditErrorMessage = MainActivity.mContext.getString(R.string.credittransfer_errnotdata);
            PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
                    creditErrorMessage, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
            dialog.setCancelable(false);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                @Override
                public void Positive(DialogInterface dialog, int which) {
                    MainActivity.mContext.finish();
                }

                @Override
                public void Negative(DialogInterface dialog, int which) {

                }
            });
            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
            return;
        }

        // The payment is flagged only after the required parameters pass.
        setPayingState();

        CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {
            @Override
            public void onAnimationFinished() {
                // The back stack, the payment views and the guard are cleared first, so the chosen
                // payment view starts on an empty stack.
                BaseFragment.RemoveBackStackAll(MainActivity.mContext);
                PayProcess.RemoveView();
                PayProcess.removeAllGuard();

                // A non-empty PAYNOW_ABLE_YN other than "N" in any case opens the selection view.
                // For example, "y" opens the selection view, while "n" or a missing value opens
                // the older payment view.
                if (!Utils.isEmpty(PAYNOW_ABLE_YN) && !"N".equalsIgnoreCase(PAYNOW_ABLE_YN)) {

                    Bundle bundle = new Bundle();
                    bundle.putString("paykey", payKey);
                    bundle.putString("ATA_SCHEME_NAME", ATA_SCHEME_NAME);
                    bundle.putString("ATA_USER_YN", ATA_USER_YN);
                    bundle.putString("cst_platform", cst_platform);

                    if (XPAY_REDIRECT_TYPE != null) {
                        bundle.putString("XPAY_REDIRECT_TYPE", XPAY_REDIRECT_TYPE);
                    }
                    if (XPAY_REDIRECT_URL != null) {
                        bundle.putString("XPAY_REDIRECT_URL", XPAY_REDIRECT_URL);
                    }

                    if (!Utils.isEmpty(XPAY_USEABLEBANK)) {
                        bundle.putString("XPAY_USEABLEBANK", XPAY_USEABLEBANK);
                    }

                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "xpay_pay_select_view", bundle, true, null);

                } else {

                    Bundle bundle = new Bundle();
                    bundle.putString("paykey", payKey);
                    // The older view receives the platform value under the key mCstPlatform, not
                    // cst_platform as in the selection view.
                    bundle.putString("mCstPlatform", cst_platform);
                    bundle.putString("ATA_USER_YN", ATA_USER_YN);
                    if (XPAY_REDIRECT_TYPE != null) {
                        bundle.putString("XPAY_REDIRECT_TYPE", XPAY_REDIRECT_TYPE);
                    }
                    if (XPAY_REDIRECT_URL != null) {
                        bundle.putString("XPAY_REDIRECT_URL", XPAY_REDIRECT_URL);
                    }

                    if (!Utils.isEmpty(XPAY_USEABLEBANK)) {
                        bundle.putString("XPAY_USEABLEBANK", XPAY_USEABLEBANK);
                    }

                    // Any selection view already showing is removed before the older view is
                    // added.
                    BaseFragment.RemoveViewTag(MainActivity.mContext, "xpay_pay_select_view");
                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "xpay_old_pay_view", bundle, true, null);
                }
            }
        });
    }

    /**
     * Forwards with no product, price or method selection.
     */
    public static void paymentProcess(String upayTrdNo, boolean billingFlag) {
        paymentProcess(null, null, null, null, upayTrdNo, billingFlag);
    }

    public static void paymentProcess(String selectPayMethodSeq, String selectMethodCode,
                                      String selectCorpCode, String selectCorpName,
                                      String trdNo, boolean billingFlag) {
        paymentProcess(null, null, null, null, selectPayMethodSeq, selectMethodCode, selectCorpCode, selectCorpName, trdNo, billingFlag);
    }

    /**
     * Chooses the payment method for trdNo and continues to NextgetServerPayReq, or sends the user
     * to add a method. Billing mode with a remembered card pays with it at once, under method code
     * "11", marked above as credit card.
     */
    public static void paymentProcess(String prodName, String payPrice, String isXpayYN, String xpayBankCode,
                                      String selectPayMethodSeq, String selectMethodCode, String selectCorpCode,
                                      String selectCorpName, String trdNo, boolean billingFlag) {
        if (billingFlag && mJoinBillingCardPaymethodSeq != null) {

            HashMap<String, Object> map = new HashMap<>();
            map.put("payMethodSeq", mJoinBillingCardPaymethodSeq);
            map.put("payMethodCode", "11");  // 신용카드
            NextgetServerPayReq(map, trdNo);

        } else {
            long startTime = System.currentTimeMillis();
            OnAsynTaskResult onAsynTaskResult = new OnAsynTaskResult() {
                public long endPayAbleMethodTime;

                @Override
                public void onTaskCompleted(Map<String, Object> result) {
                    MainActivity.logTime("1--PayProcess  PayMethodAbleCheck", startTime);

                    endPayAbleMethodTime = System.currentTimeMillis();

                    setPayingState();

                    // No available methods at all means the user must first register one.
                    ArrayList paymentList = (ArrayList) result.get("payMethodList");// 결제 가능수단 리스트

                    if (paymentList == null || paymentList.size() == 0) {
                        // 결제 수단 등록로직으로
                        LeadAddPaymentMethod(prodName, payPrice, trdNo, billingFlag,
                                isXpayYN, xpayBankCode, selectCorpCode, selectMethodCode, selectCorpName);
                        return;
                    }

                    // This path runs unless billing mode has no remembered card; note that the
                    // first branch of this method already handled billing with a remembered card.
                    if (!billingFlag || mJoinBillingCardPaymethodSeq != null) {
                        Map<String, Object> paymentMap = MainActivity.getMasterPayment(paymentList);// 마스터 수단 찾기
                        if (paymentMap != null) {
                            Map<String, Object> paymentMethodMap = null;
                            // With isXpayYN "Y" and a bank code, only a method for that bank is
                            // accepted; if none matches, the add-method screen opens.
                            if ("Y".equals(isXpayYN) && !Utils.isEmpty(xpayBankCode)) {
                                paymentMethodMap = MainActivity.getPaymentSelectBankCode(paymentList, xpayBankCode);

                                if (paymentMethodMap != null && paymentMethodMap.size() > 0) {
                                    NextgetServerPayReq(paymentMethodMap, trdNo);
                                } else {
                                    LeadAddPaymentMethod(prodName, payPrice, trdNo, billingFlag,
                                            isXpayYN, xpayBankCode, selectCorpCode, selectMethodCode, selectCorpName);
                                }
                            } else {
                                // When MainActivity.getPayAbleEtcMethod reports true, the method
                                // is chosen in this order: the method remembered by
                                // PayReqAddPaymentProcess, then the caller's selection when corp
                                // code, method code and sequence are all set, otherwise the master
                                // method.
                                if (MainActivity.getPayAbleEtcMethod(paymentList)) {
                                    String payMethodSeq = "";

                                    if (!Utils.isEmpty(mThumMethodSeq) && !Utils.isEmpty(mThumMethodCode)) {
                                        payMethodSeq = mThumMethodSeq;
                                    } else if (!Utils.isEmpty(selectCorpCode) && !Utils.isEmpty(selectMethodCode) && !Utils.isEmpty(selectPayMethodSeq)) {
                                        payMethodSeq = selectPayMethodSeq;
                                    } else {
                                        // A corp and method code without a sequence means the
                                        // chosen method is not registered yet. For example, corp
                                        // "X" and method "Y" with a null sequence opens the
                                        // add-method screen in non-billing mode.
                                        if (!Utils.isEmpty(selectCorpCode) && !Utils.isEmpty(selectMethodCode)) {
                                            LeadAddPaymentMethod(trdNo, false, isXpayYN, xpayBankCode,
                                                    selectCorpCode, selectMethodCode, selectCorpName);
                                            return;
                                        }

                                        NextgetServerPayReq(paymentMap, trdNo);
                                        return;
                                    }

                                    paymentMethodMap = MainActivity.getPaymentSelectSeq(paymentList, payMethodSeq);

                                    NextgetServerPayReq(paymentMethodMap, trdNo);
                                } else {
                                    LeadAddPaymentMethod(prodName, payPrice, trdNo, false,
                                            isXpayYN, xpayBankCode, selectCorpCode, selectMethodCode, selectCorpName);
                                }
                            }
                        } else {// 결제 수단은 있는데 마스터가 없는 경우..
                            // Methods exist but none is the master, so the progress indicator is
                            // closed and the add-method screen opens.
                            RestClient.progressDismiss();
                            LeadAddPaymentMethod(prodName, payPrice, trdNo, false,
                                    isXpayYN, xpayBankCode, selectCorpCode, selectMethodCode, selectCorpName);
                        }

                    } else {// 빌링의 경우
                        // Billing mode without a remembered card depends on how many billing cards
                        // exist: none opens add-method, exactly one pays directly, more than one
                        // opens pay_payment_change for the user to pick.
                        List<Map<String, Object>> resultList = MainActivity.getBillingPayment(paymentList);
                        if (resultList == null || resultList.size() == 0) {// 결제 가능수단 없거나, 빌링카드 없는 경우
                            LeadAddPaymentMethod(trdNo, billingFlag, isXpayYN, xpayBankCode,
                                    selectCorpCode, selectMethodCode, selectCorpName);

                        } else if (resultList.size() == 1) {// 빌링카드 한건인 경우
                            NextgetServerPayReq(resultList.get(0), trdNo);

                        } else if (resultList.size() > 1) {// 빌링카드 2개이상인 경우
                            CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {
                                @Override
                                public void onAnimationFinished() {
                                    PayProcess.RemoveView();

                                    Bundle bundle = new Bundle();
                                    bundle.putString("trdNo", trdNo);
                                    bundle.putBoolean("billing", billingFlag);
                                    bundle.putString("exit", "Y");

                                    BaseFragment.AddFragment(android.R.id.content, true, "pay_payment_change", bundle);
                                }
                            });

                        }
                    }
                }

                @Override
                public void onTaskFail(Map<String, Object> result) {
                    // On failure, resultCode "000406" leads to the add-method screen; any other
                    // code shows a non-cancellable dialog that closes the activity on confirm.
                    RestClient.progressDismiss();

                    setPayingState();

                    String resultCode = Utils.getString(result, "resultCode");

                    final String errorMsg = Utils.getString(result, "resultMessage");
                    if ("000406".equals(resultCode)) {
                        LeadAddPaymentMethod(prodName, payPrice, trdNo, billingFlag,
                                isXpayYN, xpayBankCode, selectCorpCode, selectMethodCode, selectCorpName);
                    } else {
                        PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
                                errorMsg, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
                        PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                        dialog.setCancelable(false);
                        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                            @Override
                            public void Positive(DialogInterface dialog, int which) {
                                MainActivity.mContext.finish();
                            }

                            @Override
                            public void Negative(DialogInterface dialog, int which) {

                            }

                        });
                        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
                    }
                }
            };

            new PayMethodAbleCheck(trdNo, billingFlag, onAsynTaskResult).execute();
        }
    }

    /**
     * Forwards with no product name or price.
     */
    public static void LeadAddPaymentMethod(String upayTrdNo, boolean billingFlag, String isXpayYN, String xpayBankCode,
                                            String selectCorpCode, String selectMethodCode, String selectCorpName) {
        LeadAddPaymentMethod(null, null, upayTrdNo, billingFlag, isXpayYN, xpayBankCode, selectCorpCode, selectMethodCode, selectCorpName);
    }

    /**
     * After the intro, marks the payment as in progress for upayTrdNo, falling back to the launch
     * intent when it is null. It then clears the payment views and opens lead_add_payment with
     * every argument, so the added method can resume the same payment.
     */
    public static void LeadAddPaymentMethod(String prodName, String payPrice, String upayTrdNo, boolean billingFlag,
                                            String isXpayYN, String xpayBankCode, String selectCorpCode,
                                            String selectMethodCode, String selectCorpName) {
        Logger.d("paytrace", "pp---prodName : " + prodName + " / payPrice : " + payPrice);
        CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {
            @Override
            public void onAnimationFinished() {
                setPayingState(upayTrdNo);
                RemoveView();
                RestClient.progressDismiss();

                Bundle bundle = new Bundle();
                bundle.putBoolean("billing", billingFlag);

                bundle.putString("prodName", prodName);
                bundle.putString("payPrice", payPrice);

                bundle.putString("isXpayYN", isXpayYN);
                bundle.putString("xpayBankCode", xpayBankCode);
                bundle.putString("selectCorpCode", selectCorpCode);
                bundle.putString("selectMethodCode", selectMethodCode);
                bundle.putString("selectCorpName", selectCorpName);

                bundle.putString("upayTrdNo", upayTrdNo);
                BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "lead_add_payment", bundle, true);
            }
        });
    }


    /**
     * Requests the pay data for the chosen method of trdNo and opens the payment or benefit screen
     * when it arrives. The map must supply payMethodSeq and payMethodCode; dcType and
     * couponIssueSeq are optional and sent as blank when absent.
     */
    public static void NextgetServerPayReq(Map<String, Object> map, String trdNo) {
        // Clearing the activity intent makes a later nextStep1 treat it as empty instead of
        // reading the same request again.
        MainActivity.mContext.setIntent(null);

        final String paymethodSeq = Utils.getString(map, "payMethodSeq");
        final String paymethodCode = Utils.getString(map, "payMethodCode");// 결제 수단 코드

        String couponCode = StringUtil.nullToBlank(Utils.getString(map, "dcType"));// 할인 타입
        String couponIssueSeq = StringUtil.nullToBlank(Utils.getString(map, "couponIssueSeq"));// 쿠폰 발급 시퀀스

        long startTime = System.currentTimeMillis();
        OnAsynTaskResult onAsynTaskResult = new OnAsynTaskResult() {

            @Override
            public void onTaskCompleted(final Map<String, Object> result) {
                MainActivity.logTime("1--PayProcess  GetPayReq ", startTime);

                // The remembered method is cleared so the next payment does not reuse it.
                mThumMethodSeq = "";
                mThumMethodCode = "";
                CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {
                    @Override
                    public void onAnimationFinished() {
                        setPayingState(trdNo);
                        PayProcess.removeAllGuard();

                        boolean isFirstOnline = BaseFragment.FirstOnlincerti;
                        final String itemKey = "benefitApplyAbleYN";
                        // The benefit screen is used only when BaseFragment.FirstOnlincerti is
                        // true and the result has benefitApplyAbleYN "Y". For example, a result
                        // with "N" or without that key replaces the view with payment_process.
                        if (!isFirstOnline || result.get(itemKey) == null || !result.get(itemKey).equals("Y")) {
                            Bundle bundle = new Bundle();
                            SerializeMapData payment = new SerializeMapData();
                            payment.map = map;
                            SerializeMapData data = new SerializeMapData();
                            data.map = result;
                            bundle.putSerializable("payment", payment);
                            bundle.putSerializable("payReqResult", data);
                            bundle.putString("billingType", Utils.getString(result, "billingType"));

                            String arsAuthYn = Utils.getString(result, "arsAuthYn");
                            bundle.putString("arsAuthYn", arsAuthYn);

                            // Member name and ARS message are added only when ARS authentication
                            // is "Y".
                            if ("Y".equals(arsAuthYn)) {
                                String memberName = Utils.getString(result, "memberName");
                                String arsAlertMsg = Utils.getString(result, "arsAlertMsg");

                                bundle.putString("memberName", memberName);
                                bundle.putString("arsAlertMsg", arsAlertMsg);
                            }

                            BaseFragment.ReplaceFragment(MainActivity.mContext, android.R.id.content, false, "payment_process", bundle, true);

                        } else {
                            Bundle bundle = new Bundle();
                            // This branch needs upayTrdNo in the result, since toString is called
                            // on it directly.
                            bundle.putString("upayTrdNo", result.get("upayTrdNo").toString());
                            bundle.putString("payMethodSeq", Utils.getString(map, "payMethodSeq"));
                            SerializeMapData payment = new SerializeMapData();
                            payment.map = map;
                            SerializeMapData data = new SerializeMapData();
                            data.map = result;
                            bundle.putSerializable("payment", payment);
                            bundle.putSerializable("payReqResult", data);
                            bundle.putString("before_tag", "paymentProcess");

                            String arsAuthYn = Utils.getString(result, "arsAuthYn");
                            bundle.putString("arsAuthYn", arsAuthYn);

                            if ("Y".equals(arsAuthYn)) {
                                String memberName = Utils.getString(result, "memberName");
                                String arsAlertMsg = Utils.getString(result, "arsAlertMsg");

                                bundle.putString("memberName", memberName);
                                bundle.putString("arsAlertMsg", arsAlertMsg);
                            }

                            BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "stamp_benefit", bundle, true);

                        }

                        PayProcess.RemoveView();
                    }
                });
            }

            @Override
            public void onTaskFail(Map<String, Object> result) {
                // On failure the payment state is reset and an empty payment_process view replaces
                // the current screen. A dialog with the server message is then shown.
                PayProcess.initPayData();

                mThumMethodSeq = "";
                mThumMethodCode = "";

                CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {
                    @Override
                    public void onAnimationFinished() {
                        removeAllGuard();

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("payment", null);
                        bundle.putSerializable("payReqResult", null);

                        BaseFragment.ReplaceFragment(MainActivity.mContext, android.R.id.content, false, "payment_process", bundle, true);

                        PayProcess.RemoveView();
                    }
                });

                String errorMsg = Utils.getString(result, "resultMessage");
                String payCode = Utils.getString(map, "payMethodCode");

                PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
                        errorMsg, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
                PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                dialog.setCancelable(false);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        // Confirming cancels the pay request, with its boolean argument true when
                        // the method code was "11", and then runs the post-payment initialisation
                        // after the intro; both cancel callbacks do nothing.
                        new CancelPayReq(new OnAsynTaskResult() {

                            @Override
                            public void onTaskCompleted(Map<String, Object> result) {
                            }

                            @Override
                            public void onTaskFail(Map<String, Object> result) {
                            }
                        }, payCode.equals("11"), trdNo, true).execute();

                        PayProcess.CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {
                            @Override
                            public void onAnimationFinished() {
                                PayEndAfterProcess.PayEndAfterProcessInit(MainActivity.mContext);
                            }
                        });
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {

                    }
                });
                dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
            }
        };

        new GetPayReq(trdNo, paymethodSeq, paymethodCode, couponCode, couponIssueSeq, onAsynTaskResult).execute();
    }

    /**
     * Resumes a waiting payment after the user adds a method, and does nothing unless a payment is
     * in progress. The saved request URI is first written back into the intent. A method other
     * than code "11" is remembered and checked, then paid for mTrdNo. Code "11" or an empty
     * argument reruns nextStep1 on the restored intent.
     */
    public static void PayReqAddPaymentProcess(String paymentSeq, String paymentCode) {
        if (!isPaying) {
            return;
        }

        preReqUriDataSet();

        if (!Utils.isEmpty(paymentSeq) && !Utils.isEmpty(paymentCode) && paymentCode != null && !paymentCode.equals("11")) {
            mThumMethodSeq = paymentSeq;
            mThumMethodCode = paymentCode;

            long startTime = System.currentTimeMillis();
            OnAsynTaskResult onAsynTaskResult = new OnAsynTaskResult() {
                @Override
                public void onTaskCompleted(Map<String, Object> result) {
                    MainActivity.logTime("1--PayProcess  PayMethodAbleCheck", startTime);

                    setPayingState();

                    // 결제 가능수단 리스트
                    ArrayList paymentList = (ArrayList) result.get("payMethodList");

                    // 결제방식 체크용 셀렉트
                    Map<String, Object> paymentMethodCheckMap
                            = MainActivity.getPaymentSelectSeq(paymentList, mThumMethodSeq);

                    // The method list is searched for the sequence just stored in mThumMethodSeq,
                    // and the match is paid for the transaction already in progress.
                    NextgetServerPayReq(paymentMethodCheckMap, mTrdNo);
                }

                @Override
                public void onTaskFail(Map<String, Object> result) {
                    RestClient.progressDismiss();

                    setPayingState();

                    // "000406" sends the user back to the add-method screen in non-billing mode;
                    // any other failure shows a dialog that closes the activity on confirm.
                    if ("000406".equals(Utils.getString(result, "resultCode"))) {
                        LeadAddPaymentMethod(mTrdNo, false, null, null, null, null, null);
                    } else {
                        String errorMsg = Utils.getString(result, "resultMessage");

                        PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
                                errorMsg, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
                        PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                        dialog.setCancelable(false);
                        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                            @Override
                            public void Positive(DialogInterface dialog, int which) {
                                MainActivity.mContext.finish();
                            }

                            @Override
                            public void Negative(DialogInterface dialog, int which) {

                            }

                        });
                        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
                    }
                }
            };

            new PayMethodAbleCheck(mTrdNo, false, onAsynTaskResult).execute();
        } else {
            nextStep1(MainActivity.mContext);
        }
    }

    // 결제 요청 데이터 전역변수에 저장. - 나중에 다시 주입해줌.
    public static void setIsUserCheckFailReqUriData(Uri url) {
        uriData = url;
    }

    /**
     * Stores the activity's data URI as the pending request, and does nothing when the activity,
     * intent or data is null.
     */
    public static void setIsUserCheckFailReqUriData(FragmentActivity activity) {
        if (activity != null && activity.getIntent() != null && activity.getIntent().getData() != null) {
            uriData = activity.getIntent().getData();
            HashMap<String, String> paymap = new HashMap<>();
            for (String key : Utils.getQueryParameterNames(uriData)) {
                String value;
                if ("reqpayMobile".equals(uriData.getHost())) {
                    value = Utils.getQueryParameter(uriData, key);
                } else {
                    value = uriData.getQueryParameter(key);
                }
                paymap.put(key, value);
            }
        }
    }

    /**
     * An intent counts as a history launch when it was started from recents or carries the
     * exclude-from-recents flag.
     */
    public static boolean isHistoryIntent(FragmentActivity activity) {
        if (activity != null && activity.getIntent() != null) {
            if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                return true;
            }
            if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the guard through ApplicationBase, then empties the back stack.
     */
    public static void removeAllGuard() {
        ApplicationBase.RemoveGuard();
        BaseFragment.RemoveBackStackAll(MainActivity.mContext);
    }

    /**
     * Empties the back stack and then removes each known payment, join, intro and popup fragment
     * by tag. A new screen in this flow that must be cleared between payments needs its tag added
     * here.
     */
    public static void RemoveView() {

        BaseFragment.RemoveBackStackAll(MainActivity.mContext);

        BaseFragment.RemoveViewTag(MainActivity.mContext, "dialog");
        BaseFragment.RemoveViewTag(MainActivity.mContext, "cash_receipts_detail");
        BaseFragment.RemoveViewTag(MainActivity.mContext, "join_main");
        BaseFragment.RemoveViewTag(MainActivity.mContext, "lead_join");
        BaseFragment.RemoveViewTag(MainActivity.mContext, "join_existing_member");
        BaseFragment.RemoveViewTag(MainActivity.mContext, "pay_req_list");
        BaseFragment.RemoveViewTag(MainActivity.mContext, "pay_report");

        BaseFragment.RemoveViewTag(MainActivity.mContext, "lead_add_payment");
        BaseFragment.RemoveViewTag(MainActivity.mContext, "pay_certi_select");

        BaseFragment.RemoveViewTag(MainActivity.mContext, "pay_payment_change");
        BaseFragment.RemoveViewTag(MainActivity.mContext, "payment_process");

        BaseFragment.RemoveViewTag(MainActivity.mContext, "stamp_benefit");

        BaseFragment.RemoveViewTag(MainActivity.mContext, "intro");
        BaseFragment.RemoveViewTag(MainActivity.mContext, "pay_popup");

        BaseFragment.RemoveViewTag(MainActivity.mContext, "history_detail");

        BaseFragment.RemoveViewTag(MainActivity.mContext, "xpay_pay_select_view");
        BaseFragment.RemoveViewTag(MainActivity.mContext, "xpay_old_pay_view");

        BaseFragment.RemoveViewTag(MainActivity.mContext, "x_pay_main_ADD_PAYMENT");
        BaseFragment.RemoveViewTag(MainActivity.mContext, "ai_provision");
    }

    /**
     * With no SSO data, joinProcess uses the plain join screen and getMobileReqHandler takes the
     * non-SSO path.
     */
    public static void clearSSOData() {
        mSSOData = null;
    }

    public static Uri getIsUserCheckFailReqUriData() {
        return uriData;
    }

    /**
     * Marks the SSO request as registered and continues to the pay-request list.
     */
    public static void SSONextMobileStep3(SSOData data) {
        isRegi = true;
        NextMobileStep3(data.upayTrdNo);
    }

    /**
     * The SSO data is stored before the normal first step, so joinProcess and the reqpaySimpleSso
     * branch of NextStep2 can read it.
     */
    public static void nextStep1(FragmentActivity cntx, SSOData ssoData) {
        mSSOData = ssoData;
        nextStep1(cntx);
    }
}
