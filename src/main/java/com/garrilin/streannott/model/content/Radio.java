/*
 * Holds one radio entry as a serializable bean with image links, social profile handles, like and
 * dislike state, stream settings, and lists of per-language RadioInfo and CategoryInfo entries.
 * Lookups that depend on language compare each entry's language code with the selection read from
 * SharedPreferencesHelper at the time of the call. A language change therefore affects the next
 * getRadioInfo call, unless a single radioInfo has already been set. The Category constructor
 * trims the given category to one info entry in place. The FeaturedContentDTO constructor builds a
 * minimal entry holding only an id, images, a name and infos.
 */
package com.garrilin.streannott.model.content;

import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.PublishingPointDTO;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Radio implements Serializable {

    /**
     * Defaults to "1" when no constructor or setter assigns an id; the FeaturedContentDTO
     * constructor overwrites it with the DTO's id.
     */
    private String id = "1";
    private String imageLightBg;
    private String imageDarkBg;
    private String image;
    private String imagePlayer;
    private String type;
    private String externalStreamType;

    private String featuredImage;
    /**
     * Boxed, so null means no size was set; a caller unboxing it to double would get a
     * NullPointerException.
     */
    private Double featuredImageWidth;
    private Double featuredImageHeight;

    private PublishingPointDTO publishingPoint;

    //section contact us
    private String facebookProfile;
    private String instagramProfile;
    private String twitterProfile;
    private String whatsappProfile;

    private boolean isExternalStream;
    /**
     * Holds the chosen language entry; while it is null, getRadioInfo searches radioInfos again on
     * every call.
     */
    private RadioInfo radioInfo;
    private Category category;
    private List<Category> categories;
    private List<RadioInfo> radioInfos;
    private String description_url;

    private boolean likedByUser;
    private boolean dislikedByUser;
    private int likes;
    private int dislikes;
    private boolean availableAsPackagePlan;
    private int adSiteId;

    private List<Info> infos;


    public Radio() {
    }

    public Radio(Category category) {
        id = getId();
        imageLightBg = getImageLightBg();
        imageDarkBg = getImageDarkBg();
        type = getType();
        this.image = getImage();
        imagePlayer = getImagePlayer();
        this.facebookProfile = getFacebookProfile();
        this.twitterProfile = getTwitterProfile();
        this.instagramProfile = getInstagramProfile();
        this.whatsappProfile = getWhatsappProfile();

        // findCategory changes the caller's own Category object, replacing its info list with a
        // one-element list, so the caller sees the trimmed list too; a null category leaves
        // this.category null.
        if (category != null) {
            this.category = findCategory(category);
        }

        if (getRadioInfos() != null && getRadioInfos().size() > 0) {
            radioInfo = findRadioInfo(radioInfos);
        }

        if (getPublishingPoint() != null) {
            this.externalStreamType = getPublishingPoint().getExternalStreamType();
        }
    }

    /**
     * Both imageLightBg and imagePlayer take the DTO's single image, and radioInfo is set
     * directly, so getRadioInfo returns this name-only entry without a language search; fields
     * such as imageDarkBg, type and categories stay null.
     */
    public Radio(FeaturedContentDTO featuredContentDTO) {
        this.id = featuredContentDTO.getId();
        this.imageLightBg = featuredContentDTO.getImage();
        RadioInfo radioInfo = new RadioInfo();
        radioInfo.setName(featuredContentDTO.getName());
        this.radioInfo = radioInfo;
        this.infos = featuredContentDTO.getInfos();
        this.imagePlayer = featuredContentDTO.getImage();
    }

    public List<Info> getInfos() {
        return infos;
    }

    public void setInfos(List<Info> infos) {
        this.infos = infos;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageLightBg() {
        return imageLightBg;
    }

    public void setImageLightBg(String imageLightBg) {
        this.imageLightBg = imageLightBg;
    }

    public String getImageDarkBg() {
        return imageDarkBg;
    }

    public void setImageDarkBg(String imageDarkBg) {
        this.imageDarkBg = imageDarkBg;
    }

    public RadioInfo getRadioInfo() {
        // Never returns null: without a set radioInfo it resolves from radioInfos on each call
        // without caching the result, and a null or empty list yields a fresh blank RadioInfo.
        return radioInfo != null ? radioInfo : findRadioInfo(radioInfos);
    }

    /**
     * Overload taking a single RadioInfo; it writes the same field as setRadioInfo, so the two
     * behave alike, unlike setRadioInfos(List), which fills the language list.
     */
    public void setRadioInfos(RadioInfo radioInfo) {
        this.radioInfo = radioInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExternalStreamType() {
        return externalStreamType;
    }

    public void setExternalStreamType(String externalStreamType) {
        this.externalStreamType = externalStreamType;
    }

    public void setRadioInfo(RadioInfo radioInfo) {
        this.radioInfo = radioInfo;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<RadioInfo> getRadioInfos() {
        return radioInfos;
    }

    public void setRadioInfos(List<RadioInfo> radioInfos) {
        this.radioInfos = radioInfos;
    }

    public String getFeaturedImage() {
        return featuredImage;
    }

    public void setFeaturedImage(String featuredImage) {
        this.featuredImage = featuredImage;
    }

    public Double getFeaturedImageWidth() {
        return featuredImageWidth;
    }

    public void setFeaturedImageWidth(Double featuredImageWidth) {
        this.featuredImageWidth = featuredImageWidth;
    }

    public Double getFeaturedImageHeight() {
        return featuredImageHeight;
    }

    public void setFeaturedImageHeight(Double featuredImageHeight) {
        this.featuredImageHeight = featuredImageHeight;
    }

    public PublishingPointDTO getPublishingPoint() {
        return publishingPoint;
    }

    public void setPublishingPoint(PublishingPointDTO publishingPoint) {
        this.publishingPoint = publishingPoint;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    private RadioInfo findRadioInfo(List<RadioInfo> radioInfos) {
        if (radioInfos != null && radioInfos.size() != 0) {
            for (RadioInfo ri : radioInfos) {
                // Only the entry's code is uppercased, so a match needs the stored selection to be
                // uppercase already: "en" becomes "EN" and matches a selection of "EN" but never
                // "en". An entry with a null code throws NullPointerException before later entries
                // are checked.
                if (ri.getLanguageCode().toUpperCase().equals(SharedPreferencesHelper.getSelectedLanguage())) {
                    return ri;
                }
            }
            // No entry matched the selected language, so the first list entry is the fallback; for
            // example, list [fr, de] with selection "EN" gives fr.
            return radioInfos.get(0);
        } else {
            return new RadioInfo();
        }
    }

    /**
     * Unlike findRadioInfo, it ignores the selected language and lowercases the entry code to
     * compare it with "en", so "EN" and "En" both match. With no match it returns the first entry,
     * and with a null or empty list a blank RadioInfo.
     */
    public RadioInfo getEnglishRadioInfo() {
        if (radioInfos == null || radioInfos.size() == 0) {
            return new RadioInfo();
        }

        for (RadioInfo ri : radioInfos) {
            if (ri.getLanguageCode().toLowerCase().equals("en")) {
                return ri;
            }
        }
        return radioInfos.get(0);
    }

    /**
     * Mutates and returns the same Category instance; its info list must be non-null, or the loop
     * below throws NullPointerException.
     */
    private Category findCategory(Category category) {
        List<CategoryInfo> categoryInfos = category.getCategoryInfos();
        List<CategoryInfo> list = new ArrayList<>();
        // The infos are cleared before the search, so if categoryInfos is empty, the get(0) below
        // throws IndexOutOfBoundsException and leaves the category with null infos.
        category.setCategoryInfos(null);
        for (CategoryInfo ci : categoryInfos) {
            // Uses the same uppercase comparison as findRadioInfo; the first match ends the loop,
            // so later entries for that language are dropped.
            if (ci.getLanguageCode().toUpperCase().equals(SharedPreferencesHelper.getSelectedLanguage())) {
                list.add(ci);
                category.setCategoryInfos(list);
                return category;
            }
        }
        // Without a language match the first info stands in; for example, infos [de, fr] with
        // selection "EN" leave the category holding only de.
        list.add(categoryInfos.get(0));
        category.setCategoryInfos(list);
        return category;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImagePlayer() {
        return imagePlayer;
    }

    public void setImagePlayer(String imagePlayer) {
        this.imagePlayer = imagePlayer;
    }

    /** the audio ads' (Pelrorio) site of the radio; 0: none */
    public int getAdSiteId() {
        return adSiteId;
    }

    public boolean isExternalStream() {
        return isExternalStream;
    }

    /**
     * Writes the isExternalStream flag only; the Category constructor separately copies
     * externalStreamType from publishingPoint, and nothing here keeps the two consistent.
     */
    public void setExternalStream(boolean externalStream) {
        isExternalStream = externalStream;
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

    public String getDescription_url() {
        return description_url;
    }

    public void setDescription_url(String description_url) {
        this.description_url = description_url;
    }

    public boolean isAvailableAsPackagePlan() {
        return availableAsPackagePlan;
    }

    public void setAvailableAsPackagePlan(boolean availableAsPackagePlan) {
        this.availableAsPackagePlan = availableAsPackagePlan;
    }

    @Override
    public String toString() {
        // adSiteId and availableAsPackagePlan are left out of the output, and nested objects and
        // lists print through their own toString.
        return "Radio{" +
                "id='" + id + '\'' +
                ", imageLightBg='" + imageLightBg + '\'' +
                ", imageDarkBg='" + imageDarkBg + '\'' +
                ", image='" + image + '\'' +
                ", imagePlayer='" + imagePlayer + '\'' +
                ", type='" + type + '\'' +
                ", externalStreamType='" + externalStreamType + '\'' +
                ", featuredImage='" + featuredImage + '\'' +
                ", featuredImageWidth=" + featuredImageWidth +
                ", featuredImageHeight=" + featuredImageHeight +
                ", publishingPoint=" + publishingPoint +
                ", facebookProfile='" + facebookProfile + '\'' +
                ", instagramProfile='" + instagramProfile + '\'' +
                ", twitterProfile='" + twitterProfile + '\'' +
                ", whatsappProfile='" + whatsappProfile + '\'' +
                ", isExternalStream=" + isExternalStream +
                ", radioInfo=" + radioInfo +
                ", category=" + category +
                ", categories=" + categories +
                ", radioInfos=" + radioInfos +
                ", description_url='" + description_url + '\'' +
                ", likedByUser=" + likedByUser +
                ", dislikedByUser=" + dislikedByUser +
                ", likes=" + likes +
                ", dislikes=" + dislikes +
                ", infos=" + infos +
                '}';
    }
}
