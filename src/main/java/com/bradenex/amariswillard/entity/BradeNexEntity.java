/*
 * Gson model of one feed item that maps capitalised server keys onto fields. Its getters fall back
 * to other fields when a key is missing or empty. The like count, comment count and title can be
 * changed locally after loading.
 */
package com.bradenex.amariswillard.entity;

import com.google.gson.annotations.SerializedName;

public class BradeNexEntity extends BaseEntity {
    @SerializedName("ContentId")
    private String contentId;

    @SerializedName("Avatar")
    private String avatar;

    @SerializedName("Title")
    private String title;

    @SerializedName("Text")
    private String text;

    @SerializedName("Content")
    private String content;

    @SerializedName("Type")
    private String type;

    @SerializedName("Image")
    private String image;

    @SerializedName("Link")
    private String link;

    @SerializedName("Username")
    private String userName;

    @SerializedName("TweetId")
    private String tweetId;

    @SerializedName("Audio")
    private String audio;

    @SerializedName("Like")
    private int like;

    @SerializedName("Dislike")
    private int dislike;

    @SerializedName("CommentCount")
    private int commentCount;

    @SerializedName("BradenexFeatured")
    private boolean featured;

    /**
     * This field has no SerializedName, so Gson matches it by its own field name, "media".
     */
    private String media;

    public String getTweetId() {
        // Falls back to contentId when the reply has no "TweetId".
        return tweetId != null ? tweetId : this.contentId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        // The title wins unless it is null or empty, then text unless it is null, then content.
        // For example, title "" with text null and content "x" returns "x". An empty text is still
        // returned as it is.
        return (title != null && !title.equals("")) ? title : text != null ? text : content;
    }

    public String getMedia() {
        return media;
    }

    public String getUserName() {
        return userName;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public String getAudio() {
        return audio;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getDislike() {
        return dislike;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
