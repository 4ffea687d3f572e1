/*
 * Hosts a two-page inventory transfer flow: the first page for choosing the source and the second
 * for the destination, with Next, Previous and Execute in the action bar. Swiping is blocked, so
 * pages change only through those menu actions, which move the ViewPager and step
 * currentPagePosition. The fragments report choices through listener callbacks; the activity
 * stores the models, hands the source to the destination fragment, and enables Next once a source
 * exists and Execute once a destination exists. Execute opens the destination fragment's
 * confirmation dialog, and a successful transfer clears both models and rebuilds the pager.
 */
package com.welrenix.ad_inventory_transfer_module.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.ad_inventory_transfer_module.adapter.PagerAdapter;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferDestinationModel;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferSourceModel;
import com.welrenix.ad_inventory_transfer_module.fragment.InventoryDestinationFragment;
import com.welrenix.ad_inventory_transfer_module.fragment.InventorySourceFragment;
import com.welrenix.mes.activities.cBaseActivity;
import com.welrenix.mes.enums.eViewNameEnum;
import com.welrenix.mes.utils.SharedPrefsUtil;

public class InventoryTransferActivity extends cBaseActivity implements
        ViewPager.OnPageChangeListener,
        InventorySourceFragment.OnSourceSelectedListener,
        InventoryDestinationFragment.OnDestinationSelectedListener,
        InventoryDestinationFragment.OnExecuteTransferSuccessListener{

    /**
     * Bundle key under which the destination fragment is saved in onSaveInstanceState and looked
     * up again in onCreate.
     */
    private static final String KEY_DESTINATION_FRAGMENT = "KEY_DESTINATION_FRAGMENT";

    /**
     * Static, so one value is shared by every instance and survives activity recreation; it holds
     * page index 0 or 1, from which onNext and onPrevious step.
     */
    static int currentPagePosition = 0;

    private ViewPager mViewPager;
    private PagerAdapter pagerAdapter;

    private ActionBar mActionBar;

    private MenuItem mNextMenuItem;
    private MenuItem mPreviousMenuItem;
    private MenuItem mExecuteMenuItem;

    /**
     * Must be set, through setDestinationFragment or the restore in onCreate, before
     * onSourceSelected, onExecute or onSaveInstanceState run, because each of them dereferences
     * it.
     */
    private InventoryDestinationFragment destinationFragment;

    /**
     * Both models stay null until the matching fragment reports a choice; refreshActionBar enables
     * Next and Execute from their presence.
     */
    private InventoryTransferSourceModel sourceModel;
    private InventoryTransferDestinationModel destinationModel;

    public void setDestinationFragment(InventoryDestinationFragment destinationFragment) {
        this.destinationFragment = destinationFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_transfer);

        ActionBar actionBar = getSupportActionBar();
        mActionBar = actionBar;
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // A fake drag that is never ended makes the ViewPager ignore real touch drags, so the user
        // cannot swipe and pages change only through onNext and onPrevious.
        mViewPager.beginFakeDrag();

        refreshViewPager();

        if (savedInstanceState != null) {
            // After recreation the fragment manager already holds the destination fragment, and
            // this fetches it under the key used when saving.
            destinationFragment = (InventoryDestinationFragment) getSupportFragmentManager().getFragment(savedInstanceState, KEY_DESTINATION_FRAGMENT);
        }
        SharedPrefsUtil.setLastViewName(getApplicationContext(), eViewNameEnum.INVENTORY_MOVEMENT.name());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs destinationFragment to be non-null and added to this fragment manager
        // at save time.
        getSupportFragmentManager().putFragment(outState, KEY_DESTINATION_FRAGMENT, destinationFragment);
    }

    private void refreshViewPager() {
        // Each call builds a new adapter, so the pages start over without earlier choices.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inventory_transfer_activity, menu);
        mPreviousMenuItem = menu.findItem(R.id.action_previous);
        mNextMenuItem = menu.findItem(R.id.action_next);
        mExecuteMenuItem = menu.findItem(R.id.action_execute);

        // The menu items exist only from this point on, so this is the earliest place
        // refreshActionBar can run.
        refreshActionBar();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_next) {
            onNext();
            return true;
        } else if (id == R.id.action_previous) {
            onPrevious();
            return true;
        } else if (id == R.id.action_execute) {
            onExecute();
            return true;
        } else if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onPrevious() {
        // From page 1 the index drops to 0 and the pager moves back; on page 0 page 0 is selected
        // again and the index stays unchanged.
        int currentItem = currentPagePosition;
        if (currentItem > 0) {
            mViewPager.setCurrentItem(--currentPagePosition);
        } else {
            mViewPager.setCurrentItem(currentItem);
        }
    }

    private void onNext() {
        int currentItem = currentPagePosition;
        // With only two pages, page 0 moves the index to 1 and the pager forward; on page 1 the
        // pager stays put.
        if (currentItem < 1) {
            mViewPager.setCurrentItem(++currentPagePosition);
        } else {
            mViewPager.setCurrentItem(currentItem);
        }
    }

    private void onExecute() {
        destinationFragment.showExecuteConfirmationDialog();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Keeps currentPagePosition in step with the position the pager reports while it moves.
        currentPagePosition = i;
    }

    @Override
    public void onPageSelected(int i) {
        // The menu items are null until onCreateOptionsMenu has run, so the refresh is skipped
        // until then; onCreateOptionsMenu then calls it itself.
        if (mNextMenuItem != null && mPreviousMenuItem != null && mExecuteMenuItem != null)
            refreshActionBar();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void refreshActionBar() {
        int i = mViewPager.getCurrentItem();

        // On page 0 only Next shows; on page 1 Previous and Execute show. The enabled states below
        // are set whether or not an item is visible.
        mNextMenuItem.setVisible(i < 1);
        mPreviousMenuItem.setVisible(i > 0);
        mExecuteMenuItem.setVisible(i == 1);

        mNextMenuItem.setEnabled(sourceModel != null);
        mExecuteMenuItem.setEnabled(destinationModel != null);

        // The action bar title follows the adapter's title for the current page.
        mActionBar.setTitle(pagerAdapter.getPageTitle(i));
    }

    @Override
    public void onSourceSelected(InventoryTransferSourceModel model) {
        sourceModel = model;
        // The chosen source is passed straight on to the destination fragment, which is why that
        // fragment must already be known here.
        this.destinationFragment.setSourceModel(model);
        refreshActionBar();
    }

    @Override
    public void onDestinationSelected(InventoryTransferDestinationModel model) {
        this.destinationModel = model;
        refreshActionBar();
    }

    @Override
    public void onExecuteTransferSuccess() {
        // Rebuilding the pager gives fresh pages, with no source nor destination chosen yet.
        sourceModel = null;
        destinationModel = null;
        refreshViewPager();
        // With both models now null, Next and Execute come back disabled.
        refreshActionBar();
    }
}
