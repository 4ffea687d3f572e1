/*
 * Binds each ContextMenuItem of the list to a popup row that shows its icon and its label.
 */
package com.welrenix.mes.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenix.mes.R;
import com.welrenix.mes.domain.ContextMenuItem;

import java.util.List;

/**
 * Rows of a context menu popup (ListPopupWindow): the item's icon and label.
 */
public class ContextMenuAdapter extends AbstractListAdapter<ContextMenuItem> {

    public ContextMenuAdapter(Context context, List<ContextMenuItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; a reused row has its icon and
        // label overwritten below, so nothing from its previous item remains.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.list_item_context_menu, parent, false);

        ContextMenuItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.iv_context_menu_item_icon)).setImageResource(item.getDrawableRes());
        ((TextView) convertView.findViewById(R.id.tv_context_menu_item_label)).setText(item.getLabel());
        return convertView;
    }
}
