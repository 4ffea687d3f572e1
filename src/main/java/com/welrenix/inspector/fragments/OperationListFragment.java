/*
 * Dialog that lists operations and lets the user pick one for inspection. onCreateDialog builds
 * the view and onActivityCreated, which runs later, wires the list and starts an
 * OperationCollectionTask filtered by the stored work unit and operation IDs. When the task
 * succeeds, each operation becomes a string list indexed by EOperationUI ordinals and is shown
 * through OperationListAdapter. Tapping a row writes the choice to shared preferences at once. OK
 * only checks the stored operation ID and notifies the main fragment and the header through their
 * static listeners. Cancel closes the dialog but keeps anything a tap already saved.
 */
package com.welrenix.inspector.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.example.ad_inspection_module.R;
import com.welrenix.inspector.adapters.OperationListAdapter;
import com.welrenix.inspector.dialog.DialogUtil;
import com.welrenix.inspector.enums.EOperationUI;
import com.welrenix.inspector.listeners.OnResourceSelectedListener;
import com.welrenix.inspector.models.cInspectionOperation;
import com.welrenix.inspector.task.OperationCollectionTask;
import com.welrenix.inspector.task.Task;
import com.welrenix.inspector.utils.cSharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class OperationListFragment extends TaskFragment
        implements AdapterView.OnItemClickListener {

    private OnResourceSelectedListener mCallback = null;

    private ListView lvOperations;
    private OperationListAdapter mAdapter;

    private List<ArrayList<String>> mOperations = new ArrayList<>();

    /**
     * Takes no arguments; everything the dialog needs is read from shared preferences.
     */
    public static OperationListFragment newInstance() {
        OperationListFragment operationListFragment = new OperationListFragment();
        return operationListFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the AlertDialog supplies the container when setView is
        // applied.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_resource_list, null, false);

        // Reuses the resource list layout, so the list has the resource dialog's id.
        lvOperations = view.findViewById(R.id.lv_resources);

        return builder
                .setTitle(getContext().getResources().getString(R.string.str_choose_operation))
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Any non-empty stored ID passes, including one saved before this
                                // dialog opened. An empty ID shows a warning, and the dialog still
                                // closes as it would for any positive button.
                                if(cSharedPrefsUtil.getOperationIDs(getContext()).isEmpty()) {
                                    DialogUtil.showWarningDialog(getContext(), R.drawable.ic_warning_black_24dp, getContext().getResources().getString(R.string.str_no_selected_operation));
                                }else{
                                    // The main fragment receives the operation ID. The header
                                    // receives the name but re-reads preferences itself, so both
                                    // must already be saved, which onItemClick has done.
                                    cInspectionMainFragment.resourceSelectedListener.onOperationSelected(cSharedPrefsUtil.getOperationIDs(getContext()));
                                    InspectorHeaderFragment.onHeaderFragmentListener.onOperationSelected(cSharedPrefsUtil.getOperationName(getContext()));
                                }
                            }
                        }
                )
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Done here rather than in onCreateDialog's caller chain because lvOperations is assigned
        // in onCreateDialog, which has already run by this point.
        lvOperations.setOnItemClickListener(this);
        executeOperationListTask(false);
    }

    /**
     * Reads the IDs at call time, so the query follows the selection most recently saved by either
     * dialog.
     */
    private void executeOperationListTask(boolean forceRefresh) {
        String workUnitId = cSharedPrefsUtil.getResourceIDs(getContext());
        String operationID = cSharedPrefsUtil.getOperationIDs(getContext());
        mTaskManager.executeTask(new OperationCollectionTask(getContext(), forceRefresh, workUnitId, operationID), new Void[0]);
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {

        // A null or failed task leaves the list without an adapter, so it shows no rows.
        if (task != null && task.isSuccess()) {
            if (task instanceof OperationCollectionTask) {
                ArrayList<cInspectionOperation> mOperations = (ArrayList<cInspectionOperation>) ((OperationCollectionTask) task).getResult();
                List<ArrayList<String>> operationArrayList = new ArrayList<>();
                for(cInspectionOperation operation : mOperations){
                    ArrayList<String> array = new ArrayList<>();
                    // add(index, value) inserts by position and throws if the index exceeds the
                    // current size. These lines therefore depend on the six ordinals being 0 to 5
                    // in this order.
                    array.add(EOperationUI.ID.ordinal(), operation.getId());
                    array.add(EOperationUI.OPERATION_NAME.ordinal(), operation.getName());
                    array.add(EOperationUI.RESOURCE_NAME.ordinal(),  operation.getResourceName());
                    array.add(EOperationUI.PART_NAME.ordinal(), operation.getPartName());
                    array.add(EOperationUI.JO_NAME.ordinal(),  operation.getJoborderName());
                    array.add(EOperationUI.JO_ID.ordinal(),  operation.getJoborderAADOID());
                    operationArrayList.add(array);
                }

                // A new adapter for each completed task replaces any earlier list and its
                // selection.
                mAdapter = new OperationListAdapter(getContext(), operationArrayList);
                lvOperations.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        CheckBox mCheckBox = view.findViewById(R.id.checkBox);
        // Marks the tapped row in the adapter and redraws it, so only one row appears selected.
        mAdapter.setSelectedIndex(position);
        mAdapter.notifyDataSetChanged();
        ArrayList<String> array = (ArrayList<String>) mAdapter.getItem(position);
        if (array != null) {
            String selectedId = array.get(EOperationUI.ID.ordinal());
            String workUnit = array.get(EOperationUI.RESOURCE_NAME.ordinal());
            String joId= array.get(EOperationUI.JO_ID.ordinal());
            // Shown name is job order and part joined by a slash; job order "JO-7" and part
            // "Bracket" give "JO-7/Bracket".
            String operation = array.get(EOperationUI.JO_NAME.ordinal()) + "/" + array.get(EOperationUI.PART_NAME.ordinal());
            cSharedPrefsUtil.setOperationIDs(selectedId, getContext());
            // Overwrites the stored work unit name with the operation's resource name; the stored
            // resource ID is left as it was.
            cSharedPrefsUtil.setResourceName(workUnit, getContext());
            cSharedPrefsUtil.setOperationName(operation, getContext());
            cSharedPrefsUtil.setJobOrderID(joId, getContext());

        }
    }
}
