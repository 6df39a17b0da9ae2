/*
 * String constants whose values equal their field names, except TODAY, whose value is the
 * lowercase word today.
 */
package com.brideno.helper;

public class SpecialKeyConstants {
    public static final String AutoCollectionPublishedDate = "AutoCollectionPublishedDate";
    public static final String AutoCollectionTag = "AutoCollectionTag";
    public static final String SourceDateUploaded = "SourceDateUploaded";
    public static final String TODAY = "today";
}
