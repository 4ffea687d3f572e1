/*
 * Lists the add-on actions. Each one pairs a drawable resource for its icon with a string resource
 * for its label, and callers read them back through getIcon and getLabel. JOBORDER_PICTURE and
 * OPERATION_PICTURE share the same camera icon and differ only in their label.
 */
package com.welrenix.mes.enums;

import com.welrenix.mes.R;

public enum EAddOn {

    ADD_IN_INVENTORY(R.drawable.ic_add_box_black_24dp, R.string.addons_transfer_qty_to_inventory),
    CONSUMPTION_INVENTORY_MODULE(R.drawable.ic_assignment_turned_in_black_24dp, R.string.addons_in_inventory),
    RETURN_INVENTORY_MODULE(R.drawable.ic_assignment_return_black_24dp, R.string.addons_out_inventory),
    UPLOAD_FILE(R.drawable.ic_file_upload_black_24dp, R.string.addons_upload_file),
    JOBORDER_PICTURE(R.drawable.ic_camera_alt_black_24dp, R.string.addons_joborder_picture),
    OPERATION_PICTURE(R.drawable.ic_camera_alt_black_24dp, R.string.addons_operation_picture),
    INSPECTION_MODULE(R.drawable.ic_assignment_black_24dp, R.string.addons_inspection);
    
    private int mIcon;
    private int mLabel;

    EAddOn(int iIconId, int iLabelId) {

        mIcon = iIconId;
        mLabel = iLabelId;
    }

    public int getIcon() {

        return mIcon;
    }

    public int getLabel() {

        return mLabel;
    }
}
