package com.priralio.remit.task;

import android.os.AsyncTask;

import com.priralio.network.RestClient;

import java.util.concurrent.Callable;

/** Runs a call off the UI thread and hands its result (null when it throws) to the callback. */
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

	public static void showProgress() {
		RestClient.showProgress();
	}

	public static void dismissProgress() {
		RestClient.progressDismiss();
	}

	@Override
	public void onPreExecute() {
		if (callback != null) {
			callback.onStart();
		}
	}

	@Override
	public T doInBackground(Void... params) {
		try {
			return callable.call();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onPostExecute(T result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
