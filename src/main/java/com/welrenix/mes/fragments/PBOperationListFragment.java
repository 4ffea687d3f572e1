/*
 * Shows the production-batch operations for the resource IDs stored in shared preferences, and
 * filters them as the user types into an embedded barcode quick-search field. onCreateView either
 * starts a ProductionBatchCollectionTask through the inherited task manager or rebuilds the list
 * from the saved state bundle. onTaskComplete replaces the list contents and reapplies the current
 * search text. Tapping an operation opens PBOperationActivity with its ID, and returning from that
 * activity reloads the list. The refresh menu item and item taps are ignored while the swipe
 * refresh indicator is showing.
 */
package com.welrenix.mes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrenix.barcode.AbsBarcodeTextFragment;
import com.welrenix.barcode.BarcodeEditTextFragment;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.PBOperationActivity;
import com.welrenix.mes.adapters.ProductionBatchListAdapter;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.enums.eViewNameEnum;
import com.welrenix.mes.model.PbOperation;
import com.welrenix.mes.tasks.ProductionBatchCollectionTask;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

public class PBOperationListFragment extends TaskFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Created once with the fragment; onCreateView sets its text watcher and hint and places it in
     * the quick-search container.
     */
    private AbsBarcodeTextFragment mQuickSearchFragment = new BarcodeEditTextFragment();
    private static final String PB_OPERATION = "PB_OPERATION";
    private ListView mProductionBatchListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProductionBatchListAdapter mAdapter;
    /**
     * Lets onActivityResult recognise a return from PBOperationActivity.
     */
    private static final int REQUEST_PB_OPERATION = 0;
    /**
     * Read from shared preferences on first creation or restored from the bundle, then passed to
     * every collection task.
     */
    private ArrayList<String> mResourceIds;
    /**
     * The same list object is handed to the adapter; the code updates it with clear and add and
     * then calls notifyDataSetChanged.
     */
    private ArrayList<PbOperation> mProductionBatchList;

    /**
     * Made visible only when a completed load produced zero operations.
     */
    private TextView tvNoOperaions;

    public PBOperationListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_production_batch_list, container, false);
        setHasOptionsMenu(true);
        tvNoOperaions = (TextView) root.findViewById(R.id.tv_no_pbOperations);

        mProductionBatchListView = root.findViewById(R.id.listView_production_batch);
        mProductionBatchList = new ArrayList<>();
        mAdapter = new ProductionBatchListAdapter(getContext(), mProductionBatchList);
        mProductionBatchListView.setAdapter(mAdapter);
        mProductionBatchListView.setOnItemClickListener(this);

        // Each change filters the adapter by the whole current text, so typing "A1" filters first
        // by "A" and then by "A1".
        mQuickSearchFragment.addQuickSearchTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String text = charSequence.toString();

                if (text != null) {
                    mAdapter.getFilter().filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mQuickSearchFragment.setHintText(getString(R.string.quick_search_pb_name_hint));

        // replace removes whatever fragment already sits in the container before adding the
        // quick-search fragment.
        getFragmentManager().beginTransaction().replace(R.id.quicksearch_fragment_container, mQuickSearchFragment).commit();

        mSwipeRefreshLayout = root.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);


        // A null bundle means a fresh start and a network load; otherwise the list comes back from
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            mResourceIds = SharedPrefsUtil.getResourceIDs(getContext());
            if (mResourceIds == null) {
                // Without stored resource IDs there is nothing to query, so view creation fails
                // with this exception.
                throw new IllegalArgumentException(getString(R.string.resource_id_cannot_be_null_error));
            }

            // The task's result is handled in onTaskComplete.
            mTaskManager.executeTask(new ProductionBatchCollectionTask(getContext(), mResourceIds), new Void[]{});
        } else {
            mResourceIds = savedInstanceState.getStringArrayList("RESOURCE_IDS");

            // Each key is an operation ID written by onSaveInstanceState, and the key list keeps
            // the original order; two operations sharing ID "7" would both restore as the parcel
            // saved last under "7".
            ArrayList<String> keys = savedInstanceState.getStringArrayList("PRODUCTION_BATCH_KEYS");
            for (String key : keys) {
                PbOperation pbo = savedInstanceState.getParcelable(key);
                mProductionBatchList.add(pbo);
            }
            mAdapter.notifyDataSetChanged();
        }
        // Stores this screen as the last view shown, under the PRODUCTION_BATCH name.
        SharedPrefsUtil.setLastViewName(getContext(), eViewNameEnum.PRODUCTION_BATCH.name());

        return root;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each operation is stored as a parcel keyed by its ID, plus an ordered list of those keys
        // for the restore loop.
        ArrayList<String> keys = new ArrayList<>(mProductionBatchList.size());
        for (PbOperation pbo : mProductionBatchList) {
            String key = pbo.id;
            keys.add(key);
            outState.putParcelable(key, pbo);
        }
        outState.putStringArrayList("PRODUCTION_BATCH_KEYS", keys);
        outState.putStringArrayList("RESOURCE_IDS", mResourceIds);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_resource_list_production_batch_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A refresh is skipped while the swipe indicator shows a load in progress.
        if (id == R.id.action_refresh) {
            if (!mSwipeRefreshLayout.isRefreshing())
                mTaskManager.executeTask(new ProductionBatchCollectionTask(getContext(), mResourceIds), new Void[]{});
        }

        // The returned value comes from the superclass for every item, refresh included.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        // A null task returns early, leaving the refresh indicator as it is.
        if (task == null)
            return;
        if (task.isSuccess()) {
            if (task instanceof ProductionBatchCollectionTask) {
                ArrayList<PbOperation> operations = (ArrayList<PbOperation>) ((ProductionBatchCollectionTask) task).getResult();
                // The list is cleared before the null check, so a successful task with a null
                // result leaves it empty; the adapter and empty label are updated only inside the
                // non-null branch.
                mProductionBatchList.clear();

                if (operations != null) {
                    // Check operations integrity. Any inconsistency will throw an exception.
                    for (PbOperation operation : operations) {
                        String op = operation.toString();
                        // toString is called first, so a null element ends in a
                        // NullPointerException; an element with a null id throws
                        // IllegalArgumentException and stops the loop partway.
                        if (operation.id == null || op == null) {
                            throw new IllegalArgumentException();
                        } else {
                            mProductionBatchList.add(operation);
                        }
                    }

                    tvNoOperaions.setVisibility(mProductionBatchList.size() == 0 ? View.VISIBLE : View.GONE);

                    mAdapter.notifyDataSetChanged();
                    // Reapplies the current search text so the fresh list is shown with the same
                    // filter the user typed.
                    mAdapter.getFilter().filter(mQuickSearchFragment.getText());
                }
            }
        }
        // Runs for every non-null task, successful or not, so a failed load also stops the
        // spinner.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // The swipe path passes true as an extra constructor argument, which the menu, first-load
        // and return-from-activity paths do not.
        mTaskManager.executeTask(new ProductionBatchCollectionTask(getContext(), true, mResourceIds), new Void[]{});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while a refresh is showing; otherwise only the operation's ID is passed
        // on, under PB_OPERATION_ID.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            PbOperation pbOperation = mAdapter.getItem(position);
            Intent intent = new Intent(getContext(), PBOperationActivity.class);
            intent.putExtra("PB_OPERATION_ID", pbOperation.id);
            startActivityForResult(intent, REQUEST_PB_OPERATION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads whatever the result code, so a cancelled activity also triggers a
        // reload.
        if (requestCode == REQUEST_PB_OPERATION) {
            mTaskManager.executeTask(new ProductionBatchCollectionTask(getContext(), mResourceIds), new Void[]{});
        }
    }
}
