package com.quarira.transkey;

/** Told of each key as it is typed: 0 for a character added, 1 for one deleted. */
public interface ITransKeyActionListenerEx {
	void input(int type);
}
