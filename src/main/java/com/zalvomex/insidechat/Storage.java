package com.zalvomex.insidechat;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvomex.insidechat.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread message counters per user, kept in the chat's shared preferences.
 */
public class Storage {

    private static final String UNREAD = "unreadMessages";

    /**
     * Count one more unread message from the user.
     */
    public static synchronized void setUserUnreadMessages(Context context, User user) {
        Map<String, Integer> unread = read(context);
        Integer count = unread.get(user.getId());
        unread.put(user.getId(), count == null ? 1 : count + 1);
        write(context, unread);
    }

    /**
     * The messages from the user are read.
     *
     * @return <b>true</b> if there were unread messages from the user.
     */
    public static synchronized boolean removeUnreadMessage(Context context, User user) {
        Map<String, Integer> unread = read(context);
        if (unread.remove(user.getId()) == null) {
            return false;
        }
        write(context, unread);
        return true;
    }

    public static synchronized int getUnreadMessages(Context context, String userId) {
        Integer count = read(context).get(userId);
        return count == null ? 0 : count;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    private static Map<String, Integer> read(Context context) {
        Map<String, Integer> unread = new Gson().fromJson(prefs(context).getString(UNREAD, null),
                new TypeToken<Map<String, Integer>>() {}.getType());
        return unread == null ? new HashMap<String, Integer>() : unread;
    }

    private static void write(Context context, Map<String, Integer> unread) {
        prefs(context).edit().putString(UNREAD, new Gson().toJson(unread)).apply();
    }
}
