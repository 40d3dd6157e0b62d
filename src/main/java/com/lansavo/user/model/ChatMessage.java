package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * One chat message between passenger and driver, stored in the realtime database by its key.
 * Type 10 marks a message the passenger sent.
 */
public class ChatMessage {

    public ChatMessage() {
    }

    public ChatMessage(String id, String message, String time, int type, boolean is_read) {
        this.id = id;
        this.message = message;
        this.time = time;
        this.type = type;
        this.is_read = is_read;
    }

    @SerializedName("id")
    private String id;

    @SerializedName("message")
    private String message;

    @SerializedName("time")
    private String time;

    @SerializedName("type")
    private int type;

    @SerializedName("is_read")
    private boolean is_read;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public boolean isIs_read() {
        return is_read;
    }
}
