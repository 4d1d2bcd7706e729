/*
 * Callbacks reporting that a purchased PackagePlan was canceled, with separate in-app and razor
 * variants.
 */
package com.garrilin.streannott.interfaces;

import com.garrilin.streannott.model.reseller.PackagePlan;

public interface ShopPurchasedInterface {

    void itemInAppPlanCanceled(PackagePlan purchasedPlan);

    void itemRazorPlanCanceled(PackagePlan purchasedPlan);
}
