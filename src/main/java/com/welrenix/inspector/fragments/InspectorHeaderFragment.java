/*
 * Shows a two-row header, work unit and operation, built from names kept in cSharedPrefsUtil, and
 * lets the user change or clear them. Each row's search button opens ResourceListFragment or
 * OperationListFragment as a dialog, and those dialogs report back through the static
 * onHeaderFragmentListener, which points at this fragment from onCreateView until onDetach. Every
 * refresh rebuilds both rows from the stored names via getFragmentParcels and hands them to
 * InspectorHeaderAdapter. The clear button empties the stored selection and asks BatchFragment and
 * cInspectionMainFragment to redraw through their static listeners. onCreateView must run before
 * any refresh, because it creates the adapter.
 */
package com.welrenix.inspector.fragments;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ad_inspection_module.R;
import com.welrenix.inspector.listeners.OnHeaderFragmentListener;
import com.welrenix.inspector.task.Task;
import com.welrenix.inspector.utils.cSharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class InspectorHeaderFragment extends TaskFragment
        implements OnHeaderFragmentListener, AdapterView.OnItemClickListener  {

    /**
     * The adapter for the RecyclerView.
     */
    private InspectorHeaderAdapter mAdapter;

    /**
     * Latest rows from getFragmentParcels; each refresh replaces the whole list rather than
     * editing it.
     */
    private List<HeaderFragmentParcel> headerFragmentParcels = new ArrayList<>();

    View view;

    TextView resourceValue;
    TextView operationValue;
    Button workUnit;
    Button operation;

    /**
     * Static, so the dialogs can reach the header without a reference to it; it is null before
     * onCreateView and after onDetach.
     */
    public static OnHeaderFragmentListener onHeaderFragmentListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.header_fragment, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.description_recycler_view);
        // A vertical linear list, so the work unit row (built first) sits above the operation row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new InspectorHeaderAdapter();
        recyclerView.setAdapter(mAdapter);

        // Published only after the adapter exists, so a dialog callback arriving through it can
        // safely call refreshUI.
        onHeaderFragmentListener = this;

        // Shows whatever resource and operation names are already stored, for example from an
        // earlier session.
        headerFragmentParcels = getFragmentParcels(cSharedPrefsUtil.getResourceName(getContext()), cSharedPrefsUtil.getOperationName(getContext()), null);
        refreshUI();

        return view;
    }

    /**
     * The resource dialog writes its choice to shared preferences and calls onResourcesSelected on
     * the listener when OK is pressed.
     */
    private void showResourceListFragmentDialog() {
        ResourceListFragment resourceListFragment = new ResourceListFragment();
        resourceListFragment = ResourceListFragment.newInstance();
        resourceListFragment.show(getFragmentManager(), "fragment_resource");
    }

    /**
     * The operation dialog reports back through onOperationSelected in the same way.
     */
    private void showResourceOperationListDialog() {
        OperationListFragment operationListFragment = new OperationListFragment();
        operationListFragment = OperationListFragment.newInstance();
        operationListFragment.show(getFragmentManager(), "operation_resource");
    }

    /**
     * Sets nine stored selection values to empty strings, then redraws the batch view and the main
     * view; the main view receives the stored history info. Both static listeners must be set when
     * this runs.
     */
    public void mRefreshBatchInfoView() {
        cSharedPrefsUtil.setResourceIDs("", getContext());
        cSharedPrefsUtil.setOperationIDs("", getContext());
        cSharedPrefsUtil.setResourceName("", getContext());
        cSharedPrefsUtil.setOperationName("", getContext());
        cSharedPrefsUtil.setJobOrderID("", getContext());
        cSharedPrefsUtil.setWarehouseBatchName("", getContext());
        cSharedPrefsUtil.setWarehouseItemName("", getContext());
        cSharedPrefsUtil.setWarehouse("", getContext());
        cSharedPrefsUtil.setDescription("", getContext());

        BatchFragment.refreshBatchInfoViewListener.onRefreshView();
        cInspectionMainFragment.refreshViewListener.onRefreshView(cSharedPrefsUtil.getHistoryInfo(getContext()));
    }

    /**
     * This fragment starts no tasks through the task manager, so a finished task needs no
     * handling.
     */
    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {

    }

    /**
     * The argument is not read; names come from shared preferences. refreshUI then rebuilds the
     * rows from the stored resource and operation names, so the screen shows both.
     */
    @Override
    public void onResourcesSelected(String resourceIDs) {
        headerFragmentParcels = getFragmentParcels(cSharedPrefsUtil.getResourceName(getContext()), null, cSharedPrefsUtil.getWarehouseBatchName(getContext()));
        refreshUI();
    }

    /**
     * Same flow as onResourcesSelected; the rows end up showing the stored operation name, which
     * OperationListFragment wrote as "job order/part".
     */
    @Override
    public void onOperationSelected(String operationIDs) {
        headerFragmentParcels = getFragmentParcels(cSharedPrefsUtil.getResourceName(getContext()), cSharedPrefsUtil.getOperationName(getContext()), cSharedPrefsUtil.getWarehouseBatchName(getContext()));
        refreshUI();
    }

    @Override
    public void onWarehouseItemBatchSelected(String batchID) {

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the static reference so the dialogs no longer reach this detached instance through
        // it.
        onHeaderFragmentListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The adapter for the RecyclerView.
     */
    public class InspectorHeaderAdapter extends RecyclerView.Adapter<InspectorHeaderAdapter.InspectorHeaderViewHolder> {

        /**
         * Rows being shown; setDataset swaps in the caller's list itself.
         */
        private List<HeaderFragmentParcel> mDataset;

        public InspectorHeaderAdapter() {
            this(new ArrayList<>(0));
        }

        public InspectorHeaderAdapter(List<HeaderFragmentParcel> mDataset) {
            this.mDataset = mDataset;
        }

        /**
         * Replaces the reference and redraws every row, which is cheap here because there are only
         * two.
         */
        public void setDataset(List<HeaderFragmentParcel> mDataset) {
            this.mDataset = mDataset;
            notifyDataSetChanged();
        }


        @Override
        public InspectorHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inspection_card_view_description, parent, false);
            return new InspectorHeaderViewHolder(view);
        }


        @Override
        public void onBindViewHolder(InspectorHeaderViewHolder holder, int position) {

            // The parcel is kept on the holder so its click handler knows which row, and so which
            // dialog, it belongs to.
            HeaderFragmentParcel mParcel = mDataset.get(position);
            holder.setModel(mParcel);
            holder.mTitleValueTextView.setText(mParcel.name);
            holder.mTitleTextView.setText(mParcel.nameLabel);
            holder.mSearchButton.setOnClickListener(holder);

            // The inspection-only flag is read on every bind. When it is set, search opens a
            // picker dialog and clear resets the selection; otherwise both buttons are hidden.
            if (cSharedPrefsUtil.getInspectionOnly(getContext())) {

                holder.mClearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empties the stored names first, so the refreshUI that follows rebuilds
                        // both rows with blank values.
                        mRefreshBatchInfoView();
                        refreshUI();
                    }
                });
            } else {
                holder.mClearButton.setVisibility(View.GONE);
                holder.mSearchButton.setVisibility(View.GONE);
            }
        }


        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        public class InspectorHeaderViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnKeyListener  {

            public TextView mTitleTextView;
            public TextView mTitleValueTextView;
            public ImageButton mSearchButton;
            public ImageButton mClearButton;

            private HeaderFragmentParcel mParcel;

            public InspectorHeaderViewHolder(View view) {
                super(view);
                mTitleTextView = view.findViewById(R.id.title_name);
                mTitleValueTextView = view.findViewById(R.id.title_value);
                mSearchButton = view.findViewById(R.id.find_button);
                mClearButton = view.findViewById(R.id.clear_button);
            }

            /**
             * Called on every bind, so a recycled holder always acts on its current row.
             */
            public void setModel(HeaderFragmentParcel mParcel) {
                this.mParcel = mParcel;
            }

            @Override
            public void onClick(View v) {
                // The flag is checked again at click time. idParcel 1 is the work unit row and
                // opens the resource dialog, 2 is the operation row and opens the operation
                // dialog; any other id does nothing.
                if (mParcel != null && cSharedPrefsUtil.getInspectionOnly(getContext())) {
                    if (mParcel.idParcel == 1) {
                        showResourceListFragmentDialog();

                    } else if (mParcel.idParcel == 2) {
                        showResourceOperationListDialog();
                    }
                }
            }

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true only for an Enter key press going down. Enter release and every
                // other key fall through to default handling.
                return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER;
            }
        }
    }

    /**
     * Ignores any list the caller built and always re-reads both names from preferences. mAdapter
     * must already exist, so this works only after onCreateView.
     */
    private void refreshUI() {
        headerFragmentParcels = getFragmentParcels(cSharedPrefsUtil.getResourceName(getContext()), cSharedPrefsUtil.getOperationName(getContext()), null);
        mAdapter.setDataset(headerFragmentParcels);
    }

    /**
     * Model for one header row. idParcel selects the dialog, nameLabel is the caption and name is
     * the shown value.
     */
    public class HeaderFragmentParcel implements Parcelable {

        private int idParcel;

        private String nameLabel;
        private String adoid;
        private String name;
        private boolean editable;
        private String shortDescription;
        private String fullDescription;

        public HeaderFragmentParcel() {

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one order without
         * the other would shift every value after the change.
         */
        public HeaderFragmentParcel(Parcel in) {

            idParcel = in.readInt();
            adoid = in.readString();
            name = in.readString();
            nameLabel = in.readString();
            shortDescription = in.readString();
            fullDescription = in.readString();
            // editable travels as one byte: 1 for true, 0 for false.
            editable = in.readByte() != 0;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeInt(idParcel);
            dest.writeString(adoid);
            dest.writeString(name);
            dest.writeString(nameLabel);
            dest.writeString(shortDescription);
            dest.writeString(fullDescription);
            dest.writeByte((byte) (editable ? 1 : 0));
        }

        public final Creator<HeaderFragmentParcel> CREATOR = new Creator<HeaderFragmentParcel>() {
            @Override
            public HeaderFragmentParcel createFromParcel(Parcel in) {
                return new HeaderFragmentParcel(in);
            }

            @Override
            public HeaderFragmentParcel[] newArray(int size) {
                return new HeaderFragmentParcel[size];
            }
        };
    }

    /**
     * Always returns exactly two rows: work unit with idParcel 1, then operation with idParcel 2.
     * Each caption is the string resource plus a colon; if str_work_unit were "Work unit", the
     * caption would be "Work unit:".
     */
    private List<HeaderFragmentParcel> getFragmentParcels(String resourceItemName, String operationName, String warehouseItemName) {

        List<HeaderFragmentParcel> headerFragmentParcels = new ArrayList<>(0);

        HeaderFragmentParcel workUnitParcel = new HeaderFragmentParcel();
        workUnitParcel.nameLabel =  getContext().getResources().getString(R.string.str_work_unit) + ":";
        workUnitParcel.idParcel = 1;

        // A null name leaves the row's value null; the stored empty string left after clearing is
        // copied as is.
        if(resourceItemName != null) {
            workUnitParcel.name = resourceItemName;
        }

        headerFragmentParcels.add(workUnitParcel);

        HeaderFragmentParcel operationParcel = new HeaderFragmentParcel();
        operationParcel.nameLabel =  getContext().getResources().getString(R.string.str_operation) + ":";
        operationParcel.idParcel = 2;

        if(operationName != null) {
            operationParcel.name = operationName;
        }

        headerFragmentParcels.add(operationParcel);

        return headerFragmentParcels;
    }
}
