/*
 * Checks where the shop opens for a signed-in subscriber. Started plainly it first shows the
 * purchased plans fragment, and showShop switches to the plans for sale, which leave out the plan
 * the user holds. Started from a no-access dialog it goes straight to that list with no fragment
 * added.
 */
package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.fragment.PurchasedPlansFragment;
import com.garrilin.streannott.model.reseller.PackagePlan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.servers.streann.StreannServerStandIn;

/** The shop lists the plans for sale and the user's purchased plans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class ShopActivityTest {

    private StreannServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aSubscriberSeesThePurchasedPlanThenThePlansForSale() throws Exception {
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // The fragment is added once the user's plans have loaded, so the test waits for it before
        // checking its type.
        ScreensTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.shop_container) != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.shop_container) instanceof PurchasedPlansFragment);

        activity.showShop();
        ListView plans = activity.findViewById(R.id.shop_plans_listview);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shop_plans_wrapper).getVisibility());
        int count = plans.getAdapter().getCount();
        // count - 1 skips the coupon row; no row for sale may be flagged as bought or be
        // plan-basic, the plan this user holds.
        for (int i = 0; i < count - 1; i++) {
            PackagePlan plan = (PackagePlan) plans.getAdapter().getItem(i);
            assertTrue(!plan.isPurchasedByUser() && !"plan-basic".equals(plan.getId()));
        }
        // the last row is the coupon-code field
        assertNull(plans.getAdapter().getItem(count - 1));
        // More than one row means at least one plan is for sale besides the coupon field.
        assertTrue(count > 1);
    }

    @Test
    public void fromANoAccessDialogTheShopOpensOnThePlans() throws Exception {
        // The true flag of createIntent is what opens the shop on its plans.
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class,
                ShopActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        ScreensTestSupport.waitFor(() -> activity.findViewById(R.id.shop_plans_wrapper).getVisibility() == View.VISIBLE);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.shop_container));
    }
}
