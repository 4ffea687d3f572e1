/*
 * Lists resources as rows of [ID, name] strings loaded by ResourceCollectionTask, and lets the
 * user tick several rows. Ticked IDs and names are kept in the adapter and written to shared
 * preferences on every tap. The OK menu item either tells the host, through
 * OnResourceSelectedListener, that the single previously stored resource is unchanged, or runs
 * ResourceSpecConfigTask and passes the resulting configuration map to the same listener.
 * onTaskComplete handles both task types, and a load that returns exactly one resource selects and
 * configures it automatically. The host activity must implement the listener and be an
 * MESDrawerActivity, because of the casts in onAttach and onTaskComplete.
 */
package com.welrenix.mes.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrenix.common.mes.restlet.representation.ResourceCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.ResourceRepresentation;
import com.welrenix.common.mes.restlet.representation.ResourceSpecificConfigurationRepresentation;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.MESDrawerActivity;
import com.welrenix.mes.activities.listeners.OnResourceSelectedListener;
import com.welrenix.mes.adapters.ResourceListAdapter;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.enums.EResourceUI;
import com.welrenix.mes.enums.eViewNameEnum;
import com.welrenix.mes.tasks.ResourceCollectionTask;
import com.welrenix.mes.tasks.ResourceSpecConfigTask;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment listing the resources from which the user selects the ones to work on.
 */
