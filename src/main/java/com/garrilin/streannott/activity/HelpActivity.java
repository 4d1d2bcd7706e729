/*
 * The helps come from the full reseller cached in preferences; no request is made. They fill the
 * list through HelpsAdapter. A tap flips the answer view inside the tapped row.
 */
package com.garrilin.streannott.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.normal.HelpsAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.util.SharedPreferencesHelper;

/**
 * The reseller's questions and answers; tapping a question shows or hides its answer.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        ListView listView = findViewById(R.id.help_listview);
        ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();
        // A missing reseller, a null help list or an empty one all give "nothing found". The
        // method returns before any adapter is set, and OK closes the screen.
        if (reseller == null || reseller.getHelps() == null || reseller.getHelps().isEmpty()) {
            showSnackbarMessageWithAction(getString(R.string.nothing_found), getString(R.string.ok), v -> finish());
            return;
        }

        HelpsAdapter adapter = new HelpsAdapter(this);
        adapter.addAll(reseller.getHelps());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            View answer = view.findViewById(R.id.help_answer);
            // GONE rather than INVISIBLE, so a hidden answer takes no room in the row.
            answer.setVisibility(answer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    public void screenEvent() {
        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Help");
    }
}
