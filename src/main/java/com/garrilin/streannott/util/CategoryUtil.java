package com.garrilin.streannott.util;

import android.content.Context;

import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.CategoryInfo;

import java.util.List;

/**
 * Category names by language: the user's language, else English, else the first one the server sent.
 */
public class CategoryUtil {

    private static final String ENGLISH = "en";

    /**
     * Order: exact language match (ignoring case), then English, then the first entry. A null or
     * empty list gives an empty CategoryInfo, never null.
     */
    private static CategoryInfo findCategoryInfo(List<CategoryInfo> infos, String language) {
        if (infos == null || infos.isEmpty()) {
            return new CategoryInfo();
        }
        if (language != null) {
            for (CategoryInfo info : infos) {
                if (info.getLanguageCode() != null && info.getLanguageCode().equalsIgnoreCase(language)) {
                    return info;
                }
            }
        }
        // Recurses at most once: the second call asks for English, so it skips this branch. A null
        // language lands here too.
        if (!ENGLISH.equalsIgnoreCase(language)) {
            return findCategoryInfo(infos, ENGLISH);
        }
        return infos.get(0);
    }

    /** The English name info (analytics and navigation use English names), else the first. */
    public static CategoryInfo findCategoryInfoEnglish(List<CategoryInfo> infos) {
        return findCategoryInfo(infos, ENGLISH);
    }

    /** The category's name in the language the user picked. */
    public static String getTitle(Context context, Category category) {
        CategoryInfo info = findCategoryInfo(category.getCategoryInfos(), SharedPreferencesHelper.getSelectedLanguage(context));
        // When the list yields no name (for example, it is empty), the single categoryInfo's name
        // is used.
        if (info.getName() == null && category.getCategoryInfo() != null) {
            return category.getCategoryInfo().getName();
        }
        return info.getName();
    }
}
