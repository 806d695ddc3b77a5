/*
 * Holds one trending term and its rank position, filled either by Gson from "Trending" and
 * "Position" or through the constructor.
 */
package com.bradenex.amariswillard.entity;

import com.google.gson.annotations.SerializedName;

public class TrendingEntity extends BaseEntity {
    @SerializedName("Trending")
    private String trending;

    @SerializedName("Position")
    private int position;

    public String getTrending() {
        return trending;
    }

    public int getPosition() {
        return position;
    }

    public TrendingEntity(String trending, int position) {
        this.trending = trending;
        this.position = position;
    }
}
