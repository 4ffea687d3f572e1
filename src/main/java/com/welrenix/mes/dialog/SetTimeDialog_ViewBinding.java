/*
 * Connects the two number pickers of a SetTimeDialog to the views with matching ids in an inflated
 * layout, and clears both fields on unbind. The constructor assigns both fields at once, and
 * unbind works only once: a second call finds target null and throws.
 */
package com.welrenix.mes.dialog;

import android.view.View;
import android.widget.NumberPicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class SetTimeDialog_ViewBinding implements Unbinder {
  private SetTimeDialog target;

  public SetTimeDialog_ViewBinding(SetTimeDialog target, View source) {
    this.target = target;

    target.mHoursNumberPicker = Utils.findRequiredViewAsType(source, R.id.numberPicker_hours, "field 'mHoursNumberPicker'", NumberPicker.class);
    target.mMinutesNumberPicker = Utils.findRequiredViewAsType(source, R.id.numberPicker_minutes, "field 'mMinutesNumberPicker'", NumberPicker.class);
  }

  @Override
  public void unbind() {
    SetTimeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHoursNumberPicker = null;
    target.mMinutesNumberPicker = null;
  }
}
