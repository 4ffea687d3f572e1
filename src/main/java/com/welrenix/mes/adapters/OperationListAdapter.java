/*
 * Shows operation rows in a list with text filtering and optional per-row selection, where each
 * row is a list of strings indexed by EOperationListUI ordinals. The full model list stays in the
 * superclass, while filteredData holds what is displayed. getCount, getItem and getView read only
 * filteredData, and the filter rebuilds it from getModels() and then refreshes the list. Selection
 * appears only when the preference flag read in the constructor is on and a handler was given; the
 * handler owns the selected set and decides each checkbox state.
 */
package com.welrenix.mes.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.mes.R;
import com.welrenix.mes.enums.EOperationListUI;
import com.welrenix.mes.multioperation.MultiOperationSharedPrefs;
import com.welrenix.mes.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OperationListAdapter extends AbstractListAdapter<ArrayList<String>> implements Filterable  {
    private OperationListFilter filter;

    /**
     * Starts as the same list object as the models, is replaced by filter results, and is reset by
     * setModels, so a filter is dropped when new models arrive.
     */
    public List<ArrayList<String>> filteredData;
    /**
     * Read once at construction, so changing the preference later does not affect an adapter that
     * already exists.
     */
    public boolean aIsAllowedSelectAllOperation;
    public IOperationSelectionHandler mHandler;

    public OperationListAdapter(Context context, List<ArrayList<String>> models, IOperationSelectionHandler iHandler) {
        super(context, models);
        filter = new OperationListFilter();
        this.filteredData = models;
        aIsAllowedSelectAllOperation =  MultiOperationSharedPrefs.mIsAllowedSelectAllOperation(getContext());
        mHandler = iHandler;
    }

    @Override
    public void setModels(List<ArrayList<String>> models) {
        super.setModels(models);
        // Resetting filteredData shows the whole new list; otherwise getCount and getItem would
        // keep serving the previous filtered list.
        this.filteredData = models;
    }

    @Override
    public int getCount() {
        return filteredData != null ? filteredData.size() : 0;
    }

    @Override
    public ArrayList<String> getItem(int position) {
        // A null or empty list and any out-of-range position all return a fresh empty list instead
        // of throwing from List.get.
        if (filteredData != null && !filteredData.isEmpty()) {
            if (position >= 0 && position < filteredData.size()) {
                return filteredData.get(position);
            } else {
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getFullDisplayView(position, convertView);
    }

    private View getFullDisplayView(int position, View convertView) {
        final ViewHolder viewHolder;
        // A new row is inflated and its holder stored as the tag, while a recycled row reuses its
        // tagged holder. Every field below is therefore set on each call, because a recycled row
        // still shows its previous item.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_operation, null);
            viewHolder = new ViewHolder(convertView);
            final View parentView = (View) viewHolder.opSelectionCheckBox.getParent();
            // Enlarge the touch area of the selection checkbox
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    // This runs through post so the checkbox has been laid out and getHitRect
                    // gives real coordinates within the parent. Each side then grows by 150
                    // pixels, so a 48 by 48 box becomes 348 by 348.
                    Rect bounds = new Rect();
                    viewHolder.opSelectionCheckBox.getHitRect(bounds);
                    bounds.top -= 150;
                    bounds.left -= 150;
                    bounds.bottom += 150;
                    bounds.right += 150;

                    // The parent forwards touches inside bounds to the checkbox, and a view holds
                    // a single delegate, so this replaces any earlier one.
                    TouchDelegate touchDelegate = new TouchDelegate(bounds, viewHolder.opSelectionCheckBox);
                    parentView.setTouchDelegate(touchDelegate);
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each column is read by the ordinal of its EOperationListUI constant, so every row list
        // must follow that order and be long enough for the highest ordinal used.
        final ArrayList<String> opList = getItem(position);
        viewHolder.nameTV.setText(opList.get(EOperationListUI.NAME.ordinal()));
        viewHolder.joNameTV.setText(opList.get(EOperationListUI.JO_NAME.ordinal()));
        viewHolder.partNameTV.setText(opList.get(EOperationListUI.PART_NAME.ordinal()));
        viewHolder.stageTV.setText(Utils.getStageString(opList.get(EOperationListUI.STAGE.ordinal()), mContext));
        viewHolder.statusTV.setText(Utils.getStateString(opList.get(EOperationListUI.STATE.ordinal()), mContext));
        viewHolder.resourceName.setText(opList.get(EOperationListUI.RESOURCE_NAME.ordinal()));

        if (aIsAllowedSelectAllOperation && mHandler != null) {
            final String op_id = opList.get(EOperationListUI.ID.ordinal());

            viewHolder.opSelectionCheckBox.setVisibility(View.VISIBLE);
            // The checked state comes from the handler rather than from the recycled view, so a
            // reused row does not carry another operation's tick.
            viewHolder.opSelectionCheckBox.setChecked(mHandler.isSelected(op_id));

            // A new listener is attached on each bind and captures this row's opList, replacing
            // the listener set for the row's previous item.
            viewHolder.opSelectionCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Update selections and check back for returned value
                    boolean selectedState = mHandler.onOperationSelected(opList, viewHolder.opSelectionCheckBox.isChecked());
                    // By the time onClick runs the checkbox has already toggled. The handler's
                    // return value then overrides it, so a refused selection puts the tick back.
                    viewHolder.opSelectionCheckBox.setChecked(selectedState);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the checkbox takes no space in the row.
            viewHolder.opSelectionCheckBox.setVisibility(View.GONE);
        }

        mSetBackgroundColorIfUserIsRunningJob(convertView, opList);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private void mSetBackgroundColorIfUserIsRunningJob(View convertView, ArrayList<String> opList) {

        // Green requires status GO and stage RUN or SETUP, ignoring case. For example, status "go"
        // with stage "Setup" turns green, while status GO with stage FINISH stays white.
        String currentStage = opList.get(EOperationListUI.currentUserStage.ordinal());
        String currentUserFuncStatus =  opList.get(EOperationListUI.currentUserFunctionStatus.ordinal());

        if (currentUserFuncStatus != null && "GO".equalsIgnoreCase(currentUserFuncStatus) && currentStage != null
                && ("RUN".equalsIgnoreCase(currentStage) || "SETUP".equalsIgnoreCase(currentStage))) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color_green));
            return;
        }
        // Setting white explicitly also clears the green left on a recycled row.
        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
    }

    /**
     * onOperationSelected gets the whole row and the requested state and returns the state to
     * display; isSelected is asked by operation id on each bind.
     */
    public interface IOperationSelectionHandler {
        boolean onOperationSelected(ArrayList<String> op, boolean isSelected);
        boolean isSelected(String opID);
    }


    private class OperationListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Runs on a worker thread and matches the lowercased query as a substring of the
            // lowercased job order name, JO_ADOID and part name. An empty query copies every
            // model. For example, query "ab" keeps a row whose part name is "XAB-1".
            String query = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            List<ArrayList<String>> origDataSet = getModels();
            int count = origDataSet.size();
            final List<ArrayList<String>> nlist = new ArrayList<>(count);

            if (query.isEmpty()) {
                nlist.addAll(origDataSet);
            } else {
                String joName;
                String joNumber;
                String partName;

                for (int i = 0; i < count; i++) {
                    joName = origDataSet.get(i).get(EOperationListUI.JO_NAME.ordinal());
                    joNumber = origDataSet.get(i).get(EOperationListUI.JO_ADOID.ordinal());
                    partName = origDataSet.get(i).get(EOperationListUI.PART_NAME.ordinal());

                    if (joName.toLowerCase().contains(query)
                            || joNumber.toLowerCase().contains(query)
                            || partName.toLowerCase().contains(query)) {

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
            // Runs on the UI thread: swapping in the new list and then notifying redraws the rows
            // with only the matches.
            filteredData = (List<ArrayList<String>>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * The fields are left non-private so ButterKnife.bind can assign them through
     * OperationListAdapter$ViewHolder_ViewBinding.
     */
    public class ViewHolder {
        @BindView(R.id.tv_op_name)
        TextView nameTV;
        @BindView(R.id.tv_jo_name)
        TextView joNameTV;
        @BindView(R.id.tv_part_name)
        TextView partNameTV;
        @BindView(R.id.tv_activity)
        TextView stageTV;
        @BindView(R.id.ic_assignation_state)
        TextView statusTV;
        @BindView(R.id.textView_resource_name_value)
        TextView resourceName;
        @BindView(R.id.op_selection)
        CheckBox opSelectionCheckBox;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
