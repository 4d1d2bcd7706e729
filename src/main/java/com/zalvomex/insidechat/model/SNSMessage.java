/*
 * Mutable message model holding Message's fields plus lists of other topics and recipients, a
 * reseller topic ARN and a waiting-delivery flag. It is either built empty and filled through
 * setters, or copied from a Message, in which case the extra fields keep their defaults. Its date
 * also serves as the cursor ChatMessagesTask sends when fetching older messages, and User can be
 * built from its sender fields.
 */
package com.zalvomex.insidechat.model;

import java.util.List;

public class SNSMessage {

    private String message;
    private String fromId;
    private String fromImage;
    private String fromName;
    private String chatId;
    private String channelId;
    private List<String> otherTopics;
    private List<String> to;
    private long date;
    private String resellerTopicArn;
    private boolean waitingDelivery;

    /**
     * Leaves every field null, zero or false; callers fill it through the setters.
     */
    public SNSMessage() {
    }

    /**
     * Copies the seven shared fields only: otherTopics, to and resellerTopicArn stay null and
     * waitingDelivery stays false, so a message built from a Message starts as not waiting.
     */
    public SNSMessage(Message m) {
        this.message = m.getMessage();
        this.fromId = m.getFromId();
        this.fromImage = m.getFromImage();
        this.fromName = m.getFromName();
        this.chatId = m.getChatId();
        this.channelId = m.getChannelId();
        this.date = m.getDate();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromImage() {
        return fromImage;
    }

    public void setFromImage(String fromImage) {
        this.fromImage = fromImage;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public List<String> getOtherTopics() {
        return otherTopics;
    }

    public void setOtherTopics(List<String> otherTopics) {
        this.otherTopics = otherTopics;
    }

    public List<String> getTo() {
        return to;
    }

    public void setTo(List<String> to) {
        this.to = to;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getResellerTopicArn() {
        return resellerTopicArn;
    }

    public void setResellerTopicArn(String resellerTopicArn) {
        this.resellerTopicArn = resellerTopicArn;
    }

    public boolean isWaitingDelivery() {
        return waitingDelivery;
    }

    public void setWaitingDelivery(boolean waitingDelivery) {
        this.waitingDelivery = waitingDelivery;
    }
}
