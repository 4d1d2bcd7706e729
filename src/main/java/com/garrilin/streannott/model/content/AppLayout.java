/*
 * Holds the configuration of one app screen layout: localized names, a layout type, featured
 * content and category lists, colors, and display flags, all filled through setters. Several
 * getters normalize missing values instead of returning them raw. Null flags read as false, a null
 * or zero column count reads as 2, and an unset orientation or one above ALL reads as ALL. equals
 * and hashCode cover the same subset of fields and read them through the getters, so the shop
 * button's null-to-false rule also applies when comparing. toString prints the raw fields instead.
 */
package com.garrilin.streannott.model.content;

import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

import java.io.Serializable;
import java.util.List;

public class AppLayout implements Serializable {
    /**
     * Orientation codes used by getOrientation; ALL is both the largest accepted code and the
     * fallback for a missing or larger value.
     */
    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;
    public static final int ALL = 2;

    /**
     * Per-language display names; nameEn, nameIt, namePt and nameEs take part in equals and
     * hashCode, while nameAr does not.
     */
    private String nameEn;
    private String nameIt;
    private String namePt;
    private String nameEs;
    private String nameAr;
    private String type;
    /**
     * Boxed so an absent value stays null; getShowTitles maps that null to false.
     */
    private Boolean showTitles;
    /**
     * Compared in equals with List.equals, so the same elements in a different order make two
     * layouts unequal.
     */
    private List<FeaturedContentDTO> content;
    private List<Category> categories;
    /**
     * Null or 0 here means the default of two columns, which getColumns applies on read.
     */
    private Integer columns;
    private Boolean showSubscribedContentOnTop;
    private Boolean showSubscribedContentOnBottom;
    private Boolean showWatermark;
    private Boolean showInfoForLikes;
    private Boolean hasSideFeaturedContent;
    private Boolean showInfoForActiveUsers;
    private String mainBackgroundColor;
    private String titleColor;
    private String titleBackgroundColor;
    /**
     * Expected to hold PORTRAIT, LANDSCAPE or ALL; getOrientation defaults it and caps it at ALL.
     */
    private Integer orientation;
    private List<Category> dropdownCategories;
    private String dropdownBackgroundColor;
    private String dropdownSelectorColor;
    private String dropdownContentFontColor;
    private Boolean showShopButton;
    private Boolean continueWatching;
    private String externalUrl;
    private String categoryTitleColor;
    private String categoryTitleBackgroundColor;
    private String dropdownActiveFontTabColor;
    private String dropdownInactiveFontTabColor;
    /**
     * Primitive, so an unset value is 0, not null; equals and hashCode both ignore it.
     */
    private int dynamicSpaceBetweenImages;
    private Boolean hasFavoritesForProfileScreen;
    private List<CategoryInfo> profileCategoryTitleText;
    /**
     * Primitive flag that defaults to false. Its getter is isFromTabLayoutExtracted, and its
     * setter drops the is prefix and is called setFromTabLayoutExtracted.
     */
    private boolean isFromTabLayoutExtracted;

    private List<Category> profileCategories;
    /**
     * Primitive and false by default, unlike the boxed hasSideFeaturedContent, which can stay
     * null.
     */
    private boolean hasFeaturedContent;
    /**
     * Boxed field with a primitive setter, so it is null only until setShowSeasonScreen is first
     * called.
     */
    private Boolean showSeasonScreen;
    private String categoryType;
    /**
     * Public and also reachable through getImage and setImage, so code can write it without the
     * setter.
     */
    public String image;

    public boolean isFromTabLayoutExtracted() {
        return isFromTabLayoutExtracted;
    }

