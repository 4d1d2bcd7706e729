/*
 * Stores one reseller configuration record, a ResellerDTO, in the SQLite table fullReseller
 * through Room, and reads it back. Two methods write. insertFullReseller binds every DTO property
 * to a positional INSERT OR REPLACE, and deleteBasicReseller empties the table; each returns a
 * Completable whose work runs inside a transaction only when subscribed. Two methods read, using
 * the same column-by-column mapping. getFullReseller queries once on the calling thread.
 * getFullResellerAsync returns a Flowable that re-runs the query whenever Room reports a change to
 * the table. Converters turns list, language and featured-content properties into strings on write
 * and parses them back on read, booleans are stored as 1 or 0, and LIMIT 1 means at most one row
 * is ever mapped.
 */
package com.garrilin.streannott.storage.app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.storage.Converters;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.concurrent.Callable;

/**
 * Room DAO for the fullReseller table. The constructor builds one reusable insertion adapter and
 * one reusable delete statement over the same RoomDatabase. Each public method then either wraps
 * its work in a Completable or Flowable or, for getFullReseller, runs at once on the caller's
 * thread. All four methods rely on the INSERT column list, the bind positions and the read-side
 * column names staying in step with one another and with the table schema.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FullResellerDao_Impl implements FullResellerDao {
  // Database that every method goes through. It opens the transactions for the two writes and runs
  // both SELECTs. Its table-change tracking is what makes the Flowable from getFullResellerAsync
  // run again after a committed write to fullReseller.
  private final RoomDatabase __db;

  // Owns the INSERT OR REPLACE for ResellerDTO. Each insert takes the compiled statement, runs
  // bind on it with the entity, executes it and hands the statement back, so the SQL text is
  // compiled once and reused across calls.
  private final EntityInsertionAdapter<ResellerDTO> __insertionAdapterOfResellerDTO;

  // Shared handle for the table-wide DELETE. Each caller must pair acquire with release, as
  // deleteBasicReseller does in its finally block, so the compiled statement goes back to the
  // shared slot and the next delete can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBasicReseller;

  // Builds the two statement helpers over the given database. The SQL they return from createQuery
  // is compiled only when a statement is first acquired, so construction itself does no database
  // work.
  public FullResellerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResellerDTO = new EntityInsertionAdapter<ResellerDTO>(__db) {
      @Override
      public String createQuery() {
        // Names and ? placeholders are matched by position: the n-th name takes the n-th
        // placeholder. bind below fills positions 1 to 95 in exactly this order, for example 1 is
        // id, 22 is insideAdsPlayerIntervalInMinutes and 95 is showFullSearchOnMain. Adding or
        // moving a column means changing this list, the placeholders, the bind index and both read
        // methods together. OR REPLACE means a row that breaks one of the table's uniqueness
        // constraints replaces the conflicting row instead of failing the insert.
        return "INSERT OR REPLACE INTO `fullReseller` (`id`,`epgSQLiteDatabaseVersion`,`epgSQLiteDatabaseURL`,`googleCloudProjectId`,`logo`,`currency`,`categories`,`helps`,`infos`,`languages`,`defaultLanguage`,`featuredContents`,`splashScreenImage`,`splashScreenPortraitImage`,`ottAppUrl`,`ottAppVersion`,`ottAppPackage`,`ottAppName`,`banners`,`youtubePlaylistId`,`webURL`,`insideAdsPlayerIntervalInMinutes`,`youtubeVideos`,`restrictUserRegistrationFromApp`,`restrictUserRegistrationFromAppSTB`,`autoSignIn`,`autoSignInUsername`,`autoSignInPassword`,`allowInfinityLoop`,`playStoreLink`,`appStoreLink`,`hideSearchBar`,`showRightMenuIcon`,`youtubeCategoryView`,`appLayoutCategoryType`,`showBannerAds`,`bannerAdUnitId`,`admobAppID`,`showVodTitle`,`stripePublicKey`,`continueWatching`,`useSplashScreenVideo`,`showShopButtonInVods`,`showMessageForVaucher`,`splashScreenVideo`,`splashScreenPortraitVideo`,`privacyURL`,`termsOfUseURL`,`cookiesUrl`,`removalPolicyUrl`,`shareMessage`,`shareMessageInsideGame`,`showFloatingOnStart`,`enableFeaturedContentScroll`,`showSelfieAdsIcon`,`linkLineupWithAppLayout`,`showInsideChat`,`hostName`,`startWithContentFromContinueWatching`,`contentForFloatingPlayer`,`topRightMenuIconColor`,`floatingPlayerPosition`,`floatingPlayerSize`,`hasLeftNavigationDrawer`,`merchantId`,`epgActiveFontColor`,`epgInactiveFontColor`,`hasAccountProfiles`,`hasDownloadOption`,`offlineContentExpirationDays`,`redirectToProfileScreenAfterLogin`,`preRollVideo`,`description_url`,`selfieAdsMessageInfos`,`appButtonsColor`,`appButtonsTextColor`,`blockScreenRecording`,`disableGeoLocation`,`bannerScrollTimeBetweenItems`,`alarmClockBackgroundText`,`alarmClockBackgroundColor`,`alarmClockActive`,`purchaseTypeAndroid`,`showDislikeButton`,`showLikeButton`,`enableVoucherCodeANDROID`,`subscribersButtonColor`,`enablePaypalOption`,`supportEmail`,`bannerUnitId`,`interstitalUnitId`,`bannerUnitId300x250`,`showPlansScreenAfterRegister`,`showEventsInEpgTab`,`showFullSearchOnMain`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResellerDTO value) {
        // Fills each placeholder from the DTO in column-list order. Android's statement bindString
        // rejects a null argument, so every nullable text property is checked first and bound as
        // SQL NULL instead. The read path turns NULL back into a null String through getString.
        // Position 1 here receives id.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // Position 2 has no null branch, so the column always gets an integer. It is read back
        // with getLong, which keeps the full 64-bit range on the way out.
        stmt.bindLong(2, value.getEpgSQLiteDatabaseVersion());
        if (value.getEpgSQLiteDatabaseURL() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEpgSQLiteDatabaseURL());
        }
        if (value.getGoogleCloudProjectId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGoogleCloudProjectId());
        }
        if (value.getLogo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLogo());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCurrency());
        }
        // Position 7 stores the categories list as one string built by
        // Converters.fromCategoryList; when the converter returns null, the column is NULL. The
        // read methods hand the stored text to Converters.toCategoryList. The two converter
        // methods must agree on the string format, or the list will not survive a write followed
        // by a read.
        final String _tmp = Converters.fromCategoryList(value.getCategories());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        // helps at position 8 follows the same convert-then-null-check pattern, using the HelpDTO
        // list converter pair; toHelpDTOList restores it on read.
        final String _tmp_1 = Converters.fromHelpDTOList(value.getHelps());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        // infos at position 9 goes through the ResellerInfo list converter; the read side calls
        // toResellerInfoList on the same column.
        final String _tmp_2 = Converters.fromResellerInfoList(value.getInfos());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        // languages at position 10 is the list form. defaultLanguage, just below, is a single
        // Language serialized separately, so the two columns are written and parsed independently
        // of each other.
        final String _tmp_3 = Converters.fromLanguageList(value.getLanguages());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        // Position 11 holds one Language object rather than a list; fromLanguage writes it and
        // toLanguage restores it.
        final String _tmp_4 = Converters.fromLanguage(value.getDefaultLanguage());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }
        // featuredContents at position 12 is a list. The single featured content for the floating
        // player is converted separately, with a different converter, at position 60.
        final String _tmp_5 = Converters.fromFeaturedContentDTOList(value.getFeaturedContents());
        if (_tmp_5 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_5);
        }
        // Positions 13 to 15 are plain nullable text, copied without conversion, with NULL
        // standing for a missing value.
        if (value.getSplashScreenImage() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSplashScreenImage());
        }
        if (value.getSplashScreenPortraitImage() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSplashScreenPortraitImage());
        }
        if (value.getOttAppUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getOttAppUrl());
        }
        // ottAppVersion is the only value bound with bindDouble, so position 16 holds a
        // floating-point number. It is a nullable boxed value here, and both read methods test
        // isNull before getDouble so that a NULL comes back as null rather than 0.0.
        if (value.getOttAppVersion() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getOttAppVersion());
        }
        if (value.getOttAppPackage() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getOttAppPackage());
        }
        if (value.getOttAppName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getOttAppName());
        }
        // banners at position 19 is serialized by fromBannerList and parsed back by toBannerList
        // on the read side.
        final String _tmp_6 = Converters.fromBannerList(value.getBanners());
        if (_tmp_6 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_6);
        }
        if (value.getYoutubePlaylistId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getYoutubePlaylistId());
        }
        if (value.getWebURL() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getWebURL());
        }
        // Position 22 is bound as a 64-bit integer with no null branch. The read methods narrow it
        // with getInt, so the stored value is expected to fit an int.
        stmt.bindLong(22, value.getInsideAdsPlayerIntervalInMinutes());
        // youtubeVideos at position 23 is converted by fromYoutubeVideoList and restored by
        // toYoutubeVideoList.
        final String _tmp_7 = Converters.fromYoutubeVideoList(value.getYoutubeVideos());
        if (_tmp_7 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_7);
        }
        // Booleans become integers: true is stored as 1 and false as 0. The read methods use
        // getInt(...) != 0, so a stored 1 at position 24 comes back as true, and any other nonzero
        // value written by other code would also read as true.
        final int _tmp_8;
        _tmp_8 = value.isRestrictUserRegistrationFromApp() ? 1 : 0;
        stmt.bindLong(24, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isRestrictUserRegistrationFromAppSTB() ? 1 : 0;
        stmt.bindLong(25, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isAutoSignIn() ? 1 : 0;
        stmt.bindLong(26, _tmp_10);
        // The auto sign-in username and password sit at positions 27 and 28 as ordinary nullable
        // text, each checked for null before binding.
        if (value.getAutoSignInUsername() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getAutoSignInUsername());
        }
        if (value.getAutoSignInPassword() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAutoSignInPassword());
        }
        final int _tmp_11;
        // allowInfinityLoop at position 29 uses the same 1/0 encoding as the other flags. Its
        // getter starts with get rather than is, but the stored form is identical.
        _tmp_11 = value.getAllowInfinityLoop() ? 1 : 0;
        stmt.bindLong(29, _tmp_11);
        if (value.getPlayStoreLink() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getPlayStoreLink());
        }
        if (value.getAppStoreLink() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getAppStoreLink());
        }
        final int _tmp_12;
        _tmp_12 = value.getHideSearchBar() ? 1 : 0;
        stmt.bindLong(32, _tmp_12);
        final int _tmp_13;
        _tmp_13 = value.isShowRightMenuIcon() ? 1 : 0;
        stmt.bindLong(33, _tmp_13);
        // Positions 34 and 35 are nullable text, copied without conversion.
        if (value.getYoutubeCategoryView() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getYoutubeCategoryView());
        }
        if (value.getAppLayoutCategoryType() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getAppLayoutCategoryType());
        }
        final int _tmp_14;
        // showBannerAds at position 36. For example, false is stored as 0 and reads back as false,
        // because 0 != 0 evaluates to false.
        _tmp_14 = value.isShowBannerAds() ? 1 : 0;
        stmt.bindLong(36, _tmp_14);
        // The two identifiers at positions 37 and 38 are plain nullable text.
        if (value.getBannerAdUnitId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getBannerAdUnitId());
        }
        if (value.getAdmobAppID() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getAdmobAppID());
        }
        final int _tmp_15;
        _tmp_15 = value.isShowVodTitle() ? 1 : 0;
        stmt.bindLong(39, _tmp_15);
        // stripePublicKey at position 40 is nullable text bound like the other strings.
        if (value.getStripePublicKey() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getStripePublicKey());
        }
        // Positions 41 to 44 are four consecutive flags, each stored as 1 or 0 in the order of the
        // column list.
        final int _tmp_16;
        _tmp_16 = value.isContinueWatching() ? 1 : 0;
        stmt.bindLong(41, _tmp_16);
        final int _tmp_17;
        _tmp_17 = value.isUseSplashScreenVideo() ? 1 : 0;
        stmt.bindLong(42, _tmp_17);
        final int _tmp_18;
        _tmp_18 = value.isShowShopButtonInVods() ? 1 : 0;
        stmt.bindLong(43, _tmp_18);
        final int _tmp_19;
        _tmp_19 = value.isShowMessageForVaucher() ? 1 : 0;
        stmt.bindLong(44, _tmp_19);
        // Positions 45 to 52 are eight nullable text properties in a row: two splash videos, four
        // policy links and two share messages.
        if (value.getSplashScreenVideo() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getSplashScreenVideo());
        }
        if (value.getSplashScreenPortraitVideo() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getSplashScreenPortraitVideo());
        }
        if (value.getPrivacyURL() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getPrivacyURL());
        }
        if (value.getTermsOfUseURL() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getTermsOfUseURL());
        }
        if (value.getCookiesUrl() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getCookiesUrl());
        }
        if (value.getRemovalPolicyUrl() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getRemovalPolicyUrl());
        }
        if (value.getShareMessage() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getShareMessage());
        }
        if (value.getShareMessageInsideGame() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getShareMessageInsideGame());
        }
        // Positions 53 to 57 are five consecutive flags encoded as 1 or 0.
        final int _tmp_20;
        _tmp_20 = value.isShowFloatingOnStart() ? 1 : 0;
        stmt.bindLong(53, _tmp_20);
        final int _tmp_21;
        _tmp_21 = value.isEnableFeaturedContentScroll() ? 1 : 0;
        stmt.bindLong(54, _tmp_21);
        final int _tmp_22;
        _tmp_22 = value.isShowSelfieAdsIcon() ? 1 : 0;
        stmt.bindLong(55, _tmp_22);
        final int _tmp_23;
        _tmp_23 = value.isLinkLineupWithAppLayout() ? 1 : 0;
        stmt.bindLong(56, _tmp_23);
        final int _tmp_24;
        _tmp_24 = value.isShowInsideChat() ? 1 : 0;
        stmt.bindLong(57, _tmp_24);
        // hostName is a list of strings folded into one text value at position 58 by
        // fromStringList. toStringList splits it back when the row is read.
        final String _tmp_25 = Converters.fromStringList(value.getHostName());
        if (_tmp_25 == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, _tmp_25);
        }
        final int _tmp_26;
        _tmp_26 = value.isStartWithContentFromContinueWatching() ? 1 : 0;
        stmt.bindLong(59, _tmp_26);
        // contentForFloatingPlayer at position 60 is a single featured-content object. It uses
        // fromFeaturedContent rather than the list converter used at position 12.
        final String _tmp_27 = Converters.fromFeaturedContent(value.getContentForFloatingPlayer());
        if (_tmp_27 == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, _tmp_27);
        }
        if (value.getTopRightMenuIconColor() == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindString(61, value.getTopRightMenuIconColor());
        }
        if (value.getFloatingPlayerPosition() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.getFloatingPlayerPosition());
        }
        // floatingPlayerSize at position 63 is a number with no null branch. It is bound as a long
        // and read back with getInt.
        stmt.bindLong(63, value.getFloatingPlayerSize());
        final int _tmp_28;
        // hasLeftNavigationDrawer at position 64 follows the 1/0 flag encoding.
        _tmp_28 = value.getHasLeftNavigationDrawer() ? 1 : 0;
        stmt.bindLong(64, _tmp_28);
        // Positions 65 to 67 are nullable text: merchantId and the two EPG font colors.
        if (value.getMerchantId() == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindString(65, value.getMerchantId());
        }
        if (value.getEpgActiveFontColor() == null) {
          stmt.bindNull(66);
        } else {
          stmt.bindString(66, value.getEpgActiveFontColor());
        }
        if (value.getEpgInactiveFontColor() == null) {
          stmt.bindNull(67);
        } else {
          stmt.bindString(67, value.getEpgInactiveFontColor());
        }
        final int _tmp_29;
        _tmp_29 = value.isHasAccountProfiles() ? 1 : 0;
        stmt.bindLong(68, _tmp_29);
        final int _tmp_30;
        _tmp_30 = value.isHasDownloadOption() ? 1 : 0;
        stmt.bindLong(69, _tmp_30);
        // offlineContentExpirationDays is bound with bindString, so position 70 holds text, not a
        // number. The read methods return it with getString, so code that needs a day count must
        // parse it.
        if (value.getOfflineContentExpirationDays() == null) {
          stmt.bindNull(70);
        } else {
          stmt.bindString(70, value.getOfflineContentExpirationDays());
        }
        final int _tmp_31;
        _tmp_31 = value.isRedirectToProfileScreenAfterLogin() ? 1 : 0;
        stmt.bindLong(71, _tmp_31);
        // Positions 72 and 73 are nullable text. The column name description_url keeps its
        // underscore, and that exact string must match the name looked up on read.
        if (value.getPreRollVideo() == null) {
          stmt.bindNull(72);
        } else {
          stmt.bindString(72, value.getPreRollVideo());
        }
        if (value.getDescription_url() == null) {
          stmt.bindNull(73);
        } else {
          stmt.bindString(73, value.getDescription_url());
        }
        // selfieAdsMessageInfos at position 74 is a converted list, restored with
        // toSelfieAdsMessageInfosList.
        final String _tmp_32 = Converters.fromSelfieAdsMessageInfosList(value.getSelfieAdsMessageInfos());
        if (_tmp_32 == null) {
          stmt.bindNull(74);
        } else {
          stmt.bindString(74, _tmp_32);
        }
        if (value.getAppButtonsColor() == null) {
          stmt.bindNull(75);
        } else {
          stmt.bindString(75, value.getAppButtonsColor());
        }
        if (value.getAppButtonsTextColor() == null) {
          stmt.bindNull(76);
        } else {
          stmt.bindString(76, value.getAppButtonsTextColor());
        }
        // Positions 77 and 78 are flags encoded as 1 or 0.
        final int _tmp_33;
        _tmp_33 = value.isBlockScreenRecording() ? 1 : 0;
        stmt.bindLong(77, _tmp_33);
        final int _tmp_34;
        _tmp_34 = value.isDisableGeoLocation() ? 1 : 0;
        stmt.bindLong(78, _tmp_34);
        // bannerScrollTimeBetweenItems at position 79 is a number with no null branch, read back
        // with getInt.
        stmt.bindLong(79, value.getBannerScrollTimeBetweenItems());
        // Positions 80 and 81 are nullable text, followed by the alarmClockActive flag at 82.
        if (value.getAlarmClockBackgroundText() == null) {
          stmt.bindNull(80);
        } else {
          stmt.bindString(80, value.getAlarmClockBackgroundText());
        }
        if (value.getAlarmClockBackgroundColor() == null) {
          stmt.bindNull(81);
        } else {
          stmt.bindString(81, value.getAlarmClockBackgroundColor());
        }
        final int _tmp_35;
        _tmp_35 = value.getAlarmClockActive() ? 1 : 0;
        stmt.bindLong(82, _tmp_35);
        // purchaseTypeAndroid at position 83 is nullable text.
        if (value.getPurchaseTypeAndroid() == null) {
          stmt.bindNull(83);
        } else {
          stmt.bindString(83, value.getPurchaseTypeAndroid());
        }
        // Positions 84 to 86 are three flags in a row; for instance, showLikeButton true is bound
        // as 1 at position 85.
        final int _tmp_36;
        _tmp_36 = value.isShowDislikeButton() ? 1 : 0;
        stmt.bindLong(84, _tmp_36);
        final int _tmp_37;
        _tmp_37 = value.isShowLikeButton() ? 1 : 0;
        stmt.bindLong(85, _tmp_37);
        final int _tmp_38;
        _tmp_38 = value.isEnableVoucherCodeANDROID() ? 1 : 0;
        stmt.bindLong(86, _tmp_38);
        if (value.getSubscribersButtonColor() == null) {
          stmt.bindNull(87);
        } else {
          stmt.bindString(87, value.getSubscribersButtonColor());
        }
        final int _tmp_39;
        _tmp_39 = value.isEnablePaypalOption() ? 1 : 0;
        stmt.bindLong(88, _tmp_39);
        // Positions 89 to 92 are nullable text: the support address and three ad unit identifiers.
        if (value.getSupportEmail() == null) {
          stmt.bindNull(89);
        } else {
          stmt.bindString(89, value.getSupportEmail());
        }
        if (value.getBannerUnitId() == null) {
          stmt.bindNull(90);
        } else {
          stmt.bindString(90, value.getBannerUnitId());
        }
        if (value.getInterstitalUnitId() == null) {
          stmt.bindNull(91);
        } else {
          stmt.bindString(91, value.getInterstitalUnitId());
        }
        if (value.getBannerUnitId300x250() == null) {
          stmt.bindNull(92);
        } else {
          stmt.bindString(92, value.getBannerUnitId300x250());
        }
        final int _tmp_40;
        _tmp_40 = value.isShowPlansScreenAfterRegister() ? 1 : 0;
        stmt.bindLong(93, _tmp_40);
        // The last two flags are bound inline without temporaries, but they use the same 1/0
        // encoding. Positions 94 and 95 are the final names in the column list, so a new column
        // would take position 96 and need its own placeholder.
        stmt.bindLong(94, value.isShowEventsInEpgTab() ? 1 : 0);
        stmt.bindLong(95, value.isShowFullSearchOnMain() ? 1 : 0);
      }
    };
    // The DELETE has no WHERE clause, so each run removes every row in fullReseller and leaves the
    // table empty. The next read then finds no row and yields null.
    this.__preparedStmtOfDeleteBasicReseller = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fullReseller";
        return _query;
      }
    };
  }

  // Returns a Completable that does nothing until subscribed, and each subscription performs the
  // insert again. A null argument fails as soon as bind reads its first property. Any exception
  // thrown inside reaches the subscriber as an error, after the transaction has been rolled back.
  @Override
  public Completable insertFullReseller(final ResellerDTO fullReseller) {
    // fromCallable defers the callable to subscription time. The Void result is discarded; only
    // completion or error reaches the subscriber.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction opens before the insert, so the write is committed only if it finishes
        // without an exception.
        __db.beginTransaction();
        try {
          __insertionAdapterOfResellerDTO.insert(fullReseller);
          // Reached only when insert returned normally. Without this mark, endTransaction would
          // roll the insert back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // Runs on success and failure alike, so the transaction is always closed: it commits if
          // marked successful and rolls back otherwise. Closing the outermost transaction is also
          // when Room checks which tables changed, which is what makes the Flowable from
          // getFullResellerAsync run again.
          __db.endTransaction();
        }
      }
    });
  }

  // Returns a Completable that clears the fullReseller table each time it is subscribed; nothing
  // runs before subscription.
  @Override
  public Completable deleteBasicReseller() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is taken before the transaction opens. It is handed back in finally
        // after the transaction ends, so it returns to the shared slot even when the delete
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBasicReseller.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of deleted rows, which is ignored here.
          // Deleting from an already empty table succeeds with a count of zero.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // The release must happen on every path so the cached statement can be acquired again;
          // placing it after endTransaction keeps the statement owned by this call for the whole
          // transaction.
          __preparedStmtOfDeleteBasicReseller.release(_stmt);
        }
      }
    });
  }

  // Returns a Flowable that runs the SELECT on subscription and again each time Room reports a
  // change to fullReseller. An empty table makes the query yield null, and Room's Flowable emits
  // nothing for a null result. Subscribers therefore see no item until a row exists, rather than
  // receiving null.
  @Override
  public Flowable<ResellerDTO> getFullResellerAsync() {
    // LIMIT 1 caps the result at one row. There is no ORDER BY, so if the table held several rows,
    // SQLite would return whichever one it reached first.
    final String _sql = "SELECT * FROM fullReseller LIMIT 1";
    // The pooled query object, which has zero bind arguments, is created once and reused by every
    // re-run of the callable below. For that reason it is not released after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names the tables whose changes re-run the query. The false argument means
    // the callable is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"fullReseller"}, new Callable<ResellerDTO>() {
      @Override
      public ResellerDTO call() throws Exception {
        // Each run opens a new cursor over the current table contents. false asks for the cursor
        // as returned rather than a copy, and null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by column name, so the column order of SELECT * does not matter.
          // getColumnIndexOrThrow throws IllegalArgumentException when a name is absent. Because
          // these lookups happen before moveToFirst, a schema missing any of these columns fails
          // even on an empty table, and the error reaches the Flowable's subscriber.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEpgSQLiteDatabaseVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epgSQLiteDatabaseVersion");
          final int _cursorIndexOfEpgSQLiteDatabaseURL = CursorUtil.getColumnIndexOrThrow(_cursor, "epgSQLiteDatabaseURL");
          final int _cursorIndexOfGoogleCloudProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCloudProjectId");
          final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfHelps = CursorUtil.getColumnIndexOrThrow(_cursor, "helps");
          final int _cursorIndexOfInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "infos");
          final int _cursorIndexOfLanguages = CursorUtil.getColumnIndexOrThrow(_cursor, "languages");
          final int _cursorIndexOfDefaultLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLanguage");
          final int _cursorIndexOfFeaturedContents = CursorUtil.getColumnIndexOrThrow(_cursor, "featuredContents");
          final int _cursorIndexOfSplashScreenImage = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenImage");
          final int _cursorIndexOfSplashScreenPortraitImage = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenPortraitImage");
          final int _cursorIndexOfOttAppUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppUrl");
          final int _cursorIndexOfOttAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppVersion");
          final int _cursorIndexOfOttAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppPackage");
          final int _cursorIndexOfOttAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppName");
          final int _cursorIndexOfBanners = CursorUtil.getColumnIndexOrThrow(_cursor, "banners");
          final int _cursorIndexOfYoutubePlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubePlaylistId");
          final int _cursorIndexOfWebURL = CursorUtil.getColumnIndexOrThrow(_cursor, "webURL");
          final int _cursorIndexOfInsideAdsPlayerIntervalInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "insideAdsPlayerIntervalInMinutes");
          final int _cursorIndexOfYoutubeVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeVideos");
          final int _cursorIndexOfRestrictUserRegistrationFromApp = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictUserRegistrationFromApp");
          final int _cursorIndexOfRestrictUserRegistrationFromAppSTB = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictUserRegistrationFromAppSTB");
          final int _cursorIndexOfAutoSignIn = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSignIn");
          final int _cursorIndexOfAutoSignInUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSignInUsername");
          final int _cursorIndexOfAutoSignInPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSignInPassword");
          final int _cursorIndexOfAllowInfinityLoop = CursorUtil.getColumnIndexOrThrow(_cursor, "allowInfinityLoop");
          final int _cursorIndexOfPlayStoreLink = CursorUtil.getColumnIndexOrThrow(_cursor, "playStoreLink");
          final int _cursorIndexOfAppStoreLink = CursorUtil.getColumnIndexOrThrow(_cursor, "appStoreLink");
          final int _cursorIndexOfHideSearchBar = CursorUtil.getColumnIndexOrThrow(_cursor, "hideSearchBar");
          final int _cursorIndexOfShowRightMenuIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "showRightMenuIcon");
          final int _cursorIndexOfYoutubeCategoryView = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeCategoryView");
          final int _cursorIndexOfAppLayoutCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "appLayoutCategoryType");
          final int _cursorIndexOfShowBannerAds = CursorUtil.getColumnIndexOrThrow(_cursor, "showBannerAds");
          final int _cursorIndexOfBannerAdUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerAdUnitId");
          final int _cursorIndexOfAdmobAppID = CursorUtil.getColumnIndexOrThrow(_cursor, "admobAppID");
          final int _cursorIndexOfShowVodTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "showVodTitle");
          final int _cursorIndexOfStripePublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "stripePublicKey");
          final int _cursorIndexOfContinueWatching = CursorUtil.getColumnIndexOrThrow(_cursor, "continueWatching");
          final int _cursorIndexOfUseSplashScreenVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "useSplashScreenVideo");
          final int _cursorIndexOfShowShopButtonInVods = CursorUtil.getColumnIndexOrThrow(_cursor, "showShopButtonInVods");
          final int _cursorIndexOfShowMessageForVaucher = CursorUtil.getColumnIndexOrThrow(_cursor, "showMessageForVaucher");
          final int _cursorIndexOfSplashScreenVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenVideo");
          final int _cursorIndexOfSplashScreenPortraitVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenPortraitVideo");
          final int _cursorIndexOfPrivacyURL = CursorUtil.getColumnIndexOrThrow(_cursor, "privacyURL");
          final int _cursorIndexOfTermsOfUseURL = CursorUtil.getColumnIndexOrThrow(_cursor, "termsOfUseURL");
          final int _cursorIndexOfCookiesUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cookiesUrl");
          final int _cursorIndexOfRemovalPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "removalPolicyUrl");
          final int _cursorIndexOfShareMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "shareMessage");
          final int _cursorIndexOfShareMessageInsideGame = CursorUtil.getColumnIndexOrThrow(_cursor, "shareMessageInsideGame");
          final int _cursorIndexOfShowFloatingOnStart = CursorUtil.getColumnIndexOrThrow(_cursor, "showFloatingOnStart");
          final int _cursorIndexOfEnableFeaturedContentScroll = CursorUtil.getColumnIndexOrThrow(_cursor, "enableFeaturedContentScroll");
          final int _cursorIndexOfShowSelfieAdsIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "showSelfieAdsIcon");
          final int _cursorIndexOfLinkLineupWithAppLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "linkLineupWithAppLayout");
          final int _cursorIndexOfShowInsideChat = CursorUtil.getColumnIndexOrThrow(_cursor, "showInsideChat");
          final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "hostName");
          final int _cursorIndexOfStartWithContentFromContinueWatching = CursorUtil.getColumnIndexOrThrow(_cursor, "startWithContentFromContinueWatching");
          final int _cursorIndexOfContentForFloatingPlayer = CursorUtil.getColumnIndexOrThrow(_cursor, "contentForFloatingPlayer");
          final int _cursorIndexOfTopRightMenuIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "topRightMenuIconColor");
          final int _cursorIndexOfFloatingPlayerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "floatingPlayerPosition");
          final int _cursorIndexOfFloatingPlayerSize = CursorUtil.getColumnIndexOrThrow(_cursor, "floatingPlayerSize");
          final int _cursorIndexOfHasLeftNavigationDrawer = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLeftNavigationDrawer");
          final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
          final int _cursorIndexOfEpgActiveFontColor = CursorUtil.getColumnIndexOrThrow(_cursor, "epgActiveFontColor");
          final int _cursorIndexOfEpgInactiveFontColor = CursorUtil.getColumnIndexOrThrow(_cursor, "epgInactiveFontColor");
          final int _cursorIndexOfHasAccountProfiles = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAccountProfiles");
          final int _cursorIndexOfHasDownloadOption = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDownloadOption");
          final int _cursorIndexOfOfflineContentExpirationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineContentExpirationDays");
          final int _cursorIndexOfRedirectToProfileScreenAfterLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "redirectToProfileScreenAfterLogin");
          final int _cursorIndexOfPreRollVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "preRollVideo");
          // The column is description_url, with an underscore. Only this string has to match the
          // schema; the local variable name does not.
          final int _cursorIndexOfDescriptionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "description_url");
          final int _cursorIndexOfSelfieAdsMessageInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "selfieAdsMessageInfos");
          final int _cursorIndexOfAppButtonsColor = CursorUtil.getColumnIndexOrThrow(_cursor, "appButtonsColor");
          final int _cursorIndexOfAppButtonsTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "appButtonsTextColor");
          final int _cursorIndexOfBlockScreenRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "blockScreenRecording");
          final int _cursorIndexOfDisableGeoLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "disableGeoLocation");
          final int _cursorIndexOfBannerScrollTimeBetweenItems = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerScrollTimeBetweenItems");
          final int _cursorIndexOfAlarmClockBackgroundText = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmClockBackgroundText");
          final int _cursorIndexOfAlarmClockBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmClockBackgroundColor");
          final int _cursorIndexOfAlarmClockActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmClockActive");
          final int _cursorIndexOfPurchaseTypeAndroid = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTypeAndroid");
          final int _cursorIndexOfShowDislikeButton = CursorUtil.getColumnIndexOrThrow(_cursor, "showDislikeButton");
          final int _cursorIndexOfShowLikeButton = CursorUtil.getColumnIndexOrThrow(_cursor, "showLikeButton");
          final int _cursorIndexOfEnableVoucherCodeANDROID = CursorUtil.getColumnIndexOrThrow(_cursor, "enableVoucherCodeANDROID");
          final int _cursorIndexOfSubscribersButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribersButtonColor");
          final int _cursorIndexOfEnablePaypalOption = CursorUtil.getColumnIndexOrThrow(_cursor, "enablePaypalOption");
          final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "supportEmail");
          final int _cursorIndexOfBannerUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUnitId");
          final int _cursorIndexOfInterstitalUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "interstitalUnitId");
          final int _cursorIndexOfBannerUnitId300x250 = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUnitId300x250");
          // showEventsInEpgTab and showFullSearchOnMain are not resolved in this block. They are
          // looked up inline where they are read, after a row has been found.
          final int _cursorIndexOfShowPlansScreenAfterRegister = CursorUtil.getColumnIndexOrThrow(_cursor, "showPlansScreenAfterRegister");
          final ResellerDTO _result;
          // moveToFirst returns false on an empty cursor, which sends an empty table to the null
          // branch. With LIMIT 1 there is at most one row to map.
          if(_cursor.moveToFirst()) {
            _result = new ResellerDTO();
            // getString returns null for a NULL column, so nullable text comes back as null rather
            // than an empty string.
            _result.setId(_cursor.getString(_cursorIndexOfId));
            // Read with getLong to match the bindLong used for position 2 on insert.
            _result.setEpgSQLiteDatabaseVersion(_cursor.getLong(_cursorIndexOfEpgSQLiteDatabaseVersion));
            _result.setEpgSQLiteDatabaseURL(_cursor.getString(_cursorIndexOfEpgSQLiteDatabaseURL));
            _result.setGoogleCloudProjectId(_cursor.getString(_cursorIndexOfGoogleCloudProjectId));
            _result.setLogo(_cursor.getString(_cursorIndexOfLogo));
            _result.setCurrency(_cursor.getString(_cursorIndexOfCurrency));
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfCategories);
            // The stored string goes to the matching to-converter. If the column is NULL,
            // getString yields null, and that null is what the converter receives.
            _result.setCategories(Converters.toCategoryList(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfHelps);
            _result.setHelps(Converters.toHelpDTOList(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfInfos);
            _result.setInfos(Converters.toResellerInfoList(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfLanguages);
            // languages and defaultLanguage are parsed independently, by the list converter and
            // the single-language converter respectively.
            _result.setLanguages(Converters.toLanguageList(_tmp_3));
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfDefaultLanguage);
            _result.setDefaultLanguage(Converters.toLanguage(_tmp_4));
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfFeaturedContents);
            _result.setFeaturedContents(Converters.toFeaturedContentDTOList(_tmp_5));
            _result.setSplashScreenImage(_cursor.getString(_cursorIndexOfSplashScreenImage));
            _result.setSplashScreenPortraitImage(_cursor.getString(_cursorIndexOfSplashScreenPortraitImage));
            _result.setOttAppUrl(_cursor.getString(_cursorIndexOfOttAppUrl));
            // This is the only column checked with isNull first, so a NULL becomes a null property
            // instead of the 0.0 that getDouble would give.
            if (_cursor.isNull(_cursorIndexOfOttAppVersion)) {
              _result.setOttAppVersion(null);
            } else {
              _result.setOttAppVersion(_cursor.getDouble(_cursorIndexOfOttAppVersion));
            }
            _result.setOttAppPackage(_cursor.getString(_cursorIndexOfOttAppPackage));
            _result.setOttAppName(_cursor.getString(_cursorIndexOfOttAppName));
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfBanners);
            _result.setBanners(Converters.toBannerList(_tmp_6));
            _result.setYoutubePlaylistId(_cursor.getString(_cursorIndexOfYoutubePlaylistId));
            _result.setWebURL(_cursor.getString(_cursorIndexOfWebURL));
            // Written with bindLong at position 22 but read with getInt here, matching the
            // int-sized setter.
            _result.setInsideAdsPlayerIntervalInMinutes(_cursor.getInt(_cursorIndexOfInsideAdsPlayerIntervalInMinutes));
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfYoutubeVideos);
            _result.setYoutubeVideos(Converters.toYoutubeVideoList(_tmp_7));
            final boolean _tmpRestrictUserRegistrationFromApp;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfRestrictUserRegistrationFromApp);
            // Turns the stored integer back into a boolean: 1 gives true, 0 gives false, and any
            // other nonzero value also gives true.
            _tmpRestrictUserRegistrationFromApp = _tmp_8 != 0;
            _result.setRestrictUserRegistrationFromApp(_tmpRestrictUserRegistrationFromApp);
            final boolean _tmpRestrictUserRegistrationFromAppSTB;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfRestrictUserRegistrationFromAppSTB);
            _tmpRestrictUserRegistrationFromAppSTB = _tmp_9 != 0;
            _result.setRestrictUserRegistrationFromAppSTB(_tmpRestrictUserRegistrationFromAppSTB);
            final boolean _tmpAutoSignIn;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfAutoSignIn);
            _tmpAutoSignIn = _tmp_10 != 0;
            _result.setAutoSignIn(_tmpAutoSignIn);
            _result.setAutoSignInUsername(_cursor.getString(_cursorIndexOfAutoSignInUsername));
            _result.setAutoSignInPassword(_cursor.getString(_cursorIndexOfAutoSignInPassword));
            final boolean _tmpAllowInfinityLoop;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfAllowInfinityLoop);
            _tmpAllowInfinityLoop = _tmp_11 != 0;
            _result.setAllowInfinityLoop(_tmpAllowInfinityLoop);
            _result.setPlayStoreLink(_cursor.getString(_cursorIndexOfPlayStoreLink));
            _result.setAppStoreLink(_cursor.getString(_cursorIndexOfAppStoreLink));
            final boolean _tmpHideSearchBar;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfHideSearchBar);
            _tmpHideSearchBar = _tmp_12 != 0;
            _result.setHideSearchBar(_tmpHideSearchBar);
            final boolean _tmpShowRightMenuIcon;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfShowRightMenuIcon);
            _tmpShowRightMenuIcon = _tmp_13 != 0;
            _result.setShowRightMenuIcon(_tmpShowRightMenuIcon);
            _result.setYoutubeCategoryView(_cursor.getString(_cursorIndexOfYoutubeCategoryView));
            _result.setAppLayoutCategoryType(_cursor.getString(_cursorIndexOfAppLayoutCategoryType));
            final boolean _tmpShowBannerAds;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfShowBannerAds);
            _tmpShowBannerAds = _tmp_14 != 0;
            _result.setShowBannerAds(_tmpShowBannerAds);
            _result.setBannerAdUnitId(_cursor.getString(_cursorIndexOfBannerAdUnitId));
            _result.setAdmobAppID(_cursor.getString(_cursorIndexOfAdmobAppID));
            final boolean _tmpShowVodTitle;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfShowVodTitle);
            _tmpShowVodTitle = _tmp_15 != 0;
            _result.setShowVodTitle(_tmpShowVodTitle);
            _result.setStripePublicKey(_cursor.getString(_cursorIndexOfStripePublicKey));
            final boolean _tmpContinueWatching;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfContinueWatching);
            _tmpContinueWatching = _tmp_16 != 0;
            _result.setContinueWatching(_tmpContinueWatching);
            final boolean _tmpUseSplashScreenVideo;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfUseSplashScreenVideo);
            _tmpUseSplashScreenVideo = _tmp_17 != 0;
            _result.setUseSplashScreenVideo(_tmpUseSplashScreenVideo);
            final boolean _tmpShowShopButtonInVods;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfShowShopButtonInVods);
            _tmpShowShopButtonInVods = _tmp_18 != 0;
            _result.setShowShopButtonInVods(_tmpShowShopButtonInVods);
            final boolean _tmpShowMessageForVaucher;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfShowMessageForVaucher);
            _tmpShowMessageForVaucher = _tmp_19 != 0;
            _result.setShowMessageForVaucher(_tmpShowMessageForVaucher);
            _result.setSplashScreenVideo(_cursor.getString(_cursorIndexOfSplashScreenVideo));
            _result.setSplashScreenPortraitVideo(_cursor.getString(_cursorIndexOfSplashScreenPortraitVideo));
            _result.setPrivacyURL(_cursor.getString(_cursorIndexOfPrivacyURL));
            _result.setTermsOfUseURL(_cursor.getString(_cursorIndexOfTermsOfUseURL));
            _result.setCookiesUrl(_cursor.getString(_cursorIndexOfCookiesUrl));
            _result.setRemovalPolicyUrl(_cursor.getString(_cursorIndexOfRemovalPolicyUrl));
            _result.setShareMessage(_cursor.getString(_cursorIndexOfShareMessage));
            _result.setShareMessageInsideGame(_cursor.getString(_cursorIndexOfShareMessageInsideGame));
            final boolean _tmpShowFloatingOnStart;
            final int _tmp_20;
            _tmp_20 = _cursor.getInt(_cursorIndexOfShowFloatingOnStart);
            _tmpShowFloatingOnStart = _tmp_20 != 0;
            _result.setShowFloatingOnStart(_tmpShowFloatingOnStart);
            final boolean _tmpEnableFeaturedContentScroll;
            final int _tmp_21;
            _tmp_21 = _cursor.getInt(_cursorIndexOfEnableFeaturedContentScroll);
            _tmpEnableFeaturedContentScroll = _tmp_21 != 0;
            _result.setEnableFeaturedContentScroll(_tmpEnableFeaturedContentScroll);
            final boolean _tmpShowSelfieAdsIcon;
            final int _tmp_22;
            _tmp_22 = _cursor.getInt(_cursorIndexOfShowSelfieAdsIcon);
            _tmpShowSelfieAdsIcon = _tmp_22 != 0;
            _result.setShowSelfieAdsIcon(_tmpShowSelfieAdsIcon);
            final boolean _tmpLinkLineupWithAppLayout;
            final int _tmp_23;
            _tmp_23 = _cursor.getInt(_cursorIndexOfLinkLineupWithAppLayout);
            _tmpLinkLineupWithAppLayout = _tmp_23 != 0;
            _result.setLinkLineupWithAppLayout(_tmpLinkLineupWithAppLayout);
            final boolean _tmpShowInsideChat;
            final int _tmp_24;
            _tmp_24 = _cursor.getInt(_cursorIndexOfShowInsideChat);
            _tmpShowInsideChat = _tmp_24 != 0;
            _result.setShowInsideChat(_tmpShowInsideChat);
            final String _tmp_25;
            _tmp_25 = _cursor.getString(_cursorIndexOfHostName);
            // Parses the single hostName text back into a list of strings with toStringList, the
            // partner of fromStringList at position 58.
            _result.setHostName(Converters.toStringList(_tmp_25));
            final boolean _tmpStartWithContentFromContinueWatching;
            final int _tmp_26;
            _tmp_26 = _cursor.getInt(_cursorIndexOfStartWithContentFromContinueWatching);
            _tmpStartWithContentFromContinueWatching = _tmp_26 != 0;
            _result.setStartWithContentFromContinueWatching(_tmpStartWithContentFromContinueWatching);
            final String _tmp_27;
            _tmp_27 = _cursor.getString(_cursorIndexOfContentForFloatingPlayer);
            // A single featured-content object, parsed with toFeaturedContent. It is kept distinct
            // from the list restored for featuredContents.
            _result.setContentForFloatingPlayer(Converters.toFeaturedContent(_tmp_27));
            _result.setTopRightMenuIconColor(_cursor.getString(_cursorIndexOfTopRightMenuIconColor));
            _result.setFloatingPlayerPosition(_cursor.getString(_cursorIndexOfFloatingPlayerPosition));
            _result.setFloatingPlayerSize(_cursor.getInt(_cursorIndexOfFloatingPlayerSize));
            final boolean _tmpHasLeftNavigationDrawer;
            final int _tmp_28;
            _tmp_28 = _cursor.getInt(_cursorIndexOfHasLeftNavigationDrawer);
            _tmpHasLeftNavigationDrawer = _tmp_28 != 0;
            _result.setHasLeftNavigationDrawer(_tmpHasLeftNavigationDrawer);
            _result.setMerchantId(_cursor.getString(_cursorIndexOfMerchantId));
            _result.setEpgActiveFontColor(_cursor.getString(_cursorIndexOfEpgActiveFontColor));
            _result.setEpgInactiveFontColor(_cursor.getString(_cursorIndexOfEpgInactiveFontColor));
            final boolean _tmpHasAccountProfiles;
            final int _tmp_29;
            _tmp_29 = _cursor.getInt(_cursorIndexOfHasAccountProfiles);
            _tmpHasAccountProfiles = _tmp_29 != 0;
            _result.setHasAccountProfiles(_tmpHasAccountProfiles);
            final boolean _tmpHasDownloadOption;
            final int _tmp_30;
            _tmp_30 = _cursor.getInt(_cursorIndexOfHasDownloadOption);
            _tmpHasDownloadOption = _tmp_30 != 0;
            _result.setHasDownloadOption(_tmpHasDownloadOption);
            // Read as text because it was stored with bindString at position 70.
            _result.setOfflineContentExpirationDays(_cursor.getString(_cursorIndexOfOfflineContentExpirationDays));
            final boolean _tmpRedirectToProfileScreenAfterLogin;
            final int _tmp_31;
            _tmp_31 = _cursor.getInt(_cursorIndexOfRedirectToProfileScreenAfterLogin);
            _tmpRedirectToProfileScreenAfterLogin = _tmp_31 != 0;
            _result.setRedirectToProfileScreenAfterLogin(_tmpRedirectToProfileScreenAfterLogin);
            _result.setPreRollVideo(_cursor.getString(_cursorIndexOfPreRollVideo));
            // Uses the index resolved for the description_url column.
            _result.setDescription_url(_cursor.getString(_cursorIndexOfDescriptionUrl));
            final String _tmp_32;
            _tmp_32 = _cursor.getString(_cursorIndexOfSelfieAdsMessageInfos);
            _result.setSelfieAdsMessageInfos(Converters.toSelfieAdsMessageInfosList(_tmp_32));
            _result.setAppButtonsColor(_cursor.getString(_cursorIndexOfAppButtonsColor));
            _result.setAppButtonsTextColor(_cursor.getString(_cursorIndexOfAppButtonsTextColor));
            final boolean _tmpBlockScreenRecording;
            final int _tmp_33;
            _tmp_33 = _cursor.getInt(_cursorIndexOfBlockScreenRecording);
            _tmpBlockScreenRecording = _tmp_33 != 0;
            _result.setBlockScreenRecording(_tmpBlockScreenRecording);
            final boolean _tmpDisableGeoLocation;
            final int _tmp_34;
            _tmp_34 = _cursor.getInt(_cursorIndexOfDisableGeoLocation);
            _tmpDisableGeoLocation = _tmp_34 != 0;
            _result.setDisableGeoLocation(_tmpDisableGeoLocation);
            _result.setBannerScrollTimeBetweenItems(_cursor.getInt(_cursorIndexOfBannerScrollTimeBetweenItems));
            _result.setAlarmClockBackgroundText(_cursor.getString(_cursorIndexOfAlarmClockBackgroundText));
            _result.setAlarmClockBackgroundColor(_cursor.getString(_cursorIndexOfAlarmClockBackgroundColor));
            final boolean _tmpAlarmClockActive;
            final int _tmp_35;
            _tmp_35 = _cursor.getInt(_cursorIndexOfAlarmClockActive);
            _tmpAlarmClockActive = _tmp_35 != 0;
            _result.setAlarmClockActive(_tmpAlarmClockActive);
            _result.setPurchaseTypeAndroid(_cursor.getString(_cursorIndexOfPurchaseTypeAndroid));
            final boolean _tmpShowDislikeButton;
            final int _tmp_36;
            _tmp_36 = _cursor.getInt(_cursorIndexOfShowDislikeButton);
            _tmpShowDislikeButton = _tmp_36 != 0;
            _result.setShowDislikeButton(_tmpShowDislikeButton);
            final boolean _tmpShowLikeButton;
            final int _tmp_37;
            _tmp_37 = _cursor.getInt(_cursorIndexOfShowLikeButton);
            _tmpShowLikeButton = _tmp_37 != 0;
            _result.setShowLikeButton(_tmpShowLikeButton);
            final boolean _tmpEnableVoucherCodeANDROID;
            final int _tmp_38;
            _tmp_38 = _cursor.getInt(_cursorIndexOfEnableVoucherCodeANDROID);
            _tmpEnableVoucherCodeANDROID = _tmp_38 != 0;
            _result.setEnableVoucherCodeANDROID(_tmpEnableVoucherCodeANDROID);
            _result.setSubscribersButtonColor(_cursor.getString(_cursorIndexOfSubscribersButtonColor));
            final boolean _tmpEnablePaypalOption;
            final int _tmp_39;
            _tmp_39 = _cursor.getInt(_cursorIndexOfEnablePaypalOption);
            _tmpEnablePaypalOption = _tmp_39 != 0;
            _result.setEnablePaypalOption(_tmpEnablePaypalOption);
            _result.setSupportEmail(_cursor.getString(_cursorIndexOfSupportEmail));
            _result.setBannerUnitId(_cursor.getString(_cursorIndexOfBannerUnitId));
            _result.setInterstitalUnitId(_cursor.getString(_cursorIndexOfInterstitalUnitId));
            _result.setBannerUnitId300x250(_cursor.getString(_cursorIndexOfBannerUnitId300x250));
            final boolean _tmpShowPlansScreenAfterRegister;
            final int _tmp_40;
            _tmp_40 = _cursor.getInt(_cursorIndexOfShowPlansScreenAfterRegister);
            _tmpShowPlansScreenAfterRegister = _tmp_40 != 0;
            _result.setShowPlansScreenAfterRegister(_tmpShowPlansScreenAfterRegister);
            // These two columns are resolved here, inside the row branch. So a missing
            // showEventsInEpgTab or showFullSearchOnMain column throws only when the table has a
            // row, unlike the columns resolved above. Both use the 1/0 encoding.
            _result.setShowEventsInEpgTab(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "showEventsInEpgTab")) != 0);
            _result.setShowFullSearchOnMain(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "showFullSearchOnMain")) != 0);
          } else {
            // An empty table yields null here, and Room's Flowable drops it rather than emitting
            // it.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when a converter or index lookup throws.
          // The query object is not released here, because the next table change runs it again.
          _cursor.close();
        }
      }

      // Returns the pooled query to Room's pool only when this callable is garbage-collected. It
      // must stay usable for as long as the Flowable can re-run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Synchronous form of getFullResellerAsync. It runs the same SELECT once on the calling thread
  // and returns the mapped DTO, or null when the table is empty. The mapping below repeats the
  // async one line for line, so any change to a column must be made in both read methods and in
  // bind.
  @Override
  public ResellerDTO getFullReseller() {
    // Same LIMIT 1 query as the async method, so at most one row is ever mapped.
    final String _sql = "SELECT * FROM fullReseller LIMIT 1";
    // Taken from Room's pool for this single call, and released in finally once the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's check that this blocking call is not being made from a coroutine context inherited
    // from a suspending transaction; it throws IllegalStateException in that case.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column throws IllegalArgumentException straight to the caller here, before any
      // row is read, even when the table is empty.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEpgSQLiteDatabaseVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epgSQLiteDatabaseVersion");
      final int _cursorIndexOfEpgSQLiteDatabaseURL = CursorUtil.getColumnIndexOrThrow(_cursor, "epgSQLiteDatabaseURL");
      final int _cursorIndexOfGoogleCloudProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleCloudProjectId");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfHelps = CursorUtil.getColumnIndexOrThrow(_cursor, "helps");
      final int _cursorIndexOfInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "infos");
      final int _cursorIndexOfLanguages = CursorUtil.getColumnIndexOrThrow(_cursor, "languages");
      final int _cursorIndexOfDefaultLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLanguage");
      final int _cursorIndexOfFeaturedContents = CursorUtil.getColumnIndexOrThrow(_cursor, "featuredContents");
      final int _cursorIndexOfSplashScreenImage = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenImage");
      final int _cursorIndexOfSplashScreenPortraitImage = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenPortraitImage");
      final int _cursorIndexOfOttAppUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppUrl");
      final int _cursorIndexOfOttAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppVersion");
      final int _cursorIndexOfOttAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppPackage");
      final int _cursorIndexOfOttAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppName");
      final int _cursorIndexOfBanners = CursorUtil.getColumnIndexOrThrow(_cursor, "banners");
      final int _cursorIndexOfYoutubePlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubePlaylistId");
      final int _cursorIndexOfWebURL = CursorUtil.getColumnIndexOrThrow(_cursor, "webURL");
      final int _cursorIndexOfInsideAdsPlayerIntervalInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "insideAdsPlayerIntervalInMinutes");
      final int _cursorIndexOfYoutubeVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeVideos");
      final int _cursorIndexOfRestrictUserRegistrationFromApp = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictUserRegistrationFromApp");
      final int _cursorIndexOfRestrictUserRegistrationFromAppSTB = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictUserRegistrationFromAppSTB");
      final int _cursorIndexOfAutoSignIn = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSignIn");
      final int _cursorIndexOfAutoSignInUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSignInUsername");
      final int _cursorIndexOfAutoSignInPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSignInPassword");
      final int _cursorIndexOfAllowInfinityLoop = CursorUtil.getColumnIndexOrThrow(_cursor, "allowInfinityLoop");
      final int _cursorIndexOfPlayStoreLink = CursorUtil.getColumnIndexOrThrow(_cursor, "playStoreLink");
      final int _cursorIndexOfAppStoreLink = CursorUtil.getColumnIndexOrThrow(_cursor, "appStoreLink");
      final int _cursorIndexOfHideSearchBar = CursorUtil.getColumnIndexOrThrow(_cursor, "hideSearchBar");
      final int _cursorIndexOfShowRightMenuIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "showRightMenuIcon");
      final int _cursorIndexOfYoutubeCategoryView = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeCategoryView");
      final int _cursorIndexOfAppLayoutCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "appLayoutCategoryType");
      final int _cursorIndexOfShowBannerAds = CursorUtil.getColumnIndexOrThrow(_cursor, "showBannerAds");
      final int _cursorIndexOfBannerAdUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerAdUnitId");
      final int _cursorIndexOfAdmobAppID = CursorUtil.getColumnIndexOrThrow(_cursor, "admobAppID");
      final int _cursorIndexOfShowVodTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "showVodTitle");
      final int _cursorIndexOfStripePublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "stripePublicKey");
      final int _cursorIndexOfContinueWatching = CursorUtil.getColumnIndexOrThrow(_cursor, "continueWatching");
      final int _cursorIndexOfUseSplashScreenVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "useSplashScreenVideo");
      final int _cursorIndexOfShowShopButtonInVods = CursorUtil.getColumnIndexOrThrow(_cursor, "showShopButtonInVods");
      final int _cursorIndexOfShowMessageForVaucher = CursorUtil.getColumnIndexOrThrow(_cursor, "showMessageForVaucher");
      final int _cursorIndexOfSplashScreenVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenVideo");
      final int _cursorIndexOfSplashScreenPortraitVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenPortraitVideo");
      final int _cursorIndexOfPrivacyURL = CursorUtil.getColumnIndexOrThrow(_cursor, "privacyURL");
      final int _cursorIndexOfTermsOfUseURL = CursorUtil.getColumnIndexOrThrow(_cursor, "termsOfUseURL");
      final int _cursorIndexOfCookiesUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cookiesUrl");
      final int _cursorIndexOfRemovalPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "removalPolicyUrl");
      final int _cursorIndexOfShareMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "shareMessage");
      final int _cursorIndexOfShareMessageInsideGame = CursorUtil.getColumnIndexOrThrow(_cursor, "shareMessageInsideGame");
      final int _cursorIndexOfShowFloatingOnStart = CursorUtil.getColumnIndexOrThrow(_cursor, "showFloatingOnStart");
      final int _cursorIndexOfEnableFeaturedContentScroll = CursorUtil.getColumnIndexOrThrow(_cursor, "enableFeaturedContentScroll");
      final int _cursorIndexOfShowSelfieAdsIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "showSelfieAdsIcon");
      final int _cursorIndexOfLinkLineupWithAppLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "linkLineupWithAppLayout");
      final int _cursorIndexOfShowInsideChat = CursorUtil.getColumnIndexOrThrow(_cursor, "showInsideChat");
      final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "hostName");
      final int _cursorIndexOfStartWithContentFromContinueWatching = CursorUtil.getColumnIndexOrThrow(_cursor, "startWithContentFromContinueWatching");
      final int _cursorIndexOfContentForFloatingPlayer = CursorUtil.getColumnIndexOrThrow(_cursor, "contentForFloatingPlayer");
      final int _cursorIndexOfTopRightMenuIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "topRightMenuIconColor");
      final int _cursorIndexOfFloatingPlayerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "floatingPlayerPosition");
      final int _cursorIndexOfFloatingPlayerSize = CursorUtil.getColumnIndexOrThrow(_cursor, "floatingPlayerSize");
      final int _cursorIndexOfHasLeftNavigationDrawer = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLeftNavigationDrawer");
      final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
      final int _cursorIndexOfEpgActiveFontColor = CursorUtil.getColumnIndexOrThrow(_cursor, "epgActiveFontColor");
      final int _cursorIndexOfEpgInactiveFontColor = CursorUtil.getColumnIndexOrThrow(_cursor, "epgInactiveFontColor");
      final int _cursorIndexOfHasAccountProfiles = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAccountProfiles");
      final int _cursorIndexOfHasDownloadOption = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDownloadOption");
      final int _cursorIndexOfOfflineContentExpirationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineContentExpirationDays");
      final int _cursorIndexOfRedirectToProfileScreenAfterLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "redirectToProfileScreenAfterLogin");
      final int _cursorIndexOfPreRollVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "preRollVideo");
      final int _cursorIndexOfDescriptionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "description_url");
      final int _cursorIndexOfSelfieAdsMessageInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "selfieAdsMessageInfos");
      final int _cursorIndexOfAppButtonsColor = CursorUtil.getColumnIndexOrThrow(_cursor, "appButtonsColor");
      final int _cursorIndexOfAppButtonsTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "appButtonsTextColor");
      final int _cursorIndexOfBlockScreenRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "blockScreenRecording");
      final int _cursorIndexOfDisableGeoLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "disableGeoLocation");
      final int _cursorIndexOfBannerScrollTimeBetweenItems = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerScrollTimeBetweenItems");
      final int _cursorIndexOfAlarmClockBackgroundText = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmClockBackgroundText");
      final int _cursorIndexOfAlarmClockBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmClockBackgroundColor");
      final int _cursorIndexOfAlarmClockActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmClockActive");
      final int _cursorIndexOfPurchaseTypeAndroid = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTypeAndroid");
      final int _cursorIndexOfShowDislikeButton = CursorUtil.getColumnIndexOrThrow(_cursor, "showDislikeButton");
      final int _cursorIndexOfShowLikeButton = CursorUtil.getColumnIndexOrThrow(_cursor, "showLikeButton");
      final int _cursorIndexOfEnableVoucherCodeANDROID = CursorUtil.getColumnIndexOrThrow(_cursor, "enableVoucherCodeANDROID");
      final int _cursorIndexOfSubscribersButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribersButtonColor");
      final int _cursorIndexOfEnablePaypalOption = CursorUtil.getColumnIndexOrThrow(_cursor, "enablePaypalOption");
      final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "supportEmail");
      final int _cursorIndexOfBannerUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUnitId");
      final int _cursorIndexOfInterstitalUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "interstitalUnitId");
      final int _cursorIndexOfBannerUnitId300x250 = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUnitId300x250");
      final int _cursorIndexOfShowPlansScreenAfterRegister = CursorUtil.getColumnIndexOrThrow(_cursor, "showPlansScreenAfterRegister");
      final ResellerDTO _result;
      // No row means the method returns null. An empty table does not raise an exception, so
      // callers must handle the null.
      if(_cursor.moveToFirst()) {
        _result = new ResellerDTO();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setEpgSQLiteDatabaseVersion(_cursor.getLong(_cursorIndexOfEpgSQLiteDatabaseVersion));
        _result.setEpgSQLiteDatabaseURL(_cursor.getString(_cursorIndexOfEpgSQLiteDatabaseURL));
        _result.setGoogleCloudProjectId(_cursor.getString(_cursorIndexOfGoogleCloudProjectId));
        _result.setLogo(_cursor.getString(_cursorIndexOfLogo));
        _result.setCurrency(_cursor.getString(_cursorIndexOfCurrency));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCategories);
        _result.setCategories(Converters.toCategoryList(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfHelps);
        _result.setHelps(Converters.toHelpDTOList(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfInfos);
        _result.setInfos(Converters.toResellerInfoList(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfLanguages);
        _result.setLanguages(Converters.toLanguageList(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfDefaultLanguage);
        _result.setDefaultLanguage(Converters.toLanguage(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfFeaturedContents);
        _result.setFeaturedContents(Converters.toFeaturedContentDTOList(_tmp_5));
        _result.setSplashScreenImage(_cursor.getString(_cursorIndexOfSplashScreenImage));
        _result.setSplashScreenPortraitImage(_cursor.getString(_cursorIndexOfSplashScreenPortraitImage));
        _result.setOttAppUrl(_cursor.getString(_cursorIndexOfOttAppUrl));
        // A NULL in this column becomes a null ottAppVersion, not 0.0.
        if (_cursor.isNull(_cursorIndexOfOttAppVersion)) {
          _result.setOttAppVersion(null);
        } else {
          _result.setOttAppVersion(_cursor.getDouble(_cursorIndexOfOttAppVersion));
        }
        _result.setOttAppPackage(_cursor.getString(_cursorIndexOfOttAppPackage));
        _result.setOttAppName(_cursor.getString(_cursorIndexOfOttAppName));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfBanners);
        _result.setBanners(Converters.toBannerList(_tmp_6));
        _result.setYoutubePlaylistId(_cursor.getString(_cursorIndexOfYoutubePlaylistId));
        _result.setWebURL(_cursor.getString(_cursorIndexOfWebURL));
        _result.setInsideAdsPlayerIntervalInMinutes(_cursor.getInt(_cursorIndexOfInsideAdsPlayerIntervalInMinutes));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfYoutubeVideos);
        _result.setYoutubeVideos(Converters.toYoutubeVideoList(_tmp_7));
        final boolean _tmpRestrictUserRegistrationFromApp;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfRestrictUserRegistrationFromApp);
        _tmpRestrictUserRegistrationFromApp = _tmp_8 != 0;
        _result.setRestrictUserRegistrationFromApp(_tmpRestrictUserRegistrationFromApp);
        final boolean _tmpRestrictUserRegistrationFromAppSTB;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfRestrictUserRegistrationFromAppSTB);
        _tmpRestrictUserRegistrationFromAppSTB = _tmp_9 != 0;
        _result.setRestrictUserRegistrationFromAppSTB(_tmpRestrictUserRegistrationFromAppSTB);
        final boolean _tmpAutoSignIn;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfAutoSignIn);
        _tmpAutoSignIn = _tmp_10 != 0;
        _result.setAutoSignIn(_tmpAutoSignIn);
        _result.setAutoSignInUsername(_cursor.getString(_cursorIndexOfAutoSignInUsername));
        _result.setAutoSignInPassword(_cursor.getString(_cursorIndexOfAutoSignInPassword));
        final boolean _tmpAllowInfinityLoop;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfAllowInfinityLoop);
        _tmpAllowInfinityLoop = _tmp_11 != 0;
        _result.setAllowInfinityLoop(_tmpAllowInfinityLoop);
        _result.setPlayStoreLink(_cursor.getString(_cursorIndexOfPlayStoreLink));
        _result.setAppStoreLink(_cursor.getString(_cursorIndexOfAppStoreLink));
        final boolean _tmpHideSearchBar;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfHideSearchBar);
        _tmpHideSearchBar = _tmp_12 != 0;
        _result.setHideSearchBar(_tmpHideSearchBar);
        final boolean _tmpShowRightMenuIcon;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfShowRightMenuIcon);
        _tmpShowRightMenuIcon = _tmp_13 != 0;
        _result.setShowRightMenuIcon(_tmpShowRightMenuIcon);
        _result.setYoutubeCategoryView(_cursor.getString(_cursorIndexOfYoutubeCategoryView));
        _result.setAppLayoutCategoryType(_cursor.getString(_cursorIndexOfAppLayoutCategoryType));
        final boolean _tmpShowBannerAds;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfShowBannerAds);
        _tmpShowBannerAds = _tmp_14 != 0;
        _result.setShowBannerAds(_tmpShowBannerAds);
        _result.setBannerAdUnitId(_cursor.getString(_cursorIndexOfBannerAdUnitId));
        _result.setAdmobAppID(_cursor.getString(_cursorIndexOfAdmobAppID));
        final boolean _tmpShowVodTitle;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfShowVodTitle);
        _tmpShowVodTitle = _tmp_15 != 0;
        _result.setShowVodTitle(_tmpShowVodTitle);
        _result.setStripePublicKey(_cursor.getString(_cursorIndexOfStripePublicKey));
        final boolean _tmpContinueWatching;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfContinueWatching);
        _tmpContinueWatching = _tmp_16 != 0;
        _result.setContinueWatching(_tmpContinueWatching);
        final boolean _tmpUseSplashScreenVideo;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfUseSplashScreenVideo);
        _tmpUseSplashScreenVideo = _tmp_17 != 0;
        _result.setUseSplashScreenVideo(_tmpUseSplashScreenVideo);
        final boolean _tmpShowShopButtonInVods;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfShowShopButtonInVods);
        _tmpShowShopButtonInVods = _tmp_18 != 0;
        _result.setShowShopButtonInVods(_tmpShowShopButtonInVods);
        final boolean _tmpShowMessageForVaucher;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfShowMessageForVaucher);
        _tmpShowMessageForVaucher = _tmp_19 != 0;
        _result.setShowMessageForVaucher(_tmpShowMessageForVaucher);
        _result.setSplashScreenVideo(_cursor.getString(_cursorIndexOfSplashScreenVideo));
        _result.setSplashScreenPortraitVideo(_cursor.getString(_cursorIndexOfSplashScreenPortraitVideo));
        _result.setPrivacyURL(_cursor.getString(_cursorIndexOfPrivacyURL));
        _result.setTermsOfUseURL(_cursor.getString(_cursorIndexOfTermsOfUseURL));
        _result.setCookiesUrl(_cursor.getString(_cursorIndexOfCookiesUrl));
        _result.setRemovalPolicyUrl(_cursor.getString(_cursorIndexOfRemovalPolicyUrl));
        _result.setShareMessage(_cursor.getString(_cursorIndexOfShareMessage));
        _result.setShareMessageInsideGame(_cursor.getString(_cursorIndexOfShareMessageInsideGame));
        final boolean _tmpShowFloatingOnStart;
        final int _tmp_20;
        _tmp_20 = _cursor.getInt(_cursorIndexOfShowFloatingOnStart);
        _tmpShowFloatingOnStart = _tmp_20 != 0;
        _result.setShowFloatingOnStart(_tmpShowFloatingOnStart);
        final boolean _tmpEnableFeaturedContentScroll;
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfEnableFeaturedContentScroll);
        _tmpEnableFeaturedContentScroll = _tmp_21 != 0;
        _result.setEnableFeaturedContentScroll(_tmpEnableFeaturedContentScroll);
        final boolean _tmpShowSelfieAdsIcon;
        final int _tmp_22;
        _tmp_22 = _cursor.getInt(_cursorIndexOfShowSelfieAdsIcon);
        _tmpShowSelfieAdsIcon = _tmp_22 != 0;
        _result.setShowSelfieAdsIcon(_tmpShowSelfieAdsIcon);
        final boolean _tmpLinkLineupWithAppLayout;
        final int _tmp_23;
        _tmp_23 = _cursor.getInt(_cursorIndexOfLinkLineupWithAppLayout);
        _tmpLinkLineupWithAppLayout = _tmp_23 != 0;
        _result.setLinkLineupWithAppLayout(_tmpLinkLineupWithAppLayout);
        final boolean _tmpShowInsideChat;
        final int _tmp_24;
        _tmp_24 = _cursor.getInt(_cursorIndexOfShowInsideChat);
        _tmpShowInsideChat = _tmp_24 != 0;
        _result.setShowInsideChat(_tmpShowInsideChat);
        final String _tmp_25;
        _tmp_25 = _cursor.getString(_cursorIndexOfHostName);
        // Splits the stored hostName text back into a list with toStringList, as the async method
        // does.
        _result.setHostName(Converters.toStringList(_tmp_25));
        final boolean _tmpStartWithContentFromContinueWatching;
        final int _tmp_26;
        _tmp_26 = _cursor.getInt(_cursorIndexOfStartWithContentFromContinueWatching);
        _tmpStartWithContentFromContinueWatching = _tmp_26 != 0;
        _result.setStartWithContentFromContinueWatching(_tmpStartWithContentFromContinueWatching);
        final String _tmp_27;
        _tmp_27 = _cursor.getString(_cursorIndexOfContentForFloatingPlayer);
        _result.setContentForFloatingPlayer(Converters.toFeaturedContent(_tmp_27));
        _result.setTopRightMenuIconColor(_cursor.getString(_cursorIndexOfTopRightMenuIconColor));
        _result.setFloatingPlayerPosition(_cursor.getString(_cursorIndexOfFloatingPlayerPosition));
        // Written as a long at position 63 and read back here as an int.
        _result.setFloatingPlayerSize(_cursor.getInt(_cursorIndexOfFloatingPlayerSize));
        final boolean _tmpHasLeftNavigationDrawer;
        final int _tmp_28;
        _tmp_28 = _cursor.getInt(_cursorIndexOfHasLeftNavigationDrawer);
        _tmpHasLeftNavigationDrawer = _tmp_28 != 0;
        _result.setHasLeftNavigationDrawer(_tmpHasLeftNavigationDrawer);
        _result.setMerchantId(_cursor.getString(_cursorIndexOfMerchantId));
        _result.setEpgActiveFontColor(_cursor.getString(_cursorIndexOfEpgActiveFontColor));
        _result.setEpgInactiveFontColor(_cursor.getString(_cursorIndexOfEpgInactiveFontColor));
        final boolean _tmpHasAccountProfiles;
        final int _tmp_29;
        _tmp_29 = _cursor.getInt(_cursorIndexOfHasAccountProfiles);
        _tmpHasAccountProfiles = _tmp_29 != 0;
        _result.setHasAccountProfiles(_tmpHasAccountProfiles);
        final boolean _tmpHasDownloadOption;
        final int _tmp_30;
        _tmp_30 = _cursor.getInt(_cursorIndexOfHasDownloadOption);
        _tmpHasDownloadOption = _tmp_30 != 0;
        _result.setHasDownloadOption(_tmpHasDownloadOption);
        _result.setOfflineContentExpirationDays(_cursor.getString(_cursorIndexOfOfflineContentExpirationDays));
        final boolean _tmpRedirectToProfileScreenAfterLogin;
        final int _tmp_31;
        _tmp_31 = _cursor.getInt(_cursorIndexOfRedirectToProfileScreenAfterLogin);
        _tmpRedirectToProfileScreenAfterLogin = _tmp_31 != 0;
        _result.setRedirectToProfileScreenAfterLogin(_tmpRedirectToProfileScreenAfterLogin);
        _result.setPreRollVideo(_cursor.getString(_cursorIndexOfPreRollVideo));
        _result.setDescription_url(_cursor.getString(_cursorIndexOfDescriptionUrl));
        final String _tmp_32;
        _tmp_32 = _cursor.getString(_cursorIndexOfSelfieAdsMessageInfos);
        // Restores the selfie ads list from its stored text with toSelfieAdsMessageInfosList.
        _result.setSelfieAdsMessageInfos(Converters.toSelfieAdsMessageInfosList(_tmp_32));
        _result.setAppButtonsColor(_cursor.getString(_cursorIndexOfAppButtonsColor));
        _result.setAppButtonsTextColor(_cursor.getString(_cursorIndexOfAppButtonsTextColor));
        final boolean _tmpBlockScreenRecording;
        final int _tmp_33;
        _tmp_33 = _cursor.getInt(_cursorIndexOfBlockScreenRecording);
        _tmpBlockScreenRecording = _tmp_33 != 0;
        _result.setBlockScreenRecording(_tmpBlockScreenRecording);
        final boolean _tmpDisableGeoLocation;
        final int _tmp_34;
        _tmp_34 = _cursor.getInt(_cursorIndexOfDisableGeoLocation);
        _tmpDisableGeoLocation = _tmp_34 != 0;
        _result.setDisableGeoLocation(_tmpDisableGeoLocation);
        // Read with getInt, pairing with the bindLong at position 79.
        _result.setBannerScrollTimeBetweenItems(_cursor.getInt(_cursorIndexOfBannerScrollTimeBetweenItems));
        _result.setAlarmClockBackgroundText(_cursor.getString(_cursorIndexOfAlarmClockBackgroundText));
        _result.setAlarmClockBackgroundColor(_cursor.getString(_cursorIndexOfAlarmClockBackgroundColor));
        final boolean _tmpAlarmClockActive;
        final int _tmp_35;
        _tmp_35 = _cursor.getInt(_cursorIndexOfAlarmClockActive);
        _tmpAlarmClockActive = _tmp_35 != 0;
        _result.setAlarmClockActive(_tmpAlarmClockActive);
        _result.setPurchaseTypeAndroid(_cursor.getString(_cursorIndexOfPurchaseTypeAndroid));
        final boolean _tmpShowDislikeButton;
        final int _tmp_36;
        _tmp_36 = _cursor.getInt(_cursorIndexOfShowDislikeButton);
        _tmpShowDislikeButton = _tmp_36 != 0;
        _result.setShowDislikeButton(_tmpShowDislikeButton);
        final boolean _tmpShowLikeButton;
        final int _tmp_37;
        _tmp_37 = _cursor.getInt(_cursorIndexOfShowLikeButton);
        _tmpShowLikeButton = _tmp_37 != 0;
        _result.setShowLikeButton(_tmpShowLikeButton);
        final boolean _tmpEnableVoucherCodeANDROID;
        final int _tmp_38;
        _tmp_38 = _cursor.getInt(_cursorIndexOfEnableVoucherCodeANDROID);
        _tmpEnableVoucherCodeANDROID = _tmp_38 != 0;
        _result.setEnableVoucherCodeANDROID(_tmpEnableVoucherCodeANDROID);
        _result.setSubscribersButtonColor(_cursor.getString(_cursorIndexOfSubscribersButtonColor));
        final boolean _tmpEnablePaypalOption;
        final int _tmp_39;
        _tmp_39 = _cursor.getInt(_cursorIndexOfEnablePaypalOption);
        _tmpEnablePaypalOption = _tmp_39 != 0;
        _result.setEnablePaypalOption(_tmpEnablePaypalOption);
        _result.setSupportEmail(_cursor.getString(_cursorIndexOfSupportEmail));
        _result.setBannerUnitId(_cursor.getString(_cursorIndexOfBannerUnitId));
        _result.setInterstitalUnitId(_cursor.getString(_cursorIndexOfInterstitalUnitId));
        _result.setBannerUnitId300x250(_cursor.getString(_cursorIndexOfBannerUnitId300x250));
        final boolean _tmpShowPlansScreenAfterRegister;
        final int _tmp_40;
        _tmp_40 = _cursor.getInt(_cursorIndexOfShowPlansScreenAfterRegister);
        _tmpShowPlansScreenAfterRegister = _tmp_40 != 0;
        _result.setShowPlansScreenAfterRegister(_tmpShowPlansScreenAfterRegister);
        // Resolved inline, so a missing column here is reported only when a row exists.
        _result.setShowEventsInEpgTab(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "showEventsInEpgTab")) != 0);
        _result.setShowFullSearchOnMain(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "showFullSearchOnMain")) != 0);
      } else {
        _result = null;
      }
      // Either the fully mapped DTO or null for an empty table. Nothing is cached, so each call
      // queries the database again.
      return _result;
    } finally {
      // Closing the cursor and then releasing the query returns both resources on every path,
      // including when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
