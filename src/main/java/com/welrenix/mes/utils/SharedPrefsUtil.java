/*
 * Stores connection settings, session identity, per-job boolean flags, license configuration and
 * timer values as Android SharedPreferences, nearly all in the private file named by PREF. Getters
 * fall back to a fixed default when a key was never written. Most setters go through
 * setStringPreferences, setBooleanPreferences, mSetIntegerPreferences or mSetLongPreferences,
 * which queue the write with apply. The port number is the exception: it lives in a second file
 * and is written with a blocking commit. Resource ID and name lists are keyed by the stored
 * username, so setUserName must run before they are read or written for a user.
 */
package com.welrenix.mes.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrenix.common.mes.restlet.representation.GeneralMESConfigurationRepresentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Shared preferences utility class.
 */
public abstract class SharedPrefsUtil {

    /**
     * 3600 * 1000 * 24 = 86,400,000 ms, one day. The int product stays below Integer.MAX_VALUE
     * (2,147,483,647), so it does not overflow before widening to long.
     */
    private static final long DELAY = 3600 * 1000 * 24; // delay by a day

    /**
     * Holds an absolute epoch-millisecond deadline, not an interval. A missing entry reads as 0,
     * which makes the first check in is24hrsDelayed succeed.
     */
    private static final String TIME_KEY = "TIME_KEY";
    /**
     * File for everything here except the port number. saveTime and is24hrsDelayed open it with
     * mode 0, which equals MODE_PRIVATE, so they share this same file.
     */
    public static final String PREF = "MES_SHARED_PREF";
    public static final String PORT_NUMBER = "PORT_NUMBER";
    public static final String IP = "IP";
    public static final String TOKEN = "TOKEN";
    /**
     * Used as a prefix: "_" and the current username are appended, e.g. "RESOURCE_IDS_op1" for
     * user "op1", so each user keeps a separate set. RESOURCE_NAMES works the same way.
     */
    public static final String RESOURCE_IDS = "RESOURCE_IDS";
    public static final String RESOURCE_NAMES = "RESOURCE_NAMES";
    public static final String USERNAME = "USERNAME";

    public static final String IS_TIME_ADJUSTEMENT_AVAILABLE = "IS_TIME_ADJUSTEMENT_AVAILABLE";

    /**
     * This and the other per-job flag keys are prefixes. The job operation ID is appended after
     * "_", giving one boolean per job.
     */
    public static final String IS_SWITCH_AVAILABLE = "IS_SWITCH_AVAILABLE";
    public static final String IS_SHOW_SUMMARY_WHEN_FINISH_OPERATION = "IS_SHOW_SUMMARY_WHEN_FINISH_OPERATION";
    public static final String LASTVIEWNAME = "LASTVIEWNAME";
    public static final String GO_PREVIOUS_NAVIGATION_AFTER_SETUP_FINISH = "GO_PREVIOUS_NAVIGATION_AFTER_SETUP_FINISH";
    public static final String GO_PREVIOUS_NAVIGATION_AFTER_ACTIVITY_FINISH = "GO_PREVIOUS_NAVIGATION_AFTER_ACTIVITY_FINISH";
    public static final String IS_COUNTDOWN_AVAILABLE = "IS_COUNTDOWN_AVAILABLE";
    public static final String LIB_BARCODE_SCANNER = "LIB_BARCODE_SCANNER";
    public static final String FINISH_BUTTON_ENABLED = "FINISH_BUTTON_ENABLED";
    public static final String MES_TIME_MODE = "MES_TIME_MODE";


    private static final String SORT_WITH_VALUE_PRODUCTION_BATCH = "SORT_WITH_VALUE_PRODUCTION_BATCH";
    private static final String SORT_WITH_NAME_PRODUCTION_BATCH = "SORT_WITH_NAME_PRODUCTION_BATCH";

    public static String getIP(Context context) {
        return getSharedPreferences(context).getString(IP, "welrenix");
    }

