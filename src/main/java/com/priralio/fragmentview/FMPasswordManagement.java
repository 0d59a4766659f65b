/*
 * Shows a settings screen where the user can change the password or the pattern, marks which of
 * the two is the current login type, and, on API 23 or later devices that pass the fingerprint
 * pre-check, offers a toggle to register or release fingerprint login. A click on either row goes
 * through nextStep to a confirm popup whose positive button adds the matching change fragment over
 * android.R.id.content. The login type and fingerprint state live in Prefs under LOGIN_TYPE,
 * ANDROID_FINGER_DEVICE, FINGER_JOIN_DATE and FINGER_USE, so the screen re-reads them when it is
 * created and resumed. The static mIngAuthImg flag is cleared when the view is created and, if
 * true when the fragment resumes, makes it pop itself off the back stack instead of refreshing.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.AsyncProcess.FingerPrintReg;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.lgpaynowfinger.FPCipherProcess;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.Map;

/**
 * 비밀번호 변경 및 패턴 변경
 */
public class FMPasswordManagement extends BaseFragment {

	/**
	 * Static, so shared across instances; this class only clears it, and onResume consumes a true
	 * value by resetting it and popping the back stack.
	 */
	public static boolean mIngAuthImg = false;

	public RelativeLayout mBtnPassword = null, mBtnPattern = null;
	public ImageView mIvPasswordCheck = null, mIvPatternCheck = null;
	public ImageView ivToggle;
	/**
	 * Id of the most recent row click, stored before nextStep routes it.
	 */
	public int lastClickedId;

	public OneShotClickListener mOneShotClickListener = new OneShotClickListener() {
		@Override
		public void onClicked(View view) {
			lastClickedId = view.getId();
			nextStep(lastClickedId);
		}
	};
	
