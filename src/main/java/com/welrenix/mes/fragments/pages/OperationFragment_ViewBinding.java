/*
 * Connects seventeen OperationFragment fields to views found by ID under a given root view. They
 * are text fields for the process, resource, stage, state and the estimated, consumed and
 * remaining times, plus a mode switch and the assign, unassign, finish and inspection buttons. The
 * rest are the assignment-history list, its two cards, a tab strip and a pager. The constructor
 * fills every field at once. unbind sets each field back to null and drops the target, so the
 * fragment no longer holds the views.
 */
package com.welrenix.mes.fragments.pages;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.Extras.SlidingTabLayout;
import com.welrenix.mes.R;

public class OperationFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a second call.
   */
  private OperationFragment target;

  @UiThread
  public OperationFragment_ViewBinding(OperationFragment target, View source) {
    // Each lookup below throws if its ID is missing under source or the view has another type, so
    // the layout must contain all seventeen views.
    this.target = target;

    target.tvProcess = Utils.findRequiredViewAsType(source, R.id.process_value, "field 'tvProcess'", TextView.class);
    target.tvResource = Utils.findRequiredViewAsType(source, R.id.resource_value, "field 'tvResource'", TextView.class);
    target.tvStageValue = Utils.findRequiredViewAsType(source, R.id.tv_stage_value, "field 'tvStageValue'", TextView.class);
    target.tvStateValue = Utils.findRequiredViewAsType(source, R.id.textView_state, "field 'tvStateValue'", TextView.class);
    target.tvEstimatedTime = Utils.findRequiredViewAsType(source, R.id.tv_estimated_time_value, "field 'tvEstimatedTime'", TextView.class);
    target.tvConsumedTime = Utils.findRequiredViewAsType(source, R.id.tv_consumed_time_value, "field 'tvConsumedTime'", TextView.class);
    target.tvRemainingTime = Utils.findRequiredViewAsType(source, R.id.tv_remaining_time_value, "field 'tvRemainingTime'", TextView.class);
    target.sbSwitchMode = Utils.findRequiredViewAsType(source, R.id.change_mode, "field 'sbSwitchMode'", Switch.class);
    target.ibAssign = Utils.findRequiredViewAsType(source, R.id.button_assign, "field 'ibAssign'", ImageButton.class);
    target.ibUnassign = Utils.findRequiredViewAsType(source, R.id.button_unassign, "field 'ibUnassign'", ImageButton.class);
    target.ibFinish = Utils.findRequiredViewAsType(source, R.id.button_finish, "field 'ibFinish'", ImageButton.class);
    target.ibInspection = Utils.findRequiredViewAsType(source, R.id.button_inspection, "field 'ibInspection'", ImageButton.class);
    target.lvAssignmentUsersHistory = Utils.findRequiredViewAsType(source, R.id.listView_assignment_history, "field 'lvAssignmentUsersHistory'", ListView.class);
    target.mUsersAssignmentHistoryCardView = Utils.findRequiredViewAsType(source, R.id.card_view_users_assignment_history, "field 'mUsersAssignmentHistoryCardView'", CardView.class);
    target.mAssignmentHistoryCardView = Utils.findRequiredViewAsType(source, R.id.card_view_assignement_history, "field 'mAssignmentHistoryCardView'", CardView.class);
    // The tab strip is checked against the app's own SlidingTabLayout class, not a platform
    // widget.
    target.mSTLAssignementHistory = Utils.findRequiredViewAsType(source, R.id.stl_tabs, "field 'mSTLAssignementHistory'", SlidingTabLayout.class);
    target.mVPAssignementHistory = Utils.findRequiredViewAsType(source, R.id.vp_tabs, "field 'mVPAssignementHistory'", ViewPager.class);
  }

  @Override
  public void unbind() {
    OperationFragment target = this.target;
    // A second unbind throws IllegalStateException, because the first one already cleared the
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards every bound field is null, so fragment code that touches them later fails with
    // NullPointerException.
    target.tvProcess = null;
    target.tvResource = null;
    target.tvStageValue = null;
    target.tvStateValue = null;
    target.tvEstimatedTime = null;
    target.tvConsumedTime = null;
    target.tvRemainingTime = null;
    target.sbSwitchMode = null;
    target.ibAssign = null;
    target.ibUnassign = null;
    target.ibFinish = null;
    target.ibInspection = null;
    target.lvAssignmentUsersHistory = null;
    target.mUsersAssignmentHistoryCardView = null;
    target.mAssignmentHistoryCardView = null;
    target.mSTLAssignementHistory = null;
    target.mVPAssignementHistory = null;
  }
}
