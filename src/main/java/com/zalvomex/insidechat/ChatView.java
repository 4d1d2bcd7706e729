/*
 * Shows one chat conversation with another user: it loads earlier messages, lists them, and
 * publishes new ones to an SNS topic. populateViews must be called first. It stores the users, the
 * account profile and the back callback, then builds the adapter and starts the history fetch;
 * until then the adapter is null and the message methods do nothing. Outgoing text goes through
 * createMessage, AWSManager and a delivery callback that adds the message on the UI thread.
 * Incoming messages and delivery receipts arrive from outside through addMessage and delivered.
 */
package com.zalvomex.insidechat;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The progress overlay stays visible from init until the history fetch fails or scrollToLastMsg
 * finishes its delayed scroll.
 */
class ChatView extends FrameLayout {

    private static final String TAG = "ChatView";
    private EmojiEditText editTextChat;
    private final Context context;
    private RecyclerView recyclerChat;
    private FrameLayout progressBar;
    private User userData;
    private AccountProfile accountProfileData;
    private ChatAdapter adapter;
    private boolean attached;
    private ImageView moreBtn;
    private String reseller_arn;
    private Button newMsgBtn;
    private RequestQueue mRequestQueue;
    private ImageView backImage;
    private User chatUser;
    private ImageView userImage;
    private TextView usernameTV;
    private OnBackPressedCallback onBackPressedCallback;

    /**
     * Only this constructor creates the Volley request queue that fetchChatMessages passes to
     * ChatMessagesTask.
     */
    public ChatView(Context context) {
        super(context);
        this.context = context;
        mRequestQueue = Volley.newRequestQueue(context);
        init();
    }

