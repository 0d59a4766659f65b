/*
 * Wraps a mutable list of key/value maps as one page of items, with helpers to add, remove by
 * index, replace and swap entries, all acting on the same list. Its Parcelable methods read and
 * write nothing, so a Page rebuilt from a parcel starts with a new empty list.
 */
package com.priralio.constructures;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Page constructure class
 */
public class Page implements Serializable, Parcelable {

    // ---------------------------------------------//
    // Variables
    // ---------------------------------------------//
    public static final long serialVersionUID = 512L;
    public List<Map<String, Object>> items = new ArrayList<>();


    // ---------------------------------------------//
    // Public Methods
    // ---------------------------------------------//
    /**
     * 생성자
     */
    public Page() {
    }

    /**
     * 아이템 추가
     * @param $map
     */
    public void addItem(Map<String, Object> $map) {
        items.add($map);
    }

    /**
     * 아이템 삭제
     * @param $index
     */
    public void deleteItem(int $index) {
        items.remove($index);
    }

    /**
     * 아이템 가져오기
     * @return List<Map<String, Object>>
     */
    public List<Map<String, Object>> getItems() {
        // Returns the live list, not a copy, so changes made by callers affect this page.
        return items;
    }

    /**
     * 아이템 삭제
     * @param $index
     */
    public Map<String, Object> removeItem(int $index) {
        Map<String, Object> map = items.get($index);
        // The int cast keeps the index overload of remove rather than remove(Object). An
        // out-of-range index throws in get before anything is removed.
        items.remove((int) $index);
        return map;
    }

    /**
     * 아이템 설정
     * @param $items
     */
    public void setItems(List<Map<String, Object>> $items) {
        // Replaces the list reference itself. Passing null makes later item calls throw
        // NullPointerException.
        items = $items;
    }

    /**
     * 아이템 순서 변경
     * @param $index1
     * @param $index2
     */
    public void swapItems(int $index1, int $index2) {
        Collections.swap(items, $index1, $index2);
    }


    // ---------------------------------------------//
    // Parcelable
    // ---------------------------------------------//
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    /**
     * Reads nothing, so items stays as the empty list from the field initializer.
     */
    public Page(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
