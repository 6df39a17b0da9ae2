/*
 * Orders comments newest first and renders their date label, parsing each item's raw date string
 * with a pattern chosen by the current data source name. The parsed Date is cached on the item the
 * first time compareTo or getDateTextComment needs it, so both methods share one parse. Subclasses
 * supply the raw string and, for the "Uscreen" source, its pattern.
 */
package com.brideno.core.adapter;

import androidx.annotation.NonNull;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.Config;

import java.util.Date;

public abstract class CommentItem implements Comparable<CommentItem>,ICommentItem {
    /**
     * Filled lazily from getDateComment() and stays null until a parse succeeds, so a failed parse
     * is retried on the next call; once set it is reused even if the data source later changes.
     */
    private Date commentDateTypeDate;

    /**
     * Compares o's date to this one's, reversing natural order so sorting puts newer comments
     * first: with this at 2020-05-01 and o at 2020-06-01 the result is positive, so this sorts
     * after o. Fills the cache on both items, and any exception yields 0, treating the pair as
     * equal.
     */
    @Override
    public int compareTo(@NonNull CommentItem o) {
        if (LVATabUtilities.getDataSource().equals("VHX")) {
            try {
                if (o.commentDateTypeDate == null) {
                    o.commentDateTypeDate = Config.parseToDate(o.getDateComment(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                }
                if (this.commentDateTypeDate == null) {
                    this.commentDateTypeDate = Config.parseToDate(this.getDateComment(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                }
                return o.commentDateTypeDate.compareTo(this.commentDateTypeDate);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else if (LVATabUtilities.getDataSource().equals("Uscreen")) {
            try {
                if (o.commentDateTypeDate == null) {
                    o.commentDateTypeDate = Config.parseToDate(o.getDateComment(), o.getFormatDateForUsreen());
                }
                if (this.commentDateTypeDate == null) {
                    this.commentDateTypeDate = Config.parseToDate(this.getDateComment(), this.getFormatDateForUsreen());
                }
                return o.commentDateTypeDate.compareTo(this.commentDateTypeDate);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            try {
                if (o.commentDateTypeDate == null) {
                    o.commentDateTypeDate = Config.parseToDate(o.getDateComment(), "yyyy-MM-dd HH:mm:ss");
                }
                if (this.commentDateTypeDate == null) {
                    this.commentDateTypeDate = Config.parseToDate(this.getDateComment(), "yyyy-MM-dd HH:mm:ss");
                }
                return o.commentDateTypeDate.compareTo(this.commentDateTypeDate);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

    }

    /**
     * Returns the date as "dd MMM yyyy", or as "dd MMM" without the year for "Uscreen", and an
     * empty string when parsing or formatting throws.
     */
    public String getDateTextComment() {
        if (LVATabUtilities.getDataSource().equals("VHX")) {
            try {
                if (commentDateTypeDate == null) {
                    commentDateTypeDate = Config.parseToDate(getDateComment(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                }
                return Config.parseToString(commentDateTypeDate, "dd MMM yyyy");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else if (LVATabUtilities.getDataSource().equals("Uscreen")) {
            try {
                if (commentDateTypeDate == null) {
                    commentDateTypeDate = Config.parseToDate(getDateComment(), getFormatDateForUsreen());
                }
                return Config.parseToString(commentDateTypeDate, "dd MMM");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            try {
                if (commentDateTypeDate == null) {
                    commentDateTypeDate = Config.parseToDate(getDateComment(), "yyyy-MM-dd HH:mm:ss");
                }
                return Config.parseToString(commentDateTypeDate, "dd MMM yyyy");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Parse pattern for getDateComment(), used only when the data source is "Uscreen".
     */
    protected abstract String getFormatDateForUsreen();

}
