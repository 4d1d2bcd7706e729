/*
 * Static helpers shared by the chat screens and push handling. They read text assets, validate
 * users and SNS messages, format timestamps, build initial-letter avatars, reorder user and
 * message lists, and post a system notification for an incoming SNS message. The notification path
 * chains several of them: createNotification downloads the sender image with getBitmapFromURL and,
 * when that yields nothing, renders createTextDrawable into a bitmap with drawableToBitmap. No
 * helper keeps state between calls.
 */
package com.zalvomex.insidechat.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.zalvomex.insidechat.R;
import com.zalvomex.insidechat.model.Message;
import com.zalvomex.insidechat.model.SNSMessage;
import com.zalvomex.insidechat.model.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class BaseUtils {

    /**
     * Lines are appended without separators, so line breaks are dropped: an asset holding "a" and
     * "b" on two lines returns "ab". An empty asset gives an empty string.
     */
    public static String readFromAssets(Context context, String file) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file)));

        String mLine;
        StringBuilder message = new StringBuilder();
        mLine = reader.readLine();
        while (mLine != null) {
            message.append(mLine);
            mLine = reader.readLine();
        }
        reader.close();
        return message.toString();
    }

    /**
     * A user is valid only when both username and id are non-empty; a null user throws
     * NullPointerException.
     */
    public static boolean validateUser(User user) {
        if (TextUtils.isEmpty(user.getUsername())) {
            return false;
        }

        return !TextUtils.isEmpty(user.getId());
    }

    /**
     * Δημιουργία μορφοποιημένη ημερομηνίας
     */
    @SuppressWarnings("deprecation")
    public static String formatDate(Long timeMillis) {
        // The Long is unboxed here, so a null argument throws NullPointerException. The text is
        // rendered in the device's default time zone.
        Date itemDate = new Date(timeMillis);
        DateFormat dateFormat = new DateFormat();
        return dateFormat.format("yyyy/MM/dd HH:mm", itemDate).toString();
    }

    @SuppressWarnings("deprecation")
    public static String formatTime(Long timeMillis) {
        // Same as formatDate but with hours and minutes only, e.g. 09:05 for five past nine.
        Date itemDate = new Date(timeMillis);
        DateFormat dateFormat = new DateFormat();
        return dateFormat.format("HH:mm", itemDate).toString();
    }

    public static void createNotification(final Context context, final SNSMessage message) {
        boolean isChat = false;
        try {
            // Chat messages are recognised by a first other topic starting with "ch_" and get no
            // notification. A null or empty topic list throws here, and the method returns without
            // notifying.
            isChat = message.getOtherTopics().get(0).startsWith("ch_");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (isChat) return;

        // The work runs on a new thread because getBitmapFromURL opens a network connection, which
        // Android does not allow on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(context.getString(R.string.inside_chat));
                // The whole SNSMessage travels as JSON under the Constants.MESSAGE key of a
                // broadcast whose action is the inside_chat string resource.
                intent.putExtra(Constants.MESSAGE, new Gson().toJson(message));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The request code comes from the current time cast to an int. Successive
                // notifications therefore get distinct PendingIntents instead of reusing one whose
                // extras belong to an earlier message.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, 0);

                Intent onDismissIntent = new Intent();
                PendingIntent deleteIntent = PendingIntent.getService(context, 0, onDismissIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(message.getFromImage())) {
                    bitmap = getBitmapFromURL(message.getFromImage());
                }

                // Falls back to an initials avatar when there is no image URL or the download or
                // decode gives null.
                if (bitmap == null) {
                    bitmap = drawableToBitmap(BaseUtils.createTextDrawable(message.getFromName()));
                }

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                // One channel per reseller topic ARN, prefixed with garrilin_. On Android O and
                // later the channel must exist before notify; creating an existing id again does
                // not add a second channel.
                String NOTIFICATION_CHANNEL_ID = "garrilin_" + message.getResellerTopicArn();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_HIGH);

                    notificationChannel.setDescription("Chat");
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                    notificationChannel.enableVibration(true);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.user)
                        .setContentTitle(message.getFromName())
                        .setContentText(message.getMessage())
                        .setSound(sound)
                        .setContentIntent(pendingIntent)
                        .setOngoing(false)
                        .setLargeIcon(bitmap)
                        .setAutoCancel(true)
                        .setDeleteIntent(deleteIntent)
                        .build();
                // FLAG_AUTO_CANCEL is also set on the built notification, so tapping it removes
                // it.
                notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(stringToInt(message.getChatId()), notification);
            }
        }).start();

    }

    /**
     * Returns null when the URL is malformed or the connection fails, since MalformedURLException
     * is an IOException; BitmapFactory also gives null for bytes it cannot decode. The connection
     * is wrapped by Firebase Performance Monitoring so the request is recorded. It must run off
     * the main thread.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Requires a non-empty sender id, sender name, first other topic and message text. A null or
     * empty topic list is caught and counts as invalid.
     */
    public static boolean validateSNSMessage(SNSMessage message) {
        if (TextUtils.isEmpty(message.getFromId())) {
            return false;
        }

        if (TextUtils.isEmpty(message.getFromName())) {
            return false;
        }

        try {
            if (TextUtils.isEmpty(message.getOtherTopics().get(0))) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return !TextUtils.isEmpty(message.getMessage());
    }

    /**
     * Builds a square avatar with up to two initials, splitting only at the first space. "anna
     * maria lee" gives AM, "bob" gives B, and "anna " keeps just A because the second part is
     * empty. The text color comes from ColorGenerator.MATERIAL keyed on the full name, so one name
     * always gets the same color, drawn on black. The username must be non-empty, since the first
     * substring sits outside the try.
     */
    public static TextDrawable createTextDrawable(String username) {
        String text = username.substring(0, 1);

        try {
            if (username.contains(" ")) {
                String[] split = username.split(" ", 2);
                if (split.length >= 1 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                    text = split[0].substring(0, 1) + split[1].substring(0, 1);
                }
            } else {
                text = username.substring(0, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            text = username.substring(0, 1);
        }

        int color = ColorGenerator.MATERIAL.getColor(username);
        return TextDrawable.builder()
                .beginConfig()
                .textColor(color)
                .useFont(Typeface.DEFAULT)
                .bold()
                .toUpperCase()
                .endConfig()
                .buildRect(text, Color.BLACK);
    }

    /**
     * Same initials rule as createTextDrawable, drawn in white in a circle of the given size with
     * fill color 0, which is fully transparent. Any exception while splitting falls back to the
     * first character.
     */
    public static TextDrawable createRoundTextDrawable(String text, int width, int height) {
        int color = Color.WHITE;
        try {
            if (text.contains(" ")) {
                String[] split = text.split(" ", 2);
                if (split.length >= 1 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                    text = split[0].substring(0, 1) + split[1].substring(0, 1);
                } else {
                    text = text.substring(0, 1);
                }
            } else {
                text = text.substring(0, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            text = text.substring(0, 1);
        }

        return TextDrawable.builder()
                .beginConfig()
                .textColor(color)
                .width(width)
                .height(height)
                .useFont(Typeface.DEFAULT)
                .bold()
                .toUpperCase()
                .endConfig()
                .buildRound(text, 0);
    }

    /**
     * Looks up a user by id and returns the list's own instance when found. Otherwise, including
     * for a null or empty list, it returns the argument unchanged.
     */
    public static User chatExists(List<User> users, User user) {
        if (users == null || users.size() <= 0) {
            return user;
        }

        for (User u : users) {
            // Every list entry must have a non-null id.
            if (u.getId().equals(user.getId())) {
                return u;
            }
        }

        return user;
    }

    /**
     * Keeps the first occurrence of each user by equals, in input order, and drops any entry equal
     * to admin. LinkedList.contains makes this quadratic in the list size.
     */
    public static List<User> uniqueUsersList(List<User> users, @Nullable User admin) {
        List<User> localUsers = new LinkedList<>();

        for (User user : users) {
            if (localUsers.contains(user)) continue;
            if (user.equals(admin)) continue;
            localUsers.add(user);
        }

        return localUsers;
    }

    /**
     * Bubble sort by date ascending, done in place; the returned list is the argument itself. Only
     * strictly later dates are swapped, so equal dates keep their order: dates 3, 1, 2 become 1,
     * 2, 3.
     */
    public static List<SNSMessage> sortMessages(List<SNSMessage> message) {
        for (int i = 0; i < message.size(); i++) {
            for (int j = 0; j < message.size() - i - 1; j++) {
                long date = message.get(j).getDate();
                long date1 = message.get(j + 1).getDate();
                if (date > date1) {
                    SNSMessage temp = message.get(j);
                    message.set(j, message.get(j + 1));
                    message.set(j + 1, temp);
                }
            }
        }
        return message;
    }

    /**
     * Returns a new list in reverse order by inserting each item at the head: a, b, c becomes c,
     * b, a. The input list is not changed.
     */
    public static List<Message> switchMessages(List<Message> message) {
        List<Message> tempList = new LinkedList<>();
        for (int i = 0; i < message.size(); i++) {
            tempList.add(0, message.get(i));
        }
        return tempList;
    }

    /**
     * Users with unread messages come first in their original order, then active users not yet
     * added; users who are neither are dropped. For example, inactive A with 2 unread, active B
     * and inactive C give A, B. If an exception occurs, the partial list built so far is returned.
     */
    public static List<User> sortUsers(List<User> users) {
        List<User> returnList = new ArrayList<>();
        try {
            for (User user : users) {
                if (user.getUnread() > 0) {
                    returnList.add(user);
                }
            }

            for (User user : users) {
                if (user.isActive() && !returnList.contains(user)) {
                    returnList.add(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }

    /**
     * Compares year and day of year in the default time zone, so two times one minute apart across
     * local midnight count as different days.
     */
    public static boolean isSameDay(long time1, long time2) {
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        cal1.setTime(date1);
        cal2.setTime(date2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static int stringToInt(String str) {
        char[] array = str.toCharArray();
        for (char c : array) {
            Character.valueOf(c).hashCode();
        }
        return 0;
    }

    public static void hideKeyboard(Context context, @Nullable View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view == null) {
            view = new View(context);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap, not a copy. Other drawables are drawn onto a new
     * ARGB_8888 bitmap at their intrinsic size, or 96 pixels on a side where that size is not
     * positive, e.g. -1 x -1 becomes 96 x 96.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;
        int width = drawable.getIntrinsicWidth();
        width = width > 0 ? width : 96;

        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : 96;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

}
