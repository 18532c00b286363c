/*
 * A mutable holder for a visitor's details and prayer, filled through setters and read through
 * getters; no method checks, converts or derives values, so each getter returns exactly the last
 * value set.
 */
package com.altevo.radio.models;

public class Visitor {
    /**
     * Name, email and prayer start as empty strings, so their getters return "" rather than null
     * before any setter runs; marital status, gender, birthdate, children and prayer request start
     * as null.
     */
    private String visitor_name = "";
    private String visitor_email = "";
    private String visitor_marital_status;
    private String visitor_gender;
    private String visitor_birthdate;
    /**
     * The age starts at 0 and is stored on its own: setting the birthdate does not change it, and
     * setting the age does not change the birthdate.
     */
    private int visitor_age = 0;
    private String visitor_children;
    private String visitor_prayer = "";
    private String visitor_prayer_request;

    public int getVisitorAge() {
        return visitor_age;
    }

    public void setVisitorAge(int visitor_age) {
        this.visitor_age = visitor_age;
    }

    public String getVisitorBirthdate() {
        return visitor_birthdate;
    }

    public void setVisitorBirthdate(String visitor_birthdate) {
        this.visitor_birthdate = visitor_birthdate;;
    }

    public String getVisitorChildren() {
        return visitor_children;
    }

    public void setVisitorChildren(String visitor_children) {
        this.visitor_children = visitor_children;
    }

    public String getVisitorEmail() {
        return visitor_email;
    }

    public void setVisitorEmail(String visitor_email) {
        this.visitor_email = visitor_email;
    }

    public String getVisitorGender() {
        return visitor_gender;
    }

    public void setVisitorGender(String visitor_gender) {
        this.visitor_gender = visitor_gender;
    }

    public String getVisitorMaritalStatus() {
        return visitor_marital_status;
    }

    public void setVisitorMaritalStatus(String visitor_marital_status) {
        this.visitor_marital_status = visitor_marital_status;
    }

    public String getVisitorName() {
        return visitor_name;
    }

    public void setVisitorName(String visitor_name) {
        this.visitor_name = visitor_name;
    }

    public String getVisitorPrayer() {
        return visitor_prayer;
    }

    public void setVisitorPrayer(String visitor_prayer) {
        this.visitor_prayer = visitor_prayer;
    }

    public String getVisitorPrayerRequest() {
        return visitor_prayer_request;
    }

    public void setVisitorPrayerRequest(String visitor_prayer_request) {
        this.visitor_prayer_request = visitor_prayer_request;
    }
}
