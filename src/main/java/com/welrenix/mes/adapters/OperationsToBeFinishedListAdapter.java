/*
 * Lists operations by job order name and operation name, reading straight from the superclass
 * model list with no filtering. getView inflates a row only when no recycled view is passed in. It
 * caches the row's two text views in a holder stored as the view's tag and fills them from the
 * Operation at that position.
 */
package com.welrenix.mes.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrenix.mes.R;
import com.welrenix.mes.model.Operation;

import java.util.List;

public class OperationsToBeFinishedListAdapter extends AbstractListAdapter<Operation> {


    public OperationsToBeFinishedListAdapter(Context context, List<Operation> models) {
        super(context, models);
    }

    @Override
    public int getCount() {
        return getModels().size();
    }

    @Override
    public Operation getItem(int position) {
        // Position indexes the full model list directly, and an out-of-range value throws from
        // List.get.
        return getModels().get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_quantity_wizard_fragment, null);
            holder = new ViewHolder();
            holder.jobOrderTextView = (TextView) convertView.findViewById(R.id.texView_job_order_value);
            holder.operationTextView = (TextView) convertView.findViewById(R.id.textView_operation_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both text views are set on every call, so a recycled row never keeps the previous
        // operation's names.
        Operation operation = getItem(position);
        holder.jobOrderTextView.setText(operation.jobName);
        holder.operationTextView.setText(operation.name);
        return convertView;
    }

    private class ViewHolder {
        TextView jobOrderTextView;
        TextView operationTextView;
    }
}
