/*
 * A checked exception that carries the numeric status from authenticateApp and a readable text;
 * getMessage combines them, for example "AppIronException Occurred: [9002][Rooted device.]".
 */
package com.ixvivia.appiron.android;

public class AppIronException extends Exception {
	public int mErrorCode;
	public String mErrorMessage;
	
	/**
	 * No message goes to the superclass, so the text appears only through the getMessage override.
	 */
	public AppIronException(int errorCode, String errorMessage) {
		this.mErrorCode = errorCode;
		this.mErrorMessage = errorMessage;
	}
	
	public int getErrorCode() {
		return this.mErrorCode;
	}
	
	public String getErrorMessage() {
		return this.mErrorMessage;
	}
	
	@Override
	public String getMessage() {
		return String.format("AppIronException Occurred: [%d][%s]", this.mErrorCode, this.mErrorMessage);
	}
}
