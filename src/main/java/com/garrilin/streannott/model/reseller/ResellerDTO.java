/*
 * Holds one reseller's app configuration as a mutable bean: colors, splash media, store and policy
 * links, ad unit ids, feature flags and nested lists of categories, help, info, settings and
 * featured content. An instance is either built empty and filled through setters, or seeded by
 * copying a fixed subset of fields from a BasicResellerDTO. Beyond plain accessors, getInfo picks
 * the info entry for the language read from SharedPreferencesHelper, and getMenuAppSettings and
 * getSettingSettings split appSettings by parent id into fresh lists. toString renders most, but
 * not all, fields for logging.
 */
package com.garrilin.streannott.model.reseller;

import com.garrilin.streannott.model.content.Banner;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * No setter or constructor validates its input. Any string, including null or empty, is stored as
 * given, and getters hand back the same list references that were set. Code that mutates a list
 * obtained from a getter therefore changes the state this object holds.
 */
public class ResellerDTO {

    private String appButtonsColor;
    private String appButtonsTextColor;
    /**
     * Stored as a primitive while its accessors use Boolean. The getter autoboxes and so never
     * returns null, but setAlarmClockActive(null) throws a NullPointerException when unboxing. It
     * is not copied by the BasicResellerDTO constructor, so it stays false until set.
     */
    private boolean alarmClockActive;
    private String alarmClockBackgroundText;
    private String alarmClockBackgroundColor;
    private boolean blockScreenRecording;
    /**
     * Kept as free text with no check against a set of values. Callers comparing it must handle
     * null, which is what it holds unless the setter is called, because the copy constructor does
     * not fill it.
     */
    private String purchaseTypeAndroid;

    public String getSubscribersButtonColor() {
        return subscribersButtonColor;
    }

    public void setSubscribersButtonColor(String subscribersButtonColor) {
        this.subscribersButtonColor = subscribersButtonColor;
    }

    /**
     * The staging lists are separate from appSettings and playerSettings. getMenuAppSettings and
     * getSettingSettings read only appSettings, so whatever is placed here never reaches those two
     * filters.
     */
    public List<AppSetting> getAppSettingsStaging() {
        return appSettingsStaging;
    }

    public void setAppSettingsStaging(List<AppSetting> appSettingsStaging) {
        this.appSettingsStaging = appSettingsStaging;
    }

    public List<PlayerSetting> getPlayerSettingsStaging() {
        return playerSettingsStaging;
    }

    public void setPlayerSettingsStaging(List<PlayerSetting> playerSettingsStaging) {
        this.playerSettingsStaging = playerSettingsStaging;
    }

    /**
     * These three fields are declared after their accessors but behave like the rest.
     * subscribersButtonColor is filled by the copy constructor, while the two staging lists are
     * not. None of the three appears in toString.
     */
    private String subscribersButtonColor;
    private List<AppSetting> appSettingsStaging;
    private List<PlayerSetting> playerSettingsStaging;

    /**
     * Copies only the fields listed below. Every other reference, such as languages, categories,
     * infos, appSettings, banners and the policy URLs, stays null. Booleans keep their declared
     * false and numbers stay 0, so callers must not assume a copied instance is complete. Field
     * initializers run before this body, so the copied values replace those false defaults.
     */
    public ResellerDTO(BasicResellerDTO basicReseller) {
        // A null basicReseller fails here with a NullPointerException before any field is
        // assigned.
        id = basicReseller.getId();
        logo = basicReseller.getLogo();
        currency = basicReseller.getCurrency();
        defaultLanguage = basicReseller.getDefaultLanguage();
        splashScreenImage = basicReseller.getSplashScreenImage();
        splashScreenPortraitImage = basicReseller.getSplashScreenPortraitImage();
        ottAppUrl = basicReseller.getOttAppUrl();
        ottAppVersion = basicReseller.getOttAppVersion();
        ottAppPackage = basicReseller.getOttAppPackage();
        ottAppName = basicReseller.getOttAppName();
        youtubePlaylistId = basicReseller.getYoutubePlaylistId();
        webURL = basicReseller.getWebURL();
        // The boolean flags are read through the source's is-style getters and stored as
        // primitives.
        restrictUserRegistrationFromApp = basicReseller.isRestrictUserRegistrationFromApp();
        restrictUserRegistrationFromAppSTB = basicReseller.isRestrictUserRegistrationFromAppSTB();
        autoSignIn = basicReseller.isAutoSignIn();
        autoSignInUsername = basicReseller.getAutoSignInUsername();
        autoSignInPassword = basicReseller.getAutoSignInPassword();
        // This flag is read with a get-prefixed getter rather than is, mirroring
        // getAllowInfinityLoop in this class.
        allowInfinityLoop = basicReseller.getAllowInfinityLoop();
        continueWatching = basicReseller.isContinueWatching();
        stripePublicKey = basicReseller.getStripePublicKey();

        // The splash video paths and the useSplashScreenVideo switch are copied together. This
        // keeps the switch consistent with the paths that came from the same source object.
        splashScreenVideo = basicReseller.getSplashScreenVideo();
        splashScreenPortraitVideo = basicReseller.getSplashScreenPortraitVideo();
        useSplashScreenVideo = basicReseller.isUseSplashScreenVideo();

        showShopButtonInVods = basicReseller.isShowShopButtonInVods();

        hasAccountProfiles = basicReseller.isHasAccountProfiles();

        preRollVideo = basicReseller.getPreRollVideo();

        appButtonsColor = basicReseller.getAppButtonsColor();
        appButtonsTextColor = basicReseller.getAppButtonsTextColor();

        blockScreenRecording = basicReseller.isBlockScreenRecording();

        // The last assignment of the copy. alarmClock fields, purchaseTypeAndroid, the ad unit ids
        // and the newer flags below are not copied.
        subscribersButtonColor = basicReseller.getSubscribersButtonColor();
    }

