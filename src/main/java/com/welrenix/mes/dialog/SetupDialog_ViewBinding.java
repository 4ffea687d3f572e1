/*
 * Connects the host text field of a SetupDialog to the view with the matching id in an inflated
 * layout, and clears it on unbind, which throws if it is called a second time.
 */
package com.welrenix.mes.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class SetupDialog_ViewBinding implements Unbinder {
  private SetupDialog target;

  public SetupDialog_ViewBinding(SetupDialog target, View source) {
    this.target = target;

    target.hostET = Utils.findRequiredViewAsType(source, R.id.et_host, "field 'hostET'", EditText.class);
  }

  @Override
  public void unbind() {
    SetupDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hostET = null;
  }
}
