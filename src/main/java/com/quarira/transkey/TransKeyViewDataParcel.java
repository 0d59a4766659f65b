/*
 * Packs the display and behaviour settings of a keypad view into an Android Parcel. writeToParcel
 * writes every field in one fixed order, with each boolean wrapped in a one-element boolean array.
 * Whatever rebuilds the object from the Parcel has to read the fields back in exactly this order
 * and with matching types.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TransKeyViewDataParcel implements Parcelable {
    /**
     * Android locates this static field to rebuild instances from a Parcel.
     */
    public static final Creator<TransKeyViewDataParcel> CREATOR = new TransKeyViewDataParcelCreator();
    public int columnCount;
    public int cursorPosition;
    public byte[] encryptedKey;
    public String extraData;
    public boolean hideInput;
    public String hintText;
    public String inputText = "";
    public int keyLayoutId;
    public int maxLength;
    public int minLength;
    public String placeholder = "";
    public boolean secureMode;
    public String statusMessage = "";
    public boolean showCancel;
    public String titleText;
    public boolean useShuffle;
    /**
     * Two slots; writeStringArray records the array length and then each entry.
     */
    public String[] buttonLabels = new String[2];
    public int viewWidth;
    public int viewHeight;
    public int timeoutSeconds;
    public int layoutOffset;
    public int padding;
    public int displayMode = 0;
    public int fontSize = 0;
    public int retryCount = 0;
    public boolean vibrateOnTouch = false;
    public boolean playSound = false;
    public String label = "";
    public boolean fullscreen = false;
    public int borderWidth = 0;
    public int backgroundColor = 0;
    public boolean animated = false;
    public boolean cancelable = false;
    public boolean mirrored = false;
    public int cursorIndex = 0;

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the wire format. Reordering, adding or removing a write without the
        // same change on the reading side shifts every later field.
        dest.writeInt(this.viewWidth);
        dest.writeInt(this.viewHeight);
        dest.writeInt(this.cursorPosition);
        dest.writeInt(this.columnCount);
        dest.writeString(this.titleText);
        dest.writeStringArray(this.buttonLabels);
        dest.writeString(this.inputText);
        dest.writeByteArray(this.encryptedKey);
        dest.writeInt(this.maxLength);
        dest.writeInt(this.minLength);
        dest.writeInt(this.keyLayoutId);
        // Each flag goes out as its own one-element array, so the reader must read it back as an
        // array, not as a single int or byte.
        boolean[] boolArray = new boolean[1];
        boolArray[0] = this.useShuffle;
        dest.writeBooleanArray(boolArray);
        boolArray = new boolean[1];
        boolArray[0] = this.showCancel;
        dest.writeBooleanArray(boolArray);
        boolArray = new boolean[1];
        boolArray[0] = this.secureMode;
        dest.writeBooleanArray(boolArray);
        dest.writeString(this.hintText);
        dest.writeString(this.placeholder);
        dest.writeString(this.statusMessage);
        dest.writeInt(this.timeoutSeconds);
        dest.writeInt(this.displayMode);
        dest.writeInt(this.layoutOffset);
        dest.writeInt(this.padding);
        dest.writeInt(this.fontSize);
        boolArray = new boolean[1];
        boolArray[0] = this.vibrateOnTouch;
        dest.writeBooleanArray(boolArray);
        boolArray = new boolean[1];
        boolArray[0] = this.playSound;
        dest.writeBooleanArray(boolArray);
        dest.writeString(this.label);
        dest.writeInt(this.retryCount);
        boolArray = new boolean[1];
        boolArray[0] = this.fullscreen;
        dest.writeBooleanArray(boolArray);
        dest.writeInt(this.borderWidth);
        dest.writeInt(this.backgroundColor);
        boolArray = new boolean[1];
        boolArray[0] = this.hideInput;
        dest.writeBooleanArray(boolArray);
        boolArray = new boolean[1];
        boolArray[0] = this.animated;
        dest.writeBooleanArray(boolArray);
        boolArray = new boolean[1];
        boolArray[0] = this.cancelable;
        dest.writeBooleanArray(boolArray);
        dest.writeInt(this.cursorIndex);
        boolArray = new boolean[1];
        boolArray[0] = this.mirrored;
        dest.writeBooleanArray(boolArray);
        // Last field written; any new field appended after it must also be read last.
        dest.writeString(this.extraData);
    }
}
