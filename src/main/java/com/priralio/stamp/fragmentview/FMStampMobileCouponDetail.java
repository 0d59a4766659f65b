/*
 * Shows the detail screen for one stamp mobile coupon and lets the user magnify its barcode or
 * delete the coupon. onCreate reads the coupon type, sequence and list position from the arguments
 * and requests the detail. The reply arrives in mobileCouponDetailHandler, which fills the views,
 * keeps the reply in mapResult and the decoded product code in cpnProdCode, and draws a CODE_128
 * barcode once the image view has a size. buttonClickListener reads those two fields, so what a
 * click does depends on the detail reply having arrived. A confirmed delete is answered in
 * couponDelHandler, which refreshes the first tab and leaves the screen.
 */
package com.priralio.stamp.fragmentview;

import app.text.StringHelpers;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMTab1;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.security.AesUtil;
import com.priralio.stamp.util.StampUtil;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.Map;

public class FMStampMobileCouponDetail extends BaseFragment {

    public LinearLayout stamp_barcode_dim_layout;
    public Fragment mainFrg = null;
    public TextView stamp_mobile_coupon_barcode_num;
    public ImageView stamp_mobile_coupon_barcode_img;
    public RelativeLayout stamp_mobile_coupon_state;
    public ImageView stamp_mobile_coupon_icon;
    public TextView stamp_mobile_coupon_contents_title;
    public TextView stamp_mobile_coupon_contents_store;
    public TextView stamp_mobile_coupon_contents_date;
    public TextView stamp_mobile_coupon_state_text;
    public Button stamp_mobile_coupon_barcode_magnify;
    public TextView stamp_use_guide;

    public RelativeLayout stamp_mobile_coupon_dim_layout;
    public Button stamp_mobile_coupon_dim_delete;
    public TextView stamp_mobile_coupon_dim_title;
    public TextView stamp_mobile_coupon_dim_contents;
    /**
     * Number of back-stack pages, derived in onCreate from the "pos" argument by getPageCnt and
     * passed to each backstack call when the screen closes.
     */
    public int pageCount;
    public View rootView;
    /**
     * Latest detail reply from the server, null until mobileCouponDetailHandler runs; its
     * "status", "expStartDt" and "expEndDt" keys are read again on every button click.
     */
    public Map<String, Object> mapResult;
    /**
     * Decoded coupon product code; it stays an empty string until a successful detail reply, and
     * is both drawn as the barcode and handed to the magnified barcode view.
     */
    public String cpnProdCode = "";
    public String memberNo;
    public String cpnType;
    /**
     * Filled from the "cpnSeq" long argument, where Bundle.getLong yields 0 if the key is absent;
     * it is sent to the server as a decimal string in both the detail and delete requests.
     */
    public Long cpnSeq;

    /**
     * Reply of the delete request, set each time couponDelHandler runs.
     */
    public Map<String, Object> couponDelResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle mArgs = getArguments();

        cpnType = mArgs.getString("cpnType");

        cpnSeq = mArgs.getLong("cpnSeq");

        // Member number saved in preferences, or an empty string when none has been stored.
        memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        pageCount = getPageCnt(mArgs.getInt("pos"));

        // The detail request starts here, before the view exists; its reply is delivered to
        // mobileCouponDetailHandler.
        PaymentApi.getStampCouponDetail(MainActivity.mContext, memberNo, cpnType, String.valueOf(cpnSeq), mobileCouponDetailHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_stamp_mobile_coupon_detail, container, false);

        // Returning true consumes every touch, so taps do not reach views lying beneath this
        // screen.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });


