package org.solovyev.android.views.llm;

import android.content.Context;

/**
 * Stand-in: linear-layout-manager 0.5, whose served jar is built on the pre-AndroidX RecyclerView; the app hands
 * it to an androidx RecyclerView, so here it is androidx's LinearLayoutManager.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
