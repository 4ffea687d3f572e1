/*
 * Connects the five text view fields of a POItemsListAdapter.ViewHolder to children of a warehouse
 * item row by id, and clears them in unbind. The constructor fills every field at once from the
 * given row. unbind nulls the same fields after clearing its target, so a second call throws
 * IllegalStateException.
 */
package com.welrenix.mes.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class POItemsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private POItemsListAdapter.ViewHolder target;

  public POItemsListAdapter$ViewHolder_ViewBinding(POItemsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted text names the holder field in the error raised when the id is missing from the
    // row or the view has another type.
    target.TextViewWarehouseItemQTY = Utils.findRequiredViewAsType(source, R.id.et_warehouse_item_Qty, "field 'TextViewWarehouseItemQTY'", TextView.class);
    target.TextViewWarehouseItemNAME = Utils.findRequiredViewAsType(source, R.id.warehouse_item_name, "field 'TextViewWarehouseItemNAME'", TextView.class);
    target.TextViewWarehouseNAME = Utils.findRequiredViewAsType(source, R.id.warehouse_name, "field 'TextViewWarehouseNAME'", TextView.class);
    target.TextViewItemDescription = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'TextViewItemDescription'", TextView.class);
    target.TextViewPurchaseUnit = Utils.findRequiredViewAsType(source, R.id.qty_recieved_unit, "field 'TextViewPurchaseUnit'", TextView.class);
  }

  @Override
  public void unbind() {
    POItemsListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets the null check above reject a repeated
    // unbind.
    this.target = null;

    target.TextViewWarehouseItemQTY = null;
    target.TextViewWarehouseItemNAME = null;
    target.TextViewWarehouseNAME = null;
    target.TextViewItemDescription = null;
    target.TextViewPurchaseUnit = null;
  }
}
