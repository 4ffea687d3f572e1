/*
 * Renders each assignment log as a row showing its stage, its start and end times as 24-hour hours
 * and minutes, its elapsed time, and a label saying whether the log ended by finishing or by
 * unassignment. Rows are recycled through a ViewHolder kept as the view's tag. Tapping the
 * elapsed-time field hands that row's log to the listener given at construction. The adapter is
 * built on an empty list.
 */
package com.welrenix.mes.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrenix.mes.R;
import com.welrenix.mes.model.AssignLog;

import java.text.SimpleDateFormat;
import java.util.Collections;

public class WUAssignLogAdapter extends AbstractListAdapter<AssignLog> {
	/**
	 * The HH field is the 24-hour clock, so 14:05 renders as 14:05.
	 */
	SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm");

	/**
	 * May be null; the click handler checks for it, so with no listener a tap does nothing.
	 */
	OnSelectLogListener mSelectLogListener;

	public interface OnSelectLogListener {
		public void onLogSelected(AssignLog log);
	}

	public WUAssignLogAdapter(Context ctx, OnSelectLogListener selectLogListener) {
		super(ctx, Collections.<AssignLog> emptyList());
		this.mSelectLogListener = selectLogListener;
	}

	public class ViewHolder {
		TextView stageTV;
		TextView assignedAtTextView;
		TextView finishedAtTextView;
		TextView timePassedTextView;
		TextView endActionNameTV;
		AssignLog log;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final AssignLog log;

		// Only a fresh row inflates the layout and looks up its five text views; a recycled row
		// already carries its holder as its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_assignment_hisotry, null);
			holder = new ViewHolder();
			holder.stageTV = (TextView) convertView.findViewById(R.id.textView_stage);
			holder.assignedAtTextView = (TextView) convertView.findViewById(R.id.textView_assignment_time_value);
			holder.finishedAtTextView = (TextView) convertView.findViewById(R.id.textView_finish_time_value);
			holder.timePassedTextView = (TextView) convertView.findViewById(R.id.textView_operation_time_value);
			holder.endActionNameTV = (TextView) convertView.findViewById(R.id.end_action_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		log = getItem(position);
		// The holder keeps the log now bound, so a recycled row always points at its current item.
		holder.log = log;

		holder.stageTV.setText(log.getFormattedStage(getContext()));
		holder.assignedAtTextView.setText(log.getFormattedStartTime(mDateFormat));
		holder.finishedAtTextView.setText(log.getFormattedEndTime(mDateFormat));
		holder.timePassedTextView.setText(log.getFormattedTimeInHourMinute());

		// A new listener is set on every bind and replaces the one from the row's previous item,
		// so the captured final log is always the row's current log.
		holder.timePassedTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelectLogListener != null) {
					mSelectLogListener.onLogSelected(log);
				}
			}
		});
		

		holder.timePassedTextView.setTag(log);

		// Any log that is not finished gets the unassigned label, so exactly one of the two
		// strings is shown.
		holder.endActionNameTV.setText(log.isFinished() ? R.string.finished_at_text : R.string.unassigned_at_text);
		return convertView;
	}
}
