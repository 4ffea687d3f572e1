/*
 * Derives the state of a group of operations from data kept by MultiOperationSharedPrefs. Timed
 * status entries are sorted by time to find the latest status, drop the latest entry or total the
 * elapsed time. Selected operation IDs are matched against operation rows, which are string lists
 * indexed by EOperationListUI ordinals.
 */
package com.welrenix.mes.multioperation;

import android.content.Context;

import com.welrenix.mes.enums.EOperationListUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiOperationUtils {

    public static final String OPERATION_ASSIGN = "assign";
    public static final String OPERATION_FINISH = "finish";
    public static final String OPERATION_UNASSIGN = "unassign";
    public static final String OPERATION_SETUP_STAGE = "SETUP";
    public static final String OPERATION_ACTIVITY_STAGE = "RUN";

    public static final String ASSIGN = "GO";
    public static final String FINISH = "FINISH";
    public static final String UNASSIGN = "PAUSE";
    public static final String NEW = "NEW";

    /**
     * Removes the entry with the largest time. Returns false when there are no entries or the
     * removal did not find the entry.
     */
    public static boolean removeLastGroupStatusEntry(Context context) {
        ArrayList<String> arrayM = getArrayTimeSorted(context);
        return !arrayM.isEmpty() && MultiOperationSharedPrefs.removeGoupOperationInterval(context, arrayM.get(arrayM.size() - 1));
    }

    /**
     * Returns the status part of the newest entry, for example PAUSE for GO_100 and PAUSE_250, or
     * an empty string when there are none.
     */
    public static String getGroupStatus(Context context) {
        ArrayList<String> arrayM = getArrayTimeSorted(context);
        return !arrayM.isEmpty() ? arrayM.get(arrayM.size() - 1).split("_")[0] : "";

    }

    /**
     * For example, GO_100, PAUSE_250, GO_400, FINISH_700 subtract 100+400=500 and add 250+700=950,
     * giving 450. With an odd count such as GO_100, PAUSE_250, GO_400, the added 250 is below 500,
     * so the result is 0.
     */
    public static long getExecutionTime(Context context) {
        ArrayList<String> arrayM = getArrayTimeSorted(context);
        if (arrayM.isEmpty()) {
            return 0;
        }
        long total = 0;
        long subTotal = 0;
        boolean operand = true;
        // Entries alternate: the first and every second one after it are subtracted, the others added
        for (int i = 0; i < arrayM.size(); i++) {
            long time = Long.parseLong(arrayM.get(i).split("_")[1]);
            if (operand) {
                subTotal += time;
                operand = false;
            } else {
                total += time;
                operand = true;
            }
        }
        return total >= subTotal ? (total - subTotal) : 0;
    }


    /**
     * Sorts ascending by the number after the first underscore. An entry whose time part is not a
     * number makes Long.parseLong throw NumberFormatException.
     */
    private static ArrayList<String> getArrayTimeSorted(Context context) {
        ArrayList<String> arrayM = new ArrayList<>(MultiOperationSharedPrefs.getGroupOperationInterval(context));
        Collections.sort(arrayM, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                long time1 = Long.parseLong(lhs.split("_")[1]);
                long time2 = Long.parseLong(rhs.split("_")[1]);
                return time1 < time2 ? -1 : time1 == time2 ? 0 : 1;
            }
        });
        return arrayM;
    }

    /**
     * Reads the stage from a single selected operation: the first ID in the copied set's iteration
     * order. Returns an empty string when nothing is selected or no row has that ID.
     */
    public static String getOperationGroupStage(Context context, List<ArrayList<String>> mOperationList) {
        List<String> mSelectedOperationID = new ArrayList<>(MultiOperationSharedPrefs.getOperationIDs(context));
        if (!mSelectedOperationID.isEmpty()) {
            String operationID = mSelectedOperationID.get(0);
            for (ArrayList<String> mDetails : mOperationList) {
                if (mDetails.get(EOperationListUI.ID.ordinal()).equals(operationID)) {
                    return mDetails.get(EOperationListUI.STAGE.ordinal());
                }
            }
        }
        return "";
    }

    /**
     * Returns the job order name of the first row whose ID matches, or an empty string.
     */
    public static String getJobOrderName(String operationID, List<ArrayList<String>> mOperationList) {
        for (ArrayList<String> mDetails : mOperationList) {
            if (mDetails.get(EOperationListUI.ID.ordinal()).equals(operationID)) {
                return mDetails.get(EOperationListUI.JO_NAME.ordinal());
            }
        }
        return "";
    }
}
