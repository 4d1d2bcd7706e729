/*
 * Holds one reseller's app configuration as a mutable serializable bean: branding images and
 * colours, splash and pre-roll media, sign-in and registration switches, ad unit ids, store and
 * policy links, languages, host names and installed-app details. Each field is private and has a
 * getter and setter pair. Apart from three Boolean getters that turn null into false, each
 * accessor reads or replaces its field directly, with no validation or cross-field checks. Lists
 * and nested DTOs are stored and returned by reference, so caller and DTO share them. toString
 * renders a fixed subset of the fields as one line for logging.
 */
package com.garrilin.streannott.model.reseller;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes its lists and nested DTOs, so each non-null one
 * must itself be serializable or writing the object fails.
 */
public class BasicResellerDTO implements Serializable {
    /**
     * Primitive boolean flags like this one read as false until set. The boxed Boolean fields
     * further down start as null and depend on whatever null handling their getters do or do not
     * apply.
     */
    private boolean useSplashScreenVideo;
    private String webURL;
    private String youtubePlaylistId;
    private boolean restrictUserRegistrationFromApp;
    private boolean restrictUserRegistrationFromAppSTB;
    private boolean autoSignIn;
    /**
     * Stored independently of autoSignIn; nothing here requires a username or password to be set
     * when autoSignIn is true.
     */
    private String autoSignInUsername;
    private String autoSignInPassword;
    /**
     * Starts null; the getter returns this same list object, so adding or removing entries through
     * it changes this DTO.
     */
    private List<LanguageDTO> additionalLanguages;
    /**
     * Boxed and never defaulted, so getFreePackagesPlans can return null; unboxing that result
     * into a boolean throws a NullPointerException.
     */
    private Boolean freePackagesPlans;
    /**
     * Held by reference like the other nested DTOs; toString prints it through its own toString.
     */
    private LanguageDTO defaultLanguage;
    private String ottAppName;
    /**
     * Stored as a plain String; no hash is computed or compared anywhere in this class.
     */
    private String ottAppMD5Hash;
    private String ottAppPackage;
    /**
     * Boxed Double that stays null until set; toString prints it unquoted, so an unset value shows
     * as ottAppVersion=null.
     */
    private Double ottAppVersion;

    /**
     * Reads a field declared further down; Java lets members appear in any order, so accessors
     * placed above their fields compile and behave the same.
     */
    public String getSplashScreenImage() {
        return splashScreenImage;
    }

    public void setSplashScreenImage(String splashScreenImage) {
        this.splashScreenImage = splashScreenImage;
    }

    /**
     * Writes false into the field when it is null, then returns it, so the result is never null
     * but the first call changes state. Before that call toString shows allowInfinityLoop=null,
     * and after it allowInfinityLoop=false. A field already set to true is returned unchanged.
     */
    public Boolean getAllowInfinityLoop() {
        if (allowInfinityLoop == null) {
            allowInfinityLoop = false;
        }
        return allowInfinityLoop;
    }

    public boolean isRedirectToProfileScreenAfterLogin() {
        return redirectToProfileScreenAfterLogin;
    }

    public void setRedirectToProfileScreenAfterLogin(boolean redirectToProfileScreenAfterLogin) {
        this.redirectToProfileScreenAfterLogin = redirectToProfileScreenAfterLogin;
    }

    /**
     * Accepts null, which the getter turns into false and stores on its next call.
     */
    public void setAllowInfinityLoop(Boolean allowInfinityLoop) {
        this.allowInfinityLoop = allowInfinityLoop;
    }

