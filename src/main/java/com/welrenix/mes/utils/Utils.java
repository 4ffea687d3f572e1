/*
 * Maps operation stage and status enum names to localized labels taken from string-array
 * resources, and splits composite keys into operation, job order and production batch IDs. The
 * label lookups tie enum constants to fixed array positions, so the resource arrays must keep that
 * order.
 */
package com.welrenix.mes.utils;

import android.content.Context;
import android.content.res.Resources;

import com.welrenix.common.mes.enums.OperationStageEnum;
import com.welrenix.common.mes.enums.OperationStatusEnum;
import com.welrenix.mes.R;

public class Utils {

    /**
     * Prefixes that mark each ID inside a composite key. An ID runs from just after its prefix to
     * the next "|" or to the end of the key.
     */
    public static String JO_ = "JO_";
    public static String OPL_ = "OPL_";
    public static String PB_ = "PB_";

    public static String getStageString(String stage, Context applicationContext) {
        // A null stage returns an error message. A name that matches no constant makes valueOf
        // throw IllegalArgumentException.
        if (stage == null) return "Error no stage for this operation";
        if (applicationContext != null) {
            Resources res = applicationContext.getResources();
            String[] states_array = res.getStringArray(R.array.stage_array);
            OperationStageEnum e = OperationStageEnum.valueOf(stage);
            switch (e) {
                case SETUP:
                    return states_array[0];
                case RUN:
                    return states_array[1];
            }
        }
        // Returned for a null context and for any stage other than SETUP or RUN.
        return "NULL";
    }

    public static String getStateString(String state, Context applicationContext) {
        if (applicationContext != null) {
            Resources res = applicationContext.getResources();
            String[] states_array = res.getStringArray(R.array.status_array);
            // state is not null-checked, so valueOf(null) throws NullPointerException.
            OperationStatusEnum e = OperationStatusEnum.valueOf(state);
            switch (e) {
                case GO:
                    return states_array[0];
                case PAUSE:
                    return states_array[1];
                case FINISH:
                    return states_array[2];
                case NEW:
                    return states_array[3];
            }
        }
        return "NULL";
    }

    /**
     * Example: "OPL_12|JO_7|PB_3" gives {"12","7","3"}. A key without "PB_" gives null in the
     * third slot.
     */
    public static String[] mRetrieveOperationIDFromKey(String key) {
        if (key == null) {
            return null;
        }
        String opID = mRetreiveOperationIDValue(key, OPL_);
        String joID = mRetreiveOperationIDValue(key, JO_);
        String pbID = mRetreiveOperationIDValue(key, PB_);
        return new String[]{opID, joID, pbID};
    }

    private static String mRetreiveOperationIDValue(String key, String operationPrefix) {
        String id = null;
        if (key.indexOf(operationPrefix) != -1) {
            int startIndex = key.indexOf(operationPrefix);
            // The search for "|" starts at the prefix, so a "|" earlier in the key is ignored.
            // With no "|" after it, the ID runs to the end, e.g. "JO_7" gives "7".
            int endIndex = key.indexOf("|", startIndex);
            if (endIndex > 0) {
                id = key.substring(startIndex + operationPrefix.length(), endIndex);
            } else {
                id = key.substring(startIndex + operationPrefix.length());
            }
        }
        return id;
    }

}
