/*
 * Serializable settings bean for one tab layout: flags, a name and reseller link, app layouts,
 * three featured-content lists and a set of colour strings. The getters for the nullable Boolean
 * flags turn null into false, so callers never get an unset flag as null. getMenuBarPosition
 * likewise falls back to "below" when nothing was set. No setter checks its input against the
 * position or orientation constants; they are available for callers to compare against.
 */
package com.garrilin.streannott.model.content;

import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

import java.io.Serializable;
import java.util.List;

public class TabLayoutContent implements Serializable {

    /**
     * Values for menuBarPosition. Only "below" is used by this class, as the default when the
     * field is null.
     */
    public static final String TAB_POSITION_ABOVE = "above";
    public static final String TAB_POSITION_BELOW = "below";

    private String id;
    private Boolean allowLandscapePhones;
    private Boolean isActive;
    private Boolean allowLandscapeTablets;
    private Boolean isDefault;
    private String name;
    private String resellerId;
    private List<AppLayout> layouts;
    private Boolean fromPublic;
    private String orientation;
    private String featuredContentType;
    private List<FeaturedContentDTO> featuredContent;
    private List<FeaturedContentDTO> landscapeFeaturedContent;
    private List<FeaturedContentDTO> sideFeaturedContent;
    private String mainSelectorColor;
    private String featuredContentColor;
    private String fontTabColor;
    private String inactiveTabFontColor;
    private String moviesDescriptionColor;
    private String moviesRelatedContentColor;
    private Boolean hasSideFeaturedContent;
    private Boolean hasLeftNavigationDrawer;
    private String tabBackgroundColor;
    private String topBarColor;
    private String menuBarPosition;
    /**
     * Unlike the other flags this is a primitive boolean, so it starts as false and can never be
     * null.
     */
    private boolean hasFeaturedContent;

    //LAYOUT CONSTANTS
    public static final String ORIENTATION_LANDSCAPE = "landscape";
    public static final String ORIENTATION_PORTRAIT = "portrait";

    /**
     * Leaves every field at its default: reference fields null and hasFeaturedContent false. The
     * getters then report false for each nullable flag and "below" for the menu bar position.
     */
    public TabLayoutContent() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Null-safe read. A null field gives false, so "never set" and "set to false" look the same to
     * callers.
     */
    public boolean getAllowLandscapePhones() {
        return allowLandscapePhones == null ? false : allowLandscapePhones;
    }

    public void setAllowLandscapePhones(Boolean allowLandscapePhones) {
        this.allowLandscapePhones = allowLandscapePhones;
    }

    /**
     * The getter and setter are named getActive and setActive rather than after the field
     * isActive, so bean tools that go by accessor names see a property called "active".
     */
    public boolean getActive() {
        return isActive == null ? false : isActive;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }

    public boolean getAllowLandscapeTablets() {
        return allowLandscapeTablets == null ? false : allowLandscapeTablets;
    }

    public void setAllowLandscapeTablets(Boolean allowLandscapeTablets) {
        this.allowLandscapeTablets = allowLandscapeTablets;
    }

