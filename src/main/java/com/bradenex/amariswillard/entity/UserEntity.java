/*
 * Gson fills each field by reflection from the JSON key in its SerializedName, so a field can be
 * renamed freely but a changed key leaves it unset without error. Keys missing from the reply
 * leave the strings null and isFollow false.
 */
package com.bradenex.amariswillard.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A user as the server sends it; the names match the keys of the register and login bodies.
 */
public class UserEntity extends BaseEntity {
    @SerializedName("Token")
    private String token;

    @SerializedName("Username")
    private String userName;

    @SerializedName("Email")
    private String email;

    @SerializedName("FacebookId")
    private String facebookId;

    @SerializedName("TwitterId")
    private String twitterId;

    @SerializedName("Firstname")
    private String firstName;

    @SerializedName("Lastname")
    private String lastName;

    /**
     * The one server flag the app may change locally, through setFollow.
     */
    @SerializedName("IsFollow")
    private boolean isFollow;

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    /**
     * First and last name have no getters; they are only set here, and Gson writes them out
     * whenever the entity is serialised.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
