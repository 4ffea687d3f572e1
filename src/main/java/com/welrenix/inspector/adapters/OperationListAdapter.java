package com.welrenix.inspector.adapters;

import android.content.Context;

import com.welrenix.inspector.enums.EOperationUI;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of string lists (EOperationUI order), shown as job order / part, operation and work unit.
 */
public class OperationListAdapter extends ResourceListAdapter {

    public OperationListAdapter(Context context, List<ArrayList<String>> models) {
        super(context, models);
    }

    @Override
    protected String getText(ArrayList<String> row) {
        return row.get(EOperationUI.JO_NAME.ordinal()) + "/" + row.get(EOperationUI.PART_NAME.ordinal())
                + " - " + row.get(EOperationUI.OPERATION_NAME.ordinal())
                + " (" + row.get(EOperationUI.RESOURCE_NAME.ordinal()) + ")";
    }
}
