/*
 * Wires the views of one purchase order list row into the fields of a
 * PurchaseOrderItemListAdapter.ViewHolder, and later releases them. The constructor looks up each
 * view by id in the row and stores it in the holder. unbind clears those fields and the kept
 * holder reference, and it may be called only once per binding.
 */
package com.welrenix.mes.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class PurchaseOrderItemListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled; unbind sets it to null, which is how a second unbind is detected.
     */
    private PurchaseOrderItemListAdapter.ViewHolder target;

    public PurchaseOrderItemListAdapter$ViewHolder_ViewBinding(PurchaseOrderItemListAdapter.ViewHolder target,
            View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view is not of the given
        // class; the quoted text names the field in that error.
        target.purhaseOrderRevisionName = Utils.findRequiredViewAsType(source, R.id.tv_po_rev_name, "field 'purhaseOrderRevisionName'", TextView.class);
        target.purchaseOrderRevisionSupplier = Utils.findRequiredViewAsType(source, R.id.tv_po_rev_supplier_value, "field 'purchaseOrderRevisionSupplier'", TextView.class);
        target.purchaseOrderRevisionLifeCycle = Utils.findRequiredViewAsType(source, R.id.tv_life_cycle, "field 'purchaseOrderRevisionLifeCycle'", TextView.class);
        target.purchaseOrderRevisionDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'purchaseOrderRevisionDescription'", TextView.class);
        target.lTVPORevisionContact = Utils.findRequiredViewAsType(source, R.id.tv_po_contact_ref, "field 'lTVPORevisionContact'", TextView.class);
        target.lTVPORevisionCreateDate = Utils.findRequiredViewAsType(source, R.id.tv_po_create_date, "field 'lTVPORevisionCreateDate'", TextView.class);
        target.pORevSelectionCheckBox = Utils.findRequiredViewAsType(source, R.id.po_rev_selection, "field 'pORevSelectionCheckBox'", CheckBox.class);
        target.packingSlipPhoto = Utils.findRequiredViewAsType(source, R.id.tv_life_attachment, "field 'packingSlipPhoto'", ImageView.class);
        target.paperClipImage = Utils.findRequiredViewAsType(source, R.id.img_attachment, "field 'paperClipImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        PurchaseOrderItemListAdapter.ViewHolder target = this.target;
        // Reading and clearing target before nulling the fields makes a repeated unbind fail here
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.purhaseOrderRevisionName = null;
        target.purchaseOrderRevisionSupplier = null;
        target.purchaseOrderRevisionLifeCycle = null;
        target.purchaseOrderRevisionDescription = null;
        target.lTVPORevisionContact = null;
        target.lTVPORevisionCreateDate = null;
        target.pORevSelectionCheckBox = null;
        target.packingSlipPhoto = null;
        target.paperClipImage = null;
    }
}
