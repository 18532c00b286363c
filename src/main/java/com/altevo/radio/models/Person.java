/*
 * A mention suggestion that holds a display name and a username and hands them to the spyglass
 * mention library through the Mentionable methods. The library gets the name as the suggestion's
 * primary text and the username as the mention's text.
 */
package com.altevo.radio.models;

import android.os.Parcel;
import android.support.annotation.NonNull;

import com.linkedin.android.spyglass.mentions.Mentionable;

/**
 * A user suggested for an @mention in a comment. The username already carries its "@" and a
 * trailing space, and it is the text the mention puts in the comment.
 */
public class Person implements Mentionable {
    private String name;
    private String username;

    public Person(String name, String username) {
        this.name = name;
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    @NonNull
    @Override
    public String getTextForDisplayMode(@NonNull MentionDisplayMode mode) {
        // Every mode except NONE returns the username unchanged, so a shown mention always reads
        // the same; NONE returns "".
        return mode == MentionDisplayMode.NONE ? "" : username;
    }

    @NonNull
    @Override
    public MentionDeleteStyle getDeleteStyle() {
        // FULL_DELETE makes a delete remove the whole mention at once rather than letter by
        // letter.
        return MentionDeleteStyle.FULL_DELETE;
    }

    @Override
    public int getSuggestibleId() {
        // Two Person objects with the same username get the same id. A null username makes
        // hashCode throw NullPointerException.
        return username.hashCode();
    }

    @NonNull
    @Override
    public String getSuggestiblePrimaryText() {
        return name;
    }

    protected Person(Parcel in) {
        name = in.readString();
        username = in.readString();
    }

    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(username);
    }
}
