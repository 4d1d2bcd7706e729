/*
 * Keeps conversion tracking records in a local SQLite database and turns them into metadata
 * payload objects. Each insert writes a record twice. One copy goes into a deduplicated table with
 * a processed flag: VARIANT, keyed by variant id, or GOAL, keyed by goal id and variant id. The
 * other goes into a repeat table that gains one row per call. The get methods read the unprocessed
 * unique rows or all repeat rows, grouping the repeat rows into per-variant or per-goal lists.
 * cleanMetadata then takes a MetadataResponse and, matching only on deviceAt timestamp strings,
 * marks unique rows processed and deletes repeat rows unless the response lists their timestamp;
 * every data method is synchronized on the one shared instance.
 */
package jump.conversion.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jump.conversion.models.api.metadata.MetadataGoalData;
import jump.conversion.models.api.metadata.MetadataRepeatGoalData;
import jump.conversion.models.api.metadata.MetadataRepeatGoalValue;
import jump.conversion.models.api.metadata.MetadataRepeatVariantData;
import jump.conversion.models.api.metadata.MetadataRepeatVariantDataValue;
import jump.conversion.models.api.metadata.MetadataResponse;
import jump.conversion.models.api.metadata.MetadataResponseData;
import jump.conversion.models.api.metadata.MetadataVariantData;
import jump.conversion.models.core.CoreGoal;
import jump.conversion.models.core.CoreVariable;
import jump.utilities.Logger;

