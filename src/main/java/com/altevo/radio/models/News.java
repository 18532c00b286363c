package com.altevo.radio.models;

import android.os.Parcel;

/**
 * A news item as the guest page and the news list read it. It is a HomeFeed of type "N", so the
 * news detail screen that reads a HomeFeed can show it.
 */
public class News extends HomeFeed {

    public News() {
        setType("N");
        setLikeCount("0");
        setCommentCount("0");
        setUserLike("N");
        setDesc_html("N");
        setLikeDisplay("Y");
        setCommentDisplay("Y");
    }

    protected News(Parcel in) {
        super(in);
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
