/*
 * Typed lookups for dynamic variables that fall back to a caller-supplied default. Each public
 * static method follows one path: fetch a CoreVariable by name from the JumpConversionPrivate
 * singleton and check it with Utilities.variableIsValid. It then converts the raw value with
 * Utilities.parseValue, casts the result to the method's type, records the variant through
 * assignVariant, logs the match and returns the value. Any exception during conversion, cast,
 * assignment or logging is caught and logged, and the default is returned instead. An invalid
 * variable goes straight to the default. The class holds no state of its own; all lookups and
 * assignments go through the singleton.
 */
package jump.conversion;

import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.core.CoreVariable;
import jump.conversion.utilities.Utilities;
import jump.utilities.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Method names mirror the returned types, so calls read like JKDynamicVariable.Integer("limit",
 * 5).
 */
public class JKDynamicVariable {
    /**
     * Returns the experiment's string for variableName, or defaultValue when the variable is
     * absent, invalid or not convertible to String.
     */
    public static String String(String variableName, String defaultValue) {
        CoreVariable variable = JumpConversionPrivate.getInstance().getDynamicVariable(variableName);

        // Validation receives the name as well as the fetched object, and whatever the lookup
        // returned is passed in unchecked. When validation fails, no variant is assigned and
        // nothing is logged.
        if (Utilities.variableIsValid(variableName, variable)) {
            try {
                // The cast runs before assignVariant, so a result of the wrong type, for example a
                // Boolean from parseValue, throws ClassCastException and the variant is never
                // recorded.
                String value = (String) Utilities.parseValue(defaultValue, variable.getVariable().getValue());
                JumpConversionPrivate.getInstance().assignVariant(variable);
                Logger.log(
                        Logger.Section.VARIABLE,
                        "Variable " + variableName + " found in Experiment " + variable.getExperiment().getName(),
                        Logger.LogType.PUBLIC
                );
                return value;
            } catch (Exception e) {
                Logger.log(
                        Logger.Section.VARIABLE,
                        "Variable " + variableName + " cannot be cast to " + defaultValue.getClass(),
                        Logger.LogType.PUBLIC
                );
            }
        }

        // Reached when validation fails or the try block threw; the default goes back unchanged.
        return defaultValue;
    }

    /**
     * Same lookup, record and fallback flow as String, with the parsed result cast to Boolean.
     */
    public static Boolean Boolean(String variableName, Boolean defaultValue) {
        CoreVariable variable = JumpConversionPrivate.getInstance().getDynamicVariable(variableName);

        if (Utilities.variableIsValid(variableName, variable)) {
            try {
                Boolean value = (Boolean) Utilities.parseValue(defaultValue, variable.getVariable().getValue());
                JumpConversionPrivate.getInstance().assignVariant(variable);
                Logger.log(
                        Logger.Section.VARIABLE,
                        "Variable " + variableName + " found in Experiment " + variable.getExperiment().getName(),
                        Logger.LogType.PUBLIC
                );
                return value;
            } catch (Exception e) {
                Logger.log(
                        Logger.Section.VARIABLE,
                        "Variable " + variableName + " cannot be cast to " + defaultValue.getClass(),
                        Logger.LogType.PUBLIC
                );
            }
        }

        return defaultValue;
    }

    /**
     * The cast is to Integer exactly, so a Long or Double result from parseValue throws
     * ClassCastException and yields defaultValue rather than being narrowed.
     */
    public static Integer Integer(String variableName, Integer defaultValue) {
        CoreVariable variable = JumpConversionPrivate.getInstance().getDynamicVariable(variableName);

        if (Utilities.variableIsValid(variableName, variable)) {
            try {
                Integer value = (Integer) Utilities.parseValue(defaultValue, variable.getVariable().getValue());
                JumpConversionPrivate.getInstance().assignVariant(variable);
                Logger.log(
                        Logger.Section.VARIABLE,
                        "Variable " + variableName + " found in Experiment " + variable.getExperiment().getName(),
                        Logger.LogType.PUBLIC
                );
                return value;
            } catch (Exception e) {
                Logger.log(
                        Logger.Section.VARIABLE,
                        "Variable " + variableName + " cannot be cast to " + defaultValue.getClass(),
                        Logger.LogType.PUBLIC
                );
            }
        }

        return defaultValue;
    }

