/*
 * Carries the outcome of a keypad session across a Parcel: several ciphertext strings, the session
 * key bytes, the data length, and error and result codes. writeToParcel emits them in a fixed
 * order that the reading side must match.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TranskeyResultData implements Parcelable {
    public static final Creator<TranskeyResultData> CREATOR = new TranskeyResultDataCreator();
    public String cipherData;
    public String cipherDataEx;
    public String cipherDataExWithPadding;
    public String cipherDataPBKDF;
    public String dummyData;
    public int dataLength;
    public byte[] secureKey;
    public int error;
    public int resultCode;
    public String errorMessage;
    public String secureData;
    public String secureDataEx;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cipherData);
        dest.writeString(this.cipherDataEx);
        dest.writeString(this.cipherDataExWithPadding);
        dest.writeString(this.cipherDataPBKDF);
        dest.writeString(this.dummyData);
        // The key bytes sit between the string fields, so a reader that skips or reorders this
        // array misreads everything after it.
        dest.writeByteArray(this.secureKey);
        dest.writeInt(this.dataLength);
        dest.writeString(this.secureData);
        dest.writeString(this.secureDataEx);
        dest.writeString(this.errorMessage);
        dest.writeInt(this.error);
        dest.writeInt(this.resultCode);
    }
}
