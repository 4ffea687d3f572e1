package com.welrenix.mes.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrenix.mes.R;
import com.welrenix.mes.model.AssignLog;

import java.text.SimpleDateFormat;
import java.util.Collections;

/**
 * Each row is one AssignLog; the time cell is clickable only on rows belonging to the current
 * user.
 */
public class AssignLogAdapter extends AbstractListAdapter<AssignLog> {

    SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm");
    OnSelectLogListener mSelectLogListener;
    String mCurrentUserID;

    public interface OnSelectLogListener {
        public void onLogSelected(AssignLog operation);
    }

    public AssignLogAdapter(Context context, OnSelectLogListener selectLogListener, String iUserID) {
        // Until setModels supplies a list, getCount is 0.
        super(context, Collections.<AssignLog>emptyList());
        mSelectLogListener = selectLogListener;
        // mCurrentUserID.equals is called for every row, so this ID must be non-null.
        mCurrentUserID = iUserID;
    }

    public class ViewHolder {
        TextView stageTV;
        TextView assignedAtTextView;
        TextView finishedAtTextView;
        TextView timePassedTextView;
        TextView endActionNameTV;
        AssignLog log;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_assignment_hisotry, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.stageTV = (TextView) convertView.findViewById(R.id.textView_stage);
            holder.assignedAtTextView = (TextView) convertView.findViewById(R.id.textView_assignment_time_value);
            holder.finishedAtTextView = (TextView) convertView.findViewById(R.id.textView_finish_time_value);
            holder.timePassedTextView = (TextView) convertView.findViewById(R.id.textView_operation_time_value);
            holder.endActionNameTV = (TextView) convertView.findViewById(R.id.end_action_label);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        final AssignLog log = getItem(position);
        holder.log = log;

        holder.stageTV.setText(log.getFormattedStage(getContext()));
        holder.assignedAtTextView.setText(log.getFormattedStartTime(mDateFormat));
        holder.finishedAtTextView.setText(log.getFormattedEndTime(mDateFormat));
        holder.timePassedTextView.setText(log.getFormattedTimeInHourMinute());
        // Only the current user's own logs enable the time cell and notify mSelectLogListener.
        if (mCurrentUserID.equals(log.assignLogUserID)) {
            holder.timePassedTextView.setEnabled(true);
            holder.timePassedTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mSelectLogListener != null) {
                        mSelectLogListener.onLogSelected(log);
                    }
                }
            });
        }
        else {
            holder.timePassedTextView.setEnabled(false);
        }
        // The view carries its AssignLog, so handlers can read it from the View alone.
        holder.timePassedTextView.setTag(log);

        // Finished logs are labelled with the finish-time text; all others use the unassign text.
        holder.endActionNameTV.setText(log.isFinished() ? R.string.finished_at_text : R.string.unassigned_at_text);
        return convertView;
    }
}
