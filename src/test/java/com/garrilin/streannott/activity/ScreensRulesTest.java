/*
 * Checks the screens' rules as static helpers fed hand-built values, with no server: each test
 * calls one helper and compares its answer. The last test instead builds WebViewActivity through
 * Robolectric, once as a checkout and once as an ordinary page, and feeds handleUrl addresses to
 * see which ones end the screen and with which result code.
 */
package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.model.content.TvProgram;
import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.model.reseller.TicketType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The rules the screens' jobs rest on: form checks, ticket codes and quantities, lists and checkout ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class ScreensRulesTest {

    @Test
    public void aProfileNeedsANameAndAFourDigitPinWhenItHasPinAccess() {
        // validate answers a string resource id for the first broken rule, or null when all hold;
        // a name of only spaces counts as missing even with PIN access off.
        assertEquals(Integer.valueOf(R.string.required_field), AccountProfileActivity.validate("  ", false, null));
        // With PIN access on, a letter among four characters and three digits both give
        // invalid_pin, so the PIN must be exactly four digits; with it off an empty PIN passes.
        assertEquals(Integer.valueOf(R.string.invalid_pin), AccountProfileActivity.validate("Kids", true, "12a4"));
        assertEquals(Integer.valueOf(R.string.invalid_pin), AccountProfileActivity.validate("Kids", true, "123"));
        assertNull(AccountProfileActivity.validate("Kids", true, "1234"));
        assertNull(AccountProfileActivity.validate("Kids", false, ""));
    }

    @Test
    public void ticketQuantityIsBoundByTicketsLeftAndThePerUserLimit() {
        // quantityOf answers 0 for any refused amount, so 0 means no sale rather than an error.
        TicketType ticket = new TicketType("t", null, 10, 7, 1500, null);
        // Spaces round the number are trimmed, and 3 is the largest amount allowed with nothing
        // bought, as the refusal of 4 on the next line shows.
        assertEquals(3, TicketDetailsActivity.quantityOf(" 3 ", ticket, 0));
        assertEquals(0, TicketDetailsActivity.quantityOf("4", ticket, 0));
        // The third argument counts what the user already holds: with 2 held, the same 3 is
        // refused.
        assertEquals(0, TicketDetailsActivity.quantityOf("3", ticket, 2));
        assertEquals(0, TicketDetailsActivity.quantityOf("0", ticket, 0));
        assertEquals(0, TicketDetailsActivity.quantityOf("two", ticket, 0));
    }

    @Test
    public void aScannedTicketAddressGivesItsReservationId() {
        assertEquals("res-42", ScannerActivity.reservationIdOf("res-42"));
        // From an address the id is the last path segment with the query dropped; a bare id comes
        // back unchanged.
        assertEquals("res-42", ScannerActivity.reservationIdOf("https://tickets.example/reservations/res-42?lang=en"));
    }

    @Test
    public void recordedProgramsAreSortedWithOneHeaderADay() {
        Calendar day = Calendar.getInstance();
        // At 20:00, one hour later is still the same local day while 24 hours later is the next.
        day.set(2024, Calendar.MARCH, 1, 20, 0, 0);
        long evening = day.getTimeInMillis();
        TvProgram late = new TvProgram("b", "Late", evening + 3_600_000L, 0, null, null, null, null);
        TvProgram first = new TvProgram("a", "First", evening, 0, null, null, null, null);
        TvProgram nextDay = new TvProgram("c", "Next", evening + 86_400_000L, 0, null, null, null, null);

        // The input is out of order; withDayHeaders sorts by start time and puts a row with a null
        // id before each day's first program, so three programs over two days give header, a, b,
        // header, c.
        List<TvProgram> rows = DVRActivity.withDayHeaders(Arrays.asList(nextDay, late, first));

        assertEquals(5, rows.size());
        assertNull(rows.get(0).getId());
        assertEquals("a", rows.get(1).getId());
        assertEquals("b", rows.get(2).getId());
        assertNull(rows.get(3).getId());
        assertEquals("c", rows.get(4).getId());
    }

    @Test
    public void settingsListsOnlyTheEntriesUnderTheSettingsItem() {
        AppSetting settings = new AppSetting("settings", null);
        settings.setId("s");
        AppSetting profile = new AppSetting("profile", null);
        profile.setParentSettingId("s");
        AppSetting shop = new AppSetting("shop", null);
        AppSetting nested = new AppSetting("language", null);
        nested.setParentSettingId("other");

        // Only entries whose parent id equals the id of the item tagged settings are kept: the
        // settings item itself, shop with no parent and language under another parent are dropped.
        List<AppSetting> entries = SettingsActivity.settingsEntries(Arrays.asList(settings, profile, shop, nested));

        assertEquals(1, entries.size());
        assertEquals("profile", entries.get(0).getTag());
    }

    @Test
    public void aWebCheckoutEndsPaidOnItsSuccessPageAndUnpaidOnCancel() {
        WebViewActivity paid = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.createIntent(
                RuntimeEnvironment.getApplication(), "https://buy.example/checkout", "package_plan", "token", "USD", "en", "ideal")).setup().get();
        assertFalse(paid.handleUrl("https://buy.example/checkout/step-2"));
        assertFalse(paid.isFinishing());
        // A success page finishes the screen with RESULT_OK, a cancel page with RESULT_CANCELED.
        assertTrue(paid.handleUrl("https://buy.example/payment/success?id=1"));
        assertTrue(paid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());

        WebViewActivity cancelled = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.createIntent(
                RuntimeEnvironment.getApplication(), "https://buy.example/checkout", "package_plan", "token", "USD", "en", "ideal")).setup().get();
        assertTrue(cancelled.handleUrl("https://buy.example/payment/cancel"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        // an ordinary page is not a checkout: its "success" address is loaded as any other
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.createIntent(
                RuntimeEnvironment.getApplication(), "https://reseller.example/terms")).setup().get();
        assertFalse(page.handleUrl("https://reseller.example/success"));
        assertFalse(page.isFinishing());
    }
}
