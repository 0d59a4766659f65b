package com.priralio.remit.task;

public interface AsyncCallback<T> {

	void onStart();

	void onResult(T result);

	class Base<T> implements AsyncCallback<T> {

		@Override
		public void onStart() {
		}

		@Override
		public void onResult(T result) {
		}
	}
}
