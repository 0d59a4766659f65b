/*
 * Holds the app's process-wide state in static fields and runs the screen guard and the session
 * timeout. mHandler runs two one-second countdowns. Message 0 is the idle guard timer, started by
 * StartGuardTimer, and message 1 is the close timer, started by StartApplicationClose. When either
 * runs out, it removes the guard and fragment stacks unless a payment is running, shows the guard
 * again, shows a toast and clears the session token and keys. setScreenGuard shows the fragment
 * tagged guard by adding or re-attaching it, and RemoveGuard detaches it. onCreate sets up the
 * shared image fetcher and, on API 26 and up, the notification channel.
 */
package com.priralio.paynow;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.multidex.MultiDexApplication;

import com.app.jni.NEJni;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.ImageDownLoader.ImageCache;
import com.priralio.ImageDownLoader.ImageFetcher;
import com.priralio.constructures.Information;
import com.priralio.constructures.SSOData;
import com.priralio.constructures.SerializeListData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMGuard;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.Utils;

import java.util.List;

public class ApplicationBase extends MultiDexApplication {

	public static String noticNo = ""; // 개별공지 키
	public static String eventNo = ""; // 이벤트공지 NEW이벤트 키
	public static String royaltyMain = "";
	public static String rouletteNo = ""; // 룰렛이벤트 상품키
	public static String cooldealNo = ""; // 쿨딜  키
	public static String notiCardName = ""; // 개별이벤트 공지 > paynow리스트에서 선택하여 온것을처리.
	public static String token; // 세션 토큰
	public static String encKey; // 사용자별 키값 - 인증에 사용

	public static String encKeySeq; // 사용자별 키값 - 인증에 사용
	public static Information mInfo = null; // 폰정보
	public static String remitTrDt = ""; // 송금완료 > PayNow 리스트 이동 Dt
	public static String remitTrNo = ""; // 송금완료 > PayNow 리스트 이동 No
	public static String remitPushType = ""; // PayNow리스트 > 송금완료 이동시 타입
	public static boolean isJoinWithRemit = false; // 회원가입 송금
	public static boolean isPushPayCancel = false; // true시 Push 결제창 매출취소
	public static boolean Logout = false; // 세션 타임아웃으로 인한 강제로 로그아웃 되었을때,
	public static boolean pushTypeCancel = false; // push타입으로 결제매출취소
	public static boolean isJoinHousehold = false;
	public static boolean nfcModeOn = false; // NFC 호스트 카드 모드 on/off
	public static int pushPltNo = 0;
	public static boolean isNewIntent = false;
	public static String stampCoupon = ""; // 일반쿠폰 스탬프 키

	public static String tokenSeverTime = ""; // 세션 시간 

	public static String remitUserType = ""; // 송금완료 > PayNow 리스트 이동 유저타입 가입자, 비가입자
	public static boolean isSinhanPopupShowing = false; // 알림 창이 보여지고있을때의 BackPress 리스너를 막기위함
	public static boolean isLoginToastShowing = false; // 로그인 토스트가 보여질때 BackPress 막기위함

	public static boolean isFromSMS = false; // 비가입자의 SMS 송금완료 버튼에서 실행될경우
	public static boolean isFromJoinMember = false; // 송금].SMS 가입버튼탭하여 실행될경우

	public static int pushType = 0;

	public static ImageFetcher mImageFetcher;

	public static SerializeListData resultStampListData;
	public static SerializeListData eventListData;

	public static SerializeMapData loginResultData;
	public static SerializeMapData networkResultData;
	public static SerializeMapData resultData;
	public static SerializeMapData agreeData;
	public static SerializeMapData historyDetailData;
	public static SerializeMapData rouletteData;

	/**
	 * Set by the constructor, so getInstance returns null only before the Application object
	 * exists.
	 */
	public static ApplicationBase _instance = null;
	public static ImageCache.ImageCacheParams cacheParams;

	/*ScreenGuard*/

