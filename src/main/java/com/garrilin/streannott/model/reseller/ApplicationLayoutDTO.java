/*
 * Holds one application layout as plain data: a type, on/off flags for featured content, landscape
 * orientation on phones and tablets, subscribed content placement, titles, watermark, per-tab
 * visibility and likes/active-user info, plus four color strings and a list of featured content
 * entries. Nothing here validates the values or links one field to another. Four getters return
 * Boolean while their fields are primitive, and the rest return boolean or String as stored.
 */
package com.garrilin.streannott.model.reseller;

import java.util.List;

public class ApplicationLayoutDTO {

    /**
     * Defaults to "1" when no id is set; setId overwrites it.
     */
    private String id = "1";

    private String type;

    /**
     * Kept independently of content, so this flag can be true while the list is null or empty.
     */
    private boolean hasFeaturedContent;

    private boolean allowLandscapePhones;

    private boolean allowLandscapeTablets;

    /**
     * Stored separately from showSubscribedContentOnBottom, and nothing here stops both flags from
     * being true at once.
     */
    private boolean showSubscribedContentOnTop;

    private boolean showSubscribedContentOnBottom;

    private boolean showTitles;

    private boolean showWatermark;

    private boolean showVodTab;

    private boolean showNewsTab;

    private boolean showShowsTab;

    private boolean showYoutubeTab;

    private boolean showYoutubeNewsTab;

    /**
     * The four color fields are raw strings; this class never parses or checks their format.
     */
    private String mainBackgroundColor;

    private String featuredContentColor;

    private String titleColor;

    private String titleBackgroundColor;

    private boolean showInfoForLikesAndActiveUsers;

    /**
     * Returned by reference, so changes made to the returned list show up in this object.
     */
    private List<FeaturedContentDTO> content;

    public boolean isShowYoutubeTab() {
        return showYoutubeTab;
    }

    public void setShowYoutubeTab(boolean showYoutubeTab) {
        this.showYoutubeTab = showYoutubeTab;
    }

    public boolean isShowYoutubeNewsTab() {
        return showYoutubeNewsTab;
    }

    public void setShowYoutubeNewsTab(boolean showYoutubeNewsTab) {
        this.showYoutubeNewsTab = showYoutubeNewsTab;
    }

    public ApplicationLayoutDTO() {
    }

    /**
     * Autoboxes the primitive field, so the result is never null and defaults to false.
     */
    public Boolean getAllowLandscapeTablets() {
        return allowLandscapeTablets;
    }

    /**
     * Unboxes its argument, so passing null throws a NullPointerException.
     */
    public void setAllowLandscapeTablets(Boolean allowLandscapeTablets) {
        this.allowLandscapeTablets = allowLandscapeTablets;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getHasFeaturedContent() {
        return hasFeaturedContent;
    }

    /**
     * Like getAllowLandscapeTablets, this boxes the field and so never returns null.
     */
    public Boolean getAllowLandscapePhones() {
        return allowLandscapePhones;
    }

    /**
     * Passing null throws a NullPointerException when the value is unboxed into the primitive
     * field.
     */
    public void setAllowLandscapePhones(Boolean allowLandscapePhones) {
        this.allowLandscapePhones = allowLandscapePhones;
    }

    public List<FeaturedContentDTO> getContent() {
        return content;
    }

    public void setContent(List<FeaturedContentDTO> content) {
        this.content = content;
    }

    public boolean getShowSubscribedContentOnBottom() {
        return showSubscribedContentOnBottom;
    }

    public void setShowSubscribedContentOnBottom(boolean showSubscribedContentOnBottom) {
        this.showSubscribedContentOnBottom = showSubscribedContentOnBottom;
    }

    public boolean getShowSubscribedContentOnTop() {
        return showSubscribedContentOnTop;
    }

    public void setShowSubscribedContentOnTop(boolean showSubscribedContentOnTop) {
        this.showSubscribedContentOnTop = showSubscribedContentOnTop;
    }

    public boolean isShowTitles() {
        return showTitles;
    }

    public void setShowTitles(boolean showTitles) {
        this.showTitles = showTitles;
    }

    public void setHasFeaturedContent(boolean hasFeaturedContent) {
        this.hasFeaturedContent = hasFeaturedContent;
    }

    public boolean isShowWatermark() {
        return showWatermark;
    }

    public void setShowWatermark(boolean showWatermark) {
        this.showWatermark = showWatermark;
    }

    public boolean isShowVodTab() {
        return showVodTab;
    }

    public void setShowVodTab(boolean showVodTab) {
        this.showVodTab = showVodTab;
    }

    public boolean getShowNewsTab() {
        return showNewsTab;
    }

    public void setShowNewsTab(boolean showNewsTab) {
        this.showNewsTab = showNewsTab;
    }

    public boolean getShowShowsTab() {
        return showShowsTab;
    }

    public void setShowShowsTab(boolean showShowsTab) {
        this.showShowsTab = showShowsTab;
    }

    public String getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public void setMainBackgroundColor(String mainBackgroundColor) {
        this.mainBackgroundColor = mainBackgroundColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public void setTitleBackgroundColor(String titleBackgroundColor) {
        this.titleBackgroundColor = titleBackgroundColor;
    }

    public String getFeaturedContentColor() {
        return featuredContentColor;
    }

    public void setFeaturedContentColor(String featuredContentColor) {
        this.featuredContentColor = featuredContentColor;
    }

    public boolean isShowInfoForLikesAndActiveUsers() {
        return showInfoForLikesAndActiveUsers;
    }

    public void setShowInfoForLikesAndActiveUsers(boolean showInfoForLikesAndActiveUsers) {
        this.showInfoForLikesAndActiveUsers = showInfoForLikesAndActiveUsers;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Covers every field except id, and prints content through the list's own toString.
        return "ApplicationLayoutDTO{" +
                "type='" + type + '\'' +
                ", hasFeaturedContent=" + hasFeaturedContent +
                ", allowLandscapePhones=" + allowLandscapePhones +
                ", allowLandscapeTablets=" + allowLandscapeTablets +
                ", content=" + content +
                ", showSubscribedContentOnTop=" + showSubscribedContentOnTop +
                ", showSubscribedContentOnBottom=" + showSubscribedContentOnBottom +
                ", showTitles=" + showTitles +
                ", showWatermark=" + showWatermark +
                ", showVodTab=" + showVodTab +
                ", showNewsTab=" + showNewsTab +
                ", showShowsTab=" + showShowsTab +
                ", showYoutubeTab=" + showYoutubeTab +
                ", showYoutubeNewsTab=" + showYoutubeNewsTab +
                ", mainBackgroundColor='" + mainBackgroundColor + '\'' +
                ", titleColor='" + titleColor + '\'' +
                ", titleBackgroundColor='" + titleBackgroundColor + '\'' +
                ", featuredContentColor='" + featuredContentColor + '\'' +
                ", showInfoForLikesAndActiveUsers=" + showInfoForLikesAndActiveUsers +
                '}';
    }
}
