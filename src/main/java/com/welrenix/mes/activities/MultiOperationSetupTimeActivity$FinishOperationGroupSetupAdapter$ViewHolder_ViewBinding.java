/*
 * Looks up the four views of one setup row by id in the row view and stores them in the holder's
 * fields, then clears those fields again on unbind. findRequiredViewAsType throws if an id is
 * missing from the row or the view has another type.
 */
package com.welrenix.mes.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class MultiOperationSetupTimeActivity$FinishOperationGroupSetupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MultiOperationSetupTimeActivity.FinishOperationGroupSetupAdapter.ViewHolder target;

  /**
   * The holder keeps its views only while target is set, and unbind depends on that reference to
   * know what to clear.
   */
  public MultiOperationSetupTimeActivity$FinishOperationGroupSetupAdapter$ViewHolder_ViewBinding(MultiOperationSetupTimeActivity.FinishOperationGroupSetupAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.jobOrderTextView = Utils.findRequiredViewAsType(source, R.id.texView_job_order_value, "field 'jobOrderTextView'", TextView.class);
    target.operationTextView = Utils.findRequiredViewAsType(source, R.id.textView_operation_value, "field 'operationTextView'", TextView.class);
    target.setupTimeEditText = Utils.findRequiredViewAsType(source, R.id.editText_setup_time, "field 'setupTimeEditText'", EditText.class);
    target.isOperationFinishedCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox_isOperationFinished, "field 'isOperationFinishedCheckBox'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    MultiOperationSetupTimeActivity.FinishOperationGroupSetupAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jobOrderTextView = null;
    target.operationTextView = null;
    target.setupTimeEditText = null;
    target.isOperationFinishedCheckBox = null;
  }
}
