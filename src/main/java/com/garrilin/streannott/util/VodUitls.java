/*
 * Chooses which language entry of a content item to display. Each public finder reads the user's
 * selected language from SharedPreferencesHelper, or is fixed to English, and passes it to a
 * private finder of the same name. That private finder searches the list, then calls itself once
 * with "en", and then falls back to the list's first entry. Series names are matched by whether a
 * name is present, not by language. Category names are handed on to CategoryUtil's English lookup.
 */
package com.garrilin.streannott.util;

import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.Info;
import com.garrilin.streannott.model.content.SerieName;
import com.garrilin.streannott.model.content.VideoOnDemandInfo;

import java.util.List;

/**
 * Picks the per-language texts of VODs, featured content and series: the user's language, else English,
 * else the first one the server sent; an empty one when there is none.
 */
public class VodUitls {

    /**
     * Compared case-insensitively, so "EN" and "en" both select the English entry.
     */
    private static final String ENGLISH = "en";

    /**
     * A null on either side never matches, so an entry without a language code is reached only
     * through the first-entry fallback.
     */
    private static boolean matches(String languageCode, String language) {
        return languageCode != null && language != null && languageCode.equalsIgnoreCase(language);
    }

    /**
     * The recursion stops after one step: the second call passes ENGLISH, so the check below fails
     * and the first entry is returned. For example, with "fr" and entries [de, en], "fr" finds
     * nothing, the English pass returns en. With [de, es], the English pass also finds nothing and
     * de is returned. A null language goes straight to the English pass.
     */
    private static VideoOnDemandInfo findVideoOnDemandInfo(List<VideoOnDemandInfo> infos, String language) {
        if (infos == null || infos.isEmpty()) {
            // A new empty entry on each call, so callers never receive null here.
            return new VideoOnDemandInfo("", "");
        }
        for (VideoOnDemandInfo info : infos) {
            if (matches(info.getLanguageCode(), language)) {
                return info;
            }
        }
        if (!ENGLISH.equalsIgnoreCase(language)) {
            return findVideoOnDemandInfo(infos, ENGLISH);
        }
        return infos.get(0);
    }

    public static VideoOnDemandInfo findVideoOnDemandInfo(List<VideoOnDemandInfo> infos) {
        return findVideoOnDemandInfo(infos, SharedPreferencesHelper.getSelectedLanguage());
    }

    /**
     * Skips the user's language, for text that must stay in English whatever the user picked.
     */
    public static VideoOnDemandInfo findVideoOnDemandInfoEnglish(List<VideoOnDemandInfo> infos) {
        return findVideoOnDemandInfo(infos, ENGLISH);
    }

    /**
     * Same search and English-then-first fallback as the video finder, over featured-content
     * infos.
     */
    private static Info findFeatureContentInfo(List<Info> infos, String language) {
        if (infos == null || infos.isEmpty()) {
            return new Info();
        }
        for (Info info : infos) {
            if (matches(info.getLanguageCode(), language)) {
                return info;
            }
        }
        if (!ENGLISH.equalsIgnoreCase(language)) {
            return findFeatureContentInfo(infos, ENGLISH);
        }
        return infos.get(0);
    }

    public static Info findFeatureContentInfo(List<Info> infos) {
        return findFeatureContentInfo(infos, SharedPreferencesHelper.getSelectedLanguage());
    }

    /** Series names come without a language: the first one that has a name. */
    public static SerieName findSerieNameInfo(List<SerieName> serieNames) {
        if (serieNames == null || serieNames.isEmpty()) {
            return new SerieName();
        }
        for (SerieName serieName : serieNames) {
            if (serieName != null && serieName.getName() != null && !serieName.getName().isEmpty()) {
                return serieName;
            }
        }
        // Reached when no entry has a non-empty name; the entry returned may itself be null or
        // nameless.
        return serieNames.get(0);
    }

    /** The category's English name (what analytics and the player's "from category" carry). */
    public static String findCategoryNameEnglish(Category category) {
        // A null category gives null rather than an empty string, so callers must check the
        // result.
        if (category == null) {
            return null;
        }
        return CategoryUtil.findCategoryInfoEnglish(category.getCategoryInfos()).getName();
    }
}
