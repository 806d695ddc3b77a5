/*
 * Gson reply holding a list of feed items and a list of comments, filled by the field names
 * "bradenex" and "comments".
 */
package com.bradenex.amariswillard.entity;

import java.util.List;

public class BradenexCommentEntity extends BaseEntity{
    List<BradeNexEntity> bradenex;
    List<CommentEntity> comments;

    public List<BradeNexEntity> getBradenex() {
        return bradenex;
    }

    public List<CommentEntity> getComments() {
        return comments;
    }
}
