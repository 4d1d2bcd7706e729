/*
 * Holds one content category as data: ids, ordering, images, flags, its featured items and a list
 * of per-language CategoryInfo entries. Most members are plain accessors. The logic is in picking
 * one CategoryInfo from categoryInfos, either for the language read from SharedPreferencesHelper
 * or for English, falling back to the first entry or to a new empty CategoryInfo. getCategoryInfo
 * runs that lookup on every call, so categoryInfos must be set before it is used. The class is
 * Serializable, so its non-transient fields travel with it.
 */
package com.garrilin.streannott.model.content;

import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    private String id;
    private String type;
    private Integer order;
    private String image;
    private String defaultLanguageCode;
    private boolean isActive;
    /**
     * Transient, so Java serialization skips it and a deserialized copy has it null until
     * setLayoutType runs again.
     */
    private transient String layoutType;
    private String detailScreenImage;
    private boolean isFavorite;
    private CategoryInfo categoryInfo;
    private List<FeaturedContentDTO> content;
    private List<CategoryInfo> categoryInfos;
    private boolean viewAll;
    /**
     * Stored as a primitive but exposed as Boolean; passing null to the setter throws
     * NullPointerException when the value is unboxed.
     */
    private boolean hasSubLayoutContentX = false;

    public Boolean getHasSubLayoutContentX() {
        return hasSubLayoutContentX;
    }

    public void setHasSubLayoutContentX(Boolean hasSubLayoutContentX) {
        this.hasSubLayoutContentX = hasSubLayoutContentX;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Computed from categoryInfos through findCategoryInfo on every call; the categoryInfo field
     * written by setCategoryInfo is not read here, only in toString.
     */
    public CategoryInfo getCategoryInfo() {
        return findCategoryInfo(categoryInfos);
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public String getDefaultLanguageCode() {
        return defaultLanguageCode;
    }

    public void setDefaultLanguageCode(String defaultLanguageCode) {
        this.defaultLanguageCode = defaultLanguageCode;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public String getDetailScreenImage() {
        return detailScreenImage;
    }

    public void setDetailScreenImage(String detailScreenImage) {
        this.detailScreenImage = detailScreenImage;
    }

    public List<FeaturedContentDTO> getContent() {
        return content;
    }

    public void setContent(List<FeaturedContentDTO> content) {
        this.content = content;
    }

    public List<CategoryInfo> getCategoryInfos() {
        return categoryInfos;
    }

    public void setCategoryInfos(List<CategoryInfo> categoryInfos) {
        this.categoryInfos = categoryInfos;
    }

    public boolean isViewAll() {
        return viewAll;
    }

    public void setViewAll(boolean viewAll) {
        this.viewAll = viewAll;
    }

    /**
     * Precondition: list and each entry's language code are non-null. A code matches when its
     * upper- or lower-case form exactly equals the selected language, so code "en" matches a
     * stored "EN" or "en" but not "En". The first match wins; otherwise the result is the first
     * entry, or a new CategoryInfo for an empty list.
     */
    public CategoryInfo findCategoryInfo(List<CategoryInfo> list) {
        for (CategoryInfo ci : list) {
            if (ci.getLanguageCode().toUpperCase().equals(SharedPreferencesHelper.getSelectedLanguage())
            || ci.getLanguageCode().toLowerCase().equals(SharedPreferencesHelper.getSelectedLanguage()))
                return ci;
        }
        return list.isEmpty() ? new CategoryInfo() : list.get(0);
    }

    /**
     * Same search as findCategoryInfo but fixed to "en" in any case, so "EN" also matches;
     * categoryInfos must be non-null.
     */
    public CategoryInfo getEnglishCategoryInfo() {
        for (CategoryInfo ci : categoryInfos) {
            if (ci.getLanguageCode().toLowerCase().equals("en")) {
                return ci;
            }
        }

        if (getCategoryInfos().size() != 0) {
            return getCategoryInfos().get(0);
        } else {
            return new CategoryInfo();
        }
    }

    /**
     * Lists most fields, but leaves out viewAll and hasSubLayoutContentX.
     */
    @Override
    public String toString() {
        return "Category{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", order=" + order +
                ", image='" + image + '\'' +
                ", defaultLanguageCode='" + defaultLanguageCode + '\'' +
                ", isActive=" + isActive +
                ", layoutType='" + layoutType + '\'' +
                ", detailScreenImage='" + detailScreenImage + '\'' +
                ", isFavorite=" + isFavorite +
                ", categoryInfo=" + categoryInfo +
                ", content=" + content +
                ", categoryInfos=" + categoryInfos +
                '}';
    }
}
