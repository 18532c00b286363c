/*
 * A comment on a post, held as one flat record of ids, author, text, time, status and counters.
 * Its replies are themselves Comment objects, so a thread can nest to any depth. Unlike most of
 * the models beside it, it is not Parcelable.
 */
package com.altevo.radio.models;

import java.util.ArrayList;
import java.util.List;

public class Comment {
    /**
     * The comment's own id is an int, while the post, parent and user ids are all kept as text.
     */
    private int commentID;
    private String postID;
    private String postType;
    /**
     * Links a reply to the comment it answers. The replies list is a separate link, and nothing
     * here keeps the two in step.
     */
    private String parentID;
    private String userID;
    private String userFname;
    private String userUsername;
    private String commentDesc;
    private String commentDateTime;
    private String commentStatus;
    /**
     * The counts are held as text, so changing one locally means parsing it first.
     * Integer.parseInt throws NumberFormatException on null or an empty string.
     */
    private String likeCount;
    private String commentCount;
    private String likeType;
    /**
     * Starts as an empty list, so a Comment with no replies returns an empty list rather than
     * null. setReplies can still replace it with null.
     */
    private List<Comment> replies = new ArrayList<>();

    public Comment() {

    }

    public int getCommentID() {
        return commentID;
    }

    public void setCommentID(int commentID) {
        this.commentID = commentID;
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

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserFname() {
        return userFname;
    }

    public void setUserFname(String userFname) {
        this.userFname = userFname;
    }

    public String getUserUsername() {
        return userUsername;
    }

    public void setUserUsername(String userUsername) {
        this.userUsername = userUsername;
    }

    public String getCommentDesc() {
        return commentDesc;
    }

    public void setCommentDesc(String commentDesc) {
        this.commentDesc = commentDesc;
    }

    public String getCommentDateTime() {
        return commentDateTime;
    }

    public void setCommentDateTime(String commentDateTime) {
        this.commentDateTime = commentDateTime;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getLikeType() {
        return likeType;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    /**
     * The list is kept as given, so replies added to it show under the comment.
     */
    public List<Comment> getReplies() {
        return replies;
    }

    public void setReplies(List<Comment> replies) {
        this.replies = replies;
    }

}
