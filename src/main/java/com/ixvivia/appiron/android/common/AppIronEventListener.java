package com.ixvivia.appiron.android.common;

import android.os.Handler;

/** AppIronService's periodic results: what = result code, obj = String[]{sessionId, token}. */
public class AppIronEventListener extends Handler {
}
