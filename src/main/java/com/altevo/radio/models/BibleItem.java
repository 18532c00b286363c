/*
 * A parcelable pair of text fields, an id and a name, that CREATOR rebuilds from the same two
 * strings so it can travel in an Intent or Bundle.
 */
package com.altevo.radio.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BibleItem implements Parcelable {
    private String id;
    private String name;

    public BibleItem() {

    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads id and then name, the order writeToParcel writes them. Both are strings, so swapping
     * one side alone raises no error and just exchanges the two values on arrival.
     */
    protected BibleItem(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<BibleItem> CREATOR = new Creator<BibleItem>() {
        @Override
        public BibleItem createFromParcel(Parcel in) {
            return new BibleItem(in);
        }

        @Override
        public BibleItem[] newArray(int size) {
            return new BibleItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
