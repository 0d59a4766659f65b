/*
 * Static leveled logger: each method compares the global WANTPRINT level with its own threshold.
 * WANTPRINT defaults to 0, DONT_PRINT, until set. The untagged forms pass a null tag on to the
 * tagged forms, and log formats an exception's top stack frame and passes it on to d.
 */
package com.priralio.utils;

import app.text.StringHelpers;

public class Logger {

    public static final int DONT_PRINT = 0;
    public static final int ERROR_PRINT = 1;
    public static final int INFO_PRINT = 2;
    public static final int DEBUG_PRINT = 3;
    public static final String EXCEPTION_LOG_TAG = "HS";

    public static int WANTPRINT;
    public static boolean INFO_LOG = true;

    public static void e(String msg) {

        // Both gates must pass: with WANTPRINT at 2 (INFO_PRINT), e(msg) passes here and again at
        // the ERROR_PRINT check in e(tag, msg).
        if (WANTPRINT >= INFO_PRINT) {

            e(null, msg);
        }
    }

    public static void d(String msg) {

        // With WANTPRINT at 2 this gate passes, but d(tag, msg) then also requires DEBUG_PRINT
        // (3).
        if (WANTPRINT >= INFO_PRINT) {

            d(null, msg);
        }
    }

    public static void i(String msg) {

        if (WANTPRINT >= INFO_PRINT) {

            i(null, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (WANTPRINT >= INFO_PRINT) {

            if (tag == null) {
            }
        }
    }

    public static void e(String tag, String msg) {
        if (WANTPRINT >= ERROR_PRINT) {

            if (tag == null) {
            }

        }
    }

    public static void d(String tag, String msg) {
        if (WANTPRINT >= DEBUG_PRINT) {
        }
    }

    public static void i(String tag, String msg) {
        if (WANTPRINT >= INFO_PRINT) {
        }
    }

    public static void log(Exception e){
        log(EXCEPTION_LOG_TAG, e);
    }


    public static void log(String tag, Exception e) {
        if (WANTPRINT != DONT_PRINT) {
            if (e != null) {
                // The built text goes through d, so besides log's own check it still needs
                // WANTPRINT >= DEBUG_PRINT. With WANTPRINT at 1, log passes its check but d's gate
                // fails.
                d(tag, StringHelpers.newBuilderConcatTwo("========== Logging Start ==========\n", "위치 : ")
                        .append(e.getStackTrace()[0].getClassName()).append(".")
                        .append(e.getStackTrace()[0].getMethodName()).append(".")
                        .append(e.getStackTrace()[0].getLineNumber()).append(" line\n")
                        .append("내용 : ")
                        .append(e.getMessage()).append("\n")
                        .append("========== Logging Finish ==========").toString());
            }
        }
    }

}
