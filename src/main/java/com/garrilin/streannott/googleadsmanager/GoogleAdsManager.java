package com.garrilin.streannott.googleadsmanager;

import android.text.TextUtils;

import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds one ad type's unit id and whether that type may be shown. Support is computed once, in the
 * constructor, from the reseller and user data at that moment. Create a new manager to see changed
 * data.
 */
public class GoogleAdsManager implements Serializable {

    /**
     * Seven days in seconds: 60*60*24*7 = 604800. It is compared against a difference that is also
     * in seconds.
     */
    private static final long AD_FREE_PERIOD = 60 * 60 * 24 * 7;
    private boolean isSupported;
    private String unitId;
    private TYPE type;

    private enum TYPE {
        BANNER, INTERSTITIAL, MEDIUM_RECTANGLE
    }

    public boolean isSupported() {
        return isSupported;
    }

    public void setSupported(boolean supported) {
        isSupported = supported;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public GoogleAdsManager(String unitId, TYPE type) {
        this.unitId = unitId;
        this.type = type;
        // Every TYPE needs a case here. Otherwise isSupported stays false for that type.
        switch (this.type) {
            case INTERSTITIAL:
                isSupported = supportsInterstitialAds(unitId);
                break;
            case  MEDIUM_RECTANGLE:
                isSupported = supportsMediumRectangleAds(unitId);
                break;
            case BANNER:
                isSupported = supportsBannerAds(unitId);
                break;
        }
    }

    /**
     * @return interstitial ad manager
     */
    public static GoogleAdsManager getInterstatialManager() {
        return new GoogleAdsManager(getInterstatialId(), TYPE.INTERSTITIAL);
    }

    /**
     * @return medium rectangle ad manager
     */
    public static GoogleAdsManager getRectangleManager() {
        return new GoogleAdsManager(getMediumRectangleId(), TYPE.MEDIUM_RECTANGLE);
    }

    /**
     * @return banner ad manager
     */
    public static GoogleAdsManager getBannerManager() {
        return new GoogleAdsManager(getBannerId(), TYPE.BANNER);
    }

    /**
     * @param id
     * @return whether banner ad is supported
     */
    public boolean supportsBannerAds(String id) {
        return !TextUtils.isEmpty(id);
    }

    /**
     * @param id
     * @return whether interstitial ad is supported
     */
    public boolean supportsInterstitialAds(String id) {
        // Only interstitials also depend on the user. Banner and medium rectangle need nothing but
        // a non-empty id.
        return !TextUtils.isEmpty(id) && isUserEligibleForInterstitialAds();
    }

    /**
     * @param id
     * @return whether medium rectangle ad is supported
     */
    public boolean supportsMediumRectangleAds(String id) {
        return !TextUtils.isEmpty(id);
    }

    /**
     * @return interstitial unit id
     */
    public static String getInterstatialId() {
        // Returns "" when there is no reseller or no id, never null. The support checks then
        // report the ad as unsupported.
        BasicResellerDTO reseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        if (reseller != null) {
            if (!TextUtils.isEmpty(reseller.getInterstitalUnitId())) {
                return reseller.getInterstitalUnitId();
            }
        }
        return "";
    }

    /**
     * @return banner unit id
     */
    public static String getBannerId() {
        BasicResellerDTO reseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        if (reseller != null) {
            if (!TextUtils.isEmpty(reseller.getBannerUnitId())) {
                return reseller.getBannerUnitId();
            }
        }
        return "";
    }

    /**
     * @return medium rectangle unit id
     */
    public static String getMediumRectangleId() {
        BasicResellerDTO reseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        if (reseller != null) {
            if (!TextUtils.isEmpty(reseller.getBannerUnitId300x250())) {
                return reseller.getBannerUnitId300x250();
            }
        }
        return "";
    }

    /**
     * @return whether user is allowed to see interstitial ads or not
     */
    private boolean isUserEligibleForInterstitialAds() {
        // In debug mode the user is always eligible.
        if (!SharedPreferencesHelper.getDebugMode()) {
            UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
            if (user != null) {
                // A created date of 0 is treated as unknown and counts as eligible.
                if (user.getCreatedDate() != 0) {
                    // Creation date of the user, stored as a timestamp
                    Date userDate = new Date(user.getCreatedDate());
                    // Current date
                    Date currentDate = Calendar.getInstance().getTime();

                    // A creation time later than now counts as eligible. No negative age is
                    // computed.
                    if (user.getCreatedDate() > currentDate.getTime()) {
                        return true;
                    } else {
                        // Difference between currentDate and userDate in seconds
                        long difference = DateTimeParser.getTimeDifferenceInSeconds(userDate, currentDate);
                        // Return whether the user is at least a week old
                        return difference >= AD_FREE_PERIOD;
                    }
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }

        // With no stored user outside debug mode, the user is not eligible.
        return false;
    }

    public interface InterstatialInterface {

        /**
         * This method is used for Google Ad Manager Interstatial Ad
         */
        void prepareInterstatialAd();
    }

    public interface BannerInterface {

        /**
         * This method is used for Google Ad Manager Banner Ad
         */
        void prepareBannerAd();
    }

    public interface RectangleMediumInterface {

        /**
         * This method is used for Google Ad Manager Medium Rectangle Ad
         */
        void prepareRectangleMediumAd();
    }

    @Override
    public String toString() {
        return "GoogleAdsManager{" +
                "isSupported=" + isSupported +
                ", unitId='" + unitId + '\'' +
                ", type=" + type +
                '}';
    }
}
