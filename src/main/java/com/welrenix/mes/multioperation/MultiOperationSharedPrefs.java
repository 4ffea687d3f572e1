/*
 * Keeps per-user multi-operation state in the app's shared preferences: a set of selected
 * operation IDs and a set of timed status entries. Both sets are stored under keys built from a
 * prefix, the current user name and, when any resource IDs are set, the string form of that list.
 * Every add or remove reads a copy of the stored set, changes it and writes the whole set back, so
 * each set's getter and setter must keep building the same key. It also reads a per-resource
 * grouped-operation flag and three job-order settings with fixed defaults.
 */
package com.welrenix.mes.multioperation;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class MultiOperationSharedPrefs {
    private static final String OPERATION_IDS = "OPERATION_IDS";
    private static final String OPERATION_TIME_INTERVALS = "OPERATION_TIME_INTERVALS";
    public static final String IS_RESOURCE_ALLOW_GROUPED_OPERATION = "IS_RESOURCE_ALLOW_GROUPED_OPERATION";

    /**
     * For example, for user u1 with no resources the key is OPERATION_IDS_u1. With resources, the
     * key gains an underscore and the list's string form. Changing the user or resource list
     * therefore switches to a different stored set rather than clearing the old one.
     */
    public static void setOperationIDs(Context context, Set<String> operationIDs) {
        SharedPreferences.Editor editor = SharedPrefsUtil.getSharedPreferences(context).edit();
        if (SharedPrefsUtil.getResourceIDs(context).isEmpty()) {
            editor.putStringSet(OPERATION_IDS + "_" + SharedPrefsUtil.getUserName(context), operationIDs);
        } else {
            editor.putStringSet(OPERATION_IDS + "_" + SharedPrefsUtil.getUserName(context) + "_" + SharedPrefsUtil.getResourceIDs(context), operationIDs);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later get in the same process already sees the new set.
        editor.apply();
    }

    public static Set<String> getOperationIDs(Context context) {
            // Copy, since the set returned by SharedPreferences must not be modified
            return new HashSet<String>(SharedPrefsUtil.getSharedPreferences(context).getStringSet(OPERATION_IDS + "_" + SharedPrefsUtil.getUserName(context) + (SharedPrefsUtil.getResourceIDs(context).isEmpty() ? "" : "_" + SharedPrefsUtil.getResourceIDs(context)), new HashSet<String>()));
    }

    /**
     * Adding an ID that is already present leaves the set unchanged, but the set is still written
     * back.
     */
    public static void addOperationIDs(Context context, String operationID) {
        Set<String> operationIDS = getOperationIDs(context);
        operationIDS.add(operationID);
        setOperationIDs(context, operationIDS);
    }

    public static void removeOperationIDs(Context context, String operationID) {
        Set<String> operationIDS = getOperationIDs(context);
        operationIDS.remove(operationID);
        setOperationIDs(context, operationIDS);
    }

    public static boolean containsOperationID(Context context, String operationID) {
        Set<String> operationIDS = getOperationIDs(context);
        return operationIDS.contains(operationID);
    }

    public static void clearOperationIDs(Context context) {
        setOperationIDs(context, new HashSet<String>());
    }

    /**
     * The flag is consulted only when exactly one resource is selected; with none or several this
     * returns false. For a resource with no stored flag, the default is also false.
     */
    public static Boolean isAllowGroupedOperation(Context context) {
        if (SharedPrefsUtil.getResourceIDs(context).size() == 1) {
            String resourceID = SharedPrefsUtil.getResourceIDs(context).get(0);
            return SharedPrefsUtil.getSharedPreferences(context).getBoolean(IS_RESOURCE_ALLOW_GROUPED_OPERATION + "_" + resourceID, false);
        }
        return false;
    }

    public static void setAllowGroupedOperation(Context context, String resourceID, Boolean isAllowGroupedOperation) {
        SharedPrefsUtil.setBooleanPreferences(context, IS_RESOURCE_ALLOW_GROUPED_OPERATION + "_" + resourceID, isAllowGroupedOperation);
    }

    /**
     * Entries are stored as status_time, for example GO_1700 for status GO at time 1700.
     * MultiOperationUtils splits on the underscore to recover both parts, so the status must not
     * contain one.
     */
    public static void addGoupOperationInterval(Context context, long time, String status) {
        Set<String> arrayTime = getGroupOperationInterval(context);
        arrayTime.add(status + "_" + time);
        setGroupOperationInterval(context, arrayTime);
    }

    /**
     * Expects the whole stored entry, such as GO_1700, not just the time. Returns whether that
     * entry was present.
     */
    public static boolean removeGoupOperationInterval(Context context, String time) {
        Set<String> arrayTime = getGroupOperationInterval(context);
        boolean isRemoveSuccess = arrayTime.remove(time);
        setGroupOperationInterval(context, arrayTime);
        return isRemoveSuccess;
    }

    public static void setGroupOperationInterval(Context context, Set<String> operationTimes) {
        SharedPreferences.Editor editor = SharedPrefsUtil.getSharedPreferences(context).edit();
        if (!SharedPrefsUtil.getResourceIDs(context).isEmpty()) {
            editor.putStringSet(OPERATION_TIME_INTERVALS + "_" + SharedPrefsUtil.getUserName(context) + "_" + SharedPrefsUtil.getResourceIDs(context), operationTimes);
        } else {
            editor.putStringSet(OPERATION_TIME_INTERVALS + "_" + SharedPrefsUtil.getUserName(context), operationTimes);
        }
        editor.apply();
    }

    /**
     * Callers in MultiOperationUtils sort the entries by time instead of relying on this set's
     * iteration order.
     */
    public static Set<String> getGroupOperationInterval(Context context) {
            // Copy, since the set returned by SharedPreferences must not be modified
            return new LinkedHashSet<String>(SharedPrefsUtil.getSharedPreferences(context).getStringSet(OPERATION_TIME_INTERVALS + "_" + SharedPrefsUtil.getUserName(context) + (SharedPrefsUtil.getResourceIDs(context).isEmpty() ? "" : "_" + SharedPrefsUtil.getResourceIDs(context)), new LinkedHashSet<String>()));
    }

    public static void clearGroupOperationInterval(Context context) {
        setGroupOperationInterval(context, new LinkedHashSet<String>());
    }

    /**
     * Defaults to true when the setting was never stored, but returns false when no preferences
     * object is available.
     */
    public static boolean mIsJobOrderAutoNavigation(Context vContext) {

        SharedPreferences vPreferences = SharedPrefsUtil.getSharedPreferences(vContext);
        if (vPreferences != null) {
            return vPreferences.getBoolean("MES_JOB_ORDER_AUTO_NAVIGATION", true);
        }

        return false;
    }

    /**
     * 9999 is returned both when the setting is absent and when no preferences object is
     * available.
     */
    public static Integer mGetNumberOfJobOrderAllowedSelection(Context vContext) {

        SharedPreferences vPreferences = SharedPrefsUtil.getSharedPreferences(vContext);
        if (vPreferences != null) {
            return vPreferences.getInt("MES_NUMBER_OF_JOB_ORDER_ALLOWED_TO_SELECTION", 9999);
        }

        return 9999;
    }

    public static boolean mIsAllowedSelectAllOperation(Context vContext) {

        SharedPreferences vPreferences = SharedPrefsUtil.getSharedPreferences(vContext);
        if (vPreferences != null) {
            return vPreferences.getBoolean("MES_ALLOWED_SELECT_ALL_OPERATIONS_OF_MANY_RESOURCES", true);
        }

        return true;
    }
}
