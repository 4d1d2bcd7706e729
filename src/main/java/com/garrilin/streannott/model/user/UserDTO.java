/*
 * The full user record exchanged with the server: identity, contact and location data, balances,
 * linked sign-in ids, consent flags, and the lists of devices, reminders, recordings, favorites,
 * emails, profiles and sports. Each field has a plain getter and setter, except the recordings,
 * which have only a getter. Nothing is checked or copied, so callers share the very list instances
 * they pass in or get back. Java serialization of a user succeeds only if every list element's
 * class is serializable too; DeviceDTO and AccountProfile are.
 */
package com.garrilin.streannott.model.user;

import java.io.Serializable;
import java.util.List;

public class UserDTO implements Serializable {

    private String id;
    private String username;
    private String firstname;
    private String lastname;
    private String image;
    /**
     * Primitive, so it is 0 when never set, and a caller cannot tell an unset value from a real 0,
     * unlike the boxed fields below.
     */
    private long dateOfBirth;
    private String city;
    private String state;
    private String region;
    private String pin;
    /**
     * A boxed Integer, like status and zip, so null means the value was never provided; unboxing a
     * null into an int throws NullPointerException.
     */
    private Integer gender;
    private String address;
    private String phone;
    private Integer status;
    private Integer zip;
    private String country;
    /**
     * A free-form string; this class never reads or parses it.
     */
    private String tempData;
    private int couponCodeStatus;
    /**
     * A double, so sums carry binary rounding: adding 0.1 and 0.2 gives 0.30000000000000004, and
     * displayed amounts need formatting to a fixed number of decimals.
     */
    private double balance;
    /**
     * A balance kept apart from balance; setting one leaves the other unchanged.
     */
    private double balanceInsideGame;
    private String paypalEmail;
    /**
     * A boxed Boolean that can be null, TRUE or FALSE; its accessors drop the "is" prefix and are
     * named getBlockedForInsideChat and setBlockedForInsideChat.
     */
    private Boolean isBlockedForInsideChat;
    /**
     * Each entry is a DeviceDTO; the getter returns this same list, so changes made to it change
     * the user.
     */
    private List<DeviceDTO> devices;
    private List<ReminderDTO> reminders;
    // the user's recordings; the server sends them with the user, the local table doesn't keep them
    private List<UserVideoDTO> userVideos;
    /**
     * Favorites are kept as id strings only, with one list per kind of content; nothing here stops
     * duplicates or nulls.
     */
    private List<String> favoriteChannelIds;
    private List<String> favoriteRadioIds;
    private List<String> favoriteVodIds;
    private List<String> favoriteTritonStationIds;
    /**
     * A list, so a user may hold several addresses; none is marked primary here.
     */
    private List<String> emails;
    /**
     * Ids from linked sign-in services. All of them are strings except the Twitter id, a primitive
     * long that is 0 when nothing is linked, while an unlinked string id is null.
     */
    private String externalFacebookId;
    private long externalTwitterId;
    private String externalInstagramId;
    private String externalAmazonId;
    private String externalGoogleId;
    /**
     * A boxed Boolean with an is-prefixed getter; null means no answer was recorded. Using the
     * getter directly as an if condition throws NullPointerException on null, so compare it with
     * Boolean.TRUE.
     */
    private Boolean acceptedSelfieAdsTerms;
    private Boolean allowNotifications;
    /**
     * The profiles under this account, as AccountProfile objects, which are Serializable.
     */
    private List<AccountProfile> accountProfiles;
    /**
     * Sports as plain strings; nothing here limits their values.
     */
    private List<String> sports;
    /**
     * Primitive long, so it is 0 until set.
     */
    private long createdDate;
    /**
     * A free string; nothing here limits its values.
     */
    private String userType;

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

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getZip() {
        return zip;
    }

