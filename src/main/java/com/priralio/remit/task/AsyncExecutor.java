package com.priralio.remit.task;

import android.os.AsyncTask;

import com.priralio.network.RestClient;

import java.util.concurrent.Callable;

/**
 * Runs a Callable (a server call) off the main thread and hands its result to an AsyncCallback on it.
 * A call that throws hands on null.
 */
public class AsyncExecutor<T> extends AsyncTask<Void, Void, T> {
	public Callable<T> callable;
	public AsyncCallback<T> callback;

	public AsyncExecutor<T> setCallable(Callable<T> callable) {
		this.callable = callable;
		return this;
	}

	public AsyncExecutor<T> setCallback(AsyncCallback<T> callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onStart();
		}
	}

	@Override
	protected T doInBackground(Void... params) {
		try {
			return callable == null ? null : callable.call();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(T result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}

	public static void showProgress() {
		RestClient.showProgress();
	}

	public static void dismissProgress() {
		RestClient.progressDismiss();
	}
}
