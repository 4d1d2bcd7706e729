package com.zalvomex.insidechat.callback;

import android.view.View;

import com.zalvomex.insidechat.model.SNSMessage;

public interface RecyclerListener {

    /** The list reached its oldest message: fetch the ones before it. */
    void fetchData(SNSMessage message);

    /**
     * item is the row's object (a User from UserAdapter). position may be -1.
     */
    void onItemClick(View view, int position, Object item);
}