	public static boolean isShowingGuard = true;
	public static boolean flagGuard = true; // Guard 기능 사용 하지 않는 화면에선 false
	public static boolean guardToastShowing = true;

	public static boolean nowHouseHoldSync = false;
	/**
	 * Seconds counted by message 1 of mHandler; StartApplicationClose and the end of the close
	 * countdown reset it to zero.
	 */
	public static int killMeCount = 0;
	/**
	 * Seconds counted by message 0 of mHandler; StartGuardTimer and the end of the guard countdown
	 * reset it to zero.
	 */
	public static int guardTimeCount = 0;

	/**
	 * Calls setScreenGuard when a message arrives, which lets the timeout path show the guard on a
	 * later turn of the message queue.
	 */
	public static Handler guardHandler = null;
	public static Handler mHandler = null;

	static {

		// Both handlers bind to the looper of the thread that loads this class; any failure here
		// is swallowed and leaves them null.
		try {
			guardHandler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					setScreenGuard();
					return true;
				}
			});

			mHandler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {

					try {

						// Each pass adds one and reposts itself after 1000 ms while the count is
						// 300 or less. Starting from 0 there are 301 one-second waits, so the
						// timeout branch runs about 301 seconds after StartGuardTimer.
						if (msg.what == 0) {
							if (guardTimeCount <= 300) {
								guardTimeCount++;
								mHandler.sendEmptyMessageDelayed(0, 1000);
								return true;
							}

							// While a payment is in progress the guard and fragment stacks are
							// left in place, but the session below is still cleared.
							if (!PayProcess.getIsPaying()) {

								RemoveGuard();
								BaseFragment.RemoveBackStackAll(MainActivity.mContext);
								SlideMenu.removeAllFragment();

							}
							guardTimeCount = 0;

							// If a guard fragment still exists, showing it is posted to
							// guardHandler so it runs after the transaction RemoveGuard committed,
							// which is applied asynchronously; otherwise the guard is shown at
							// once.
							if (((FragmentActivity) BaseActivity.mContext).getSupportFragmentManager().findFragmentByTag("guard") != null) {

								guardHandler.sendEmptyMessageDelayed(0, 0);

							} else {
								setScreenGuard();
							}

							Toast.makeText(BaseActivity.mContext, BaseActivity.mContext.getString(R.string.app_time_out_exit), Toast.LENGTH_SHORT).show();

							// 로그아웃
							MainActivity.mPayMethodList = null;
							// Clearing token, encKey and encKeySeq ends the session, and Logout
							// records that the timeout ended it.
							Logout = true;
							ApplicationBase.encKeySeq = null;
							ApplicationBase.encKey = null;
							ApplicationBase.token = null;
							isLoginToastShowing = false;
							isSinhanPopupShowing = false;

							// Drops any queued repost of either countdown, so neither fires again
							// until StartGuardTimer or StartApplicationClose restarts it.
							mHandler.removeMessages(0);
							mHandler.removeMessages(1);

						} else if (msg.what == 1) {

							// The close countdown has the same 301 one-second waits as message 0
							// and starts from StartApplicationClose when an activity stops.
							if (killMeCount <= 300) {
								killMeCount++;
								mHandler.sendEmptyMessageDelayed(1, 1000);

								return true;
							}

							if (!PayProcess.getIsPaying()) {

								RemoveGuard();
								BaseFragment.RemoveBackStackAll(MainActivity.mContext);
								SlideMenu.removeAllFragment();

							}

							// Unlike the guard timeout, this path also removes the fragment tagged
							// popup_clause_view if one is present.
							Fragment clauseFragment = ((FragmentActivity) BaseActivity.mContext).getSupportFragmentManager().findFragmentByTag("popup_clause_view");

							if (clauseFragment != null) {

								FragmentTransaction ft = ((FragmentActivity) BaseActivity.mContext).getSupportFragmentManager().beginTransaction();
								ft.remove(clauseFragment);
								ft.commit();

							}

							if (((FragmentActivity) BaseActivity.mContext).getSupportFragmentManager().findFragmentByTag("guard") != null) {

								guardHandler.sendEmptyMessageDelayed(0, 0);

							} else {
								setScreenGuard();
							}

							killMeCount = 0;

							Toast.makeText(BaseActivity.mContext, BaseActivity.mContext.getString(R.string.app_time_out_exit), Toast.LENGTH_SHORT).show();
							// 로그아웃
							MainActivity.mPayMethodList = null;
							Logout = true;

							ApplicationBase.encKeySeq = null;
							ApplicationBase.encKey = null;
							ApplicationBase.token = null;
							isLoginToastShowing = false;
							isSinhanPopupShowing = false;

							mHandler.removeMessages(0);
							mHandler.removeMessages(1);

						}

					} catch (Exception e1) {
						// Any failure in the timeout path is only printed; the handler still
						// reports the message as handled.
						e1.printStackTrace();
					}

					return true;
				}
			});

		} catch (Throwable th) {
		}
	}

	public ApplicationBase() {
		try {

			_instance = this;
		} catch (Throwable th) {
		}
	}

	/**
	 * Clears FMGuard's return tag and login listener so a later login does not act on them.
	 * Fragments tagged 4, 1, 2, 3 and android_m_fingerprint are removed and the guard is detached,
	 * all in one transaction.
	 */
	public static void RemoveGuard() {
		try {
			FMGuard guardFm = (FMGuard) BaseFragment.getFragmentView((FragmentActivity) BaseActivity.mContext, "guard");

			if (guardFm != null) {
				guardFm.setBeforeTag(null);
				guardFm.setLoginListener(null);
			}

			String[] guard = new String[]{"4", "1", "2", "3", "android_m_fingerprint"};

			FragmentManager fm = ((FragmentActivity) MainActivity.mContext).getSupportFragmentManager();

			FragmentTransaction ft = fm.beginTransaction();

			// The bound of 5 matches the length of the tag array, and tags with no fragment are
			// skipped.
			for (int i = 0; i < 5; i++) {

				Fragment frg = fm.findFragmentByTag(guard[i]);

				if (frg != null) {
					ft.remove(frg);
				}

			}

			ft.detach(BaseFragment.getFragmentView((FragmentActivity) MainActivity.mContext, "guard"));

			isShowingGuard = false;

			// commitAllowingStateLoss lets this run after the activity's state has been saved, for
			// example from the timeout handler while the app is in the background.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	/**
	 * Switches from the guard countdown to the close countdown. It cancels the pending message 0,
	 * resets killMeCount and posts message 1 at once, so the timeout runs about 301 seconds later
	 * unless onResume removes message 1.
	 */
	public static void StartApplicationClose() {
		mHandler.removeMessages(0);
		killMeCount = 0;
		Message msg = new Message();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}

	/**
	 * Restarts the guard countdown from zero. Cancelling the pending message 0 first keeps only
	 * one chain of one-second posts. The close countdown is left running.
	 */
	public static void StartGuardTimer() {
		mHandler.removeMessages(0);
		guardTimeCount = 0;
		Message msg = new Message();
		msg.what = 0;
		mHandler.sendMessage(msg);
	}

	public static ApplicationBase getInstance() {

		return _instance;
	}

	/**
	 * Each getInstance method here creates its data holder on first use and returns that same
	 * object on later calls until the field is reassigned.
	 */
	public static SerializeMapData getInstanceAgreeData() {

		if (agreeData == null) {
			agreeData = new SerializeMapData();
		}

		return agreeData;
	}

	public static SerializeListData getInstanceEventListData() {

		if (eventListData == null) {
			eventListData = new SerializeListData();
		}

		return eventListData;
	}

	public static SerializeMapData getInstanceHistoryDetail() {

		if (historyDetailData == null) {
			historyDetailData = new SerializeMapData();
		}

		return historyDetailData;
	}

	public static SerializeMapData getInstanceLoginResult() {

		if (loginResultData == null) {
			loginResultData = new SerializeMapData();
		}

		return loginResultData;
	}

	public static SerializeMapData getInstanceNetworkResultData() {
		if (networkResultData == null) {
			networkResultData = new SerializeMapData();
		}

		return networkResultData;
	}

	public static SerializeMapData getInstanceResultData() {

		if (resultData == null) {
			resultData = new SerializeMapData();
		}

		return resultData;
	}

	public static SerializeListData getInstanceResultStampListData() {

		if (resultStampListData == null) {
			resultStampListData = new SerializeListData();
		}

		return resultStampListData;
	}

	public static SerializeMapData getInstanceRouletteData() {

		if (rouletteData == null) {
			rouletteData = new SerializeMapData();
		}
		return rouletteData;
	}

	public static String getTokenServerTime() {
		// Returns an empty string instead of null.
		return tokenSeverTime != null? tokenSeverTime: "";
	}

	/**
	 * Resets the push targets to empty strings and zero, and clears isNewIntent.
	 */
	public static void initPushInfo() {
		isNewIntent = false;
		noticNo = "";
		eventNo = "";
		rouletteNo = "";
		cooldealNo = "";
		stampCoupon = "";
		pushType = 0;
		royaltyMain = "";
	}

	/**
	 * Resets the remittance targets and SMS flags, and clears isNewIntent as initPushInfo does.
	 */
	public static void initRemitInfo() {
		isNewIntent = false;
		remitTrDt = "";
		remitTrNo = "";
		remitPushType = "";
		isFromSMS = false;
		isFromJoinMember = false;
	}

	/**
	 * True only when the guard fragment exists, is attached and is visible.
	 */
	public static boolean isGuardShowing() {
		Fragment f = BaseFragment.getFragmentView((FragmentActivity) BaseActivity.mContext, "guard");

		if (f != null) {
			if (f.isDetached()) {
				return false;
			} else {
				return f.isVisible();
			}
		}
		return false;

	}

	/**
	 * Attaches the cache configured in onCreate to the given manager; before mImageFetcher exists
	 * this does nothing.
	 */
	public static void setManager(FragmentManager manager) {

		if (mImageFetcher != null) {
			mImageFetcher.addImageCache(manager, cacheParams);
		}

	}

	/**
	 * Shows the guard without changing its return tag or listener. It does nothing when flagGuard
	 * is false or no guard fragment is returned.
	 */
	public static void setScreenGuard() {
		try {

			if (!flagGuard) {
				return;
			}

			FragmentTransaction ft = ((FragmentActivity) BaseActivity.mContext).getSupportFragmentManager().beginTransaction();

			Fragment f = BaseFragment.getFragmentView((FragmentActivity) BaseActivity.mContext, "guard");

			if (ft != null && f != null) {

				// An attached guard that is visible, or added but not visible, is left alone, so
				// only a guard that has never been added is put into the content view.
				if (!f.isDetached()) {

					if (f.isVisible()) {
						return;
					}

					try {

						// The fragment tagged dialog is dismissed before the guard appears.
						DialogFragment d = (DialogFragment) ((FragmentActivity) BaseActivity.mContext).getSupportFragmentManager().findFragmentByTag("dialog");

						if (d != null) {
							d.dismiss();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!f.isAdded()) {

						ft.add(android.R.id.content, f, "guard");
					} else {
						return;
					}

				} else {

					try {

						DialogFragment d = (DialogFragment) ((FragmentActivity) BaseActivity.mContext).getSupportFragmentManager().findFragmentByTag("dialog");

						if (d != null) {
							d.dismiss();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// A detached guard is re-attached, which rebuilds its view in the same place.
					ft.attach(f);
				}

				ft.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return;
	}

	public static void setScreenGuard(final OnAsynTaskResult mListener, final String beforeTag) {
		// Same as the three-argument form with no SSO data.
		setScreenGuard(mListener, beforeTag, null);
	}

	/**
	 * @param mListener - 로그인 했을 시 Listener
	 * @param beforeTag - Guard 화면이 보이고 로그인 한 후 돌아 가야할 Fragment Tag
	 * @param ssoData   - SSO 로그인 이동시 값 전달
	 */

	public static void setScreenGuard(final OnAsynTaskResult mListener, final String beforeTag, SSOData ssoData) {

		// Unlike the no-argument form, this ignores flagGuard. It removes the guard first, and
		// executePendingTransactions applies that detach now, so the guard normally takes the
		// re-attach branch below.
		int cnt = 0;

		RemoveGuard();

		((FragmentActivity) BaseActivity.mContext).getSupportFragmentManager().executePendingTransactions();

		try {

			FragmentTransaction ft = ((FragmentActivity) BaseActivity.mContext).getSupportFragmentManager().beginTransaction();

			FMGuard guardFm = (FMGuard) BaseFragment.getFragmentView((FragmentActivity) BaseActivity.mContext, "guard");
			// These setters must come after RemoveGuard, which clears the return tag and listener;
			// setting them earlier would lose them.
			guardFm.setBeforeTag(beforeTag);
			guardFm.setSSOData(ssoData);
			guardFm.setLoginListener(mListener);

			if (ft != null && guardFm != null) {

				if (!guardFm.isDetached()) {

					if (guardFm.isVisible()) {

						return;
					}

					try {

						DialogFragment d = (DialogFragment) ((FragmentActivity) BaseActivity.mContext).getSupportFragmentManager().findFragmentByTag("dialog");

						if (d != null) {
							d.dismiss();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!guardFm.isAdded()) {

						ft.add(android.R.id.content, guardFm, "guard");
					} else {
						return;
					}
				} else {

					try {

						// In the re-attach branch, every fragment tagged dialog is removed by tag
						// instead of dismissed; cnt walks the fragment list once.
						List<Fragment> frm = ((FragmentActivity) BaseActivity.mContext).getSupportFragmentManager().getFragments();
						cnt = 0;
						if (frm != null) {
							while (cnt < frm.size()) {
								if ("dialog".equals(frm.get(cnt).getTag())) {

									BaseFragment.RemoveViewTag(MainActivity.mContext, "dialog");
								}
								cnt++;
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					ft.attach(guardFm);

				}

				ft.commitAllowingStateLoss();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// whether the device is online (the network error popups retry only then)
	public boolean checkNetwork() {
		return Utils.isConnected(this);
	}

	/**
	 * Empty values are ignored, so the last non-empty server time is kept.
	 */
	public static void setTokenServerTime(String serverTime) {
		if (!Utils.isEmpty(serverTime)) {
			tokenSeverTime = serverTime;
		}
	}

	@Override
	public void onCreate() {
		try {
			// Any Throwable during startup is swallowed, so the app keeps starting even if a step
			// below fails.
			super.onCreate();
			NEJni.call__process2(this);
			// The fetcher is built only when no fetcher exists yet, and it is stored statically
			// for setManager.
			if (mImageFetcher == null) {

				// 디스크에 이미지 캐싱하기
				cacheParams = new ImageCache.ImageCacheParams(this, "LgU");
				cacheParams.setMemCacheSizePercent(this, 0.5f);
				// 파라미터에 사이즈 전달
				mImageFetcher = new ImageFetcher(this, 1024);
				mImageFetcher.setLoadingImage(R.drawable.empty);
			}

			//oreo version priority setting
			if (Build.VERSION.SDK_INT >= 26) {
				CharSequence name = getString(R.string.permission_paynow);
				String NOTIFICATION_CHANNEL_ID = getString(R.string.permission_paynow);

				NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
				mChannel.setDescription(NOTIFICATION_CHANNEL_ID);

				NotificationManager notificationManager = getSystemService(NotificationManager.class);
				notificationManager.createNotificationChannel(mChannel);
			}

		} catch (Throwable th) {
		}
	}

}
