/*
 * Binds the toolbar and view pager of MultiOperationWizardActivity to their fields by view id,
 * using the window's decor view when no source view is given. unbind clears both fields and can
 * run only once; a second call throws IllegalStateException.
 */
package com.welrenix.mes.activities;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class MultiOperationWizardActivity_ViewBinding implements Unbinder {
  private MultiOperationWizardActivity target;

  @UiThread
  public MultiOperationWizardActivity_ViewBinding(MultiOperationWizardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MultiOperationWizardActivity_ViewBinding(MultiOperationWizardActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has the wrong type, and names the
    // field in its message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_multi_op_wizard, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MultiOperationWizardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mViewPager = null;
  }
}