        TitleBar topTitle = (TitleBar) rootView.findViewById(R.id.titleBar);
        topTitle.setStyle(2, MainActivity.mContext.getString(R.string.stamp_mobile_coupon_detail_title), 0);
        // The title bar back button first pops this fragment, then steps back pageCount pages.
        topTitle.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                closeDetail(FMStampMobileCouponDetail.this);
                backstack(pageCount);
            }
        });

        stamp_mobile_coupon_state = rootView.findViewById(R.id.stamp_mobile_coupon_state);
        stamp_mobile_coupon_icon = rootView.findViewById(R.id.stamp_mobile_coupon_icon);
        stamp_mobile_coupon_contents_title = rootView.findViewById(R.id.stamp_mobile_coupon_contents_title);
        stamp_mobile_coupon_contents_store = rootView.findViewById(R.id.stamp_mobile_coupon_contents_store);
        stamp_mobile_coupon_contents_date = rootView.findViewById(R.id.stamp_mobile_coupon_contents_date);
        stamp_mobile_coupon_state_text = rootView.findViewById(R.id.stamp_mobile_coupon_state_text);
        stamp_mobile_coupon_barcode_img = rootView.findViewById(R.id.stamp_mobile_coupon_barcode_img);
        stamp_mobile_coupon_barcode_magnify = rootView.findViewById(R.id.stamp_mobile_coupon_barcode_magnify);
        stamp_mobile_coupon_barcode_num = rootView.findViewById(R.id.stamp_mobile_coupon_barcode_num);
        stamp_barcode_dim_layout = rootView.findViewById(R.id.stamp_barcode_dim_layout);
        stamp_use_guide = rootView.findViewById(R.id.stamp_use_guide);

        stamp_mobile_coupon_dim_layout = rootView.findViewById(R.id.stamp_mobile_coupon_dim_layout);
        stamp_mobile_coupon_dim_delete = rootView.findViewById(R.id.stamp_mobile_coupon_dim_delete);
        stamp_mobile_coupon_dim_title = rootView.findViewById(R.id.stamp_mobile_coupon_dim_title);
        stamp_mobile_coupon_dim_contents = rootView.findViewById(R.id.stamp_mobile_coupon_dim_contents);

        // Both buttons share one listener, which tells them apart by view id.
        stamp_mobile_coupon_barcode_magnify.setOnClickListener(buttonClickListener);
        stamp_mobile_coupon_dim_delete.setOnClickListener(buttonClickListener);

        return rootView;
    }

    /**
     * Static helper that closes the given detail screen by popping it from the back stack.
     */
    public static void closeDetail(FMStampMobileCouponDetail fragment) {
        fragment.popBackStackWithRetry();
    }

    /**
     * Back-key path: unlike the title bar button, it calls backstack with true and pageCount first
     * and pops itself afterwards.
     */
    public void backPressed() {
        backstack(true, pageCount);
        popBackStackWithRetry();
    }

    /**
     * 바코드 확대 및 쿠폰 삭제 버튼 처리
     */
    public OneShotClickListener buttonClickListener = new OneShotClickListener() {
        @Override
        public void onClicked(View v) {
            int id = v.getId();
            // Read at click time from the latest detail reply, so it matches the state the screen
            // was built from.
            String status = Utils.getString(mapResult, "status");

            if (id == R.id.stamp_mobile_coupon_barcode_magnify) {
                // Status "06" opens a popup showing the start and end dates formatted by
                // StampUtil, and the barcode view is not opened.
                if ("06".equals(status)) {
                    String expStartDt = Utils.getString(mapResult, "expStartDt");
                    String expEndDt = Utils.getString(mapResult, "expEndDt");

                    String expDate = StampUtil.setExpDtFormat(2, expStartDt,
                            2, expEndDt);

                    PopData popData = new PopData(-1, null, MainActivity.mContext.getString(R.string.coupon_before_vaild_date, expDate),
                            MainActivity.mContext.getString(R.string.confirmation), null, null);
                    PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                    popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                    return;
                } else if ("02".equals(status) || "03".equals(status) || "04".equals(status) || "05".equals(status)) {
                    stamp_mobile_coupon_barcode_magnify.setClickable(false);
                    return;
                }

                // Opens the magnified barcode over the activity content and passes it the decoded
                // product code; "01" and any unlisted status take this path.
                Bundle bundle = new Bundle();
                bundle.putString("cpnProdCode", cpnProdCode);
                /**
                 * 바코드보기
                 */
                AddFragment(MainActivity.mContext, android.R.id.content, true, "stamp_barcode_expand_view", bundle);
            } else if (id == R.id.stamp_mobile_coupon_dim_delete) {

                // Delete asks for confirmation first; only the confirm button sends the delete
                // request, with the same member, type and sequence used for the detail request.
                PopData popData = new PopData(
                        -1, null,
                        MainActivity.mContext.getString(R.string.stamp_mobile_coupon_del_popup),
                        MainActivity.mContext.getString(R.string.confirmation),
                        MainActivity.mContext.getString(R.string.cancel), null);
                PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        PaymentApi.deleteStampCoupon(MainActivity.mContext, memberNo, cpnType, String.valueOf(cpnSeq), couponDelHandler);
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    /**
     * Receives the coupon detail reply. A null result from getResult ends handling with nothing
     * shown, and a reply that is not a success only dismisses the progress indicator.
     */
    public Handler mobileCouponDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mapResult = getResult(msg, true);

            if (mapResult == null) {
                return;
            }

            if (isSuccess(mapResult)) {
                String stampName = Utils.getString(mapResult, "stampName");
                // Without a stamp name the store line is hidden rather than showing an empty
                // label.
                if (Utils.isEmpty(stampName)) {
                    stamp_mobile_coupon_contents_store.setVisibility(View.GONE);
                } else {
                    stamp_mobile_coupon_contents_store.setText(MainActivity.mContext.getString(R.string.coupon_issue_stamp_name, Utils.getString(mapResult, "stampName")));
                }
                stamp_mobile_coupon_contents_title.setText(Utils.getString(mapResult, "cpnName"));

                String expDate;
                String expStartDt = Utils.getString(mapResult, "expStartDt");
                String expEndDt = Utils.getString(mapResult, "expEndDt");
                // Both dates go through StampUtil.setExpireDate with the flag true, and the result
                // is placed into the expiry date string resource.
                expDate = StampUtil.setExpireDate(expStartDt, expEndDt, true);
                stamp_mobile_coupon_contents_date.setText(MainActivity.mContext.getString(R.string.coupon_expire_date, expDate));

                stamp_mobile_coupon_state.setVisibility(View.VISIBLE);

                String iconUrl = Utils.getString(mapResult, "cpnImg");
                ApplicationBase.mImageFetcher.loadImage(iconUrl, stamp_mobile_coupon_icon);

                String status = Utils.getString(mapResult, "status"); //01일 때 정상
                String statusMsg = Utils.getString(mapResult, "statusMsg");

                // The product code arrives encoded and is decoded with AesUtil before use; the
                // plain value is kept for the barcode and the magnify button.
                cpnProdCode = AesUtil.AESDecode(MainActivity.mContext, Utils.getString(mapResult, "cpnProdCode"));

                // Before layout the image view reports a width and height of 0, so drawing waits
                // for a global layout pass to size the bitmap to the view.
                stamp_mobile_coupon_barcode_img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        int width = stamp_mobile_coupon_barcode_img.getWidth();
                        int height = stamp_mobile_coupon_barcode_img.getHeight();

                        barcode(cpnProdCode, width, height);

                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                // Maps status to the screen. For "02" the state label and overlay title both read
                // completed, statusMsg fills the overlay text, the state row is hidden and the
                // overlay is shown. "04" differs: it hides the overlay's delete button and leaves
                // the state row visible.
                if ("01".equals(status)) {
                    stamp_mobile_coupon_state_text.setText(R.string.stamp_state_usable);
                } else if ("02".equals(status)) {
                    stamp_mobile_coupon_state_text.setText(R.string.stamp_state_complete);
                    stamp_mobile_coupon_dim_title.setText(R.string.stamp_state_complete);
                    stamp_mobile_coupon_dim_contents.setText(statusMsg);
                    stamp_mobile_coupon_state.setVisibility(View.GONE);
                    stamp_mobile_coupon_dim_layout.setVisibility(View.VISIBLE);
                } else if ("03".equals(status)) {
                    stamp_mobile_coupon_state_text.setText(R.string.stamp_state_canceled);
                    stamp_mobile_coupon_dim_title.setText(R.string.stamp_state_canceled);
                    stamp_mobile_coupon_dim_contents.setText(statusMsg);
                    stamp_mobile_coupon_state.setVisibility(View.GONE);
                    stamp_mobile_coupon_dim_layout.setVisibility(View.VISIBLE);
                } else if ("04".equals(status)) {
                    stamp_mobile_coupon_state_text.setText(R.string.stamp_state_stop);
                    stamp_mobile_coupon_dim_title.setText(R.string.stamp_state_stop);
                    stamp_mobile_coupon_dim_contents.setText(statusMsg);
                    stamp_mobile_coupon_dim_delete.setVisibility(View.GONE);
                    stamp_mobile_coupon_dim_layout.setVisibility(View.VISIBLE);

                } else if ("05".equals(status)) {
                    stamp_mobile_coupon_state_text.setText(R.string.stamp_state_over_expirydate);
                    stamp_mobile_coupon_dim_title.setText(R.string.stamp_state_over_expirydate);
                    stamp_mobile_coupon_dim_contents.setText(statusMsg);
                    stamp_mobile_coupon_state.setVisibility(View.GONE);
                    stamp_mobile_coupon_dim_layout.setVisibility(View.VISIBLE);
                } else {
                    stamp_mobile_coupon_state_text.setText(R.string.stamp_state_usable);
                    stamp_barcode_dim_layout.setVisibility(View.VISIBLE);
                }

                //이용안내
                stamp_use_guide.setText(FMStampDetailView.strFilter(Utils.getString(mapResult, "useGuide").trim()).toString());

            } else {
                RestClient.progressDismiss();
            }
        }
    };

    /**
     * Renders cpnNumb as a CODE_128 barcode of exactly width by height pixels and shows it in the
     * image view, with the number as text.
     */
    public void barcode(String cpnNumb, int width, int height) {

        MultiFormatWriter writer = new MultiFormatWriter();

        BitMatrix matrix = null;
        try {
            matrix = writer.encode(cpnNumb, BarcodeFormat.CODE_128, width, height);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // Copies the bit matrix pixel by pixel, black where a bar is set and white elsewhere;
            // for a 600 by 150 view that is 90,000 setPixel calls on the main thread.
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    bmp.setPixel(i, j, matrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }

            stamp_mobile_coupon_barcode_img.setImageBitmap(bmp);
            stamp_mobile_coupon_barcode_img.invalidate();

            // The number text is set only after the bitmap has been built and shown.
            stamp_mobile_coupon_barcode_num.setText(cpnNumb);
        } catch (Exception e) {
            // Any encoding or bitmap failure is only printed, for example a zero width rejected by
            // Bitmap.createBitmap, and the image and number stay as they were.
            e.printStackTrace();
        }
    }


    /**
     * 쿠폰 사용 삭제
     **/
    public Handler couponDelHandler = new Handler() {
        // Handles the delete reply; a null or unsuccessful result only dismisses the progress
        // indicator.
        @Override
        public void handleMessage(Message msg) {

            couponDelResult = getResult(msg, false);

            boolean bSuccess = couponDelResult != null && isSuccess(couponDelResult);

            if (bSuccess) {
                // When the first tab's fragment exists, isTabClickChk is cleared and getPayList is
                // called on it so its list is fetched again.
                FMTab1 fm = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                if (fm != null) {
                    isTabClickChk = false;
                    fm.getPayList();
                }

                // This screen is popped at once, while the remaining back steps wait.
                popBackStackWithRetry();

                // After 100 ms on a new Handler, the screen steps back pageCount pages and the
                // deletion toast is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backstack(pageCount);
                        StringHelpers.showToastFromResource(MainActivity.mContext, R.string.stamp_mobile_coupon_del, MainActivity.mContext, 0);
                    }
                }, 100);
            } else {
                RestClient.progressDismiss();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
