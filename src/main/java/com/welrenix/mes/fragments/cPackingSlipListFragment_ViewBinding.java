/*
 * Binds the views of cPackingSlipListFragment to its layout by resource id and releases them
 * again, under the ButterKnife Unbinder contract. The constructor fills seven view fields of the
 * target from the source view, and unbind clears the same seven fields so the fragment keeps no
 * views afterwards.
 */
package com.welrenix.mes.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class cPackingSlipListFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fragment; unbind sets it to null, which marks the bindings as
   * cleared.
   */
  private cPackingSlipListFragment target;

  @UiThread
  public cPackingSlipListFragment_ViewBinding(cPackingSlipListFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing from the source or the view has another
    // type; the quoted text names the field in that error.
    target.aCardViewPOInfo = Utils.findRequiredViewAsType(source, R.id.card_view_purchase_order_info, "field 'aCardViewPOInfo'", CardView.class);
    target.tvPORevisionSupplier = Utils.findRequiredViewAsType(source, R.id.tv_po_rev_supplier_value, "field 'tvPORevisionSupplier'", TextView.class);
    target.tvPORevisionContact = Utils.findRequiredViewAsType(source, R.id.tv_po_rev_contact_value, "field 'tvPORevisionContact'", TextView.class);
    target.tvPORevisionDescription = Utils.findRequiredViewAsType(source, R.id.tv_po_rev_description_value, "field 'tvPORevisionDescription'", TextView.class);
    target.tvPORevisionCreateDate = Utils.findRequiredViewAsType(source, R.id.tv_po_rev_create_date_value, "field 'tvPORevisionCreateDate'", TextView.class);
    target.getTvPORevisionname = Utils.findRequiredViewAsType(source, R.id.tv_po_rev_name_value, "field 'getTvPORevisionname'", TextView.class);
    target.genericItemNotificationTV = Utils.findRequiredViewAsType(source, R.id.generic_item_notification_id, "field 'genericItemNotificationTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    cPackingSlipListFragment target = this.target;
    // A second unbind call throws here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aCardViewPOInfo = null;
    target.tvPORevisionSupplier = null;
    target.tvPORevisionContact = null;
    target.tvPORevisionDescription = null;
    target.tvPORevisionCreateDate = null;
    target.getTvPORevisionname = null;
    target.genericItemNotificationTV = null;
  }
}
