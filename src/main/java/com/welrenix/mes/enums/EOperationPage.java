/*
 * Lists the tabs of the operation screen in display order. MESFragmentManager builds its page
 * positions from this order.
 */
package com.welrenix.mes.enums;

public enum EOperationPage {

    HOME("operation"),
    DOCUMENTATION("document"),
    DESCRIPTION("description"),
    QUANTITY("quantity"),
    MATERIAL("material"),
    INSPECTION("inspection"),
    TRAVELER("joborder");

    /**
     * Holds the name the server uses for this tab in its configuration, returned as is by
     * mGetServerTabNameForConfiguration.
     */
    String aTabNameFromServer;

    private EOperationPage(String iTabNameFromServer) {

        aTabNameFromServer = iTabNameFromServer;
    }

    public String mGetServerTabNameForConfiguration() {

        return aTabNameFromServer;
    }
}
