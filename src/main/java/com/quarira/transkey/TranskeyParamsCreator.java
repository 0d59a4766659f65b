package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TranskeyParamsCreator implements Parcelable.Creator<TranskeyParams> {
	@Override
	public TranskeyParams createFromParcel(Parcel in) {
		TranskeyParams d = new TranskeyParams();
		d.keypadType = in.readInt();
		d.inputType = in.readInt();
		d.nameLabel = in.readString();
		d.inputMaxLength = in.readInt();
		d.inputMinLength = in.readInt();
		d.disableSymbol = in.createBooleanArray()[0];
		d.disableSpace = in.createBooleanArray()[0];
		d.disableSymbolMessage = in.readString();
		d.hint = in.readString();
		d.maxLengthMessage = in.readString();
		d.minLengthMessage = in.readString();
		d.cancelBtnOption = in.readInt();
		d.completeBtnOption = in.readInt();
		d.popupTitle = in.readString();
		return d;
	}

	@Override
	public TranskeyParams[] newArray(int size) {
		return new TranskeyParams[size];
	}
}
