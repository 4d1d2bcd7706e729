/*
 * Callbacks from a shop list: a typed code was submitted, or a PackagePlan's code or plan was
 * chosen.
 */
package com.garrilin.streannott.interfaces;

import com.garrilin.streannott.model.reseller.PackagePlan;

public interface ShopAdapterInteracted {

    void codeSubmitted(String code);

    void itemCodeClicked(PackagePlan plan);

    void itemPlanSelected(PackagePlan plan);
}
