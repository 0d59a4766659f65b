/*
 * Shows a full-screen guard fragment that swallows every touch and, on each resume, places a login
 * screen in its own container according to the stored LOGIN_TYPE preference. onCreate copies the
 * before_tag, SSOData and encUserInfo arguments into fields, and reLoad forwards before_tag or
 * SSOData to the chosen login fragment and may raise fingerprint or dementer notice popups. Static
 * fields such as dememterFlag, existingDememterFlag, encUserInfo and preStackCnt are shared by all
 * instances and are read or reset by later steps. After choosing the screen, reLoad calls Logout,
 * which clears the back stack when the app-wide Logout flag is set and no payment is running.
 */
package com.priralio.fragmentview;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SSOData;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.lormerex.issacweb.BGNpkiMod;

import java.util.ArrayList;
import java.util.List;

public class FMGuard extends BaseFragment
{

	public OnAsynTaskResult mListener = null; // 콜백 받아오기
	public SSOData mSSOData = null;

	/**
	 * Static, so the value from the latest onCreate survives across instances; preDemeterOutPopup
	 * hands it to the join screen and then sets it back to null.
	 */
	public static String encUserInfo = null;
	/**
	 * Static and not set in this class; it picks both the notice text and the bundle contents in
	 * preDemeterOutPopup.
	 */
	public static boolean existingDememterFlag = false;
	/**
	 * Set true on each onCreateView and cleared by reLoad before the delayed popup is posted, so
	 * the dementer notice is queued at most once per view creation even if onResume runs again.
	 */
	public static boolean dememterFlag = false;
	public String before_tag = null;
	/**
	 * Back-stack depth captured in onCreateView and exposed through getPreBackStackCnt; being
	 * static, a later guard instance overwrites it.
	 */
	public static int preStackCnt = 0;
	public boolean reissueDementer = false;

	public OnAsynTaskResult getLoginListener()
	{
		return mListener;
	}

	public void setLoginListener(OnAsynTaskResult mListener)
	{
		this.mListener = mListener;
	}

	public SSOData getSSOData()
	{
		return mSSOData;
	}
	public void setSSOData(SSOData tmpData){
		mSSOData = tmpData;
	}

	public String getBeforeTag()
	{
		return before_tag;
	}

	public void setBeforeTag(String tmp){
		before_tag = tmp;
	}

	public int getPreBackStackCnt()
	{
		return preStackCnt;
	}

	/**
	 * Always reports false.
	 */
	public boolean isFingerPrintV10()
	{
		return false;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are null when the fragment is created without them, and then every field keeps
		// its previous value.
		Bundle paramBundle = getArguments();
		if (paramBundle != null) {
			// Any value that Utils.isEmpty rejects leaves before_tag null, which later decides
			// which ReplaceFragment overload reLoad uses.
			if (Utils.isEmpty(paramBundle.getString("before_tag"))) {

				before_tag = null;
			} else {
				before_tag = paramBundle.getString("before_tag");
			}
		}

		if (paramBundle != null)
		{
			SSOData tmpStr = (SSOData)paramBundle.getSerializable("SSOData");

			// Keeps SSOData set earlier through setSSOData when the arguments carry none.
			if (tmpStr != null) {
				mSSOData = tmpStr;
			}

			// Overwritten even when the key is absent, which leaves the shared static null.
			encUserInfo = paramBundle.getString("encUserInfo");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// App-wide flag marking the guard as shown; reLoad sets it again on every resume.
		ApplicationBase.isShowingGuard = true;
		dememterFlag = true;

		View view = inflater.inflate(R.layout.fragment_guard, container, false);
        FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
        // Records the back-stack depth at the moment the guard view is created.
        preStackCnt = fm.getBackStackEntryCount();

		// 가드 화면 아래로 터치가 전달되지 않도록 모두 소비
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});

