/*
 * Records a short selfie video ad with the camera, overlaid with a chosen brand logo, a name and
 * an optional location, then lets the user review it and upload it. onCreate loads the user and
 * reseller, shows the terms dialog and fetches the brand list. onResume runs init, which wires the
 * views and either opens the front camera or asks for permissions. Pressing record checks the
 * name, location and brand, then runs a 3-second countdown that starts the MediaRecorder. If a
 * duration was picked, a second countdown follows, and its end stops recording and shows the
 * preview. There is no recording flag: isRecording infers the state from whether the brand list is
 * hidden.
 */
package com.garrilin.streannott.selfie_ads;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseFullscreenActivity;
import com.garrilin.streannott.activity.MainLayoutActivity;
import com.garrilin.streannott.activity.WebViewActivity;
import com.garrilin.streannott.adapter.recycler.BrandsAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.elements.CameraPreview;
import com.garrilin.streannott.elements.CountDownAnimation;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.model.reseller.Brand;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.solovyev.android.views.llm.LinearLayoutManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as host for back-handling fragments and as the listener for CountDownAnimation, whose
 * onCountDownEnd callback drives both the 3-second start countdown and the recording-length
 * countdown.
 */
public class SelfieAdCreateActivity extends BaseFullscreenActivity implements BackHandledFragment.BackHandlerInterface, CountDownAnimation.CountDownListener {

