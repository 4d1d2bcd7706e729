/*
 * Converts values between Room columns and Java objects. Each annotated pair turns a model object,
 * list, set or map into a JSON string with Gson for storage, then parses that string back on read.
 * One extra pair maps a nullable Boolean to a primitive boolean. Room picks a converter by
 * matching its parameter and return types against entity fields and query results, so each "to"
 * method must return exactly the declared field type and its "from" partner must accept that same
 * type. The methods share no state, and every call builds a fresh Gson instance.
 */
package com.garrilin.streannott.storage;

import android.util.ArraySet;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrilin.streannott.model.SettopboxDevicesDTO;
import com.garrilin.streannott.model.content.Banner;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.ChannelInfo;
import com.garrilin.streannott.model.content.Name;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.RadioInfo;
import com.garrilin.streannott.model.content.Triton;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.content.VideoOnDemandInfo;
import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.model.reseller.AppSettingStaging;
import com.garrilin.streannott.model.reseller.AppSettingsInfoDTO;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.HelpDTO;
import com.garrilin.streannott.model.reseller.LanguageDTO;
import com.garrilin.streannott.model.reseller.PackagePlan;
import com.garrilin.streannott.model.reseller.PlansIntroDetailsDTO;
import com.garrilin.streannott.model.reseller.PlayerSetting;
import com.garrilin.streannott.model.reseller.PlayerSettingStaging;
import com.garrilin.streannott.model.reseller.PublishingPointDTO;
import com.garrilin.streannott.model.reseller.ResellerInfoDTO;
import com.garrilin.streannott.model.reseller.SelfieAdMessageInfo;
import com.garrilin.streannott.model.reseller.YoutubeVideos;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.model.user.DeviceDTO;
import com.garrilin.streannott.model.user.ReminderDTO;
import com.garrilin.streannott.model.user.ServiceDTO;
import com.garrilin.streannott.model.user.UserOptions;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Stored JSON uses the model classes' field names as keys. Renaming or removing a field in a model
 * therefore changes how existing rows read back: keys with no matching field are skipped, and
 * fields with no matching key are not set from the stored text.
 */
