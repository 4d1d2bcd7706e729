/*
 * A general content item: display fields such as name, images and text, counters and flags, plus
 * slots for wrapped content such as a banner, channel, radio, VOD, news VOD, poll or nested
 * layout. It is built empty and filled from outside, or converted from a VideoOnDemand or a
 * Triton. Those two classes also have constructors that take this class, so conversions run both
 * ways and carry only the fields each side copies. Several numeric fields are boxed and may be
 * null, so readers must check them before unboxing.
 */
package com.garrilin.streannott.model.reseller;

import com.garrilin.streannott.campaign.inside_poll.model.Poll;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.Banner;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Currency;
import com.garrilin.streannott.model.content.Info;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.Triton;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.content.VideoOnDemandInfo;

import java.io.Serializable;
import java.util.List;

public class FeaturedContentDTO implements Serializable {

    private String id;
    private String name;
    private String type;
    private String image;
    private String imagePlayer;
    private String titleImage;
    private String detailScreenImage;
    private String description;
    private String description_url;
    private String additionalDescriptionRow1;
    private String additionalDescriptionRow2;
    private String authorName;
    private String text;
    private String textHtml;
    private String url;
    private String videoLink;
    private long date;
    private int duration;
    /**
     * Boxed like order, lastWatchedIndex and price, so it is null when absent, and its getter
     * returns it unchanged.
     */
    private Float height;
    private int weight;
    private Integer order;
    private int likes;
    private int activeUsers;
    private int numberOfHistorySongs;
    /**
     * VideoOnDemand(FeaturedContentDTO) checks this field and price for null before unboxing;
     * other readers need the same check.
     */
    private Long lastWatchedIndex;
    private Long price;
    /**
     * A single currency string that sits alongside the currencies list of Currency entries;
     * nothing here keeps the two in agreement.
     */
    private String currency;
    private List<Currency> currencies;
    private List<Info> infos;
    private Banner banner;
    private Channel channel;
    private Radio radio;
    private VideoOnDemand vod;
    private VideoOnDemand news;
    private Poll poll;
    private AppLayout subAppLayout;
    private boolean featured;
    private boolean availableAsPackagePlan;
    private boolean likedByUser;
    private boolean dislikedByUser;
    private boolean hasDownloadOption;
    private boolean playerCategory;
    private boolean showPlayerIcon;
    private boolean showWatermark;
    private long publishStartDateTrailer;

    public FeaturedContentDTO() {
    }

    // The VOD as an item to buy
    public FeaturedContentDTO(VideoOnDemand vod) {
        // Keeps vod by reference and copies its shared fields. price is boxed from a long, so it
        // is never null here and converting back gives the same value, for example 499 stays 499.
        // lastWatchedIndex passes through VideoOnDemand's int getter, so a value beyond the int
        // range arrives already wrapped.
        this.vod = vod;
        id = vod.getId();
        type = vod.getType();
        image = vod.getImage();
        price = vod.getPrice();
        duration = vod.getDuration();
        likes = vod.getLikes();
        lastWatchedIndex = (long) vod.getLastWatchedIndex();
        likedByUser = vod.isLikedByUser();
        dislikedByUser = vod.isDislikedByUser();
        availableAsPackagePlan = vod.isAvailableAsPackagePlan();
        hasDownloadOption = vod.isHasDownloadOption();
        // The name and description come from the info that matches the language selected at
        // construction time, or from the first info. Later language changes do not update them,
        // and with no infos both stay null.
        VideoOnDemandInfo info = vod.getVideoOnDemandInfo();
        if (info != null) {
            name = info.getTitle();
            description = info.getDescription();
        }
    }

    // A Triton station as an item to play (an alarm's station)
    public FeaturedContentDTO(Triton triton) {
        // Copies only the id, name, image and history-song count. Triton(FeaturedContentDTO) reads
        // back exactly these four, so a round trip keeps them while every other field stays at its
        // default.
        id = triton.getId();
        name = triton.getName();
        image = triton.getImage();
        numberOfHistorySongs = triton.getNumberOfHistorySongs();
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getTitleImage() {
        return titleImage;
    }

    public String getDetailScreenImage() {
        return detailScreenImage;
    }

    public void setDetailScreenImage(String detailScreenImage) {
        this.detailScreenImage = detailScreenImage;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_url() {
        return description_url;
    }

    public String getAdditionalDescriptionRow1() {
        return additionalDescriptionRow1;
    }

    public String getAdditionalDescriptionRow2() {
        return additionalDescriptionRow2;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getText() {
        return text;
    }

    public String getTextHtml() {
        return textHtml;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public long getDate() {
        return date;
    }

    public int getDuration() {
        return duration;
    }

    public int getNumberOfHistorySongs() {
        return numberOfHistorySongs;
    }

    public Float getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public Integer getOrder() {
        return order;
    }

    public int getLikes() {
        return likes;
    }

    public int getActiveUsers() {
        return activeUsers;
    }

    public Long getLastWatchedIndex() {
        return lastWatchedIndex;
    }

    public Long getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public List<Currency> getCurrencies() {
        return currencies;
    }

    public List<Info> getInfos() {
        return infos;
    }

    public Banner getBanner() {
        return banner;
    }

    public Channel getChannel() {
        return channel;
    }

    public Radio getRadio() {
        return radio;
    }

    public VideoOnDemand getVod() {
        return vod;
    }

    public VideoOnDemand getNews() {
        return news;
    }

    public Poll getPoll() {
        return poll;
    }

    public AppLayout getSubAppLayoutX() {
        return subAppLayout;
    }

    public boolean getFeatured() {
        return featured;
    }

    public boolean getAvailableAsPackagePlan() {
        return availableAsPackagePlan;
    }

    public boolean isLikedByUser() {
        return likedByUser;
    }

    /**
     * The like and dislike flags are set independently; nothing in this class clears one when the
     * other is set.
     */
    public void setLikedByUser(boolean likedByUser) {
        this.likedByUser = likedByUser;
    }

    public boolean isDislikedByUser() {
        return dislikedByUser;
    }

    public void setDislikedByUser(boolean dislikedByUser) {
        this.dislikedByUser = dislikedByUser;
    }

    public boolean isHasDownloadOption() {
        return hasDownloadOption;
    }

    public boolean isPlayerCategory() {
        return playerCategory;
    }

    public boolean isShowPlayerIcon() {
        return showPlayerIcon;
    }

    public boolean isShowWatermark() {
        return showWatermark;
    }

    public long getPublishStartDateTrailer() {
        return publishStartDateTrailer;
    }

    // A trailer is published once its publish start date has come
    public boolean isTrailerPublished() {
        // Compares epoch milliseconds, so a start time of 0, the default, counts as published, and
        // so does a time equal to now.
        return publishStartDateTrailer <= System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // Prints only the id, name, type, image and order; a null order prints as null.
        return "FeaturedContentDTO{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", image='" + image + '\'' +
                ", order=" + order +
                '}';
    }
}
