package com.priralio.remit.task;

/**
 * What an {@link AsyncExecutor} tells its caller: the start (on the UI thread) and the result.
 */
public interface AsyncCallback<T> {

	void onStart();

	void onResult(T result);

	/** does nothing: callers override what they need */
	class Base<T> implements AsyncCallback<T> {

		@Override
		public void onStart() {
		}

		@Override
		public void onResult(T result) {
		}
	}
}