public class ResourceListFragment extends TaskFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private static final String TAG = "ResourceListFragment";
    private static final String RESOURCE_KEYS = "RESOURCE_KEYS";
    /**
     * Each row holds the ID at EResourceUI.ID.ordinal() and the name at NAME.ordinal(); the same
     * list object backs the adapter.
     */
    List<ArrayList<String>> mResources = new ArrayList<>();
    private ListView lvResources;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ResourceListAdapter mAdapter;
    private TextView tvNoResources;
    /**
     * The resource IDs stored when the fragment was first created, compared on OK to decide
     * whether configuration must be fetched again.
     */
    ArrayList<String> mOldSelectedResourceIDs = new ArrayList<>();
    private static final String RESOURCEOLD_KEYS = "RESOURCEOLD_KEYS";

    /**
     * Set in onAttach and cleared in onDetach, so callbacks are valid only while attached.
     */
    private OnResourceSelectedListener mCallback = null;

    public ResourceListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View root = inflater.inflate(R.layout.fragment_resource_list, null);

        mSwipeRefreshLayout = root.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        tvNoResources = (TextView) root.findViewById(R.id.tv_no_resources);

        mAdapter = new ResourceListAdapter(getContext(), mResources);
        lvResources = (ListView) root.findViewById(R.id.lv_resources);
        lvResources.setAdapter(mAdapter);
        lvResources.setOnItemClickListener(this);
        lvResources.setEmptyView(root.findViewById(R.id.empty));

        if (savedInstanceState != null) {
            ArrayList<String> keys = savedInstanceState.getStringArrayList(RESOURCE_KEYS);
            // Rows are restored in saved order using the IDs written by onSaveInstanceState as
            // keys.
            for (String key : keys) {
                ArrayList<String> res = savedInstanceState.getStringArrayList(key);
                mResources.add(res);
            }
            mOldSelectedResourceIDs.addAll(savedInstanceState.getStringArrayList(RESOURCEOLD_KEYS));
            tvNoResources.setVisibility(mResources.size() == 0 ? View.VISIBLE : View.GONE);
            mAdapter.notifyDataSetChanged();

        } else {

            // First creation reads the previous selection and loads the list with networkFirst set
            // to true.
            mOldSelectedResourceIDs = SharedPrefsUtil.getResourceIDs(getContext());
            executeResourceListTask(true);

        }
        SharedPrefsUtil.setLastViewName(getContext(), eViewNameEnum.WORK_UNITS.name());

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<String> keys = new ArrayList<>();
        for (ArrayList<String> row : mResources) {
            // The row's ID is its bundle key, so two rows with the same ID restore as the row
            // saved last.
            String key = row.get(EResourceUI.ID.ordinal());
            keys.add(key);
            outState.putStringArrayList(key, row);
        }
        outState.putStringArrayList(RESOURCE_KEYS, keys);
        outState.putStringArrayList(RESOURCEOLD_KEYS, mOldSelectedResourceIDs);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_resource_list_operation_multi_selection, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_refresh) {
            // A menu refresh uses networkFirst false, unlike the swipe and first load, and is
            // skipped while a refresh is showing.
            if(!mSwipeRefreshLayout.isRefreshing())
                executeResourceListTask(false);
        }
        else if (id == R.id.action_selected_resource_ok) {
            if(!mSwipeRefreshLayout.isRefreshing()) {
                // Configuration is skipped only when exactly one resource was stored and the same
                // single one is still selected: old ["R1"] with current ["R1"] calls the callback,
                // while ["R1","R2"] or ["R2"] fetches configuration.
                if (mAdapter.getResourceIds().size() == 1 && mOldSelectedResourceIDs.size() == 1 && mAdapter.getResourceIds().get(0).equals(mOldSelectedResourceIDs.get(0))) {
                    if (!mAdapter.getResourceIds().isEmpty()) {
                        mCallback.onResourcesSelectedNotChangeResourceConfig();
                    } else {
                        DialogUtil.showWarningDialog(getContext(), R.drawable.ic_warning_black_24dp, getString(R.string.NO_RESOURCE_SELECTED));
                    }
                } else {
                    // An empty selection shows a warning instead of starting a configuration task.
                    if(!mAdapter.getResourceIds().isEmpty()) {
                        excuteTaskResourceConfig(mAdapter.getResourceIds());
                    } else {
                        DialogUtil.showWarningDialog(getContext(), R.drawable.ic_warning_black_24dp, getString(R.string.NO_RESOURCE_SELECTED));
                    }
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast checks that the host implements the listener; the rethrown exception names
            // the offending context.
            mCallback = (OnResourceSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnResourceSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    private void executeResourceListTask(boolean networkFirst) {
        mTaskManager.executeTask(new ResourceCollectionTask(getContext(), networkFirst), new Void[]{});
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        if (task == null) return;

        if (task.isSuccess()) {
            if (task instanceof ResourceCollectionTask) {
                ResourceCollectionRepresentation resources = ((ResourceCollectionTask) task).getResult();

                // Update entity list:
                ((MESDrawerActivity)getActivity()).updateSharedPrefResources(resources);
                // Rows are rebuilt from scratch on each successful load, after the activity has
                // stored the new collection.
                mResources.clear();
                for (ResourceRepresentation resourceRepresentation : resources.getList()) {
                    ArrayList<String> resource = new ArrayList<>();
                    // ArrayList.add(index, value) needs index <= size, so these inserts into an
                    // empty list work only when ID.ordinal() is 0 and NAME.ordinal() is 0 or 1;
                    // startOperationListFragment reads indexes 0 and 1 as ID and name.
                    resource.add(EResourceUI.ID.ordinal(), resourceRepresentation.getId());
                    resource.add(EResourceUI.NAME.ordinal(), resourceRepresentation.getName());
                    mResources.add(resource);
                }
                tvNoResources.setVisibility(mResources.size() == 0 ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
                // This runs after every successful load, refreshes included, so a single-resource
                // list is always configured without a tap.
                if(mResources.size() == 1) {
                    startOperationListFragment();
                }
            } else if (task instanceof ResourceSpecConfigTask) {
                // The configuration result is a map keyed by string, passed to the host as it is.
                HashMap<String, ResourceSpecificConfigurationRepresentation> resourceSpecificconf = (HashMap<String, ResourceSpecificConfigurationRepresentation>) ((ResourceSpecConfigTask) task).getResult();
                mCallback.onResourcesSelected(resourceSpecificconf);
            }
        }

        // Cleared after any non-null task, successful or not.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // A swipe refresh loads with networkFirst true.
        executeResourceListTask(true);
    }

    /**
     * Called by the OK action with the ticked IDs and by startOperationListFragment with the
     * single ID; the result returns through onTaskComplete.
     */
    public void excuteTaskResourceConfig(ArrayList<String> resIds){
        mTaskManager.executeTask(new ResourceSpecConfigTask(getContext(), resIds), new Void[]{});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The checkbox in the tapped row's view is toggled directly, alongside the adapter's
            // ID and name lists.
            AppCompatCheckBox checkBox = view.findViewById((R.id.checkBox));
            ArrayList<String> resource = (ArrayList<String>) mAdapter.getItem(position);
            if (resource != null) {
                String resId = resource.get(EResourceUI.ID.ordinal());
                String resName = resource.get(EResourceUI.NAME.ordinal());

                // A row counts as ticked if either its ID or its name is already listed; tapping
                // R1 twice adds it and then removes it, and remove drops only the first matching
                // entry.
                if(mAdapter.getResourceIds().contains(resId)||mAdapter.getRersourceNames().contains(resName)) {
                    checkBox.setChecked(false);
                    mAdapter.getResourceIds().remove(resId);
                    mAdapter.getRersourceNames().remove(resName);
                } else {
                    checkBox.setChecked(true);
                    mAdapter.getResourceIds().add(resId);
                    mAdapter.getRersourceNames().add(resName);
                }

                // Preferences follow every tap, so the stored selection changes before OK is
                // pressed.
                SharedPrefsUtil.setResourceIDs(getContext(), mAdapter.getResourceIds());
                SharedPrefsUtil.setResourceNames(getContext(), mAdapter.getRersourceNames());
            }

    }
    /**
     * Reads mResources.get(0), so the list must be non-empty; onTaskComplete calls this only when
     * it holds exactly one row.
     */
    public void startOperationListFragment() {
        ArrayList<String> resourceIds = new ArrayList<>();
        // Index 0 is the ID and index 1 is the name, matching the row layout built in
        // onTaskComplete; the adapter's ticked lists are not changed here.
        resourceIds.add(mResources.get(0).get(0));
        SharedPrefsUtil.setResourceIDs(getContext(), resourceIds);
        ArrayList<String> resourceNames = new ArrayList<>();
        resourceNames.add(mResources.get(0).get(1));
        SharedPrefsUtil.setResourceNames(getContext(), resourceNames);
        // The configuration result reaches onResourcesSelected through onTaskComplete, just as a
        // manual OK does.
        excuteTaskResourceConfig(resourceIds);
    }

}
