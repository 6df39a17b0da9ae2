/*
 * Comment item in a second, snake_case JSON shape that carries thread and topic ids. It is mapped
 * onto the CommentItem contract, with avatarUrl as the thumbnail, body as the text and createdAt
 * as the date. Like ReplyComment it reports itself as a reply, but its date pattern includes
 * milliseconds and a zone offset.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.core.adapter.CommentItem;

public class ResponseComment extends CommentItem {
    @SerializedName("id")
    private int id;
    @SerializedName("body")
    private String body;
    /**
     * threaded and replyable are flags from the JSON that this class only stores and returns.
     */
    @SerializedName("threaded")
    private boolean threaded;
    @SerializedName("name")
    private String name;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("thread_id")
    private int threadId;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("topic_id")
    private int topicId;
    @SerializedName("replyable")
    private boolean replyable;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isThreaded() {
        return threaded;
    }

    public void setThreaded(boolean threaded) {
        this.threaded = threaded;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public boolean isReplyable() {
        return replyable;
    }

    public void setReplyable(boolean replyable) {
        this.replyable = replyable;
    }

    @Override
    public String getUrlThumbnail() {
        return avatarUrl;
    }

    @Override
    public String getTextComment() {
        return body;
    }

    @Override
    public String getDateComment() {
        return createdAt;
    }

    /**
     * The pattern expects a T between date and time, three-digit milliseconds and an offset such
     * as +02:00, and XXX also accepts Z for UTC.
     */
    @Override
    protected String getFormatDateForUsreen() {
        return "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    }

    /**
     * This always returns 0, because the JSON id is kept in the separate id field and read through
     * getId.
     */
    @Override
    public int getSourceCommentId() {
        return 0;
    }

    @Override
    public boolean isErrorItem() {
        return false;
    }

    @Override
    public boolean isLoadingItem() {
        return false;
    }

    /**
     * It returns true like ReplyComment, so any check based on isResponses treats this item as a
     * reply.
     */
    @Override
    public boolean isResponses() {
        return true;
    }
}