    public void setZip(Integer zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTempData() {
        return tempData;
    }

    public void setTempData(String tempData) {
        this.tempData = tempData;
    }

    public int getCouponCodeStatus() {
        return couponCodeStatus;
    }

    public void setCouponCodeStatus(int couponCodeStatus) {
        this.couponCodeStatus = couponCodeStatus;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getBalanceInsideGame() {
        return balanceInsideGame;
    }

    public void setBalanceInsideGame(double balanceInsideGame) {
        this.balanceInsideGame = balanceInsideGame;
    }

    public String getPaypalEmail() {
        return paypalEmail;
    }

    public void setPaypalEmail(String paypalEmail) {
        this.paypalEmail = paypalEmail;
    }

    public Boolean getBlockedForInsideChat() {
        return isBlockedForInsideChat;
    }

    public void setBlockedForInsideChat(Boolean isBlockedForInsideChat) {
        this.isBlockedForInsideChat = isBlockedForInsideChat;
    }

    public List<DeviceDTO> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceDTO> devices) {
        this.devices = devices;
    }

    public List<ReminderDTO> getReminders() {
        return reminders;
    }

    /**
     * The only list without a setter, so from outside this class it can be filled only by
     * reflection.
     */
    public List<UserVideoDTO> getUserVideos() {
        return userVideos;
    }

    public void setReminders(List<ReminderDTO> reminders) {
        this.reminders = reminders;
    }

    public List<String> getFavoriteChannelIds() {
        return favoriteChannelIds;
    }

    public void setFavoriteChannelIds(List<String> favoriteChannelIds) {
        this.favoriteChannelIds = favoriteChannelIds;
    }

    public List<String> getFavoriteRadioIds() {
        return favoriteRadioIds;
    }

    public void setFavoriteRadioIds(List<String> favoriteRadioIds) {
        this.favoriteRadioIds = favoriteRadioIds;
    }

    public List<String> getFavoriteVodIds() {
        return favoriteVodIds;
    }

    public void setFavoriteVodIds(List<String> favoriteVodIds) {
        this.favoriteVodIds = favoriteVodIds;
    }

    public List<String> getFavoriteTritonStationIds() {
        return favoriteTritonStationIds;
    }

    public void setFavoriteTritonStationIds(List<String> favoriteTritonStationIds) {
        this.favoriteTritonStationIds = favoriteTritonStationIds;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public String getExternalFacebookId() {
        return externalFacebookId;
    }

    public void setExternalFacebookId(String externalFacebookId) {
        this.externalFacebookId = externalFacebookId;
    }

    public long getExternalTwitterId() {
        return externalTwitterId;
    }

    public void setExternalTwitterId(long externalTwitterId) {
        this.externalTwitterId = externalTwitterId;
    }

    public String getExternalInstagramId() {
        return externalInstagramId;
    }

    public void setExternalInstagramId(String externalInstagramId) {
        this.externalInstagramId = externalInstagramId;
    }

    public String getExternalAmazonId() {
        return externalAmazonId;
    }

    public void setExternalAmazonId(String externalAmazonId) {
        this.externalAmazonId = externalAmazonId;
    }

    public String getExternalGoogleId() {
        return externalGoogleId;
    }

    public void setExternalGoogleId(String externalGoogleId) {
        this.externalGoogleId = externalGoogleId;
    }

    public Boolean isAcceptedSelfieAdsTerms() {
        return acceptedSelfieAdsTerms;
    }

    public void setAcceptedSelfieAdsTerms(Boolean acceptedSelfieAdsTerms) {
        this.acceptedSelfieAdsTerms = acceptedSelfieAdsTerms;
    }

    public Boolean getAllowNotifications() {
        return allowNotifications;
    }

    public void setAllowNotifications(Boolean allowNotifications) {
        this.allowNotifications = allowNotifications;
    }

    public List<AccountProfile> getAccountProfiles() {
        return accountProfiles;
    }

    public void setAccountProfiles(List<AccountProfile> accountProfiles) {
        this.accountProfiles = accountProfiles;
    }

    public List<String> getSports() {
        return sports;
    }

    public void setSports(List<String> sports) {
        this.sports = sports;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
