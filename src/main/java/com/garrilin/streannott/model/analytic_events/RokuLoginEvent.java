/*
 * Records whether a login was confirmed, along with the login's initiator and two notification
 * timestamps. The event name is fixed from the confirmation flag once, in the constructor. The
 * getters and setters expose the other fields afterwards.
 */
package com.garrilin.streannott.model.analytic_events;

import com.garrilin.streannott.model.post.LoginInitiator;

public class RokuLoginEvent extends Event {
    LoginInitiator loginInitiator;
    /**
     * Plain long timestamps; the caller decides their unit and epoch, and nothing here checks or
     * orders them.
     */
    long notificationReceivedTime;
    long notificationOpenedTime;
    Boolean confirmLogin;

    /**
     * The if unboxes confirmLogin, so passing null throws NullPointerException. Passing true names
     * the event Approve CTV Login, and false names it Not Approve CTV Login.
     */
    public RokuLoginEvent(LoginInitiator loginInitiator, long notificationReceivedTime, long notificationOpenedTime, Boolean confirmLogin) {
        this.loginInitiator = loginInitiator;
        this.notificationReceivedTime = notificationReceivedTime;
        this.notificationOpenedTime = notificationOpenedTime;
        this.confirmLogin = confirmLogin;
        if (confirmLogin) {
            this.name = "Approve CTV Login";
        } else {
            this.name = "Not Approve CTV Login";
        }
    }



    public LoginInitiator getLoginInitiator() {
        return loginInitiator;
    }

    public void setLoginInitiator(LoginInitiator loginInitiator) {
        this.loginInitiator = loginInitiator;
    }

    public Boolean getConfirmLogin() {
        return confirmLogin;
    }

    /**
     * Only the flag changes here; name was chosen in the constructor and is not recomputed, so it
     * keeps its original text.
     */
    public void setConfirmLogin(Boolean confirmLogin) {
        this.confirmLogin = confirmLogin;
    }

    public long getNotificationReceivedTime() {
        return notificationReceivedTime;
    }

    public void setNotificationReceivedTime(long notificationReceivedTime) {
        this.notificationReceivedTime = notificationReceivedTime;
    }

    public long getNotificationOpenedTime() {
        return notificationOpenedTime;
    }

    public void setNotificationOpenedTime(long notificationOpenedTime) {
        this.notificationOpenedTime = notificationOpenedTime;
    }
}
