/*
 * Checks how the localized-text pickers choose one entry from a list of per-language entries. The
 * first choice is the entry whose language code matches the language stored through
 * SharedPreferencesHelper, ignoring case. Failing that, the English entry is used, and failing
 * that, the first entry. Lists are built from JSON with Gson, so only the fields under test are
 * set. The stored language is global state, so each expected value depends on the putLanguage call
 * that comes before it.
 */
package com.garrilin.streannott.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.Info;
import com.garrilin.streannott.model.content.SerieName;
import com.garrilin.streannott.model.content.VideoOnDemandInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class VodUitlsTest {

    /**
     * The TypeToken carries the element type past erasure, so Gson builds objects of the real
     * model class rather than generic maps.
     */
    private static <T> List<T> list(String json, TypeToken<List<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    @Test
    public void textsInTheUsersLanguageElseEnglishElseTheFirst() {
        List<VideoOnDemandInfo> vod = list("[{\"title\":\"Titre\",\"languageCode\":\"fr\"},{\"title\":\"Title\",\"languageCode\":\"EN\"},"
                + "{\"title\":\"Título\",\"description\":\"Una\",\"languageCode\":\"es\"}]", new TypeToken<List<VideoOnDemandInfo>>() {});
        // The upper-case "ES" still picks the "es" entry, and the English lookup finds the entry
        // coded "EN", so both sides are compared ignoring case.
        SharedPreferencesHelper.putLanguage("ES");
        assertEquals("Título", VodUitls.findVideoOnDemandInfo(vod).getTitle());
        assertEquals("Title", VodUitls.findVideoOnDemandInfoEnglish(vod).getTitle());
        // No entry is in German, so the English entry wins over the first (French) one.
        SharedPreferencesHelper.putLanguage("de");
        assertEquals("Title", VodUitls.findVideoOnDemandInfo(vod).getTitle());
        // A one-element list with neither the user's language nor English falls back to its first
        // entry, "Titre".
        assertEquals("Titre", VodUitls.findVideoOnDemandInfo(vod.subList(0, 1)).getTitle());
        // none at all: an empty text, never null (screens call getTitle() on it)
        assertEquals("", VodUitls.findVideoOnDemandInfo(Collections.emptyList()).getTitle());
        // A null list gives an info object whose name is null, not a null result, so callers can
        // still call getName().
        assertNull(VodUitls.findFeatureContentInfo(null).getName());

        List<Info> infos = list("[{\"name\":\"Noticias\",\"languageCode\":\"es\"},{\"name\":\"News\",\"languageCode\":\"en\"}]",
                new TypeToken<List<Info>>() {});
        // The language is still "de" here, so the English name is chosen even though the Spanish
        // entry comes first.
        assertEquals("News", VodUitls.findFeatureContentInfo(infos).getName());
        SharedPreferencesHelper.putLanguage("es");
        assertEquals("Noticias", VodUitls.findFeatureContentInfo(infos).getName());

        // Neither entry has a language code; the empty first name is passed over and "Dark" is
        // returned.
        List<SerieName> series = list("[{\"name\":\"\"},{\"name\":\"Dark\"}]", new TypeToken<List<SerieName>>() {});
        assertEquals("Dark", VodUitls.findSerieNameInfo(series).getName());
    }

    @Test
    public void categoriesAreNamedInTheUsersLanguageAndReportedInEnglish() {
        // CategoryUtil.getTitle names the category in the user's language, while
        // findCategoryNameEnglish returns the English name whatever language is stored.
        Category category = new Gson().fromJson("{\"id\":\"c1\",\"categoryInfos\":[{\"name\":\"Películas\",\"languageCode\":\"es\"},"
                + "{\"name\":\"Movies\",\"languageCode\":\"en\"}]}", Category.class);
        SharedPreferencesHelper.putLanguage("es");
        assertEquals("Películas", CategoryUtil.getTitle(RuntimeEnvironment.getApplication(), category));
        assertEquals("Movies", VodUitls.findCategoryNameEnglish(category));
        // Italian has no entry, so the title falls back to the English name.
        SharedPreferencesHelper.putLanguage("it");
        assertEquals("Movies", CategoryUtil.getTitle(RuntimeEnvironment.getApplication(), category));

        // With only a Spanish entry, the English lookup falls back to it instead of returning
        // nothing.
        Category spanishOnly = new Gson().fromJson("{\"categoryInfos\":[{\"name\":\"Deportes\",\"languageCode\":\"es\"}]}", Category.class);
        assertEquals("Deportes", CategoryUtil.findCategoryInfoEnglish(spanishOnly.getCategoryInfos()).getName());
        // As with feature content, a null list yields an object with a null name rather than a
        // null result.
        assertNull(CategoryUtil.findCategoryInfoEnglish(null).getName());

        // An empty info list leaves the title null, unlike findVideoOnDemandInfo, which gives an
        // empty text.
        Category unnamed = new Gson().fromJson("{\"id\":\"c2\",\"categoryInfos\":[]}", Category.class);
        assertNull(CategoryUtil.getTitle(RuntimeEnvironment.getApplication(), unnamed));
    }
}
