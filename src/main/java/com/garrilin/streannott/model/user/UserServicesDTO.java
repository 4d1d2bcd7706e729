/*
 * Collects a user's list of ServiceDTO entries together with seven nullable feature flags and an
 * expiration value. generateUserOptions turns the flags into a UserOptions, the same copy the
 * UserOptions(UserServicesDTO) constructor makes, so every flag must be set before either one is
 * used. The id starts at 1, while services and the flags start as null.
 */
package com.garrilin.streannott.model.user;

import java.util.List;

public class UserServicesDTO {

    private Integer id = 1;

    /**
     * The setter keeps the caller's own list rather than a copy, so later changes to that list
     * show up here; it is null until set.
     */
    private List<ServiceDTO> services;

    /**
     * Marked transient, so serialization that honours the modifier leaves it out, though toString
     * still prints it; as a primitive it reads 0 until set.
     */
    private transient long expirationMilis;

    /**
     * These boxed Boolean flags start as null, meaning unset, which the boolean-typed UserOptions
     * fields cannot hold.
     */
    public Boolean insideCastOption;
    public Boolean insideChatOption;
    public Boolean insideGameOption;
    public Boolean insidePollsOption;
    public Boolean selfieAdsOption;
    public Boolean accountProfilesOption;
    public Boolean downloadOfflineOption;

    public UserServicesDTO() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<ServiceDTO> getServices() {
        return services;
    }

    public void setServices(List<ServiceDTO> services) {
        this.services = services;
    }

    public long getExpirationMilis() {
        return expirationMilis;
    }

    public void setExpirationMilis(long expirationMilis) {
        this.expirationMilis = expirationMilis;
    }

    public Boolean getInsideCastOption() {
        return insideCastOption;
    }

    public void setInsideCastOption(Boolean insideCastOption) {
        this.insideCastOption = insideCastOption;
    }

    public Boolean getInsideChatOption() {
        return insideChatOption;
    }

    public void setInsideChatOption(Boolean insideChatOption) {
        this.insideChatOption = insideChatOption;
    }

    public Boolean getInsideGameOption() {
        return insideGameOption;
    }

    public void setInsideGameOption(Boolean insideGameOption) {
        this.insideGameOption = insideGameOption;
    }

    public Boolean getInsidePollsOption() {
        return insidePollsOption;
    }

    public void setInsidePollsOption(Boolean insidePollsOption) {
        this.insidePollsOption = insidePollsOption;
    }

    public Boolean getSelfieAdsOption() {
        return selfieAdsOption;
    }

    public void setSelfieAdsOption(Boolean selfieAdsOption) {
        this.selfieAdsOption = selfieAdsOption;
    }

    public Boolean getAccountProfilesOption() {
        return accountProfilesOption;
    }

    public void setAccountProfilesOption(Boolean accountProfilesOption) {
        this.accountProfilesOption = accountProfilesOption;
    }

    public Boolean getDownloadOfflineOption() {
        return downloadOfflineOption;
    }

    public void setDownloadOfflineOption(Boolean downloadOfflineOption) {
        this.downloadOfflineOption = downloadOfflineOption;
    }

    /**
     * Builds a new UserOptions on each call. Unboxing for its boolean setters throws
     * NullPointerException if any of the seven flags is still null, so a DTO with only
     * insideCastOption set to true fails here. The new object keeps its default id of 1 and takes
     * neither the services list nor the expiration value.
     */
    public UserOptions generateUserOptions() {
        UserOptions userOptions = new UserOptions();
        userOptions.setAccountProfilesOption(this.getAccountProfilesOption());
        userOptions.setInsideCastOption(this.getInsideCastOption());
        userOptions.setInsideChatOption(this.getInsideChatOption());
        userOptions.setInsideGameOption(this.getInsideGameOption());
        userOptions.setInsidePollsOption(this.getInsidePollsOption());
        userOptions.setSelfieAdsOption(this.getSelfieAdsOption());
        userOptions.setDownloadOfflineOption(this.getDownloadOfflineOption());

        return userOptions;
    }

    @Override
    public String toString() {
        return "UserServicesDTO{" +
                "id=" + id +
                ", services=" + services +
                ", expirationMilis=" + expirationMilis +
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
