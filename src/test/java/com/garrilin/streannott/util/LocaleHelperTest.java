/*
 * Checks how LocaleHelper turns a server language code into a context with that locale and layout
 * direction, fetches a string in a chosen language, detects right-to-left languages in a set, and
 * translates language names into a context's language.
 */
package com.garrilin.streannott.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.garrilin.streannott.R;
import com.garrilin.streannott.model.reseller.LanguageDTO;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a language from JSON that holds only a name and a code.
     */
    private static LanguageDTO language(String code) {
        return new Gson().fromJson("{\"name\":\"x\",\"languageCode\":\"" + code + "\"}", LanguageDTO.class);
    }

    @Test
    public void attachesTheLanguageTheServerNames() {
        // The upper-case "ES" still gives the plain "es" locale, laid out left to right.
        Context spanish = LocaleHelper.onAttach(app, "ES");
        assertEquals(new Locale("es"), spanish.getResources().getConfiguration().getLocales().get(0));
        assertEquals(View.LAYOUT_DIRECTION_LTR, spanish.getResources().getConfiguration().getLayoutDirection());

        // "sa" is the server's code for Arabic, written right to left
        Context arabic = LocaleHelper.onAttach(app, "sa");
        assertEquals("ar", arabic.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getResources().getConfiguration().getLayoutDirection());

        // The underscore form pt_BR becomes a locale with the tag pt-BR.
        assertEquals("pt-BR", LocaleHelper.onAttach(app, "pt_BR").getResources().getConfiguration().getLocales().get(0).toLanguageTag());
        // no language: the context as it is; its strings as they are
        assertEquals(app, LocaleHelper.onAttach(app, ""));
        // With a null language, the string comes from the context's own resources.
        assertEquals(app.getString(R.string.ok), LocaleHelper.getStringWithLocaleById(R.string.ok, null, app));
        // with one: the string in that language, whatever the context's own
        assertEquals("Cancelar", LocaleHelper.getStringWithLocaleById(android.R.string.cancel, "es", app));
        // Passing "en" wins over the Spanish context it is called with.
        assertEquals("Cancel", LocaleHelper.getStringWithLocaleById(android.R.string.cancel, "en", LocaleHelper.onAttach(app, "es")));
    }

    @Test
    public void rtlOptionsAreAnyRightToLeftLanguage() {
        Set<LanguageDTO> languages = new HashSet<>();
        languages.add(language("en"));
        languages.add(language("es"));
        languages.add(language(null));
        // A set of only left-to-right codes gives false, and adding "sa" turns it true. Upper-case
        // "HE" counts too, and a null set gives false instead of throwing.
        assertFalse(LocaleHelper.hasRTLOptions(languages));
        languages.add(language("sa"));
        assertTrue(LocaleHelper.hasRTLOptions(languages));
        assertTrue(LocaleHelper.hasRTLOptions(new HashSet<>(java.util.Collections.singleton(language("HE")))));
        assertFalse(LocaleHelper.hasRTLOptions(null));
    }

    @Test
    public void languageNamesAreShownInTheContextsLanguage() {
        Context german = LocaleHelper.onAttach(app, "de");
        // The input may be an English name, a native name or a code. The result is in the
        // context's language, and an unknown name comes back unchanged.
        assertEquals("Spanisch", LocaleHelper.translateLanguage(german, "Spanish"));
        assertEquals("Spanisch", LocaleHelper.translateLanguage(german, "español"));
        assertEquals("Englisch", LocaleHelper.translateLanguage(german, "en"));
        assertEquals("Español", LocaleHelper.translateLanguage(LocaleHelper.onAttach(app, "es"), "Spanish"));
        assertEquals("Klingon-ish", LocaleHelper.translateLanguage(german, "Klingon-ish"));
    }
}
