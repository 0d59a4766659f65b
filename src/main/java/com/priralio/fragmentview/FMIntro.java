/*
 * Runs the app's start screen: it shows a looping loading animation, checks permissions, roaming,
 * USIM, airplane mode and connectivity, runs a server version check, and then picks the next
 * screen. Control passes from onResume to onCreateAppIron and CheckProcess, then to the
 * AppVersionCheck task, whose callback fills versionCheckResult and calls AppVersionCheckOnPost
 * and AppVersionCheckAfterProcess. That last step reads the launch intent (push, web payment,
 * remittance, SSO) and either hands off to PayProcess or goes through PayReqNotAndNextViewMove to
 * member or non-member server calls that end in MoveMainView. Progress is kept in mIntroState,
 * networkCheckPending and versionCheckResult, and results go out through static fields on
 * ApplicationBase and MainActivity. FinishIntro closes the intro only once its gate conditions
 * hold, polling every 200 ms until then.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.priralio.AsyncProcess.AppIronNetwork;
import com.priralio.AsyncProcess.AppVersionCheck;
import com.priralio.AsyncProcess.HistoryList;
import com.priralio.AsyncProcess.IsUserCheckNetwork;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.AsyncProcess.PrePayReqCnt;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SSOData;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.BaseActivity;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.Logger;
import com.priralio.utils.PermissionUtil;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.SSOUtil;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.utils.ViewUnbindHelper;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 어플 시작 화면 및 버전체크 Fragment
 */
@SuppressLint("NewApi")
public class FMIntro extends BaseFragment {
	/**
	 * Root view inflated in onCreateView; onDestroyView hands it to ViewUnbindHelper to release
	 * its references.
	 */
	public View v;

	/**
	 * Milliseconds after onCreate before the delayed Runnable sets mIntroExposeFlag to true.
	 */
	public final int INTRO_VIEWING_MIN_TIME = 1000;
	// 초기 상태
	public final int INTRO_STEP_0_INIT = 0;
	// 권한 체크 완료
	public final int INTRO_STEP_1_PERMISSION_CHECK_OK = 1;
	// 네트워크 준비 완료
	public final int INTRO_STEP_2_NETWORK_CHECK_OK = 3;
	/**
	 * Progress marker: onCreateAppIron sets step 1, and CheckProcess sets step 2 (value 3) once
	 * all device checks pass; onResume reruns CheckProcess only while the state is step 1 and
	 * networkCheckPending is still true.
	 */
	public int mIntroState = INTRO_STEP_0_INIT;
	public static boolean AppIronPass = false;
	/**
	 * Task handles are kept in fields so that cancelAll can cancel them when the view is
	 * destroyed.
	 */
	public PrePayReqCnt AsynPrePayReq;
	public IsUserCheckNetwork AsynIsUSerCheck;
	public HistoryList AsynHistoryList;
	public AppIronNetwork AsynAppIronCheck;
	public AppVersionCheck AsyncAppVersionCheck;
	public introFinish introFinishTask;

	public ImageDataSetting ivSet;
	public ImageView ivLoading;

	/**
	 * Read together with MainActivity.isVaccinePass in FinishIntro; while either is false, the
	 * intro is not closed and FinishIntro keeps retrying through introFinish.
	 */
	public boolean updatePopup = true;
	/**
	 * Built from the launch schema in AppVersionCheckAfterProcess for SSO login or pay launches
	 * and null otherwise; IsUserCheckListener reads it to decide whether to skip the
	 * payment-request lookup.
	 */
	public SSOData mSSOData;

	/**
	 * Reset to null in onCreate and filled by the version-check callback;
	 * AppVersionCheckAfterProcess null-checks it before copying lists and prefs, and falls back to
	 * the stored server version when appVersion is missing.
	 */
	public Map<String, Object> versionCheckResult = null;