    public void setFromTabLayoutExtracted(boolean fromTabLayoutExtracted) {
        isFromTabLayoutExtracted = fromTabLayoutExtracted;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameIt() {
        return nameIt;
    }

    public void setNameIt(String nameIt) {
        this.nameIt = nameIt;
    }

    public String getNamePt() {
        return namePt;
    }

    public void setNamePt(String namePt) {
        this.namePt = namePt;
    }

    public String getNameEs() {
        return nameEs;
    }

    public void setNameEs(String nameEs) {
        this.nameEs = nameEs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * An unset value reads as false, so callers can treat the result as a primitive without a null
     * check.
     */
    public boolean getShowTitles() {
        if (showTitles == null) {
            return false;
        } else {
            return showTitles;
        }
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public void setShowTitles(Boolean showTitles) {
        this.showTitles = showTitles;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this layout's equals
     * and hashCode results too.
     */
    public List<FeaturedContentDTO> getContent() {
        return content;
    }

    public void setContent(List<FeaturedContentDTO> content) {
        this.content = content;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    /**
     * Falls back to 2 when the field is unset or zero: null gives 2, 0 gives 2, 3 gives 3. A
     * negative stored value is returned as is, because only null and zero are replaced.
     */
    public int getColumns() {
        return columns == null || columns == 0 ? 2 : columns;
    }

    public void setColumns(Integer columns) {
        this.columns = columns;
    }

    /**
     * Returns the raw Boolean, which may be null, as do the other boxed flag getters without a
     * fallback; unboxing the result needs a null check first.
     */
    public Boolean getShowSubscribedContentOnTop() {
        return showSubscribedContentOnTop;
    }

    public void setShowSubscribedContentOnTop(Boolean showSubscribedContentOnTop) {
        this.showSubscribedContentOnTop = showSubscribedContentOnTop;
    }

    public Boolean getShowSubscribedContentOnBottom() {
        return showSubscribedContentOnBottom;
    }

    public void setShowSubscribedContentOnBottom(Boolean showSubscribedContentOnBottom) {
        this.showSubscribedContentOnBottom = showSubscribedContentOnBottom;
    }

    public Boolean getShowWatermark() {
        return showWatermark;
    }

    public void setShowWatermark(Boolean showWatermark) {
        this.showWatermark = showWatermark;
    }

    public Boolean getShowInfoForLikes() {
        return showInfoForLikes;
    }

    public void setShowInfoForLikes(Boolean showInfoForLikes) {
        this.showInfoForLikes = showInfoForLikes;
    }

    public Boolean getHasSideFeaturedContent() {
        return hasSideFeaturedContent;
    }

    public void setHasSideFeaturedContent(Boolean hasSideFeaturedContent) {
        this.hasSideFeaturedContent = hasSideFeaturedContent;
    }

    public Boolean getShowInfoForActiveUsers() {
        return showInfoForActiveUsers;
    }

    public void setShowInfoForActiveUsers(Boolean showInfoForActiveUsers) {
        this.showInfoForActiveUsers = showInfoForActiveUsers;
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

    /**
     * Applies only an upper bound and a null default. For example, null gives ALL (2), 1 gives
     * LANDSCAPE, and 5 gives ALL. A value below PORTRAIT, such as -1, is returned unchanged.
     */
    public int getOrientation() {
        return orientation != null && orientation <= ALL ? orientation : ALL;
    }

    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
    }

    public List<Category> getDropdownCategories() {
        return dropdownCategories;
    }

    public void setDropdownCategories(List<Category> dropdownCategories) {
        this.dropdownCategories = dropdownCategories;
    }

    public String getDropdownBackgroundColor() {
        return dropdownBackgroundColor;
    }

    public void setDropdownBackgroundColor(String dropdownBackgroundColor) {
        this.dropdownBackgroundColor = dropdownBackgroundColor;
    }

    public String getDropdownSelectorColor() {
        return dropdownSelectorColor;
    }

    public void setDropdownSelectorColor(String dropdownSelectorColor) {
        this.dropdownSelectorColor = dropdownSelectorColor;
    }

    /**
     * Never returns null, because null becomes false. equals and hashCode read through this
     * getter, so a layout with no value matches one set to false.
     */
    public Boolean getShowShopButton() {
        return showShopButton == null ? false : showShopButton;
    }

    public void setShowShopButton(Boolean showShopButton) {
        this.showShopButton = showShopButton;
    }

    /**
     * Same null-to-false rule as getShowShopButton, but continueWatching is left out of equals and
     * hashCode.
     */
    public Boolean getContinueWatching() {
        return continueWatching == null ? false : continueWatching;
    }

    public void setContinueWatching(Boolean continueWatching) {
        this.continueWatching = continueWatching;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public String getCategoryTitleColor() {
        return categoryTitleColor;
    }

    public void setCategoryTitleColor(String categoryTitleColor) {
        this.categoryTitleColor = categoryTitleColor;
    }

    public String getCategoryTitleBackgroundColor() {
        return categoryTitleBackgroundColor;
    }

    public void setCategoryTitleBackgroundColor(String categoryTitleBackgroundColor) {
        this.categoryTitleBackgroundColor = categoryTitleBackgroundColor;
    }

    public String getDropdownActiveFontTabColor() {
        return dropdownActiveFontTabColor;
    }

    public void setDropdownActiveFontTabColor(String dropdownActiveFontTabColor) {
        this.dropdownActiveFontTabColor = dropdownActiveFontTabColor;
    }

    public String getDropdownInactiveFontTabColor() {
        return dropdownInactiveFontTabColor;
    }

    public void setDropdownInactiveFontTabColor(String dropdownInactiveFontTabColor) {
        this.dropdownInactiveFontTabColor = dropdownInactiveFontTabColor;
    }

    public List<Category> getProfileCategories() {
        return profileCategories;
    }

    public void setProfileCategories(List<Category> profileCategories) {
        this.profileCategories = profileCategories;
    }

    public boolean isHasFeaturedContent() {
        return hasFeaturedContent;
    }

    public void setHasFeaturedContent(boolean hasFeaturedContent) {
        this.hasFeaturedContent = hasFeaturedContent;
    }

    /**
     * A field still null, because setShowSeasonScreen was never called, reads as false.
     */
    public boolean isShowSeasonScreen() {
        if (showSeasonScreen == null) {
            return false;
        }
        return showSeasonScreen;
    }

    /**
     * Takes a primitive, so after this call the field can no longer be null.
     */
    public void setShowSeasonScreen(boolean showSeasonScreen) {
        this.showSeasonScreen = showSeasonScreen;
    }

    public String getDropdownContentFontColor() {
        return dropdownContentFontColor;
    }

    public void setDropdownContentFontColor(String dropdownContentFontColor) {
        this.dropdownContentFontColor = dropdownContentFontColor;
    }

    /**
     * Compares the fields from nameEn through showShopButton pairwise, and a pair matches when
     * both are null or equals holds. Fields not checked include showTitles, columns, orientation,
     * nameAr, continueWatching, externalUrl, the category title colors and the dropdown font
     * colors. Layouts that differ only in those fields therefore compare equal. The suppression
     * keeps these hand-written null checks instead of Objects.equals.
     */
    @SuppressWarnings("EqualsReplaceableByObjectsCall")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, not instanceof, so an instance of a subclass never equals a plain
        // AppLayout.
        if (o == null || getClass() != o.getClass()) return false;

        AppLayout that = (AppLayout) o;

        if (getNameEn() != null ? !getNameEn().equals(that.getNameEn()) : that.getNameEn() != null)
            return false;
        if (getNameIt() != null ? !getNameIt().equals(that.getNameIt()) : that.getNameIt() != null)
            return false;
        if (getNamePt() != null ? !getNamePt().equals(that.getNamePt()) : that.getNamePt() != null)
            return false;
        if (getNameEs() != null ? !getNameEs().equals(that.getNameEs()) : that.getNameEs() != null)
            return false;
        if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null)
            return false;
        if (getContent() != null ? !getContent().equals(that.getContent()) : that.getContent() != null)
            return false;
        if (getCategories() != null ? !getCategories().equals(that.getCategories()) : that.getCategories() != null)
            return false;
        if (getShowSubscribedContentOnTop() != null ? !getShowSubscribedContentOnTop().equals(that.getShowSubscribedContentOnTop()) : that.getShowSubscribedContentOnTop() != null)
            return false;
        if (getShowSubscribedContentOnBottom() != null ? !getShowSubscribedContentOnBottom().equals(that.getShowSubscribedContentOnBottom()) : that.getShowSubscribedContentOnBottom() != null)
            return false;
        if (getShowWatermark() != null ? !getShowWatermark().equals(that.getShowWatermark()) : that.getShowWatermark() != null)
            return false;
        if (getShowInfoForLikes() != null ? !getShowInfoForLikes().equals(that.getShowInfoForLikes()) : that.getShowInfoForLikes() != null)
            return false;
        if (getHasSideFeaturedContent() != null ? !getHasSideFeaturedContent().equals(that.getHasSideFeaturedContent()) : that.getHasSideFeaturedContent() != null)
            return false;
        if (getShowInfoForActiveUsers() != null ? !getShowInfoForActiveUsers().equals(that.getShowInfoForActiveUsers()) : that.getShowInfoForActiveUsers() != null)
            return false;
        if (getMainBackgroundColor() != null ? !getMainBackgroundColor().equals(that.getMainBackgroundColor()) : that.getMainBackgroundColor() != null)
            return false;
        if (getTitleColor() != null ? !getTitleColor().equals(that.getTitleColor()) : that.getTitleColor() != null)
            return false;
        if (getTitleBackgroundColor() != null ? !getTitleBackgroundColor().equals(that.getTitleBackgroundColor()) : that.getTitleBackgroundColor() != null)
            return false;
        if (getDropdownCategories() != null ? !getDropdownCategories().equals(that.getDropdownCategories()) : that.getDropdownCategories() != null)
            return false;
        if (getDropdownBackgroundColor() != null ? !getDropdownBackgroundColor().equals(that.getDropdownBackgroundColor()) : that.getDropdownBackgroundColor() != null)
            return false;
        if (getDropdownSelectorColor() != null ? !getDropdownSelectorColor().equals(that.getDropdownSelectorColor()) : that.getDropdownSelectorColor() != null)
            return false;
        // getShowShopButton never returns null, so this always takes the equals branch, and null
        // on one side against false on the other counts as equal.
        return getShowShopButton() != null ? getShowShopButton().equals(that.getShowShopButton()) : that.getShowShopButton() == null;
    }

    /**
     * Combines the same fields as equals, in the same order, multiplying by 31 at each step, so
     * equal layouts get equal hashes. A null field adds 0. The shop button, never null through its
     * getter, adds Boolean.hashCode, which is 1237 for false and 1231 for true.
     */
    @Override
    public int hashCode() {
        int result = getNameEn() != null ? getNameEn().hashCode() : 0;
        result = 31 * result + (getNameIt() != null ? getNameIt().hashCode() : 0);
        result = 31 * result + (getNamePt() != null ? getNamePt().hashCode() : 0);
        result = 31 * result + (getNameEs() != null ? getNameEs().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getContent() != null ? getContent().hashCode() : 0);
        result = 31 * result + (getCategories() != null ? getCategories().hashCode() : 0);
        result = 31 * result + (getShowSubscribedContentOnTop() != null ? getShowSubscribedContentOnTop().hashCode() : 0);
        result = 31 * result + (getShowSubscribedContentOnBottom() != null ? getShowSubscribedContentOnBottom().hashCode() : 0);
        result = 31 * result + (getShowWatermark() != null ? getShowWatermark().hashCode() : 0);
        result = 31 * result + (getShowInfoForLikes() != null ? getShowInfoForLikes().hashCode() : 0);
        result = 31 * result + (getHasSideFeaturedContent() != null ? getHasSideFeaturedContent().hashCode() : 0);
        result = 31 * result + (getShowInfoForActiveUsers() != null ? getShowInfoForActiveUsers().hashCode() : 0);
        result = 31 * result + (getMainBackgroundColor() != null ? getMainBackgroundColor().hashCode() : 0);
        result = 31 * result + (getTitleColor() != null ? getTitleColor().hashCode() : 0);
        result = 31 * result + (getTitleBackgroundColor() != null ? getTitleBackgroundColor().hashCode() : 0);
        result = 31 * result + (getDropdownCategories() != null ? getDropdownCategories().hashCode() : 0);
        result = 31 * result + (getDropdownBackgroundColor() != null ? getDropdownBackgroundColor().hashCode() : 0);
        result = 31 * result + (getDropdownSelectorColor() != null ? getDropdownSelectorColor().hashCode() : 0);
        result = 31 * result + (getShowShopButton() != null ? getShowShopButton().hashCode() : 0);
        return result;
    }

    public int getDynamicSpaceBetweenImages() {
        return dynamicSpaceBetweenImages;
    }

    public void setDynamicSpaceBetweenImages(int dynamicSpaceBetweenImages) {
        this.dynamicSpaceBetweenImages = dynamicSpaceBetweenImages;
    }

    public Boolean getHasFavoritesForProfileScreen() {
        return hasFavoritesForProfileScreen;
    }

    public void setHasFavoritesForProfileScreen(Boolean hasFavoritesForProfileScreen) {
        this.hasFavoritesForProfileScreen = hasFavoritesForProfileScreen;
    }

    public List<CategoryInfo> getProfileCategoryTitleText() {
        return profileCategoryTitleText;
    }

    public void setProfileCategoryTitleText(List<CategoryInfo> profileCategoryTitleText) {
        this.profileCategoryTitleText = profileCategoryTitleText;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Prints the raw fields, not the getters, so an unset columns shows null rather than 2, and
     * orientation shows its stored value. Left out are nameAr, continueWatching, the category
     * title colors, the dropdown font colors, profileCategories, hasFeaturedContent,
     * showSeasonScreen, categoryType, image and the tab-layout flag. The last three entries are
     * wrapped in quotes.
     */
    @Override
    public String toString() {
        return "AppLayout{" +
                "nameEn='" + nameEn + '\'' +
                ", nameIt='" + nameIt + '\'' +
                ", namePt='" + namePt + '\'' +
                ", nameEs='" + nameEs + '\'' +
                ", type='" + type + '\'' +
                ", showTitles=" + showTitles +
                ", content=" + content +
                ", categories=" + categories +
                ", columns=" + columns +
                ", showSubscribedContentOnTop=" + showSubscribedContentOnTop +
                ", showSubscribedContentOnBottom=" + showSubscribedContentOnBottom +
                ", showWatermark=" + showWatermark +
                ", showInfoForLikes=" + showInfoForLikes +
                ", hasSideFeaturedContent=" + hasSideFeaturedContent +
                ", showInfoForActiveUsers=" + showInfoForActiveUsers +
                ", mainBackgroundColor='" + mainBackgroundColor + '\'' +
                ", titleColor='" + titleColor + '\'' +
                ", titleBackgroundColor='" + titleBackgroundColor + '\'' +
                ", orientation=" + orientation +
                ", dropdownCategories=" + dropdownCategories +
                ", dropdownBackgroundColor='" + dropdownBackgroundColor + '\'' +
                ", dropdownSelectorColor='" + dropdownSelectorColor + '\'' +
                ", showShopButton=" + showShopButton +
                ", externalUrl='" + externalUrl + '\'' +
                ", dynamicSpaceBetweenImages='" + dynamicSpaceBetweenImages + '\'' +
                ", hasFavoritesForProfileScreen='" + hasFavoritesForProfileScreen + '\'' +
                ", profileCategoryTitleText='" + profileCategoryTitleText + '\'' +
                '}';
    }
}
