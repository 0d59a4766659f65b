/*
 * Holds one open-source list entry as four strings: a sequence value, a name, content and a file.
 * The constructor sets all four. The Parcel constructor and writeToParcel move them in the same
 * order so an entry can pass between Android components.
 */
package com.priralio.constructures;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 오픈소스 리스트 Data class
 */
public class OpenSourceData implements Serializable, Parcelable {

    // ---------------------------------------------//
    // Variables
    // ---------------------------------------------//
    public static final long serialVersionUID = 511L;

    public String openSourceSeq;
    public String openSourceName;
    public String openSourceCont;
    public String openSourceFile;


    // ---------------------------------------------//
    // Public Methods
    /**
     * 생성자
     */
    public OpenSourceData(String openSourceSeq, String openSourceName, String openSourceCont, String openSourceFile) {
        this.openSourceSeq = openSourceSeq;
        this.openSourceName = openSourceName;
        this.openSourceCont = openSourceCont;
        this.openSourceFile = openSourceFile;
    }


    // ---------------------------------------------//
    // Parcelable
    // ---------------------------------------------//
    public static final Creator<OpenSourceData> CREATOR = new Creator<OpenSourceData>() {
        @Override
        public OpenSourceData createFromParcel(Parcel in) {
            return new OpenSourceData(in);
        }

        @Override
        public OpenSourceData[] newArray(int size) {
            return new OpenSourceData[size];
        }
    };

    /**
     * The order must match writeToParcel: sequence, name, content, file. Because all four are
     * strings, a mismatch would swap values without any error.
     */
    public OpenSourceData(Parcel in) {
        this.openSourceSeq = in.readString();
        this.openSourceName = in.readString();
        this.openSourceCont = in.readString();
        this.openSourceFile = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of these strings may be null, since Parcel.writeString accepts null and readString
        // returns it.
        dest.writeString(this.openSourceSeq);
        dest.writeString(this.openSourceName);
        dest.writeString(this.openSourceCont);
        dest.writeString(this.openSourceFile);
    }
}
