/*
 * Holds one story picture's id, image string and date-time string, and lets Android pass it
 * between components by writing it into a Parcel and rebuilding it from one.
 */
package com.altevo.radio.models;

import android.os.Parcel;
import android.os.Parcelable;

public class StoryPics implements Parcelable {
    private int storyPicID;
    private String storyPicImage;
    private String storyPicDateTime;

    public int getStoryPicID() {
        return storyPicID;
    }

    public void setStoryPicID(int storyPicID) {
        this.storyPicID = storyPicID;
    }

    public String getStoryPicImage() {
        return storyPicImage;
    }

    public void setStoryPicImage(String storyPicImage) {
        this.storyPicImage = storyPicImage;
    }

    public String getStoryPicDateTime() {
        return storyPicDateTime;
    }

    public void setStoryPicDateTime(String storyPicDateTime) {
        this.storyPicDateTime = storyPicDateTime;
    }

    /**
     * Reads the int first and then the two strings, in the order writeToParcel writes them; Parcel
     * values have no names, so a change to either method's order without the other would put the
     * values in the wrong fields.
     */
    public StoryPics(Parcel in) {
        storyPicID = in.readInt();
        storyPicImage = in.readString();
        storyPicDateTime = in.readString();
    }

    public StoryPics() {

    }

    /**
     * Parcel uses this factory to rebuild single objects and to allocate typed arrays of them.
     */
    public static final Creator<StoryPics> CREATOR = new Creator<StoryPics>() {
        @Override
        public StoryPics createFromParcel(Parcel in) {
            return new StoryPics(in);
        }

        @Override
        public StoryPics[] newArray(int size) {
            return new StoryPics[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(storyPicID);
        dest.writeString(storyPicImage);
        dest.writeString(storyPicDateTime);
    }
}
