/*
 * ButterKnife binding for a material row holder. The constructor looks up the five row views by id
 * and stores them in the holder. unbind nulls those fields and drops the holder, so it may run
 * only once.
 */
package com.welrenix.mes.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public final class MaterialAdapter$ViewHolderMaterial_ViewBinding implements Unbinder {
  private MaterialAdapter.ViewHolderMaterial target;

  public MaterialAdapter$ViewHolderMaterial_ViewBinding(MaterialAdapter.ViewHolderMaterial target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the layout or the view is not of the
    // requested class.
    target.mMaterialNameTextView = Utils.findRequiredViewAsType(source, R.id.TextView_material, "field 'mMaterialNameTextView'", TextView.class);
    target.mOperationQtyInInventoryValue = Utils.findRequiredViewAsType(source, R.id.tv_qty_in_inventory_value, "field 'mOperationQtyInInventoryValue'", TextView.class);
    target.mDescSommaireTextView = Utils.findRequiredViewAsType(source, R.id.tv_description_sommaire, "field 'mDescSommaireTextView'", TextView.class);
    target.ivDocs = Utils.findRequiredViewAsType(source, R.id.ivDocs, "field 'ivDocs'", ImageView.class);
    target.mOperationQtyValue = Utils.findRequiredViewAsType(source, R.id.textView_qty_value, "field 'mOperationQtyValue'", TextView.class);
  }

  @Override
  public void unbind() {
    MaterialAdapter.ViewHolderMaterial target = this.target;
    // A cleared target means unbind already ran, so a repeat call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder from keeping the row's views alive.
    target.mMaterialNameTextView = null;
    target.mOperationQtyInInventoryValue = null;
    target.mDescSommaireTextView = null;
    target.ivDocs = null;
    target.mOperationQtyValue = null;
  }
}