    public static void setIP(Context context, String ip) {
        // Values that differ only in case count as equal and are not written. A null ip passes
        // this check, and storing null removes the key, so getIP falls back to "welrenix".
        if (!getIP(context).equalsIgnoreCase(ip)) {
            SharedPreferences mPrefs = SharedPrefsUtil.getSharedPreferences(context);
            setStringPreferences(context, IP, ip);
        }
    }

    /**
     * Reads a separate file, "MES_SHARED_PREF2", so cleanUpPrefs and other writes to PREF never
     * touch the port. Returns "8182" when nothing is stored.
     */
    public static String getPortNumber(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("MES_SHARED_PREF2", Context.MODE_PRIVATE);
        return mPrefs.getString(PORT_NUMBER, "8182");
    }

    public static void setPortNumber(Context context, String portNumber) {
        // Skips the write when the stored or default port already matches, ignoring case. For
        // example, passing "8182" on a fresh install writes nothing. A null portNumber fails the
        // match and is written, which removes the key.
        if (!getPortNumber(context).equalsIgnoreCase(portNumber)) {
            SharedPreferences mPrefs = context.getSharedPreferences("MES_SHARED_PREF2", Context.MODE_PRIVATE);
            SharedPreferences.Editor preferencesEditor = mPrefs.edit();
            preferencesEditor.putString(PORT_NUMBER, portNumber);
            // commit saves synchronously and blocks the calling thread, unlike the apply used by
            // the other setters.
            preferencesEditor.commit();
        }
    }

    public static void setToken(String token, Context context) {
        setStringPreferences(context, TOKEN, token);
    }

    /**
     * Get token
     *
     * @return token
     */
    public static String getToken(Context context) {
        SharedPreferences sharedPrefs = getSharedPreferences(context);
        // An absent token reads as "".
        return sharedPrefs != null ? sharedPrefs.getString(TOKEN, "") : "";
    }

    public static void setUserName(String username, Context context) {
        setStringPreferences(context, USERNAME, username);
    }

    /**
     * Get UserName
     *
     * @return USERNAME
     */
    public static String getUserName(Context context) {
        SharedPreferences sharedPrefs = getSharedPreferences(context);
        // Returns "" once cleanUpPrefs has run. The resource-list methods then build keys ending
        // in "_" alone, such as "RESOURCE_IDS_".
        return sharedPrefs.getString(USERNAME, "");
    }

    public static ArrayList<String> getResourceIDs(Context context) {
        // The key is built from the username at call time, so the result follows whichever user
        // setUserName stored last.
        Set<String> set = getSharedPreferences(context).getStringSet(RESOURCE_IDS + "_" + SharedPrefsUtil.getUserName(context), new HashSet<String>());
        ArrayList<String> arrayId = new ArrayList<>();
        if (set != null && !set.isEmpty()) {
            // Copying into a new list keeps callers from changing the set that getStringSet
            // returned, which the platform says must not be modified. List order follows the set's
            // iteration, not the order originally saved.
            arrayId.addAll(set);
        }
        return arrayId;
    }

    public static void setResourceIDs(Context context, ArrayList<String> resourceIDs) {
        SharedPreferences.Editor preferencesEditor = getSharedPreferences(context).edit();
        // Converting to a HashSet drops duplicates and order: ["A","B","A"] comes back from
        // getResourceIDs as two entries in unspecified order. A null list throws
        // NullPointerException in the HashSet constructor.
        Set<String> set = new HashSet<>(resourceIDs);
        preferencesEditor.putStringSet(RESOURCE_IDS + "_" + SharedPrefsUtil.getUserName(context), set);
        preferencesEditor.apply();
    }

    public static void setLicenseConfig(Context context, GeneralMESConfigurationRepresentation resourceIDs) {
        // Serialises the configuration to a JSON string with JsonUtil and stores it under
        // "LICENSE_CONFIG" in PREF.
        String s = JsonUtil.toJasonString(resourceIDs);
        setStringPreferences(context, "LICENSE_CONFIG", s);
    }

    public static GeneralMESConfigurationRepresentation getLicenseConfig(Context context) {
        String set = getSharedPreferences(context).getString("LICENSE_CONFIG", "");
        // A config that was never stored reads as "" and yields null, so callers must handle null.
        if (set.isEmpty())
            return null;
        // Parses the stored JSON back into the representation type with JsonUtil.
        GeneralMESConfigurationRepresentation gconfig = JsonUtil.toJavaObject(set, GeneralMESConfigurationRepresentation.class);
        return gconfig;
    }

