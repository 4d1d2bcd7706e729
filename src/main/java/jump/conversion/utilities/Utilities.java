/*
 * Static helpers for the conversion module. They keep the registered device id and the
 * intervention type in the private "CONVERSION" shared preferences and read device and app details
 * from Android. They also turn Gson LinkedTreeMap trees into org.json objects. parseValue coerces
 * an incoming value to the type of a reference value and uses those converters for JSON objects
 * and arrays. The registration and intervention checks treat an empty stored string as absent, so
 * storing "" counts as not set.
 */
package jump.conversion.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Map;

import jump.conversion.models.api.device.DeviceInfo;
import jump.conversion.models.core.CoreVariable;
import jump.insights.models.contextinformation.JKDeviceInfo;
import com.google.gson.internal.LinkedTreeMap;
import jump.utilities.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {

    /**
     * Every preference accessor below shares this file name and these keys, so renaming any of
     * them leaves values already stored on devices unread.
     */
    private static final String SPJUMP = "CONVERSION";
    private static final String DEVICE_ID = "uuid";
    private static final String INTERVENTION = "intervention";

    public static JKDeviceInfo getDeviceInfoForEvent(Context context) {
        return new JKDeviceInfo(context);
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        return new DeviceInfo(context);
    }

    /**
     * A device counts as registered only when a non-empty id is stored under the uuid key; a
     * missing key reads as "" and so counts as unregistered.
     */
    public static boolean deviceIsRegistered(Context context) {
        SharedPreferences p = context.getSharedPreferences(SPJUMP, Context.MODE_PRIVATE);
        String uuid = p.getString(DEVICE_ID, "");
        return !uuid.isEmpty();
    }

    public static void registerDevice(Context context, String deviceUUID) {
        SharedPreferences p = context.getSharedPreferences(SPJUMP, Context.MODE_PRIVATE);
        // commit() writes to disk before returning, unlike apply(), which writes in the
        // background.
        p.edit().putString(DEVICE_ID, deviceUUID).commit();
        Logger.log(Logger.Section.Undefined, "Device registered", Logger.LogType.PUBLIC);
    }

    public static String getDeviceID(Context context) {
        SharedPreferences p = context.getSharedPreferences(SPJUMP, Context.MODE_PRIVATE);
        return p.getString(DEVICE_ID, "");
    }

    public static String getInterventionType(Context context) {

        SharedPreferences p = context.getSharedPreferences(SPJUMP, Context.MODE_PRIVATE);
        return p.getString(INTERVENTION, "");
    }

    /**
     * Applies the same emptiness test as deviceIsRegistered to the stored intervention type.
     */
    public static boolean hasBeenIntervented(Context context) {
        SharedPreferences p = context.getSharedPreferences(SPJUMP, Context.MODE_PRIVATE);
        String interventionType = p.getString(INTERVENTION, "");
        return !interventionType.isEmpty();
    }

    public static void setInterventionType(Context context, String intervention) {
        SharedPreferences p = context.getSharedPreferences(SPJUMP, Context.MODE_PRIVATE);
        p.edit().putString(INTERVENTION, intervention).commit();
    }

    /**
     * Returns true only when the installer package equals "com.android.vending", ignoring case.
     * When no installer is recorded, getInstallerPackageName returns null, the call on it throws,
     * and the catch turns that into false.
     */
    public static boolean isStoreVersion(Context context) {
        boolean result = false;
        try {

            String installer = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());
            result = installer.equalsIgnoreCase("com.android.vending");

        } catch (Throwable e) {
            Logger.log(Logger.Section.Undefined, "Cannot get installer " + e.getMessage(), Logger.LogType.DEBUG);
            result = false;
        }
        return result;
    }

    /**
     * Falls back to "" when reading the package name throws.
     */
    public static String getClientAppId(Context context) {
        String clientAppId = "";

        try {
            clientAppId = context.getPackageName();
        } catch (Throwable e) {
            Logger.log(Logger.Section.Undefined, "Cannot get PackageName" + e.getMessage(), Logger.LogType.DEBUG);
            clientAppId = "";
        }

        return clientAppId;
    }


    /**
     * Recursively copies a Gson LinkedTreeMap into a JSONObject. Nested LinkedTreeMap values
     * become nested JSONObjects, and all other values, lists included, are put without conversion.
     * When JSONObject.put rejects a value, such as a NaN or infinite Double, the stack trace is
     * printed and that key is left out of the result.
     */
    public static JSONObject convertKeyValueToJSON(LinkedTreeMap<String, Object> vars) {
        JSONObject json = new JSONObject();
        Object[] values = vars.entrySet().toArray();

        for (int i = 0; i < values.length; i++) {

            Map.Entry<String, Object> value = (Map.Entry<String, Object>) values[i];

            try {
                if (value.getValue() instanceof LinkedTreeMap) {
                    json.put(value.getKey().toString(), convertKeyValueToJSON((LinkedTreeMap<String, Object>) value.getValue()));
                } else {
                    json.put(value.getKey().toString(), value.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }


    /**
     * Converts each map in order through convertKeyValueToJSON; every element must be a
     * LinkedTreeMap, so a list of plain values throws ClassCastException when an element is read.
     */
    public static JSONArray convertKeyValueToJSONArray(ArrayList<LinkedTreeMap<String, Object>> vars) {
        JSONArray json = new JSONArray();

        for (int i = 0; i < vars.size(); i++) {
            LinkedTreeMap<String, Object> obj = vars.get(i);

            json.put(convertKeyValueToJSON(obj));
        }

        return json;
    }

    /**
     * Reads the platform ANDROID_ID, not the id stored in preferences that getDeviceID returns.
     */
    public static String getUUID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Example: manufacturer "ABC" and model "X1" give "abc@x1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return (manufacturer + "@" + model).toLowerCase();
    }

    /**
     * Coerces value to the type of reference. For numeric references it parses the string form of
     * value, so a Gson Double 3.0 and the string "3.0" give the same result. Text that cannot be
     * parsed throws NumberFormatException, which reaches the caller.
     */
    public static Object parseValue(Object reference, Object value) throws Exception {

        // Unknown reference types keep the value as given
        Object parsed = value;

        if (reference instanceof Double) {
            parsed = Double.valueOf(value.toString());
        } else if (reference instanceof Integer) {
            // Goes through Double and then truncates: "3.7" gives 3.7 and then 3. Values outside
            // the int range saturate to Integer.MAX_VALUE or Integer.MIN_VALUE under Java's
            // narrowing rules.
            parsed = (int) Double.parseDouble(value.toString());
        } else if (reference instanceof Float) {
            parsed = (float) Double.parseDouble(value.toString());
        } else if (reference instanceof Boolean) {
            // Only a cast, so the value must already be a Boolean; the string "true" is not parsed
            // and throws ClassCastException.
            parsed = (Boolean) value;
        } else if (reference instanceof org.json.JSONObject) {
            // JSON given as text is parsed; any other value is taken to be the LinkedTreeMap that
            // Gson produces for an object.
            if (value instanceof String) {
                parsed = new JSONObject((String) value);
            } else {
                parsed = Utilities.convertKeyValueToJSON((LinkedTreeMap<String, Object>) value);
            }
        } else if (reference instanceof org.json.JSONArray) {
            // Same split for arrays: text is parsed, and anything else must be a list of
            // LinkedTreeMap objects.
            if (value instanceof String) {
                parsed = new JSONArray((String) value);
            } else {
                parsed = Utilities.convertKeyValueToJSONArray((ArrayList<LinkedTreeMap<String, Object>>) value);
            }
        }

        return parsed;
    }

    /**
     * Valid only when both the wrapper and its getVariable() result are non-null; both failure
     * cases log the same public "not found" message.
     */
    public static boolean variableIsValid(String name, CoreVariable variable) {
        if (variable != null) {
            if (variable.getVariable() != null) {
                return true;
            } else {
                Logger.log(Logger.Section.VARIABLE, "Variable " + name + " not found", Logger.LogType.PUBLIC);
            }
        } else {
            Logger.log(Logger.Section.VARIABLE, "Variable " + name + " not found", Logger.LogType.PUBLIC);
        }
        return false;
    }
}
