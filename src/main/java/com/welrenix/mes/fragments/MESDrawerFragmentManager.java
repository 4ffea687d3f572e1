/*
 * Hands out the fragments for the drawer screens. Each getter delegates to one FragmentFactory
 * create method and returns its result without setting any arguments. The controller passed to the
 * constructor is kept in mController.
 */
package com.welrenix.mes.fragments;

import androidx.fragment.app.Fragment;

import com.welrenix.mes.activities.controllers.IMESDrawerController;
import com.welrenix.mes.utils.factories.FragmentFactory;

public class MESDrawerFragmentManager {

    private IMESDrawerController mController;
    /**
     * One factory per manager, created along with it.
     */
    private FragmentFactory mFactory = new FragmentFactory();

    public MESDrawerFragmentManager( IMESDrawerController iController) {
        mController = iController;
    }

    public Fragment getResourceListFragment() {
        return mFactory.createResourceListFragment();
    }

    public Fragment getOperationListFragment() {
        return mFactory.createOperationListFragment();
    }

    public Fragment getProductionBatchFragment() { return mFactory.createProductionBatchFragment(); }

    public Fragment getInvetoryFragment() {
        return mFactory.createInventoryFragment();
    }

    public Fragment getInventoryBetaFragment(){
        return  mFactory.createInventoryBetaFragment();
    }

    public Fragment getInventoryOptionsFragment() {
        return  mFactory.createInventoryOptionsFragment();
    }

    public Fragment getInventoryOfJO() {
        return  mFactory.createInventoryOfJOFragment();
    }

    public Fragment getHomeFragment() {
        return  mFactory.createHomeFragment();
    }

    public Fragment getConsumptionInventoryFragment() {

        return  mFactory.createConsumptionInventoryFragment();
    }

	public Fragment getPackingSlipFragment() {
		return mFactory.createPackingSlipFragment();
	}
	/**
	 * Returns the factory's inspection fragment without the operation arguments that
	 * MESFragmentManager adds to its inspection page.
	 */
	public Fragment getInspectionFragment(){
		return mFactory.createInspectionFragment();
	}


}
