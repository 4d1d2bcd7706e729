/*
 * Describes one app setting: id, image, tag, parent setting id, url and a list of per-language
 * info entries. getAppSettingInfo picks the entry whose language code matches the language
 * selected in SharedPreferencesHelper. If none matches it falls back to the first entry, and any
 * exception during the lookup becomes an empty AppSettingsInfoDTO.
 */
package com.garrilin.streannott.model.reseller;

import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class AppSetting {

    private String id;

    private String image;

    private String tag;

    private String parentSettingId;

    private String selectedImagePath;

    private List<AppSettingsInfoDTO> appSettingInfos;

    private String url;

    public AppSetting() {
    }

    public AppSetting(String tag, String url) {
        this.tag = tag;
        this.appSettingInfos = new ArrayList<>();
        // Nothing has set id yet, so the seeded entry receives null for it. The url goes into the
        // entry and not into the url field.
        this.appSettingInfos.add(new AppSettingsInfoDTO(id, url, ""));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getParentSettingId() {
        return parentSettingId;
    }

    public void setParentSettingId(String parentSettingId) {
        this.parentSettingId = parentSettingId;
    }

    public String getSelectedImagePath() {
        return selectedImagePath;
    }

    public void setSelectedImagePath(String selectedImagePath) {
        this.selectedImagePath = selectedImagePath;
    }

    public List<AppSettingsInfoDTO> getAppSettingInfos() {
        return appSettingInfos;
    }

    public AppSettingsInfoDTO getAppSettingInfo() {
        try {
            return getInfo(getAppSettingInfos());
        } catch (Exception e) {
            return new AppSettingsInfoDTO();
        }
    }

    public void setAppSettingInfos(List<AppSettingsInfoDTO> appSettingInfos) {
        this.appSettingInfos = appSettingInfos;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private AppSettingsInfoDTO getInfo(List<AppSettingsInfoDTO> appSettingsInfoDTOList) {

        if (appSettingsInfoDTOList != null && appSettingsInfoDTOList.size() > 0) {
            for (AppSettingsInfoDTO appSettingsInfoDTO : appSettingsInfoDTOList) {
                // Matches either the upper-cased code or the raw code. With entries EN and de and
                // selected DE, EN fails both tests, then de upper-cased matches and is returned.
                if ((appSettingsInfoDTO.getLanguageCode().toUpperCase().equals(SharedPreferencesHelper.getSelectedLanguage())) || appSettingsInfoDTO.getLanguageCode().equals(SharedPreferencesHelper.getSelectedLanguage())) {
                    return appSettingsInfoDTO;
                }
            }
            return appSettingsInfoDTOList.get(0);
        }
        // Reached for a null or empty list, and getAppSettingInfo passes this null on.
        return null;
    }
}
