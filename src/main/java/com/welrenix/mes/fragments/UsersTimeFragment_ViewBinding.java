/*
 * Binds UsersTimeFragment's list field to the view with id lv_assignment_users_history and clears
 * it again on unbind.
 */
package com.welrenix.mes.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;
import com.welrenix.mes.views.pager.NestedListView;

public class UsersTimeFragment_ViewBinding implements Unbinder {
  private UsersTimeFragment target;

  public UsersTimeFragment_ViewBinding(UsersTimeFragment target, View source) {
    this.target = target;

    // ButterKnife throws here if the layout lacks this id or the view is not a NestedListView.
    target.lvAssignmentUsersHistory = Utils.findRequiredViewAsType(source, R.id.lv_assignment_users_history, "field 'lvAssignmentUsersHistory'", NestedListView.class);
  }

  @Override
  public void unbind() {
    UsersTimeFragment target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvAssignmentUsersHistory = null;
  }
}
