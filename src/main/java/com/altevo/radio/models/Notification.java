/*
 * A notification record that points at a post by id and type, with a title, description and time.
 * Everything is text apart from the int id. It is not Parcelable, so it cannot go into an Intent
 * as a Parcelable extra.
 */
package com.altevo.radio.models;


public class Notification {
    private int notificationID;
    /**
     * postID and postType together identify the target post, the same pair that Comment holds.
     * Nothing here checks that either one is set.
     */
    private String postID;
    private String postType;
    private String notificationTitle;
    private String notificationDesc;
    private String notificationDateTime;

    public Notification() {

    }

    public int getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(int notificationID) {
        this.notificationID = notificationID;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationDesc() {
        return notificationDesc;
    }

    public void setNotificationDesc(String notificationDesc) {
        this.notificationDesc = notificationDesc;
    }

    public String getNotificationDateTime() {
        return notificationDateTime;
    }

    public void setNotificationDateTime(String notificationDateTime) {
        this.notificationDateTime = notificationDateTime;
    }

}
