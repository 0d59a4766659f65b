package com.eltenor.appiron.android;

/**
 * Exception for AppIron Invoke Error.
 */
public class AppIronException extends Exception {

    /**
     * Error Code
     */
    public int mErrorCode;

    /**
     * Error Message.
     */
    public String mErrorMessage;

    /**
     * Constructor
     *
     * @param errorCode    error code
     * @param errorMessage error message
     */
    public AppIronException(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    /**
     * Get a error code
     *
     * @return error code
     */
    public int getErrorCode() {
        return mErrorCode;
    }


    /**
     * Get a error message.
     *
     * @return error message
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String getMessage() {
        return String.format("AppIronException Occurred: [%d][%s]", mErrorCode, mErrorMessage);
    }
}
