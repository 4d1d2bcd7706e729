/*
 * Shows one featured news item handed over in the launching intent and sends an "OpenNews"
 * analytics event for it. The static getIntent(Context, FeaturedContentDTO) builds that intent,
 * and init reads it back. The activity forwards pause and resume to the thumb view only when init
 * found it, which happens only when the extra was present.
 */
package com.garrilin.streannott.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garrilin.streannott.R;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.thumbview.InsideNewsThumbView;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.constants.Constants;

public class InsideNewsActivity extends BaseActivity {
    private InsideNewsThumbView mInsideNewsThumbview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_news);
        init();
    }

    private void init() {
        // Without the extra, the view is never looked up, so mInsideNewsThumbview stays null and
        // onPause/onResume skip it.
        if (getIntent() != null && getIntent().hasExtra(Constants.FEATURED_CONTENT)){
            mInsideNewsThumbview = findViewById(R.id.inside_news_thumbview);
            // The cast expects the serializable FeaturedContentDTO that getIntent(Context,
            // FeaturedContentDTO) stores under the same key.
            FeaturedContentDTO mFeaturedContent = (FeaturedContentDTO) getIntent().getSerializableExtra(Constants.FEATURED_CONTENT);
            mInsideNewsThumbview.load(mFeaturedContent);
            logToAnalytics(mFeaturedContent);
        }
    }

    private void logToAnalytics(FeaturedContentDTO featuredContent){
        // A null content skips analytics, for example when the extra key exists but holds null.
        if (featuredContent != null){
            new FirebaseAnalyticsBundleBuilder()
                    .appendUserId(SharedPreferencesHelper.getUserId())
                    .appendNewsId(featuredContent.getId())
                    .appendNewsTitle(featuredContent.getName())
                    .buildAndSend("OpenNews");
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        if(null!=mInsideNewsThumbview)
            mInsideNewsThumbview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(null!=mInsideNewsThumbview)
            mInsideNewsThumbview.onResume();
    }

    /**
     * A static overload, separate from the inherited no-argument getIntent(); callers use it to
     * launch this screen with the extra that init requires.
     */
    public static Intent getIntent(Context context, FeaturedContentDTO content){
        Intent intent = new Intent(context,InsideNewsActivity.class);
        intent.putExtra(Constants.FEATURED_CONTENT,content);
        return intent;
    }
}
