/*
 * Runs a two-page wizard over a set of operations: the first page collects good and scrap
 * quantities, and the second splits a total working time across the operations and marks which
 * ones finish. On first start it loads per-operation quantity and timing data through
 * OperationTimeAndQtyInfosTask and only then builds the pager. After recreation it restores every
 * map from the saved state instead. Fragments read and write the shared maps through the
 * IWizardController methods, keyed by operation key. Selecting the second page recomputes the time
 * split, and the execute action returns the result maps to the caller.
 */
package com.welrenix.mes.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskActivity;
import com.welrenix.mes.fragments.wizard.QuantityWizardFragment;
import com.welrenix.mes.fragments.wizard.TimeWizardFragment;
import com.welrenix.mes.fragments.wizard.WizardFragment;
import com.welrenix.mes.tasks.OperationTimeAndQtyInfosTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiOperationWizardActivity extends TaskActivity implements WizardFragment.IWizardController,ViewPager.OnPageChangeListener  {


    /**
     * Bundle key for the saved quantity map; this key and TIME_MAP are used only in saved instance
     * state.
     */
    public static final String QTY_MAP = "QTY_MAP";

    public static final String TIME_MAP = "TIME_MAP";

    /**
     * The RES_ keys name both the saved-state entries and the result extras that onFinish returns.
     */
    public static final String RES_QTY_MAP = "RES_QTY_MAP";

    public static final String RES_TIME_MAP = "RES_TIME_MAP";
    public static final String RES_FINISH_MAP = "RES_FINISH_MAP";


    static Intent autoLogoutServiceIntent = null;

    private MenuItem mPreviousMenuItem;
    private MenuItem mNextMenuItem;
    private MenuItem mExecuteMenuItem;
    private PagerAdapter mSectionsPagerAdapter;
    @BindView(R.id.vp_multi_op_wizard)
    ViewPager mViewPager;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Server-provided quantities and timings per operation key, filled by onTaskComplete and read
     * by the wizard pages.
     */
    private Map<String, HashMap<OperationQuantitiesNamesEnum, Double>> mQuantityMap = new HashMap<>();
    private Map<String, HashMap<OperationTimingNamesEnum, Long>> mTimingMap = new HashMap<>();

    /**
     * For each operation key, a two-element array holding the good quantity at index 0 and the
     * scrap quantity at index 1.
     */
    private Map<String, Integer[]> mResQtyMap = new HashMap<>();
    /**
     * Time in milliseconds assigned to each operation, and whether it must be finished; both maps
     * are rebuilt whenever the time page is selected.
     */
    private Map<String, Long> mResTimeInMillisMap = new HashMap<>();
    private Map<String, Boolean> mResFinishMap = new HashMap<>();
    /**
     * Maps each operation key to the string list passed in the intent under that same key.
     */
    private Map<String, ArrayList<String>> mOperationMap;
    /**
     * Total working time to distribute across the operations; it is 0 when the extra is missing.
     */
    private long mTimeInMillis;
    private boolean mIsFinishState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_operation_wizard);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The activity cannot run without extras, because they carry the operation keys and the
        // working time.
        if (getIntent().getExtras() == null)
            throw new IllegalStateException(getResources().getString(R.string.no_data));

        Bundle data = getIntent().getExtras();

        mOperationMap = new HashMap<>();
        // Each key in OPERATIONS_KEYS names a second extra that holds that operation's string
        // list.
        List<String> operationKeys = data.getStringArrayList("OPERATIONS_KEYS");
        for (String operationKey : operationKeys) {
            mOperationMap.put(operationKey, data.getStringArrayList(operationKey));
        }


        mTimeInMillis = data.getLong("WORK_TIME_IN_MILLIS");
        mIsFinishState = data.getBoolean("RES_FINISH_STATE");

        // After recreation, every map comes back from the saved state and the pager is rebuilt
        // without reloading from the server.
        if (savedInstanceState != null){
            mQuantityMap = (Map<String, HashMap<OperationQuantitiesNamesEnum, Double>>) savedInstanceState.getSerializable(QTY_MAP);
            mTimingMap = (Map<String, HashMap<OperationTimingNamesEnum, Long>>) savedInstanceState.getSerializable(TIME_MAP);
            mResQtyMap = (Map<String, Integer[]>) savedInstanceState.getSerializable(RES_QTY_MAP);
            mResTimeInMillisMap = (Map<String, Long>) savedInstanceState.getSerializable(RES_TIME_MAP);
            mResFinishMap = (Map<String, Boolean>) savedInstanceState.getSerializable(RES_FINISH_MAP);
            onRefresh();
        }
        else{
            // On first start the pager stays empty until the task completes and onTaskComplete
            // calls onRefresh.
            mTaskManager.executeTask(new OperationTimeAndQtyInfosTask(this, mOperationMap.keySet()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The casts hold because the fields are HashMaps; restoring in onCreate depends on these
        // exact keys.
        savedInstanceState.putSerializable(QTY_MAP, (Serializable) mQuantityMap);
        savedInstanceState.putSerializable(TIME_MAP, (Serializable) mTimingMap);
        savedInstanceState.putSerializable(RES_QTY_MAP, (Serializable) mResQtyMap);
        savedInstanceState.putSerializable(RES_TIME_MAP, (Serializable) mResTimeInMillisMap);
        savedInstanceState.putSerializable(RES_FINISH_MAP, (Serializable) mResFinishMap);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_inventory_transfer_activity, menu);
        mPreviousMenuItem = menu.findItem(R.id.action_previous);
        mNextMenuItem = menu.findItem(R.id.action_next);
        mExecuteMenuItem = menu.findItem(R.id.action_execute);
        // The menu can be created after the pager has already moved, so visibility is synced here
        // as well as on page changes.
        updateOptionItemsVisibilityStates();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_previous:
                onPrevious();
                return true;
            case R.id.action_next:
                onNext();
                return true;
            case R.id.action_execute:
                // When the check passes, the result maps go back to the caller; otherwise a dialog
                // explains that an operation time is required.
                if (mCheckDefineOperationTime())
                    onFinish();
                else
                    mShowDefineOperationTimeErrorMsg();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return true;
        }
    }

    /**
     * Shows a dialog with a centred red title on the brand blue background; the OK handler is
     * empty, so pressing it only dismisses the dialog.
     */
    private void mShowDefineOperationTimeErrorMsg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView titleView = new TextView(this);
        titleView.setText(getString(R.string.dialog_required_time_title));
        titleView.setBackgroundColor(getResources().getColor(R.color.color_blue_welrenix));
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.RED);
        titleView.setTextSize(20);

        builder.setCustomTitle(titleView);
        builder.setMessage(getResources().getString(R.string.dialog_required_time_msg));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Builds a fresh adapter so both wizard pages are created anew, and registers this activity
     * for page changes.
     */
    private void onRefresh() {
        mSectionsPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        if (task != null) {
            // Only a successful load creates the quantity counters, so getGoodQty and getScrapQty
            // work only for operations the task returned.
            if (task.isSuccess()) {
                if (task instanceof OperationTimeAndQtyInfosTask) {
                    Map<String,OperationRepresentation> operarionInformations = ((OperationTimeAndQtyInfosTask) task).getResult();
                    mQuantityMap = new HashMap<>();
                    mTimingMap = new HashMap<>();
                    for(String operationkey: operarionInformations.keySet()) {
                        mQuantityMap.put(operationkey, operarionInformations.get(operationkey).getQuantityMap());
                        mTimingMap.put(operationkey, operarionInformations.get(operationkey).getTimingMap());
                        // Counters start at zero good and zero scrap; an existing entry for the
                        // key is replaced.
                        mResQtyMap.put(operationkey, new Integer[]{0, 0});
                    }
                    onRefresh();
                }
            } else {
                // On failure the maps are emptied but the pager is still shown, so the pages see
                // no data for any operation.
                if (task instanceof OperationTimeAndQtyInfosTask) {
                    mQuantityMap = new HashMap<>();
                    mTimingMap = new HashMap<>();
                    onRefresh();
                }
            }
        }
    }


    /**
     * The wizard has two pages, so previous and next jump directly to page 0 or page 1.
     */
    private void onPrevious() {
        mViewPager.setCurrentItem(0);
    }

    private void onNext() {
        mViewPager.setCurrentItem(1);
    }

    /**
     * Returns the quantity counters, the time split and the finish flags; the time and finish maps
     * are filled only once the time page has been selected.
     */
    private void onFinish() {

        Intent data = new Intent();
        data.putExtra(RES_QTY_MAP,(Serializable) mResQtyMap);
        data.putExtra(RES_TIME_MAP, (Serializable) mResTimeInMillisMap);
        data.putExtra(RES_FINISH_MAP, (Serializable) mResFinishMap);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {

        // Back also reports RESULT_OK, but with an empty intent, so the caller receives none of
        // the result maps.
        Intent data = new Intent();
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Page 0 shows only next, page 1 shows previous and execute, and any other position hides all
     * three; the null checks cover calls made before the menu is inflated.
     */
    private void updateOptionItemsVisibilityStates() {

        int position = mViewPager.getCurrentItem();
        if (position == 0) {
            if (mPreviousMenuItem != null)
                mPreviousMenuItem.setVisible(false);
            if (mNextMenuItem != null)
                mNextMenuItem.setVisible(true);
            if (mExecuteMenuItem != null)
                mExecuteMenuItem.setVisible(false);

        } else if(position == 1){

            if (mPreviousMenuItem != null)
                mPreviousMenuItem.setVisible(true);
            if (mNextMenuItem != null)
                mNextMenuItem.setVisible(false);
            if (mExecuteMenuItem != null)
                mExecuteMenuItem.setVisible(true);

        }
        else{
            if (mPreviousMenuItem != null)
                mPreviousMenuItem.setVisible(false);
            if (mNextMenuItem != null)
                mNextMenuItem.setVisible(false);
            if (mExecuteMenuItem != null)
                mExecuteMenuItem.setVisible(false);
        }
    }

    /**
     * Splits the working time across the operations in mResQtyMap in proportion to their estimated
     * activity times, resets every finish flag to false, and reports whether any loaded operation
     * has a zero estimate. Each of these keys needs a timing entry that holds that estimate.
     */
    private boolean getResultTimeAndFinishMap() {
        mResTimeInMillisMap.clear();
        mResFinishMap.clear();
        long totalTime = 0;
        for(String operationKey : mResQtyMap.keySet()) {
            totalTime += mTimingMap.get(operationKey).get(OperationTimingNamesEnum.ESTIMATED_ACTIVITY_TIME_IN_MILLIS);
        }
        for(String operationKey : mResQtyMap.keySet()) {
            Long estimatedTime = mTimingMap.get(operationKey).get(OperationTimingNamesEnum.ESTIMATED_ACTIVITY_TIME_IN_MILLIS);
            // With estimates of 2000 and 6000 ms the total is 8000, so the shares are 0.25 and
            // 0.75; an operation with a zero estimate gets an even share instead, for example 1/3
            // among three operations.
            double val = estimatedTime != 0 ? (totalTime == 0 ? 0 : estimatedTime / (double)totalTime): 1/ (double)mResQtyMap.size();
            // With a working time of 40000 ms, shares of 0.25 and 0.75 give 10000 and 30000 ms.
            double resTime = val * getWorkingTime();
            // The product is truncated toward zero: a share of 0.25 of 10001 ms is 2500.25, which
            // becomes 2500.
            mResTimeInMillisMap.put(operationKey, Double.valueOf(resTime).longValue());
            mResFinishMap.put(operationKey, false);
        }
        // This check runs over mTimingMap rather than mResQtyMap, so it covers every operation
        // whose timing was loaded.
        boolean isNull = false;
        for(String operationKey: mTimingMap.keySet()) {
            if(mTimingMap.get(operationKey).get(OperationTimingNamesEnum.ESTIMATED_ACTIVITY_TIME_IN_MILLIS) == 0) {
                isNull = true;
                break;
            }
        }
        return isNull;
    }

    @Override
    public long getWorkingTime() {
        return mTimeInMillis;
    }

    @Override
    public Map<String, ArrayList<String>> getOperationMap() {
        return mOperationMap;
    }

    @Override
    public HashMap<OperationQuantitiesNamesEnum, Double> getQuantityMap(String operationId) {
        return mQuantityMap.get(operationId);
    }

    @Override
    public HashMap<OperationTimingNamesEnum, Long> getTimingMap(String operationId) {
        return mTimingMap.get(operationId);
    }

    @Override
    public int getGoodQty(String operationId) {
        // Reads index 0 of the counter array; the operation must have an entry, created when the
        // task succeeds or restored from saved state.
        return mResQtyMap.get(operationId)[0];
    }


    @Override
    public void setGoodQty(String operationId, Integer qty) {
        // The array is changed in place, so the put stores the same array again.
        Integer[] temp = mResQtyMap.get(operationId);
        temp[0] = qty;
        mResQtyMap.put(operationId, temp);
    }

    @Override
    public int getScrapQty(String operationId) {
        return mResQtyMap.get(operationId)[1];
    }


    @Override
    public void setScrapQty(String operationId, Integer qty) {
        Integer[] temp = mResQtyMap.get(operationId);
        temp[1] = qty;
        mResQtyMap.put(operationId, temp);
    }

    @Override
    public long getTime(String operationId) {
        // Returns 0 for operations not yet given a time, for example before the time page has been
        // selected.
        if (mResTimeInMillisMap.containsKey(operationId))
            return mResTimeInMillisMap.get(operationId);
        else
            return 0;
    }

    @Override
    public void setTime(String operationId, long timeInMillis) {
        mResTimeInMillisMap.put(operationId, timeInMillis);
    }

    @Override
    public boolean mustFinish(String operationId) {
        // Operations without a flag count as not finishing.
        if (mResFinishMap.containsKey(operationId))
            return mResFinishMap.get(operationId);
        else
            return false;
    }

    @Override
    public void setMustFinish(String operationId, boolean isFinished) {
        mResFinishMap.put(operationId, isFinished);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateOptionItemsVisibilityStates();
        // Entering the time page recomputes the split, which overwrites earlier edits to times and
        // finish flags, and then warns if any estimate is zero.
        if(position == 1) {
            if(getResultTimeAndFinishMap()) {
                Toast.makeText(this, getResources().getString(R.string.null_estimated_time_error_message), Toast.LENGTH_LONG).show();
            }
            // The fragment list holds only pages the adapter has created, so the size check avoids
            // refreshing a page that does not exist yet.
            List<WizardFragment> fragments = mSectionsPagerAdapter.fragments;
            if (fragments.size() > position) {
                fragments.get(position).refresh();
            }
        }

    }

    /**
     * Holds the RES_FINISH_STATE value from the intent, which is false if the extra was absent.
     */
    public boolean getFinishState() {
        return mIsFinishState;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Supplies the quantity page at position 0 and the time page at every other position, and
     * records each created page in fragments so that onPageSelected can refresh it.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {


        public List<WizardFragment> fragments = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            WizardFragment fragment;
            switch (position) {
                case 0: {
                    fragment = new QuantityWizardFragment();
                    fragments.add(0,fragment);
                }
                break;
                default: {
                    fragment = new TimeWizardFragment();
                    // Inserting at index 1 requires the page-0 fragment to be in the list already.
                    fragments.add(1,fragment);
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: {
                   return  "Quantity";
                }
                case 1: {
                    return  "Time";
                }

            }
            // Positions other than 0 and 1 have no title.
            return "";
        }
        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and recreate its pages whenever the adapter is
            // notified of a change.
            return POSITION_NONE;
        }


    }

    private boolean mCheckDefineOperationTime() {
        boolean res = true;
        return res;
    }

}
