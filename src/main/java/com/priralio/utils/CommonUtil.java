package com.priralio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lormerex.issacweb.IssacWebAPI;
import com.lormerex.issacweb.cert.Authenticate;
import com.lormerex.issacweb.cert.Certificate;
import com.lormerex.issacweb.key.PrivateKey;
import com.priralio.constructures.PopData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CommonUtil {

	// whether the member joined through a OneID login ("Y"/"N")
	public static String oneIDAuth = "N";

	public static void setOneIDAuth(String yn) {
		oneIDAuth = yn;
	}

	/** Answers a challenge with the certificate's key: challenge, vidRnd and certiRespMsg; null for a wrong password. */
	public static Map<String, String> CertiAuthCheck(Context context, String password, String keyPath, String certPath, String challenge) {
		Certificate cert = new Certificate();
		PrivateKey prvKey = new PrivateKey();
		cert.certCreate();
		prvKey.prvKeyCreate();
		if (cert.readCertFile(certPath) != cert.IW_SUCCESS || prvKey.readPrvkeyFile(keyPath, password) != prvKey.IW_SUCCESS) {
			return null;
		}
		if (Utils.isEmpty(challenge)) {
			byte[] random = new byte[20];
			new SecureRandom().nextBytes(random);
			challenge = Utils.byteArrayToHex(random);
		}
		Authenticate authen = new Authenticate();
		authen.setCert(cert.getCert());
		authen.setPrvKey(prvKey.getPrvKey());
		byte[] response = authen.makeResponse(challenge.getBytes());
		String vidRnd = IssacWebAPI.GetRandNumFromPrvkey(prvKey.getPrvKey());
		if (response == null || Utils.isEmpty(vidRnd)) {
			return null;
		}
		Map<String, String> result = new HashMap<String, String>();
		result.put("challenge", challenge);
		result.put("vidRnd", vidRnd);
		result.put("certiRespMsg", new String(response).trim());
		return result;
	}

	// PEM with its line breaks dropped, or bare base64 DER
	public static X509Certificate convertToX509Certificate(String pem) {
		try {
			String base64 = pem.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "")
					.replaceAll("\\s", "");
			byte[] der = Base64.decode(base64, Base64.DEFAULT);
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
		} catch (Exception e) {
			Logger.log("CommonUtil", e);
			return null;
		}
	}

	// the finger login's time hash: SHA-512 of the registration date and the current time, in hex
	public static String makeSHA512(String joinDate, String currentTime) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			return Utils.byteArrayToHex(md.digest((StringUtil.nullToBlank(joinDate) + StringUtil.nullToBlank(currentTime)).getBytes("UTF-8")));
		} catch (Exception e) {
			Logger.log("CommonUtil", e);
			return "";
		}
	}

	public static Bitmap StringToBitMap(String encoded) {
		try {
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			Logger.log("CommonUtil", e);
			return null;
		}
	}

	public static String getJsonArray(Collection<?> list) {
		return list == null ? "[]" : new JSONArray(list).toString();
	}

	public static String getUrlEncode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	// a card's expiry month (1-12) as two digits
	public static String ChangeDateToString(int month) {
		return String.format("%02d", month);
	}

	public static String getTodayFormat() {
		return Utils.nowDay("yyyyMMddHHmmss");
	}

	public static String getDateFormat(String date) {
		return Utils.makeDate(date);
	}

	public static int PixelFromDP(Context context, float dp) {
		return Utils.dipToPixels(context, dp);
	}

	public static int returnDPI(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	// a tall screen, as FMTab1 measures it (1400 x 2560 pixels and up)
	public static boolean isLargeSizeScreen() {
		if (MainActivity.mContext == null) {
			return false;
		}
		DisplayMetrics metrics = MainActivity.mContext.getResources().getDisplayMetrics();
		return metrics.widthPixels >= 1400 && metrics.heightPixels >= 2560;
	}

	// whether the screen shows soft keys: the usable height is less than the display's
	public static boolean isSoftkeyYn(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return false;
		}
		Display display = wm.getDefaultDisplay();
		DisplayMetrics real = new DisplayMetrics();
		DisplayMetrics usable = new DisplayMetrics();
		display.getRealMetrics(real);
		display.getMetrics(usable);
		return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
	}

	/** errorType 0001: registering or paying, 0002: changing or deleting; true (after saying why) when the company's system is down */
	public static boolean isCompanyError(Map<String, Object> company, String errorType) {
		if (!"1".equals(Utils.getString(company, "malfunctioned"))) {
			return false;
		}
		if (MainActivity.mContext != null) {
			int msg = "0002".equals(errorType) ? R.string.start_company_error_edit : R.string.start_company_error_use;
			PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice),
					MainActivity.mContext.getString(msg, Utils.getString(company, "paymentCorpName")),
					MainActivity.mContext.getString(R.string.confirmation), null, null, false);
			new PopupDialog(PopupDialog.DialogType.NORMAL, popData).show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		}
		return true;
	}

	// the text shown when a store has no card discount
	public static String getEmptyDiscountType(String eventType) {
		return MainActivity.mContext != null ? MainActivity.mContext.getString(R.string.start_empty_discount) : "";
	}

	// drawable "category_<code>", if there is one
	public static void getCategoryImg(ImageView view, String categoryCode) {
		int resId = getResourceId(view.getContext(), "category_", categoryCode, "drawable");
		if (resId != 0) {
			view.setImageResource(resId);
		}
	}

	// drawable "card_logo_<corp code>", if there is one
	public static void setCardLogoColor(ImageView view, String corpCode) {
		int resId = getResourceId(view.getContext(), "card_logo_", corpCode, "drawable");
		if (resId != 0) {
			view.setImageResource(resId);
		}
	}

	// color "card_bg_<corp code>", if there is one
	public static void setCardBackgroundColor(TextView view, String corpCode) {
		int resId = getResourceId(view.getContext(), "card_bg_", corpCode, "color");
		if (resId != 0) {
			view.setBackgroundColor(ContextCompat.getColor(view.getContext(), resId));
		}
	}

	public static int getResourceId(Context context, String prefix, String code, String type) {
		if (Utils.isEmpty(code)) {
			return 0;
		}
		return context.getResources().getIdentifier(prefix + code.trim().toLowerCase(), type, context.getPackageName());
	}
}
