/*
 * Shows one stamp coupon's details inside a fragment. onCreate reads the coupon type and sequence
 * from the arguments and requests the detail. couponDetailHandler then fills the views from the
 * reply map, kept in mapResult. The status code in that reply decides whether the coupon shows as
 * usable or behind a dimmed overlay, and which of the delete and download buttons appear. Taps on
 * the store link, delete and download all go through one click listener, and the delete and
 * manual-issue replies either close the fragment or re-fetch the detail through the same detail
 * handler.
 */
package com.priralio.stamp.fragmentview;

import app.text.StringHelpers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.stamp.util.StampUtil;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.ScaleImageView;
import com.priralio.widget.TitleBar;

import java.util.Map;

public class FMStampCouponDetailView extends BaseFragment {

    //data
    public View rootView;
    /**
     * Member number read from preferences in onCreate; it is an empty string when none is stored,
     * and it is sent as-is with every coupon request.
     */
    public String memberNo;
    public String cpnType;
    /**
     * Filled from Bundle.getLong, which yields 0 when the "cpnSeq" argument is absent, so it is
     * non-null after onCreate; it is sent as text with the detail, delete and download requests
     * and is not changed by a manual issue.
     */
    public Long cpnSeq;
    /**
     * Value from getPageCnt, kept so that each exit path (title-bar back, backPressed, successful
     * delete) passes the same number to backstack.
     */
    public int pageCount;

    //ui
    public RelativeLayout stamp_coupon_state;
    public ImageView stamp_coupon_icon;
    public TextView stamp_coupon_contents_title;
    public TextView stamp_coupon_content_stampName;
    public TextView stamp_coupon_contents_store;
    public TextView stamp_coupon_contents_date;
    public TextView stamp_coupon_state_text;
    public TextView stamp_use_guide;

    /**
     * Overlay shown for each recognized status other than "01" and "06"; its title comes from the
     * status branch and its message from the reply's statusMsg.
     */
    public RelativeLayout stamp_coupon_dim_layout;
    public TextView stamp_coupon_dim_state_title;
    public TextView stamp_coupon_dim_state_contents;

    public Button stamp_coupon_dim_delete;
    public LinearLayout stamp_coupon_store_link_layout;
    public ScaleImageView stamp_coupon_store_link_img;
    public TextView stamp_coupon_store_link_title;
    public LinearLayout stamp_coupon_download;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle args = getArguments();

        // The arguments must carry cpnType, cpnSeq and pos, because the request below uses them
        // before any view exists.
        cpnType = args.getString("cpnType");
        cpnSeq = args.getLong("cpnSeq");
        memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM","");

        int mPos = args.getInt("pos");
        pageCount = getPageCnt(mPos);
        Logger.d("jdoe","pos : "+mPos+" | cpnPos : "+pageCount);

