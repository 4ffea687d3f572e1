/*
 * Binds the view fields of the operation list fragment to views in its layout, and clears them
 * again. The constructor looks up each of the four views by ID in source and stores it in the
 * matching field of the target. findRequiredViewAsType throws when a view is missing or has
 * another type, and names the field in its message. unbind sets those fields to null and drops the
 * target, so a second call throws IllegalStateException.
 */
package com.welrenix.mes.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class OperationListFragment_ViewBinding implements Unbinder {
  private OperationListFragment target;

  public OperationListFragment_ViewBinding(OperationListFragment target, View source) {
    this.target = target;

    target.tvNoOperaions = Utils.findRequiredViewAsType(source, R.id.tv_no_operations, "field 'tvNoOperaions'", TextView.class);
    target.srlOperationsList = Utils.findRequiredViewAsType(source, R.id.srl_opList, "field 'srlOperationsList'", SwipeRefreshLayout.class);
    target.lvOperations = Utils.findRequiredViewAsType(source, R.id.lv_operations, "field 'lvOperations'", ListView.class);
    target.opSelectionAllCheckBox = Utils.findRequiredViewAsType(source, R.id.list_select_all_operations, "field 'opSelectionAllCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    OperationListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNoOperaions = null;
    target.srlOperationsList = null;
    target.lvOperations = null;
    target.opSelectionAllCheckBox = null;
  }
}