    /**
     * Leaves every reference null, every int and long at 0 and every boolean at its declared
     * false. Setters are then the only way to fill the object.
     */
    public ResellerDTO() {
    }

    /**
     * The full language list and the default entry are independent fields. Nothing here checks
     * that defaultLanguage is a member of languages.
     */
    private List<LanguageDTO> languages;
    private String logo;
    private String id;
    private LanguageDTO defaultLanguage;

    /**
     * Policy link fields are plain strings with no URL parsing. Each is null unless its setter is
     * called, including after the copy constructor.
     */
    private String privacyURL;
    private String termsOfUseURL;
    private String cookiesUrl;
    private String removalPolicyUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A long defaulting to 0 when never set. Callers comparing stored and incoming versions should
     * treat 0 as unset.
     */
    private long epgSQLiteDatabaseVersion;

    public long getEpgSQLiteDatabaseVersion() {
        return epgSQLiteDatabaseVersion;
    }

    public void setEpgSQLiteDatabaseVersion(long epgSQLiteDatabaseVersion) {
        this.epgSQLiteDatabaseVersion = epgSQLiteDatabaseVersion;
    }

    /**
     * Stored as given. Nothing ties it to epgSQLiteDatabaseVersion, so the two may be updated
     * separately.
     */
    private String epgSQLiteDatabaseURL;

    public String getEpgSQLiteDatabaseURL() {
        return epgSQLiteDatabaseURL;
    }

    public void setEpgSQLiteDatabaseURL(String epgSQLiteDatabaseURL) {
        this.epgSQLiteDatabaseURL = epgSQLiteDatabaseURL;
    }

    private String googleCloudProjectId;

    public String getGoogleCloudProjectId() {
        return googleCloudProjectId;
    }

    public void setGoogleCloudProjectId(String googleCloudProjectId) {
        this.googleCloudProjectId = googleCloudProjectId;
    }

    /**
     * Each of these lists is null until set. Callers iterating them directly need their own null
     * check, unlike getMenuAppSettings, which guards for them.
     */
    private List<Category> categories;

    private List<HelpDTO> helps;
    private List<ResellerInfoDTO> infos;

    private List<FeaturedContentDTO> featuredContents;

    private String playStoreLink;
    private String appStoreLink;

    /**
     * Uses a get prefix on a boolean. Bean tools that expect is-style names for booleans may not
     * pair it with setAllowInfinityLoop.
     */
    public boolean getAllowInfinityLoop() {
        return allowInfinityLoop;
    }

    public void setAllowInfinityLoop(boolean allowInfinityLoop) {
        this.allowInfinityLoop = allowInfinityLoop;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<HelpDTO> getHelps() {
        return helps;
    }

    public void setHelps(List<HelpDTO> helps) {
        this.helps = helps;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }



    public List<ResellerInfoDTO> getInfos() {
        return infos;
    }

    public void setInfos(List<ResellerInfoDTO> infos) {
        this.infos = infos;
    }


    /**
     * Resolves against this object's own infos list by delegating to the overload below.
     */
    public ResellerInfoDTO getInfo() {
        return getInfo(infos);
    }

    /**
     * Reads the selected language fresh on each call, so a language change takes effect on the
     * next call without rebuilding this object. The result is the first entry, in list order,
     * whose upper-cased languageCode equals that value; otherwise the first entry; otherwise null.
     * For example, with entries with codes "de" and "en" and a stored "EN", the second entry is
     * returned. With a stored "en" nothing matches, because only the entry side is upper-cased, so
     * the first entry is returned.
     */
    public ResellerInfoDTO getInfo(List<ResellerInfoDTO> infos) {
        String selectedLanguage = SharedPreferencesHelper.getSelectedLanguage();
        // The size check keeps get(0) from throwing on an empty list. A null or empty list yields
        // null rather than an exception.
        if (infos != null && infos.size() > 0){
            for (ResellerInfoDTO info : infos) {
                // An entry whose languageCode is null throws a NullPointerException here, ending
                // the search. If the stored language is null, equals returns false for every entry
                // and the fallback applies.
                if(info.getLanguageCode().toUpperCase().equals(selectedLanguage)) {
                    return info;
                }
            }
            // Fallback when no entry matches: the first element, whatever its language.
            return infos.get(0);
        }else {
            return null;
        }

    }

    public List<LanguageDTO> getLanguages() {
        return languages;
    }

    public void setLanguages(List<LanguageDTO> languages) {
        this.languages = languages;
    }

    /**
     * Returns the stored reference, which the copy constructor takes directly from
     * BasicResellerDTO.getDefaultLanguage.
     */
    public LanguageDTO getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(LanguageDTO defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }



    public List<FeaturedContentDTO> getFeaturedContents() {
        return featuredContents;
    }

    public void setFeaturedContents(List<FeaturedContentDTO> featuredContents) {
        this.featuredContents = featuredContents;
    }

    public String getPlayStoreLink() {
        return playStoreLink;
    }

    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }

