/*
 * Displays Operation rows in one of two layouts, chosen per item by its aVueSimplifier flag. The
 * full layout shows job order, order item, part, operation name and description. The simplified
 * layout shows a single field picked by a sort key and label saved through SharedPrefsUtil,
 * falling back to the job order. Both layouts show rounded good, scrap and required quantities,
 * plus a button that passes the row's Operation to the IPopupMenuQty controller.
 */
package com.welrenix.mes.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welrenix.mes.R;
import com.welrenix.mes.model.Operation;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.List;

public class SubOperationListAdapter extends AbstractListAdapter<Operation> {

    /**
     * Implemented by the owner to show the make-quantity-good menu anchored at the clicked view.
     */
    public interface IPopupMenuQty{

        void showMakeQtyGoodPopupMenu(View v, Operation aSelectedOperation);
    }

    private IPopupMenuQty mController;

    public SubOperationListAdapter(Context context, List<Operation> modelsList, IPopupMenuQty aController) {
        super(context, modelsList);

        mController = aController;
    }

    @Override
    public int getCount() {
        // Counts the full model list; this adapter does no filtering.
        return getModels().size();
    }

    @Override
    public Operation getItem(int position) {
        // position must lie in 0..getCount()-1, because List.get throws otherwise.
        return getModels().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
	
	public void mSetSelectedPosition(int position){
        // Only asks the list to redraw every row.
        this.notifyDataSetChanged();
    }

    /**
     * Caches one row's views, and which fields are set depends on the layout. Only the simplified
     * holder sets the dynamique_ fields; only the full one sets the job order, order item, part,
     * operation and description fields.
     */
    private class cViewHolder
    {

        TextView jobOrderNameTextView;
        TextView orderItemNameTextView;
        TextView partNameTextView;
        TextView operationNameTextView;
        TextView shortDescriptionView;
        TextView goodQtyTextView;
        TextView scrapQtyTextView;
        TextView totalQtyTextView;
        ImageButton makeQtyGoodImageButton;
        TextView dynamique_textTextView;
        TextView dynamique_textValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Operation subOp = getItem(position);

        cViewHolder holder = null;

        // Whether dynamique_textValue is non-null tells which layout a recycled row holds, and
        // this is compared with the item's flag. For example, a simplified row offered for a full
        // item gives true != false, so a new full row is inflated.
        if (convertView == null
                || (((cViewHolder) convertView.getTag()).dynamique_textValue != null) != subOp.aVueSimplifier) {

            // The layout is chosen only when a new row is inflated; a recycled row built with
            // the other layout is not reused.
            if(subOp.aVueSimplifier){
                convertView = mInflater.inflate(R.layout.list_item_pb_sub_operation_simplifier, null);
                holder = new cViewHolder();
                holder.dynamique_textTextView=((TextView) convertView.findViewById(R.id.dynamique_text));
                holder.dynamique_textValue=((TextView) convertView.findViewById(R.id.dynamique_textValue));
                holder.goodQtyTextView = (TextView) convertView.findViewById(R.id.good_value);
                holder.scrapQtyTextView = (TextView) convertView.findViewById(R.id.faulty_value);
                holder.totalQtyTextView = (TextView) convertView.findViewById(R.id.total_value);
                holder.makeQtyGoodImageButton = (ImageButton) convertView.findViewById(R.id.imageButton_menu_make_qty_good);

            }else{
                convertView = mInflater.inflate(R.layout.list_item_pb_sub_operation, null);

                holder = new cViewHolder();

                holder.jobOrderNameTextView = (TextView) convertView.findViewById(R.id.job_order_value);
                holder.orderItemNameTextView = (TextView) convertView.findViewById(R.id.order_item_value);
                holder.partNameTextView = (TextView) convertView.findViewById(R.id.part_value);
                holder.goodQtyTextView = (TextView) convertView.findViewById(R.id.good_value);
                holder.scrapQtyTextView = (TextView) convertView.findViewById(R.id.faulty_value);
                holder.totalQtyTextView = (TextView) convertView.findViewById(R.id.total_value);
                holder.makeQtyGoodImageButton = (ImageButton) convertView.findViewById(R.id.imageButton_menu_make_qty_good);

                holder.operationNameTextView = (TextView) convertView.findViewById(R.id.operation_value);
                holder.shortDescriptionView = (TextView) convertView.findViewById(R.id.short_description_value);
            }

            convertView.setTag(holder);

        } else {

            holder = (cViewHolder) convertView.getTag();
        }

        if(subOp.aVueSimplifier){
             String  sortWithValue=SharedPrefsUtil.getSortWithValueProductionBatch(convertView.getContext());
             String  sortWithname=SharedPrefsUtil.getSortWithNameProductionBatch(convertView.getContext());
            // With no saved sort key, the simplified row labels itself as job order and shows the
            // job name.
            if(sortWithValue.isEmpty() && sortWithValue.equals("")){
                holder.dynamique_textValue.setText(subOp.jobName);
                holder.dynamique_textTextView.setText(R.string.job_order);
            }else{
                holder.dynamique_textTextView.setText(sortWithname);
                // Otherwise the saved name becomes the label, and the saved key picks which
                // Operation field is shown.
                holder.dynamique_textValue.setText(mGetValueWithSelectedType(sortWithValue,subOp));
            }
            // Concatenating with "" turns the rounded number into text for setText; Math.round
            // rounds half up, so for example 2.5 shows as 3.
            holder.goodQtyTextView.setText("" + Math.round(subOp.goodQty));
            holder.scrapQtyTextView.setText("" + Math.round(subOp.scrapQty));
            holder.totalQtyTextView.setText("" + Math.round(subOp.reqQty));
            // The listener is set on every bind so a recycled button reports this row's Operation;
            // a null controller makes clicks do nothing.
            holder.makeQtyGoodImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mController != null)
                        mController.showMakeQtyGoodPopupMenu(view, subOp);
                }
            });
        }else{
            holder.jobOrderNameTextView.setText(subOp.jobName);
            holder.orderItemNameTextView.setText(subOp.oIName);
            holder.partNameTextView.setText(subOp.partRevName);
            holder.goodQtyTextView.setText("" + Math.round(subOp.goodQty));
            holder.scrapQtyTextView.setText("" + Math.round(subOp.scrapQty));
            holder.totalQtyTextView.setText("" + Math.round(subOp.reqQty));

            holder.operationNameTextView.setText(subOp.name);
            holder.shortDescriptionView.setText(subOp.shortDescription);

            holder.makeQtyGoodImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mController != null)
                        mController.showMakeQtyGoodPopupMenu(view, subOp);
                }
            });
        }
		

        return convertView;
    }
    /**
     * Maps a saved sort key to the matching Operation field. An empty field yields the
     * R.string.empty text, for example "PART" with an empty partRevName. An unrecognised key
     * yields an empty string.
     */
    private String mGetValueWithSelectedType(String sortType,Operation aSubOperation){
        switch (sortType){
            case "OPERATION":
                if(aSubOperation.name.isEmpty())
                    return getContext().getResources().getString(R.string.empty);
                return aSubOperation.name;
            case "SHORT_DESCRIPTION":
                if(aSubOperation.shortDescription.isEmpty())
                    return getContext().getResources().getString(R.string.empty);
                return aSubOperation.shortDescription;
            case "PART":
                if(aSubOperation.partRevName.isEmpty())
                    return getContext().getResources().getString(R.string.empty);
                return aSubOperation.partRevName;
            case "JOB_ORDER":
                if(aSubOperation.jobName.isEmpty())
                    return getContext().getResources().getString(R.string.empty);
                return aSubOperation.jobName;
            case "ORDER_ITEM":
                if(aSubOperation.oIName.isEmpty())
                    return getContext().getResources().getString(R.string.empty);
                return aSubOperation.oIName;
        }
        return "";
    }
}
