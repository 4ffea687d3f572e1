/*
 * Binds QuantityEditorFragment's views. The constructor looks up six views in the inflated layout
 * by id, checks that each has the expected type and assigns it to the matching fragment field.
 * unbind sets those fields back to null.
 */
package com.welrenix.mes.fragments.pages;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class QuantityEditorFragment_ViewBinding implements Unbinder {
  private QuantityEditorFragment target;

  public QuantityEditorFragment_ViewBinding(QuantityEditorFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has another type. The quoted
    // field name is used in that error message.
    target.tvGoodReqQty = Utils.findRequiredViewAsType(source, R.id.good_req_qty, "field 'tvGoodReqQty'", TextView.class);
    target.tvRemainingQty = Utils.findRequiredViewAsType(source, R.id.remaining_value, "field 'tvRemainingQty'", TextView.class);
    target.etGoodQty = Utils.findRequiredViewAsType(source, R.id.edit_good_qty, "field 'etGoodQty'", EditText.class);
    target.etScrapQty = Utils.findRequiredViewAsType(source, R.id.edit_scrap_qty, "field 'etScrapQty'", EditText.class);
    target.btValidate = Utils.findRequiredViewAsType(source, R.id.button_send, "field 'btValidate'", Button.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_op_qty_info, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    QuantityEditorFragment target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference to the fragment before clearing the fragment's fields.
    this.target = null;

    target.tvGoodReqQty = null;
    target.tvRemainingQty = null;
    target.etGoodQty = null;
    target.etScrapQty = null;
    target.btValidate = null;
    target.mSwipeRefreshLayout = null;
  }
}
