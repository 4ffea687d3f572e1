/*
 * ButterKnife uses this class to fill the five annotated fields of a TimeWizardAdapter ViewHolder
 * from a row view. Each view is looked up by id and cast to the field's type.
 * findRequiredViewAsType throws, naming the field, if a view is missing or of the wrong type.
 * unbind clears the fields again.
 */
package com.welrenix.mes.fragments.wizard;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class TimeWizardFragment$TimeWizardAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TimeWizardFragment.TimeWizardAdapter.ViewHolder target;

  public TimeWizardFragment$TimeWizardAdapter$ViewHolder_ViewBinding(
      TimeWizardFragment.TimeWizardAdapter.ViewHolder target, View source) {
    this.target = target;

    target.jobOrderTextView = Utils.findRequiredViewAsType(source, R.id.texView_job_order_value, "field 'jobOrderTextView'", TextView.class);
    target.operationTextView = Utils.findRequiredViewAsType(source, R.id.textView_operation_value, "field 'operationTextView'", TextView.class);
    target.timeEditText = Utils.findRequiredViewAsType(source, R.id.editText_activity_time, "field 'timeEditText'", EditText.class);
    target.isOperationFinishedCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox_isOperationFinished, "field 'isOperationFinishedCheckBox'", AppCompatCheckBox.class);
    target.tvCalcultedTimeType = Utils.findRequiredViewAsType(source, R.id.tv_calculated_time_type, "field 'tvCalcultedTimeType'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeWizardFragment.TimeWizardAdapter.ViewHolder target = this.target;
    // The target is cleared on the first unbind, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jobOrderTextView = null;
    target.operationTextView = null;
    target.timeEditText = null;
    target.isOperationFinishedCheckBox = null;
    target.tvCalcultedTimeType = null;
  }
}
