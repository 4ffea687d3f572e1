/*
 * Binds WUTimeFragment's time text view and edit switch to their layout ids and clears both
 * references on unbind.
 */
package com.welrenix.mes.fragments;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class WUTimeFragment_ViewBinding implements Unbinder {
  private WUTimeFragment target;

  public WUTimeFragment_ViewBinding(WUTimeFragment target, View source) {
    this.target = target;

    // ButterKnife throws here if an id is missing from the layout or the view has the wrong type.
    target.tvWUTime = Utils.findRequiredViewAsType(source, R.id.tv_wu_time_value, "field 'tvWUTime'", TextView.class);
    target.swEnableEditWUTime = Utils.findRequiredViewAsType(source, R.id.sw_enable_edit_wu_time, "field 'swEnableEditWUTime'", Switch.class);
  }

  @Override
  public void unbind() {
    WUTimeFragment target = this.target;
    // The first unbind clears target, so unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWUTime = null;
    target.swEnableEditWUTime = null;
  }
}
