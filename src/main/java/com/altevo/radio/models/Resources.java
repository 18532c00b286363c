package com.altevo.radio.models;

import android.os.Parcel;

/**
 * A resource as the old resource list reads it. It is a HomeFeed of type "A", so the
 * resource detail screen that reads a HomeFeed can show it.
 */
public class Resources extends HomeFeed {

    public Resources() {
        setType("A");
        setLikeCount("0");
        setCommentCount("0");
        setUserLike("N");
        setDesc_html("N");
        setLikeDisplay("Y");
        setCommentDisplay("Y");
    }

    protected Resources(Parcel in) {
        super(in);
    }

    public static final Creator<Resources> CREATOR = new Creator<Resources>() {
        @Override
        public Resources createFromParcel(Parcel in) {
            return new Resources(in);
        }

        @Override
        public Resources[] newArray(int size) {
            return new Resources[size];
        }
    };
}
