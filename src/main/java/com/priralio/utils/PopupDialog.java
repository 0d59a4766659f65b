/*
 * Builds and shows the app's modal popups from one DialogFragment. onCreateDialog switches on
 * dialogType, inflates a layout for that kind, wires its buttons, list rows and back key to the
 * listener fields, and then applies shared window settings before returning the Dialog. Many kinds
 * are presets: they fill mData and the listeners, rewrite dialogType to NORMAL or LIST and call
 * onCreateDialog again, so the view is built by a branch that inflates a layout. Callers construct
 * the popup with a type and PopData, set listeners and extra data through setters, then call show,
 * which uses the shown flag and isAdded to avoid adding the same fragment twice. Lifecycle
 * callbacks clear shown so the instance can be shown again, and inner adapters render the rows of
 * the list-style popups.
 */
package com.priralio.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMIntro;
import com.priralio.fragmentview.FMMain;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.BaseActivity;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.SlideMenu;
import com.priralio.payprocess.PayEndAfterProcess;
import com.priralio.stamp.fragmentview.FMStampBarcodeExpandView;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.xpay.network.asynctask.AsyncMTransferTask;
import com.lormerex.issacweb.BGNpkiMod;

import java.util.ArrayList;
import java.util.Map;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;
import net.simonvt.numberpicker.NumberPicker;

