/*
 * Carries a purchasable content package as a serializable mutable bean: pricing and payment
 * fields, the channel, video, radio and news lists it covers, purchase flags and a set of boolean
 * feature options. Most accessors simply read or write one field, but the localized info is
 * resolved on each read. getPackagePlanInfo passes packagePlanInfos to getInfo, which matches
 * entries against the language from SharedPreferencesHelper and falls back to the first entry. The
 * for-sale flag is nullable, yet both of its getters turn null into false. toString prints every
 * field, lists included.
 */
package com.garrilin.streannott.model.reseller;

import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.io.Serializable;
import java.util.List;

public class PackagePlan implements Serializable {
  private String id;
  private String paymentType;
  /**
   * Boxed, so a plan may have no price at all; callers that unbox it must handle null.
   */
  private Long price;
  /**
   * Nullable. Read it through getIsForSale or getForSale, which both report null as false rather
   * than exposing it.
   */
  private Boolean isForSale;

  private Long recordingSecondsAvalable;

  private Integer maxDevices;
  private Integer durationInDays;

  /**
   * Written by setPackagePlanInfo and read only by toString; getPackagePlanInfo ignores it and
   * resolves its result from packagePlanInfos instead.
   */
  private PackagePlanInfoDTO packagePlanInfo;
  /**
   * One info entry per language; getInfo picks among them by language code.
   */
  private List<PackagePlanInfoDTO> packagePlanInfos;
  private List<Channel> channels;
  private List<VideoOnDemand> vods;
  private List<Radio> radios;
  private List<VideoOnDemand> news;

  private String googleInAppProductId;

  private boolean purchased;
  private boolean purchasedByUser;

  private List<String> paymentOptions;

  private String coupon;
  /**
   * A primitive long, so an unset expiration reads as 0 rather than null.
   */
  private long expiration_date;
  private String currency;
  private boolean defaultPackage;
  /**
   * Feature flags for the plan; each defaults to false when never set and has a plain is/set pair.
   */
  private boolean insideCastOption;
  private boolean insideChatOption;
  private boolean insideGameOption;
  private boolean insidePollsOption;
  private boolean selfieAdsOption;
  private boolean accountProfilesOption;
  private boolean downloadOfflineOption;

  /**
   * The two payment type strings. paymentType is a plain String, so nothing here restricts it to
   * these values.
   */
  public static final String PAYMENT_TYPE_ONE_TIME = "onetime";
  public static final String PAYMENT_TYPE_SUBSCRIPTION = "subscription";

