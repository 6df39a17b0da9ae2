/*
 * Plain data holder for a Comment list, two counts and prev/next strings.
 */
package com.brideno.core;

import java.util.ArrayList;

public class Comments {
    public int total;

    public int count;

    public String prev;

    public String next;

    public ArrayList<Comment> comments;
}
