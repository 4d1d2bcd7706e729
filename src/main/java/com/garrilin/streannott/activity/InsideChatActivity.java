/*
 * The optional "user" extra is parsed from JSON first. The chat view is then requested
 * asynchronously while the progress shows. On success it fills the container, is shown, and opens
 * the sender's conversation when a user was parsed. On error the screen closes once OK is tapped.
 */
package com.garrilin.streannott.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.zalvomex.insidechat.InsideChatView;
import com.zalvomex.insidechat.model.User;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;

/**
 * Inside Chat on its own screen, opened from a chat message's notification when no chat is shown: the chat view
 * ({@link AppController#getInsideChatView}) with the conversation of the sender (extra "user", JSON) open.
 */
public class InsideChatActivity extends BaseActivity {

    private FrameLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_chat);
        mContainer = findViewById(R.id.inside_chat_container);

        String userJson = getIntent().getStringExtra("user");
        // A missing or empty extra leaves user null, so the chat opens without a conversation.
        User user = TextUtils.isEmpty(userJson) ? null : new Gson().fromJson(userJson, User.class);

        showGlobalProgress();
        // The callback may come later, so the progress covers the wait and is hidden on both
        // paths.
        AppController.getInsideChatView(this, new InsideChatView.GetInsideChatViewCallback() {
            @Override
            public void success(InsideChatView view) {
                hideGlobalProgress();
                // The view is added to fill the whole container before it is shown.
                mContainer.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // showInsideChat runs before openChat, so the conversation opens inside a chat
                // that is already shown.
                view.showInsideChat();
                if (user != null) {
                    view.openChat(user);
                }
            }

            @Override
            public void error(String message) {
                hideGlobalProgress();
                showSnackbarMessageWithAction(getString(R.string.something_went_wrong), getString(R.string.ok), v -> finish());
            }
        });
    }
}
