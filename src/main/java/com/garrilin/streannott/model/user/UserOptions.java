/*
 * Holds seven feature flags as plain booleans, all false by default, plus an id that stays 1
 * unless setId changes it. One constructor copies the flags out of a UserServicesDTO and unboxes
 * its Boolean fields on the way in; UserServicesDTO.generateUserOptions makes the same copy from
 * the other side. The fields are public, so code can also read or write them without going through
 * the accessors.
 */
package com.garrilin.streannott.model.user;

public class UserOptions {
    /**
     * A boxed Integer that starts at 1; neither constructor takes it from the source, so a copy
     * built from a UserServicesDTO whose id is 5 still has id 1.
     */
    private Integer id = 1;
    public boolean insideCastOption = false;
    public boolean insideChatOption = false;
    public boolean insideGameOption = false;
    public boolean insidePollsOption = false;
    public boolean selfieAdsOption = false;
    public boolean accountProfilesOption = false;
    public boolean downloadOfflineOption = false;

    public UserOptions() {
    }

    /**
     * Each getter on the source returns Boolean and each setter here takes boolean, so a null flag
     * in userServicesDTO throws NullPointerException, and a null userServicesDTO fails on the
     * first call. The source's services list and expiration value are not copied.
     */
    public UserOptions (UserServicesDTO userServicesDTO) {
        this.setAccountProfilesOption(userServicesDTO.getAccountProfilesOption());
        this.setInsideCastOption(userServicesDTO.getInsideCastOption());
        this.setInsideChatOption(userServicesDTO.getInsideChatOption());
        this.setInsideGameOption(userServicesDTO.getInsideGameOption());
        this.setInsidePollsOption(userServicesDTO.getInsidePollsOption());
        this.setSelfieAdsOption(userServicesDTO.getSelfieAdsOption());
        this.setDownloadOfflineOption(userServicesDTO.getDownloadOfflineOption());
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean getInsideCastOption() {
        return insideCastOption;
    }

    public void setInsideCastOption(boolean insideCastOption) {
        this.insideCastOption = insideCastOption;
    }

    public boolean getInsideChatOption() {
        return insideChatOption;
    }

    public void setInsideChatOption(boolean insideChatOption) {
        this.insideChatOption = insideChatOption;
    }

    public boolean getInsideGameOption() {
        return insideGameOption;
    }

    public void setInsideGameOption(boolean insideGameOption) {
        this.insideGameOption = insideGameOption;
    }

    public boolean getInsidePollsOption() {
        return insidePollsOption;
    }

    public void setInsidePollsOption(boolean insidePollsOption) {
        this.insidePollsOption = insidePollsOption;
    }

    public boolean getSelfieAdsOption() {
        return selfieAdsOption;
    }

    public void setSelfieAdsOption(boolean selfieAdsOption) {
        this.selfieAdsOption = selfieAdsOption;
    }

    public boolean getAccountProfilesOption() {
        return accountProfilesOption;
    }

    public void setAccountProfilesOption(boolean accountProfilesOption) {
        this.accountProfilesOption = accountProfilesOption;
    }

    public boolean getDownloadOfflineOption() {
        return downloadOfflineOption;
    }

    public void setDownloadOfflineOption(boolean downloadOfflineOption) {
        this.downloadOfflineOption = downloadOfflineOption;
    }

    /**
     * Lists the id and all seven flags in the order they are declared.
     */
    @Override
    public String toString() {
        return "UserOptions{" +
                "id=" + id +
                ", insideCastOption=" + insideCastOption +
                ", insideChatOption=" + insideChatOption +
                ", insideGameOption=" + insideGameOption +
                ", insidePollsOption=" + insidePollsOption +
                ", selfieAdsOption=" + selfieAdsOption +
                ", accountProfilesOption=" + accountProfilesOption +
                ", downloadOfflineOption=" + downloadOfflineOption +
                '}';
    }
}
