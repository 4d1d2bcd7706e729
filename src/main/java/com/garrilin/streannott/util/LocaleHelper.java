package com.garrilin.streannott.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.garrilin.streannott.model.reseller.LanguageDTO;

import java.util.Locale;
import java.util.Set;

/**
 * The app's language apart from the device's: contexts and strings in the language the user picked, and
 * language names shown in the user's language.
 */
public class LocaleHelper {

    /** The language codes the server uses, as Locales ("sa" is the server's code for Arabic). */
    static Locale toLocale(String language) {
        // "pt_BR" becomes "pt-BR", because forLanguageTag takes hyphen-separated tags.
        String tag = language.trim().replace('_', '-');
        if (tag.equalsIgnoreCase("sa")) {
            tag = "ar";
        }
        // Lower-casing still parses: "PT-BR" gives "pt-br", which reads as Portuguese, Brazil.
        return Locale.forLanguageTag(tag.toLowerCase(Locale.ROOT));
    }

    /** A context whose resources answer in the given language. */
    public static Context onAttach(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        Locale locale = toLocale(language);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Layout direction follows the language, so an RTL language also mirrors the layout.
        configuration.setLayoutDirection(locale);
        // Returns a new context; the given context keeps its own language.
        return context.createConfigurationContext(configuration);
    }

    /** The string resource in the given language (the context's own language when none is given). */
    public static String getStringWithLocaleById(int id, String language, Context context) {
        if (TextUtils.isEmpty(language)) {
            return context.getString(id);
        }
        return onAttach(context, language).getString(id);
    }

    /** Whether any of the languages is written right to left. */
    public static boolean hasRTLOptions(Set<LanguageDTO> languages) {
        if (languages == null) {
            return false;
        }
        for (LanguageDTO language : languages) {
            // Entries without a code are skipped rather than mapped to a locale.
            if (language != null && !TextUtils.isEmpty(language.getLanguageCode())
                    && TextUtils.getLayoutDirectionFromLocale(toLocale(language.getLanguageCode())) == View.LAYOUT_DIRECTION_RTL) {
                return true;
            }
        }
        return false;
    }

    /**
     * A language's name (as the server names it: in English, in the language itself, or by its code) in the
     * context's language; the name as given when it is no language known here.
     */
    public static String translateLanguage(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return language;
        }
        String name = language.trim();
        // Mapped to "ar" before matching, since as a locale code "sa" is another language.
        if (name.equalsIgnoreCase("sa")) {
            name = toLocale(name).getLanguage();
        }
        // getLocales needs API 24.
        Locale displayLocale = context.getResources().getConfiguration().getLocales().get(0);
        for (Locale locale : Locale.getAvailableLocales()) {
            String code = locale.getLanguage();
            // Skips the root locale, whose language is empty.
            if (code.isEmpty()) {
                continue;
            }
            // Matches "de", "German" or "Deutsch" alike.
            if (name.equalsIgnoreCase(code)
                    || name.equalsIgnoreCase(locale.getDisplayLanguage(Locale.ENGLISH))
                    || name.equalsIgnoreCase(locale.getDisplayLanguage(locale))) {
                // A locale made of the bare code drops the region, giving "German" rather than
                // "German (Austria)".
                String translated = new Locale(code).getDisplayLanguage(displayLocale);
                // Capitalized because some languages write language names in lower case: French
                // "allemand" becomes "Allemand".
                return translated.isEmpty() ? name : translated.substring(0, 1).toUpperCase(displayLocale) + translated.substring(1);
            }
        }
        return name;
    }
}
