/*
 * ButterKnife binding for a document list row holder. It fills the holder's two text fields from
 * the row view and later clears them again.
 */
package com.welrenix.mes.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class DocumentsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DocumentsListAdapter.ViewHolder target;

  public DocumentsListAdapter$ViewHolder_ViewBinding(DocumentsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Fails immediately if the row layout lacks either id or the view has another type.
    target.tvDocumentName = Utils.findRequiredViewAsType(source, R.id.tv_document_name, "field 'tvDocumentName'", TextView.class);
    target.tvDocumentPrototype = Utils.findRequiredViewAsType(source, R.id.tv_document_prototype_type, "field 'tvDocumentPrototype'", TextView.class);
  }

  @Override
  public void unbind() {
    DocumentsListAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the target reference was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDocumentName = null;
    target.tvDocumentPrototype = null;
  }
}
