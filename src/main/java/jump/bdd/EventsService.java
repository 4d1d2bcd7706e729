package jump.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jump.insights.models.api.InsightsEvent;
import jump.insights.models.api.InsightsMetadata;
import jump.insights.models.api.JKEvent;
import jump.insights.models.track.categories.JKCategory;
import jump.insights.models.track.events.JKEventSpecification;
import jump.insights.utilities.Utilities;
import com.google.gson.Gson;
import jump.utilities.Logger;

/**
 * Service used to insert, select and delete events in local database
 * It is a singleton like to maintain a single connection to database
 */
public class EventsService {

    /**
     * Shared by every caller: get(Context) sets these on its first call and later calls reuse
     * them.
     */
    private static JumpKitDatabaseManager databaseManager;
    private static SQLiteDatabase database;
    private static EventsService instance;
    private static Gson gson;

    /**
     * S counts milliseconds, so six S letters pad them to six digits: 45 ms is written as 000045.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");

    private EventsService() {
        // UTC keeps stored timestamps independent of the device time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Only the first call uses the context and opens the writable connection. Later calls return
     * the same instance and ignore their argument.
     */
    public static EventsService get(Context context) {
        if (instance == null) {
            databaseManager = JumpKitDatabaseManager.getInstance(context);
            database = databaseManager.getWritableDatabase();
            instance = new EventsService();

            gson = new Gson();
        }

        return instance;
    }


    /**
     * Save the event in local database in order to be sent in a batch later
     *
     * @param event    Info to be sent to server asynchronously
     * @param metadata Metadata is all information used to categorize each event
     */
    public void insert(JKEvent event, InsightsMetadata metadata) {
        // A null event is dropped without logging. A null metadata is stored as the JSON text
        // "null", which satisfies the NOT NULL column.
        if (event == null) return;
        ContentValues values = new ContentValues();
        values.put(JumpKitDatabaseManager.EVENT_CATEGORY, event.getCategory());
        values.put(JumpKitDatabaseManager.EVENT_TYPE, event.getEvent());
        values.put(JumpKitDatabaseManager.EVENT_CREATED_AT, dateFormat.format(new Date().getTime()));
        values.put(JumpKitDatabaseManager.EVENT_METADATA, gson.toJson(metadata));
        // Context information is optional. The column stays NULL when there is none, and
        // findBatchToSend skips parsing it.
        if (event.getContextInformation() != null) {
            values.put(JumpKitDatabaseManager.EVENT_CONTEXT_INFORMATION, gson.toJson(event.getContextInformation()));
        }
        database.insert(JumpKitDatabaseManager.EVENT_TABLE_NAME, null, values);
        Logger.log(Logger.Section.INSIGHTS, "Event is accepted: " + event.category + " event " + event.event + " values " + values, Logger.LogType.PUBLIC);
    }

    /***************************************************************************************
     *
     * Read operations used to select from local database in order to send data to server
     *
     **************************************************************************************/

    /**
     * Returns a list of events that is stored in local database
     * There is a max number of records to be queried in the local database
     * If the batch is not a valid size, the query is repeated with half as many records
     *
     * @return list of events
     */
    public List<InsightsEvent> findBatchToSend() {
        // Null means Utilities.MAX_RECORDS_NUMBER is used as the row limit.
        return findBatchToSend(null);
    }

    public List<InsightsEvent> findBatchToSend(final Integer aMaxRecords) {

        final Integer maxRecords = aMaxRecords != null ? aMaxRecords : Utilities.MAX_RECORDS_NUMBER;


        Logger.log(Logger.Section.INSIGHTS, "insert inside. finde batch to send called", Logger.LogType.DEBUG);
        // No ORDER BY is given, so SQLite decides which rows fall inside the limit.
        Cursor cursor = database.query(
                JumpKitDatabaseManager.EVENT_TABLE_NAME,
                new String[]{
                        JumpKitDatabaseManager.EVENT_ID,
                        JumpKitDatabaseManager.EVENT_CATEGORY,
                        JumpKitDatabaseManager.EVENT_TYPE,
                        JumpKitDatabaseManager.EVENT_CONTEXT_INFORMATION,
                        JumpKitDatabaseManager.EVENT_CREATED_AT,
                        JumpKitDatabaseManager.EVENT_METADATA
                },
                null,
                null,
                null,
                null,
                null, Integer.toString(maxRecords)
        );
        List<InsightsEvent> events = new ArrayList<>();
        cursor.moveToFirst();

        // An empty table returns an empty list before the size check, which ends the halving
        // recursion below.
        if (cursor.isAfterLast()) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return events;
        }

        do {

            // The category column is not read back. The category is derived again from the stored
            // event type.
            JKEventSpecification eventType = JKEventSpecification.Utils.fromCode(
                    cursor.getInt(cursor.getColumnIndex(JumpKitDatabaseManager.EVENT_TYPE))
            );

            InsightsEvent event = new InsightsEvent();
            event.setEvent(eventType.getCode());


            //Set the category
            JKCategory category = JKCategory.fromEvent(eventType);
            event.setCategory(category.getCode());
            //Set the database id
            event.setLocalId(cursor.getInt(cursor.getColumnIndex(JumpKitDatabaseManager.EVENT_ID)));
            //Set the metadata
            event.setMetadataFromString(
                    cursor.getString(
                            cursor.getColumnIndex(JumpKitDatabaseManager.EVENT_METADATA)
                    )
            );
            //Set the contextInformation
            String contextInfo = cursor.getString(cursor.getColumnIndex(JumpKitDatabaseManager.EVENT_CONTEXT_INFORMATION));
            if (contextInfo != null) {
                event.setContextInformation(
                        JKEvent.parseContextInformation(eventType.getCode(), contextInfo),
                        event.getCategory()
                );
            }

            events.add(event);
            Logger.log(Logger.Section.INSIGHTS, "Event context info for " + event.getEvent() + " " + event.getContextInformation(), Logger.LogType.DEBUG);
        } while (cursor.moveToNext());

        Logger.log(Logger.Section.INSIGHTS, "Events to sends ~> " + gson.toJson(events), Logger.LogType.DEBUG);

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // An invalid batch is fetched again with half as many rows. For example, 100 becomes 50,
        // then 25. From 1 row the limit becomes 0, which yields an empty list.
        return
                Utilities.isValidInsightsSize(events) ?
                        events
                        : findBatchToSend(events.size() / 2);


    }


    /**
     * Deletes an event from the local database
     *
     * @param event to be deleted
     */
    public void delete(InsightsEvent event) {
        // Matches on EVENT_ID ("id") using the local id read in findBatchToSend.
        database.delete(
                JumpKitDatabaseManager.EVENT_TABLE_NAME,
                "id=?",
                new String[]{String.valueOf(event.getLocalId())}
        );
    }

    /**
     * Delete a list of events
     *
     * @param eventList containing all events that will be deleted
     */
    public void delete(List<InsightsEvent> eventList) {
        // Each event is its own DELETE statement with no enclosing transaction.
        for (InsightsEvent event : eventList) {
            database.delete(
                    JumpKitDatabaseManager.EVENT_TABLE_NAME,
                    "id=?",
                    new String[]{String.valueOf(event.getLocalId())}
            );
        }
    }

    public void deleteAll() {
        // A null where clause deletes every row.
        database.delete(JumpKitDatabaseManager.EVENT_TABLE_NAME, null, new String[]{});
    }
}
