package com.priralio.adapter;

public interface CBInterface {
	void OnChangedListener();
}
