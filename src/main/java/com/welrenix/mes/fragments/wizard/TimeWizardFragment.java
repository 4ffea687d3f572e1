/*
 * Lists every operation the wizard controller holds, each with an editable duration in whole
 * minutes. The controller stores each duration in milliseconds under the operation's id. A "finish
 * operation" check box appears only when the hosting MultiOperationWizardActivity reports a finish
 * state. A label tells whether the shown time is prorated, when the operation has any good or
 * scrap quantity, or is the total duration. refresh rebinds the rows so values the controller has
 * recomputed show up.
 */
package com.welrenix.mes.fragments.wizard;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.MultiOperationWizardActivity;
import com.welrenix.mes.adapters.AbstractListAdapter;
import com.welrenix.mes.enums.EOperationListUI;
import com.welrenix.mes.enums.EOperationUI;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TimeWizardFragment extends WizardFragment {

    @BindView(R.id.lv_time_wizard)
    ListView lvTimeWizard;

    private TimeWizardAdapter mTimeWizardAdapter;
    private boolean mFinishState;


    public TimeWizardFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_time_wizard, null);
        // lvTimeWizard stays null until this bind, so it must come before setAdapter below.
        ButterKnife.bind(this, result);

        ArrayList<ArrayList<String>> listOfStrings = new ArrayList<>();
        for (String id : getController().getOperationMap().keySet()) {
            listOfStrings.add(getController().getOperationMap().get(id));
        }

        // The finish state is read once, when the view is created, and decides the check box's
        // visibility for every row.
        mFinishState = ((MultiOperationWizardActivity) getActivity()).getFinishState();

        mTimeWizardAdapter = new TimeWizardAdapter(getContext(), listOfStrings);

        lvTimeWizard.setAdapter(mTimeWizardAdapter);


        return result;
    }

    @Override
    public void refresh() {
        super.refresh();

        // Rebinds every visible row, which shows the time split just computed.
        mTimeWizardAdapter.notifyDataSetChanged();
    }

    public class TimeWizardAdapter extends AbstractListAdapter<ArrayList<String>> {

        public TimeWizardAdapter(Context ctx, List<ArrayList<String>> items) {
            super(ctx, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_time_wizard_fragment, null);
                // The ViewHolder constructor binds its annotated fields through ButterKnife.
                holder = new ViewHolder(convertView);
                // Get the parent view
                final View parentView = (View) ((View)holder.isOperationFinishedCheckBox.getParent());

                // Post a Runnable to the parent to be executed after the parent has been laid out
                final ViewHolder finalHolder = holder;
                // The check box's hit rect is only meaningful after layout, so the work is posted
                // to the parent. This runs only for newly inflated rows, and recycled rows keep
                // the delegate they already have.
                parentView.post(new Runnable() {
                    public void run() {
                        // Get the bounds for the check box
                        Rect delegateArea = new Rect();
                        finalHolder.isOperationFinishedCheckBox.getHitRect(delegateArea);
                        // Extend the bounds by 100px on every side to enlarge the touch area
                        delegateArea.top -= 100;
                        delegateArea.left -= 100;
                        delegateArea.bottom += 100;
                        delegateArea.right += 100;

                        // Assign the delegate area and the delegate view (check box) to a TouchDelegate
                        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, finalHolder.isOperationFinishedCheckBox);

                        // Set this new TouchDelegate to the parent
                        parentView.setTouchDelegate(touchDelegate);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ArrayList<String> operation = (ArrayList<String>) getItem(position);

            final String opID = operation.get(EOperationUI.ID.ordinal());

            holder.jobOrderTextView.setText(operation.get(EOperationListUI.JO_NAME.ordinal()));
            holder.operationTextView.setText(operation.get(EOperationListUI.NAME.ordinal()));

            // The row's time as the controller holds it: its share of the group's time until typed.
            long currentDutartion = getController().getTime(opID);
            // The watcher is null on a row's first bind. On later binds it belongs to the
            // operation the row showed before.
            if (holder.timeWatcher != null) {
                holder.timeEditText.removeTextChangedListener(holder.timeWatcher);
            }
            // Integer division drops the seconds. For example, 330000 ms shows as "5", the same as
            // 300000 ms.
            holder.timeEditText.setText(String.valueOf(currentDutartion / (60 * 1000))); // set minute


            //region TIME duration
            final ViewHolder finalHolder = holder;
            holder.timeWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // For example, typing "7" stores 7 × 60 × 1000 = 420000 ms. Empty text
                        // throws in Long.valueOf and is only logged.
                        long duration = Long.valueOf(finalHolder.timeEditText.getText().toString());
                        getController().setTime(opID, duration*60*1000);
                    } catch (Exception e) {
                        Log.e(getClass().getName(), e.getMessage());
                    }
                }
            };
            // The watcher is attached after setText, so filling in the minutes does not call
            // setTime with the rounded value.
            holder.timeEditText.addTextChangedListener(holder.timeWatcher);
            //endregion TIME duration

            // Keep the exact millis rather than the whole minutes shown.
            getController().setTime(opID, currentDutartion);


            //region ISOPERATIONFINISHED
            holder.isOperationFinishedCheckBox.setVisibility(mFinishState ? View.VISIBLE : View.INVISIBLE);
            // The checked state is reset from the controller on each bind, so a recycled row does
            // not keep another operation's check.
            holder.isOperationFinishedCheckBox.setChecked(getController().mustFinish(opID));
            // A click listener is used rather than a checked-change listener, so the setChecked
            // call above never writes to the controller.
            holder.isOperationFinishedCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getController().setMustFinish(opID, finalHolder.isOperationFinishedCheckBox.isChecked());
                }
            });
            //endregion

            if (getController().getGoodQty(opID) + getController().getScrapQty(opID) != 0) {
                // Any nonzero good plus scrap quantity shows the prorated label in black. A total
                // of zero, for example good 0 and scrap 0, shows the total-duration label in
                // orange.
                holder.tvCalcultedTimeType.setText(getResources().getString(R.string.string_prorated_calculated_time));
                holder.tvCalcultedTimeType.setTextColor(getResources().getColor(R.color.black));
            } else {
                holder.tvCalcultedTimeType.setText(getResources().getString(R.string.string_total_duration));
                holder.tvCalcultedTimeType.setTextColor(getResources().getColor(R.color.color_orange_welrenix));
            }

            return convertView;
        }

        /**
         * ButterKnife fills the annotated fields through the matching ViewBinding class when the
         * constructor runs.
         */
        public class ViewHolder {

            @BindView(R.id.texView_job_order_value)
            TextView jobOrderTextView;

            @BindView(R.id.textView_operation_value)
            TextView operationTextView;

            @BindView(R.id.editText_activity_time)
            EditText timeEditText;

            @BindView(R.id.checkBox_isOperationFinished)
            AppCompatCheckBox isOperationFinishedCheckBox;

            @BindView(R.id.tv_calculated_time_type)
            TextView tvCalcultedTimeType;

            /**
             * This watcher is not bound to a view. It holds the listener currently attached to
             * timeEditText so getView can remove it on rebind.
             */
            TextWatcher timeWatcher;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }


}