/**
 * The ValidFragment suppression covers the constructors below. They keep type, data and activity
 * in plain fields rather than fragment arguments, so an instance the system recreates through the
 * no-argument constructor starts with none of them.
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class PopupDialog extends DialogFragment {

	public static TextView txHouseholdProgress;
	public static TextView txHouseholdProgressInfo;
	public static final String TAG = PopupDialog.class.getSimpleName();

	public enum DialogType {

		/**
		 * Several constants are presets. onCreateDialog turns them into NORMAL or LIST with
		 * prepared data, so they never get a layout of their own.
		 */
		NORMAL(0), LIST(4), LOGIN_LIST(5), REISSUE_LIST(6), PROGRESS(7), VENDER(
				8), VENDER_MVNO_NON(88), PAY_LIST_DETAIL(9), PAY_ADD_END(10), PAY_CANCLE(
				11), PAY_ADD_LEAD(12), PAY_ADD_LEAD_RE(13), PAY_PROCESS_FAIL(
				14), SMS_PROGRESS(15), SMS_PROGRESS_EXIT(16), NETWORK_ERROR(
				9999), CLAUSE_ESSENTAIL(3333), NETWORK_CONNECT(4444), AIR_PLANE(
				5555), DATE_PICKER(8888), PAY_USER_CANCLE(6868), PAY_USER_CANCLE_MAIN(
				6969), STAMP_SHARING(7171), STAMP_BARCODE(7272), STAMP_TEXT_INFO(
				7777), STAMP_BIL_INFO(7778),

		STAMP_COUPON_ISSUED(8000),

		REMIT_USER_CHECK(7979), REMIT_SECEDE_USER(8080), REMIT_BANK_LIST(8081), REMIT_LIMIT_POPUP(
				8082), REMIT_DEPOSIT_POPUP(8083), REMIT_WELCOME(8084), REMIT_REFUND_WELCOME(
				8085), REMIT_REFUND_WELCOME_NOTSEE(8086), REMIT_SENDACCOUNT_CONFIRM(
				8087),
		RANGE_LIST(8088), CLOSE_LIST(8089),

		CATALOG_COUPON_LIST_POPUP(8090), CATALOG_COUPON_ISSUE_POPUP(8091),

		// 통합간편결제 요청취소
		XPAY_REQ_CANCLE(11767),

		XPAY_REQ_STOP(190767),

		PROMOTION_ISSUE_COUPON_POPUP(112233), PROMOTION_NOT_ISSUE_COUPON_POPUP(112244),

		SELECTIVE_PERMISSION(112255),

		HOUSEHOLD_LIST(112266),

		HOUSEHOLD_PROGRESS(112277),

		HOUSEHOLD_CHECK_BOX_LIST(112288),

		HOUSEHOLD_SERVER_CONNECT(112299),

		HOUSEHOLD_HISTORY_SET_INSTALMENT(113300),

		NORMAL_TITLE(113311),

		LIST_INFO(113322),

		PREEXIST_LIST(113333);

		/**
		 * Numeric code carried by each constant. All codes are distinct, but the switch in
		 * onCreateDialog matches on the constants themselves.
		 */
		public int value;

		DialogType(int val) {
			this.value = val;
		}
	}

	// Context used to inflate every layout and the activity that exit choices finish. The
	// type-only constructors take it from the static MainActivity.mContext.
	public FragmentActivity activity;
	// Row labels for the list popups, set through setListItem(String[]) or by the preset branches.
	// They are handed to NomalListAdapter in array order, so a row position equals its index here.
	public String[] item, item2;
	// Dialog built by the latest onCreateDialog pass. Button handlers dismiss it and pass it to
	// the listeners, and dismiss() hands it to dismissListener.
	public Dialog resultDialog;

	// Chosen popup kind. Preset branches overwrite it with NORMAL or LIST before re-entering
	// onCreateDialog, so after creation it may differ from the constructor argument.
	public DialogType dialogType;

	// Receives the picked date when the date popup's OK button is pressed. When it is null, OK
	// only closes the dialog.
	public DatePickerDialog.OnDateSetListener dateSetListener;
	// Title of the date popup. It is rewritten on every date change and by setDateTitle while it
	// is visible.
	public TextView dateTitle;
	// Payment request values that the XPAY presets pass to AsyncMTransferTask. All four are set
	// together through setXpayPaykey.
	public String mXpayPaykey = null;
	public String mXpayServerType = null;
	public String mXPayRedirectType;
	public String mXPayRedirectUrl;

	// Date shown by the picker. Month is zero-based as the picker reports it, so the title adds 1
	// when it renders the month.
	public int pickerYear;
	public int pickerMonth;
	public int pickerDay;

	public boolean mNewFlag = false;

	public boolean isCheck = false;

	public DialogInterface.OnDismissListener dismissListener;
	public Map<String, Object> mapResult;

	// When true, the login-method list finishes the host activity for its first four choices. It
	// is set through setDementer.
	public boolean finishOnExit = false;

	// Guard for show(). It is true from a successful show until a cancel, dismiss, view
	// destruction, detach or destroy clears it.
	public boolean shown = false;


	// Public no-argument constructor that Fragment re-instantiation needs; it sets no field.
	public PopupDialog() {
	}

	// Form used by presets that need no caller data; the host activity is taken from
	// MainActivity.mContext.
	public PopupDialog(DialogType type) {
		dialogType = type;
		this.activity = MainActivity.mContext;
	}

	// Type plus PopData, the usual form for NORMAL and for the layout kinds that read mData for
	// text, buttons and the back-key rule.
	public PopupDialog(DialogType type, PopData data) {
		dialogType = type;
		mData = data;
		this.activity = MainActivity.mContext;
	}

	// Date-picker form. It stores the initial year, zero-based month and day, the listener that
	// receives the result, and binds the activity to MainActivity.mContext.
	public PopupDialog(DialogType type, FragmentActivity activity, int pickerYear, int pickerMonth, int pickerDay, DatePickerDialog.OnDateSetListener dateSetListener) {
		dialogType = type;
		this.pickerYear = pickerYear;
		this.pickerMonth = pickerMonth;
		this.pickerDay = pickerDay;
		this.dateSetListener = dateSetListener;
		this.activity = MainActivity.mContext;
	}

	// Same as the two-argument form, but the popup is bound to the given activity instead of
	// MainActivity.mContext.
	public PopupDialog(DialogType type, PopData popData, FragmentActivity activity) {
		dialogType = type;
		mData = popData;
		this.activity = activity;
	}

	/**
	 * 원하는 xml Layout을 Dialog화 시켜서  return 시켜주는 기능
	 * @param context
	 * 		해당 Activity 또는 Dialog를 Build해주는 Context
	 * @param ResourceId
	 * 		Dialog로 출력되어질 xml Layout 리소스 Id
	 * @param dimAmount
	 * 		화면에 보여지는  Dialog의 Background 부분의 Dim을 시켜는 정도를 0 부터 1사이의 값을 지정
	 *
	 * @return xml에지정된 Layout을 가져오는 역할
	 *
	 */

	public static Dialog AlertDialogBuilder(Context context, int ResourceId, float dimAmount) {

		// Returns a Dialog that is already showing. The layout is inflated without a parent, so
		// its root layout_ attributes are ignored, and the window is then stretched to full screen
		// with the requested dim.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// LayoutInflater 셋팅

		View Dialoglayout = inflater.inflate(ResourceId, null, false);
		// 전체화면으로 새롭게 AlertDialog를 만들어야 하므로 두번째 파라미터를 null 값으로 지정
		// attachToRoot = false 는 해당 layout 을 inflate 후에 어디에 붙일것인지의 여부를 의미한다.
		// false 면 겉보기에 아무런 변화가 없다.

		Dialog dialog = new AlertDialog.Builder(context).create();

		// show() comes before setContentView because an AlertDialog installs its own content when
		// it is first shown, and that content would replace a view set earlier.
		dialog.show();
		// show() 메소드 호출

		dialog.setContentView(Dialoglayout);
		// AlertDialog 의 ContentView를 Custom Layout을 사용하도록 지정

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Dialog 설정

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// AlertDialog View Width 설정

		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		// AlertDialog View Height 설정

		lp.dimAmount = dimAmount;
		// dim = 디밍처리하여 background 뒷배경이 보이지 않도록 해준다.
		// dimAmount 값을 0-1 사이로 지정하면 그 값만큼 디밍 처리해준다.

		lp.windowAnimations = android.R.style.Animation_Translucent;
		// 애니메이션 이펙트를 지정해준다.

		dialog.getWindow().setAttributes(lp);
		// layoutParams 를 이용하여 디밍을 처리한다.

		return dialog;
		// AlertDialog 가 적용된 화면에 보이도록 AlertDialog를 리턴해준다.
	}

	// Static helper for the missing authentication app case. It shows a NORMAL popup: Download
	// opens a store listing through a view intent, and Cancel dismisses the popup.
	public static void noUsimCertifyAppDialog(final FragmentActivity fragmentActivity) {
		final PopData arg1 = new PopData(
				android.R.drawable.stat_notify_error,
				fragmentActivity.getString(R.string.notice),
				fragmentActivity.getString(R.string.error_usim_certi_app_install),
				fragmentActivity.getString(R.string.download),
				fragmentActivity.getString(R.string.cancel), null, true);

		final PopupDialog popup = new PopupDialog(DialogType.NORMAL, arg1);

		popup.setOnButtonClickListener(new onButtonClickListener() {

			@Override
			public void Positive(DialogInterface dialog, int id) {
				// By the time this runs, the NORMAL branch's button handler has already dismissed
				// the dialog, so only the intent remains to be started.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.priralio.mobiletoken"));
				MainActivity.mContext.startActivity(intent);
			}

			@Override
			public void Negative(DialogInterface dialog, int id) {
				if (popup != null) {
					popup.dismiss();
				}
			}

		});

		popup.show(fragmentActivity.getSupportFragmentManager(), "dialog");
	}

	// Draws url as a CODE_128 barcode of exactly width by height pixels into the image view found
	// in v, and writes the raw text below it. Any encoding or view error is printed, and the image
	// is left as it was.
	public void barcode(String url, int width, int height, final View v) {
		MultiFormatWriter writer = new MultiFormatWriter();
		try {
			// The writer scales the code to fill width by height, so the BitMatrix matches the
			// bitmap filled below cell for cell.
			BitMatrix matrix = writer.encode(url, BarcodeFormat.CODE_128,
					width, height);
			Bitmap werc = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			// Pixel-by-pixel copy: a set module becomes black and an unset one white. A 387x169
			// code takes 65,403 setPixel calls.
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					werc.setPixel(i, j, matrix.get(i, j) ? Color.BLACK
							: Color.WHITE);
				}
			}
			stamp_barcode_img = (ImageView) v.findViewById(R.id.stamp_barcode_img);
			stamp_barcode_img.setImageBitmap(werc);
			stamp_barcode_img.invalidate();
			// stamp_barcode_num is assigned in the STAMP_BARCODE branch of onCreateDialog, so this
			// method has to run after that branch has built the view.
			stamp_barcode_num.setText(url);
			// Raises screen brightness for scanning. The close button and the back key in
			// STAMP_BARCODE give brightness back to the system by setting screenBrightness to -1.
			FMStampBarcodeExpandView.setScreenBright(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Notifies dismissListener with the current Dialog first, then removes the fragment with
	// dismissAllowingStateLoss. That call does not throw after the host has saved its state, and
	// any other exception is printed and swallowed.
	@Override
	public void dismiss() {
		try {
			if (dismissListener != null) {
				dismissListener.onDismiss(this.resultDialog);
			}
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Stores the catalog sequence and the landing URL that the catalog coupon list's confirm
	// button joins into one address; it returns nothing.
	public void getCatalogValue(String catalogSeq, String url){
		this.catalogSeq = catalogSeq;
		this.landingUrl = url;
	}

	public DialogType getDialogType() {
		return dialogType;
	}

	public boolean getShown() {
		return shown;
	}

	public String getUserCheckUserName() {
		throw new NullPointerException();
	}

	public String getUserInputInstalment() {
		throw new NullPointerException();
	}

	// Popup shown when no usable certificate is found. Certificate center clears the join flow
	// through removeBackStackJoin and adds the certificate_center fragment over
	// android.R.id.content, while Cancel dismisses the popup.
	public void noCertifyShowDialog(final FragmentActivity fragmentActivity) {
		final PopData arg1 = new PopData(
				android.R.drawable.stat_notify_error,
				fragmentActivity.getString(R.string.notice),
				fragmentActivity.getString(R.string.error_empty_certify_login),
				fragmentActivity.getString(R.string.certificate_center),
				fragmentActivity.getString(R.string.cancel), null, false);

		final PopupDialog popup = new PopupDialog(DialogType.NORMAL, arg1,
				fragmentActivity);

		popup.setOnButtonClickListener(new onButtonClickListener() {

			@Override
			public void Positive(DialogInterface dialog, int id) {
				removeBackStackJoin();
				BaseFragment.AddFragment(MainActivity.mContext,
						android.R.id.content, true, "certificate_center", null);
			}

			@Override
			public void Negative(DialogInterface dialog, int id) {
				if (popup != null) {
					popup.dismiss();
				}
			}

		});

		popup.show(fragmentActivity.getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == Activity.RESULT_OK) && (requestCode == 100)) {
			data.getStringExtra("signed"); // pki sign 값 받기
		}
	}

	// Cancelling by the back key or an outside touch clears shown, so a later show() call is not
	// ignored.
	@Override
	public void onCancel(DialogInterface dialog) {
		shown = false;
		super.onCancel(dialog);
	}

	// Builds the Dialog for dialogType. Each branch does one of three things: it inflates a layout
	// into mView and breaks to the shared tail, it returns a finished progress dialog, or it
	// prepares preset data, rewrites dialogType and calls this method again. The tail removes the
	// title bar, makes the window background transparent, sets mView as the content and makes the
	// dialog cancelable according to mData.mBackkey, or fully cancelable when mData is null.
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		View mView = null;
		// Recreated on every pass. A preset's recursive call replaces the Dialog made by the outer
		// pass, and the click handlers read the field when clicked, so they close the Dialog that
		// was actually returned.
		this.resultDialog = new Dialog(activity);
		switch (dialogType) {
		// Plain message popup: content text and up to two buttons from mData, with back-key
		// handling driven by mData.mBackkey.
		case NORMAL: {

			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_nomal_layout, null);

			TextView mContentText = (TextView) mView
					.findViewById(R.id.PN_content_text);

			View centerEmpty = mView.findViewById(R.id.PN_CenterEmpty);
			Button mBtnN = (Button) mView.findViewById(R.id.PN_btn_Negative);
			Button mBtnP = (Button) mView.findViewById(R.id.PN_btn_positive);

			// The spacer between the two buttons is needed only when both are shown, so it is
			// removed when either label is null.
			if(mData != null && ( mData.mPositiveBtnText == null || mData.mNegativeBtnText == null)){
				centerEmpty.setVisibility(View.GONE);
			}

			// custom text display

			if (mData != null && mData.mContentText != null) {
				// Only LEFT is applied; any other gravity keeps the layout's default alignment.
				if (mData.gravity == Gravity.LEFT) {
					mContentText.setGravity(mData.gravity);
				}

				// A non-null builder means mData carries highlight or bold ranges. It is appended
				// to whatever text the view already holds; otherwise the plain content text is
				// set.
				SpannableStringBuilder ssb = setDialogTextCustom();

				if(ssb != null){
					mContentText.append(ssb);
				} else {
					mContentText.setText(mData.mContentText);
				}
			}

			if (mData != null && mData.mPositiveBtnText != null) {
				mBtnP.setText(mData.mPositiveBtnText);
				// The dialog is dismissed before the listener is called, so Positive runs after
				// the popup has started closing and its DialogFragment has cleared shown.
				mBtnP.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Positive(resultDialog, 0);
						}

					}

				});

			} else {
				mBtnP.setVisibility(View.GONE);
			}

			if (mData != null && mData.mNegativeBtnText != null) {
				mBtnN.setText(mData.mNegativeBtnText);
				mBtnN.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Negative(resultDialog, 0);
						}

					}

				});
			} else {
				mBtnN.setVisibility(View.GONE);
			}

			if (resultDialog != null) {
				// The key listener receives every key event, both down and up, so mkeyListener can
				// be called twice for one press.
				resultDialog.setOnKeyListener(new Dialog.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (mkeyListener != null) {
							mkeyListener.onKey(dialog, keyCode, event);
						}

						switch(keyCode){
							case KeyEvent.KEYCODE_BACK:
								// Back is consumed only when mData exists and disallows it.
								// Returning false lets the Dialog cancel as usual, subject to
								// setCancelable in the tail.
								if(mData != null && mData.mBackkey == false){
									return true;
								}
						}

						return false;
					}
				});
			}
		}

			break;

		// Scrolling list of labels from item, with an optional title and up to two buttons.
		// Tapping a row dismisses the popup and reports the row's zero-based position to
		// mItemListener.
		case LIST: {
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_nomal_list, null);

			ListView mListView = (ListView) mView.findViewById(R.id.PL_listView);
			View centerEmpty = mView.findViewById(R.id.PL_CenterEmpty);

			LinearLayout btnLayer = (LinearLayout) mView.findViewById(R.id.PL_ll_bottomLayout);
			Button listNegative = (Button) mView.findViewById(R.id.PL_btn_Negative);
			Button listPositive = (Button) mView.findViewById(R.id.PL_btn_positive);

			// With no button labels the whole button bar is hidden; with exactly one label, only
			// the spacer between the buttons is removed.
			if(mData != null && ( mData.mPositiveBtnText != null || mData.mNegativeBtnText != null)){
				if(mData.mPositiveBtnText == null || mData.mNegativeBtnText == null){
					centerEmpty.setVisibility(View.GONE);
				}
			} else {
				btnLayer.setVisibility(View.GONE);
			}

			if(mData != null && mData.mPositiveBtnText != null) {

				listPositive.setText(mData.mPositiveBtnText);
				listPositive.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Positive(resultDialog, 0);
						}

					}

				});

			} else {
				listPositive.setVisibility(View.GONE);
			}

			if(mData != null && mData.mNegativeBtnText != null ) {

				listNegative.setText(mData.mNegativeBtnText);
				listNegative.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Negative(resultDialog, 0);
						}

					}

				});
			} else {
				listNegative.setVisibility(View.GONE);
			}

			// A title from mData takes priority. listTitle, set by setPopupTitle, is used only
			// when mData has no title.
			if(mData != null && mData.mTitle != null ) {
				((TextView)mView.findViewById(R.id.pl_tv_title)).setText(mData.mTitle);
			} else if(!Utils.isEmpty(listTitle) ) {
				((TextView)mView.findViewById(R.id.pl_tv_title)).setText(listTitle);
			}

			mListView.setAdapter(new NomalListAdapter(item));

			// mContentText carries the 1-based position to scroll to
			if (mData != null && mData.mContentText != null) {
				// The value must be a decimal number or parseInt throws. For "3" the list scrolls
				// to index 2, while "1" or anything lower leaves it at the top.
				int selectPosition = Integer.parseInt(mData.mContentText);
				if (selectPosition > 1) {
					mListView.setSelection(selectPosition - 1);
				}
			}

			// Positions are zero-based indexes into item, in the order of the array given to
			// setListItem.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (resultDialog != null) {
						resultDialog.dismiss();
					}

					if (mItemListener != null) {
						mItemListener.onItemClick(resultDialog, position);
					}

				}
			});

			resultDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (mkeyListener != null) {
						mkeyListener.onKey(dialog, keyCode, event);
					}
					// Back is never consumed here, so the list popup closes according to
					// setCancelable alone.
					return false;
				}
			});
		}
			break;

		// Preset: fills a five-entry list and its item handler, switches to LIST and re-enters
		// onCreateDialog to build the view. The handler's position numbers follow the order of
		// listData.
		case LOGIN_LIST: {

			String[] listData = {
					getString(R.string.password),
					getString(R.string.safety_pattern),
					getString(R.string.public_certifiy),
					getString(R.string.image_auth),
					getString(R.string.cancel) };
			// This must change before the recursive call below; if the type stayed LOGIN_LIST, the
			// method would call itself without end.
			dialogType = DialogType.LIST;
			setListItem(listData);

			// Assigned during dialog creation, so it replaces any item listener the caller set
			// beforehand.
			mItemListener = new onItemClickListener() {

				@Override
				public void onItemClick(DialogInterface dialog, int which) {

					Bundle args;

					switch (which) {
					case 0:
						// Choices 0 to 3 first finish the host activity when finishOnExit is set;
						// choice 4 only dismisses the popup.
						if (finishOnExit) {
							if (activity != null) {
								activity.finish();
							}
						}

						args = null;
						BaseFragment
								.ReplaceFragment(
										MainActivity.mContext,
										R.id.guard_fl_main, false, "1", args,
										false);
						break;
					case 1:
						if (finishOnExit) {
							if (activity != null) {
								activity.finish();
							}
						}
						break;
					case 2:
						if (finishOnExit) {
							if (activity != null) {
								activity.finish();
							}

						}

						// * UC 목록 조회 (pfx형식)
						if (Utils.getUseAbleCertifyList(new BGNpkiMod(),
								new ArrayList<Map<String, Object>>()).size() == 0) {
							noCertifyShowDialog(activity);
						} else {
							args = new Bundle();
							args.putString("inputSsn", "Y");

							BaseFragment
									.ReplaceFragment(
											MainActivity.mContext,
											R.id.guard_fl_main, false, "4",
											args, false);
						}
						break;
					case 3:
						if (finishOnExit) {
							if (activity != null) {
								activity.finish();
							}

						}

						PopupDialog.this.dismiss();

						break;
					case 4:

						PopupDialog.this.dismiss();

						break;

					}
				}

			};

			return onCreateDialog(savedInstanceState);
		}

		// Preset with three choices: card reissue, certificate reissue and cancel. Both reissue
		// paths clear the join fragments and add reissue_main under the process_reissue back-stack
		// name, with the matching CertifyType argument.
		case REISSUE_LIST: {

			String[] listData2 = { getString(R.string.card_confirm),
					getString(R.string.certify_confirm),
					getString(R.string.cancel) };
			dialogType = DialogType.LIST;
			setListItem(listData2);

			mItemListener = new onItemClickListener() {

				@Override
				public void onItemClick(DialogInterface dialog, int which) {

					Bundle args;
					String connType;

					switch (which) {
					case 0:
						connType = "card_reissue_page";

						removeBackStackJoin();

						args = new Bundle();
						args.putString("CertifyType", connType);
						BaseFragment.AddFragment(
								MainActivity.mContext,
								android.R.id.content, true, "reissue_main",
								args, true, "process_reissue");
						break;
					case 1:
						connType = "certify_reissue_page1";

						// * UC 목록 조회 (pfx형식)
						if (Utils.getUseAbleCertifyList(new BGNpkiMod(),
								new ArrayList<Map<String, Object>>()).size() == 0) {
							noCertifyShowDialog(activity);
						} else {
							removeBackStackJoin();

							args = new Bundle();
							args.putString("CertifyType", connType);

							BaseFragment.AddFragment(
									MainActivity.mContext,
									android.R.id.content, true,
									"reissue_main", args, true,
									"process_reissue");
						}
						break;

					case 2:
						PopupDialog.this.dismiss();
						break;
					}
				}

			};

			return onCreateDialog(savedInstanceState);
		}

		// Progress indicator. This branch builds and returns its own non-cancelable Dialog and
		// skips the shared tail; it consumes the back key, so only code can close it.
		case PROGRESS:
		case SMS_PROGRESS: {
			// Replaces the Dialog created at the top of onCreateDialog.
			this.resultDialog = new Dialog(activity);

			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_progress, null);
			ImageView progress_gif = (ImageView) mView
					.findViewById(R.id.progress_gif);

			// The image's background must be a frame animation drawable; the cast fails for any
			// other background.
			AnimationDrawable frameAnimation = (AnimationDrawable) progress_gif
					.getBackground();
			frameAnimation.start();

			// invisible Title Bar by using "requestWindowFeature" method
			resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			// transparent background
			resultDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(0x00000000));
			resultDialog.setContentView(mView);

			resultDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}

					return false;
				}
			});

			// set not cancel touch
			resultDialog.setCancelable(false);
			resultDialog.setCanceledOnTouchOutside(false);

		}

			return resultDialog;

		// Preset: six carrier choices shown as a LIST without an item handler of its own, so the
		// caller's mItemListener receives positions 0 to 5.
		case VENDER: {

			String[] listData3 = { getString(R.string.lgu),
					getString(R.string.sk), getString(R.string.ktf),
					getString(R.string.lgu_mvno), getString(R.string.sk_mvno),
					getString(R.string.kt_mvno) };

			dialogType = DialogType.LIST;
			setListItem(listData3);

			return onCreateDialog(savedInstanceState);
		}

		// Three-entry variant of the carrier list. Its title goes through listTitle, and the
		// caller's listener receives positions 0 to 2.
		case VENDER_MVNO_NON: {

			String[] listData4 = { getString(R.string.lgu),
					getString(R.string.sk), getString(R.string.ktf) };

			dialogType = DialogType.LIST;
			setPopupTitle(MainActivity.mContext.getString(R.string.vender_Select));
			setListItem(listData4);

			return onCreateDialog(savedInstanceState);
		}

		// Two-entry list preset. The caller's mItemListener decides what position 0 and position 1
		// open.
		case PAY_LIST_DETAIL: {

			String[] listData5 = {
					getString(R.string.payedit_info_detail_title),
					getString(R.string.approve_breakdown_view) };

			dialogType = DialogType.LIST;
			setListItem(listData5);

			return onCreateDialog(savedInstanceState);
		}

		// Both kinds show the same one-button notice. mData is replaced here, so any PopData
		// passed by the caller is ignored.
		case PAY_ADD_END:
		case PAY_CANCLE:
			dialogType = DialogType.NORMAL;
			this.mData = new PopData(-1,
					"알림",
					getString(R.string.payment_add_end_error),
					getString(R.string.close), null, null, false);
			mListener = new onButtonClickListener() {

				@Override
				public void Positive(DialogInterface dialog, int id) {
					PopupDialog.this.dismiss();

				}

				@Override
				public void Negative(DialogInterface dialog, int id) {
					PopupDialog.this.dismiss();
				}

			};

			return onCreateDialog(savedInstanceState);

		// Reads the caller's mData.mContentText before replacing mData, so this kind needs a
		// PopData that has content. Negative opens PAY_ADD_LEAD_RE as a second confirmation.
		case PAY_ADD_LEAD:
			dialogType = DialogType.NORMAL;
			this.mData = new PopData(-1, "알림",
					this.mData.mContentText,
					getString(R.string.payment_add), getString(R.string.close),
					null, false);
			mListener = new onButtonClickListener() {

				@Override
				public void Positive(DialogInterface dialog, int id) {
					// The whole back stack is cleared before payment_add_select replaces the
					// content of android.R.id.content.
					BaseFragment
							.RemoveBackStackAll(MainActivity.mContext);
					BaseFragment
							.ReplaceFragment(
									MainActivity.mContext,
									android.R.id.content,
									true,
									"payment_add_select",
									null, false);
					PopupDialog.this.dismiss();

				}

				@Override
				public void Negative(DialogInterface dialog, int id) {
					PopupDialog popup = new PopupDialog(PopupDialog.DialogType.PAY_ADD_LEAD_RE);
					popup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				}

			};
			return onCreateDialog(savedInstanceState);

		// Follow-up to PAY_ADD_LEAD's close choice. Positive still leads to payment_add_select,
		// while Negative clears the back stack and closes.
		case PAY_ADD_LEAD_RE:
			dialogType = DialogType.NORMAL;
			this.mData = new PopData(-1, "알림",
					getString(R.string.close_popup_do),
					getString(R.string.payment_add), getString(R.string.close),
					null, false);
			mListener = new onButtonClickListener() {

				@Override
				public void Positive(DialogInterface dialog, int id) {
					BaseFragment.RemoveBackStackAll(MainActivity.mContext);
					BaseFragment
							.ReplaceFragment(
									MainActivity.mContext,
									android.R.id.content,
									true,
									"payment_add_select",
									null, false);
					PopupDialog.this.dismiss();
				}

				@Override
				public void Negative(DialogInterface dialog, int id) {
					FMMain fragment = (FMMain) MainActivity.mContext
							.getSupportFragmentManager().findFragmentByTag(
									"main");
					BaseFragment
							.RemoveBackStackAll(MainActivity.mContext);
					PopupDialog.this.dismiss();
				}

			};

			return onCreateDialog(savedInstanceState);

		// Formats the caller's mData.mContentText into the unusable-payment message, so a PopData
		// must be supplied. Negative adds nothing to the close already done by the button handler.
		case PAY_PROCESS_FAIL:
			dialogType = DialogType.NORMAL;
			this.mData = new PopData(-1, "알림",
					String.format(MainActivity.mContext.getString(R.string.pay_popup_error_unuseable),
							this.mData.mContentText),
					getString(R.string.pay_change), getString(R.string.close),
					null, false);
			mListener = new onButtonClickListener() {

				@Override
				public void Positive(DialogInterface dialog, int id) {
					PopupDialog.this.dismiss();
				}

				@Override
				public void Negative(DialogInterface dialog, int id) {
				}

			};

			return onCreateDialog(savedInstanceState);

		// Two-button notice with no listener set here, so the caller's mListener handles both
		// choices.
		case SMS_PROGRESS_EXIT:
			dialogType = DialogType.NORMAL;
			this.mData = new PopData(-1, "알림",
					getString(R.string.sms_content),
					getString(R.string.join_certify_request),
					getString(R.string.close), null, false);

			return onCreateDialog(savedInstanceState);

		// Network error notice. Retry and Close both go to the caller's mListener.
		case NETWORK_ERROR:
			dialogType = DialogType.NORMAL;
			this.mData = new PopData(-1, "알림",
					getString(R.string.popup_network_error),
					getString(R.string.retry),
					getString(R.string.close), null, true);

			return onCreateDialog(savedInstanceState);

		// Offers mobile-data or Wi-Fi settings. Either choice, and the back key, finishes the host
		// activity after the settings screen has been opened.
		case NETWORK_CONNECT:
			dialogType = DialogType.NORMAL;
			this.mData = new PopData(-1,
					"알림",
					getString(R.string.data_network_setting_content),
					getString(R.string.mobile_data), getString(R.string.wifi),
					null, false);
			mListener = new onButtonClickListener() {

				@Override
				public void Positive(DialogInterface dialog, int id) {
					Utils.goSettingSystem(activity,
							Settings.ACTION_SETTINGS);
					if (activity != null) {
						activity.finish();
					}

				}

				@Override
				public void Negative(DialogInterface dialog, int id) {
					Utils.goSettingSystem(activity,
							Settings.ACTION_WIFI_SETTINGS);
					if (activity != null) {
						activity.finish();
					}
				}

			};

			// The back key is handled through mkeyListener, because the NORMAL branch forwards
			// every key event to it before its own check.
			mkeyListener = new onKeyTouchListener() {
				@Override
				public void onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (activity != null) {
							activity.finish();
						}
						break;
					}
				}

			};

			return onCreateDialog(savedInstanceState);

		// Single-button notice that opens the airplane-mode settings. Both buttons and the back
		// key finish the host activity.
		case AIR_PLANE:
			dialogType = DialogType.NORMAL;
			this.mData = new PopData(-1,
					"알림",
					getString(R.string.air_plane_content),
					getString(R.string.air_plane_mode), null, null, false);
			mListener = new onButtonClickListener() {

				@Override
				public void Positive(DialogInterface dialog, int id) {
					Utils.goSettingSystem(activity,
							Settings.ACTION_AIRPLANE_MODE_SETTINGS);
					PopupDialog.this.dismiss();
					if (activity != null) {
						activity.finish();
					}

				}

				@Override
				public void Negative(DialogInterface dialog, int id) {
					PopupDialog.this.dismiss();

					if (activity != null) {
						activity.finish();
					}
				}

			};

			mkeyListener = new onKeyTouchListener() {

				@Override
				public void onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (activity != null) {
							activity.finish();
						}
						break;
					}
				}

			};

			return onCreateDialog(savedInstanceState);

		// Date popup. It needs both getActivity() and activity, because the picker is inflated
		// through a theme wrapper around the fragment's own activity.
		case DATE_PICKER: {
			FragmentActivity fActivity = getActivity();

			if (fActivity != null && activity != null) {

				// The wrapper applies the picker theme to the inflated views without changing the
				// activity's own theme.
				final ContextThemeWrapper contextTheme = new ContextThemeWrapper(
						fActivity,
						R.style.SampleTheme_Light);

				// set xml
				mView = LayoutInflater.from(activity).cloneInContext(contextTheme).inflate(
						R.layout.popup_date_dlalog, null);

				dateTitle = (TextView) mView.findViewById(R.id.datepicker_tv_title);
				final DatePicker datePicker = (DatePicker) mView.findViewById(R.id.datePicker);

				// Each change updates the stored date and the title. The month arrives zero-based,
				// so month index 0 is shown as 1.
				datePicker.init(pickerYear, pickerMonth, pickerDay,
					new DatePicker.OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

							pickerYear = year;
							pickerMonth = monthOfYear;
							pickerDay = dayOfMonth;
							String titleYear = getString(R.string.year);
							String titleMonth = getString(R.string.month);
							String titleDay = getString(R.string.day);
							dateTitle.setText(year + titleYear + " " + (monthOfYear + 1)  + titleMonth + " " + dayOfMonth + titleDay);
						}
					});


				Button dateButtonOK = (Button) mView.findViewById(R.id.PN_btn_positive);

				dateButtonOK.setOnClickListener(new OneShotClickListener() {
					@Override
					public void onClicked(View v) {
						if (dateSetListener != null) {

							// Year and day are read from the number pickers' text fields, so a
							// value typed into a field is used as it stands. parseInt throws on a
							// blank field.
							NumberPicker yearNumberPicker = (NumberPicker) datePicker.findViewById(R.id.year);
							EditText yd = (EditText) yearNumberPicker.findViewById(R.id.np__numberpicker_input);

							NumberPicker dayNumberPicker = (NumberPicker) datePicker.findViewById(R.id.day);
							EditText dy = (EditText) dayNumberPicker.findViewById(R.id.np__numberpicker_input);

							pickerYear = Integer.parseInt(yd.getText().toString());
							pickerMonth = datePicker.getMonth();
							pickerDay = Integer.parseInt(dy.getText().toString());

							dateSetListener.onDateSet(datePicker, pickerYear, pickerMonth, pickerDay);

							// Hides the soft keyboard opened by typing into a picker field. This
							// runs only when a focused child and a context both exist.
							if(datePicker!=null && datePicker.hasFocus() && datePicker.findFocus() != null && getContext() != null){
								InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(datePicker.findFocus().getWindowToken(), 0);
								datePicker.findFocus().clearFocus();
							}
						}

						if (resultDialog != null) {
							resultDialog.dismiss();
						}
					}
				});

				Button dateButtonCancel = (Button) mView.findViewById(R.id.PN_btn_negative);
				dateButtonCancel.setOnClickListener(new OneShotClickListener() {
					@Override
					public void onClicked(View v) {

						if(datePicker!=null && datePicker.hasFocus() && datePicker.findFocus() != null && getContext() != null){
							InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(datePicker.findFocus().getWindowToken(), 0);
						}

						if (resultDialog != null) {
							resultDialog.dismiss();
						}
					}
				});

				String titleYear = getString(R.string.year);
				String titleMonth = getString(R.string.month);
				String titleDay = getString(R.string.day);
				// Initial title; for example, pickerMonth 4 is shown as month 5.
				dateTitle.setText(pickerYear + titleYear + " " + (pickerMonth + 1)  + titleMonth + " " + pickerDay + titleDay);
			}
		}
			break;

		// Positive finishes MainActivity itself, not just the popup.
		case PAY_USER_CANCLE:
			dialogType = DialogType.NORMAL;
			this.mData = new PopData(-1, "알림",
					getString(R.string.payment_user_cancel_not_user),
					getString(R.string.finish), getString(R.string.cancel),
					null, false);
			mListener = new onButtonClickListener() {

				@Override
				public void Positive(DialogInterface dialog, int id) {
					if (MainActivity.mContext != null) {
						MainActivity.mContext.finish();
					}

				}

				@Override
				public void Negative(DialogInterface dialog, int id) {
					PopupDialog.this.dismiss();
				}

			};

			return onCreateDialog(savedInstanceState);

		// Positive clears the session token and the request flag before calling
		// PayEndAfterProcessInit. A failure there is printed, and the popup has already closed.
		case PAY_USER_CANCLE_MAIN:
			dialogType = DialogType.NORMAL;
			this.mData = new PopData(-1, "알림",
					getString(R.string.payment_user_cancel),
					getString(R.string.confirmation), getString(R.string.cancel),
					null, false);
			mListener = new onButtonClickListener() {

				@Override
				public void Positive(DialogInterface dialog, int id) {
					try {
						ApplicationBase.token = null;
						PayEndAfterProcess.isNexPayReqCheck = false ;
						PayEndAfterProcess
								.PayEndAfterProcessInit(MainActivity.mContext);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void Negative(DialogInterface dialog, int id) {
					PopupDialog.this.dismiss();
				}

			};

			return onCreateDialog(savedInstanceState);

		// Share sheet in which each icon calls the matching sListener method. None of them
		// dismisses the dialog, so closing it is left to sListener.Close or to the caller.
		case STAMP_SHARING: {
			dialogType = DialogType.STAMP_SHARING;
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_sharing, null);

			LinearLayout kakaoLayout = (LinearLayout) mView.findViewById(R.id.stamp_sharing_kakao_layout);
			LinearLayout storyLayout = (LinearLayout) mView.findViewById(R.id.stamp_sharing_story_layout);
			ImageView sharingSms = (ImageView) mView.findViewById(R.id.stamp_sharing_sms);
			ImageView sharingKakao = (ImageView) mView.findViewById(R.id.stamp_sharing_kakao);
			ImageView sharingStory = (ImageView) mView.findViewById(R.id.stamp_sharing_story);
			ImageView sharingFacebook = (ImageView) mView.findViewById(R.id.stamp_sharing_facebook);
			ImageView sharingClose = (ImageView) mView.findViewById(R.id.stamp_sharing_close);

			sharingSms.setOnClickListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					if (sListener != null) {
						sListener.SMS();
					}
				}
			});

			sharingKakao.setOnClickListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					if (sListener != null) {
						sListener.Kakao();
					}
				}
			});

			sharingStory.setOnClickListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					if (sListener != null) {
						sListener.Story();
					}
				}
			});

			sharingFacebook.setOnClickListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					if (sListener != null) {
						sListener.Facebook();
					}
				}
			});

			sharingClose.setOnClickListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					if (sListener != null) {
						sListener.Close();
					}
				}
			});
		}
			break;

		// Barcode popup. barcodeNum must be set with setBarcodeNum before layout, when the barcode
		// is drawn at a size taken from the image view.
		case STAMP_BARCODE: {
			dialogType = DialogType.STAMP_BARCODE;
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_barcode, null);

			stamp_barcode_img = (ImageView) mView.findViewById(R.id.stamp_barcode_img);
			stamp_barcode_num = (TextView) mView.findViewById(R.id.stamp_barcode_num);

			final View barcodeView = mView;
			// The image has no size until it is laid out, so drawing waits for the first global
			// layout pass.
			stamp_barcode_img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					int width = stamp_barcode_img.getWidth();
					// wide images get a fixed 387x169 barcode
					int barcodeWidth = 387;
					int barcodeHeight;
					// For example, a 300x120 image gets a barcode of exactly 300x120.
					if (width >= 387) {
						barcodeHeight = 169;
					} else {
						barcodeWidth = stamp_barcode_img.getWidth();
						barcodeHeight = stamp_barcode_img.getHeight();
					}
					barcode(barcodeNum, barcodeWidth, barcodeHeight, barcodeView);
					// Removed after its first call so that later layouts do not redraw the
					// barcode. Once both views are attached, the root and the image share the same
					// observer.
					barcodeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});

			ImageView barcodeClose = (ImageView) mView.findViewById(R.id.stamp_barcode_close);
			barcodeClose.setOnClickListener(new OneShotClickListener() {

				@Override
				public void onClicked(View v) {
					PopupDialog.this.dismiss();
					if (MainActivity.mContext != null && MainActivity.mContext.getWindow() != null) {
						WindowManager.LayoutParams params = MainActivity.mContext.getWindow().getAttributes();
						// -1 hands brightness back to the system setting after the boost applied
						// when the barcode was drawn.
						params.screenBrightness = -1.0F;
						MainActivity.mContext.getWindow().setAttributes(params);
					}
				}
			});

			resultDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (mkeyListener != null) {
						mkeyListener.onKey(dialog, keyCode, event);
					}

					// Back also restores brightness first, and is then consumed only when mData
					// disallows back.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (MainActivity.mContext != null && MainActivity.mContext.getWindow() != null) {
							WindowManager.LayoutParams params = MainActivity.mContext.getWindow().getAttributes();
							params.screenBrightness = -1.0F;
							MainActivity.mContext.getWindow().setAttributes(params);
						}
						if (mData != null && !mData.mBackkey) {
							return true;
						}
					}

					return false;
				}
			});
		}
			break;

		// Title and text with one exit button, which reports to the listener as Positive.
		case STAMP_TEXT_INFO: {
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_stamp_title_layout, null);

			TextView stampContent = (TextView) mView.findViewById(R.id.PN_content_text);
			TextView stampTitle = (TextView) mView.findViewById(R.id.PN_content_title);
			ImageButton exitButton = (ImageButton) mView.findViewById(R.id.ibExit);

			if (mData != null && mData.mContentText != null) {
				stampContent.setText(mData.mContentText);
			}

			if (mData != null && mData.mTitle != null) {
				stampTitle.setText(mData.mTitle);
			}

			exitButton.setOnClickListener(new OneShotClickListener() {

				@Override
				public void onClicked(View v) {
					if (resultDialog != null) {
						resultDialog.dismiss();
					}

					if (mListener != null) {
						mListener.Positive(resultDialog, 0);
					}
				}
			});

			resultDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (mkeyListener != null) {
						mkeyListener.onKey(dialog, keyCode, event);
					}

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mData != null && !mData.mBackkey) {
							return true;
						}
					}

					return false;
				}
			});
		}
			break;

		// Stamp notice with a title, optional content text and icon, and up to two buttons from
		// mData.
		case STAMP_BIL_INFO: {
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_stamp, null);

			TextView topContent = (TextView) mView.findViewById(R.id.tvTopContent);
			TextView bottomContent = (TextView) mView.findViewById(R.id.tvBottomContent);
			ImageView stampImage = (ImageView) mView.findViewById(R.id.ivStampImage);
			FrameLayout stampCancel = (FrameLayout) mView.findViewById(R.id.rlstampCancel);
			Button stampNegative = (Button) mView.findViewById(R.id.PN_btn_Negative);
			Button stampPositive = (Button) mView.findViewById(R.id.PN_btn_positive);

			if (mData != null && mData.mContentText != null) {
				bottomContent.setVisibility(View.VISIBLE);
				bottomContent.setText(mData.mContentText);
			}

			// -1 means no icon; any other value is shown as an image resource.
			if (mData != null && mData.mTitleIconResouceId != -1) {
				stampImage.setVisibility(View.VISIBLE);
				stampImage.setImageResource(mData.mTitleIconResouceId);
			}

			// only the title is shown: give it a fixed height and center it
			if (mData != null && mData.mContentText == null && mData.mTitleIconResouceId == -1) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// 143.33 dp is converted to pixels for the device density before it is used as the
				// height.
				params.height = CommonUtil.PixelFromDP(MainActivity.mContext, 143.33F);
				params.gravity = Gravity.CENTER;
				topContent.setLayoutParams(params);
			}

			if (mData != null && mData.mTitle != null) {
				topContent.setText(mData.mTitle);
			}

			if (mData != null && mData.mPositiveBtnText != null) {
				stampPositive.setText(mData.mPositiveBtnText);
				stampPositive.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {
						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Positive(resultDialog, 0);
						}
					}
				});
			} else {
				stampPositive.setVisibility(View.GONE);
			}

			if (mData != null && mData.mNegativeBtnText != null) {
				stampNegative.setText(mData.mNegativeBtnText);
				stampNegative.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {
						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Negative(resultDialog, 0);
						}
					}
				});
			} else {
				stampNegative.setVisibility(View.GONE);
			}
		}
			break;

		// Uses issuedImage, issuedDate and issuedType from setIssuedData. Type "01" and type "02"
		// choose between two messages, and any other type leaves the layout's default text.
		case STAMP_COUPON_ISSUED: {
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_stamp_iussed_coupon, null);

			ImageView couponIcon = (ImageView) mView.findViewById(R.id.ivCouponIcon);
			TextView couponContent = (TextView) mView.findViewById(R.id.tvContent);

			if (!Utils.isEmpty(issuedImage)) {
				ApplicationBase.mImageFetcher.loadImage(issuedImage, couponIcon);
			}

			if (!Utils.isEmpty(issuedDate) && !Utils.isEmpty(issuedType)) {
				if ("01".equals(issuedType)) {
					couponContent.setText(activity.getString(R.string.stamp_popup_issued_coupon, issuedDate));
				} else if ("02".equals(issuedType)) {
					couponContent.setText(activity.getString(R.string.stamp_popup_issued_mobile, issuedDate));
				}
			}

			Button couponNegative = (Button) mView.findViewById(R.id.PN_btn_Negative);
			Button couponPositive = (Button) mView.findViewById(R.id.PN_btn_positive);

			if (mData != null && mData.mPositiveBtnText != null) {
				couponPositive.setText(mData.mPositiveBtnText);
				couponPositive.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {
						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Positive(resultDialog, 0);
						}
					}
				});
			} else {
				couponPositive.setVisibility(View.GONE);
			}

			if (mData != null && mData.mNegativeBtnText != null) {
				couponNegative.setText(mData.mNegativeBtnText);
				couponNegative.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {
						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Negative(resultDialog, 0);
						}
					}
				});
			} else {
				couponNegative.setVisibility(View.GONE);
			}
		}
			break;

		// Behaves like LIST and adds a close button, but has no initial scroll position and no
		// listTitle fallback.
		case RANGE_LIST: {
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_range_list, null);

			ListView mListView = (ListView) mView.findViewById(R.id.PL_listView);
			View centerEmpty = mView.findViewById(R.id.PL_CenterEmpty);

			LinearLayout btnLayer = (LinearLayout) mView.findViewById(R.id.PL_ll_bottomLayout);
			Button closeButton = (Button) mView.findViewById(R.id.pl_close_btn);
			Button listNegative = (Button) mView.findViewById(R.id.PL_btn_Negative);
			Button listPositive = (Button) mView.findViewById(R.id.PL_btn_positive);

			closeButton.setOnClickListener(new OneShotClickListener() {

				@Override
				public void onClicked(View v) {
					if (resultDialog != null) {
						resultDialog.dismiss();
					}
				}
			});

			if(mData != null && ( mData.mPositiveBtnText != null || mData.mNegativeBtnText != null)){
				if(mData.mPositiveBtnText == null || mData.mNegativeBtnText == null){
					centerEmpty.setVisibility(View.GONE);
				}
			} else {
				btnLayer.setVisibility(View.GONE);
			}

			if(mData != null && mData.mPositiveBtnText != null) {

				listPositive.setText(mData.mPositiveBtnText);
				listPositive.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Positive(resultDialog, 0);
						}

					}

				});

			} else {
				listPositive.setVisibility(View.GONE);
			}

			if(mData != null && mData.mNegativeBtnText != null ) {

				listNegative.setText(mData.mNegativeBtnText);
				listNegative.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Negative(resultDialog, 0);
						}

					}

				});
			} else {
				listNegative.setVisibility(View.GONE);
			}

			if(mData != null && mData.mTitle != null ) {
				((TextView)mView.findViewById(R.id.pl_tv_title)).setText(mData.mTitle);
			}

			mListView.setAdapter(new NomalListAdapter(item));

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (resultDialog != null) {
						resultDialog.dismiss();
					}

					if (mItemListener != null) {
						mItemListener.onItemClick(resultDialog, position);
					}

				}
			});

			resultDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (mkeyListener != null) {
						mkeyListener.onKey(dialog, keyCode, event);
					}
					return false;
				}
			});
		}
			break;

		// List with a close icon and no buttons. Its adapter draws the first row in the accent
		// color.
		case CLOSE_LIST: {
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_directronic_list, null);

			ListView mListView = (ListView) mView.findViewById(R.id.PL_listView);
			mView.findViewById(R.id.PL_CenterEmpty);

			ImageView closeButton = (ImageView) mView.findViewById(R.id.pl_close);
			closeButton.setOnClickListener(new OneShotClickListener() {

				@Override
				public void onClicked(View v) {
					if (resultDialog != null) {
						resultDialog.dismiss();
					}
				}
			});

			if(mData != null && mData.mTitle != null ) {
				((TextView)mView.findViewById(R.id.pl_tv_title)).setText(mData.mTitle);
			} else if(!Utils.isEmpty(listTitle) ) {
				((TextView)mView.findViewById(R.id.pl_tv_title)).setText(listTitle);
			}

			mListView.setAdapter(new NomalListAdapter(item, true));

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (resultDialog != null) {
						resultDialog.dismiss();
					}

					if (mItemListener != null) {
						mItemListener.onItemClick(resultDialog, position);
					}

				}
			});

			resultDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (mkeyListener != null) {
						mkeyListener.onKey(dialog, keyCode, event);
					}
					return false;
				}
			});
		}
			break;

		// Coupon list filled from list, which setListItem(ArrayList) sets. Confirm opens the
		// landing address in a view intent without closing the popup.
		case CATALOG_COUPON_LIST_POPUP: {
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_catalog_detail_list, null);

			ListView couponListView = (ListView) mView.findViewById(R.id.catalog_popup_list);
			CommonBtnBottom commonButton = (CommonBtnBottom)mView.findViewById(R.id.common_btn);

			commonButton.setButtonStyle(
					CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED,
					MainActivity.mContext.getString(R.string.confirmation),
					true,
					new OneShotClickListener() {

						@Override
						public void onClicked(View v) {
							// For example, landingUrl "u" and catalogSeq "7" give
							// "u?catalogSeq=7". A value not set through getCatalogValue becomes
							// the text null.
							String catalogUrl = landingUrl + "?catalogSeq=" + catalogSeq;
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(catalogUrl));
							if (MainActivity.mContext != null) {
								MainActivity.mContext.startActivity(intent);
							}

						}

					});

			couponAdapter = new CatalogCouponListAdapter(list);
			couponListView.setAdapter(couponAdapter);
		}
			break;

		// Same layout and buttons as NORMAL, with a stricter back-key rule.
		case CATALOG_COUPON_ISSUE_POPUP: {
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_nomal_layout, null);

			TextView mContentText = (TextView) mView
					.findViewById(R.id.PN_content_text);
			View centerEmpty = mView.findViewById(R.id.PN_CenterEmpty);
			Button mBtnP = (Button) mView.findViewById(R.id.PN_btn_positive);
			Button mBtnN = (Button) mView.findViewById(R.id.PN_btn_Negative);

			if(mData != null && ( mData.mPositiveBtnText == null || mData.mNegativeBtnText == null)){
				centerEmpty.setVisibility(View.GONE);
			}

			if (mData != null && mData.mContentText != null) {
				if (mData.gravity == Gravity.LEFT) {
					mContentText.setGravity(mData.gravity);
				}

				SpannableStringBuilder ssb = setDialogTextCustom();

				if(ssb != null){
					mContentText.append(ssb);
				} else {
					mContentText.setText(mData.mContentText);
				}
			}

			if (mData != null && mData.mPositiveBtnText != null) {
				mBtnP.setText(mData.mPositiveBtnText);
				mBtnP.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Positive(resultDialog, 0);
						}

					}

				});

			} else {
				mBtnP.setVisibility(View.GONE);
			}

			if (mData != null && mData.mNegativeBtnText != null) {
				mBtnN.setText(mData.mNegativeBtnText);
				mBtnN.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Negative(resultDialog, 0);
						}

					}

				});
			} else {
				mBtnN.setVisibility(View.GONE);
			}

			resultDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (mkeyListener != null) {
						mkeyListener.onKey(dialog, keyCode, event);
					}
					// Unlike NORMAL, mData is read here without a null check, so this kind needs a
					// PopData. Back is consumed when mBackkey is false.
					return keyCode == KeyEvent.KEYCODE_BACK && !mData.mBackkey;
				}
			});
		}
			break;

		// Positive starts the transfer task with the values from setXpayPaykey, so those must be
		// set before the user confirms.
		case XPAY_REQ_CANCLE:
			dialogType = DialogType.NORMAL;
			this.mData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
					MainActivity.mContext.getString(R.string.payment_user_cancel_xpay),
					MainActivity.mContext.getString(R.string.confirmation), MainActivity.mContext.getString(R.string.cancel),
					null, true);
			mListener = new onButtonClickListener() {

				@Override
				public void Positive(DialogInterface dialog, int id) {
					new AsyncMTransferTask(MainActivity.mContext, mXpayPaykey, mXpayServerType, mXPayRedirectType, mXPayRedirectUrl, null).execute();
				}

				@Override
				public void Negative(DialogInterface dialog, int id) {
					PopupDialog.this.dismiss();
				}

			};
			return onCreateDialog(savedInstanceState);
		// Same flow as XPAY_REQ_CANCLE, with a different message and yes/no labels.
		case XPAY_REQ_STOP:
			dialogType = DialogType.NORMAL;
			this.mData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
					MainActivity.mContext.getString(R.string.x_pay_cancel_user),
					MainActivity.mContext.getString(R.string.yes2), MainActivity.mContext.getString(R.string.no),
					null, true);
			mListener = new onButtonClickListener() {

				@Override
				public void Positive(DialogInterface dialog, int id) {
					new AsyncMTransferTask(MainActivity.mContext, mXpayPaykey, mXpayServerType, mXPayRedirectType, mXPayRedirectUrl, null).execute();
				}

				@Override
				public void Negative(DialogInterface dialog, int id) {
					PopupDialog.this.dismiss();
				}

			};
			return onCreateDialog(savedInstanceState);

		// Needs mData with content and both button labels. OK reports Positive, then clears the
		// slide menu's fragments and adds stamp_main into main_container.
		case PROMOTION_ISSUE_COUPON_POPUP: {
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_promotion_iussed_coupon, null);
			TextView couponIssueTitle = (TextView)mView.findViewById(R.id.PN_content_title);
			TextView couponOssueContent = (TextView)mView.findViewById(R.id.tvContent);
			Button couponButtonOK = (Button) mView.findViewById(R.id.PN_btn_positive);
			Button couponButtonCancel = (Button) mView.findViewById(R.id.PN_btn_Negative);

			ImageView couponIcon = (ImageView) mView.findViewById(R.id.ivCouponIcon);

			if (mData != null && mData.mTitle != null) {
				couponIssueTitle.setText(mData.mTitle);
			}

			if (!Utils.isEmpty(issuedImage)) {
				ApplicationBase.mImageFetcher.loadImage(
						issuedImage,
						couponIcon);
			}

			couponOssueContent.setText(mData.mContentText);
			couponButtonOK.setText(mData.mPositiveBtnText);
			couponButtonOK.setOnClickListener(new OneShotClickListener() {

				@Override
				public void onClicked(View v) {
					if (resultDialog != null) {
						resultDialog.dismiss();
					}

					if (mListener != null) {
						mListener.Positive(resultDialog, 0);
					}

					SlideMenu.removeAllFragment();

					BaseFragment.AddFragment(MainActivity.mContext,
							R.id.main_container, true, "stamp_main",
							null, true);
				}
			});

			couponButtonCancel.setText(mData.mNegativeBtnText);
			couponButtonCancel.setOnClickListener(new OneShotClickListener() {

				@Override
				public void onClicked(View v) {
					if (resultDialog != null) {
						resultDialog.dismiss();
					}

					if (mListener != null) {
						mListener.Negative(resultDialog, 0);
					}

				}
			});
		}
			break;

		// Single button that reports Positive; no PopData is read.
		case PROMOTION_NOT_ISSUE_COUPON_POPUP: {
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_promotion_not_iussed_coupon, null);

			Button promotionButton = (Button) mView.findViewById(R.id.PN_btn_positive);

			promotionButton.setOnClickListener(new OneShotClickListener() {

				@Override
				public void onClicked(View v) {

					if (resultDialog != null) {

						resultDialog.dismiss();
					}

					if (mListener != null) {
						mListener.Positive(resultDialog, 0);
					}

				}

			});
		}
			break;

		// Needs mData, because the content and both button labels are set without checks.
		case SELECTIVE_PERMISSION: {
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_selective_permission_title, null);

			TextView couponTitle = (TextView)mView.findViewById(R.id.PN_content_text);
			Button selectiveNegativeButton = (Button) mView.findViewById(R.id.PN_btn_Negative);
			Button selectivePositiveButton = (Button) mView.findViewById(R.id.PN_btn_positive);

			couponTitle.setText(mData.mContentText);

			selectivePositiveButton.setText(mData.mPositiveBtnText);
			selectivePositiveButton.setOnClickListener(new OneShotClickListener() {

				@Override
				public void onClicked(View v) {

					if (resultDialog != null) {
						resultDialog.dismiss();
					}

					if (mListener != null) {
						mListener.Positive(resultDialog, 0);
					}

				}
			});

			selectiveNegativeButton.setText(mData.mNegativeBtnText);
			selectiveNegativeButton.setOnClickListener(new OneShotClickListener() {

				@Override
				public void onClicked(View v) {

					if (resultDialog != null) {
						resultDialog.dismiss();
					}

					if (mListener != null) {
						mListener.Negative(resultDialog, 0);
					}

				}
			});
		}
			break;

		// NORMAL with a title row, which is hidden when mData has no title.
		case NORMAL_TITLE: {
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_nomal_title_layout, null);

			TextView mTitleText = (TextView) mView.findViewById(R.id.PN_content_title);
			TextView mContentText = (TextView) mView.findViewById(R.id.PN_content_text);
			LinearLayout titleLayer = (LinearLayout) mView.findViewById(R.id.llPNTitle);
			View centerEmpty = mView.findViewById(R.id.PN_CenterEmpty);
			Button mBtnN = (Button) mView.findViewById(R.id.PN_btn_Negative);
			Button mBtnP = (Button) mView.findViewById(R.id.PN_btn_positive);

			if(mData != null && ( mData.mPositiveBtnText == null || mData.mNegativeBtnText == null)){
				centerEmpty.setVisibility(View.GONE);
			}

			if (mData != null && mData.mContentText != null) {
				if (mData.gravity == Gravity.LEFT) {
					mContentText.setGravity(mData.gravity);
				}

				SpannableStringBuilder ssb = setDialogTextCustom();

				if(ssb != null){
					mContentText.append(ssb);
				} else {
					mContentText.setText(mData.mContentText);
				}
			}

			if (mData != null && mData.mTitle == null) {
				titleLayer.setVisibility(View.GONE);
			} else {
				mTitleText.setText(mData.mTitle);
			}

			if (mData != null && mData.mPositiveBtnText != null) {
				mBtnP.setText(mData.mPositiveBtnText);
				mBtnP.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Positive(resultDialog, 0);
						}

					}

				});

			} else {
				mBtnP.setVisibility(View.GONE);
			}

			if (mData != null && mData.mNegativeBtnText != null) {
				mBtnN.setText(mData.mNegativeBtnText);
				mBtnN.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Negative(resultDialog, 0);
						}

					}

				});
			} else {
				mBtnN.setVisibility(View.GONE);
			}

			resultDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (mkeyListener != null) {
						mkeyListener.onKey(dialog, keyCode, event);
					}

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mData != null && !mData.mBackkey) {
							return true;
						}
					}

					return false;
				}
			});
		}
			break;

		// LIST with an info line taken from mContentText, hidden when that is null. The rows use
		// the shaded background.
		case LIST_INFO: {
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_nomal_info_list, null);

			ListView mListView = (ListView) mView.findViewById(R.id.PL_listView);
			View centerEmpty = mView.findViewById(R.id.PL_CenterEmpty);

			LinearLayout btnLayer = (LinearLayout) mView.findViewById(R.id.PL_ll_bottomLayout);
			Button listNegative = (Button) mView.findViewById(R.id.PL_btn_Negative);
			Button listPositive = (Button) mView.findViewById(R.id.PL_btn_positive);
			TextView listInfo = (TextView) mView.findViewById(R.id.pl_tv_info);

			if(mData != null && ( mData.mPositiveBtnText != null || mData.mNegativeBtnText != null)){
				if(mData.mPositiveBtnText == null || mData.mNegativeBtnText == null){
					centerEmpty.setVisibility(View.GONE);
				}
			} else {
				btnLayer.setVisibility(View.GONE);
			}

			if (mData != null && mData.mContentText == null) {
				listInfo.setVisibility(View.GONE);
			} else {
				listInfo.setText(mData.mContentText);
			}

			if(mData != null && mData.mPositiveBtnText != null) {

				listPositive.setText(mData.mPositiveBtnText);
				listPositive.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Positive(resultDialog, 0);
						}

					}

				});

			} else {
				listPositive.setVisibility(View.GONE);
			}

			if(mData != null && mData.mNegativeBtnText != null ) {

				listNegative.setText(mData.mNegativeBtnText);
				listNegative.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (resultDialog != null) {
							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Negative(resultDialog, 0);
						}

					}

				});
			} else {
				listNegative.setVisibility(View.GONE);
			}

			if(mData != null && mData.mTitle != null ) {
				((TextView)mView.findViewById(R.id.pl_tv_title)).setText(mData.mTitle);
			} else if(!Utils.isEmpty(listTitle) ) {
				((TextView)mView.findViewById(R.id.pl_tv_title)).setText(listTitle);
			}

			mListView.setAdapter(new NomalListAdapter(item, false, true));

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (resultDialog != null) {
						resultDialog.dismiss();
					}

					if (mItemListener != null) {
						mItemListener.onItemClick(resultDialog, position);
					}

				}
			});

			resultDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (mkeyListener != null) {
						mkeyListener.onKey(dialog, keyCode, event);
					}
					return false;
				}
			});
		}
			break;

		// LIST in which the row whose text equals strPreexistDay is drawn bold.
		case PREEXIST_LIST : {
			mView = LayoutInflater.from(activity).inflate(
					R.layout.popup_nomal_list, null);

			ListView mListView = (ListView) mView.findViewById(R.id.PL_listView);
			View centerEmpty = mView.findViewById(R.id.PL_CenterEmpty);

			LinearLayout btnLayer = (LinearLayout) mView.findViewById(R.id.PL_ll_bottomLayout);
			Button listNegative = (Button) mView.findViewById(R.id.PL_btn_Negative);
			Button listPositive = (Button) mView.findViewById(R.id.PL_btn_positive);

			if(mData != null && ( mData.mPositiveBtnText != null || mData.mNegativeBtnText != null)){
				if(mData.mPositiveBtnText == null || mData.mNegativeBtnText == null){
					centerEmpty.setVisibility(View.GONE);
				}
			} else {
				btnLayer.setVisibility(View.GONE);
			}

			if(mData != null && mData.mPositiveBtnText != null) {

				listPositive.setText(mData.mPositiveBtnText);
				listPositive.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (resultDialog != null) {

							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Positive(resultDialog, 0);
						}

					}

				});

			} else {
				listPositive.setVisibility(View.GONE);
			}

			if(mData != null && mData.mNegativeBtnText != null ) {

				listNegative.setText(mData.mNegativeBtnText);
				listNegative.setOnClickListener(new OneShotClickListener() {

					@Override
					public void onClicked(View v) {

						if (resultDialog != null) {

							resultDialog.dismiss();
						}

						if (mListener != null) {
							mListener.Negative(resultDialog, 0);
						}

					}

				});
			} else {
				listNegative.setVisibility(View.GONE);
			}

			if(mData != null && mData.mTitle != null ) {
				((TextView)mView.findViewById(R.id.pl_tv_title)).setText(mData.mTitle);
			} else if(!Utils.isEmpty(listTitle) ) {
				((TextView)mView.findViewById(R.id.pl_tv_title)).setText(listTitle);
			}

			mListView.setAdapter(new NomalListAdapter(item, false ,strPreexistDay));

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (resultDialog != null) {
						resultDialog.dismiss();
					}

					if (mItemListener != null) {
						mItemListener.onItemClick(resultDialog, position);
					}

				}
			});

			resultDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (mkeyListener != null) {
						mkeyListener.onKey(dialog, keyCode, event);
					}
					return false;
				}
			});
		}
			break;

		default:
			break;

		}

		getResources();
		// invisible Title Bar by using "requestWindowFeature" method
		resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// transparent background
		resultDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// Content is set after requestWindowFeature, because the window accepts feature requests
		// only before content is added.
		resultDialog.setContentView(mView);

		if (mData != null) {
			// mBackkey controls both cancelling by the back key and cancelling by an outside
			// touch; without PopData, both are allowed.
			resultDialog.setCancelable(mData.mBackkey);
			resultDialog.setCanceledOnTouchOutside(mData.mBackkey);
		} else {
			resultDialog.setCancelable(true);
			resultDialog.setCanceledOnTouchOutside(true);
		}

		return resultDialog;
	}

	// Every teardown callback below clears shown, so a later show() call is not ignored.
	@Override
	public void onDestroy() {

		shown = false;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		shown = false;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		shown = false;
		super.onDetach();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		shown = false;
		super.onDismiss(dialog);
	}

	// A placeholder entry keeps the saved Bundle from ever being empty.
	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");

		super.onSaveInstanceState(outState);
	}

	// Text encoded by the barcode popup. It must be set before the popup's first layout pass.
	public void setBarcodeNum(final String sBarcodeNum) {
		barcodeNum = sBarcodeNum;
	}

	// Updates the date title only while it is visible. Before the date popup is built, dateTitle
	// is null and the call does nothing.
	public void setDateTitle(final String dateString){

		if(dateTitle!=null&&dateTitle.isShown()){
			dateTitle.setText(dateString);
		}

	}

	public void setDementer(boolean dementer) {
		finishOnExit = dementer;
	}

	public void setFragmentContext(FragmentActivity fragmentContext) {

		this.activity = fragmentContext;
	}

	public int checkString;

	// Row index drawn with the on radio image in the single-select household adapter.
	public void setHouseholdDefaultCheck(int defaultCheck) {
		this.checkString = defaultCheck;
	}

	public void setHouseholdProgressTitle(String value, String gravity) {
	}

	// couponUseDate must have at least three dot-separated parts, or an
	// ArrayIndexOutOfBoundsException is thrown. issuedDate becomes the second part, the month
	// character and a space, followed by the third part.
	public void setIssuedData (String couponImageUrl, String couponUseDate, String couponType) {

		String date;
		issuedImage = couponImageUrl;
		// split takes a regex, so the dot is escaped to match a literal dot.
		String[] str = couponUseDate.split("\\.");
		date = str[1].toString() + "월 " + str[2].toString();
		issuedDate = date;
		issuedType = couponType;
	}

	// The ArrayList form feeds the catalog coupon adapter; the String[] overload below feeds the
	// plain list adapters.
	public void setListItem(ArrayList<Map<String, Object>> list) {
		this.list = list;
	}

	public void setListItem(String[] listItem) {
		item = listItem;
	}

	public void setListItem2(String[] subItem) {
		item2 = subItem;
	}

	public void setNewFlag(boolean newFlag) {
		mNewFlag = newFlag;
	}

	// The payment, network, airplane and XPAY presets assign their own mListener during
	// onCreateDialog, which overwrites a listener set here.
	public void setOnButtonClickListener(onButtonClickListener l) {
		mListener = l;
	}

	public void setOnCheckListButtonClickLIstener(onCheckListButtonClickListener l) {
		mCheckListButtonListener = l ;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
	}

	// LOGIN_LIST and REISSUE_LIST install their own item handler during creation, which overwrites
	// this one.
	public void setOnItemClickListener(onItemClickListener l) {
		mItemListener = l;
	}

	// Called for each key event in NORMAL and in most layout kinds. NETWORK_CONNECT and AIR_PLANE
	// install their own listener.
	public void setOnKeyTouchListener(onKeyTouchListener l) {
		mkeyListener = l;
	}

	public void setOnSharingButtonListener(onSharingButtonClickListener l) {
		this.sListener = l;
	}

	public void setPopData(PopData data) {
		mData = data;
	}

	public void setPopupTitle(String title) {
		listTitle = title;
	}

	public void setPreexistDay(String preexistDay) {
		this.strPreexistDay = preexistDay;
	}

	public void setPromotionIssuedImage (String couponImageUrl) {
		issuedImage = couponImageUrl;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	// Stored for the transfer task that the XPAY presets' Positive button starts.
	public void setXpayPaykey(final String xpayPaykey, final String type, String redirectType, String redirectUrl){
		mXpayPaykey = xpayPaykey;
		mXpayServerType = type;
		mXPayRedirectType = redirectType;
		mXPayRedirectUrl = redirectUrl;
	}

	// Adds the fragment at most once per opening. It returns if shown is set, flushes pending
	// transactions, then adds the fragment on the UI thread unless it is already added or, for
	// PROGRESS, the intro fragment is visible.
	@Override
	public void show(final FragmentManager manager, final String tag) {
		if (shown)
			return;

		try {

			if (MainActivity.mContext != null) {
				try {

					// executePendingTransactions runs earlier commits now, so an add still in the
					// queue is counted by isAdded. It throws IllegalStateException when called
					// during another transaction, which is caught here.
					if (BaseActivity.mContext != null && ((FragmentActivity) BaseActivity.mContext).getSupportFragmentManager() != null) {
						((FragmentActivity) BaseActivity.mContext).getSupportFragmentManager().executePendingTransactions();
					}

				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}

			// A missing or finishing activity makes the call do nothing, and shown stays false.
			if (activity != null && !activity.isFinishing()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Checked again inside the posted runnable, because the fragment may have
						// been added between posting and running.
						if (!PopupDialog.this.isAdded()) {

							// A progress popup is suppressed while the intro screen is visible.
							if (PopupDialog.this.dialogType.equals(DialogType.PROGRESS)) {
								Fragment fragment = (FMIntro) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("intro");

								if (fragment != null && fragment.isVisible()) {
									return;
								}
							}

							if (!PopupDialog.this.isAdded()) {
								PopupDialog.super.show(manager, tag);
								PopupDialog.this.shown = true;
							}
						}

					}
				});
			}

		} catch (Exception e) {
			// Fallback after an exception: the fragment is added with commitAllowingStateLoss,
			// which does not throw after the host has saved its state.
			try {
				FragmentTransaction ft = manager.beginTransaction();
				ft.add(this, tag);
				ft.commitAllowingStateLoss();
				shown = true;
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	// Pops the process_join back-stack entry, then removes the join_main and join_clause_view
	// fragments in one transaction. Any error is swallowed.
	private void removeBackStackJoin() {

		try {

			if (MainActivity.mContext != null) {

				BaseFragment.RemoveBackStack(MainActivity.mContext, "process_join");

				FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
				Fragment fragment = null;
				Fragment fragment2 = null;
				FragmentTransaction ft = null;

				if (fm != null) {
					ft = fm.beginTransaction();
					fragment = fm.findFragmentByTag("join_main");
					fragment2 = fm.findFragmentByTag("join_clause_view");
				}

				if (ft != null) {
					ft.remove(fragment);
					ft.remove(fragment2);
					ft.commit();
				}
			}

		} catch (Exception e) {

		}

	}

	// Returns null when mData has no highlight or bold ranges. Otherwise each [start, end) pair
	// becomes a color or bold span over mContentText; for example, highlightIndex1 {{0,4}} colors
	// characters 0 to 3 with highlightColor1. Indexes outside the text make setSpan throw.
	private  SpannableStringBuilder setDialogTextCustom(){

		SpannableStringBuilder ssb = null;
		if ((mData.highlightIndex1 != null || mData.highlightIndex2 != null) || mData.boldIndex != null) {
			ssb = new SpannableStringBuilder(mData.mContentText);
			if (mData.highlightIndex1 != null && mData.highlightIndex1.length > 0) {
				for (int i = 0; i < mData.highlightIndex1.length; i++) {
					ForegroundColorSpan color = new ForegroundColorSpan(mData.highlightColor1);
					// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
					ssb.setSpan(color, mData.highlightIndex1[i][0], mData.highlightIndex1[i][1],
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			if (mData.highlightIndex2 != null && mData.highlightIndex2.length > 0) {
				for (int i = 0; i < mData.highlightIndex2.length; i++) {
					ForegroundColorSpan color = new ForegroundColorSpan(mData.highlightColor2);
					ssb.setSpan(color, mData.highlightIndex2[i][0], mData.highlightIndex2[i][1],
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			if (mData.boldIndex != null && mData.boldIndex.length > 0) {
				for (int i = 0; i < mData.boldIndex.length; i++) {
					StyleSpan bold = new StyleSpan(Typeface.BOLD);
					ssb.setSpan(bold, mData.boldIndex[i][0], mData.boldIndex[i][1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return ssb;
	}

	// Text, button labels, icon and back-key rule for the popup; preset kinds replace it.
	public PopData mData;
	public onItemClickListener mItemListener;
	public onButtonClickListener mListener;
	public onKeyTouchListener mkeyListener;

	// Observer only: it returns void, so it cannot decide whether a key is consumed.
	public interface onKeyTouchListener {
		public void onKey(DialogInterface dialog, int keyCode, KeyEvent event);
	}

	// Positive and Negative are called after the popup's Dialog has been dismissed, with id 0 from
	// every button in this class.
	public interface onButtonClickListener {
		public void Positive(DialogInterface dialog, int id);

		public void Negative(DialogInterface dialog, int id);
	}

	// position is the zero-based index of the tapped row.
	public interface onItemClickListener {
		public void onItemClick(DialogInterface dialog, int position);
	}

	public String barcodeNum;

	public ImageView stamp_barcode_img;
	public TextView stamp_barcode_num;
	public String couponName;
	public String couponImg;
	public String couponSeq;
	public String couponDesc;
	public String catalogSeq;
	public String landingUrl;
	public String tempCouponName;
	public String listTitle;
	public String issuedImage;
	public String issuedDate;
	public String issuedType;
	public CatalogCouponListAdapter couponAdapter;
	public ArrayList<Map<String, Object>> list;
	public String strPreexistDay;
	public onSharingButtonClickListener sListener;
	public onCheckListButtonClickListener mCheckListButtonListener;

	// One method per icon in the STAMP_SHARING popup.
	public interface onSharingButtonClickListener {
		void SMS();

		void Kakao();

		void Story();

		void Facebook();

		void Close();
	}

	// Positive receives the household check adapter so the caller can read the checked rows from
	// it.
	public interface onCheckListButtonClickListener {
		public void Positive(DialogInterface dialog, int id, HouseHoldCheckListAdapter adapter);
		public void Negative(DialogInterface dialog, int id);
	}

	// Rows for household choices. Single-select rows show a radio image that is on for
	// checkString; multi-select rows show a subtitle and a checkbox backed by checkedStates. Only
	// the three-argument constructor allocates checkedStates, sized from subItem.
	public class HouseHoldCheckListAdapter extends BaseAdapter {

		public boolean[] checkedStates;
		public boolean multiSelect;
		public String[] items;
		public String[] subItems;

		public class ViewHolder {
			public TextView title;
			public TextView subTitle;
			public ImageView icon;
			public CheckBox checkBox;
		}

		public HouseHoldCheckListAdapter(String[] mItem, boolean multiSelectFlag) {
			items = mItem;
			multiSelect = multiSelectFlag ;
		}

		/**
		 * A position out of range returns null instead of throwing.
		 */
		@Override
		public Object getItem(int position) {

			try {
				if(items!= null){
					return items[position];
				}
			} catch (Exception e) {

			}

			return null;
		}

		public HouseHoldCheckListAdapter(String[] mItem, String[] subItem, boolean multiSelectFlag) {
			items = mItem;
			subItems = subItem;
			multiSelect = multiSelectFlag ;
			checkedStates = new boolean[subItem.length];
		}

		@Override
		public int getCount() {
			return items != null ? items.length : 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Single-select rows keep a title and an icon, multi-select rows a title, subtitle and
			// checkbox. The holder is stored as the view's tag so recycled rows skip the lookups.
			if (convertView == null) {

				if (multiSelect == false) {
					convertView = LayoutInflater.from(activity).inflate(
							R.layout.list_item_household_checkbox_list, null);
					holder = new ViewHolder();

					holder.title = (TextView) convertView.findViewById(R.id.txContent);
					holder.icon = (ImageView) convertView.findViewById(R.id.cbListItem);
				} else {

					convertView = LayoutInflater.from(activity).inflate(
							R.layout.list_item_household_checkbox_multiselect_list, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.txContent);
					holder.subTitle = (TextView) convertView.findViewById(R.id.txContent2);
					holder.checkBox = (CheckBox) convertView.findViewById(R.id.ckListItem);

				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The radio image is reset on every bind, so a recycled row does not keep the previous
			// row's state.
			if (multiSelect == false) {
				holder.icon
						.setBackgroundResource((position == checkString) ? R.drawable.btn_radio_on
								: R.drawable.btn_radio_off);
			}

			if (items != null) {
				holder.title.setText(items[position]);
			}

			// subItems is set only by the three-argument constructor, which also allocates
			// checkedStates with the same length.
			if (subItems != null) {
				holder.subTitle.setText(subItems[position]);
				holder.checkBox.setChecked(checkedStates[position]);
				// Toggling only swaps the button drawable; checkedStates changes only through
				// setChecked(int).
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
						paramCompoundButton.setChecked(paramBoolean);
						paramCompoundButton.setButtonDrawable(paramBoolean? R.drawable.btn_radio_on : R.drawable.btn_radio_off);
					}
				});

			}

			return convertView;

		}

		/**
		 * Flips the stored state for row i.
		 */
		public void setChecked(int i) {
			checkedStates[i] = !checkedStates[i];
		}

		/**
		 * Returns the label of row i only when that row is checked; otherwise it returns null.
		 */
		public String getCheckItem(int i) {
			if (items != null && checkedStates[i]) {
				return items[i];
			}
			return null;
		}

		/**
		 * Counts the true entries; for example, {true, false, true} gives 2.
		 */
		public int getCheckItemCount() {
			int count = 0;

			for (int j = 0; j < checkedStates.length; j++) {
				if (checkedStates[j]) {
					count++;
				}
			}

			return count;
		}

	}

	// Coupon rows built from maps with couponImage, couponName, couponDesc and couponStatus
	// entries. Each bind also copies those values into the popup's couponImg, couponName and
	// couponDesc fields.
	public class CatalogCouponListAdapter extends BaseAdapter {

		public ArrayList<Map<String, Object>> couponList;
		public PopupDialog popupDialog = PopupDialog.this;

		public class ViewHolder {
			public LinearLayout visibleLayout;
			public LinearLayout goneLayout;
			public LinearLayout couponGetLayout;
			public LinearLayout couponCompleteLayout;
			public LinearLayout couponPossibleLayout;
			public ImageView couponIcon;
			public TextView couponName;
			public TextView couponDesc;
		}


		public CatalogCouponListAdapter(ArrayList<Map<String, Object>> mList) {

			couponList = mList;
		}

		@Override
		public Object getItem(int position) {

			if (couponList != null) {
				return couponList.get(position);
			}

			return null;

		}

		@Override
		public int getCount() {

			// Reports three rows whenever the list exists, and rows past its size show the empty
			// layout. For example, one coupon gives one filled row and two empty ones.
			return couponList != null ? 3 : 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {

				convertView = LayoutInflater.from(activity).inflate(R.layout.item_catalog_popup, null);
				holder = new ViewHolder();

				holder.visibleLayout = (LinearLayout)convertView.findViewById(R.id.coupon_visible_layout);
				holder.goneLayout = (LinearLayout)convertView.findViewById(R.id.coupon_gone_layout);
				holder.couponGetLayout = (LinearLayout)convertView.findViewById(R.id.cooldeal_coupon_get);
				holder.couponCompleteLayout = (LinearLayout)convertView.findViewById(R.id.cooldeal_coupon_complete);
				holder.couponPossibleLayout = (LinearLayout)convertView.findViewById(R.id.cooldeal_coupon_possible);

				holder.couponIcon = (ImageView)convertView.findViewById(R.id.cooldeal_coupon_img);
				holder.couponName = (TextView)convertView.findViewById(R.id.cooldeal_coupon_name);
				holder.couponDesc = (TextView)convertView.findViewById(R.id.cooldeal_coupon_desc);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (couponList != null && couponList.size() > position) {
				couponImg = Utils.getString(couponList.get(position), "couponImage");
				couponName = Utils.getString(couponList.get(position), "couponName");
				couponDesc = Utils.getString(couponList.get(position), "couponDesc");

				ApplicationBase.mImageFetcher.loadImage(couponImg, holder.couponIcon);
				holder.couponName.setText(couponName);
				holder.couponDesc.setText(couponDesc);

				String couponStatus = Utils.getString(couponList.get(position), "couponStatus");

				// "01" shows the get action, "02" the completed mark, and any other status the
				// possible mark.
				if("01".equals(couponStatus)) {
					holder.couponGetLayout.setVisibility(View.VISIBLE);
					holder.couponCompleteLayout.setVisibility(View.GONE);
					holder.couponPossibleLayout.setVisibility(View.GONE);
				} else if("02".equals(couponStatus)) {
					holder.couponGetLayout.setVisibility(View.GONE);
					holder.couponCompleteLayout.setVisibility(View.VISIBLE);
					holder.couponPossibleLayout.setVisibility(View.GONE);
				} else {
					holder.couponGetLayout.setVisibility(View.GONE);
					holder.couponCompleteLayout.setVisibility(View.GONE);
					holder.couponPossibleLayout.setVisibility(View.VISIBLE);
				}

				holder.visibleLayout.setVisibility(View.VISIBLE);
				holder.goneLayout.setVisibility(View.GONE);

				// Only the get layout is clickable; the closure receives this adapter and the
				// row's position.
				holder.couponGetLayout.setOnClickListener(new PopupDialogCatalogCouponListAdapterClosure(this, position));
			} else {
				holder.visibleLayout.setVisibility(View.GONE);
				holder.goneLayout.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		public void setListItemData(ArrayList<Map<String, Object>> itemList) {
			couponList = itemList;
		}

	}

	// Single-line rows for the list popups. Options are an accent color on the first row, a shaded
	// background, and bold for the row equal to selectedValue.
	public class NomalListAdapter extends BaseAdapter {

		public String[] items;
		public boolean highlightFirst = false;
		public boolean shaded = false;
		public String selectedValue = "";

		public class ViewHolder {
			public TextView label;
		}

		public NomalListAdapter(String[] mItem, boolean _highlightFirst) {
			items = mItem;
			highlightFirst = _highlightFirst;
		}

		public NomalListAdapter(String[] mItem, boolean _highlightFirst, boolean _shaded) {
			items = mItem;
			highlightFirst = _highlightFirst;
			shaded = _shaded;
		}

		public NomalListAdapter(String[] mItem, boolean _highlightFirst, String selectedValue) {
			items = mItem;
			highlightFirst = _highlightFirst;
			this.selectedValue = selectedValue;
		}

		public NomalListAdapter(String[] mItem) {
			items = mItem;
		}

		@Override
		public int getCount() {
			return items != null ? items.length : 0;
		}

		@Override
		public Object getItem(int position) {

			try {
				if (items != null) {
					return items[position];
				}
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {

				convertView = LayoutInflater.from(activity).inflate(R.layout.plist_item_nomal_list, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.pL_tv_Content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Text color is set in both branches so a recycled row does not keep the accent color.
			if (highlightFirst && position == 0) {
				holder.label.setTextColor(Color.parseColor("#16a7cc"));
			} else {
				holder.label.setTextColor(Color.parseColor("#000000"));
			}

			// Only the shaded form sets a background; the other forms keep the layout's own
			// background.
			if (shaded) {
				holder.label.setBackgroundColor(Color.parseColor("#f7f7f7"));
			}

			if (items != null) {

				holder.label.setText(items[position]);
			}

			// The typeface is reset before the check so a recycled row loses bold from an earlier
			// binding.
			holder.label.setTypeface(null, Typeface.NORMAL);
			// Bold is applied only when selectedValue is non-empty and equals the row text
			// exactly.
			if (selectedValue != null && !selectedValue.isEmpty() && items[position].equals(selectedValue)) {
				Logger.d("LIST_ITEM", " ListItemData[position] - " + items[position] + " position - " + position);

				holder.label.setTypeface(null, Typeface.BOLD);
			} else {
				holder.label.setTypeface(null, Typeface.NORMAL);
			}

			return convertView;
		}

	}
}