    public static ArrayList<String> getResourceNames(Context context) {
        // IDs and names are kept in two separate sets, so nothing here keeps an ID and its name at
        // matching list positions.
        Set<String> set = getSharedPreferences(context).getStringSet(RESOURCE_NAMES + "_" + SharedPrefsUtil.getUserName(context), new HashSet<String>());
        ArrayList<String> arrayId = new ArrayList<>();
        if (set != null && !set.isEmpty()) {
            arrayId.addAll(set);
        }
        return arrayId;
    }

    public static void setResourceNames(Context context, ArrayList<String> resourceNames) {
        SharedPreferences.Editor preferencesEditor = getSharedPreferences(context).edit();
        Set<String> set = new HashSet<>(resourceNames);
        preferencesEditor.putStringSet(RESOURCE_NAMES + "_" + SharedPrefsUtil.getUserName(context), set);
        preferencesEditor.apply();
    }

    public static String getLastViewName(Context context) {
        return getSharedPreferences(context).getString(LASTVIEWNAME, "");
    }

    public static void setLastViewName(Context context, String lastViewName) {
        setStringPreferences(context, LASTVIEWNAME, lastViewName);
    }

    /**
     * Removes only the token and username. IP, port, license config, flags and the per-user
     * resource lists stay, and those lists become reachable again when the same username is
     * stored.
     */
    public static void cleanUpPrefs(Context context) {
        SharedPreferences sharedPrefs = getSharedPreferences(context);
        if (sharedPrefs != null) {
            SharedPreferences.Editor preferencesEditor = sharedPrefs.edit();
            preferencesEditor.remove(TOKEN);
            preferencesEditor.remove(USERNAME);
            preferencesEditor.apply();
        }
    }

    public static Boolean isSwitchAvailable(Context context, String jobOPID) {
        // Defaults to false until this job's flag is set. A null jobOPID produces the suffix
        // "_null", because string concatenation turns null into "null".
        return getSharedPreferences(context).getBoolean(IS_SWITCH_AVAILABLE + "_" + jobOPID, false);
    }

    public static void setSwitchAvailable(Context context, String jobOPID, Boolean isSwitchAvailable) {
        setBooleanPreferences(context, IS_SWITCH_AVAILABLE + "_" + jobOPID, isSwitchAvailable);
    }

    public static Boolean isTimeAdjustementAvailable(Context context, String jobOPID) {
        return getSharedPreferences(context).getBoolean(IS_TIME_ADJUSTEMENT_AVAILABLE + "_" + jobOPID, false);
    }

    public static void setTimeAdjustementAvailable(Context context, String jobOPID, Boolean isSwitchAvailable) {
        setBooleanPreferences(context, IS_TIME_ADJUSTEMENT_AVAILABLE + "_" + jobOPID, isSwitchAvailable);
    }

    public static Boolean isShowSummaryWhenFinishOperation(Context context, String jobOPID) {
        return getSharedPreferences(context).getBoolean(IS_SHOW_SUMMARY_WHEN_FINISH_OPERATION + "_" + jobOPID, false);
    }

    public static void setShowSummaryWhenFinishOperation(Context context, String jobOPID, Boolean isShow) {
        setBooleanPreferences(context, IS_SHOW_SUMMARY_WHEN_FINISH_OPERATION + "_" + jobOPID, isShow);
    }

    public static Boolean isCountdownAvailable(Context context, String jobOPID) {
        return getSharedPreferences(context).getBoolean(IS_COUNTDOWN_AVAILABLE + "_" + jobOPID, false);
    }

    public static void setCountdownAvailable(Context context, String jobOPID, Boolean isAvailable) {
        setBooleanPreferences(context, IS_COUNTDOWN_AVAILABLE + "_" + jobOPID, isAvailable);
    }

