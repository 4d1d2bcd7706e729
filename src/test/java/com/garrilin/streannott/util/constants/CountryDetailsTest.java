/*
 * Checks that CountryDetails.country and CountryDetails.code are index-aligned with the
 * R.array.CountryCodes resource. Each resource entry is a dialling code and a region code
 * separated by a comma. The country name must be the English display name of that region code, and
 * the code must be the dialling code with a leading "+".
 */
package com.garrilin.streannott.util.constants;

import static org.junit.Assert.assertEquals;

import com.garrilin.streannott.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountryDetailsTest {

    /** Registration shows country[i] and puts code[i] into the phone field: both from the same CountryCodes entry. */
    @Test
    public void countriesAndCodesFollowTheCountryCodesTable() {
        String[] table = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.CountryCodes);
        assertEquals(table.length, CountryDetails.country.length);
        assertEquals(table.length, CountryDetails.code.length);
        for (int i = 0; i < table.length; i++) {
            String[] entry = table[i].split(",");
            // The raw table entry is the assertion message, so a failure names the row that
            // disagrees.
            assertEquals(table[i], new Locale("", entry[1]).getDisplayCountry(Locale.ENGLISH), CountryDetails.country[i]);
            assertEquals(table[i], "+" + entry[0], CountryDetails.code[i]);
        }
        // This is a spot check by name: whatever its index, Spain's row must carry "+34".
        int spain = java.util.Arrays.asList(CountryDetails.country).indexOf("Spain");
        assertEquals("+34", CountryDetails.code[spain]);
    }
}
