package com.priralio.adapter;

/** Told by the terms adapters when a term's agreement check changes. */
public interface CBInterface {
	void OnChangedListener();
}
