/*
 * Lets the user set up one daily alarm (time, repeat days, station) and registers it with
 * AlarmManager so that AlarmAlertBroadcastReceiver is triggered. onCreate loads the saved AlarmDTO
 * from SharedPreferencesHelper or starts a new one. The time picker, the day list and the station
 * list all edit that single alarmDTO field. The settings, repeat-days and stations panels share
 * one screen and are swapped by visibility; back and home return from a sub-panel to settings and
 * refresh its labels through populateAlarmData. Turning the switch on calls setAlarm, which
 * cancels, re-registers and saves the alarm; turning it off cancels the alarm and clears the saved
 * one.
 */
package com.garrilin.streannott.alarms;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlarmActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shared by setAlarm and cancelAlarm so both build a matching PendingIntent for the same
     * receiver, which is what lets cancel remove the scheduled one.
     */
    private static final int REQUEST_CODE = 458459;
    private RecyclerView mRepeatDayList;
    private Switch mActivateAlarm;
    private ViewGroup mAlarmContainer;
    private ViewGroup mAlarmSettingsContainer;
    private ViewGroup mAlarmRepeatDaysContainer;
    private ViewGroup mAlarmStationsContainer;
    private TextView mSelectTimeTv;
    private TextView mAmPmLabel;
    private TimePicker mTimePicker;
    private TextView mStationLabel;
    private TextView mRepeatDaysLabel;
    private DaysAdapter daysAdapter;

    /**
     * The working alarm that the picker, day list and station list edit; it is saved only by
     * setAlarm or onDestroy.
     */
    AlarmDTO alarmDTO;

    private OnDaySelectionListener mOnDaySelectionLister;
    private TextView mSelectStation;
    private TextView mLabelTv;
    private TextView mSelectRepeatDays;
    private RecyclerView mStationsList;
    private List<FeaturedContentDTO> stationList;

    private StationsAdapter mStationAdapter;

    /**
     * Parsed from the reseller in setupScreen; textColor is also handed to both list adapters.
     */
    private int backgroundColor;
    private int textColor;

    /**
     * Holds the station-lineup request; disposing it in onDestroy stops delivery of its callback
     * after the screen is gone.
     */
    private CompositeDisposable mCompositeDisposable =  new CompositeDisposable();

    private Resources system;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarms);

        mRepeatDayList = findViewById(R.id.days_list);
        mStationsList = findViewById(R.id.stations_list);
        mTimePicker = findViewById(R.id.tpClock);
        mActivateAlarm = findViewById(R.id.activate_alarm);
        mLabelTv = findViewById(R.id.labelTv);
        mAmPmLabel = findViewById(R.id.tpAmPm);
        mAmPmLabel = findViewById(R.id.tpAmPm);
        mStationLabel = findViewById(R.id.station_label);
        mRepeatDaysLabel = findViewById(R.id.repeat_days_label);

        mSelectTimeTv = findViewById(R.id.change_alarm_time);
        mSelectRepeatDays = findViewById(R.id.select_days);
        mSelectStation = findViewById(R.id.select_station);

        mAlarmContainer = findViewById(R.id.alarmContainer);
        mAlarmSettingsContainer = findViewById(R.id.alarm_settings_container);
        mAlarmRepeatDaysContainer = findViewById(R.id.alarm_repeat_days_container);
        mAlarmStationsContainer = findViewById(R.id.alarm_stations_container);

        // The picker shows 24-hour wheels, and mAmPmLabel shows AM or PM alongside them.
        mTimePicker.setIs24HourView(true);

        setOnClickListers();
        // The progress indicator stays up until the lineup request in getStations succeeds or
        // fails.
        showGlobalProgress();

        getStations();

        // Must run before set_timepicker_text_colour, which reads the textColor assigned here.
        setupScreen();

        set_timepicker_text_colour();



        // This runs before the listeners below are attached, so setChecked(true) inside
        // populateAlarmData does not start setAlarm at this point.
        if(SharedPreferencesHelper.getAlarm()!=null){
            alarmDTO = SharedPreferencesHelper.getAlarm();
            populateAlarmData();
        }else{
            alarmDTO = new AlarmDTO();
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            setAmPMLabel(hour);
            mSelectStation.setText(getResources().getString(R.string.select_station) + " >");
            mSelectRepeatDays.setText(getResources().getString(R.string.none) + " >");
        }


        // Each wheel change writes the hour and minute straight into alarmDTO; nothing is
        // rescheduled until the switch is toggled or the screen is destroyed.
        mTimePicker.setOnTimeChangedListener((timePicker, i, i1) -> {
            alarmDTO.setHour(i);
            alarmDTO.setMinute(i1);
            setAmPMLabel(i);
        });

        mActivateAlarm.setOnCheckedChangeListener((compoundButton, b) -> {

            if(b){
                setAlarm();
            }else{
                // for cancelling second click too fast
                mActivateAlarm.setClickable(false);
                cancelAlarm();
                mActivateAlarm.setClickable(true);
            }

        });
    }

    /**
     * Hours 12 to 23 give "PM" and 0 to 11 give "AM"; for example, 13 gives "PM" and 0 gives "AM".
     */
    private void setAmPMLabel(int i) {
        if(i>=12){
            mAmPmLabel.setText("PM");
        }else{
            mAmPmLabel.setText("AM");
        }
    }

    @SuppressLint("CheckResult")
    private void getStations(){
        // The result is delivered on the main thread, so it can only run after onCreate returns,
        // when textColor is already set. Until then mStationAdapter is null and showStations
        // attaches no adapter. Picking a station stores it in alarmDTO and calls onBackPressed,
        // which closes the stations panel and refreshes the station label.
        mCompositeDisposable.add(AppController.getInstance().getApiInterface().getChannelLineup(SharedPreferencesHelper.getFullAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stations -> {
                    hideGlobalProgress();
                    stationList = stations;
                    mStationAdapter =  new StationsAdapter(this, stationList,textColor, new OnStationSelectionListener() {
                        @Override
                        public void stationSelected(FeaturedContentDTO station) {
                            alarmDTO.setStation(station);
                            onBackPressed();
                        }
                    });

                }, throwable -> hideGlobalProgress()));
    }

    /**
     * Refreshes the settings panel's day label, picker, AM/PM label, station name and switch from
     * alarmDTO.
     */
    private void populateAlarmData() {

        // Copied into a list so the days can be indexed; their order is the set's iteration order.
        List<Day> selectedDays = new ArrayList<>(alarmDTO.getDays());
        int selectedSize = selectedDays.size();
        String dayLabel;

        // Seven days show the everyday text. One to six days show the first two characters of each
        // day's string, joined by commas, with ">" after the last one; three days give a label
        // shaped like "xx,yy,zz>". No days shows the none text.
        if(selectedSize==7){
            dayLabel = getResources().getString(R.string.everyday) + ">";
        }else if(selectedSize>0 && selectedSize<7){
            dayLabel = "";
            for(int i=0;i<selectedSize; i++){
                dayLabel+= selectedDays.get(i).toString().substring(0, 2) + (i<selectedSize-1?",":">");
            }
        }else{
            dayLabel= getResources().getString(R.string.none) + ">";
        }

        mSelectRepeatDays.setText(dayLabel);

        // setHour and setMinute exist from API 23; older versions use setCurrentHour and
        // setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(alarmDTO.getHour());
            mTimePicker.setMinute(alarmDTO.getMinute());
        } else {
            mTimePicker.setCurrentHour(alarmDTO.getHour());
            mTimePicker.setCurrentMinute(alarmDTO.getMinute());

        }

        if(alarmDTO.getHour()>=12){
            mAmPmLabel.setText("PM");
        }else{
            mAmPmLabel.setText("AM");
        }

        if(alarmDTO.getStation()!=null){
            mSelectStation.setText(alarmDTO.getStation().getName());
        }

        // The switch is shown as on whenever a saved alarm exists.
        if(SharedPreferencesHelper.getAlarm()!=null){
            mActivateAlarm.setChecked(true);
        }
    }

    private void setOnClickListers(){
        mSelectStation.setOnClickListener(this);
        mSelectRepeatDays.setOnClickListener(this);
    }


    /**
     * Replaces any registered alarm with one built from alarmDTO: it computes the next trigger
     * time, repeats it daily, and saves the alarm.
     */
    private void setAlarm(){


        // for cancelling second click too fast
        mActivateAlarm.setClickable(false);

        // cancelAlarm clears the saved alarm, and putAlarm at the end stores the updated alarmDTO
        // again.
        cancelAlarm();

        Calendar calendar = Calendar.getInstance();
        Calendar now = (Calendar) calendar.clone();

        // Today's date with the alarm's time. Example: at 22:30 with an alarm at 07:00, today's
        // 07:00 is already past, so startTime moves to tomorrow at 07:00; an alarm at 23:00 stays
        // today.
        calendar.set(Calendar.HOUR_OF_DAY, alarmDTO.getHour());
        calendar.set(Calendar.MINUTE, alarmDTO.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long startTime = calendar.getTimeInMillis();
        if(now.after(calendar)){
            startTime += AlarmManager.INTERVAL_DAY;
        }

        // without repeat days, schedule only the day of the next occurrence
        if(alarmDTO.getDays().size()==0){

            // For a one-off alarm, the single day stored is the day of the next trigger. In the
            // 22:30 case above, now moves forward a day, so tomorrow's weekday is stored.
            Set<Day> daysToSchedule =  new HashSet<>();
            if(now.after(calendar)){
               now.add(Calendar.DAY_OF_WEEK, 1);
            }
            daysToSchedule.add(Day.mapToDay(now.get(Calendar.DAY_OF_WEEK)));
            alarmDTO.setDays(daysToSchedule);

        }

        // The broadcast repeats about once a day from startTime; AlarmAlertBroadcastReceiver
        // ignores days not in alarmDTO.
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // With setInexactRepeating(), you have to use one of the AlarmManager interval
        // constants. In this case, AlarmManager.INTERVAL_DAY.

        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_DAY, PendingIntent
                .getBroadcast(this, REQUEST_CODE, new Intent(this, AlarmAlertBroadcastReceiver.class), 0));

        SharedPreferencesHelper.putAlarm(alarmDTO);

        mActivateAlarm.setClickable(true);
    }

    /**
     * Returns early when nothing is saved. Otherwise it rebuilds the PendingIntent with the same
     * receiver and REQUEST_CODE so that cancel matches the registered one.
     */
    private void cancelAlarm(){
        if(SharedPreferencesHelper.getAlarm()==null){
            return;
        }
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent myIntent = new Intent(AlarmActivity.this, AlarmAlertBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmActivity.this, REQUEST_CODE, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        manager.cancel(pendingIntent);

        // after cancelling alarm, delete the saved one
        SharedPreferencesHelper.putAlarm(null);
    }

    // setup screen and style elements
    private void setupScreen(){
        // The color strings are parsed outside the try, so Color.parseColor throws
        // IllegalArgumentException out of onCreate for an unparsable value; the try covers only
        // the view calls.
        ResellerDTO resellerDTO = SharedPreferencesHelper.getFullReseller();
        backgroundColor = Color.parseColor(resellerDTO.getAlarmClockBackgroundColor());
        textColor = Color.parseColor(resellerDTO.getAlarmClockBackgroundText());

        try{
            mAlarmContainer.setBackgroundColor(backgroundColor);
            mLabelTv.setTextColor(textColor);
            mSelectTimeTv.setTextColor(textColor);
            mAmPmLabel.setTextColor(textColor);
            mStationLabel.setTextColor(textColor);
            mSelectStation.setTextColor(textColor);
            mRepeatDaysLabel.setTextColor(textColor);
            mSelectRepeatDays.setTextColor(textColor);
            mActivateAlarm.setTextColor(textColor);
        }catch (Exception e){}
    }

    /**
     * Looks up the framework's hour and minute NumberPicker ids by name in system resources. API
     * 29 and later use the public setTextColor, and older versions fall back to reflection.
     */
    private void set_timepicker_text_colour() {
        system = Resources.getSystem();
        int hour = system.getIdentifier("hour", "id", "android");
        int minute = system.getIdentifier("minute", "id", "android");

        NumberPicker mHourSpinner = (NumberPicker) mTimePicker.findViewById(hour);
        NumberPicker mMinuteSpinner = (NumberPicker) mTimePicker.findViewById(minute);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mHourSpinner.setTextColor(textColor);
                mMinuteSpinner.setTextColor(textColor);
        } else {
            set_numberpicker_text_colour(mHourSpinner);
            set_numberpicker_text_colour(mMinuteSpinner);
        }


        }

    /**
     * For each child, this sets the color of the picker's private mSelectorWheelPaint and the
     * child's text, then redraws. Missing-field and access errors are swallowed, which leaves the
     * default colors.
     */
    private void set_numberpicker_text_colour(NumberPicker number_picker){
            final int count = number_picker.getChildCount();
            for(int i = 0; i < count; i++){
                View child = number_picker.getChildAt(i);
                try{
                    Field selectorWheelPaintField = number_picker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(number_picker)).setColor(textColor);
                    ((EditText)child).setTextColor(textColor);
                    number_picker.invalidate();
                }
                catch(NoSuchFieldException e){}
                catch(IllegalAccessException e){}
                catch(IllegalArgumentException e){}
            }
        }

    @Override
    protected void onDestroy() {

        // Saving first means cancelAlarm inside setAlarm finds a stored alarm and removes the old
        // registration before the current edits are scheduled.
        if(mActivateAlarm.isChecked()){
            SharedPreferencesHelper.putAlarm(alarmDTO);
            setAlarm();
        }
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    private void showRepeatDays(){
        mLabelTv.setText(getResources().getString(R.string.repeat));
        mAlarmSettingsContainer.setVisibility(View.INVISIBLE);
        mAlarmRepeatDaysContainer.setVisibility(View.VISIBLE);

        // Every day is listed, and the names from getDaysAsNames start out selected; each change
        // replaces the whole day set in alarmDTO.
        daysAdapter = new DaysAdapter(this, Day.getAll(), alarmDTO.getDaysAsNames()
        ,textColor, new OnDaySelectionListener() {
             @Override
            public void daySelectionChange(Set<Day> daysSelected) {
                alarmDTO.setDays(daysSelected);

            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mRepeatDayList.setLayoutManager(llm);
        mRepeatDayList.setAdapter(daysAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Handles the home button the same way as onBackPressed; the method returns false in every
        // case.
        if (id == android.R.id.home) {

            if(mAlarmRepeatDaysContainer.getVisibility()==View.VISIBLE){
                mLabelTv.setText(getResources().getString(R.string.alarm_clock_label));
                populateAlarmData();
                mAlarmSettingsContainer.setVisibility(View.VISIBLE);
                mAlarmRepeatDaysContainer.setVisibility(View.INVISIBLE);
            }else if(mAlarmStationsContainer.getVisibility()==View.VISIBLE){
                mLabelTv.setText(getResources().getString(R.string.alarm_clock_label));
                populateAlarmData();
                mAlarmSettingsContainer.setVisibility(View.VISIBLE);
                mAlarmStationsContainer.setVisibility(View.INVISIBLE);}
            else{
                finish();
            }
        }
            return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sub-panel and refreshes the settings labels; only from the
        // settings panel does it leave the screen.
        if(mAlarmRepeatDaysContainer.getVisibility()==View.VISIBLE){
            mLabelTv.setText(getResources().getString(R.string.alarm_clock_label));
            populateAlarmData();
            mAlarmSettingsContainer.setVisibility(View.VISIBLE);
            mAlarmRepeatDaysContainer.setVisibility(View.INVISIBLE);
        }else if(mAlarmStationsContainer.getVisibility()==View.VISIBLE){
            mLabelTv.setText(getResources().getString(R.string.alarm_clock_label));
            populateAlarmData();
            mAlarmSettingsContainer.setVisibility(View.VISIBLE);
            mAlarmStationsContainer.setVisibility(View.INVISIBLE);
        }
        else{
            super.onBackPressed();
        }
    }

    private void showStations(){

        mLabelTv.setText(getResources().getString(R.string.stations));
        mAlarmSettingsContainer.setVisibility(View.INVISIBLE);
        mAlarmStationsContainer.setVisibility(View.VISIBLE);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        mStationsList.setLayoutManager(llm);
        mStationsList.setAdapter(mStationAdapter);
     }

    @Override
    public void onClick(View v) {
        // Handles the two labels registered in setOnClickListers by opening the matching panel.
        switch (v.getId()){
            case R.id.select_days:
                showRepeatDays();
                break;
            case R.id.select_station:
                showStations();
                break;
        }
    }
}
