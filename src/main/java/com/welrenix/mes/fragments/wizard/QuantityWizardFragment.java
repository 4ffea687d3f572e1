/*
 * Lists every operation the wizard controller holds, together with the controller's total working
 * time. Each row shows the operation's previous good quantity over the required quantity, its
 * previous scrap, and what remains. Each row also has two inputs whose text writes the good and
 * scrap quantities back to the controller under that operation's id. Rows are recycled through a
 * ViewHolder. Each bind detaches the old watchers before filling the inputs, so the controller
 * only receives values the user types.
 */
package com.welrenix.mes.fragments.wizard;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.mes.R;
import com.welrenix.mes.adapters.AbstractListAdapter;
import com.welrenix.mes.enums.EOperationListUI;
import com.welrenix.mes.enums.EOperationUI;
import com.welrenix.mes.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuantityWizardFragment extends WizardFragment {

    /**
     * The adapter is kept in a field, but it is only used within onCreateView.
     */
    private QuantityWizardAdapter mAdapter;

    public QuantityWizardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_quantity_wizard, null);

        // Rows follow the iteration order of the operation map's key set. Each row is the string
        // list stored under one operation id.
        List<ArrayList<String>> listOfStrings = new ArrayList<>();
        for (String id : getController().getOperationMap().keySet()) {
            listOfStrings.add(getController().getOperationMap().get(id));
        }

        // The working time is read from the controller in milliseconds and shown as text. It is
        // fixed when the view is created.
        String duration = GeneralUtil.convertMillisToHHMMSS(getController().getWorkingTime(), 6);
        ((TextView) result.findViewById(R.id.textView_time)).setText(duration);

        mAdapter = new QuantityWizardAdapter(getContext(), listOfStrings);

        ListView listView = (ListView) result.findViewById(R.id.list);
        listView.setAdapter(mAdapter);

        return result;
    }

    public class QuantityWizardAdapter extends AbstractListAdapter<ArrayList<String>> {

        public QuantityWizardAdapter(Context ctx, List<ArrayList<String>> items) {
            super(ctx, items);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered. Its views are
                // looked up once and kept in the holder, stored as the row's tag.
                convertView = mInflater.inflate(R.layout.list_item_quantity_wizard_fragment, null);
                holder = new ViewHolder();
                holder.producedGoodTextView = (TextView) convertView.findViewById(R.id.textView_produced_good_qty_value);
                holder.producedScrapTextView = (TextView) convertView.findViewById(R.id.textView_produced_scrap_qty_value);
                holder.remainingTextView = (TextView) convertView.findViewById(R.id.textView_remaining_qty_value);

                holder.jobOrderTextView = (TextView) convertView.findViewById(R.id.texView_job_order_value);
                holder.operationTextView = (TextView) convertView.findViewById(R.id.textView_operation_value);
                holder.goodEditText = (EditText) convertView.findViewById(R.id.editText_good_qty);
                holder.scrapEditText = (EditText) convertView.findViewById(R.id.editText_scrap_qty);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ArrayList<String> operation = (ArrayList<String>) getItem(position);
            // Labels below are read with EOperationListUI ordinals, but the id is read with the
            // EOperationUI ordinal from the same list.
            final String opID = operation.get(EOperationUI.ID.ordinal());

            // Values are Doubles keyed by OperationQuantitiesNamesEnum, and intValue truncates
            // them. For example, PREVIOUS_GOOD_QTY 12.0 and REQUIRED_QTY 50.0 display as "12/50".
            HashMap quantityMap = getController().getQuantityMap(opID);
            holder.producedGoodTextView.setText(String.valueOf(((Double) quantityMap.get(OperationQuantitiesNamesEnum.PREVIOUS_GOOD_QTY)).intValue()) + "/" + String.valueOf(((Double) quantityMap.get(OperationQuantitiesNamesEnum.REQUIRED_QTY)).intValue())); // good qty
            holder.producedScrapTextView.setText(String.valueOf(((Double) quantityMap.get(OperationQuantitiesNamesEnum.PREVIOUS_SCRAP_QTY)).intValue()));
            // Remaining is required minus (good plus scrap). For example, 50 − (12 + 3) = 35. It
            // is negative when more was produced than required.
            holder.remainingTextView.setText(String.valueOf(((Double)quantityMap.get(OperationQuantitiesNamesEnum.REQUIRED_QTY)).intValue() - (((Double) quantityMap.get(OperationQuantitiesNamesEnum.PREVIOUS_GOOD_QTY)).intValue() + ((Double) quantityMap.get(OperationQuantitiesNamesEnum.PREVIOUS_SCRAP_QTY)).intValue()))); // remaining qty

            holder.jobOrderTextView.setText(operation.get(EOperationListUI.JO_NAME.ordinal()));
            holder.operationTextView.setText(operation.get(EOperationListUI.NAME.ordinal()));

            /*
                Initialize the good quantity input
             */
            //region GOOD QTY
            holder.goodEditText.removeTextChangedListener(holder.goodWatcher);
            // The previous watcher was removed just above, so filling in the controller's value
            // does not write that value back. The value is also not written under the recycled
            // row's earlier operation id.
            holder.goodEditText.setText(getController().getGoodQty(opID) + "");
            // A final copy is needed for the anonymous watchers. The watcher's assignment inside
            // the call also keeps it in the holder, so the next bind of this recycled row can
            // remove it.
            final ViewHolder finalHolder = holder;
            holder.goodEditText.addTextChangedListener(holder.goodWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Empty or non-numeric text makes Integer.valueOf throw. The exception is
                        // caught and logged, so the controller keeps its last good quantity until
                        // the text parses.
                        getController().setGoodQty(opID, Integer.valueOf(finalHolder.goodEditText.getText().toString()));
                    } catch (Exception e) {
                        Log.e(getClass().getName(), e.getMessage());
                    }
                }
            });
            //endregion GOOD_QTY


            /*
                Initialize the scrap quantity input
             */
            //region SCRAP QTY
            holder.scrapEditText.removeTextChangedListener(holder.scrapWatcher);
            // Same order as the good input: remove the old watcher, set the text, then attach a
            // watcher bound to this row's opID.
            holder.scrapEditText.setText(getController().getScrapQty(opID) + "");
            holder.scrapEditText.addTextChangedListener(holder.scrapWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // As with the good quantity, unparsable text only logs, and the previous
                        // scrap value stays in the controller.
                        getController().setScrapQty(opID, Integer.valueOf(finalHolder.scrapEditText.getText().toString()));
                    } catch (Exception e) {
                        Log.e(getClass().getName(), e.getMessage());
                    }
                }
            });
            //endregion SCRAP QTY

            return convertView;

        }

        /**
         * Besides the row's views, the holder keeps the watchers currently attached, so a recycled
         * row can detach them before being bound to another operation.
         */
        private class ViewHolder {

            TextView producedGoodTextView;
            TextView producedScrapTextView;
            TextView remainingTextView;

            TextView jobOrderTextView;
            TextView operationTextView;

            EditText goodEditText;
            EditText scrapEditText;

            TextWatcher goodWatcher;
            TextWatcher scrapWatcher;
        }
    }
}
