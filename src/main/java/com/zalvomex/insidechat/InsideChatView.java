/*
 * Builds a FrameLayout that holds a horizontal strip of chat users and a container showing either
 * a channel's comments or a one-to-one chat, and ties both to push-notification topics managed
 * through AWSManager. The constructor validates the user, stores credentials, inflates the layout
 * and fetches the reseller ARN (cached in shared preferences). populateViews waits for that ARN,
 * makes sure an endpoint ARN exists and then calls initLoad, which subscribes the user topic,
 * loads chat users and opens a chat or the comments. While attached, a local broadcast receiver
 * routes incoming messages by sender and topic prefix to the chat view, the comments view or the
 * unread counters. Most methods share state through the fields reseller_arn, channel_id,
 * chatUsers, userAdapter and isChatLoaded.
 */
package com.zalvomex.insidechat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.emoji.widget.EmojiEditText;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.zalvomex.insidechat.adapter.UserAdapter;
import com.zalvomex.insidechat.aws.AWSKeyManagerSingletone;
import com.zalvomex.insidechat.aws.AWSManager;
import com.zalvomex.insidechat.callback.OnBottomSwipeTouchListener;
import com.zalvomex.insidechat.callback.OnLeftSwipeTouchListener;
import com.zalvomex.insidechat.callback.OnVisibilityChangeListener;
import com.zalvomex.insidechat.callback.RecyclerListener;
import com.zalvomex.insidechat.model.ARN;
import com.zalvomex.insidechat.model.AccountProfile;
import com.zalvomex.insidechat.model.ActiveUser;
import com.zalvomex.insidechat.model.Chat;
import com.zalvomex.insidechat.model.SNSMessage;
import com.zalvomex.insidechat.model.User;
import com.zalvomex.insidechat.task.ARNTask;
import com.zalvomex.insidechat.task.AWSCreateEndpointTask;
import com.zalvomex.insidechat.task.ActiveUserTask;
import com.zalvomex.insidechat.task.CreateChatTask;
import com.zalvomex.insidechat.task.UserChatTask;
import com.zalvomex.insidechat.util.BaseUtils;
import com.zalvomex.insidechat.util.NotValidUserException;
import com.zalvomex.insidechat.util.SearchUserHandler;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class InsideChatView extends FrameLayout {

    /**
     * Shared-preferences key under which subscribe stores the value returned when subscribing to
     * the user's "usr_" topic.
     */
    private static final String PRIVATE_ARN = "privateArn";
    private static final String TAG = "InsideChatView";
    /**
     * Reseller id from the constructor; populateViews reuses it when it calls getResellerARN
     * again.
     */
    private final String mResellerId;
    private RequestQueue mRequestQueue;
    private UserAdapter userAdapter;
    private List<User> chatUsers;
    private RecyclerView recyclerUsers;
    private ChatView chatView;
    /**
     * Error count for loading chat users. populateUsers retries while it is below 10 and hides the
     * view after that. It is never reset, so it counts errors over the view's whole life.
     */
    private int counter;
    private FrameLayout container;
    private String reseller_arn;
    /**
     * Channel whose comments are shown. When it is empty, closing a chat sends an "onBackPressed"
     * broadcast instead of going back to comments.
     */
    private String channel_id = null;
    private CommentsView commentsView;
    private User userData;
    private AccountProfile accountProfileData;
    /**
     * Set when changeChannelId arrives while a chat is attached, so that closing the chat rebuilds
     * the comments view for the new channel.
     */
    private boolean commentsNeedsUpdate = false;
    private Context context;
    /**
     * Becomes true only after populateUsers has set a UserAdapter on the recycler; showChat waits
     * on it before creating a chat.
     */
    private boolean isChatLoaded = false;
    /**
     * Records the last show or hide request, not the actual on-screen visibility.
     */
    private boolean isVisible = true;
    private BroadcastNotificationReceiver broadcastNotificationReceiver;
    private String mAppToken;
    /**
     * Counts the 500 ms polls that populateViews makes while reseller_arn is empty. After 20
     * polls, about ten seconds, that round gives up.
     */
    private int mPopulateViewsCounter = 0;
    /**
     * Failed reseller ARN requests; getResellerARN sends a request only while this is below 2.
     */
    private int insideChatInitializeNumOfTryouts;
    /**
     * Failed active-user requests, counted over both id and null calls; once it exceeds 2, further
     * errors are dropped.
     */
    private int getActiveUserNumOfTryouts;
    /**
     * Main-looper handler that the background wait thread in showChat uses to run createChat on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Full size, taken from the parent at the first layout after attach or from setHeight and
     * setWidth; minimiseView and the animator read these values.
     */
    private int viewHeight;
    private int viewWidth;
    private Animator animator;
    private OnVisibilityChangeListener onVisibilityChangedCallback;
    private int orientation;

    public static final int BOTTOM = 1;
    public static final int LEFT = 2;

    /**
     * Every 5 seconds, replaces the text of the log TextView with the current subscription list
     * and then schedules itself again, so it repeats for as long as the posts keep running.
     */
    private void createSubscriptionsTimer() {
        final TextView tv = this.findViewById(R.id.log);

        tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                Set<String> subscriptions = AWSManager.getSubscriptions(context);
                tv.setText("");
                if (subscriptions != null) {
                    // The first flag puts the blank-line separator only between entries, so
                    // subscriptions {a, b} are shown as "a", a blank line, then "b".
                    boolean first = true;
                    for (String subscription : subscriptions) {
                        if (first) {
                            first = false;
                        } else {
                            tv.setText(tv.getText() + "\n\n");
                        }
                        tv.setText(tv.getText() + subscription);
                    }
                }
                createSubscriptionsTimer();
            }
        }, 5000);
    }

    /**
     * Writes to the preferences file named after the app, the same file logout clears completely.
     * apply() commits asynchronously.
     */
    private void saveRequiredAuthData(String user, String pass, String resellerId) {
        final SharedPreferences.Editor editor = context
                .getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        editor.putString("username", user);
        editor.putString("password", pass);
        editor.putString("reseller", resellerId);
        editor.apply();
    }

    /**
     * Minimise the inside chat view.
     */
    public void minimiseView() {
        if (getLayoutParams() != null) {
            // The early return skips layout work when the view is already minimised. Example: with
            // viewHeight 1400, both this view and its parent get 1000. If neither attach nor
            // setHeight has set viewHeight, it is 0 and the target height is 0.
            if (getLayoutParams().height == (int) (viewHeight / 1.4)) {
                return;
            }
            Log.d(TAG, "minimiseView: ");
            // The parent is resized as well because its height limits this view's. Only a
            // ViewGroup parent that has layout params is changed.
            if (getParent() != null && getParent() instanceof ViewGroup && ((ViewGroup) getParent()).getLayoutParams() != null) {
                ((ViewGroup) getParent()).getLayoutParams().height = (int) (viewHeight / 1.4);
                getParent().requestLayout();
            }
            getLayoutParams().height = (int) (viewHeight / 1.4);
            requestLayout();
        }
    }

    /**
     * Restore the inside chat view to its full height.
     */
    public void optimiseView() {
        if (getLayoutParams() != null) {
            // Mirrors minimiseView: it returns at once when the height already equals viewHeight,
            // and otherwise restores both the parent and this view to it.
            if (getLayoutParams().height == viewHeight) {
                return;
            }
            Log.d(TAG, "optimiseView: ");
            if (getParent() != null && getParent() instanceof ViewGroup && ((ViewGroup) getParent()).getLayoutParams() != null) {
                ((ViewGroup) getParent()).getLayoutParams().height = viewHeight;
                getParent().requestLayout();
            }
            getLayoutParams().height = viewHeight;
            requestLayout();
        }
    }

    /**
     * Show Inside chat with animation.
     */
    @SuppressWarnings("unused")
    public void showInsideChat() {
        // The flag and the listener call do not depend on an animator, so a listener still
        // receives View.VISIBLE when animator is null.
        isVisible = true;
        if (animator != null) {
            animator.show(orientation);
        }
        if (onVisibilityChangedCallback != null) {
            onVisibilityChangedCallback.onChange(View.VISIBLE);
        }
    }

    /**
     * Hide Inside chat with animation.
     */
    @SuppressWarnings("unused")
    public void hideInsideChat() {
        isVisible = false;
        if (animator != null) {
            // The animator receives the current orientation along with the stored full width and
            // height.
            animator.hide(orientation, viewWidth, viewHeight);
        }
        if (onVisibilityChangedCallback != null) {
            onVisibilityChangedCallback.onChange(View.GONE);
        }

        // Hides the soft keyboard for this window; any exception from the input manager is ignored
        // so that hiding still completes.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } catch (Exception ignore) {
        }

    }

    /**
     * Get states if chat is visible or not.
     *
     * @return <b>true</b> if chat is visible, <b>false</b> if it is not.
     */
    @SuppressWarnings("unused")
    public boolean isChatVisible() {
        return isVisible;
    }

    /**
     * Initialize Inside Chat View.
     *
     * @param resellerId    - id of reseller launching Inside chat.
     * @param user          - user data.
     * @param profile       - account profile data.
     * @param appToken      - extra parameter to get active users.
     * @param context       - required context
     * @param username      - required username to use user list.
     * @param password      - required password to use user list.
     */
    public InsideChatView(final String resellerId, final User user,
                          final AccountProfile profile, final String appToken,
                          final Context context, final String username, final String password) {
        super(context);

        // Validation runs before any field is set, so an invalid user makes the constructor throw
        // NotValidUserException, and nothing is stored or requested.
        if (!BaseUtils.validateUser(user)) {
            throw new NotValidUserException("User is not valid.");
        }

        this.context = context.getApplicationContext();
        // This request queue is shared by every network task the view starts.
        mRequestQueue = Volley.newRequestQueue(context);
        // The first animator has no visibility listener; setOnVisibilityChangeListener replaces it
        // with one that does.
        animator = new Animator(context, this, null);
        saveRequiredAuthData(username, password, resellerId);
        userData = user;
        accountProfileData = profile;
        mResellerId = resellerId;
        mAppToken = appToken;
        init(context);
        insideChatInitializeNumOfTryouts = 0;
        getActiveUserNumOfTryouts = 0;

        // Starts the asynchronous chain: reseller ARN, then populateViews, then initLoad once a
        // channel or a user is known.
        getResellerARN(mResellerId, mAppToken);

    }

    private void init(Context context) {
        this.context = context;
        // Inflates with attachToRoot set to true, so the findViewById calls that follow resolve
        // inside the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_inside_chat, this, true);
        // An argument of 0 selects the default loading text.
        showProgress(0);

        recyclerUsers = findViewById(R.id.users_recycler);
        container = findViewById(R.id.container);
        AppBarLayout layout = findViewById(R.id.appbar);
        // Collapses the app bar without animation.
        layout.setExpanded(false, false);

        EmojiEditText searchEt = findViewById(R.id.search_et);
        Button clear = findViewById(R.id.search_clear);
        showInsideChat();

        final SearchUserHandler searchUserHandler = new SearchUserHandler(searchEt, clear, recyclerUsers, userData.getId());
        // The field is set directly and no swipe listener is installed. Because orientation
        // already equals BOTTOM afterwards, a later setPullOrientation(BOTTOM) returns
        // immediately.
        orientation = BOTTOM;

        // Overriding onAdapterChanged lets the search handler and the unread badges refresh each
        // time populateUsers installs a new UserAdapter.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
                super.onAdapterChanged(oldAdapter, newAdapter);
                searchUserHandler.adapterChanged();
                if (userAdapter != null) {
                    userAdapter.setUnread();
                }

            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerUsers.setLayoutManager(layoutManager);

        Log.d(TAG, "init: ");
    }

    private void populateViews(final boolean checkEndpoint, final String channel_id, final User chatUser) {

        // Until reseller_arn is set, this re-runs every 500 ms. On the 21st poll it clears the
        // cached "reseller_arn", resets the counter and stops. It calls getResellerARN again only
        // if more than 2 ARN requests have already failed.
        if (TextUtils.isEmpty(reseller_arn)) {


            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPopulateViewsCounter++;
                    if (mPopulateViewsCounter > 20) {
                        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString("reseller_arn", null).apply();
                        removeCallbacks(this);
                        mPopulateViewsCounter = 0;
                        if (insideChatInitializeNumOfTryouts > 2) {
                            getResellerARN(mResellerId, mAppToken);
                        }
                    } else {
                        populateViews(true, channel_id, chatUser);
                    }
                }
            }, 500);
        } else {
            // channel_id is stored before the empty check, so a channel passed in by
            // changeChannelId persists even when nothing loads yet.
            this.channel_id = channel_id;
            // With neither a channel nor a user there is nothing to open. The constructor's call
            // passes null for both and stops here, so initLoad runs only after openChat or
            // changeChannelId supplies one.
            if (TextUtils.isEmpty(channel_id) && chatUser == null) {
                return;
            }


            // An endpoint is created first only when checkEndpoint is true and no endpoint ARN
            // exists. If that fails, populateViews is called again with the same arguments.
            if (checkEndpoint && TextUtils.isEmpty(AWSKeyManagerSingletone.getInstance().getEndpointARN())) {
                AWSKeyManagerSingletone.getInstance().getEndPointTask(new AWSCreateEndpointTask.CreateEndpointCallback() {
                    @Override
                    public void success(String arn) {
                        initLoad(chatUser);
                    }

                    @Override
                    public void error() {
                        populateViews(true, channel_id, chatUser);
                    }
                });
            } else {
                initLoad(chatUser);
            }
        }


    }

    /**
     * Subscribes the "usr_" topic with removeLastSubscribe false, which keeps channel
     * subscriptions and records PRIVATE_ARN, and then starts loading users. A given user takes
     * priority over the channel. The progress overlay is hidden right away, before the user list
     * arrives.
     */
    private void initLoad(final User user) {
        Log.d(TAG, "initLoad: ");

        subscribeTask("usr_" + userData.getId(), false);
        populateUsers();

        if (user != null) {
            showChat(user);
        } else if (channel_id != null) {
            showComments(true);
        }

        hideProgress();
    }

    private void showComments(boolean hasToUpdate) {
        // The view is rebuilt when an update is asked for or none exists yet, and the old one is
        // detached from its parent first. The "ch_" subscription below runs either way.
        if (hasToUpdate || commentsView == null) {
            if (commentsView != null && commentsView.getParent() != null) {
                ((ViewGroup) commentsView.getParent()).removeView(commentsView);
                commentsView = null;
            }
            commentsView = new CommentsView(context);
            commentsView.populateViews(reseller_arn, channel_id, userData, accountProfileData, chatUsers, new CommentsView.ViewInteractionCallback() {
                @Override
                public void openChat(User user) {
                    showChat(user);
                }
            });
        }

        // removeLastSubscribe true makes subscribe call cleanup(true), which drops every other
        // "ch_" subscription before this channel's is added.
        subscribeTask("ch_" + channel_id, true);
        showViewInContainer(commentsView);
    }

    private void populateUsers() {
        // An empty list is set first so that showComments and getActiveUsers can use chatUsers
        // before the response replaces it.
        if (chatUsers == null) {
            chatUsers = new LinkedList<>();
        }

        new UserChatTask(context, new UserChatTask.UserTaskInterface() {
            @Override
            public void onResponse(List<Chat> data) {
                // Collects every chat's users except the current one and tags each with its chat
                // id. Example: chats A{me, x} and B{me, y, z} give [x(A), y(B), z(B)]; a user who
                // is in two chats is added once for each.
                chatUsers = new LinkedList<>();
                for (Chat chat : data) {
                    for (User user : chat.getUsers()) {
                        if (!user.equals(userData)) {
                            user.setChatId(chat.getId());
                            chatUsers.add(user);
                        }
                    }
                }
                userAdapter = new UserAdapter(chatUsers, context, new RecyclerListener() {
                    @Override
                    public void onItemClick(View view, int position, Object item) {
                        if (!isChatVisible()) {
                            showInsideChat();
                        }
                        showChat((User) item);
                    }

                    @Override
                    public void fetchData(SNSMessage message) {

                    }

                });
                // Replacing the adapter triggers onAdapterChanged in the layout manager.
                // isChatLoaded is set only after this, so any wait in showChat sees a non-null
                // userAdapter.
                recyclerUsers.setAdapter(userAdapter);
                isChatLoaded = true;
                getActiveUsers(channel_id);
            }

            @Override
            public void onError(VolleyError error) {
                // Retries immediately; after 10 failures in total the view is hidden.
                if (counter < 10) {
                    populateUsers();
                    counter++;
                } else {
                    hideInsideChat();
                }
            }
        }).getUsers(mRequestQueue, userData.getId());
    }

    /**
     * With a non-empty id, merges valid active users who are not already in chatUsers and are not
     * the current user, refreshes the adapter, and then calls itself with null. With an empty id,
     * it only marks who is active. A channel load therefore makes two requests.
     */
    private void getActiveUsers(final String id) {
        Log.d(TAG, "getActiveUsers: ");
        new ActiveUserTask(new ActiveUserTask.UserTaskInterface() {
            @Override
            public void onResponse(List<ActiveUser> data) {
                if (data != null) {
                    if (TextUtils.isEmpty(id)) {
                        if (userAdapter != null) {
                            userAdapter.setActive(data);
                        }
                    } else {
                        for (ActiveUser activeUser : data) {
                            User user = new User(activeUser);
                            if (BaseUtils.validateUser(user)
                                    && !user.getId().equals(userData.getId())
                                    && !chatUsers.contains(user)
                                    && !user.equals(userData)) {
                                chatUsers.add(user);
                            }
                        }
                        if (userAdapter != null) {
                            userAdapter.setData(chatUsers);
                        }
                        getActiveUsers(null);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The retry starts before the increment. Starting from 0, failures raise the count
                // to 1, 2 and 3, and the fourth failure returns, so there are four requests at
                // most over the view's life.
                if (getActiveUserNumOfTryouts > 2) {
                    return;
                }
                getActiveUsers(id);
                getActiveUserNumOfTryouts++;

            }
        }).getUsers(mRequestQueue, mAppToken, id);
    }

    private void showChat(final User chatUser) {
        Log.d(TAG, "showChat: ");

        // Before the user list is loaded, a background thread checks isChatLoaded every 500 ms and
        // then posts createChat to the main looper, because createChat changes views and must run
        // on the UI thread.
        if (!isChatLoaded) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "populateViews: while");
                    while (true) {
                        if (!isChatLoaded) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            break;
                        }
                    }
                    Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (isChatLoaded) {
                                createChat(chatUser);
                            }
                            mHandler.removeCallbacks(this);
                        }
                    };
                    mHandler.post(mRunnable);
                }
            }).start();
        } else {
            createChat(chatUser);
        }


    }

    private void createChat(User chatuser) {
        Log.d(TAG, "createChat: " + chatuser);
        // A user without a chat id is replaced by the result of BaseUtils.chatExists over
        // chatUsers. If a chat id is still missing, a new chat is registered on the server.
        if (TextUtils.isEmpty(chatuser.getChatId())) {
            chatuser = BaseUtils.chatExists(chatUsers, chatuser);
        }

        if (!TextUtils.isEmpty(chatuser.getChatId())) {
            createChatView(chatuser);
        } else {
            registerChat(chatuser);
        }
    }

    private void registerChat(final User chatUser) {
        Log.d(TAG, "registerChat: ");
        // Creates a chat for the current user and chatUser, stores the returned id on chatUser and
        // opens it. onError does nothing, so the container stays as it was.
        new CreateChatTask(context, new CreateChatTask.CreateTaskInterface() {
            @Override
            public void onResponse(Chat data) {
                chatUser.setChatId(data.getId());
                createChatView(chatUser);
            }

            @Override
            public void onError(VolleyError error) {

            }
        }).createChatTask(Arrays.asList(userData, chatUser));
    }

    private void createChatView(final User chatUser) {
        // Clears the stored unread state for this user and refreshes the badges only when
        // something was removed. A new ChatView is built on every call.
        if (Storage.removeUnreadMessage(context, chatUser)) {
            userAdapter.setUnread();
        }
        chatView = new ChatView(context);
        chatView.populateViews(reseller_arn, userData, accountProfileData, chatUser, new ChatView.OnBackPressedCallback() {
            @Override
            public void chatViewBackPressed() {
                // On back, the container is emptied. With a channel set, comments are shown again
                // and rebuilt if commentsNeedsUpdate is true; otherwise the host receives an
                // "onBackPressed" broadcast on the inside_chat action.
                chatView = null;
                container.removeAllViews();
                if (!TextUtils.isEmpty(channel_id)) {
                    showComments(commentsNeedsUpdate);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(context.getString(R.string.inside_chat));
                    intent.putExtra("onBackPressed", "");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        });

        showViewInContainer(chatView);
    }

    private void showViewInContainer(View view) {
        // If hiding the keyboard through the root view throws, it falls back to the container.
        try {
            BaseUtils.hideKeyboard(context, this.getRootView());
        } catch (Exception e) {
            BaseUtils.hideKeyboard(context, container);
            e.printStackTrace();
        }
        Log.d(TAG, "showViewInContainer: ");
        // Only the first child is removed, so the container is expected to hold one view at a
        // time.
        if (container.getChildCount() > 0) {
            View child = container.getChildAt(0);
            container.removeView(child);
        }
        // addView throws if the view already has a parent; that is caught and logged, and the
        // container is left empty.
        try {
            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a topic id to an ARN and then subscribes. For the user topic (false) it also drops
     * any "dm_" subscriptions, right after starting subscribe's thread and without waiting for it.
     * If resolving fails, the user topic falls back to reseller_arn and a channel topic is
     * requested again.
     */
    private void subscribeTask(final String id, final boolean removeLastSubscribe) {

        Log.d(TAG, "subscribeTask:  checkTopic  " + id);
        Log.d(TAG, "subscribeTask:  checkTopic  " + removeLastSubscribe);

        new ARNTask(context.getApplicationContext(), new ARNTask.ARNTaskInterface() {
            @Override
            public void onResponse(ARN data) {
                subscribe(data.getArn(), removeLastSubscribe);

                if (!removeLastSubscribe) {
                    Set<String> subscriptions = AWSManager.getSubscriptions(context);
                    if (subscriptions != null) {
                        for (String s : subscriptions) {
                            if (s.contains("dm_")) {
                                AWSManager.unSubscribeToSNSTopic(s, context);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!removeLastSubscribe) {
                    subscribe(reseller_arn, false);
                } else {
                    subscribeTask(id, true);
                }
            }
        }).getARN(id, mRequestQueue);

    }

    /**
     * Runs on a new thread. When no endpoint ARN is known yet, it calls itself again, starting
     * another thread, until an endpoint ARN appears.
     */
    private void subscribe(final String topicArn, final boolean removeLastSubscribe) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(AWSKeyManagerSingletone.getInstance().getEndpointARN())) {
                    if (removeLastSubscribe) {
                        // For a channel, cleanup(true) removes the old "ch_" subscriptions before
                        // the new one is added.
                        cleanup(true);
                        AWSManager.subscribeToSNSTopic(topicArn, AWSKeyManagerSingletone.getInstance().getEndpointARN(), context);
                    } else {
                        // For the user topic, the result of subscribing is saved under
                        // PRIVATE_ARN, and cleanup(false) then drops any "dm_" subscription now
                        // that "usr_" is present.
                        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString(PRIVATE_ARN, AWSManager.subscribeToSNSTopic(topicArn, AWSKeyManagerSingletone.getInstance().getEndpointARN(), context)).apply();
                        cleanup(false);
                    }
                } else {
                    subscribe(topicArn, removeLastSubscribe);
                }
            }
        }).start();

    }

    @Override
    protected void onAttachedToWindow() {
        Log.d(TAG, "onAttachedToWindow: ");
        super.onAttachedToWindow();

        // Tells the host through a local broadcast that the view is attached.
        Intent intent = new Intent();
        intent.putExtra("attached", true);
        intent.setAction(context.getString(R.string.inside_chat));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


        // The receiver is registered only once per attach; onDetachedFromWindow sets the field to
        // null so the next attach registers it again.
        if (broadcastNotificationReceiver == null) {
            broadcastNotificationReceiver = createHandler();
            if (context != null) {

                IntentFilter filter = new IntentFilter();
                filter.addAction(context.getString(R.string.notification_received));
                LocalBroadcastManager.getInstance(context).registerReceiver(broadcastNotificationReceiver, filter);
            }
        }

        // At the first layout after attach, copies the parent's size into viewHeight, viewWidth
        // and this view's layout params. The listener removes itself, so this runs once per
        // attach.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (getParent() != null) {
                    viewHeight = ((View) getParent()).getHeight();
                    viewWidth = ((View) getParent()).getWidth();
                    getLayoutParams().height = viewHeight;
                    getLayoutParams().width = viewWidth;
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Any exception is logged so that detaching continues; the host gets attached=false and
        // the receiver is unregistered.
        try {
            Log.d(TAG, "onDetachedFromWindow: ");
            super.onDetachedFromWindow();
            Intent intent = new Intent();
            intent.putExtra("attached", false);
            intent.setAction(context.getString(R.string.inside_chat));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            if (broadcastNotificationReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastNotificationReceiver);
                broadcastNotificationReceiver = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "onDetachedFromWindow: ", e);
        }
    }

    /**
     * Scans the subscriptions once. With removeChannels, every "ch_" topic is removed. Then, with
     * neither "usr_" nor "dm_", the user topic is subscribed; with both, "dm_" is dropped; with
     * exactly one, nothing changes. Example: {usr_1, dm_5} causes dm_5 to be unsubscribed.
     * Matching uses contains, not a prefix test.
     */
    public void cleanup(final boolean removeChannels) {
        Set<String> subscriptions = AWSManager.getSubscriptions(context);
        if (subscriptions != null) {
            boolean hasUserTopic = false;
            boolean hasDmTopic = false;
            for (String s : subscriptions) {
                if (s.contains("usr_")) {
                    hasUserTopic = true;
                }
                if (s.contains("dm_")) {
                    hasDmTopic = true;
                }
                if (removeChannels && s.contains("ch_")) {
                    AWSManager.unSubscribeToSNSTopic(s, context);
                }
            }

            if (!hasUserTopic && !hasDmTopic) {
                subscribeTask("usr_" + userData.getId(), false);
            } else if (hasUserTopic && hasDmTopic) {
                for (String s : subscriptions) {
                    if (s.contains("dm_")) {
                        AWSManager.unSubscribeToSNSTopic(s, context);
                    }
                }
            }
        }
    }

    private void getResellerARN(final String reseller_id, final String appToken) {
        // The cached value is used first; a network request for "dm_" plus the reseller id is made
        // only when the cache is empty.
        reseller_arn = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString("reseller_arn", null);
        if (!TextUtils.isEmpty(reseller_arn)) {
            populateViews(true, null, null);
        } else if (insideChatInitializeNumOfTryouts < 2) {
            new ARNTask(context.getApplicationContext(), new ARNTask.ARNTaskInterface() {
                @Override
                public void onResponse(ARN data) {
                    context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString("reseller_arn", data.getArn()).apply();
                    reseller_arn = data.getArn();
                    populateViews(true, null, null);
                }

                @Override
                public void onError(VolleyError error) {
                    // The check runs before the increment. Failures at counts 0 and 1 each send a
                    // retry; the failure at count 2 broadcasts
                    // "insideChatTryoutsToInitializeReached" and hides the view, so three requests
                    // are made in total.
                    if (insideChatInitializeNumOfTryouts < 2) {
                        getResellerARN(reseller_id, appToken);
                    } else {
                        Intent intent = new Intent("insideChatTryoutsToInitializeReached");
                        intent.putExtra("insideChatNumOfTryoutsToInitializedReached", true);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        hideInsideChat();
                    }
                    insideChatInitializeNumOfTryouts++;

                }
            }).getARN("dm_" + reseller_id, mRequestQueue);
        }
    }

    /**
     * Change Chanel ID and get data.
     * Used only for comments view
     *
     * @param channel_id - channel id to get data for
     */
    @SuppressWarnings("unused")
    public void changeChannelId(String channel_id) {
        // channel_id is set even when loading is deferred, so the chat view's back handler later
        // shows comments for this channel.
        this.channel_id = channel_id;

        // Loading is deferred while a chat view is attached, or while one exists and the reseller
        // ARN is still unknown; otherwise it loads now without the endpoint check.
        if (chatView != null && (chatView.isAttached() || TextUtils.isEmpty(reseller_arn))) {
            commentsNeedsUpdate = true;
        } else {
            populateViews(false, channel_id, null);
        }

    }

    /**
     * Open Chat with the selected user.
     *
     * @param user - object of the user to chat with.
     */
    @SuppressWarnings("unused")
    public void openChat(User user) {
        // Passes the current channel_id so that populateViews keeps it; the endpoint check is
        // skipped.
        populateViews(false, channel_id, user);
    }

    /**
     * Setter for callback if view change it visibility.
     *
     * @param visibilityChangedCallback - callback.
     */
    @SuppressWarnings("unused")
    public void setOnVisibilityChangeListener(OnVisibilityChangeListener visibilityChangedCallback) {
        onVisibilityChangedCallback = visibilityChangedCallback;
        // The animator is rebuilt so that it also holds the listener; showInsideChat and
        // hideInsideChat call the listener directly as well.
        animator = new Animator(context,this,visibilityChangedCallback);
    }

    /**
     * Method to set Height of the view.
     *
     * @param height - new height
     */
    public void setHeight(int height) {
        Log.d(TAG, "setHeight: ");
        // Zero keeps the stored size but still applies it to the layout params. There is no
        // requestLayout here, so the change takes effect on the next layout pass.
        if (height != 0) {
            viewHeight = height;
        }
        if (getLayoutParams() != null) {
            getLayoutParams().height = viewHeight;
        }
    }

    /**
     * Method to set Width of the view.
     *
     * @param width - new width
     */
    public void setWidth(int width) {
        Log.d(TAG, "setWidth: ");
        if (width != 0) {
            viewWidth = width;
        }
        if (getLayoutParams() != null) {
            getLayoutParams().width = viewWidth;
        }
    }

    /**
     * Sets orientation of the inside chat view
     * Either pull up or pull left.
     *
     * @param pullOrientation - new orientation
     */
    public void setPullOrientation(int pullOrientation) {
        Log.d(TAG, "setPullOrientation: ");
        // Repeated values are ignored, including BOTTOM at startup, because init already sets that
        // value.
        if (orientation == pullOrientation) {
            return;
        }

        boolean visible = isChatVisible();

        orientation = pullOrientation;

        // BOTTOM clears any horizontal offset and puts a vertical swipe listener on the user
        // strip: a swipe up shows the view and a swipe down hides it.
        if (pullOrientation == BOTTOM) {
            if (getTranslationX() != 0) {
                setTranslationX(0);
            }
            recyclerUsers.setOnTouchListener(new OnBottomSwipeTouchListener(context, this) {

                @Override
                public void onSwipeTop() {
                    super.onSwipeTop();
                    showInsideChat();
                }

                @Override
                public void onSwipeBottom() {
                    super.onSwipeBottom();
                    hideInsideChat();
                    Log.d(TAG, "hide inside chat from gon swipe bottom set pull orientation");
                }
            });
        } else if (pullOrientation == LEFT) {
            if (getTranslationY() != 0) {
                setTranslationY(0);
            }
            // The left-swipe listener is built with this view but is not assigned to any view
            // here, and the strip's own touch listener is cleared.
            new OnLeftSwipeTouchListener(context, this) {
                @Override
                public void onSwipeRight() {
                    super.onSwipeRight();
                    showInsideChat();
                }

                @Override
                public void onSwipeLeft() {
                    super.onSwipeLeft();
                    hideInsideChat();
                    Log.d(TAG, "hide inside chat from gon swipe left set pull orientation");
                }
            };
            recyclerUsers.setOnTouchListener(null);
            // Applies the current visibility again so that the animator places the view for the
            // new orientation; the BOTTOM branch does not do this.
            if (visible) {
                showInsideChat();
            } else {
                hideInsideChat();
                Log.d(TAG, "hide inside chat from gon swipe left set pull orientation chat is not visible");
            }
        }
    }

    private BroadcastNotificationReceiver createHandler() {
        Log.d(TAG, "createHandler: ");
        return new BroadcastNotificationReceiver(new BroadcastNotificationReceiver.BroadcastNotificationReceiverCallback() {
            @Override
            public void onReceive(Intent intent) {
                // An "openChat" extra carries a User as JSON and opens that chat. Any other
                // broadcast carries an SNSMessage as JSON in "msg", and invalid messages are
                // dropped.
                if (intent.hasExtra("openChat")) {
                    openChat(new Gson().fromJson(intent.getStringExtra("openChat"), User.class));
                } else {
                    String message = intent.getStringExtra("msg");
                    SNSMessage snsMessage = new Gson().fromJson(message, SNSMessage.class);

                    if (!BaseUtils.validateSNSMessage(snsMessage)) {
                        return;
                    }

                    // The current user's own message is a delivery confirmation: with a "ch_"
                    // topic it goes to the comments view, otherwise to the chat view. If a "dm_"
                    // subscription exists, the user topic is subscribed again, which drops it.
                    if (snsMessage.getFromId().equals(userData.getId())) {
                        Log.d(TAG, "onReceive:  ");
                        if (otherTopicsValidator(snsMessage, false)) {
                            if (commentsView != null) {
                                commentsView.delivered(snsMessage);
                            }
                        } else {
                            Set<String> subscriptions = AWSManager.getSubscriptions(context);
                            if (subscriptions != null) {
                                for (String s : subscriptions) {
                                    if (s.contains("dm_")) {
                                        subscribeTask("usr_" + userData.getId(), false);
                                        break;
                                    }
                                }
                            }
                            if (chatView != null) {
                                chatView.delivered(snsMessage);
                            }
                        }

                    } else {
                        // From someone else, a message with a first recipient and a "usr_" or
                        // "dm_" topic is handled as a chat message; anything else is shown as a
                        // comment only if it carries a "ch_" topic.
                        if (snsMessage.getTo() != null && snsMessage.getTo().size() > 0 && !TextUtils.isEmpty(snsMessage.getTo().get(0))
                                && otherTopicsValidator(snsMessage, true)) {
                            Set<String> subscriptions = AWSManager.getSubscriptions(context);
                            if (subscriptions != null) {
                                for (String s : subscriptions) {
                                    if (s.contains("dm_")) {
                                        subscribeTask("usr_" + userData.getId(), false);
                                        break;
                                    }
                                }
                            }
                            if (chatView != null) {
                                // With a chat open, only single-recipient messages are handled: a
                                // message from the open chat's user is shown, any other sender is
                                // marked unread, and messages with several recipients are not
                                // handled here.
                                if (snsMessage.getTo().size() <= 1) {
                                    if (chatView.sameUser(snsMessage.getFromId())) {
                                        chatView.addMessage(snsMessage);
                                    } else {
                                        Storage.setUserUnreadMessages(context, new User(snsMessage));
                                        if (userAdapter != null) {
                                            userAdapter.setUnread();
                                        }
                                    }
                                }
                            } else {
                                Storage.setUserUnreadMessages(context, new User(snsMessage));
                                if (userAdapter != null) {
                                    userAdapter.setUnread();
                                }
                            }
                        } else {
                            if (otherTopicsValidator(snsMessage, false)) {
                                if (commentsView != null) {
                                    commentsView.addComment(snsMessage);
                                }
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Returns true when any of the message's other topics starts with "usr_" or "dm_" (forDms) or
     * with "ch_" (otherwise); a null message or an empty topic list gives false. Example: ["ch_7"]
     * gives true with forDms false and false with forDms true.
     */
    private boolean otherTopicsValidator(SNSMessage snsMessage, boolean forDms) {
        if (snsMessage == null) {
            return false;
        }

        List<String> otherTopics = snsMessage.getOtherTopics();
        if (otherTopics == null || otherTopics.size() == 0) {
            return false;
        }
        if (forDms) {
            for (String topic : otherTopics) {
                if (topic.startsWith("usr_") || topic.startsWith("dm_")) {
                    return true;
                }
            }
        } else {
            for (String topic : otherTopics) {
                if (topic.startsWith("ch_")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Logout.
     */
    @SuppressWarnings("unused")
    public void logout() {
        // On a background thread, unsubscribes every topic and then clears the whole preferences
        // file, including the cached reseller_arn and the stored credentials; the view itself is
        // left as it is.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Set<String> subscriptions = AWSManager.getSubscriptions(context);
                if (subscriptions != null) {
                    for (String s : subscriptions) {
                        AWSManager.unSubscribeToSNSTopic(s, context);
                    }
                }
                context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit().clear().apply();
            }
        }).start();

    }

    private void showProgress(int message) {
        // A positive argument is a string resource id; if the lookup fails, the error is logged
        // and the previous text stays. 0 or a negative value uses the default loading text. The
        // overlay is always made visible.
        if (message > 0) {
            try {
                ((TextView) findViewById(R.id.chat_progress_tv)).setText(getContext().getString(message));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((TextView) findViewById(R.id.chat_progress_tv)).setText(getContext().getString(R.string.inside_chat_loading));
        }

        findViewById(R.id.chat_progress).setVisibility(VISIBLE);
    }

    private void hideProgress() {
        // Resets the text to the default before hiding, so the next showProgress(0) or failed
        // lookup starts from the loading text.
        if (findViewById(R.id.chat_progress).getVisibility() != GONE) {
            ((TextView) findViewById(R.id.chat_progress_tv)).setText(getContext().getString(R.string.inside_chat_loading));
        }

        findViewById(R.id.chat_progress).setVisibility(GONE);
    }

    public interface GetInsideChatViewCallback {
        void success(InsideChatView view);

        void error(String message);
    }

}
