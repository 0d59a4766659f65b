/*
 * Holds the options a caller passes when opening a keypad: type, input kind, length limits, symbol
 * and space flags, button options and the texts shown to the user. Defaults apply until a caller
 * changes them: keypadType 5, a maximum length of 16 and a minimum of 0. writeToParcel puts the
 * fields into a Parcel in a fixed order, which the reading side must follow.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TranskeyParams implements Parcelable {
    public static final Creator<TranskeyParams> CREATOR = new TranskeyParamsCreator();
    public String disableSymbolMessage;
    public String hint;
    public String maxLengthMessage;
    public String minLengthMessage;
    public String nameLabel;
    public String popupTitle;
    /**
     * Default values used whenever the caller leaves a field unset.
     */
    public int keypadType = 5;
    public int inputType = 0;
    public int inputMaxLength = 16;
    public int inputMinLength = 0;
    public boolean disableSymbol = false;
    public boolean disableSpace = false;
    public int cancelBtnOption = 0;
    public int completeBtnOption = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the Parcel layout: ints, strings and one-element boolean arrays
        // interleaved, with popupTitle last.
        dest.writeInt(this.keypadType);
        dest.writeInt(this.inputType);
        dest.writeString(this.nameLabel);
        dest.writeInt(this.inputMaxLength);
        dest.writeInt(this.inputMinLength);
        boolean[] boolArray = new boolean[1];
        boolArray[0] = this.disableSymbol;
        dest.writeBooleanArray(boolArray);
        boolArray = new boolean[1];
        boolArray[0] = this.disableSpace;
        dest.writeBooleanArray(boolArray);
        dest.writeString(this.disableSymbolMessage);
        dest.writeString(this.hint);
        dest.writeString(this.maxLengthMessage);
        dest.writeString(this.minLengthMessage);
        dest.writeInt(this.cancelBtnOption);
        dest.writeInt(this.completeBtnOption);
        dest.writeString(this.popupTitle);
    }
}
