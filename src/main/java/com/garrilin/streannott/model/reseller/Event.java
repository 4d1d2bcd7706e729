/*
 * Describes one ticketed event as a mutable bean: images, start and end times, place and map
 * position, social links, a per-user ticket cap, ticket types and per-language text. Text comes
 * either from the single info field or from infos, a list of per-language DataInfo entries.
 * getTranslatedInfo picks the infos entry whose upper-cased language code equals the language read
 * from SharedPreferencesHelper, falling back to the first entry. getInfo(List) applies the same
 * choice to a list the caller passes. setEventEnd returns this so calls can be chained; the other
 * setters return nothing.
 */
package com.garrilin.streannott.model.reseller;

import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.Arrays;
import java.util.List;

public class Event {
    private String id;
    private DataInfo info;
    private List<DataInfo> infos;
    private List<String> landscapeImages;
    private String portraitImage;
    /**
     * Times are plain longs with no unit or ordering checked here, so an eventEnd earlier than
     * eventStart is accepted as given.
     */
    private long ticketSaleStart;
    private long eventStart;
    private String location;
    /**
     * Stored and returned as the same array, so writes to the returned array change this event;
     * toString prints its elements through Arrays.toString.
     */
    private double[] mapLocation;
    private String facebookUrl;
    private String twitterUrl;
    private long maxTicketsPerUser;
    private List<TicketType> ticketTypes;
    private String logo;
    private String background;
    private String labelColor;
    private long eventEnd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DataInfo getInfo() {
        return info;
    }

    public void setInfo(DataInfo info) {
        this.info = info;
    }

    public List<String> getLandscapeImages() {
        return landscapeImages;
    }

    public void setLandscapeImages(List<String> landscapeImages) {
        this.landscapeImages = landscapeImages;
    }

    public String getPortraitImage() {
        return portraitImage;
    }

    public void setPortraitImage(String portraitImage) {
        this.portraitImage = portraitImage;
    }

    public long getTicketSaleStart() {
        return ticketSaleStart;
    }

    public void setTicketSaleStart(long ticketSaleStart) {
        this.ticketSaleStart = ticketSaleStart;
    }

    public long getEventStart() {
        return eventStart;
    }

    public void setEventStart(long eventStart) {
        this.eventStart = eventStart;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double[] getMapLocation() {
        return mapLocation;
    }

    public void setMapLocation(double[] mapLocation) {
        this.mapLocation = mapLocation;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public long getMaxTicketsPerUser() {
        return maxTicketsPerUser;
    }

    public void setMaxTicketsPerUser(long maxTicketsPerUser) {
        this.maxTicketsPerUser = maxTicketsPerUser;
    }

    public List<TicketType> getTicketTypes() {
        return ticketTypes;
    }

    public void setTicketTypes(List<TicketType> ticketTypes) {
        this.ticketTypes = ticketTypes;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public List<DataInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<DataInfo> infos) {
        this.infos = infos;
    }

    /**
     * Ignores this event's own fields and chooses from the list given. It returns the first entry
     * whose upper-cased language code equals the selected language, otherwise the first entry, and
     * null for a null or empty list. Example: with entries fr then en and selected language EN, it
     * returns the en entry; with DE selected, it returns fr.
     */
    public DataInfo getInfo(List<DataInfo> infoList) {
        Logger.log("DataInfo getInfo");
        if (infoList != null && infoList.size() > 0) {
            for (DataInfo info : infoList) {
                Logger.log("AppSettingsInfoDTO getInfo " + info.getName());
                // The selected language is read again on every pass. Only the entry's code is
                // upper-cased, so each entry needs a non-null code, and a selected language stored
                // in lower case never matches.
                if (info.getLanguageCode().toUpperCase().equals(SharedPreferencesHelper.getSelectedLanguage()))
                    return info;
            }
            return infoList.get(0);
        }
        return null;
    }

    /**
     * Makes the same choice as getInfo(List) but over the infos field, and it does not fall back
     * to the single info field, so an event with only info set gets null.
     */
    public DataInfo getTranslatedInfo() {
        Logger.log("DataInfo getInfo");
        if (infos != null && infos.size() > 0) {
            for (DataInfo info : infos) {
                Logger.log("AppSettingsInfoDTO getInfo " + info.getName());
                if (info.getLanguageCode().toUpperCase().equals(SharedPreferencesHelper.getSelectedLanguage()))
                    return info;
            }
            return infos.get(0);
        }
        return null;
    }

    public long getEventEnd() {
        return eventEnd;
    }

    /**
     * Unlike the other setters, returns this, so a call can be chained onto further calls on the
     * same event.
     */
    public Event setEventEnd(long eventEnd) {
        this.eventEnd = eventEnd;
        return this;
    }

    @Override
    public String toString() {
        // Leaves out infos and eventEnd, so neither shows in the logged text; mapLocation prints
        // as a bracketed list of numbers.
        return "Event{" +
                "id='" + id + '\'' +
                ", info=" + info +
                ", landscapeImages=" + landscapeImages +
                ", portraitImage='" + portraitImage + '\'' +
                ", ticketSaleStart=" + ticketSaleStart +
                ", eventStart=" + eventStart +
                ", location='" + location + '\'' +
                ", mapLocation=" + Arrays.toString(mapLocation) +
                ", facebookUrl='" + facebookUrl + '\'' +
                ", twitterUrl='" + twitterUrl + '\'' +
                ", maxTicketsPerUser=" + maxTicketsPerUser +
                ", ticketTypes=" + ticketTypes +
                ", logo='" + logo + '\'' +
                ", background='" + background + '\'' +
                ", labelColor='" + labelColor + '\'' +
                '}';
    }
}
