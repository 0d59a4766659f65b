/*
 * Serves as the base class for the app's screens and as a static toolkit for moving between them
 * by string tag. The AddFragment and ReplaceFragment overloads all funnel into ProcFragment, which
 * asks getFragmentView to reuse the fragment registered under a tag or build the class mapped to
 * it, then runs one add, replace, attach, detach, remove, hide or show transaction. Many static
 * helpers use MainActivity.mContext as the activity, so it must be set before they run. Shared
 * static fields carry state between the roulette and recommend requests and their callbacks.
 * isSuccess checks server result maps and routes failures to popups or toasts, while each instance
 * toggles the window's FLAG_SECURE from onCreate and onDestroyView.
 */
package com.priralio.fragmentview;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priralio.constructures.PopData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.lgpaynowfinger.FMGuardLoginFingerprint;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.network.ResultCodes;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.SlideMenu;
import com.priralio.promotion.fragmentview.FMMyEventListView;
import com.priralio.promotion.fragmentview.FMPromotionMain;
import com.priralio.remit.task.AsyncCallback;
import com.priralio.remit.task.AsyncExecutor;
import com.priralio.stamp.fragmentview.FMStampBarcodeExpandView;
import com.priralio.stamp.fragmentview.FMStampBenefit;
import com.priralio.stamp.fragmentview.FMStampCouponDetailView;
import com.priralio.stamp.fragmentview.FMStampDetailView;
import com.priralio.stamp.fragmentview.FMStampMain;
import com.priralio.stamp.fragmentview.FMStampMobileCouponDetail;
import com.priralio.stamp.fragmentview.FMStampPopUpView;
import com.priralio.stamp.fragmentview.FMStampReorder;
import com.priralio.utils.Constants;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.Logger;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.xpay.fragmentview.FMBankSecurityCard;
import com.priralio.xpay.fragmentview.FMBankSecurityOTP;
import com.priralio.xpay.fragmentview.FMBankSecuritySelect;
import com.priralio.xpay.fragmentview.FMMallSecuritySelect;
import com.priralio.xpay.fragmentview.FMXPayCertiList;
import com.priralio.xpay.fragmentview.FMXPayEasyAddPayment;
import com.priralio.xpay.fragmentview.FMXPayOldPay;
import com.priralio.xpay.fragmentview.FMXPayReqReview;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {
	
	/**
	 * Instance flag set in checkDontCaptureFM's create path when the window was already secure
	 * over a non-empty back stack; the destroy path then re-adds FLAG_SECURE instead of checking
	 * which fragments are visible.
	 */
	public boolean dontCaptureFlag = false;
	
	public static boolean FirstOnlincerti = true;
	
	/**
	 * Upper bound for popBackStackWithRetry; with the shared counter starting at 0 it allows five
	 * retries, so at most six attempts in one chain.
	 */
	public static final int RETRY_MAX = 5;

	/**
	 * Rounds a result count up to the next multiple of ten with integer division, e.g. 23 gives
	 * (22/10+1)*10 = 30 and 10 gives 10; 0 also gives 10, because Java truncates -1/10 to 0.
	 */
	public int getPageCnt(int resultCnt) {
		return ((((resultCnt-1)/10)+1) * 10);
	}
	
	/**
	 * Every AddFragment overload ends in ProcFragment with TypeFrag.ADD; a null activity there
	 * means MainActivity.mContext, and unset options default to reusing an existing fragment, an
	 * unnamed back stack entry, a plain commit and no animation.
	 */
	public static boolean AddFragment(int whereID, boolean setBackStack, String tag) {
		return ProcFragment(null, whereID, setBackStack, tag, null, false, null, false, TypeFrag.ADD, false, null);
	}

	public static boolean AddFragment(int whereID, boolean setBackStack, String tag, Bundle mBundle) {
		return ProcFragment(null, whereID, setBackStack, tag, mBundle, false, null, false, TypeFrag.ADD, false, null);
	}

	public static boolean AddFragment(FragmentActivity activity, int whereID, boolean setBackStack, String tag, Bundle mBundle) {
		return ProcFragment(activity, whereID, setBackStack, tag, mBundle, false, null, false, TypeFrag.ADD, false, null);
	}
	
	public static boolean AddFragment(FragmentActivity activity, int whereID, boolean setBackStack, String tag, Bundle mBundle, boolean isNew) {
		return ProcFragment(activity, whereID, setBackStack, tag, mBundle, isNew, null, false, TypeFrag.ADD, false, null);
	}

	public static boolean AddFragment(FragmentActivity activity, int whereID, boolean setBackStack, String tag, Bundle mBundle, boolean isNew, String backStackTag) {
		return ProcFragment(activity, whereID, setBackStack, tag, mBundle, isNew, backStackTag, false, TypeFrag.ADD, false, null);
	}
	
	public static boolean AddFragment(FragmentActivity activity, int whereID, boolean setBackStack, String tag, Bundle mBundle, boolean isNew, String backStackTag, boolean isAllowLoss) {
		return ProcFragment(activity, whereID, setBackStack, tag, mBundle, isNew, backStackTag, isAllowLoss, TypeFrag.ADD, false, null);
	}
	
	/**
	 * The animation array is used only when it has exactly two entries, enter and exit; any other
	 * length is ignored on this path.
	 */
	public static boolean AddFragment(FragmentActivity activity, int whereID, boolean setBackStack, String tag, Bundle mBundle, int [] animation) {
		return ProcFragment(activity, whereID, setBackStack, tag, mBundle, false, null, false, TypeFrag.ADD, false, animation);
	}
	
	/**
	 * The tag-only overloads always target MainActivity.mContext's android.R.id.content and always
	 * add to the back stack.
	 */
	public static boolean AddFragment(String fragmentTag) {
		return AddFragment(fragmentTag, null);
	}
	
	public static boolean AddFragment(String fragmentTag, Bundle mBundle) {
		return AddFragment(fragmentTag, mBundle, false);
	}
	
	/**
	 * The boolean here is passed on as the isNew argument, so true forces a fresh instance; the
	 * back stack is used either way.
	 */
	public static boolean AddFragment(String fragmentTag, Bundle mBundle, boolean setBackStack) {
		return AddFragment(MainActivity.mContext, android.R.id.content, true, fragmentTag, mBundle, setBackStack);
	}
	
	public static boolean AddFragment(String fragmentTag, boolean isNew, Bundle mBundle) {
		return AddFragment(MainActivity.mContext, android.R.id.content, true, fragmentTag, mBundle, isNew);
	}
	
	/**
	 * Looks up any fragment the manager currently holds under findTag, not back stack entry names;
	 * a lookup failure is logged and read as not found.
	 */
	public static boolean FindBackStack(FragmentActivity act, String findTag) {
		try {
			Fragment f = act.getSupportFragmentManager().findFragmentByTag(findTag);
			if(f != null)
				return true;
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Overloads without a listener delegate to the four-argument version, which supplies its own
	 * handling for both join buttons.
	 */
	public static boolean JoinCheck(FragmentActivity context, FragmentManager manager) {
		return JoinCheck(context,manager,false,null);
	}
	
	public static boolean JoinCheck(FragmentActivity context, FragmentManager manager,Bundle bundle) {
		return JoinCheck(context,manager,false,bundle);
	}
	
	/**
	 * Treats an empty stored MEMBER_NUM as not joined: shows the join notice with the caller's
	 * listener handling both buttons and returns false; a stored number returns true with no
	 * popup.
	 */
	public static boolean JoinCheck(FragmentActivity context, FragmentManager manager,PopupDialog.onButtonClickListener listener) {
		if(Prefs.getString(context, "MEMBER_NUM", "").equals("")){

			PopData data = new PopData(-1, context.getString(R.string.notice), context.getString(R.string.pop_join_content), context.getString(R.string.join_user), context.getString(R.string.cancel), null , true);

			PopupDialog pdlg = new PopupDialog(PopupDialog.DialogType.NORMAL,data);
			
			pdlg.setOnButtonClickListener(listener);
			
			pdlg.show(manager, "dialog");
			return false;
		}
		return true;
	}
	
	public static boolean JoinCheck(FragmentActivity context, FragmentManager manager, boolean isStampJoin) {
		return JoinCheck(context,manager,isStampJoin,null);
	}
	
	/**
	 * 가입 여부 체크.
	 * @param context 컨텍스트
	 * @param manager 다이얼로그를 보여주기 위한 매니저
	 * @param isStampJoin 스탬프판에서 들어온 가입화면인지.
	 * @param data 가입화면에 넘길 데이터.
	 * @return 가입 여부 에 따라서 true 값또는 false 값 리턴. 
	 */
	public static boolean JoinCheck(final FragmentActivity context, final FragmentManager manager, final boolean isStampJoin ,final Bundle data) {
		// When not joined, the positive button opens join_main over the content view, added to the
		// back stack under process_join, and the negative button dismisses the dialog.
		if(Prefs.getString(context, "MEMBER_NUM", "").equals("")) {

			PopData pd = new PopData(-1, context.getString(R.string.notice), context.getString(R.string.pop_join_content), context.getString(R.string.join_user), context.getString(R.string.cancel), null , true);
			
			PopupDialog pdlg = new PopupDialog(PopupDialog.DialogType.NORMAL,pd);
			pdlg.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
				
				@Override
				public void Positive(DialogInterface dialog, int which) {
					Bundle mBundle = null;
					// A stamp join replaces any caller data with a bundle holding only
					// isStampJoin=true; otherwise the caller's data, possibly null, is passed
					// unchanged.
					if(isStampJoin){
						mBundle = new Bundle();
						mBundle.putBoolean("isStampJoin", isStampJoin);
					}else{
						mBundle = data;
					}
					AddFragment(context, android.R.id.content, true, "join_main", mBundle, false, "process_join");
				}
				
				@Override
				public void Negative(DialogInterface dialog, int which) {
					if(dialog!= null){
						dialog.dismiss();
					}
				}
			});
			
			// Returns false at once; the join screen opens later, only if the user presses the
			// positive button.
			pdlg.show(manager, "dialog");
			return false;
		}
		return true;
	}

	/**
	 * Selects the transaction step ProcFragment performs; value mirrors each constant's position
	 * from 0 to 6, and run does nothing.
	 */
	public enum TypeFrag implements Runnable {

		ADD(0), REPLACE(1), ATTACH(2), DETACH(3), REMOVE(4), HIDE(5), SHOW(6);

		public int value;

		@Override
		 public void run() {}

		private TypeFrag(int value) {
			this.value = value;
		}
	}

	/**
	 * Carries all ProcFragment options in one object; as a non-static inner class it can only be
	 * built from a BaseFragment instance, and ProcFragment may write act, isAllowed and errorRetry
	 * back into it.
	 */
	public class FragSetting {
		public FragmentActivity act = null;
		public int whereId;
		public boolean backstack = false;
		public String tag = null;
		public Bundle mBundle = null;
		public boolean newFlag = false;
		public String backTag = null;
		public boolean isAllowed = false;
		public TypeFrag type = TypeFrag.ADD;
		/**
		 * Set by ProcFragment after its single retry, so an IllegalStateException on the second
		 * try is not retried again.
		 */
		public boolean errorRetry = false;
		/**
		 * Two entries set enter and exit animations, four entries also set pop animations; any
		 * other length is ignored.
		 */
		public int [] animation = null;
		
		public FragSetting(TypeFrag type, int whereID, boolean setBackStack, String tag) {
			this.type = type;
			this.whereId = whereID;
			this.backstack = setBackStack;
			this.tag = tag;
		}
		
	}

	/* 프래그먼트 뷰 프로세스 처리 - 추가/이동 */
	public static boolean ProcFragment(FragmentActivity act, int whereID, boolean setBackStack,
			String tag, Bundle mBundle, boolean create_new,
			String BackStackTag, final boolean isAllowLoss, TypeFrag type, boolean error, int [] animation) {
		// A null activity falls back to MainActivity.mContext; the resolved activity is also what
		// the retry receives.
		FragmentActivity activity = act;
		if(activity == null)
			activity = MainActivity.mContext;
		try {
			FragmentTransaction transaction;
			transaction = activity.getSupportFragmentManager().beginTransaction();

			// With create_new false a fragment already registered under tag is reused; an unknown
			// or null tag yields null, which skips all work and returns false.
			Fragment fragmentView = getFragmentView(activity, tag, create_new);

			if (fragmentView != null) {
				// A non-null bundle replaces any arguments already set on a reused fragment.
				if (mBundle != null)
					fragmentView.setArguments(mBundle);

				// Animations are set before the operation so they apply to it; this overload
				// accepts only the two-entry form.
				if (animation != null && animation.length == 2) {
					transaction.setCustomAnimations(animation[0], animation[1]);
				}
				// ATTACH, DETACH, REMOVE, HIDE and SHOW ignore whereID and the tag; only ADD and
				// REPLACE place the fragment into a container.
				switch (type) {
				case ADD:
					transaction.add(whereID, fragmentView, tag);
					break;
				case REPLACE:
					transaction.replace(whereID, fragmentView, tag);
					break;
				case ATTACH:
					transaction.attach(fragmentView);
					break;
				case DETACH:
					transaction.detach(fragmentView);
					break;
				case REMOVE:
					transaction.remove(fragmentView);
					break;
				case HIDE:
					transaction.hide(fragmentView);
					break;
				case SHOW:
					transaction.show(fragmentView);
					break;
				}
				// BackStackTag may be null, giving an unnamed entry that RemoveBackStack cannot
				// match by name.
				if (setBackStack) {
					transaction.addToBackStack(BackStackTag);
				}
				// Commits when the fragment is not yet added, or for any type other than ADD or
				// REPLACE; an already added fragment with ADD or REPLACE leaves the transaction
				// uncommitted, yet true is still returned.
				if (!fragmentView.isAdded() || (type != TypeFrag.ADD && type != TypeFrag.REPLACE)) {
					if (isAllowLoss) {
						transaction.commitAllowingStateLoss();
					}else
						transaction.commit();
				}

				// True means a transaction was built for a resolved fragment, not that it was
				// committed.
				return true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			if(!error){
				return ProcFragment(activity, whereID, setBackStack, tag, mBundle, create_new, BackStackTag, true, type, true, animation);
			}
			
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same steps as the parameter-list ProcFragment, driven by a FragSetting; because it writes
	 * the resolved activity and retry flags back into that object, a setting reused later keeps
	 * them.
	 */
	public static boolean ProcFragment(FragSetting fragSet) {
		try {

			// A null setting returns here, before the catch blocks could read its fields.
			if(fragSet == null)
				return false;
			
			if(fragSet.act == null)
				fragSet.act = MainActivity.mContext;
			
			FragmentTransaction transaction;
			transaction = fragSet.act.getSupportFragmentManager().beginTransaction();

			Fragment fragmentView = getFragmentView(fragSet.act, fragSet.tag, fragSet.newFlag);

			if (fragmentView != null) {
				if (fragSet.mBundle != null)
					fragmentView.setArguments(fragSet.mBundle);

				if (fragSet.animation != null && fragSet.animation.length == 2) {
					transaction.setCustomAnimations(fragSet.animation[0], fragSet.animation[1]);
				} else if (fragSet.animation != null && fragSet.animation.length == 4)
					transaction.setCustomAnimations(fragSet.animation[0], fragSet.animation[1], fragSet.animation[2], fragSet.animation[3]);
				
				switch (fragSet.type) {
				case ADD:
					transaction.add(fragSet.whereId, fragmentView, fragSet.tag);
					break;
				case REPLACE:
					transaction.replace(fragSet.whereId, fragmentView, fragSet.tag);
					break;
				case ATTACH:
					transaction.attach(fragmentView);
					break;
				case DETACH:
					transaction.detach(fragmentView);
					break;
				case REMOVE:
					transaction.remove(fragmentView);
					break;
				case HIDE:
					transaction.hide(fragmentView);
					break;
				case SHOW:
					transaction.show(fragmentView);
					break;
				}
				if (fragSet.backstack) {
					transaction.addToBackStack(fragSet.backTag);
				}
				// Same commit rule as the other overload: an already added fragment with ADD or
				// REPLACE is left uncommitted.
				if (!fragmentView.isAdded() || (fragSet.type != TypeFrag.ADD && fragSet.type != TypeFrag.REPLACE)) {
					if (fragSet.isAllowed) {
						transaction.commitAllowingStateLoss();
					}else
						transaction.commit();
				}

				return true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			if(!fragSet.errorRetry){
				fragSet.isAllowed = true;
				fragSet.errorRetry = true;
				return ProcFragment(fragSet);
			}
			
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	public static Fragment getFragmentView(FragmentActivity act, String tag) {
		return getFragmentView(act, tag, false);
	}

	/**
	 * Without create_new an existing fragment found by tag wins; otherwise, or when none is found,
	 * the chain of tag comparisons below picks a class, and the first matching branch wins.
	 */
	public static Fragment getFragmentView(FragmentActivity act, String tag, boolean create_new) {
		if (tag == null)
			return null;

		FragmentManager fmanager = act.getSupportFragmentManager();
		
		Fragment fragment = null;
		if (!create_new)
			fragment = fmanager.findFragmentByTag(tag);
		
		if (fragment == null) {
			// Several tags share one class, e.g. 2, 12 and join_pattern all build
			// FMGuardLoginPattern; the tag itself still becomes the fragment's manager tag in
			// ProcFragment.
			if (tag.equals("intro"))
				fragment = new FMIntro();

			else if (tag.equals("permission_view"))
				fragment = new FMPermissionView();

			else if (tag.equals("main"))
				fragment = new FMMain();

			else if (tag.equals("tab1"))
				fragment = new FMTab1();

			else if (tag.equals("history"))
				fragment = new FMHistory();

			else if (tag.equals("guard"))
				fragment = new FMGuard();

			else if (tag.equals("1")) {
				fragment = new FMGuardLoginPassword();
			}

			else if (tag.equals("payment_main_event"))
				fragment = new FMEventPage();

			else if (tag.equals("payment_main_event_detail") || tag.equals("payment_event_detail"))
				fragment = new FMEventDetailPage();

			else if (tag.equals("2") || tag.equals("12")
					|| tag.equals("join_pattern") ) {
				fragment = new FMGuardLoginPattern();
			}

			else if (tag.equals("payment_add_select"))
				fragment = new FMPaymentSelect();

			else if (tag.equals("payment_add_card"))
				fragment = new FMPaymentAddCard();

			else if (tag.equals("payment_add_card_bin"))
				fragment = new FMPaymentAddCardBin();

			else if (tag.equals("payment_add_bank"))
				fragment = new FMPaymentAddBank();

			else if (tag.equals("payment_add_phone"))
				fragment = new FMPaymentAddPhone();

			else if (tag.equals("auth_sms_request"))
				fragment = new FMAuthSms();

			else if (tag.equals("auth_sms_vender"))
				fragment = new FMAuthSMSVender();

			else if (tag.equals("main_reorder"))
				fragment = new FMTab1Reorder();

			else if (tag.equals("pay_certi_select") || tag.equals("pay_certi_select_add_certi"))
				fragment = new FMCertifySelect();

			else if (tag.equals("payment_certi"))
				fragment = new FMPaymentCertiList();

			else if (tag.equals("payment_certi_auth"))
				fragment = new FMPaymentCertiAuth();

			else if (tag.equals("color_select"))
				fragment = new FMColorSelect();

			else if (tag.equals("chg_nickname"))
				fragment = new FMChangeNickName();

			else if (tag.equals("chg_memo"))
				fragment = new FMChangeMemo();

			else if (tag.equals("payment_popup"))
				fragment = new FMPaymentPopUpView();

			else if (tag.equals("payment_certi_add_auth"))
				fragment = new FMPaymentCertiAuth();

			else if (tag.equals("setting_terms_and_conditions_detail"))
				fragment = new FMSettingTermsandConditionsDetail();

			else if (tag.equals("directronic_detail"))
				fragment = new FMDirectronicDetail();

			else if (tag.equals("join_main"))
				fragment = new FMJoinMain();

			else if (tag.equals("join_auth"))
				fragment = new FMJoinAuth();

			else if (tag.equals("clause_view") || tag.equals("popup_clause_view")
					|| tag.equals("join_clause_view"))
				fragment = new FMClauseView();

			else if (tag.equals("clause_mvno_list"))
				fragment = new FMMvnoList();

			else if (tag.equals("join_pwd"))
				fragment = new FMJoinPagePwd();

			else if (tag.equals("join_pwd_re"))
				fragment = new FMJoinPagePwdRe();

			else if (tag.equals("join_existing_member"))
				fragment = new FMJoinExistingMember();

			else if (tag.equals("join_success"))
				fragment = new FMJoinSuccessful();

			else if (tag.equals("pay_req_list"))
				fragment = new FMPayReqList();

			else if (tag.equals("pay_report"))
				fragment = new FMPayReqReport();

			else if (tag.equals("payment_cash_bill"))
				fragment = new FMPayReqCashbill();

			else if (tag.equals("card_reissue_pw") || tag.equals("change_pw"))
				fragment = new FMPwChange();

			else if (tag.equals("card_reissue_pw_re") || tag.equals("change_pw_re"))
				fragment = new FMPwReChange();

			else if (tag.equals("noti_popup"))
				fragment = new FMNoticeView();
			
			else if (tag.equals("clause_popup"))
				fragment = new FMClauseAgreeePopup();

			else if ("payment_process".equals(tag))
				fragment = new FMPayReqProc();
			
			else if ("join_login_select".equals(tag))
				fragment = new FMJoinPageLoginSelect();

			else if(tag.equals("history_detail"))
				fragment = new FMUseHistoryDetail();
			else if(tag.equals("pay_payment_change"))
				fragment = new FMPayReqMethodChange();
			
			else if(tag.equals("pay_popup"))
				fragment = new FMPayReqPopup();
			
			else if(tag.equals("password_management"))
				fragment = new FMPasswordManagement();
			
			else if(tag.equals("certificate_center"))
				fragment = new FMCertificateCenter();
			else if(tag.equals("certificate_main"))
				fragment = new FMCertiFetchMain();
			else if(tag.equals("certificate_page1"))
				fragment = new FMCertiFetchPage1();
			else if(tag.equals("certificate_page2"))
				fragment = new FMCertiFetchPage2();
			else if(tag.equals("certificate_password_change"))
				fragment = new FMCertificatePasswordChange();
			else if(tag.equals("certificate_detail"))
				fragment = new FMCertificateDetail();
			else if(tag.equals("notice"))
				fragment = new FMNotice();
			else if(tag.equals("user_guide"))
				fragment = new FMGuideTab();
			else if(tag.equals("user_guide_payment"))
				fragment = new FMUserguide();
			else if(tag.equals("user_guide_remit"))
				fragment = new FMRemitguide();
			else if(tag.equals("help_category"))
				fragment = new FMHelpCategory();
			else if(tag.equals("help"))
				fragment = new FMHelp();
			else if(tag.equals("contact_us"))
				fragment = new FMContactUs();
			else if(tag.equals("member_out_01"))
				fragment = new FMMemberOut01();
			else if(tag.equals("member_out_02"))
				fragment = new FMMemberOut02();
			else if(tag.equals("member_out_03"))
				fragment = new FMMemberOut03();
			else if(tag.equals("app_info"))
				fragment = new FMAppInfo();
			else if(tag.equals("terms_of_use"))
				fragment = new FMTermsOfUse();
			else if(tag.equals("terms_of_use_select"))
				fragment = new FMTermsOfUseSelect();
			else if(tag.equals("find_stores"))
				fragment = new FMFindStores();
			else if(tag.equals("find_store_result"))
				fragment = new FMFindStoresResult();
			else if(tag.equals("use_history"))
				fragment = new FMUseHistory();
			else if(tag.equals("catalog_menu"))
				fragment = new FMCataLog();

			else if(tag.equals("auth_fds_email"))
				fragment = new FMFDSAuthEmail();
			else if(tag.equals("auth_fds_certificate"))
				fragment = new FMFDSAuthCertificate();
			else if(tag.equals("use_history_pay_method_select")){
				fragment = new FMUseHistoryPayMethodSelect();
			} else if (tag.equals("lead_join")) {
				fragment = new FMJoinLead();
			} else if (tag.equals("lead_add_payment")) {
				fragment = new FMPayReqPaymentAddLead();
			} else if (tag.equals("pay_event")) {
				fragment = new FMPayReqEvent();
			} else if(tag.equals("billing_payment_add_card")){
				fragment = new FMBillingPaymentAddCard();
			}else if(tag.equals("card_expiry_date")){
				fragment = new FMCardExpiryDate();
			}
			// android M Fingerprint
			else if (tag.equals("android_m_fingerprint")) {
				fragment = new FMGuardLoginFingerprint();
			}
			
			
			//스탬프.
			else if(tag.equals("stamp_main")){
				fragment = new FMStampMain();
			}
			else if(tag.equals("stamp_reorder")){
				fragment = new FMStampReorder();
			} else if (tag.equals("stamp_detail_view")) {
				fragment = new FMStampDetailView();
			} else if (tag.equals("stamp_coupon_detail_view")) {
				fragment = new FMStampCouponDetailView();
			} else if (tag.equals("stamp_benefit")) {
				fragment = new FMStampBenefit();
			} else if (tag.equals("stamp_barcode_expand_view")) {
				fragment = new FMStampBarcodeExpandView();
			} else if (tag.equals("stamp_mobile_coupon_detail")) {
				fragment = new FMStampMobileCouponDetail();
			} else if (tag.equals("stamp_popup_view")) {
				fragment = new FMStampPopUpView();
			}
			//스탬프 끝.
			else if(tag.equals("payment_usage")){
				fragment = new FMPaymentUsage();
			}else if(tag.equals("add_receive_agree_popup")){
				fragment = new FMDirectronicView();
			} else if (tag.equals("store_ars")) {
				fragment = new FMStoreARS();
			} else if (tag.equals("card_expiry_date")) {
				fragment = new FMCardExpiryDate();
			} else if (tag.equals("update_view")) {
				fragment = new FMUpdateView();
			} else if (tag.equals("sso_join_user_info"))
				fragment = new FMSSOJoinAddUserInfo();
			else if (tag.equals("sso_search_address"))
				fragment = new FMSSOSearchAddressNewJuso();
			else if (tag.equals("sso_clause_detail"))
				fragment = new FMSSOClauseDetail();
			else if (tag.equals("sso_join_complete"))
				fragment = new FMSSOJoinComplete();
			else if (tag.equals("sso_user_info_management"))
				fragment = new FMSSOUserInfoManagement();
			else if (tag.equals("sso_add_user_info"))
				fragment = new FMSSOAddUserInfo();
			else if (tag.equals("sso_edit_my_info"))
				fragment = new FMSSOEditMyInfo();
			else if (tag.equals("sso_login_guide_view"))
				fragment = new FMSSOLoginGuideView();
			else if (tag.equals("sso_my_login_list"))
				fragment = new FMSSOMyLoginList();
			else if (tag.equals("sso_pay_info"))
				fragment = new FMSSOPayInfo();
			////////////////////// paynow 전용 ///////////////////////
			else if (tag.equals("terms_of_use_paynow"))
				fragment = new FMTermsOfUsePaynow();
			else if(tag.equals("opensource_info"))
				fragment = new FMOpenSource();
			else if(tag.equals("opensource_info_detail"))
				fragment = new FMOpenSourceDetail();
			else if (tag.equals("xpay_pay_select_view"))
				fragment = new FMXPayReqReview();
			else if (tag.equals("xpay_old_pay_view"))
				fragment = new FMXPayOldPay();
			else if (tag.equals("xpay_security_select"))
				fragment = new FMBankSecuritySelect();
			else if (tag.equals("xpay_security_otp"))
				fragment = new FMBankSecurityOTP();
			else if (tag.equals("xpay_security_card"))
				fragment = new FMBankSecurityCard();
			else if (tag.equals("xpay_mall_atuh_cert"))
				fragment = new FMXPayCertiList();
			else if (tag.equals("xpay_mall_atuh_select"))
				fragment = new FMMallSecuritySelect();
			else if (tag.equals("x_pay_main_ADD_PAYMENT"))
				fragment = new FMXPayEasyAddPayment();
			else if(tag.equals("payment_add_cash_receipts_card"))
				fragment = new FMPaymentAddCashReceipts();
			else if(tag.equals("cash_receipts_detail"))
				fragment = new FMCashBarcodeDetail();
			else if(tag.equals("add_cash_receipts_webview"))
				fragment = new FMUseHistoryCashDetailWebView();
////////////////////// paynow 전용끝///////////////////////
			else if(tag.equals("slide_setting"))
				fragment = new FMSlideSetting();
			else if(tag.equals("slide_arlarm"))
				fragment = new FMSlideSettingAlarm();
			else if(tag.equals("slide_arlarm_manager"))
				fragment = new FMSlideSettingAlarmManager();
			else if (tag.equals("roulette_event_view"))
				fragment = new FMPromotionMain();
			else if (tag.equals("roulette_my_event_list_view"))
				fragment = new FMMyEventListView();
			else if(tag.equals("re_join_reject"))
				fragment = new FMJoinReject();
			else if(tag.equals("re_royalty_benefit"))
				fragment = new FMRoyaltyBenefit();
			else if(tag.equals("royalty"))
				fragment = new FMRoyalty();
			else if(tag.equals("ai_provision"))
				fragment = new FMAIProvision();
			else if(tag.equals("ai_provision_detail"))
				fragment = new FMAIProvisionDetail();
			else if(tag.equals("recommend_list"))
				fragment = new FMRecommandFriendEvent();
			else if(tag.equals("recommend_regist"))
				fragment = new FMRecommandFriendRegist();
			else if (tag.equals("function_guide")){
				fragment = new FMFunctionGuide();
			}
			
			else
				return null;
		}
		// A tag with no matching branch returns null above, so callers read null as an unknown
		// screen.
		return fragment;

	}

	/**
	 * Walks the back stack and pops, inclusively, the named entry together with every entry above
	 * it; popBackStack only enqueues the pop, so the count read first still bounds the loop.
	 */
	public static void RemoveBackStack(FragmentActivity act, String BackStackTag) {
         try {
         	FragmentManager fManager = act.getSupportFragmentManager();
         	int backStackErrorRetry = fManager.getBackStackEntryCount();
         	for(int i = 0 ; i < backStackErrorRetry; i++) {
         		int id = fManager.getBackStackEntryAt(i).getId();
         		// A null BackStackTag throws here and the catch only logs it, so nothing is
         		// popped.
         		if (BackStackTag.equals(fManager.getBackStackEntryAt(i).getName())) {
         			fManager.popBackStack(BackStackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
         		}
         	}
         	
         } catch (Exception e) {
        	 e.printStackTrace();
		}
	}

	/**
	 * Enqueues entry-count-plus-one pop requests, with the count read once before the loop, since
	 * each asynchronous popBackStack call leaves the count unchanged while looping.
	 */
	public static void RemoveBackStackAll(FragmentActivity act) {
         try {
         	FragmentManager fManager = act.getSupportFragmentManager();
         	int backStackErrorRetry = fManager.getBackStackEntryCount();
         	for(int i = 0 ; i <= backStackErrorRetry; i++)
         		fManager.popBackStack();
         } catch (Exception e) {
        	 e.printStackTrace();
		}
	}

	/* View 처리 프로세스 교체 */
	public static boolean ReplaceFragment(int whereID, boolean setBackStack,
			String tag) {
		// The ReplaceFragment overloads mirror AddFragment but pass TypeFrag.REPLACE, so the
		// container's current fragments are swapped for the tagged one.
		return ProcFragment(null, whereID, setBackStack, tag, null, false, null, false, TypeFrag.REPLACE, false, null);
	}

	public static boolean ReplaceFragment(FragmentActivity activity,
			int whereID, boolean setBackStack, String tag, Bundle mBundle,
			boolean create_new) {
		return ProcFragment(activity, whereID, setBackStack, tag, mBundle, create_new, null, false, TypeFrag.REPLACE, false, null);
	}

	public static boolean ReplaceFragment(FragmentActivity activity,
			int whereID, boolean setBackStack, String tag, Bundle mBundle,
			boolean create_new, String BackStackTag) {
		return ProcFragment(activity, whereID, setBackStack, tag, mBundle, create_new, BackStackTag, false, TypeFrag.REPLACE, false, null);
	}
	
	public static boolean ReplaceFragment(FragmentActivity activity,
			int whereID, boolean setBackStack, String tag, Bundle mBundle,
			boolean create_new, String BackStackTag, boolean isAllowLoss) {
		return ProcFragment(activity, whereID, setBackStack, tag, mBundle, create_new, BackStackTag, isAllowLoss, TypeFrag.REPLACE, false, null);
	}
	
	public static boolean RemoveViewTag(FragmentActivity activity, String tag) {
		return RemoveViewTag(activity, new String[] {tag});
	}

	/**
	 * Removes every tag found in one transaction and commits allowing state loss even when none
	 * matched; returns true if at least one fragment was found, and a failure keeps whatever was
	 * found before it.
	 */
	public static boolean RemoveViewTag(FragmentActivity activity, String[] strTags) {
		FragmentManager fManager;
		FragmentTransaction transaction;
		boolean bProc = false;
		try {
			fManager = activity.getSupportFragmentManager();
			transaction = fManager.beginTransaction();

			for (int i = 0; i < strTags.length; i++) {
				Fragment frag = fManager.findFragmentByTag(strTags[i]);
				if (frag != null) {
					transaction.remove(frag);
					bProc = true;
				}
			}
			transaction.commitAllowingStateLoss();
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return bProc;
	}

	/**
	 * Pops through getManager; while it returns null the method calls itself at once, up to
	 * RETRY_MAX times, counting in the static backStackErrorRetry shared by all instances, and
	 * resets the count on success or when retries run out.
	 */
	public void popBackStackWithRetry() {
		try {
			FragmentManager fm = getManager();
			if(fm != null) {
			backStackErrorRetry = 0;
			fm.popBackStack();
		}
		else if(RETRY_MAX > backStackErrorRetry) {
			backStackErrorRetry++;
			popBackStackWithRetry();
			return ;
		}
		else {
			backStackErrorRetry = 0;
		}
		}catch(Exception e) {
			e.printStackTrace();
			if(RETRY_MAX > backStackErrorRetry) {
				backStackErrorRetry++;
				popBackStackWithRetry();
			}
			else {
				backStackErrorRetry = 0;
				return ;
			}
			return ;
		}		
	}
	
	/**
	 * Shared by every instance; a chain that ends normally leaves it at 0 for the next call.
	 */
	public static int backStackErrorRetry = 0;

	public static final String[] TAB_LIST = { "tab1",
			"tab3", "tab2", "remit_intro", "remit_main" };

	/**
	 * recommendBeforeTag and recommendTargetTag are written by the three-argument
	 * checkRecommendCallback and read by recommendCallback to choose the follow-up screen.
	 */
	public static String recommendBeforeTag = "";
	
	public static String recommendTargetTag = "";
	
	public static long millis = 0;

	public static boolean isPendingAction = false;
	public static boolean isCallDepositAlert = false;
	public static String pendingTag;
	public static boolean isTabClickChk = false;
	public static boolean isCaptureBlocked = false;

	public static boolean isClickedChk = false; // 여러번 click 방지용 flag
	
	public static boolean isAddPaymentYn = false;
	
	public static boolean isJoinAddPayment = false;
	
	public static boolean recommandFriend = true;
	
	/**
	 * Any message sent here clears isClickedChk; the no-argument Handler binds to the Looper of
	 * the thread that first loads this class.
	 */
	public static Handler clkCheckedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			isClickedChk = false;
		}
	};

	/**
	 * Set inside checkRouletteCallback's request and cleared by rouletteCallback after a success;
	 * recommendCallback also clears both.
	 */
	public static String rouletteSeq = "";
	public static String rouletteBeforeTag = "";

	/**
	 * On success the server map gains rouletteSeq and travels as SerializeMapData under
	 * rouletteDetail with the before tag, and a fresh roulette_event_view is added; on failure an
	 * error popup shows the server message.
	 */
	public static AsyncCallback<Map<String, Object>> rouletteCallback = 
			new AsyncCallback.Base<Map<String, Object>>(){

		@Override
		public void onResult(Map<String, Object> result) {
			// Passing false means most failure codes show no toast from isSuccess, leaving the
			// popup below as the visible message.
			if( BaseFragment.isSuccess(result, false)){

				result.put("rouletteSeq", rouletteSeq);
				Bundle bundle = new Bundle();
				SerializeMapData mapData = new SerializeMapData();
				mapData.map = result;
				bundle.putSerializable("rouletteDetail", mapData);

				bundle.putString("before_tag", rouletteBeforeTag);

				// Coming from the event list, all fragments are removed through SlideMenu before
				// the event screen opens.
				if(!rouletteBeforeTag.isEmpty() && rouletteBeforeTag.equals("roulette_my_event_list_view"))
					SlideMenu.removeAllFragment();

				// The statics are cleared before AddFragment, after their values were copied into
				// the result map and bundle.
				rouletteSeq = "";
				rouletteBeforeTag = "";

				AddFragment(MainActivity.mContext, android.R.id.content,
						true, "roulette_event_view", bundle, true);

			} else {
				BaseFragment.showErrorPopup(result);
			}
		}
	};

	/**
	 * Starts the roulette detail request through AsyncExecutor; the callable stores seq and
	 * beforeTag into the statics when it runs, so rouletteCallback can read them when the result
	 * arrives.
	 */
	public static void checkRouletteCallback(final AsyncCallback<Map<String, Object>> callback, final String seq, final String detailType ,final String beforeTag){

		Callable<Map<String, Object>> callable = new Callable<Map<String,Object>>() {

			@Override
			public Map<String, Object> call() {

				rouletteSeq = seq;
				rouletteBeforeTag = beforeTag;

				return PaymentApi.getRouletteDetail(MainActivity.mContext, rouletteSeq,
						Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), detailType, null);

			}
		};

		AsyncExecutor<Map<String, Object>> asyncExecutor =
				new AsyncExecutor<Map<String,Object>>().setCallable(callable).setCallback(callback);

		asyncExecutor.execute();

	}

	/**
	 * Null views are skipped.
	 */
	public static void setBackground(View view, Drawable drawable) {
		if(view != null){
			view.setBackground(drawable);
		}
	}

	/**
	 * isExchange 1 formats only the point amount, 2 formats the goods name and amount; any other
	 * value shows an empty toast.
	 */
	public static void setPointToast(final int isExchange, final String goodsName, final String point){

		String message = "";

		if(isExchange == 1){
			String makeMoneyType = Utils.makeMoneyType(point);
			message = MainActivity.mContext.getString(R.string.ucash_register_toast, makeMoneyType);
		}else if(isExchange == 2){
			String makeMoneyType = Utils.makeMoneyType(point);
			message = MainActivity.mContext.getString(R.string.add_payment_end_toast_pt, goodsName ,makeMoneyType);
		}

		showUCashPtToast(message);

	}

	/**
	 * Resolves the string resource through MainActivity.mContext, then shows it like the string
	 * version.
	 */
	public static void showErrorToast(int resStr, final int toastLength) {
		String errorStr = MainActivity.mContext.getString(resStr);
		showErrorToast(errorStr, toastLength);
	}

	public static void showErrorToast(String errorStr) {
		showErrorToast(errorStr, Toast.LENGTH_LONG);
	}


	/**
	 * Null text shows nothing; the toast is posted with runOnUiThread, so this can be called from
	 * a worker thread.
	 */
	public static void showErrorToast(final String errorStr, final int toastLength) {
		if(errorStr != null){
			MainActivity.mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MainActivity.mContext, errorStr, toastLength).show();
				}
			});

		}
	}


	/**
	 * 추천인 이벤트에 대한 콜백.
	 */
	public static AsyncCallback<Map<String, Object>> recommendCallback = new AsyncCallback.Base<Map<String,Object>>(){
		// Shows the shared progress before the request; onResult hides it before anything else.
		@Override
		public void onStart() {
			AsyncExecutor.showProgress();
		}


		@Override
		public void onResult(Map<String, Object> result) {
			AsyncExecutor.dismissProgress();

			String resultCode = Utils.getString(result, "resultCode");

			// After a join, the target tag picks which add-payment screen gets beforeMoveSuccess;
			// a screen not found under its tag is skipped.
			if(recommendBeforeTag == "join_success"){
				FragmentManager fragmentByTag = MainActivity.mContext.getSupportFragmentManager();
				if(recommendTargetTag == "payment_add_card_bin"){
					FMPaymentAddCardBin frg = (FMPaymentAddCardBin) fragmentByTag.findFragmentByTag("payment_add_card_bin");
					if(frg != null)
						frg.beforeMoveSuccess();
				} else if(recommendTargetTag == "payment_add_bank"){
					FMPaymentAddBank frg = (FMPaymentAddBank) fragmentByTag.findFragmentByTag("payment_add_bank");
					if(frg != null)
						frg.beforeMoveSuccess();
				} else if(recommendTargetTag == "payment_add_cash_receipts_card"){
					FMPaymentAddCashReceipts frg = (FMPaymentAddCashReceipts) fragmentByTag.findFragmentByTag("payment_add_cash_receipts_card");
					if(frg != null)
						frg.beforeMoveSuccess();
				} else if(recommendTargetTag == "payment_add_phone"){
					FMPaymentAddPhone frg = (FMPaymentAddPhone) fragmentByTag.findFragmentByTag("payment_add_phone");
					if(frg != null)
						frg.beforeMoveSuccess();
				}
			}
			// A success code opens recommend_regist with the server map under rcmdResult and the
			// before tag; otherwise the add-payment selection in join mode is cancelled, and any
			// other before tag goes to join_success.
			if ("000000".equals(resultCode)) {
				Bundle bundle = new Bundle();
				SerializeMapData mapData = new SerializeMapData();
				mapData.map = result;
				bundle.putSerializable("rcmdResult", mapData);

				bundle.putString("before_tag", recommendBeforeTag);
				AddFragment(MainActivity.mContext, android.R.id.content, true, "recommend_regist", bundle, false);


			} else if(recommendBeforeTag.equals("payment_add_select")) {
				FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
				FMPaymentSelect  fmPaymentSelect = (FMPaymentSelect) fm.findFragmentByTag("payment_add_select");
				// This branch returns early, so the roulette statics below keep their values; if
				// the selection screen is absent or not in join mode, nothing opens.
				if(fmPaymentSelect!= null && fmPaymentSelect.isJoinYn()){
					fmPaymentSelect.cancelJoinAddPayment();
					return;
				}
			}else {
				AddFragment(MainActivity.mContext, android.R.id.content, true, "join_success", null, false);
			}
			// Clears the roulette statics, not the recommend ones, which stay until the next
			// three-argument checkRecommendCallback.
			rouletteSeq = "";
			rouletteBeforeTag = "";
			
		}
	};

	/**
	 * 추천인 이벤트 리스트를 불러 오는 메서드.
	 * @param beforeTag 추천인 이벤트 후 돌아 갈 프레그먼트 태그.
	 */
	public static void checkRecommendCallback(final String beforeTag){

		Callable<Map<String, Object>> callable = new Callable<Map<String,Object>>() {

			@Override
			public Map<String, Object> call() {
				Map<String, Object> result = PaymentApi.getRecommendList(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), beforeTag, null);
				return result;
			}
		};

		// Always uses recommendCallback, so results are routed by recommendBeforeTag and
		// recommendTargetTag as last set.
		AsyncExecutor<Map<String, Object>> mAsync = new AsyncExecutor<Map<String,Object>>().setCallable(callable).setCallback(recommendCallback);

		mAsync.execute();
	}
	
	/**
	 * Stores tag and targetTag for recommendCallback before starting the request, while beforeTag
	 * is what goes to the server.
	 */
	public static void checkRecommendCallback(final String beforeTag, final String tag, final String targetTag){
		// The exception only carries the tag text for logging; nothing is thrown.
		Logger.log("HONGGILDONG", new RuntimeException("tag : " + tag));
		recommendBeforeTag = tag;
		recommendTargetTag = targetTag;
		checkRecommendCallback(beforeTag);
	}
	

	/**
	 * A null map shows nothing; otherwise its resultMessage entry is shown.
	 */
	public static void showErrorPopup(Map<String, Object> data) {
		if (data != null) {
			String strResultMsg = Utils.getString(data, "resultMessage");
			showErrorPopup(strResultMsg);
		}
	}


	/**
	 * A null message shows nothing; the popup has a single confirmation button, and its negative
	 * handler does nothing.
	 */
	public static void showErrorPopup(String strErrorMessage) {
		if(strErrorMessage != null){
			
			

			PopData popData = new PopData(-1, "",	strErrorMessage,
					MainActivity.mContext.getString(R.string.confirmation),null, null , false);

			final PopupDialog pop = new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
			pop.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

				@Override
				public void Positive(DialogInterface dialog, int which) {

					pop.dismiss();
				}

				@Override
				public void Negative(DialogInterface dialog, int which) {

				}
			});

			pop.show(MainActivity.mContext.getSupportFragmentManager(), "dialog"); 
		}
	}


	/**
	 * 서버에 서읍 누른 결과 값을 파싱하여 원하는 값으로 반환.
	 * @param msg 서버에 보낸 쓰레드 후 메세지.
	 * @return 서버에 받은 데이터
	 */
	public Map<String, Object> getResult(Message msg , boolean progressDismiss) {
		// Optionally dismisses the RestClient progress first, then returns the map stored under
		// result in the message data; the cast expects that value to be a HashMap.
		if(progressDismiss)
			RestClient.progressDismiss();
		
		@SuppressWarnings("unchecked")
		Map<String, Object> resultMap = (HashMap<String, Object>)msg.getData().getSerializable("result");
		return resultMap;
	}


	/**
	 * Defaults to showing the error toast for failures.
	 */
	public static boolean isSuccess(Map<String, Object> resultMap) {
		return isSuccess(resultMap, true);
	}
	
	/**
	 * Returns true only for a code in RESULT_SUCCESS_CODE_LIST; null maps and FDS codes return
	 * false with no message, and other codes return false after a popup or toast.
	 */
	public static boolean isSuccess(Map<String, Object> resultMap, boolean isDeposiUseHistory) {
		if(resultMap != null){
			String code = Utils.getString(resultMap, "resultCode");
			if(ResultCodes.RESULT_SUCCESS_CODE_LIST.contains(code)) {
				return true;
			} else if(FDSProcess.isFDSCode(code)){
				
			}else{
				// This one code also dismisses the RestClient progress before the message is
				// shown.
				if("010001".equals(code)){
					RestClient.progressDismiss();
				}
				// When the add-bank screen is open and reports remit mode, the server message
				// appears as a popup regardless of isDeposiUseHistory; otherwise it goes to
				// showErrorToast.
				FMPaymentAddBank mPaymentBank = 	(FMPaymentAddBank) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_add_bank");
				if(mPaymentBank!=null && mPaymentBank.getRemitYN() ){

					PopData pd = new PopData(-1, null, Utils.getString(resultMap, "resultMessage"), MainActivity.mContext.getString(R.string.confirmation), null, null, false);
					PopupDialog pdlg = new PopupDialog(PopupDialog.DialogType.NORMAL, pd);
					pdlg.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

						@Override
						public void Positive(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}

						@Override
						public void Negative(DialogInterface dialog, int which) {

						}
					});

					pdlg.show(MainActivity.mContext.getSupportFragmentManager(), "dialog"); 
					
				}else{
					showErrorToast(resultMap,isDeposiUseHistory);
				}
			}
		}
		return false;
	}

	/**
	 * Defaults to always showing the toast.
	 */
	public static void showErrorToast(Map<String, Object> data) {
		 showErrorToast(data, true);
	}
	/**
	 * Shows nothing without a resultMessage; the toast text is the code, a space, then the
	 * message.
	 */
	public static void showErrorToast(Map<String, Object> result, boolean isUseHistory) {

		if(result!= null){

			final String resultCode =  (String) result.get("resultCode");
			final String message = (String) result.get("resultMessage");
			if(message != null) {
				// These two codes reset the screen guard, dismiss the progress and force the toast
				// even when isUseHistory was false.
				if("010006".equals(resultCode)
						|| "010004".equals(resultCode)) {
					ApplicationBase.setScreenGuard(null, null);
					RestClient.progressDismiss();
					isUseHistory = true;
				}
				
                if(isUseHistory){
                	MainActivity.mContext.runOnUiThread(new Runnable() {

                		@Override
                		public void run() {
                			Toast.makeText(MainActivity.mContext, resultCode + " " + message, Toast.LENGTH_LONG).show();
                		}
                	});
				}
			}

		}

	}

	/**
	 * Unlike showErrorToast, this does not post to the UI thread.
	 */
	public static void showUCashPtToast(final String message) {
		Toast.makeText(MainActivity.mContext, message,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Casts MainActivity.mContext to MainActivity; popBackStackWithRetry treats a null result as a
	 * reason to retry.
	 */
	public static FragmentManager getManager() {
		return ((MainActivity)MainActivity.mContext).getManager();
	}
	
	/**
	 * True while the keyguard restricts input, as reported by inKeyguardRestrictedInputMode.
	 */
	public static boolean checkLockScreen() {
	    KeyguardManager myKM = (KeyguardManager) MainActivity.mContext.getSystemService(Context.KEYGUARD_SERVICE);

		if(myKM.inKeyguardRestrictedInputMode()) return true;


    	return false;
    }
    
    /**
     * Keeps FLAG_SECURE on the activity window in step with the fragments in
     * Constants.DONT_CAPTURE_FM_TAG_LIST; isCreate true is the onCreate path, false the
     * onDestroyView path, and below Android M both paths set the flag and return.
     */
    public void checkDontCaptureFM(boolean isCreate){
    	
    	if(MainActivity.mContext == null){
    		return ;
    	}
    	
    	boolean isCapture = false;
    	
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
    		MainActivity.mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    		return ;
    	}else{
    		// isCapture holds whether FLAG_SECURE is currently set on the window.
    		isCapture = (MainActivity.mContext.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    	}
    	
    	if(isCreate){
    		
    		FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
    		int backStackEntryCount = fm.getBackStackEntryCount();
    		
    		// Trace: an unlisted fragment created over a secure window with two back stack entries
    		// sets dontCaptureFlag, falls through and clears the flag; its onDestroyView then
    		// re-adds FLAG_SECURE for the screen below.
    		if(isCapture && backStackEntryCount != 0){
    			//백스택 카운트가 0이 아닌데 이전에 캡쳐됬다면 다음.
    			dontCaptureFlag = true;
    		}
    		
    		// A listed fragment on an unsecured window turns the flag on.
    		if(!isCapture && Constants.DONT_CAPTURE_FM_TAG_LIST.contains(getTag())){
    			MainActivity.mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    			
    			return;
    		}
    		
    		// Only an unlisted fragment on a secure window reaches the clear at the end; a listed
    		// one on a secure window, or an unlisted one on an unsecured window, leaves the flag
    		// as it is.
    		if(isCapture && !Constants.DONT_CAPTURE_FM_TAG_LIST.contains(getTag())){ 
    		
    		}else{
    			return;
    		}
    	}else{
    		// A fragment that recorded a secure window at creation restores the flag without
    		// checking other fragments.
    		if(dontCaptureFlag){
    			MainActivity.mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    			
    			return ;
    		}
    		
            FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
            
    		boolean dontClear = false;
			
			// Otherwise the flag stays on if any listed fragment is still visible, and is cleared
			// only when none is.
			for(String tag : Constants.DONT_CAPTURE_FM_TAG_LIST){
				Fragment frg = fm.findFragmentByTag(tag);
				if(frg!= null && frg.isVisible()){
					dontClear = true;
					break;
				}
			}
			
			if(dontClear){
				MainActivity.mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
				return ;
			}
    	}
    	
    	MainActivity.mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, when getTag already holds the tag the transaction gave this
		// fragment.
		checkDontCaptureFM(true);
	}
	
 	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
 		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Restores or clears FLAG_SECURE as this fragment's view leaves, before the superclass
		// tears it down.
		checkDontCaptureFM(false);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
	    final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
	    final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
	    // Puts a fixed key and value into outState so the saved bundle is never empty when the
	    // superclass saves it.
	    outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * The shorter overloads default to initView and an index of 10.
	 */
	public static void backstack(){
		backstack(false);
	}
	
	public static void backstack(int index){
		backstack(false, index);
	}
	
	public static void backstack(boolean isSecond){
		backstack(isSecond, 10);
	}
	
	/**
	 * Acts only when the stamp_main fragment exists and is visible; isSecond picks initView2 over
	 * initView.
	 */
	public static void backstack(boolean isSecond, int index){
		FMStampMain frg = (FMStampMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("stamp_main");
		
		if(frg != null && frg.isVisible()){
			if (isSecond) {
				frg.initView2(index);
			} else {
				frg.initView(index);
			}
		}
	}

	public final int WHAT_SHOW_KEYBOARD = 1234;
	public final int MSG_DELAYED_SHOW_KEYBOARD_TIME = 50;
	
	public Toast toast = null;

	/**
	 * Exact, case-sensitive match of Build.MODEL against three fixed model strings.
	 */
	public boolean isFingerDevice(){
		String model = Build.MODEL;
		return model.equals("LG-F600S") || model.equals("LG-F600K") || model.equals("LG-F600L");
	}
    
}
