package com.kakao.network;

/**
 * Stand-in for the Kakao SDK's ErrorResult (the Kakao SDK isn't served here): why a request failed.
 */
public class ErrorResult {

	private final int errorCode;
	private final String errorMessage;
	private final int httpStatus;
	private final Exception exception;

	public ErrorResult(int errorCode, String errorMessage, int httpStatus, Exception exception) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.httpStatus = httpStatus;
		this.exception = exception;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public Exception getException() {
		return exception;
	}
}
