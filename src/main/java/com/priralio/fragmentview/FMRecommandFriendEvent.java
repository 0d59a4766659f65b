/*
 * Shows a friend-referral event screen and lets the user share the event over SMS, Facebook,
 * KakaoStory or KakaoTalk. onCreateView binds the views, shows the empty-state panel and starts an
 * asynchronous PaymentApi.getRecommendList request. The response arrives on resultHandler, which
 * stores it in mResult and calls setViewData to fill the texts and switch panels. The bottom
 * button calls shareRecommendEvent, which opens a sharing popup. Its channel callbacks build their
 * content from values that the handler stored in mResult.
 */
package com.priralio.fragmentview;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.TextTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.stamp.util.StoryLink;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.Hashtable;
import java.util.Map;

public class FMRecommandFriendEvent extends BaseFragment {

    public Bundle mBundle;

    /**
     * Response map from getRecommendList, set only by resultHandler when getResult returns
     * non-null. setViewData and every sharing callback read their texts, links and image URLs from
     * it.
     */
    public Map<String, Object> mResult;

    public CommonBtnBottom RecommendConfirmBtn;

    /**
     * Created in onCreateView with this fragment as host, after the Facebook SDK is initialized.
     * Only the Facebook sharing callback uses it.
     */
    public ShareDialog shareDialog; //페이스북 공유

    public ImageView ivFriendEvent;

    public TextView txFriendInvitedTitle, txFriendInvitedInfo;
    public TextView txRecommendEventPeriod, txRecommendEventTarget, txRecommendEventBenefit, txRecommendEventMethod, txRecommendEventNote;

    /**
     * These two panels are alternatives: onCreateView shows the empty one, and setViewData swaps
     * them when the response carries an event.
     */
    public LinearLayout llFriendInviteEvnetEmpty, llFriendInvite;

    public FMRecommandFriendEvent() {

    }

    /**
     * Also called from the title bar's left button, so both back paths pop the fragment the same
     * way.
     */
    public void backPress() {
        popBackStackWithRetry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fm_recommand_friend_event, container, false);