    public static Boolean goPreviousNavigationAfterSetupFinish(Context context, String jobOPID) {
        return getSharedPreferences(context).getBoolean(GO_PREVIOUS_NAVIGATION_AFTER_SETUP_FINISH + "_" + jobOPID, false);
    }

    public static void setGoPreviousNavigationAfterSetupFinish(Context context, String jobOPID, Boolean isAvailable) {
        setBooleanPreferences(context, GO_PREVIOUS_NAVIGATION_AFTER_SETUP_FINISH + "_" + jobOPID, isAvailable);
    }

    public static Boolean goPreviousNavigationAfterActivityFinish(Context context, String jobOPID) {
        return getSharedPreferences(context).getBoolean(GO_PREVIOUS_NAVIGATION_AFTER_ACTIVITY_FINISH + "_" + jobOPID, false);
    }

    public static void setGoPreviousNavigationAfterActivityFinish(Context context, String jobOPID, Boolean isAvailable) {
        setBooleanPreferences(context, GO_PREVIOUS_NAVIGATION_AFTER_ACTIVITY_FINISH + "_" + jobOPID, isAvailable);
    }

    public static void setLibBarCodeScanner(String lib, Context context) {
        setStringPreferences(context, LIB_BARCODE_SCANNER, lib);
    }

    /**
     * Get Barcode library used for scanning
     *
     * @return library
     */
    public static String getLibBarCodeScanner(Context context) {
        SharedPreferences sharedPrefs = getSharedPreferences(context);
        // Defaults to "ZBAR_BARCODE_CAPTURE" when nothing is stored.
        return sharedPrefs != null ? sharedPrefs.getString(LIB_BARCODE_SCANNER, "ZBAR_BARCODE_CAPTURE") : "ZBAR_BARCODE_CAPTURE";
    }

    public static Boolean isFinishButtonEnabled(Context context) {
        return getSharedPreferences(context).getBoolean(FINISH_BUTTON_ENABLED, false);
    }

    public static void setFinishButtonEnabled(Context context, Boolean isFinishButtonEnabled) {
        setBooleanPreferences(context, FINISH_BUTTON_ENABLED, isFinishButtonEnabled);
    }

    public static void setMESTimeMode(Context context, String constant) {
        setStringPreferences(context, MES_TIME_MODE, constant);
    }

    public static String getMESTimeMode(Context context) {
        SharedPreferences sharedPrefs = getSharedPreferences(context);
        // Defaults to "INTELLIGENT" when no mode is stored.
        return sharedPrefs != null ? sharedPrefs.getString(MES_TIME_MODE, "INTELLIGENT") : "INTELLIGENT";
    }

