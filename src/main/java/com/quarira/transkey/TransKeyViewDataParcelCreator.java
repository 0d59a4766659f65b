package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TransKeyViewDataParcelCreator implements Parcelable.Creator<TransKeyViewDataParcel> {
	@Override
	public TransKeyViewDataParcel createFromParcel(Parcel in) {
		TransKeyViewDataParcel d = new TransKeyViewDataParcel();
		d.viewWidth = in.readInt();
		d.viewHeight = in.readInt();
		d.cursorPosition = in.readInt();
		d.columnCount = in.readInt();
		d.titleText = in.readString();
		d.buttonLabels = in.createStringArray();
		d.inputText = in.readString();
		d.encryptedKey = in.createByteArray();
		d.maxLength = in.readInt();
		d.minLength = in.readInt();
		d.keyLayoutId = in.readInt();
		d.useShuffle = in.createBooleanArray()[0];
		d.showCancel = in.createBooleanArray()[0];
		d.secureMode = in.createBooleanArray()[0];
		d.hintText = in.readString();
		d.placeholder = in.readString();
		d.statusMessage = in.readString();
		d.timeoutSeconds = in.readInt();
		d.displayMode = in.readInt();
		d.layoutOffset = in.readInt();
		d.padding = in.readInt();
		d.fontSize = in.readInt();
		d.vibrateOnTouch = in.createBooleanArray()[0];
		d.playSound = in.createBooleanArray()[0];
		d.label = in.readString();
		d.retryCount = in.readInt();
		d.fullscreen = in.createBooleanArray()[0];
		d.borderWidth = in.readInt();
		d.backgroundColor = in.readInt();
		d.hideInput = in.createBooleanArray()[0];
		d.animated = in.createBooleanArray()[0];
		d.cancelable = in.createBooleanArray()[0];
		d.cursorIndex = in.readInt();
		d.mirrored = in.createBooleanArray()[0];
		d.extraData = in.readString();
		return d;
	}

	@Override
	public TransKeyViewDataParcel[] newArray(int size) {
		return new TransKeyViewDataParcel[size];
	}
}