        // 화면뒤로 focus가 넘어가지 않도록..
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch here, so it does not reach the views behind
                // this fragment.
                return true;
            }
        });

        ivFriendEvent = rootView.findViewById(R.id.iv_friend_event);
        txFriendInvitedTitle        = rootView.findViewById(R.id.txFriendInvitedTitle);
        txRecommendEventPeriod      = rootView.findViewById(R.id.txRecommendEventPeriod);
        txRecommendEventTarget      = rootView.findViewById(R.id.txRecommendEventTarget);
        txRecommendEventBenefit     = rootView.findViewById(R.id.txRecommendEventBenefit);
        txRecommendEventMethod      = rootView.findViewById(R.id.txRecommendEventMethod);
        txRecommendEventNote        = rootView.findViewById(R.id.txRecommendEventNote);
        txFriendInvitedInfo         = rootView.findViewById(R.id.txFriendInvitedInfo);
        llFriendInviteEvnetEmpty   = rootView.findViewById(R.id.llFriendInviteEventEmpty);
        llFriendInvite              = rootView.findViewById(R.id.llFriendInvite);

        TitleBar titlebar = rootView.findViewById(R.id.titleBar);

        titlebar.setStyle(2, MainActivity.mContext.getString(R.string.recommend_invited_title), 0);
        titlebar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                backPress();
            }
        });

        //Setting of Bottom Button
        RecommendConfirmBtn = rootView.findViewById(R.id.RecommendConfirmBtn);
        // The one-shot listener starts the sharing popup; the texts it uses come from the last
        // response stored in mResult.
        RecommendConfirmBtn.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, getString(R.string.recommend_invited_btn), true, new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                shareRecommendEvent();
            }
        });

        // The SDK is initialized before the ShareDialog below is built from this fragment.
        FacebookSdk.sdkInitialize(MainActivity.mContext);
        CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        // The screen starts in the empty state and stays there if the request never delivers a
        // usable result.
        llFriendInvite.setVisibility( View.GONE );
        llFriendInviteEvnetEmpty.setVisibility( View.VISIBLE );
        // Runs asynchronously and reports back through resultHandler. The member number comes from
        // Prefs with an empty default; "2" is passed as given.
        PaymentApi.getRecommendList(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), "2", resultHandler);

        return rootView;
    }

    // 친구추천 이벤트 정보
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When getResult returns null, nothing changes: mResult keeps its old value and the
            // panels stay as they are.
            Map<String,Object> data = getResult(msg, true);
            if(data != null) {
                mResult         = data;

                setViewData();
            }
        }
    };

    public void setViewData() {

        String strTargetNote;

        // A resultCode of "090001" leaves the empty panel showing. Any other code, including a
        // missing one, shows the event details.
        if (!"090001".equals(Utils.getString(mResult, "resultCode"))) {

            llFriendInvite.setVisibility( View.VISIBLE );
            llFriendInviteEvnetEmpty.setVisibility( View.GONE );

            // The banner image is loaded only when the rcmdImage lookup returns non-null;
            // otherwise the ImageView keeps its layout content.
            if(Utils.getString(mResult, "rcmdImage") != null)
            Glide.with(MainActivity.mContext).load(Utils.getString(mResult, "rcmdImage")).into(ivFriendEvent);


            strTargetNote = Utils.getString(mResult, "rcmdTargetNote");

            // Color markup is applied only when both the opening and the closing c tag appear. For
            // a note holding just one of them, the raw text with the tag is shown.
            if(strTargetNote.contains("<c>") && strTargetNote.contains("</c>"))
                txRecommendEventTarget.setText(Utils.getTagColorFilter(strTargetNote, 0));
            else
                txRecommendEventTarget.setText(strTargetNote);

            txFriendInvitedTitle.setText(Utils.getString(mResult, "rcmdName"));
            // Joins the start and end values with " ~ " into one period line, with no date parsing
            // or formatting.
            txRecommendEventPeriod.setText(Utils.getString(mResult, "rcmdStartDate") + " ~ " + Utils.getString(mResult, "rcmdEndDate"));
            txRecommendEventBenefit.setText(Utils.getString(mResult, "rcmdBenefitNote"));
            txRecommendEventMethod.setText(Utils.getString(mResult, "rcmdMethod"));
            txRecommendEventNote.setText(Utils.getString(mResult, "rcmdNote"));
            txFriendInvitedInfo.setText(Utils.getString(mResult, "rcmdText"));
        }
    }

    /**
     * Reads title, message and url once per click, then shows the popup. Every channel callback
     * uses these captured values.
     */
    public void shareRecommendEvent(){
        // URL이 있으면 공유 내용에 URL을 함께 넣음
        String title        = Utils.getString(mResult, "rcmdName");
        final String message      = Utils.getString(mResult, "rcmdLinkMsg");
        final String url          = Utils.getString(mResult, "rcmdUrl");

        //share popup
        final PopData popData =
                new PopData(
                        -1,
                        MainActivity.mContext.getString(R.string.stamp_detail_sharing_popup),
                        null, null, null,null, true
                );

        // The popup is shown before its listener is set, and each channel callback dismisses it
        // itself.
        final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.STAMP_SHARING, popData);
        dialog.show(getFragmentManager(), "dialog");
        dialog.setOnSharingButtonListener(new PopupDialog.onSharingButtonClickListener() {
            @Override
            public void SMS() {
                String smsMessage = "";
                // With no URL the body is the message alone; otherwise, for message M and URL U,
                // the body is M, a line break, then U.
                if ("".equals(url) || url == null) {
                    smsMessage = message;
                }else{
                    smsMessage = message + "\n" + url;
                }

                // 가. 디폴트 SMS 응용프로그램을 구함.
                String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(MainActivity.mContext);

                // 나. 메시지 보내기용 인텐트를 생성함.
                Intent intentMms = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
                // The sms: scheme with ACTION_SENDTO opens a compose screen, and the sms_body
                // extra pre-fills the text.
                intentMms.putExtra("sms_body", smsMessage);
                // 다. 디폴트 SMS 응용프로그램이 존재하면 디폴트 SMS 응용프로그램으로 메시지 보내기용 인텐트를 실행함.
                if (defaultSmsApp != null) {
                    // Pinning the package sends the intent straight to the default SMS app; with
                    // none, the system resolves ACTION_SENDTO on its own.
                    intentMms.setPackage(defaultSmsApp);
                }

                startActivity(intentMms);
                dialog.dismiss();
            }

            @Override
            public void Facebook() {
                // Facebook uses its own image field, facebookShareImage, rather than rcmdImage.
                String shareUrl = Utils.getString(mResult, "facebookShareImage");
                // When the share dialog cannot show link content, nothing happens and the popup
                // stays open.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent content;
                    //content의 Url설정(페북링크 url설정시.. 해당 url로 이동)
                    if ("".equals(url) || url == null) {
                        content = new ShareLinkContent.Builder()
                                .setContentTitle(title)
                                .setImageUrl(Uri.parse(shareUrl))
                                .setContentDescription(message)
                                .build();
                    }else{
                        // Same content as the branch above, plus the content URL that the post
                        // links to.
                        content = new ShareLinkContent.Builder()
                                .setContentTitle(title)
                                .setImageUrl(Uri.parse(shareUrl))
                                .setContentDescription(message)
                                .setContentUrl(Uri.parse(url))
                                .build();
                    }

                    shareDialog.show(content);
                    dialog.dismiss();
                }
            }

            @Override
            public void Story() {
                // 스토리톡 공유하기
                String image = Utils.getString(mResult, "kakaoStoryShareImage");
                // The table starts with capacity 1 and grows as the three entries are added:
                // title, a one-element image URL array and the fixed type "article".
                Hashtable<String, Object> templateParamsMap = new Hashtable<String, Object>(1);
                templateParamsMap.put("title", title);
                templateParamsMap.put("imageurl", new String[]{image});
                templateParamsMap.put("type", "article");

                StoryLink storyLink = StoryLink.getLink(MainActivity.mContext);
                // Without a usable KakaoStory intent, the store page for com.kakao.story opens
                // instead, and no share is sent.
                if (!storyLink.isAvailableIntent()) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.kakao.story"));
                    startActivity(intent);
                } else {
                    // The app's version name is looked up from PackageManager for the link call. A
                    // NameNotFoundException is only printed, and then no link is opened.
                    try {
                        if ("".equals(url) || url == null) {
                            // Like SMS, the message goes alone when url is empty or null and is
                            // followed by a line break and the URL otherwise.
                            storyLink.openKakaoLink(MainActivity.mContext, message, MainActivity.mContext.getPackageName(), MainActivity.mContext.getPackageManager().getPackageInfo(MainActivity.mContext.getPackageName(), 0).versionName, "Paynow", "UTF-8", templateParamsMap);
                        }else{
                            storyLink.openKakaoLink(MainActivity.mContext, message + "\n" + url, MainActivity.mContext.getPackageName(), MainActivity.mContext.getPackageManager().getPackageInfo(MainActivity.mContext.getPackageName(), 0).versionName, "Paynow", "UTF-8", templateParamsMap);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // Reached on every path of this callback, so the popup closes whether the story
                // link opened, the store page opened, or the lookup failed.
                dialog.dismiss();
            }

            @Override
            public void Close() {
                // Close only dismisses the popup and sends nothing.
                dialog.dismiss();
            }

            @Override
            public void Kakao() {
                //카카오 톡으로 공유하기..
                TextTemplate params = TextTemplate.newBuilder(
                        message,
                        LinkObject.newBuilder().setWebUrl(url)
                                .setMobileWebUrl(url)
                                .build())
                        .setButtonTitle("Paynow앱으로 열기")
                        .build();

                //공유하기를 통해 전송하기 요청
                KakaoLinkService.getInstance().sendDefault(MainActivity.mContext, params, new ResponseCallback<KakaoLinkResponse>() {
                    // Both callbacks are empty, so the user gets no feedback on the outcome.
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        //실패 시 별도 처리 없음
                    }
                    @Override
                    public void onSuccess(KakaoLinkResponse result) {
                        //성공
                    }
                });
                // Dismisses right after the request is issued, without waiting for either
                // callback.
                dialog.dismiss();
            }
        });

    }
}
