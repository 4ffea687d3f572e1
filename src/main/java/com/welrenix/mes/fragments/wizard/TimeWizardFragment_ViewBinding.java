/*
 * Binds the fragment's list view field to the view with the matching id when the binding is
 * constructed, and unbind later clears that field so the view can be released. unbind may run only
 * once, because a second call finds the target already cleared and throws.
 */
package com.welrenix.mes.fragments.wizard;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class TimeWizardFragment_ViewBinding implements Unbinder {
  private TimeWizardFragment target;

  public TimeWizardFragment_ViewBinding(TimeWizardFragment target, View source) {
    this.target = target;

    target.lvTimeWizard = Utils.findRequiredViewAsType(source, R.id.lv_time_wizard, "field 'lvTimeWizard'", ListView.class);
  }

  @Override
  public void unbind() {
    TimeWizardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvTimeWizard = null;
  }
}
