/*
 * Static accessors over two private SharedPreferences files. The main file holds the token, user
 * name, server address, selected resource, operation, job order and warehouse batch values, and
 * display flags, and the port number lives in a second file. Getters return an empty string, false
 * or 0 for a key that was never written. The shared string, boolean and int helpers write with
 * apply. Changing the server address wipes the whole main file first.
 */
package com.welrenix.inspector.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class cSharedPrefsUtil {

    /**
     * Key names for the main preferences file. PORT_NUMBER is the exception: it is only used in
     * the second file, and setPortNumber spells it as a literal with the same text.
     */
    public static final String TOKEN = "TOKEN";
    public static final String USERNAME = "USERNAME";
    public static final String RESOURCE_IDS = "RESOURCE_IDS";
    public static final String RESOURCE_NAME = "RESOURCE_NAME";
    public static final String OPERATION_IDS = "OPERATION_IDS";
    public static final String OPERATION_NAME = "OPERATION_NAME";
    public static final String WAREHOUSE_ITEM_BATCH_ID = "WAREHOUSE_ITEM_BATCH_ID";
    public static final String JOB_ORDER_ID = "JOB_ORDER_ID";
    public static final String SHORT_DESCRIPTION = "SHORT_DESCRIPTION";
    public static final String WAREHOUSE = "WAREHOUSE";
    public static final String INVENTORY_ITEM = "INVENTORY_ITEM";
    public static final String WAREHOUSE_ITEM_BATCH_NAME = "WAREHOUSE_ITEM_BATCH_NAME";
    public static final String COLUMN_NUMBER = "COLUMN_NUMBER";
    public static final String IP = "IP";
    public static final String PORT_NUMBER = "PORT_NUMBER";
    /**
     * Not used as a key on its own. getResourceNames and setResourceNames append an underscore and
     * the current user name, giving keys such as RESOURCE_NAMES_<user>.
     */
    public static final String RESOURCE_NAMES = "RESOURCE_NAMES";

    /**
     * Returns the stored server address, or the fixed default host when none has been saved yet.
     */
    public static String getIP(Context context) {
        String defaultIP = "examplecorp.example";
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString(IP, defaultIP);
    }

    public static void setIP(Context context, String value) {
        // The check ignores case, so passing the stored address in a different letter case writes
        // nothing and keeps all other values.
        if (!getIP(context).equalsIgnoreCase(value)) {
            SharedPreferences prefs = getSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            // Clearing the main file drops every value in it before the new address is saved,
            // among them the token, user name, selections, flags and resource name sets. The port
            // survives because it lives in the second file. commit finishes the clear on this
            // thread before the new address is queued.
            editor.clear();
            editor.commit();
            setStringPreferences(context, IP, value);
        }
    }

    /**
     * Reads from the second file, not the main one, and returns 8182 when nothing was stored.
     */
    public static String getPortNumber(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MES_SHARED_PREF2", Context.MODE_PRIVATE);
        String defaultIP = "8182";
        return prefs.getString(PORT_NUMBER, defaultIP);

    }

    public static void setPortNumber(Context context, String value) {
        // Only a value that differs from the current one, ignoring case, is written. The literal
        // key equals PORT_NUMBER, so getPortNumber reads what this stores, and commit writes it
        // synchronously.
        if (!getPortNumber(context).equalsIgnoreCase(value)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("MES_SHARED_PREF2", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("PORT_NUMBER", value);
            editor.commit();
        }
    }

    public static final String COLUMN_DATE = "COLUMN_DATE";
    /**
     * The date is kept as plain text, and getColumnDate returns an empty string when it was never
     * set.
     */
    public static void setColumnDate(String value, Context context) {
        setStringPreferences(context, COLUMN_DATE, value);
    }
    public static String getColumnDate(Context context) {
        String column = "";
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Each getter of this shape starts from its default and reads only when the preferences
        // object is present, so an unset key returns the default passed to the lookup.
        if (sharedPreferences != null) {
            column = sharedPreferences.getString(COLUMN_DATE, "");
        }
        return column;
    }

    /**
     * Keys for boolean display flags, whose getters return false until a setter stores true.
     */
    public static final String INSPECTION_ONLY = "INSPECTION_ONLY";
    public static final String INSPECTION_VISIBLE = "INSPECTION_VISIBLE";
    public static final String SHOW_HISTORY_INFO = "SHOW_HISTORY_INFO";
    public static final String IS_PORTRAIT = "IS_PORTRAIT";
    public static void setInspectionOnly(boolean value, Context context) {
        setBooleanPreferences(context, INSPECTION_ONLY, value);
    }
    public static boolean getInspectionOnly(Context context) {
        boolean inspectionOnly = false;
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            inspectionOnly = sharedPreferences.getBoolean(INSPECTION_ONLY, false);
        }
        return inspectionOnly;
    }

    public static void setIsInspectionVisible(boolean value, Context context) {
        setBooleanPreferences(context, INSPECTION_VISIBLE, value);
    }
    public static boolean getIsInspectionVisible(Context context) {
        boolean isInspectionVisible = false;
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            isInspectionVisible = sharedPreferences.getBoolean(INSPECTION_VISIBLE, false);
        }
        return isInspectionVisible;
    }
    public static void setShowHistoryInfo(boolean value, Context context) {
        setBooleanPreferences(context, SHOW_HISTORY_INFO, value);
    }
    public static boolean getHistoryInfo(Context context) {
        boolean isHistoryInfo = false;
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            isHistoryInfo = sharedPreferences.getBoolean(SHOW_HISTORY_INFO, false);
        }
        return isHistoryInfo;
    }

    public static void setIsPortraitScreenInspection(boolean value, Context context) {
        setBooleanPreferences(context, IS_PORTRAIT, value);
    }
    /**
     * Reads the flag that setIsPortraitScreenInspection writes under IS_PORTRAIT.
     */
    public static boolean getsetIsPortraitScreenInspection(Context context) {
        boolean isPortrait = false;
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            isPortrait = sharedPreferences.getBoolean(IS_PORTRAIT, false);
        }
        return isPortrait;
    }


    /**
     * The token stored here is sent by the download and save tasks.
     */
    public static void setToken(String value, Context context) {
        setStringPreferences(context, TOKEN, value);
    }

    public static String getToken(Context context) {
        String token = "";
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            token = sharedPreferences.getString(TOKEN, "");
        }
        return token;
    }

    public static void setUserName(String value, Context context) {
        setStringPreferences(context, USERNAME, value);
    }

    /**
     * Removes only the token and the user name, and leaves the server address, selections and
     * flags. Afterwards getUserName returns an empty string, so the resource name set is looked up
     * under RESOURCE_NAMES_ until a user name is stored again.
     */
    public static void cleanUpPrefs(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(TOKEN);
            editor.remove(USERNAME);
            editor.apply();
        }
    }

    /**
     * Every accessor except the two port methods goes through this one private-mode file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("MES_SHARED_PREF", Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, unlike the
     * commit calls in setIP and setPortNumber. The boolean and int helpers below behave the same
     * way.
     */
    public static void setStringPreferences(Context context, String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setBooleanPreferences(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setIntPreferences(Context context, String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }



    public static String getUserName(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(USERNAME, "");
    }

    public static void setResourceIDs(String value, Context context) {
        setStringPreferences(context, RESOURCE_IDS, value);
    }

    /**
     * Resource IDs and operation IDs are each kept as a single string, and cInspectionInfoTask
     * sends them as they are in its request body.
     */
    public static String getResourceIDs(Context context) {
        String ret = "";
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            ret = sharedPreferences.getString(RESOURCE_IDS, "");
        }
        return ret;
    }

    public static void setResourceName(String value, Context context) {
        setStringPreferences(context, RESOURCE_NAME, value);
    }

    public static String getResourceName(Context context) {
        String ret = "";
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            ret = sharedPreferences.getString(RESOURCE_NAME, "");
        }
        return ret;
    }

    public static void setOperationIDs(String ids, Context context) {
        setStringPreferences(context, OPERATION_IDS, ids);
    }

    public static String getOperationIDs(Context context) {
        String ret = "";
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            ret = sharedPreferences.getString(OPERATION_IDS, "");
        }
        return ret;
    }

    public static void setOperationName(String name, Context context) {
        setStringPreferences(context, OPERATION_NAME, name);
    }

    public static String getOperationName(Context context) {
        String ret = "";
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            ret = sharedPreferences.getString(OPERATION_NAME, "");
        }
        return ret;
    }

    /**
     * The batch ID and name are reset to empty strings by cInspectionInfoTask when no batch is
     * found. cSaveInspectionInfoTask also resets them after a successful save, and that task sends
     * the ID with each answer.
     */
    public static void setWarehouseBatchID(String ids, Context context) {
        setStringPreferences(context, WAREHOUSE_ITEM_BATCH_ID, ids);
    }

    public static String getWarehouseBatchID(Context context) {
        String ret = "";
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            ret = sharedPreferences.getString(WAREHOUSE_ITEM_BATCH_ID, "");
        }
        return ret;
    }

    public static void setJobOrderID(String ids, Context context) {
        setStringPreferences(context, JOB_ORDER_ID, ids);
    }

    public static String getJobOrderID(Context context) {
        String ret = "";
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            ret = sharedPreferences.getString(JOB_ORDER_ID, "");
        }
        return ret;
    }

    /**
     * The warehouse item name is stored under the INVENTORY_ITEM key.
     */
    public static void setWarehouseItemName(String name, Context context) {
        setStringPreferences(context, INVENTORY_ITEM, name);
    }

    public static String getWarehouseItemName(Context context) {
        String ret = "";
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            ret = sharedPreferences.getString(INVENTORY_ITEM, "");
        }
        return ret;
    }

    public static void setWarehouse(String name, Context context) {
        setStringPreferences(context, WAREHOUSE, name);
    }

    public static String getWarehouse(Context context) {
        String ret = "";
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            ret = sharedPreferences.getString(WAREHOUSE, "");
        }
        return ret;
    }

    /**
     * The description is stored under the SHORT_DESCRIPTION key.
     */
    public static void setDescription(String name, Context context) {
        setStringPreferences(context, SHORT_DESCRIPTION, name);
    }

    public static String getDescription(Context context) {
        String ret = "";
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            ret = sharedPreferences.getString(SHORT_DESCRIPTION, "");
        }
        return ret;
    }

    public static void setWarehouseBatchName(String name, Context context) {
        setStringPreferences(context, WAREHOUSE_ITEM_BATCH_NAME, name);
    }

    public static String getWarehouseBatchName(Context context) {
        String ret = "";
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            ret = sharedPreferences.getString(WAREHOUSE_ITEM_BATCH_NAME, "");
        }
        return ret;
    }


    /**
     * The column number is stored as an int and reads back as 0 when unset.
     */
    public static void setColumnNumber(int value, Context context) {
        setIntPreferences(context, COLUMN_NUMBER, value);
    }

    public static int getColumnNumber(Context context) {
        int column = 0;
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            column = sharedPreferences.getInt(COLUMN_NUMBER, 0);
        }
        return column;
    }

    public static ArrayList<String> getResourceNames(Context context) {
        // The key includes the current user name, so each user has a separate set. A missing key
        // yields the empty default set and so an empty list.
        Set<String> stringSet = getSharedPreferences(context).getStringSet(cSharedPrefsUtil.RESOURCE_NAMES+"_"+getUserName(context), new HashSet<>());
        ArrayList<String> list = new ArrayList<>();
        if (stringSet != null && !stringSet.isEmpty()) {
            // The list follows the set's iteration order, not the order that was passed to
            // setResourceNames.
            list.addAll(stringSet);
        }
        return list;
    }

    public static void setResourceNames(Context context, ArrayList<String> names) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Names are copied into a new HashSet, so duplicates collapse and order is lost. For
        // example, [B, A, B] is stored as the two names A and B.
        editor.putStringSet(cSharedPrefsUtil.RESOURCE_NAMES+"_"+getUserName(context), new HashSet<>(names));
        editor.apply();
    }

}
