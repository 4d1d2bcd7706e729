/*
 * A home screen frame that holds one plans button, or hides itself. Callers must call init after
 * construction to fill it, because neither constructor adds a child view.
 */
package com.garrilin.streannott.thumbview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.ShopActivity;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.SharedPreferencesHelper;

/**
 * The shop button on the home screen: shown when the reseller has a shop and shows its button, it opens the plans.
 */
public class ShopThumbView extends FrameLayout {

    public ShopThumbView(Context context) {
        super(context);
    }

    public ShopThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The frame hides itself if there is no stored reseller, the reseller does not enable the shop
     * button, no "shop" app setting exists, or the user logged in with skip.
     */
    public void init(Context context) {
        // Clearing the children first lets init be called again without stacking a second button.
        removeAllViews();
        ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();
        boolean hasShop = AppDatabaseProvider.provideAppSettingsDataSource().getAppSetting("shop") != null;
        if (reseller == null || !reseller.isShowShopButtonInVods() || !hasShop || SharedPreferencesHelper.getLoggedWithSkip()) {
            setVisibility(View.GONE);
            return;
        }
        Button button = new Button(context);
        button.setText(R.string.plans);
        // The lambda captures the context given to init, not the view's own context, and passes
        // true to ShopActivity.createIntent.
        button.setOnClickListener(v -> context.startActivity(ShopActivity.createIntent(context, true)));
        addView(button);
        setVisibility(View.VISIBLE);
    }
}
