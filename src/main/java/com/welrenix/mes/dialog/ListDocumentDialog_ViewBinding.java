/*
 * Binds and releases the document dialog's list view. The constructor looks up the required
 * ListView by id and stores it in the dialog's lvDocs field. unbind clears that field and the
 * target, and throws IllegalStateException if it is called a second time.
 */
package com.welrenix.mes.dialog;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrenix.mes.R;

public class ListDocumentDialog_ViewBinding implements Unbinder {
  private ListDocumentDialog target;

  @UiThread
  public ListDocumentDialog_ViewBinding(ListDocumentDialog target, View source) {
    this.target = target;

    target.lvDocs = Utils.findRequiredViewAsType(source, R.id.lv_dialog_docs, "field 'lvDocs'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListDocumentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvDocs = null;
  }
}