    /**
     * Float and Double are separate casts, so a Double parse result requested through this method
     * falls back to defaultValue instead of converting.
     */
    public static Float Float(String variableName, Float defaultValue) {
        CoreVariable variable = JumpConversionPrivate.getInstance().getDynamicVariable(variableName);

        if (Utilities.variableIsValid(variableName, variable)) {
            try {
                Float value = (Float) Utilities.parseValue(defaultValue, variable.getVariable().getValue());
                JumpConversionPrivate.getInstance().assignVariant(variable);
                Logger.log(
                        Logger.Section.VARIABLE,
                        "Variable " + variableName + " found in Experiment " + variable.getExperiment().getName(),
                        Logger.LogType.PUBLIC
                );
                return value;
            } catch (Exception e) {
                Logger.log(
                        Logger.Section.VARIABLE,
                        "Variable " + variableName + " cannot be cast to " + defaultValue.getClass(),
                        Logger.LogType.PUBLIC
                );
            }
        }

        return defaultValue;
    }

    /**
     * Mirrors Float with a Double cast: boxed Double results pass, while other numeric boxes fall
     * back to the default.
     */
    public static Double Double(String variableName, Double defaultValue) {
        CoreVariable variable = JumpConversionPrivate.getInstance().getDynamicVariable(variableName);

        if (Utilities.variableIsValid(variableName, variable)) {
            try {
                Double value = (Double) Utilities.parseValue(defaultValue, variable.getVariable().getValue());
                JumpConversionPrivate.getInstance().assignVariant(variable);
                Logger.log(
                        Logger.Section.VARIABLE,
                        "Variable " + variableName + " found in Experiment " + variable.getExperiment().getName(),
                        Logger.LogType.PUBLIC
                );
                return value;
            } catch (Exception e) {
                Logger.log(
                        Logger.Section.VARIABLE,
                        "Variable " + variableName + " cannot be cast to " + defaultValue.getClass(),
                        Logger.LogType.PUBLIC
                );
            }
        }

        return defaultValue;
    }

    /**
     * The parsed object must be an org.json JSONObject; a JSONArray or plain String result falls
     * back to defaultValue.
     */
    public static JSONObject JSONObject(String variableName, JSONObject defaultValue) {
        CoreVariable variable = JumpConversionPrivate.getInstance().getDynamicVariable(variableName);

        if (Utilities.variableIsValid(variableName, variable)) {
            try {
                JSONObject value = (JSONObject) Utilities.parseValue(defaultValue, variable.getVariable().getValue());
                JumpConversionPrivate.getInstance().assignVariant(variable);
                Logger.log(
                        Logger.Section.VARIABLE,
                        "Variable " + variableName + " found in Experiment " + variable.getExperiment().getName(),
                        Logger.LogType.PUBLIC
                );
                return value;
            } catch (Exception e) {
                Logger.log(
                        Logger.Section.VARIABLE,
                        "Variable " + variableName + " cannot be cast to " + defaultValue.getClass(),
                        Logger.LogType.PUBLIC
                );
            }
        }

        return defaultValue;
    }

    /**
     * Same flow with a JSONArray cast, so a JSONObject result from parseValue lands in the catch
     * block and returns defaultValue.
     */
    public static JSONArray JSONArray(String variableName, JSONArray defaultValue) {
        CoreVariable variable = JumpConversionPrivate.getInstance().getDynamicVariable(variableName);

        if (Utilities.variableIsValid(variableName, variable)) {
            try {
                JSONArray value = (JSONArray) Utilities.parseValue(defaultValue, variable.getVariable().getValue());
                JumpConversionPrivate.getInstance().assignVariant(variable);
                Logger.log(
                        Logger.Section.VARIABLE,
                        "Variable " + variableName + " found in Experiment " + variable.getExperiment().getName(),
                        Logger.LogType.PUBLIC
                );
                return value;
            } catch (Exception e) {
                Logger.log(
                        Logger.Section.VARIABLE,
                        "Variable " + variableName + " cannot be cast to " + defaultValue.getClass(),
                        Logger.LogType.PUBLIC
                );
            }
        }

        // The default is returned as the same reference the caller passed in.
        return defaultValue;
    }
}
