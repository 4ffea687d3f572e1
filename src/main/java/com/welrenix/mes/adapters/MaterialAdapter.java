/*
 * Lists materials, one row each with name, quantity text, inventory quantity and brief
 * description. A documents icon on each row hands the material's id to the listener. Rows are
 * recycled through a ButterKnife-bound holder stored in the view tag, and the model list stays
 * empty until setModels supplies one.
 */
package com.welrenix.mes.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.mes.R;
import com.welrenix.mes.model.MaterialInfoModel;
import com.welrenix.mes.utils.ConverterUtil;

import java.util.Collections;

public class MaterialAdapter extends AbstractListAdapter<MaterialInfoModel> {

    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    static final class ViewHolderMaterial {

        @BindView(R.id.tv_description_sommaire)
        TextView mDescSommaireTextView;
        @BindView(R.id.textView_qty_value)
        TextView mOperationQtyValue;
        @BindView(R.id.TextView_material)
        TextView mMaterialNameTextView;
        @BindView(R.id.ivDocs)
        ImageView ivDocs;
        @BindView(R.id.tv_qty_in_inventory_value)
        TextView mOperationQtyInInventoryValue;

        ViewHolderMaterial(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private OnSelectDocListener mSelectDocListener;
    ConverterUtil numberConverter;

    public interface OnSelectDocListener {
        void onShowDocs(String adoId);
    }

    public MaterialAdapter(Context context, OnSelectDocListener selectDocListener) {
        // Starts with an empty list, so the adapter shows no rows until setModels is called.
        super(context, Collections.<MaterialInfoModel>emptyList());
        this.mSelectDocListener = selectDocListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        MaterialAdapter.ViewHolderMaterial holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            // Inflates with no parent, so the root view gets no layout params from the list.
            convertView = mInflater.inflate(R.layout.list_item_material, null);

            // Binding in the constructor fills all five view fields before the holder is tagged on
            // the row.
            holder = new ViewHolderMaterial(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MaterialAdapter.ViewHolderMaterial) convertView.getTag();
        }
        numberConverter = new ConverterUtil();
        final MaterialInfoModel model = getItem(position);
        holder.mMaterialNameTextView.setText(model.getName());
        holder.mOperationQtyValue.setText(model.getQtyTextRep());
        // The inventory value is parsed into an integer and then joined with "" so that a String
        // reaches setText and its text overload is used.
        holder.mOperationQtyInInventoryValue.setText(ConverterUtil.getIntValueFromString(model.getQtyInInventory()) + "");
        holder.mDescSommaireTextView.setText(model.getBriefDescription());

        // Set again for each row because views are recycled; the final model captures this row's
        // material.
        holder.ivDocs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null listener makes the icon tap do nothing.
                if (mSelectDocListener != null) {
                    mSelectDocListener.onShowDocs(model.getAdoID());
                }
            }
        });
        return convertView;
    }

}
