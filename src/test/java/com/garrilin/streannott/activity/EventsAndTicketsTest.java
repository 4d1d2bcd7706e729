/*
 * Robolectric tests that drive the event screens against a server started before each test and
 * closed after it. They cover the events list and event details, sharing by QR code and email,
 * reserving free tickets and paying for others, the user's tickets and wallet pass, the ticket
 * scanner, and the events link through the splash screen. Each test signs in through
 * ScreensTestSupport and builds each screen from the intent the previous screen started. It then
 * waits on the scheduler clock for asynchronous answers before checking views, dialogs, toasts and
 * stored preferences.
 */
package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import stubs.servers.streann.StreannServerStandIn;

/** Events and their details, sharing, tickets (bought, reserved, mine, scanned) and the events link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class EventsAndTicketsTest {

    /**
     * Started anew in setUp and closed in tearDown, so each test talks to its own server instance.
     */
    private StreannServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including a failed one, so the server is always
        // closed.
        server.close();
    }

    /**
     * Robolectric's setup takes the activity through create, start, resume and visible, so its
     * views exist before the caller reads them.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The id goes under the given extra key: eventId for a direct open, referrerId for an opened
     * link. The helper waits until the tickets list view exists before returning the screen.
     */
    private static EventDetailsActivity event(String extra, String id) throws Exception {
        EventDetailsActivity details = open(EventDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class).putExtra(extra, id));
        ScreensTestSupport.waitOnClock(() -> details.findViewById(R.id.event_tickets_listview) != null);
        return details;
    }

    /**
     * Clicks the row through a view built fresh by the adapter, with the position also used as the
     * id. It returns the intent the screen started, or null when the click started nothing, which
     * the sold-out check relies on.
     */
    private static Intent clickItem(Activity screen, int listId, int position) {
        AdapterView<?> list = screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Null when no dialog was shown; otherwise the text of the platform message view of the latest
     * dialog.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    /** The events list opens an event with its pictures and ticket types. */
    @Test
    public void theEventsListOpensAnEventWithItsTicketTypes() throws Exception {
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        EventsActivity events = open(EventsActivity.class, new Intent());
        ScreensTestSupport.waitOnClock(() -> ((AdapterView<?>) events.findViewById(R.id.events_listview)).getAdapter() != null);
        // The server's list holds two events; the item at position 1 is the one whose title is
        // checked below.
        assertEquals(2, ((AdapterView<?>) events.findViewById(R.id.events_listview)).getAdapter().getCount());

        // The id is taken from the intent the list item started, so this checks that the list
        // hands the right event to the details screen.
        EventDetailsActivity details = event("eventId", clickItem(events, R.id.events_listview, 1).getStringExtra("eventId"));
        assertEquals("Derby Final", ((TextView) details.findViewById(R.id.event_details_title)).getText().toString());
        // Counts are read on event-1 opened directly: two ticket types and two pictures.
        details = event("eventId", "event-1");
        assertEquals(2, ((AdapterView<?>) details.findViewById(R.id.event_tickets_listview)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.event_details_images)).getAdapter().getItemCount());
    }

    /** The user's sharing code shows (a QR image of the sharing link); the event is shared to valid emails only. */
    @Test
    public void anEventIsSharedToValidEmails() throws Exception {
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        EventDetailsActivity details = event("eventId", "event-1");
        details.findViewById(R.id.event_details_share_btn).performClick();
        ScreensTestSupport.waitOnClock(() -> details.findViewById(R.id.event_share_wrapper) != null
                && details.findViewById(R.id.event_share_wrapper).getVisibility() == View.VISIBLE);
        ImageView code = details.findViewById(R.id.event_share_code);
        ScreensTestSupport.waitOnClock(() -> code.getDrawable() instanceof BitmapDrawable);
        // The code is decoded back with ZXing: the bitmap's ARGB pixels are read row by row,
        // turned to luminance and binarized. The decoded text must be the events link with the
        // viewer's reference.
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("streannott://events/ref-vera-1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        details.findViewById(R.id.event_share_btn).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText emails = alert.findViewById(R.id.alert_email_edittext);
        // A single bad address in the comma-separated list blocks sending, so the dialog must
        // still be showing.
        emails.setText("friend@example.com,not-an-email");
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(alert.isShowing());
        emails.setText("friend@example.com");
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String sent = details.getString(R.string.invitation_sent_text);
        // Success is seen only as the snackbar text appearing in the window's decor view, found by
        // the material library's id.
        ScreensTestSupport.waitOnClock(() -> {
            TextView bar = details.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
            return bar != null && sent.contentEquals(bar.getText());
        });
    }

    /** A free ticket is reserved and shows in my tickets; a card is declined; a sold-out type can't be bought. */
    @Test
    public void ticketsAreReservedOrDeclinedOrSoldOut() throws Exception {
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        Intent buyFree = clickItem(event("eventId", "event-1"), R.id.event_tickets_listview, 0);
        TicketDetailsActivity free = open(TicketDetailsActivity.class, buyFree);
        EditText quantity = free.findViewById(R.id.ticket_details_quantity);
        // A quantity of 5 is refused with an error on the field and nothing is reserved; 2 is then
        // accepted.
        quantity.setText("5");
        free.findViewById(R.id.ticket_details_buy).performClick();
        assertNotNull(quantity.getError());
        quantity.setText("2");
        free.findViewById(R.id.ticket_details_buy).performClick();
        Intent mine = ScreensTestSupport.nextStartedOnClock();
        assertEquals(MyTicketsActivity.class.getName(), mine.getComponent().getClassName());
        // After reserving two, the stored list holds four tickets; the paid ticket below brings it
        // to five.
        assertEquals(4, SharedPreferencesHelper.getMyTickets().size());

        TicketDetailsActivity vip = open(TicketDetailsActivity.class, clickItem(event("eventId", "event-1"), R.id.event_tickets_listview, 1));
        vip.findViewById(R.id.ticket_details_buy).performClick();
        AlertDialog card = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) card.findViewById(R.id.alert_credit_card_number)).setText("4242 4242 4242 4242");
        ((EditText) card.findViewById(R.id.alert_credit_card_month)).setText("12");
        ((EditText) card.findViewById(R.id.alert_credit_card_year)).setText("2040");
        ((EditText) card.findViewById(R.id.alert_credit_card_cvc)).setText("123");
        // Reset so the wait below ends only on a toast raised by this payment attempt.
        ShadowToast.reset();
        card.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreensTestSupport.waitOnClock(() -> ShadowToast.getLatestToast() != null);
        // Stripe's own answer (it can't make a token here), not the app's checks before it
        assertFalse(ShadowToast.getTextOfLatestToast().equals(vip.getString(R.string.something_went_wrong))
                || ShadowToast.getTextOfLatestToast().equals(vip.getString(R.string.screens_invalid_card)));
        // The failed card keeps the dialog open and starts no screen.
        assertTrue(card.isShowing());
        assertNull(shadowOf(vip).getNextStartedActivity());
        // a token only this test's own call hands over pays the tickets
        new TicketCardTokenCallback(vip, card, null).onSuccess(new Token("tok_test", false, new Date(), false, (Card) null));
        // Once the callback has a token, it pays and opens my tickets, and one more ticket is
        // stored.
        assertEquals(MyTicketsActivity.class.getName(), ScreensTestSupport.nextStartedOnClock().getComponent().getClassName());
        assertEquals(5, SharedPreferencesHelper.getMyTickets().size());

        EventDetailsActivity derby = event("eventId", "event-2");
        // The sold-out type starts no screen and explains why in a toast.
        assertNull(clickItem(derby, R.id.event_tickets_listview, 0));
        assertEquals(derby.getString(R.string.ticket_sold_out), ShadowToast.getTextOfLatestToast());
    }

    /** My tickets list the user's reservations (one event's label colour is no colour); one opens. */
    @Test
    public void myTicketsOpenATicket() throws Exception {
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        MyTicketsActivity tickets = open(MyTicketsActivity.class, new Intent());
        ScreensTestSupport.waitOnClock(() -> ((AdapterView<?>) tickets.findViewById(R.id.my_tickets_gridview)).getAdapter() != null);
        // The item at position 1 is the Derby Final reservation; its intent carries the event name
        // and the reservation id.
        Intent ticket = clickItem(tickets, R.id.my_tickets_gridview, 1);
        assertEquals("Derby Final", ticket.getStringExtra("eventName"));
        MyTicketDetailsActivity details = open(MyTicketDetailsActivity.class, ticket);
        assertTrue(((TextView) details.findViewById(R.id.item_my_tickets_seat)).getText().toString().endsWith("B12"));

        // a pass already in Downloads goes to the wallet app through the app's file provider
        File pass = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Derby Final_" + ticket.getStringExtra("reservationId") + "_.pkpass");
        // The Downloads directory may not exist yet in the test's storage, so it is created before
        // writing.
        pass.getParentFile().mkdirs();
        Files.write(pass.toPath(), "pass".getBytes(StandardCharsets.UTF_8));
        // Called directly with a null view, as the button would call it.
        details.openTicketInWalletApp(null);
        Uri opened = shadowOf(details).getNextStartedActivity().getData();
        assertEquals("content", opened.getScheme());
        // Resolving the content URI through the provider must give back the written file's name
        // and length, which shows the URI points at that file.
        try (Cursor file = details.getContentResolver().query(opened, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(pass.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(pass.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /** A valid ticket enters once; a used or unknown one is refused; a used one can be made valid again. */
    @Test
    public void theScannerTellsValidFromUsedTickets() throws Exception {
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        ScannerActivity scanner = open(ScannerActivity.class, new Intent());
        TextView result = scanner.findViewById(R.id.scanner_result);
        // Each step pairs an input with the name of the expected result string. The first scan is
        // valid and a second scan of the same code is invalid. The revalidate button then makes it
        // valid again, so the same reservation given as a tickets link is valid. An unknown code
        // is invalid.
        String[][] steps = {{"res-1", "screens_ticket_valid"}, {"res-1", "screens_ticket_invalid"},
                {"revalidate", "screens_ticket_revalidated"}, {"streannott://tickets/res-1", "screens_ticket_valid"},
                {"res-unknown", "screens_ticket_invalid"}};
        for (String[] step : steps) {
            // Cleared first so that the wait below ends only on this step's own result.
            result.setText("");
            if (step[0].equals("revalidate")) {
                scanner.findViewById(R.id.scanner_revalidate).performClick();
            } else {
                ((EditText) scanner.findViewById(R.id.scanner_code)).setText(step[0]);
                scanner.findViewById(R.id.scanner_submit).performClick();
            }
            // The string id is looked up by name at run time, which lets the step table hold plain
            // names.
            String expected = scanner.getString(scanner.getResources().getIdentifier(step[1], "string", scanner.getPackageName()));
            ScreensTestSupport.waitOnClock(() -> result.getText().length() > 0);
            // The step's input is the assertion message, so a failure names its step.
            assertEquals(step[0], expected, result.getText().toString());
        }
    }

    /** The events link opens the event for a signed-in user; a signed-out one gets the quick-account form, whose
     *  account is signed in and opens the event. */
    @Test
    public void theEventsLinkOpensTheEventOrTheQuickAccountForm() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("streannott://events/ref-vera-1"));
        SplashscreenActivity signedOut = open(SplashscreenActivity.class, link);
        ScreensTestSupport.waitOnClock(() -> signedOut.findViewById(R.id.splash_form_wrapper).getVisibility() == View.VISIBLE);
        ((EditText) signedOut.findViewById(R.id.splash_firstname)).setText("Nina");
        ((EditText) signedOut.findViewById(R.id.splash_email)).setText("nina@");
        ((EditText) signedOut.findViewById(R.id.splash_password)).setText("nina-pass");
        // createAccount is called with a null view; an email without a domain is refused in a
        // dialog showing the invalid email message.
        signedOut.createAccount(null);
        assertEquals(signedOut.getString(R.string.invalid_value_for_email), dialogMessage());
        ((EditText) signedOut.findViewById(R.id.splash_email)).setText("nina@example.com");
        signedOut.createAccount(null);
        // the quick account is made and signed in: the event opens for it
        assertEquals(EventDetailsActivity.class.getName(), ScreensTestSupport.nextStartedOnClock().getComponent().getClassName());
        // The new account is the stored user, so it was signed in.
        assertEquals("nina@example.com", SharedPreferencesHelper.getUser().getUsername());

        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        // Sign-in is asynchronous: the wait ensures the stored user is the viewer before the
        // splash screen is opened with the link.
        ScreensTestSupport.waitFor(() -> ScreensTestSupport.storedUser(u -> "viewer@example.com".equals(u.getUsername())));
        SplashscreenActivity signedIn = open(SplashscreenActivity.class, link);
        Intent next = ScreensTestSupport.nextStartedOnClock();
        assertEquals(EventDetailsActivity.class.getName(), next.getComponent().getClassName());
        // For a signed-in user, the splash screen passes the link's reference on as referrerId,
        // and the details screen loads the event from it.
        EventDetailsActivity details = event("referrerId", next.getStringExtra("referrerId"));
        assertEquals("Summer Jazz Night", ((TextView) details.findViewById(R.id.event_details_title)).getText().toString());
        // The quick-account form never shows for a signed-in user.
        assertFalse(signedIn.findViewById(R.id.splash_form_wrapper).getVisibility() == View.VISIBLE);
    }
}
