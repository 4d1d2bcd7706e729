/*
 * Static helpers for the app's screens. They build dialogs (terms-of-use prompts, alerts, code
 * entry, cash-out), action-bar views and the menu avatar with its notification badge. They gather
 * device facts such as MAC address, serial, kind, resolution and connection type, and use them to
 * fill ad-URL placeholders and a device record. Smaller helpers format prices, durations and
 * colors. Most methods read shared state through SharedPreferencesHelper and the reseller/user
 * database providers, so those stores should be filled before these helpers run. The dialog
 * builders show the dialog before they touch its child views, because those views exist only after
 * show().
 */
package com.garrilin.streannott.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.amulyakhare.textdrawable.TextDrawable;
import com.zalvomex.insidechat.util.BaseUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.OptionsManager;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;
import com.garrilin.streannott.activity.LoginConnectActivity;
import com.garrilin.streannott.activity.MainLayoutActivity;
import com.garrilin.streannott.activity.ShopActivity;
import com.garrilin.streannott.activity.SplashscreenActivity;
import com.garrilin.streannott.activity.WebViewActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.interfaces.ClickCallback;
import com.garrilin.streannott.interfaces.IsAcceptedCallback;
import com.garrilin.streannott.model.SettopboxDevicesDTO;
import com.garrilin.streannott.model.content.Currency;
import com.garrilin.streannott.model.content.Info;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.reseller.SelfieAdMessageInfo;
import com.garrilin.streannott.model.user.CashoutRequest;
import com.garrilin.streannott.model.user.Device;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.selfie_ads.SelfieAdsSettingsActivity;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.views.LollipopFixedWebView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Helper for various tasks
 */
public class Helper {

    /**
     * Shows a terms prompt whose text ends in a tappable terms link. Yes/No writes the accepted
     * flag to preferences and reports the choice through the optional callback. The reseller is
     * read once, at build time, and the link handler uses that same instance later, so a null full
     * reseller fails only when the link is tapped.
     */
    public static void showInsideChatTermsOfUseDialog(Context context, IsAcceptedCallback callback) {

        ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();

        String insideChatTermsOfUseText = context.getString(R.string.inside_chat_terms_of_use);
        String terms_conditions = context.getString(R.string.terms_conditions);

        // A single space joins the prompt and the terms label. The span offsets below depend on
        // that one-character separator.
        final SpannableString spannableText = new SpannableString(insideChatTermsOfUseText + " " + terms_conditions);

        // The span starts just past the joining space and ends one character before the end of the
        // text. For a prompt "Agree" and terms "Terms", the text is 11 characters and the span
        // runs from 6 to 10, which covers "Term".
        spannableText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Taps do nothing when the reseller has no terms URL. When it has one, the
                // callback hears about the click before the in-app web view opens.
                if (reseller.getTermsOfUseURL() != null) {
                    if (callback != null)
                        callback.onClick();
                    context.startActivity(WebViewActivity.createIntent(context, reseller.getTermsOfUseURL()));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link cyan and underlined. Without this override the span would use the
                // default link color.
                ds.setColor(Color.CYAN);
                ds.setUnderlineText(true);
            }
        }, insideChatTermsOfUseText.length()+1, spannableText.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The dimension is in pixels and is cast down to an int. The same value pads all four
        // sides.
        int padding = (int) context.getResources().getDimension(R.dimen.default_margin);

        TextView textView = new TextView(context);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(spannableText);
        // Without LinkMovementMethod the ClickableSpan would not get tap events.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        android.app.AlertDialog alertDialog = null;

