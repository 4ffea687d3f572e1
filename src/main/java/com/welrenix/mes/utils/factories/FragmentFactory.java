/*
 * Builds the app's screen fragments from the MES, inventory, consumption, inspection and home
 * modules, with one method per fragment type. It holds no state: every method calls a no-argument
 * constructor and returns a fresh instance, so two calls never share a fragment and the caller
 * owns what it gets back.
 */
package com.welrenix.mes.utils.factories;

import com.welrenix.ad_inventory_consumption_module.fragment.ConsumptionFragment;
import com.welrenix.ad_inventory_management_module.fragments.InventoryBetaFragment;
import com.welrenix.ad_inventory_management_module.fragments.InventoryFragment;
import com.welrenix.ad_inventory_management_module.fragments.InventoryOptionsFragment;
import com.welrenix.fragment.HomeFragment;
import com.welrenix.fragment.ReturnInventoryJOFragment;
import com.welrenix.inspector.fragments.cInspectionMainFragment;
import com.welrenix.mes.fragments.DocumentsFragment;
import com.welrenix.mes.fragments.OperationListFragment;
import com.welrenix.mes.fragments.PBOperationListFragment;
import com.welrenix.mes.fragments.ResourceListFragment;
import com.welrenix.mes.fragments.cPackingSlipListFragment;
import com.welrenix.mes.fragments.pages.DescriptionFragment;
import com.welrenix.mes.fragments.pages.JobOrderFragment;
import com.welrenix.mes.fragments.pages.MaterialFragment;
import com.welrenix.mes.fragments.pages.OperationFragment;
import com.welrenix.mes.fragments.pages.ProductionBatchFragment;
import com.welrenix.mes.fragments.pages.QuantityEditorFragment;
import com.welrenix.mes.fragments.pages.ToolsFragment;

public class FragmentFactory {

	public QuantityEditorFragment createQuantityEditoFragment() {
		return new QuantityEditorFragment();
	}

	public DescriptionFragment createDescriptionFragment(){
		return new DescriptionFragment();
	}

	public ToolsFragment createToolsFragment() {
		return new ToolsFragment();
	}

	public MaterialFragment createMaterialFragment() {
		return new MaterialFragment();
	}

	public DocumentsFragment createDocumentationFragment() {
		return new DocumentsFragment();
	}

	/**
	 * Returns a JobOrderFragment even though the method name does not match the class, so search
	 * by return type when tracing callers.
	 */
	public JobOrderFragment createTravelerFragment() {
		return new JobOrderFragment();
	}

	public ResourceListFragment createResourceListFragment() {
		return new ResourceListFragment();
	}

	public OperationListFragment createOperationListFragment(){
		return new OperationListFragment();
	}


	/**
	 * Returns OperationFragment from the pages package, which is a different class from the
	 * OperationListFragment created just above.
	 */
	public OperationFragment createProductionFragment() {
		return new OperationFragment();
	}

	public InventoryFragment createInventoryFragment() {
		return new InventoryFragment();
	}
	/**
	 * Despite its name, this builds PBOperationListFragment; the ProductionBatchFragment page
	 * comes from createPBFragment below, so the two are easy to swap by mistake.
	 */
	public PBOperationListFragment createProductionBatchFragment() {
		return new PBOperationListFragment();
	}

	public ProductionBatchFragment createPBFragment() {
		return new ProductionBatchFragment();
	}
	public InventoryBetaFragment createInventoryBetaFragment() {
		return new InventoryBetaFragment();
	}
	public InventoryOptionsFragment createInventoryOptionsFragment() {
		return new InventoryOptionsFragment();
	}

	/**
	 * Builds ReturnInventoryJOFragment, which comes from a different package than the other
	 * inventory fragments.
	 */
	public ReturnInventoryJOFragment createInventoryOfJOFragment() {
		return new ReturnInventoryJOFragment();
	}
	public HomeFragment createHomeFragment() {
		return new HomeFragment();
	}
	/**
	 * Builds ConsumptionFragment from the inventory consumption module.
	 */
	public ConsumptionFragment createConsumptionInventoryFragment() {
		return new ConsumptionFragment();
	}

	/**
	 * The return types here and in the next method are the lower-case c classes
	 * cPackingSlipListFragment and cInspectionMainFragment.
	 */
	public cPackingSlipListFragment createPackingSlipFragment() {
		return new cPackingSlipListFragment();
	}

	public cInspectionMainFragment createInspectionFragment() {
		return new cInspectionMainFragment();
	}

}
