/*
 * User model built empty, from an ActiveUser (id, name, image) or from a message's sender, which
 * also supplies the chatId. Identity rests on the id alone, so collections treat two User objects
 * with the same id as one user whatever their name, chat or counters.
 */
package com.zalvomex.insidechat.model;

public class User {

    private String id;
    private String username;
    private String image;
    private String chatId;
    /**
     * Being transient, active and unread are skipped by Java serialization and, by default, by
     * Gson, so they exist only in memory.
     */
    private transient boolean active;
    private transient int unread;

    public User() {
    }

    public User(ActiveUser activeUser) {
        this.id = activeUser.getId();
        this.username = activeUser.getUsername();
        this.image = activeUser.getImage();
    }

    public User(SNSMessage message) {
        this.id = message.getFromId();
        this.username = message.getFromName();
        this.image = message.getFromImage();
        this.chatId = message.getChatId();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        User user = (User) o;
        // A null id equals no other User, not even one whose id is also null, though an instance
        // still equals itself through the check above.
        return id != null && id.equals(user.id);
    }

    @Override
    public int hashCode() {
        // Matches equals: users with equal ids share a hash, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "User{id='" + id + "', username='" + username + "', chatId='" + chatId + "'}";
    }
}
