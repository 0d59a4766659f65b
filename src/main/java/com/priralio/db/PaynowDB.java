/*
 * Names the table and columns for manually entered cards, used by the helper's SQL builders and
 * queries; BaseColumns adds the _ID column.
 */
package com.priralio.db;

import android.provider.BaseColumns;

public final class PaynowDB {


	public static final class SugiCard implements BaseColumns {
		public static final String TABLE_NAME = "tbl_sugi_card";
		public static final String METHOD_SEQ = "pay_method_seq";
		public static final String CORP_CODE = "pay_corp_code";
		public static final String CARD_NUM = "card_num";
	
	}
}