    public String getAppStoreLink() {
        return appStoreLink;
    }

    public void setAppStoreLink(String appStoreLink) {
        this.appStoreLink = appStoreLink;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    private String currency;

    public String getSplashScreenImage() {
        return splashScreenImage;
    }

    public void setSplashScreenImage(String splashScreenImage) {
        this.splashScreenImage = splashScreenImage;
    }

    public String getSplashScreenPortraitImage() {
        return splashScreenPortraitImage;
    }

    public void setSplashScreenPortraitImage(String splashScreenPortraitImage) {
        this.splashScreenPortraitImage = splashScreenPortraitImage;
    }

    private String splashScreenImage;
    private String splashScreenPortraitImage;
    private String ottAppUrl;

    public String getOttAppUrl() {
        return ottAppUrl;
    }

    public void setOttAppUrl(String ottAppUrl) {
        this.ottAppUrl = ottAppUrl;
    }

    /**
     * Boxed Double, so it may be null. Callers that unbox it into a double comparison get a
     * NullPointerException in that case.
     */
    public Double getOttAppVersion() {
        return ottAppVersion;
    }

    public void setOttAppVersion(Double ottAppVersion) {
        this.ottAppVersion = ottAppVersion;
    }

    public String getOttAppPackage() {
        return ottAppPackage;
    }

    public void setOttAppPackage(String ottAppPackage) {
        this.ottAppPackage = ottAppPackage;
    }

    public String getOttAppName() {
        return ottAppName;
    }

    public void setOttAppName(String ottAppName) {
        this.ottAppName = ottAppName;
    }

    private Double ottAppVersion;
    private String ottAppPackage;
    private String ottAppName;
    /**
     * The source list for getMenuAppSettings and getSettingSettings. Their results are new lists,
     * but the AppSetting objects in them are the same instances held here.
     */
    private List<AppSetting> appSettings;
    private List<Banner> banners;
    private String youtubePlaylistId;
    private String webURL;

    public List<AppSetting> getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(List<AppSetting> appSettings) {
        this.appSettings = appSettings;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }


    public String getYoutubePlaylistId() {
        return youtubePlaylistId;
    }

    public void setYoutubePlaylistId(String youtubePlaylistId) {
        this.youtubePlaylistId = youtubePlaylistId;
    }

    /**
     * An int that stays 0 unless set. It is not filled by the copy constructor. Its getter sits
     * further down.
     */
    private int insideAdsPlayerIntervalInMinutes;

    public void setInsideAdsPlayerIntervalInMinutes(int insideAdsPlayerIntervalInMinutes) {
        this.insideAdsPlayerIntervalInMinutes = insideAdsPlayerIntervalInMinutes;
    }

    /**
     * These explicit false initializers match Java's default for boolean. They run in both
     * constructors, before the copy constructor's assignments.
     */
    private boolean restrictUserRegistrationFromApp = false;
    private boolean restrictUserRegistrationFromAppSTB = false;
    /**
     * autoSignIn and its username and password strings are stored independently. Nothing requires
     * the strings to be non-null when the flag is true.
     */
    private boolean autoSignIn = false;
    private String autoSignInUsername;
    private String autoSignInPassword;
    private boolean allowInfinityLoop = false;
    private boolean hideSearchBar = false;
    private boolean showRightMenuIcon = false;
    private List<YoutubeVideos> youtubeVideos;
    private String youtubeCategoryView;
    private boolean showBannerAds = false;
    private String bannerAdUnitId;
    private String admobAppID;
    private boolean showVodTitle = false;
    private boolean continueWatching = false;
    private boolean useSplashScreenVideo = false;
    private boolean showShopButtonInVods = false;
    private String stripePublicKey;
    private String shareMessage;
    private boolean showMessageForVaucher = false;
    private boolean showFloatingOnStart = false;
    private boolean enableFeaturedContentScroll = false;
    private boolean showSelfieAdsIcon = false;
    private boolean linkLineupWithAppLayout = false;
    private String appLayoutCategoryType;
    private boolean showInsideChat = false;
    /**
     * A list even though the name is singular. It is null until set and stored by reference.
     */
    private List<String> hostName;
    private boolean startWithContentFromContinueWatching = false;
    /**
     * A single featured item held separately from the featuredContents list. Nothing checks that
     * it is one of that list's entries.
     */
    private FeaturedContentDTO contentForFloatingPlayer;
    /**
     * Marked transient, so serialization that honors the modifier skips it, and a restored
     * instance carries 0 until setExpirationMilis is called. toString still prints it.
     */
    private transient long expirationMilis;
    private boolean hasLeftNavigationDrawer = false;
    private String topRightMenuIconColor;
    private String floatingPlayerPosition;
    /**
     * An int with no range check; 0 when unset.
     */
    private int floatingPlayerSize;
    /**
     * The two string values these constants name are candidates for floatingPlayerPosition. Its
     * setter does not check against them, so any string or null can be stored.
     */
    public static final String POSITION_TOP_CENTER = "top_center";
    public static final String POSITION_BOTTOM_RIGHT = "bottom_right";
    private String shareMessageInsideGame;
    private String merchantId;
    private List<PlayerSetting> playerSettings;
    private String epgActiveFontColor;
    private String epgInactiveFontColor;
    private boolean hasAccountProfiles = false;
    private boolean hasDownloadOption = false;
    /**
     * Held as a String, so any numeric use requires parsing by the caller, which must cope with
     * null or non-numeric text.
     */
    private String offlineContentExpirationDays;
    private boolean redirectToProfileScreenAfterLogin = false;
    private String preRollVideo;
    /**
     * The only field here using an underscore name. Its accessors keep the same spelling, as
     * getDescription_url and setDescription_url.
     */
    private String description_url;
    private boolean disableGeoLocation = false;
    private List<SelfieAdMessageInfo> selfieAdsMessageInfos;
    private boolean enablePaypalOption = false;
    /**
     * An int defaulting to 0 when unset. It carries no unit in its type.
     */
    private int bannerScrollTimeBetweenItems;
    private String supportEmail;
    /**
     * These three ad unit ids are distinct fields from bannerAdUnitId and admobAppID above.
     * Setting one does not affect the others, and none of these three is printed by toString.
     */
    private String bannerUnitId;
    private String interstitalUnitId;
    private String bannerUnitId300x250;
    private boolean showDislikeButton;
    private boolean showLikeButton;
    private boolean enableVoucherCodeANDROID;
    private boolean showPlansScreenAfterRegister;
    private boolean showEventsInEpgTab;
    private boolean showFullSearchOnMain;

    public boolean isRedirectToProfileScreenAfterLogin() {
        return redirectToProfileScreenAfterLogin;
    }

    public void setRedirectToProfileScreenAfterLogin(boolean redirectToProfileScreenAfterLogin) {
        this.redirectToProfileScreenAfterLogin = redirectToProfileScreenAfterLogin;
    }

    public boolean isShowFloatingOnStart() {
        return showFloatingOnStart;
    }

    public void setShowFloatingOnStart(boolean showFloatingOnStart) {
        this.showFloatingOnStart = showFloatingOnStart;
    }

    /**
     * Not copied by the copy constructor. Its value only comes from setExpirationMilis.
     */
    public long getExpirationMilis() {
        return expirationMilis;
    }

    public void setExpirationMilis(long expirationMilis) {
        this.expirationMilis = expirationMilis;
    }

    public boolean isRestrictUserRegistrationFromApp() {
        return restrictUserRegistrationFromApp;
    }

    public boolean isRestrictUserRegistrationFromAppSTB() {
        return restrictUserRegistrationFromAppSTB;
    }

    public void setRestrictUserRegistrationFromAppSTB(boolean restrictUserRegistrationFromAppSTB) {
        this.restrictUserRegistrationFromAppSTB = restrictUserRegistrationFromAppSTB;
    }

    public boolean isAutoSignIn() {
        return autoSignIn;
    }

    public void setAutoSignIn(boolean autoSignIn) {
        this.autoSignIn = autoSignIn;
    }

    public String getAutoSignInUsername() {
        return autoSignInUsername;
    }

    public void setAutoSignInUsername(String autoSignInUsername) {
        this.autoSignInUsername = autoSignInUsername;
    }

    public String getAutoSignInPassword() {
        return autoSignInPassword;
    }

    public void setAutoSignInPassword(String autoSignInPassword) {
        this.autoSignInPassword = autoSignInPassword;
    }

    /**
     * Returns top-level entries, meaning those whose parent setting id is null, in their original
     * order. For example, settings A(parent null), B(parent X) and C(parent null) give [A, C].
     */
    public List<AppSetting> getMenuAppSettings() {
        // A new list is built on every call, so adding to or removing from the result never alters
        // appSettings.
        List<AppSetting> menuSettings = new ArrayList<>();
        List<AppSetting> allAppSettings = this.getAppSettings();
        // When appSettings is null the loop is skipped, so the method returns an empty list rather
        // than null.
        if(allAppSettings != null){
            for (AppSetting appSetting : allAppSettings) {
                if(appSetting.getParentSettingId() == null) {
                    menuSettings.add(appSetting);
                }
            }
        }
        // The result is empty both when appSettings is null and when every entry has a parent.
        return menuSettings;
    }



    /**
     * Returns, in original order, only the direct children of one fixed parent setting id. Deeper
     * descendants and top-level entries are left out. Like getMenuAppSettings, it builds a new
     * list and returns an empty one when appSettings is null.
     */
    public List<AppSetting> getSettingSettings() {
        List<AppSetting> menuSettings = new ArrayList<>();
        List<AppSetting> allAppSettings = this.getAppSettings();
        if(allAppSettings != null){
            for (AppSetting appSetting : allAppSettings) {
                // The null test must come first, because && stops there and equals is never
                // invoked on a null parent id. The match against the literal id is exact and
                // case-sensitive.
                if(appSetting.getParentSettingId() != null && appSetting.getParentSettingId().equals("559ff7ade4b0d0aff40888db")) {
                    menuSettings.add(appSetting);
                }
            }
        }
        // The returned list is empty when no entry's parent equals the literal id.
        return menuSettings;
    }



    public List<YoutubeVideos> getYoutubeVideos() {
        return youtubeVideos;
    }

    public void setYoutubeVideos(List<YoutubeVideos> youtubeVideos) {
        this.youtubeVideos = youtubeVideos;
    }

    /**
     * Returns 0 when the interval was never set, since nothing else assigns the field.
     */
    public int getInsideAdsPlayerIntervalInMinutes() {
        return insideAdsPlayerIntervalInMinutes;
    }

    public void setRestrictUserRegistrationFromApp(boolean restrictUserRegistrationFromApp) {
        this.restrictUserRegistrationFromApp = restrictUserRegistrationFromApp;
    }



    /**
     * Another get-prefixed boolean accessor, like getAllowInfinityLoop, paired with
     * setHideSearchBar.
     */
    public boolean getHideSearchBar() {
        return hideSearchBar;
    }

    public void setHideSearchBar(boolean hideSearchBar) {
        this.hideSearchBar = hideSearchBar;
    }

    public boolean isShowRightMenuIcon() {
        return showRightMenuIcon;
    }

    public void setShowRightMenuIcon(boolean showRightMenuIcon) {
        this.showRightMenuIcon = showRightMenuIcon;
    }

    public String getYoutubeCategoryView() {
        return youtubeCategoryView;
    }

    public void setYoutubeCategoryView(String youtubeCategoryView) {
        this.youtubeCategoryView = youtubeCategoryView;
    }

    public boolean isShowBannerAds() {
        return showBannerAds;
    }

    public void setShowBannerAds(boolean showBannerAds) {
        this.showBannerAds = showBannerAds;
    }

    public String getBannerAdUnitId() {
        return bannerAdUnitId;
    }

    public void setBannerAdUnitId(String bannerAdUnitId) {
        this.bannerAdUnitId = bannerAdUnitId;
    }

    public String getAdmobAppID() {
        return admobAppID;
    }

    public void setAdmobAppID(String admobAppID) {
        this.admobAppID = admobAppID;
    }

    public boolean isShowVodTitle() {
        return showVodTitle;
    }

    public void setShowVodTitle(boolean showVodTitle) {
        this.showVodTitle = showVodTitle;
    }

    public String getStripePublicKey() {
        return stripePublicKey;
    }

    public void setStripePublicKey(String stripePublicKey) {
        this.stripePublicKey = stripePublicKey;
    }

    public boolean isContinueWatching() {
        return continueWatching;
    }

    public void setContinueWatching(boolean continueWatching) {
        this.continueWatching = continueWatching;
    }

    public boolean isUseSplashScreenVideo() {
        return useSplashScreenVideo;
    }

    public void setUseSplashScreenVideo(boolean useSplashScreenVideo) {
        this.useSplashScreenVideo = useSplashScreenVideo;
    }

    public String getSplashScreenVideo() {
        return splashScreenVideo;
    }

    public void setSplashScreenVideo(String splashScreenVideo) {
        this.splashScreenVideo = splashScreenVideo;
    }

    public String getSplashScreenPortraitVideo() {
        return splashScreenPortraitVideo;
    }

    public void setSplashScreenPortraitVideo(String splashScreenPortraitVideo) {
        this.splashScreenPortraitVideo = splashScreenPortraitVideo;
    }

    private String splashScreenVideo;
    private String splashScreenPortraitVideo;

    public String getPrivacyURL() {
        return privacyURL;
    }

    public void setPrivacyURL(String privacyURL) {
        this.privacyURL = privacyURL;
    }

    public String getTermsOfUseURL() {
        return termsOfUseURL;
    }

    public void setTermsOfUseURL(String termsOfUseURL) {
        this.termsOfUseURL = termsOfUseURL;
    }

    public boolean isShowShopButtonInVods() {
        return showShopButtonInVods;
    }

    public void setShowShopButtonInVods(boolean showShopButtonInVods) {
        this.showShopButtonInVods = showShopButtonInVods;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public boolean isShowMessageForVaucher() {
        return showMessageForVaucher;
    }

    public void setShowMessageForVaucher(boolean showMessageForVaucher) {
        this.showMessageForVaucher = showMessageForVaucher;
    }

    public boolean isEnableFeaturedContentScroll() {
        return enableFeaturedContentScroll;
    }

    public void setEnableFeaturedContentScroll(boolean enableFeaturedContentScroll) {
        this.enableFeaturedContentScroll = enableFeaturedContentScroll;
    }

    public boolean isShowSelfieAdsIcon() {
        return showSelfieAdsIcon;
    }

    public void setShowSelfieAdsIcon(boolean showSelfieAdsIcon) {
        this.showSelfieAdsIcon = showSelfieAdsIcon;
    }

    public boolean isLinkLineupWithAppLayout() {
        return linkLineupWithAppLayout;
    }

    public void setLinkLineupWithAppLayout(boolean linkLineupWithAppLayout) {
        this.linkLineupWithAppLayout = linkLineupWithAppLayout;
    }

    public List<String> getHostName() {
        return hostName;
    }

    public void setHostName(List<String> hostName) {
        this.hostName = hostName;
    }

    public String getAppLayoutCategoryType() {
        return appLayoutCategoryType;
    }

    public void setAppLayoutCategoryType(String appLayoutCategoryType) {
        this.appLayoutCategoryType = appLayoutCategoryType;
    }

    public boolean isShowInsideChat() {
        return showInsideChat;
    }

    public void setShowInsideChat(boolean showInsideChat) {
        this.showInsideChat = showInsideChat;
    }

    public boolean isStartWithContentFromContinueWatching() {
        return startWithContentFromContinueWatching;
    }

    public void setStartWithContentFromContinueWatching(boolean startWithContentFromContinueWatching) {
        this.startWithContentFromContinueWatching = startWithContentFromContinueWatching;
    }

    public FeaturedContentDTO getContentForFloatingPlayer() {
        return contentForFloatingPlayer;
    }

    public void setContentForFloatingPlayer(FeaturedContentDTO contentForFloatingPlayer) {
        this.contentForFloatingPlayer = contentForFloatingPlayer;
    }

    /**
     * Get-prefixed boolean accessor paired with setHasLeftNavigationDrawer.
     */
    public boolean getHasLeftNavigationDrawer() {
        return hasLeftNavigationDrawer;
    }

    public void setHasLeftNavigationDrawer(boolean hasLeftNavigationDrawer) {
        this.hasLeftNavigationDrawer = hasLeftNavigationDrawer;
    }

    public String getTopRightMenuIconColor() {
        return topRightMenuIconColor;
    }

    public void setTopRightMenuIconColor(String topRightMenuIconColor) {
        this.topRightMenuIconColor = topRightMenuIconColor;
    }

    public String getFloatingPlayerPosition() {
        return floatingPlayerPosition;
    }

    public void setFloatingPlayerPosition(String floatingPlayerPosition) {
        this.floatingPlayerPosition = floatingPlayerPosition;
    }

    /**
     * Returns 0 when unset, since the field is a primitive int with no initializer.
     */
    public int getFloatingPlayerSize() {
        return floatingPlayerSize;
    }

    public void setFloatingPlayerSize(int floatingPlayerSize) {
        this.floatingPlayerSize = floatingPlayerSize;
    }

    public String getShareMessageInsideGame() {
        return shareMessageInsideGame;
    }

    public void setShareMessageInsideGame(String shareMessageInsideGame) {
        this.shareMessageInsideGame = shareMessageInsideGame;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public List<PlayerSetting> getPlayerSettings() {
        return playerSettings;
    }

    public void setPlayerSettings(List<PlayerSetting> playerSettings) {
        this.playerSettings = playerSettings;
    }

    public String getCookiesUrl() {
        return cookiesUrl;
    }

    public void setCookiesUrl(String cookiesUrl) {
        this.cookiesUrl = cookiesUrl;
    }

    public String getRemovalPolicyUrl() {
        return removalPolicyUrl;
    }

    public void setRemovalPolicyUrl(String removalPolicyUrl) {
        this.removalPolicyUrl = removalPolicyUrl;
    }

    public String getEpgActiveFontColor() {
        return epgActiveFontColor;
    }

    public void setEpgActiveFontColor(String epgActiveFontColor) {
        this.epgActiveFontColor = epgActiveFontColor;
    }

    public String getEpgInactiveFontColor() {
        return epgInactiveFontColor;
    }

    public void setEpgInactiveFontColor(String epgInactiveFontColor) {
        this.epgInactiveFontColor = epgInactiveFontColor;
    }

    public boolean isHasDownloadOption() {
        return hasDownloadOption;
    }

    public void setHasDownloadOption(boolean hasDownloadOption) {
        this.hasDownloadOption = hasDownloadOption;
    }

    /**
     * Returns the raw string, or null when unset. Parsing is left to the caller.
     */
    public String getOfflineContentExpirationDays() {
        return offlineContentExpirationDays;
    }

    public void setOfflineContentExpirationDays(String offlineContentExpirationDays) {
        this.offlineContentExpirationDays = offlineContentExpirationDays;
    }

    public boolean isHasAccountProfiles() {
        return hasAccountProfiles;
    }

    public void setHasAccountProfiles(boolean hasAccountProfiles) {
        this.hasAccountProfiles = hasAccountProfiles;
    }

    public String getPreRollVideo() {
        return preRollVideo;
    }

    public void setPreRollVideo(String preRollVideo) {
        this.preRollVideo = preRollVideo;
    }

    public boolean isDisableGeoLocation() {
        return disableGeoLocation;
    }

    public void setDisableGeoLocation(boolean disableGeoLocation) {
        this.disableGeoLocation = disableGeoLocation;
    }

    public String getDescription_url() {
        return description_url;
    }

    public void setDescription_url(String description_url) {
        this.description_url = description_url;
    }

    public List<SelfieAdMessageInfo> getSelfieAdsMessageInfos() {
        return selfieAdsMessageInfos;
    }

    public void setSelfieAdsMessageInfos(List<SelfieAdMessageInfo> selfieAdsMessageInfos) {
        this.selfieAdsMessageInfos = selfieAdsMessageInfos;
    }

    public String getAppButtonsColor() {
        return appButtonsColor;
    }

    public void setAppButtonsColor(String appButtonsColor) {
        this.appButtonsColor = appButtonsColor;
    }

    public String getAppButtonsTextColor() {
        return appButtonsTextColor;
    }

    public void setAppButtonsTextColor(String appButtonsTextColor) {
        this.appButtonsTextColor = appButtonsTextColor;
    }

    public boolean isBlockScreenRecording() {
        return blockScreenRecording;
    }

    public void setBlockScreenRecording(boolean blockScreenRecording) {
        this.blockScreenRecording = blockScreenRecording;
    }


    public int getBannerScrollTimeBetweenItems() {
        return bannerScrollTimeBetweenItems;
    }

    public void setBannerScrollTimeBetweenItems(int bannerScrollTimeBetweenItems) {
        this.bannerScrollTimeBetweenItems = bannerScrollTimeBetweenItems;
    }


    public String getAlarmClockBackgroundText() {
        return alarmClockBackgroundText;
    }

    public void setAlarmClockBackgroundText(String alarmClockBackgroundText) {
        this.alarmClockBackgroundText = alarmClockBackgroundText;
    }

    public String getAlarmClockBackgroundColor() {
        return alarmClockBackgroundColor;
    }

    public void setAlarmClockBackgroundColor(String alarmClockBackgroundColor) {
        this.alarmClockBackgroundColor = alarmClockBackgroundColor;
    }

    /**
     * Autoboxes the primitive field, so the result is Boolean.TRUE or Boolean.FALSE and never
     * null.
     */
    public Boolean getAlarmClockActive() {
        return alarmClockActive;
    }

    /**
     * Unboxes its argument when storing it, so a null argument throws a NullPointerException and
     * leaves the field unchanged.
     */
    public void setAlarmClockActive(Boolean alarmClockActive) {
        this.alarmClockActive = alarmClockActive;
    }

    public String getPurchaseTypeAndroid() {
        return purchaseTypeAndroid;
    }

    public void setPurchaseTypeAndroid(String purchaseTypeAndroid) {
        this.purchaseTypeAndroid = purchaseTypeAndroid;
    }

    public boolean isShowDislikeButton() {
        return showDislikeButton;
    }

    public void setShowDislikeButton(boolean showDislikeButton) {
        this.showDislikeButton = showDislikeButton;
    }

    public boolean isShowLikeButton() {
        return showLikeButton;
    }

    public void setShowLikeButton(boolean showLikeButton) {
        this.showLikeButton = showLikeButton;
    }

    public boolean isEnablePaypalOption() {
        return enablePaypalOption;
    }

    public void setEnablePaypalOption(boolean enablePaypalOption) {
        this.enablePaypalOption = enablePaypalOption;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public String getBannerUnitId() {
        return bannerUnitId;
    }

    public void setBannerUnitId(String bannerUnitId) {
        this.bannerUnitId = bannerUnitId;
    }

    public String getInterstitalUnitId() {
        return interstitalUnitId;
    }

    public void setInterstitalUnitId(String interstitalUnitId) {
        this.interstitalUnitId = interstitalUnitId;
    }

    public String getBannerUnitId300x250() {
        return bannerUnitId300x250;
    }

    public void setBannerUnitId300x250(String bannerUnitId300x250) {
        this.bannerUnitId300x250 = bannerUnitId300x250;
    }

    public boolean isEnableVoucherCodeANDROID() {
        return enableVoucherCodeANDROID;
    }

    public void setEnableVoucherCodeANDROID(boolean enableVoucherCodeANDROID) {
        this.enableVoucherCodeANDROID = enableVoucherCodeANDROID;
    }

    public boolean isShowPlansScreenAfterRegister() {
        return showPlansScreenAfterRegister;
    }

    public void setShowPlansScreenAfterRegister(boolean showPlansScreenAfterRegister) {
        this.showPlansScreenAfterRegister = showPlansScreenAfterRegister;
    }

    public boolean isShowEventsInEpgTab() {
        return showEventsInEpgTab;
    }

    public void setShowEventsInEpgTab(boolean showEventsInEpgTab) {
        this.showEventsInEpgTab = showEventsInEpgTab;
    }

    public boolean isShowFullSearchOnMain() {
        return showFullSearchOnMain;
    }

    public void setShowFullSearchOnMain(boolean showFullSearchOnMain) {
        this.showFullSearchOnMain = showFullSearchOnMain;
    }

    /**
     * Renders most fields by string concatenation. String fields appear in single quotes, and null
     * values print as null. Nested lists and objects use their own toString. The output includes
     * the autoSignIn username and password values as stored. It leaves out subscribersButtonColor,
     * both staging lists, enablePaypalOption, supportEmail, the three ad unit ids, and the like,
     * dislike, voucher, plans, events and full-search flags. A field added to the class appears
     * here only if it is appended by hand.
     */
    @Override
    public String toString() {
        // String concatenation with + on a null reference yields the text null instead of
        // throwing, so this method works on a partly filled instance.
        return "ResellerDTO{" +
                "id='" + id + '\'' +
                ", epgSQLiteDatabaseVersion=" + epgSQLiteDatabaseVersion +
                ", epgSQLiteDatabaseURL='" + epgSQLiteDatabaseURL + '\'' +
                ", googleCloudProjectId='" + googleCloudProjectId + '\'' +
                ", logo='" + logo + '\'' +
                ", currency='" + currency + '\'' +
                ", categories=" + categories +
                ", helps=" + helps +
                ", infos=" + infos +
                ", languages=" + languages +
                ", defaultLanguage=" + defaultLanguage +
                ", featuredContents=" + featuredContents +
                ", splashScreenImage='" + splashScreenImage + '\'' +
                ", splashScreenPortraitImage='" + splashScreenPortraitImage + '\'' +
                ", ottAppUrl='" + ottAppUrl + '\'' +
                ", ottAppVersion=" + ottAppVersion +
                ", ottAppPackage='" + ottAppPackage + '\'' +
                ", ottAppName='" + ottAppName + '\'' +
                ", appSettings=" + appSettings +
                ", banners=" + banners +
                ", youtubePlaylistId='" + youtubePlaylistId + '\'' +
                ", webURL='" + webURL + '\'' +
                ", insideAdsPlayerIntervalInMinutes=" + insideAdsPlayerIntervalInMinutes +
                ", youtubeVideos=" + youtubeVideos +
                ", restrictUserRegistrationFromApp=" + restrictUserRegistrationFromApp +
                ", restrictUserRegistrationFromAppSTB=" + restrictUserRegistrationFromAppSTB +
                ", autoSignIn=" + autoSignIn +
                ", autoSignInUsername='" + autoSignInUsername + '\'' +
                ", autoSignInPassword='" + autoSignInPassword + '\'' +
                ", allowInfinityLoop=" + allowInfinityLoop +
                ", playStoreLink='" + playStoreLink + '\'' +
                ", appStoreLink='" + appStoreLink + '\'' +
                ", hideSearchBar=" + hideSearchBar +
                ", showRightMenuIcon=" + showRightMenuIcon +
                ", youtubeCategoryView='" + youtubeCategoryView + '\'' +
                ", appLayoutCategoryType='" + appLayoutCategoryType + '\'' +
                ", showBannerAds=" + showBannerAds +
                ", bannerAdUnitId='" + bannerAdUnitId + '\'' +
                ", admobAppID='" + admobAppID + '\'' +
                ", showVodTitle=" + showVodTitle +
                ", stripePublicKey='" + stripePublicKey + '\'' +
                ", continueWatching=" + continueWatching +
                ", useSplashScreenVideo=" + useSplashScreenVideo +
                ", showShopButtonInVods=" + showShopButtonInVods +
                ", showMessageForVaucher=" + showMessageForVaucher +
                ", splashScreenVideo='" + splashScreenVideo + '\'' +
                ", splashScreenPortraitVideo='" + splashScreenPortraitVideo + '\'' +
                ", privacyURL='" + privacyURL + '\'' +
                ", termsOfUseURL='" + termsOfUseURL + '\'' +
                ", cookiesUrl='" + cookiesUrl + '\'' +
                ", removalPolicyUrl='" + removalPolicyUrl + '\'' +
                ", shareMessage='" + shareMessage + '\'' +
                ", shareMessageInsideGame='" + shareMessageInsideGame + '\'' +
                ", showFloatingOnStart=" + showFloatingOnStart +
                ", enableFeaturedContentScroll=" + enableFeaturedContentScroll +
                ", showSelfieAdsIcon=" + showSelfieAdsIcon +
                ", linkLineupWithAppLayout=" + linkLineupWithAppLayout +
                ", showInsideChat=" + showInsideChat +
                ", hostName=" + hostName +
                ", startWithContentFromContinueWatching=" + startWithContentFromContinueWatching +
                ", contentForFloatingPlayer=" + contentForFloatingPlayer +
                ", expirationMilis=" + expirationMilis +
                ", topRightMenuIconColor='" + topRightMenuIconColor + '\'' +
                ", floatingPlayerPosition='" + floatingPlayerPosition + '\'' +
                ", floatingPlayerSize=" + floatingPlayerSize +
                ", hasLeftNavigationDrawer=" + hasLeftNavigationDrawer +
                ", merchantId='" + merchantId + '\'' +
                ", playerSettings=" + playerSettings +
                ", epgActiveFontColor='" + epgActiveFontColor + '\'' +
                ", epgInactiveFontColor='" + epgInactiveFontColor + '\'' +
                ", hasAccountProfiles=" + hasAccountProfiles +
                ", hasDownloadOption=" + hasDownloadOption +
                ", offlineContentExpirationDays='" + offlineContentExpirationDays + '\'' +
                ", redirectToProfileScreenAfterLogin=" + redirectToProfileScreenAfterLogin +
                ", preRollVideo='" + preRollVideo + '\'' +
                ", description_url='" + description_url + '\'' +
                ", selfieAdsMessageInfos=" + selfieAdsMessageInfos +
                ", appButtonsColor='" + appButtonsColor + '\'' +
                ", appButtonsTextColor='" + appButtonsTextColor + '\'' +
                ", blockScreenRecording=" + blockScreenRecording +
                ", disableGeoLocation=" + disableGeoLocation +
                ", bannerScrollTimeBetweenItems=" + bannerScrollTimeBetweenItems +
                ", alarmClockBackgroundText='" + alarmClockBackgroundText + '\'' +
                ", alarmClockBackgroundColor='" + alarmClockBackgroundColor + '\'' +
                ", alarmClockActive=" + alarmClockActive +
                ", purchaseTypeAndroid='" + purchaseTypeAndroid + '\'' +
                '}';
    }
}
