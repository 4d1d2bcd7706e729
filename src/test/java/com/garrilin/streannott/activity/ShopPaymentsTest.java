/*
 * Runs the shop's buying flows against a local test server with a signed-in user. Each test calls
 * start itself, so it can pick the user and, in the card test, start again as another; start also
 * points the web and iDEAL buy addresses at the server. A plan is chosen by tapping the check of
 * the row with its title, which leads to the payment options. Outcomes are read from the plans
 * stored in the local database, toasts, snackbars and the result codes of the web checkouts, and
 * Google Play purchases arrive as app broadcasts.
 */
package com.garrilin.streannott.activity;

import static com.garrilin.streannott.activity.ScreensTestSupport.nextStarted;
import static com.garrilin.streannott.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.fragment.BuyVodDialogFragment;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.PackagePlan;
import com.garrilin.streannott.model.user.PaymentAccount;
import com.garrilin.streannott.model.user.ServiceDTO;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.servers.streann.StreannServerStandIn;

/** Plan names, buying a plan (web, iDEAL, card, Google Play), the free plan, services and cancel, cards, a VOD. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class ShopPaymentsTest {

    /**
     * Replaced by each start; tearDown closes only the last one, so a test that starts twice
     * closes the first itself.
     */
    private StreannServerStandIn server;

    private void start(String user, String password) throws Exception {
        server = ScreensTestSupport.startServer();
        ScreensTestSupport.signIn(user, password);
        // The base address ends with a slash, as the /buy and /buy-ideal paths asserted below
        // show; the iDEAL address is a format whose two %s take the token and the language.
        AppController.setBuyWebUrl(server.baseUrl() + "buy");
        AppController.setBuyIdealUrl(server.baseUrl() + "buy-ideal?token=%s&lang=%s");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static ShopActivity shop() throws Exception {
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class,
                ShopActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        // With the no-access flag the shop shows the plan list directly; the wait covers the plans
        // loading from the server.
        waitFor(() -> activity.findViewById(R.id.shop_plans_wrapper).getVisibility() == View.VISIBLE);
        return activity;
    }

    // The rows of the plans for sale, as the list shows them
    private static List<View> rows(ShopActivity activity) {
        ListView list = activity.findViewById(R.id.shop_plans_listview);
        List<View> rows = new ArrayList<>();
        // The last adapter row is the coupon field and is left out; each view is built fresh with
        // no view to reuse.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /**
     * Taps every row whose title matches; if none does, no payment view appears and waitFor fails
     * after 30 seconds.
     */
    private static void choose(ShopActivity activity, String planName) throws Exception {
        for (View row : rows(activity)) {
            if (((TextView) row.findViewById(R.id.item_shop_title)).getText().toString().equals(planName)) {
                row.findViewById(R.id.item_shop_check).performClick();
            }
        }
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // The payment views exist only once the options are inflated, so their presence, not
            // their visibility, marks the step.
            return activity.findViewById(R.id.payment_cc_wrapper) != null;
        });
    }

    private static List<String> storedPlanIds() {
        List<String> planIds = new ArrayList<>();
        // Reads the user's services from the local database, blocking, so a plan counts only once
        // the app has stored it.
        for (ServiceDTO service : UserDatabaseProvider.provideUserServicesDataSource().getServices().blockingGet()) {
            planIds.add(service.getPackagePlanId());
        }
        return planIds;
    }

    // Google Play (as its store app does) reports a purchase to the app's billing client
    private static void googlePlayReports(String productId, String purchaseToken) throws Exception {
        Intent intent = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        // RESPONSE_CODE 0 and purchaseState 0 report a completed purchase; the tests show the
        // product id decides which plan or VOD it opens.
        intent.putExtra("RESPONSE_CODE", 0);
        intent.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of("{\"orderId\":\"GPA.1\","
                + "\"packageName\":\"com.garrilin.streannott\",\"productId\":\"" + productId + "\",\"purchaseTime\":1,"
                + "\"purchaseState\":0,\"purchaseToken\":\"" + purchaseToken + "\"}")));
        intent.putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of("signature")));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private static String snackbar(Activity activity) {
        // The snackbar's text view sits in the window's decor view; null means no snackbar is
        // showing.
        TextView bar = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return bar == null ? null : bar.getText().toString();
    }

    @Test
    public void thePlansShowTheirNamesInTheUsersLanguage() throws Exception {
        start("buyer@example.com", "buyer-pass");
        // Set after sign-in and before the shop opens, so the rows render with their ES names.
        SharedPreferencesHelper.putLanguage("ES");
        List<String> names = new ArrayList<>();
        for (View row : rows(shop())) {
            names.add(((TextView) row.findViewById(R.id.item_shop_title)).getText().toString());
        }
        // Basic has a Spanish name; the others fall back to their first
        assertEquals(List.of("Basico", "Family", "Free week"), names);
    }

    @Test
    public void aPlanShowsItsPaymentOptionsAndWebAndIdealOpenTheirCheckouts() throws Exception {
        start("viewer@example.com", "secret-pass");
        ShopActivity activity = shop();
        choose(activity, "Premium");
        // Premium offers iDEAL but not the third-party web checkout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.payment_ideal_wrapper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.payment_third_party_wrapper).getVisibility());

        // Back leaves the payment options for the plan list so the next plan can be chosen.
        activity.onBackPressed();
        choose(activity, "Family");
        // "paypal" is no option of the app's
        for (int id : new int[]{R.id.payment_in_app_wrapper, R.id.payment_ideal_wrapper, R.id.payment_cc_wrapper, R.id.payment_third_party_wrapper}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        activity.findViewById(R.id.payment_ideal_wrapper).performClick();
        // iDEAL starts WebViewActivity with an address built from the buy-ideal format plus the
        // plan id, token and payment method as query parameters.
        Uri ideal = Uri.parse(nextStarted().getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals("/buy-ideal", ideal.getPath());
        assertEquals("plan-family", ideal.getQueryParameter("packagePlanId"));
        assertEquals(SharedPreferencesHelper.getAccessToken(), ideal.getQueryParameter("token"));
        assertEquals("ideal", ideal.getQueryParameter("paymentMethod"));

        activity.findViewById(R.id.payment_third_party_wrapper).performClick();
        // The third-party option opens the web buy page with hyperpay as its method.
        Uri web = Uri.parse(nextStarted().getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals("/buy", web.getPath());
        assertEquals("hyperpay", web.getQueryParameter("paymentMethod"));
        assertEquals(SharedPreferencesHelper.getAccessToken(), web.getQueryParameter("token"));
    }

    // The card checkout the app opens, loaded as its web view would; the address the page goes on to
    private static Activity cardCheckout(String planName, String expectedEnd) throws Exception {
        ShopActivity shop = shop();
        choose(shop, planName);
        shop.findViewById(R.id.payment_cc_wrapper).performClick();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        // The page's last loaded address is fetched directly with redirects off, so the Location
        // header is where the server would send the web view next.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        String next = connection.getHeaderField("Location");
        assertTrue(next, next.contains(expectedEnd));
        // The web view client must intercept that address, which ends the checkout with a result
        // code read from the returned activity.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next));
        return page;
    }

    @Test
    public void theCardCheckoutChargesTheStoredCardAndWithoutOneEndsUnpaid() throws Exception {
        start("viewer@example.com", "secret-pass");
        // This user has no stored card, so the server sends the checkout to its cancel address.
        Activity unpaid = cardCheckout("Family", "/buy/cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());
        // start makes a new server, so this one is closed first.
        server.close();

        start("buyer@example.com", "buyer-pass");
        // This user has card-1 stored: the charge ends with RESULT_OK and the plan then reaches
        // the local database.
        Activity paid = cardCheckout("Family", "card=card-1");
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        waitFor(() -> storedPlanIds().contains("plan-family"));
    }

    @Test
    public void googlePlayAnswersUnpaidAndOnlyAPurchaseItReportsOpensThePlan() throws Exception {
        start("viewer@example.com", "secret-pass");
        ShopActivity activity = shop();
        choose(activity, "Family");
        activity.findViewById(R.id.payment_in_app_wrapper).performClick();
        // Nothing is reported at first, so the in-app option ends unpaid and only plan-basic stays
        // stored.
        waitFor(() -> activity.getString(R.string.payment_not_completed).equals(snackbar(activity)));
        assertEquals(List.of("plan-basic"), storedPlanIds());

        // a product of another plan is not this purchase
        googlePlayReports("premium_pass", "token-0");
        // family_monthly is the Family plan's product, so this report adds plan-family while the
        // premium_pass report added nothing.
        googlePlayReports("family_monthly", "token-1");
        waitFor(() -> storedPlanIds().contains("plan-family"));
        assertEquals(List.of("plan-basic", "plan-family"), storedPlanIds());
    }

    @Test
    public void aFreePlanIsOpenedAtOnce() throws Exception {
        start("viewer@example.com", "secret-pass");
        ShopActivity activity = shop();
        for (View row : rows(activity)) {
            if (((TextView) row.findViewById(R.id.item_shop_title)).getText().toString().equals("Free week")) {
                // A free plan skips the payment options: tapping its check subscribes at once and
                // ends in a success snackbar.
                row.findViewById(R.id.item_shop_check).performClick();
            }
        }
        waitFor(() -> storedPlanIds().contains("plan-free"));
        assertEquals(activity.getString(R.string.string_success), snackbar(activity));
    }

    @Test
    public void aOneTimePlanIsCancelledAtItsPeriodsEnd() throws Exception {
        start("buyer@example.com", "buyer-pass");
        ProfileServicesActivity activity = Robolectric.buildActivity(ProfileServicesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.subscription_listview);
        // This user has two services: row 0 active, row 1 expired.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // the expired subscription has nothing to cancel
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.item_services_button).getVisibility());

        list.getAdapter().getView(0, null, list).findViewById(R.id.item_services_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((ServiceDTO) list.getAdapter().getItem(0)).getCancelingAtPeriodEnd());
        View row = list.getAdapter().getView(0, null, list);
        // Re-rendered, the cancelled row hides its button and shows the canceled_by_user reason.
        assertEquals(View.GONE, row.findViewById(R.id.item_services_button).getVisibility());
        assertEquals(activity.getString(R.string.canceled_by_user),
                ((TextView) row.findViewById(R.id.item_services_cancel_reason)).getText().toString());
    }

    private static void typeCard(PaymentInformationActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.payment_info_card_number)).setText(number);
        ((EditText) activity.findViewById(R.id.payment_info_card_exp_year)).setText("39");
        ((EditText) activity.findViewById(R.id.payment_info_card_exp_month)).setText("12");
        ((EditText) activity.findViewById(R.id.payment_info_card_cvc)).setText("123");
        // The save handler is called directly with a null view after the fields are filled, with
        // 12/39 as the expiry.
        activity.savePaymentCard(null);
    }

    @Test
    public void cardsAreListedAddedCheckedAndMadeDefault() throws Exception {
        start("buyer@example.com", "buyer-pass");
        PaymentInformationActivity activity = Robolectric.buildActivity(PaymentInformationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.payment_info_card_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        typeCard(activity, "4111 1111");
        // Eight digits fail the app's own length check at once, so the toast is read without
        // waiting.
        assertEquals(activity.getString(R.string.card_number_not_valid), ShadowToast.getTextOfLatestToast());
        // long enough for the app, refused by the card check
        typeCard(activity, "4111111111111112");
        waitFor(() -> activity.getString(R.string.invalid_credit_card).equals(ShadowToast.getTextOfLatestToast()));
        typeCard(activity, "4111111111111111");
        // The accepted card is listed third, masked to its last four digits, and becomes the
        // default.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("**** **** **** 1111", ((PaymentAccount) list.getAdapter().getItem(2)).getName());
        assertTrue(((PaymentAccount) list.getAdapter().getItem(2)).isDefaultAccount());

        list.getAdapter().getView(1, null, list).findViewById(R.id.item_credit_card_set_default).performClick();
        // Making row 1 default clears the flag on the card just added.
        waitFor(() -> ((PaymentAccount) list.getAdapter().getItem(1)).isDefaultAccount());
        assertFalse(((PaymentAccount) list.getAdapter().getItem(2)).isDefaultAccount());
    }

    private static boolean hasAccess(String vodId) {
        // Asks the server through the API, with the full access token, whether the user may watch
        // this VOD, blocking for the first answer.
        return AppController.getInstance().getApiInterface().checkAccess(SharedPreferencesHelper.getFullAccessToken(),
                vodId, "vod", null, false).blockingFirst().get("hasAccess").getAsBoolean();
    }

    @Test
    public void aSingleVodIsBoughtOnGooglePlay() throws Exception {
        start("viewer@example.com", "secret-pass");
        ShopActivity activity = shop();
        // as the movie page does for a VOD sold alone (MovieToolbarView.showBuyVodDialog)
        VideoOnDemand vod = new Gson().fromJson("{\"id\":\"vod-4\",\"type\":\"vod\",\"price\":299,"
                + "\"videoOnDemandInfos\":[{\"languageCode\":\"EN\",\"title\":\"Opening Gala\"}]}", VideoOnDemand.class);
        // Shown over the shop so the purchase runs in the shop's fragment manager.
        BuyVodDialogFragment.newInstance(new FeaturedContentDTO(vod)).show(activity.getSupportFragmentManager(), "buy");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The price is in cents: 299 is shown as $2.99.
        assertEquals("$2.99", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting starts the Google Play purchase; with nothing reported it ends unpaid and the
        // server grants no access.
        waitFor(() -> activity.getString(R.string.payment_not_completed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(hasAccess("vod-4"));

        // A report whose product id is the VOD's id completes the purchase, after which the server
        // grants access.
        googlePlayReports("vod-4", "token-vod");
        waitFor(() -> activity.getString(R.string.string_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(hasAccess("vod-4"));
    }
}
