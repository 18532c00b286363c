/*
 * A parcelable campaign record made of an int id, a title, a description and two doubles for goal
 * and achieved. CREATOR rebuilds it in the same order that writeToParcel writes the fields.
 */
package com.altevo.radio.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Campaign implements Parcelable {
    private int id;
    private String title;
    private String desc;
    /**
     * Nothing here ties achieved to goal: either may be zero or negative, and achieved may exceed
     * goal. Dividing achieved by a goal of 0.0 gives Infinity, or NaN when achieved is also 0.0,
     * rather than throwing.
     */
    private double goal;
    private double achieved;

    public Campaign() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getGoal() {
        return goal;
    }

    public void setGoal(double goal) {
        this.goal = goal;
    }

    public double getAchieved() {
        return achieved;
    }

    public void setAchieved(double achieved) {
        this.achieved = achieved;
    }

    /**
     * The layout is int, string, string, double, double. Reading any slot as another type, or
     * reordering only one side, would leave every later field misread.
     */
    protected Campaign(Parcel in) {
        id = in.readInt();
        title = in.readString();
        desc = in.readString();
        goal = in.readDouble();
        achieved = in.readDouble();
    }

    public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(Parcel in) {
            return new Campaign(in);
        }

        @Override
        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeDouble(goal);
        dest.writeDouble(achieved);
    }
}
