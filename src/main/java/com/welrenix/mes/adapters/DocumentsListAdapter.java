package com.welrenix.mes.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.mes.R;
import com.welrenix.mes.model.Document;

import java.util.ArrayList;

/**
 * Read-only rows of Document name with revision and type; there are no click handlers.
 */
public class DocumentsListAdapter extends AbstractListAdapter<Document> {

    class ViewHolder {

        @BindView(R.id.tv_document_name)
        TextView tvDocumentName;
        @BindView(R.id.tv_document_prototype_type)
        TextView tvDocumentPrototype;

        ViewHolder(View view) {
            // ButterKnife fills the @BindView fields through the generated ViewHolder_ViewBinding
            // class.
            ButterKnife.bind(this, view);
        }
    }

    public DocumentsListAdapter(Context context) {
        super(context, new ArrayList<Document>());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_material_document, null);

            holder = new DocumentsListAdapter.ViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (DocumentsListAdapter.ViewHolder) convertView.getTag();
        }

        final Document doc = getItem(position);

        // Name "Spec" with revision "3" renders as "Spec [3]".
        holder.tvDocumentName.setText(doc.getName() + " [" + doc.getRevision() + "]");
        holder.tvDocumentPrototype.setText(doc.getType());

        return convertView;
    }
}