  public PackagePlan() {
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getPaymentType() {
    return paymentType;
  }

  public void setPaymentType(String paymentType) {
    this.paymentType = paymentType;
  }

  public Long getPrice() {
    return price;
  }

  public void setPrice(Long price) {
    this.price = price;
  }

  public Boolean getIsForSale() {
    // Null means the flag was never set and is reported as false; getForSale below returns the
    // same value.
    return isForSale != null ? isForSale : false;
  }

  public void setIsForSale(Boolean isForSale) {
    this.isForSale = isForSale;
  }

  public Long getRecordingSecondsAvalable() {
    return recordingSecondsAvalable;
  }

  public void setRecordingSecondsAvalable(Long recordingSecondsAvalable) {
    this.recordingSecondsAvalable = recordingSecondsAvalable;
  }

  public Integer getMaxDevices() {
    return maxDevices;
  }

  public void setMaxDevices(Integer maxDevices) {
    this.maxDevices = maxDevices;
  }

  public Integer getDurationInDays() {
    return durationInDays;
  }

  public void setDurationInDays(Integer durationInDays) {
    this.durationInDays = durationInDays;
  }

  public PackagePlanInfoDTO getPackagePlanInfo() {
    // Recomputed on every call from packagePlanInfos and the current selected language, so the
    // result follows a language change without resetting the plan. It is null when the list is
    // null or empty.
    return getInfo(packagePlanInfos);
  }

  public void setPackagePlanInfo(PackagePlanInfoDTO packagePlanInfo) {
    this.packagePlanInfo = packagePlanInfo;
  }

  public List<Channel> getChannels() {
    return channels;
  }

  public void setChannels(List<Channel> channels) {
    this.channels = channels;
  }

  public List<VideoOnDemand> getVods() {
    return vods;
  }

  public void setVods(List<VideoOnDemand> vods) {
    this.vods = vods;
  }

  public List<Radio> getRadios() {
    return radios;
  }

  public void setRadios(List<Radio> radios) {
    this.radios = radios;
  }

  public List<VideoOnDemand> getNews() {
    return news;
  }

  public void setNews(List<VideoOnDemand> news) {
    this.news = news;
  }

  public boolean isPurchased() {
    return purchased;
  }

  public void setPurchased(boolean purchased) {
    this.purchased = purchased;
  }

  public Boolean getForSale() {
    // Same null-to-false rule as getIsForSale, reading the same field; setForSale and setIsForSale
    // likewise write that one field.
    return isForSale != null ? isForSale : false;
  }

  public void setForSale(Boolean forSale) {
    isForSale = forSale;
  }

  public List<PackagePlanInfoDTO> getPackagePlanInfos() {
    return packagePlanInfos;
  }

  public void setPackagePlanInfos(List<PackagePlanInfoDTO> packagePlanInfos) {
    this.packagePlanInfos = packagePlanInfos;
  }

  /**
   * Looks up the selected language once, then returns the first entry whose language code, fully
   * upper-cased or fully lower-cased, equals it exactly. For example, code "en" matches a selected
   * "EN" or "en" but not "En". With no match, the first entry is the fallback, and a null or empty
   * list gives null.
   */
  private PackagePlanInfoDTO getInfo(List<PackagePlanInfoDTO> infos) {
    // Read once before the loop, so every entry is compared against the same value.
    String selectedLanguage = SharedPreferencesHelper.getSelectedLanguage();

    if (infos != null && infos.size() > 0) {
      for (PackagePlanInfoDTO dto : infos) {
        if (dto.getLanguageCode().toUpperCase().equals(selectedLanguage)
                || dto.getLanguageCode().toLowerCase().equals(selectedLanguage)) {
          return dto;
        }
      }
      // Fallback when no entry matches: list order decides which language is shown.
      return infos.get(0);
    }
    return null;
  }

  public String getGoogleInAppProductId() {
    return googleInAppProductId;
  }

  public void setGoogleInAppProductId(String googleInAppProductId) {
    this.googleInAppProductId = googleInAppProductId;
  }

  public boolean isPurchasedByUser() {
    return purchasedByUser;
  }

  public void setPurchasedByUser(boolean purchasedByUser) {
    this.purchasedByUser = purchasedByUser;
  }

  public List<String> getPaymentOptions() {
    return paymentOptions;
  }

  public void setPaymentOptions(List<String> paymentOptions) {
    this.paymentOptions = paymentOptions;
  }

  public String getCoupon() {
    return coupon;
  }

  public void setCoupon(String coupon) {
    this.coupon = coupon;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public long getExpiration_date() {
    return expiration_date;
  }

  public void setExpiration_date(long expiration_date) {
    this.expiration_date = expiration_date;
  }

  public boolean isDefaultPackage() {
    return defaultPackage;
  }

  public void setDefaultPackage(boolean defaultPackage) {
    this.defaultPackage = defaultPackage;
  }

  public boolean isInsideCastOption() {
    return insideCastOption;
  }

  public void setInsideCastOption(boolean insideCastOption) {
    this.insideCastOption = insideCastOption;
  }

  public boolean isInsideChatOption() {
    return insideChatOption;
  }

  public void setInsideChatOption(boolean insideChatOption) {
    this.insideChatOption = insideChatOption;
  }

  public boolean isInsideGameOption() {
    return insideGameOption;
  }

  public void setInsideGameOption(boolean insideGameOption) {
    this.insideGameOption = insideGameOption;
  }

  public boolean isInsidePollsOption() {
    return insidePollsOption;
  }

  public void setInsidePollsOption(boolean insidePollsOption) {
    this.insidePollsOption = insidePollsOption;
  }

  public boolean isSelfieAdsOption() {
    return selfieAdsOption;
  }

  public void setSelfieAdsOption(boolean selfieAdsOption) {
    this.selfieAdsOption = selfieAdsOption;
  }

  public boolean isAccountProfilesOption() {
    return accountProfilesOption;
  }

  public void setAccountProfilesOption(boolean accountProfilesOption) {
    this.accountProfilesOption = accountProfilesOption;
  }

  public boolean isDownloadOfflineOption() {
    return downloadOfflineOption;
  }

  public void setDownloadOfflineOption(boolean downloadOfflineOption) {
    this.downloadOfflineOption = downloadOfflineOption;
  }

  @Override
  public String toString() {
    // Prints the packagePlanInfo field, not the resolved value from getPackagePlanInfo, and the
    // lists appear through their own toString.
    return "PackagePlan{" +
            "id='" + id + '\'' +
            ", paymentType='" + paymentType + '\'' +
            ", price=" + price +
            ", isForSale=" + isForSale +
            ", recordingSecondsAvalable=" + recordingSecondsAvalable +
            ", maxDevices=" + maxDevices +
            ", durationInDays=" + durationInDays +
            ", googleInAppProductId='" + googleInAppProductId + '\'' +
            ", packagePlanInfo=" + packagePlanInfo +
            ", packagePlanInfos=" + packagePlanInfos +
            ", channels=" + channels +
            ", vods=" + vods +
            ", radios=" + radios +
            ", news=" + news +
            ", paymentOptions=" + paymentOptions +
            ", purchased=" + purchased +
            ", purchasedByUser=" + purchasedByUser +
            ", coupon='" + coupon + '\'' +
            ", expiration_date=" + expiration_date +
            ", defaultPackage=" + defaultPackage +
            ", insideCastOption=" + insideCastOption +
            ", insideChatOption=" + insideChatOption +
            ", insideGameOption=" + insideGameOption +
            ", insidePollsOption=" + insidePollsOption +
            ", selfieAdsOption=" + selfieAdsOption +
            ", accountProfilesOption=" + accountProfilesOption +
            ", downloadOfflineOption=" + downloadOfflineOption +
            ", currency='" + currency + '\'' +
            '}';
  }
}
