package com.zalvomex.insidechat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.emoji.widget.EmojiEditText;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.zalvomex.insidechat.adapter.ChatAdapter;
import com.zalvomex.insidechat.aws.AWSManager;
import com.zalvomex.insidechat.callback.MessageCallback;
import com.zalvomex.insidechat.callback.RecyclerListener;
import com.zalvomex.insidechat.model.AccountProfile;
import com.zalvomex.insidechat.model.Message;
import com.zalvomex.insidechat.model.SNSMessage;
import com.zalvomex.insidechat.model.User;
import com.zalvomex.insidechat.task.ChatMessagesTask;
import com.zalvomex.insidechat.util.BaseUtils;
import com.zalvomex.insidechat.util.Constants;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The comments of a channel: what was said before, new comments as they come, and a field to comment.
 */
class CommentsView extends FrameLayout {

    private final Context context;
    private final RequestQueue mRequestQueue;
    private final RecyclerView recyclerComments;
    private final EmojiEditText editTextComment;
    private ChatAdapter adapter;
    private String reseller_arn;
    private String channel_id;
    private User userData;
    private AccountProfile accountProfileData;
    private List<User> chatUsers;
    private ViewInteractionCallback callback;

    public CommentsView(Context context) {
        super(context);
        this.context = context;
        mRequestQueue = Volley.newRequestQueue(context);
        LayoutInflater.from(context).inflate(R.layout.insidechat_view_comments, this, true);
        recyclerComments = findViewById(R.id.comments_recycler);
        editTextComment = findViewById(R.id.comments_et);
        ImageView send = findViewById(R.id.comments_send);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        recyclerComments.setLayoutManager(layoutManager);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
            }
        });
    }

    public void populateViews(String reseller_arn, String channel_id, User user, AccountProfile accountProfile,
                              List<User> chatUsers, ViewInteractionCallback callback) {
        this.reseller_arn = reseller_arn;
        this.channel_id = channel_id;
        this.userData = user;
        this.accountProfileData = accountProfile;
        this.chatUsers = chatUsers;
        this.callback = callback;

        adapter = new ChatAdapter(new LinkedList<SNSMessage>(), context, new RecyclerListener() {
            @Override
            public void fetchData(SNSMessage message) {

            }

            @Override
            public void onItemClick(View view, int position, Object item) {
                SNSMessage comment = (SNSMessage) item;
                if (!TextUtils.isEmpty(comment.getFromId()) && !comment.getFromId().equals(userData.getId())) {
                    CommentsView.this.callback.openChat(new User(comment));
                }
            }
        }, userData, null);
        recyclerComments.setAdapter(adapter);

        new ChatMessagesTask(context, new ChatMessagesTask.ChatMessagesTaskInterface() {
            @Override
            public void onResponse(List<Message> list) {
                for (Message m : BaseUtils.switchMessages(list)) {
                    adapter.addData(new SNSMessage(m), false);
                }
                scrollToLastComment();
            }

            @Override
            public void onError(VolleyError error) {
            }
        }).getChatMessages(mRequestQueue, channel_id, null);
    }

    /**
     * A comment of the user's own came back from the channel's topic.
     */
    public void delivered(SNSMessage message) {
        if (adapter != null) {
            adapter.messageDelivered(message);
        }
    }

    /**
     * A comment of someone else arrived.
     */
    public void addComment(SNSMessage message) {
        if (adapter != null && channel_id != null && channel_id.equals(message.getChannelId())) {
            adapter.addData(message, true);
            scrollToLastComment();
        }
    }

    private void sendComment() {
        if (adapter == null || TextUtils.isEmpty(editTextComment.getText().toString())) {
            return;
        }
        final SNSMessage m = new SNSMessage();
        m.setMessage(editTextComment.getText().toString());
        m.setFromId(userData.getId());
        m.setFromImage(TextUtils.isEmpty(accountProfileData.getImage()) ? userData.getImage() : accountProfileData.getImage());
        m.setFromName(TextUtils.isEmpty(accountProfileData.getName()) ? userData.getUsername() : accountProfileData.getName());
        m.setChannelId(channel_id);
        m.setOtherTopics(Collections.singletonList(AWSManager.CHANNEL_PREFIX + channel_id));
        m.setWaitingDelivery(true);
        m.setDate(System.currentTimeMillis());
        m.setResellerTopicArn(reseller_arn);
        editTextComment.setText("");
        // the app hears the comment posted, as it hears ChatView's messages
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.INTENT_ACTION_CHAT)
                .putExtra(Constants.COMMENT_CONTENT, new Gson().toJson(m)));

        AWSManager.publishToSNSTopic(AWSManager.WARN, m, new MessageCallback() {
            @Override
            public void delivered(SNSMessage message) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addData(m, true);
                        scrollToLastComment();
                    }
                });
            }

            @Override
            public void error() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.inside_chat_message_not_delivered), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    private void scrollToLastComment() {
        if (adapter.getItemCount() > 0) {
            recyclerComments.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public interface ViewInteractionCallback {
        void openChat(User user);
    }
}
