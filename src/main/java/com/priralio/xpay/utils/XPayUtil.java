package com.priralio.xpay.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.Logger;
import com.priralio.utils.PopupDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Helpers of the XPay screens; the gateway lists its banks under LGD_BANKLIST: "|" between banks, "^" between fields. */
public class XPayUtil {
	public static final String KEY_BANK_LIST = "LGD_BANKLIST";

	public XPayUtil(Activity activity) {
	}

	public static String nvl(Object value, String defaultValue) {
		if (value == null || value.toString().length() == 0) {
			return defaultValue;
		}
		return value.toString();
	}

	public static void LogPrintArray(Object value, String key) {
		if (value instanceof Object[]) {
			Object[] values = (Object[]) value;
			for (int i = 0; i < values.length; i++) {
				Logger.d(key + "[" + i + "] : " + values[i]);
			}
		} else {
			Logger.d(key + " : " + value);
		}
	}

	/** null when the merchant names none (all banks) */
	public static ArrayList<String> getUseAbleBank(String bankList) {
		if (bankList == null || bankList.trim().length() == 0) {
			return null;
		}
		ArrayList<String> codes = new ArrayList<String>();
		for (String code : bankList.split(",")) {
			if (code.trim().length() > 0) {
				codes.add(code.trim());
			}
		}
		return codes;
	}

	public static ArrayList<XPayBankInfo> getBankListInfo(Context context, Map<String, Object> map) {
		ArrayList<XPayBankInfo> banks = new ArrayList<XPayBankInfo>();
		if (map == null) {
			return banks;
		}
		String list = nvl(map.get(KEY_BANK_LIST), "");
		for (String bank : list.split("\\|")) {
			if (bank.length() == 0) {
				continue;
			}
			String[] fields = bank.split("\\^", -1);
			banks.add(new XPayBankInfo(field(fields, 0), field(fields, 1), field(fields, 2), field(fields, 3), field(fields, 4)));
		}
		return banks;
	}

	public static String field(String[] fields, int index) {
		return fields.length > index ? fields[index] : "";
	}

	public static ArrayList<XPayBankInfo> getUseAbleBankList(ArrayList<XPayBankInfo> banks, List<String> useAbleBanks) {
		if (banks == null || useAbleBanks == null) {
			return banks;
		}
		ArrayList<XPayBankInfo> result = new ArrayList<XPayBankInfo>();
		for (XPayBankInfo bank : banks) {
			if (useAbleBanks.contains(bank.getBankCode())) {
				result.add(bank);
			}
		}
		return result;
	}

	public static void BankListPopup(List<XPayBankInfo> banks, TextView bankView, PopupDialog.onItemClickListener listener) {
		if (banks == null || banks.size() == 0) {
			return;
		}
		String[] names = new String[banks.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = banks.get(i).getBankName();
		}
		PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.LIST);
		dialog.setListItem(names);
		dialog.setOnItemClickListener(listener);
		dialog.show(((FragmentActivity) MainActivity.mContext).getSupportFragmentManager(), "dialog");
	}
}
