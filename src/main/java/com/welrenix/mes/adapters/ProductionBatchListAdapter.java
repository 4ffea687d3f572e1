/*
 * Lists production batch operations with name, stage, state and resource name, and filters them by
 * a substring of each operation's toString text. The superclass keeps the full list returned by
 * getModels(), while mFilteredData holds the displayed subset read by getCount, getItem and
 * getView. setModels resets mFilteredData to the new list and drops any filter. The filter
 * rebuilds the subset from getModels and notifies when it publishes.
 */
package com.welrenix.mes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welrenix.mes.R;
import com.welrenix.mes.model.PbOperation;
import com.welrenix.mes.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductionBatchListAdapter extends AbstractListAdapter<PbOperation> implements Filterable {

    private ProductionBatchListFilter mFilter;
    /**
     * These private fields hide the superclass's mContext and mInflater within this class, so the
     * code here uses the copies set in this constructor.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PbOperation> mFilteredData;

    public ProductionBatchListAdapter(Context context, List<PbOperation> pbOperations) {
        super(context, pbOperations);
        this.mContext = context;
        this.mFilteredData = pbOperations;
        mInflater = LayoutInflater.from(context);
        mFilter = new ProductionBatchListFilter();
    }

    @Override
    public void setModels(List<PbOperation> models) {
        super.setModels(models);
        this.mFilteredData = models;
    }

    @Override
    public int getCount() {
        // A null filtered list counts as zero rows.
        return mFilteredData != null ? mFilteredData.size() : 0;
    }

    @Override
    public PbOperation getItem(int position) {
        // Position indexes the filtered subset, not the full model list.
        return mFilteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_production_batch, null);
            holder = new ViewHolder();
            holder.PBNameTextView = (TextView) convertView.findViewById(R.id.textView_production_batch_name);
            holder.PBStageTextView = (TextView) convertView.findViewById(R.id.textView_pb_stage);
            holder.PBStateTextView = (TextView) convertView.findViewById(R.id.textView_pb_state);
            holder.PBResourceNameTextView = (TextView) convertView.findViewById(R.id.textView_resource_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbOperation pbOperation = getItem(position);
        // The name column shows toString, the same text the filter matches, so users search on
        // exactly what they see.
        holder.PBNameTextView.setText(pbOperation.toString());
        // Utils turns the raw stage and state codes into display text using the context.
        holder.PBStageTextView.setText(Utils.getStageString(pbOperation.stage, mContext));
        holder.PBStateTextView.setText(Utils.getStateString(pbOperation.state, mContext));
        holder.PBResourceNameTextView.setText(pbOperation.resourceName);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ProductionBatchListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Runs on a worker thread and keeps each operation whose lowercased toString contains
            // the lowercased query, while an empty query copies every model. For example, query
            // "b12" keeps a batch whose toString is "PB-B12-A".
            String query = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            List<PbOperation> origDataSet = getModels();
            int count = origDataSet.size();
            final List<PbOperation> nlist = new ArrayList<>(count);

            if (query.isEmpty()) {
                nlist.addAll(origDataSet);
            } else {
                for (int i = 0; i < count; i++) {
                    if (origDataSet.get(i).toString().toLowerCase().contains(query)) {
                        nlist.add(origDataSet.get(i));
                    }
                }
            }

            filterResults.values = nlist;
            filterResults.count = nlist.size();
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread: swapping the subset and then notifying redraws the list with
            // only the matches.
            mFilteredData = (List<PbOperation>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Cached as the row's tag, so findViewById runs only once for each inflated row.
     */
    class ViewHolder {
        TextView PBNameTextView;
        TextView PBStageTextView;
        TextView PBStateTextView;
        TextView PBResourceNameTextView;
    }
}