	/**
	 * 프래그먼트별 onCreateView구현
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		v = inflater.inflate(R.layout.fm_intro, container, false);

		// Returning true consumes every touch, so taps do not reach views beneath the splash.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		ivLoading = (ImageView) v.findViewById(R.id.intro_iv_loading);
		ImageView ivBottomText = (ImageView) v.findViewById(R.id.intro_iv_bottom_text);
		ivBottomText.setBackgroundResource(R.drawable.splash_bottom_text_toss);
		// The animation drawable is loaded on the thread pool, and onPostExecute applies it on the
		// main thread; cancelAll cancels this task if the view goes away first.
		ivSet = new ImageDataSetting();

		ivSet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return v;
	}

	/**
	 * Fragement별 종료화면 구현
	 * 
	 * @param mCancelListener
	 */
	public void FinishIntro(IAnimationFinishListener mCancelListener) {
		// The intro closes at once only when the vaccine check has passed and updatePopup is true;
		// otherwise introFinish waits 200 ms and calls this method again with the same listener,
		// repeating until the conditions hold or the task is cancelled.
		IAnimationFinishListener listener = mCancelListener;

		try {
			if (MainActivity.isVaccinePass && updatePopup) {
				// flagGuard is set only when no payment is in progress; during a payment it keeps
				// its current value.
				if (!PayProcess.getIsPaying()) { // 결제 중이 아닌 경우에만 셋팅
					ApplicationBase.flagGuard = true;
				}
				// A null listener ends the process without removing the intro, because introFinish
				// also stops retrying when its listener is null.
				if (listener != null) {
					listener.onAnimationFinished();
					// The listener runs before the "intro" tag is removed, so fragments it adds
					// already exist when the intro goes away.
					RemoveViewTag(MainActivity.mContext, "intro");
				}
			} else {
				// A new task is created on each retry, and the field is overwritten so cancelAll
				// always targets the latest pending retry.
				introFinishTask = new introFinish();

				introFinishTask.execute(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback that FinishIntro invokes once the intro may close; callers use it to show the
	 * screen that follows the intro.
	 */
	public interface IAnimationFinishListener {
		void onAnimationFinished();
	}

	/**
	 * Delay-and-retry helper: doInBackground stores the listener and sleeps, and onPostExecute,
	 * running on the main thread, calls FinishIntro again to test the gate conditions once more.
	 */
	public class introFinish extends AsyncTask<Object, Integer, Object> {
		public IAnimationFinishListener listener;

		@Override
		public Object doInBackground(Object... params) {
			// Expects exactly one argument, the listener passed in by FinishIntro.
			listener = (IAnimationFinishListener) params[0];

			try {
				// A 200 ms pause between polls of the FinishIntro conditions.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute((Void) result);

			if (listener != null) {
				FinishIntro(listener);
			}
		}
	}

	/**
	 * Reset in onCreate and set to true by a delayed Runnable INTRO_VIEWING_MIN_TIME (1000 ms)
	 * later.
	 */
	public boolean mIntroExposeFlag = false; // true = 인트로 최소 시간 경과

	/**
	 * Public no-argument constructor, which the framework needs to re-create the fragment.
	 */
	public FMIntro() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the guard flag and any earlier version result, so a re-created intro does not act
		// on stale data.
		ApplicationBase.flagGuard = false;
		mIntroExposeFlag = false;
		versionCheckResult = null;

		// The Handler is created in onCreate on the main thread, so the Runnable also runs there
		// after the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mIntroExposeFlag = true;
			}
		}, INTRO_VIEWING_MIN_TIME);
	}

	/**
	 * The popups are created once and reused across CheckProcess passes; the USIM and roaming
	 * popups get their text from setPopData, while the network and airplane popups are shown as
	 * their dialog types define them.
	 */
	public PopupDialog usimPopup = new PopupDialog(PopupDialog.DialogType.NORMAL); // USIM 없음 팝업
	public PopupDialog networkPopup = new PopupDialog(PopupDialog.DialogType.NETWORK_CONNECT);// 네트워크 연결 팝업
	public PopupDialog airplanePopup = new PopupDialog(PopupDialog.DialogType.AIR_PLANE);// 비행기 모드 팝업
	public PopupDialog roamingPopup = new PopupDialog(PopupDialog.DialogType.NORMAL); // 로밍 차단 팝업

	/**
	 * Guards the one-time start of the AppIron and version-check tasks; it is cleared the first
	 * time CheckProcess passes every device check, so later onResume calls do not start them
	 * again.
	 */
	public boolean networkCheckPending = true;

	/**
	 * Entry point once permissions are settled: it records step 1, gathers device info into
	 * ApplicationBase.mInfo, and then runs the checks; mInfo must be filled first because the
	 * roaming check reads it.
	 */
	public void onCreateAppIron() {
		mIntroState = INTRO_STEP_1_PERMISSION_CHECK_OK; // PermissionCheck Pass.

		ApplicationBase.mInfo = Utils.getAllInformation(MainActivity.mContext);
		CheckProcess();
	}

	/**
	 * Checks run in order (roaming, USIM, airplane mode, connectivity), and the first failure
	 * shows a popup and returns with mIntroState still at step 1, so a later onResume runs the
	 * whole chain again.
	 */
	private void CheckProcess() {
		// With roaming reported as "Y", startup stops at a popup whose button finishes the
		// activity.
		if (ApplicationBase.mInfo != null && "Y".equals(ApplicationBase.mInfo.Roaming)) {
			PopData roamingData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
					MainActivity.mContext.getString(R.string.roaming_state),
					MainActivity.mContext.getString(R.string.close), null, null, false);
			roamingPopup.setPopData(roamingData);
			roamingPopup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
				@Override
				public void Positive(DialogInterface dialog, int which) {
					if (dialog != null)
						dialog.dismiss();
					if (MainActivity.mContext != null) {
						MainActivity.mContext.finish();
					}
				}

				@Override
				public void Negative(DialogInterface dialog, int which) {
				}
			});
			roamingPopup.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
			return;
		}

		// USIM 체크 .
		boolean isUsim = RestClient.isUsimAvailable(MainActivity.mContext);
		// A missing USIM stops startup unless the launch intent is a web-payment request, in which
		// case the flow continues.
		if (!isUsim && !PayProcess.isXpayReqIntnent(MainActivity.mContext.getIntent())) { // 결제시 무시
			Logger.d("devtag", "----- show....   usim popup - ");
			PopData no_usim = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
					MainActivity.mContext.getString(R.string.need_usim),
					MainActivity.mContext.getString(R.string.close), null, null, false);
			usimPopup.setPopData(no_usim);
			usimPopup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
				@Override
				public void Positive(DialogInterface dialog, int which) {
					if (dialog != null)
						dialog.dismiss();
					if (MainActivity.mContext != null) {
						MainActivity.mContext.finish();
					}
				}

				@Override
				public void Negative(DialogInterface dialog, int which) {
				}
			});
			usimPopup.show(MainActivity.mContext.getSupportFragmentManager(), "network_dialog");
			return;
		} else if (!isUsim && PayProcess.isXpayReqIntnent(MainActivity.mContext.getIntent())) { // 결제시(usimx)
			// The isUsim value settled here is what gets passed to AppVersionCheck: false only for
			// a web payment without a USIM, true in every case that continues.
			isUsim = false;
			Logger.d("devtag", "----- 위 usim true  무시 : ");
		} else {
			isUsim = true;
		}

		// The airplane and connectivity popups share the "network_dialog" tag, which lets a later
		// passing run find and dismiss them.
		if (Utils.isAirplaneModeOn(MainActivity.mContext)) { // 비행기 모드 체크
			airplanePopup.show(MainActivity.mContext.getSupportFragmentManager(), "network_dialog");
			return;
		}
		if (!Utils.isConnected(MainActivity.mContext)) { // 네트워크 연결상태 체크
			networkPopup.show(MainActivity.mContext.getSupportFragmentManager(), "network_dialog");
			return;
		}

		// Reached only when every check passed; this value makes onResume stop calling
		// CheckProcess.
		mIntroState = INTRO_STEP_2_NETWORK_CHECK_OK;

		if (networkCheckPending) {
			networkCheckPending = false;

			try {
				// Dismisses any popup still showing under "network_dialog" (USIM, airplane or
				// network) from an earlier failed pass before the server calls begin.
				Fragment prev = MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("network_dialog");
				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The AppIron and version-check tasks run in parallel on the thread pool; only the
			// version check has a callback that moves the flow forward.
			AsynAppIronCheck = new AppIronNetwork();
			AsynAppIronCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			AsyncAppVersionCheck = new AppVersionCheck(new OnAsynTaskResult() {
				@Override
				public void onTaskCompleted(Map<String, Object> map) {
					// The map is stored before processing, because AppVersionCheckOnPost,
					// AppVersionCheckAfterProcess and MoveMainView all read it from the field.
					versionCheckResult = map;
					AppVersionCheckOnPost();
				}

				// An empty failure handler means a failed version check leaves the intro showing,
				// with no further step taken from here.
				@Override
				public void onTaskFail(Map<String, Object> map) {
				}
			}, isUsim);
			AsyncAppVersionCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	// 버전체크 결과 처리 호출용
	public static void handleVersionCheckResult(FMIntro intro) {
		// Reruns result handling on the given instance using whatever versionCheckResult it
		// currently holds.
		intro.AppVersionCheckOnPost();
	}

	/**
	 * Routes on resultCode: "000000" continues the startup; "000001" shows the update screen only
	 * when the don't-ask date has passed; "000002" always adds update_view; any other code shows a
	 * message popup whose button finishes the activity.
	 */
	private void AppVersionCheckOnPost() {
		String resultCode = Utils.getString(versionCheckResult, "resultCode");
		String resultMessage = Utils.getString(versionCheckResult, "resultMessage");
		String updateMsg = Utils.getString(versionCheckResult, "updateMsg");
		// The popup text prefers updateMsg when it is non-empty and otherwise falls back to
		// resultMessage; it is used only in the error popup.
		String msg = !Utils.isEmpty(updateMsg) ? updateMsg : resultMessage;

		if ("000000".equals(resultCode)) {
			AppVersionCheckAfterProcess();
		} else {
			if ("000002".equals(resultCode)
					|| "000001".equals(resultCode)) {
				if ("000001".equals(resultCode)) {
					// 업데이트 권장일 경우 2주 동안 보지 않기 표시 .
					int recUpdateCheckDate = Integer.parseInt(
							Prefs.getString(MainActivity.mContext, "NOTICE_DONT_ASK_TWO_WEEK", "0"));
					// nowDay() is reduced to its digits and parsed, so both sides compare as plain
					// integers; the stored default "0" means the recommended-update screen appears
					// when no date has been stored.
					int today = Integer.parseInt(StringUtil.makeOnlyNumber(Utils.nowDay()));

					// When the stored date is not earlier than today, the update screen is skipped
					// and startup continues as for "000000".
					if ("000001".equals(resultCode) && recUpdateCheckDate < today) {
						Bundle bundle = new Bundle();
						bundle.putString("resultCode", resultCode);
						bundle.putString("updateMsg", updateMsg);
						AddFragment(MainActivity.mContext, android.R.id.content, false, "update_view", bundle);
						return;
					} else {
						AppVersionCheckAfterProcess();
						return;
					}
				}
				// Only "000002" reaches this point, because "000001" returns on both of its
				// branches above.
				Bundle bundle = new Bundle();
				bundle.putString("resultCode", resultCode);
				bundle.putString("updateMsg", updateMsg);
				AddFragment(MainActivity.mContext, android.R.id.content, false, "update_view", bundle);
			} else {
				PopData msg_err = new PopData(-1, MainActivity.mContext.getString(R.string.notice), msg,
						MainActivity.mContext.getString(R.string.confirmation), null, null, false);

				PopupDialog ver_fail = new PopupDialog(PopupDialog.DialogType.NORMAL, msg_err);
				ver_fail.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
					@Override
					public void Positive(DialogInterface dialog, int which) {
						if (MainActivity.mContext != null) {
							MainActivity.mContext.finish();
						}
					}

					@Override
					public void Negative(DialogInterface dialog, int which) {
					}
				});

				ver_fail.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
			}
		}
	}

	public void AppVersionCheckAfterProcess() {
		// If the version map lacks appVersion, the stored SERVER_VER_INFO (default "01.00.00") is
		// read and written back unchanged.
		String appVer = Utils.getString(versionCheckResult, "appVersion");
		if (appVer == null) // 버전체크 안됬을 경우 기존 버전 가져옴
			appVer = Prefs.getString(MainActivity.mContext, "SERVER_VER_INFO", "01.00.00");
		Prefs.putString(MainActivity.mContext, "SERVER_VER_INFO", appVer);

		if (versionCheckResult != null) {
			MainActivity.mNotiList = (List) versionCheckResult.get("noticeList");
			MainActivity.mGuideList = (ArrayList) versionCheckResult.get("guideList");
		}

		// 최근 공지사항 등록 일자 가져옴
		if (versionCheckResult != null) {
			// Each pref is overwritten only when the map carries a non-null value, so an earlier
			// stored value survives a response that omits it.
			String lastRegDate = Utils.getString(versionCheckResult, "lastNoticeRegDate");
			if (lastRegDate != null)
				Prefs.putString(MainActivity.mContext, "NOTI_LAST_REG_DATE", lastRegDate);
		}

		if (versionCheckResult != null) {
			String openSource = Utils.getString(versionCheckResult, "openSourceCnt");
			if (openSource != null)
				Prefs.putString(MainActivity.mContext, "OPENSOURCELISTCNT", openSource);
		}
		Bundle bundle = new Bundle();

		if (SSOUtil.isSSOLoginSchema() || SSOUtil.isSSOPaySchema()) {
			// An SSO login or pay schema builds mSSOData; any other launch clears SSO state both
			// here and in PayProcess.
			mSSOData = SSOUtil.initSSODataFromSSOSchema();
		} else {
			mSSOData = null;
			PayProcess.clearSSOData();
		}
		Intent intent = MainActivity.mContext.getIntent();
		// This branch handles intents that are not empty, not history and not SSO, sending them to
		// the push, web-pay, remittance or fallback handling; every other launch skips to the
		// non-member SSO check and then PayReqNotAndNextViewMove.
		if (!PayProcess.isEmptyIntent(MainActivity.mContext)
				&&
				!PayProcess.isHistoryIntent(MainActivity.mContext) && !SSOUtil.isSSOLoginSchema() && !SSOUtil.isSSOPaySchema()) {
			// Push types 0, 1, 4, 21, 22 and 23 are excluded from this branch; because
			// Bundle.getInt returns 0 for a missing key, intents without push_type are excluded as
			// well.
			if (intent != null && intent.getExtras() != null && !(intent.getExtras().getInt("push_type") == 1
					|| intent.getExtras().getInt("push_type") == 0 || intent.getExtras().getInt("push_type") == 4
					|| intent.getExtras().getInt("push_type") == 21 || intent.getExtras().getInt("push_type") == 22
					|| intent.getExtras().getInt("push_type") == 23)) {
				// For type 3, the plt extra decides which ApplicationBase field receives notiNo or
				// plv, and an unmatched plt is stored in pushPltNo.
				ApplicationBase.pushType = intent.getExtras().getInt("push_type");// 푸시 타입

				if (intent.getExtras().getInt("push_type") == 3) {
					ApplicationBase.isNewIntent = true;
					if (intent.getExtras().getInt("plt") == 1) {
						ApplicationBase.noticNo = intent.getExtras().getString("notiNo");
					} else if (intent.getExtras().getInt("plt") == 2) {
						ApplicationBase.eventNo = intent.getExtras().getString("plv");
					} else if (intent.getExtras().getInt("plt") == 6) {
						ApplicationBase.stampCoupon = intent.getExtras().getString("plv");
					} else if (intent.getExtras().getInt("plt") == 7) {
						ApplicationBase.rouletteNo = intent.getExtras().getString("plv");
					} else if (intent.getExtras().getInt("plt") == 4) {
						// For plt 4, a popup shows the plv value with a message, and both of its
						// buttons finish the activity; the code after the chain still runs on to
						// PayReqNotAndNextViewMove.
						PopData msg_err = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
								intent.getExtras().getString("plv") + " 주소가 유효하지 않습니다.",
								MainActivity.mContext.getString(R.string.confirmation), null, null, false);

						PopupDialog ver_fail = new PopupDialog(PopupDialog.DialogType.NORMAL, msg_err);
						ver_fail.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
							@Override
							public void Positive(DialogInterface dialog, int which) {
								MainActivity.mContext.finish();
							}

							@Override
							public void Negative(DialogInterface dialog, int which) {
								MainActivity.mContext.finish();
							}
						});
						ver_fail.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
					} else if (intent.getExtras().getInt("plt") == 5) {
						ApplicationBase.cooldealNo = intent.getExtras().getString("plv");
					} else {
						ApplicationBase.pushPltNo = intent.getExtras().getInt("plt");
					}
				}
				if (intent.getExtras().getInt("push_type") == 2) {
					ApplicationBase.pushTypeCancel = StringUtil.nullToBlank(intent.getExtras().get("stl")).equals("");
				}
				if (intent.getExtras().getInt("push_type") == 99) {
					ApplicationBase.notiCardName = Utils.getString(intent.getExtras(), "cardName");
				}
			} else if (PayProcess.isXpayReqIntnent(intent)) {
				// A web-payment intent is handed to PayProcess, and the method ends here without
				// reaching PayReqNotAndNextViewMove.
				PayProcess.setXPay(intent);
				return; // 웹결제
			} else if (MainActivity.checkRemitService(intent)) { // remit(송금결제)
				// Remittance launch: it fills the ApplicationBase.remit* fields from push extras
				// (types 21 to 23) or from the data URI, then opens the main screen with
				// init_tab_no 0 for members and 1 otherwise.
				if (intent != null) {
					boolean isNewIntent = false;
					String ref = "";
					String remitPushType = "";

					String trno = "";

					Bundle extras = intent.getExtras();
					Uri uri;

					if (extras != null) {
						if (extras.containsKey("push_type")) {
							// remitPushType is the push type turned into a string, so 22 becomes
							// "22".
							int pushType = extras.getInt("push_type");
							if (pushType == 21 || pushType == 22 || pushType == 23) {
								isNewIntent = true;
								ref = extras.getString("remit_date");
								trno = extras.getString("notiNo");
								remitPushType = StringHelpers.concatStringInt("", pushType);

								ApplicationBase.isNewIntent = isNewIntent;
								ApplicationBase.remitTrDt = ref;
								ApplicationBase.remitTrNo = trno;
								ApplicationBase.remitPushType = remitPushType;
							}
						} else {
							// Without push_type, the URI host picks the source: one host sets type
							// "24", while the listed SMS hosts set "22" when trno is present and
							// otherwise go to remitSMSProcess.
							uri = intent.getData();
							String host = uri.getHost();
							if ("kakaolink".equals(host)) {
								isNewIntent = true;
								ApplicationBase.isNewIntent = isNewIntent;
								ApplicationBase.remitTrDt = uri.getQueryParameter("trdt");
								ApplicationBase.remitTrNo = uri.getQueryParameter("trno");
								ApplicationBase.remitPushType = "24";

							} else if ("remitPay".equals(host) || "www.remit-service.example".equals(host)
									|| "203.0.113.80".equals(host)) { // sms
								if (uri.getQueryParameter("trno") != null && !uri.getQueryParameter("trno").isEmpty()) {
									isNewIntent = true;
									ApplicationBase.isNewIntent = isNewIntent;
									ApplicationBase.remitTrDt = uri.getQueryParameter("trdt");
									ApplicationBase.remitTrNo = uri.getQueryParameter("trno");
									ApplicationBase.remitPushType = "22";
								} else {
									remitSMSProcess();
									return;
								}
							}
						}
					} else {
						uri = intent.getData();
						String host = uri.getHost();
						if ("kakaolink".equals(host)) {
							isNewIntent = true;
							ApplicationBase.isNewIntent = isNewIntent;
							ApplicationBase.remitTrDt = uri.getQueryParameter("trdt");
							ApplicationBase.remitTrNo = uri.getQueryParameter("trno");
							ApplicationBase.remitPushType = "24";
						} else if ("remitPay".equals(host) || "www.remit-service.example".equals(host)
								|| "203.0.113.80".equals(host)) { // sms
							remitSMSProcess();
							return;
						}
					}

				}
				// A member is anyone with a non-empty MEMBER_NUM pref.
				boolean login = Utils.isEmpty(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "")) ? false : true;

				// Both branches store the same value: 0 for a member and 1 for a non-member.
				if ("22".equals(ApplicationBase.remitPushType)) { // sms
					bundle.putInt("init_tab_no", login ? 0 : 1);
				} else {
					bundle.putInt("init_tab_no", login ? 0 : 1);
				}

				MoveMainView(bundle, login);
				return;
			} else {
				// Any other non-empty intent clears flagGuard and passes control to
				// PayProcess.nextStep1.
				ApplicationBase.flagGuard = false;
				PayProcess.nextStep1(MainActivity.mContext);
				return;
			}
		} else if (Utils.isEmpty(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""))) {
			// SSO - 비회원
			if (mSSOData != null) {
				// A non-member who arrives through an SSO login or pay request gets the join popup
				// instead of the main screen.
				if ("reqSsoLogin".equals(mSSOData.getSSOHost())
						|| "reqpaySimpleSso".equals(mSSOData.getSSOHost())) {
					SSOUtil.showJoinPopup(mSSOData);
					return;
				}
			}
		}

		PayReqNotAndNextViewMove(bundle);
	}

	private void PayReqNotAndNextViewMove(final Bundle bundle) {
		// 회원 체크
		boolean nonUser = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "").equals("");
		// Start time passed to the task callbacks so they can log how long each server call took.
		final long startTime = System.currentTimeMillis();

		if (nonUser) { // 비회원
			// Non-member path: success means a pending pre-payment request exists, so the main
			// fragment is added and the join process starts with prePayReqGb; failure moves to the
			// main screen as logged out.
			AsynPrePayReq = new PrePayReqCnt(new OnAsynTaskResult() {
				@Override
				public void onTaskCompleted(Map<String, Object> map) {
					MainActivity.logTime("-- TIME  API 비회원 임시 결제 요청 있음.", startTime);
					AddFragment(MainActivity.mContext, R.id.main_container, false, "main", bundle);

					PayProcess.setJoinLeadPrePayReqGb((String) map.get("prePayReqGb"));

					PayProcess.joinProcess();
				}

				@Override
				public void onTaskFail(Map<String, Object> map) {
					MainActivity.logTime("-- TIME  API 비회원 임시 결제 요청 없음.", startTime);
					MoveMainView(bundle, false);
				}
			});
			AsynPrePayReq.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else // 회원
		{
			// Member path: the static listener holds this fragment, the start time and the bundle
			// so it can continue the flow after the user check.
			AsynIsUSerCheck = new IsUserCheckNetwork(new IsUserCheckListener(this, startTime, bundle));
			AsynIsUSerCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Adds the "main" fragment, then after 300 ms asks FinishIntro to close the intro; the login
	 * flag decides whether the closing listener sets up the screen guard or the notice popup.
	 */
	public void MoveMainView(final Bundle bundle, boolean login) {

		if (login) {
			AddFragment(MainActivity.mContext, R.id.main_container, false, "main", bundle);
			TitleBar.beforeIndex = 0;

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FinishIntro(new IAnimationFinishListener() {

						@Override
						public void onAnimationFinished() {
							// For members, flagGuard is set before the SSO handling below.
							ApplicationBase.flagGuard = true;

							// SSOData is present only when IsUserCheckListener put it in the
							// bundle for an SSO login or pay request.
							SSOData ssoData = (SSOData) bundle.getSerializable("SSOData");
							if (ssoData != null) {
								if ("reqSsoLogin".equals(ssoData.getSSOHost())) {
									// For an SSO login, the guard is set up only when a "guard"
									// fragment exists; the method then returns in either case, so
									// the default setScreenGuard() below is skipped.
									FMGuard fmG = (FMGuard) getFragmentView((FragmentActivity) BaseActivity.mContext,
											"guard");
									if (fmG != null) {
										ApplicationBase.setScreenGuard(new OnAsynTaskResult() {
											@Override
											public void onTaskCompleted(Map<String, Object> map) {
												ApplicationBase.RemoveGuard();
												FMTab1 fragm = (FMTab1) MainActivity.mContext.getSupportFragmentManager()
														.findFragmentByTag("tab1");
												int paymentPos = 0;
												if (MainActivity.mPayMethodList != null) {
													paymentPos = MainActivity.getMasterPaymentPos(MainActivity.mPayMethodList);
													if (fragm != null && fragm.isVisible()) {
														// tab1 is switched only when it is visible and in
														// view mode 0; listDataPosition is set to the master
														// payment position before changeViewMode is called.
														if (fragm.viewMode == 0) {
															fragm.listDataPosition = paymentPos;
															fragm.changeViewMode(true);
														}
													}
												} else {
													if (fragm != null && fragm.isVisible()) {
														fragm.changeViewMode(true);
													}
												}

												// SSO provisioning starts only after the guard
												// callback has run and tab1 has been updated.
												SSOUtil.startATSSOGetProvision(bundle);
											}

											@Override
											public void onTaskFail(Map<String, Object> map) {
											}
										}, null, ssoData);
									}
									return;
								} else if ("reqpaySimpleSso".equals(ssoData.getSSOHost())) {
									// An SSO pay request starts the payment flow with the SSO data
									// in place of the screen guard.
									PayProcess.nextStep1(MainActivity.mContext, ssoData);
									return;
								}
							}
							ApplicationBase.setScreenGuard();
						}
					});
				}
			}, 300);
		} else {
			AddFragment(MainActivity.mContext, R.id.main_container, false, "main", bundle);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FinishIntro(new IAnimationFinishListener() {
						@Override
						public void onAnimationFinished() {
							// The notice popup is skipped only when init_tab_no is 1; a null
							// bundle or missing key gives -1, so the popup still shows; a
							// non-member remittance launch, for example, sets 1 and gets no popup.
							int globalNavigation = bundle != null ? bundle.getInt("init_tab_no", -1) : -1;
							if (globalNavigation != 1) {
								// noticeList is reread from the version result before showing, in
								// case MainActivity.mNotiList was changed after
								// AppVersionCheckAfterProcess set it.
								if (versionCheckResult != null) {
									MainActivity.mNotiList = (List) versionCheckResult.get("noticeList");
								}
								MainActivity.notiPopupManager.showNoticePopup(MainActivity.mContext,
										MainActivity.mNotiList);
							}
						}
					});
				}
			}, 300);
		}
	}

	/**
	 * cancel(true) is called only on non-null handles, so tasks that were never started are
	 * skipped.
	 */
	public void cancelAll() {
		if (introFinishTask != null)
			introFinishTask.cancel(true);
		if (ivSet != null)
			ivSet.cancel(true);
		if (AsynPrePayReq != null)
			AsynPrePayReq.cancel(true);
		if (AsynIsUSerCheck != null)
			AsynIsUSerCheck.cancel(true);
		if (AsynHistoryList != null)
			AsynHistoryList.cancel(true);

		if (AsyncAppVersionCheck != null)
			AsyncAppVersionCheck.cancel(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A cancelled AsyncTask receives onCancelled in place of onPostExecute, so the animation
		// load and the introFinish retry loop stop here.
		cancelAll();

		ViewUnbindHelper.unbindReferences(v);
		System.gc();

		MainActivity.logTime(" intro Finish : ", System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Once appCheckFlag is set, onResume does nothing more; returning from a network popup
		// while still at step 1 reruns CheckProcess.
		if (MainActivity.appCheckFlag) {
			return;
		} else if (INTRO_STEP_1_PERMISSION_CHECK_OK == mIntroState && networkCheckPending) { // 권한체크 팝업 이후, 네트워크 체크고 돌아오면
			CheckProcess();
		} else if (PermissionUtil.isFirstRunForPermission()) { // 첫 권한체크 인지 여부
			// If either the install check or the display check is true, appCheckFlag is set and
			// the permission screen is not added; later onResume calls then return at once.
			if (Utils.checkInstallAble()) {
				MainActivity.appCheckFlag = true;
			} else if (Utils.checkDisplayStatus()) {
				MainActivity.appCheckFlag = true;
			} else {
				AddFragment(MainActivity.mContext, android.R.id.content, false, "permission_view", null, null);
			}
		} else if (PermissionUtil.checkEssential()) { // 필수 동의가 모두 된 경우.
			// With every essential permission granted, the permission step is completed through
			// PermissionUtil.
			PermissionUtil.onPermissionCheckComplete();
		} else if ((FMPermissionView) MainActivity.mContext.getSupportFragmentManager()
				.findFragmentByTag("permission_view") == null
				&& !PermissionUtil.checkRunningPopup()) {
			// 이전에 본 적이 있는 퍼미션 체크
			if (PermissionUtil.getEssentialDeniedShouldShowList().size() > 0) {
				// When essential permissions were denied with a rationale to show, SDK 30 and
				// later show the permission screen, while earlier versions show the denied popup.
				int version = android.os.Build.VERSION.SDK_INT;
				if (version >= 30 || version >= 30) {
					AddFragment(MainActivity.mContext, android.R.id.content, false, "permission_view", null, null);
					return;
				}
				PermissionUtil.showEssentialDeniedPopup(PermissionUtil.getEssentialDeniedShouldShowList());
			}

			else {
				// If no denied permission needs a rationale, PermissionUtil.PERMISSIONS is
				// requested with request code 1.
				PermissionUtil.requestPermissions(PermissionUtil.PERMISSIONS, 1);
			}
		}
	}

	public class ImageDataSetting extends AsyncTask<Void, Void, AnimationDrawable> {

		/**
		 * Set on the worker thread in loadLoadingAnimation and read in onPostExecute to log the
		 * loading time.
		 */
		public long startTime;

		@Override
		public AnimationDrawable doInBackground(Void... voids) {
			return loadLoadingAnimation();
		}

		@Override
		public void onPostExecute(AnimationDrawable animation) {

			// Either value can be null here: the animation is null when MainActivity.mContext was
			// null, which leaves the loading view without an animation.
			if (ivLoading != null && animation != null) {
				ivLoading.setBackground(animation);
				animation.start();

				MainActivity.logTime(" --Time 이미지 로딩 완료. ", startTime);
			}
		}

		public AnimationDrawable loadLoadingAnimation() {
			startTime = System.currentTimeMillis();
			if (MainActivity.mContext != null) {
				// The cast requires the drawable resource to be an animation list.
				return (AnimationDrawable) MainActivity.mContext.getResources()
						.getDrawable(R.drawable.sq_intro_loading_logo_loop);
			}
			return null;
		}
	}

	public void remitSMSProcess() {
		// An SMS remittance without a transaction number flags isFromSMS and opens the main screen
		// on tab 0 for members or tab 1 for non-members.
		boolean login = Utils.isEmpty(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "")) ? false : true;
		Bundle bundleSMS;
		ApplicationBase.isFromSMS = true;
		if (login) {
			bundleSMS = new Bundle();
			bundleSMS.putInt("init_tab_no", 0);
		} else {
			bundleSMS = new Bundle();
			bundleSMS.putInt("init_tab_no", 1);
		}
		MoveMainView(bundleSMS, login);
	}

	/**
	 * Static class with an explicit intro reference, handling the result of IsUserCheckNetwork.
	 */
	public static class IsUserCheckListener implements OnAsynTaskResult {
		public final Bundle bundle;

		public final FMIntro intro;

		public final long startTime;

		public IsUserCheckListener(FMIntro intro, long startTime, Bundle bundle) {
			this.intro = intro;
			this.startTime = startTime;
			this.bundle = bundle;
		}

		@Override
		public void onTaskCompleted(Map<String, Object> resultMap) {
			MainActivity.logTime("-- TIME  API 기기변경 조회  ", this.startTime);
			// SSO 로그인 요청이면 결제요청 목록 조회 없이 메인으로 이동
			SSOData ssoData = intro.mSSOData;
			// SSO login and pay requests skip the payment-request lookup and go straight to the
			// main screen with SSOData added to the bundle.
			if(ssoData != null) {
				final String sso_host = ssoData.getSSOHost();
				if ("reqSsoLogin".equals(sso_host) || "reqpaySimpleSso".equals(sso_host)) {
					bundle.putSerializable("SSOData", intro.mSSOData);
					intro.MoveMainView(bundle, true);

					return;
				}
			}
			long historyStartTime = System.currentTimeMillis();
			// Routing on the member's lists: both non-empty gives
			// "normal_and_billing_payreq_existence", only payReqList gives "payreq_existence", and
			// only billingReqList gives "billing_payreq_existence"; otherwise the main screen
			// opens.
			intro.AsynHistoryList = new HistoryList(new OnAsynTaskResult() {
				@Override
				public void onTaskCompleted(Map<String, Object> map) {
					MainActivity.logTime("-- TIME  API 회원 결제요청목록 조회 ", historyStartTime);
					List list1 = (List)map.get("payReqList");
					List list2 = (List)map.get("billingReqList");
					// If either list is missing, or both are empty, no popup branch matches and
					// the flow falls through to MoveMainView.
					if (list1 != null && list2 != null) {
						if (list1.size() >= 1 && list2.size() >= 1) {
							// Each popup branch goes through PayProcess.CheckToIntroBeforeNext,
							// and the pay_popup is added only when its listener fires.
							PayProcess.CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {
								@Override
								public void onAnimationFinished() {
									PayProcess.setPayingState(null);
									Bundle bundle = new Bundle();
									bundle.putString("type", "normal_and_billing_payreq_existence");
									// The response map is stored on the shared result-data object,
									// which is then put into the bundle as a Serializable.
									ApplicationBase.getInstanceResultData().map = map;
									bundle.putSerializable("result", ApplicationBase.getInstanceResultData());
									BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "pay_popup", bundle);
								}
							});
							return;
						}
						if (list1.size() >= 1 && list2.size() == 0) {
							PayProcess.CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {
								@Override
								public void onAnimationFinished() {
									PayProcess.setPayingState(null);
									Bundle bundle = new Bundle();
									bundle.putString("type", "payreq_existence");
									ApplicationBase.getInstanceResultData().map = map;
									bundle.putSerializable("result", ApplicationBase.getInstanceResultData());
									BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "pay_popup", bundle);
								}
							});
							return;
						}
						if (list1.size() == 0 && list2.size() >= 1) {
							PayProcess.CheckToIntroBeforeNext(new FMIntro.IAnimationFinishListener() {
								@Override
								public void onAnimationFinished() {
									PayProcess.setPayingState(null);
									Bundle bundle = new Bundle();
									bundle.putString("type", "billing_payreq_existence");
									ApplicationBase.getInstanceResultData().map = map;
									bundle.putSerializable("result", ApplicationBase.getInstanceResultData());
									BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "pay_popup", bundle);
								}
							});
							return;
						}
					}
					IsUserCheckListener.this.intro.MoveMainView(IsUserCheckListener.this.bundle, true);
				}

				@Override
				public void onTaskFail(Map<String, Object> map) {
					// A failed lookup shows an error toast and still opens the main screen as a
					// member.
					BaseFragment.showErrorToast(map);
					IsUserCheckListener.this.intro.MoveMainView(IsUserCheckListener.this.bundle, true);
				}
			});
			intro.AsynHistoryList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}

		@Override
		public void onTaskFail(Map<String, Object> resultMap) {
			// A failed user check sets ANDROID_FINGER_DEVICE to "N" and shows the device-change
			// popup: Negative finishes the activity, and Positive adds main, then after 200 ms
			// closes the intro and opens join_main for re-authentication.
			Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N");
			String str = MainActivity.mContext.getString(R.string.error_device_ctn_change);
			PopData popData = new PopData(-1, MainActivity.mContext
					.getString(R.string.notice), str, MainActivity
					.mContext.getString(R.string.onri_user_certify), null, null, false);
			PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
			popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
				@Override
				public void Negative(DialogInterface dialog, int which) {
					MainActivity.mContext.finish();
				}

				@Override
				public void Positive(DialogInterface dialog, int which) {
					BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, false, "main", bundle);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							intro.FinishIntro(new FMIntro.IAnimationFinishListener() {
								@Override
								public void onAnimationFinished() {
									Bundle bundle = new Bundle();
									bundle.putBoolean("isRejectFinish", true);
									bundle.putBoolean("isExitingMembers", true);
									bundle.putBoolean("closeBtnFlag", true);
									bundle.putString("changeTitle", MainActivity.mContext.getString(R.string.existing_members_re_auth_title));
									// join_main is added with flags for reject-finish, existing
									// member and close button, a replacement title, and the extra
									// "process_join" argument.
									BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "join_main", bundle, true, "process_join");
								}
							});
						}
					},  200L);
				}
			});
			// The popup is shown under the "Immortal_dialog" tag, the same tag as the roaming and
			// version-failure popups.
			popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
		}
	}
}
