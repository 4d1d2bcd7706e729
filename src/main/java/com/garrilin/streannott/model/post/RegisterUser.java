/*
 * A registration payload, filled either by the seventeen-argument constructor or by the no-arg
 * constructor plus setters. The constructor sets every field except subscribedForEmailMarketing
 * and voucherCode, which stay false and null until their setters run. City, state, region,
 * address, zip, sports and customFields have no setter, so within this class only the constructor
 * sets them.
 */
package com.garrilin.streannott.model.post;

import java.util.List;
import java.util.Map;

public class RegisterUser {

    private String username;
    private String password;
    private String firstname;
    private String lastname;
    private long dateOfBirth;
    private String city;
    private String state;
    private String region;
    private int gender;
    private String address;
    private String phone;
    private List<String> emails;
    private String resellerId;
    private int zip;
    private String country;
    private List<String> sports;
    private Map<String, String> customFields;
    private boolean subscribedForEmailMarketing;
    private String voucherCode;

    public RegisterUser() {
    }

    /**
     * Arguments are positional, and several neighbours share a type: city, state and region are
     * all strings, and gender and zip are both ints. Swapping two of them therefore still
     * compiles. Lists and the map are stored as given, so the caller's later changes to them show
     * in this object.
     */
    public RegisterUser(String username, String password, String firstname, String lastname, long dateOfBirth, String city, String state, String region,
                        int gender, String address, String phone, List<String> emails, String resellerId, int zip, String country, List<String> sports,
                        Map<String, String> customFields) {
        this.username = username;
        this.password = password;
        this.firstname = firstname;
        this.lastname = lastname;
        this.dateOfBirth = dateOfBirth;
        this.city = city;
        this.state = state;
        this.region = region;
        this.gender = gender;
        this.address = address;
        this.phone = phone;
        this.emails = emails;
        this.resellerId = resellerId;
        this.zip = zip;
        this.country = country;
        this.sports = sports;
        this.customFields = customFields;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<String> getEmails() {
        return emails;
    }

    /**
     * Replaces the whole list reference, and getEmails returns that same list, so edits made
     * through it change this object.
     */
    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setResellerId(String resellerId) {
        this.resellerId = resellerId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setSubscribedForEmailMarketing(boolean subscribedForEmailMarketing) {
        this.subscribedForEmailMarketing = subscribedForEmailMarketing;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    @Override
    public String toString() {
        // Every field except password is printed. Strings are wrapped in quotes, so a null city
        // prints as city='null', and lists and the map print through their own toString.
        return "RegisterUser{" +
                "username='" + username + '\'' +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", dateOfBirth=" + dateOfBirth +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", region='" + region + '\'' +
                ", gender=" + gender +
                ", address='" + address + '\'' +
                ", phone='" + phone + '\'' +
                ", emails=" + emails +
                ", resellerId='" + resellerId + '\'' +
                ", zip=" + zip +
                ", country='" + country + '\'' +
                ", sports=" + sports +
                ", customFields=" + customFields +
                ", subscribedForEmailMarketing=" + subscribedForEmailMarketing +
                ", voucherCode='" + voucherCode + '\'' +
                '}';
    }
}