    private static void saveTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SharedPrefsUtil.PREF, 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the next due time, now + DELAY, rather than the time of the check.
        editor.putLong(TIME_KEY, System.currentTimeMillis() + DELAY).apply();
    }

    public static boolean is24hrsDelayed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SharedPrefsUtil.PREF, 0);
        // A missing key reads as 0, so the very first call returns true.
        Long timeOfChecking = sharedPreferences.getLong(TIME_KEY, 0);
        Long currentTime = System.currentTimeMillis();

        // Example: stored deadline 1,000 and now 1,500 returns true and saves 1,500 + 86,400,000.
        // A call at 2,000 then returns false. Each true result moves the deadline one day past
        // that call, so true comes back at most once per day. A deadline equal to now returns
        // false.
        if (timeOfChecking < currentTime) {
            saveTime(context);
            return true;
        } else {
            return false;
        }
    }


    public static SharedPreferences getSharedPreferences(Context context) {
        // The shared way into PREF. Every helper except the port methods, saveTime and
        // is24hrsDelayed opens the file through it.
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static void setStringPreferences(Context context, String key, String value) {
        SharedPreferences mPrefs = SharedPrefsUtil.getSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = mPrefs.edit();
        // apply queues the disk write asynchronously, but later reads through the same preferences
        // see the new value at once.
        preferencesEditor.putString(key, value);
        preferencesEditor.apply();
    }

    public static void setBooleanPreferences(Context context, String key, Boolean value) {
        SharedPreferences mPrefs = SharedPrefsUtil.getSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = mPrefs.edit();
        // putBoolean takes a primitive, so a null Boolean throws NullPointerException on unboxing.
        // The same holds for putInt and putLong below.
        preferencesEditor.putBoolean(key, value);
        preferencesEditor.apply();
    }

    public static void mSetIntegerPreferences(Context context, String key, Integer value) {
        SharedPreferences mPrefs = SharedPrefsUtil.getSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = mPrefs.edit();
        preferencesEditor.putInt(key, value);
        preferencesEditor.apply();
    }

    /**
     * Set Sort With Value Production Batch
     *
     * @param context
     * @param value
     */
    public static void setSortWithValueProductionBatch(String value, Context context) {
        setStringPreferences(context, SORT_WITH_VALUE_PRODUCTION_BATCH, value);
    }

    /**
     * Get Sort With Value Production Batch
     *
     * @param context
     */
    public static String getSortWithValueProductionBatch(Context context) {
        // Returns "" when no sort value was saved. getSortWithNameProductionBatch does the same.
        return getSharedPreferences(context).getString(SORT_WITH_VALUE_PRODUCTION_BATCH, "");
    }

    /**
     * Set Sort With Name Production Batch
     *
     * @param nameValue
     * @param context
     */
    public static void setSortWithNameProductionBatch(String nameValue, Context context) {
        setStringPreferences(context, SORT_WITH_NAME_PRODUCTION_BATCH, nameValue);
    }

    /**
     * Get Sort With Name Production Batch
     *
     * @param context
     */
    public static String getSortWithNameProductionBatch(Context context) {
        return getSharedPreferences(context).getString(SORT_WITH_NAME_PRODUCTION_BATCH, "");
    }

    /**
     * Set job order auto selection
     *
     * @param context
     * @param key
     * @param value
     */
    public static void mSetJobOrderAutoSelection(Context context, String key, boolean value) {
        // The caller supplies the key, which shares the PREF namespace with the fixed keys above.
        // Reusing one of those keys would overwrite its value.
        setBooleanPreferences(context, key, value);
    }

    /**
     * Set maximum number of job order selection
     *
     * @param context
     * @param key
     * @param value
     */
    public static void mSetMaximumNumberOfJOSelection(Context context, String key, Integer value) {
        mSetIntegerPreferences(context, key, value);
    }

    /**
     * Set user inactivity time
     *
     * @param context
     * @param key
     * @param value
     */
    public static void mSetLogoutTimer(Context context, String key, Long value) {
        mSetLongPreferences(context, key, value);
    }

    /**
     * Get user inactivity time
     *
     * @param context
     * @param key
     */
    public static long mGetLogoutTimer(Context context, String key) {
        // Defaults to 60,000 ms, one minute, when the key was never set.
        return getSharedPreferences(context).getLong(key, 1000 * 60);
    }

    /**
     * Is auto logout enabled
     *
     * @param context
     * @param key
     */
    public static boolean mIsAutoLogout(Context context, String key) {
        // Auto logout stays off (false) until the key is set.
        return getSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * Set auto logout enabled
     *
     * @param context
     * @param key
     * @param value
     */
    public static void mSetAutoLogout(Context context, String key, boolean value) {
        setBooleanPreferences(context, key, value);
    }


    /**
     * Set Long Preferences
     *
     * @param context
     * @param key
     * @param value
     */
    public static void mSetLongPreferences(Context context, String key, Long value) {
        SharedPreferences mPrefs = SharedPrefsUtil.getSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = mPrefs.edit();
        preferencesEditor.putLong(key, value);
        preferencesEditor.apply();
    }

    /**
     * Set Notification Time
     *
     * @param context
     * @param key
     * @param value
     */
    public static void mSetNotificationTime(Context context, String key, Long value) {
        mSetLongPreferences(context, key, value);
    }

    /**
     * Get Notification Refresh Time
     *
     * @param context
     * @param key
     */
    public static long mGetNotificationTime(Context context, String key) {
        // Defaults to 30,000 ms, thirty seconds, when the key was never set.
        return getSharedPreferences(context).getLong(key, 1000 * 30);
    }

}
