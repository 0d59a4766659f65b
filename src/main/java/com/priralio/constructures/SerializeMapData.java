/*
 * Wraps one string-keyed map in an object that implements Serializable and Parcelable, so the map
 * can be passed around as a single value. The map is set through the public field; no constructor
 * takes it.
 */
package com.priralio.constructures;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

/** MapData 정보  */
public class SerializeMapData implements Serializable, Parcelable{

	/**
	 * Fixed Java serialization version for this wrapper; changing it breaks reading instances
	 * saved under the old value.
	 */
	public static final long serialVersionUID = 520L;

	public Map<String, Object> map;		// 시리얼라이징용 단순 Map 박스


	public static final Parcelable.Creator<SerializeMapData> CREATOR = new Parcelable.Creator<SerializeMapData>() {
        public SerializeMapData createFromParcel(Parcel in) {
            return new SerializeMapData(in);
        }

        public SerializeMapData[] newArray(int size) {
            return new SerializeMapData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public SerializeMapData() {
	}

    public SerializeMapData(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
