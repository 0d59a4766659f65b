/*
 * Shows a full-screen overlay of event banners that slide in one after another, each with an
 * optional share bar; tapping a banner starts a roulette check, offers to join, or opens a detail
 * fragment. onCreate copies the event maps and prepares one animation per entry, and onCreateView
 * builds the rows once the title bar is first laid out. onHiddenChanged starts the reveal when the
 * page is shown and resets it on a closing hide. mRepeatHandler and animationListener share
 * currentIndex to reveal entries in order, and backAble blocks closing and banner taps until
 * message 3 arrives or a handler step throws. The detailView flag tells onHiddenChanged whether a
 * hide closes the page or only moves to the detail page.
 */
package com.priralio.fragmentview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.priralio.constructures.SerializeListData;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.stamp.util.StoryLink;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.ScaleImageView;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class FMEventPage extends BaseFragment{

	/**
	 * Context of the hosting activity, captured in onCreate and used to build views, load
	 * animations and start Glide requests.
	 */
	public Context activity;
	public TitleBar titleBar;
	public ScrollView contentScrollView;
	public Animation[] itemAnimations;
	public LinearLayout eventMainLayout;
	public ImageView[] eventImages;
	public LinearLayout[] eventItemLayouts;
	public LinearLayout[] shareLayouts;
	public TextView[] shareTexts;
	/**
	 * Screen width in pixels read in onCreate; every banner and share bar is given this width, and
	 * it stays 0 when MainActivity.mContext or its window manager is null.
	 */
	public int screenWidth;
	/**
	 * Index of the entry being revealed; animationListener advances it and onHiddenChanged resets
	 * it to 0.
	 */
	public int currentIndex = 0;
	public Bundle arguments;
	/**
	 * Copies of the incoming event maps; it stays null when the fragment has no arguments, in
	 * which case no rows are built.
	 */
	public List<HashMap<String, Object>> eventList = null;
	/**
	 * Set by handler message 3 or by any exception in the handler, and cleared on reset; the
	 * title-bar buttons and banner taps do nothing while it is false.
	 */
	public boolean backAble = false;
	/**
	 * Flipped on every hide by onHiddenChanged: closing paths set it to true first, so the flip
	 * yields false and the page resets, while the detail path sets it to false, so the flip yields
	 * true and the page keeps its state.
	 */
	public boolean detailView = false;
	public LinearLayout llEventEmpty;
	public ShareDialog shareDialog;

	/**
	 * Chains the reveal: when an item's animation starts, it moves currentIndex on and, if another
	 * entry exists, posts message 1 after 100 ms. With three entries, message 0 reveals index 0
	 * and its start moves to 1 and posts; that reveals 1, moves to 2 and posts; the third start
	 * moves to 3 and posts nothing.
	 */
	public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			currentIndex++;
			if (currentIndex < eventImages.length) {
				mRepeatHandler.sendEmptyMessageDelayed(1, 100);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * Message codes: 0 reveals the item at currentIndex with the first entry's animation, 1
	 * reveals it with its own animation, 2 turns the background white, and 3 enables closing;
	 * startAnimation posts 0, 2 and 3.
	 */
	public Handler mRepeatHandler = new Handler(new Handler.Callback(){
		public boolean handleMessage(Message msg) 
		{
			try {
				// Slides the title bar in once, either when the reveal reaches the second entry or
				// when the list is empty. With a null list the size call throws and the catch
				// below sets backAble.
				if ((titleBar != null && currentIndex == 1 && titleBar.getVisibility() != View.VISIBLE) || 
						(eventList.size() == 0 && titleBar.getVisibility() != View.VISIBLE)) {
					Animation slide = AnimationUtils.loadAnimation(activity, R.anim.event_translate_title);
					titleBar.setVisibility(View.VISIBLE);
					titleBar.startAnimation(slide);
				}
				// Message 1 also makes the title bar visible without animation, so it shows even
				// when the slide above did not run.
				if (msg.what==1) {
					titleBar.setVisibility(View.VISIBLE);
					eventImages[currentIndex].setVisibility(View.VISIBLE);
					// Only entries with a non-empty shareUrl got a share bar in onCreateView and
					// the rest leave a null slot in shareLayouts, so this check has to come before
					// the access.
					if (!Utils.isEmpty(eventList.get(currentIndex).get("shareUrl").toString())) {
						shareLayouts[currentIndex].setVisibility(View.VISIBLE);
					}
					// Each animation needs the listener so that its start queues the next entry.
					itemAnimations[currentIndex].setAnimationListener(animationListener);
					eventItemLayouts[currentIndex].startAnimation(itemAnimations[currentIndex]);
					return true;
				}

				if (msg.what == 2) {
					eventMainLayout.setBackgroundColor(Color.WHITE);
					return true;
				}

				// Message 3 enables closing; other unknown codes are ignored.
				if (msg.what != 0) {
					if (msg.what == 3) {
						backAble = true;
					}
					return true;
				}

				// Message 0 starts the sequence at currentIndex, which is 0 after a reset.
				eventImages[currentIndex].setVisibility(View.VISIBLE);
				if (!Utils.isEmpty(eventList.get(currentIndex).get("shareUrl").toString())) {
					shareLayouts[currentIndex].setVisibility(View.VISIBLE);
				}
				itemAnimations[0].setAnimationListener(animationListener);
				eventItemLayouts[currentIndex].startAnimation(itemAnimations[0]);
			} catch (Exception e) {
				backAble = true;
				e.printStackTrace();
			}

			return true;
		}
	});
	
	/**
	 * Hides the page, marks detailView so onHiddenChanged treats this as a closing hide, and lets
	 * the main fragment play its new-event animation.
	 */
	public void eventPageHide() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		ft.hide(this);
		// The commit only schedules the transaction, so detailView is set on the next line before
		// onHiddenChanged runs.
		ft.commitAllowingStateLoss();
		detailView = true;
		setNewEventAnimation();
	}

	public boolean isBackAble() {
		return backAble;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		arguments = getArguments();
		activity = getActivity();
		
		DisplayMetrics dm = new DisplayMetrics();
		// The width comes from MainActivity.mContext rather than this fragment's own activity.
		if (MainActivity.mContext != null && MainActivity.mContext.getWindowManager() != null) {
			MainActivity.mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
		}
		if (arguments != null) {
			eventList = new ArrayList<>();
			// The list comes from the "eventList" argument when present, otherwise from the
			// application-wide holder, which is cleared afterwards in both cases. putAll copies
			// each map, so adding or removing keys here does not alter the source maps, though the
			// values are shared.
			SerializeListData eventListData = (SerializeListData)arguments.getSerializable("eventList");
			if (eventListData != null) {
				if (eventListData.list != null) {
					for (int i=0;i<eventListData.list.size();i++) {
						HashMap<String, Object> itemInfo = new HashMap<String, Object>();
						itemInfo.putAll(eventListData.list.get(i));
						eventList.add(itemInfo);
					}
				}
			} else {
				// This fallback runs only when arguments exist but carry no "eventList".
				eventListData = ApplicationBase.getInstanceEventListData();
				if (eventListData.list != null) {
					for (int i=0;i<eventListData.list.size();i++) {
						HashMap<String, Object> itemInfo = new HashMap<String, Object>();
						itemInfo.putAll(eventListData.list.get(i));
						eventList.add(itemInfo);
					}
				}
			}
			
			ApplicationBase.eventListData = null;
			// One animation instance per entry, so each row can run its own animation while
			// earlier ones are still playing.
			itemAnimations = new Animation[eventList.size()];
			for (int i=0;i<eventList.size(); i++) {
				itemAnimations[i] = AnimationUtils.loadAnimation(activity, R.anim.event_translate_item);
			}
		}
		// The SDK is initialised before ShareDialog is bound to this fragment for the Facebook
		// share option.
		FacebookSdk.sdkInitialize(MainActivity.mContext);
		CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fm_main_event_popup, container, false);
		
		// Consuming every touch on the root keeps taps from reaching the views behind this
		// overlay.
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				return true; // InterceptTouch;
			}
		});

		// Shared by both title-bar buttons; it does nothing until backAble is set, then closes the
		// page the same way eventPageHide does.
		OneShotClickListener backAbleClick = new OneShotClickListener() {
			
			@Override
			public void onClicked(View v) {
				if (isBackAble()) {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.hide(FMEventPage.this);
					ft.commitAllowingStateLoss();
					detailView = true;
					triggerNewEventAnimation(FMEventPage.this);
				}
			}
		};
		
		titleBar = root.findViewById(R.id.titleBar);
		titleBar.setStyle(2, MainActivity.mContext.getString(R.string.event), 5);
		// The title starts invisible; the handler slides it in during the reveal.
		titleBar.setVisibility(View.INVISIBLE);
		titleBar.setLeftButtonListener(backAbleClick);
		titleBar.setRightButtonListener(backAbleClick);	
		contentScrollView = root.findViewById(R.id.sv_event_content);
		eventMainLayout = root.findViewById(R.id.event_main);
		LinearLayout contentLayout = root.findViewById(R.id.event_ll_content);
		llEventEmpty = root.findViewById(R.id.llEventEmpty);
		// The empty-state layout shows by default and is hidden only when the layout pass finds
		// entries.
		if (llEventEmpty != null) {
			llEventEmpty.setVisibility(View.VISIBLE);
		}

		// Rows are built on the first global layout of the title bar, and the listener then
		// removes itself, so this runs once per created view.
		titleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (eventList != null && eventList.size() > 0) {
					if (llEventEmpty != null) {
						llEventEmpty.setVisibility(View.GONE);
					}
					eventImages = new ImageView[eventList.size()];
					eventItemLayouts = new LinearLayout[eventList.size()];
					shareLayouts = new LinearLayout[eventList.size()];
					shareTexts = new TextView[eventList.size()];
					for (int i=0;i<eventList.size();i++) {
						// Each row is a vertical LinearLayout holding the banner, an optional
						// share bar and an optional overlay; rows after the first get 9 dp top
						// padding and a 10 dp banner top margin.
						eventImages[i] = new ScaleImageView(activity);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
						eventItemLayouts[i] = new LinearLayout(activity);
						LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						eventItemLayouts[i].setLayoutParams(itemLayoutParams);
						eventItemLayouts[i].setOrientation(LinearLayout.VERTICAL);
						if (i != 0) {
							eventItemLayouts[i].setPadding(0, Utils.dipToPixels(activity, 9f), 0, 0);
						}
						
						if (i != 0) {
							layoutParams.topMargin = Utils.dipToPixels(activity, 10f);
						}
						
						// The view id is the entry's index, which the click listeners pass to
						// eventList.get(v.getId()) to find their entry.
						eventImages[i].setId(i);
						eventImages[i].setLayoutParams(layoutParams);
						// Banners start invisible; the handler reveals them in order.
						eventImages[i].setVisibility(View.INVISIBLE);
						eventImages[i].setBackgroundColor(Color.WHITE);
						eventImages[i].setOnClickListener(new OneShotClickListener() {
							
							@Override
							public void onClicked(View v) {
								if (isBackAble()) {
									// Type "R" entries start the roulette check only when a member
									// number is stored; otherwise a notice offers to clear the
									// back stack and open the join flow.
									if (eventList.get(v.getId()).get("eventType").toString().equals("R")) {
										if (!Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "").isEmpty()) {
											checkRouletteCallback(rouletteCallback, eventList.get(v.getId()).get("rouletteSeq").toString(), "02", "payment_main_event");
										} else {
											PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), MainActivity.mContext.getString(R.string.pop_join_content) , 
													MainActivity.mContext.getString(R.string.join_user), MainActivity.mContext.getString(R.string.cancel), null, true);
											PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
											dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

												@Override
												public void Positive(DialogInterface dialog, int id) {
													RemoveBackStackAll(MainActivity.mContext);
													Bundle bundle = null;
													AddFragment(MainActivity.mContext, android.R.id.content, true, "join_main", bundle, false,
															"process_join");
												}

												@Override
												public void Negative(DialogInterface dialog, int id) {
													dialog.dismiss();
												}
											});
											dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
										}
									} else {
										// Other entries open the detail fragment only when they
										// carry a detail image, and the tap is ignored if that
										// fragment is already added.
										if (!Utils.isEmpty(eventList.get(v.getId()).get("eventDetailImg").toString())) {
											Bundle bundle = new Bundle();
											bundle.putString("eventDetailImg", (String)eventList.get(v.getId()).get("eventDetailImg"));
											FragmentActivity activity = MainActivity.mContext;
											if (activity != null) {
												FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
												if (fm != null) {
													FragmentTransaction ft = fm.beginTransaction();
													Fragment f = null;
													activity = MainActivity.mContext;
													if (activity != null) {
														f = getFragmentView(activity, "payment_main_event_detail");
														if (f != null) {
															if (f.isAdded()) {
																return;
															} 
															f.setArguments(bundle);

															if (ft != null) {
																ft.add(R.id.main_upper, f, "payment_main_event_detail");
																ft.show(f);
																// detailView is cleared before the hide commits, so
																// onHiddenChanged flips it to true and this page
																// keeps its revealed state.
																ft.hide(FMEventPage.this);
																detailView = false;
																ft.commitAllowingStateLoss();
															}
														}
													}
												}
											}
										}
									}
								}
							}
						});
						
						eventItemLayouts[i].addView(eventImages[i]);
						
						// A share bar is added only for a non-empty shareUrl; it is 29.09 dp high,
						// labelled from the "shareBtnText" argument, and a tap opens the sharing
						// popup with the entry's title, "sharText" value and URL.
						if (!Utils.isEmpty(eventList.get(i).get("shareUrl").toString())) {
							shareLayouts[i] = new LinearLayout(activity);
							LinearLayout.LayoutParams shareLayout = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
							shareLayout.height = CommonUtil.PixelFromDP(MainActivity.mContext, 29.09f);
							shareLayouts[i].setId(i);
							shareLayouts[i].setLayoutParams(shareLayout);
							shareLayouts[i].setBackgroundColor(Color.parseColor("#f4f4f4"));
							shareLayouts[i].setVisibility(View.INVISIBLE);
							
							shareLayouts[i].setOnClickListener(new OneShotClickListener() {

								@Override
								public void onClicked(View v) {
									shareRecommendEvent(eventList.get(v.getId()).get("eventTitle").toString(), eventList.get(v.getId()).get("sharText").toString(), eventList.get(v.getId()).get("shareUrl").toString());
								}
							});
							
							shareTexts[i] = new TextView(activity);
							LinearLayout.LayoutParams tvLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
							shareTexts[i].setId(i);
							shareTexts[i].setTextSize(10.56f);
							shareTexts[i].setTextColor(Color.parseColor("#2c2c2c"));
							shareTexts[i].setLayoutParams(tvLayout);
							shareTexts[i].setGravity(Gravity.CENTER);
							shareTexts[i].setText(arguments.getString("shareBtnText"));
							shareLayouts[i].addView(shareTexts[i]);
							eventItemLayouts[i].addView(shareLayouts[i]);
						}

						// overlay a "coming soon" or "closed" image when the server date is outside the event period
						try {
							// The first six characters of the server time are compared as integers
							// with characters 2 to 7 of startDt and endDt. If these give 123456,
							// 123460 and 123470, then 123456 < 123460 and the coming-soon overlay
							// is added; with an end value of 123450 the closed overlay is added
							// instead. A missing or short value throws and is caught, leaving no
							// overlay.
							Integer nResult = Integer.valueOf(ApplicationBase.getTokenServerTime().substring(0, 6));
							Integer nStartDate = Integer.valueOf(((String)eventList.get(i).get("startDt")).substring(2,8));
							Integer nEndDate = Integer.valueOf(((String)eventList.get(i).get("endDt")).substring(2,8));
							if (nResult < nStartDate) {
								ImageView imgView = new ImageView(MainActivity.mContext);
								imgView.setBackgroundColor(MainActivity.mContext.getResources().getColor(R.color.evnet_comming_soon_close_bg_color));
								imgView.setImageResource(R.drawable.event_comingsoon);
								// The overlay reuses the banner's layout params, so it gets the
								// same width and top margin.
								imgView.setLayoutParams(eventImages[i].getLayoutParams());
								eventItemLayouts[i].addView(imgView);
							} else if (nResult > nEndDate) {
								ImageView imgView = new ImageView(MainActivity.mContext);
								imgView.setBackgroundColor(MainActivity.mContext.getResources().getColor(R.color.evnet_comming_soon_close_bg_color));
								imgView.setImageResource(R.drawable.event_close);
								imgView.setLayoutParams(eventImages[i].getLayoutParams());
								eventItemLayouts[i].addView(imgView);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						contentLayout.addView(eventItemLayouts[i]);

						// Glide loads the "eventImg" value into the banner after the row is
						// already in the layout.
						Glide.with(activity).load(eventList.get(i).get("eventImg")).into(eventImages[i]);
					}
				}
				
				titleBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		
		return root;
	}

	/**
	 * Static entry point used by the title-bar buttons to reach the private forwarding method.
	 */
	public static void triggerNewEventAnimation(FMEventPage f) {
		f.setNewEventAnimation();
	}

	private void setNewEventAnimation() {

		// Forwards only when the fragment tagged "main" exists and is visible.
		FMMain f = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
		if (f != null && f.isVisible())
			f.setNewEventAnimation();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// Showing the page restarts the reveal; hiding resets it only when detailView flips to
		// false.
		if (hidden == false) {
			startAnimation();
		} else {
			detailView = !detailView;
			if (!detailView) {
				if (contentScrollView != null) {
					// The reset scrolls to the top, hides the title, banners and share bars and
					// clears the background, so the next show replays the reveal from the start.
					contentScrollView.smoothScrollTo(0, 0);
				}
				if (titleBar != null) {
					titleBar.setVisibility(View.INVISIBLE);
				}
				if (eventMainLayout != null) {
					eventMainLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				if (eventImages != null) {
					for (ImageView eventImage : eventImages) {
						eventImage.setVisibility(View.INVISIBLE);
					}
				}
				if (shareLayouts != null) {
					// Share bars are checked through shareUrl because entries without one have
					// null slots.
					for (int i=0; i<eventList.size(); i++) {
						if (!Utils.isEmpty(eventList.get(i).get("shareUrl").toString())) {
							shareLayouts[i].setVisibility(View.INVISIBLE);
						}
					}
				}
				// Removing pending messages stops a half-finished reveal from continuing on the
				// hidden page; backAble is then cleared until the next message 3.
				mRepeatHandler.removeMessages(0);
				mRepeatHandler.removeMessages(2);
				mRepeatHandler.removeMessages(1);
				mRepeatHandler.removeMessages(3);
				currentIndex = 0;
				backAble = false;
			}
		}
	}

	public void shareRecommendEvent(final String title, final String text, final String urlLink) {
		// Shows the sharing popup; each option builds its message from title, text and urlLink.
		PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.stamp_detail_sharing_popup), null, null, null, null, true);
		final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.STAMP_SHARING, popData);
		dialog.show(getFragmentManager(), "dialog");

		dialog.setOnSharingButtonListener(new PopupDialog.onSharingButtonClickListener() {

			@Override
			public void Facebook() {
				ShareLinkContent content = null;
                String imageUrl = Utils.getString(arguments, "facebookShareImage");
                // Facebook sharing runs only when ShareDialog.canShow allows it, with the image
                // from the "facebookShareImage" argument; the content URL is added only for a
                // non-empty urlLink, and the popup is dismissed only inside this branch.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    if ("".equals(urlLink) || urlLink == null) {
                        content = new ShareLinkContent.Builder()
                                .setContentTitle(title)
                                .setImageUrl(Uri.parse(imageUrl))
                                .setContentDescription(text)
                                .build();
                        if (shareDialog != null) {
                            shareDialog.show(content);
                        }
                        if (dialog != null) dialog.dismiss();
                        return;
                    }
                    content = new ShareLinkContent.Builder()
                            .setContentTitle(title)
                            .setImageUrl(Uri.parse(imageUrl))
                            .setContentDescription(text)
                            .setContentUrl(Uri.parse(urlLink))
                            .build();

                    if (shareDialog != null) {
                        shareDialog.show(content);
                    }

                    if (dialog != null) dialog.dismiss();
                }
			}
			
			@Override
			public void Kakao() {
				
				Utils.showToastDebug("share kakao url="+urlLink);
				
				String templateText = text;
				String templateUrl = urlLink;
				
				// A non-empty URL is appended to the text on a new line, and the same URL is used
				// for the template's web and mobile-web links.
				if (!"".equals(urlLink) && urlLink != null) {
					templateText += "\n" + templateUrl;
				}
				
				TextTemplate params = TextTemplate.newBuilder(templateText, LinkObject.newBuilder().setWebUrl(templateUrl)
						.setMobileWebUrl(templateUrl).setIosExecutionParams("execparamkey1=1111").setAndroidExecutionParams("execparamkey1=1111").build())
						.setButtonTitle("Paynow앱으로 열기").build();

				// The send result is only reported through debug toasts.
				KakaoLinkService.getInstance().sendDefault(MainActivity.mContext, params, new ResponseCallback<KakaoLinkResponse>() {

					@Override
					public void onFailure(ErrorResult errorResult) {
						Utils.showToastDebug("kakaolink sendDefault onFailure");
					}

					@Override
					public void onSuccess(KakaoLinkResponse result) {
						Utils.showToastDebug("kakaolink sendDefault onSuccess");
					}
				});
			}

			@Override
			public void Story() {
                String imageUrl = Utils.getString(arguments, "kakaoStoryShareImage");
                Hashtable<String, Object> urlInfo = new Hashtable<String, Object>(1);
                urlInfo.put("title", title);
                urlInfo.put("imageurl", new String[] { imageUrl });
                urlInfo.put("type", "article");

				StoryLink storyLink = StoryLink.getLink(MainActivity.mContext);

				// When the KakaoStory intent is not available the store page opens instead;
				// otherwise the text, plus the URL when present, is sent with this app's package
				// and version names, and a NameNotFoundException is only logged.
				if (!storyLink.isAvailableIntent()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.kakao.story"));
					startActivity(intent);
				} else {
					try {
						if (!"".equals(urlLink) && urlLink != null) {
							storyLink.openKakaoLink(MainActivity.mContext, text + "\n" + urlLink,
									MainActivity.mContext.getPackageName(),
									MainActivity.mContext.getPackageManager().getPackageInfo(MainActivity.mContext.getPackageName(), 0).versionName,
									"Paynow", "UTF-8", urlInfo);
						} else {
							storyLink.openKakaoLink(MainActivity.mContext, text,
									MainActivity.mContext.getPackageName(),
									MainActivity.mContext.getPackageManager().getPackageInfo(MainActivity.mContext.getPackageName(), 0).versionName,
									"Paynow", "UTF-8", urlInfo);
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				if (dialog != null) dialog.dismiss();
			}

			@Override
			public void SMS() {

				String templateText = text;
				String templateUrl = urlLink;
				if (!"".equals(urlLink) && urlLink != null) {
					templateText += "\n" + templateUrl;
				}

				// The default SMS app is targeted when one is known; otherwise any app handling
				// the sms: URI can receive the intent.
				String myPhoneNumberPackageName = Telephony.Sms.getDefaultSmsPackage(MainActivity.mContext);
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("sms:"));
                intent.putExtra("sms_body", templateText);
                if (null != myPhoneNumberPackageName) {
                    intent.setPackage(myPhoneNumberPackageName);
                }
                startActivity(intent);

				if (dialog != null) dialog.dismiss();
			}

			@Override
			public void Close() {
				if (dialog != null) dialog.dismiss();
			}

		});
	}
	
	/**
	 * Ordered by delay, message 0 at 190 ms starts the reveal, 2 at 600 ms whitens the background
	 * and 3 at 1000 ms enables closing, however many entries are still animating.
	 */
	public void startAnimation() {
		mRepeatHandler.sendEmptyMessageDelayed(2, 600);
		mRepeatHandler.sendEmptyMessageDelayed(0, 190);
		mRepeatHandler.sendEmptyMessageDelayed(3, 1000);
	}
	
	
}
