/*
 * Shows a list of batches as one-line rows holding each batch's name. Recycled row views are
 * reused through a holder stored as the view's tag, and the list passed in becomes the
 * ArrayAdapter's backing data.
 */
package com.welrenix.mes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.mes.R;

import java.util.ArrayList;

public class WarehouseItemAdapter extends ArrayAdapter<Batch> {
	private ArrayList<Batch> mDataSet;

	Context mContext;

	public WarehouseItemAdapter(ArrayList<Batch> data, Context context) {
		super(context, R.layout.item_name_list, data);
		this.mDataSet = data;
		this.mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Batch batch = getItem(position);

		ViewHolder viewHolder;
		final View result;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Passing the parent with false lets the row take layout params from the list without
			// attaching it, since the list adds the returned view itself.
			convertView = inflater.inflate(R.layout.item_name_list, parent, false);
			viewHolder.tv_ItemName = (TextView) convertView.findViewById(R.id.tv_name);
			result = convertView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			result = convertView;
		}

		// Each bind overwrites the name, so a reused row never shows a stale batch.
		viewHolder.tv_ItemName.setText(batch.name);

		return result;
	}

	private static class ViewHolder {

		TextView tv_ItemName;
	}

}
