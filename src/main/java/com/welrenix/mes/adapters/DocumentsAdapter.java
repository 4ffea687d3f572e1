/*
 * Binds documents to rows that show the name with its revision in brackets and the type. A tap on
 * the name reports the row position to the listener. A tap on the row's menu icon opens an
 * anchored popup with a single Save entry, which passes the document id and name to the listener's
 * save callback. The popup width comes from the display density read once in the constructor.
 */
package com.welrenix.mes.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.welrenix.common.mes.restlet.representation.DocumentRepresentation;
import com.welrenix.mes.domain.ContextMenuItem;

import java.util.ArrayList;
import java.util.List;

import sensortest.com.commonshare.R;

public class DocumentsAdapter extends AbstractListAdapter<DocumentRepresentation> {

    class ViewHolder {
        TextView mDocumentName;
        TextView mDocumentPrototype;
        ImageView ivContextMenu;
    }

    private Context mContext;
    private OnSaveClickListener mOnSaveClickListener;
    /**
     * Display density, used to turn dp sizes into pixels for the popup.
     */
    private float mScale ;

    public DocumentsAdapter(Context context, OnSaveClickListener onSaveClickListener) {
        super(context, new ArrayList<DocumentRepresentation>());
        this.mContext = context;
        this.mOnSaveClickListener = onSaveClickListener;
        mScale = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Final because the anonymous click listener below reads it.
        final ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.list_item_document, null);

            // Creates a ViewHolder and store references to children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.mDocumentName = (TextView) convertView.findViewById(R.id.document_title);
            holder.mDocumentPrototype = (TextView) convertView.findViewById(R.id.document_prototype_type);
            holder.ivContextMenu = (ImageView) convertView.findViewById(R.id.iv_context_menu);

            convertView.setTag(holder);

        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        final DocumentRepresentation doc = getItem(position);

        // For example, name "Spec" and revision "3" display as "Spec [3]".
        holder.mDocumentName.setText(doc.getName() + " [" + doc.getRevision() + "]");
        // Set again on every bind, because a recycled row would otherwise keep a listener holding
        // an older position.
        holder.mDocumentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSaveClickListener.onClickItem(position);
            }
        });
        holder.mDocumentPrototype.setText(doc.getType());
        holder.ivContextMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures this row's document, so the popup acts on the document shown now and
                // not on whatever the recycled view showed before.
                clickOnContextView(holder.ivContextMenu, doc.getId(), doc.getName());
            }
        });

        return convertView;
    }

    /**
     * Builds a one-item menu each time the icon is tapped and shows it below the given image view.
     */
    private void clickOnContextView(ImageView imageView, final String fileID, final String fileName) {
        List<ContextMenuItem> items = new ArrayList<>();
        items.add(new ContextMenuItem(R.drawable.ic_save_black_24dp, mContext.getResources().getString(R.string.button_save)));

        ContextMenuAdapter contextMenuAdapter = new ContextMenuAdapter(mContext, items);
        final ListPopupWindow listPopupWindow = new ListPopupWindow(mContext);
        listPopupWindow.setAdapter(contextMenuAdapter);
        listPopupWindow.setAnchorView(imageView);
        // Converts 240 dp to pixels, rounding to the nearest value; at density 1.5, 240 * 1.5 +
        // 0.5 = 360.5 truncates to 360.
        int widthValue = (int) (240 * mScale + 0.5f);
        listPopupWindow.setWidth(widthValue);

        // Ignores the clicked position, because the menu holds only the Save item.
        listPopupWindow.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Manage the popupWindow click here
                mOnSaveClickListener.onSaveDocument(fileID, fileName);
                // Dismissed after the callback, so the popup also closes once the save has been
                // handed off.
                listPopupWindow.dismiss();
            }
        });

        // Set the popupWindow modal pop-up
        listPopupWindow.setModal(true);
        // Makes the popup's own background fully transparent, so only the item views are visible.
        listPopupWindow.getBackground().setAlpha(0);

        // Finally, show the popupWindow
        listPopupWindow.show();
    }

    /**
     * Implemented by the host to react to row taps (by position) and save requests (by document id
     * and name).
     */
    public interface OnSaveClickListener{
        void onClickItem(int position);
        void onSaveDocument(String fileID, String fileName);
    }
}
