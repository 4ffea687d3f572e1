/*
 * Hosts a tabbed pager for one production batch: ProductionBatchFragmentManager decides the page
 * count, the titles and the fragments, and the TabLayout mirrors the pager. The batch id comes
 * from the PB_OPERATION_ID extra and reaches the pages through getProductionBatchId, the
 * IMESProductionBatchController method. Up navigation finishes the activity, and the page and task
 * callbacks do nothing.
 */
package com.welrenix.mes.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.controllers.IMESProductionBatchController;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskActivity;
import com.welrenix.mes.fragments.ProductionBatchFragmentManager;

public class PBOperationActivity extends TaskActivity implements ViewPager.OnPageChangeListener, IMESProductionBatchController {

    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;

    public static final String PB_OPERATION_ID = "PB_OPERATION_ID";

    private String mProductionBatchId;

    static Intent autoLogoutServiceIntent = null;
    /**
     * A single manager instance answers every adapter call, so the titles, fragments and page
     * count all come from the same source.
     */
    private ProductionBatchFragmentManager mPBFragmentManager = new ProductionBatchFragmentManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_batch_operation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.pb_operation_activity_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Create the adapter that will return a fragment for each page
        // of the activity.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(PBOperationActivity.this);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // setupWithViewPager creates one tab per adapter page and keeps the selected tab and the
        // current page in step.
        tabLayout.setupWithViewPager(mViewPager);


        // getStringExtra returns null when the extra is missing, and getProductionBatchId then
        // returns null too.
        mProductionBatchId = getIntent().getStringExtra(PB_OPERATION_ID);
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this activity, and returning true marks the navigation as handled.
        finish();
        return true;
    }

    @Override
    public String getProductionBatchId() {
        return mProductionBatchId;
    }

    /**
     * Passes every page question to mPBFragmentManager, together with this activity, so that pages
     * and tabs follow the manager's layout.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPBFragmentManager.getPageName(position, PBOperationActivity.this);
        }

        @Override
        public Fragment getItem(int position) {
            return mPBFragmentManager.getPageFragment(position, PBOperationActivity.this);
        }

        @Override
        public int getCount() {
            return mPBFragmentManager.getPageCount();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {


    }
}
