/*
 * Wraps a list of string-keyed maps in one object that implements Serializable and Parcelable, so
 * the list can be passed around as a single value. The list is set through the public field; no
 * constructor takes it.
 */
package com.priralio.constructures;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** ListData 정보  */
public class SerializeListData implements Serializable, Parcelable{

	public static final long serialVersionUID = 521L;

	public List<Map<String, Object>> list;	// 시리얼라이징용 단순 List 박스

	public static final Parcelable.Creator<SerializeListData> CREATOR = new Parcelable.Creator<SerializeListData>() {
		public SerializeListData createFromParcel(Parcel in) {
			return new SerializeListData(in);
		}

		public SerializeListData[] newArray(int size) {
			return new SerializeListData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public SerializeListData() {
	}

	public SerializeListData(Parcel in) {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
