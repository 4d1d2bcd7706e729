/*
 * Asks the signed-in user to approve or reject a sign-in started on another device, identified by
 * an id passed in the launching intent. onCreate records when the screen opened, and a logged-in
 * user gets the intent extras read, the views and view model bound, and the login initiator
 * requested. Otherwise the screen closes and restarts at the splash screen. When the initiator
 * arrives, the title, time, device, location, buttons and colors are filled and the progress cover
 * is hidden. Yes sends the confirmation through the view model and No closes the screen, and each
 * sends an analytics event with the receive and open times.
 */
package com.garrilin.streannott.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.analytic_events.RokuLoginEvent;
import com.garrilin.streannott.model.misc.RokuLoginIntentData;
import com.garrilin.streannott.model.post.LoginInitiator;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.ResUtil;
import com.garrilin.streannott.view_models.RokuLoginViewModel;

import java.util.Calendar;

public class RokuLoginActivity extends BaseActivity {
    private Button btnRokuLoginYes;
    private Button btnRokuLoginNo;
    private TextView textRokuTitle;
    private LinearLayout wrapperRokuDevice;
    private LinearLayout wrapperRokuLocation;
    private LinearLayout wrapperRokuTime;
    private TextView textRokuTime;
    private TextView textRokuDevice;
    private TextView textRokuLocation;
    private String id;
    private String title;
    private RelativeLayout progress;
    private ImageView imgResellerLogo;
    private BasicResellerDTO basicResellerDTO;
    /**
     * Taken at the start of onCreate, before super, so it marks when the screen opened; sent with
     * timeRecieveNotification in the analytics event.
     */
    public long timeOpenedNotification;
    /**
     * From the "rokuTime" extra, 0 when the extra is absent.
     */
    long timeRecieveNotification;
    /**
     * Set by the initiator observer; the confirm observer and both button handlers read it, and
     * the buttons only get handlers after it is set.
     */
    private LoginInitiator loginInitiator;

    private RokuLoginViewModel mViewModel;


    /**
     * The three extra keys written here must match those read in initIntentParams.
     */
    public static Intent createIntent(Context context, RokuLoginIntentData rokuLoginData) {
        Intent intent = new Intent(context, RokuLoginActivity.class);
        intent.putExtra("rokuId", rokuLoginData.getId());
        intent.putExtra("rokuTitle", rokuLoginData.getTitle());
        intent.putExtra("rokuTime", rokuLoginData.getTimeRecieved());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        timeOpenedNotification = Calendar.getInstance().getTime().getTime();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roku_login);
        // Without a logged-in user the screen shows nothing and routes to the splash screen
        // instead.
        if (AppController.isUserLoggedIn) {
            basicResellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
            FirebaseAnalyticsBundleBuilder firebaseAnalyticsBundleBuilder = new FirebaseAnalyticsBundleBuilder();
            firebaseAnalyticsBundleBuilder.sendSegmentScreenVisitedEvent("CTV Login");
            // Order matters: the id must be read and the views and observers bound before the
            // request, because the observer writes into the views.
            initIntentParams();
            initViews();
            initViewModels();
            mViewModel.getRokuLoginInitiator(id);
        } else {
            finish();
            Intent i = new Intent(this, SplashscreenActivity.class);
            // CLEAR_TOP with NEW_TASK brings the splash screen up, clearing activities above it in
            // its task.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    public void initIntentParams() {
        if (getIntent() != null) {
            id = getIntent().getStringExtra("rokuId");
            title = getIntent().getStringExtra("rokuTitle");
            timeRecieveNotification = getIntent().getLongExtra("rokuTime", 0);
        }
    }

    public void initViews() {
        btnRokuLoginYes = findViewById(R.id.roku_login_yes_btn);
        btnRokuLoginNo = findViewById(R.id.roku_login_no_btn);
        textRokuTitle = findViewById(R.id.roku_login_title);
        wrapperRokuDevice = findViewById(R.id.roku_login_device_wrapper);
        wrapperRokuLocation = findViewById(R.id.roku_login_location_wrapper);
        wrapperRokuTime = findViewById(R.id.roku_login_time_wrapper);
        textRokuTime = findViewById(R.id.roku_login_time_text);
        textRokuDevice = findViewById(R.id.roku_login_device_text);
        textRokuLocation = findViewById(R.id.roku_login_location_text);
        imgResellerLogo = findViewById(R.id.roku_reseller_logo);
        progress = findViewById(R.id.roku_login_progress_wrapper);

        setupActionBar();

        setupLogo();
    }

    public void initViewModels() {
        mViewModel = new ViewModelProvider(this).get(RokuLoginViewModel.class);
        // A null initiator means the lookup failed; the snackbar's OK closes the screen, and the
        // progress cover stays up.
        mViewModel.loginInitiatorState.observe(this, loginInitiator -> {
            if (loginInitiator != null) {
                this.loginInitiator = loginInitiator;
                setupLogo();
                setupTitle(loginInitiator.getDeviceName(), loginInitiator.getPlatform());
                setupTime(loginInitiator.getCreatedDate());
                setupDevice(loginInitiator.getDeviceName());
                setupLocation(loginInitiator.getCountry());
                setupYesBtn();
                setupNoBtn();
                setupButtonColors();
                progress.setVisibility(View.GONE);
            } else
                showSnackbarMessageWithAction(getString(R.string.error), getString(R.string.ok), view -> finish());
        });

        mViewModel.confirmRokuLoginState.observe(this, confirmed -> {
            // On success the screen stays open and names the device when one is known; on failure
            // OK closes it.
            if (confirmed) {
                if (!TextUtils.isEmpty(loginInitiator.getDeviceName()))
                    showSnackbarMessage(String.format(getString(R.string.enjoy_on_roku), loginInitiator.getDeviceName()));
                else
                    showSnackbarMessage(getString(R.string.string_success));
            } else {
                showSnackbarMessageWithAction(getString(R.string.error), getString(R.string.ok), view -> finish());
            }
        });
    }