    public ChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ChatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Inflates the layout into this view, binds the child views and wires the listeners; the
     * progress overlay is shown until the history is loaded.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.view_chat, this, true);
        recyclerChat = findViewById(R.id.chat_recycler);
        progressBar = findViewById(R.id.progress_bar_chat);
        progressBar.setVisibility(View.VISIBLE);
        editTextChat = findViewById(R.id.chat_et);
        moreBtn = findViewById(R.id.chat_more);
        backImage = findViewById(R.id.chat_back);
        userImage = findViewById(R.id.chat_user_iv);
        usernameTV = findViewById(R.id.chat_name_tv);
        newMsgBtn = findViewById(R.id.chat_new_msg);
        recyclerChat.setLayoutManager(new LinearLayoutManager(getContext()));
        setListeners();
        // Any focus change in the window, such as the edit field gaining focus, triggers a delayed
        // scroll to the newest message.
        getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                scrollToLastMsg();
            }
        });
        // Returning false leaves the touch unconsumed, so the list still scrolls while the
        // keyboard is hidden.
        recyclerChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "onTouch: ");
                BaseUtils.hideKeyboard(context, getFocusedChild());
                return false;
            }
        });
    }

    /**
     * Stores the conversation context that createMessage, sameUser and the back button read later.
     * It colours the header card dark green when the other user is active and white otherwise,
     * then fills the header and loads the history.
     */
    public void populateViews(String reseller_arn, User user, AccountProfile accountProfile, User chatUser, OnBackPressedCallback onBackPressedCallback) {
        this.reseller_arn = reseller_arn;
        this.userData = user;
        this.accountProfileData = accountProfile;
        this.chatUser = chatUser;
        this.onBackPressedCallback = onBackPressedCallback;
        CardView cv = findViewById(R.id.chat_cv);
        if (chatUser.isActive()) {
            cv.setCardBackgroundColor(getResources().getColor(R.color.dark_green));
        } else {
            cv.setCardBackgroundColor(getResources().getColor(R.color.white));
        }
        populateChat();
    }

    /**
     * Adds a live message at the end. If the list can still scroll down, the user is reading older
     * messages, so the new-message button is shown instead of moving the list. If the list is
     * already at the bottom, it scrolls to the new message.
     */
    public void addMessage(SNSMessage message) {
        if (adapter != null) {
            adapter.addData(message, true);
            if (recyclerChat.canScrollVertically(1)) {
                newMsgBtn.setVisibility(VISIBLE);
            } else {
                scrollToLastMsg();
            }
        }
    }

    /**
     * Compares against the chat partner's id, so it needs populateViews to have run and a non-null
     * argument.
     */
    public boolean sameUser(String to) {
        return to.equals(chatUser.getId());
    }

    /**
     * Sets the input hint and header from the chat partner. It shows their picture through
     * Picasso, with a text drawable of the username as placeholder and error image, or that
     * drawable alone when there is no image. It then builds a fresh adapter over an empty list and
     * requests the history from the start.
     */
    private void populateChat() {
        if (recyclerChat == null) {
            return;
        }

        editTextChat.setHint(context.getString(R.string.inside_chat_write_to, chatUser.getUsername()));
        if (chatUser.getImage() != null) {
            Picasso.get()
                    .load(chatUser.getImage())
                    .error(BaseUtils.createTextDrawable(chatUser.getUsername()))
                    .placeholder(BaseUtils.createTextDrawable(chatUser.getUsername()))
                    .into(userImage);
        } else {
            userImage.setImageDrawable(BaseUtils.createTextDrawable(chatUser.getUsername()));
        }
        usernameTV.setText(chatUser.getUsername());

        adapter = new ChatAdapter(new LinkedList<>(), getContext(), new RecyclerListener() {
            @Override
            public void fetchData(SNSMessage snsMessage) {

            }

            @Override
            public void onItemClick(View view, int position, Object object) {

            }
        }, userData, chatUser);
        recyclerChat.setAdapter(adapter);

        fetchChatMessages(null);
    }

    /**
     * A null snsMessage asks for the initial page; the task receives it as the reference point for
     * the request.
     */
    private void fetchChatMessages(final SNSMessage snsMessage) {
        ChatMessagesTask chatMessagesTask = new ChatMessagesTask(context, new ChatMessagesTask.ChatMessagesTaskInterface() {
            @Override
            public void onResponse(List<Message> list) {
                // Each fetched message is wrapped in an SNSMessage before being added to the
                // adapter.
                List<Message> messages = BaseUtils.switchMessages(list);
                for (Message m : messages) {
                    adapter.addData(new SNSMessage(m), false);
                }
                // On the initial load the overlay is hidden by scrollToLastMsg after it scrolls;
                // on later loads it is hidden straight away without moving the list.
                if (snsMessage == null) {
                    scrollToLastMsg();
                } else {
                    progressBar.setVisibility(GONE);
                }
            }

            // On failure only the overlay is hidden, and the list keeps whatever it already holds.
            @Override
            public void onError(VolleyError error) {
                progressBar.setVisibility(GONE);
            }
        });
        chatMessagesTask.getChatMessages(mRequestQueue, chatUser.getChatId(), snsMessage);
    }

    /**
     * The tag on moreBtn doubles as the send flag: a non-null tag means the field holds text and a
     * click should send.
     */
    private void setListeners() {
        editTextChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the text removes the tag but leaves the send icon in place, so clicks
                // are blocked by the tag check.
                if (charSequence.length() > 0) {
                    moreBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.send));
                    moreBtn.setTag(context.getString(R.string.inside_chat_send));
                } else {
                    moreBtn.setTag(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        recyclerChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the list reaches the bottom, the new-message button shown by addMessage is
                // hidden.
                if (!recyclerView.canScrollVertically(1)) {
                    newMsgBtn.setVisibility(GONE);
                }
            }
        });
        newMsgBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                newMsgBtn.setVisibility(GONE);
                scrollToLastMsg();
            }
        });
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends only when the tag is set and the field is non-empty. The message is built
                // from the current text before the field is cleared, so the text is not lost.
                if (moreBtn.getTag() != null && !TextUtils.isEmpty(editTextChat.getText().toString())) {
                    String message = editTextChat.getText().toString();
                    SNSMessage m = createMessage(message);
                    editTextChat.setText("");
                    // The message is published to a fixed topic ARN. The sender's copy is added to
                    // the list only when the delivered callback fires, not at the moment of
                    // sending.
                    AWSManager.publishToSNSTopic("arn:aws:sns:us-east-1:000000000000:inside-chat-core-topic", m, new MessageCallback() {
                        @Override
                        public void delivered(SNSMessage m) {
                            if (context != null) {
                                // View.post queues the update on the UI thread, so list and
                                // adapter changes happen there whatever thread the callback uses.
                                recyclerChat.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        addMessage(m);
                                        scrollToLastMsg();
                                    }
                                });
                            }
                        }

                        @Override
                        public void error() {
                            if (context != null) {
                                recyclerChat.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, context.getString(R.string.inside_chat_message_not_delivered), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        // The keyboard's Send action follows the same path as tapping the button, then hides the
        // keyboard and consumes the event; other actions fall through.
        editTextChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    moreBtn.performClick();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(editTextChat.getWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        editTextChat.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedCallback.chatViewBackPressed();
            }
        });
    }

    /**
     * Builds an outgoing message. The account profile's image and name are used when they are
     * non-empty; otherwise the user's own image and username are used. otherTopics covers both
     * participants: for partner id 42 and own id 7 it becomes usr_42 and usr_7. The message starts
     * out waiting for delivery and is timestamped with the current epoch milliseconds.
     */
    private SNSMessage createMessage(String message) {
        SNSMessage m = new SNSMessage();
        m.setMessage(message);
        m.setFromId(userData.getId());
        m.setFromImage(TextUtils.isEmpty(accountProfileData.getImage()) ? userData.getImage() : accountProfileData.getImage());
        m.setFromName(TextUtils.isEmpty(accountProfileData.getName()) ? userData.getUsername() : accountProfileData.getName());
        m.setChatId(chatUser.getChatId());
        m.setOtherTopics(Arrays.asList("usr_" + chatUser.getId(), "usr_" + userData.getId()));
        m.setTo(Collections.singletonList(chatUser.getId()));
        m.setWaitingDelivery(true);
        m.setDate(System.currentTimeMillis());
        m.setResellerTopicArn(reseller_arn);
        // Both local broadcasts go out when the message is built, before publishing, so listeners
        // hear of it even if delivery later fails.
        sendLogBroadcast();
        sendLogBroadCast(m);
        return m;
    }

    /**
     * Broadcasts the whole outgoing message as JSON under the intentActionChat action, within this
     * app's process only.
     */
    private void sendLogBroadCast(SNSMessage m) {
        final Intent intent = new Intent("intentActionChat");
        intent.putExtra("SendMsgContent", new Gson().toJson(m));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Broadcasts a sent flag with the chat partner's id, under an action read from a string
     * resource.
     */
    private void sendLogBroadcast() {
        Intent intent = new Intent();
        intent.putExtra("SendMsg", true);
        intent.putExtra("id", chatUser.getId());
        intent.setAction(context.getString(R.string.inside_chat));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Passes a delivery confirmation to the adapter, which matches it against the messages it
     * already holds.
     */
    public void delivered(SNSMessage m) {
        if (adapter != null) {
            adapter.messageDelivered(m);
        }
    }

    /**
     * Waits 200 ms before scrolling, then smooth-scrolls to the last item. For example, with 5
     * items it scrolls to position 4. It only scrolls when there are more than two items;
     * otherwise it just hides the overlay.
     */
    public void scrollToLastMsg() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getItemCount() > 2) {
                    recyclerChat.smoothScrollToPosition(adapter.getItemCount() - 1);
                    if (adapter.getItemCount() > 1) {
                        // Each scroll registers another listener that hides the overlay when
                        // scrolling becomes idle, so the overlay stays up until the scroll
                        // animation ends.
                        recyclerChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    progressBar.setVisibility(GONE);
                                }
                            }

                        });
                    }
                } else {
                    progressBar.setVisibility(GONE);
                }
            }
        }, 200);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Marks the view as detached so callers checking isAttached can skip updating a view that is
     * off screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Supplied by the host through populateViews and called when the header's back image is
     * tapped.
     */
    public interface OnBackPressedCallback {
        void chatViewBackPressed();
    }
}
