package com.priralio.network;

import java.util.Collections;
import java.util.List;

/** The payment server's result codes that mean success. */
public class ResultCodes {

	public static final String RESULT_SUCCESS = "000000";

	public static final List<String> RESULT_SUCCESS_CODE_LIST = Collections.singletonList(RESULT_SUCCESS);
}