	private void changeSet() {
		// LOGIN_TYPE is stored as 1-based text; the default "1" gives index 0, so the password
		// check shows, and "2" parses to 2, minus 1 gives 1, so only the pattern check shows. A
		// non-numeric value makes parseInt throw NumberFormatException.
		setCheckIndex(Integer.parseInt(Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "1")) - 1);
	}

	public void setCheckIndex(int index) {
		// The array order fixes the mapping, index 0 for password and 1 for pattern; an index
		// outside 0..1, such as -1 from a stored "0", leaves both checks GONE. Both views must
		// already be found, since each element is dereferenced.
		ImageView[] arr = new ImageView[] { mIvPasswordCheck, mIvPatternCheck };
		int cnt = arr.length;
		for (int i = 0; i < cnt; i++) {
			if (index == i) {
				arr[i].setVisibility(View.VISIBLE);
			} else {
				arr[i].setVisibility(View.GONE);
			}
		}
	}

	private void nextStep(int id) {
		// Any id other than the two rows matches no case and opens no popup.
		int popupType = -1;
		String contents;
		switch (id) {
			case R.id.btnPassword:
				popupType = 0;
				contents = MainActivity.mContext.getString(R.string.password_management_change_password);
				showYnPopup(popupType, contents);
				break;
			case R.id.btnPattern:
				popupType = 1;
				contents = MainActivity.mContext.getString(R.string.password_management_change_pattern);
				showYnPopup(popupType, contents);
				break;
		}
	}

	private void setCheckUseFingerPrint(ImageView iv) {
		// Draws the toggle from FINGER_USE, defaulting to true, rather than from the
		// ANDROID_FINGER_DEVICE flag that onCreateView uses for the same image.
		boolean isUse = Prefs.getBoolean(MainActivity.mContext, "FINGER_USE", true);
		iv.setImageResource(isUse ? R.drawable.toggle_on : R.drawable.toggle_off);
	}

	private void showYnPopup(final int type, final String contents) {

		// The popup carries a notice title, the given message, and confirm and close labels; only
		// the confirm button acts, since Negative is empty.
		PopData data = new PopData(-1, MainActivity.mContext.getString(R.string.notice), contents, MainActivity.mContext.getString(R.string.confirmation), MainActivity.mContext.getString(R.string.close), null, false);
		PopupDialog confirmPopup = new PopupDialog(PopupDialog.DialogType.NORMAL, data, MainActivity.mContext);
		confirmPopup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
			@Override
			public void Positive(DialogInterface dialog, int which) {

				// Type 0 opens the password change flow and type 1 the pattern creation flow; both
				// fragments are added over android.R.id.content with the same final tag argument.
				switch (type) {
					case 0:
						// 비밀번호 변경
						Bundle b = new Bundle();

						b.putString("before_tag", "password_management");
						b.putString("typeJoin", "1");
						b.putString("setting", "setting_pass_change");

						AddFragment(
								MainActivity.mContext,
								android.R.id.content,
								true,
								"change_pw",
								b,
								true,
								"process_reissue");
						break;
					case 1:
						// 패턴 변경
						Bundle bundle = new Bundle();
						bundle.putString("procType", "3");
						bundle.putString("pType", FMGuardLoginPattern._ActionCreatePattern);
						AddFragment(MainActivity.mContext, android.R.id.content, true, "12", bundle, true, "process_reissue");
						break;

				}
			}

			@Override
			public void Negative(DialogInterface dialog, int which) {
			}
		});
		confirmPopup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// inflate the layout xml
		View v = inflater.inflate(R.layout.fm_password_management, container, false);
		// 아래 화면으로 터치가 전달되지 않도록 소비
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});

		// Reset here so a value left over from an earlier instance cannot make this new view pop
		// itself on its first onResume.
		mIngAuthImg = false;

		TitleBar titleBar = (TitleBar) v.findViewById(R.id.titleBar);
		titleBar.setStyle(2, MainActivity.mContext.getString(R.string.password_management), 0);
		titleBar.setLeftButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View arg0) {
				popBackStackWithRetry();
			}
		});

		mIvPasswordCheck = (ImageView) v.findViewById(R.id.ivPasswordCheck);
		mIvPatternCheck = (ImageView) v.findViewById(R.id.ivPatternCheck);

		mBtnPassword = (RelativeLayout) v.findViewById(R.id.btnPassword);
		mBtnPattern = (RelativeLayout) v.findViewById(R.id.btnPattern);

		mBtnPassword.setOnClickListener(mOneShotClickListener);
		mBtnPattern.setOnClickListener(mOneShotClickListener);

		// Must run after both check views are found, since setCheckIndex dereferences each of
		// them.
		changeSet();

        /*지문 사용 등록/해지*/
		// Marshmallow 버전 이상에서만
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 지문 사용 가능한 단말기인지 체크
			if (FPCipherProcess.preCheckFingerprintUseAbleDevice(MainActivity.mContext)) {

				TextView tvFingerSettingTitle = (TextView) v.findViewById(R.id.pwManager_tv_title);
				tvFingerSettingTitle.setText(MainActivity.mContext.getString(R.string.fingerprint_m_setting_loginset_easy_login_certificate_setting));

				LinearLayout llfinger = (LinearLayout) v.findViewById(R.id.ll_finger);
				llfinger.setVisibility(View.VISIBLE);
				ivToggle = (ImageView) v.findViewById(R.id.join_loginsetting_iv_check_finger);
				// Only an exact "Y" draws the toggle on; a missing key defaults to "N" and draws
				// it off.
				if ("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) {
					ivToggle.setImageResource(R.drawable.toggle_on);
				} else {
					ivToggle.setImageResource(R.drawable.toggle_off);
				}

				// One FPCipherProcess is made per view and reused by every toggle click;
				// StartProcess returns a code that picks the branch below, and any code other than
				// -777 and 999 does nothing.
				final FPCipherProcess fpCipherProcess = new FPCipherProcess(MainActivity.mContext);

				ivToggle.setOnClickListener(new OneShotClickListener() {
					@Override
					public void onClicked(View view) {

						int iReturn = fpCipherProcess.StartProcess();

						switch (iReturn) {
							case -777:
								// In the -777 branch, a device for which isFingerDevice and the
								// finger manager both report use stops with an error toast and
								// changes nothing. Otherwise this branch can only turn fingerprint
								// off; when it is already off it just shows a not-registered
								// toast.
								if (isFingerDevice() && FMFingerManager.getInstance().isUsedFinger()) {
									Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.finger_m_error_pre_version_setting), Toast.LENGTH_LONG).show();
									return;
								}
								if ("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) {
									// on상태에서 off
									Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N");
									// The join date is cleared together with the flag so both keys
									// describe the same off state.
									Prefs.putString(MainActivity.mContext, "FINGER_JOIN_DATE", "");

									ivToggle.setImageResource(R.drawable.toggle_off);

									Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.finger_m_use_set_off), Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.finger_m_error_not_regi), Toast.LENGTH_LONG).show();
								}
								break;

							// In the 999 branch an enabled toggle is turned off the same way; a
							// disabled one starts registration asynchronously, and the toggle
							// image changes only once the task reports success.
							case 999:
								if ("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N"))) {
									// on상태에서 off
									Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N");
									Prefs.putString(MainActivity.mContext, "FINGER_JOIN_DATE", "");

									ivToggle.setImageResource(R.drawable.toggle_off);

									Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.finger_m_use_set_off), Toast.LENGTH_LONG).show();
								} else {
									// on
									final OnAsynTaskResult onTaskResult = new OnAsynTaskResult() {
										@Override
										public void onTaskCompleted(Map<String, Object> outData) {
											// Stores the date returned under FingerPrintReg's
											// today key before marking the device registered with
											// "Y".
											Prefs.putString(MainActivity.mContext, "FINGER_JOIN_DATE", Utils.getString(outData, FingerPrintReg.RETURN_PARAMETER_TODAY_KEY));
											Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "Y");

											// On/Off 초기값은 Off
											Prefs.putBoolean(MainActivity.mContext, "FINGER_USE", false);
											ivToggle.setImageResource(R.drawable.toggle_on);

											Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.finger_m_use_set_on), Toast.LENGTH_LONG).show();

										}

										@Override
										public void onTaskFail(Map<String, Object> outData) {
											// On failure only the resultMessage from the output
											// map is shown; no preference or toggle image changes.
											Toast.makeText(MainActivity.mContext, Utils.getString(outData, "resultMessage"), Toast.LENGTH_LONG).show();
										}
									};
									FingerPrintReg regAsyncTask = new FingerPrintReg(onTaskResult);
									regAsyncTask.execute();
								}
								break;

						}
					}
				});
			}
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// Starts the guard timer only while flagGuard is false, then sets it so later resumes skip
		// the restart while it stays true.
		if (ApplicationBase.flagGuard == false) {
			ApplicationBase.StartGuardTimer();
			ApplicationBase.flagGuard = true;
		}

		// The flag is cleared before popping so the next resume of a new instance does not close
		// again.
		if (mIngAuthImg) {
			mIngAuthImg = false;
			this.popBackStackWithRetry();
		} else {
			// Re-reads LOGIN_TYPE so a change made while another fragment was on top shows on
			// return.
			changeSet();
		}

		super.onResume();
	}

	/**
	 * Redraws the toggle from FINGER_USE; ivToggle is assigned only when onCreateView set up the
	 * fingerprint row.
	 */
	public void fingerRefresh() {
		setCheckUseFingerPrint(ivToggle);
	}
}
