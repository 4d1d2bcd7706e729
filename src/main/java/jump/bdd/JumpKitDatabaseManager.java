/*
 * Opens the SQLite database that holds the event table, and creates that table the first time the
 * database file is made. A single shared helper is kept in a static field and built on the first
 * getInstance call. Callers such as EventsService get a writable database from it, then insert,
 * query and delete event rows. Each row holds an autoincrement id, an integer category and type,
 * optional context text, required metadata text and a creation value. clearDatabases empties the
 * table and closes the handle it got.
 */
package jump.bdd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import jump.utilities.Logger;

public class JumpKitDatabaseManager extends SQLiteOpenHelper {

    private static final String NAME = "JumpKit";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which here only logs and leaves
     * the existing table as it is.
     */
    private static final int VERSION = 1;
    private static JumpKitDatabaseManager instance;
    public static final String EVENT_TABLE_NAME = "INS_EVENT";
    public static final String EVENT_ID = "id";
    public static final String EVENT_CATEGORY = "category";
    public static final String EVENT_TYPE = "eventType";
    public static final String EVENT_CONTEXT_INFORMATION = "contextInformation";
    public static final String EVENT_CREATED_AT = "createdAt";
    public static final String EVENT_METADATA = "metadata";

    /**
     * Executed only from onCreate, that is, when the database file does not exist yet, so editing
     * this string does not change a table already on the device.
     */
    private final String CREATE_EVENT_TABLE = "CREATE TABLE " + EVENT_TABLE_NAME + "("
            + EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + EVENT_CATEGORY + " INTEGER NOT NULL,"
            + EVENT_TYPE + " INTEGER NOT NULL,"
            + EVENT_CONTEXT_INFORMATION + " TEXT,"
            + EVENT_METADATA + " TEXT NOT NULL,"
            + EVENT_CREATED_AT + " INTEGER NOT NULL"
            + ")";

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");

    /**
     * SQLiteOpenHelper does not open anything here; the file is created or opened on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    JumpKitDatabaseManager(final Context context) {
        super(context, NAME, null, VERSION);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Only the context passed on the first call is used; later calls return the stored helper and
     * ignore their argument.
     */
    public static JumpKitDatabaseManager getInstance(final Context context) {
        if (instance == null) {
            Logger.log(Logger.Section.INSIGHTS, "Creating database instance for the first time", Logger.LogType.DEBUG);
            instance = new JumpKitDatabaseManager(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.log(Logger.Section.INSIGHTS, "Creating database", Logger.LogType.DEBUG);
        db.execSQL(CREATE_EVENT_TABLE);
    }

    /**
     * Deletes all events and closes the writable database
     */
    public synchronized void clearDatabases() {
        Logger.log(Logger.Section.INSIGHTS, "Clearing database", Logger.LogType.DEBUG);
        final SQLiteDatabase database = getWritableDatabase();
        database.delete(EVENT_TABLE_NAME, null, null);
        // After close, the next getWritableDatabase call on this helper opens the file again.
        database.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log(Logger.Section.INSIGHTS, "Upgrading database", Logger.LogType.DEBUG);
    }
}
