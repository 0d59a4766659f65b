package com.priralio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lormerex.issacweb.BGNpkiMod;
import com.lormerex.issacweb.CertData;
import com.priralio.constructures.Information;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.paynow.BuildConfig;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.security.SecurityKeyPadData;
import com.priralio.xpay.fragmentview.FMXPayOldPay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class Utils {

	public static final String DATE_FORMAT = "yyyyMMdd";

	// the toast on screen and its message
	public static Toast mToast;
	public static String mMessage;

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmpty(SecurityKeyPadData data) {
		return data == null || data.isEmpty();
	}

	public static String byteArrayToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String getString(Map map, String key) {
		if (map == null || key == null) {
			return "";
		}
		return StringUtil.nullToBlank(map.get(key));
	}

	public static String getString(Map map, String key, String defaultValue) {
		String value = getString(map, key);
		return isEmpty(value) ? defaultValue : value;
	}

	public static String getString(Bundle bundle, String key) {
		if (bundle == null || key == null) {
			return "";
		}
		return StringUtil.nullToBlank(bundle.get(key));
	}

	public static int getInteger(Map map, String key) {
		Object value = map != null ? map.get(key) : null;
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return StringUtil.nullToZero(value != null ? value.toString().trim() : null);
	}

	public static ArrayList getArrayList(Map map, String key) {
		Object value = map != null ? map.get(key) : null;
		if (value instanceof ArrayList) {
			return (ArrayList) value;
		} else if (value instanceof List) {
			return new ArrayList((List) value);
		}
		return new ArrayList();
	}

	public static Map<String, Object> getHashMap(Map map, String key) {
		Object value = map != null ? map.get(key) : null;
		if (value instanceof Map) {
			return (Map<String, Object>) value;
		}
		return new HashMap<String, Object>();
	}

	public static String nullToZero(String value) {
		return isEmpty(value) ? "0" : value;
	}

	// 1234567 (or "4500.00") -> "1,234,567"
	public static String makeMoneyType(String money) {
		if (isEmpty(money)) {
			return "0";
		}
		try {
			return new java.text.DecimalFormat("#,###").format(new java.math.BigDecimal(money.trim().replace(",", "")));
		} catch (NumberFormatException e) {
			return money;
		}
	}

	public static String makeMoneyType(int money) {
		return makeMoneyType(String.valueOf(money));
	}

	// "yyyyMMddHHmmss" (or a part of it) -> "yyyy.MM.dd HH:mm:ss"
	public static String makeDate(String date) {
		String digits = StringUtil.makeOnlyNumber(date);
		if (digits == null || digits.length() < 8) {
			return StringUtil.nullToBlank(date);
		}
		StringBuilder sb = new StringBuilder();
		sb.append(digits, 0, 4).append('.').append(digits, 4, 6).append('.').append(digits, 6, 8);
		if (digits.length() >= 12) {
			sb.append(' ').append(digits, 8, 10).append(':').append(digits, 10, 12);
			if (digits.length() >= 14) {
				sb.append(':').append(digits, 12, 14);
			}
		}
		return sb.toString();
	}

	// a "yyyyMMdd" date in the device's long date format, "" when it is not a date
	public static String makeDate(Context context, String date) {
		Date d = parseDay(date);
		if (d == null) {
			return "";
		}
		return android.text.format.DateFormat.getLongDateFormat(context).format(d);
	}

	// "<c>text</c>" parts shown in the highlight colour (color 0: the app's highlight colour)
	public static Spanned getTagColorFilter(String text, int color) {
		if (color == 0 && MainActivity.mContext != null) {
			color = ContextCompat.getColor(MainActivity.mContext, R.color.sub_text_highlight_color);
		}
		String hex = String.format("#%06X", 0xFFFFFF & color);
		String html = StringUtil.nullToBlank(text).replace("\n", "<br>")
				.replace("<c>", "<font color='" + hex + "'>").replace("</c>", "</font>");
		return Html.fromHtml(html);
	}

	// provision texts keep HTML entities and line breaks: turns them back into text
	public static String strFilter(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("(?i)<br\\s*/?>", "\n").replace("\\n", "\n").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'").replace("&nbsp;", " ")
				.replace("&amp;", "&");
	}

	// a bank corp code of the add screens: four digits ("20" -> "0020")
	public static String convertCorpCode(String corpCode) {
		if (isEmpty(corpCode)) {
			return corpCode;
		}
		StringBuilder sb = new StringBuilder(corpCode.trim());
		while (sb.length() < 4) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	public static String nowDay() {
		return nowDay(DATE_FORMAT);
	}

	public static String nowDay(String pattern) {
		return new SimpleDateFormat(pattern, Locale.KOREA).format(new Date());
	}

	// the time stamp the KB bank encryption sends with an account
	public static String nowKBTimeStampTime() {
		return nowDay("yyyyMMddHHmmss");
	}

	public static String getCalcDay(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, days);
		return format(cal, DATE_FORMAT);
	}

	public static String getDayDiffTime(String pattern, long days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, (int) -days);
		return format(cal, pattern);
	}

	public static String getMonthDiffTime(String pattern, int months) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -months);
		return format(cal, pattern);
	}

	// today moved by months (back when past), "yyyyMMdd"
	public static String getMonthDiffTime(int months, boolean past) {
		return getMonthDiffTime(months, nowDay(), past);
	}

	// a "yyyyMMdd" date moved by months (back when past)
	public static String getMonthDiffTime(int months, String date, boolean past) {
		Date d = parseDay(date);
		Calendar cal = Calendar.getInstance();
		if (d != null) {
			cal.setTime(d);
		}
		cal.add(Calendar.MONTH, past ? -months : months);
		return format(cal, DATE_FORMAT);
	}

	// year, month (1-12, as FMUseHistory keeps it from its "yyyy.MM.dd" buttons), day -> "yyyyMMdd"
	public static String setDate(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day);
		return format(cal, DATE_FORMAT);
	}

	// whether date is the same day as base or later
	public static boolean preDate(String date, String base) {
		try {
			return Long.parseLong(StringUtil.makeOnlyNumber(date)) >= Long.parseLong(StringUtil.makeOnlyNumber(base));
		} catch (Exception e) {
			return false;
		}
	}

	// days from a "yyyyMMdd..." date to today, -1 when it is not a date
	public static long getDiffDay(String date) {
		Date d = parseDay(date);
		Date today = parseDay(nowDay());
		if (d == null || today == null) {
			return -1;
		}
		return (today.getTime() - d.getTime()) / (24L * 60 * 60 * 1000);
	}

	public static boolean isDayComparison(Integer year, Integer month, Integer day) {
		return preDate(setDate(year, month - 1, day), nowDay());
	}

	public static Date parseDay(String date) {
		String digits = StringUtil.makeOnlyNumber(date);
		if (digits == null || digits.length() < 8) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.KOREA);
		sdf.setLenient(false);
		try {
			return sdf.parse(digits.substring(0, 8));
		} catch (ParseException e) {
			return null;
		}
	}

	public static String format(Calendar cal, String pattern) {
		return new SimpleDateFormat(pattern, Locale.KOREA).format(cal.getTime());
	}

	// a resident registration number: 13 digits, a real birth date and the check digit
	public static boolean isJumin(String jumin) {
		if (jumin == null) {
			return false;
		}
		jumin = jumin.replace("-", "").trim();
		if (!jumin.matches("\\d{13}")) {
			return false;
		}
		int gender = jumin.charAt(6) - '0';
		String century;
		if (gender == 1 || gender == 2 || gender == 5 || gender == 6) {
			century = "19";
		} else if (gender == 3 || gender == 4 || gender == 7 || gender == 8) {
			century = "20";
		} else if (gender == 9 || gender == 0) {
			century = "18";
		} else {
			return false;
		}
		if (parseDay(century + jumin.substring(0, 6)) == null) {
			return false;
		}
		int[] weights = { 2, 3, 4, 5, 6, 7, 8, 9, 2, 3, 4, 5 };
		int sum = 0;
		for (int i = 0; i < 12; i++) {
			sum += (jumin.charAt(i) - '0') * weights[i];
		}
		// a foreigner's registration number (5-8) counts from 13
		int check = ((gender >= 5 && gender <= 8 ? 13 : 11) - sum % 11) % 10;
		return check == jumin.charAt(12) - '0';
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$", email.trim());
	}

	public static boolean isValidCellPhoneNumber(String phone) {
		return phone != null && Pattern.matches("^01[016789]-?\\d{3,4}-?\\d{4}$", phone.trim());
	}

	public static boolean isExistCashReceipts(List<Map<String, Object>> list) {
		return getCashReceipts(list) != null;
	}

	public static Map<String, Object> getCashReceipts(List<Map<String, Object>> list) {
		if (list != null) {
			for (Map<String, Object> map : list) {
				if ("05".equals(getString(map, "payMethodCode"))) {
					return map;
				}
			}
		}
		return null;
	}

	public static ArrayList getUseAbleCertifyList(BGNpkiMod npki, List list) {
		ArrayList result = list instanceof ArrayList ? (ArrayList) list : new ArrayList();
		String today = nowDay();
		for (CertData cert : npki.getCertList(new ArrayList<CertData>())) {
			String expire = StringUtil.makeOnlyNumber(cert.getExpire_date());
			if (expire == null || expire.length() < 8 || preDate(expire.substring(0, 8), today)) {
				result.add(cert);
			}
		}
		return result;
	}

	public static Set<String> getQueryParameterNames(Uri uri) {
		if (uri == null || uri.isOpaque()) {
			return Collections.emptySet();
		}
		return new LinkedHashSet<String>(uri.getQueryParameterNames());
	}

	// the value as sent: percent escapes decoded, but "+" kept (Uri.getQueryParameter makes it a space)
	public static String getQueryParameter(Uri uri, String key) {
		if (uri == null || uri.isOpaque() || uri.getEncodedQuery() == null) {
			return null;
		}
		for (String pair : uri.getEncodedQuery().split("&")) {
			int eq = pair.indexOf('=');
			String name = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
			if (name.equals(key)) {
				return eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
			}
		}
		return null;
	}

	// opens what a notice's link button points at: the event it names, or its link
	public static void eventProcess(FragmentActivity activity, Map item, int type) {
		String eventSeq = getString(item, "eventSeq");
		String link = getString(item, "noticeLinkUrl").trim();
		if (!isEmpty(eventSeq) && !"0".equals(eventSeq) && MainActivity.mEventPageList != null) {
			for (Map event : MainActivity.mEventPageList) {
				if (eventSeq.equals(getString(event, "eventSeq"))) {
					Bundle bundle = new Bundle();
					bundle.putString("eventDetailImg", getString(event, "eventDetailImg"));
					bundle.putBoolean("pushInApp", type == 1);
					BaseFragment.AddFragment(activity, android.R.id.content, true, "payment_main_event_detail", bundle, true);
					return;
				}
			}
		}
		if (isEmpty(link) || "null".equals(link)) {
			return;
		}
		Intent intent;
		String[] parts = link.split("\\|");
		if (parts.length > 1 || !link.contains(":")) {
			// "package|link": the app when it is installed, else its link or its store page
			intent = activity.getPackageManager().getLaunchIntentForPackage(parts[0]);
			if (intent == null) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parts.length > 1 ? parts[1] : "market://details?id=" + parts[0]));
			}
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		}
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	public static void goSettingSystem(FragmentActivity activity, String action) {
		try {
			activity.startActivity(new Intent(action));
		} catch (Exception e) {
			activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	}

	public static boolean getPackageList(FragmentActivity activity, String packageName) {
		if (isEmpty(packageName)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
			if (info.activityInfo != null && info.activityInfo.packageName.startsWith(packageName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isInstallApp(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void showToast(String message) {
		if (MainActivity.mContext == null) {
			return;
		}
		AppendingToast show = new AppendingToast();
		show.message = message;
		MainActivity.mContext.runOnUiThread(show);
	}

	public static void showToastDebug(String message) {
		if (BuildConfig.DEBUG) {
			showToast(message);
		} else {
			Logger.d("Utils", message);
		}
	}

	public static boolean hasMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean IsTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int dipToPixels(Context context, float dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static float pxTodp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	public static void settingDisplaySetting(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Constants.DisWidth = metrics.widthPixels;
	}

	public static boolean isAirplaneModeOn(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	// the SIM's phone number in the local form ("010...")
	public static String Telephony(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm != null ? tm.getLine1Number() : null;
			if (isEmpty(number)) {
				return "";
			}
			number = number.replace("-", "").trim();
			if (number.startsWith("+82")) {
				number = "0" + number.substring(3);
			}
			return number;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static Information getAllInformation(Context context) {
		Information info = new Information();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		info.CTN = Telephony(context);
		info.DeviceModel = Build.MODEL;
		info.Manufacture = Build.MANUFACTURER;
		info.MacAddress = FMXPayOldPay.getWifiMacAddress();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
		info.ConnectType = network != null ? network.getTypeName() : "";
		if (tm != null) {
			info.Roaming = tm.isNetworkRoaming() ? "Y" : "N";
			info.Vender = getVender(tm.getSimOperator());
			info.USIMCountry = StringUtil.nullToBlank(tm.getSimCountryIso());
			try {
				info.IMEI = StringUtil.nullToBlank(tm.getDeviceId());
				info.USIMNo = StringUtil.nullToBlank(tm.getSimSerialNumber());
			} catch (SecurityException e) {
				info.IMEI = "";
				info.USIMNo = "";
			}
		}
		return info;
	}

	// the carrier letter the server knows (S: SKT, K: KT, L: LG U+) from the SIM's MCC+MNC
	public static String getVender(String simOperator) {
		if ("45005".equals(simOperator) || "45011".equals(simOperator)) {
			return "S";
		} else if ("45002".equals(simOperator) || "45004".equals(simOperator) || "45008".equals(simOperator)) {
			return "K";
		} else if ("45006".equals(simOperator)) {
			return "L";
		}
		return null;
	}

	// no advertising-id service
	public static String getADID(Context context) {
		return "";
	}

	// keys and certificates are kept in the app's own storage
	public static boolean checkInstallAble() {
		FragmentActivity activity = MainActivity.mContext;
		if (activity == null || (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
			return false;
		}
		Toast.makeText(activity, R.string.start_install_external, Toast.LENGTH_LONG).show();
		activity.finish();
		return true;
	}

	// the wallet's screens don't run in a split screen
	public static boolean checkDisplayStatus() {
		FragmentActivity activity = MainActivity.mContext;
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !activity.isInMultiWindowMode()) {
			return false;
		}
		Toast.makeText(activity, R.string.start_display_multi_window, Toast.LENGTH_LONG).show();
		activity.finish();
		return true;
	}

	public static final class AppendingToast implements Runnable {
		public String message;

		@Override
		public final void run() {
			boolean shown;
			View view;
			if (Utils.mToast != null && (view = Utils.mToast.getView()) != null) {
				shown = view.isShown();
			} else {
				shown = false;
			}
			// 이전 토스트가 표시 중이면 메시지를 이어 붙인다
			if (shown) {
				Utils.mToast.cancel();
				Utils.mMessage += "\n\n" + message;
			} else {
				Utils.mMessage = message;
			}
			Utils.mToast = Toast.makeText(MainActivity.mContext, Utils.mMessage, Toast.LENGTH_SHORT);
			Utils.mToast.show();
		}
	}
}