public class Converters {
    @TypeConverter
    public static List<String> toStringList(String value) {
        // The anonymous TypeToken subclass keeps the element type List<String> past erasure. A
        // null column value makes Gson's fromJson return null, so a NULL column gives a null list
        // rather than an empty one.
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromStringList(List<String> options) {
        // Gson writes a null list as the text null rather than SQL NULL. Reading that text back
        // through toStringList gives null again, so the round trip holds.
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static ArraySet<String> toStringSet(String value) {
        // The token names the concrete ArraySet class, so Gson fills an ArraySet. For example
        // ["a","b"] reads back as a two-element set, and ["a","a"] collapses to a single element.
        Type type = new TypeToken<ArraySet<String>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromStringSet(ArraySet<String> set) {
        // The set is written as a JSON array in the set's own iteration order.
        return new Gson().toJson(set);
    }

    @TypeConverter
    public static List<DeviceDTO> toDeviceDtoList(String value) {
        // Without the DeviceDTO element type in the token, Gson would fill the list with generic
        // maps, and reading an element as DeviceDTO would fail.
        Type type = new TypeToken<List<DeviceDTO>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromDeviceDtoList(List<DeviceDTO> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static List<ReminderDTO> toReminderDtoList(String value) {
        // Same list pattern: each array element in the stored text becomes one ReminderDTO.
        Type type = new TypeToken<List<ReminderDTO>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromReminderDtoList(List<ReminderDTO> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static List<SettopboxDevicesDTO> toSTBDeviceList(String value) {
        // Parses a JSON array into SettopboxDevicesDTO objects, one per element, in array order.
        Type type = new TypeToken<List<SettopboxDevicesDTO>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromSTBDeviceList(List<SettopboxDevicesDTO> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static UserOptions toUserOptions(String value) {
        // For a non-generic class the token adds nothing over passing UserOptions.class. A JSON
        // object missing some keys still yields a UserOptions, with those fields left unset by the
        // text.
        Type type = new TypeToken<UserOptions>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromUserOptions(UserOptions options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static LanguageDTO toLanguage(String value) {
        // LanguageDTO has both a single-object pair and a list pair. Room tells them apart only by
        // the declared type, LanguageDTO versus List<LanguageDTO>, so a field's declared type
        // decides which JSON shape is stored.
        Type type = new TypeToken<LanguageDTO>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromLanguage(LanguageDTO options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static List<LanguageDTO> toLanguageList(String value) {
        // Expects a JSON array. Text written by fromLanguage is a single object, so it will not
        // parse here.
        Type type = new TypeToken<List<LanguageDTO>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromLanguageList(List<LanguageDTO> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static List<AppSetting> toAppSettingList(String value) {
        // AppSetting and AppSettingStaging use separate pairs. Each token must name its own class,
        // or elements would be built as the wrong type.
        Type type = new TypeToken<List<AppSetting>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromAppSettingList(List<AppSetting> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static List<PackagePlan> toPackagePlanList(String value) {
        // Paired with the single-object PackagePlan converters further down. The stored text is an
        // array here and an object there.
        Type type = new TypeToken<List<PackagePlan>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromPackagePlanList(List<PackagePlan> options) {
        return new Gson().toJson(options);
    }



    @TypeConverter
    public static List<ResellerInfoDTO> toResellerInfoList(String value) {
        // Each element of the stored array becomes one ResellerInfoDTO.
        Type type = new TypeToken<List<ResellerInfoDTO>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromResellerInfoList(List<ResellerInfoDTO> options) {
        return new Gson().toJson(options);
    }


    @TypeConverter
    public static List<Banner> toBannerList(String value) {
        // Banner lists round-trip as JSON arrays of objects, and element order is kept.
        Type type = new TypeToken<List<Banner>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromBannerList(List<Banner> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static FeaturedContentDTO toFeaturedContent(String value) {
        // Single FeaturedContentDTO stored as one JSON object. The list form has its own pair,
        // toFeaturedContentDTOList and fromFeaturedContentDTOList.
        Type type = new TypeToken<FeaturedContentDTO>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromFeaturedContent(FeaturedContentDTO options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static Channel toChannel(String value) {
        // A single Channel stored as a JSON object. A field declared List<Channel> goes through
        // toChannelList instead.
        Type type = new TypeToken<Channel>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromChannel(Channel options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static Radio toRadio(String value) {
        // A single Radio stored as a JSON object. The list counterpart is toRadioList.
        Type type = new TypeToken<Radio>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromRadio(Radio options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static Triton toTriton(String value) {
        // A single Triton object. List fields use toTritonList.
        Type type = new TypeToken<Triton>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromTriton(Triton options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static VideoOnDemand toVideoOnDemand(String value) {
        // A single VideoOnDemand object. It is also the element type of the list and map
        // converters below.
        Type type = new TypeToken<VideoOnDemand>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromVideoOnDemand(VideoOnDemand options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static List<Category> toCategoryList(String value) {
        // The element type Category in the token is what lets each array entry become a Category.
        Type type = new TypeToken<List<Category>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromCategoryList(List<Category> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static List<HelpDTO> toHelpDTOList(String value) {
        // HelpDTO list round-trip. A null list is written as the text null and read back as null.
        Type type = new TypeToken<List<HelpDTO>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromHelpDTOList(List<HelpDTO> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static List<PlayerSetting> toPlayerSettingList(String value) {
        // PlayerSetting lists are kept apart from PlayerSettingStaging lists by their token type.
        Type type = new TypeToken<List<PlayerSetting>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromPlayerSettingList(List<PlayerSetting> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static List<FeaturedContentDTO> toFeaturedContentDTOList(String value) {
        // Array form of FeaturedContentDTO, used only by fields declared as
        // List<FeaturedContentDTO>.
        Type type = new TypeToken<List<FeaturedContentDTO>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromFeaturedContentDTOList(List<FeaturedContentDTO> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static List<AppSettingsInfoDTO> toAppSettingsInfoDTOList(String value) {
        // Each array element becomes one AppSettingsInfoDTO.
        Type type = new TypeToken<List<AppSettingsInfoDTO>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromAppSettingsInfoDTOList(List<AppSettingsInfoDTO> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static Map<String, List<VideoOnDemand>> toMapStringVodList(String value) {
        // Expects a JSON object whose keys become the map's String keys and whose array values
        // become VideoOnDemand lists. For example {"k":[{},{}]} gives one entry holding two items.
        Type type = new TypeToken<Map<String, List<VideoOnDemand>>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromMapStringVodList(Map<String, List<VideoOnDemand>> options) {
        // Each map key is written as a JSON object key, and each list is written as a JSON array
        // of objects.
        return new Gson().toJson(options);
    }


    @TypeConverter
    public static YoutubeVideos toYoutubeVideos(String value) {
        // A single YoutubeVideos object. A list field uses toYoutubeVideoList.
        Type type = new TypeToken<YoutubeVideos>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromYoutubeVideos(YoutubeVideos options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static ServiceDTO toServiceDTO(String value) {
        // A single ServiceDTO object. A list field uses toServiceList.
        Type type = new TypeToken<ServiceDTO>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromServiceDTO(ServiceDTO options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static boolean toBool(Boolean value) {
        // Maps a stored NULL to false, so a boolean field never receives null. For example null
        // gives false and Boolean.TRUE gives true.
        return value == null ? false : value;
    }

    @TypeConverter
    public static Boolean fromBool(boolean options) {
        // This only boxes the value. A primitive cannot be null, so a NULL read through toBool and
        // saved again is written as false.
        return options;
    }


    @TypeConverter
    public static List<ServiceDTO> toServiceList(String value) {
        Type type = new TypeToken<List<ServiceDTO>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromServiceList(List<ServiceDTO> options) {
        return new Gson().toJson(options);
    }



    @TypeConverter
    public static List<Channel> toChannelList(String value) {
        // A Channel list stored as a JSON array. The token's element type makes each entry a
        // Channel.
        Type type = new TypeToken<List<Channel>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromChannelList(List<Channel> options) {
        return new Gson().toJson(options);
    }


    @TypeConverter
    public static List<Radio> toRadioList(String value) {
        // A Radio list stored as a JSON array, one Radio per element.
        Type type = new TypeToken<List<Radio>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromRadioList(List<Radio> options) {
        return new Gson().toJson(options);
    }



    @TypeConverter
    public static List<YoutubeVideos> toYoutubeVideoList(String value) {
        // A list of YoutubeVideos, with each array element parsed as one object.
        Type type = new TypeToken<List<YoutubeVideos>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromYoutubeVideoList(List<YoutubeVideos> options) {
        return new Gson().toJson(options);
    }



    @TypeConverter
    public static List<VideoOnDemand> toVodList(String value) {
        // A VideoOnDemand list, using the same element type as the map converter's values.
        Type type = new TypeToken<List<VideoOnDemand>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromVodList(List<VideoOnDemand> options) {
        return new Gson().toJson(options);
    }


    @TypeConverter
    public static List<Triton> toTritonList(String value) {
        // A Triton list stored as a JSON array.
        Type type = new TypeToken<List<Triton>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromTritonList(List<Triton> options) {
        return new Gson().toJson(options);
    }


    @TypeConverter
    public static List<Name> toNameList(String value) {
        // Each array element becomes one Name object.
        Type type = new TypeToken<List<Name>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromNameList(List<Name> options) {
        return new Gson().toJson(options);
    }


    @TypeConverter
    public static List<VideoOnDemandInfo> toVodInfoList(String value) {
        // A VideoOnDemandInfo list stored as a JSON array.
        Type type = new TypeToken<List<VideoOnDemandInfo>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromVodInfoList(List<VideoOnDemandInfo> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static PublishingPointDTO toPublishingPointDTO(String value) {
        // A single PublishingPointDTO stored as one JSON object.
        Type type = new TypeToken<PublishingPointDTO>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromPublishingPointDTO(PublishingPointDTO options) {
        return new Gson().toJson(options);
    }


    @TypeConverter
    public static List<RadioInfo> toRadioInfoList(String value) {
        // A RadioInfo list, one object per array element.
        Type type = new TypeToken<List<RadioInfo>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromRadioInfoList(List<RadioInfo> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static List<ChannelInfo> toChannelInfoList(String value) {
        // A ChannelInfo list, one object per array element.
        Type type = new TypeToken<List<ChannelInfo>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromChannelInfoList(List<ChannelInfo> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static PackagePlan toPackagePlan(String value) {
        // The single-object partner of the PackagePlan list pair. Text holding a JSON array will
        // not parse here.
        Type type = new TypeToken<PackagePlan>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromPackagePlan(PackagePlan options) {
        return new Gson().toJson(options);
    }


    @TypeConverter
    public static List<AccountProfile> toAccountProfileList(String value) {
        // An AccountProfile list stored as a JSON array of objects.
        Type type = new TypeToken<List<AccountProfile>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromAccountProfileList(List<AccountProfile> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static List<SelfieAdMessageInfo> toSelfieAdsMessageInfosList(String value) {
        // A SelfieAdMessageInfo list, with element order kept across the round trip.
        Type type = new TypeToken<List<SelfieAdMessageInfo>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromSelfieAdsMessageInfosList(List<SelfieAdMessageInfo> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static List<AppSettingStaging> toAppSettingsStagingList(String value) {
        // The token names AppSettingStaging, so its elements never come back as AppSetting.
        Type type = new TypeToken<List<AppSettingStaging>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromAppSettingsStagingList(List<AppSettingStaging> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static List<PlayerSettingStaging> toPlayerSettingStagingList(String value) {
        // The token names PlayerSettingStaging, so its elements are kept apart from PlayerSetting.
        Type type = new TypeToken<List<PlayerSettingStaging>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromPlayerSettingStagingList(List<PlayerSettingStaging> options) {
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static PlansIntroDetailsDTO toPlansIntroDetailsDTO(String value) {
        // A single PlansIntroDetailsDTO stored as one JSON object.
        Type type = new TypeToken<PlansIntroDetailsDTO>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromPlansIntroDetailsDTO(PlansIntroDetailsDTO options) {
        return new Gson().toJson(options);
    }


}
