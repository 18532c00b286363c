/*
 * A parcelable story made of an int id, a name, an image, date-time text and a list of StoryPics.
 * It goes through Parcel with the pictures written last as a typed list.
 */
package com.altevo.radio.models;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class Story implements Parcelable {
    private int storyID;
    private String storyName;
    private String storyImage;
    private String storyDateTime;
    /**
     * Created empty here because the parcel constructor reads the pictures into this existing
     * list. Without this initializer, readTypedList would be called on null.
     */
    private List<StoryPics> storyPics = new ArrayList<>();

    public Story() {

    }

    public int getStoryID() {
        return storyID;
    }

    public void setStoryID(int storyID) {
        this.storyID = storyID;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public String getStoryImage() {
        return storyImage;
    }

    public void setStoryImage(String storyImage) {
        this.storyImage = storyImage;
    }

    public String getStoryDateTime() {
        return storyDateTime;
    }

    public void setStoryDateTime(String storyDateTime) {
        this.storyDateTime = storyDateTime;
    }

    public List<StoryPics> getStoryPics() {
        return storyPics;
    }

    public void setStoryPics(List<StoryPics> storyPics) {
        this.storyPics = storyPics;
    }

    /**
     * Field initializers run before this body, so storyPics is already an empty list when
     * readTypedList fills it. The four plain fields come first, in the order writeToParcel writes
     * them.
     */
    protected Story(Parcel in) {
        storyID = in.readInt();
        storyName = in.readString();
        storyImage = in.readString();
        storyDateTime = in.readString();
        in.readTypedList(storyPics, StoryPics.CREATOR);
    }

    public static final Creator<Story> CREATOR = new Creator<Story>() {
        @Override
        public Story createFromParcel(Parcel in) {
            return new Story(in);
        }

        @Override
        public Story[] newArray(int size) {
            return new Story[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(storyID);
        dest.writeString(storyName);
        dest.writeString(storyImage);
        dest.writeString(storyDateTime);
        // Writes the count and then each StoryPics through its own writeToParcel. readTypedList
        // rebuilds them with StoryPics.CREATOR in the same order.
        dest.writeTypedList(storyPics);
    }
}
