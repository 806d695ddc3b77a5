/*
 * Gson model for a comment or a user activity record. Besides the comment text, it carries the
 * acting user, an action string, a followed user with a follow date, like and dislike counts, and
 * a nested list of like records of the same type.
 */
package com.bradenex.amariswillard.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentEntity extends BaseEntity {
    @SerializedName("comment")
    private String comment;

    /**
     * The reply key is spelled "headlneid"; the annotation must match it exactly or this field
     * stays null.
     */
    @SerializedName("headlneid")
    private String bradenexId;

    @SerializedName("username")
    private String userName;

    @SerializedName("useraction")
    private String userAction;

    @SerializedName("title")
    private String title;

    @SerializedName("userid")
    private String userId;

    @SerializedName("followuserid")
    private String followUserId;

    @SerializedName("followusername")
    private String followUserName;

    @SerializedName("followdate")
    private EntityDate followDate;

    /**
     * The fields from posted through likes have no SerializedName, so they are matched by their
     * own names; posted is a nested date object read through EntityDate.
     */
    private EntityDate posted;

    private int like;
    private int dislike;
    private List<CommentEntity> likes;

    public int getLike() {
        return like;
    }

    public int getDislike() {
        return dislike;
    }

    public String getComment() {
        return comment;
    }

    public String getBradenexId() {
        return bradenexId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAction() {
        return userAction;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public EntityDate getPosted() {
        return posted;
    }

    public EntityDate getFollowDate() {
        return followDate;
    }

    public String getFollowUserName() {
        return followUserName;
    }

    public String getFollowUserId() {
        return followUserId;
    }

    public List<CommentEntity> getLikes() {
        return likes;
    }
}
