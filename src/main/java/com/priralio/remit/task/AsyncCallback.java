package com.priralio.remit.task;

/** What an AsyncExecutor tells of its work: that it starts (on the main thread), and its result. */
public interface AsyncCallback<T> {

	void onStart();

	void onResult(T result);

	/** a callback that needs only some of the calls */
	abstract class Base<T> implements AsyncCallback<T> {
		@Override
		public void onStart() {
		}

		@Override
		public void onResult(T result) {
		}
	}
}
