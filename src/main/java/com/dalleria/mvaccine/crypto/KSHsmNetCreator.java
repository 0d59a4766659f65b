package com.dalleria.mvaccine.crypto;

import android.os.Parcel;
import android.os.Parcelable;

public final class KSHsmNetCreator implements Parcelable.Creator {

    @Override
    public KSHsmNet createFromParcel(Parcel data) {
        return KSHsmNet.instance;
    }

    @Override
    public KSHsmNet[] newArray(int size) {
        return new KSHsmNet[size];
    }
}
