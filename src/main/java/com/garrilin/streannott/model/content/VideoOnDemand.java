/*
 * A video-on-demand item with images, rating, price, counters, flags, categories, per-language
 * texts and streams. It is built in three ways: parsed from the "content" member of a JSON object
 * by createVodFromJson, converted from a FeaturedContentDTO, or copied from another instance under
 * a given category. Text is chosen at read time, because getVideoOnDemandInfo matches the language
 * stored by SharedPreferencesHelper and getAnalyticsX builds analytics from the first info when
 * none were given.
 */
package com.garrilin.streannott.model.content;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoOnDemand implements Serializable {

    private String id;
    private String type;
    private String image;
    private String alternateImage;
    private String posterImage;
    private String contentRating;
    private int year;
    private int duration;
    /**
     * Held as a long here, while FeaturedContentDTO holds a nullable Long; the conversion
     * constructor maps null to 0.
     */
    private long price;
    /**
     * Compared with System.currentTimeMillis, so it is in epoch milliseconds; the default 0 counts
     * as already published.
     */
    private long publishStartDate;
    private int likes;
    private int dislikes;
    private boolean likedByUser;
    private boolean dislikedByUser;
    /**
     * Stored as a long but returned as an int by getLastWatchedIndex.
     */
    private long lastWatchedIndex;
    private boolean availableAsPackagePlan;
    private boolean hasDownloadOption;
    private boolean playInBackground;
    private boolean podcastAsVideoFile;
    private boolean showPlayButton;
    private String seriesId;
    /**
     * The single category this instance is shown under. The copy constructor takes it from its
     * argument, not from the source object, and it is separate from the categories list.
     */
    private Category category;
    private List<Category> categories;
    private Category seasonCategory;
    private List<SerieName> serieNames;
    private List<Name> names;
    private List<Stream> streams;
    private List<VideoOnDemandInfo> videoOnDemandInfos;
    private Analytics analytics;
    private String langCode;
    /**
     * Raw bytes with a setter only; the copy constructor shares the same array instead of cloning
     * it.
     */
    private byte[] offlineLicense;

    /**
     * Leaves every field at its default; Gson in createVodFromJson can create instances through
     * it.
     */
    public VideoOnDemand() {
    }

    /**
     * Copies only the fields both types share. Fields that are not copied, such as
     * publishStartDate and streams, stay at 0 or null, so isVodPublished returns true and
     * hasMultipleLanguageStreams returns false.
     */
    public VideoOnDemand(FeaturedContentDTO featuredContentDTO) {
        id = featuredContentDTO.getId();
        type = featuredContentDTO.getType();
        image = featuredContentDTO.getImage();
        duration = featuredContentDTO.getDuration();
        // price and lastWatchedIndex are boxed Longs in the DTO. Each is unboxed only when it is
        // not null, so a missing price leaves 0 instead of throwing.
        if (featuredContentDTO.getPrice() != null) {
            price = featuredContentDTO.getPrice();
        }
        if (featuredContentDTO.getLastWatchedIndex() != null) {
            lastWatchedIndex = featuredContentDTO.getLastWatchedIndex();
        }
        likes = featuredContentDTO.getLikes();
        likedByUser = featuredContentDTO.isLikedByUser();
        dislikedByUser = featuredContentDTO.isDislikedByUser();
        availableAsPackagePlan = featuredContentDTO.getAvailableAsPackagePlan();
        hasDownloadOption = featuredContentDTO.isHasDownloadOption();
        // The DTO's name and description become the only info, with a null language code, so
        // getVideoOnDemandInfo returns this entry.
        videoOnDemandInfos = new ArrayList<>();
        videoOnDemandInfos.add(new VideoOnDemandInfo(featuredContentDTO.getName(), featuredContentDTO.getDescription()));
    }

    // A copy of vod listed under the given category; with findCategoryInfo the category keeps only its info in the selected language
    public VideoOnDemand(VideoOnDemand vod, Category category, boolean findCategoryInfo) {
        // A field-by-field copy. List fields and offlineLicense are assigned by reference, so both
        // instances share them and a change to one list shows in both.
        id = vod.id;
        type = vod.type;
        image = vod.image;
        alternateImage = vod.alternateImage;
        posterImage = vod.posterImage;
        contentRating = vod.contentRating;
        year = vod.year;
        duration = vod.duration;
        price = vod.price;
        publishStartDate = vod.publishStartDate;
        likes = vod.likes;
        dislikes = vod.dislikes;
        likedByUser = vod.likedByUser;
        dislikedByUser = vod.dislikedByUser;
        lastWatchedIndex = vod.lastWatchedIndex;
        availableAsPackagePlan = vod.availableAsPackagePlan;
        hasDownloadOption = vod.hasDownloadOption;
        playInBackground = vod.playInBackground;
        podcastAsVideoFile = vod.podcastAsVideoFile;
        showPlayButton = vod.showPlayButton;
        seriesId = vod.seriesId;
        categories = vod.categories;
        seasonCategory = vod.seasonCategory;
        serieNames = vod.serieNames;
        names = vod.names;
        streams = vod.streams;
        videoOnDemandInfos = vod.videoOnDemandInfos;
        analytics = vod.analytics;
        langCode = vod.langCode;
        offlineLicense = vod.offlineLicense;
        // With findCategoryInfo set and a non-null category, findCategory trims the passed
        // Category object itself, so the caller's instance changes too; a null category is stored
        // as null in both cases.
        this.category = category != null && findCategoryInfo ? findCategory(category) : category;
    }

    // The VOD of a "content" answer of the server
    public static VideoOnDemand createVodFromJson(JsonObject json) {
        // Creates a new Gson on each call and maps the members by field name. When "content" is
        // absent, json.get gives null and Gson returns null instead of an object.
        return new Gson().fromJson(json.get("content"), VideoOnDemand.class);
    }

    /**
     * Returns the category unchanged when it has no infos. Otherwise it replaces the info list
     * with a new one-element list holding whatever category.findCategoryInfo picks, so three infos
     * become one, and it returns the same, now modified, object.
     */
    private Category findCategory(Category category) {
        List<CategoryInfo> categoryInfos = category.getCategoryInfos();
        if (categoryInfos == null || categoryInfos.isEmpty()) {
            return category;
        }
        List<CategoryInfo> list = new ArrayList<>();
        list.add(category.findCategoryInfo(categoryInfos));
        category.setCategoryInfos(list);
        return category;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getAlternateImage() {
        return alternateImage;
    }

    public String getPosterImage() {
        return posterImage;
    }

    public String getContentRating() {
        return contentRating;
    }

    public int getYear() {
        return year;
    }

    public int getDuration() {
        return duration;
    }

    public long getPrice() {
        return price;
    }

    public long getPublishStartDate() {
        return publishStartDate;
    }

    // Published once its publish start date has come
    public boolean isVodPublished() {
        // A start equal to the current time also counts as published.
        return publishStartDate <= System.currentTimeMillis();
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

    public boolean isLikedByUser() {
        return likedByUser;
    }

    public boolean isDislikedByUser() {
        return dislikedByUser;
    }

    // seconds
    public int getLastWatchedIndex() {
        // The cast keeps the low 32 bits: 3000 stays 3000, but a stored value above 2147483647
        // wraps around.
        return (int) lastWatchedIndex;
    }

    public void setLastWatchedIndex(long lastWatchedIndex) {
        this.lastWatchedIndex = lastWatchedIndex;
    }

    public boolean isAvailableAsPackagePlan() {
        return availableAsPackagePlan;
    }

    public boolean isHasDownloadOption() {
        return hasDownloadOption;
    }

    public boolean isPlayInBackground() {
        return playInBackground;
    }

    public boolean isPodcastAsVideoFile() {
        return podcastAsVideoFile;
    }

    public boolean isShowPlayButton() {
        return showPlayButton;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public Category getCategory() {
        return category;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Category getSeasonCategory() {
        return seasonCategory;
    }

    public List<SerieName> getSerieNames() {
        return serieNames;
    }

    public List<Name> getNames() {
        return names;
    }

    public List<Stream> getStreams() {
        return streams;
    }

    // More than one stream: one per audio language
    public boolean hasMultipleLanguageStreams() {
        // A null or one-element list gives false; two or more streams give true.
        return streams != null && streams.size() > 1;
    }

    public List<VideoOnDemandInfo> getVideoOnDemandInfos() {
        return videoOnDemandInfos;
    }

    // The info in the selected language, else the first
    public VideoOnDemandInfo getVideoOnDemandInfo() {
        // Returns null when there are no infos.
        if (videoOnDemandInfos == null || videoOnDemandInfos.isEmpty()) {
            return null;
        }
        // The language is read on each call, so the result follows later changes. The match
        // ignores case and skips infos without a code: with infos en and de, a selected "DE"
        // returns de, while "fr" or null returns en, the first.
        String selectedLanguage = SharedPreferencesHelper.getSelectedLanguage();
        for (VideoOnDemandInfo info : videoOnDemandInfos) {
            if (info.getLanguageCode() != null && info.getLanguageCode().equalsIgnoreCase(selectedLanguage)) {
                return info;
            }
        }
        return videoOnDemandInfos.get(0);
    }

    // The analytics the server sent, else built from this VOD (under its first title, as analytics take no translation)
    public Analytics getAnalyticsX() {
        // When no analytics are set, a new Analytics is built on every call and not stored, so
        // repeated calls return different objects.
        if (analytics != null) {
            return analytics;
        }
        // Uses the first info's title, or null when there are no infos.
        String title = videoOnDemandInfos != null && !videoOnDemandInfos.isEmpty() ? videoOnDemandInfos.get(0).getTitle() : null;
        return new Analytics(title, id, seriesId, null, null);
    }

    public void setLangCodeX(String langCode) {
        this.langCode = langCode;
    }

    /** The audio language chosen for playing (null: none chosen). */
    public String getLangCodeX() {
        return langCode;
    }

    /**
     * Stores the array reference as given, without copying it.
     */
    public void setOfflineLicense(byte[] offlineLicense) {
        this.offlineLicense = offlineLicense;
    }
}
