/*
 * Shows the user's payment methods as a horizontally paged card carousel, where each page after a
 * small number of leading static pages maps to one entry of the shared
 * MainActivity.mPayMethodList. listDataPosition tracks that entry and is kept in step with the
 * pager through getPagerStaticViewCnt. Tapping the centred card runs startAni, which flips
 * viewMode between main and detail; the animation callbacks then call changeViewMode to show the
 * matching controls. Network results arrive on the Handler fields, which chain into one another: a
 * delete starts in onDeleteItem, may pass through card or account lookups, ends in
 * accountStateHandler, and is followed by a list reload in payListHandler2 that rebuilds or
 * repositions the pager. setPageMarker redraws the indicator dots, the bubble label and the
 * rolling guide text on each page change.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import ca.laplanete.mobile.pageddragdropgrid.OnPageChangedListener;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.priralio.AsyncProcess.AccountDeleteProcess;
import com.priralio.adapter.ExamplePagedDragDropGridAdapter;
import com.priralio.adapter.MyPagerAdapter;
import com.priralio.constructures.PopData;
import com.priralio.db.PaynowDBHelper;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.remit.adapter.RemitViewFlipper;
import com.priralio.security.AesUtil;
import com.priralio.security.RSACipher;
import com.priralio.security.RSASecuritySMPP;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.G5NViewControl;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CustomViewPager;
import com.priralio.widget.MyLinearLayout;
import com.lormerex.issacweb.Xcryptograph;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nearly all state sits in public mutable fields that the handlers, listeners and animation
 * callbacks below read and write. The Handler fields use the no-argument constructor, so they post
 * to the looper of whichever thread constructs the fragment.
 */
@SuppressLint("NewApi")
public class FMTab1 extends BaseFragment {

    /**
     * Replaced with a new instance on every invalidate call. Lookups here are by pager position,
     * not list index, and callers treat a null root view as a missing neighbour page.
     */
    public MyPagerAdapter adapter;
    /**
     * Holds one of the two VIEW_MODE constants. startAni flips it at the start of its animations,
     * so the changeViewMode calls made from its end callbacks already see the new mode.
     */
    public int viewMode = VIEW_MODE_MAIN;
    public static final int VIEW_MODE_MAIN = 0;
    public static final int VIEW_MODE_DETAIL = 1;
    /**
     * When true, payListHandler2 centres the pager on the payment whose sequence is addPaymentSeq
     * instead of on the master payment. The no-argument getPayList and accountStateHandler both
     * clear it.
     */
    public boolean isAddCardAfter = false;
    /**
     * Static, so it is shared by every instance. The global layout listener in onCreateView
     * overwrites it with mainLayout's measured height before the pager is first built, so 1282
     * only applies until that first layout pass.
     */
    public static int VIEW_PAGER_HEIGHT = 1282;
    /**
     * Upper bound on how many indicator markers are drawn. When cardCnt reaches this bound, the
     * selected index is clamped to CARD_MAX_MARKER - 1.
     */
    public int CARD_MAX_MARKER = 10;
    /**
     * Index into MainActivity.mPayMethodList, equal to the pager position minus
     * getPagerStaticViewCnt(). For example, with 2 static pages, pager page 4 gives index 2. On
     * the leading static pages it goes negative.
     */
    public int listDataPosition = 0;
    /**
     * Base number of indicator pages handed to setPageMarker. invalidate computes it from join
     * state and cash-receipt presence; setCardGrid recomputes it for the grid view.
     */
    public int cardCnt = 0;

    public long SET_ANI_DURATION_SHORT = 300L;
    public long SET_ANI_DURATION_LONG = 500L;

    /**
     * Values carried through one delete request. bankPwd arrives through setBankPwd.
     * accountInfoHandler fills memberSsn, rsaKey and encData. For one corporation code it also
     * replaces bankPwd with its RSA-encrypted form before the delete request is sent.
     */
    public String rsaKey, encData, bankPwd, memberSsn;
    /**
     * Sequence of a newly added payment method. It is used both to centre the pager on the new
     * card and as the target of a "make main" request.
     */
    public String addPaymentSeq;

    public View rootView;
    public RelativeLayout mainLayout = null;
    public CustomViewPager pager;
    public RelativeLayout addCardBtn;
    public RelativeLayout tab1MainLayout, mainGuideLayout, paymentCountLayout, nicknameLayout, memoLayout, colorLayout;
    public TextView paymentCountText, nicknameText, memoText;
    public RemitViewFlipper guideFlipper;

    public TextView billingMainPayTitle, normalMainPayTitle;

    public LinearLayout btnLayout, llCardMarker;

    public RelativeLayout detailLayout, mainPayLayout, relGridLayout;

    public ImageView mainPayIcon, paymentColor;

    public ExamplePagedDragDropGridAdapter gridAdapter = null;

    /**
     * Most recent response map, written by several handlers in turn. It is not tied to any single
     * request.
     */
    public Map<String, Object> result = null;
    public Map<String, Object> primaryResult = null;
    public Map<String, Object> baseAcctResult = null;

    // 메인페이지~카드위치 스크롤시 관련
    public float startX;
    /**
     * Set to VIEW_MODE_MAIN when the detail view opens. setBackBtn only animates back to the
     * carousel when it holds that value.
     */
    public int beforeViewMode;
    /**
     * curX and curY record the card image's width and height just before the card scales into
     * detail mode.
     */
    public int curX;
    public int curY;

    public static final int FIRST_PAGE = 0;
    /**
     * Pager position of the first payment page. setPageMarker collapses every payment page onto
     * this one marker position.
     */
    public static final int PAYMENT_START_POS = 2;

    public static final int PAGES = 10;
    public static final float BIG_SCALE = 1.0f;
    /**
     * Scale gap between the centred card and its neighbours. SMALL_SCALE works out to about 0.91,
     * so resting neighbours are drawn about 9% smaller than the centred card.
     */
    public static final float DIFF_SCALE = 0.089999974f;
    public static final float SMALL_SCALE = BIG_SCALE - DIFF_SCALE;

    /**
     * True while a menu or card transition animation is running. Animation listeners set and clear
     * it; isAnimationStartCheck exposes it.
     */
    public boolean isAniStart = false;

