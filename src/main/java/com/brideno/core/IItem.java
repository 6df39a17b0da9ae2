/*
 * Declares the flags and identifiers that an item exposes to code handling items generically.
 */
package com.brideno.core;

public interface IItem {
  boolean isCollection();
  boolean hasComments();
  boolean canWriteComments();
  boolean shouldShowMoreOptions();
  String getItemId();
  String getType();
  String getDataSource();
  String getSourceId();

}