		// Kept so reLoad can use its window token to hide the soft keyboard.
		empty = view.findViewById(R.id.empty_edit);
		return view;
	};

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the login screen is chosen again after returning from other
		// screens.
		reLoad();
	}

	public EditText empty = null;

	public void reLoad()
	{

		// The keyboard is hidden 100 ms later on the current thread's looper rather than at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm= (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(empty.getWindowToken(),0);
			}
		}, 100);

		ApplicationBase.isShowingGuard = true;
        FragmentManager mFragmentManager = MainActivity.mContext.getSupportFragmentManager();
        // Falls back to "1" when no login type was ever stored.
        String loginType = Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "1");

        // A stored "4" is rewritten to "1" in both the preference and the local value, so it
        // follows the "1" path.
        if(loginType.equals("4")){

            Prefs.putString(MainActivity.mContext, "LOGIN_TYPE", "1");
            loginType = "1";
        }

        // Login fragments are tagged with their login type string, so this finds one already
        // placed.
        Fragment fragmentFind = mFragmentManager.findFragmentByTag(loginType);

        // Replaces only when no fragment with that tag exists or it is not visible, so a visible
        // login screen is not rebuilt on each resume.
        if(fragmentFind == null || !fragmentFind.isVisible()) {


            if (loginType.equals("1")) {

                // With a before_tag, the extra arguments true and "process_guard_out" go to
                // ReplaceFragment; otherwise SSOData is forwarded only when present and the bundle
                // stays null.
                if(before_tag != null){
					Bundle beforeBundle = new Bundle();
					beforeBundle.putString("before_tag", before_tag);
					BaseFragment.ReplaceFragment(MainActivity.mContext, R.id.guard_fl_main, false, "1", beforeBundle, true, "process_guard_out");
				}else{
					Bundle beforeBundle = null;

					if (mSSOData != null) {
						beforeBundle = new Bundle();
						beforeBundle.putSerializable("SSOData", mSSOData);
					}

					BaseFragment.ReplaceFragment(MainActivity.mContext, R.id.guard_fl_main, false, "1", beforeBundle, false);
				}

                // On API 23 and above the FingerprintManager check runs and any exception is only
                // printed, so screen setup continues; below 23 only the older-device notice can
                // appear.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					try
					{
						FingerPrintProcess();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}else{

					if (isFingerDevice() && FMFingerManager.getInstance().isUsedFinger()) {
						preFingerPrintOutPopup();
					}
				}



            } else if (loginType.equals("4")) {
                List<?> certList = Utils.getUseAbleCertifyList(new BGNpkiMod(), new ArrayList<>());

                // With no usable certificate the plain type "1" screen is shown instead of the
                // certificate screen "4".
                if (certList.size() == 0) {
                    BaseFragment.ReplaceFragment(MainActivity.mContext, R.id.guard_fl_main, false, "1", null, false);
                }
                else {
                    Bundle inputBundle = new Bundle();
                    inputBundle.putString("inputSsn", "Y");
                    BaseFragment.ReplaceFragment(MainActivity.mContext, R.id.guard_fl_main, false, "4", null, false);
                }

            } else if (loginType.equals("2")) {

                Bundle bundle = new Bundle();
				// Opens the pattern screen in its compare mode.
				bundle.putString("pType", FMGuardLoginPattern._ActionComparePattern);

				if (before_tag != null){
					bundle.putString("before_tag", before_tag);
				}

				if (mSSOData != null) {
					bundle.putSerializable("SSOData", mSSOData);
				}

				BaseFragment.ReplaceFragment(MainActivity.mContext, R.id.guard_fl_main, false, "2", bundle, false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try
                    {
                        FingerPrintProcess();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                {
                    if (isFingerDevice() && FMFingerManager.getInstance().isUsedFinger()) {
                        preFingerPrintOutPopup();
                    }
                }
			}
            // Checked apart from the chain above, so type "6" places no fragment here and only
            // gets the notice, shown 500 ms later, while dememterFlag is still true.
            if (loginType.equals("6") && dememterFlag) {

                // Cleared before posting so a second resume within the delay does not queue
                // another popup.
                dememterFlag = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            preDemeterOutPopup();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
			}
        }


		// Runs on every reLoad, whether or not a login screen was placed.
		Logout(mFragmentManager);
	}

	public void Logout(FragmentManager manager)
	{
		try{
			// The flag is consumed on its first check, so the stack is cleared once per logout;
			// during a payment the flag is still consumed but the stack is kept.
			if (ApplicationBase.Logout)
			{

				ApplicationBase.Logout = false;

                if(!PayProcess.getIsPaying()) {
                    BaseFragment.RemoveBackStackAll(MainActivity.mContext);
                }
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

    /**
     * Throws below API 23, which is why reLoad calls it only after its own version check and
     * catches exceptions.
     */
    public void FingerPrintProcess() throws Exception
    {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			String loginType = Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "1");
			FragmentActivity activity = MainActivity.mContext;

			// Applies when finger use is on and ANDROID_FINGER_DEVICE is not "Y"; a missing
			// FingerprintManager service or no enrolled fingerprints raises the notice.
			if (FMFingerManager.getInstance().isUsedFinger() &&
				!"Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N")))
			{
				FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
				if (fingerprintManager == null || !fingerprintManager.hasEnrolledFingerprints())
				{
					PopData popData = new PopData(-1, MainActivity.mContext.getResources().getString(R.string.notice), MainActivity.mContext.getResources().getString(R.string.finger_m_error_pre_version), MainActivity.mContext.getResources().getString(R.string.confirmation), MainActivity.mContext.getResources().getString(R.string.re_not_see), null, false);
					PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
					dialog.setFragmentContext(getActivity());
					dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
					{
						@Override
						public void Positive(DialogInterface dialogInterface, int id)
						{
							dialogInterface.dismiss();
						}

						@Override
						public void Negative(DialogInterface dialogInterface, int id)
						{
							// The second button turns finger use off, so this notice stops
							// appearing on later resumes.
							Prefs.putBoolean(MainActivity.mContext, "FINGER_USE", false);
							dialogInterface.dismiss();
						}
					});

					FragmentManager fm = activity.getSupportFragmentManager();
					dialog.show(fm, "dialog");
				}
			}
			else if ("Y".equals(Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N")))
			{
				Bundle bundle = new Bundle();
                bundle.putString("before_tag", before_tag);

				if (mSSOData != null) {
					bundle.putSerializable("SSOData", mSSOData);
				}
			}
		}
		else
		{
			// The message says the SDK version is not supported.
			throw new Exception("Error!!! 지원하지 않은 SDK버전입니다.");
		}
    }

    /**
     * Shows a one-button notice whose text depends on existingDememterFlag; confirming opens the
     * "join_main" screen with typeJoin "8" and a close button.
     */
    public void preDemeterOutPopup()
	{
		FragmentActivity mContext = MainActivity.mContext;
		PopData popData;
		String msg = "";

		if (existingDememterFlag)
		{
			msg = mContext.getResources().getString(R.string.dementer_not_use_existiong);
		}
		else
		{
			msg = mContext.getResources().getString(R.string.dementer_not_use);
		}
		
		popData = new PopData(-1, MainActivity.mContext.getResources().getString(R.string.notice), msg, MainActivity.mContext.getResources().getString(R.string.confirmation), null, null, false);
		final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
		dialog.setFragmentContext(mContext);
		dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
		{
			@Override
			public void Positive(DialogInterface dialogInterface, int id)
			{
				if (existingDememterFlag)
				{
					Bundle motpBundle = new Bundle();
					motpBundle.putString("before_tag", before_tag);
					motpBundle.putString("typeJoin", "8");
					motpBundle.putBoolean("closeBtnFlag", true);
					motpBundle.putBoolean("isExitingMembers", true);
					motpBundle.putBoolean("existingDememterFlag", existingDememterFlag);
					motpBundle.putString("encUserInfo", encUserInfo);

					// The static values are cleared after being copied into the bundle, so they
					// are handed over only once.
					existingDememterFlag = false;
					encUserInfo = null;

					// Added over android.R.id.content, so the join screen covers the whole
					// activity content rather than the guard container.
					BaseFragment.AddFragment(mContext, android.R.id.content, false, "join_main", motpBundle);
				}
				else
				{
					Bundle motpBundle = new Bundle();
					motpBundle.putString("before_tag", before_tag);
					motpBundle.putString("typeJoin", "8");
					motpBundle.putBoolean("closeBtnFlag", true);
					BaseFragment.AddFragment(mContext, android.R.id.content, false, "join_main", motpBundle);
				}

				dialogInterface.dismiss();
			}

			@Override
			public void Negative(DialogInterface dialogInterface, int id)
			{


			}
		});

		FragmentManager fm = mContext.getSupportFragmentManager();
		dialog.show(fm, "dialog");
	}

	/**
	 * Notice for devices below API 23 while finger use is on; confirming only dismisses, while the
	 * second button stores FINGER_USE as false.
	 */
	public void preFingerPrintOutPopup()
	{
		String loginType = Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "1");

		FragmentActivity mContext = MainActivity.mContext;

		PopData popData;
		popData = new PopData(-1, mContext.getResources().getString(R.string.notice), MainActivity.mContext.getResources().getString(R.string.finger_m_error_pre_version_out), MainActivity.mContext.getResources().getString(R.string.confirmation), null, null, false);
		final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
		dialog.setFragmentContext(mContext);
		dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
		{
			@Override
			public void Positive(DialogInterface dialogInterface, int id)
			{
				dialogInterface.dismiss();
			}

			@Override
			public void Negative(DialogInterface dialogInterface, int id)
			{
				Prefs.putBoolean(MainActivity.mContext, "FINGER_USE", false);
				dialogInterface.dismiss();
			}
		});

		FragmentManager fm = mContext.getSupportFragmentManager();
		dialog.show(fm, "dialog");
	}
}