public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * Database file name and schema version handed to SQLiteOpenHelper, which compares VERSION
     * with the version stored in an existing file to decide whether onUpgrade runs.
     */
    private static final String NAME = "CONVERSION";
    private static final int VERSION = 1;
    /**
     * Created lazily by getInstance and then reused, so callers share one helper and the
     * synchronized methods serialize on it.
     */
    private static DatabaseManager instance = null;
    // RESSOURCES
    private final String VARIANT_TABLE = "CREATE TABLE VARIANT(id TEXT UNIQUE NOT NULL PRIMARY KEY," +
            "variableId TEXT NOT NULL," +
            "deviceAt INTEGER NOT NULL, " +
            "processed INTEGER NOT NULL DEFAULT 0)";

    /**
     * VARIANT_REPEAT has no key or uniqueness constraint, so each insertVariant call adds a row,
     * even for a variant already present in VARIANT.
     */
    private final String VARIANT_REPEAT_TABLE = "CREATE TABLE VARIANT_REPEAT(id TEXT,variableId TEXT NOT NULL,deviceAt INTEGER)";

    /**
     * The composite primary key allows one GOAL row per goal id and variant pair; processed starts
     * at 0 and is set to 1 by cleanMetadata.
     */
    private final String GOAL_TABLE = "CREATE TABLE GOAL(id TEXT NOT NULL,variantId TEXT NOT NULL,deviceAt INTEGER NOT NULL,result REAL,processed INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(id,variantId))";

    /**
     * GOAL_REPEAT has no key either and collects one row per insertGoal call, with the result
     * passed on that call.
     */
    private final String GOAL_VARIANT_REPEAT_TABLE = "CREATE TABLE GOAL_REPEAT(id TEXT NOT NULL,variantId TEXT NOT NULL,deviceAt INTEGER NOT NULL,result REAL)";

    // AUTRE
    private SimpleDateFormat dateFormat;

    /**
     * The database is not opened here; SQLiteOpenHelper opens it on the first getWritableDatabase
     * or getReadableDatabase call, running onCreate if the file does not exist yet.
     */
    DatabaseManager(Context context) {
        super(context, NAME, null, VERSION);
        // INIT
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
        // Timestamps are formatted in UTC, so deviceAt strings do not depend on the device's zone.
        // In SimpleDateFormat S counts milliseconds, so SSSSSS zero-pads them to six digits:
        // 12:00:05 plus 45 ms becomes 12:00:05.000045.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Builds the helper on the first call only; the context passed on later calls is not used.
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs once, when the database file is first created, building all four tables.
        database.execSQL(VARIANT_TABLE);
        database.execSQL(VARIANT_REPEAT_TABLE);
        database.execSQL(GOAL_TABLE);
        database.execSQL(GOAL_VARIANT_REPEAT_TABLE);
    }

    /**
     * Called only when VERSION is raised above the version stored in an existing file; the empty
     * body leaves the stored schema unchanged in that case.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public synchronized void clearDatabases() {
        // INIT
        SQLiteDatabase database = getWritableDatabase();
        // Removes every row from all four tables, whether processed or not; the tables themselves
        // remain.
        database.delete("VARIANT", null, null);
        database.delete("VARIANT_REPEAT", null, null);
        database.delete("GOAL", null, null);
        database.delete("GOAL_REPEAT", null, null);
        // RELEASE
        database.close();
    }

    /**
     * The VARIANT row is written only the first time a variant id is seen, so its deviceAt keeps
     * that first timestamp. The VARIANT_REPEAT row is written on every call with the current time.
     */
    public synchronized void insertVariant(CoreVariable variable) {
        // INIT
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values;
        int count;
        Cursor cursor;
        // CHECK IF VARIANT ALREADY EXIST
        cursor = database.query("VARIANT", new String[]{"id"}, "id=?", new String[]{variable.getVariant().getId()}, null, null, null);
        count = cursor.getCount();
        // RELEASE
        cursor.close();
        if (count == 0) {
            values = new ContentValues();
            values.put("id", variable.getVariant().getId());
            values.put("variableId", variable.getVariable().getId());
            // deviceAt is stored as the formatted UTC text from dateFormat, not as epoch
            // milliseconds.
            values.put("deviceAt", dateFormat.format(new Date().getTime()));
            // ContentValues stores false as 0, which the processed=? queries with argument "0"
            // later match.
            values.put("processed", false);
            database.insert("VARIANT", null, values);
            Logger.log(Logger.Section.METADATA, "VARIANT -> Insert variant " + variable.getVariant().getId(), Logger.LogType.DEBUG);
        }
        // ADD VARIANT TO REPEAT TABLE
        values = new ContentValues();
        // Written whether or not the unique row was just inserted.
        values.put("id", variable.getVariant().getId());
        values.put("variableId", variable.getVariable().getId());
        values.put("deviceAt", dateFormat.format(new Date().getTime()));
        database.insert("VARIANT_REPEAT", null, values);
        Logger.log(Logger.Section.METADATA, "VARIANT_REPEAT -> Insert variant " + variable.getVariant().getId(), Logger.LogType.DEBUG);
        // RELEASE
        database.close();
    }

    /**
     * Same two-step write as insertVariant, keyed on goal id plus variant id. A repeat call for a
     * pair keeps the first result and timestamp in GOAL but still appends a GOAL_REPEAT row
     * carrying the new value.
     */
    public synchronized void insertGoal(CoreGoal goal) {
        // INIT
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values;
        int count;
        Cursor cursor;
        // CHECK IF GOAL ALREADY EXIST
        cursor = database.query("GOAL", new String[]{"id", "variantId"}, "id=? AND variantId=?", new String[]{goal.getGoal().getId(), goal.getVariant().getId()}, null, null, null);
        count = cursor.getCount();
        // RELEASE
        cursor.close();
        if (count == 0) {
            values = new ContentValues();
            values.put("id", goal.getGoal().getId());
            values.put("variantId", goal.getVariant().getId());
            values.put("processed", false);
            // goal.getValue() goes into the REAL result column.
            values.put("result", goal.getValue());
            values.put("deviceAt", dateFormat.format(new Date().getTime()));
            database.insert("GOAL", null, values);
            Logger.log(Logger.Section.METADATA, "GOAL -> Insert goal " + goal.getGoal().getId(), Logger.LogType.DEBUG);
        }
        // REPEAT GOAL TABLE
        values = new ContentValues();
        values.put("id", goal.getGoal().getId());
        values.put("variantId", goal.getVariant().getId());
        values.put("result", goal.getValue());
        values.put("deviceAt", dateFormat.format(new Date().getTime()));
        database.insert("GOAL_REPEAT", null, values);
        Logger.log(Logger.Section.METADATA, "GOAL_REPEAT -> Insert goal " + goal.getGoal().getId(), Logger.LogType.DEBUG);
        // RELEASE
        database.close();
    }

    /**
     * Returns one MetadataVariantData per VARIANT row still at processed 0, or an empty list when
     * there are none. The rows stay unprocessed until cleanMetadata marks them.
     */
    public synchronized List<MetadataVariantData> getUniqueVariants() {
        // INIT
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query("VARIANT", null, "processed=?", new String[]{"0"}, null, null, null);
        ArrayList<MetadataVariantData> variantsData = new ArrayList<>();
        MetadataVariantData metadataVariantData;
        // READ
        if (cursor.moveToFirst()) {
            do {
                metadataVariantData = new MetadataVariantData();
                metadataVariantData.setVariantId(cursor.getString(cursor.getColumnIndex("id")));
                metadataVariantData.setDeviceAt(cursor.getString(cursor.getColumnIndex("deviceAt")));
                metadataVariantData.setVariableId(cursor.getString(cursor.getColumnIndex("variableId")));
                variantsData.add(metadataVariantData);
            } while (cursor.moveToNext());
        }
        // RELEASE
        cursor.close();
        database.close();
        return variantsData;
    }

    /**
     * Reads every VARIANT_REPEAT row, processed or not, and folds them into one
     * MetadataRepeatVariantData per variant id, each holding per-variable value entries.
     */
    public synchronized List<MetadataRepeatVariantData> getRepeatVariants() {
        // INIT
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query("VARIANT_REPEAT", null, null, null, null, null, null);
        ArrayList<MetadataVariantData> rawData = new ArrayList<>();
        MetadataVariantData data;
        // RAW READ
        if (cursor.moveToFirst()) {
            do {
                data = new MetadataVariantData();
                data.setVariantId(cursor.getString(cursor.getColumnIndex("id")));
                data.setDeviceAt(cursor.getString(cursor.getColumnIndex("deviceAt")));
                data.setVariableId(cursor.getString(cursor.getColumnIndex("variableId")));
                rawData.add(data);
            } while (cursor.moveToNext());
        }
        // RELEASE
        cursor.close();
        // PROCESS VARIANT REPEAT TABLE
        ArrayList<MetadataRepeatVariantData> variantsData = new ArrayList<>();
        String variantId = "";
        String variableId = "";
        MetadataRepeatVariantDataValue value;
        MetadataRepeatVariantData currentVariant = null;
        // Sorting uses MetadataVariantData's own ordering. The loop below opens a new group
        // whenever the variant id differs from the previous row, so a variant whose rows are not
        // adjacent after sorting would appear as several groups.
        Collections.sort(rawData);
        // Trace for sorted rows (A, v1, t1), (A, v1, t2), (A, v2, t3), (B, v1, t4). It yields
        // group A with a v1 value holding t1, then t2 passed to A's addDeviceAt, then a v2 value
        // holding t3. Group B follows with a v1 value holding t4.
        for (MetadataVariantData dataVariant : rawData) {
            // NEW VARIANT
            if (!dataVariant.getVariantId().equalsIgnoreCase(variantId)) {
                variantId = dataVariant.getVariantId();
                variableId = dataVariant.getVariableId();
                currentVariant = new MetadataRepeatVariantData(variantId);
                variantsData.add(currentVariant);
                // NEW VALUE FOR VARIANT
                value = new MetadataRepeatVariantDataValue();
                value.setVariableId(variableId);
                value.addDeviceAt(dataVariant.getDeviceAt());
                currentVariant.addValue(value);
            }
            // NEW VARIABLE ID FOR THIS VARIANT
            else if (!dataVariant.getVariableId().equalsIgnoreCase(variableId)) {
                variableId = dataVariant.getVariableId();
                value = new MetadataRepeatVariantDataValue();
                value.setVariableId(variableId);
                value.addDeviceAt(dataVariant.getDeviceAt());
                currentVariant.addValue(value);
            }
            // SAME VARIANT
            else if (currentVariant != null) {
                currentVariant.addDeviceAt(dataVariant.getDeviceAt());
            }
        }
        // RELEASE
        database.close();
        return variantsData;
    }

    public synchronized List<MetadataGoalData> getUniqueGoals() {
        // INIT
        SQLiteDatabase database = getReadableDatabase();
        // Only GOAL rows not yet marked by cleanMetadata are returned, one per goal and variant
        // pair.
        Cursor cursor = database.query("GOAL", null, "processed=?", new String[]{"0"}, null, null, null);
        ArrayList<MetadataGoalData> goalsData = new ArrayList<>();
        MetadataGoalData metadataGoalData;
        // READ
        if (cursor.moveToFirst()) {
            do {
                metadataGoalData = new MetadataGoalData();
                metadataGoalData.setVariantId(cursor.getString(cursor.getColumnIndex("variantId")));
                metadataGoalData.setDeviceAt(cursor.getString(cursor.getColumnIndex("deviceAt")));
                metadataGoalData.setGoalId(cursor.getString(cursor.getColumnIndex("id")));
                // result is read with getDouble from the REAL column written by insertGoal.
                metadataGoalData.setResult(cursor.getDouble(cursor.getColumnIndex("result")));
                goalsData.add(metadataGoalData);
            } while (cursor.moveToNext());
        }
        // RELEASE
        cursor.close();
        return goalsData;
    }

    /**
     * Reads every GOAL_REPEAT row and groups them per variant and goal pair, each row becoming one
     * (result, deviceAt) value.
     */
    public synchronized List<MetadataRepeatGoalData> getRepeatedGoals() {
        // INIT
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query("GOAL_REPEAT", null, null, null, null, null, null);
        ArrayList<MetadataGoalData> rawData = new ArrayList<>();
        MetadataGoalData data;
        // RAW READ
        if (cursor.moveToFirst()) {
            do {
                data = new MetadataGoalData();
                data.setVariantId(cursor.getString(cursor.getColumnIndex("variantId")));
                data.setDeviceAt(cursor.getString(cursor.getColumnIndex("deviceAt")));
                data.setGoalId(cursor.getString(cursor.getColumnIndex("id")));
                data.setResult(cursor.getDouble(cursor.getColumnIndex("result")));
                rawData.add(data);
            } while (cursor.moveToNext());
        }
        // RELEASE
        cursor.close();
        // PROCESS
        ArrayList<MetadataRepeatGoalData> goalsData = new ArrayList<>();
        String goalId = "";
        String variantId = "";
        MetadataRepeatGoalData currentData = null;
        // Sorting uses MetadataGoalData's own ordering; the loop relies on rows of one pair being
        // adjacent afterwards.
        Collections.sort(rawData);
        for (MetadataGoalData dataGoal : rawData) {
            // NEW GOAL
            if (!dataGoal.getVariantId().equalsIgnoreCase(variantId) || !dataGoal.getGoalId().equalsIgnoreCase(goalId)) {
                variantId = dataGoal.getVariantId();
                goalId = dataGoal.getGoalId();
                currentData = new MetadataRepeatGoalData(variantId, goalId);
                goalsData.add(currentData);
                currentData.addValue(new MetadataRepeatGoalValue(dataGoal.getResult(), dataGoal.getDeviceAt()));
            } else if (currentData != null) {
                currentData.addValue(new MetadataRepeatGoalValue(dataGoal.getResult(), dataGoal.getDeviceAt()));
            }
        }
        return goalsData;
    }

    /**
     * Applies one rule to each of the four tables in turn. When the response list for a table is
     * empty, every pending row of that table is settled at once. Otherwise a row is settled unless
     * some entry in the list has the same deviceAt, ignoring case; such rows are left as they are.
     * Settled means processed set to 1 in VARIANT and GOAL, and deletion in the repeat tables.
     */
    public synchronized void cleanMetadata(MetadataResponse response) {
        // INIT
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor;
        ContentValues values;
        String variantId;
        String goalId;
        String deviceAt;
        // True means a matching response entry was found, and the row is then left unchanged
        // rather than deleted.
        boolean shouldDelete;
        // PROCESS UNIQUE VARIANTS
        if (response.getVariantsUniques().size() == 0) {
            values = new ContentValues();
            values.put("processed", true);
            // Bulk update: all rows at processed 0 become 1 in one statement.
            database.update("VARIANT", values, "processed=?", new String[]{"0"});
            Logger.log(Logger.Section.METADATA, "VARIANT -> Set all unique variants processed", Logger.LogType.DEBUG);
        } else {
            cursor = database.query("VARIANT", null, "processed=?", new String[]{"0"}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    shouldDelete = false;
                    deviceAt = cursor.getString(cursor.getColumnIndex("deviceAt"));
                    for (MetadataResponseData data : response.getVariantsUniques()) {
                        // The match uses the timestamp string alone; the variant id in the
                        // response entry is not compared.
                        if (data.getDeviceAt().equalsIgnoreCase(deviceAt)) {
                            shouldDelete = true;
                            break;
                        }
                    }
                    if (!shouldDelete) {
                        values = new ContentValues();
                        values.put("processed", true);
                        variantId = cursor.getString(cursor.getColumnIndex("id"));
                        // Updated by primary key, so only this variant's row changes.
                        database.update("VARIANT", values, "id=?", new String[]{variantId});
                        Logger.log(Logger.Section.METADATA, "VARIANT -> Set variant " + variantId + " processed", Logger.LogType.DEBUG);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // PROCESS UNIQUE GOALS
        if (response.getGoalsUniques().size() == 0) {
            values = new ContentValues();
            values.put("processed", true);
            // Bulk update of every pending GOAL row, as for VARIANT above.
            database.update("GOAL", values, "processed=?", new String[]{"0"});
            Logger.log(Logger.Section.METADATA, "GOAL -> Set all unique goals processed", Logger.LogType.DEBUG);
        } else {
            cursor = database.query("GOAL", null, "processed=?", new String[]{"0"}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    shouldDelete = false;
                    deviceAt = cursor.getString(cursor.getColumnIndex("deviceAt"));
                    for (MetadataResponseData data : response.getGoalsUniques()) {
                        if (data.getDeviceAt().equalsIgnoreCase(deviceAt)) {
                            shouldDelete = true;
                            break;
                        }
                    }
                    if (!shouldDelete) {
                        values = new ContentValues();
                        values.put("processed", true);
                        goalId = cursor.getString(cursor.getColumnIndex("id"));
                        variantId = cursor.getString(cursor.getColumnIndex("variantId"));
                        // Updated by the full composite key, so only this goal and variant row
                        // changes.
                        database.update("GOAL", values, "id=? AND variantId=?", new String[]{goalId, variantId});
                        Logger.log(Logger.Section.METADATA, "GOAL -> Set goal " + goalId + " for variant" + variantId + " processed", Logger.LogType.DEBUG);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // PROCESS REPEAT VARIANTS
        if (response.getVariantsRepeats().size() == 0) {
            // An empty list clears the whole table with no filter.
            database.delete("VARIANT_REPEAT", null, null);
            Logger.log(Logger.Section.METADATA, "VARIANT_REPEAT -> Cleared all repeated variants", Logger.LogType.DEBUG);
        } else {
            cursor = database.query("VARIANT_REPEAT", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    shouldDelete = false;
                    deviceAt = cursor.getString(cursor.getColumnIndex("deviceAt"));
                    for (MetadataResponseData data : response.getVariantsRepeats()) {
                        if (data.getDeviceAt().equalsIgnoreCase(deviceAt)) {
                            shouldDelete = true;
                            break;
                        }
                    }
                    if (!shouldDelete) {
                        // Deletion is by deviceAt, so every VARIANT_REPEAT row sharing this
                        // timestamp is removed by the one statement.
                        database.delete("VARIANT_REPEAT", "deviceAt=?", new String[]{deviceAt});
                        Logger.log(Logger.Section.METADATA, "VARIANT_REPEAT -> Delete repeated variant with deviceAt: " + deviceAt, Logger.LogType.DEBUG);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // PROCESS REPEAT GOALS
        if (response.getGoalsRepeats().size() == 0) {
            // An empty list removes every GOAL_REPEAT row.
            database.delete("GOAL_REPEAT", null, null);
            Logger.log(Logger.Section.METADATA, "GOAL_REPEAT -> Cleared all repeated goals", Logger.LogType.DEBUG);
        } else {
            cursor = database.query("GOAL_REPEAT", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    shouldDelete = false;
                    deviceAt = cursor.getString(cursor.getColumnIndex("deviceAt"));
                    for (MetadataResponseData data : response.getGoalsRepeats()) {
                        if (data.getDeviceAt().equalsIgnoreCase(deviceAt)) {
                            shouldDelete = true;
                            break;
                        }
                    }
                    if (!shouldDelete) {
                        // As for variants, this removes every GOAL_REPEAT row with the same
                        // timestamp at once.
                        database.delete("GOAL_REPEAT", "deviceAt=?", new String[]{deviceAt});
                        Logger.log(Logger.Section.METADATA, "GOAL_REPEAT -> Delete repeated goal with deviceAt: " + deviceAt, Logger.LogType.DEBUG);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // RELEASE
        database.close();
    }
}
