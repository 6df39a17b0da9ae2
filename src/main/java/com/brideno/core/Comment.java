package com.brideno.core;

/**
 * A VHX video comment with its author (see IntegrationVHX.postComment).
 */
public class Comment {
    public int id;
    public int video_id;
    public int comments_count;
    public String content;
    public String created_at;
    public String updated_at;

    // customer
    public String name;
    public String email;

    // customer thumbnail URLs
    public String small;
    public String medium;
    public String large;
}
