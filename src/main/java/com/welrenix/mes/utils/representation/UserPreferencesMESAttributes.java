/*
 * Three String constants, each value identical to its name, for operation refresh time,
 * assign-button block time and search-text enabling.
 */
package com.welrenix.mes.utils.representation;

public class UserPreferencesMESAttributes {

    public static final String TIME_TO_REFRESH_ALL_OPERATION = "TIME_TO_REFRESH_ALL_OPERATION";
    public static final String TIME_TO_BLOCK_ASSIGN_BUTTON_OPERATION = "TIME_TO_BLOCK_ASSIGN_BUTTON_OPERATION";
    public static final String ENABLE_OPERATION_SEARCH_TEXT = "ENABLE_OPERATION_SEARCH_TEXT";

}
