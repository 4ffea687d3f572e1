/*
 * Connects each view field of an OperationListAdapter.ViewHolder to the matching child of an
 * operation row, and later detaches them. The constructor looks up all seven ids in the given row
 * and stores each view in the holder. unbind nulls those same fields, and it clears its own target
 * reference first, so each binding instance can be unbound only once.
 */
package com.welrenix.mes.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class OperationListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OperationListAdapter.ViewHolder target;

  public OperationListAdapter$ViewHolder_ViewBinding(OperationListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted text names the holder field in the error raised when the id is missing from the
    // row or the view has another type.
    target.nameTV = Utils.findRequiredViewAsType(source, R.id.tv_op_name, "field 'nameTV'", TextView.class);
    target.joNameTV = Utils.findRequiredViewAsType(source, R.id.tv_jo_name, "field 'joNameTV'", TextView.class);
    target.partNameTV = Utils.findRequiredViewAsType(source, R.id.tv_part_name, "field 'partNameTV'", TextView.class);
    target.stageTV = Utils.findRequiredViewAsType(source, R.id.tv_activity, "field 'stageTV'", TextView.class);
    target.statusTV = Utils.findRequiredViewAsType(source, R.id.ic_assignation_state, "field 'statusTV'", TextView.class);
    target.resourceName = Utils.findRequiredViewAsType(source, R.id.textView_resource_name_value, "field 'resourceName'", TextView.class);
    target.opSelectionCheckBox = Utils.findRequiredViewAsType(source, R.id.op_selection, "field 'opSelectionCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    OperationListAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTV = null;
    target.joNameTV = null;
    target.partNameTV = null;
    target.stageTV = null;
    target.statusTV = null;
    target.resourceName = null;
    target.opSelectionCheckBox = null;
  }
}