    /**
     * Same null-to-false rule as the other flags; as with getActive, the accessor names expose the
     * property as "default".
     */
    public boolean getDefault() {
        return isDefault == null ? false : isDefault;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResellerId() {
        return resellerId;
    }

    public void setResellerId(String resellerId) {
        this.resellerId = resellerId;
    }

    public List<AppLayout> getLayouts() {
        return layouts;
    }

    public void setLayouts(List<AppLayout> layouts) {
        this.layouts = layouts;
    }

    public boolean getFromPublic() {
        return fromPublic == null ? false : fromPublic;
    }

    public void setFromPublic(Boolean fromPublic) {
        this.fromPublic = fromPublic;
    }

    public boolean getHasSideFeaturedContent() {
        return hasSideFeaturedContent == null ? false : hasSideFeaturedContent;
    }

    public void setHasSideFeaturedContent(Boolean hasSideFeaturedContent) {
        this.hasSideFeaturedContent = hasSideFeaturedContent;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public List<FeaturedContentDTO> getFeaturedContent() {
        return featuredContent;
    }

    public void setFeaturedContent(List<FeaturedContentDTO> featuredContent) {
        this.featuredContent = featuredContent;
    }

    public List<FeaturedContentDTO> getSideFeaturedContent() {
        return sideFeaturedContent;
    }

    public void setSideFeaturedContent(List<FeaturedContentDTO> sideFeaturedContent) {
        this.sideFeaturedContent = sideFeaturedContent;
    }

    public List<FeaturedContentDTO> getLandscapeFeaturedContent() {
        return landscapeFeaturedContent;
    }

    public void setLandscapeFeaturedContent(List<FeaturedContentDTO> landscapeFeaturedContent) {
        this.landscapeFeaturedContent = landscapeFeaturedContent;
    }

    public String getFeaturedContentType() {
        return featuredContentType;
    }

    public void setFeaturedContentType(String featuredContentType) {
        this.featuredContentType = featuredContentType;
    }

    public String getMainSelectorColor() {
        return mainSelectorColor;
    }

    public void setMainSelectorColor(String mainSelectorColor) {
        this.mainSelectorColor = mainSelectorColor;
    }

    public String getFeaturedContentColor() {
        return featuredContentColor;
    }

    public void setFeaturedContentColor(String featuredContentColor) {
        this.featuredContentColor = featuredContentColor;
    }

    public String getFontTabColor() {
        return fontTabColor;
    }

    public void setFontTabColor(String fontTabColor) {
        this.fontTabColor = fontTabColor;
    }

    public String getInactiveTabFontColor() {
        return inactiveTabFontColor;
    }

    public void setInactiveTabFontColor(String inactiveTabFontColor) {
        this.inactiveTabFontColor = inactiveTabFontColor;
    }

    public String getTabBackgroundColor() {
        return tabBackgroundColor;
    }

    public void setTabBackgroundColor(String tabBackgroundColor) {
        this.tabBackgroundColor = tabBackgroundColor;
    }

    /**
     * Returns the boxed type but still maps null to false, so this getter never returns null.
     */
    public Boolean getHasLeftNavigationDrawer() {
        return hasLeftNavigationDrawer == null ? false : hasLeftNavigationDrawer;
    }

    public void setHasLeftNavigationDrawer(Boolean hasLeftNavigationDrawer) {
        this.hasLeftNavigationDrawer = hasLeftNavigationDrawer;
    }

    public String getTopBarColor() {
        return topBarColor;
    }

    public void setTopBarColor(String topBarColor) {
        this.topBarColor = topBarColor;
    }

    public String getMoviesDescriptionColor() {
        return moviesDescriptionColor;
    }

    public void setMoviesDescriptionColor(String moviesDescriptionColor) {
        this.moviesDescriptionColor = moviesDescriptionColor;
    }

    public String getMoviesRelatedContentColor() {
        return moviesRelatedContentColor;
    }

    public void setMoviesRelatedContentColor(String moviesRelatedContentColor) {
        this.moviesRelatedContentColor = moviesRelatedContentColor;
    }

    public String getMenuBarPosition() {
        // Worked example: with nothing set, or after setMenuBarPosition(null), this returns
        // "below"; after setMenuBarPosition("above") it returns "above". Any other stored string
        // is returned unchanged.
        return menuBarPosition == null ? TAB_POSITION_BELOW : menuBarPosition;
    }

    public void setMenuBarPosition(String menuBarPosition) {
        this.menuBarPosition = menuBarPosition;
    }

    public boolean getHasFeaturedContent() {
        return hasFeaturedContent;
    }

    /**
     * Takes a primitive, so unlike the other flag setters it cannot be used to reset the value to
     * null.
     */
    public void setHasFeaturedContent(boolean hasFeaturedContent) {
        this.hasFeaturedContent = hasFeaturedContent;
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the getters, so an unset flag appears as null here
        // while its getter reports false. It does not include tabBackgroundColor, topBarColor,
        // menuBarPosition, hasLeftNavigationDrawer or hasFeaturedContent.
        return "TabLayoutContent{" +
                "id='" + id + '\'' +
                ", hasSideFeaturedContent=" + hasSideFeaturedContent +
                ", allowLandscapePhones=" + allowLandscapePhones +
                ", isActive=" + isActive +
                ", allowLandscapeTablets=" + allowLandscapeTablets +
                ", isDefault=" + isDefault +
                ", name='" + name + '\'' +
                ", resellerId='" + resellerId + '\'' +
                ", layouts=" + layouts +
                ", fromPublic=" + fromPublic +
                ", orientation='" + orientation + '\'' +
                ", featuredContentType='" + featuredContentType + '\'' +
                ", featuredContent=" + featuredContent +
                ", landscapeFeaturedContent=" + landscapeFeaturedContent +
                ", sideFeaturedContent=" + sideFeaturedContent +
                ", mainSelectorColor='" + mainSelectorColor + '\'' +
                ", featuredContentColor='" + featuredContentColor + '\'' +
                ", fontTabColor='" + fontTabColor + '\'' +
                ", inactiveTabFontColor='" + inactiveTabFontColor + '\'' +
                ", moviesDescriptionColor='" + moviesDescriptionColor + '\'' +
                ", moviesRelatedContentColor='" + moviesRelatedContentColor + '\'' +
                '}';
    }
}
