/*
 * Activity screen that lets the user schedule or cancel one exact alarm broadcast to
 * SleepTimerReceiver, either from six fixed presets or from a 24-hour time picker. On create it
 * wires the views, shows a global progress indicator and fetches a screen styling object from the
 * API. On success or failure, setupScreen colors the views, loads the icon, builds the preset grid
 * and then restores a still-future timer saved in shared preferences. setSleepTimer and
 * cancelSleepTimer build the same PendingIntent, so setting replaces the earlier alarm and cancel
 * removes it.
 */
package com.garrilin.streannott.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.recycler.SleepTimerAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.SleepTimerScreen;
import com.garrilin.streannott.model.content.SleepTimerPreset;
import com.garrilin.streannott.receivers.SleepTimerReceiver;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class SleepTimerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by set and cancel: both must build an identical broadcast intent with this code so
     * AlarmManager treats them as the same alarm.
     */
    private static final int REQUEST_CODE = 318459;

    private TextView mLabelTv;
    private TextView mTimerTv;
    private TextView mSelectTimeTv;
    private TextView mCancelTimer;
    private TextView mTimerSelect;
    private RecyclerView mRecyclerView;
    private ImageView mImageView;
    private ImageView mArrowImage;
    private ViewGroup mSleepTimerContainer;
    private SleepTimerAdapter mAdapter;

    /**
     * Holds the screen request subscription; it is disposed in onDestroy so the callbacks do not
     * touch views after the activity is destroyed.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_timer);
        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Sleep Timer");

        mLabelTv = findViewById(R.id.labelTv);
        mTimerTv = findViewById(R.id.timerTv);
        mSelectTimeTv = findViewById(R.id.selectTimeTv);
        mCancelTimer = findViewById(R.id.cancelTimer);
        mTimerSelect = findViewById(R.id.timerSelect);
        mRecyclerView = findViewById(R.id.rv);
        mImageView = findViewById(R.id.image);
        mArrowImage = findViewById(R.id.arrowImage);
        mSleepTimerContainer = findViewById(R.id.sleepTimerContainer);

        mTimerSelect.setOnClickListener(this);
        mCancelTimer.setOnClickListener(this);
        mArrowImage.setOnClickListener(this);

        // The progress indicator stays up until the success or error callback in getScreenContent
        // hides it.
        showGlobalProgress();
        getScreenContent();
    }

    /**
     * Presets are offsets in milliseconds from the moment of the tap, e.g. 3 hours = 3 × 3,600,000
     * = 10,800,000; three columns lay the six presets out in two rows.
     */
    private void populateRecyclerView(SleepTimerScreen screen) {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        List<SleepTimerPreset> presetList = new LinkedList<>();
        presetList.add(new SleepTimerPreset("3 " + getString(R.string.hours), 10800000L));
        presetList.add(new SleepTimerPreset("2 " + getString(R.string.hours), 7200000L));
        presetList.add(new SleepTimerPreset("1 " + getString(R.string.hour), 3600000L));
        presetList.add(new SleepTimerPreset("45 " + getString(R.string.minutes), 2700000L));
        presetList.add(new SleepTimerPreset("30 " + getString(R.string.minutes), 1800000L));
        presetList.add(new SleepTimerPreset("15 " + getString(R.string.minutes), 900000L));
        // The callback adds the preset to the current time, so picking 15 minutes at 22:00
        // schedules 22:15.
        mAdapter = new SleepTimerAdapter(presetList, screen, preset -> setSleepTimer(System.currentTimeMillis() + preset.getValue()));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * time is an absolute epoch-milliseconds instant, used both for new choices and for restoring
     * the saved timer.
     */
    private void setSleepTimer(long time) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // With the same request code and intent, FLAG_UPDATE_CURRENT yields the existing
        // PendingIntent, so setting again replaces the earlier alarm instead of adding a second
        // one.
        PendingIntent delayedIntent = PendingIntent.getBroadcast(this, REQUEST_CODE, new Intent(this, SleepTimerReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, delayedIntent);
        mCancelTimer.setVisibility(View.VISIBLE);
        String parsedTime = DateTimeParser.parseStartTimeHHmm(time);
        mTimerTv.setText(getString(R.string.sleep_timer_set_at, parsedTime));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        String minutesText;
        // Minutes are padded to two digits but hours are not, so 9:05 shows as "9:05" and 21:30 as
        // "21:30".
        if (minutes < 10) {
            minutesText = "0" + minutes;
        } else {
            minutesText = "" + minutes;
        }
        mTimerSelect.setText(hours + ":" + minutesText);
        // Persisting the instant lets checkHasSleepTimer restore the display when the screen is
        // reopened.
        SharedPreferencesHelper.putSleepTimer(time);
    }

    private void cancelSleepTimer() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent delayedIntent = PendingIntent.getBroadcast(this, REQUEST_CODE, new Intent(this, SleepTimerReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // AlarmManager matches alarms by PendingIntent equality, which is why the intent is
        // rebuilt exactly as in setSleepTimer.
        alarmManager.cancel(delayedIntent);
        mCancelTimer.setVisibility(View.INVISIBLE);
        mTimerTv.setText("");
        mTimerSelect.setText(getString(R.string.none));
        // Zero is never later than the current time, so checkHasSleepTimer treats it as no timer.
        SharedPreferencesHelper.putSleepTimer(0L);
        mAdapter.resetSelection();
    }

    private void checkHasSleepTimer() {
        // Only future times are restored; calling setSleepTimer re-registers the alarm for the
        // same instant and refreshes the labels.
        long time = SharedPreferencesHelper.getSleepTimer();
        if (time > System.currentTimeMillis()) {
            setSleepTimer(time);
        }
    }

    private void getScreenContent() {
        // The request runs on an IO thread and results are delivered on the main thread; on any
        // error a default SleepTimerScreen is used so the screen still builds.
        mCompositeDisposable.add(
                AppController.getInstance().getApiInterface().getSleepTimerScreen(SharedPreferencesHelper.getFullAccessToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(sleepTimerScreen -> {
                            setupScreen(sleepTimerScreen);
                            hideGlobalProgress();
                        }, throwable -> {
                            setupScreen(new SleepTimerScreen());
                            hideGlobalProgress();
                        })
        );
    }

    private void setupScreen(SleepTimerScreen screen) {
        // If the background color is null or malformed, parsing throws and all of the coloring
        // below is skipped, leaving the layout's default colors.
        try {
            mSleepTimerContainer.setBackgroundColor(Color.parseColor(screen.getBackgroundColor()));
            // Labels get a contrast color, while the picker text and arrow get a light gray
            // variant; both are derived from the same background.
            int textContrastColor = TextUtils.getContrastColor(Color.parseColor(screen.getBackgroundColor()));
            int lightGray = TextUtils.getContrastColorLightGray(Color.parseColor(screen.getBackgroundColor()));
            mLabelTv.setTextColor(textContrastColor);
            mTimerTv.setTextColor(textContrastColor);
            mSelectTimeTv.setTextColor(textContrastColor);
            mTimerSelect.setTextColor(lightGray);
            mCancelTimer.setTextColor(textContrastColor);
            mArrowImage.setColorFilter(lightGray);
        } catch (Exception e) {
        }

        // The icon loads only when one is supplied; otherwise the image view keeps its layout
        // default.
        if (screen != null && !android.text.TextUtils.isEmpty(screen.getIcon())) {
            Picasso.get().load(screen.getIcon()).into(mImageView);
        }

        try {
            mSleepTimerContainer.setBackgroundColor(Color.parseColor(screen.getBackgroundColor()));
        } catch (Exception e) {
        }

        // A null screen is swapped for a default instance so the adapter always receives an
        // object.
        populateRecyclerView(screen == null ? new SleepTimerScreen() : screen);
        checkHasSleepTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The time text and the arrow both open the same picker dialog.
            case R.id.timerSelect:
            case R.id.arrowImage:
                showSelectTimeDialog();
                break;
            case R.id.cancelTimer:
                cancelSleepTimer();
                break;
        }
    }

    private void showSelectTimeDialog() {
        // The dialog starts at the current hour and minute in 24-hour mode (the final true).
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        TimePickerDialog pickerDialog = new TimePickerDialog(this, (timePicker, selectedHour, selectedMinutes) -> {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, selectedHour);
            cal.set(Calendar.MINUTE, selectedMinutes);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // A time at or before now moves to the next day, e.g. picking 07:00 at 23:00 sets
            // 07:00 tomorrow; because seconds are zeroed, picking the current minute also rolls
            // over a day.
            if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
            long time = cal.getTimeInMillis();
            if (time > System.currentTimeMillis()) {
                setSleepTimer(time);
            }
        }, hour, minutes, true);
        pickerDialog.setTitle(getString(R.string.select_time));
        pickerDialog.show();
    }
}