    /**
     * Declared after its own accessors; stays null until it is set or until getAllowInfinityLoop
     * replaces null with false.
     */
    private Boolean allowInfinityLoop;
    private String playStoreLink;
    private String appStoreLink;
    private boolean showBannerAds;
    private String bannerAdUnitId;
    private boolean skipLogin;
    private boolean continueWatching;
    private String stripePublicKey;
    private String admobAppID;
    private String splashScreenVideo;
    private String splashScreenPortraitVideo;
    private String splashScreenImage;
    private String splashScreenPortraitImage;
    /**
     * Printed first by toString although declared mid-list; the order of fields in the class has
     * no effect on the output order.
     */
    private String id;
    private String currency;
    private String logo;
    private String ottAppUrl;
    private boolean showShopButtonInVods;
    private boolean sendMail;
    private boolean linkLineupWithAppLayout;
    /**
     * List of host names with no duplicate or emptiness check; the setter stores and the getter
     * returns the caller's list itself.
     */
    private List<String> hostName;
    private boolean startWithContentFromContinueWatching;
    /**
     * Nested object printed by toString through its own toString; an unset value prints as null.
     */
    private FeaturedContentDTO contentForFloatingPlayer;
    /**
     * Null counts as off: getShowInsideAdsInFullScreen returns false for it without storing
     * anything, so the field and toString stay null.
     */
    private Boolean showInsideAdsInFullScreen;
    /**
     * Gets the same null-as-false reading as the field above, applied in
     * getHasLeftNavigationDrawer.
     */
    private Boolean hasLeftNavigationDrawer;
    private String backgroundImage;
    private boolean showSocialLogins;
    private boolean redirectToProfileScreenAfterLogin;
    private boolean hasAccountProfiles;
    private String preRollVideo;
    private boolean disableGeoLocation;
    private String description_url;
    /**
     * Shared by reference in both directions, like hostName and sports.
     */
    private List<SelfieAdMessageInfo> selfieAdsMessageInfos;
    private String appButtonsColor;
    private String appButtonsTextColor;
    /**
     * The explicit false matches the default a primitive boolean already has. This initializer,
     * like those on enablePaypalOption and restrictUserRegistrationFromAppNew, does not change the
     * starting state.
     */
    private boolean blockScreenRecording = false;
    private String country;
    private boolean enablePaypalOption = false;
    private List<String> sports;
    private String subscribersButtonColor;
    /**
     * Kept apart from restrictUserRegistrationFromApp and restrictUserRegistrationFromAppSTB;
     * nothing in this class keeps the three flags in step.
     */
    private boolean restrictUserRegistrationFromAppNew = false;
    private String privacyURL;
    private String termsOfUseURL;
    private boolean hasLoginIntro;
    private PlansIntroDetailsDTO loginIntroDetails;
    /**
     * bannerUnitId, bannerUnitId300x250 and interstitalUnitId are separate from bannerAdUnitId
     * above, and toString prints none of the three.
     */
    private String bannerUnitId;
    private String bannerUnitId300x250;
    private String interstitalUnitId;
    private String brightcovePlayerPolicyKey;
    private boolean showPlansScreenAfterRegister;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSplashScreenPortraitImage() {
        return splashScreenPortraitImage;
    }

    public void setSplashScreenPortraitImage(String splashScreenPortraitImage) {
        this.splashScreenPortraitImage = splashScreenPortraitImage;
    }

    public String getOttAppUrl() {
        return ottAppUrl;
    }

    public void setOttAppUrl(String ottAppUrl) {
        this.ottAppUrl = ottAppUrl;
    }

    /**
     * May return null because the field is a boxed Double with no default.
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

    public String getOttAppMD5Hash() {
        return ottAppMD5Hash;
    }

    public void setOttAppMD5Hash(String ottAppMD5Hash) {
        this.ottAppMD5Hash = ottAppMD5Hash;
    }

    public LanguageDTO getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(LanguageDTO defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    /**
     * Returns the raw Boolean, null included, unlike the two Boolean getters further down that map
     * null to false.
     */
    public Boolean getFreePackagesPlans() {
        return freePackagesPlans;
    }

