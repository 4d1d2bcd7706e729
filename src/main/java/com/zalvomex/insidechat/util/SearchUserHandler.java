/*
 * Filters a RecyclerView of users as text is typed into a search field, and shows a clear button
 * while the field has text. The constructor wires the listeners at once, but filtering only runs
 * after adapterChanged has copied the adapter's full list into data; until then, typing just
 * toggles the button. Each change to non-empty text cancels any unfinished FindUsersTask and
 * starts a new one over that full list, whose result replaces the adapter data. Clearing the text
 * restores the full list.
 */
package com.zalvomex.insidechat.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import androidx.emoji.widget.EmojiEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.insidechat.adapter.UserAdapter;
import com.zalvomex.insidechat.model.User;

import java.util.LinkedList;
import java.util.List;

public class SearchUserHandler {

    private FindUsersTask findUsersTask;

    private final Context mContext;

    private final EmojiEditText searchEt;
    private final Button clearBtn;
    private final RecyclerView recyclerView;

    private final String userId;
    
    /**
     * Snapshot of the full, unfiltered user list from the UserAdapter. It is null until
     * adapterChanged runs or after the adapter is removed.
     */
    private List<User> data;

    public SearchUserHandler(EmojiEditText searchEt, Button clearBtn, RecyclerView recyclerView, String userId) {
        this.searchEt = searchEt;
        this.mContext = searchEt.getContext();

        this.clearBtn = clearBtn;
        this.recyclerView = recyclerView;

        this.userId = userId;
        
        load();
    }

    private void load() {
        setClearBtn();

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearBtn.setVisibility(View.GONE);

                    // The full list is restored from the snapshot, since the adapter currently
                    // holds only the last search result.
                    if (data != null) {
                        ((UserAdapter) recyclerView.getAdapter()).setData(data);
                    }
                } else {
                    if (clearBtn.getVisibility() != View.VISIBLE) {
                        clearBtn.setVisibility(View.VISIBLE);
                    }

                    if (data != null) {
                        // A cancelled AsyncTask does not reach onPostExecute, so an older, slower
                        // search cannot overwrite the result for newer text.
                        if (findUsersTask != null && (findUsersTask.getStatus() == AsyncTask.Status.PENDING ||
                                findUsersTask.getStatus() == AsyncTask.Status.RUNNING)) {
                            findUsersTask.cancel(true);
                        }

                        // A new task is created each time because an AsyncTask instance can be
                        // executed only once.
                        initFindUserTask();
                        findUsersTask.execute(data, s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initFindUserTask() {
        findUsersTask = new FindUsersTask(userId, new FindUsersTask.FindUsersTaskCallback() {
            @Override
            public void onPostExecute(List<User> users) {
                // Results are dropped if the adapter was removed while the search ran.
                if (data != null) {
                    ((UserAdapter) recyclerView.getAdapter()).setData(users);
                }
            }

            @Override
            public void onProgressUpdate(User user) {}
        });
    }

    private void setClearBtn() {
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEt.setText("");
            }
        });
    }

    public void adapterChanged() {
        if (recyclerView.getAdapter() == null) {
            data = null;
        } else if (recyclerView.getAdapter() instanceof UserAdapter) {
            // Must be called after each adapter change; an adapter of another type leaves the
            // previous snapshot in place.
            data = ((UserAdapter) recyclerView.getAdapter()).getData();
        }
    }

    public static class FindUsersTask extends AsyncTask<Object, User, List<User>> {

        private final FindUsersTaskCallback mCallback;
        private final String userId;

        public FindUsersTask(String userId, FindUsersTaskCallback callback) {
            this.mCallback = callback;
            this.userId = userId;
        }

        @Override
        protected List<User> doInBackground(Object... objects) {
            String query = null;
            List<User> data = null;

            // Arguments are picked out by type, so the list and query may come in either order;
            // the query is trimmed first.
            for (Object object : objects) {
                if (object instanceof String) {
                    query = ((String) object).trim();
                } else if (object instanceof List) {
                    try {
                        data = (List<User>) object;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // An empty or whitespace-only query, or a missing list, gives null, which the callback
            // passes on to the adapter as it is.
            if (TextUtils.isEmpty(query) || data == null) return null;

            List<User> usersList = new LinkedList<>();
            for (User user : data) {
                // Case-insensitive substring match on username that excludes the current user: the
                // query "an" matches Anna and Joanne. Every user needs a non-null username and id.
                if (user.getUsername().toLowerCase().contains(query.toLowerCase()) && !user.getId().equals(userId)) {
                    usersList.add(user);
                }
            }

            return usersList;
        }

        @Override
        protected void onPostExecute(List<User> users) {
            super.onPostExecute(users);
            // Runs on the main thread, so the callback may update the adapter directly.
            if (this.mCallback != null) {
                this.mCallback.onPostExecute(users);
            }
        }

        @Override
        protected void onProgressUpdate(User... values) {
            super.onProgressUpdate(values);
            if (this.mCallback != null) {
                this.mCallback.onProgressUpdate(values[0]);
            }
        }

        interface FindUsersTaskCallback {
            void onPostExecute(List<User> users);
            void onProgressUpdate(User user);
        }

    }

}