    /**
     * The only media type getOutputMediaFile builds a file for; any other value makes it return
     * null.
     */
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Request code checked in onRequestPermissionsResult to recognise the answer to
     * verifyPermissions' request.
     */
    private final static int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults by position, using index 0 for
     * read storage, 2 for camera and 3 for audio; index 1 is not read there.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };


    /**
     * Minimum width and height in pixels for the camera preview size; getCameraInstance takes the
     * first supported size meeting both.
     */
    private static final int IMAGE_SIZE = 300;
    private View mSelfieAdCreateProgress;
    private RecyclerView selfie_brands_recycler_view;
    private TextView selfie_select_text;
    private TextView selfie_help_message_text;
    private TextView selfie_name_textview;
    private TextView selfie_location_textview;
    private ImageView selfie_choosen_brand;
    private ImageView selfie_record_button;
    private ImageView selfie_record_icon;
    private LinearLayoutManager brandsLayoutManager;
    private RelativeLayout selfie_top_wrapper;
    private LinearLayout selfie_texts_wrapper;
    private LinearLayout selfie_ads_buttons_wrapper;
    private LinearLayout selfie_brands_recycler_view_wrapper;
    private LinearLayout selfie_start_recording_countdown;
    private LinearLayout selfie_watch_video_complete_wrapper_buttons;
    private TextView selfie_start_recording_countdown_starting_in;
    private TextView selfie_start_recording_countdown_textview;
    private TextView selfie_library_button;
    private RelativeLayout selfie_watch_video_wrappper;
    private RelativeLayout selfie_camera_wrapper;
    private LinearLayout selfie_record_icon_wrapper;
    private FrameLayout camera_preview;
    /**
     * Opened by prepareCamera, unlocked for MediaRecorder while recording and locked again
     * afterwards, then released in switchCamera, onPause and onDestroy.
     */
    private Camera mCamera;
    private CameraPreview mPreview;
    /**
     * Non-null only from a successful prepareVideoRecorderOld until stopRecorder or
     * releaseMediaRecorder clears it.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Last output file created by getOutputMediaFile; preview, upload and delete all act on it,
     * and stopRecorder nulls it when the take is unusable.
     */
    private File mediaFile;
    private VideoView selfie_watch_video_player;
    private Brand choosenBrand;
    private Spinner selfie_times_spinner;
    private CountDownAnimation countDownAnimation;
    /**
     * True only during the 3-second countdown before recording; onCountDownEnd uses it to tell
     * that countdown apart from the recording-length one.
     */
    private boolean startedCountdown;
    /**
     * Recording length in seconds taken from the spinner; 0 means no second countdown, so
     * recording runs until the button is pressed again.
     */
    private int selectedTime = 0;
    /**
     * Camera id last opened successfully; it is compared with the CameraInfo facing constants, so
     * the code treats id 1 as front and 0 as back.
     */
    private int cameraFacing;
    private ResellerDTO mFullReseller;
    /**
     * Fragment that gets the first chance to consume the back press; set through
     * BackHandlerInterface.
     */
    private BackHandledFragment selectedFragment;
    UserDTO user;
    /**
     * Created and registered by init, which runs on every resume; onDestroy unregisters the
     * instance held at that time.
     */
    private TokenRefreshBroadcastReceiver tokenRefreshBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.activity_selfie_ad_create, null);
        // Keeps the display awake during countdowns, recording and playback without holding a wake
        // lock.
        view.setKeepScreenOn(true);
        setContentView(view);
        // When Helper.checkIfSTB returns true, the screen hands off to MainLayoutActivity and
        // finishes, and none of the setup in the else branch runs.
        if (Helper.checkIfSTB(this)) {
            startActivity(new Intent(this, MainLayoutActivity.class));
            finish();
        } else {

            // Low-profile mode dims the system bars so the camera preview takes the visual focus.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            Logger.log("onCreate activity_selfie_ad ");
            // The user is loaded once here; the terms check in showTermsOfUseDialog and the
            // balance label in init both read this field.
            user = UserDatabaseProvider.provideUserDataSource().getUser();
            mFullReseller = SharedPreferencesHelper.getFullReseller();
            new FirebaseAnalyticsBundleBuilder().appendUserId(SharedPreferencesHelper.getUserId()).appendScreen("Selfie Ads").buildAndSend("OpenScreen");
            new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Inside Stories");
            // The player is wired up early so showPreviewRecordedVideo can load a file into it as
            // soon as a take ends.
            initMediaPlayer();


            // Both the terms dialog and the brand fetch need the reseller. Without one the brand
            // list stays empty, so no brand can be chosen and recordBtnClick(View) never passes
            // its brand check.
            if (mFullReseller != null) {
                showTermsOfUseDialog(mFullReseller);
                getAllBrands();
            }
        }
    }

    /**
     * Attaches a MediaController to the review VideoView so the recorded take can be scrubbed and
     * paused.
     */
    private void initMediaPlayer() {
        selfie_watch_video_player = (VideoView) findViewById(R.id.selfie_watch_video_player);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(selfie_watch_video_player);
        mediaController.setMediaPlayer(selfie_watch_video_player);
        selfie_watch_video_player.setMediaController(mediaController);
        // Returning true marks playback errors as handled, which stops VideoView from showing its
        // own error dialog; errors are otherwise ignored.
        selfie_watch_video_player.setOnErrorListener((mp, what, extra) -> true);
    }

    /**
     * Shows a modal asking the user to accept the selfie-ads terms, unless the loaded user already
     * has. A null user still sees the dialog.
     */
    private void showTermsOfUseDialog(ResellerDTO reseller) {
        if(user != null && user.isAcceptedSelfieAdsTerms())
            return;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.terms_and_conditions));
        TextView textView = new TextView(this);
        int padding = (int) getResources().getDimension(R.dimen.default_margins_double);
        textView.setPadding(padding, padding, padding, padding);
        // The text is the terms sentence, one space, then the link text. For example, a
        // 10-character sentence followed by a 15-character link gives 26 characters, and every
        // span runs from 11 to 26, covering only the link.
        String tempText = getString(R.string.selfie_add_terms) + " " + getString(R.string.terms_and_cond);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tempText);
        final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_click_blue));
        StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        // Opens the reseller's terms URL in WebViewActivity; the tap does nothing when the
        // reseller has no URL.
        ClickableSpan clickableAndroid = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (reseller != null && reseller.getTermsOfUseURL() != null)
                    startActivity(WebViewActivity.createIntent(SelfieAdCreateActivity.this, reseller.getTermsOfUseURL()));
            }
        };
        stringBuilder.setSpan(foregroundColorSpan, getString(R.string.selfie_add_terms).length() + 1, tempText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(boldSpan, getString(R.string.selfie_add_terms).length() + 1, tempText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(clickableAndroid, getString(R.string.selfie_add_terms).length() + 1, tempText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan, so the
        // link would not open.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(stringBuilder);
        textView.setClickable(true);
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // answer yes or no.
        alertDialog.setCancelable(false);
        alertDialog.setView(textView);
        // Declining leaves the screen through onBackPressed, which first lets a selected fragment
        // consume the press.
        alertDialog.setNegativeButton(getString(R.string.no), (dialog, which) -> {
            onBackPressed();
        });
        // Accepting sends the acceptance to the server. Only a successful response flags the
        // in-memory user; failures are just logged and the screen stays usable.
        alertDialog.setPositiveButton(getString(R.string.yes), (dialog, which) -> { Logger.log("selfieTermsAccept");
            AppController.getInstance().getApiInterface().selfieTermsAccept(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken()).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                    Logger.log("selfieTermsAccept response " + response.isSuccessful());
                    Logger.log("selfieTermsAccept response " + response.errorBody());

                    if (response.isSuccessful() && user != null)
                        user.setAcceptedSelfieAdsTerms(true);

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Logger.logError("selfieTermsAccept error: " , t );
                }
            });
        });
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        // Views and the camera are set up again on every resume, because onPause releases the
        // camera and recorder.
        super.onResume();
        // init ends by calling verifyPermissions, which reopens the camera when permissions are
        // already granted.
        init();
        setupScreen();

        // The library button opens the list of the user's selfie ads.
        selfie_library_button.setOnClickListener(v -> {
            startActivity(new Intent(SelfieAdCreateActivity.this, SelfieAdsAllActivity.class));
        });
    }

    /**
     * Fills the duration spinner from labels such as "10''"; a null or empty list hides the
     * spinner instead.
     */
    private void populateTimes(List<String> times) {
        if (times != null && times.size() != 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, times);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selfie_times_spinner.setAdapter(adapter);
            selfie_times_spinner.setVisibility(View.VISIBLE);
            selfie_times_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String item = (String) parent.getItemAtPosition(position);
                    if (item != null) {
                        // Labels carry a two-apostrophe seconds suffix, which is stripped before
                        // parsing, so "10''" sets selectedTime to 10. A label that is not a number
                        // after stripping would make Integer.valueOf throw.
                        selectedTime = Integer.valueOf(item.replace("''", ""));
                        Logger.log("onItemSelected item " + item);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Clearing the selection falls back to 0, which means no auto-stop countdown.
                    selectedTime = 0;
                }
            });
        } else selfie_times_spinner.setVisibility(View.GONE);
    }

    /**
     * Shows the brand logo as an overlay on the preview and builds spinner labels from the brand's
     * durations.
     */
    private void setChoosenBrand(Brand brand) {
        Picasso.get().load(brand.getLogo()).into(selfie_choosen_brand);
        Logger.log("brand.getPredefinedIntervals " + brand.getDurations());
        List<String> times = new ArrayList<>();

        // A null entry becomes 5 seconds, so durations [10, null, 30] give "10''", "5''", "30''".
        if (brand.getDurations() != null) {
            for (int i = 0; i < brand.getDurations().size(); i++) {
                if (brand.getDurations().get(i) != null)
                    times.add(brand.getDurations().get(i) + "''");
                else times.add("5''");

            }
        }

        // A brand with no durations still gets one 5-second option, so the spinner is never left
        // empty here.
        if (times.size() == 0)
            times.add("5''");
        populateTimes(times);

        // Stored last; recordBtnClick(View) refuses to record while this is null.
        choosenBrand = brand;
    }

    private void init() {
        tokenRefreshBroadcastReceiver = new TokenRefreshBroadcastReceiver();
        // Listens for the tokenBroadcastReceiverIntent action; the receiver's onReceive does
        // nothing.
        registerReceiver(tokenRefreshBroadcastReceiver, new IntentFilter("tokenBroadcastReceiverIntent"));
        selfie_brands_recycler_view = (RecyclerView) findViewById(R.id.selfie_brands_recycler_view);
        selfie_select_text = findViewById(R.id.selfie_ads_select_text);
        selfie_help_message_text = findViewById(R.id.selfie_ads_help_message);
        selfie_ads_buttons_wrapper = findViewById(R.id.selfie_ads_buttons_wrapper);
        selfie_brands_recycler_view_wrapper = findViewById(R.id.selfie_brands_recycler_view_wrapper);

        if (mFullReseller != null) {
            // getSelfieAdsMessageInfos must not return null here. The help text appears only when
            // Helper finds an entry with a non-empty name.
            if (!mFullReseller.getSelfieAdsMessageInfos().isEmpty()) {
                String message = Helper.findSelfieAdsMessageInfo(mFullReseller.getSelfieAdsMessageInfos()).getName();
                if (!TextUtils.isEmpty(message)) {
                    selfie_help_message_text.setVisibility(View.VISIBLE);
                    selfie_help_message_text.setText(message);
                }
            }


        }
        selfie_brands_recycler_view = findViewById(R.id.selfie_brands_recycler_view);
        selfie_library_button = findViewById(R.id.selfie_library_button);
        // Portrait gets a horizontal brand list and landscape a vertical one. setupScreen, which
        // onResume calls right after init, then replaces this manager with a horizontal one in
        // both orientations.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            brandsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        else brandsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        selfie_brands_recycler_view.setHasFixedSize(true);
        selfie_brands_recycler_view.setLayoutManager(brandsLayoutManager);
        // Making the list visible also makes isRecording false, so a resume always starts from the
        // not-recording state.
        selfie_brands_recycler_view.setVisibility(View.VISIBLE);
        selfie_camera_wrapper = findViewById(R.id.selfie_camera_wrapper);
        selfie_record_icon = findViewById(R.id.selfie_record_icon);
        selfie_record_icon_wrapper = findViewById(R.id.selfie_record_icon_wrapper);
        selfie_watch_video_complete_wrapper_buttons = findViewById(R.id.selfie_watch_video_complete_wrapper_buttons);
        selfie_watch_video_wrappper = findViewById(R.id.selfie_watch_video_wrappper);
        selfie_times_spinner = findViewById(R.id.selfie_times_spinner);
        camera_preview = findViewById(R.id.camera_preview);
        selfie_name_textview = findViewById(R.id.selfie_name_textview);
        selfie_location_textview = findViewById(R.id.selfie_location_textview);
        selfie_choosen_brand = findViewById(R.id.selfie_choosen_brand);
        selfie_record_button = findViewById(R.id.selfie_record_button);
        selfie_top_wrapper = findViewById(R.id.selfie_top_wrapper);
        selfie_texts_wrapper = findViewById(R.id.selfie_texts_wrapper);
        selfie_start_recording_countdown = findViewById(R.id.selfie_start_recording_countdown);
        selfie_start_recording_countdown_textview = findViewById(R.id.selfie_start_recording_countdown_textview);
        selfie_start_recording_countdown_starting_in = findViewById(R.id.selfie_start_recording_countdown_starting_in);
        Button balanceButton = findViewById(R.id.selfie_ads_balance_button);
        mSelfieAdCreateProgress = findViewById(R.id.selfieAdCreateProgress);
        // The balance is divided by 100 as a double, so a stored 1250 is shown as "($12.5)".
        if (user != null)
            balanceButton.setText(getString(R.string.balance) + " ($" + (double) user.getBalance() / 100 + ")");

        // The name can only be edited while not recording; the dialog writes the entered text into
        // the name overlay.
        selfie_name_textview.setOnClickListener(view -> {
            if (!isRecording()) {
                AlertDialog alertDialog = Helper.showAlertForEnterText(SelfieAdCreateActivity.this,
                        LocaleHelper.getStringWithLocaleById(R.string.enter_selfie_name, SharedPreferencesHelper.getSelectedLanguage(), SelfieAdCreateActivity.this),
                        LocaleHelper.getStringWithLocaleById(R.string.enter_selfie_name_text, SharedPreferencesHelper.getSelectedLanguage(), SelfieAdCreateActivity.this)
                );
                EditText alert_email_edittext = alertDialog.findViewById(R.id.alert_email_edittext);
                if (alert_email_edittext != null)
                    alert_email_edittext.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            String sStr = s.toString();
                            // Only a single-character text that differs from its upper case is
                            // rewritten, so typing "j" becomes "J". The rewrite fires the watcher
                            // again, but "J" already equals its upper case, so there is no loop.
                            if (!sStr.equals(sStr.toUpperCase())) {

                                if (sStr.length() == 1) {
                                    s = sStr.toUpperCase();
                                    alert_email_edittext.setText(s);
                                    // The cursor is moved to the end, because setText would
                                    // otherwise leave it at the start.
                                    alert_email_edittext.setSelection(alert_email_edittext.getText().length());
                                }
                            }


                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                // Replacing the positive button's listener stops the default auto-dismiss, so
                // blank input keeps the dialog open and shows a toast.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view2 -> {
                    if (alert_email_edittext.getText().toString().trim().length() > 0) {
                        selfie_name_textview.setText(alert_email_edittext.getText());
                        alertDialog.dismiss();
                    } else Toast.makeText(this, getString(R.string.required_field), Toast.LENGTH_SHORT).show();

                });


            }
        });


        // Tapping the logo while not recording clears the brand selection and hides the spinner;
        // recording is blocked until a new brand is picked.
        selfie_choosen_brand.setOnClickListener(view -> {
            if (!isRecording()) {
                selfie_choosen_brand.setImageDrawable(null);
                selfie_times_spinner.setVisibility(View.GONE);
                choosenBrand = null;
            }
        });

        // Opens the front camera now if permissions are granted; otherwise asks for them, and
        // onRequestPermissionsResult opens the camera later.
        verifyPermissions();

        // The name overlay defaults to the first name, then the last name, and is left unchanged
        // when both are empty.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getFirstname()))
                selfie_name_textview.setText(user.getFirstname());
            else if (!TextUtils.isEmpty(user.getLastname()))
                selfie_name_textview.setText(user.getLastname());
        }
        setupSelfieLocation();
    }

    /**
     * SelfieAdsConfig decides whether a location is shown, editable and required. When it is off,
     * the text is cleared and upload sends a null location.
     */
    private void setupSelfieLocation() {
        SelfieAdsConfig selfieAdsConfig = SelfieAdsConfig.get();
        boolean showLocation = selfieAdsConfig.showLocation();
        if (showLocation) {
            selfie_location_textview.setVisibility(View.VISIBLE);
            setLocationText();
            selfie_location_textview.setOnClickListener(view -> {
                if (!isRecording()) {
                    showEnterLocationDialog();
                }
            });
        } else {
            selfie_location_textview.setText(null);
            selfie_location_textview.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the first available source: last known city with the device country code (for example
     * "Lyon, FR"), then the last known country, then the profile country, then the select-country
     * prompt.
     */
    private void setLocationText() {
        UserDTO userDTO = UserDatabaseProvider.provideUserDataSource().getUser();
        String country = Helper.getCountryCode(this);
        String lastKnownCountry = SharedPreferencesHelper.getLastKnownCountry();
        String lastKnownCity = SharedPreferencesHelper.getLastKnownCity();
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(lastKnownCity)) {
            selfie_location_textview.setText(lastKnownCity +
                    ", " + country);
        } else if (!TextUtils.isEmpty(lastKnownCountry)) {
            selfie_location_textview.setText(lastKnownCountry);
        } else if (userDTO != null && !TextUtils.isEmpty(userDTO.getCountry())) {
            selfie_location_textview.setText(userDTO.getCountry());
        } else {
            selfie_location_textview.setText(getResources().getString(R.string.select_country));
        }
    }

    /**
     * Opens the given camera id and puts a fresh CameraPreview in the preview frame. It then lays
     * out the overlays for the live view and sizes the frame. If the open fails, mCamera is null
     * and setupDisplayParams finishes the activity.
     */
    private void prepareCamera(int cameraF) {
        mCamera = getCameraInstance(cameraF);
        mPreview = new CameraPreview(this, mCamera);
        camera_preview.removeAllViews();
        camera_preview.addView(mPreview);
        setupWatermarks(false);
        setupScreen();
        setupDisplayParams();


    }

    /**
     * Opening the camera needs write storage, camera and audio permission all granted. Otherwise
     * all four permissions in PERMISSIONS_STORAGE are requested together.
     */
    public void verifyPermissions() {
        // Check storage, camera and audio permissions
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int audioPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        if (permission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED
                && audioPermission == PackageManager.PERMISSION_GRANTED) {
            // Camera id 1 is the one the rest of the code treats as front-facing.
            prepareCamera(1); //default front camera

        } else {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Same text dialog as the name editor, but for the location overlay. Here the first letter is
     * capitalised in afterTextChanged, on the same single-character rule.
     */
    private void showEnterLocationDialog() {
        AlertDialog alertDialog = Helper.showAlertForEnterText(SelfieAdCreateActivity.this,
                LocaleHelper.getStringWithLocaleById(R.string.enter_selfie_location, SharedPreferencesHelper.getSelectedLanguage(), SelfieAdCreateActivity.this),
                LocaleHelper.getStringWithLocaleById(R.string.enter_selfie_locaiton_text, SharedPreferencesHelper.getSelectedLanguage(), SelfieAdCreateActivity.this)
        );
        EditText alert_email_edittext = alertDialog.findViewById(R.id.alert_email_edittext);
        if (alert_email_edittext != null)
            alert_email_edittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String sStr = s.toString();
                    if (!sStr.equals(sStr.toUpperCase())) {

                        if (sStr.length() == 1) {
                            String upper = sStr.toUpperCase();
                            alert_email_edittext.setText(upper);
                            alert_email_edittext.setSelection(alert_email_edittext.getText().length());
                        }
                    }

                }

            });
        // Blank input keeps the dialog open with a toast; non-blank text replaces the location
        // overlay and closes it.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view2 -> {
            if (alert_email_edittext != null)
                if (alert_email_edittext.getText().toString().trim().length() > 0) {
                    selfie_location_textview.setText(alert_email_edittext.getText());
                    alertDialog.dismiss();
                } else
                    Toast.makeText(this, getString(R.string.required_field), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Opens the camera with the given id and records that id in cameraFacing only after the open
     * succeeds.
     */
    public Camera getCameraInstance(int cameraFacing) {
        Camera camera = null;
        try {
            camera = Camera.open(cameraFacing);
            this.cameraFacing = cameraFacing;
            Logger.log("this.cameraFacing  " + this.cameraFacing);
            Camera.Parameters parameters = camera.getParameters();
            // The preview size is the first supported size with both sides at least IMAGE_SIZE,
            // falling back to the first entry. For example, [176x144, 320x240, 640x480] gives
            // 320x240.
            Camera.Size size = parameters.getSupportedPreviewSizes().get(0);
            for (Camera.Size size1 : parameters.getSupportedPreviewSizes()) {
                if (size1.width >= IMAGE_SIZE && size1.height >= IMAGE_SIZE) {
                    size = size1;
                    break;

                }
            }


            parameters.setPreviewSize(size.width, size.height);

            // The picture size is the supported picture size with exactly the same dimensions as
            // the chosen preview size, falling back to the first entry.
            Camera.Size size1 = parameters.getSupportedPictureSizes().get(0);
            for (Camera.Size sizePicture : parameters.getSupportedPictureSizes()) {
                if (sizePicture.width == size.width && sizePicture.height == size.height) {
                    size1 = sizePicture;
                    break;

                }
            }
            parameters.setPictureSize(size1.width, size1.height);

            for (Camera.Size size2 : camera.getParameters().getSupportedPreviewSizes()) {
                Logger.log("Camera.Sizeee size.width = " + size2.width + " size.height = " + size2.height);
            }

        } catch (Exception e) {
            Logger.logError("camera is unavailable ", e);
            recreate();
        }
        return camera;
    }

    /**
     * Click handler bound by name from the layout. It stops and releases the current camera and
     * reopens the other id, and does nothing when no camera is open.
     */
    public void switchCamera(View view) {
        if (mCamera != null) {
            if (mPreview != null)
                mCamera.stopPreview();
            mCamera.release();
            // Comparing with CAMERA_FACING_FRONT (1) picks id 0 next, and any other id picks id 1.
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                prepareCamera(0);
                cameraFacing = 0;
            } else {
                prepareCamera(1);
                cameraFacing = 1;
            }
        }

    }

    /**
     * Places the brand logo and the name/location texts on opposite sides. In the live
     * front-camera view (normalizeView false) the logo goes left and the texts right; in every
     * other case the texts go left and the logo right.
     */
    private void setupWatermarks(boolean normalizeView) {
        RelativeLayout.LayoutParams paramsBrandLogo = (RelativeLayout.LayoutParams) selfie_choosen_brand.getLayoutParams();
        RelativeLayout.LayoutParams paramsTextWrapper = (RelativeLayout.LayoutParams) selfie_texts_wrapper.getLayoutParams();
        Logger.log("setupWatermarks(boolean normalizeView " + normalizeView);

        if (cameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK && !normalizeView) {
            // Each side's opposing rule is removed before the new one is added, because a
            // RelativeLayout child holding both ALIGN_PARENT_LEFT and RIGHT would stretch across
            // the parent.
            paramsBrandLogo.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsTextWrapper.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsTextWrapper.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsBrandLogo.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            selfie_texts_wrapper.setLayoutParams(paramsTextWrapper);
            selfie_choosen_brand.setLayoutParams(paramsBrandLogo);
        } else {
            paramsTextWrapper.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsBrandLogo.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsTextWrapper.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsBrandLogo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            selfie_texts_wrapper.setLayoutParams(paramsTextWrapper);
            selfie_choosen_brand.setLayoutParams(paramsBrandLogo);
        }
    }

    /**
     * Three-way toggle. While recording it stops and goes to review; during the start countdown it
     * cancels back to idle; when idle it starts the 3-second countdown.
     */
    private void recordBtnClick() {
        if (isRecording()) {
            stopRecording(false);
            cancelCountDownAnimation();
        } else if (startedCountdown) {
            startedCountdown = false;
            cancelCountDownAnimation();
            selfie_start_recording_countdown.setVisibility(View.GONE);
            selfie_record_button.setImageResource(R.drawable.ic_record);
            // setAlpha with an int takes 0 to 255, so 255 undoes the dim of 100 set by
            // startStartCountdown.
            selfie_record_button.setAlpha(255);
        } else {
            startStartCountdown();
            // Passes the current configuration orientation to setRequestedOrientation once the
            // countdown has started.
            setRequestedOrientation(getResources().getConfiguration().orientation);
        }
    }

    /**
     * With isPauseOrDestroy true only the recorder is stopped. With false the camera view is
     * removed and the screen switches to reviewing the take.
     */
    private void stopRecording(boolean isPauseOrDestroy) {

        stopRecorder();
        if (!isPauseOrDestroy) {
            // Removing the preview view detaches mPreview; mediaUploaded must take it from its
            // parent before adding it back.
            camera_preview.removeAllViews();
            selfie_record_icon_wrapper.setVisibility(View.GONE);
            selfie_record_icon.clearAnimation();
            startedCountdown = false;
            selfie_texts_wrapper.setVisibility(View.GONE);
            selfie_choosen_brand.setVisibility(View.GONE);
            // Review uses the normal layout (texts left, logo right), because the recorded file is
            // not mirrored like the live front preview.
            setupWatermarks(true);
            selfie_watch_video_wrappper.setVisibility(View.VISIBLE);
            selfie_watch_video_complete_wrapper_buttons.setVisibility(View.VISIBLE);
            selfie_record_button.setVisibility(View.GONE);
            selfie_record_button.setImageResource(R.drawable.ic_record);

            showPreviewRecordedVideo();

        }
    }

    /**
     * Entry point from the layout button and the volume-down key. It is ignored while the record
     * button is hidden, as during review. Every check runs, so each missing item raises its own
     * warning before anything is recorded.
     */
    public void recordBtnClick(View view) {
        if (selfie_record_button.getVisibility() == View.VISIBLE) {

            boolean canRecord = true;

            SelfieAdsConfig selfieAdsConfig = SelfieAdsConfig.get();
            boolean showLocation = selfieAdsConfig.showLocation();
            // A location counts as missing when it is null, equals the selfie_location prompt
            // text, or is blank after trimming; this is only checked when SelfieAdsConfig shows
            // locations.
            if (showLocation && (selfie_location_textview.getText() == null || selfie_location_textview.getText().equals(getString(R.string.selfie_location)) || selfie_location_textview.getText().toString().trim().length() == 0)) {
                canRecord = false;
                showEnterLocationWarning();
            }

            // A name counts as missing when it is null, equals the selfie_name prompt text, or is
            // blank after trimming.
            if (selfie_name_textview.getText() == null || selfie_name_textview.getText().equals(getString(R.string.selfie_name)) || selfie_name_textview.getText().toString().trim().length() == 0) {
                canRecord = false;
                showEnterNameWarning();
            }

            if (choosenBrand == null) {
                canRecord = false;
                showChooseBrandWarning();
            }
            if (canRecord) {
                recordBtnClick();
            }
        }
    }

    /**
     * The warning stays until the user taps OK. The empty action exists so the button appears and
     * dismisses the bar.
     */
    private void showChooseBrandWarning() {
        Snackbar.make(findViewById(R.id.selfie_main_wrapper), R.string.choose_brand_text, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, v -> {
                }).show();
    }

    private void showEnterNameWarning() {
        Helper.showAlert(this,
                LocaleHelper.getStringWithLocaleById(R.string.enter_selfie_name, SharedPreferencesHelper.getSelectedLanguage(), this),
                LocaleHelper.getStringWithLocaleById(R.string.enter_selfie_name_text, SharedPreferencesHelper.getSelectedLanguage(), this),
                LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), this)
        );
    }

    private void showEnterLocationWarning() {
        Helper.showAlert(this,
                LocaleHelper.getStringWithLocaleById(R.string.enter_selfie_location, SharedPreferencesHelper.getSelectedLanguage(), this),
                LocaleHelper.getStringWithLocaleById(R.string.enter_selfie_locaiton_text, SharedPreferencesHelper.getSelectedLanguage(), this),
                LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), this)
        );
    }

    /**
     * Each tick scales the number from 0.5x to 1.5x around its centre while fading it out.
     * AnimationSet(false) lets each child keep its own interpolator.
     */
    private void startCountDownAnimation(final int seconds) {
        Animation scaleAnimation = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        countDownAnimation.setAnimation(animationSet);
        countDownAnimation.setStartCount(seconds);
        countDownAnimation.start();
    }

    /**
     * Reached only from recordBtnClick while recording or in the start countdown, both of which
     * come after initCountDownAnimation has created the field.
     */
    private void cancelCountDownAnimation() {
        countDownAnimation.cancel();
    }

    /**
     * The first countdown end, with startedCountdown set and not recording yet, hides the controls
     * and starts recording plus the length countdown. Any other end stops recording and opens the
     * review.
     */
    @Override
    public void onCountDownEnd(CountDownAnimation animation) {
        // Order matters: the views are hidden first, which flips isRecording to true, so the
        // length countdown's end takes the stop branch.
        if (!isRecording() && startedCountdown) {
            startedCountdown = false;
            selfie_start_recording_countdown_starting_in.setVisibility(View.GONE);
            hideViewsDuringRecording();
            initiateRecording();
            showRecordingIcon();
            startRecordingCountdown();
        } else {
            stopRecording(false);
        }
    }

    /**
     * Blinks the recording indicator forever by fading it out and back in, 500 ms each way, until
     * stopRecording clears the animation.
     */
    private void showRecordingIcon() {
        Animation startAnimation = new AlphaAnimation(1, 0); //to change visibility from visible to invisible
        startAnimation.setDuration(500); //half a second for each animation cycle
        startAnimation.setInterpolator(new LinearInterpolator());
        startAnimation.setRepeatCount(Animation.INFINITE); //repeating indefinitely
        startAnimation.setRepeatMode(Animation.REVERSE); //animation will start from end point once ended.
        selfie_record_icon_wrapper.setVisibility(View.VISIBLE);
        selfie_record_icon.startAnimation(startAnimation);
    }


    /**
     * The record button switches to a stop icon at alpha 100 of 255 for the 3 seconds, showing
     * that a second press cancels.
     */
    private void startStartCountdown() {
        selfie_start_recording_countdown.setVisibility(View.VISIBLE);
        selfie_record_button.setImageResource(R.drawable.ic_stop);
        selfie_record_button.setAlpha(100);
        startedCountdown = true;
        initCountDownAnimation(3);
    }

    /**
     * For selectedTime 10 a new 10-second countdown runs, and its end stops the take. At 0 the
     * countdown view is hidden and recording lasts until the button is pressed again.
     */
    private void startRecordingCountdown() {
        if (selectedTime > 0) {
            selfie_start_recording_countdown.setVisibility(View.VISIBLE);
            initCountDownAnimation(selectedTime);
        } else selfie_start_recording_countdown.setVisibility(View.GONE);

    }

    /**
     * Restores the "starting in" label with 3 so the next take shows the right first number.
     */
    private void resetStartingIn() {
        selfie_start_recording_countdown.setVisibility(View.VISIBLE);
        selfie_start_recording_countdown_starting_in.setVisibility(View.VISIBLE);
        selfie_start_recording_countdown_textview.setText("3");
        selfie_start_recording_countdown_textview.setVisibility(View.VISIBLE);

    }

    /**
     * Recording is inferred from the brand list: hideViewsDuringRecording hides it and
     * showViewsAfterRecording or init shows it again. It therefore stays true through the review
     * after a stop, until an upload or resume.
     */
    private boolean isRecording() {
        return selfie_brands_recycler_view.getVisibility() != View.VISIBLE;
    }

    /**
     * MediaRecorder.stop throws when no valid data was captured, for example when stopped almost
     * at once. Then the recorder is released and the partial file is deleted, and mediaFile
     * becomes null so preview and upload skip it.
     */
    private void stopRecorder() {
        try {
            if (mMediaRecorder != null) {
                mMediaRecorder.stop();
                releaseMediaRecorder();
            }
            // The camera was unlocked for the recorder; locking it again returns control to this
            // process for the preview.
            if (mCamera != null)
                mCamera.lock();

        } catch (Exception e) {
            Logger.logError("stopRecorder error", e);
            releaseMediaRecorder();
            if (mediaFile != null) {
                mediaFile.delete();
                mediaFile = null;
            }
        }
    }

    /**
     * Prepares the recorder, then starts it. A failed prepare releases the recorder and relocks
     * the camera; a failed start is only logged.
     */
    private void initiateRecording() {
        if (prepareVideoRecorderOld()) {
            try {
                Logger.log("Exception mMediaRecorder.start ");
                mMediaRecorder.start();

            } catch (Exception e) {
                Logger.logError("Exception mMediaRecorder.start ", e);
            }
        } else {
            releaseMediaRecorder();
        }
    }


    /**
     * Restores every control hidden during recording and resets the countdown label; this is also
     * what makes isRecording false again.
     */
    private void showViewsAfterRecording() {
        Logger.log("showViewsAfterRecording");
        selfie_brands_recycler_view.setVisibility(View.VISIBLE);
        selfie_camera_wrapper.setVisibility(View.VISIBLE);
        selfie_top_wrapper.setVisibility(View.VISIBLE);
        selfie_record_button.setVisibility(View.VISIBLE);
        selfie_ads_buttons_wrapper.setVisibility(View.VISIBLE);
        selfie_brands_recycler_view_wrapper.setVisibility(View.VISIBLE);
        selfie_record_button.setAlpha(255);
        resetStartingIn();
    }

    /**
     * Hiding the brand list here is what switches isRecording to true.
     */
    private void hideViewsDuringRecording() {
        selfie_brands_recycler_view_wrapper.setVisibility(View.GONE);
        selfie_brands_recycler_view.setVisibility(View.GONE);
        selfie_camera_wrapper.setVisibility(View.GONE);
        selfie_ads_buttons_wrapper.setVisibility(View.GONE);
        selfie_top_wrapper.setVisibility(View.GONE);
    }

    /**
     * A new CountDownAnimation is built each time, bound to the countdown text, with this activity
     * as listener so onCountDownEnd runs when it reaches zero.
     */
    private void initCountDownAnimation(int seconds) {
        countDownAnimation = new CountDownAnimation(selfie_start_recording_countdown_textview, seconds);
        countDownAnimation.setCountDownListener(this);
        startCountDownAnimation(seconds);
    }

    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }


    /**
     * Configures MediaRecorder in the order its state machine needs: camera, then sources, then
     * format or profile, then output file, then prepare. Any exception releases the recorder and
     * returns false.
     */
    private boolean prepareVideoRecorderOld() {
        try {
            mMediaRecorder = new MediaRecorder();
            // The camera must be unlocked before MediaRecorder can take it over;
            // releaseMediaRecorder or stopRecorder locks it again.
            mCamera.unlock();

            mMediaRecorder.setCamera(mCamera);

            // The rotation hint is written into the file: 270 for front and 90 for back in
            // portrait, and 0 in landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    mMediaRecorder.setOrientationHint(270);
                else mMediaRecorder.setOrientationHint(90);
            } else {
                mMediaRecorder.setOrientationHint(0); // horizontal mode

            }

            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
            CamcorderProfile camcorderProfile;
            // Asks for the high-quality profile using the facing constant as the camera id, so id
            // 1 for front and 0 for back.
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                camcorderProfile = CamcorderProfile.get(Camera.CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_HIGH);
            else
                camcorderProfile = CamcorderProfile.get(Camera.CameraInfo.CAMERA_FACING_BACK, CamcorderProfile.QUALITY_HIGH);
            Logger.log("camcorderProfile QUALITY_HIGH " + camcorderProfile);


            // Without a profile, the recorder falls back to MPEG-4 at 24 fps and 2,500,000 bit/s
            // with the default encoders. setProfile otherwise sets format and encoders together,
            // which is why it comes after the sources.
            if (camcorderProfile == null) {

                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setVideoFrameRate(24);
                mMediaRecorder.setVideoEncodingBitRate(2500000);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            } else {
                mMediaRecorder.setProfile(camcorderProfile);
            }


            // getOutputMediaFile also stores the new file in mediaFile, which the preview and
            // upload later read.
            mMediaRecorder.setOutputFile(getOutputMediaFile(MEDIA_TYPE_VIDEO).toString());
            mMediaRecorder.prepare();

        } catch (IllegalStateException e) {
            Logger.logError("IllegalStateException preparing MediaRecorder: ", e);
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            Logger.logError("IOException preparing MediaRecorder: ", e);
            releaseMediaRecorder();
            return false;
        } catch (Exception e) {
            Logger.logError("Exception preparing MediaRecorder: ", e);
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * Resets and releases the recorder, then locks the camera again, since the recorder had it
     * unlocked. A second call does nothing because the field is then null.
     */
    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            // clear recorder configuration
            mMediaRecorder.reset();
            // release the recorder object
            mMediaRecorder.release();
            mMediaRecorder = null;

            if (mCamera != null)
                // Lock camera for later use i.e taking it back from MediaRecorder
                mCamera.lock();
        }
    }


    /**
     * Builds "<app data dir>/selfieAds/AD_<yyyyMMdd_HHmmss>.mp4", creating the folder if needed,
     * and returns null when mkdirs fails or the type is not video. Two takes in the same second
     * get the same name.
     */
    private File getOutputMediaFile(int type) {

        PackageManager packageManager = getPackageManager();
        String path = getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(path, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The app's private data directory is used, so the recordings are not placed in shared
        // storage.
        path = packageInfo.applicationInfo.dataDir;

        File mediaStorageDir = new File(path + "/selfieAds");

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Logger.log("failed to create directory");
                return null;
            } else
                Logger.log("create directory success " + mediaStorageDir);
        }


        if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "AD_" + timeStamp + ".mp4");
            // Both calls act on the File entry alone; nothing is written until the recorder opens
            // the path.
            mediaFile.deleteOnExit();
            mediaFile.setLastModified(System.currentTimeMillis());
        } else {
            return null;
        }

        return mediaFile;
    }


    /**
     * Maps the path's extension to a MIME type through Android's MimeTypeMap, so ".../AD_x.mp4"
     * gives "video/mp4"; an unknown extension gives null.
     */
    static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type;
    }


    /**
     * Releasing frees the camera for other apps; the field is nulled so later release calls skip
     * it.
     */
    private void releaseCamera() {
        try {
            if (mCamera != null) {
                mCamera.release(); // release the camera for other applications
                mCamera = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Registered in init for the tokenBroadcastReceiverIntent action; its onReceive body is empty.
     */
    public class TokenRefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Answers the request from verifyPermissions. Opening the front camera needs all three checked
     * grants; otherwise a toast explains and the activity finishes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                try {
                    // Indexes follow PERMISSIONS_STORAGE. If the request is interrupted,
                    // grantResults can be empty, the index throws, and the catch finishes the
                    // activity.
                    boolean isCameraPermissionGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean isStoragePermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean isAudioPermissionGranted = grantResults[3] == PackageManager.PERMISSION_GRANTED;


                    if (isCameraPermissionGranted && isStoragePermissionGranted && isAudioPermissionGranted)
                        prepareCamera(1);
                    else {
                        Toast.makeText(this, getString(R.string.selfie_ads_permissions_not_allowed), Toast.LENGTH_LONG).show();
                        super.finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    super.finish();
                }

        }
    }

    /**
     * Recomputes the preview size and rotation on every change, but rebuilds the brand list
     * manager only while not recording or reviewing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log("onConfigurationChanged called " + isRecording());
        super.onConfigurationChanged(newConfig);
        if (!isRecording()) {
            setupScreen();
        }
        setupDisplayParams();
    }

    /**
     * Rebuilds the brand list's layout manager; both orientations currently get a horizontal list.
     */
    private void setupScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            brandsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        } else {
            brandsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }
        selfie_brands_recycler_view.setHasFixedSize(true);
        selfie_brands_recycler_view.setLayoutManager(brandsLayoutManager);
    }


    /**
     * Finishes the activity when no camera is open. Otherwise it maps display rotation to a
     * preview rotation and sizes the preview frame to a 16:9 shape that can extend past the
     * screen.
     */
    private void setupDisplayParams() {
        if (mCamera == null) {
            finish();
            return;
        }
        int result = 0;
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // For example, portrait at ROTATION_0 gives 90, landscape at ROTATION_90 gives 0, and
        // landscape at ROTATION_270 gives 180.
        switch (rotation) {
            case Surface.ROTATION_0:
                result = isLandscape ? 0 : 90;

                break;
            case Surface.ROTATION_90:
                result = isLandscape ? 0 : 270;
                break;
            case Surface.ROTATION_180:
                result = isLandscape ? 180 : 270;
                break;
            case Surface.ROTATION_270:
                result = isLandscape ? 180 : 90;
                break;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenHeight = metrics.heightPixels;
        int mScreenWidth = metrics.widthPixels;

        if (isLandscape) {
            // Integer division happens before multiplication. For a landscape 1920x1080 screen,
            // 1920/16*9 is 1080, not below 1080, so the frame is 1080/9*16 = 1920 wide by 1080
            // high.
            if (mScreenWidth / 16 * 9 < mScreenHeight) {
                camera_preview.getLayoutParams().width = mScreenHeight / 10 * 16;
                camera_preview.getLayoutParams().height = mScreenHeight;
            } else {
                camera_preview.getLayoutParams().width = mScreenHeight / 9 * 16;
                camera_preview.getLayoutParams().height = mScreenHeight;
            }
        } else {
            // For a portrait 1080x1920 screen, 1080/16*9 is 603, below 1920, so the frame becomes
            // 1920/10*16 = 3072 wide by 1920 high.
            if (mScreenWidth / 16 * 9 < mScreenHeight) {
                camera_preview.getLayoutParams().width = mScreenHeight / 10 * 16;
                camera_preview.getLayoutParams().height = mScreenHeight;
            } else {
                camera_preview.getLayoutParams().height = mScreenWidth / 9 * 16;

                camera_preview.getLayoutParams().width = mScreenWidth;
            }
        }

        mCamera.setDisplayOrientation(result);
    }


    /**
     * Each tap resets selectedTime to 0 before setChoosenBrand reloads the spinner, so a duration
     * from the previous brand is not carried over.
     */
    private void populateBrands(List<Brand> brands) {
        BrandsAdapter mAdapter = new BrandsAdapter(this, brands, brand -> {
            selectedTime = 0;
            setChoosenBrand(brand);
        });
        selfie_brands_recycler_view.setAdapter(mAdapter);
    }

    /**
     * Play button in review. It hides the buttons while the take plays; on completion it reloads
     * the file and uses start then pause to show the first frame, then brings the buttons back.
     */
    public void previewRecordedVideo(View view) {

        if (selfie_watch_video_player != null) {
            selfie_watch_video_complete_wrapper_buttons.setVisibility(View.GONE);
            selfie_watch_video_player.start();
            selfie_watch_video_player.setOnCompletionListener(mp -> {
                Logger.log("onCompletion");
                selfie_watch_video_complete_wrapper_buttons.setVisibility(View.GONE);
                selfie_watch_video_player.stopPlayback();
                selfie_watch_video_player.setVideoPath(mediaFile.getPath());
                selfie_watch_video_player.start();
                selfie_watch_video_player.pause();
                selfie_watch_video_wrappper.setVisibility(View.VISIBLE);
                selfie_watch_video_complete_wrapper_buttons.setVisibility(View.VISIBLE);

            });
        }
    }

    /**
     * Opens SelfieAdsSettingsActivity; no dialog is built here.
     */
    public void showUpdateAccountDialog(View view) {

        startActivity(new Intent(this, SelfieAdsSettingsActivity.class));
    }

    /**
     * Loads the finished take into the player and shows the overlays in the normal layout; nothing
     * happens when the file is missing.
     */
    public void showPreviewRecordedVideo() {
        if (mediaFile != null && mediaFile.exists()) {
            if (selfie_watch_video_player != null) {
                Logger.log("mediaFile getTotalSpace  " + mediaFile.getTotalSpace());
                Logger.log("mediaFile length  " + mediaFile.length());

                setupWatermarks(true);
                selfie_watch_video_player.setVisibility(View.VISIBLE);
                selfie_texts_wrapper.setVisibility(View.VISIBLE);
                selfie_choosen_brand.setVisibility(View.VISIBLE);


                selfie_watch_video_player.setVideoPath(mediaFile.getPath());
                // Starting then pausing once the player is prepared renders a still frame without
                // playing the take.
                selfie_watch_video_player.setOnPreparedListener(mediaPlayer -> {
                    selfie_watch_video_player.start();
                    selfie_watch_video_player.pause();
                });

                Logger.log("mediaFile.exists " + mediaFile.exists() + " dir: " + mediaFile.getPath());
            }
        }
    }

    /**
     * Asks for confirmation, then uploads the take with brand id, name and optional location.
     * Nothing happens when there is no recorded file.
     */
    public void upload(View view) {
        if (mediaFile == null)
            return;
        if (selfie_watch_video_player.isPlaying())
            selfie_watch_video_player.stopPlayback();

        AlertDialog alertDialog = Helper.showAreYouSureDialog(this,
                LocaleHelper.getStringWithLocaleById(R.string.are_you_sure_upload, SharedPreferencesHelper.getSelectedLanguage(), this),
                LocaleHelper.getStringWithLocaleById(R.string.are_you_sure_upload_text, SharedPreferencesHelper.getSelectedLanguage(), this));

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view2 -> {
            if (alertDialog.isShowing())
                alertDialog.dismiss();
            showProgressBar();
            String filePath = mediaFile.getPath();
            // The server-side name is a random UUID plus the local extension, for example
            // "<uuid>.mp4".
            String filename = UUID.randomUUID().toString() + filePath.substring(filePath.lastIndexOf("."));
            // choosenBrand was required before recording started and cannot be cleared while
            // isRecording holds through the review.
            String brandId = choosenBrand.getId();
            String name = selfie_name_textview.getText().toString();
            String location = null;
            if (SelfieAdsConfig.get().showLocation()) {
                location = selfie_location_textview.getText().toString();
            }
            // Sent as a multipart part named "file" with file name "file" and the MIME type taken
            // from the extension.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", "file", RequestBody.create(MediaType.parse(getMimeType(mediaFile.getPath())), mediaFile));
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // so the callbacks may touch views.
            AppController.getInstance().getSelfieAdApiInterface()
                    .uploadSelfieAdv2(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), filename, brandId, name, location, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<SelfieAdUploadedResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(SelfieAdUploadedResponse selfieAdUploadedResponse) {
                            mediaUploaded();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error only the spinner is hidden; the file and review screen
                            // stay, so the user can try the upload again.
                            Logger.logError("uploadSelfieAdv2 error: ", e);
                            hideProgressBar();
                        }
                    });

        });


    }

    /**
     * Resets the screen for a new take after a successful upload: it opens the ads list, puts the
     * camera preview back, restores the controls, deletes the local file and logs an analytics
     * event.
     */
    final void mediaUploaded() {
        hideProgressBar();
        startActivity(new Intent(this, SelfieAdsAllActivity.class));

        if (selfie_watch_video_player.isPlaying())
            selfie_watch_video_player.stopPlayback();

        // A View can have only one parent, and addView throws otherwise, so mPreview is detached
        // from any current parent first.
        if (mPreview.getParent() != null) {
            ((ViewGroup) mPreview.getParent()).removeView(mPreview);
        }

        camera_preview.addView(mPreview);
        selfie_watch_video_wrappper.setVisibility(View.GONE);
        showViewsAfterRecording();
        // Back to the live layout, which mirrors the overlays again for the front camera.
        setupWatermarks(false);
        if (mediaFile != null)
            mediaFile.delete();
        new FirebaseAnalyticsBundleBuilder().appendUserId(SharedPreferencesHelper.getUserId()).buildAndSend("UploadedSelfieAd");
        selfie_watch_video_complete_wrapper_buttons.setVisibility(View.GONE);

    }


    private void showProgressBar() {
        mSelfieAdCreateProgress.setVisibility(View.VISIBLE);
    }

    final void hideProgressBar() {
        mSelfieAdCreateProgress.setVisibility(View.GONE);
    }

    /**
     * After confirmation, deletes the take and restarts this activity, so every view and the
     * camera start fresh instead of being reset one by one.
     */
    public void deleteVideo(View view) {

        AlertDialog alertDialog = Helper.showAreYouSureDialog(this,
                LocaleHelper.getStringWithLocaleById(R.string.are_you_sure_delete_selfie_title, SharedPreferencesHelper.getSelectedLanguage(), this),
                LocaleHelper.getStringWithLocaleById(R.string.are_you_sure_delete_selfie_text, SharedPreferencesHelper.getSelectedLanguage(), this));

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view2 -> {
            alertDialog.dismiss();
            if (mediaFile != null)
                mediaFile.delete();
            Intent intent = new Intent(SelfieAdCreateActivity.this, SelfieAdCreateActivity.class);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Click handler bound from the layout; Helper.showAlertForCashOut shows the cash-out alert.
     */
    public void cash_out(View view) {
        Helper.showAlertForCashOut(this);
    }

    public void showOrHideMainMenu(View view) {
        Intent mainMenuIntent = new Intent(SelfieAdCreateActivity.this, MainLayoutActivity.class);
        startActivity(mainMenuIntent);
    }

    /**
     * Key code 179 opens the main layout, and volume down acts as the record button with the same
     * checks. The key is always passed on to super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 179:
                showOrHideMainMenu(null);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                recordBtnClick(null);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // The selected fragment may consume back; otherwise the default handling closes the
        // screen.
        if (selectedFragment == null || !selectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops an ongoing take without switching to review, then frees the recorder and the
        // camera, because the camera cannot be shared. onResume reopens it through init.
        stopRecording(true);
        releaseMediaRecorder();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        // Any exception here, such as unregistering a receiver that was never registered, is
        // ignored so super.onDestroy still runs.
        try{
            unregisterReceiver(tokenRefreshBroadcastReceiver);
            releaseMediaRecorder();
            releaseCamera();
        }catch(Exception e){}
        super.onDestroy();
    }

    /**
     * Fetches the reseller's brands in the background. On success with a body it fills the brand
     * list; failures are only logged, which leaves the list empty.
     */
    public void getAllBrands() {
        Logger.log("getAllBrands  ");
        AppController.getInstance().getApiInterface().getAllBrands(
                SharedPreferencesHelper.getFullAccessToken(),
                SharedPreferencesHelper.getXAuthToken()).enqueue(new Callback<List<Brand>>() {
            @Override
            public void onResponse(Call<List<Brand>> call, retrofit2.Response<List<Brand>> response) {
                Logger.log("getAllBrands response " + response.body());
                if (response.isSuccessful() && response.body() != null) {
                    populateBrands(response.body());
                }
            }


            @Override
            public void onFailure(Call<List<Brand>> call, Throwable t) {
                Logger.logError("getAllBrands error ", t);
            }
        });
    }
}