        // This uses the framework AlertDialog, not the AppCompat one imported for the other
        // helpers.
        alertDialog = new android.app.AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.terms_of_use))
            .setView(textView)
            .setNegativeButton(context.getString(R.string.no), (dialog, which) -> {
                    // The stored flag is written before the callback runs, so code in the callback
                    // already sees the new value.
                    SharedPreferencesHelper.setInsideChatTermsOfUseAccepted(false);
                    if (callback != null)
                        callback.isAccepted(false);
                }
            )
            .setPositiveButton(context.getString(R.string.yes), (dialog, which) -> {
                    SharedPreferencesHelper.setInsideChatTermsOfUseAccepted(true);
                    if (callback != null)
                        callback.isAccepted(true);
            }).create();

        // Any failure while showing is ignored, for example when the context is no longer able to
        // host a window. In that case the callback is never called.
        try {
            alertDialog.show();
        } catch (Exception e) {
        }
    }

  /**
   * Same terms prompt as the chat variant, plus an accept checkbox. Yes stores whatever the
   * checkbox holds rather than a plain true. The box's state goes through a temporary preference
   * flag, and the positive handler reads it back.
   */
  public static void showInsideGameTermsOfUseDialog(Context context, IsAcceptedCallback callback) {

      ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();

      String insideGameTermsOfUseText = context.getString(R.string.inside_game_terms_of_use);
      String accept = context.getString(R.string.inside_game_terms_accept);
      String terms_conditions = context.getString(R.string.terms_conditions);

      // This length equals the full spannable length. The span therefore ends one character before
      // the end of the joined text, as in the chat prompt.
      int acceptTextLenght = (insideGameTermsOfUseText + " " + terms_conditions).length();

      final SpannableString spannableText = new SpannableString(insideGameTermsOfUseText + " " + terms_conditions);

      // Link span over the terms part of the text. It begins after the joining space and its end
      // comes from acceptTextLenght - 1.
      spannableText.setSpan(new ClickableSpan() {
          @Override
          public void onClick(View textView) {
              if (reseller.getTermsOfUseURL() != null) {
                  if (callback != null)
                      callback.onClick();
                  context.startActivity(WebViewActivity.createIntent(context, reseller.getTermsOfUseURL()));
              }
          }

          @Override
          public void updateDrawState(TextPaint ds) {
              ds.setColor(Color.CYAN);
              ds.setUnderlineText(true);
          }
      }, insideGameTermsOfUseText.length()+1, acceptTextLenght-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      int padding = (int) context.getResources().getDimension(R.dimen.default_margin);

      TextView textView = new TextView(context);
      textView.setPadding(padding, padding, padding, padding);
      textView.setText(spannableText);
      textView.setMovementMethod(LinkMovementMethod.getInstance());

      // The checkbox sits below the link text and starts unchecked. Its only job is to feed the
      // temporary accepted flag.
      CheckBox checkBox = new CheckBox(context);
      checkBox.setPadding(padding, padding, padding, padding);
      checkBox.setText(accept);
      checkBox.setChecked(false);
      // Both the checked and unchecked states map to white, so the box's tint stays the same
      // either way.
      checkBox.setButtonTintList(new ColorStateList(new int[][]{
              new int[]{-android.R.attr.state_checked},
              new int[]{android.R.attr.state_checked}
      },
              new int[]{
                      context.getResources().getColor(R.color.white),
                      context.getResources().getColor(R.color.white)

              }
      ));
      checkBox.setTextColor(context.getResources().getColor(R.color.white));
      // The temporary flag is reset before the dialog appears. Without this, a tick left over from
      // an earlier dialog could be read as consent on Yes.
      SharedPreferencesHelper.setInsideGameTempTermsOfUseAccepted(false);

      // Every toggle is written straight to preferences. The positive handler reads the state back
      // from there, not from the view.
      checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              SharedPreferencesHelper.setInsideGameTempTermsOfUseAccepted(isChecked);
          }
      });

      // Vertical container that stacks the link text above the checkbox. It is the dialog's single
      // custom view.
      LinearLayout linearLayout = new LinearLayout(context);
      linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      linearLayout.setOrientation(LinearLayout.VERTICAL);
      linearLayout.addView(textView);
      linearLayout.addView(checkBox);

      android.app.AlertDialog alertDialog = null;

      // Built with the framework AlertDialog builder. Negative always stores false.
      alertDialog = new android.app.AlertDialog.Builder(context)
              .setTitle(context.getString(R.string.terms_of_use))
              .setView(linearLayout)
              .setNegativeButton(context.getString(R.string.no), (dialog, which) -> {
                          // Declining clears the persistent accepted flag whatever the checkbox
                          // held.
                          SharedPreferencesHelper.setInsideGameTermsOfUseAccepted(false);
                          if (callback != null)
                              callback.isAccepted(false);
                      }
              )
              .setPositiveButton(context.getString(R.string.yes), (dialog, which) -> {
                  // The persistent flag is written only when a callback was passed. With a null
                  // callback, pressing Yes changes nothing in storage.
                  if (callback != null) {
                      boolean isChecked = SharedPreferencesHelper.isInsideGameTempTermsOfUseAccepted();
                      SharedPreferencesHelper.setInsideGameTermsOfUseAccepted(isChecked);
                      callback.isAccepted(isChecked);
                  }
              }).create();

      try {

          alertDialog.show();
      } catch (Exception e) {
      }
    }


    /**
     * getIdentifier returns 0 when no resource with that name and type exists in the app package,
     * so any nonzero id counts as present.
     */
    public static boolean isResource(Context c, String resName, String type) {
        int imageResource = c.getResources().getIdentifier(resName, type, c.getPackageName());
        return imageResource != 0 ? true : false;
    }

    /**
     * Same lookup as isResource, but returns the raw id. 0 means the resource was not found.
     */
    public static int getResourceId(Context c, String resName, String type) {
        return c.getResources().getIdentifier(resName, type, c.getPackageName());
    }

    /**
     * Builds a reseller-logo ImageView for a custom action bar. The tap behaviour depends on the
     * two flags: relaunch the main screen, finish the current screen, or both. The logo comes from
     * the basic-reseller record in the app database.
     */
    public static View createActionBarCustomView(Context context, boolean shouldFinishAs, boolean shouldStartMainActivity) {
        BasicResellerDTO reseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        // Runs when the logo is tapped. Any exception inside, such as a non-Activity context
        // failing the cast, sends the user to the splash screen in a new task instead.
        imageView.setOnClickListener(v -> {
            try {
                if (shouldStartMainActivity) {
                    Intent i = new Intent(context, MainLayoutActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }

                // The cast needs the context to be an Activity. A plain application context throws
                // here and takes the splash-screen path.
                if (shouldFinishAs)
                    ((Activity) context).finish();

            } catch (Exception e) {
                // Fallback navigation. NEW_TASK lets the start work from a non-Activity context,
                // and CLEAR_TOP removes activities above an existing splash instance.
                Intent i = new Intent(context, SplashscreenActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
                e.printStackTrace();

            }
        });
        // The two halves of this test together cover every context string, so the logo load runs
        // for every caller.
        if (!context.toString().contains(LoginConnectActivity.class.getSimpleName()) || context.toString().contains(LoginConnectActivity.class.getSimpleName())) {
            try {
                // Picasso loads asynchronously. A null reseller throws before loading starts, and
                // the catch then shows the launcher icon.
                Picasso.get().load(reseller.getLogo())
                        .into(imageView);
            } catch (Exception e) {
                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.mipmap.ic_launcher));
            }
        }
        return imageView;
    }

    /**
     * Builds a horizontal action-bar row with the tappable reseller logo on the left and an
     * inflated mock search box on the right. It optionally gives the search box a rounded
     * background.
     */
    public static View createCustomActionBarWithMockSearchView(Context context, boolean shouldAddSearchCornerBackground) {
        View searchView = new View(context);
        // Replaces the placeholder View created on the line before. Only the inflated layout is
        // used.
        searchView = View.inflate(context, R.layout.layout_mock_searchview, null);
        if (shouldAddSearchCornerBackground) {
            searchView.setBackground(ContextCompat.getDrawable(context, R.drawable.search_expanded_bg));
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(layoutParams);
        FrameLayout searchHolder = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParamsSearchHolder = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsSearchHolder.gravity = Gravity.CENTER;
        // The start margin set here is overwritten by setMargins on the next line, which gives
        // zero left and right margins and 15 px top and bottom, in raw pixels.
        layoutParamsSearchHolder.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.default_margins_double));
        layoutParamsSearchHolder.setMargins(0, 15, 0, 15);
        searchHolder.setLayoutParams(layoutParamsSearchHolder);
        // Both flags are true, so tapping the logo here opens the main screen and also finishes
        // the current activity.
        View mockBackButton = createActionBarCustomView(context, true, true);
        mockBackButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((LinearLayout.LayoutParams) mockBackButton.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        ((LinearLayout.LayoutParams) mockBackButton.getLayoutParams()).setMarginStart(-5);
        // Order of addView sets the visual order: logo first, then the search holder.
        layout.addView(mockBackButton);
        searchHolder.addView(searchView);
        layout.addView(searchHolder);
        return layout;
    }

    /**
     * Returns an ImageView showing the reseller logo, centered within the action bar and using the
     * layout direction from the current configuration.
     */
    public static View createCenteredLogoActionBar(Context context) {
        BasicResellerDTO reseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutDirection(context.getResources().getConfiguration().getLayoutDirection());
        // The params were set two lines earlier as ActionBar.LayoutParams, so this cast matches.
        // Gravity has to be set on the params object, then re-applied.
        ActionBar.LayoutParams params = (ActionBar.LayoutParams) imageView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        try {
            Picasso.get().load(reseller.getLogo())
                    .into(imageView);
        } catch (Exception e) {
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.mipmap.ic_launcher));
        }
        return imageView;
    }

    /**
     * Inside a BaseActivity the message is shown as a snackbar and null is returned. Callers must
     * therefore handle a null result before using the dialog.
     */
    public static AlertDialog showAlert(Context context, String title, String message, String okText) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showSnackbarMessageWithAction(message, okText);
            return null;
        }
        // AppCompat dialog built with create() rather than the builder setters, so title, message
        // and button are set on the instance afterwards.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        try {
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okText, (dialog, which) -> dialog.dismiss());
            alertDialog.show();

            // The message TextView exists only after show(). This lookup has to stay after the
            // show call to center the text.
            TextView messageText = alertDialog.findViewById(android.R.id.message);
            if (messageText != null)
                messageText.setGravity(Gravity.CENTER);

        } catch (Exception e) {
            Logger.logError("showAlert ", e);
        }
        return alertDialog;
    }

    /**
     * Same as showAlert but always uses a dialog, even inside a BaseActivity, so it never returns
     * null.
     */
    public static AlertDialog showOnlyAlert(Context context, String title, String message, String okText) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        try {
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okText, (dialog, which) -> {
                dialog.dismiss();
            });
            alertDialog.show();
            TextView messageText = alertDialog.findViewById(android.R.id.message);
            if (messageText != null)
                messageText.setGravity(Gravity.CENTER);

        } catch (Exception e) {
            Logger.logError("showAlert ", e);
        }
        return alertDialog;
    }

    /**
     * Modal dialog whose single button calls the callback instead of dismissing. Closing it is up
     * to the callback, and a null callback throws when the button is pressed.
     */
    public static AlertDialog showDialog(Context context, String title, String message, String okText, final ClickCallback callback) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        try {
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            // The button handler only calls the callback. AlertDialog still dismisses after a
            // button set through setButton is pressed.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okText, (dialog, which) -> callback.onClick());
            alertDialog.show();
            // Turning off cancelable after show() blocks back-press and outside-tap dismissal, so
            // the button is the only way out.
            alertDialog.setCancelable(false);

            TextView messageText = alertDialog.findViewById(android.R.id.message);
            if (messageText != null)
                messageText.setGravity(Gravity.CENTER);

        } catch (Exception e) {
            Logger.logError("showAlert ", e);
        }
        return alertDialog;
    }

    /**
     * Plain titled dialog with one dismiss button and a centered message. It behaves like
     * showOnlyAlert.
     */
    public static AlertDialog showDialog(Context context, String title, String message, String okText) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        try {
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okText, (dialog, which) -> {
                dialog.dismiss();
            });
            alertDialog.show();

            TextView messageText = alertDialog.findViewById(android.R.id.message);
            if (messageText != null)
                messageText.setGravity(Gravity.CENTER);

        } catch (Exception e) {
            Logger.logError("showAlert ", e);
        }
        return alertDialog;
    }

    /**
     * Untitled variant: message only, centered after show, with one dismiss button.
     */
    public static AlertDialog showDialogWithCenteredMessage(Context context, String message, String okText) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        try {
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okText, (dialog, which) -> {
                dialog.dismiss();
            });
            alertDialog.show();

            TextView messageText = alertDialog.findViewById(android.R.id.message);
            if (messageText != null)
                messageText.setGravity(Gravity.CENTER);

        } catch (Exception e) {
            Logger.logError("showAlert ", e);
        }
        return alertDialog;
    }

    /**
     * Uses the localized Yes/No strings for the button labels.
     */
    public static AlertDialog showAreYouSureDialog(Context context, String title, String message) {
        return showAreYouSureDialog(context, title, message, null, null);
    }

    /**
     * Null labels default to the localized No/Yes strings. Both buttons only dismiss, so callers
     * that need an action replace a button's listener after this returns.
     */
    public static AlertDialog showAreYouSureDialog(Context context, String title, String message, String btnNoText, String btnYesText) {
        if (btnNoText == null)
            btnNoText = context.getString(R.string.no);
        if (btnYesText == null)
            btnYesText = context.getString(R.string.yes);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        try {
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            // The negative button is set before the positive. Callers look up the buttons by
            // constant, so the order does not affect lookup.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, btnNoText, (dialog, which) -> dialog.dismiss());
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, btnYesText, (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        } catch (Exception e) {
            Logger.logError("showAlert ", e);
        }
        return alertDialog;
    }

    /**
     * Scans running services for a class-name match. The list comes from ActivityManager and may
     * hold only what the platform chooses to report to this app.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many entries as the platform will return.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when some running task's base activity has the given class's canonical name, compared
     * ignoring case.
     */
    public static boolean isActivityRunning(Class activityClass, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE)) {
            // A null class, or one without a canonical name (anonymous or local classes), never
            // matches, so the method returns false.
            if (activityClass != null && activityClass.getCanonicalName() != null && activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }

    /**
     * Shows a purchase prompt using the alert_credit_card layout. The message is localized to the
     * user's selected language, and both buttons just dismiss. It returns null if building or
     * showing fails.
     */
    public static AlertDialog showCreditCardhDialog(final Context context) {
        Logger.log("showCreditCardhDialog called ");
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context).create();

            // LocaleHelper resolves the string in the language saved in preferences, which may
            // differ from the system locale.
            alertDialog.setMessage(LocaleHelper.getStringWithLocaleById(R.string.buy_now, SharedPreferencesHelper.getSelectedLanguage(), context));
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
            View view = layoutInflaterAndroid.inflate(R.layout.alert_credit_card, null);
            alertDialog.setView(view);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.buy), (dialog, which) -> dialog.dismiss());
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

            alertDialog.show();


        } catch (Exception e) {
            Logger.logError("showCreditCardhDialog error ", e);
            return null;
        }
        return alertDialog;
    }

    /**
     * Shows a no-access dialog with an optional access-code field and an optional link to the
     * shop. OK redeems a typed code through RetrofitTasks. Any failure returns a new dialog that
     * was never shown.
     */
    public static AlertDialog showAlertNoAccess(final Context context, String message, boolean shouldShowEdittext, boolean shouldShowRentLink) {
        // on failure an empty dialog is returned instead
        try {
            // Declared final so the listeners below can refer to the dialog they dismiss.
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

            alertDialog.setMessage(message);
            // The listener given here is empty. A click listener is attached straight to the
            // button after show(), so that listener is the one that runs.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), context),
                    (dialog, which) -> {
                    });
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
            View view = layoutInflaterAndroid.inflate(R.layout.alert_no_access, null);
            alertDialog.setView(view);

            // Must run before the findViewById and getButton calls below. Those return null until
            // the dialog is shown.
            alertDialog.show();

            // these must be after alertDialog.show(); as getButton requires it to work
            EditText accessCodeEditText = alertDialog.findViewById(R.id.alert_noaccess_et);
            TextView accessCodeTVText = alertDialog.findViewById(R.id.alert_noaccess_tv);
            Button accessCodeTVButton = alertDialog.findViewById(R.id.alert_noaccess_btn);
            // Opens the shop and closes this dialog. The boolean passed to createIntent comes from
            // ShopActivity's own API.
            accessCodeTVButton.setOnClickListener(v -> {
                context.startActivity(ShopActivity.createIntent(context, true));
                alertDialog.dismiss();
            });

            // The shop link is hidden rather than removed. Its listener above stays in place but
            // cannot be reached.
            if (!shouldShowRentLink) {
                accessCodeTVButton.setVisibility(View.GONE);
            }

            // Setting the listener straight on the button overrides the dialog's own handler, so
            // this code decides when to dismiss.
            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(v -> {
                // Only a non-empty code is sent for redemption. The dialog closes in both cases.
                if (accessCodeEditText.getText().length() > 0) {
                    RetrofitTasks.useCouponCodeVoucher(context, accessCodeEditText.getText().toString(), null);
                }
                alertDialog.dismiss();
            });

            // Hiding the field leaves accessCodeEditText non-null, so the dismiss listener below
            // can still read its window token.
            if (!shouldShowEdittext) {
                accessCodeEditText.setVisibility(View.GONE);
                accessCodeTVText.setVisibility(View.GONE);
            } else {
                accessCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                accessCodeEditText.setHint(LocaleHelper.getStringWithLocaleById(R.string.access_code, SharedPreferencesHelper.getSelectedLanguage(), context));
                accessCodeEditText.setBackground(context.getResources().getDrawable(R.drawable.default_edit_text));
                accessCodeEditText.setTextColor(Color.BLACK);
                int paddingAbs = (int) context.getResources().getDimension(R.dimen.default_margins_double);
                int paddinVer = (int) context.getResources().getDimension(R.dimen.default_margins);
                accessCodeEditText.setPadding(paddingAbs, paddinVer, paddingAbs, paddinVer);
            }

            // Hides the soft keyboard whenever the dialog closes, whatever closed it.
            alertDialog.setOnDismissListener(dialogInterface -> {
                InputMethodManager inputMethodManager;
                inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(accessCodeEditText.getWindowToken(), 0);
            });

            return alertDialog;
        } catch (Exception e) {
            // A fresh, unshown dialog is returned so callers never get null.
            return new AlertDialog.Builder(context).create();
        }
    }

    /**
     * Shows an access-code entry dialog built from the alert_email layout, with OK and Cancel that
     * both just dismiss. The typed text is not read here, so callers fetch the field from the
     * returned dialog.
     */
    public static AlertDialog showAlertEnterCode(final Context context, String title, String message) {
        // on failure an empty dialog is returned instead
        AlertDialog alertDialog = null;
        try {
            // On failure the catch below replaces this with a new unshown dialog, so the result is
            // never null.
            alertDialog = new AlertDialog.Builder(context).create();

            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
            View view = layoutInflaterAndroid.inflate(R.layout.alert_email, null);
            alertDialog.setView(view);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), context),
                    (dialog, which) -> dialog.dismiss());
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, LocaleHelper.getStringWithLocaleById(R.string.cancel, SharedPreferencesHelper.getSelectedLanguage(), context),
                    (dialog, which) -> dialog.dismiss());

            alertDialog.show();

            // these must be after alertDialog.show(); as getButton requires it to work
            EditText emailEdittext = alertDialog.findViewById(R.id.alert_email_edittext);
            emailEdittext.setInputType(InputType.TYPE_CLASS_TEXT);
            emailEdittext.setHint(LocaleHelper.getStringWithLocaleById(R.string.access_code, SharedPreferencesHelper.getSelectedLanguage(), context));
            emailEdittext.setBackground(ContextCompat.getDrawable(context, R.drawable.default_edit_text));
            emailEdittext.setTextColor(Color.BLACK);
            int paddingAbs = (int) context.getResources().getDimension(R.dimen.default_margins_double);
            int paddinVer = (int) context.getResources().getDimension(R.dimen.default_margins);
            emailEdittext.setPadding(paddingAbs, paddinVer, paddingAbs, paddinVer);

            alertDialog.setOnDismissListener(dialogInterface -> {
                InputMethodManager inputMethodManager;
                inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(emailEdittext.getWindowToken(), 0);
            });

        } catch (Exception e) {
            // Fallback dialog. It has none of the title, message or field set above.
            alertDialog = new AlertDialog.Builder(context).create();
        }
        return alertDialog;
    }

    /**
     * Like showAlertEnterCode but with only an OK button and no styling on the field. The caller
     * reads the entered text from the returned dialog.
     */
    public static AlertDialog showAlertForEnterText(final Context context, String title, String message) {

        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context).create();

            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
            View view = layoutInflaterAndroid.inflate(R.layout.alert_email, null);
            alertDialog.setView(view);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), context),
                    (dialog, which) -> dialog.dismiss());

            alertDialog.show();

            // these must be after alertDialog.show(); as getButton requires it to work
            EditText emailEdittext = alertDialog.findViewById(R.id.alert_email_edittext);
            emailEdittext.setInputType(InputType.TYPE_CLASS_TEXT);
            alertDialog.setOnDismissListener(dialogInterface -> {
                InputMethodManager inputMethodManager;
                inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(emailEdittext.getWindowToken(), 0);
            });

        } catch (Exception e) {
            alertDialog = new AlertDialog.Builder(context).create();
        }
        return alertDialog;
    }


    /**
     * Email-entry dialog with two sharing buttons that each just dismiss. Callers tell the two
     * choices apart by attaching their own button listeners.
     */
    public static AlertDialog showAlertForEnterEmail(final Context context, String title, String message) {

        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context).create();

            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
            View view = layoutInflaterAndroid.inflate(R.layout.alert_email, null);
            alertDialog.setView(view);
            // The positive button is labelled for sharing to emails and the negative for sharing
            // to socials.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, LocaleHelper.getStringWithLocaleById(R.string.share_to_emails, SharedPreferencesHelper.getSelectedLanguage(), context),
                    (dialog, which) -> dialog.dismiss());

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, LocaleHelper.getStringWithLocaleById(R.string.share_to_socials, SharedPreferencesHelper.getSelectedLanguage(), context),
                    (dialog, which) -> dialog.dismiss());

            alertDialog.show();
            // these must be after alertDialog.show(); as getButton requires it to work
            EditText emailEdittext = alertDialog.findViewById(R.id.alert_email_edittext);
            alertDialog.setOnDismissListener(dialogInterface -> {
                InputMethodManager inputMethodManager;
                inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(emailEdittext.getWindowToken(), 0);
            });

        } catch (Exception e) {
            // The fallback dialog has no buttons or field, so callers that reach into it for them
            // get null.
            alertDialog = new AlertDialog.Builder(context).create();
        }
        return alertDialog;
    }

    /**
     * Shows a date-picker dialog using alert_date_of_birth and AlertDialogTheme. The picked date
     * is not read here, and null is returned on failure.
     */
    public static AlertDialog showDateOfBirthDialog(final Context context) {
        Logger.log("showDateOfBirthDialog called ");
        AlertDialog alertDialog = null;
        try {
            // The theme id sets this dialog's look separately from the other helpers' dialogs.
            alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme).create();

            alertDialog.setMessage(LocaleHelper.getStringWithLocaleById(R.string.pick_date, SharedPreferencesHelper.getSelectedLanguage(), context));
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
            View view = layoutInflaterAndroid.inflate(R.layout.alert_date_of_birth, null);
            alertDialog.setView(view);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), context),
                    (dialog, which) -> dialog.dismiss());

            alertDialog.show();
        } catch (Exception e) {
            Logger.logError("showPollsAlert error ", e);
            return null;
        }
        return alertDialog;
    }

    /**
     * Collects the device fields for the server-side Device record. The argument order must match
     * the Device constructor: MAC or ID, kind, resolution, device-type resource, maker plus model,
     * serial, OS release.
     */
    public static Device getDeviceData(Context context) {
        return new Device(
                getMacAdress(context),
                getDeviceKind(context),
                getDisplayResolution(context),
                context.getResources().getString(R.string.deviceType),
                Build.MANUFACTURER + " " + Build.MODEL,
                getManufacturerSerialNumber(),
                Build.VERSION.RELEASE);
    }

    /**
     * Gets the hardware serial number of this device.
     *
     * @return serial number or Build.SERIAL if not available.
     */
    private static String getManufacturerSerialNumber() {
        // Reads a system property through reflection on the hidden SystemProperties class, asking
        // for "unknown" as the default.
        String serialNumber = null;
        try {
            // Any reflection failure (class missing, method hidden, access denied) is logged, and
            // the method falls through to Build.SERIAL.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // The first invoke argument would be the receiver. It is ignored because
            // SystemProperties.get is static.
            serialNumber = (String) get.invoke(c, "ril.serialnumber", "unknown");
        } catch (Exception ignored) {
            Logger.logError("getManufacturerSerialNumber catch ", ignored);
        }

        // If none of the methods above worked, let's try standard Build.SERIAL method...
        if (serialNumber == null || serialNumber.equals("unknown"))
            return Build.SERIAL;
        else
            return serialNumber;
    }

    /**
     * Returns "Wi-Fi" or "LAN" when that transport is available and connected. In every other
     * case, including a connected mobile network or no network at all, it returns "3G".
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Wi-Fi is checked before Ethernet, so with both connected the result is "Wi-Fi".
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
            return "Wi-Fi";
        }

        NetworkInfo ethernet = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (ethernet != null && ethernet.isAvailable() && ethernet.isConnected()) {
            return "LAN";
        }
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isAvailable() && mobile.isConnected()) {

        }
        // The mobile check above has an empty body, so execution always reaches this line when
        // neither Wi-Fi nor Ethernet matched.
        return "3G";
    }

    /**
     * Classifies the device as "stb", "tablet" or "phone". A set-top box wins first. After that
     * the device-type resource string decides, and otherwise the telephony feature does.
     */
    public static String getDeviceKind(Context context) {

        String deviceSize = context.getResources().getString(R.string.deviceType);

        // The STB check runs first, so a TV box never reaches the size checks.
        if (checkIfSTB(context)) {
            return "stb";
        } else if (deviceSize.equals("720")) {
            return "tablet";
        } else if (deviceSize.equals("600")) {
            // For the value 600 and for any value other than 720, a device with telephony hardware
            // is a phone and one without is a tablet.
            if (context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                return "phone";
            } else {
                return "tablet";
            }
        } else {
            if (context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                return "phone";
            } else {
                return "tablet";
            }
        }



    }

    /**
     * Decides whether the device is a TV or set-top box. It first uses platform TV signals, then a
     * server-supplied list of device names, and falls back to built-in maker and model rules when
     * that list is null.
     */
    public static boolean checkIfSTB(Context context) {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;

            if (context == null) {
                return false;
            }

            // Either the television feature or the leanback feature alone is enough to count as
            // TV.
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION) ||
                    context.getPackageManager().hasSystemFeature("android.software.leanback")) {
                return true; // this is tv
            }

            // A UI mode of television also counts, for devices that do not declare the features
            // above.
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);

            if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                return true; // this is TV
            }

            // A null manufacturer string is treated as a set-top box.
            if (manufacturer == null) {
                return true;
            }

            // Name list stored in the app database. Each name is compared, ignoring case, against
            // the whole manufacturer or model string.
            List<SettopboxDevicesDTO> stbDevices = AppDatabaseProvider.provideSettoboxDevicesDataSource().getDevices();

            // When the list exists it is the only rule used, even if it is empty, and the built-in
            // names below are skipped.
            if (stbDevices != null) {
                for (SettopboxDevicesDTO deviceName : stbDevices) {
                    if (manufacturer.toLowerCase().equals(deviceName.getName().toLowerCase()) || model
                            .toLowerCase().equals(deviceName.getName().toLowerCase()))
                        return true;
                }
            } else { // fallback to the default solution
                // Built-in fallback: exact or partial maker matches, a model substring, or no
                // touchscreen at all. Any one of them is enough.
                if(manufacturer.toLowerCase().equals("amlogic")
                        || manufacturer.toLowerCase().equals("geniatech")
                        || manufacturer.toLowerCase().equals("rockchip")
                        || model.toLowerCase().contains("enjoy tv box")
                        || manufacturer.toLowerCase().contains("hisilicon")
                        || manufacturer.toLowerCase().contains("mbx")
                        || manufacturer.toLowerCase().contains("coolech")
                        || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN))
                return true;
            }


        return false;
    }

    /**
     * Returns width x height in pixels from the activity's default display, for example
     * "1080x1920". Non-Activity contexts get "0x0".
     */
    private static String getDisplayResolution(Context context) {
        String resolution = "0x0";

        // Only an Activity can give a WindowManager here, so other contexts keep the default.
        if (context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();

            display.getMetrics(metrics);
            resolution = metrics.widthPixels + "x" + metrics.heightPixels;
        }

        return resolution;
    }

    /**
     * Device identifier chain: the eth0 hardware address from sysfs, then the Wi-Fi MAC, then the
     * wlan0 interface address, and last the secure ANDROID_ID when the chain ends up empty.
     */
    public static String getMacAdress(Context context) {
        String macAddress = null;

        // Any non-null eth0 value returns at once, so wired boxes never touch Wi-Fi.
        macAddress = getEthMacAddress();
        if (macAddress != null)
            return macAddress;

        macAddress =  getWifiMacAdress(context);
        // Newer platform versions return the fixed 02:00:00:00:00:00 value instead of the real
        // Wi-Fi MAC, so that value is treated as missing.
        if (macAddress == null || macAddress.equals("02:00:00:00:00:00")) {
            macAddress = getMacAdressForAndroidM(context);
        }

        // An empty string can arrive when wlan0 exists but exposes no hardware address. In that
        // case the secure ANDROID_ID is used.
        if (TextUtils.isEmpty(macAddress)) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            return macAddress;
        }

    }

    /**
     * Formats the wlan0 interface's hardware address as upper-case, colon-separated hex, for
     * example bytes 0A 1B ... become "0A:1B:...".
     */
    private static String getMacAdressForAndroidM(Context context) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used. Any other interfaces are skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // Returning an empty string (rather than null) makes getMacAdress fall through to
                // ANDROID_ID.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X keeps a leading zero for small bytes. Each byte is followed by a colon,
                    // and the loop below removes the trailing one.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                     res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ignored) {
        }

        // Reached when no wlan0 interface exists or enumeration failed. The result is a prefix
        // plus the serial, so it is never empty.
        return "unknown-mac-" + getManufacturerSerialNumber();
    }

    /**
     * Asks WifiManager for the current connection's MAC. If that is null it tries to turn Wi-Fi on
     * and reads the same WifiInfo again. A second attempt runs after any exception, and null is
     * returned if that also fails.
     */
    private static String getWifiMacAdress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wm.getConnectionInfo();
            // getMacAdress treats both null and the fixed placeholder address as missing, so
            // either leads to the next fallback.
            if (wInfo.getMacAddress() != null) {
                return wInfo.getMacAddress();
            } else {
                // wInfo was captured before Wi-Fi was turned on, so the value read next comes from
                // that same object.
                wm.setWifiEnabled(true);
                return wInfo.getMacAddress();
            }
        } catch (Exception err) {
            // Second attempt: turn Wi-Fi on, then read a fresh connection info.
            Logger.logError("getWifiMacAdress 1 ", err);
            try {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wm.setWifiEnabled(true);
                return wm.getConnectionInfo().getMacAddress();
            } catch (Exception err2) {
                Logger.logError("getWifiMacAdress 2 ", err);
                return null;
            }
        }
    }

    /**
     * Reads eth0's address file and keeps the first 17 characters, the length of a colon-separated
     * MAC, in upper case. This removes the trailing newline. A missing file gives null.
     */
    private static String getEthMacAddress() {
        try {
            // substring(0, 17) needs at least 17 characters in the file.
            String mac = loadFileAsString("/sys/class/net/eth0/address")
                    .toUpperCase().substring(0, 17);
            return mac;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads a whole text file into a string in 1024-char chunks, keeping line breaks. IOException
     * goes to the caller.
     */
    public static String loadFileAsString(String filePath) throws IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        char[] buf = new char[1024];
        int numRead = 0;
        // read returns -1 at end of file. Each chunk is appended up to numRead so stale buffer
        // contents are never copied.
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }

    public static String findApplicationVersion(Context context) {
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pinfo.versionName;
    }

    /**
     * Returns the package's integer versionCode widened to double, or -1 when the package info
     * cannot be read or the context is null.
     */
    public static double getVersionCode(Context context) {
        int currentVersion = -1;
        try {
            PackageInfo pInfo = null;

            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            if (pInfo != null) {
                // versionCode is the legacy int field. The return type only widens it.
                currentVersion = pInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("Version Name not available: ", e);
        } catch (NullPointerException e) {
            Logger.logError("Context is null: ", e);
        }
        return currentVersion;
    }

    /**
     * Switches the process default locale and the context's resources to lang, defaulting to "ES"
     * when empty. It returns a configuration context wrapped by LocaleHelper for use as the new
     * base context.
     */
    public static Context changeLocale(Context context, String lang) {
        // Null or empty language codes both fall back to "ES".
        if (TextUtils.isEmpty(lang)) {
            lang = "ES";
        }

        Resources res = context.getResources();
        Locale newLocale = new Locale(lang);
        // Locale.setDefault changes the JVM-wide default, so formatting elsewhere in the process
        // follows the new language.
        Locale.setDefault(newLocale);
        Configuration configuration = res.getConfiguration();
        configuration.setLocale(newLocale);
        // Layout direction follows the new locale, so an RTL language mirrors the layout.
        configuration.setLayoutDirection(configuration.locale);
        res.updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        // The returned context carries the new configuration. Callers need to use it, for example
        // in attachBaseContext, for it to take effect.
        return LocaleHelper.onAttach(context.createConfigurationContext(configuration), lang);
    }

    /**
     * Picks the price and currency for a country. The default currency comes from the content,
     * then the full reseller, then the basic reseller, then "USD". A currency entry whose country
     * code matches exactly is returned as is, and entries without a country code override the
     * default.
     */
    public static Currency getCurrencyForCountry(String countryCode, FeaturedContentDTO featuredContentDTO) {
        ResellerDTO resellerDTO = SharedPreferencesHelper.getFullReseller();
        BasicResellerDTO basicResellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        String defaultCurrency = "";

        // First non-null currency wins. The default price always comes from the content itself.
        if (featuredContentDTO.getCurrency() != null) {
            defaultCurrency = featuredContentDTO.getCurrency();
        } else if (resellerDTO != null && resellerDTO.getCurrency() != null) {
            defaultCurrency = resellerDTO.getCurrency();
        } else if (basicResellerDTO != null && basicResellerDTO.getCurrency() != null){
            defaultCurrency = basicResellerDTO.getCurrency();
        } else {
            defaultCurrency = "USD";
        }

        // Base result with an empty id. The catch-all entries below replace its id, currency and
        // price.
        Currency currency = new Currency("", featuredContentDTO.getPrice(), defaultCurrency);

        // With no country code the currency list is never looked at.
        if (TextUtils.isEmpty(countryCode)) {
            return currency;
        } else {

            List<Currency> currencies = featuredContentDTO.getCurrencies();

            if (currencies != null) {

                // Walks every entry. A later entry with no country code overwrites an earlier one,
                // so the last one wins unless an exact country match returns first.
                for (int i = 0; i < featuredContentDTO.getCurrencies().size(); i++) {

                    Currency curency = featuredContentDTO.getCurrencies().get(i);

                    // The null check is also covered by TextUtils.isEmpty. Entries without a
                    // country code act as the fallback for any country.
                    if (curency.getCountryCode() == null || TextUtils.isEmpty(curency.getCountryCode())) {

                        currency.setId(curency.getId());
                        currency.setCurrency(curency.getCurrency());
                        currency.setPrice(curency.getPrice());

                    } else {
                        // Matching is exact and case-sensitive. getCountryCode upper-cases its
                        // result, so entries need upper-case codes to match it.
                        if (countryCode.equals(curency.getCountryCode())) {
                            return curency;
                        }
                    }
                }
            }
        }
        // No match: the default, possibly updated by a catch-all entry.
        return currency;
    }


    /**
     * Converts an amount in minor units to major units, for example 1999 becomes 19.99. A null
     * price throws when it is unboxed.
     */
    public static double convertPrice(Long price) {
        Logger.log("convertPrice price " + price);
        return price / 100.0;
    }

    /**
     * Maps a lower-case currency code to its display symbol. Any other code, including upper-case
     * forms such as "INR", shows "$".
     */
    public static String convertCurrency(String currencyCode) {
        Logger.log("convertPrice price " + currencyCode);
        // A switch on a String throws NullPointerException for a null code.
        switch (currencyCode) {
            case "inr":
                return "₹";
            case "brl":
                return "R$";
            case "eur":
                return "€";
            case "aed":
                return "AED";
            default:
                return "$";
        }
    }
    /**
     * Empty or null input is rejected before the platform email pattern runs, and the whole string
     * has to match.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so "a\nb" becomes "ab".
     * A null stream gives an empty string, and the stream is always closed.
     */
    public static String streamToString(InputStream stream) throws IOException {
        String data;

        if (stream != null) {
            StringBuilder builder = new StringBuilder();
            String currentLine;

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

                while ((currentLine = reader.readLine()) != null) {
                    builder.append(currentLine);
                }

                reader.close();
            } finally {
                // The finally block closes the stream even when reading throws. The exception
                // still reaches the caller.
                stream.close();
            }

            data = builder.toString();
        } else {
            data = "";
        }

        return data;
    }

    /**
     * Hides the soft keyboard for the view's window. A null view or a missing input service makes
     * this a no-op.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Makes an ad image clickable only when the URL contains "http". A tap asks for confirmation,
     * then opens the URL in the in-app web view.
     */
    public static void setOnAdClickListener(final Context context, ImageView imageView, String url) {
        if (url != null && url.contains("http")) {
            imageView.setOnClickListener(v -> {
                // showAreYouSureDialog has already shown the dialog, so its buttons exist when
                // getButton runs below.
                final AlertDialog adClickDialog = Helper.showAreYouSureDialog(
                        context,
                        LocaleHelper.getStringWithLocaleById(R.string.go_to_ads_website_title, SharedPreferencesHelper.getSelectedLanguage(), context),
                        LocaleHelper.getStringWithLocaleById(R.string.go_to_ads_website_text, SharedPreferencesHelper.getSelectedLanguage(), context)
                );
                // Replacing the button's click listener stops the default auto-dismiss, so both
                // paths below call dismiss themselves.
                adClickDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v1 -> {
                    try {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("intentWebURL", url);
                        context.startActivity(intent);
                        adClickDialog.dismiss();

                    } catch (Exception e) {
                        adClickDialog.dismiss();

                    }
                });

            });

        }
    }

    /**
     * Grid column count: 2 in portrait. In landscape it is 3 for phones, 5 for tablets and 6 for
     * set-top boxes.
     */
    public static int calculateColumnsLayoutGrid(Context context) {
        int colNum = 2;
        String deviceKind = getDeviceKind(AppController.getInstance());
        // Anything not portrait, including an undefined orientation, takes the landscape counts.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {

            if (!TextUtils.isEmpty(deviceKind)) {
                if (deviceKind.equals("phone")) {
                    colNum = 3;
                } else if (deviceKind.equals("tablet")) {
                    colNum = 5;
                } else {
                    colNum = 6;
                }
            }
        }
        return colNum;
    }

    /**
     * List column count: 1 in portrait. In landscape it is 2 for phones, 3 for tablets and 4 for
     * set-top boxes.
     */
    public static int calculateColumnsLayoutList(Context context) {
        int colNum = 1;
        String deviceKind = getDeviceKind(AppController.getInstance());
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {

            if (!TextUtils.isEmpty(deviceKind)) {
                if (deviceKind.equals("phone")) {
                    colNum = 2;
                } else if (deviceKind.equals("tablet")) {
                    colNum = 3;
                } else {
                    colNum = 4;
                }
            }
        }
        return colNum;
    }


    /**
     * Column count for selfie-ad lists: 1 in portrait and for landscape phones, 2 for landscape
     * tablets, 3 for landscape set-top boxes.
     */
    public static int calculateColumnsLayoutSelfieAds(Context context) {
        int colNum = 1;
        String deviceKind = getDeviceKind(AppController.getInstance());
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (!TextUtils.isEmpty(deviceKind)) {
                if (deviceKind.equals("phone")) {
                    colNum = 1;
                } else if (deviceKind.equals("tablet")) {
                    colNum = 2;
                } else {
                    colNum = 3;
                }
            }
        }
        return colNum;
    }

    /**
     * The uri argument is used as a package name. If the package manager knows it, the app counts
     * as installed. A null name gives false.
     */
    public static boolean isApplicationInstalled(Context ctx, String uri) {
        if (uri != null) {
            PackageManager mPackageManager = ctx.getPackageManager();
            try {
                // GET_ACTIVITIES asks for activity info too, but only whether the call throws
                // matters here.
                mPackageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Shows the change-password layout with Close and OK, both of which only dismiss. The caller
     * reads the fields and sets the real actions. Null is returned if showing fails.
     */
    public static AlertDialog showChangePasswordDialog(final Context context) {
        Logger.log("showChangePasswordDialog password called ");
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context).create();

            alertDialog.setMessage(LocaleHelper.getStringWithLocaleById(R.string.change_password, SharedPreferencesHelper.getSelectedLanguage(), context));
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
            View view = layoutInflaterAndroid.inflate(R.layout.alert_change_password, null);
            alertDialog.setView(view);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, LocaleHelper.getStringWithLocaleById(R.string.close, SharedPreferencesHelper.getSelectedLanguage(), context),
                    (dialog, which) -> dialog.dismiss());

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), context),
                    (dialog, which) -> dialog.dismiss());

            alertDialog.show();
        } catch (Exception e) {
            Logger.logError("showChangePasswordDialog error ", e);
            return null;
        }
        return alertDialog;
    }

    public static SpannableString setTermsTextWithLinks(String text, final LollipopFixedWebView webView) {
        Logger.log("setTermsTextWithLinks1 " + text);
        List<String> termsUrls = Arrays.asList(text.replaceAll("^.*?\\(", "").split("\\).*?(\\(|$)"));
        String fixedTermsString = text;

        for (int i = 0; i < termsUrls.size(); i++) {
            // Removing each URL leaves "Read [Terms]() and [Privacy]()". A URL that also appears
            // elsewhere in the text is removed there too.
            fixedTermsString = fixedTermsString.replace(termsUrls.get(i), "");
        }

        // After the parentheses are stripped, the labels are collected the same way between "["
        // and "]", giving ["Terms", "Privacy"].
        fixedTermsString = fixedTermsString.replaceAll("\\(", "");
        fixedTermsString = fixedTermsString.replaceAll("\\)", "");

        // all terms text
        List<String> termsText = Arrays.asList(fixedTermsString.replaceAll("^.*?\\[", "").split("\\].*?(\\[|$)"));

        fixedTermsString = fixedTermsString.replaceAll("\\[", "");
        fixedTermsString = fixedTermsString.replaceAll("\\]", "");

        final SpannableString spannableString;

        spannableString = new SpannableString(fixedTermsString);


        // One span per label. Labels with no matching URL get an empty URL and do nothing when
        // tapped.
        for (int j = 0; j < termsText.size(); j++) {

            String url = "";

            try {
                // A list index past the end throws, and the catch leaves url as "".
                url = termsUrls.get(j);
            } catch (Exception e) {

            }

            final String finalUrl = url;

            ClickableSpan clickableSpan = new ClickableSpan() {


                @Override
                public void onClick(View v) {

                    // An empty URL leaves the web view untouched.
                    if (!finalUrl.equals("")) {

                        webView.loadUrl(finalUrl);
                        webView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true); // set to false to remove underline
                }
            };


            // indexOf finds the first occurrence, so a label that appears twice links its first
            // appearance each time. A missing label gives -1.
            int startChar = fixedTermsString.indexOf(termsText.get(j));

            Logger.log("spanableString " + termsText.get(j) + " startChar " + startChar + "  - " + (startChar + termsText.get(j).length()));

            // A -1 start makes setSpan throw. The error is logged and the loop goes on.
            try {
                spannableString.setSpan(clickableSpan, startChar, startChar + termsText.get(j).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } catch (Exception e) {
                Logger.logError("spanableString error ", e);
            }


        }

        return spannableString;
    }


    /**
     * Collects poll answers keyed by each view's tag: selected spinner item text and EditText
     * text. If a required spinner sits on position 0 or a required field is empty, it shows an
     * alert and returns null. Spinners are checked before text fields.
     */
    public static Map<String, String> getUserAnswers(Context context, List<Spinner> spinners, List<EditText> editTexts, List<String> requiredAnswers) {
        Logger.log("pollSpinners" + spinners);
        Map<String, String> userAnswers = new HashMap<>();

        // A null or empty spinner list skips straight to the text fields.
        if (spinners != null && spinners.size() > 0) {
            Logger.log("pollSpinners " + spinners.size());
            for (final Spinner spinner : spinners) {

                // requiredAnswers is matched against the view's tag object. requiredAnswers must
                // not be null.
                if (requiredAnswers.contains(spinner.getTag())) {

                    // Position 0 is treated as "no answer chosen".
                    if (spinner.getSelectedItemPosition() == 0) {
                        showAlert(context,
                                LocaleHelper.getStringWithLocaleById(R.string.answer_required, SharedPreferencesHelper.getSelectedLanguage(), context),
                                LocaleHelper.getStringWithLocaleById(R.string.please_answer, SharedPreferencesHelper.getSelectedLanguage() + ": " + spinner.getSelectedItem(), context),
                                LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), context));
                        // Returns on the first missing required answer, so at most one alert is
                        // shown and partial answers are thrown away.
                        return null;
                    } else {
                        // Tags become map keys. Two views sharing a tag keep only the later value.
                        userAnswers.put(spinner.getTag().toString(), spinner.getSelectedItem().toString());
                    }

                } else {
                    userAnswers.put(spinner.getTag().toString(), spinner.getSelectedItem().toString());

                }

            }
        }
        if (editTexts != null && editTexts.size() > 0) {
            for (EditText eT : editTexts) {

                if (requiredAnswers.contains(eT.getTag())) {
                    // Only an empty string counts as missing. Whitespace-only text is accepted.
                    if (eT.getText().toString().length() == 0) {
                        showAlert(context,
                                LocaleHelper.getStringWithLocaleById(R.string.answer_required, SharedPreferencesHelper.getSelectedLanguage(), context),
                                LocaleHelper.getStringWithLocaleById(R.string.please_answer, SharedPreferencesHelper.getSelectedLanguage() + ": " + eT.getHint(), context),
                                LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), context));
                        return null;
                    } else {
                        userAnswers.put(eT.getTag().toString(), eT.getText().toString());

                    }
                } else {
                    userAnswers.put(eT.getTag().toString(), eT.getText().toString());
                }
            }
        }

        // Empty map when both lists are null or empty.
        return userAnswers;
    }

    /**
     * Maps the three known cancellation codes to localized text. Null or any other code gives an
     * empty string.
     */
    public static String getCancelingReasonMessage(Context context, String canceling_reason) {
        String canceling_reason_text = "";
        if (canceling_reason != null) {
            if (canceling_reason.equals("canceled-by-user")) {
                canceling_reason_text = context.getString(R.string.canceled_by_user);
            } else if (canceling_reason.equals("canceled-by-admin")) {
                canceling_reason_text = context.getString(R.string.canceled_by_admin);
            } else if (canceling_reason.equals("canceled-payment-failed")) {
                canceling_reason_text = context.getString(R.string.canceled_payment_failed);
            }
        }
        return canceling_reason_text;
    }

    /**
     * Tints the menu icon or shows the avatar, then sets the in-app and launcher badges from the
     * unread count. It returns early when there is no basic reseller or no menu item.
     */
    public static void checkNotificationIcon(Context context, MenuItem item) {
        final BasicResellerDTO resellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        if (resellerDTO == null || item == null)
            return;
        int unreadNotifications = SharedPreferencesHelper.getUnreadNotifications();

        try {
            // Errors in icon styling are swallowed so the badge update still runs.
            setMenuIconColor(item, context);
        } catch (Exception e) {
        }
        // Badges are skipped for skip-login sessions and for the reseller's auto sign-in account.
        if (SharedPreferencesHelper.getLoggedWithSkip() || (resellerDTO.isAutoSignIn() && resellerDTO.getAutoSignInUsername().equals(SharedPreferencesHelper.getUsername()))) {
        } else {
            setBadgeIcon(item, unreadNotifications);
            setBadge(context, unreadNotifications);
        }
    }

    /**
     * Sets up a custom notification icon view. It shows the unread badge unless the session is a
     * skip or auto sign-in one, and tints the icon with the reseller's color unless that is
     * "#000000".
     */
    public static void setNotificationIcon(View notifIcon) {
        ResellerDTO resellerDTO = SharedPreferencesHelper.getFullReseller();
        TextView badge = notifIcon.findViewById(R.id.menuBadge);
        badge.setVisibility(View.VISIBLE);
        int unreadNotifications = SharedPreferencesHelper.getUnreadNotifications();
        // For skip or auto sign-in sessions the badge stays visible with whatever text the layout
        // holds, since it was made visible just above.
        if (SharedPreferencesHelper.getLoggedWithSkip() || (resellerDTO.isAutoSignIn() && resellerDTO.getAutoSignInUsername().equals(SharedPreferencesHelper.getUsername()))) {
        } else {
            setBadgeText(badge, unreadNotifications);
        }

        try {

            ImageView menuIcon = notifIcon.findViewById(R.id.menuIcon);

            // A null color throws inside the try, and the icon keeps its untinted look.
            String color = resellerDTO.getTopRightMenuIconColor();

            // "#000000" leaves the icon as drawn. Any other color is laid over the drawable with
            // SRC_ATOP.
            if (!color.equals("#000000")) {
                menuIcon.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Badge text rule: 0 hides the badge, 1 to 9 show the number, anything above 9 shows "9+".
     * Negative values fall into the last branch and show the number.
     */
    private static void setBadgeText(TextView badge, int value) {
        if (value == 0) {
            badge.setVisibility(View.GONE);
        } else if (value > 9) {
            badge.setText("9+");
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setText(String.valueOf(value));
            badge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For a signed-in real user, makes the menu item's action view a round avatar: a profile image
     * loaded through Picasso, or a lettered circle as placeholder and on error. For skip or auto
     * sign-in sessions it only tints the icon. All errors are swallowed.
     */
    public static void setMenuIconColor(MenuItem item, Context context) {

        try {
            View item_action_view = item.getActionView();

            // Menu items without an action view get the badge layout installed, so later lookups
            // of menuIcon and menuBadge work.
            if (item_action_view == null) {
                item.setActionView(R.layout.item_menu_badge_layout);

                item_action_view = item.getActionView();

            }

            ImageView menuIcon = item_action_view.findViewById(R.id.menuIcon);

            // Real-user path: not a skip session, and either auto-login is off or the stored
            // username or password differs from the reseller's auto sign-in pair.
            if (!SharedPreferencesHelper.getLoggedWithSkip() && (!SharedPreferencesHelper.ismIsAutoLogin() ||
                    !SharedPreferencesHelper.getUsername().equals(SharedPreferencesHelper.getFullReseller().getAutoSignInUsername()) ||
                    !SharedPreferencesHelper.getPassword().equals(SharedPreferencesHelper.getFullReseller().getAutoSignInPassword()))) {



                // A null user from the database throws here, and the outer catch leaves the icon
                // unchanged.
                UserDTO userDTO = UserDatabaseProvider.provideUserDataSource().getUser();

                // The avatar is sized to the hamburger drawable's pixel size. The drawable is
                // decoded twice, once for width and once for height.
                int itemWidth = BitmapFactory.decodeResource(menuIcon.getResources(), R.drawable.ic_action_dehaze).getWidth();
                int itemHeight = BitmapFactory.decodeResource(menuIcon.getResources(), R.drawable.ic_action_dehaze).getHeight();

                String username = userDTO.getUsername();

                // numeric usernames are replaced by the full name when known
                if (username.matches("[0-9]+") && userDTO.getFirstname() != null && userDTO.getLastname() != null) {

                    // For example, username "5551234" with names Ana and Ruiz shows "Ana Ruiz" in
                    // the circle.
                    username = userDTO.getFirstname() + " " + userDTO.getLastname();

                }

                AppDatabaseProvider.provideBasicResellerDataSource()
                                .getBasicReseller();
                SharedPreferencesHelper.getUserOptions();

                // The circle text is the last account profile's name when profiles are supported
                // and that name exists. Otherwise it is the username.
                TextDrawable drawable = BaseUtils.createRoundTextDrawable(
                    OptionsManager.supportsAccountProfiles() && SharedPreferencesHelper.getLastLoggedInAccountProfile() != null &&
                            SharedPreferencesHelper.getLastLoggedInAccountProfile().getName() != null ?
                            SharedPreferencesHelper.getLastLoggedInAccountProfile().getName() : username,
                    itemWidth, itemHeight);

                menuIcon.setImageDrawable(drawable);
                // The image source follows the same rule: the profile image when available,
                // otherwise the user's own image.
                String imageToLoad = OptionsManager.supportsAccountProfiles() && SharedPreferencesHelper.getLastLoggedInAccountProfile() != null &&
                                      SharedPreferencesHelper.getLastLoggedInAccountProfile().getImage() != null ?
                    SharedPreferencesHelper.getLastLoggedInAccountProfile().getImage() : userDTO.getImage();

                // With no image URL the lettered drawable set just above stays as the icon.
                if (!TextUtils.isEmpty(imageToLoad)) {
                    menuIcon.setImageDrawable(drawable);
                    item.setIcon(drawable);

                    // Resizes to the icon's size. The current drawable is the placeholder and the
                    // lettered circle is the error image, so a failed load still shows initials.
                    Picasso.get().load(imageToLoad)
                            .resize(itemWidth, itemHeight)
                            .placeholder(menuIcon.getDrawable())
                            .error(drawable)
                            .into(menuIcon, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // After a successful load the ImageView holds a
                                    // BitmapDrawable, which is wrapped in a circular rounded
                                    // drawable.
                                    Bitmap imageBitmap = ((BitmapDrawable) menuIcon.getDrawable()).getBitmap();
                                    RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(menuIcon.getResources(), imageBitmap);
                                    imageDrawable.setCircular(true);
                                    // A radius of half the larger side makes the corners fully
                                    // round. For a 48x48 bitmap this is 24.
                                    imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                                    menuIcon.setImageDrawable(imageDrawable);
                                }

                                @Override
                                public void onError(Exception e) {
                                }
                            });
                }

            // logged in with skip or through auto sign-in
            } else {
                // Skip and auto sign-in path: only a tint is applied, and only when the reseller
                // has set a color.
                ResellerDTO resellerDTO = SharedPreferencesHelper.getFullReseller();
                if (resellerDTO != null && !TextUtils.isEmpty(resellerDTO.getTopRightMenuIconColor())) {


                    int menuIconColor;
                    // The reseller color is used only on the main layout screen. Everywhere else
                    // the icon is tinted white.
                    if (context instanceof MainLayoutActivity) {
                        menuIconColor = Color.parseColor(resellerDTO.getTopRightMenuIconColor());

                    } else {
                        menuIconColor = ContextCompat.getColor(menuIcon.getContext(), R.color.white);

                    }

                    // SRC_IN replaces every opaque pixel's color and keeps the icon's shape.
                    menuIcon.setColorFilter(menuIconColor, PorterDuff.Mode.SRC_IN);
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * Installs the badge layout if needed and applies the badge text rule to its menuBadge view.
     * Errors are swallowed.
     */
    private static void setBadgeIcon(MenuItem item, int value) {
        try {
            View item_action_view = item.getActionView();

            if (item_action_view == null) {
                item.setActionView(R.layout.item_menu_badge_layout);

                item_action_view = item.getActionView();

            }

            TextView cornerMenuBadge = item_action_view.findViewById(R.id.menuBadge);
            setBadgeText(cornerMenuBadge, value);

        } catch (Exception e) {

        }

    }

    /**
     * versionName of this package, or "N/A" when the package info cannot be found.
     */
    public static String getApplicationVersion(Context context) {
        String version = "N/A";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static String getApplicationPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Fills placeholder tokens in an ad request URL with app, device, location, network and ad-ID
     * values. Vendor-prefixed tokens go first, then generic ones. It returns the URL with every
     * space turned into "_". In debug mode the final URL is also shown in an alert.
     */
    public static String populateVASTURL(Context context, String vastUrl, String clientIp, String description_url) {
        String populatedUrl = vastUrl;
        BasicResellerDTO resellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        try {
            // Only the app domain is URL-encoded. The store link is inserted as stored.
            String appDomain = resellerDTO != null && resellerDTO.getWebURL() != null && !resellerDTO.getWebURL().trim().equals("") ?
                    URLEncoder.encode(resellerDTO.getWebURL(), "UTF-8") : "www.ott-vendor.example";
            String appStoreUrl = resellerDTO != null && resellerDTO.getPlayStoreLink() != null && !resellerDTO.getPlayStoreLink().trim().equals("") ? resellerDTO.getPlayStoreLink() : "www.ott-vendor.example";
            String carrier = "";
            // A missing telephony service leaves carrier empty. The error is logged, not rethrown.
            try {
                TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                carrier = telephonyManager.getNetworkOperatorName();
            } catch (Exception err) {
                Logger.logError("VAST ERROR1 ", err);
            }

            // Player size stays 0x0 unless the context is an Activity with a display to measure.
            int plH = 0, plW = 0;

            if (context instanceof Activity) {

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

                plH = metrics.heightPixels;
                plW = metrics.widthPixels;
            }
            Logger.log("VAST url 1 " + vastUrl);
            Logger.log("VAST url contains  " + vastUrl.contains("[GARRILIN-CACHEBUSTER]"));
            // System.getProperty("http.agent") can return null. URLEncoder then throws, and the
            // outer catch leaves all placeholders unfilled.
            String ua = URLEncoder.encode(System.getProperty("http.agent"), "UTF-8");
            // Each cache-buster token gets its own random UUID, so two such tokens never share a
            // value.
            if (vastUrl.contains("[GARRILIN-CACHEBUSTER]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-CACHEBUSTER]", UUID.randomUUID().toString());
            }
            if (vastUrl.contains("{random}")) {
                populatedUrl = populatedUrl.replace("{random}", UUID.randomUUID().toString());
            }
            // Tokens are replaced in this order. Once a value is inserted it is not scanned again
            // for the tokens checked before it.
            if (populatedUrl.contains("[GARRILIN-SITE_URL]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-SITE_URL]", appStoreUrl);
            }
            if (populatedUrl.contains("[GARRILIN-APP_DOMAIN]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-APP_DOMAIN]", appDomain);
            }
            if (populatedUrl.contains("[GARRILIN-APP_NAME]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-APP_NAME]", URLEncoder.encode(context.getString(R.string.app_name), "UTF-8"));
            }
            if (populatedUrl.contains("[GARRILIN-DO_NOT_TRACK]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-DO_NOT_TRACK]", String.valueOf(SharedPreferencesHelper.getAdLimitTracking()));
            }
            if (populatedUrl.contains("[GARRILIN-APP_VERSION]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-APP_VERSION]", getApplicationVersion(context));
            }
            if (populatedUrl.contains("[GARRILIN-APP_BUNDLE_ID]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-APP_BUNDLE_ID]", context.getPackageName());
            }
            if (populatedUrl.contains("[GARRILIN-APP_STORE_URL]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-APP_STORE_URL]", appStoreUrl);
            }
            if (populatedUrl.contains("[GARRILIN-LOCATION_LAT]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-LOCATION_LAT]", String.valueOf(SharedPreferencesHelper.getLastKnownLatitude()));
            }
            if (populatedUrl.contains("[GARRILIN-LOCATION_LONG]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-LOCATION_LONG]", String.valueOf(SharedPreferencesHelper.getLastKnownLongitude()));
            }
            // The location-enabled token is always "1". The coordinate tokens above come from the
            // last stored position.
            if (populatedUrl.contains("[GARRILIN-LOCATION]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-LOCATION]", "1");
            }
            if (populatedUrl.contains("[GARRILIN-NETWORK]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-NETWORK]", getConnectionType(context));
            }
            if (populatedUrl.contains("[GARRILIN-CARRIER]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-CARRIER]", carrier);
            }
            if (populatedUrl.contains("[GARRILIN-IP]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-IP]", clientIp);
            }
            if (populatedUrl.contains("[GARRILIN-MAKE]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-MAKE]", URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
            }
            if (populatedUrl.contains("[GARRILIN-MODEL]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-MODEL]", URLEncoder.encode(Build.MODEL, "UTF-8"));
            }
            if (populatedUrl.contains("[GARRILIN-OS]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-OS]", "Android");
            }
            if (populatedUrl.contains("[GARRILIN-OS-VERSION]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-OS-VERSION]", URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
            }
            if (populatedUrl.contains("[GARRILIN-TYPE]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-TYPE]", getDeviceKind(context));
            }
            if (populatedUrl.contains("[GARRILIN-UA]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-UA]", ua);
            }
            if (populatedUrl.contains("[GARRILIN-PLAYER-WIDTH]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-PLAYER-WIDTH]", "320");
            }
            if (populatedUrl.contains("[GARRILIN-PLAYER-HEIGHT]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-PLAYER-HEIGHT]", "180");
            }
            if (populatedUrl.contains("[GARRILIN-VOLUME]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-VOLUME]", "0");
            }
            // String.replace throws on a null replacement, so a missing ad ID, IP or description
            // URL stops substitution at that token. Later tokens stay in the URL, and the error is
            // logged.
            if (populatedUrl.contains("[GARRILIN-ADVERTISING_ID]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-ADVERTISING_ID]", SharedPreferencesHelper.getAdId());
            }
            // md5 returns lower-case hex of the ad ID's bytes.
            if (populatedUrl.contains("[GARRILIN-ADVERTISING_ID_MD5]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-ADVERTISING_ID_MD5]", Helper.md5(SharedPreferencesHelper.getAdId()));
            }
            if (populatedUrl.contains("[GARRILIN-ADVERTISING_ID_HEX]")) {
                // not substituted
            }
            if (populatedUrl.contains("[GARRILIN-IDFA]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-IDFA]", SharedPreferencesHelper.getAdId());
            }
            if (populatedUrl.contains("[GARRILIN-IDFA_MD5]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-IDFA_MD5]", Helper.md5(SharedPreferencesHelper.getAdId()));
            }
            if (populatedUrl.contains("[GARRILIN-IDFA_HEX]")) {
                // not substituted
            }
            // Content tokens are blanked, not filled.
            if (populatedUrl.contains("[GARRILIN-CONTENT_ID]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-CONTENT_ID]", "");
            }
            if (populatedUrl.contains("[GARRILIN-CONTENT_TITLE]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-CONTENT_TITLE]", "");
            }
            if (populatedUrl.contains("[GARRILIN-CONTENT_LENGTH]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-CONTENT_LENGTH]", "");
            }
            if (populatedUrl.contains("[GARRILIN-CONTENT_URL]")) {
                populatedUrl = populatedUrl.replace("[GARRILIN-CONTENT_URL]", "");
            }
            // [WIDTH] and [HEIGHT] take the measured screen size, while the vendor player-size
            // tokens above are fixed at 320x180.
            if (populatedUrl.contains("[WIDTH]")) {
                populatedUrl = populatedUrl.replace("[WIDTH]", String.valueOf(plW));
            }
            if (populatedUrl.contains("[HEIGHT]")) {
                populatedUrl = populatedUrl.replace("[HEIGHT]", String.valueOf(plH));
            }
            // The generic cache-buster also gets a fresh UUID, separate from the vendor one.
            if (populatedUrl.contains("[CACHEBUSTER]")) {
                populatedUrl = populatedUrl.replace("[CACHEBUSTER]", UUID.randomUUID().toString());
            }
            if (populatedUrl.contains("[USER_AGENT]")) {
                populatedUrl = populatedUrl.replace("[USER_AGENT]", ua);
            }
            if (populatedUrl.contains("[APP_NAME]")) {
                populatedUrl = populatedUrl.replace("[APP_NAME]", context.getString(R.string.app_name));
            }
            if (populatedUrl.contains("[APP_BUNDLE]")) {
                populatedUrl = populatedUrl.replace("[APP_BUNDLE]", context.getPackageName());
            }
            if (populatedUrl.contains("[APP_STORE_URL]")) {
                populatedUrl = populatedUrl.replace("[APP_STORE_URL]", appStoreUrl);
            }
            if (populatedUrl.contains("[LATITUDE]")) {
                populatedUrl = populatedUrl.replace("[LATITUDE]", String.valueOf(SharedPreferencesHelper.getLastKnownLatitude()));
            }
            if (populatedUrl.contains("[LONGITUDE]")) {
                populatedUrl = populatedUrl.replace("[LONGITUDE]", String.valueOf(SharedPreferencesHelper.getLastKnownLongitude()));
            }
            if (populatedUrl.contains("[DO_NOT_TRACK]")) {
                populatedUrl = populatedUrl.replace("[DO_NOT_TRACK]", String.valueOf(SharedPreferencesHelper.getAdLimitTracking()));
            }
            if (populatedUrl.contains("[DEVICE_MAKE]")) {
                populatedUrl = populatedUrl.replace("[DEVICE_MAKE]", URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
            }
            if (populatedUrl.contains("[DEVICE_MODEL]")) {
                populatedUrl = populatedUrl.replace("[DEVICE_MODEL]", URLEncoder.encode(Build.MODEL, "UTF-8"));
            }
            if (populatedUrl.contains("[DEVICE_ID]")) {
                // The device ID uses the application context and the full MAC fallback chain,
                // which can end in ANDROID_ID.
                populatedUrl = populatedUrl.replace("[DEVICE_ID]", Helper.getMacAdress(AppController.getInstance()));
            }
            if (populatedUrl.contains("[IP]")) {
                // The raw client IP is inserted. A null IP throws and stops substitution here.
                populatedUrl = populatedUrl.replace("[IP]", clientIp);
            }
            if (populatedUrl.contains("[SIZE]")) {
                populatedUrl = populatedUrl.replace("[SIZE]", "");
            }
            if (populatedUrl.contains("[LAT]")) {
                populatedUrl = populatedUrl.replace("[LAT]", String.valueOf(SharedPreferencesHelper.getLastKnownLatitude()));
            }
            if (populatedUrl.contains("[LON]")) {
                populatedUrl = populatedUrl.replace("[LON]", String.valueOf(SharedPreferencesHelper.getLastKnownLongitude()));
            }
            if (populatedUrl.contains("[DNT]")) {
                populatedUrl = populatedUrl.replace("[DNT]", String.valueOf(SharedPreferencesHelper.getAdLimitTracking()));
            }
            if (populatedUrl.contains("[SCHAIN]")) {
                populatedUrl = populatedUrl.replace("[SCHAIN]", "");
            }
            if (populatedUrl.contains("[OPERATING_SYSTEM]")) {
                populatedUrl = populatedUrl.replace("[OPERATING_SYSTEM]", "Android");
            }
            if (populatedUrl.contains("[DETECTED_HEIGHT]")) {
                populatedUrl = populatedUrl.replace("[DETECTED_HEIGHT]", "");
            }
            if (populatedUrl.contains("[DETECTED_HEIGHT]")) {
                populatedUrl = populatedUrl.replace("[DETECTED_HEIGHT]", "");
            }
            if (populatedUrl.contains("[DETECTED_ENCODED_URL]")) {
                // This token becomes a single space, which the final step turns into "_".
                populatedUrl = populatedUrl.replace("[DETECTED_ENCODED_URL]", " ");
            }
            if (populatedUrl.contains("[OPERATING_SYSTEM_VERSION]")) {
                populatedUrl = populatedUrl.replace("[OPERATING_SYSTEM_VERSION]", URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
            }
            if (populatedUrl.contains("[DESCRIPTION_URL]")) {
                populatedUrl = populatedUrl.replace("[DESCRIPTION_URL]", description_url);
            }
        } catch (Exception err) {
            // Any failure keeps whatever substitutions already happened. The partly filled URL is
            // still returned.
            Logger.logError("VAST ERROR2 ", err);
        }

        // In debug mode the final URL is shown to the user before spaces are converted.
        if (SharedPreferencesHelper.getDebugMode()) {
            Helper.showAlert(context, "ADS URL", populatedUrl, "ok");

        }
        Logger.log("VAST url: " + populatedUrl);
        // Every remaining space becomes "_". For example a carrier name "My Net" reaches the ad
        // server as "My_Net".
        return populatedUrl.replace(" ", "_");
    }

    /**
     * Sends the launcher badge-count broadcast with this package and its launcher activity.
     * Nothing is sent if no launcher activity is found, and errors are logged.
     */
    public static void setBadge(Context context, int count) {
        try {
            String launcherClassName = getLauncherClassName(context);
            if (launcherClassName == null) {
                return;
            }
            // Only launchers that listen for this action update their icon count. Others ignore
            // the broadcast.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launcherClassName);
            context.sendBroadcast(intent);
        } catch(Exception e) {
            Logger.logError("errorAdding badge", e);
        }
    }

    /**
     * Returns the class name of this package's first launcher activity as returned by
     * queryIntentActivities, or null.
     */
    private static String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();

        //create the intent with launcher category to get app activity
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        //get all apps with launcher category
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

        //loop through the list of all apps and find the apps that match package name of current apps
        for (ResolveInfo app : apps) {
            // Package names are compared ignoring case.
            if (app.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return app.activityInfo.name;
            }
        }

        return null;
    }

    /**
     * Lower-case hex MD5 of the string's bytes in the platform default charset. The result is
     * always 32 characters, or "" if MD5 is unavailable.
     */
    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            // A null input throws here, and NoSuchAlgorithmException is the only exception caught.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte into 0-255. A single digit such as "a" for
                // 10 gets a leading zero to make "0a".
                String hex = Integer.toHexString(0xFF & messageDigest[i]);
                if (hex.length() == 1)
                    hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Epoch milliseconds for the picker's date. The time of day is the current time, because the
     * Calendar starts at now and only year, month and day are changed.
     */
    public static long getDateFromDatePicker(DatePicker datePicker) {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        // DatePicker months are 0-based like Calendar's, so the value passes through unchanged.
        calendar.set(year, month, day);

        return calendar.getTime().getTime();
    }

    /**
     * Turns on JavaScript and sends every navigation the web view attempts to WebViewActivity, so
     * the embedded page never navigates in place.
     */
    public static void setupAmazonWebView(final Context context, WebView amazonWebView) {

        amazonWebView.getSettings().setJavaScriptEnabled(true);
        amazonWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });
        // Returning true cancels the in-view load after the new activity is started.
        amazonWebView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                context.startActivity(WebViewActivity.createIntent(context, url));
                return true;

            }
        });
    }

    /**
     * Text after the last "/". With no slash, lastIndexOf gives -1 and the whole string is
     * returned.
     */
    public static String getImageName(String imageUrl) {
        return imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
    }

    /**
     * Checks for a file of that name in the app-private "images" directory.
     */
    public static boolean imageExists(Context context, String imageName) {

        ContextWrapper cw = new ContextWrapper(context);
        // getDir creates the directory when it is missing, so the exists check below normally
        // passes and the file check decides.
        File directory = cw.getDir("images", Context.MODE_PRIVATE);

        if (directory.exists()) {

            File fullSizeFile = new File(directory, imageName);

            return fullSizeFile.exists();
        }

        return false;
    }

    /**
     * mm:ss counter built from the part left after whole days and hours are removed. For example
     * 3,723,000 ms (1h 2m 3s) shows "02:03".
     */
    public static String transformTimeCounter(Context context, long millis) {

        long days = TimeUnit.MILLISECONDS.toDays(millis);
        millis -= TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);


        // Minutes are below 60 after the subtractions above, so %02d always gives two digits.
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Localized duration text. Days, hours, minutes and seconds appear when days are non-zero,
     * hours to seconds when hours are non-zero, otherwise minutes and seconds. Each unit gets its
     * singular or plural label.
     */
    public static String transformTime(Context context, long millis) {

        long days = TimeUnit.MILLISECONDS.toDays(millis);
        millis -= TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

        // Example: 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, which gives "01 <day>,
        // 01 <hour>, 01 <minute>, 01 <second>".
        if (days != 0) {

            String daysString = context.getString(R.string.days);
            String hoursString = context.getString(R.string.hours);
            String minutesString = context.getString(R.string.minutes);
            String secondsString = context.getString(R.string.seconds);

            // In this branch, a count of 0 also takes the singular label for hours, minutes and
            // seconds. Days here are at least 1.
            if (days == 1) {
                daysString = context.getString(R.string.day);
            } if (hours == 1 || hours == 0) {
                hoursString = context.getString(R.string.hour);
            } if (minutes == 1 || minutes == 0) {
                minutesString = context.getString(R.string.minute);
            } if (seconds == 1 || seconds == 0) {
                secondsString = context.getString(R.string.second);
            }

            // The labels are joined into the format string, so a label containing "%" would
            // disturb the formatting.
            return String.format("%02d " + daysString +", %02d " + hoursString + ", %02d " + minutesString+", %02d " + secondsString,
                    days, hours, minutes, seconds);

        } else if (hours != 0) {

            String hoursString = context.getString(R.string.hours);
            String minutesString = context.getString(R.string.minutes);
            String secondsString = context.getString(R.string.seconds);

            // Hours here are never 0, so only 1 picks the singular.
            if (hours == 1) {
                hoursString = context.getString(R.string.hour);
            } if (minutes == 1 || minutes == 0) {
                minutesString = context.getString(R.string.minute);
            } if (seconds == 1 || seconds == 0) {
                secondsString = context.getString(R.string.second);
            }
            return String.format("%02d " + hoursString + ", %02d " + minutesString + ", %02d " + secondsString,
                    hours, minutes, seconds);

        } else {

            // Under an hour, only minutes and seconds are shown, with 0 or 1 taking the singular
            // label.
            String minutesString = context.getString(R.string.minutes);
            String secondsString = context.getString(R.string.seconds);

            if (minutes == 1 || minutes == 0) {
                minutesString = context.getString(R.string.minute);
            } if (seconds == 1 || seconds == 0) {
                secondsString = context.getString(R.string.second);
            }

            return String.format("%02d " + minutesString + ", %02d " + secondsString,
                    minutes, seconds);

        }


    }

    /**
     * Short runtime label such as " 1<h> 30<m>". Days are dropped, as only the hours and minutes
     * left after removing whole days are shown, and under a minute gives " ".
     */
    public static String convertTimeForMovie(Context context, long millis) {

        long days = TimeUnit.MILLISECONDS.toDays(millis);
        millis -= TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);

        String resString = " ";

        String textHours = "";

        // Only more than one hour uses the plural short label. Zero hours never reach the output.
        if (hours > 1) {
            textHours = (context.getString(R.string.short_hours));
        } else {
            textHours = (context.getString(R.string.short_hour));
        }

        String textMinutes = context.getString(R.string.short_minute);

        if (hours != 0) {
            if (minutes != 0) {
                // %2d pads a single digit with a space. For example 5,400,000 ms gives " 1" + hour
                // label + " 30" + minute label.
                resString = String.format("%2d"+textHours+" %2d" + textMinutes,  hours, minutes);
            } else {
                resString = String.format("%2d"+textHours, hours);
            }
        } else {
            if (minutes != 0) {
                resString = String.format("%2d " + textMinutes, minutes);
            } else {
                // A single space, not an empty string, is returned for durations under a minute.
                resString = (" ");
            }
        }

        return resString;
    }

    /**
     * Parses a decimal int. Any non-number, null or overflowing value gives -1, which a parsed
     * "-1" also gives.
     */
    public static int toNumber(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Checks only the back-camera feature flag. A device with only a front camera reports false.
     */
    public static boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Sets up a web view for an ad player and sizes it to a 16:9 box. A percentage up to 1.0 is a
     * fraction of the screen width, and a larger value is taken as an absolute width in pixels.
     */
    public static LollipopFixedWebView prepareWebView(LollipopFixedWebView webView, final Context context, float percentage) {

        // Links are loaded in this same view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }


        });
        // Clearing the cache, disk files included, on every preparation makes each ad page reload
        // fresh.
        webView.clearCache(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setBackgroundColor(Color.BLACK);

        webView.setWebChromeClient(new WebChromeClient() {
            public android.graphics.Bitmap getDefaultVideoPoster()
            {
                // set your custom bitmap
                return ((BitmapDrawable) ContextCompat.getDrawable(context, R.mipmap.ic_launcher)).getBitmap();
            }
        });

        // Move events are consumed, so the page cannot be scrolled or dragged. Taps still reach
        // it.
        webView.setOnTouchListener((v, event) -> (event.getAction() == MotionEvent.ACTION_MOVE));
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Autoplay without a tap needs the media gesture requirement turned off.
        if (Build.VERSION.SDK_INT > 16) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // For example a 1080 px wide screen with percentage 0.5 gives 540.
        int landscapeAdWidth = (int) (context.getApplicationContext().getResources().getDisplayMetrics().widthPixels * percentage);

        // Values above 1.0 are used directly as pixels, so 640f gives a 640 px width.
        if (percentage > 1.0f) {
            landscapeAdWidth = (int) percentage;
        }

        // A view not yet attached has no layout params. Default centered match-parent params are
        // created so width and height can be set.
        if (webView.getLayoutParams() == null) {
            FrameLayout.LayoutParams webViewPars = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            webViewPars.gravity = Gravity.CENTER;
            webView.setLayoutParams(webViewPars);
        }

        // The integer division happens before multiplying: 540 / 16 = 33, times 9 = 297. The box
        // can be a few pixels shorter than an exact 16:9.
        webView.getLayoutParams().width = landscapeAdWidth;
        webView.getLayoutParams().height = (landscapeAdWidth / 16) * 9;

        return webView;
    }

    /**
     * Returns the last stored country code in upper case. Empty storage gives "", and values
     * containing "null" or "NULL" are treated as unknown.
     */
    public static String getCountryCode(Context context) {

        String countryCode = "";

        // An empty stored value returns right away without being upper-cased.
        if (!TextUtils.isEmpty(SharedPreferencesHelper.getLastKnownCountryCode())) {
            countryCode = SharedPreferencesHelper.getLastKnownCountryCode();
        } else {
            return countryCode;
        }

        // Catches a stored literal "null" as well as actual nulls.
        if (countryCode == null || countryCode.contains("null") || countryCode.contains("NULL")) {
            countryCode = "";
        }

        return countryCode.toUpperCase();
    }

    /**
     * Builds the URL of the in-app ad player page. The media part is "ad=" with the filled VAST
     * URL, "image=" for a remote local-image ad, or "video=" for anything else. It appends
     * duration, close-button timing and label, button color and an optional learn-more link.
     */
    public static String prepareWebViewAdURL(Context context, InsideAd insideAd) {

        Log.e("Campaign", "prepareWebViewAdUrl called");

        String finalUrl = insideAd.getUrl();

        String filesUrl = finalUrl;

        // A VAST ad goes through populateVASTURL with the ad's client IP and description URL. That
        // call may also show the debug alert.
        if (insideAd.getType().equals("vast")) {
            filesUrl = "ad=" + populateVASTURL(context, insideAd.getUrl(), insideAd.getClientIp(), insideAd.getDescription_url());
        } else {

            // Local images with a non-http URL fall through to the video branch.
            if (insideAd.getType().equals("local_image") && insideAd.getUrl().contains("http")) {
                filesUrl = "image=" + insideAd.getUrl();
            } else {
                filesUrl = "video=" + finalUrl;
            }
        }


        // A duration of 0 means unset and becomes 10 seconds.
        int duration = insideAd.getDurationInSeconds();
        if (duration == 0) {
            duration = 10;
        }

        String buttonText = "";
        String buttonUrl = "";


        // The learn-more link and its label are sent only for a click URL containing "http".
        // Otherwise both are empty parameters.
        if (insideAd.getClickActionURL() != null && insideAd.getClickActionURL().length() > 0 && insideAd.getClickActionURL().contains("http")) {
            buttonUrl = insideAd.getClickActionURL();
            buttonText = context.getString(R.string.learn_more);
        }

        // Integer.toHexString of an opaque ARGB color gives eight hex digits, alpha included, for
        // example "ff2196f3".
        String buttonTextColor = Integer.toHexString(context.getResources().getColor(R.color.default_theme_color));
        if (buttonTextColor.equals("ffffffff")) {
            buttonTextColor = "363333";
        }

        Log.e("Campaign", "prepareWebViewUrl \n"
                + UrlHandler.getInsideAdUrl() +
                filesUrl +
                "&duration=" + duration +
                "&btn_start=" + insideAd.getShowCloseButtonAfterSeconds() +
                "&btn_text=" + context.getString(R.string.close) +
                "&btn_color=" + buttonTextColor +
                "&learn_more_url=" + buttonUrl +
                "&learn_more_text=" + buttonText);

        // The values are not URL-encoded. A label or link containing "&" or spaces changes how the
        // player page parses the query.
        return UrlHandler.getInsideAdUrl() +
                filesUrl +
                "&duration=" + duration +
                "&btn_start=" + insideAd.getShowCloseButtonAfterSeconds() +
                "&btn_text=" + context.getString(R.string.close) +
                "&btn_color=" + buttonTextColor +
                "&learn_more_url=" + buttonUrl +
                "&learn_more_text=" + buttonText;

    }

    /**
     * Cash-out dialog. It shows the balance, pre-fills the field with it, turns the typed amount
     * into cents, rejects amounts over the balance, and posts a cash-out request. Server error
     * codes are mapped to toasts.
     */
    public static void showAlertForCashOut(final Context context) {

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(context.getString(R.string.cash_out));

        // The stored balance is in cents, so 1050 shows as 10.5 and the message reads "$10.5".
        double balance = UserDatabaseProvider.provideUserDataSource().getUser().getBalance() / 100.0;

        String balanceString = "$" + balance;

        dialog.setMessage(context.getString(R.string.your_current_balance)
                + " "
                + balanceString
                + " . "
                + context.getString(R.string.cash_out_enter_amount_message));
        final EditText editText = new EditText(context);
        // TYPE_NUMBER_FLAG_DECIMAL is set alone, without TYPE_CLASS_NUMBER.
        editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setText(String.valueOf(balance));
        editText.setGravity(Gravity.CENTER);
        editText.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        editText.setTextSize(context.getResources().getDimension(R.dimen.text_default_title));
        dialog.setView(editText);
        // The positive handler runs through setButton, so AlertDialog still dismisses after it
        // returns. The dismiss calls in the callbacks act on a dialog that is already closed.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.cash_out), (dialog1, which) -> {
            if (editText.getText().length() > 0) {
                CashoutRequest cashoutRequest = new CashoutRequest();

                try {
                    int dollars = 0;
                    int cents = 0;
                    // Splits the dollars from the cents at the first ".". Text after a second "."
                    // is ignored.
                    if (editText.getText().toString().contains(".")) {
                        String[] dollarsAndCents = editText.getText().toString().split("\\.");
                        dollars = Integer.parseInt(dollarsAndCents[0]);
                        // Padding with "00" and keeping two digits turns ".5" into 50 cents and
                        // ".05" into 5. Digits past the second are cut off, so ".999" gives 99.
                        dollarsAndCents[1] = dollarsAndCents[1] + "00";
                        cents = Integer.parseInt(dollarsAndCents[1].substring(0, 2));
                    } else {
                        dollars = Integer.parseInt(editText.getText().toString());
                        cents = 0;
                    }

//                      dollars to cents
//                      if user has $10.5 then we make this as 1050 in cents
                    int amountInCents = (dollars * 100) + cents;

                    // "10.5" gives 1050 cents. Both this value and the balance are in cents for
                    // the over-balance check. A parse failure shows an invalid-amount toast and
                    // sends nothing.
                    cashoutRequest.setAmount(amountInCents);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.invalid_amount), Toast.LENGTH_SHORT).show();
                    return;
                }

//                  user is to cash out more than its balance offers
                if (cashoutRequest.getAmount() > (balance*100)) {
                    Toast.makeText(context, context.getString(R.string.invalid_amount), Toast.LENGTH_SHORT).show();
                    return;
                }

                cashoutRequest.setNote("");

                // Asynchronous call with both stored tokens. The callbacks run later and show
                // toasts through the same context.
                AppController.getInstance().getApiInterface().postCreateCashoutRequest(
                    SharedPreferencesHelper.getFullAccessToken(),
                    SharedPreferencesHelper.getXAuthToken(),
                    cashoutRequest)
                        .enqueue(new retrofit2.Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                Logger.log("postCreateCashoutRequest isSuccessful: " + response.isSuccessful());
                                if (response.isSuccessful()) {
                                    Toast.makeText(context, context.getString(R.string.request_sent), Toast.LENGTH_SHORT).show();
                                } else {

                                    // Stays 0 when the body has no "code". 0 then falls into the
                                    // final else branch.
                                    int errorCode = 0;

                                    JSONObject json = null;

                                    try {
                                        // Reads the error body once as a string. An unreadable or
                                        // non-JSON body leaves json null, and no toast is shown.
                                        String errorBody = response.errorBody().string();
                                        json = new JSONObject(errorBody);
                                    } catch(JSONException e){
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    if (json != null) {

                                        if (json.has("code")) {
                                            try {
                                                errorCode = json.getInt("code");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // 400 means an invalid amount. 644 and 645 show their own
                                        // messages, and 645 also opens the selfie-ads settings
                                        // screen. Any other code, 0 included, is reported as an
                                        // existing active request.
                                        if (errorCode == 400) { // invalid amount
                                            Toast.makeText(context, context.getString(R.string.invalid_amount), Toast.LENGTH_LONG).show();
                                        } else if (errorCode == 644) {
                                            Toast.makeText(context, context.getString(R.string.share_video), Toast.LENGTH_LONG).show();
                                        } else if (errorCode == 645) {
                                            Toast.makeText(context, context.getString(R.string.insert_paypal), Toast.LENGTH_LONG).show();
                                            if (dialog1 != null) {
                                                dialog1.dismiss();
                                            }
                                            context.startActivity(new Intent(context, SelfieAdsSettingsActivity.class));
                                        } else { // existing request
                                            Toast.makeText(context, context.getString(R.string.active_request_exists), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                                // The dialog reference is dismissed after every server response,
                                // success or not.
                                if (dialog1 != null) {
                                    dialog1.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                // Network failure, or a response that could not be converted,
                                // gives a generic server-error toast.
                                Toast.makeText(context, context.getString(R.string.server_error) , Toast.LENGTH_SHORT).show();
                                if (dialog1 != null) {
                                    dialog1.dismiss();
                                }
                            }
                        });
            } else {
                // An empty field shows a toast. The dialog still closes because of the setButton
                // behaviour noted above.
                Toast.makeText(context, context.getString(R.string.amount_empty) , Toast.LENGTH_SHORT).show();
            }

        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog1, which) -> dialog1.dismiss());
        dialog.show();
        // Set after show(). It hides the keyboard left open by the amount field when the dialog
        // closes.
        dialog.setOnDismissListener(dialogInterface -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        });
    }

        /**
         * On a background thread, checks whether the user's stored image URL answers HTTP 200. If
         * not, and the user has an external social ID, it downloads that network's public large
         * picture and uploads it as the avatar.
         */
        public static void setProfileImage() {
        new Thread(() -> {
            try {
                // Database and network work both happen off the main thread. Any exception,
                // including a null or malformed image URL, is printed and ends the thread.
                UserDTO userDTO = UserDatabaseProvider.provideUserDataSource().getUser();
                URL url = new URL(userDTO.getImage());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setInstanceFollowRedirects(true);
                int responseCode = connection.getResponseCode();
                // Only an exact 200 keeps the current image. Redirects are followed first, so
                // their final status is what gets compared.
                if (responseCode == 200) {
                    connection.disconnect();
                    return;
                }

                // Users without an external ID are left without a replacement image.
                if (!TextUtils.isEmpty(userDTO.getExternalFacebookId())) {
                    uploadImage(AppController.getInstance(),
                            new URL("https://graph.facebook.com/" + userDTO.getExternalFacebookId() + "/picture?type=large"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Downloads the image, re-encodes it as PNG into the app cache, then uploads that file with
     * RetrofitTasks. IOExceptions are printed and the upload is skipped.
     */
    private static void uploadImage(Context context, URL imageUrl) {
        try {
            URLConnection con = imageUrl.openConnection();
            InputStream is = con.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);

            File filesDir = context.getCacheDir();
            // The timestamped name keeps separate calls from writing to the same file.
            File imageFile = new File(filesDir, System.currentTimeMillis() + ".png");

            // createNewFile returns false when the file already exists, and in that case nothing
            // is written or uploaded.
            if (imageFile.createNewFile()) {
                imageFile.deleteOnExit();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // decodeStream returns null for data it cannot decode, and compress then throws
                // NullPointerException, which the IOException catch does not handle.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                byte[] bitmapData = bos.toByteArray();

                FileOutputStream fos = null;
                fos = new FileOutputStream(imageFile);
                fos.write(bitmapData);
                fos.flush();
                fos.close();

                // The file is handed to the upload helper with a null callback, so this method
                // does not learn the result.
                RetrofitTasks.uploadAvatar(imageFile, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Judges direction from the first character of the locale's display name. Hebrew and Arabic
     * script count as right-to-left. An empty display name throws.
     */
    public static boolean isRTL(Locale locale) {
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /**
     * Creates the high-importance "default" notification channel with the given sound. Before API
     * 26 channels do not exist and it returns at once.
     */
    public static void initChannels(Context context, Uri notificationSound) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId  = "default";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Creating a channel that already exists only updates its name and description. Its sound
        // and importance stay as first created.
        NotificationChannel mChannel = new NotificationChannel(channelId, "Channel name", importance);
        mChannel.setSound(notificationSound, new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build());
        mChannel.setDescription("Channel description");
        if (notificationManager != null)
        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * When debug mode is on, shows a confirmation dialog. Its negative button both closes the
     * dialog and turns debug mode off, and the positive button only dismisses, leaving debug mode
     * on.
     */
    public static void checkDebugMode(Context context) {
        if (SharedPreferencesHelper.getDebugMode()) {
            final AlertDialog dialog = Helper.showAreYouSureDialog(context,
                    LocaleHelper.getStringWithLocaleById(R.string.debug_mode_activated_title, SharedPreferencesHelper.getSelectedLanguage(), context),
                    LocaleHelper.getStringWithLocaleById(R.string.debug_mode_activated_close_text, SharedPreferencesHelper.getSelectedLanguage(), context));
            // Replacing the listener after show() stops the default auto-dismiss, so dismiss is
            // called explicitly before the flag is cleared.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                dialog.dismiss();
                SharedPreferencesHelper.setDebugMode(false);
            });
        }
    }

    /**
     * English weekday name for today in the default time zone. The fallback "" cannot be reached
     * with standard Calendar values.
     */
    public static String getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                return "Sunday";
            case Calendar.MONDAY:
                return "Monday";
            case Calendar.TUESDAY:
                return "Tuesday";
            case Calendar.WEDNESDAY:
                return "Wednesday";
            case Calendar.THURSDAY:
                return "Thursday";
            case Calendar.FRIDAY:
                return "Friday";
            case Calendar.SATURDAY:
                return "Saturday";
        }
        return "";
    }

    /**
     * Random opaque color.
     */
    public static int getRandomColor() {
        Random rand = new Random();

        // nextInt(255) returns 0 to 254, so a channel never reaches full 255.
        int r = rand.nextInt(255);
        int g = rand.nextInt(255);
        int b = rand.nextInt(255);

        return Color.rgb(r,g,b);
    }

    /**
     * Resolves the advertisement string in the user's selected language rather than the context's
     * locale, through a configuration context.
     */
    public static String getAdvertisementString(Context context) {
        return context.createConfigurationContext(getCurrentConfiguration(context)).getResources().getString(R.string.advertisement);
    }

    /**
     * Copies the current configuration so the context's own one is not changed, and swaps in the
     * selected language.
     */
    private static Configuration getCurrentConfiguration(Context context) {
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(new Locale(SharedPreferencesHelper.getSelectedLanguage()));
        return conf;
    }

    /**
     * Maps a content type to its endpoint name. "vod" becomes "videoondemand", the other three
     * known types pass through unchanged, and anything else gives "".
     */
    public static String getContentType(FeaturedContentDTO featuredContentDTO) {
        switch (featuredContentDTO.getType()) {
            case "channel":
                return "channel";
            case "radio":
                return "radio";
            case "vod":
                return "videoondemand";
            case "triton":
                return "triton";
            default:
                return "";
        }
    }

    /**
     * First message info whose language code equals the selected language in upper or lower case
     * and whose name is non-empty. Otherwise it returns an empty SelfieAdMessageInfo, never null.
     */
    public static SelfieAdMessageInfo findSelfieAdsMessageInfo(List<SelfieAdMessageInfo> infoList) {
        for (SelfieAdMessageInfo info : infoList) {
            // Mixed-case codes such as "Es" match neither form unless the selected language is
            // spelled the same way.
            if (info.getLanguageCode() != null &&
                    (info.getLanguageCode().toUpperCase().equals(SharedPreferencesHelper.getSelectedLanguage()) ||
                            info.getLanguageCode().toLowerCase().equals(SharedPreferencesHelper.getSelectedLanguage())) &&
                                    !TextUtils.isEmpty(info.getName())) {
                return info;
            }
        }
        return new SelfieAdMessageInfo();
    }

    /**
     * Overwrites a fixed file in the app files directory with fixed text. A FileNotFoundException
     * is printed, and other IOExceptions reach the caller.
     */
    public static void writeIntoFileForSegment(Context context) throws IOException{
        FileOutputStream outputStream = null;
        // FileOutputStream replaces any existing contents instead of appending.
        File file = new File( context.getFilesDir(), "my-file-name.txt" );
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write (( "text-to-write" ).getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally{
            outputStream .close();
        }
    }

    /**
     * Builds a string of length characters, each picked at random from dictionary. Length 0 gives
     * "", and an empty dictionary throws IllegalArgumentException from nextInt(0).
     */
    public static String generateRandomString(int length, String dictionary) {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            // Characters are drawn with repeats, so "ab" with length 3 can give "aaa".
            sb.append(dictionary.charAt(random.nextInt(dictionary.length())));
        }
        return sb.toString();
    }

    /**
     * Info for the selected language, matched as upper or lower case. Otherwise the first entry,
     * or a new empty Info when the list is empty.
     */
    public static Info findRadioInfo(List<Info> infos) {
        for (Info info : infos) {
            if (info.getLanguageCode() != null &&
                    (info.getLanguageCode().toUpperCase().equals(SharedPreferencesHelper.getSelectedLanguage()) ||
                            info.getLanguageCode().toLowerCase().equals(SharedPreferencesHelper.getSelectedLanguage()))) {
                return info;
            }
        }
        // The first-entry fallback means some language is always shown when any info exists.
        return infos.size() > 0 ? infos.get(0) : new Info();
    }

    /**
     * True only when the configuration's night bits say night mode is on. Off and undefined both
     * give false.
     */
    public static boolean isDeviceDarkMode(Context context) {
        int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES: return true;
            case Configuration.UI_MODE_NIGHT_NO:
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
        }
        return false;
    }

    /**
     * Uses a drawable named notification_icon when the app has one, and the launcher icon when
     * getIdentifier returns 0.
     */
    public static int getNotificationIconId(Context context) {
        int id = context.getResources().getIdentifier("notification_icon", "drawable", context.getPackageName());
        return (id != 0) ? id : R.mipmap.ic_launcher;
    }

    /**
     * Inverts the red, green and blue channels and keeps alpha. For example 0xFF102030 becomes
     * 0xFFEFDFCF.
     */
    public static int getComplementaryColor(int colorToInvert) {
        int RGBMAX = 0xFF;
        // Each channel is taken as 255 minus its value and shifted back into place. The parts
        // never overlap, so adding them works the same as OR-ing them.
        return (RGBMAX - (colorToInvert & 0xFF))
                + ((RGBMAX - ((colorToInvert >> 8) & 0xFF)) << 8)
                + ((RGBMAX - ((colorToInvert >> 16) & 0xFF)) << 16)
                + (((colorToInvert >> 24) & 0xFF) << 24);
    }
}