    // 상세보기 하단 메뉴, 카드추가, 그룹 버튼 클릭 처리
    public OneShotClickListener listener = new OneShotClickListener() {
        // One listener is shared by the add-card button, the group button and the four detail-mode
        // rows. In detail mode every click acts on the payment at listDataPosition, and the add
        // and group ids do nothing.
        @Override
        public void onClicked(View v) {
            int id = v.getId();

            if (viewMode == VIEW_MODE_DETAIL) {
                // The bundle holds the current payment's identity, name, memo and colour. The
                // nickname, memo and colour editor fragments opened below receive it.
                Map<String, Object> map = MainActivity.mPayMethodList.get(listDataPosition);
                Bundle args = new Bundle();
                args.putString("payMethodSeq", Utils.getString(map, "payMethodSeq"));
                args.putString("payMethodCode", Utils.getString(map, "payMethodCode"));
                args.putString("accountName", Utils.getString(map, "accountName"));
                args.putString("accountDesc", Utils.getString(map, "accountDesc"));
                args.putString("colorInfo", Utils.getString(map, "colorInfo"));

                if (id == R.id.main_pay_layout) {
                    // 메인 결제수단이 아니고 청구서결제가 아닐 때만 변경
                    if ("N".equals(map.get("mainPayMethodYn").toString()) && !"11".equals(map.get("payMethodCode").toString())) {
                        FragmentActivity fa = MainActivity.mContext;
                        PaymentApi.getChgMainPayInfoResult(fa, Prefs.getString(fa, "MEMBER_NUM", ""), map.get("payMethodSeq").toString(), payChgMainHandler);
                    }
                } else if (id == R.id.nickname_layout) {
                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "chg_nickname", args, false);
                } else if (id == R.id.memo_layout) {
                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "chg_memo", args, false);
                } else if (id == R.id.color_layout) {
                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "color_select", args, false);
                }
            } else if (id == R.id.btn_add_card) {
                // Only opens the add-payment chooser when BaseFragment.JoinCheck passes for the
                // current fragment manager.
                if (BaseFragment.JoinCheck(MainActivity.mContext, getFragmentManager())) {
                    Bundle args = new Bundle();
                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_add_select", args, false);
                }
            } else if (id == R.id.btn_group && viewMode == VIEW_MODE_MAIN) {
                // The previous page (potion - 1) is passed as nextMoveAni's view1, so it slides
                // left; the next page slides right. Mode 1 means no reorder fragment is added when
                // the fade ends.
                int potion = pager.getCurrentItem();
                MyLinearLayout layout = adapter.getRootView(potion);
                MyLinearLayout view1 = adapter.getRootView(potion + 1);
                MyLinearLayout view2 = adapter.getRootView(potion - 1);
                nextMoveAni(layout, view2, view1, true, 1);
                startMenuAni(R.drawable.selector_btn_main_group, R.drawable.selector_btn_main_grid, false);
            }
        }
    };

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Once a swipe settles in main mode, the controls are reapplied without isClear, so
            // the adapter is not rebuilt.
            if (viewMode == VIEW_MODE_MAIN && state == ViewPager.SCROLL_STATE_IDLE) {
                changeViewMode(false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (positionOffset >= 0.0f && positionOffset <= 1.0f) {
                // The offset is squared so the scaling is gentle at the start of a swipe. At
                // offset 0.5, scale = 0.25: both neighbours become 0.25 × 0.09 + 0.91 ≈ 0.9325 and
                // the current page becomes 1 − 0.0225 = 0.9775. At offset 1 the current page
                // reaches about 0.91 and the neighbours reach 1.0.
                float scale = positionOffset * positionOffset;
                MyLinearLayout current = adapter.getRootView(position);
                MyLinearLayout next = adapter.getRootView(position + 1);
                MyLinearLayout prev = adapter.getRootView(position - 1);

                if (prev != null) {
                    prev.setScaleBoth(scale * DIFF_SCALE + SMALL_SCALE);
                }
                if (next != null) {
                    next.setScaleBoth(scale * DIFF_SCALE + SMALL_SCALE);
                }
                if (current != null) {
                    current.setScaleBoth(BIG_SCALE - scale * DIFF_SCALE);
                }
            }
        }

        @Override
        public void onPageSelected(final int position) {
            // Updated first so that listDataPosition already matches the new page when the click
            // listeners and markers below read it.
            setDataPosition(position);

            final MyLinearLayout layout = adapter.getRootView(position);
            final MyLinearLayout view1 = adapter.getRootView(position + 1);
            final MyLinearLayout view2 = adapter.getRootView(position - 1);

            final RelativeLayout cardImage = adapter.getCardImageView(position);
            final LinearLayout payHistory = adapter.getPayHistoryView(position);
            final LinearLayout payInfo = adapter.getCardInfoView(position);
            final LinearLayout memoInfo = adapter.getMemoInfoView(position);
            final ImageView cardShadowImg = adapter.getCardShadowImg(position);

            // 좌우 카드는 클릭 해제
            if (view2 != null) {
                view2.setOnClickListener(null);
                adapter.getCardImageView(position - 1).setOnClickListener(null);
            }
            if (view1 != null) {
                view1.setOnClickListener(null);
                adapter.getCardImageView(position + 1).setOnClickListener(null);
            }

            if (layout != null) {
                // Captured once at selection time, so the card's click and long-click listeners
                // use the list size as it was when the page was selected.
                final int paySize = getPaySize();

                cardImage.setOnClickListener(new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        // BaseFragment.isClickedChk is a static guard shared with
                        // pagerCashReceiptsDetailInto. It blocks a second tap while the first
                        // detail transition is pending. Position 0, the first static page, never
                        // opens a detail view.
                        if (BaseFragment.isClickedChk) {
                            return;
                        }
                        BaseFragment.isClickedChk = true;
                        if (paySize > 0 && position > 0) {
                            setDataPosition(position);
                            startAni(cardImage, view2, view1, payHistory, payInfo, cardShadowImg, memoInfo);
                        }
                    }
                });

                // 길게 누르면 그룹(순서변경) 모드로 이동
                cardImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        FMMain fm = (FMMain) BaseFragment.getManager().findFragmentByTag("main");
                        // Reorder mode needs the main fragment on title bar position 0, at least
                        // two payments, main view mode and a page other than 0. Mode 0 makes
                        // nextMoveAni hide the pager and add the main_reorder fragment after the
                        // fade.
                        if (fm != null && fm.getTitleBarPosition() == 0 && paySize > 1) {
                            if (viewMode == VIEW_MODE_MAIN && position > 0) {
                                nextMoveAni(layout, view2, view1, false, 0);
                            }
                        }
                        return true;
                    }
                });

                // The negative page margin set in invalidate makes neighbouring pages overlap.
                // Bringing the centred page to the front keeps it drawn on top.
                layout.bringToFront();
            }

            // With 12 card markers and the page at 11, the else branch draws 10 markers with index
            // 9 selected. Below the cap, the real position and count are passed as they are.
            if (cardCnt < CARD_MAX_MARKER) {
                setPageMarker(llCardMarker, position, cardCnt);
            } else {
                setPageMarker(llCardMarker, position >= CARD_MAX_MARKER ? CARD_MAX_MARKER - 1 : position, CARD_MAX_MARKER);
            }
        }
    };

    /**
     * Set by a retried setConnection. On a successful delete response, accountStateHandler pops
     * the back stack once and clears it.
     */
    public boolean connectRetry = false;
    /**
     * Timestamp sent with the account delete request. It is kept so that the confirmation dialog
     * can resend the same value through AccountDeleteProcess.
     */
    public String timeStamp = "";

    public Handler cardInfoHandler = new Handler() {
        // Receives the response to getCardPayInfo issued by onDeleteItem for credit cards. A "Y"
        // in delSmsSendYn sends the user through SMS authentication, tagged tab1; otherwise the
        // delete request goes out at once.
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> resultMap = getResult(msg, true);
            if (resultMap == null) return;

            String resultCode = (String) resultMap.get("resultCode");
            if (BaseFragment.isSuccess(resultMap)) {
                if ("Y".equals(Utils.getString(resultMap, "delSmsSendYn"))) {
                    // SMS 인증 후 삭제
                    Bundle args = StringHelpers.createStringBundle("callTag", "tab1");
                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "auth_sms_request", args);
                } else {
                    setConnection();
                }
            }
        }
    };

    public Handler payChgMainHandler = new Handler() {
        // A successful main-payment change triggers a list reload into payListHandler, which only
        // redraws the current card and does not rebuild the pager.
        @Override
        public void handleMessage(Message msg) {
            result = getResult(msg, true);
            if (result == null) return;

            Utils.getString(result, "resultCode");
            Utils.getString(result, "resultMessage");
            if (BaseFragment.isSuccess(result)) {
                FragmentActivity fa = MainActivity.mContext;
                PaymentApi.getPaymngList(fa, Prefs.getString(fa, "MEMBER_NUM", ""), payListHandler);
            }
        }
    };

    public Handler payListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replaces the shared payment list with the server's list and marks the favourite icon
            // as set, since this path only runs after a successful main-payment change. Any
            // exception from the cast or the view updates is caught and dropped.
            result = getResult(msg, true);
            if (result == null) return;

            Utils.getString(result, "resultCode");
            Utils.getString(result, "resultMessage");
            if (BaseFragment.isSuccess(result)) {
                try {
                    MainActivity.mPayMethodList = (ArrayList<Map<String, Object>>) result.get("payMethodList");
                    mainPayIcon.setBackgroundResource(R.drawable.img_list_favorite);
                    changeCardInfo();
                } catch (Exception e) {
                }
            }
        }
    };

    public Handler PayChgMainHandler2 = new Handler() {
        // Reached after the user accepts "make main" in a getPayList dialog. Clearing
        // isTabClickChk before reloading through payListHandler2 lets that handler rebuild the
        // pager.
        @Override
        public void handleMessage(Message msg) {
            primaryResult = getResult(msg, true);
            if (primaryResult != null && BaseFragment.isSuccess(primaryResult)) {
                BaseFragment.isTabClickChk = false;
                FragmentActivity fa = MainActivity.mContext;
                PaymentApi.getPaymngList(fa, Prefs.getString(fa, "MEMBER_NUM", ""), payListHandler2);
            }
        }
    };

    public Handler setRemitBaseAcct = new Handler() {
        // Only stores the response in baseAcctResult; the success check's return value is not used
        // here.
        @Override
        public void handleMessage(Message msg) {
            baseAcctResult = getResult(msg, true);
            if (baseAcctResult != null) {
                BaseFragment.isSuccess(baseAcctResult);
            }
        }
    };

    // 계좌 결제수단 조회 결과 -> 암호화 후 삭제 요청
    public Handler accountInfoHandler = new Handler() {
        // Reached for account-type ("02") payments through setConnection. corpCode is read from
        // the current entry before the success check, so the entry must carry paymentCorpCode.
        @Override
        public void handleMessage(Message msg) {
            result = getResult(msg, false);
            if (result == null) return;

            String corpCode = MainActivity.mPayMethodList.get(listDataPosition).get("paymentCorpCode").toString();
            if (!BaseFragment.isSuccess(result)) return;

            // memberSsn is decrypted with AesUtil, and rsaKey is kept as a string. Both feed the
            // encryption branches below.
            memberSsn = AesUtil.AESDecode(MainActivity.mContext, result.get("memberSsn").toString());
            rsaKey = result.get("rsaKey").toString();

            // For the seven listed corporation codes, encData is the RSA encryption, through
            // Xcryptograph, of "double_ssn=" followed by the decrypted SSN. For codes outside both
            // branches, encData keeps whatever value it already held.
            if (corpCode.equals("0020") || corpCode.equals("0011") || corpCode.equals("0003") || corpCode.equals("0039")
                    || corpCode.equals("0071") || corpCode.equals("0045") || corpCode.equals("0031")) {
                String plainData = StringHelpers.newBuilderFrom("double_ssn=").append(memberSsn).toString();
                try {
                    Xcryptograph xcryptograph = new Xcryptograph();
                    encData = xcryptograph.RSA_Encrypt(plainData.getBytes(), rsaKey, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (corpCode.equals("0004")) {
                try {
                    // The plain password is saved before bankPwd is overwritten with its RSA form,
                    // because getKBEncPreamble needs the plain value. Encryption failures are
                    // printed, and the delete request is still sent.
                    String plainPwd = bankPwd;
                    bankPwd = RSACipher.RSAEncrypt(bankPwd, rsaKey);
                    encData = RSASecuritySMPP.getKBEncPreamble(MainActivity.mContext, "", plainPwd, memberSsn, rsaKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The timestamp is stored in the field, not a local variable, because the confirmation
            // dialog in accountStateHandler resends it.
            timeStamp = Utils.nowKBTimeStampTime();
            FragmentActivity fa = MainActivity.mContext;
            String memberNo = Prefs.getString(fa, "MEMBER_NUM", "");
            String payMethodSeq = MainActivity.mPayMethodList.get(listDataPosition).get("payMethodSeq").toString();
            PaymentApi.deletePayMethod(fa, memberNo, payMethodSeq, bankPwd, encData, timeStamp, accountStateHandler);
        }
    };

    // 결제수단 삭제 요청 결과
    public Handler accountStateHandler = new Handler() {
        // Handles every delete response, from both deletePayMethod and deletePayMethodWithAuth. It
        // resets isAddCardAfter so the reload that follows centres on the master payment.
        @Override
        public void handleMessage(Message msg) {
            result = getResult(msg, false);
            if (result == null) return;

            String accountStateCode = StringUtil.nullToBlank(result.get("accountStateCode"));
            String accountStateMessage = StringUtil.nullToBlank(result.get("accountStateMessage"));
            isAddCardAfter = false;

            if (BaseFragment.isSuccess(result)) {
                if (connectRetry) {
                    connectRetry = false;
                    popBackStackWithRetry();
                }

                // State "0000" needs confirmation. The server's message is shown in a dialog, and
                // accepting it runs AccountDeleteProcess with the same sequence, password, encData
                // and timestamp used for this request.
                if ("0000".equals(accountStateCode)) {
                    RestClient.progressDismiss();

                    PopData data = new PopData(-1, getString(R.string.notice), accountStateMessage, getString(R.string.delete_do), getString(R.string.cancel), null, false);
                    PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
                    popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                        @Override
                        public void Positive(DialogInterface arg0, int arg1) {
                            Bundle args = new Bundle();
                            args.putString("payMethodSeq", MainActivity.mPayMethodList.get(listDataPosition).get("payMethodSeq").toString());
                            args.putString("memberNo", Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""));
                            args.putString("accountPwd", bankPwd);
                            args.putString("encData", encData);
                            args.putString("timestamp", timeStamp);
                            new AccountDeleteProcess().execute(args);
                        }

                        @Override
                        public void Negative(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                } else {
                    // State "9999" only shows a success toast. Every other state picks a toast by
                    // payment code ("11", "05" or any other) and removes the local SUGI card
                    // record for that sequence. Every non-"0000" state then reloads the list.
                    if ("9999".equals(accountStateCode)) {
                        Toast.makeText(MainActivity.mContext, getString(R.string.del_payment_sucess), Toast.LENGTH_SHORT).show();
                    } else {
                        String payMethodCode = Utils.getString(MainActivity.mPayMethodList.get(listDataPosition), "payMethodCode");
                        String toastMsg;
                        if (payMethodCode.equals("11")) {
                            toastMsg = MainActivity.mContext.getString(R.string.billing_payment_delete);
                        } else if (payMethodCode.equals("05")) {
                            toastMsg = getString(R.string.cash_payment_delete);
                        } else {
                            toastMsg = getString(R.string.del_payment_sucess);
                        }
                        Toast.makeText(MainActivity.mContext, toastMsg, Toast.LENGTH_SHORT).show();

                        PaynowDBHelper.setSUGICard(MainActivity.mContext, PaynowDBHelper.DBAction.DELETE,
                                Utils.getString(MainActivity.mPayMethodList.get(listDataPosition), "payMethodSeq"), null, null);
                    }

                    FragmentActivity fa = MainActivity.mContext;
                    PaymentApi.getPaymngList(fa, Prefs.getString(fa, "MEMBER_NUM", ""), payListHandler2);
                }
            } else {
                // On a failed response the retry flag is cleared and the progress dialog is
                // dismissed, with no reload.
                connectRetry = false;
                RestClient.progressDismiss();
            }
        }
    };

    // 결제수단 목록 갱신
    public Handler payListHandler2 = new Handler() {
        // The main list reload. It swaps in the server's list, chooses listDataPosition, leaves
        // detail mode if needed, then either moves the pager or rebuilds it.
        // MainActivity.fragmentRefresh is called only when the list differs from before.
        // Exceptions are caught and dropped.
        @Override
        public void handleMessage(Message msg) {
            result = getResult(msg, true);
            if (result == null) return;

            Utils.getString(result, "resultCode");
            Utils.getString(result, "resultMessage");
            if (!BaseFragment.isSuccess(result)) return;

            try {
                List<Map<String, Object>> oldList = MainActivity.mPayMethodList;
                MainActivity.mPayMethodList = (ArrayList<Map<String, Object>>) result.get("payMethodList");

                boolean isSameList;
                // List.equals compares the lists element by element, and the elements are maps, so
                // identical server data counts as the same list even though the list object is
                // new.
                if (oldList != null && oldList.equals(MainActivity.mPayMethodList)) {
                    isSameList = true;
                } else {
                    Utils.showToastDebug("two lists are not equal");
                    isSameList = false;
                }

                // Index choice: the newly added payment when isAddCardAfter is set, otherwise the
                // master payment from MainActivity, otherwise 0 for an empty or null list.
                if (isAddCardAfter) {
                    listDataPosition = MainActivity.getAddPaymentPos(MainActivity.mPayMethodList, addPaymentSeq);
                } else if (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() > 0) {
                    listDataPosition = MainActivity.getMasterPaymentPos(MainActivity.mPayMethodList);
                } else {
                    listDataPosition = 0;
                }

                // 상세보기 중이면 메인으로 되돌림
                if (viewMode == VIEW_MODE_DETAIL) {
                    // startAni, called in detail mode, runs the detail-to-main animation and
                    // resets viewMode itself. The assignment below repeats that reset and restores
                    // the add button's listener.
                    int potion = getPagerViewPosition();

                    adapter.getRootView(potion);
                    MyLinearLayout view1 = adapter.getRootView(potion + 1);
                    MyLinearLayout view2 = adapter.getRootView(potion - 1);

                    RelativeLayout cardImage = adapter.getCardImageView(potion);
                    LinearLayout payHistory = adapter.getPayHistoryView(potion);
                    LinearLayout payInfo = adapter.getCardInfoView(potion);
                    LinearLayout memoInfo = adapter.getMemoInfoView(potion);
                    ImageView cardShadowImg = adapter.getCardShadowImg(potion);

                    startAni(cardImage, view2, view1, payHistory, payInfo, cardShadowImg, memoInfo);
                    viewMode = VIEW_MODE_MAIN;
                    addCardBtn.setOnClickListener(listener);
                }

                // While a tab-click refresh is in progress and no push cancel is pending, only the
                // current page is moved. Otherwise both flags are cleared, so changeViewMode(true,
                // …) reaches invalidate and rebuilds the adapter.
                if (BaseFragment.isTabClickChk && !ApplicationBase.isPushPayCancel) {
                    pager.setCurrentItem(getPagerViewPosition());
                } else {
                    BaseFragment.isTabClickChk = false;
                    ApplicationBase.isPushPayCancel = false;
                    changeViewMode(true, isAddCardAfter);
                }

                if (!isSameList) {
                    Utils.showToastDebug("payListHandler2 fragmentRefresh");
                    ((MainActivity) MainActivity.mContext).fragmentRefresh();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Static entry point used by the animation callbacks to toggle the main fragment's "new"
     * badges.
     */
    public static void refreshNewState(FMTab1 t, boolean isSlide) {
        t.checkNew(isSlide);
    }

    /**
     * isSlide true restores the remit and history badges from MainActivity's stored values. false
     * clears them, including the household alarm, while the detail view is open. Nothing happens
     * if the main fragment is not found.
     */
    private void checkNew(boolean isSlide) {
        FMMain fm = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
        if (fm != null) {
            if (isSlide) {
                fm.checkNewRemit(MainActivity.remitInfo);
                fm.HideNewHistory(MainActivity.remitHistory);
            } else {
                fm.checkNewRemit(null);
                fm.HideNewHistory(false);
                fm.setHouseholdNewAlarm(false); // 세대등록 뉴알람 사라지게..
            }
        }
    }

    private void setGuideMsgRolling(ArrayList<Map<String, Object>> list, String rollingType) {
        // Returns before touching the flipper when either argument is null. That happens when
        // setGuideMsg resolves a null type, and the previous messages stay visible.
        if (list == null || rollingType == null) return;

        ArrayList<Map<String, Object>> guideMsgList = null;

        // Old messages are removed before the type lookup, so a type with no matching entry, or
        // with an empty list, leaves the flipper empty.
        if (guideFlipper != null && guideFlipper.getChildCount() != 0) {
            guideFlipper.removeAllViews();
        }

        // Takes the guideMsgList of the first entry whose guideType equals rollingType; later
        // entries of the same type are ignored.
        for (Map<String, Object> map : list) {
            String type = Utils.getString(map, "guideType");
            if (type.equals(rollingType)) {
                guideMsgList = (ArrayList<Map<String, Object>>) map.get("guideMsgList");
                break;
            }
        }

        if (guideMsgList == null || (guideMsgList != null && guideMsgList.size() == 0)) return;

        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;

        for (Map<String, Object> gmap : guideMsgList) {
            View cView = View.inflate(MainActivity.mContext, R.layout.item_tab1_guide_text_rolling, null);
            TextView tv = (TextView) cView.findViewById(R.id.guide_rolling_text);
            // Screens reporting exactly 240 dpi get a 10sp message text size.
            if (densityDpi == 240) {
                tv.setTextSize(10.0f);
            }
            String msg = Utils.getString(gmap, "guideMsg");
            if (!Utils.isEmpty(msg)) {
                tv.setText(msg);
            }

            guideFlipper.addView(cView);
        }

        // A single message is shown statically. Automatic flipping only starts when there are at
        // least two.
        if (guideMsgList.size() > 1) {
            guideFlipper.startFlipping();
        } else {
            guideFlipper.stopFlipping();
        }
    }

    /**
     * 현재 결제수단 카드 정보를 갱신한다.
     */
    public void changeCardInfo() {
        // Writes to the pager pages for the current payment and updates the main-pay marker on
        // every payment page. potion is the pager position of listDataPosition.
        int potion = getPagerViewPosition();
        Map<String, Object> map = MainActivity.mPayMethodList.get(listDataPosition);

        RelativeLayout cardImage = adapter.getCardImageView(potion);
        LinearLayout cardInfoLayout = adapter.getCardInfoView(potion);
        LinearLayout memoInfoLayout = adapter.getMemoInfoView(potion);
        LinearLayout memoInfoLayout2 = adapter.getMemoInfoView2(potion);
        int paymentSize = MainActivity.mPayMethodList.size();

        for (int i = 0; i < paymentSize; i++) {
            // Payment i lives at pager position static count + i. For example, with 2 static
            // pages, payment 0 is page 2. The main-pay icon shows for billing entries ("11") and
            // for the entry marked mainPayMethodYn "Y".
            int position = getPagerStaticViewCnt() + i;
            LinearLayout payHistory = adapter.getCardInfoView(position);
            Map<String, Object> payMethodMap = MainActivity.mPayMethodList.get(i);
            String mainPayMethodYn = Utils.getString(payMethodMap, "mainPayMethodYn");
            String payMethodCode = Utils.getString(payMethodMap, "payMethodCode");

            if ("11".equals(payMethodCode) || "Y".equals(mainPayMethodYn)) {
                payHistory.findViewById(R.id.icon_mainpay).setVisibility(View.VISIBLE);
            } else {
                payHistory.findViewById(R.id.icon_mainpay).setVisibility(View.GONE);
            }
        }

        String mainPayMethodYn = Utils.getString(map, "mainPayMethodYn");
        String payMethodCode = Utils.getString(map, "payMethodCode");

        if ("11".equals(payMethodCode) || "Y".equals(mainPayMethodYn)) {
            cardInfoLayout.findViewById(R.id.icon_mainpay).setVisibility(View.VISIBLE);
        } else {
            cardInfoLayout.findViewById(R.id.icon_mainpay).setVisibility(View.GONE);
        }

        String accountName = Utils.getString(map, "accountName");

        // accountName 갱신
        if (!Utils.isEmpty(accountName)) {
            TextView cardNickName = (TextView) cardInfoLayout.findViewById(R.id.payment_name);
            cardNickName.setText(accountName);
        }

        // colorInfo 갱신
        String colorInfo = Utils.getString(map, "colorInfo");

        // An empty colour falls back to the first palette value. That value is also written back
        // into the shared list entry, so later reads such as setCardDetailInfo see it.
        if (!Utils.isEmpty(colorInfo)) {
            cardImage.setBackgroundColor(Color.parseColor("#" + colorInfo));
        } else {
            colorInfo = "c41919";
            map.put("colorInfo", colorInfo);
            cardImage.setBackgroundColor(Color.parseColor("#" + colorInfo));
        }

        // 특이사항 셋팅
        String outMessegread = Utils.getString(map, "accountDesc");

        if (!Utils.isEmpty(outMessegread)) {
            // Newlines are stripped before the memo is split into 10-character lines for the card
            // face. For example, a 25-character memo gives lines of 0–10, 10–20 and 20–25.
            outMessegread = outMessegread.replace("\n", "");
            int textLength = outMessegread.length();

            if (textLength <= 10) {
                ((TextView) memoInfoLayout.findViewById(R.id.payment_memo1)).setText(outMessegread.substring(0, textLength));
                ((TextView) memoInfoLayout.findViewById(R.id.payment_memo2)).setText("");
                ((TextView) memoInfoLayout.findViewById(R.id.payment_memo3)).setText("");
            } else if (textLength > 10 && textLength <= 20) {
                ((TextView) memoInfoLayout.findViewById(R.id.payment_memo1)).setText(outMessegread.substring(0, 10));
                ((TextView) memoInfoLayout.findViewById(R.id.payment_memo2)).setText(outMessegread.substring(10, textLength));
                ((TextView) memoInfoLayout.findViewById(R.id.payment_memo3)).setText("");
            } else if (textLength > 20 && textLength <= 30) {
                ((TextView) memoInfoLayout.findViewById(R.id.payment_memo1)).setText(outMessegread.substring(0, 10));
                ((TextView) memoInfoLayout.findViewById(R.id.payment_memo2)).setText(outMessegread.substring(10, 20));
                ((TextView) memoInfoLayout.findViewById(R.id.payment_memo3)).setText(outMessegread.substring(20, textLength));
            }

            // The second memo layout uses 15-character lines. For a 25-character memo, memo4 gets
            // 0–15, memo5 gets 15–25, and the method returns early so memo5 is not cleared. Text
            // of 15 characters or fewer falls through to the final line that blanks memo5.
            if (textLength <= 15) {
                ((TextView) memoInfoLayout2.findViewById(R.id.payment_memo4)).setText(outMessegread.substring(0, textLength));
            } else {
                if (textLength > 15 && textLength <= 30) {
                    ((TextView) memoInfoLayout2.findViewById(R.id.payment_memo4)).setText(outMessegread.substring(0, 15));
                    ((TextView) memoInfoLayout2.findViewById(R.id.payment_memo5)).setText(outMessegread.substring(15, textLength));
                }
                return;
            }

        } else {
            ((TextView) memoInfoLayout.findViewById(R.id.payment_memo1)).setText("");
            ((TextView) memoInfoLayout.findViewById(R.id.payment_memo2)).setText("");
            ((TextView) memoInfoLayout.findViewById(R.id.payment_memo3)).setText("");
            ((TextView) memoInfoLayout2.findViewById(R.id.payment_memo4)).setText("");
        }

        ((TextView) memoInfoLayout2.findViewById(R.id.payment_memo5)).setText("");
    }

    public void changeViewMode(boolean isClear) {
        changeViewMode(isClear, false);
    }

    /**
     * Shows a last-login toast built from a yyyyMMddHHmmss string, adding one to Calendar.MONTH
     * because it counts from zero. isTabClickChk is then cleared so that the delegated call with
     * isClear true rebuilds the pager.
     */
    public void changeViewMode(boolean isClear, String lastLoginDt, String lastNm) {
        if (!Utils.isEmpty(lastLoginDt)) {
            try {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                calendar.setTime(sdf.parse(lastLoginDt));

                String message = MainActivity.mContext.getString(R.string.customer);
                message += calendar.get(Calendar.YEAR) + "" + MainActivity.mContext.getString(R.string.year) + " ";
                message += (calendar.get(Calendar.MONTH) + 1) + "" + MainActivity.mContext.getString(R.string.month) + " ";
                message += calendar.get(Calendar.DAY_OF_MONTH) + "" + MainActivity.mContext.getString(R.string.day) + " ";
                message += calendar.get(Calendar.HOUR_OF_DAY) + "" + MainActivity.mContext.getString(R.string.hour) + " ";
                message += calendar.get(Calendar.MINUTE) + "" + MainActivity.mContext.getString(R.string.customer_last_login);

                Toast.makeText(MainActivity.mContext, lastNm + " " + message, Toast.LENGTH_LONG).show();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        isTabClickChk = false;
        changeViewMode(isClear);
    }

    /**
     * Applies the visibility, listeners and title for the current viewMode without animating. The
     * pager is left hidden while the main_reorder grid fragment is visible.
     */
    public void changeViewMode(boolean isClear, boolean isAddCardAfter) {
        // 현재 화면상태 visible 체크
        FMTab1Reorder frag = (FMTab1Reorder) getFragmentManager().findFragmentByTag("main_reorder");
        boolean isGrid = false;
        if (frag != null) {
            isGrid = frag.isVisible();
        }

        String memName = "";

        /************************** 대기모드 ****************************/
        if (viewMode == VIEW_MODE_MAIN) {
            // 카드 그리드보기 페이지가 아닌 때에만
            if (!isGrid) setPagerState(View.VISIBLE);

            // visible
            relGridLayout.setVisibility(View.GONE);
            // In main mode the detail rows lose their listeners, so taps on them do nothing until
            // detail mode attaches the shared listener again.
            addCardBtn.setOnClickListener(listener);
            addCardBtn.setVisibility(View.VISIBLE);
            mainGuideLayout.setVisibility(View.VISIBLE);
            llCardMarker.setVisibility(View.VISIBLE);
            paymentCountLayout.setVisibility(View.VISIBLE);

            mainPayLayout.setEnabled(true);
            mainPayLayout.setOnClickListener(null);
            nicknameLayout.setOnClickListener(null);
            memoLayout.setOnClickListener(null);
            colorLayout.setOnClickListener(null);

            // 카드 업데이트 확인
            if (isClear && !isTabClickChk) {
                invalidate(listDataPosition, isAddCardAfter);
            }

            // 카드 1개일때는 갯수표시 숨기기
            if (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() == 1) {
                paymentCountLayout.setVisibility(View.GONE);
            }

            isTabClickChk = true;

            /************************** 상세보기 페이지 *******************************/
        } else if (viewMode == VIEW_MODE_DETAIL) {
            // 카드 그리드보기 페이지가 아닌 때에만
            if (!isGrid) setPagerState(View.VISIBLE);

            // gone
            relGridLayout.setVisibility(View.GONE);
            addCardBtn.setVisibility(View.GONE);
            mainGuideLayout.setVisibility(View.GONE);
            llCardMarker.setVisibility(View.GONE);
            paymentCountLayout.setVisibility(View.GONE);

            // Billing payments ("11") swap in the billing title and disable the main-pay row,
            // matching the click handler that never changes the main payment for that code.
            if ("11".equals(Utils.getString(MainActivity.mPayMethodList.get(listDataPosition), "payMethodCode"))) { // 청구서결제
                normalMainPayTitle.setVisibility(View.GONE);
                billingMainPayTitle.setVisibility(View.VISIBLE);

                mainPayLayout.setEnabled(false);
            } else {
                normalMainPayTitle.setVisibility(View.VISIBLE);
                billingMainPayTitle.setVisibility(View.GONE);

                mainPayLayout.setEnabled(true);
            }

            // 메인 결제수단 설정 관련
            mainPayLayout.setOnClickListener(listener);
            nicknameLayout.setOnClickListener(listener);
            memoLayout.setOnClickListener(listener);
            colorLayout.setOnClickListener(listener);

            // Fills the detail rows and returns the title for FMMain: the account name, or the
            // cash-receipt title for code "05".
            memName = setCardDetailInfo();
        }

        FMMain fmMain = (FMMain) getFragmentManager().findFragmentByTag("main");
        if (fmMain != null && fmMain.isVisible()) {
            fmMain.setTitleChange(viewMode, memName);
        }
    }

    public void checkBarCodeAnimation(boolean type) {
        // Returns unless listDataPosition indexes an existing entry. Only cash-receipt cards
        // ("05") have a barcode to resize.
        if (MainActivity.mPayMethodList == null || (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() <= listDataPosition) || (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() == 0))
            return;
        String payMethodCode = Utils.getString(MainActivity.mPayMethodList.get(listDataPosition), "payMethodCode");

        // 하단 바코드 확대,축소되는 부분
        if ("05".equals(payMethodCode)) {
            RelativeLayout barcodeLayout = adapter.getBarcodeRelativeLayout(getPagerStaticViewCnt() + listDataPosition);
            if (barcodeLayout == null) {
                return;
            }

            LinearLayout.LayoutParams bparam = (LinearLayout.LayoutParams) barcodeLayout.getLayoutParams();
            int barcodeHeight = R.dimen.dimen_210px;
            // type true is the return to main and type false is entering detail. Low-density
            // screens (density value 0 or below) get the taller 246px dimension on return and keep
            // 210px when entering detail. Higher densities use 210px on return and shrink to 180px
            // in detail.
            if (type) {
                barcodeHeight = G5NViewControl.getDensityScreen(MainActivity.mContext) <= 0 ? R.dimen.dimen_246px : R.dimen.dimen_210px;
            } else {
                barcodeHeight = G5NViewControl.getDensityScreen(MainActivity.mContext) > 0 ? R.dimen.dimen_180px : R.dimen.dimen_210px;
            }

            bparam.height = (int) getResources().getDimension(barcodeHeight);
            barcodeLayout.setLayoutParams(bparam);
        }
    }

    public MyPagerAdapter getAdapter() {
        return adapter;
    }

    public int getBottomHeight() {
        // Height of the area below the card. For example, with VIEW_PAGER_HEIGHT 1282 and 17dp
        // converting to 51px, height = 1231 and p = 492, so the result is tab1 height − 739.
        int height = (int) (VIEW_PAGER_HEIGHT - Utils.dpToPx(MainActivity.mContext, 17));
        int p = (int) (height * 0.4);
        return tab1MainLayout.getHeight() - (height - p);
    }

    /**
     * Number of non-payment pages ahead of the first payment page: 2 normally, and 3 when the only
     * entry is a cash receipt.
     */
    public int getPagerStaticViewCnt() {
        int potion = 2;

        if (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() == 1 && Utils.isExistCashReceipts(MainActivity.mPayMethodList)) {
            potion = 3;
        }
        return potion;
    }

    public int getPagerViewPosition() {
        // With no payments the pager rests on page 1. Otherwise the page is the list index shifted
        // by the static page count.
        if (MainActivity.mPayMethodList == null || MainActivity.mPayMethodList.size() == 0) {
            return 1;
        } else {
            return listDataPosition + getPagerStaticViewCnt();
        }
    }

    /**
     * Plain reload with the add-card flags cleared, so payListHandler2 centres on the master
     * payment.
     */
    public void getPayList() {
        isAddCardAfter = false;
        BaseFragment.isAddPaymentYn = false;

        FragmentActivity fa = MainActivity.mContext;
        PaymentApi.getPaymngList(fa, Prefs.getString(fa, "MEMBER_NUM", ""), payListHandler2);
    }

    public void getPayList(boolean addCard, String paymentSeq, boolean isRemit) {
        isAddCardAfter = addCard;
        isTabClickChk = false;
        addPaymentSeq = paymentSeq;
        // The slide alarm screen is popped first so the reloaded carousel is not left under it.
        if (FindBackStack(MainActivity.mContext, "slide_arlarm")) {
            popBackStackWithRetry();
        }

        // For remit additions, a dialog asks whether to make the new payment the main one; a yes
        // goes through PayChgMainHandler2. The list reload at the end is sent immediately, without
        // waiting for the answer.
        if (isRemit) {
            PopupDialog popupDialog = null;
            PopData data;

            data = new PopData(-1, null, MainActivity.mContext.getString(R.string.add_payment_primary_popup_msg), MainActivity.mContext.getString(R.string.yes2), MainActivity.mContext.getString(R.string.no), null, false);

            popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
            popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface arg0, int arg1) {
                    FragmentActivity fa = MainActivity.mContext;
                    PaymentApi.getChgMainPayInfoResult(fa, Prefs.getString(fa, "MEMBER_NUM", ""), addPaymentSeq, PayChgMainHandler2);
                }

                @Override
                public void Negative(DialogInterface arg0, int arg1) {
                }
            });

            popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        }

        FragmentActivity fa = MainActivity.mContext;
        PaymentApi.getPaymngList(fa, Prefs.getString(fa, "MEMBER_NUM", ""), payListHandler2);
    }

    /**
     * primaryYn must be non-null because it is compared with equals. remit with "Y" gives "all";
     * remit with "" or "N" gives "addPayment"; non-remit with "Y" gives "addRemit"; non-remit with
     * "" or "N" gives "none", which shows no dialog. Only "addPayment" acts on a yes answer.
     */
    public void getPayList(boolean addCard, String paymentSeq, boolean isRemit, String primaryYn) {
        isAddCardAfter = addCard;
        isTabClickChk = false;
        addPaymentSeq = paymentSeq;

        FragmentActivity fa = MainActivity.mContext;
        PaymentApi.getPaymngList(fa, Prefs.getString(fa, "MEMBER_NUM", ""), payListHandler2);

        PopupDialog popupDialog = null;
        PopData data;

        String event = "";
        String popMsg = "";

        if (isRemit && primaryYn.equals("Y")) {
            popMsg = MainActivity.mContext.getString(R.string.add_payment_remit_popup_msg_all);
            event = "all";
        } else if ((isRemit && primaryYn.equals("")) || (isRemit && primaryYn.equals("N"))) {
            popMsg = MainActivity.mContext.getString(R.string.add_payment_remit_popup_msg_payment);
            event = "addPayment";
        } else if (!isRemit && primaryYn.equals("Y")) {
            popMsg = MainActivity.mContext.getString(R.string.add_payment_remit_popup_msg_remit);
            event = "addRemit";
        } else if ((!isRemit && primaryYn.equals("")) || (!isRemit && primaryYn.equals("N"))) {
            popMsg = "";
            event = "none";
        }
        data = new PopData(-1, null, popMsg, MainActivity.mContext.getString(R.string.yes2), MainActivity.mContext.getString(R.string.no), null, false);

        popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
        final String finalEvent = event;
        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface arg0, int arg1) {
                if (finalEvent.equals("addPayment")) {
                    FragmentActivity fa = MainActivity.mContext;
                    PaymentApi.getChgMainPayInfoResult(fa, Prefs.getString(fa, "MEMBER_NUM", ""), addPaymentSeq, PayChgMainHandler2);
                }
            }

            @Override
            public void Negative(DialogInterface arg0, int arg1) {
            }
        });

        if (!event.equals("none")) {
            popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Returns 0 for a null list as well as an empty one.
     */
    public int getPaySize() {
        int size = 0;
        if (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() > 0) {
            size = MainActivity.mPayMethodList.size();
        }
        return size;
    }

    /**
     * Adds one marker page whenever payments exist, except when the only entry is a cash receipt.
     * For example, 3 payments and max 3 give 4.
     */
    public int getPaymentMax(int max) {
        if (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() != 0) {
            if (Utils.isExistCashReceipts(MainActivity.mPayMethodList) && MainActivity.mPayMethodList.size() == 1) {
                return max;
            }
            max += 1;
        }
        return max;
    }

    public void getRemitAddBankValue(String bankCd, String bankName) {
    }

    public void invalidate(int listPosition) {
        invalidate(listPosition, false);
    }

    // 카드등록, 변경, 삭제에 따른 카드 등록all
    public void invalidate(int listTarget, boolean isAdd) {
        // Marker count: 3 before joining and 4 for a joined user with no payments. With payments
        // it is 3, or 4 when the only entry is a cash receipt, then one less whenever any cash
        // receipt exists. For example, a lone cash receipt gives 4 − 1 = 3.
        if (Utils.isEmpty(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""))) {
            cardCnt = 3;
        } else {
            cardCnt = 4;
            if (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() > 0) {
                cardCnt = 3;
                if (MainActivity.mPayMethodList.size() == 1 && Utils.isExistCashReceipts(MainActivity.mPayMethodList)) {
                    cardCnt = 4;
                }

                if (Utils.isExistCashReceipts(MainActivity.mPayMethodList)) // 현금영수증 Panel 포함
                    --cardCnt;    // 현금영수증이 있으면 1개 뺌
            }
        }

        // Keeps every payment page plus two extra pages alive off-screen, so the adapter's view
        // lookups can reach them. A null list uses 20.
        int offscreenLimit = MainActivity.mPayMethodList != null ? MainActivity.mPayMethodList.size() + 2 : 20;

        // A fresh adapter is created on every call, using the height measured in onCreateView.
        adapter = new MyPagerAdapter(this, getFragmentManager(), VIEW_PAGER_HEIGHT);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(offscreenLimit);

        adapter.notifyDataSetChanged();

        pager.addOnPageChangeListener(pageListener);
        // Set margin for pages as a negative number, so a part of next and
        // previous pages will be showed

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        if (MainActivity.mContext != null && MainActivity.mContext.getWindowManager() != null) {
            Display mDisplay = MainActivity.mContext.getWindowManager().getDefaultDisplay();
            mDisplay.getMetrics(mDisplayMetrics);
        }

        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;

        // A negative margin pulls the neighbouring pages into view. On a 1080px-wide screen the
        // else branch gives −180px; screens of at least 1400×2560 use a fifth of the width instead
        // of a sixth.
        if (width >= 1400 && height >= 2560) {
            pager.setPageMargin(MainActivity.mContext.getResources().getDisplayMetrics().widthPixels / -5);
        } else {
            pager.setPageMargin(MainActivity.mContext.getResources().getDisplayMetrics().widthPixels / -6);
        }

        // The page is positioned before the markers are drawn, so getPagerViewPosition already
        // reflects the chosen listDataPosition.
        setCurrentItemViewPager(isAdd);

        if (cardCnt < CARD_MAX_MARKER) {
            setPageMarker(llCardMarker, getPagerViewPosition(), cardCnt);
        } else {
            setPageMarker(llCardMarker, getPagerViewPosition() >= CARD_MAX_MARKER ? CARD_MAX_MARKER - 1 : getPagerViewPosition(), CARD_MAX_MARKER);
        }
    }

    public boolean isAnimationStartCheck() {
        return isAniStart;
    }

    /**
     * Slides view1 left and view2 right by their own widths over 433 ms while fading the centre
     * page. isReturnTrue sets fill-after on the slides. Mode 0 hides the pager and opens
     * main_reorder when the fade ends.
     */
    public void nextMoveAni(final MyLinearLayout fadeOutLayout, final MyLinearLayout view1, final MyLinearLayout view2, boolean isReturnTrue, final int mode) {
        if (view1 != null) {
            Animation fromUp = setTranslateAni(0.0f, -1.0f, 0.0f, 0.0f, 433, isReturnTrue);
            view1.startAnimation(fromUp);
        }
        if (view2 != null) {
            Animation fromUp = setTranslateAni(0.0f, 1.0f, 0.0f, 0.0f, 433, isReturnTrue);
            view2.startAnimation(fromUp);
        }

        Animation fade = AnimationUtils.loadAnimation(MainActivity.mContext, R.anim.fade_out);
        fadeOutLayout.startAnimation(fade);
        fade.setDuration(433);
        fade.setFillAfter(false);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // 그룹 모드로 변환되도록함
                if (mode == 0) {
                    setPagerState(View.INVISIBLE);
                    AddFragment(MainActivity.mContext, android.R.id.content, true, "main_reorder", null, false);
                }
                isAniStart = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                isAniStart = true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both static flags are cleared so the first layout pass in onCreateView rebuilds the
        // carousel instead of treating the call as a tab refresh.
        BaseFragment.isAddPaymentYn = false;
        BaseFragment.isTabClickChk = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_tab1, container, false);
        pager = (CustomViewPager) rootView.findViewById(R.id.myviewpager);

        tab1MainLayout = (RelativeLayout) rootView.findViewById(R.id.tab1_rl_main);
        mainGuideLayout = (RelativeLayout) rootView.findViewById(R.id.rl_main_guide);
        paymentCountLayout = (RelativeLayout) rootView.findViewById(R.id.rl_payment_count);
        paymentCountText = (TextView) rootView.findViewById(R.id.payment_count_text);
        guideFlipper = (RemitViewFlipper) rootView.findViewById(R.id.rolling_guide);

        // On screens where getDensityScreen returns a positive value, the pager gets a fixed 34px
        // top margin.
        if (G5NViewControl.getDensityScreen(MainActivity.mContext) > 0) {
            RelativeLayout.LayoutParams playView_rlp = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            playView_rlp.topMargin = 34;
            pager.setLayoutParams(playView_rlp);
        }

        relGridLayout = (RelativeLayout) rootView.findViewById(R.id.gridLayout);

        RelativeLayout bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_layout);
        btnLayout = (LinearLayout) rootView.findViewById(R.id.btn_layout);
        detailLayout = (RelativeLayout) rootView.findViewById(R.id.detail_layout);
        mainPayLayout = (RelativeLayout) rootView.findViewById(R.id.main_pay_layout);
        nicknameLayout = (RelativeLayout) rootView.findViewById(R.id.nickname_layout);
        memoLayout = (RelativeLayout) rootView.findViewById(R.id.memo_layout);
        colorLayout = (RelativeLayout) rootView.findViewById(R.id.color_layout);

        mainPayIcon = (ImageView) rootView.findViewById(R.id.mainpay_icon);
        nicknameText = (TextView) rootView.findViewById(R.id.nickname_text);
        memoText = (TextView) rootView.findViewById(R.id.memo_text);
        paymentColor = (ImageView) rootView.findViewById(R.id.payment_color);

        llCardMarker = (LinearLayout) rootView.findViewById(R.id.ll_card_marker);
        addCardBtn = (RelativeLayout) rootView.findViewById(R.id.btn_add_card);
        normalMainPayTitle = (TextView) rootView.findViewById(R.id.tv_normal_main_pay_title);
        billingMainPayTitle = (TextView) rootView.findViewById(R.id.tv_billing_main_pay_title);

        final RelativeLayout rlBottom = (RelativeLayout) rootView.findViewById(R.id.rl_main_bottom);

        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
        // Many sizes depend on measured heights, so this work waits for the first layout pass. The
        // listener removes itself at the end so later layout passes do not rebuild the pager
        // again.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Recorded first, because the pager build and getBottomHeight both read it.
                VIEW_PAGER_HEIGHT = mainLayout.getHeight();

                // Users who have not joined, or who are not returning from adding a payment, get
                // the carousel built locally. Otherwise the list is fetched and payListHandler2
                // builds it.
                if (Utils.isEmpty(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "")) || !BaseFragment.isAddPaymentYn) {
                    changeViewMode(true);
                } else {
                    getPayList();
                }

                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();
                rlp.height = getBottomHeight();

                // On denser screens the detail area is 20dp taller and the bottom row gets a 4dp
                // top margin.
                if (G5NViewControl.getDensityScreen(MainActivity.mContext) > 0) {
                    rlp.height += Utils.dpToPx(MainActivity.mContext, 20);

                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rlBottom.getLayoutParams();
                    param.topMargin = (int) Utils.dpToPx(MainActivity.mContext, 4);
                    rlBottom.setLayoutParams(param);
                }

                detailLayout.setLayoutParams(rlp);

                // 하단 버튼 영역 높이 계산
                int tab1Height = tab1MainLayout.getHeight();
                // The pager height is capped at 617dp. The button area gets what is left of tab1
                // minus 10dp. For example, with a 2000px tab1, a pager capped at 1851px and 10dp
                // as 30px, the height is 119px.
                int pagerHeight = (int) (VIEW_PAGER_HEIGHT - Utils.dpToPx(MainActivity.mContext, 17));
                int tallPhone = (int) Utils.dpToPx(MainActivity.mContext, 617);
                int btnLayoutHeight;
                if (pagerHeight > tallPhone) {
                    btnLayoutHeight = tallPhone;
                } else {
                    btnLayoutHeight = pagerHeight;
                }
                btnLayoutHeight = tab1Height - btnLayoutHeight - (int) Utils.dpToPx(MainActivity.mContext, 10);
                RelativeLayout.LayoutParams btnRllp = (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
                btnRllp.height = btnLayoutHeight;
                btnLayout.setLayoutParams(btnRllp);

                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        return rootView;
    }

    public void onDeleteItem() {
        // Entries flagged by isCompanyError for "0002" cannot be deleted, and no dialog is shown.
        final Map<String, Object> map = MainActivity.mPayMethodList.get(listDataPosition);

        if (CommonUtil.isCompanyError(map, "0002")) {
            // 카드사 오류시 작업금지
            return;
        }

        String msg = getString(R.string.payedit_msg_delete_payment_popup);
        if ("05".equals(Utils.getString(map, "payMethodCode"))) {
            msg = getString(R.string.payedit_msg_delete_cash_payment_popup);
        }

        PopupDialog popupDialog = null;
        PopData data;

        data = new PopData(-1, getString(R.string.notice), msg, getString(R.string.delete), getString(R.string.cancel), null, true);

        popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(final DialogInterface arg0, int arg1) {

                // The entry is read again when the user confirms, using the current
                // listDataPosition. isTabClickChk is cleared so the reload after deletion rebuilds
                // the pager.
                Map<String, Object> currentMap = MainActivity.mPayMethodList.get(listDataPosition);
                isTabClickChk = false;
                if (currentMap.get("payMethodCode").toString().equals("02")) {
                    // 계좌인증에 대한 카드사 정보
                    String paymentCorp = currentMap.get("paymentCorpCode").toString();
                    // Account payments with corporation code "0004" first open the payment_popup
                    // fragment tagged tab1. Other account payments go straight to the account
                    // lookup in setConnection.
                    if (paymentCorp.equals("0004")) {
                        Bundle args = StringHelpers.createStringBundle("backTag", "tab1");
                        AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_popup", args);
                    } else {
                        setConnection();
                    }
                } else {
                    final String corpCode = currentMap.get("paymentCorpCode").toString();    // 카드 회사정보
                    String corpType = Utils.getString(currentMap, "paymentCorpType");

                    // Credit cards ("01") first fetch card info, and cardInfoHandler decides
                    // whether SMS authentication is needed. Every other code, cash receipts
                    // included, goes straight to setConnection.
                    if (currentMap.get("payMethodCode").toString().equals("01")) {    // 신용카드일 때
                        FragmentActivity fa = MainActivity.mContext;
                        PaymentApi.getCardPayInfo(fa, Prefs.getString(fa, "MEMBER_NUM", ""), corpCode, cardInfoHandler);
                    } else {
                        setConnection();
                    }
                }
            }

            @Override
            public void Negative(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });

        popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void pagerCashReceiptsDetailInto() {
        // Does nothing unless listDataPosition indexes an existing entry and the pager exists.
        if (MainActivity.mPayMethodList == null || (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() <= listDataPosition) || (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() == 0) || pager == null) {
            return;
        }

        int cardPotion = 0;

        // Finds the first cash-receipt entry ("05"). Each entry before it adds one to the offset.
        // For example, the list [01, 02, 05] gives cardPotion 2, which is pager page 4 with 2
        // static pages.
        for (Map<String, Object> map : MainActivity.mPayMethodList) {
            String payMethodCode = Utils.getString(map, "payMethodCode");
            if (!"05".equals(payMethodCode)) {        // 현금영수증
                cardPotion++;
                continue;
            }

            final int potion = getPagerStaticViewCnt() + cardPotion;

            final MyLinearLayout view = adapter.getRootView(potion);
            final MyLinearLayout view1 = adapter.getRootView(potion + 1);
            final MyLinearLayout view2 = adapter.getRootView(potion - 1);

            final RelativeLayout cardImage = adapter.getCardImageView(potion);
            final LinearLayout payHistory = adapter.getPayHistoryView(potion);
            final LinearLayout payInfo = adapter.getCardInfoView(potion);
            final LinearLayout memoInfo = adapter.getMemoInfoView(potion);
            final ImageView cardShadowImg = adapter.getCardShadowImg(potion);

            final int paySize = getPaySize();

            Handler mHandler = new Handler();
            // After 500 ms the pager moves to the cash-receipt page, and the detail view opens
            // unless another tap already holds isClickedChk. The views were captured before the
            // move.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(potion);
                    if (isClickedChk || paySize <= 0 || (potion <= 0)) {
                        return;
                    }

                    isClickedChk = true;
                    setDataPosition(potion);

                    startAni(cardImage, view2, view1, payHistory, payInfo, cardShadowImg, memoInfo);
                }
            }, 500);

            // Stops after the first cash-receipt entry, so only one delayed transition is
            // scheduled.
            return;
        }
    }

    public void setBackBtn() {
        int potion = listDataPosition + getPagerStaticViewCnt();

        final MyLinearLayout layout = adapter.getRootView(potion);
        final MyLinearLayout view1 = adapter.getRootView(potion + 1);
        final MyLinearLayout view2 = adapter.getRootView(potion - 1);

        final RelativeLayout cardImage = adapter.getCardImageView(potion);
        final LinearLayout payHistory = adapter.getPayHistoryView(potion);
        final LinearLayout payInfo = adapter.getCardInfoView(potion);
        final LinearLayout memoInfo = adapter.getMemoInfoView(potion);
        final ImageView cardShadowImg = adapter.getCardShadowImg(potion);

        // In detail mode startAni runs the detail-to-main animation. This only happens when the
        // detail view was entered from the carousel.
        if (beforeViewMode == VIEW_MODE_MAIN) {
            startAni(cardImage, view2, view1, payHistory, payInfo, cardShadowImg, memoInfo);
        }
    }

    public void setBankPwd(String pwd) {
        // A null or empty password is stored as "" before the delete request is started.
        if (Utils.isEmpty(pwd)) pwd = "";
        bankPwd = pwd;

        setConnection();
    }

    public String setCardDetailInfo() {
        // Devices with an on-screen soft key bar get about 25.67dp of bottom padding on the detail
        // area.
        if (CommonUtil.isSoftkeyYn(MainActivity.mContext)) {
            int heightSoftKey = CommonUtil.PixelFromDP(MainActivity.mContext, 25.67f);
            detailLayout.setPadding(0, 0, 0, heightSoftKey);
        }

        Map<String, Object> map = new HashMap<String, Object>();
        // With a null list, an empty map is used, so every row shows its hint text.
        if (MainActivity.mPayMethodList != null) {
            map = MainActivity.mPayMethodList.get(listDataPosition);
        }

        // 메인 결제수단 설정
        String mainPayMethodYn = Utils.getString(map, "mainPayMethodYn");
        if ("Y".equals(mainPayMethodYn)) {
            mainPayIcon.setBackgroundResource(R.drawable.img_list_favorite);
        } else {
            mainPayIcon.setBackgroundResource(R.drawable.img_list_favorite_blank);
        }

        // 별명 셋팅
        String accountName = Utils.getString(map, "accountName");
        if (!Utils.isEmpty(accountName)) {
            nicknameText.setText(accountName);
        } else {
            nicknameText.setText(MainActivity.mContext.getString(R.string.nickname_hint));
        }

        String memName = accountName;
        if ("05".equals(Utils.getString(map, "payMethodCode"))) {
            memName = MainActivity.mContext.getString(R.string.cash_detail_title);
        }

        // 특이사항 셋팅
        String accountDesc = Utils.getString(map, "accountDesc");
        if (!Utils.isEmpty(accountDesc)) {
            memoText.setText(accountDesc);
            memoText.setTextColor(Color.parseColor("#202020"));
        } else {
            memoText.setText(MainActivity.mContext.getString(R.string.memo_hint));
            memoText.setTextColor(Color.parseColor("#919191"));
        }

        // 카드 색상 셋팅
        String colorInfo = Utils.getString(map, "colorInfo");
        if (!Utils.isEmpty(colorInfo)) {
            setPaymentColor(colorInfo);
        } else {
            // Same fallback as changeCardInfo: the default colour is written back into the entry,
            // and the first palette swatch is shown without a lookup.
            colorInfo = "c41919";
            map.put("colorInfo", colorInfo);
            paymentColor.setBackgroundResource(R.drawable.img_list_color_1);
        }
        return memName;
    }

    public void setCardGrid() {
        // Grid page count is the static page count plus the payment count, or 3 with no payments.
        // The grid adapter turns that into a number of pages.
        if (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() > 0) {
            int cardSize = MainActivity.mPayMethodList.size();
            cardCnt = getPagerStaticViewCnt() + cardSize;
        } else {
            cardCnt = 3;
        }

        relGridLayout.removeAllViews();

        PagedDragDropGrid pagedDragDropGrid = new PagedDragDropGrid(MainActivity.mContext);

        // Init the RelativeLayout LayoutParams, inner layout occupying all the possible space
        RelativeLayout.LayoutParams dragLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dragLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        pagedDragDropGrid.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        pagedDragDropGrid.setHorizontalScrollBarEnabled(false);
        pagedDragDropGrid.setPadding(0, 0, 0, 0);

        // Add the PagedDragDropGrid to its container
        relGridLayout.addView(pagedDragDropGrid, dragLayoutParams);

        // Set grid adapter
        gridAdapter = new ExamplePagedDragDropGridAdapter(MainActivity.mContext);
        pagedDragDropGrid.setAdapter(gridAdapter);

        // Markers restart at page 0 and follow the grid's own page changes, not the pager's.
        final int pageCount = gridAdapter.getPageCnt(cardCnt);

        setPageMarker(llCardMarker, 0, pageCount);

        // In page paging mode, we can listen to page change.
        pagedDragDropGrid.setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(PagedDragDropGrid pagedDragDropGrid, int page) {
                setPageMarker(llCardMarker, page, pageCount);
            }
        });
    }

    public void setConnection() {
        setConnection(false, "", "");
    }

    public void setConnection(boolean isRetry, String passWdCnt, String placeCnt) {
        // A retry sends auth flag "10" and the retry counts, and sets connectRetry so that a
        // successful response pops the back stack once. A first attempt sends "00" with null
        // counts.
        String authYn = "00";
        String retryPassWdCnt = null;
        String retryPlaceCnt = null;
        if (isRetry) {
            authYn = "10";
            connectRetry = true;
            retryPassWdCnt = passWdCnt;
            retryPlaceCnt = placeCnt;
        }

        // Nothing is sent before joining. A retry flag set above stays set.
        if (Utils.isEmpty(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""))) return;

        Map<String, Object> currentMap = MainActivity.mPayMethodList.get(listDataPosition);

        String payMethodCode = currentMap.get("payMethodCode").toString();

        String cardCompany = currentMap.get("paymentCorpCode").toString();

        // Account payments ("02") fetch the RSA key and SSN first, and accountInfoHandler builds
        // encData before deleting. Other codes delete directly with whatever bankPwd and encData
        // hold at that moment.
        if (payMethodCode.equals("02")) {
            // 계좌 결제수단 조회
            FragmentActivity fa = MainActivity.mContext;
            PaymentApi.getAccountPayInfo(fa, Prefs.getString(fa, "MEMBER_NUM", ""), cardCompany, accountInfoHandler);
        } else {
            // 현금영수증 & 신용카드 삭제요청
            FragmentActivity fa = MainActivity.mContext;
            PaymentApi.deletePayMethodWithAuth(fa, Prefs.getString(fa, "MEMBER_NUM", ""), MainActivity.mPayMethodList.get(listDataPosition).get("payMethodSeq").toString(), bankPwd, encData, authYn, retryPassWdCnt, retryPlaceCnt, "", accountStateHandler);
        }
    }

    public void setCurrentItemViewPager(boolean isAdd) {
        // Page 1 is used with no payments, or when the only entry is a cash receipt and no card
        // was just added. Otherwise the page of listDataPosition is used.
        if (MainActivity.mPayMethodList == null || (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() == 0) || (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() == 1 && Utils.isExistCashReceipts(MainActivity.mPayMethodList) && !isAdd)) {
            pager.setCurrentItem(1);
        } else {
            pager.setCurrentItem(getPagerViewPosition());
        }
    }

    public void setDataPosition(int position) {
        // For example, page 1 with 2 static pages gives −1. Code that calls
        // mPayMethodList.get(listDataPosition) must therefore only run on payment pages.
        listDataPosition = position - getPagerStaticViewCnt();
    }

    public void setEventBtnAnimaiton(Animation ani, boolean bool) {
        // Needs the "main" fragment to be present, because its eventAnimation is called without a
        // null check.
        FMMain fm = (FMMain) getFragmentManager().findFragmentByTag("main");
        fm.eventAnimation(ani, bool);
    }

    public void setGuideMsg(ArrayList<Map<String, Object>> guideMsgList, int potion) {
        // potion is the collapsed marker position from setPageMarker, and type maps it to a guide
        // category. Codes without a branch leave "a_crc". A null type keeps the previous messages
        // on screen.
        String type = "a_crc";
        switch (potion) {
            case 0:
                type = "merchant";
                break;
            case 1:
                if (Utils.isEmpty(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""))) {    // 조인전
                    type = "b_reg";
                } else {
                    type = "stamp";
                }
                break;
            case 2:
                if (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() > 0) {
                    // Indexes the list with the current page minus a fixed 2, not the static page
                    // count. For example, page 3 reads entry 1.
                    int position = pager.getCurrentItem() - 2;

                    String payMethodCode = Utils.getString(MainActivity.mPayMethodList.get(position), "payMethodCode");

                    if ("01".equals(payMethodCode)) {
                        type = "a_pay_c";
                    } else if ("02".equals(payMethodCode)) {
                        type = "a_pay_b";
                    } else if ("03".equals(payMethodCode)) {
                        type = "a_pay_m";
                    } else if ("05".equals(payMethodCode)) {
                        if (Utils.isExistCashReceipts(MainActivity.mPayMethodList) && MainActivity.mPayMethodList.size() == 1) {
                            type = "b_pay";    // 현금영수증 카드만 있을 경우
                        }
                    } else if ("11".equals(payMethodCode)) {
                        type = "a_pay_bill";
                    } else {
                        type = null;
                    }
                } else if (MainActivity.mPayMethodList == null || (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() == 0)) {
                    if (Utils.isEmpty(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""))) {
                        type = "b_crc";
                    } else {
                        type = "b_pay";    // 조인이 되었지만 등록된 카드가 없으면
                    }
                }
                break;
            case 3:
                // Page 3 switches to "b_crc" unless the only entry is a cash receipt.
                if (!Utils.isExistCashReceipts(MainActivity.mPayMethodList) || MainActivity.mPayMethodList.size() != 1) {
                    type = "b_crc";
                }
                break;
            default:
                type = null;
                break;
        }
        setGuideMsgRolling(guideMsgList, type);
    }

    public void setMainPayCashReceipts(int mode) {
        // Does nothing unless listDataPosition indexes an existing entry. Cash receipts ("05")
        // hide the main-pay row; all other codes show it.
        if (MainActivity.mPayMethodList == null || (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() <= listDataPosition) || (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() == 0)) return;

        String payMethodCode = Utils.getString(MainActivity.mPayMethodList.get(listDataPosition), "payMethodCode");

        if ("05".equals(payMethodCode)) {        // 현금영수증
            mainPayLayout.setVisibility(View.GONE);
        } else {
            mainPayLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setPageMarker(LinearLayout ll, int position, int pageCount) {
        // Computed before position is collapsed, so it is the one-based payment number when the
        // first payment is on page 2. For example, page 3 gives 2, shown as "2 of N".
        int postionSize = position - 1;

        if (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() > 0) {
            // Every payment page collapses onto marker 2, and pages past the payments collapse
            // onto 3. For example, with 3 payments, pages 2–4 select marker 2 and page 5 selects
            // marker 3.
            if (position >= PAYMENT_START_POS && position < MainActivity.mPayMethodList.size() + PAYMENT_START_POS) {
                position = PAYMENT_START_POS;
            } else if (position >= MainActivity.mPayMethodList.size() + PAYMENT_START_POS) {
                position = 3;
            }
        }

        // The page count grows by one when payments exist, which adds the trailing marker. Guide
        // messages follow the collapsed position.
        pageCount = getPaymentMax(pageCount);

        if (MainActivity.mGuideList != null) {
            setGuideMsg(MainActivity.mGuideList, position);
        }

        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParam.rightMargin = (int) Utils.pxTodp(MainActivity.mContext, 20);
        ll.removeAllViews();

        // The selected index becomes a text bubble and the others become dots, so the row's width
        // depends on which label is chosen.
        for (int i = 0; i < pageCount; i++) {
            ImageView icon = new ImageView(MainActivity.mContext);
            TextView bubbleText = new TextView(MainActivity.mContext);
            bubbleText.setTextColor(Color.parseColor("#666666"));
            icon.setLayoutParams(iconParam);

            if (i == position) {
                bubbleText.setBackgroundResource(R.drawable.ic_bubble);
                ll.addView(bubbleText);

                if (position == 0) {
                    bubbleText.setText(MainActivity.mContext.getString(R.string.join_shop));
                    paymentCountText.setVisibility(View.GONE);
                } else if (position == 1) {
                    // 회원가입 전
                    if (Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "").equals("")) {
                        bubbleText.setText(MainActivity.mContext.getString(R.string.main_add_card_account));
                    } else {
                        bubbleText.setText(MainActivity.mContext.getString(R.string.tab1_bottom_cooldeal_stamp));
                    }
                    paymentCountText.setVisibility(View.GONE);
                } else if (position == 2) {
                    // 회원가입 전
                    if (Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "").equals("")) {
                        bubbleText.setText(MainActivity.mContext.getString(R.string.cash_receipts));
                        paymentCountText.setVisibility(View.GONE);
                    } else {
                        bubbleText.setText(MainActivity.mContext.getString(R.string.main_add_card_account));
                        if (MainActivity.mPayMethodList != null && MainActivity.mPayMethodList.size() > 1) {    // 2개이상
                            paymentCountText.setText(MainActivity.mContext.getString(R.string.tab1_payment_count, String.valueOf(postionSize), String.valueOf(MainActivity.mPayMethodList.size())));
                            paymentCountText.setVisibility(View.VISIBLE);
                        } else {
                            paymentCountText.setVisibility(View.GONE);
                        }

                    }
                } else {
                    if (!Utils.isExistCashReceipts(MainActivity.mPayMethodList) || MainActivity.mPayMethodList.size() != 1) {
                        bubbleText.setText(MainActivity.mContext.getString(R.string.cash_receipts));
                    } else {
                        // 회원가입만하고 카드추가 없을경우 추가
                        bubbleText.setText(MainActivity.mContext.getString(R.string.main_add_card_account));
                    }
                    paymentCountText.setVisibility(View.GONE);
                }
            } else {
                // When the only entry is a cash receipt, the last marker just before the selected
                // one also becomes an add-card bubble instead of a dot.
                if (i == pageCount - 1 && i == position - 1 && Utils.isExistCashReceipts(MainActivity.mPayMethodList) && MainActivity.mPayMethodList.size() == 1) {
                    // 회원가입만하고 카드추가 없을경우 추가
                    bubbleText.setBackgroundResource(R.drawable.ic_bubble);
                    ll.addView(bubbleText);
                    bubbleText.setText(MainActivity.mContext.getString(R.string.main_add_card_account));
                    paymentCountText.setVisibility(View.GONE);
                } else {
                    icon.setBackgroundResource(R.drawable.pagination_off);
                    ll.addView(icon);
                }
            }
            bubbleText.setPadding(20, 0, 20, 0);

            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            Display mDisplay = MainActivity.mContext.getWindowManager().getDefaultDisplay();
            mDisplay.getMetrics(mDisplayMetrics);
            int densityDpi = mDisplayMetrics.densityDpi;
            // Screens reporting exactly 240 dpi get smaller bubble text and tighter padding.
            if (densityDpi == 240) {
                bubbleText.setTextSize(10.0f);
                bubbleText.setPadding(7, 2, 7, 0);
            }
        }
        ll.invalidate();
    }

    public void setPagerState(int state) {
        // Both view modes pass, so every call currently applies the visibility.
        if (viewMode == VIEW_MODE_MAIN || viewMode == VIEW_MODE_DETAIL) {
            pager.setVisibility(state);
        }
    }

    public void setPaymentColor(String color) {
        String[] colorArray = {"#c41919", "#397bc7", "#00af74", "#9cb9e1", "#209384", "#f3665d", "#bc2c66", "#f9bd38", "#53bacb", "#bdd632", "#f04a22", "#333a85"};
        int[] resIdArray = {R.drawable.img_list_color_1, R.drawable.img_list_color_2, R.drawable.img_list_color_3, R.drawable.img_list_color_4, R.drawable.img_list_color_5, R.drawable.img_list_color_6, R.drawable.img_list_color_7, R.drawable.img_list_color_8, R.drawable.img_list_color_9, R.drawable.img_list_color_10, R.drawable.img_list_color_11, R.drawable.img_list_color_12};

        // The colour string is compared without '#' and is case-sensitive. An unmatched value
        // leaves the current swatch in place.
        for (int i = 0; i < 12; i++) {
            if (color.equals(colorArray[i].replace("#", ""))) {
                paymentColor.setBackgroundResource(resIdArray[i]);
            }
        }
    }

    public Animation setTranslateAni(float fromX, float toX, float fromY, float toY, long dur, boolean fillAfter) {
        // Delegates with no start offset and a linear interpolator.
        return setTranslateAni(fromX, toX, fromY, toY, dur, fillAfter, 0);
    }

    public Animation setTranslateAni(float fromX, float toX, float fromY, float toY, long dur, boolean fillAfter, long offset) {
        return setTranslateAni(fromX, toX, fromY, toY, dur, fillAfter, offset, true);
    }

    public Animation setTranslateAni(float fromX, float toX, float fromY, float toY, long dur, boolean fillAfter, long offset, boolean boo) {
        // from~to는 뷰 자신의 크기에 대한 비율로 할당받음. (Animation.RELATIVE_TO_SELF)
        Animation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        ani.setStartOffset(offset);
        ani.setDuration(dur);
        ani.setFillAfter(fillAfter);

        if (boo) {
            long interpolator = android.R.anim.linear_interpolator;
            ani.setInterpolator(AnimationUtils.loadInterpolator(MainActivity.mContext, (int) interpolator));
        }
        return ani;
    }

    public Animation setTranslateAni2(float fromX, float toX, float fromY, float toY, long dur, boolean fillAfter, long offset, boolean boo) {
        // from~to는 픽셀 단위 절대값으로 할당받음. (Animation.ABSOLUTE)
        Animation ani = new TranslateAnimation(Animation.ABSOLUTE, fromX, Animation.ABSOLUTE, toX, Animation.ABSOLUTE, fromY, Animation.ABSOLUTE, toY);
        ani.setStartOffset(offset);
        ani.setDuration(dur);
        ani.setFillAfter(fillAfter);

        if (boo) {
            long interpolator = android.R.anim.linear_interpolator;
            ani.setInterpolator(AnimationUtils.loadInterpolator(MainActivity.mContext, (int) interpolator));
        }
        return ani;
    }

    /**
     * Toggles between main and detail with animations that run in parallel or in chains. In both
     * directions viewMode changes immediately, so the changeViewMode called from the end callbacks
     * applies the new mode's controls.
     */
    public void startAni(final RelativeLayout cardImage, final MyLinearLayout view2, final MyLinearLayout view1, final LinearLayout payHistory, final LinearLayout payInfo, final ImageView cardShadowImg, final LinearLayout memoInfo) {
        final Animation scaleInAni = AnimationUtils.loadAnimation(MainActivity.mContext, R.anim.animation_scale_in);
        final Animation scaleOutAni = AnimationUtils.loadAnimation(MainActivity.mContext, R.anim.animation_scale_out);

        if (viewMode == VIEW_MODE_MAIN) {    // 메인 -> 디테일
            beforeViewMode = VIEW_MODE_MAIN;
            viewMode = VIEW_MODE_DETAIL;
            setMainPayCashReceipts(3);
            // Paging is disabled so a swipe cannot move the pager while the card stays enlarged in
            // detail mode.
            pager.setPagingDisabled();

            curX = cardImage.getWidth();
            curY = cardImage.getHeight();
            cardImage.startAnimation(scaleInAni);
            scaleInAni.setDuration(200);
            scaleInAni.setFillAfter(true);

            // 상세보기시 특이사항 중앙으로 이동
            int distanceCenter = cardImage.getHeight() / 4 * 1 / 2;
            // 카드정보 위로이동
            Animation infoMoveUp = setTranslateAni2(0f, 0f, 0.0f, -((distanceCenter) + (cardImage.getHeight() / 20)), 200, true, 0, false);
            payInfo.startAnimation(infoMoveUp);

            // 카드특이사항 아래로이동
            Animation infoMoveDown = setTranslateAni2(0f, 0f, 0.0f, (cardImage.getHeight() / 20), 200, true, 0, false);
            memoInfo.startAnimation(infoMoveDown);

            // 카드사용내역 사라짐
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            Display mDisplay = MainActivity.mContext.getWindowManager().getDefaultDisplay();
            mDisplay.getMetrics(mDisplayMetrics);
            // The usage history slides up by 1.65 of its own height, or 2 heights on screens
            // reporting 213 dpi.
            float divider = -1.65f;
            if (mDisplayMetrics.densityDpi == 213) {
                divider = -2f;
            }

            Animation historyFade = setTranslateAni(0.0f, 0.0f, 0.0f, divider, 300, true);
            payHistory.startAnimation(historyFade);

            // The shadow is resized to the card plus 20×5px before it scales with the card. The
            // return path restores MATCH_PARENT.
            cardShadowImg.setLayoutParams(new RelativeLayout.LayoutParams(cardImage.getWidth() + 20, cardImage.getHeight() + 5)); // 디테일에서는 카드주변 그림자 커짐
            final Animation scaleInRectAni = AnimationUtils.loadAnimation(MainActivity.mContext, R.anim.animation_scale_in);
            cardShadowImg.startAnimation(scaleInRectAni);
            scaleInRectAni.setDuration(200);
            scaleInRectAni.setFillAfter(true);

            // View 1(좌측) 사라짐
            if (view2 != null) {
                // The neighbours only become INVISIBLE when their slide ends. No fill-after is
                // set, so they would otherwise snap back into view.
                Animation fade = setTranslateAni(0.0f, -1.0f, 0.0f, 0.0f, 300, false);
                fade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view2.setVisibility(MyLinearLayout.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                view2.startAnimation(fade);
            }

            // View 2(우측) 사라짐
            if (view1 != null) {
                Animation fade = setTranslateAni(0.0f, 1.0f, 0.0f, 0.0f, 300, false);
                fade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view1.setVisibility(MyLinearLayout.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                view1.startAnimation(fade);
            }

            // 하단 button 사라진다.
            Animation btnFade = setTranslateAni(0.0f, 0.0f, 0.0f, 2.0f, 200, true);
            btnLayout.startAnimation(btnFade);
            btnFade.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        refreshNewState(FMTab1.this, false);

                        btnLayout.setVisibility(View.GONE);
                        detailLayout.setVisibility(View.VISIBLE);

                        startBottomAni(mainPayLayout, 5.0f, -0.5f, 0.0f, 300, 200, 0);
                        startBottomAni(nicknameLayout, 5.0f, -0.5f, 0.0f, 300, 200, 33);
                        startBottomAni(memoLayout, 5.0f, -0.5f, 0.0f, 300, 200, 67);
                        startBottomAni(colorLayout, 5.0f, -0.5f, 0.0f, 300, 200, 133);

                        changeViewMode(true);
                        isAniStart = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    isAniStart = true;
                    setMainPayCashReceipts(4);
                }
            });

            Animation eventBtnFade = setTranslateAni(0.0f, 0.0f, 0.0f, 2.0f, 200, false);
            setEventBtnAnimaiton(eventBtnFade, false);
            // Together with the event button slide, this shrinks a cash-receipt barcode for the
            // detail view.
            checkBarCodeAnimation(false);

        } else if (viewMode == VIEW_MODE_DETAIL) {    // 디테일 -> 메인
            viewMode = VIEW_MODE_MAIN;
            pager.setPagingEnabled();
            setMainPayCashReceipts(5);
            // The detail rows drop out, offset 133, 0, 33 and 67 ms. The button row waits 599 ms
            // before rising, so it appears after the rows have left.
            startBottomAni(mainPayLayout, 0.0f, -0.5f, 6.0f, 166, 300, 133);
            startBottomAni(colorLayout, 0.0f, -0.5f, 6.0f, 166, 300, 0);
            startBottomAni(memoLayout, 0.0f, -0.5f, 6.0f, 166, 300, 33);
            startBottomAni(nicknameLayout, 0.0f, -0.5f, 6.0f, 166, 300, 67);

            // 하단 button 나타남
            Animation btnUp = setTranslateAni(0.0f, 0.0f, 1.0f, 0.0f, 300, true, 599);
            btnLayout.startAnimation(btnUp);
            btnUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        detailLayout.setVisibility(View.GONE);
                        btnLayout.setVisibility(View.VISIBLE);

                        // View 1(좌측) 나타남
                        if (view2 != null) {
                            Animation fade = setTranslateAni(-1.0f, 0.0f, 0.0f, 0.0f, 200, false);
                            fade.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    view2.setVisibility(MyLinearLayout.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                            });
                            view2.startAnimation(fade);
                        }
                        // View 2(우측) 나타남
                        if (view1 != null) {
                            Animation fade = setTranslateAni(1.0f, 0.0f, 0.0f, 0.0f, 200, false);
                            fade.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    view1.setVisibility(MyLinearLayout.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                            });
                            view1.startAnimation(fade);
                        }

                        // 카드사용내역 나타남
                        Animation fade = setTranslateAni(0.0f, 0.0f, -1.65f, 0.0f, 200, true);
                        payHistory.startAnimation(fade);

                        // 카드정보 원위치
                        Animation fadeLayoutUp = setTranslateAni(0.0f, 0.0f, -0.4f, 0.0f, 200, true, 0, false);
                        payInfo.startAnimation(fadeLayoutUp);

                        // 카드특이사항 원위치
                        Animation fadeLayoutDown = setTranslateAni(0.0f, 0.0f, 0.2f, 0.0f, 200, true, 0, false);
                        memoInfo.startAnimation(fadeLayoutDown);

                        cardImage.startAnimation(scaleOutAni);
                        scaleOutAni.setDuration(200);
                        scaleOutAni.setFillAfter(true);
                        scaleOutAni.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The badges are restored and the shadow reset only after the card
                                // has finished shrinking. The controls are then reapplied without
                                // rebuilding the pager.
                                refreshNewState(FMTab1.this, true);

                                Animation scaleInRectAni = AnimationUtils.loadAnimation(MainActivity.mContext, R.anim.animation_scale_out);
                                cardShadowImg.startAnimation(scaleInRectAni);
                                scaleInRectAni.setDuration(200);
                                scaleInRectAni.setFillAfter(true);
                                cardShadowImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)); // 메인에서는 카드주변 그림자 작아짐
                                changeViewMode(false);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cleared even if the callback body threw, so isAnimationStartCheck cannot
                    // stay stuck true.
                    isAniStart = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    isAniStart = true;
                }
            });

            // 버튼 나타남 (화면이동)
            Animation eventBtnUp = setTranslateAni(0.0f, 0.0f, 1.0f, 0.0f, 300, true, 599);
            setEventBtnAnimaiton(eventBtnUp, true);
            checkBarCodeAnimation(true);
        }
    }

    // 하단조작 section 애니메이션
    public void startBottomAni(final RelativeLayout view, final float layoutFromY, final float layoutToY, final float layoutToY2, final long layoutDur, final long layoutDur2, long offset) {
        // Two-stage move: from layoutFromY to layoutToY after the offset, then to layoutToY2. For
        // example, 5.0 → −0.5 → 0.0 rises past the resting place and settles back.
        Animation ani = setTranslateAni(0.0f, 0.0f, layoutFromY, layoutToY, layoutDur, true, offset);
        view.startAnimation(ani);
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                Animation ani = setTranslateAni(0.0f, 0.0f, layoutToY, layoutToY2, layoutDur2, true);
                view.startAnimation(ani);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {

            }
        });
    }

    public void startMenuAni(final int endResId, final int endResId2, final boolean isReorder) {
        Animation fadeOut = AnimationUtils.loadAnimation(MainActivity.mContext, R.anim.fade_out);
        final Animation fadeIn = AnimationUtils.loadAnimation(MainActivity.mContext, R.anim.fade_in);

        fadeOut.setFillAfter(true);
        fadeOut.setDuration(433);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                // With isReorder set, the controls are reapplied with isClear true as soon as the
                // fade-out starts.
                if (isReorder) changeViewMode(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fadeIn.setDuration(433);
                fadeIn.setFillAfter(true);
            }
        });
    }
}
