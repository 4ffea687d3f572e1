/*
 * Dialog that lists work units, called resources here, and lets the user pick one. onCreateDialog
 * builds the view, then onActivityCreated wires the list and starts an unfiltered
 * ResourceCollectionTask. On success, each resource becomes a two-string list of ID and name, in
 * EResourceUI ordinal order, and is shown through ResourceListAdapter. A tap saves the resource ID
 * and name to shared preferences straight away. OK notifies the main fragment and the header only
 * when a stored ID exists.
 */
package com.welrenix.inspector.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.ad_inspection_module.R;
import com.welrenix.inspector.adapters.ResourceListAdapter;
import com.welrenix.inspector.dialog.DialogUtil;
import com.welrenix.inspector.enums.EResourceUI;
import com.welrenix.inspector.listeners.OnResourceSelectedListener;
import com.welrenix.inspector.models.cInspectionResource;
import com.welrenix.inspector.task.ResourceCollectionTask;
import com.welrenix.inspector.task.Task;
import com.welrenix.inspector.utils.cSharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class ResourceListFragment extends TaskFragment
        implements AdapterView.OnItemClickListener {

    private OnResourceSelectedListener mCallback = null;

    private ListView lvResources;
    private TextView tvNoResources;
    private ResourceListAdapter mAdapter;

    /**
     * Takes no arguments; the dialog reads its state from shared preferences.
     */
    public static ResourceListFragment newInstance() {
        ResourceListFragment resourceListFragment = new ResourceListFragment();
        return resourceListFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // No parent is given because the AlertDialog hosts the view set below.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_resource_list, null, false);

        lvResources = view.findViewById(R.id.lv_resources);

        return builder
                .setTitle(getContext().getResources().getString(R.string.str_choose_work_unit))
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes for any non-empty stored resource ID, including one saved
                                // earlier. An empty ID shows a warning instead of notifying the
                                // listeners.
                                if(cSharedPrefsUtil.getResourceIDs(getContext()).isEmpty()) {
                                    DialogUtil.showWarningDialog(getContext(), R.drawable.ic_warning_black_24dp, getContext().getResources().getString(R.string.str_no_selected_work_unit));
                                }else{
                                    // The main fragment gets the resource ID; the header ignores
                                    // its argument and reads the stored name, which onItemClick
                                    // has already saved.
                                    cInspectionMainFragment.resourceSelectedListener.onResourcesSelected(cSharedPrefsUtil.getResourceIDs(getContext()));
                                    InspectorHeaderFragment.onHeaderFragmentListener.onResourcesSelected(cSharedPrefsUtil.getResourceName(getContext()));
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

        // lvResources is set in onCreateDialog, which runs before this, so the listener can be
        // attached here.
        lvResources.setOnItemClickListener(this);
        executeResourceListTask(false);
    }

    private void executeResourceListTask(boolean forceRefresh) {
        // Unlike the operation task, no IDs are passed, so the full resource list is requested.
        mTaskManager.executeTask(new ResourceCollectionTask(getContext(), forceRefresh), new Void[0]);
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        if (task != null && task.isSuccess()) {
            if (task instanceof ResourceCollectionTask) {
                ArrayList<cInspectionResource> mResources = (ArrayList<cInspectionResource>) ((ResourceCollectionTask) task).getResult();
                List<ArrayList<String>> fileArrayList = new ArrayList<>();
                // A successful task with no result returns before any adapter is set, leaving the
                // list empty.
                if (mResources == null) {
                    return;
                }

                for(cInspectionResource resource : mResources){
                    ArrayList<String> array = new ArrayList<>();
                    // Positional add: this works only if ID and NAME have ordinals 0 and 1 in that
                    // order, or the insert throws.
                    array.add(EResourceUI.ID.ordinal(), resource.getId());
                    array.add(EResourceUI.NAME.ordinal(), resource.getName());
                    fileArrayList.add(array);
                }

                mAdapter = new ResourceListAdapter(getContext(), fileArrayList);
                lvResources.setAdapter(mAdapter);

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
        // Records the tapped position and redraws, so the adapter can show a single checked row.
        mAdapter.setSelectedIndex(position);
        mAdapter.notifyDataSetChanged();
        ArrayList<String> array = (ArrayList<String>) mAdapter.getItem(position);
        if (array != null) {
            String selectedId = array.get(EResourceUI.ID.ordinal());
            String workUnit = array.get(EResourceUI.NAME.ordinal());
            // Saved immediately, so Cancel does not undo a tap; only OK triggers the listener
            // callbacks.
            cSharedPrefsUtil.setResourceIDs(selectedId, getContext());
            cSharedPrefsUtil.setResourceName(workUnit, getContext());
        }
    }
}
