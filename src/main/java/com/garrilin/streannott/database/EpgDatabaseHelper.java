/*
 * Replaces the app's EPG SQLite file with a downloaded copy and reads TV programmes from its
 * TVPROGRAM table. importDatabase copies files/DB_NAME over databases/DB_NAME through copyFile,
 * which stores the EPG version in shared preferences once the transfer returns. The query methods
 * fetch their database from AppController into the shared static db field. They filter programmes
 * by channel and by start and end times in epoch milliseconds, then build TvProgram objects from
 * an eight-column projection. onCreate and onUpgrade do nothing, so the table layout comes from
 * the imported file.
 */
package com.garrilin.streannott.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.TvProgram;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EpgDatabaseHelper extends SQLiteOpenHelper {

/////////////
    //TV PROGRAMS
    private static final String TABLE_TV_PROGRAM = "TVPROGRAM";
    /**
     * The query methods read the first eight columns by index in this order, so the projection
     * order and the TvProgram constructor arguments must stay aligned.
     */
    private static String TV_PROGRAM_ID = "ID";
    private static String TV_PROGRAM_TITLE = "TITLE";
    private static String TV_PROGRAM_START_DATE_TIME = "STARTDATETIME";
    private static String TV_PROGRAM_END_DATE_TIME = "ENDDATETIME";
    private static String TV_PROGRAM_DESCRIPTION = "DESCRIPTION";
    private static String TV_PROGRAM_CAST_DIRECTOR = "CASTDIRECTOR";
    private static String TV_PROGRAM_CAST_ACTORS = "CASTACTORS";
    private static String TV_PROGRAM_PROGRAM_IMAGE_PATH = "IMAGE";
    private static String TV_PROGRAM_IS_IN_USER_VIDEO_STORE = "INUSERVIDEOS";
    private static String TV_PROGRAM_IS_IN_REMINDER = "INREMINDER";
    private static String TV_PROGRAM_CHANNEL = "CHANNELID";
    private static String TV_PROGRAM_SERIES_ID = "SERIESID";
/////////////////

    public static String DB_NAME = "StreanOTT.db";
    /**
     * This field is static and is reassigned by each query, so all instances share the last handle
     * fetched.
     */
    private static SQLiteDatabase db;

    private static int databaseVersion = 1;

    private final Context context;

    public EpgDatabaseHelper(Context context) {
        super(context, DB_NAME, null, databaseVersion);
        this.context = context;
    }

    /**
     * No table is created here; the queries rely on TVPROGRAM already being in the copied file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Does nothing when the downloaded file is absent, which leaves the current database and the
     * stored EPG version as they were; otherwise the existing database file is deleted before the
     * copy.
     */
    public static void importDatabase(Context context, long epgVersion) throws IOException {
        File sd = new File("/data/data/" + context.getPackageName() + "/databases");
        if (!sd.exists()) {
            sd.mkdir();
        }
        File currentDB = new File("/data/data/" + context.getPackageName() + "/databases/" + DB_NAME);
        File downloadedDB = new File("/data/data/" + context.getPackageName() + "/files/" + DB_NAME);
        Logger.log("copyFile 1 downloadedDB.exists() " + downloadedDB.exists());
        if (downloadedDB.exists()) {
            if (currentDB.exists()) {
                currentDB.delete();
            }

            FileInputStream oldInput = new FileInputStream(downloadedDB);
            FileOutputStream newOutput = new FileOutputStream(currentDB);
            copyFile(oldInput, newOutput, epgVersion);
        }
    }

    private static void copyFile(FileInputStream fromFile, FileOutputStream toFile, long epgVersion) throws IOException {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();
            // Copies from byte 0 for the whole source size in a single transferTo call.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);

            // The version is saved only if the transfer returned without throwing; a failed
            // transfer is logged and swallowed here, so importDatabase does not throw for it.
            SharedPreferencesHelper.putEpgVersion(epgVersion);

        } catch (Exception e) {
            Logger.logError("copyFile 1 ", e);

        } finally {
            // The nested finally closes toChannel even when closing fromChannel fails; an
            // IOException from closing toChannel propagates to the caller of importDatabase.
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                }
            } catch (Exception e) {
                Logger.logError("copyFile 2 ", e);

            } finally {
                if (toChannel != null) {
                    toChannel.close();
                }
            }
        }
    }

    public List<TvProgram> getProgramsForRightEPGByChannel(Channel channel) {
        List<TvProgram> tvPrograms = new ArrayList<>();
        // A null channel gives an empty list without touching the database.
        if (channel == null) {
            return tvPrograms;
        }
        try {
            Logger.log("getProgramsForRightEPGByChannel");
            db = AppController.getInstance().getEpgWritableDatabase();

            // The cutoff is now, moved back by the channel's archive hours when a publishing point
            // defines them, so archived programmes still show; without them, only programmes that
            // have not yet ended are listed.
            long filterTimestamp = new Date().getTime();
            if (channel.getPublishingPoint() != null && channel.getPublishingPoint().getRecordingArchiveHours() != null) {
                filterTimestamp -= DateTimeParser.milisecondsFromHours(channel.getPublishingPoint().getRecordingArchiveHours());
            }
            Cursor tvProgramsCursor = db.query(TABLE_TV_PROGRAM, new String[]{TV_PROGRAM_ID,
                            TV_PROGRAM_TITLE, TV_PROGRAM_START_DATE_TIME, TV_PROGRAM_END_DATE_TIME, TV_PROGRAM_DESCRIPTION,
                            TV_PROGRAM_CAST_DIRECTOR, TV_PROGRAM_CAST_ACTORS, TV_PROGRAM_PROGRAM_IMAGE_PATH},
                    TV_PROGRAM_END_DATE_TIME + ">? AND " + TV_PROGRAM_CHANNEL + "=? ", new String[]{String.valueOf(filterTimestamp), channel.getId()},
                    null, null, TV_PROGRAM_START_DATE_TIME + " ASC", null);

            Logger.log("getProgramsForRightEPGByChannel " + tvProgramsCursor.getCount());

            // looping through all rows and adding to list
            if (tvProgramsCursor.moveToFirst()) {
                do {
                    // Indexes 0 to 7 follow the projection; start and end are read with getLong as
                    // epoch milliseconds.
                    TvProgram temp = new TvProgram(tvProgramsCursor.getString(0), tvProgramsCursor.getString(1), tvProgramsCursor.getLong(2), tvProgramsCursor.getLong(3), tvProgramsCursor.getString(4), tvProgramsCursor.getString(5), tvProgramsCursor.getString(6), tvProgramsCursor.getString(7));
                    tvPrograms.add(temp);
                } while (tvProgramsCursor.moveToNext());
            }
            // close cursor
            tvProgramsCursor.close();
        } catch (Exception e) {
            // On error, the programmes read so far are returned, possibly none.
            Logger.logError("error in getProgramsForRightEPGByChannel ", e);
        }
        return tvPrograms;
    }

    /**
     * Picks the programme whose start is strictly before and whose end is strictly after the
     * current time; among several matches the earliest start wins, and null is returned when none
     * match or the query fails.
     */
    public TvProgram getCurrentProgramsByChannel(Channel channel) {
        TvProgram tvProgram = null;
        try {
            Logger.log("getCurrentProgramsByChannel");
            db = AppController.getInstance().getEpgWritableDatabase();

            Date date = new Date();

            String selection = TV_PROGRAM_START_DATE_TIME + "<? AND " + TV_PROGRAM_END_DATE_TIME + ">? ";
            String[] selectionArgs = new String[]{String.valueOf(date.getTime()), String.valueOf(date.getTime())};
            // A null channel drops the channel filter, so the earliest current programme on any
            // channel is returned.
            if (channel != null) {
                selection += "AND " + TV_PROGRAM_CHANNEL + "=? ";
                selectionArgs = new String[]{String.valueOf(date.getTime()), String.valueOf(date.getTime()), channel.getId()};
            }

            Cursor tvProgramsCursor = db.query(TABLE_TV_PROGRAM, new String[]{TV_PROGRAM_ID,
                            TV_PROGRAM_TITLE, TV_PROGRAM_START_DATE_TIME, TV_PROGRAM_END_DATE_TIME, TV_PROGRAM_DESCRIPTION,
                            TV_PROGRAM_CAST_DIRECTOR, TV_PROGRAM_CAST_ACTORS, TV_PROGRAM_PROGRAM_IMAGE_PATH},
                    selection, selectionArgs,
                    null, null, TV_PROGRAM_START_DATE_TIME + " ASC", null);

            Logger.log("getCurrentProgramsByChannel " + tvProgramsCursor.getCount());

            // take the first row only
            if (tvProgramsCursor.moveToFirst()) {
                tvProgram = new TvProgram(tvProgramsCursor.getString(0), tvProgramsCursor.getString(1), tvProgramsCursor.getLong(2), tvProgramsCursor.getLong(3), tvProgramsCursor.getString(4), tvProgramsCursor.getString(5), tvProgramsCursor.getString(6), tvProgramsCursor.getString(7));
            }
            // close cursor
            tvProgramsCursor.close();
        } catch (Exception e) {
            Logger.logError("error in getProgramsForRightEPGByChannel ", e);
        }
        return tvProgram;
    }


}
