/*
 * Read-only message record: text, the sender's id, image and name, the chat or channel it belongs
 * to, and a long date. SNSMessage copies all seven fields through its Message constructor.
 */
package com.zalvomex.insidechat.model;

/** A message as the chat server stores it. */
public class Message {

    private String message;
    private String fromId;
    private String fromImage;
    private String fromName;
    private String chatId;
    private String channelId;
    private long date;

    public String getMessage() {
        return message;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromImage() {
        return fromImage;
    }

    public String getFromName() {
        return fromName;
    }

    public String getChatId() {
        return chatId;
    }

    public String getChannelId() {
        return channelId;
    }

    public long getDate() {
        return date;
    }
}