    public void setFreePackagesPlans(Boolean freePackagesPlans) {
        this.freePackagesPlans = freePackagesPlans;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<LanguageDTO> getAdditionalLanguages() {
        return additionalLanguages;
    }

    public void setAdditionalLanguages(List<LanguageDTO> additionalLanguages) {
        this.additionalLanguages = additionalLanguages;
    }

    public String getYoutubePlaylistId() {
        return youtubePlaylistId;
    }

    public void setYoutubePlaylistId(String youtubePlaylistId) {
        this.youtubePlaylistId = youtubePlaylistId;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    public boolean isRestrictUserRegistrationFromApp() {
        return restrictUserRegistrationFromApp;
    }

    public void setRestrictUserRegistrationFromApp(boolean restrictUserRegistrationFromApp) {
        this.restrictUserRegistrationFromApp = restrictUserRegistrationFromApp;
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

    public boolean isShowBannerAds() {
        return showBannerAds;
    }

    public void setShowBannerAds(boolean showBannerAds) {
        this.showBannerAds = showBannerAds;
    }

    public String getAdmobAppID() {
        return admobAppID;
    }

    public void setAdmobAppID(String admobAppID) {
        this.admobAppID = admobAppID;
    }

    public String getBannerAdUnitId() {
        return bannerAdUnitId;
    }

    public void setBannerAdUnitId(String bannerAdUnitId) {
        this.bannerAdUnitId = bannerAdUnitId;
    }

    public String getStripePublicKey() {
        return stripePublicKey;
    }

    public void setStripePublicKey(String stripePublicKey) {
        this.stripePublicKey = stripePublicKey;
    }

    public boolean isSkipLogin() {
        return skipLogin;
    }

    public void setSkipLogin(boolean skipLogin) {
        this.skipLogin = skipLogin;
    }

    public boolean isContinueWatching() {
        return continueWatching;
    }

    public void setContinueWatching(boolean continueWatching) {
        this.continueWatching = continueWatching;
    }

    /**
     * Returns only a flag. splashScreenVideo and splashScreenPortraitVideo are stored separately,
     * and nothing here checks that a video is set when this returns true.
     */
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

    public boolean isSendMail() {
        return sendMail;
    }

    public void setSendMail(boolean sendMail) {
        this.sendMail = sendMail;
    }

    public boolean isShowShopButtonInVods() {
        return showShopButtonInVods;
    }

    public void setShowShopButtonInVods(boolean showShopButtonInVods) {
        this.showShopButtonInVods = showShopButtonInVods;
    }

    public boolean isLinkLineupWithAppLayout() {
        return linkLineupWithAppLayout;
    }

    public void setLinkLineupWithAppLayout(boolean linkLineupWithAppLayout) {
        this.linkLineupWithAppLayout = linkLineupWithAppLayout;
    }

    /**
     * Returns the caller-supplied list as stored, so changes made through it show up in later
     * reads and in toString.
     */
    public List<String> getHostName() {
        return hostName;
    }

    public void setHostName(List<String> hostName) {
        this.hostName = hostName;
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
     * Maps null to false on every call without writing back, unlike getAllowInfinityLoop, so the
     * field keeps null while the result is never null.
     */
    public Boolean getShowInsideAdsInFullScreen() {
        return showInsideAdsInFullScreen == null ? false : showInsideAdsInFullScreen;
    }

    /**
     * Storing null is allowed and reads back as false.
     */
    public void setShowInsideAdsInFullScreen(Boolean showInsideAdsInFullScreen) {
        this.showInsideAdsInFullScreen = showInsideAdsInFullScreen;
    }

    /**
     * Applies the same read-only null-to-false mapping: a null field gives false, and a field set
     * to true gives true.
     */
    public Boolean getHasLeftNavigationDrawer() {
        return hasLeftNavigationDrawer == null ? false : hasLeftNavigationDrawer;
    }

    public void setHasLeftNavigationDrawer(Boolean hasLeftNavigationDrawer) {
        this.hasLeftNavigationDrawer = hasLeftNavigationDrawer;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * Uses a get prefix on a primitive boolean where the other primitive flags use is, so code
     * that finds accessors by name must ask for getShowSocialLogins.
     */
    public boolean getShowSocialLogins() {
        return showSocialLogins;
    }

    public void setShowSocialLogins(boolean showSocialLogins) {
        this.showSocialLogins = showSocialLogins;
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

    /**
     * Returns the stored list itself, or null when it was never set.
     */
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isEnablePaypalOption() {
        return enablePaypalOption;
    }

    public void setEnablePaypalOption(boolean enablePaypalOption) {
        this.enablePaypalOption = enablePaypalOption;
    }

    /**
     * Like the other list getters, hands back the stored reference or null.
     */
    public List<String> getSports() {
        return sports;
    }

    public void setSports(List<String> sports) {
        this.sports = sports;
    }

    public String getSubscribersButtonColor() {
        return subscribersButtonColor;
    }

    public void setSubscribersButtonColor(String subscribersButtonColor) {
        this.subscribersButtonColor = subscribersButtonColor;
    }

    public boolean isRestrictUserRegistrationFromAppNew() {
        return restrictUserRegistrationFromAppNew;
    }

    public void setRestrictUserRegistrationFromAppNew(boolean restrictUserRegistrationFromAppNew) {
        this.restrictUserRegistrationFromAppNew = restrictUserRegistrationFromAppNew;
    }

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

    public boolean isHasLoginIntro() {
        return hasLoginIntro;
    }

    public void setHasLoginIntro(boolean hasLoginIntro) {
        this.hasLoginIntro = hasLoginIntro;
    }

    /**
     * May be null even when isHasLoginIntro returns true, since the flag and the details are set
     * separately.
     */
    public PlansIntroDetailsDTO getLoginIntroDetails() {
        return loginIntroDetails;
    }

    public void setLoginIntroDetails(PlansIntroDetailsDTO loginIntroDetails) {
        this.loginIntroDetails = loginIntroDetails;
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

    public String getBrightcovePlayerPolicyKey() {
        return brightcovePlayerPolicyKey;
    }

    public void setBrightcovePlayerPolicyKey(String brightcovePlayerPolicyKey) {
        this.brightcovePlayerPolicyKey = brightcovePlayerPolicyKey;
    }

    public boolean isShowPlansScreenAfterRegister() {
        return showPlansScreenAfterRegister;
    }

    public void setShowPlansScreenAfterRegister(boolean showPlansScreenAfterRegister) {
        this.showPlansScreenAfterRegister = showPlansScreenAfterRegister;
    }

    /**
     * Builds one line of the form BasicResellerDTO{id='...', currency='...', ...} over the fields
     * from id through country. String values sit in single quotes, other values print raw, and a
     * null String shows as 'null'. Fields declared after country, from enablePaypalOption on, are
     * not printed, so any field that should appear in logs must be added here.
     */
    @Override
    public String toString() {
        // allowInfinityLoop is read straight from the field, so it prints null unless the getter
        // has already replaced it; lists and nested DTOs print through their own toString. For
        // example, with id set to r1 and currency unset, the result starts
        // BasicResellerDTO{id='r1', currency='null', logo=...
        return "BasicResellerDTO{" +
                "id='" + id + '\'' +
                ", currency='" + currency + '\'' +
                ", logo='" + logo + '\'' +
                ", splashScreenImage='" + splashScreenImage + '\'' +
                ", splashScreenPortraitImage='" + splashScreenPortraitImage + '\'' +
                ", ottAppUrl='" + ottAppUrl + '\'' +
                ", ottAppVersion=" + ottAppVersion +
                ", ottAppPackage='" + ottAppPackage + '\'' +
                ", ottAppName='" + ottAppName + '\'' +
                ", ottAppMD5Hash='" + ottAppMD5Hash + '\'' +
                ", defaultLanguage=" + defaultLanguage +
                ", freePackagesPlans=" + freePackagesPlans +
                ", additionalLanguages=" + additionalLanguages +
                ", youtubePlaylistId='" + youtubePlaylistId + '\'' +
                ", webURL='" + webURL + '\'' +
                ", restrictUserRegistrationFromApp=" + restrictUserRegistrationFromApp +
                ", restrictUserRegistrationFromAppSTB=" + restrictUserRegistrationFromAppSTB +
                ", autoSignIn=" + autoSignIn +
                ", autoSignInUsername='" + autoSignInUsername + '\'' +
                ", autoSignInPassword='" + autoSignInPassword + '\'' +
                ", allowInfinityLoop=" + allowInfinityLoop +
                ", playStoreLink='" + playStoreLink + '\'' +
                ", appStoreLink='" + appStoreLink + '\'' +
                ", showBannerAds=" + showBannerAds +
                ", bannerAdUnitId='" + bannerAdUnitId + '\'' +
                ", skipLogin=" + skipLogin +
                ", continueWatching=" + continueWatching +
                ", stripePublicKey='" + stripePublicKey + '\'' +
                ", admobAppID='" + admobAppID + '\'' +
                ", useSplashScreenVideo=" + useSplashScreenVideo +
                ", showShopButtonInVods=" + showShopButtonInVods +
                ", sendMail=" + sendMail +
                ", splashScreenVideo='" + splashScreenVideo + '\'' +
                ", splashScreenPortraitVideo='" + splashScreenPortraitVideo + '\'' +
                ", linkLineupWithAppLayout=" + linkLineupWithAppLayout +
                ", hostName=" + hostName +
                ", startWithContentFromContinueWatching=" + startWithContentFromContinueWatching +
                ", contentForFloatingPlayer=" + contentForFloatingPlayer +
                ", showInsideAdsInFullScreen=" + showInsideAdsInFullScreen +
                ", hasLeftNavigationDrawer=" + hasLeftNavigationDrawer +
                ", backgroundImage='" + backgroundImage + '\'' +
                ", showSocialLogins=" + showSocialLogins +
                ", redirectToProfileScreenAfterLogin=" + redirectToProfileScreenAfterLogin +
                ", hasAccountProfiles=" + hasAccountProfiles +
                ", preRollVideo='" + preRollVideo + '\'' +
                ", disableGeoLocation=" + disableGeoLocation +
                ", description_url='" + description_url + '\'' +
                ", selfieAdsMessageInfos=" + selfieAdsMessageInfos +
                ", appButtonsColor='" + appButtonsColor + '\'' +
                ", appButtonsTextColor='" + appButtonsTextColor + '\'' +
                ", blockScreenRecording=" + blockScreenRecording +
                ", country='" + country + '\'' +
                '}';
    }
}
