/*
 * Connects MaterialFragment's tvNoData and lvMaterials fields to the views with matching IDs under
 * a given root, and sets them back to null on unbind.
 */
package com.welrenix.mes.fragments.pages;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class MaterialFragment_ViewBinding implements Unbinder {
  private MaterialFragment target;

  @UiThread
  public MaterialFragment_ViewBinding(MaterialFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of another type, naming the quoted
    // field in the error.
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_materials, "field 'tvNoData'", TextView.class);
    target.lvMaterials = Utils.findRequiredViewAsType(source, R.id.listView_materials, "field 'lvMaterials'", ListView.class);
  }

  @Override
  public void unbind() {
    MaterialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNoData = null;
    target.lvMaterials = null;
  }
}
