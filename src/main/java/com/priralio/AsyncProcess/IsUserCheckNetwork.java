/*
 * Asks the server whether the member's phone has changed and acts on the answer. doInBackground
 * returns the API result, or null if the call throws. onPostExecute closes the progress popup,
 * then lets the overridden isResponseInvalid either show a non-cancelable retry popup or let the
 * result through. Code "010202" shows a notice and then opens the join screen, and "010053" clears
 * stored member data and moves to the main view. For other codes, phoneChangeYN "N" leads to
 * onTaskCompleted and "Y" to onTaskFail.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.Bundle;

import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMIntro;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;

public class IsUserCheckNetwork extends BaseAsync {

	public PopupDialog loadingDialog = null;					// LOADING PROGRESS

	public OnAsynTaskResult mListener = null;

	public IsUserCheckNetwork(OnAsynTaskResult taskListener) {
		mListener = taskListener;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

		// show loading popup
		try {
			if(!BaseFragment.checkLockScreen()) {
				loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
				loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	@Override
	public Map<String, Object> doInBackground(Void... params) {

		try {
			String mMemberNum	= Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

			PayProcess.setPayingTokenInit();
			return PaymentApi.checkPhoneChange(
					MainActivity.mContext,
					mMemberNum,
					null
			);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only when the call throws; the null result then goes through the validity check
		// in onPostExecute.
		return null;	
	}

	@Override
	public void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);
		// close progress
		if(loadingDialog != null) {
			if(loadingDialog.getShown()) loadingDialog.dismiss();
			loadingDialog = null;
		}

		// The override returns true when the base check passes, so this returns right after it has
		// shown the retry popup. With a null listener nothing below runs, even for a valid
		// response.
		if(!isResponseInvalid(response)) return;

		if(mListener != null) {

			String resultCode = Utils.getString(response, "resultCode");
			String resultMessage = Utils.getString(response, "resultMessage");

			if ("010202".equals(resultCode)) {
				ApplicationBase.token = null;

				PayProcess.setIsUserCheckFailReqUriData(MainActivity.mContext);
				// The notice shows the server's resultMessage with one confirm button; its
				// negative handler does nothing.
				PopData popdata = new PopData(-1 , MainActivity.mContext.getString(R.string.notice), resultMessage   , MainActivity.mContext.getString(R.string.confirmation) , null, null, false);
				PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popdata, MainActivity.mContext);
				dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

					@Override
					public void Positive(DialogInterface dialog, int which) {

						FMIntro fmintro = (FMIntro) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("intro");
						FMIntro.IAnimationFinishListener listener = new FMIntro.IAnimationFinishListener() {

							@Override
							public void onAnimationFinished() {
								ApplicationBase.flagGuard = false;
								String mOsFlag = Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "1");
								// Adds the main fragment first, then the join screen over the
								// content view with join type "9", a close button, and LOGIN_TYPE
								// (default "1") as wrong_max_login.
								BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container,false, "main", null);
								Bundle args = new Bundle();
								args.putString("typeJoin", "9");
								args.putBoolean("closeBtnFlag", true);		// X 버튼 나오게
								args.putString("wrong_max_login", mOsFlag);
								BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "join_main", args, false, "process_join");
							}
						};
						// When the intro is visible the join flow waits for its closing animation;
						// otherwise it runs at once.
						if (fmintro != null && fmintro.isVisible()) {
							fmintro.FinishIntro(listener);
						}
						else{
							listener.onAnimationFinished();
						}
					}

					@Override
					public void Negative(DialogInterface dialog, int which) {

					}
				});
				dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");

			} else if ("010053".equals(resultCode)) {

				FMIntro fmintro =(FMIntro) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("intro");
				// Without an intro fragment this branch has no effect: prefs stay as they are and
				// the listener is not called.
				if(fmintro != null) {
					Prefs.putString(MainActivity.mContext, "FINGER_JOIN_DATE", "");
					Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N");
					Prefs.putString(MainActivity.mContext, "MEMBER_NUM", "");
					fmintro.MoveMainView(null, false);
				}

			} else {

				String phoneChangeYN = Utils.getString(response, "phoneChangeYN");
				if("N".equals(phoneChangeYN)) {
					mListener.onTaskCompleted(response);
				} else if("Y".equals(phoneChangeYN)) {
					mListener.onTaskFail(response);
				} else {
					// Any other phoneChangeYN, empty included, reruns the check, which shows the
					// retry popup only when the base check fails; the listener is not called in
					// this branch.
					isResponseInvalid(response);
				}
			}
		}
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		// close progress
		if(loadingDialog != null) {
			if(loadingDialog.getShown()) loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Reversed against the base method: returns true when the base check passes. Otherwise it
	 * returns false after showing a retry popup, whose positive button reruns the task with the
	 * same listener and whose negative button finishes the activity.
	 */
	@Override
	public boolean isResponseInvalid(Map<String, Object> response) {

		boolean isFlag = false;

		if(super.isResponseInvalid(response)) {
			isFlag = false;

			PopupDialog Immortal_dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
			Immortal_dialog.setCancelable(false);
			Immortal_dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

				@Override
				public void Positive(DialogInterface dialog, int which) {
					(new IsUserCheckNetwork(mListener)).execute();

				}

				@Override
				public void Negative(DialogInterface dialog, int which) {
					MainActivity.mContext.finish();				
				}
			});
			Immortal_dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");

		} else {
			isFlag = true;
		}
		return isFlag;

	}
}