        // The detail request starts here, before onCreateView runs; couponDetailHandler writes
        // into views bound in onCreateView, so the reply is expected after the view hierarchy
        // exists.
        PaymentApi.getStampCouponDetail(MainActivity.mContext,memberNo,cpnType, String.valueOf(cpnSeq),couponDetailHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fm_stamp_coupon_detail_view_layout,container,false);
        // Returning true consumes every touch on the root, so taps on empty areas are not passed
        // on to views beneath this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        TitleBar titlebar = rootView.findViewById(R.id.titleBar);
        titlebar.setStyle(2, MainActivity.mContext.getString(R.string.stamp_coupon_detail_title),0);
        titlebar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // The title-bar back first pops this fragment and then calls backstack with
                // pageCount; backPressed does the same two steps in the reverse order and adds a
                // true flag.
                closeView(FMStampCouponDetailView.this);
                backstack(pageCount);
            }
        });


        stamp_coupon_state = rootView.findViewById(R.id.stamp_coupon_state);
        stamp_coupon_icon = rootView.findViewById(R.id.stamp_coupon_icon);
        stamp_coupon_contents_title = rootView.findViewById(R.id.stamp_coupon_contents_title);
        stamp_coupon_content_stampName = rootView.findViewById(R.id.stamp_coupon_content_stampName);
        stamp_coupon_contents_store = rootView.findViewById(R.id.stamp_coupon_contents_store);
        stamp_coupon_contents_date = rootView.findViewById(R.id.stamp_coupon_contents_date);
        stamp_coupon_state_text = rootView.findViewById(R.id.stamp_coupon_state_text);
        stamp_use_guide = rootView.findViewById(R.id.stamp_use_guide);

        stamp_coupon_dim_layout = rootView.findViewById(R.id.stamp_coupon_dim_layout);
        stamp_coupon_dim_state_title = rootView.findViewById(R.id.stamp_coupon_dim_state_title);
        stamp_coupon_dim_state_contents = rootView.findViewById(R.id.stamp_coupon_dim_state_contents);

        stamp_coupon_dim_delete = rootView.findViewById(R.id.stamp_coupon_dim_delete);
        stamp_coupon_store_link_layout = rootView.findViewById(R.id.stamp_coupon_store_link_layout);
        stamp_coupon_store_link_img = rootView.findViewById(R.id.stamp_coupon_store_link_img);
        stamp_coupon_store_link_title = rootView.findViewById(R.id.stamp_coupon_store_link_title);

        stamp_coupon_download = rootView.findViewById(R.id.stamp_coupon_download);

        // The store link, delete and download views share clickListener, which dispatches on
        // v.getId().
        stamp_coupon_store_link_layout.setOnClickListener(clickListener);
        stamp_coupon_dim_delete.setOnClickListener(clickListener);
        stamp_coupon_download.setOnClickListener(clickListener);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void closeView(FMStampCouponDetailView view) {
        view.popBackStackWithRetry();
    }

    /**
     * Public back handling: it calls backstack with true and pageCount first, and only then pops
     * this fragment.
     */
    public void backPressed() {
        BaseFragment.backstack(true, pageCount);
        popBackStackWithRetry();
    }

    /**
     * Coupon name from the last successful detail reply; it stays empty until one arrives, and the
     * manual-issue toast uses it as a prefix.
     */
    public String cpnName = "";

    public OneShotClickListener clickListener = new OneShotClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.stamp_coupon_store_link_layout:
                    // All three link values come from mapResult, the most recent detail reply, so
                    // this branch acts on whatever coupon data arrived last.
                    String linkType = Utils.getString(mapResult, "linkType");
                    String evtLink = Utils.getString(mapResult, "link");
                    String marketUrl = Utils.getString(mapResult, "marketUrl");

                    // linkType picks the action: empty or "00" shows the error popup, "01" opens
                    // link in StampDetailWebView, "02" treats link as a package name, and any
                    // other value parses link as two pipe-separated parts.
                    if (!Utils.isEmpty(linkType) && !"00".equals(linkType)) {
                        if ("01".equals(linkType)) {
                            Intent in = new Intent(MainActivity.mContext.getApplicationContext(), StampDetailWebView.class);
                            in.putExtra("url", evtLink);
                            startActivity(in);
                        } else if ("02".equals(linkType)) {
                            Intent intent = null;

                            // launch the installed app, otherwise open its market page
                            if (MainActivity.mContext.getPackageManager().getLaunchIntentForPackage(evtLink) != null) {
                                intent = MainActivity.mContext.getPackageManager().getLaunchIntentForPackage(evtLink);
                            } else {
                                // When no launchable package exists, marketUrl from the same reply
                                // is opened with ACTION_VIEW, so a reply with linkType "02" needs
                                // both link and marketUrl.
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(marketUrl));
                            }
                            startActivity(intent);
                        } else {

                            // The split uses an escaped pipe: "noti|42" gives ["noti","42"], while
                            // "abc" or an empty link gives a single element and falls into the
                            // error popup below. Parts after the second are ignored.
                            String[] splitLink = evtLink.split("\\|");
                            Bundle bundle = new Bundle();

                            if (Utils.isEmpty(evtLink) || splitLink.length == 1) {
                                errorPopup(MainActivity.mContext.getString(R.string.stamp_detail_error_msg));
                                // This break leaves the whole switch, so no fragment is pushed.
                                break;
                            }

                            // A "noti" prefix opens the notice fragment with the second part as
                            // notiNo. Any other prefix treats the second part as an event sequence
                            // and passes the matching detail image, which is empty when no event
                            // matches.
                            if ("noti".equals(splitLink[0])) {
                                bundle.putString("notiNo", splitLink[1]);
                                AddFragment(MainActivity.mContext, android.R.id.content, true, "notice", bundle,true);
                            } else {
                                String cpnNew = getCpnNew(splitLink[1]);
                                bundle.putString("eventDetailImg", cpnNew);
                                AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_event_detail", bundle,true);
                            }
                        }
                    } else {
                        errorPopup(MainActivity.mContext.getString(R.string.stamp_detail_error_msg));
                    }
                    break;
                case R.id.stamp_coupon_dim_delete:
                    // Confirmation popup with confirm and cancel labels; only the positive button
                    // sends the delete request, and its reply goes to couponDelHandler.
                    PopData popData = new PopData(-1,null,MainActivity.mContext.getString(R.string.stamp_coupon_del_popup),MainActivity.mContext.getString(R.string.confirmation),MainActivity.mContext.getString(R.string.cancel),null);
                    PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                    popupDialog.show(MainActivity.mContext.getSupportFragmentManager(),"dialog");
                    popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                        @Override
                        public void Positive(DialogInterface dialog, int which) {
                            PaymentApi.deleteStampCoupon(MainActivity.mContext,memberNo,cpnType, String.valueOf(cpnSeq),couponDelHandler);
                        }

                        @Override
                        public void Negative(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    break;
                case R.id.stamp_coupon_download:
                    // Manual issue uses the fragment's original type and sequence;
                    // manualIssueHandler handles the reply and may re-fetch the detail.
                    PaymentApi.getManualIssue(MainActivity.mContext,memberNo,cpnType,String.valueOf(cpnSeq),manualIssueHandler);
                    break;
            }
        }

    };


    /**
     * Last detail reply, replaced on every detail response, including failed and null ones; the
     * link click reads it later.
     */
    public Map<String, Object> mapResult;
    public Handler couponDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getResult turns the Message into the reply map; a null result ends handling with no
            // view change.
            mapResult = getResult(msg, true);

            if (mapResult == null) {
                return;
            }
            if (isSuccess(mapResult)) {
                cpnName = Utils.getString(mapResult, "cpnName");
                stamp_coupon_contents_title.setText(cpnName);


                String stampName = Utils.getString(mapResult,"stampName");
                // An empty stampName hides its row instead of showing a formatted blank.
                if (Utils.isEmpty(stampName)) {
                    stamp_coupon_content_stampName.setVisibility(View.GONE);
                } else {
                    stamp_coupon_content_stampName.setText(MainActivity.mContext.getString(R.string.coupon_issue_stamp_name,Utils.getString(mapResult, "stampName")));
                }
                stamp_coupon_contents_store.setText(MainActivity.mContext.getString(R.string.coupon_merchant_name,Utils.getString(mapResult, "merchantName")));

                // StampUtil.setExpireDate builds the period text from the start and end dates, and
                // that text is then placed into the coupon_expire_date format.
                String expDate = StampUtil.setExpireDate(Utils.getString(mapResult,"expStartDt"),Utils.getString(mapResult,"expEndDt"),true);
                stamp_coupon_contents_date.setText(MainActivity.mContext.getString(R.string.coupon_expire_date,expDate));
                // The state row is made visible here, and each dimmed status below hides it again,
                // so only "01", "06" and unmatched statuses keep it.
                stamp_coupon_state.setVisibility(View.VISIBLE);

                String cpnImg = Utils.getString(mapResult, "cpnImg");
                ApplicationBase.mImageFetcher.loadImage(cpnImg,stamp_coupon_icon);

                String status = Utils.getString(mapResult, "status");
                String statmsg = Utils.getString(mapResult, "statusMsg");
                // "01" and "06" show as usable with no overlay. "02" to "05" and "B1" hide the
                // state row and show the overlay with statusMsg. "A1" and "A2" do the same but
                // also switch the download and delete buttons. Any other status leaves every view
                // as the layout or an earlier reply set it.
                if ("01".equals(status) || "06".equals(status)) {
                    stamp_coupon_state_text.setText(MainActivity.mContext.getString(R.string.stamp_state_usable));
                    stamp_coupon_dim_layout.setVisibility(View.GONE);
                } else if ("02".equals(status)) {
                    stamp_coupon_state_text.setText(MainActivity.mContext.getString(R.string.stamp_state_complete));

                    stamp_coupon_dim_state_title.setText(MainActivity.mContext.getString(R.string.stamp_state_complete));
                    stamp_coupon_dim_state_contents.setText(statmsg);
                    stamp_coupon_state.setVisibility(View.GONE);
                    stamp_coupon_dim_layout.setVisibility(View.VISIBLE);
                } else if ("03".equals(status)) {
                    stamp_coupon_state_text.setText(MainActivity.mContext.getString(R.string.stamp_state_canceled));


                    stamp_coupon_dim_state_title.setText(MainActivity.mContext.getString(R.string.stamp_state_canceled));
                    stamp_coupon_dim_state_contents.setText(statmsg);
                    stamp_coupon_state.setVisibility(View.GONE);
                    stamp_coupon_dim_layout.setVisibility(View.VISIBLE);
                }  else if ("04".equals(status)) {
                    stamp_coupon_state_text.setText(MainActivity.mContext.getString(R.string.stamp_state_stop));

                    stamp_coupon_dim_state_title.setText(MainActivity.mContext.getString(R.string.stamp_state_stop));
                    stamp_coupon_dim_state_contents.setText(statmsg);
                    stamp_coupon_state.setVisibility(View.GONE);
                    stamp_coupon_dim_layout.setVisibility(View.VISIBLE);
                    // Status "04" also hides the delete button, so a coupon in this state cannot
                    // be removed from this screen.
                    stamp_coupon_dim_delete.setVisibility(View.GONE);
                } else if ("05".equals(status)) {
                    stamp_coupon_state_text.setText(MainActivity.mContext.getString(R.string.stamp_state_over_expirydate));

                    stamp_coupon_dim_state_title.setText(MainActivity.mContext.getString(R.string.stamp_state_over_expirydate));
                    stamp_coupon_dim_state_contents.setText(statmsg);
                    stamp_coupon_state.setVisibility(View.GONE);
                    stamp_coupon_dim_layout.setVisibility(View.VISIBLE);
                } else if ("A1".equals(status)) {
                    stamp_coupon_dim_state_title.setText(MainActivity.mContext.getString(R.string.stamp_detail_issue_waiting));
                    stamp_coupon_dim_state_contents.setText(statmsg);
                    // "A1" shows download and hides delete. If a later reply on the same views
                    // carries "A2", that branch reverses both settings explicitly, because the
                    // views keep the visibility they were last given.
                    stamp_coupon_download.setVisibility(View.VISIBLE);
                    stamp_coupon_state.setVisibility(View.GONE);
                    stamp_coupon_dim_delete.setVisibility(View.GONE);
                    stamp_coupon_dim_layout.setVisibility(View.VISIBLE);
                } else if ("A2".equals(status)) {
                    stamp_coupon_dim_state_title.setText(MainActivity.mContext.getString(R.string.stamp_detail_issue_finish));
                    stamp_coupon_dim_state_contents.setText(statmsg);
                    stamp_coupon_state.setVisibility(View.GONE);
                    stamp_coupon_download.setVisibility(View.GONE);
                    stamp_coupon_dim_layout.setVisibility(View.VISIBLE);
                    stamp_coupon_dim_delete.setVisibility(View.VISIBLE);
                } else if ("B1".equals(status)) {
                    stamp_coupon_dim_state_title.setText(MainActivity.mContext.getString(R.string.stamp_state_can_not));
                    stamp_coupon_dim_state_contents.setText(statmsg);
                    stamp_coupon_state.setVisibility(View.GONE);
                    stamp_coupon_dim_layout.setVisibility(View.VISIBLE);
                }

                // The usage guide is trimmed and passed through FMStampDetailView.strFilter before
                // it is displayed.
                stamp_use_guide.setText(FMStampDetailView.strFilter(Utils.getString(mapResult, "useGuide").trim()));


                String linkBtnType = Utils.getString(mapResult, "linkBtnType");
                // linkBtnType "01" shows text only and "02" shows an image only; any other value
                // leaves both as they are in the layout.
                if ("01".equals(linkBtnType)) {
                    stamp_coupon_store_link_img.setVisibility(View.GONE);
                    stamp_coupon_store_link_title.setText(Utils.getString(mapResult, "linkBtnText"));
                } else if ("02".equals(linkBtnType)) {
                    stamp_coupon_store_link_title.setVisibility(View.GONE);
                    String linkBtnImage = Utils.getString(mapResult,"linkBtnImage");
                    ApplicationBase.mImageFetcher.loadImage(linkBtnImage,stamp_coupon_store_link_img);

                }
            }else{
                // A failed reply only dismisses the progress indicator; the views keep whatever
                // the previous reply set.
                RestClient.progressDismiss();
            }
        }
    };


    /**
     * Reply to the delete request, stored as a field but read only inside this handler.
     */
    public Map<String, Object> couponDelResult;
    public Handler couponDelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            couponDelResult = getResult(msg, false);

            if (couponDelResult != null && isSuccess(couponDelResult)) {
                Utils.getString(couponDelResult,"cpnseq");
                // On success the fragment is popped first. backstack and the confirmation toast
                // run 100 ms later through a new Handler bound to the current thread's Looper, so
                // they happen after this message finishes.
                popBackStackWithRetry();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseFragment.backstack(pageCount);

                        StringHelpers.showToastFromResource(MainActivity.mContext,R.string.stamp_coupon_del, MainActivity.mContext, Toast.LENGTH_SHORT);
                    }
                },100);
            } else {
                // A failed or null delete reply only dismisses the progress indicator and keeps
                // the fragment open.
                RestClient.progressDismiss();
            }
        }
    };

    public Map<String, Object> issueResult;
    public Handler manualIssueHandler = new Handler(){
      @Override
      public void handleMessage(Message msg){
          issueResult = getResult(msg,true);
          String code = Utils.getString(issueResult,"resultCode");
          // A null reply ends handling with no popup or toast.
          if(issueResult == null){
            return;
          }

          // Success uses the two-argument isSuccess with false, then re-fetches the detail with
          // type "01" and the cpnSeq from this reply, so the issued coupon appears through
          // couponDetailHandler.
          if(isSuccess(issueResult,false)){

              // This local cpnSeq shadows the field; the fields keep the original type and
              // sequence, so later delete and download requests still use those.
              String cpnSeq = Utils.getString(issueResult,"cpnSeq");

              PaymentApi.getStampCouponDetail(MainActivity.mContext,memberNo,"01",cpnSeq,couponDetailHandler);
              // The toast runs at once and uses cpnName from the previous detail reply, before the
              // re-fetch above has returned.
              Toast.makeText(MainActivity.mContext,cpnName+MainActivity.mContext.getString(R.string.catalog_coupon_get_info),Toast.LENGTH_LONG).show();

          } else if(!"010006".equals(code) && !"010004".equals(code)){
              if("0001".equals(code) || "0002".equals(code)){
                  PopData popData = new PopData(-1,null,Utils.getString(issueResult,"resultMessage"),MainActivity.mContext.getString(R.string.confirmation),null,null);
                  PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                  popupDialog.show(MainActivity.mContext.getSupportFragmentManager(),"dialog");
                  popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                      @Override
                      public void Positive(DialogInterface dialog, int which) {
                          dialog.dismiss();
                          PaymentApi.getStampCouponDetail(MainActivity.mContext,memberNo,cpnType, String.valueOf(cpnSeq),couponDetailHandler);
                      }

                      @Override
                      public void Negative(DialogInterface dialog, int which) {

                      }
                  });
              }else {
                  PopData popData = new PopData(-1,null,Utils.getString(issueResult,"resultMessage"),MainActivity.mContext.getString(R.string.confirmation),null,null);
                  PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                  popupDialog.show(MainActivity.mContext.getSupportFragmentManager(),"dialog");
                  popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                      @Override
                      public void Positive(DialogInterface dialog, int which) {
                          dialog.dismiss();
                      }

                      @Override
                      public void Negative(DialogInterface dialog, int which) {
                      }
                  });
              }
          }
      }
    };

    /**
     * Scans MainActivity.mEventPageList for the first entry whose eventSeq equals cpnNo and
     * returns its eventDetailImg; a null list or no match gives "". For example, link "x|55" looks
     * for eventSeq "55". cpnNo comes from String.split, so it is never null.
     */
    private String getCpnNew(String cpnNo){

        if(MainActivity.mEventPageList == null){
            return "";
        }
        for(int i=0 ; i<MainActivity.mEventPageList.size();i++){

            if(cpnNo.equals(Utils.getString(MainActivity.mEventPageList.get(i),"eventSeq"))){
                return Utils.getString(MainActivity.mEventPageList.get(i),"eventDetailImg");
            }
        }
        return "";
    }

    /**
     * Shows the given text in a popup with a single confirmation button that dismisses it; despite
     * its name, the parameter holds the message, not an Android Context.
     */
    public void errorPopup(String context) {
        PopData popData = new PopData(-1,null,context,MainActivity.mContext.getString(R.string.confirmation),null,null);
        PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
        popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            @Override
            public void Negative(DialogInterface dialog, int which) {

            }
        });
    }
}