    public void setupActionBar() {
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Styling errors are printed and ignored so the screen still opens.
            try {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowTitleEnabled(false);
                ab.setDisplayShowCustomEnabled(true);
                ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.dark_accent_color)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setupLogo() {
        // Uses the reseller's logo URL when one is stored, otherwise the launcher icon.
        if (basicResellerDTO != null && !TextUtils.isEmpty(basicResellerDTO.getLogo())) {
            Picasso.get().load(basicResellerDTO.getLogo()).into(imgResellerLogo);
        } else
            Picasso.get().load(R.mipmap.ic_launcher).into(imgResellerLogo);
    }

    public void setupTime(long createdDate) {
        // A created date of 0 means no time is known, so the time row is hidden.
        if (createdDate != 0) {
            textRokuTime.setText(DateTimeParser.parseStartTimeyyyyMMddHHmmAMPM(createdDate));
            wrapperRokuTime.setVisibility(View.VISIBLE);
        } else
            wrapperRokuTime.setVisibility(View.GONE);
    }

    public void setupDevice(String device) {
        if (!TextUtils.isEmpty(device)) {
            wrapperRokuDevice.setVisibility(View.VISIBLE);
            textRokuDevice.setText(device);
        } else
            wrapperRokuDevice.setVisibility(View.GONE);
    }


    public void setupLocation(String location) {
        if (!TextUtils.isEmpty(location)) {
            textRokuLocation.setText(location);
            wrapperRokuLocation.setVisibility(View.VISIBLE);
        } else
            wrapperRokuLocation.setVisibility(View.GONE);
    }

    /**
     * The title prefers the device name, then the platform, then a generic unknown-device text;
     * for example an empty device name with platform "Roku" formats login_from_another_device with
     * "Roku".
     */
    public void setupTitle(String deviceName, String platformName) {
        String loginMainText;
        String text = getString(R.string.login_from_another_device);
        if (!TextUtils.isEmpty(deviceName)) {
            loginMainText = String.format(text, deviceName);
            textRokuTitle.setText(loginMainText);
        } else if (!TextUtils.isEmpty(platformName)) {
            loginMainText = String.format(text, platformName);
            textRokuTitle.setText(loginMainText);
        } else {
            text = getString(R.string.login_from_unkown_device);
            textRokuTitle.setText(text);
        }
    }

    public void setupYesBtn() {
        btnRokuLoginYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation result comes back through confirmRokuLoginState; the analytics
                // event marks the login as accepted.
                mViewModel.confirmRokuLogin(id);
                FirebaseAnalyticsBundleBuilder firebaseAnalyticsBundleBuilder = new FirebaseAnalyticsBundleBuilder();
                firebaseAnalyticsBundleBuilder.sendSegmentRokuLogin(new RokuLoginEvent(loginInitiator, timeRecieveNotification, timeOpenedNotification, true));
            }
        });
    }

    public void setupNoBtn() {
        btnRokuLoginNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules closing, so the rejected-login event below is still sent.
                finish();
                FirebaseAnalyticsBundleBuilder firebaseAnalyticsBundleBuilder = new FirebaseAnalyticsBundleBuilder();
                firebaseAnalyticsBundleBuilder.sendSegmentRokuLogin(new RokuLoginEvent(loginInitiator, timeRecieveNotification, timeOpenedNotification, false));
            }
        });
    }

    public void setupButtonColors() {

        // Colors from app resources win over reseller colors. Without a resource text color, the
        // text gets the contrast color of enter_btn_bg_color, not of the tint from
        // ResUtil.getEnterBtnColor.
        if (ResUtil.checkIfEnterBtnColorExists()) {
            int correctColor = ContextCompat.getColor(this, R.color.enter_btn_bg_color);
            btnRokuLoginYes.setBackgroundTintList(ColorStateList.valueOf(ResUtil.getEnterBtnColor()));
            btnRokuLoginNo.setBackgroundTintList(ColorStateList.valueOf(ResUtil.getEnterBtnColor()));

            if (ResUtil.checkIfEnterBtnTextColorExists()) {
                btnRokuLoginYes.setTextColor(ResUtil.getEnterTxtColor());
                btnRokuLoginNo.setTextColor(ResUtil.getEnterTxtColor());

            } else {
                btnRokuLoginYes.setTextColor(com.garrilin.streannott.util.TextUtils.getContrastColor(correctColor));
                btnRokuLoginNo.setTextColor(com.garrilin.streannott.util.TextUtils.getContrastColor(correctColor));
            }
        } else if (basicResellerDTO != null && !TextUtils.isEmpty(basicResellerDTO.getAppButtonsColor()) && !TextUtils.isEmpty(basicResellerDTO.getAppButtonsTextColor())) {
            btnRokuLoginYes.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(basicResellerDTO.getAppButtonsColor())));
            btnRokuLoginYes.setTextColor(Color.parseColor(basicResellerDTO.getAppButtonsTextColor()));
            btnRokuLoginNo.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(basicResellerDTO.getAppButtonsColor())));
            btnRokuLoginNo.setTextColor(Color.parseColor(basicResellerDTO.getAppButtonsTextColor()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }
}
