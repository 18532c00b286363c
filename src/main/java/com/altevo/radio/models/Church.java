/*
 * A parcelable church contact card of five text fields (name, description, address, phone and
 * email), with a CREATOR that rebuilds it from the parcel. Nothing is checked or formatted here:
 * the address is one free string, and phone and email are stored exactly as given.
 */
package com.altevo.radio.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Church implements Parcelable {
    private String churchName;
    private String churchDesc;
    private String churchAddress;
    private String churchPhone;
    private String churchEmail;

    /**
     * Leaves all five fields null. A null field is written and read back as null, so a half-filled
     * Church survives parcelling unchanged.
     */
    public Church() {

    }

    public String getChurchName() {
        return churchName;
    }

    public void setChurchName(String churchName) {
        this.churchName = churchName;
    }

    public String getChurchDesc() {
        return churchDesc;
    }

    public void setChurchDesc(String churchDesc) {
        this.churchDesc = churchDesc;
    }

    public String getChurchAddress() {
        return churchAddress;
    }

    public void setChurchAddress(String churchAddress) {
        this.churchAddress = churchAddress;
    }

    public String getChurchPhone() {
        return churchPhone;
    }

    public void setChurchPhone(String churchPhone) {
        this.churchPhone = churchPhone;
    }

    public String getChurchEmail() {
        return churchEmail;
    }

    public void setChurchEmail(String churchEmail) {
        this.churchEmail = churchEmail;
    }

    /**
     * Reads the five strings in the order writeToParcel writes them. Since all of them are
     * strings, a mismatch raises no error and simply moves values into the wrong fields.
     */
    protected Church(Parcel in) {
        churchName = in.readString();
        churchDesc = in.readString();
        churchAddress = in.readString();
        churchPhone = in.readString();
        churchEmail = in.readString();
    }

    public static final Creator<Church> CREATOR = new Creator<Church>() {
        @Override
        public Church createFromParcel(Parcel in) {
            return new Church(in);
        }

        @Override
        public Church[] newArray(int size) {
            return new Church[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(churchName);
        dest.writeString(churchDesc);
        dest.writeString(churchAddress);
        dest.writeString(churchPhone);
        dest.writeString(churchEmail);
    }
}
