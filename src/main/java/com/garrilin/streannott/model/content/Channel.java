/*
 * Models a channel as data: identity, names and images, flags, a publishing point, social profile
 * handles, like counts and a list of per-language ChannelInfo entries. It can be built empty or
 * from a FeaturedContentDTO, in which case only a few fields are filled. getOneInfo picks the
 * ChannelInfo for the language held in SharedPreferencesHelper. isVodPlaylist classifies the
 * stream from its publishing point, and convertToEpg produces a minimal EpgChannel with the same
 * id. The rest are accessors, and the class is Serializable.
 */
package com.garrilin.streannott.model.content;

import android.text.TextUtils;

import com.garrilin.streannott.epg.model.EpgChannel;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.PublishingPointDTO;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable {

    private String id;

    private String name;

    /**
     * Filled from the featured item's order by the FeaturedContentDTO constructor.
     */
    private Integer position;

    private String description;

    private String image;

    private String alternateImage;

    private String logoLightBg;

    private String logoDarkBg;

    /**
     * The Boolean flags below are boxed and start null; their getters return null as-is, so a
     * caller that unboxes must check first.
     */
    private Boolean isAdult;

    private Boolean isHD;

    private Boolean hasEPG;

    private Boolean hasSubtitles;

    private Integer subtitleType;

    /**
     * Set to "channel" by the FeaturedContentDTO constructor and otherwise only through setType.
     */
    private String type;

    private Category category;

    private PublishingPointDTO publishingPoint;

    private boolean isExternalStream;

    private boolean isDualChannel;

    private String dualChannelId;

    //section contact us
    private String facebookProfile;
    private String instagramProfile;
    private String twitterProfile;
    private String whatsappProfile;

    /**
     * Per-language entries searched by getOneInfo; getChannelInfo returns the whole list, not one
     * entry.
     */
    private List<ChannelInfo> channelInfo;

    private String description_url;

    private boolean likedByUser;
    private boolean dislikedByUser;
    /**
     * Counts are primitives, so they read 0 until set.
     */
    private int likes;
    private int dislikes;
    private boolean availableAsPackagePlan;

    private String brightcoveId;
    private String adConfigId;
    private List<ProgramDTO> programs;
    private String brightcovePlayerPolicyKey;

    /**
     * The no-argument constructor leaves id as "1" rather than null; every other field keeps its
     * default.
     */
    public Channel() {
        this.id = "1";
    }

    /**
     * Fills only id, name, position, type and images. The one featured image is reused for image,
     * logoLightBg and logoDarkBg, type is fixed to "channel", and position takes the DTO's order.
     * Info lists, flags and the publishing point stay unset, so getOneInfo on such an object needs
     * channelInfo set first.
     */
    public Channel(FeaturedContentDTO featuredContentDTO) {
        id = featuredContentDTO.getId();
        image = featuredContentDTO.getImage();
        logoLightBg = featuredContentDTO.getImage();
        logoDarkBg = featuredContentDTO.getImage();
        name = featuredContentDTO.getName();
        type = "channel";
        position = featuredContentDTO.getOrder();
    }

    public String getAlternateImage() {
        return alternateImage;
    }

    public void setAlternateImage(String alternateImage) {
        this.alternateImage = alternateImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLogoLightBg() {
        return logoLightBg;
    }

    public void setLogoLightBg(String logoLightBg) {
        this.logoLightBg = logoLightBg;
    }

    public String getLogoDarkBg() {
        return logoDarkBg;
    }

    public void setLogoDarkBg(String logoDarkBg) {
        this.logoDarkBg = logoDarkBg;
    }

    public Boolean getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(Boolean isAdult) {
        this.isAdult = isAdult;
    }

    public Boolean getIsHD() {
        return isHD;
    }

    public void setIsHD(Boolean isHD) {
        this.isHD = isHD;
    }

    public Boolean getHasEPG() {
        return hasEPG;
    }

    public void setHasEPG(Boolean hasEPG) {
        this.hasEPG = hasEPG;
    }

    public Boolean getHasSubtitles() {
        return hasSubtitles;
    }

    public void setHasSubtitles(Boolean hasSubtitles) {
        this.hasSubtitles = hasSubtitles;
    }

    public Integer getSubtitleType() {
        return subtitleType;
    }

    public void setSubtitleType(Integer subtitleType) {
        this.subtitleType = subtitleType;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PublishingPointDTO getPublishingPoint() {
        return publishingPoint;
    }

    /**
     * The argument becomes the publishing point that isVodPlaylist inspects.
     */
    public void setPublishingPoint(PublishingPointDTO publicPointDTO) {
        this.publishingPoint = publicPointDTO;
    }

    public boolean isExternalStream() {
        return isExternalStream;
    }

    public void setExternalStream(boolean externalStream) {
        isExternalStream = externalStream;
    }

    public boolean isDualChannel() {
        return isDualChannel;
    }

    public void setDualChannel(boolean dualChannel) {
        isDualChannel = dualChannel;
    }

    public String getDualChannelId() {
        return dualChannelId;
    }

    public void setDualChannelId(String dualChannelId) {
        this.dualChannelId = dualChannelId;
    }

    public String getFacebookProfile() {
        return facebookProfile;
    }

    public void setFacebookProfile(String facebookProfile) {
        this.facebookProfile = facebookProfile;
    }

    public String getInstagramProfile() {
        return instagramProfile;
    }

    public void setInstagramProfile(String instagramProfile) {
        this.instagramProfile = instagramProfile;
    }

    public String getTwitterProfile() {
        return twitterProfile;
    }

    public void setTwitterProfile(String twitterProfile) {
        this.twitterProfile = twitterProfile;
    }

    public String getWhatsappProfile() {
        return whatsappProfile;
    }

    public void setWhatsappProfile(String whatsappProfile) {
        this.whatsappProfile = whatsappProfile;
    }

    public List<ChannelInfo> getChannelInfo() {
        return channelInfo;
    }

    /**
     * Never returns null: findChannelInfo yields null only for an empty list, and that case
     * becomes a new empty ChannelInfo. The channelInfo list itself must be non-null.
     */
    public ChannelInfo getOneInfo() {
        ChannelInfo channelInfo = findChannelInfo(this.channelInfo);

        if (channelInfo != null) {
            return channelInfo;
        }

        return new ChannelInfo();
    }

    public void setChannelInfo(List<ChannelInfo> channelInfo) {
        this.channelInfo = channelInfo;
    }

    /**
     * Matches case-insensitively by upper-casing both sides, skipping entries whose code is null;
     * the selected language must be non-null. Example: selected "fr" with entries "EN" and "Fr"
     * returns the "Fr" entry, since "FR" equals "FR"; with only "EN" and "DE" it returns the "EN"
     * entry, the first in the list.
     */
    private ChannelInfo findChannelInfo(List<ChannelInfo> channelInfos) {
        for (ChannelInfo cn : channelInfos) {
            if (cn.getLanguageCode() != null && cn.getLanguageCode().toUpperCase().equals(SharedPreferencesHelper.getSelectedLanguage().toUpperCase())) {
                return cn;
            }
        }
        return channelInfos.isEmpty() ? null : channelInfos.get(0);
    }

    public String getDescription_url() {
        return description_url;
    }

    public void setDescription_url(String description_url) {
        this.description_url = description_url;
    }

    public boolean isLikedByUser() {
        return likedByUser;
    }

    public void setLikedByUser(boolean likedByUser) {
        this.likedByUser = likedByUser;
    }

    public boolean isDislikedByUser() {
        return dislikedByUser;
    }

    public void setDislikedByUser(boolean dislikedByUser) {
        this.dislikedByUser = dislikedByUser;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public boolean isAvailableAsPackagePlan() {
        return availableAsPackagePlan;
    }

    public void setAvailableAsPackagePlan(boolean availableAsPackagePlan) {
        this.availableAsPackagePlan = availableAsPackagePlan;
    }

    public String getBrightcoveId() {
        return brightcoveId;
    }

    public void setBrightcoveId(String brightcoveId) {
        this.brightcoveId = brightcoveId;
    }

    public String getAdConfigId() {
        return adConfigId;
    }

    public void setAdConfigId(String adConfigId) {
        this.adConfigId = adConfigId;
    }

    public String getBrightcovePlayerPolicyKey() {
        return brightcovePlayerPolicyKey;
    }

    public void setBrightcovePlayerPolicyKey(String brightcovePlayerPolicyKey) {
        this.brightcovePlayerPolicyKey = brightcovePlayerPolicyKey;
    }

    public List<ProgramDTO> getPrograms() {
        return programs;
    }

    public void setPrograms(List<ProgramDTO> programs) {
        this.programs = programs;
    }

    /**
     * False when there is no publishing point. Otherwise true if its type is exactly
     * "vod_playlist" (TextUtils.isEmpty guards null or empty types before equals) or its DVR
     * duration is 0. Examples: type "live" with DVR duration 0 gives true; type "vod_playlist"
     * with any duration gives true; type "live" with a non-zero duration gives false.
     */
    public boolean isVodPlaylist() {
        return publishingPoint != null && (
                (!TextUtils.isEmpty(publishingPoint.getType()) && publishingPoint.getType().equals("vod_playlist"))
                        || publishingPoint.getDvrDuration() == 0
        );
    }

    /**
     * Copies only the id, plus the image when it is neither null nor empty; every other EpgChannel
     * field keeps the value a new EpgChannel has.
     */
    public EpgChannel convertToEpg() {
            EpgChannel epgChannel = new EpgChannel();
            epgChannel.setId(id);

            if (!TextUtils.isEmpty(image)) {
                epgChannel.setImage(image);
            }
            
            return epgChannel;
    }

    /**
     * Lists identity, images, flags, category, publishing point and social fields, but leaves out
     * alternateImage, description_url, the like flags and counts, availableAsPackagePlan, programs
     * and the brightcove and ad config ids.
     */
    @Override
    public String toString() {
        return "Channel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", position=" + position +
                ", description='" + description + '\'' +
                ", image='" + image + '\'' +
                ", logoLightBg='" + logoLightBg + '\'' +
                ", logoDarkBg='" + logoDarkBg + '\'' +
                ", type='" + type + '\'' +
                ", isAdult=" + isAdult +
                ", isHD=" + isHD +
                ", hasEPG=" + hasEPG +
                ", hasSubtitles=" + hasSubtitles +
                ", isExternalStream=" + isExternalStream +
                ", subtitleType=" + subtitleType +
                ", category=" + category +
                ", publishingPoint=" + publishingPoint +
                ", isDualChannel=" + isDualChannel +
                ", dualChannelId='" + dualChannelId + '\'' +
                ", facebookProfile='" + facebookProfile + '\'' +
                ", instagramProfile='" + instagramProfile + '\'' +
                ", twitterProfile='" + twitterProfile + '\'' +
                ", whatsappProfile='" + whatsappProfile + '\'' +
                ", channelInfo=" + channelInfo +
                '}';
    }
}
